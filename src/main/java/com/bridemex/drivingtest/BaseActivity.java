/*
 * Base class of every screen. onCreate publishes the application context into AppState and ensures
 * DataStore is loaded, so subclasses must call super.onCreate before using either. A static
 * reference follows the screen most recently created or resumed and is cleared on destroy;
 * AppState.setPro uses it to call onPremiumChanged.
 */
package com.bridemex.drivingtest;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import data.DataStore;

/**
 * Base of every screen: keeps the application context and the question bank loaded, and tracks
 * the activity in front.
 */
public class BaseActivity extends AppCompatActivity
{
    /**
     * Cleared in onDestroy only if it still points to this screen, so an older screen finishing
     * late does not wipe out a newer one.
     */
    private static BaseActivity current;
    static boolean startupDone;
    /**
     * Never null after onCreate: when there is neither saved state nor extras, it falls back to an
     * empty Bundle.
     */
    private Bundle launchArgs;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        AppState.appContext = getApplicationContext();
        DataStore.load(this);

        // Recreated activities read their saved state, new ones their intent's extras.
        launchArgs = (savedInstanceState != null) ? savedInstanceState : getIntent().getExtras();
        if (launchArgs == null)
            launchArgs = new Bundle();
        current = this;
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        current = this;
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        if (current == this)
            current = null;
    }

    public Bundle getLaunchArgs()
    {
        return launchArgs;
    }

    public static BaseActivity currentActivity()
    {
        return current;
    }

    /**
     * Empty hook that subclasses override to react when the pro flag changes.
     */
    void onPremiumChanged(boolean activated)
    {
    }

    /**
     * True only the first time it is asked in a run of the app.
     */
    protected boolean shouldRunStartup()
    {
        boolean first = !startupDone;
        startupDone = true;
        return first;
    }
}
