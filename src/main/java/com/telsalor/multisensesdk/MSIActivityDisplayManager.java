/*
 * Shows each authentication test as its own Activity, launched from a root activity with
 * startActivityForResult. Activity classes are registered per test type, or per name for external
 * tests. showTestWithBundle looks up the class, packs the session type, test type, session
 * context, parameters and a localized title into the intent, and finishes the previously shown
 * test unless noNeedToRemovePrevious is set. Each launch pushes its request code onto a stack, and
 * showPreviousTest and removeAllTests pop that stack to finish activities through finishActivity.
 * setSessionContext must run before a test is shown for the context to travel with it.
 */
package com.telsalor.multisensesdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.Log;

import java.util.HashMap;
import java.util.Stack;

class MSIActivityDisplayManager implements MSTestsDisplayManager {
    // First request code passed to Activity.startActivityForResult(); each shown test gets the next one,
    // so the activity can be finished again by its request code.
    final int INITIAL_ACTIVITY_REQUEST_CODE = 36829;
    Activity mRootActivity;
    // Key type is either MSBiometricTestType
    // or, for external registered tests, String.
    private HashMap<Object, Class<? extends Activity>> mAuthenticationActivities = new HashMap<>();
    /**
     * Request codes of the test activities shown, newest on top; only codes popped from here are
     * finished.
     */
    private Stack<Integer> mActivityStack = new Stack<>();
    /**
     * Next request code: it starts at INITIAL_ACTIVITY_REQUEST_CODE and grows by one with each
     * launch.
     */
    private int mCurrentActivityIdentifier = INITIAL_ACTIVITY_REQUEST_CODE;
    /**
     * Sent with every test launched after it is set, and null if it is never set.
     */
    private Parcelable sessionContext;

    public MSIActivityDisplayManager(Activity rootActivity) {
        mRootActivity = rootActivity;
    }

    /**
     * Replacing the root does not clear the stack, so later finishActivity calls go through the
     * new root with codes issued by the old one.
     */
    public void setRootActivity(Activity rootActivity) {
        mRootActivity = rootActivity;
    }

    @Override
    public boolean showTestWithBundle(MSBiometricSessionType sessionType, MSBiometricTestType testType, MSTestParameters testerParameters, boolean noNeedToRemovePrevious) {
        Class<? extends Activity> classForTest;
        // External tests are looked up by authenticator name, so their parameters must be
        // MSExternalTestParameters or the cast throws ClassCastException.
        if(testType == MSBiometricTestType.EXTERNAL) {
            MSExternalTestParameters externalTestParameters = (MSExternalTestParameters) testerParameters;
            classForTest = getClassForTest(externalTestParameters.getAuthenticatorName());
        } else {
            classForTest = getClassForTest(testType);
        }
        // An unregistered type logs, returns false and leaves the stack untouched.
        if (classForTest == null) {
            Log.e("MSActivityManger", "!!!!!!! Cannot find tester for type " + testType.toString());
            return false;
        } else {
            Intent intent = new Intent(mRootActivity, classForTest);
            Bundle bundle = new Bundle();
            bundle.putSerializable(MSConsts.INTENT_EXTRA_TESTER_SESSION_TYPE, sessionType);
            bundle.putSerializable(MSConsts.INTENT_EXTRA_TESTER_TEST_TYPE, testType);
            bundle.putParcelable(MSConsts.INTENT_EXTRA_SESSION_CONTEXT, sessionContext);
            bundle.putParcelable(MSConsts.INTENT_EXTRA_TESTER_DATA, testerParameters);
            bundle.putString(MSConsts.INTENT_EXTRA_TITLE, titleForTest(testType, testerParameters));
            intent.putExtras(bundle);

            // When noNeedToRemovePrevious is false, only the top activity is finished and the new
            // test replaces it, so a stack of 36829 becomes 36830. When it is true, the new code
            // goes on top, and showPreviousTest can return to the earlier test.
            if (!noNeedToRemovePrevious && !mActivityStack.empty()) {
                int requestCode = mActivityStack.pop();
                mRootActivity.finishActivity(requestCode);
            }

            mActivityStack.push(mCurrentActivityIdentifier);
            // Post-increment means the code used here equals the one just pushed, and the next
            // launch gets one more.
            mRootActivity.startActivityForResult(intent, mCurrentActivityIdentifier++);
            return true;
        }
    }

    private String titleForTest(MSBiometricTestType testType, MSTestParameters testerParameters) {
        switch (testType) {
            case FACE:
                return mRootActivity.getString(R.string.face_title);
            case FACEPLUSSWIPE:
                return mRootActivity.getString(R.string.swipe_plus_face_title);
            case VOICE:
                // Voice tests need MSVoiceTestParameters. With zero questions the bare title is
                // used; otherwise, for example, index 2 of 5 appends 2/5 after a space.
                MSVoiceTestParameters params = (MSVoiceTestParameters) testerParameters;
                if (params.getQuestionsCount() == 0)
                    return mRootActivity.getString(R.string.voice_title);
                else
                    return String.format("%s %s/%s", mRootActivity.getString(R.string.voice_title), params.getQuestionIndex(), params.getQuestionsCount());
            case SWIPE:
                return mRootActivity.getString(R.string.swipe_title);
            case GEOLOCATION:
                return mRootActivity.getString(R.string.geolocation_title);
            case FINGER:
                return mRootActivity.getString(R.string.finger_title);
            case SMS:
                return mRootActivity.getString(R.string.sms_title);
        }
        // Types without a case, such as EXTERNAL, get an empty title.
        return "";
    }

    @Override
    public void showPreviousTest() {
        // Pops without checking, so a call with no test shown throws EmptyStackException.
        int requestCode = mActivityStack.pop();
        mRootActivity.finishActivity(requestCode);
    }

    @Override
    public void removeAllTests() {
        // Finishes activities from newest to oldest until the stack is empty.
        while (!mActivityStack.empty()) {
            int requestCode = mActivityStack.pop();
            mRootActivity.finishActivity(requestCode);
        }
    }

    protected Class<? extends Activity> getClassForTest(Object type) {
        // Accepts either key type and returns null when nothing is registered under the key.
        return mAuthenticationActivities.get(type);
    }

    public void registerActivity(Class<? extends Activity> activityClass, MSBiometricTestType testerType) {
        // Registering the same type again replaces the earlier class.
        mAuthenticationActivities.put(testerType, activityClass);
    }

    public void registerActivity(Class<? extends Activity> activityClass, String name){
        mAuthenticationActivities.put(name, activityClass);
    }

    @Override
    public void setSessionContext(Parcelable sessionContext){
        this.sessionContext = sessionContext;
    }
}
