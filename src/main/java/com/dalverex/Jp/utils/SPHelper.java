/*
 * Wraps one private SharedPreferences file, chosen by name (FILE_AD_MEMORY or FILE_LOGIN_MEMORY),
 * with typed get and put methods, where the runtime type of the default or value picks the
 * accessor. A single Editor is created in the constructor and reused, and every write commits
 * synchronously.
 */
package com.dalverex.Jp.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SPHelper {

    public static final String FILE_AD_MEMORY = "AdMemory";
    public static final String FILE_LOGIN_MEMORY = "LoginMemory";
    private SharedPreferences preferences;
    /**
     * Shared by all writes; each write method commits immediately after editing.
     */
    private SharedPreferences.Editor editor;

    public SPHelper(Context context, String fileName) {
        preferences = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        editor = preferences.edit();
    }

    public Boolean contains(String key) {
        return preferences.contains(key);
    }

    /**
     * For example, get("auto_login_type", 0) autoboxes 0 to Integer and reads with getInt. A null
     * or other default type reads the key as a String with a null default.
     */
    public Object get(String key, Object defaultValue) {
        if (defaultValue instanceof String) {
            return preferences.getString(key, (String) defaultValue);
        } else if (defaultValue instanceof Integer) {
            return preferences.getInt(key, (Integer) defaultValue);
        } else if (defaultValue instanceof Boolean) {
            return preferences.getBoolean(key, (Boolean) defaultValue);
        } else if (defaultValue instanceof Float) {
            return preferences.getFloat(key, (Float) defaultValue);
        } else if (defaultValue instanceof Long) {
            return preferences.getLong(key, (Long) defaultValue);
        } else {
            return preferences.getString(key, null);// 其他类型按字符串读取，默认值为 null
        }
    }
    
    
    public long getLong(String key,long defaultValue) {
    	return preferences.getLong(key, defaultValue);
    }

    /**
     * A null value or an unsupported type puts nothing, yet commit still runs. Exceptions are
     * caught and printed, so the caller never sees a failed write.
     */
    public void put(String key, Object objValue) {
        try {
            if (objValue instanceof String) {
                editor.putString(key, (String) objValue);
            } else if (objValue instanceof Integer) {
                editor.putInt(key, (Integer) objValue);
            } else if (objValue instanceof Boolean) {
                editor.putBoolean(key, (Boolean) objValue);
            } else if (objValue instanceof Float) {
                editor.putFloat(key, (Float) objValue);
            } else if (objValue instanceof Long) {
                editor.putLong(key, (Long) objValue);
            }
            editor.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    
    public void putLong(String key,long value) {
    	editor.putLong(key, value).commit();
    }

    public void remove(String key) {
        // Commits only when the key exists; otherwise nothing is written.
        if (preferences.contains(key)) {
            editor.remove(key).commit();
        }
    }
}
