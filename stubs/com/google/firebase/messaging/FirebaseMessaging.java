// Stand-in for FirebaseMessaging (Firebase is not served here): it keeps the setting and sends nothing.
package com.google.firebase.messaging;

public class FirebaseMessaging
{
    private static final FirebaseMessaging instance = new FirebaseMessaging();

    public boolean enabled;

    public static FirebaseMessaging getInstance()
    {
        return instance;
    }

    /**
     * Kept in memory only; the real setting persists across app restarts.
     */
    public void setAutoInitEnabled(boolean enabled)
    {
        this.enabled = enabled;
    }
}
