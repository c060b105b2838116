/*
 * Splash screen that either passes a deep link straight to the main screen when appLaunched is
 * already set, or runs a startup chain first: pro upgrade purchase check, consent request,
 * analytics and ad SDK setup, notification permission, then a splash interstitial or a fixed
 * delay. The handler and the two runnables are shared across these steps. proceedToNext nulls both
 * runnables, so only the first of the ad callbacks, the timeout or the delay opens the main
 * screen. Deep link values parsed in onCreate travel to the main screen as intent extras.
 */
package com.bridemex.drivingtest;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import adcallbacks.AdListener;

import admanager.AdManager;

import billing.Purchase;
import billing.PurchaseFlow;

import privacy.PrivacyHelper;

import com.appsflyer.AppsFlyerLib;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.inappmessaging.FirebaseInAppMessaging;
import com.google.firebase.messaging.FirebaseMessaging;
import com.iteration.ads.AdsMediator;
import com.iteration.ads.AdsSetup;
import com.bridemex.drivingtest.firebase.EventLogger;
import com.bridemex.motorcyclefree.R;

import push.Notifications;
import push.PermissionRequest;
import push.PermissionState;

public class SplashActivity extends BaseActivity
{
    // Constantes
    protected int    splashDelay   = 6000; // splash activity duration in ms
    /**
     * Posted in showInterstitialAd before the ad is requested, so the main screen still opens
     * after 10 seconds if the ad never reports success or failure.
     */
    private final int timeoutMillis = 10000; // max time to wait for ad

    // Member data
    private Handler handler;
    /**
     * Set in the constructor and nulled by proceedToNext; a null value both marks that navigation
     * has happened and turns later ad callbacks into no-ops.
     */
    private Runnable successRunnable;
    private Runnable failRunnable;
    private String testName = null;
    private Integer deepLinkNumQuestions = null;
    private String deepLinkHost = null;
    public  static boolean appLaunched;

    public SplashActivity()
    {
        // Both callbacks continue to the main screen
        failRunnable = () -> proceedToNext();
        successRunnable = () -> proceedToNext();
    }

    /**
     * Returns true only when the intent carries a URI and its action is ACTION_VIEW, but host, t
     * and nq are kept whatever the action. For ?t=abc&nq=20, testName becomes abc and
     * deepLinkNumQuestions 20; nq=abc fails to parse, is logged, and leaves deepLinkNumQuestions
     * null.
     */
    private boolean parseDeepLink()
    {
        boolean openedFromLink = false;
        Intent intent = getIntent();
        Uri data = intent.getData();
        if (data != null)
        {
            String accion = intent.getAction();
            openedFromLink = accion.equals(Intent.ACTION_VIEW);
            deepLinkHost = data.getHost();
            testName = data.getQueryParameter("t");
            if (testName != null)
                Log.d("deeplink", "Test = " + testName);
            String nq = data.getQueryParameter("nq");
            if (nq != null)
            {
                try
                {
                    deepLinkNumQuestions = Integer.parseInt(nq);
                    Log.d("deeplink", "deepLinkNumQuestions = " + deepLinkNumQuestions);
                }
                catch (Exception ex)
                {
                    Log.d("deeplink", "Error al recibir el nº de preguntas: " + ex.getMessage());
                }
            }
        }

        return openedFromLink;
    }

    /**
     * Only the first call has an effect: it clears both runnables and opens the main screen. Later
     * calls from the timeout, the delay or an ad callback find them null and return.
     */
    private void proceedToNext()
    {
        if (failRunnable != null && successRunnable != null)
        {
            failRunnable = null;
            successRunnable = null;
            openMainActivity(true);
        }
    }

    private void initAdsAndContinue()
    {
        initAnalytics();
        if (AppState.getAdMode() != 1)
        {
            AdsSetup.initAmazon(this, getString(R.string.app_amazon_key));
            AdsMediator.getInstance().start();
        }
        requestNotificationPermission();
    }

    /**
     * The purchase result decides pro status before consent is asked. Only the first consent
     * callback starts analytics and ads; the second skips to the permission step, so both paths
     * reach scheduleSplashAd.
     */
    private void onConsentResult(PurchaseFlow.Result errorCode)
    {
        AppState.setPro(errorCode == PurchaseFlow.Result.SUCCESS);
        PrivacyHelper.requestConsent(this, () -> initAdsAndContinue(), () -> requestNotificationPermission());
    }

    private void checkPurchase(Purchase purchase)
    {
        PurchaseFlow.start(this, purchase, errorCode -> onConsentResult(errorCode));
    }

    private void purchaseProUpgrade()
    {
        Purchase.Kind kind = Purchase.Kind.INAPP;
        String sku = getString(R.string.sku_pro_upgrade);
        Purchase.Type type = Purchase.Type.NonConsumable;

        Purchase.launch(this, sku, type, kind, purchase -> checkPurchase(purchase));
    }

