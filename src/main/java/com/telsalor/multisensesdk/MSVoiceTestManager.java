/*
 * Exposes an MSVoiceTester to React Native JavaScript as the module "MSVoiceTestManager".
 * initTester must run first, because every other method calls the tester it creates. beginTest
 * keeps its promise inside the tester callback, so a later endTest or cancelTest settles that
 * promise. Success resolves it with the mapped result map, while failure and cancel reject it with
 * their own codes.
 */
package com.telsalor.multisensesdk;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;

import java.io.IOException;

public class MSVoiceTestManager extends ReactContextBaseJavaModule {
  private MSVoiceTester mTester;

  public MSVoiceTestManager(ReactApplicationContext reactContext) {
    super(reactContext);
  }

  @ReactMethod
  public void initTester(Promise promise) {
    mTester = new MSVoiceTester();
    promise.resolve(null);
  }

  @ReactMethod
  public void beginTest(final Promise promise) {
    mTester.beginTest(new MSTesterCallback() {
      @Override
      public void onSuccess(MSTestResult result) {
        // The cast holds for results from MSVoiceTester, whose endTest passes an
        // MSVoiceTestResult.
        MSVoiceTestResult voiceTestResult = (MSVoiceTestResult)result;

        try {
          ReadableMap testResult = MSVoiceTestResultMapper.fromObj(getReactApplicationContext(), voiceTestResult);
          promise.resolve(testResult);
        } catch (IOException e) {
          promise.reject("internal_react_error", e.getMessage(), e);
        }
      }

      @Override
      public void onFailure(MSError error) {
        promise.reject("begin_test_error", error.getMessage(), error.getWrappedException());
      }

      @Override
      public void onCancel() {
        promise.reject("begin_test_canceled", "");
      }
    });
  }

  @ReactMethod
  public void endTest() {
    // Throws IllegalStateException when no recording is running; the test outcome goes to the
    // beginTest promise, not to this call.
    mTester.endTest();
  }

  @ReactMethod
  public void isTestInProgress(Promise promise) {
    promise.resolve(mTester.isTestInProgress());
  }

  @ReactMethod
  public void cancelTest() {
    mTester.cancelTest();
  }

  @Override
  public String getName() {
    return "MSVoiceTestManager";
  }
}
