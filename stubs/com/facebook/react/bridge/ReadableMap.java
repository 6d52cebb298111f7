/* Stand-in for React Native's ReadableMap: a string-keyed map of bridge values that JS sent or native built. */
package com.facebook.react.bridge;

import java.util.HashMap;

public interface ReadableMap {
    boolean hasKey(String name);

    boolean isNull(String name);

    String getString(String name);

    int getInt(String name);

    double getDouble(String name);

    boolean getBoolean(String name);

    ReadableMap getMap(String name);

    ReadableArray getArray(String name);

    ReadableType getType(String name);

    ReadableMapKeySetIterator keySetIterator();

    /** Plain copy; nested maps and arrays become HashMap and ArrayList. */
    HashMap<String, Object> toHashMap();
}
