/*
 * Bridges React Native maps and Java objects through Gson, and manages temporary files under a
 * "temps" folder in the app cache. toMap tags each map with "__class__", which the untyped toObj
 * later reads back to choose the target class; a "__mapper__" entry instead hands parsing to that
 * class's static parseJSON. The saveToFile methods write bytes or a JPEG-encoded bitmap to
 * uniquely named temp files and return their absolute paths, readBitmap decodes such a file and by
 * default deletes it, and clearCacheDir empties the folder.
 */
package com.telsalor.multisensesdk;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.Map;
import java.util.UUID;

public class ReactUtils {
    /**
     * Turns the map's HashMap into a JSON string with Gson, then parses that string into clazz.
     */
    static <T> T toObj(ReadableMap map, Class<T> clazz) {
        Gson g = new Gson();
        String json = g.toJson(map.toHashMap());
        return g.fromJson(json, clazz);
    }

    /**
     * The object's fields as a bridge map, with "__class__" naming its class for toObj. Numbers
     * arrive as doubles. With ignoreBlank, null and empty-string fields are left out.
     */
    static <T> WritableMap toMap(T o, boolean ignoreBlank )
    {
        if (o == null)
            return null;
        // serializeNulls keeps null fields as keys so the ignoreBlank filter can see and drop
        // them.
        Gson g = new GsonBuilder().serializeNulls().create();
        Map<String, Object> fields = g.fromJson(g.toJson(o), Map.class);
        if (ignoreBlank)
            fields.values().removeIf(value -> value == null || "".equals(value));
        fields.put("__class__", o.getClass().getName());
        return MapUtil.toWritableMap(fields);
    }

    /**
     * Rebuilds an object from a map made by toMap; any reflection failure is printed and null is
     * returned.
     */
    static Object toObj(ReadableMap map) {
        Gson g = new Gson();

        try {
            if( map.hasKey("__mapper__"))
            {
                Class c = Class.forName(map.getString("__mapper__"));
                // parseJSON must be declared on the mapper class and take a ReadableMap; for a
                // static method the target argument c is ignored.
                return c.getDeclaredMethod("parseJSON", ReadableMap.class).invoke(c, map);
            }

            Class clazz = Class.forName(map.getString("__class__"));
            String json = g.toJson(map.toHashMap());
            return g.fromJson(json, clazz);

        } catch (ClassNotFoundException e1) {
            e1.printStackTrace();
        } catch (IllegalAccessException e1) {
            e1.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }

        return null;
    }

    public static String saveToFile(Context context, byte[] data, String ext) throws IOException {
        File cacheDir = getCacheDir(context);

        // ext is used as the suffix unchanged, so the caller supplies the dot; createTempFile puts
        // extra characters between the UUID prefix and the suffix.
        File temp = File.createTempFile(UUID.randomUUID().toString(), ext, cacheDir);

        try (FileOutputStream fos = new FileOutputStream(temp)) {
            fos.write(data, 0, data.length);//write the bytes in file
        }

        return temp.getAbsolutePath();
    }

    public static String saveToFile(Context context, Bitmap bm, String ext) throws IOException {
        File cacheDir = getCacheDir(context);

        File temp = File.createTempFile(UUID.randomUUID().toString(), "." + ext, cacheDir);

        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        bm.compress(Bitmap.CompressFormat.JPEG, 100, byteArrayOutputStream);
        byte[] data = byteArrayOutputStream.toByteArray();
        try (FileOutputStream fos = new FileOutputStream(temp)) {
            fos.write(data, 0, data.length);//write the bytes in file
        }

        return temp.getAbsolutePath();
    }

    public static void clearCacheDir(Context context) {
        File cacheDir = getCacheDir(context);

        // Only the folder's direct entries are deleted; File.delete fails on a subfolder that
        // still holds files.
        for( String strFile : cacheDir.list()) {
            new File(cacheDir, strFile).delete();
        }
    }

    public static File getCacheDir( Context context) {
        // mkdirs runs on every call and does nothing when the folder already exists.
        File cacheDir = new File(context.getCacheDir(), "temps");
        cacheDir.mkdirs();
        return cacheDir;
    }

    /**
     * Deletes the file after decoding.
     */
    public static Bitmap readBitmap(String filepath) throws FileNotFoundException {
            return readBitmap(filepath, true);
    }

    public static Bitmap readBitmap(String filepath, boolean del) throws FileNotFoundException {
        File file = new File(filepath);
        FileInputStream stream = new FileInputStream(file);
        // decodeStream returns null if the bytes cannot be decoded; the file is still deleted in
        // that case when del is true.
        Bitmap original = BitmapFactory.decodeStream(stream);
        try {
            stream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (del) {
            file.delete();
        }

        return original;
    }
}
