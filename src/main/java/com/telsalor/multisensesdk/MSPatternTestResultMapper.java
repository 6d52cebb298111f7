/*
 * Converts MSPatternTestResult to and from bridge maps keyed by pattern; fromObj also tags the map
 * with this mapper's class name under __mapper__.
 */
package com.telsalor.multisensesdk;

import android.content.Context;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;

public class MSPatternTestResultMapper {
    static MSPatternTestResult parseJSON(ReadableMap map) {
        String pattern = map.getString("pattern");
        // Results rebuilt from JavaScript are marked autoDelete, unlike those the tester creates.
        return new MSPatternTestResult(pattern, true);
    }

    static ReadableMap fromObj(Context ctx, MSPatternTestResult result) {
        WritableMap map = Arguments.createMap();
        map.putString("__mapper__", MSPatternTestResultMapper.class.getName());
        map.putString("pattern", result.pattern);
        return map;
    }

}
