// Stand-in for the ad SDK's callback (the real ad network is not rebuilt).
package adcallbacks;

public class AdCallback
{
    public void onFinished(boolean wasShown) {}

    public void onComplete() {}
}
