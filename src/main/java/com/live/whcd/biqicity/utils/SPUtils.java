/*
 * Keeps settings and the signed-in session in one private SharedPreferences file, reached through
 * a single lazily created instance. put chooses the typed setter from the value's runtime class
 * and falls back to Gson JSON for anything else, while get chooses the typed getter from the
 * default's class. The token, user-id and user-info methods wrap these keys, and putUserInfo
 * writes two keys so the id is rewritten whenever the user is.
 */
package com.live.whcd.biqicity.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.live.whcd.biqicity.App;
import com.live.whcd.biqicity.bean.response.UserInfo;

/**
 * The app's stored settings and login session (token, user id, user info) in one
 * SharedPreferences file. Values that are not a String, Integer, Long, Float or Boolean are stored
 * as JSON.
 */
public class SPUtils {
    private static final String FILE_NAME = "biqicity";
    private static final String TOKEN = "token";
    private static final String USER_ID = "userId";
    private static final String USER_INFO = "userInfo";
    private static SPUtils instance;
    private final Gson gson = new Gson();

    public static synchronized SPUtils getInstance() {
        if (instance == null) {
            instance = new SPUtils();
        }
        return instance;
    }

    /**
     * This is looked up on every call, so App's context must already be set before any method
     * runs.
     */
    private SharedPreferences sp() {
        return App.Companion.getContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public void put(String key, Object value) {
        SharedPreferences.Editor editor = sp().edit();
        // Null removes the key rather than storing anything, so a later get returns its default.
        if (value == null) {
            editor.remove(key);
        } else if (value instanceof String) {
            editor.putString(key, (String) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else {
            // A Double or a bean ends up here as a JSON string. Reading it back needs a string or
            // object default, because SharedPreferences throws ClassCastException when the getter
            // and the stored type differ.
            editor.putString(key, gson.toJson(value));
        }
        editor.apply();
    }

    /** Returns the stored value with the type of defaultValue, or defaultValue when none is stored. */
    public Object get(String key, Object defaultValue) {
        SharedPreferences sp = sp();
        if (!sp.contains(key)) {
            return defaultValue;
        }
        if (defaultValue instanceof Integer) {
            return sp.getInt(key, (Integer) defaultValue);
        } else if (defaultValue instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultValue);
        } else if (defaultValue instanceof Float) {
            return sp.getFloat(key, (Float) defaultValue);
        } else if (defaultValue instanceof Long) {
            return sp.getLong(key, (Long) defaultValue);
        }
        // A String, a null or any other object default reads the stored string; for a bean that is
        // its JSON text.
        return sp.getString(key, defaultValue == null ? null : defaultValue.toString());
    }

    public String getToken() {
        return sp().getString(TOKEN, "");
    }

    public void putToken(String token) {
        put(TOKEN, token);
    }

    public String getUserId() {
        return sp().getString(USER_ID, "");
    }

    public void putUserId(String userId) {
        put(USER_ID, userId);
    }

    public UserInfo getUserInfo() {
        String json = sp().getString(USER_INFO, null);
        // A missing value and an empty one both give null.
        return json == null || json.isEmpty() ? null : gson.fromJson(json, UserInfo.class);
    }

    /** Stores the signed-in user, and with it the user's id; null clears both. */
    public void putUserInfo(UserInfo userInfo) {
        put(USER_INFO, userInfo);
        // With null, the info key is removed and the id is set to "", which getUserId returns just
        // as it would for an absent key.
        put(USER_ID, userInfo == null ? "" : userInfo.getUserId());
    }
}
