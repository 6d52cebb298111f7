/*
 * Each method walks its input by index into a new container of the same length, recursing into
 * nested arrays itself and passing nested maps to MapUtil, so one call converts a structure of any
 * depth. Numbers from the bridge are always read as double, so an integer 3 comes out as 3.0 in
 * both the JSON and the Object[] results.
 */
package com.telsalor.multisensesdk;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.WritableArray;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Converts between React Native bridge arrays, org.json arrays and Java object arrays. Maps go
 * through MapUtil.
 */
public class ArrayUtil {

  public static JSONArray toJSONArray(ReadableArray readableArray) throws JSONException {
    JSONArray jsonArray = new JSONArray();

    for (int i = 0; i < readableArray.size(); i++) {
      switch (readableArray.getType(i)) {
        case Null:
          // JSONObject.NULL fills the slot, so the JSON array keeps the bridge array's length and
          // positions.
          jsonArray.put(JSONObject.NULL);
          break;
        case Boolean:
          jsonArray.put(readableArray.getBoolean(i));
          break;
        case Number:
          jsonArray.put(readableArray.getDouble(i));
          break;
        case String:
          jsonArray.put(readableArray.getString(i));
          break;
        case Map:
          jsonArray.put(MapUtil.toJSONObject(readableArray.getMap(i)));
          break;
        case Array:
          jsonArray.put(ArrayUtil.toJSONArray(readableArray.getArray(i)));
          break;
      }
    }

    return jsonArray;
  }

  public static Object[] toArray(JSONArray jsonArray) throws JSONException {
    Object[] array = new Object[jsonArray.length()];

    for (int i = 0; i < jsonArray.length(); i++) {
      // get returns JSON nulls as JSONObject.NULL, which neither branch below converts, so that
      // object is stored rather than Java null.
      Object value = jsonArray.get(i);

      if (value instanceof JSONObject) {
        value = MapUtil.toMap((JSONObject) value);
      }
      if (value instanceof JSONArray) {
        value = ArrayUtil.toArray((JSONArray) value);
      }

      array[i] = value;
    }

    return array;
  }

  public static Object[] toArray(ReadableArray readableArray) {
    Object[] array = new Object[readableArray.size()];

    for (int i = 0; i < readableArray.size(); i++) {
      switch (readableArray.getType(i)) {
        case Null:
          array[i] = null;
          break;
        case Boolean:
          array[i] = readableArray.getBoolean(i);
          break;
        case Number:
          // Bridge numbers always become Double, even whole ones, so 2 is stored as 2.0.
          array[i] = readableArray.getDouble(i);
          break;
        case String:
          array[i] = readableArray.getString(i);
          break;
        case Map:
          array[i] = MapUtil.toMap(readableArray.getMap(i));
          break;
        case Array:
          array[i] = ArrayUtil.toArray(readableArray.getArray(i));
          break;
      }
    }

    return array;
  }

  public static WritableArray toWritableArray(Object[] array) {
    WritableArray writableArray = Arguments.createArray();

    // A value that matches no branch, such as a Long or a Float, is not pushed, so the result can
    // hold fewer items than the array.
    for (Object value : array) {
      if (value == null) {
        writableArray.pushNull();
      } else if (value instanceof Boolean) {
        writableArray.pushBoolean((Boolean) value);
      } else if (value instanceof Double) {
        writableArray.pushDouble((Double) value);
      } else if (value instanceof Integer) {
        writableArray.pushInt((Integer) value);
      } else if (value instanceof String) {
        writableArray.pushString((String) value);
      } else if (value instanceof Map) {
        writableArray.pushMap(MapUtil.toWritableMap((Map<String, Object>) value));
      } else if (value.getClass().isArray()) {
        writableArray.pushArray(ArrayUtil.toWritableArray((Object[]) value));
      }
    }

    return writableArray;
  }
}
