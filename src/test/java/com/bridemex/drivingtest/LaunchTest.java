/*
 * Checks what a start of the app does, from the launcher or a deep link: the analytics and ads
 * consent, the paid splash path, deep-linked tests and the one-time full-version offer. Each test
 * begins from the state Screens clears. FirebaseAnalytics.collectionEnabled and
 * AdsMediator.started show whether those services were started.
 */
package com.bridemex.drivingtest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.iteration.ads.AdsMediator;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.ArrayList;

import billing.PurchaseFlow;
import data.DataStore;
import data.Question;

public class LaunchTest extends Screens
{
    @Test
    public void launchWithoutConsentReachesTheFreeMainMenu()
    {
        assertTrue(launch(null) instanceof MainActivity);
        assertEquals(0, AppState.getVersion());
        assertFalse(FirebaseAnalytics.getInstance(app()).collectionEnabled);
        assertFalse(AdsMediator.getInstance().started);
    }

    @Test
    public void consentGivenInSettingsStartsAnalyticsAndAdsOnTheNextLaunch()
    {
        click(settings(), "pref_key_privacy");
        // The positive answer gives consent; its effect is checked only on the following launch.
        answerDialog(AlertDialog.BUTTON_POSITIVE);

        assertTrue(launch(null) instanceof MainActivity);
        assertTrue(FirebaseAnalytics.getInstance(app()).collectionEnabled);
        assertTrue(AdsMediator.getInstance().started);
    }

    @Test
    public void paidVersionWaitsTheSplashDelayInsteadOfAnAd()
    {
        // With a successful purchase the splash waits its delay instead of showing an ad: after 5
        // seconds nothing has started, and next idles 10 more before the main menu appears.
        PurchaseFlow.setTestResult(PurchaseFlow.Result.SUCCESS);
        Robolectric.buildActivity(SplashActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertNull(started());
        assertTrue(next() instanceof MainActivity);
        assertEquals(1, AppState.getVersion());
    }

    @Test
    public void deepLinksStartTheirTest()
    {
        assertTrue(launch("motorcyclefree://make_test?t=categories") instanceof CategoriesActivity);
        TestActivity mock = (TestActivity) launch("motorcyclefree://make_test?t=mock");
        assertEquals(1, mock.mode);
        assertEquals(30, mock.questions.size());

        // Keeps the first two questions unanswered and records them, then question 1 alone again,
        // so question 1 has two failures and question 0 one; the most-failed link with nq=1 must
        // choose question 1.
        mock.questions.subList(2, 30).clear();
        DataStore.computeResult(mock.questions);
        DataStore.computeResult(new ArrayList<>(mock.questions.subList(1, 2)));
        TestActivity mostFailed = (TestActivity) launch("motorcyclefree://make_test?t=most_failed&nq=1");
        assertEquals(1, mostFailed.questions.size());
        assertEquals(((Question) mock.questions.get(1)).text, ((Question) mostFailed.questions.get(0)).text);
    }

    @Test
    public void linkWhileTheAppRunsSkipsTheSplashAndGoproOpensThePurchase()
    {
        // The first launch leaves the app running, so later links skip the splash; an unknown test
        // type ends on the main menu, and a purchase result alone changes nothing.
        launch(null);
        PurchaseFlow.setTestResult(PurchaseFlow.Result.SUCCESS);
        assertTrue(launch("motorcyclefree://make_test?t=unknown") instanceof MainActivity);
        assertEquals(0, AppState.getVersion());

        // gopro opens the purchase, which succeeds with the result set above.
        launch("motorcyclefree://gopro");
        assertEquals(1, AppState.getVersion());
    }

    @Test
    public void finishedTestOffersTheFullVersionOnceOnTheNextStart()
    {
        MainActivity.setShowPromotion(app(), true);
        launch(null);
        AlertDialog promotion = dialog();
        assertTrue(promotion.isShowing());
        answerDialog(AlertDialog.BUTTON_NEGATIVE);

        // Clearing startupDone makes the next launch run startup again; the latest dialog being
        // the same one shows no second offer appeared.
        BaseActivity.startupDone = false;
        launch(null);
        assertSame(promotion, dialog());
    }
}
