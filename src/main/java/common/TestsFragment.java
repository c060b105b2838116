/*
 * Shows the saved test history from DataStore as text rows, with a summary line above them.
 * onCreateView takes the summary that fillRows returns while fillRows fills the row list in the
 * same pass. TopicsFragment overrides fillRows to reuse this layout for per-category counts.
 */
package common;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.bridemex.motorcyclefree.R;

import data.DataStore;
import data.TestStats;

import java.util.ArrayList;

/**
 * The saved tests: how many passed and failed, and each one's result.
 */
public class TestsFragment extends Fragment
{
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.stats_list, container, false);
        ArrayList<String> rows = new ArrayList<>();
        ((TextView) view.findViewById(R.id.stats_summary)).setText(fillRows(rows));
        ((ListView) view.findViewById(R.id.stats_list)).setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, rows));
        return view;
    }

    /**
     * Adds a row for each entry and returns the summary.
     */
    String fillRows(ArrayList<String> rows)
    {
        int passed = 0;
        ArrayList<TestStats> history = DataStore.getHistory();
        for (TestStats stats : history)
        {
            if (stats.pass)
                passed++;
            // The row number is rows.size() + 1, taken before the add, so rows count from 1 in
            // saved order. The total shown is correct plus failures.
            rows.add(getString(R.string.stats_test, rows.size() + 1, stats.correct, stats.correct + stats.failures,
                    stats.score, getString(stats.pass ? R.string.test_pass : R.string.test_fail)));
        }
        // For example, 5 saved tests with 3 passes give the counts 5, 3 and 2.
        return getString(R.string.stats_summary, history.size(), passed, history.size() - passed);
    }
}
