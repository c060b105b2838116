// Stand-in for the ad SDK's interstitial listener (the real ad network is not rebuilt).
package adcallbacks;

public interface AdListener
{
    void onSuccess(Object o);

    void onFailure();
}
