// Stand-in for the ad SDK's setup (the real ad network is not rebuilt): it keeps the key.
package com.iteration.ads;

import android.app.Activity;

public class AdsSetup
{
    public static String amazonKey;

    public static void initAmazon(Activity activity, String key)
    {
        amazonKey = key;
    }
}
