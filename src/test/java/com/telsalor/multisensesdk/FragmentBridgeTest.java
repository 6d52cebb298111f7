/*
 * Checks that MSFragmentContainerBridge, once attached, shows a ReactRootView running the
 * component registered for the test type in its arguments, and hands the session type, the test
 * type and the parameters to JS as app properties.
 */
package com.telsalor.multisensesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.os.Bundle;

import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactRootView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FragmentBridgeTest {
    @Test
    public void showsTheComponentRegisteredForTheTestType() throws Exception {
        TestSetup.resetSingletons();
        MSScreenRegistrationManager screens = MSScreenRegistrationManager.sharedInstance();
        // The registry's instance manager is set directly, before the bridge builds its root view.
        screens.instanceManager = new ReactInstanceManager();
        // Two types are registered, so the FINGER lookup has to pick by type rather than take the
        // only entry.
        screens.registerComponentByName("FaceScreen", MSBiometricTestType.FACE);
        screens.registerComponentByName("FingerScreen", MSBiometricTestType.FINGER);

        MSFingerTestParameters parameters = new MSFingerTestParameters(3);
        Bundle arguments = new Bundle();
        arguments.putSerializable("INTENT_EXTRA_TESTER_SESSION_TYPE", MSBiometricSessionType.VERIFICATION);
        arguments.putSerializable("INTENT_EXTRA_TESTER_TEST_TYPE", MSBiometricTestType.FINGER);
        arguments.putParcelable("INTENT_EXTRA_TESTER_DATA", parameters);
        MSFragmentContainerBridge bridge = new MSFragmentContainerBridge();
        bridge.setArguments(arguments);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // commitNow attaches the fragment synchronously, so its view exists when getView is read
        // below.
        activity.getFragmentManager().beginTransaction().add(android.R.id.content, bridge).commitNow();

        ReactRootView root = (ReactRootView) bridge.getView();
        assertEquals("FingerScreen", root.getJSModuleName());
        Bundle properties = root.getAppProperties();
        // Enums arrive as their ordinals, while the parameters object is the same instance, not a
        // copy.
        assertEquals(MSBiometricSessionType.VERIFICATION.ordinal(), properties.getInt("sessionType"));
        assertEquals(MSBiometricTestType.FINGER.ordinal(), properties.getInt("testType"));
        assertSame(parameters, properties.getParcelable("testData"));
    }
}
