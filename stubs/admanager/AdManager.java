// Stand-in for the ad SDK's manager: no ad network here, so no ad is ever shown and each call
// reports that at once, letting every flow that waits on an ad go on.
package admanager;

import android.app.Activity;

import adcallbacks.AdCallback;
import adcallbacks.AdListener;

public class AdManager
{
    public static boolean isEnabled()
    {
        return true;
    }

    public static void showInterstitial(Activity activity, String admobId, String amazonId, String huaweiId, AdListener listener, boolean preload)
    {
        listener.onFailure();
    }

    public static void showInterstitial(Activity activity, String admobId, String huaweiId, AdCallback callback)
    {
        if (callback != null)
            callback.onFinished(false);
    }

    public static void loadInterstitial(Activity activity, String admobId, String huaweiId, AdCallback callback)
    {
        if (callback != null)
            callback.onFinished(false);
    }
}
