/*
 * A single shared holder of the private "settings" preferences. init must run before any get or
 * put.
 */
package app.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's settings store: strings kept in its SharedPreferences.
 */
public class SettingsStore {
    private static final SettingsStore instance = new SettingsStore();
    private SharedPreferences preferences;

    public static SettingsStore getInstance() {
        return instance;
    }

    public void init(Context context) {
        // App.onCreate calls this at startup, before the other steps.
        preferences = context.getSharedPreferences("settings", Context.MODE_PRIVATE);
    }

    public String getString(String key, String defaultValue) {
        return preferences.getString(key, defaultValue);
    }

    public void putString(String key, String value) {
        // apply saves in the background without blocking the caller.
        preferences.edit().putString(key, value).apply();
    }
}
