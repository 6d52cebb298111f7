/* Stand-in for React Native's JavaOnlyMap: a bridge map kept in a LinkedHashMap, readable and writable.
 * Numbers are stored as Double, as the bridge carries them. */
package com.facebook.react.bridge;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class JavaOnlyMap implements WritableMap {
    private final Map<String, Object> values = new LinkedHashMap<>();

    @Override public boolean hasKey(String name) { return values.containsKey(name); }
    @Override public boolean isNull(String name) { return values.get(name) == null; }
    @Override public String getString(String name) { return (String) values.get(name); }
    @Override public int getInt(String name) { return number(name).intValue(); }
    @Override public double getDouble(String name) { return number(name).doubleValue(); }
    @Override public ReadableMap getMap(String name) { return (ReadableMap) values.get(name); }
    @Override public ReadableArray getArray(String name) { return (ReadableArray) values.get(name); }
    @Override public ReadableType getType(String name) { return ReadableType.of(values.get(name)); }

    @Override
    public boolean getBoolean(String name) {
        Object value = values.get(name);
        // A missing key or a stored null throws IllegalArgumentException here; in React Native's
        // JavaOnlyMap, unboxing the null gives a NullPointerException.
        if (value == null) throw new IllegalArgumentException("No boolean under key " + name);
        return (Boolean) value;
    }

    private Number number(String name) {
        Object value = values.get(name);
        if (value == null) throw new IllegalArgumentException("No number under key " + name);
        return (Number) value;
    }

    @Override
    public ReadableMapKeySetIterator keySetIterator() {
        final Iterator<String> keys = new java.util.ArrayList<>(values.keySet()).iterator();
        return new ReadableMapKeySetIterator() {
            @Override public boolean hasNextKey() { return keys.hasNext(); }
            @Override public String nextKey() { return keys.next(); }
        };
    }

    @Override
    public HashMap<String, Object> toHashMap() {
        HashMap<String, Object> copy = new HashMap<>();
        for (Map.Entry<String, Object> entry : values.entrySet()) {
            // Nested values are converted through plain; React Native's JavaOnlyMap copies its
            // entries unconverted.
            copy.put(entry.getKey(), JavaOnlyArray.plain(entry.getValue()));
        }
        return copy;
    }

    @Override public void putNull(String key) { values.put(key, null); }
    @Override public void putBoolean(String key, boolean value) { values.put(key, value); }
    @Override public void putDouble(String key, double value) { values.put(key, value); }
    @Override public void putInt(String key, int value) { values.put(key, (double) value); }
    @Override public void putString(String key, String value) { values.put(key, value); }
    @Override public void putMap(String key, ReadableMap value) { values.put(key, value); }
    @Override public void putArray(String key, ReadableArray value) { values.put(key, value); }

    @Override public boolean equals(Object o) { return o instanceof JavaOnlyMap && values.equals(((JavaOnlyMap) o).values); }
    @Override public int hashCode() { return values.hashCode(); }
    @Override public String toString() { return values.toString(); }
}
