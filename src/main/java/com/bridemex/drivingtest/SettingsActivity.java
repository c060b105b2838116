/*
 * Hosts the settings screen as a framework PreferenceFragment inside the activity. The fragment
 * loads R.xml.preferences, then removes the tests category, the restore-purchases entry and the
 * social entry. Taps are handled by key: reset scores after a confirm, the help page, about and
 * privacy options. While resumed it listens to shared-preference changes and pushes a newly
 * selected permission into AppState.
 */
package com.bridemex.drivingtest;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.preference.PreferenceFragment;
import android.preference.PreferenceScreen;
import android.util.Log;

import androidx.fragment.app.FragmentActivity;

import com.bridemex.motorcyclefree.R;

import common.SoundPlayer;

import data.DataStore;

import privacy.PrivacyHelper;

public class SettingsActivity extends BaseActivity {

    /**
     * Static, so the framework can recreate the fragment with its no-argument constructor.
     */
    public static class SettingsFragment
            extends PreferenceFragment
            implements SharedPreferences.OnSharedPreferenceChangeListener {

        /**
         * Set in onActivityCreated, after onCreate; it is used only by the click handlers and
         * dialogs, which run later.
         */
        Context context;

        @Override
        public void onActivityCreated(Bundle savedInstanceState) {
            super.onActivityCreated(savedInstanceState);
            context = getActivity();
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            addPreferencesFromResource(R.xml.preferences);
            setupPreferences();
        }

        void showAbout() {
            AppState.showAlert(context, AppState.getAboutTitle(), context.getString(R.string.about_text), context.getString(R.string.ok));
        }

        void setupPreferences() {
            // Remove test permissions
            PreferenceCategory testsCat = (PreferenceCategory) findPreference("pref_key_tests");
            ((PreferenceScreen) findPreference("pref_key_screen")).removePreference(testsCat);

            // Remove "Restore purchases"
            PreferenceCategory settingsCat = (PreferenceCategory) findPreference("pref_key_settings");
            // Restore purchases sits inside the settings category, so it is removed from that
            // category rather than from the screen.
            Preference restorePurchases = settingsCat.findPreference("pref_key_restore_purchases");
            settingsCat.removePreference(restorePurchases);

            // Remove "Follow us"
            Preference followUs = getPreferenceScreen().findPreference("pref_key_social");
            getPreferenceScreen().removePreference(followUs);
        }

        void confirmResetScores() {
            DialogInterface.OnClickListener cancelListener = new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.cancel();
                }
            };
            // Only this listener calls DataStore.resetScores; the other one just cancels the
            // dialog.
            DialogInterface.OnClickListener okListener = new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    DataStore.resetScores();
                }
            };
            AppState.showConfirm(context,
                    getString(R.string.opc_reset_scores),
                    getString(R.string.msg_reset),
                    getString(R.string.no),
                    getString(R.string.yes),
                    cancelListener,
                    okListener
            );
        }

        @Override
        public void onPause() {
            super.onPause();
            // Paired with the registration in onResume, so changes are handled only while the
            // fragment is in the foreground.
            getPreferenceScreen().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
        }

        @Override
        public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen, Preference preference) {
            String key = preference.getKey();
            Log.d("PREF", "click: " + key);

            SoundPlayer.play(R.raw.click, context);

            if (key.equals("pref_key_reset_scores")) {
                confirmResetScores();
            } else if (key.equals("pref_key_restore_purchases")) {

            } else if (key.equals("pref_key_instructions")) {
                Intent intent = new Intent(getActivity(), VisorActivity.class);
                intent.putExtra("title", getActivity().getString(R.string.title_help));
                intent.putExtra("url", "file:///android_asset/" + DataStore.localizedPath("help.html"));
                startActivity(intent);
            } else if (key.equals("pref_key_about")) {
                showAbout();
            } else if (key.equals("pref_key_follow_us")) {

            } else if (key.equals("pref_key_privacy")) {
                // The callback is empty, so nothing follows once the privacy options close.
                PrivacyHelper.showOptions((FragmentActivity)getActivity(),
                    () -> {});
            }
            // super runs for every key, so the default handling, such as opening nested screens,
            // still takes place.
            return super.onPreferenceTreeClick(preferenceScreen, preference);
        }

        @Override
        public void onResume() {
            super.onResume();
            getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
        }

        @Override
        public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
            Log.d("PREF", "change: " + key);
            if (key.equals("pref_key_select_permission")) {
                // "M" is used when the key has no stored value.
                String value = sharedPreferences.getString(key, "M");
                AppState.setPermission(value);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settings);

        // Uses the framework fragment manager because PreferenceFragment is a framework fragment;
        // replace swaps out any fragment restored into R.id.settings, so only one copy is shown.
        getFragmentManager().
                beginTransaction().
                replace(R.id.settings, new SettingsFragment()).commit();
    }
}
