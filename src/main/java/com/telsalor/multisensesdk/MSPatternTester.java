/*
 * Runs a swipe-pattern test on the PatternLockView of an MSPatternFragment. The constructor
 * registers a listener on the fragment, and beginTest stores the callback and the start time and
 * then clears the view. When the user completes a pattern, the listener records a starttest timing
 * event of type SWIPE measured from that start time and passes a result holding patternString to
 * the callback. beginTest must come before any completed pattern, because onComplete uses the
 * stored callback.
 */
package com.telsalor.multisensesdk;

import com.andrognito.patternlockview.PatternLockView;
import com.andrognito.patternlockview.listener.PatternLockViewListener;

import java.util.Date;
import java.util.List;

public class MSPatternTester implements MSTester {
    private Date mStartDate;
    private MSTesterCallback mCallback;
    MSPatternFragment mPatternFragment;

    public MSPatternTester(MSPatternFragment patternTestingFragment) {
        mPatternFragment = patternTestingFragment;
        patternTestingFragment.setOnPatternDetectedListener(new PatternLockViewListener() {
            @Override
            public void onStarted() {

            }

            @Override
            public void onProgress(List<PatternLockView.Dot> progressPattern) {

            }

            @Override
            public void onComplete(List<PatternLockView.Dot> pattern) {
                // Each completion gets a fresh timing task id, and the result carries that same
                // id.
                String timingTask = MSITimingHelper.sharedInstance().getNewTask();
                MSITimingHelper.sharedInstance().timeEvent("starttest", MSBiometricTestType.SWIPE, timingTask, mStartDate);
                MSTestResult result = new MSPatternTestResult(patternString());
                result.timingTask = timingTask;
                mCallback.onSuccess(result);
            }

            @Override
            public void onCleared() {

            }
        });
    }

    public String patternString() {
        String patternStr = "";
        // Reads the dots the view currently shows rather than the list given to onComplete, so it
        // returns an empty string once the pattern is cleared.
        List<PatternLockView.Dot> pattern = mPatternFragment.patternView().getPattern();
        // Each cell becomes its 1-based index in the 3x3 grid
        for (PatternLockView.Dot cell : pattern) {
            // Each cell adds cell.getRow() * 3 + 1 + cell.getColumn() as decimal digits. For row 1
            // and column 2 that is 6, giving 1 to 9 when both are 0 to 2.
            patternStr += ((cell.getRow() * 3) + 1 + cell.getColumn());
        }
        return patternStr;
    }

    @Override
    public void beginTest(MSTesterCallback callback) {
        mCallback = callback;
        mStartDate = new Date();
        // The null check lets beginTest run before the fragment's view has been created.
        if (mPatternFragment.patternView() != null) mPatternFragment.patternView().clearPattern();
    }

    @Override
    public void endTest() {
        throw new UnsupportedOperationException();

    }

    @Override
    public void cancelTest() {
        throw new UnsupportedOperationException();

    }

    @Override
    public boolean isTestInProgress() {
        return mCallback != null;
    }

    public void resetTest() {
        mPatternFragment.patternView().clearPattern();
    }

}
