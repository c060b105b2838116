package com.bridemex.drivingtest;

import android.content.Intent;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Spinner;

import com.bridemex.motorcyclefree.R;

import common.SoundPlayer;

import data.Category;
import data.DataStore;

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
        SparseBooleanArray checked = categoryList.getCheckedItemPositions();
        for (int i = 0; i < AppState.categories.size(); i++)
            if (checked.get(i))
                selected.add((Category) AppState.categories.get(i));

        if (selected.isEmpty())
        {
            AppState.showAlert(this, getString(R.string.warning), getString(R.string.no_category_selected), getString(R.string.ok));
            return;
        }

        int count = Integer.parseInt((String) countSpinner.getSelectedItem());
        DataStore.prepareTest(selected, this, count, false);
        Intent intent = new Intent(this, TestActivity.class);
        intent.putExtra("Mode", 2);
        intent.putExtra("MostFailedMode", 0);
        intent.putExtra("Question", 0);
        intent.putExtra("m_Categorias", selected);
        intent.putExtra("m_iTestQuestions", count);
        startActivity(intent);
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.categories);

        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_multiple_choice);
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
