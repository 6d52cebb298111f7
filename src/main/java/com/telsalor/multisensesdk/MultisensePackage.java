/*
 * Registers the SDK with React Native. createViewManagers returns two view managers, and
 * createNativeModules returns twelve native modules, each built fresh on every call with the same
 * application context. A module becomes reachable through this package only when it is added to
 * this list.
 */
package com.telsalor.multisensesdk;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MultisensePackage implements ReactPackage {

  @Override
  public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
    return Arrays.<ViewManager>asList(new MSPatternViewManager(), new MSCameraViewManager());
  }

  @Override
  public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
    List<NativeModule> modules = new ArrayList<>();


    modules.add(new MSAPIReact(reactContext));
    modules.add(new MSBiometricSessionManagerReact(reactContext));
    modules.add(new MSSMSTestManager(reactContext));
    modules.add(new MSFingerTestManager(reactContext));
    modules.add(new MSFaceTestManager(reactContext));
    modules.add(new MSVoiceTestManager(reactContext));
    modules.add(new MSPatternTestManager(reactContext));
    modules.add(new MSUtilsReact(reactContext));
    modules.add(new MSTestsManagerReact(reactContext));
    modules.add(new MSCameraViewManagerMethods(reactContext));
    modules.add(new MSPatternViewManagerMethods(reactContext));
    modules.add(new MSOTPManager(reactContext));

    return modules;
  }
}
