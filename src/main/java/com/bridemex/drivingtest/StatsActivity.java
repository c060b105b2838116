/*
 * Statistics screen: a view pager with a tests tab and a topics tab, each backed by its fragment,
 * with tabs styled from index-matched title and icon arrays. When AppState.needsSampleData is set,
 * the flag is cleared and 18 generated results are saved once through DataStore.
 */
package com.bridemex.drivingtest;

import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.bridemex.motorcyclefree.R;

import common.TestConfig;
import common.TestsFragment;
import common.TopicsFragment;

import data.DataStore;
import data.TestStats;

public class StatsActivity extends BaseActivity
{
    /**
     * tabTitles and tabIcons must keep the same length and order, since onCreate indexes both with
     * the tab position.
     */
    static int[] tabTitles = new int[] { R.string.tab_tests, R.string.tab_topics };
    static int[] tabIcons = new int[] { R.drawable.icon_stats, R.drawable.icon_topics };

    static class TabAdapter extends FragmentPagerAdapter
    {
        public TabAdapter(FragmentManager fm)
        {
            super(fm);
        }

        @Override
        public int getCount()
        {
            return tabTitles.length;
        }

        @Override
        public Fragment getItem(int position)
        {
            // Chooses the fragment by the title resource at that position, so reordering tabTitles
            // reorders the pages; a title with no case yields null.
            switch (tabTitles[position]) {
                case R.string.tab_tests:
                    return new TestsFragment();

                case R.string.tab_topics:
                    return new TopicsFragment();

                default:
                    return null;
            }
        }
    }

    // Llamado cuando se crea la activity
    @Override
    public void onCreate(Bundle instanciaPrevia)
    {
        super.onCreate(instanciaPrevia);

        setContentView(R.layout.stats);

        // Get a reference to the ViewPager and attach  the adapter
        ViewPager viewPager = findViewById(R.id.viewpager);
        TabAdapter adapter = new TabAdapter(getSupportFragmentManager());
        viewPager.setAdapter(adapter);

        // Tabs
        TabLayout tabs = findViewById(R.id.sliding_tabs);
        tabs.setupWithViewPager(viewPager);
        for(int i = 0; i < tabs.getTabCount(); i++) {
            TabLayout.Tab tab = tabs.getTabAt(i);
            if (tab != null) {
                tab.setCustomView(R.layout.app_tab_layout);
                tab.setText(getString(tabTitles[i]));
                tab.setIcon(tabIcons[i]);
            }
        }

        if (AppState.needsSampleData) {
            AppState.needsSampleData = false;

            // Create fake stats

            TestStats stats = new TestStats();
            Context ctx = AppState.appContext;

            // Ten results with a growing subtracted count: (int)(maxWrong + random*maxWrong) lies
            // in maxWrong to 2*maxWrong-1, e.g. 5 to 9 on the first pass and 14 to 27 on the last.
            // failures is totalQuestions minus that, and pass follows passLimit.
            for (int i = 0, maxWrong = 5; i < 10; i++, maxWrong++)
            {
                int wrongs = TestConfig.totalQuestions - (int)(maxWrong + Math.random() * maxWrong);
                stats.failures = wrongs;
                stats.correct = TestConfig.totalQuestions - wrongs;
                stats.pass = (wrongs <= TestConfig.passLimit);
                DataStore.saveStats(ctx, stats);
            }

            for (int i = 0; i < 8; i++)
            {
                // (int)(10 - random*5) gives 5 to 10 failures for each of the eight further
                // results.
                int wrongs = (int)(10 - Math.random() * 5);
                stats.failures = wrongs;
                stats.correct = TestConfig.totalQuestions - wrongs;
                stats.pass = (wrongs <= TestConfig.passLimit);
                DataStore.saveStats(ctx, stats);
            }
        }
    }
}
