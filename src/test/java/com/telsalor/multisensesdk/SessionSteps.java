package com.telsalor.multisensesdk;

import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/** What JS does around a biometric session: read the shown tests, hand results back. */
final class SessionSteps {
    private SessionSteps() {
    }

    /** A bridge map as JS would pass it, from JSON text. */
    static WritableMap js(String json) {
        try {
            return MapUtil.toWritableMap(MapUtil.toMap(new JSONObject(json)));
        } catch (JSONException e) {
            throw new AssertionError(e);
        }
    }

    static List<String> eventNames(ReactHarness host) {
        List<String> names = new ArrayList<>();
        synchronized (host.events) {
            for (Object[] event : host.events) {
                names.add((String) event[0]);
            }
        }
        return names;
    }

    /** The data of the n-th (from 1) showTest event, once it has come. */
    static ReadableMap showTest(ReactHarness host, int n) {
        ReactHarness.await(() -> eventNames(host).stream().filter("showTest"::equals).count() >= n);
        int seen = 0;
        for (Object[] event : new ArrayList<>(host.events)) {
            if (event[0].equals("showTest") && ++seen == n) {
                return (ReadableMap) event[1];
            }
        }
        throw new AssertionError();
    }

    /** The pattern tester's result as it reaches JS. */
    static ReadableMap pattern(ReactHarness host, String pattern) {
        return MSPatternTestResultMapper.fromObj(host.context, new MSPatternTestResult(pattern));
    }

    /** MSTestsManager.applyResult, settled. */
    static ReactHarness.TestPromise apply(ReactHarness host, ReadableMap result) {
        ReactHarness.TestPromise promise = new ReactHarness.TestPromise();
        host.<MSTestsManagerReact>module("MSTestsManager").applyResult(result, promise);
        return promise.settle();
    }
}
