/*
 * Thin wrappers over Firebase Analytics built on AppState.appContext, so they work only after a
 * screen has set it. observeUserId passes getAppInstanceId's value to the callback immediately, on
 * the calling thread.
 */
package com.bridemex.drivingtest.firebase;

import com.bridemex.drivingtest.AppState;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.function.Consumer;

/**
 * Analytics events of the app.
 */
public class EventLogger
{
    public static void logEvent(String name)
    {
        FirebaseAnalytics.getInstance(AppState.appContext).logEvent(name, null);
    }

    /**
     * Hands the analytics user id to the callback.
     */
    public static void observeUserId(Consumer<String> callback)
    {
        callback.accept(FirebaseAnalytics.getInstance(AppState.appContext).getAppInstanceId());
    }
}
