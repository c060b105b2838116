/*
 * Home menu: each button passes a section number to openSection, which opens a screen, a store
 * page or a web page. On first creation and on each new intent, an interstitial is shown when ads
 * are enabled, and the intent's deep link is handled only after it finishes. While the
 * post-notifications permission is missing on Android 13 and later, a banner stays visible and its
 * button starts the permission flow through an activity-result launcher. A premium activation
 * hides the upgrade button and the free image.
 */
package com.bridemex.drivingtest;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.content.ContextCompat;

import com.bridemex.drivingtest.firebase.EventLogger;
import com.bridemex.drivingtest.notifications.Notifications;
import com.bridemex.motorcyclefree.R;

import common.SoundPlayer;
import common.SettingsStore;
import common.TestConfig;

import admanager.AdManager;

import adcallbacks.AdCallback;

import startup.StartupHelper;

import data.DataStore;

public class MainActivity extends BaseActivity {
    /**
     * A field initializer registers the launcher before the activity is started, which
     * registerForActivityResult requires.
     */
    private final ActivityResultLauncher<String> notificationPermissionLauncher =
        registerForActivityResult(new ActivityResultContracts.RequestPermission(), this::onPermissionResult);

    /**
     * Only the "host" extra is read first: "gopro" opens the purchase screen, "make_test" picks a
     * test from the "test" extra, and any other host or test value does nothing.
     */
    private void handleDeepLink(Intent intent) {
        if (intent == null || intent.getExtras() == null) return;

        String host = intent.getStringExtra("host");
        if (host == null) return;

        if (host.equals("gopro")) {
            int version = AppState.getVersion();
            // The purchase screen is skipped only when getVersion returns 1.
            if (version != 1) {
                AppState.openPurchase(this, "dl_cancel_purchase", false);
            }
        } else if (host.equals("make_test")) {
            String test = intent.getStringExtra("test");
            if (test != null) {
                switch (test) {
                    case "mock":
                        openSection(0);
                        break;
                    case "categories":
                        // The categories screen opens only when AppState already holds categories.
                        if (!AppState.categories.isEmpty()) {
                            openSection(1);
                        }
                        break;
                    case "most_failed":
                        // Without a "num_questions" extra the default count is used;
                        // prepareMostFailed runs before TestActivity is started so the questions
                        // are ready when it opens.
                        int numQuestions = intent.getIntExtra("num_questions", TestConfig.defaultQuestionCount);
                        DataStore.prepareMostFailed(numQuestions);
                        Intent intent2 = new Intent(this, TestActivity.class);
                        intent2.putExtra("Mode", 2);
                        intent2.putExtra("MostFailedMode", 1);
                        intent2.putExtra("Question", 0);
                        startActivity(intent2);
                        // Passing 0 and 0 opens the test without a transition animation.
                        overridePendingTransition(0, 0);
                        break;
                }
            }
        }
    }

