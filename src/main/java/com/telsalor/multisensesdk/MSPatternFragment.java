/*
 * Hosts the pattern lock view inflated from fragment_pattern and keeps one detection listener
 * attached to it. The listener may be set before or after the view exists:
 * setOnPatternDetectedListener stores it, and onViewCreated attaches the stored one once the view
 * is found.
 */
package com.telsalor.multisensesdk;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.andrognito.patternlockview.PatternLockView;
import com.andrognito.patternlockview.listener.PatternLockViewListener;

public class MSPatternFragment extends Fragment {

    private FrameLayout mFragmentContainer;
    private PatternLockView mPatternView;
    private PatternLockViewListener mPatternDetectedListener;

    /**
     * Returns null until onViewCreated has run.
     */
    PatternLockView patternView() {
        return mPatternView;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_pattern, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        mPatternView = (PatternLockView) getView().findViewById(R.id.patternView);
        if (mPatternDetectedListener != null) {
            mPatternView.addPatternLockListener(mPatternDetectedListener);
        }
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Detaches the previous listener before storing the new one, so at most one listener set
     * through this method is registered with the view at a time.
     */
    public void setOnPatternDetectedListener(PatternLockViewListener listener) {
        if (mPatternDetectedListener != null && mPatternView != null) {
            mPatternView.removePatternLockListener(mPatternDetectedListener);
        }
        mPatternDetectedListener = listener;
        if (mPatternView != null) {
            mPatternView.addPatternLockListener(listener);
        }
    }
}
