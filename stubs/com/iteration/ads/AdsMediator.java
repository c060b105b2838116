// Stand-in for the ad SDK's mediator (the real ad network is not rebuilt): it only records the start.
package com.iteration.ads;

public class AdsMediator
{
    private static final AdsMediator instance = new AdsMediator();

    public boolean started;

    public static AdsMediator getInstance()
    {
        return instance;
    }

    public void start()
    {
        started = true;
    }
}
