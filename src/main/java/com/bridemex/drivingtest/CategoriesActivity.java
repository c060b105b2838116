/*
 * Lists the current permission's categories as a multiple-choice list and starts a practice test
 * on the ticked ones. The number of questions comes from the spinner. The rows follow the order of
 * AppState.categories, which lets checked positions map straight back to Category objects. If
 * nothing is ticked, a warning appears and no test starts; otherwise this screen closes once
 * TestActivity is launched.
 */
package com.bridemex.drivingtest;

import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Spinner;

import com.bridemex.motorcyclefree.R;

import common.SoundPlayer;

import data.Category;

import java.util.ArrayList;

/**
 * Practice: the categories to tick and the number of questions.
 */
public class CategoriesActivity extends BaseActivity
{
    ListView categoryList;
    Spinner countSpinner;

    private void onStartClick(View v)
    {
        SoundPlayer.play(R.raw.click, this);
        ArrayList<Category> selected = new ArrayList<>();
        // Positions the user never touched read as false.
        SparseBooleanArray checked = categoryList.getCheckedItemPositions();
        for (int i = 0; i < AppState.categories.size(); i++)
            if (checked.get(i))
                selected.add((Category) AppState.categories.get(i));

        if (selected.isEmpty())
        {
            AppState.showAlert(this, getString(R.string.warning), getString(R.string.no_category_selected), getString(R.string.ok));
            return;
        }

        // Spinner entries come from the question_counts array, so each entry must parse as an
        // integer. Mode 2 is practice.
        AppState.startTest(this, selected, Integer.parseInt((String) countSpinner.getSelectedItem()), 2);
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.categories);

        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_multiple_choice);
        // Names are added in the list's own order, keeping row i equal to AppState.categories
        // index i.
        for (Object category : AppState.categories)
            adapter.add(((Category) category).name);
        categoryList = findViewById(R.id.category_list);
        categoryList.setAdapter(adapter);

        countSpinner = findViewById(R.id.count_spinner);
        ArrayAdapter<CharSequence> countAdapter = ArrayAdapter.createFromResource(this, R.array.question_counts, R.layout.app_spinner_item);
        countAdapter.setDropDownViewResource(R.layout.app_spinner_dropdown_item);
        countSpinner.setAdapter(countAdapter);

        findViewById(R.id.btnStart).setOnClickListener(this::onStartClick);
    }
}
