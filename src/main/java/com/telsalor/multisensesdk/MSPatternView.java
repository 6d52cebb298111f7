/*
 * Native view behind the React component MSPatternView: a FrameLayout that owns one
 * MSPatternFragment and hosts it in a container with this view's id while attached to a window.
 * The fragment is added on attach and removed on detach. Pending transactions are executed at
 * once, so the fragment's lifecycle calls run before these methods return.
 */
package com.telsalor.multisensesdk;

import android.util.Log;
import android.widget.FrameLayout;

import com.facebook.react.uimanager.ThemedReactContext;

public class MSPatternView extends FrameLayout {

    private final ThemedReactContext mContext;
    private final MSPatternFragment mPattern;

    public MSPatternView(ThemedReactContext context) {
        super(context);
        mContext = context;
        mPattern = new MSPatternFragment();
        Log.i("PATTERN", "MSPatternView");
    }

    @Override
    protected void onAttachedToWindow() {
        Log.i("PATTERN", "onAttachedToWindow");

        super.onAttachedToWindow();
        mContext.getCurrentActivity()
                .getFragmentManager()
                .beginTransaction()
                .add(getId(), mPattern)
                .commit();
        mContext.getCurrentActivity()
                .getFragmentManager()
                .executePendingTransactions();
    }

    @Override
    protected void onDetachedFromWindow() {
        Log.i("PATTERN", "onDetachedFromWindow");

        super.onDetachedFromWindow();
        // With no current activity there is no fragment manager to remove from, so the removal is
        // skipped.
        if(mContext.getCurrentActivity() == null) return;
        mContext.getCurrentActivity()
                .getFragmentManager()
                .beginTransaction()
                .remove(mPattern)
                .commit();
        mContext.getCurrentActivity()
                .getFragmentManager()
                .executePendingTransactions();
    }

    public MSPatternFragment getFragment() {
        Log.i("PATTERN", "getFragment");

        return mPattern;
    }

}
