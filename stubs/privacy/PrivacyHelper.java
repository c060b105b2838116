// Stand-in for the consent management SDK (the consent service is not rebuilt): the user's answer
// is one accept/decline choice for all vendors, stored in shared preferences. None is given at first.
package privacy;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;

import androidx.fragment.app.FragmentActivity;

public class PrivacyHelper
{
    private static boolean consent;

    private static SharedPreferences prefs(Context context)
    {
        return context.getSharedPreferences("privacy", Context.MODE_PRIVATE);
    }

    public static void requestConsent(Activity activity, Runnable accepted, Runnable declined)
    {
        consent = prefs(activity).getBoolean("consent", false);
        (consent ? accepted : declined).run();
    }

    public static boolean isEnabled(String vendorId)
    {
        return consent;
    }

    public static void showOptions(FragmentActivity activity, Runnable done)
    {
        new AlertDialog.Builder(activity)
                .setTitle("Privacy options")
                .setMessage("Allow analytics and personalised ads?")
                .setPositiveButton("Accept", (d, w) -> store(activity, true, done))
                .setNegativeButton("Decline", (d, w) -> store(activity, false, done))
                .show();
    }

    private static void store(Context context, boolean given, Runnable done)
    {
        consent = given;
        prefs(context).edit().putBoolean("consent", given).apply();
        done.run();
    }
}
