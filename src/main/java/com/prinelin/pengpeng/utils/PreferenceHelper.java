/*
 * Process-wide wrapper around the SharedPreferences file comPengPeng, created lazily with
 * double-checked locking on a volatile field and bound to the application context. Every put
 * commits synchronously; missing keys read as false or an empty string.
 */
package com.prinelin.pengpeng.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceHelper {
    private SharedPreferences preferences = null;
    /**
     * One editor is kept and reused; each write commits it at once.
     */
    private SharedPreferences.Editor editor = null;

    private static volatile PreferenceHelper instance = null;

    private PreferenceHelper(SharedPreferences sp) {
        this.preferences = sp;
        this.editor = sp.edit();
    }

    public static PreferenceHelper getInstance(Context context) {
        if (null == instance) {
            synchronized (PreferenceHelper.class) {
                // The second null check inside the lock stops two threads from both creating an
                // instance.
                if (null == instance) {
                    instance = new PreferenceHelper(context);
                }
            }
        }

        return instance;
    }

    private PreferenceHelper(Context context) {
        // The application context keeps the static instance from holding on to an Activity.
        this(context.getApplicationContext().getSharedPreferences("comPengPeng", Context.MODE_PRIVATE));
    }

    public void putBoolean(String key, boolean value) {
        this.editor.putBoolean(key, value);
        this.editor.commit();
    }

    public void putString(String key, String value) {
        this.editor.putString(key, value);
        this.editor.commit();
    }

    public boolean getBoolean(String key) {
        return this.preferences.getBoolean(key, false);
    }

    public String getString(String key) {
        return this.preferences.getString(key, "");
    }

    public void clearAll() {
        editor.clear();
        editor.commit();
    }

}
