/*
 * Reuses TestsFragment's screen with one row per category of AppState.permission, showing right
 * and wrong counts from DataStore.categoryScore. The summary shows the totals across all
 * categories.
 */
package common;

import com.bridemex.drivingtest.AppState;
import com.bridemex.motorcyclefree.R;

import data.Category;
import data.DataStore;

import java.util.ArrayList;

/**
 * Right and wrong answers per category of the current permission.
 */
public class TopicsFragment extends TestsFragment
{
    @Override
    String fillRows(ArrayList<String> rows)
    {
        int right = 0, wrong = 0;
        for (Object o : DataStore.getCategories(AppState.permission))
        {
            // Index 0 holds the right answers and index 1 the wrong ones.
            int[] score = DataStore.categoryScore((Category) o);
            right += score[0];
            wrong += score[1];
            rows.add(getString(R.string.stats_topic, ((Category) o).name, score[0], score[1]));
        }
        return getString(R.string.stats_topics_summary, right, wrong);
    }
}
