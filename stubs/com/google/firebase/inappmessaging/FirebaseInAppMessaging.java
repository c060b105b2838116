// Stand-in for FirebaseInAppMessaging (Firebase is not served here): it keeps the setting and sends nothing.
package com.google.firebase.inappmessaging;

public class FirebaseInAppMessaging
{
    private static final FirebaseInAppMessaging instance = new FirebaseInAppMessaging();

    public boolean enabled;

    public static FirebaseInAppMessaging getInstance()
    {
        return instance;
    }

    public void setAutomaticDataCollectionEnabled(boolean enabled)
    {
        this.enabled = enabled;
    }
}
