/*
 * Holds static state that the screens share: the application context, the chosen permission and
 * its categories, the question lists passed between screens, and the pro flag. setPermission
 * reloads the categories from DataStore, so the bank must be loaded first or the list comes back
 * empty. A pro purchase runs through Purchase and PurchaseFlow and ends in setPro, which notifies
 * the screen that BaseActivity tracks. The test launchers have DataStore prepare the questions
 * before they start TestActivity, which reads those questions back from DataStore.
 */
package com.bridemex.drivingtest;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.bridemex.drivingtest.firebase.EventLogger;
import com.bridemex.motorcyclefree.R;

import billing.Purchase;
import billing.PurchaseFlow;

import common.TestConfig;

import data.DataStore;

import java.util.ArrayList;

/**
 * State shared by the screens, the pro version, dialogs and navigation.
 */
public class AppState
{
    /**
     * BaseActivity.onCreate sets this to the application context. getAboutTitle and EventLogger
     * use it, so a screen must have been created before they run.
     */
    public static Context appContext;
    /**
     * Key into DataStore's per-permission categories. It starts as "M", the same default that
     * SettingsStore.getPermission returns.
     */
    public static String permission = "M";
    /**
     * Raw list of Category objects for the current permission. setPermission replaces the whole
     * list; nothing here changes it in place.
     */
    public static ArrayList categories = new ArrayList();
    // Questions reviewed from search, and the questions of the last finished test
    public static ArrayList questionList;
    /**
     * TestActivity's review mode (0) reads questionList when the ReviewFromSearch extra is true,
     * and this list otherwise.
     */
    public static ArrayList sharedQuestions;
    public static String activityResult;
    public static boolean needsSampleData;
    /**
     * Only setPro writes this, and getVersion and getAdMode both derive from it.
     */
    private static boolean pro;

    public static void setPermission(String value)
    {
        permission = value;
        // getCategories returns a fresh copy, and an unknown permission gives an empty list.
        categories = DataStore.getCategories(value);
    }

    public static void setPro(boolean value)
    {
        pro = value;
        // The flag is stored before the callback, so onPremiumChanged already sees the new
        // getVersion and getAdMode values. If no screen is tracked, the flag is still set.
        BaseActivity activity = BaseActivity.currentActivity();
        if (activity != null)
            activity.onPremiumChanged(value);
    }

    // 1 with pro, else 0
    public static int getVersion()
    {
        return pro ? 1 : 0;
    }

    // 1 (no ads) with pro, else 0
    public static int getAdMode()
    {
        return pro ? 1 : 0;
    }

    public static String getAboutTitle()
    {
        String version = "";
        try
        {
            // If the lookup fails, version stays empty and the title is the app name followed by a
            // space.
            version = appContext.getPackageManager().getPackageInfo(appContext.getPackageName(), 0).versionName;
        }
        catch (PackageManager.NameNotFoundException e)
        {
            e.printStackTrace();
        }
        return appContext.getString(R.string.app_name) + " " + version;
    }

    // MARK: Dialogs

    public static void showAlert(Context context, String title, String message, String okText)
    {
        // With a null listener, the button only dismisses the dialog.
        showAlertWithAction(context, title, message, okText, null);
    }

    public static void showAlertWithAction(Context context, String title, String message, String buttonText, DialogInterface.OnClickListener listener)
    {
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(buttonText, listener)
                .show();
    }

    public static void showConfirm(Context context, String title, String message, String noText, String yesText,
                                   DialogInterface.OnClickListener noListener, DialogInterface.OnClickListener yesListener)
    {
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setNegativeButton(noText, noListener)
                .setPositiveButton(yesText, yesListener)
                .show();
    }

    // MARK: Navigation

    /**
     * Starts the installed app of that package; false when it is not installed.
     */
    public static boolean openAppIfInstalled(Context context, String packageName)
    {
        // This returns null when the package is not installed or has no launcher activity.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent == null)
            return false;
        context.startActivity(intent);
        return true;
    }

    public static void openFullVersion(Activity activity)
    {
        // The analytics event cancel_purchase is logged whenever this purchase does not succeed.
        openPurchase(activity, "cancel_purchase", true);
    }

    /**
     * Buys the pro upgrade. Anything but SUCCESS logs cancelEvent.
     */
    public static void openPurchase(Activity activity, String cancelEvent, boolean fromMenu)
    {
        // There are two asynchronous steps: Purchase.launch hands the purchase to
        // PurchaseFlow.start, and its result callback either turns pro on or logs the event. The
        // product id comes from the sku_pro_upgrade string resource.
        Purchase.launch(activity, activity.getString(R.string.sku_pro_upgrade), Purchase.Type.NonConsumable, Purchase.Kind.INAPP,
                purchase -> PurchaseFlow.start(activity, purchase, result -> {
                    if (result == PurchaseFlow.Result.SUCCESS)
                        setPro(true);
                    else
                        EventLogger.logEvent(cancelEvent);
                }));
    }

    /**
     * A mock test over the permission's categories. Without saving, its result stays out of the
     * statistics (mode 4).
     */
    public static void launchMockTest(Activity activity, boolean withoutSaving)
    {
        // Covers every category of the permission with TestConfig.totalQuestions questions. The
        // mode is 1 when the result is saved and 4 when it is not.
        startTest(activity, categories, TestConfig.totalQuestions, withoutSaving ? 4 : 1);
    }

    /**
     * Prepares a test of count questions of those categories and opens it in that mode (2 is
     * practice, the others mock tests).
     */
    public static void startTest(Activity activity, ArrayList testCategories, int count, int mode)
    {
        // Every mode except 2 is prepared as a mock, so modes 1 and 4 get questions sorted by
        // category while practice stays shuffled. This must run before startActivity, because
        // TestActivity reads DataStore.getPreparedTest in its onCreate.
        DataStore.prepareTest(testCategories, activity, count, mode != 2);
        Intent intent = new Intent(activity, TestActivity.class);
        intent.putExtra("Mode", mode);
        intent.putExtra("MostFailedMode", 0);
        // TestActivity reads this starting index through getLaunchArgs.
        intent.putExtra("Question", 0);
        // The list is passed as a Serializable ArrayList, which is why Category implements
        // Serializable.
        intent.putExtra("m_Categorias", testCategories);
        intent.putExtra("m_iTestQuestions", count);
        activity.startActivity(intent);
    }

    /**
     * Back to the main menu, closing the screens above it.
     */
    public static void returnToMain(Activity activity, boolean withTransition)
    {
        Intent intent = new Intent(activity, MainActivity.class);
        // CLEAR_TOP together with SINGLE_TOP reuses the existing main screen and closes the
        // screens above it, instead of creating a new one.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        activity.startActivity(intent);
        activity.finish();
        // Calling this right after finish suppresses the transition animation.
        if (!withTransition)
            activity.overridePendingTransition(0, 0);
    }
}
