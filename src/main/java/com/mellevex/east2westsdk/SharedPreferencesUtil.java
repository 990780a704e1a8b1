/*
 * Stores string-keyed maps as JSON text in SharedPreferences. getInstance replaces the one static
 * preferences handle, so it must run before the static get and put methods. The most recent name
 * given applies to every later call.
 */
package com.mellevex.east2westsdk;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/** One SharedPreferences file, chosen by getInstance, that keeps maps as JSON objects. */
public class SharedPreferencesUtil {
    private static SharedPreferencesUtil mInstance = new SharedPreferencesUtil();
    private static SharedPreferences mPreferences;

    public static SharedPreferencesUtil getInstance(Context context, String name) {
        mPreferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
        return mInstance;
    }

    /** The map stored under key, or an empty one; either can be added to. */
    public static <V> HashMap<String, V> getHashMapData(String key, Class<V> clsV) {
        HashMap<String, V> map = new HashMap<String, V>();
        try {
            // A key never written reads as "{}" and gives an empty map. Malformed JSON is logged
            // and also gives an empty map.
            JSONObject json = new JSONObject(mPreferences.getString(key, "{}"));
            Iterator<String> keys = json.keys();
            while (keys.hasNext()) {
                String k = keys.next();
                // Every value must be a clsV. For any other JSON type, cast throws
                // ClassCastException, which passes to the caller. With String.class,
                // {"123456":"x.y"} gives one entry.
                map.put(k, clsV.cast(json.get(k)));
            }
        } catch (JSONException e) {
            Logger.LOGE("getHashMapData " + key + ":" + e, true);
        }
        return map;
    }

    public static void putHashMapData(String key, Map<String, ?> map) {
        // The whole map replaces the earlier value under key. apply updates the in-memory
        // preferences at once and writes to disk in the background.
        mPreferences.edit().putString(key, new JSONObject(map).toString()).apply();
    }
}
