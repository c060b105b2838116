/*
 * Shows the full-version offer at startup, only when a flag in the default shared preferences is
 * set and AppState.getVersion() is 0.
 */
package startup;

import android.app.Activity;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.bridemex.drivingtest.AppState;
import com.bridemex.motorcyclefree.R;

/**
 * Runs once when the app starts: after a finished test (MainActivity.setShowPromotion) the free
 * version offers the full one.
 */
public class StartupHelper
{
    public static void start(Activity activity)
    {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        if (prefs.getBoolean("SHOW_PROMOTION_KEY", false) && AppState.getVersion() == 0)
        {
            // The flag is cleared before the dialog shows, so the offer comes once whatever the
            // answer; only the given listener opens the full version.
            prefs.edit().putBoolean("SHOW_PROMOTION_KEY", false).apply();
            AppState.showConfirm(activity,
                    activity.getString(R.string.get_full_version),
                    activity.getString(R.string.promotion_message),
                    activity.getString(R.string.no), activity.getString(R.string.yes),
                    null, (dialog, which) -> AppState.openFullVersion(activity));
        }
    }
}
