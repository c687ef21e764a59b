/*
 * Missing keys read back as an empty string, false, zero or an empty list, while getObject throws
 * instead because Gson gives null for empty JSON.
 */
package com.mukesh.tinydb;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.util.ArrayList;

/**
 * Stand-in for the TinyDB library (not served by Maven Central): a key-value store on the app's
 * default SharedPreferences, objects kept as Gson JSON. Only the members DB calls.
 */
public class TinyDB {

    private final SharedPreferences preferences;
    private final Gson gson = new Gson();

    public TinyDB(Context appContext) {
        preferences = PreferenceManager.getDefaultSharedPreferences(appContext);
    }

    public void putObject(String key, Object value) {
        putString(key, gson.toJson(value));
    }

    /**
     * Throws when the key holds nothing of that class; DB's getters catch it.
     */
    public Object getObject(String key, Class<?> classOfT) {
        Object value = gson.fromJson(getString(key), classOfT);
        if (value == null) {
            throw new NullPointerException("No value for " + key);
        }
        return value;
    }

    public ArrayList<Object> getListObject(String key, Class<?> classOfT) {
        ArrayList<Object> list = new ArrayList<>();
        String json = getString(key);
        if (!json.isEmpty()) {
            for (JsonElement element : JsonParser.parseString(json).getAsJsonArray()) {
                list.add(gson.fromJson(element, classOfT));
            }
        }
        return list;
    }

    public void putString(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    public String getString(String key) {
        return preferences.getString(key, "");
    }

    public void putBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }

    public boolean getBoolean(String key) {
        return preferences.getBoolean(key, false);
    }

    public void putInt(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }

    public int getInt(String key) {
        return preferences.getInt(key, 0);
    }

    public void putLong(String key, long value) {
        preferences.edit().putLong(key, value).apply();
    }

    public long getLong(String key, long defaultValue) {
        return preferences.getLong(key, defaultValue);
    }

    public boolean contains(String key) {
        return preferences.contains(key);
    }

    public void remove(String key) {
        preferences.edit().remove(key).apply();
    }
}
