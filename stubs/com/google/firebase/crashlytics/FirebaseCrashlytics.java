// Stand-in for FirebaseCrashlytics (Firebase is not served here): it keeps the setting and sends nothing.
package com.google.firebase.crashlytics;

public class FirebaseCrashlytics
{
    private static final FirebaseCrashlytics instance = new FirebaseCrashlytics();

    public boolean enabled;

    public static FirebaseCrashlytics getInstance()
    {
        return instance;
    }

    /**
     * Kept in memory only, unlike Crashlytics, whose setting persists across app launches.
     */
    public void setCrashlyticsCollectionEnabled(boolean enabled)
    {
        this.enabled = enabled;
    }
}
