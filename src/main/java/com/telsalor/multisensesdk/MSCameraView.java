/*
 * Hosts an MSCameraFragment inside a React Native view. On attach it adds the fragment into this
 * view's id through the current activity's fragment manager, runs the transaction at once so the
 * fragment has built its camera preview, then moves the preview's container to the front of its
 * parent's child list. On detach it stops the preview and removes the fragment. getFragment lets
 * the bridge modules reach the fragment to control the preview or take pictures.
 */
package com.telsalor.multisensesdk;

import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.facebook.react.uimanager.ThemedReactContext;

public class MSCameraView extends FrameLayout{
    private final ThemedReactContext mContext;
    private final MSCameraFragment mCameraFragment;

    public MSCameraView(ThemedReactContext context) {
        super(context);
        mContext = context;
        mCameraFragment = new MSCameraFragment();
    }

    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The fragment's view is placed in the container whose id is this view's id, so this view
        // must already have an id and the current activity must be non-null here.
        mContext.getCurrentActivity().getFragmentManager().beginTransaction().add(getId(), mCameraFragment).commit();
        // Running pending transactions synchronously makes onCreateView run now; without it
        // mCamera would still be null on the next line.
        mContext.getCurrentActivity().getFragmentManager().executePendingTransactions();
        /* HACK: avoid ghosting */
        moveToBack((View)(mCameraFragment.mCamera.getParent()));
        Log.v("MSCameraView", "attach");
    }

    private void moveToBack(View view) {
        final ViewGroup viewGroup = (ViewGroup) view.getParent();
        final int index = viewGroup.indexOfChild(view);
        for (int i = 0; i < viewGroup.getChildCount(); i++) {
            // Each child except the given view is moved to the end in turn, so the view ends up at
            // index 0 and the others keep their order: with [A, V, B], A moves giving [V, B, A],
            // then B moves giving [V, A, B].
            final View child = viewGroup.getChildAt(i >= index ? 1 : 0);
            if (i != index) {
                viewGroup.removeView(child);
                viewGroup.addView(child);
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        Log.v("MSCameraView", "release");
        // Calling onPause directly stops the CameraView preview even if the fragment is not
        // removed below.
        mCameraFragment.onPause();
        // With no current activity the fragment is left in place and only the preview stop above
        // has happened.
        if(mContext.getCurrentActivity() == null)
            return;
        // The activity may already have saved its state, e.g. while it is torn down on rotation.
        mContext.getCurrentActivity().getFragmentManager().beginTransaction().remove(mCameraFragment).commitAllowingStateLoss();
    }

    public MSCameraFragment getFragment() {
        return this.mCameraFragment;
    }
}
