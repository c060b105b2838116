/*
 * Drives the main menu: each button's target screen, the notification banner and its permission
 * request, and buying the full version. assertMenu checks the free badge's visibility and the
 * full-version button's text, which changes once the app is paid. After payment, both that button
 * and the hazard test button open the same store link.
 */
package com.bridemex.drivingtest;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;

import com.bridemex.motorcyclefree.R;

import org.junit.Test;

import billing.PurchaseFlow;

public class MainMenuTest extends Screens
{
    static final String NOTIFY = "android.permission.POST_NOTIFICATIONS";

    static void assertMenu(Activity menu, int badge, int text)
    {
        assertEquals(badge, menu.findViewById(R.id.free_image).getVisibility());
        assertEquals(menu.getString(text), ((Button) menu.findViewById(R.id.Bt_Fullversion)).getText().toString());
    }

    @Test
    public void eachButtonOpensItsSection()
    {
        Activity menu = launch(null);
        int[] buttons = {R.id.Bt_Mock, R.id.Bt_Practice, R.id.Bt_Search, R.id.Bt_Stats, R.id.Bt_Book, R.id.Bt_Settings};
        Class[] screens = {TestActivity.class, CategoriesActivity.class, SearchActivity.class, StatsActivity.class, IndexBookActivity.class, SettingsActivity.class};
        // Buttons and screens match by position, so both arrays must keep the same order;
        // started() removes each intent, so every click is checked on its own.
        for (int i = 0; i < buttons.length; i++)
        {
            click(menu, buttons[i]);
            assertEquals(screens[i].getName(), started().getComponent().getClassName());
        }
        // This button opens a store page by link rather than a screen, so only the link's path is
        // checked.
        click(menu, R.id.Bt_SelectPermission);
        assertEquals("/store/apps/dev", started().getData().getPath());
    }

    @Test
    public void bannerShowsUntilGrantedActivateOpensSettings()
    {
        MainActivity menu = (MainActivity) launch(null);
        View banner = menu.findViewById(R.id.ctLyNotifications);
        assertEquals(View.VISIBLE, banner.getVisibility());
        click(menu, R.id.btnActivate);
        Intent intent = started();
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, intent.getAction());
        assertEquals(app().getPackageName(), intent.getStringExtra(Settings.EXTRA_APP_PACKAGE));

        // Granting the permission and calling onResume by hand checks that the banner is updated
        // on resume, not only at creation.
        shadowOf(app()).grantPermissions(NOTIFY);
        menu.onResume();
        assertEquals(View.GONE, banner.getVisibility());
    }

    @Test
    public void activateAsksAfterTheRationale()
    {
        Activity menu = launch(null);
        // With a rationale due, Activate first shows a dialog, and the permission is requested
        // only after its positive button.
        shadowOf(app().getPackageManager()).setShouldShowRequestPermissionRationale(NOTIFY, true);
        click(menu, R.id.btnActivate);
        answerDialog(AlertDialog.BUTTON_POSITIVE);
        assertArrayEquals(new String[]{NOTIFY}, shadowOf(menu).getLastRequestedPermission().requestedPermissions);
    }

    @Test
    public void buyFullVersionStaysFreeUntilPaid()
    {
        Activity menu = launch(null);
        // Screens sets the purchase result to not purchased, so the first tap leaves the app free.
        click(menu, R.id.Bt_Fullversion);
        assertEquals(0, AppState.getVersion());
        assertMenu(menu, View.VISIBLE, R.string.get_full_version);

        PurchaseFlow.setTestResult(PurchaseFlow.Result.SUCCESS);
        click(menu, R.id.Bt_Fullversion);
        assertEquals(1, AppState.getVersion());
        assertEquals(View.INVISIBLE, menu.findViewById(R.id.free_image).getVisibility());

        // The button text is checked on a new launch, after the badge was already hidden on the
        // open menu.
        menu = launch(null);
        assertMenu(menu, View.INVISIBLE, R.string.opc_get_hpt);
        for (int button : new int[]{R.id.Bt_Fullversion, R.id.bt_hazard_test})
        {
            click(menu, button);
            assertEquals("market://details?id=com.example.hptcgi", started().getDataString());
        }
    }
}
