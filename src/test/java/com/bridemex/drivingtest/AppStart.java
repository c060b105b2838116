package com.bridemex.drivingtest;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/**
 * Starts the app as Android would (the launcher intent, or a deep link given as -Duri=...),
 * follows the screens it opens and prints what the last one shows. Not part of the test suite:
 * mvn -q test -Dtest=AppStart [-Duri=motorcyclefree://make_test?t=mock]
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart
{
    @Test
    public void start()
    {
        Application app = RuntimeEnvironment.getApplication();
        String uri = System.getProperty("uri", "");
        Intent intent = uri.isEmpty()
                ? app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())
                : new Intent(Intent.ACTION_VIEW, Uri.parse(uri)).setPackage(app.getPackageName());
        Activity activity = null;
        for (; intent != null; intent = shadowOf(app).getNextStartedActivity())
        {
            ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
            if (info == null)
            {
                System.out.println("> outside the app: " + intent);
                break;
            }
            System.out.println("> " + info.activityInfo.name);
            try
            {
                activity = Robolectric.buildActivity(Class.forName(info.activityInfo.name).asSubclass(Activity.class), intent).setup().get();
            }
            catch (ClassNotFoundException e)
            {
                throw new IllegalStateException(e);
            }
            // The splash waits its delay when there is no ad
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        }
        print(activity.getWindow().getDecorView());
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing())
            print(dialog.getWindow().getDecorView());
    }

    private static void print(View view)
    {
        if (view.getVisibility() != View.VISIBLE)
            return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0)
            System.out.println(view instanceof Button ? "[" + ((TextView) view).getText() + "]" : ((TextView) view).getText());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                print(((ViewGroup) view).getChildAt(i));
    }
}
