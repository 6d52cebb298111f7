/*
 * Hosts a React Native screen inside an Android Fragment. onCreateView reads the session type,
 * test type and tester data from the fragment arguments, looks up the component registered for the
 * test type, and starts it in a new ReactRootView with the shared instance manager. Both enums
 * reach JavaScript as ordinal ints, so their declaration order is part of the contract.
 */
package com.telsalor.multisensesdk;

import android.app.Fragment;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.react.ReactRootView;

public class MSFragmentContainerBridge extends Fragment {
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The arguments must hold both enum extras; a missing one yields null and then a
        // NullPointerException at ordinal.
        MSBiometricSessionType sessionType = (MSBiometricSessionType)getArguments().get(MSConsts.INTENT_EXTRA_TESTER_SESSION_TYPE);
        MSBiometricTestType testType = (MSBiometricTestType)getArguments().get(MSConsts.INTENT_EXTRA_TESTER_TEST_TYPE);
        Parcelable params = getArguments().getParcelable(MSConsts.INTENT_EXTRA_TESTER_DATA);
        String component = MSScreenRegistrationManager.sharedInstance().componentForType(testType);
        ReactRootView reactRootView = new ReactRootView(getActivity());
        Bundle appParameters = new Bundle();
        appParameters.putInt("sessionType", sessionType.ordinal());
        appParameters.putInt("testType", testType.ordinal());
        appParameters.putParcelable("testData",params);
        reactRootView.startReactApplication(MSScreenRegistrationManager.sharedInstance().instanceManager, component, appParameters);
        return reactRootView;

    }

}
