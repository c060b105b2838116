// Stand-in for Firebase Analytics (not served here): events are kept in memory, and only while
// collection is enabled, which it is not until the consent allows it; nothing is sent.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.UUID;

public class FirebaseAnalytics
{
    private static FirebaseAnalytics instance;

    public boolean collectionEnabled;
    public final ArrayList<String> events = new ArrayList<>();
    private final String appInstanceId = UUID.randomUUID().toString();

    public static synchronized FirebaseAnalytics getInstance(Context context)
    {
        if (instance == null)
            instance = new FirebaseAnalytics();
        return instance;
    }

    public void setAnalyticsCollectionEnabled(boolean enabled)
    {
        collectionEnabled = enabled;
    }

    public void logEvent(String name, Bundle params)
    {
        if (collectionEnabled)
            events.add(name);
    }

    /**
     * Returns a plain String here, while the real SDK hands the id back inside a Task.
     */
    public String getAppInstanceId()
    {
        return appInstanceId;
    }
}
