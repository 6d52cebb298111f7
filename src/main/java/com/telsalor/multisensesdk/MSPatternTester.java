package com.telsalor.multisensesdk;

import com.andrognito.patternlockview.PatternLockView;
import com.andrognito.patternlockview.a.a_2;

import java.util.Date;
import java.util.List;

/**
 * Turns a completed pattern into a string result for the callback set by the latest beginTest.
 */
public class MSPatternTester implements MSTester {
    private Date mStartDate;
    private MSTesterCallback mCallback;
    MSPatternFragment mPatternFragment;

    public MSPatternTester(MSPatternFragment patternTestingFragment) {
        mPatternFragment = patternTestingFragment;
        patternTestingFragment.setOnPatternDetectedListener(new a_2() {
            @Override
            public void onStarted() {

            }

            @Override
            public void onProgress(List<PatternLockView.a_2> progressPattern) {

            }

            // Only completion reports a result; start, progress and clear are ignored. mCallback
            // must already be set by beginTest, or this throws NullPointerException.
            @Override
            public void onComplete(List<PatternLockView.a_2> pattern) {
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

    /**
     * Returns "" for an empty pattern.
     */
    public String patternString() {
        String patternStr = "";
        List<PatternLockView.a_2> pattern = mPatternFragment.patternView().getPattern();
        // Each cell becomes its 1-based index in the 3x3 grid
        for (PatternLockView.a_2 cell : pattern) {
            // Each cell adds cell.a() * 3 + 1 + cell.b() as decimal digits. For a() = 1 and b() =
            // 2 that is 6, giving 1 to 9 when both are 0 to 2.
            patternStr += ((cell.a() * 3) + 1 + cell.b());
        }
        return patternStr;
    }

    @Override
    public void beginTest(MSTesterCallback callback) {
        mCallback = callback;
        mStartDate = new Date();
        // The pattern view is null before the fragment's view exists. In that case only the
        // callback and start time are set.
        if (mPatternFragment.patternView() != null) mPatternFragment.patternView().a();
    }

    @Override
    public void endTest() {
        // endTest and cancelTest are not supported by this tester.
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
        mPatternFragment.patternView().a();
    }

}