    //<--------Notifications 33 Support -------->
    private void requestNotificationPermission() {
        // Below API 33 there is no runtime notification permission, so nothing is asked.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED) {
                return;
            }
            // Explicar si el usuario ya rechazó antes
            if (shouldShowRequestPermissionRationale(Manifest.permission.POST_NOTIFICATIONS)) {
                AppState.showAlertWithAction(
                    this,
                    getString(R.string.alert_notifications_permission_title),
                    getString(R.string.alert_notifications_permission_message),
                    getString(R.string.alert_notifications_permission_accept),
                    this::onRationaleAccepted
                );
            } else {
                // Si no hay que explicar, llévalo a Ajustes
                openNotificationSettings();
            }
        }
    }

    /**
     * The system permission prompt is launched only from this accept button of the rationale
     * dialog.
     */
    private void onRationaleAccepted(DialogInterface dialog, int which) {
        notificationPermissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS);
    }

    private void onActivateClick(View v) {
        requestNotificationPermission();
    }

    /**
     * The granted flag is not used; updateNotificationBanner checks the permission again itself.
     */
    private void onPermissionResult(Boolean granted) {
        // banner OFF cuando esté concedido
        updateNotificationBanner();
    }

    private void openNotificationSettings() {
        // The app notification settings action exists from API 26; on older versions nothing
        // opens.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startActivity(new Intent(android.provider.Settings.ACTION_APP_NOTIFICATION_SETTINGS)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .putExtra(android.provider.Settings.EXTRA_APP_PACKAGE, getPackageName()));
        }
    }

    //<--------Notifications 33 Support -------->

    private void setupButtons() {
        // Button numbers match the cases in openSection: 0 mock, 1 practice, 2 search, 3 stats, 4
        // book, 5 settings, 6 full version, 9 hazard test, 7 the developer page.
        findViewById(R.id.Bt_Mock)
            .setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MainActivity.this.openSection(0);
                }
            });

        findViewById(R.id.Bt_Practice)
            .setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MainActivity.this.openSection(1);
                }
            });

        findViewById(R.id.Bt_Search)
            .setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MainActivity.this.openSection(2);
                }
            });

        findViewById(R.id.Bt_Stats)
            .setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MainActivity.this.openSection(3);
                }
            });

        findViewById(R.id.Bt_Book)
            .setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MainActivity.this.openSection(4);
                }
            });

        findViewById(R.id.Bt_Settings)
            .setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MainActivity.this.openSection(5);
                }
            });

        findViewById(R.id.Bt_Fullversion)
            .setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MainActivity.this.openSection(6);
                }
            });

        findViewById(R.id.bt_hazard_test)
            .setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MainActivity.this.openSection(9);
                }
            });

        Button btSelectPermission = findViewById(R.id.Bt_SelectPermission);
        btSelectPermission.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainActivity.this.openSection(7);
            }
        });

        int version = AppState.getVersion();
        // The free image is hidden for every version other than 0.
        if (version != 0) {
            findViewById(R.id.free_image).setVisibility(View.INVISIBLE);
        }

        findViewById(R.id.btnActivate).setOnClickListener(this::onActivateClick);
    }

    /**
     * apply() saves the flag to the default shared preferences without waiting for the write to
     * finish.
     */
    public static void setShowPromotion(Context ctx, boolean showPromo) {
        PreferenceManager.getDefaultSharedPreferences(ctx)
            .edit()
            .putBoolean("SHOW_PROMOTION_KEY", showPromo)
            .apply();
    }

    private void showInterstitialThen(Intent intent) {
        if (AdManager.isEnabled()) {
            // The deep link is handled in onFinished whether or not the ad was shown, so it always
            // runs once the ad flow ends.
            AdManager.showInterstitial(this, getString(R.string.splash_admob), "", new AdCallback() {
                @Override
                public void onFinished(boolean wasShown) {
                    super.onFinished(wasShown);
                    handleDeepLink(intent);
                }
            });
        } else {
            // With ads disabled the deep link is handled at once.
            handleDeepLink(intent);
        }
    }

    private void updateNotificationBanner() {
        // The banner shows only on API 33 and later while the permission is not granted; on older
        // versions, or once granted, it is removed from the layout.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU &&
            ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
            findViewById(R.id.ctLyNotifications).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.ctLyNotifications).setVisibility(View.GONE);
        }
    }

    private void startMockTest() {
        AppState.launchMockTest(this, false);
    }

    @Override
    void onPremiumChanged(boolean activated) {
        super.onPremiumChanged(activated);
        View btnGoPro = findViewById(R.id.Bt_Fullversion);
        if (activated) {
            btnGoPro.setVisibility(View.GONE);
            findViewById(R.id.free_image).setVisibility(View.INVISIBLE);
        }

    }

    // MARK: Actions

    public void openSection(int option) {
        // The click sound plays for every option, even a number that matches no case.
        SoundPlayer.play(R.raw.click, MainActivity.this);
        switch (option) {
            case 0: // Mock
                startMockTest();
                break;
            case 1: // Practice
                // Each request code equals its option number.
                startActivityForResult(new Intent(this, CategoriesActivity.class), 1);
                break;

            case 2: // Search
                // _INTER_ Search
                AdManager.showInterstitial(this, null, getString(R.string.app_huawei_interstitial_uuid), null);
                startActivityForResult(new Intent(this, SearchActivity.class), 2);
                break;

            case 3: // Stats
                startActivityForResult(new Intent(this, StatsActivity.class), 3);
                break;

            case 4: // Index Book
                startActivityForResult(new Intent(this, IndexBookActivity.class), 4);
                break;

            case 5: // Settings
                startActivityForResult(new Intent(this, SettingsActivity.class), 5);
                break;

            case 6: // Buy Full
                // With version 1 this button leads to the hazard-test app, as option 9 does;
                // otherwise it logs the click and opens the full-version purchase.
                // updateFullVersionButton sets the label to match.
                if (AppState.getVersion() == 1) {
                    // When the app is not installed, its store page is opened through a market:
                    // URI instead.
                    if (!AppState.openAppIfInstalled(this, "com.example.hptcgi")) {
                        String url = "market://details?id=" + "com.example.hptcgi";
                        Intent i = new Intent(Intent.ACTION_VIEW);
                        i.setData(Uri.parse(url));
                        startActivity(i);
                    }
                } else {
                    EventLogger.logEvent("click_gopro_screen_menu");
                    AppState.openFullVersion(this);
                }
                break;

            case 7: // Developer Website
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/dev?id=DEVELOPER_ID")));
                break;

            case 9: // HAZARD TEST
                if (!AppState.openAppIfInstalled(this, "com.example.hptcgi")) {
                    String url = "market://details?id=" + "com.example.hptcgi";
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    i.setData(Uri.parse(url));
                    startActivity(i);
                }
                break;
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);
        // A static flag on SplashActivity records that the main screen has been reached.
        SplashActivity.appLaunched = true;
        EventLogger.logEvent("active_cats_test");



        // Update app initial state
        AppState.setPermission(SettingsStore.get(this).getPermission());

        // Set listeners for interaction
        setupButtons();

        // Startup app
        if (shouldRunStartup()) {
            StartupHelper.start(this);
        }

        // Notifications setup
        Notifications.setup(this);

        // Show interstitial, then handle the deep link.
        if (savedInstanceState == null) {
            // Only a fresh creation shows the ad and handles the link; a recreate with saved state
            // skips both, so they are not repeated after a rotation.
            Log.d("deeplink", "checkDeepLink oncreate()");
            showInterstitialThen(getIntent());
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // The new intent is passed straight to the ad-then-link flow, so a deep link arriving
        // while this activity exists is handled the same way.
        super.onNewIntent(intent);
        showInterstitialThen(intent);
        Log.d("deeplink", "showInterstitial onNewIntent()");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rechecked on every resume so returning from the system settings hides or shows the
        // banner.
        updateNotificationBanner();
        updateFullVersionButton();
        ((Button) findViewById(R.id.Bt_SelectPermission)).setText(R.string.more_apps);
    }

    /**
     * The label follows the same version test as option 6: version 1 shows the hazard-test label,
     * any other version the full-version label.
     */
    void updateFullVersionButton() {
        ((Button) findViewById(R.id.Bt_Fullversion)).setText(
                AppState.getVersion() != 1 ?
                        R.string.get_full_version : R.string.opc_get_hpt);

    }

}
