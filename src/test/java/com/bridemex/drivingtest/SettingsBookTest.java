/*
 * Checks the book index and the settings screen. A tapped book opens as a PDF through a content
 * URI, or an alert shows when nothing can display it. The tests also check which preferences are
 * listed, the help page and about dialog, resetting scores and the permission preference reaching
 * AppState.
 */
package com.bridemex.drivingtest;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.webkit.WebView;
import android.widget.ListView;

import com.bridemex.motorcyclefree.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;

import data.DataStore;
import data.TestStats;

public class SettingsBookTest extends Screens
{
    // One test: FileProvider keeps the first test's cache dir for the JVM.
    @Test
    public void aTappedBookOpensInAPdfViewerElseAnAlert()
    {
        // Two books are listed; tapping row 1 copies the book under doc/ in the cache and shares
        // it through the app's FileProvider authority, checked by the file being non-empty.
        ListView list = start(new Intent(app(), IndexBookActivity.class)).findViewById(R.id.list_view);
        assertEquals(2, list.getCount());
        list.performItemClick(null, 1, 1);
        Intent view = started();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("application/pdf", view.getType());
        assertEquals("content", view.getScheme());
        assertEquals("com.bridemex.motorcyclefree.provider", view.getData().getAuthority());
        assertTrue(new File(app().getCacheDir(), "doc/" + view.getData().getLastPathSegment()).length() > 0);

        // checkActivities(true) makes startActivity fail when no activity matches, as without a
        // PDF viewer, and the screen then shows an alert.
        shadowOf(app()).checkActivities(true);
        list.performItemClick(null, 1, 1);
        assertEquals(app().getString(R.string.no_pdf_reader_installed), shadowOf(dialog()).getMessage().toString());
    }

    @Test
    public void settingsShowTheirOptionsHelpAndAbout()
    {
        PreferenceFragment fragment = settings();
        for (String key : new String[]{"pref_key_reset_scores", "pref_key_instructions", "pref_key_about", "pref_key_privacy"})
            assertNotNull(key, fragment.findPreference(key));
        // These keys are not on this screen, so findPreference gives null for each.
        for (String key : new String[]{"pref_key_tests", "pref_key_restore_purchases", "pref_key_social"})
            assertNull(key, fragment.findPreference(key));

        click(fragment, "pref_key_instructions");
        // Recreated, as on rotation.
        WebView help = Robolectric.buildActivity(VisorActivity.class, started()).setup().recreate().get().findViewById(R.id.webView);
        // The help page must load from the app's assets even after recreation.
        assertEquals("file:///android_asset/html/help.html", shadowOf(help).getLastLoadedUrl());

        click(fragment, "pref_key_about");
        assertEquals(AppState.getAboutTitle(), shadowOf(dialog()).getTitle().toString());
    }

    @Test
    public void resetScoresEmptiesTheHistoryWhenConfirmed()
    {
        PreferenceFragment fragment = settings();
        // One blank TestStats gives one history entry; declining the reset keeps it, confirming
        // empties the history.
        DataStore.saveStats(app(), new TestStats());
        click(fragment, "pref_key_reset_scores");
        answerDialog(AlertDialog.BUTTON_NEGATIVE);
        assertEquals(1, DataStore.getHistory().size());
        click(fragment, "pref_key_reset_scores");
        answerDialog(AlertDialog.BUTTON_POSITIVE);
        assertTrue(DataStore.getHistory().isEmpty());
    }

    @Test
    public void permissionPreferenceReachesTheApp()
    {
        settings();
        // With the settings screen opened first, a direct write to the shared preference must
        // reach AppState.permission; commit writes at once.
        PreferenceManager.getDefaultSharedPreferences(app()).edit().putString("pref_key_select_permission", "A").commit();
        assertEquals("A", AppState.permission);
    }
}
