/*
 * Wraps the default shared preferences, and get builds a new instance on each call. getPermission
 * reads the selected permission and falls back to "M", matching AppState.permission's starting
 * value.
 */
package common;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Reads the settings screen's preferences.
 */
public class SettingsStore
{
    private final SharedPreferences prefs;

    private SettingsStore(Context context)
    {
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static SettingsStore get(Context context)
    {
        return new SettingsStore(context);
    }

    public String getPermission()
    {
        return prefs.getString("pref_key_select_permission", "M");
    }
}
