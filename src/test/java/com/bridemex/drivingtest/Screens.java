/*
 * Base of the Robolectric tests, standing in for the system that runs the app's activities. launch
 * resolves a launcher or deep-link intent and builds its activity with start. It then keeps
 * calling next, which takes each intent the app started off the shadow application's queue and
 * builds it in turn, until none is left. Each step idles the main looper so posted work runs
 * before the next check. newRun resets the static state that a run of the app keeps, since all
 * tests share one JVM.
 */
package com.bridemex.drivingtest;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceFragment;

import com.appsflyer.AppsFlyerLib;
import com.bridemex.motorcyclefree.R;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.iteration.ads.AdsMediator;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import billing.PurchaseFlow;

/**
 * Runs the app's screens as Android would: each activity that the app starts is built in turn.
 * Base of the tests; it clears the state that a run of the app keeps.
 */
@RunWith(RobolectricTestRunner.class)
public class Screens
{
    @Before
    public void newRun()
    {
        // Static flags outlive an activity; left set, a later test would see the app as already
        // launched and skip the splash or startup.
        SplashActivity.appLaunched = false;
        BaseActivity.startupDone = false;
        AppState.setPro(false);
        AppState.setPermission("M");
        PurchaseFlow.setTestResult(PurchaseFlow.Result.NOT_PURCHASED);
        // The analytics, ads and attribution singletons are reset by hand, or their events and
        // started flags would carry over between tests.
        FirebaseAnalytics.getInstance(app()).events.clear();
        FirebaseAnalytics.getInstance(app()).collectionEnabled = false;
        AdsMediator.getInstance().started = false;
        AppsFlyerLib.getInstance().started = false;
    }

    static Application app()
    {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Starts the app from the launcher, or from a deep link, and follows the screens it opens.
     * Returns the last one that stays open.
     */
    static Activity launch(String uri)
    {
        // A deep link is bound to this package so it resolves to the app's own activity.
        Intent intent = (uri == null)
                ? app().getPackageManager().getLaunchIntentForPackage(app().getPackageName())
                : new Intent(Intent.ACTION_VIEW, Uri.parse(uri)).setPackage(app().getPackageName());
        Activity activity = start(intent);
        // Finishing screens, such as a splash that hands over, are still built so the intents they
        // start are followed, but they are never returned.
        for (Activity next = next(); next != null; next = next())
            if (!next.isFinishing())
                activity = next;
        return activity;
    }

    /**
     * Builds the screen of an intent of the app; null for one outside the app.
     */
    static Activity start(Intent intent)
    {
        // null when no activity known to the package manager handles the intent, e.g. a store
        // link.
        ResolveInfo info = app().getPackageManager().resolveActivity(intent, 0);
        if (info == null)
            return null;
        try
        {
            // setup takes the activity through create, start, resume and visible, as a real launch
            // would.
            Activity activity = Robolectric.buildActivity(Class.forName(info.activityInfo.name).asSubclass(Activity.class), intent).setup().get();
            idle();
            return activity;
        }
        catch (ClassNotFoundException e)
        {
            // A resolved name that cannot be loaded aborts the test instead of returning null.
            throw new IllegalStateException(e);
        }
    }

    /**
     * The next intent that the app started, if any.
     */
    static Intent started()
    {
        // Each call removes the intent it returns, so one that a test asserts on with started() is
        // no longer there for next() to build.
        return shadowOf(app()).getNextStartedActivity();
    }

    /**
     * Builds the screen that the app started last, if any and if it is the app's.
     */
    static Activity next()
    {
        idle();
        Intent intent = started();
        return (intent == null) ? null : start(intent);
    }

    /**
     * Lets posted work run, such as the splash delay.
     */
    static void idle()
    {
        // Advances ten seconds of looper time, running everything posted within it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
    }

    static AlertDialog dialog()
    {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    static void answerDialog(int button)
    {
        // There must be a latest dialog and it must be an AlertDialog; idling afterwards lets the
        // button's work finish.
        dialog().getButton(button).performClick();
        idle();
    }

    static PreferenceFragment settings()
    {
        // The settings screen holds its preferences in the fragment with id R.id.settings; tests
        // use them directly instead of through views.
        return (PreferenceFragment) start(new Intent(app(), SettingsActivity.class)).getFragmentManager().findFragmentById(R.id.settings);
    }

    static void click(PreferenceFragment fragment, String key)
    {
        // Calls the fragment's click handler as a tap on that preference would.
        fragment.onPreferenceTreeClick(fragment.getPreferenceScreen(), fragment.findPreference(key));
        idle();
    }

    static void click(Activity activity, int id)
    {
        activity.findViewById(id).performClick();
        idle();
    }
}
