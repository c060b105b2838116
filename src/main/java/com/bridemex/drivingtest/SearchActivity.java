/*
 * Searches questions by the category and filter chosen in two spinners and lists the matches;
 * tapping one opens it in TestActivity. The search button shows a blocking progress dialog and
 * starts a thread that only posts back to handler, so runSearch, showResults and the dismissal all
 * run in that order on the main thread. One results list is reused across searches and handed to
 * AppState.questionList when a result is tapped.
 */
package com.bridemex.drivingtest;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.bridemex.motorcyclefree.R;

import common.ResultsAdapter;
import common.SoundPlayer;

import data.Category;
import data.DataStore;

import java.util.ArrayList;

public class SearchActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    public Handler handler;
    Spinner topicSpinner;
    Spinner filterSpinner;
    TextView resultText;
    Button searchButton;
    ListView resultList;
    ArrayList results;
    ResultsAdapter resultAdapter;
    ProgressDialog progressDialog;

    public void runSearch() {
        // Prepare array to receive results
        if (results != null) {
            results.clear();
        } else {
            results = new ArrayList();
        }

        // The spinner position indexes the category list the spinner was filled from in onCreate;
        // the filter position goes to the store unchanged, and results is passed in as the output
        // list.
        Category category = (Category) DataStore.getCategories(AppState.permission).get(topicSpinner.getSelectedItemPosition());
        // Run search
        DataStore.searchQuestions(category, filterSpinner.getSelectedItemPosition(), results);
    }

    public void startSearch() {
        // "Loading..." ... "Please wait"
        progressDialog = ProgressDialog.show(this, getString(R.string.loading), getString(R.string.please_wait), true, false);
        Thread thread = new Thread(searchTask);
        thread.start();
    }

    public void showResults() {
        // No matches clears the list and the count text and shows a warning alert.
        if (results.isEmpty()) {
            resultAdapter.setItems(null);
            // Warning ... no_search_results
            AppState.showAlert(this, getString(R.string.warning), getString(R.string.no_search_results), getString(R.string.ok));
            resultText.setText(null);
        } else {
            resultAdapter.setItems(results);
            resultList.setSelection(0);
            // For 3 results the plural resource picks its form for 3, and format puts 3 into that
            // text.
            String txt = getResources().getQuantityString(R.plurals.result_question, results.size());
            resultText.setText(String.format(txt, results.size()));
        }
    }

    Runnable searchTask = new Runnable() {
        public void run() {
            // handler is created in onCreate on the main thread, so this runnable runs there;
            // startSearch must not run before onCreate.
            handler.post(new Runnable() {
                public void run() {
                    SearchActivity.this.runSearch();
                    SearchActivity.this.showResults();
                    SearchActivity.this.progressDialog.dismiss();
                }
            });
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.searchq);

        this.handler = new Handler();

        topicSpinner = findViewById(R.id.topic_spinner);
        ArrayList topics = DataStore.getCategories(AppState.permission);
        ArrayAdapter<String> topicAdapter = new ArrayAdapter<String>(this, R.layout.app_spinner_item);
        topicAdapter.setDropDownViewResource(R.layout.app_spinner_dropdown_item);
        for (Category category : (ArrayList<Category>)topics) {
            topicAdapter.add(category.name);
        }
        topicSpinner.setAdapter(topicAdapter);

        filterSpinner = findViewById(R.id.filter_spinner);
        ArrayAdapter<CharSequence> filterAdapter = ArrayAdapter.createFromResource(this, R.array.filter_spinner_values, R.layout.app_spinner_item);
        filterAdapter.setDropDownViewResource(R.layout.app_spinner_dropdown_item);
        filterSpinner.setAdapter(filterAdapter);

        resultText = findViewById(R.id.search_result_text);

        searchButton = findViewById(R.id.btSearchQ);
        resultList = findViewById(R.id.QuestResults);
        resultList.setOnItemClickListener(this);

        resultAdapter = new ResultsAdapter(this);
        resultList.setAdapter(resultAdapter);

        searchButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                startSearch();
            }
        });
    }

    public void onItemClick(AdapterView parent, View v, int position, long id) {
        // position indexes results, and the same list becomes questionList, so TestActivity gets
        // the tapped question at that position.
        AppState.questionList = results;
        SoundPlayer.play(R.raw.click, SearchActivity.this);
        Intent intent = new Intent(this, TestActivity.class);
        intent.putExtra("Question", position);
        intent.putExtra("Mode", 0);
        intent.putExtra("ReviewFromSearch", true);
        startActivityForResult(intent, 0);
    }
}
