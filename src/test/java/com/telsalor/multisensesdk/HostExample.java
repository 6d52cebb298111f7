package com.telsalor.multisensesdk;

import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.function.Consumer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Does React Native's part, and no more, for the calls in the file that the system property
 * {@code calls} names; one a line: {@code Module.method [args]} calls the module's @ReactMethod with
 * the items of the JSON array as its arguments (no array when there are none) and a promise when it
 * takes one; {@code mount MSCameraView|MSPatternView TAG} mounts a view; # starts a comment. Each
 * outcome is printed as a line of JSON. Not named *Test, so only {@code -Dtest=HostExample} runs it.
 */
@RunWith(RobolectricTestRunner.class)
public class HostExample {

    @Test
    public void run() throws Exception {
        String file = Objects.requireNonNull(System.getProperty("calls"), "Name a calls file: -Dcalls=FILE");
        run(Files.readAllLines(Paths.get(file)), Long.getLong("calls.timeout", 10_000), System.out::println);
    }

    /** Runs the lines on a fresh host, handing each printed line to out. */
    static void run(List<String> lines, long timeoutMillis, Consumer<String> out) throws Exception {
        TestSetup.resetSingletons();
        Queue<Throwable> uncaught = new ConcurrentLinkedQueue<>();
        Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> uncaught.add(e));
        try {
            ReactHarness host = new ReactHarness();
            int eventsSeen = 0;
            for (String line : lines) {
                line = line.trim();
                if (line.isEmpty() || line.startsWith("#")) {
                    continue;
                }
                JSONObject result = new JSONObject().put("call", line);
                try {
                    ReactHarness.TestPromise promise = call(host, line);
                    long deadline = System.currentTimeMillis() + timeoutMillis;
                    while (promise != null && !promise.settled && uncaught.isEmpty() && System.currentTimeMillis() < deadline) {
                        ReactHarness.idle();
                        Thread.sleep(5);
                    }
                    ReactHarness.idle();
                    if (promise == null) {
                        result.put("done", true);
                    } else if (promise.settled && promise.code == null) {
                        result.put("resolve", json(promise.value));
                    } else if (promise.settled) {
                        result.put("reject", new JSONObject().put("code", promise.code).put("message", json(promise.message)));
                    } else if (uncaught.isEmpty()) {
                        result.put("timeout", timeoutMillis);
                    }
                } catch (Throwable e) {
                    result.put("exception", String.valueOf(e instanceof InvocationTargetException ? e.getCause() : e));
                }
                // A background task's exception ends it, so its promise never settles.
                for (Throwable e; (e = uncaught.poll()) != null; ) {
                    result.accumulate("uncaught", String.valueOf(e.getCause() != null ? e.getCause() : e));
                }
                out.accept(result.toString());
                for (; eventsSeen < host.events.size(); eventsSeen++) {
                    Object[] event = host.events.get(eventsSeen);
                    out.accept(new JSONObject().put("event", event[0]).put("data", json(event[1])).toString());
                }
            }
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(previous);
        }
    }

    /** Mounts a view, or calls a module method and returns its promise (null when it takes none). */
    private static ReactHarness.TestPromise call(ReactHarness host, String line) throws Exception {
        String[] parts = line.split("\\s+", 2);
        if (parts[0].equals("mount")) {
            String[] view = parts[1].split("\\s+");
            host.mount(view[0], Integer.parseInt(view[1]));
            return null;
        }
        String[] name = parts[0].split("\\.", 2);
        NativeModule module = host.modules.get(name[0]);
        Method method = module == null || name.length < 2 ? null : Arrays.stream(module.getClass().getDeclaredMethods())
                .filter(m -> m.getName().equals(name[1]) && m.isAnnotationPresent(ReactMethod.class)).findFirst().orElse(null);
        if (method == null) {
            throw new IllegalArgumentException("No @ReactMethod " + parts[0]);
        }
        JSONArray args = parts.length > 1 ? new JSONArray(new JSONTokener(parts[1])) : new JSONArray();
        Class<?>[] types = method.getParameterTypes();
        ReactHarness.TestPromise promise = types.length > 0 && types[types.length - 1] == Promise.class
                ? new ReactHarness.TestPromise() : null;
        int count = promise == null ? types.length : types.length - 1;
        if (args.length() != count) {
            throw new IllegalArgumentException(parts[0] + " takes " + count + " arguments, got " + args.length());
        }
        Object[] values = new Object[types.length];
        for (int i = 0; i < count; i++) {
            values[i] = bridge(plain(args.get(i)), types[i]);
        }
        if (promise != null) {
            values[count] = promise;
        }
        method.setAccessible(true);
        method.invoke(module, values);
        return promise;
    }

    /** JSON as plain values: maps, Object[] arrays, and numbers as Double as the bridge carries them. */
    private static Object plain(Object json) throws Exception {
        if (json instanceof JSONObject) {
            Map<String, Object> map = new LinkedHashMap<>();
            for (Iterator<String> keys = ((JSONObject) json).keys(); keys.hasNext(); ) {
                String key = keys.next();
                map.put(key, plain(((JSONObject) json).get(key)));
            }
            return map;
        }
        if (json instanceof JSONArray) {
            Object[] array = new Object[((JSONArray) json).length()];
            for (int i = 0; i < array.length; i++) {
                array[i] = plain(((JSONArray) json).get(i));
            }
            return array;
        }
        return json instanceof Number ? (Object) ((Number) json).doubleValue() : json == JSONObject.NULL ? null : json;
    }

    /** A plain value as the bridge hands it to a parameter of the given type. */
    @SuppressWarnings("unchecked")
    private static Object bridge(Object value, Class<?> type) {
        if (value instanceof Map) {
            return MapUtil.toWritableMap((Map<String, Object>) value);
        }
        if (value instanceof Object[]) {
            return ArrayUtil.toWritableArray((Object[]) value);
        }
        return value instanceof Double && (type == int.class || type == Integer.class) ? ((Double) value).intValue() : value;
    }

    /** A bridge value as org.json prints it. */
    private static Object json(Object value) {
        if (value instanceof ReadableMap) {
            return new JSONObject(((ReadableMap) value).toHashMap());
        }
        if (value instanceof ReadableArray) {
            return new JSONArray(((ReadableArray) value).toArrayList());
        }
        return value == null ? JSONObject.NULL : value;
    }
}
