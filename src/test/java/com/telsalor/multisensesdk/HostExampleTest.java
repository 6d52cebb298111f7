/*
 * Runs HostExample.run over the host-calls.txt resource with a 3000 ms timeout and compares every
 * printed line with the expected list. This shows that each kind of outcome is reported and that a
 * failing call does not stop the ones after it.
 */
package com.telsalor.multisensesdk;

import static org.junit.Assert.assertEquals;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HostExampleTest {

    @Test
    public void printsEachCallsOutcomeAndGoesOn() throws Exception {
        String calls = new String(getClass().getResourceAsStream("/host-calls.txt").readAllBytes(), StandardCharsets.UTF_8);
        List<String> printed = new ArrayList<>();
        // Lines are split on newlines only; run trims each one and skips blanks and comments, so a
        // trailing carriage return does no harm.
        HostExample.run(Arrays.asList(calls.split("\n")), 3000, printed::add);
        // The user check fails on a background thread for want of a configuration file, so it
        // reports only uncaught. A resetScreen for the unmounted tag 8, cancelTest, a missing
        // argument and an unknown method all throw. No event lines appear between calls.
        assertEquals(Arrays.asList(
                "{\"call\":\"MSAPI.setDebugMode [true]\",\"done\":true}",
                "{\"call\":\"MSAPI.isLoggedIn\",\"resolve\":false}",
                "{\"call\":\"MSAPI.isUserExists [\\\"u1\\\"]\",\"uncaught\":\"com.telsalor.multisensesdk.MSConfFileNotFoundException: Cannot find configuration filemultisense_configuration.properties\"}",
                "{\"call\":\"mount MSPatternView 7\",\"done\":true}",
                "{\"call\":\"MSPatternViewManager.resetScreen [7]\",\"done\":true}",
                "{\"call\":\"MSPatternViewManager.resetScreen [8]\",\"exception\":\"java.lang.IllegalArgumentException: No view found for tag 8\"}",
                "{\"call\":\"MSPatternTestManager.initTester [7]\",\"resolve\":null}",
                "{\"call\":\"MSPatternTestManager.beginTest\",\"resolve\":null}",
                "{\"call\":\"MSPatternTestManager.isTestInProgress\",\"resolve\":true}",
                "{\"call\":\"MSPatternTestManager.cancelTest\",\"exception\":\"java.lang.UnsupportedOperationException\"}",
                "{\"call\":\"MSSMSTestManager.initTester [{\\\"sessionID\\\":\\\"s1\\\",\\\"retries\\\":[1,2],\\\"extra\\\":null}]\",\"resolve\":null}",
                "{\"call\":\"MSAPI.isUserExists\",\"exception\":\"java.lang.IllegalArgumentException: MSAPI.isUserExists takes 1 arguments, got 0\"}",
                "{\"call\":\"MSAPI.nope\",\"exception\":\"java.lang.IllegalArgumentException: No @ReactMethod MSAPI.nope\"}"),
                printed);
    }
}
