// Stand-in for the AppsFlyer SDK (not served here): it keeps what it is given and sends nothing.
package com.appsflyer;

import android.content.Context;

public class AppsFlyerLib
{
    private static final AppsFlyerLib instance = new AppsFlyerLib();

    public boolean started;
    public String customerUserId;

    public static AppsFlyerLib getInstance()
    {
        return instance;
    }

    public void start(Context context)
    {
        started = true;
    }

    public void setCustomerUserId(String userId)
    {
        customerUserId = userId;
    }
}
