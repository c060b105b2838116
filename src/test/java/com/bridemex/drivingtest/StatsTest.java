/*
 * Checks the stats screen's two tabs, tests and topics, after two saved mock results and after a
 * reset. page builds a fresh stats screen, moves its pager to a tab and returns the page's summary
 * and each list row as one string, so each assertion compares a whole page.
 */
package com.bridemex.drivingtest;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.bridemex.motorcyclefree.R;
import com.google.android.material.tabs.TabLayout;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;

import data.DataStore;
import data.Question;

public class StatsTest extends Screens
{
    static String page(int index)
    {
        StatsActivity stats = (StatsActivity) start(new Intent(app(), StatsActivity.class));
        TabLayout tabs = stats.findViewById(R.id.sliding_tabs);
        assertEquals("Tests", tabs.getTabAt(0).getText().toString());
        assertEquals("Topics", tabs.getTabAt(1).getText().toString());
        ((ViewPager) stats.findViewById(R.id.viewpager)).setCurrentItem(index);
        idle();
        // Assumes the fragments are listed in tab order, so index also picks the page's fragment.
        View page = stats.getSupportFragmentManager().getFragments().get(index).getView();
        ListView list = page.findViewById(R.id.stats_list);
        // Slot 0 holds the summary and the rows follow from slot 1.
        String[] texts = new String[list.getCount() + 1];
        texts[0] = ((TextView) page.findViewById(R.id.stats_summary)).getText().toString();
        for (int i = 1; i < texts.length; i++)
            texts[i] = list.getItemAtPosition(i - 1).toString();
        return Arrays.toString(texts);
    }

    @Test
    public void statsShowThePassedAndFailedTestsAndTheTopicsUntilReset()
    {
        DataStore.load(app());
        ArrayList all = DataStore.getCategories("M");
        // The whole bank (8 per category, in order): all right, then 2 road signs right
        DataStore.prepareTest(all, app(), 32, true);
        for (Question question : DataStore.getPreparedTest())
            question.chosen = question.right;
        // First run: all 32 right, saved as a passed test.
        DataStore.saveStats(app(), DataStore.computeMockResult(DataStore.getPreparedTest()));
        DataStore.prepareTest(all, app(), 32, true);
        // Second run: only the first two, both road signs, are right, so 2 of 32 is 6 percent
        // (6.25 shown without decimals) and it fails.
        for (Question question : DataStore.getPreparedTest().subList(0, 2))
            question.chosen = question.right;
        DataStore.saveStats(app(), DataStore.computeMockResult(DataStore.getPreparedTest()));

        assertEquals("[2 tests: 1 passed, 1 failed, Test 1: 32 of 32 right (100%), Passed, Test 2: 2 of 32 right (6%), Failed]",
                page(0));
        // Topic totals add both runs: each category has 8 right from the first and 8 wrong from
        // the second, road signs 2 more right and 2 fewer wrong, making 34 right and 30 wrong in
        // all.
        assertEquals("[34 right, 30 wrong answers, Road signs: 10 right, 6 wrong, Riding: 8 right, 8 wrong, "
                + "Hazards: 8 right, 8 wrong, Equipment: 8 right, 8 wrong]", page(1));

        // After the reset both pages show zeros, yet every topic keeps its row.
        DataStore.resetScores();
        assertEquals("[0 tests: 0 passed, 0 failed]", page(0));
        assertEquals("[0 right, 0 wrong answers, Road signs: 0 right, 0 wrong, Riding: 0 right, 0 wrong, "
                + "Hazards: 0 right, 0 wrong, Equipment: 0 right, 0 wrong]", page(1));
    }
}
