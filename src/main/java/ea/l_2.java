package ea;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's settings store: strings kept in its SharedPreferences.
 */
public class l_2 {
    private static final l_2 instance = new l_2();
    private SharedPreferences preferences;

    public static l_2 b() {
        return instance;
    }

    public void init(Context context) {
        preferences = context.getSharedPreferences("settings", Context.MODE_PRIVATE);
    }

    public String a(String key, String defaultValue) {
        return preferences.getString(key, defaultValue);
    }

    public void d(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }
}
