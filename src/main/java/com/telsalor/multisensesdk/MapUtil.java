/*
 * Converts between React Native bridge maps, org.json objects and plain Java maps. It recurses
 * into nested maps and passes arrays to ArrayUtil. It also builds error maps with code, message,
 * userInfo and stack keys. Each conversion walks the source keys once and switches on the value
 * type; types it does not handle are skipped rather than rejected.
 */
package com.telsalor.multisensesdk;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.ReadableMapKeySetIterator;
import com.facebook.react.bridge.ReadableType;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MapUtil {
  private static final String ERROR_DEFAULT_CODE = "EUNSPECIFIED";
  private static final String ERROR_DEFAULT_MESSAGE = "Error not specified.";
  private static final String ERROR_MAP_KEY_CODE = "code";
  private static final String ERROR_MAP_KEY_MESSAGE = "message";
  private static final String ERROR_MAP_KEY_USER_INFO = "userInfo";
  private static final String ERROR_MAP_KEY_NATIVE_STACK = "nativeStackAndroid";
  private static final String STACK_FRAME_KEY_CLASS = "class";
  private static final String STACK_FRAME_KEY_FILE = "file";
  private static final String STACK_FRAME_KEY_LINE_NUMBER = "lineNumber";
  private static final String STACK_FRAME_KEY_METHOD_NAME = "methodName";
  private static final int ERROR_STACK_FRAME_LIMIT = 50;

  public static JSONObject toJSONObject(ReadableMap readableMap) throws JSONException {
    JSONObject jsnObj = new JSONObject();
    ReadableMapKeySetIterator it = readableMap.keySetIterator();

    while (it.hasNextKey()) {
      String key = it.nextKey();
      ReadableType type = readableMap.getType(key);

      switch (type) {
        case String:
          jsnObj.put(key, readableMap.getString(key));
          break;
        case Boolean:
          jsnObj.put(key, readableMap.getBoolean(key));
          break;
        case Number:
          // Every bridge number becomes a double, so 5 is stored as 5.0.
          jsnObj.put(key, readableMap.getDouble(key));
          break;
        case Null:
          // org.json removes the key when the value put is null, so Null entries leave no key in
          // the result.
          jsnObj.put(key, null);
          break;
        case Map:
          jsnObj.put(key, MapUtil.toJSONObject(readableMap.getMap(key)));
          break;
        case Array:
          jsnObj.put(key, ArrayUtil.toJSONArray(readableMap.getArray(key)));
          break;
        default:
          break;
      }
    }
    return jsnObj;
  }

  public static Map<String, Object> toMap(JSONObject jsnObj) throws JSONException {
    Map<String, Object> map = new HashMap<>();
    Iterator<String> iter = jsnObj.keys();
    while (iter.hasNext()) {
      String key = iter.next();
      // A JSON null comes back as the JSONObject.NULL sentinel and is stored as that, not as Java
      // null.
      Object value = jsnObj.get(key);

      if (value instanceof JSONObject) {
        value = toMap((JSONObject)value);
      }

      if (value instanceof JSONArray) {
        value = ArrayUtil.toArray((JSONArray)value);
      }

      map.put(key, value);
    }

    return map;
  }

  public static Map<String, Object> toMap(ReadableMap readableMap) {
    Map<String, Object> map = new HashMap<>();
    ReadableMapKeySetIterator iter = readableMap.keySetIterator();
    while (iter.hasNextKey()) {
      String key = iter.nextKey();
      ReadableType type = readableMap.getType(key);

      switch (type) {
        case String:
          map.put(key, readableMap.getString(key));
          break;
        case Number:
          // Numbers come back as Double here too; the switch has no default, so other types add no
          // entry.
          map.put(key, readableMap.getDouble(key));
          break;
        case Boolean:
          map.put(key, readableMap.getBoolean(key));
          break;
        case Null:
          map.put(key, null);
          break;
        case Map:
          map.put(key, toMap(readableMap.getMap(key)));
          break;
        case Array:
          map.put(key, ArrayUtil.toArray(readableMap.getArray(key)));
          break;
      }
    }

    return map;
  }

  /**
   * Checks run in the order null, Boolean, Double, Integer, String, Map, array; other types such
   * as Long or Float are skipped, so {"a":1, "b":2L} yields only a as the int 1.
   */
  public static WritableMap toWritableMap(Map<String, Object> map) {
    WritableMap writableMap = Arguments.createMap();
    // An explicit iterator allows removal during the walk. The source map, and through recursion
    // every nested map, is empty afterwards. An unmodifiable map throws
    // UnsupportedOperationException.
    Iterator it = map.entrySet().iterator();
    while (it.hasNext()) {
      Map.Entry pair = (Map.Entry) it.next();

      Object value = pair.getValue();
      if (value == null) {
        writableMap.putNull((String)pair.getKey());
      } else if (value instanceof Boolean) {
        writableMap.putBoolean((String)pair.getKey(), (Boolean)value);
      } else if (value instanceof Double) {
        writableMap.putDouble((String)pair.getKey(), (Double)value);
      } else if (value instanceof Integer) {
        writableMap.putInt((String)pair.getKey(), (Integer)value);
      } else if (value instanceof String) {
        writableMap.putString((String)pair.getKey(), (String)value);
      } else if (value instanceof Map) {
        writableMap.putMap((String)pair.getKey(), toWritableMap((Map<String, Object>)value));
      } else if (value.getClass() != null && value.getClass().isArray()) {
        //noinspection unchecked
        writableMap.putArray((String)pair.getKey(),
                ArrayUtil.toWritableArray((Object[])value));
      }

      // Entries are consumed from the source map as they are converted
      it.remove();
    }

    return writableMap;
  }

  /**
   * Always fills all four keys. code falls back to "EUNSPECIFIED". message prefers errorMessage,
   * then the throwable's message, then the default. userInfo is an explicit null when absent. The
   * stack is an empty array when there is no throwable.
   */
  public static WritableMap createError(String errorCode, String errorMessage,
                                        Throwable throwable, WritableMap userInfo) {
    WritableMap errorMap = Arguments.createMap();

    if (errorCode == null) {
      errorMap.putString(ERROR_MAP_KEY_CODE, ERROR_DEFAULT_CODE);
    } else {
      errorMap.putString(ERROR_MAP_KEY_CODE, errorCode);
    }

    if (errorMessage != null) {
      errorMap.putString(ERROR_MAP_KEY_MESSAGE, errorMessage);
    } else if (throwable != null) {
      errorMap.putString(ERROR_MAP_KEY_MESSAGE, throwable.getMessage());
    } else {
      errorMap.putString(ERROR_MAP_KEY_MESSAGE, ERROR_DEFAULT_MESSAGE);
    }

    if (userInfo != null) {
      errorMap.putMap(ERROR_MAP_KEY_USER_INFO, userInfo);
    } else {
      errorMap.putNull(ERROR_MAP_KEY_USER_INFO);
    }

    if (throwable != null) {
      StackTraceElement[] stackTraceElements = throwable.getStackTrace();
      WritableArray stackTrace = Arguments.createArray();
      // Stops at 50 frames, so a 120-frame trace keeps its first 50, which are the most recent
      // calls.
      for(int index = 0; index < stackTraceElements.length && index < ERROR_STACK_FRAME_LIMIT; ++index) {
        StackTraceElement element = stackTraceElements[index];
        WritableMap traceElement = Arguments.createMap();
        traceElement.putString(STACK_FRAME_KEY_CLASS, element.getClassName());
        traceElement.putString(STACK_FRAME_KEY_FILE, element.getFileName());
        traceElement.putInt(STACK_FRAME_KEY_LINE_NUMBER, element.getLineNumber());
        traceElement.putString(STACK_FRAME_KEY_METHOD_NAME, element.getMethodName());

        stackTrace.pushMap(traceElement);
      }

      errorMap.putArray(ERROR_MAP_KEY_NATIVE_STACK, stackTrace);
    } else {
      errorMap.putArray(ERROR_MAP_KEY_NATIVE_STACK, Arguments.createArray());
    }

    return errorMap;
  }
}