    private void onPermissionResult(PermissionState state) {
        scheduleSplashAd();
    }

    private static void setAppsFlyerCustomerId(String userId) {
        AppsFlyerLib.getInstance().setCustomerUserId(userId);
    }

    /**
     * Clears the task and finishes this activity so Back cannot return to the splash. The extras
     * are null when no link supplied them. withTransition false, used on the direct deep link
     * path, suppresses the animation.
     */
    private void openMainActivity(boolean withTransition)
    {
        Intent i = new Intent(this, MainActivity.class);

        i.putExtra("test",testName);
        i.putExtra("num_questions",deepLinkNumQuestions);
        i.putExtra("host",deepLinkHost);

        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        finish();
        startActivity(i);

        if (!withTransition)
            overridePendingTransition(0, 0);
    }

    /**
     * From API 33 the permission is requested only when it is not yet granted and no rationale is
     * to be shown; every other case goes straight to the splash ad step.
     */
    private void requestNotificationPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && !androidx.core.app.ActivityCompat.shouldShowRequestPermissionRationale(currentActivity(), Manifest.permission.POST_NOTIFICATIONS)) {
            if (!Notifications.get().getPermission()) {
                Notifications.get().requestPermission(true, PermissionRequest.of(permissionState -> onPermissionResult(permissionState)));
            }
            else
                scheduleSplashAd();
        }
        else {
            scheduleSplashAd();
        }
    }

    /**
     * Each SDK starts only when its consent key is enabled. Firebase collection is switched on or
     * off explicitly, while AppsFlyer and Notifications are only ever switched on here.
     */
    private void initAnalytics()
    {
        // Check privacy settings for each SDK
        if (PrivacyHelper.isEnabled("c:appsflyer-YrPdGF63")) {
            AppsFlyerLib.getInstance().start(this);
        }

        boolean enableFirebase = PrivacyHelper.isEnabled("c:googlefir-jQtPHL8g");
        if (enableFirebase)
        {
            FirebaseMessaging.getInstance().setAutoInitEnabled(true);
            FirebaseInAppMessaging.getInstance().setAutomaticDataCollectionEnabled(true);
            FirebaseAnalytics.getInstance(this).setAnalyticsCollectionEnabled(true);
            FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(true);

            // Set appsflyer customer user id
            EventLogger.observeUserId(userId -> setAppsFlyerCustomerId(userId));
        }
        else {
            FirebaseMessaging.getInstance().setAutoInitEnabled(false);
            FirebaseInAppMessaging.getInstance().setAutomaticDataCollectionEnabled(false);
            FirebaseAnalytics.getInstance(this).setAnalyticsCollectionEnabled(false);
            FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(false);
        }
        if (PrivacyHelper.isEnabled("c:onesignal-w9NWTrcg")) {
            Notifications.setEnabled(true);
        }
    }

    /**
     *  Shows the splash interstitial when ads are enabled, otherwise
     *  continues after the splash delay.
     */
    private void scheduleSplashAd()
    {
        // Ad mode 1 also skipped the ad SDK start, so here it just waits splashDelay (6 seconds)
        // before continuing.
        if (AppState.getAdMode() != 1) {
            showInterstitialAd();
        } else {
            handler.postDelayed(() -> proceedToNext(), splashDelay);
        }
    }

    void showInterstitialAd()
    {
        // Mensaje para continuar en caso de error o timeout
        AdListener l = new AdListener()
        {
            @Override
            public void onSuccess(Object o) {
                if (successRunnable != null)
                    successRunnable.run();
            }

            @Override
            public void onFailure() {
                if (failRunnable != null)
                    failRunnable.run();
            }
        };

        handler.postDelayed(() -> proceedToNext(), timeoutMillis);

        AdManager.showInterstitial(this,
                getString(R.string.splash_admob),
                getString(R.string.app_amazon_interstitial_splash_uuid),
                getString(R.string.app_huawei_interstitial_splash_uuid),
                l, false);
    }


    /**
     * Called when the activity is first created.
     */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // This shortcut returns before handler is created, which is why onDestroy checks handler
        // for null.
        if (parseDeepLink() && appLaunched) {
            openMainActivity(false);
            return;
        }

        setContentView(R.layout.splashscreen);
        handler = new Handler(Looper.getMainLooper());
        PurchaseFlow.setLoggingEnabled(false);
        purchaseProUpgrade();
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();

        // Drops any pending timeout or delay so proceedToNext does not run after the activity is
        // gone.
        if (handler != null)
            handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onRequestPermissionsResult(
            int requestCode, String[] permissions, int[] grantResults)
    {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An extra call to scheduleSplashAd only posts another timeout or delay, which
        // proceedToNext ignores once navigation has happened.
        scheduleSplashAd();
    }
}
