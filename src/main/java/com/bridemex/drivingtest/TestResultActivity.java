/*
 * Result screen for a finished test. On first creation it takes the questions from
 * AppState.sharedQuestions, scores them as a practice or a mock result depending on mode, and
 * saves mock results except in mode 4. After recreation it restores the same values from the saved
 * bundle instead, so nothing is scored or saved twice. The screen shows the score labels and a
 * question list that the all, wrong and right tabs filter. Tapping a question reopens it in
 * TestActivity, the start button restarts or returns to main, and Back or the exit menu asks for
 * confirmation.
 */
package com.bridemex.drivingtest;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import adcallbacks.AdCallback;

import com.bridemex.drivingtest.ui.SimpleTabWidget;
import com.bridemex.motorcyclefree.R;

import admanager.AdManager;

import java.util.ArrayList;

import common.SoundPlayer;

import data.DataStore;
import data.Question;
import data.TestStats;
import data.Tracer;

import views.QuestionItemView;

public class TestResultActivity extends BaseActivity implements AdapterView.OnItemClickListener
{
    public static TestResultActivity instance;

    // Member data
    int mode;
    /**
     * Raw list of Question objects, the same list held in AppState.sharedQuestions; the adapter
     * filters it and onSaveInstanceState stores it.
     */
    public ArrayList questions;
    /**
     * Selected tab: 0 shows all questions, 1 only wrong ones, 2 only right ones, matching the tab
     * order added in initViews.
     */
    int filter;
    TestStats stats;
    private int testQuestionCount;
    private ArrayList categories;
    int mostFailedMode;
    String shareText;

    // Controls
    LinearLayout practiceLayout;
    TextView practicePercentLabel;
    TextView practiceOkLabel;

    LinearLayout mockLayout;
    TextView pointsLabel;
    TextView questionsLabel;
    TextView testResultLabel;

    SimpleTabWidget tabWidget;

    ListView resultList;
    ResultAdapter resultAdapter;
    private Button startTestButton;
    /**
     * Set by the interstitial load callback; while it is false, each onResume requests the ad
     * again.
     */
    boolean adShown = false;

    private void onStartTestClick(View view)
    {
        restartTest();
    }

    private void onExitConfirmed(DialogInterface dialog, int which)
    {
        AppState.activityResult = "test_finish";
        finish();
    }

    /**
     * Builds a new test from the same categories and question count, opens it in mode 2 from the
     * first question and closes this screen; restartTest runs it on a separate thread.
     */
    private void startNewTest()
    {
        DataStore.prepareTest(categories, AppState.appContext, testQuestionCount, false);
        Intent intent = new Intent(TestResultActivity.this, TestActivity.class);
        intent.putExtra("Mode", 2);
        intent.putExtra("MostFailedMode", 0);
        intent.putExtra("Question", 0);
        intent.putExtra("m_Categorias", categories);
        intent.putExtra("m_iTestQuestions", testQuestionCount);
        startActivityForResult(intent, 0);
        finish();
    }

    /**
     * Show dialog to exit application
     */
    private void confirmExit()
    {
        AppState.showConfirm(this,
                getString(R.string.exit), getString(R.string.exit_confirm),
                getString(R.string.no), getString(R.string.yes), null,
                (dialog, which) -> onExitConfirmed(dialog, which));

    }

    private void updateResultViews()
    {
        // Update labels
        // Modes 1, 3 and 4 use the mock layout with pass/fail. The practice share text counts
        // questions.size(), while its label counts correct + failures.
        if (mode != 1 && mode != 3 && mode != 4)
        {
            practiceLayout.setVisibility(View.VISIBLE);
            mockLayout.setVisibility(View.GONE);
            practicePercentLabel.setText(getString(R.string.correct_fmt, stats.score));
            practiceOkLabel.setText(getString(R.string.result_test, stats.correct, stats.correct + stats.failures));
            shareText = getString(R.string.social_practice, stats.score, stats.correct, questions.size());
        }
        else
        {
            practiceLayout.setVisibility(View.GONE);
            mockLayout.setVisibility(View.VISIBLE);
            int imagen = (stats.pass) ? R.drawable.right_green : R.drawable.bad_red;
            testResultLabel.setCompoundDrawablesWithIntrinsicBounds(0, 0, imagen, 0);
            testResultLabel.setText((stats.pass) ? R.string.test_pass : R.string.test_fail);
            questionsLabel.setText(getString(R.string.result_test, stats.correct, stats.correct + stats.failures));
            pointsLabel.setText(getString(R.string.correct_fmt, stats.score));
            shareText = getString((stats.pass) ? R.string.social_test_pass : R.string.social_test_fail, stats.score, stats.correct, stats.correct + stats.failures);
        }
    }

    private void restartTest()
    {
        SoundPlayer.play(R.raw.click, this);

        // Modes 1 and 3, and mode 2 in most-failed mode, go back to the main screen. Any other
        // case, such as mode 4 or mode 2 with mostFailedMode 0, prepares a fresh test of the same
        // shape.
        if (mode == 1 || mode == 3 || (mode == 2 && mostFailedMode != 0))
        {
            AppState.returnToMain(this, true);
        }
        else
        {
            new Thread(() -> startNewTest()).start();
       }
    }

    /**
     * The adapter starts empty and is filled only by applyFilter from the tab listener, so the
     * listener and adapter are set up before selectTab(filter) runs.
     */
    public void initViews()
    {
        // Practice
        practiceLayout = findViewById(R.id.result_practice_layout);
        practicePercentLabel = findViewById(R.id.lblPercentPractice);
        practiceOkLabel = findViewById(R.id.lblPracticeOK);

        // Mock

        mockLayout = findViewById(R.id.result_mock_layout);
        pointsLabel = findViewById(R.id.lblPoints);
        questionsLabel = findViewById(R.id.lblQuestionsMock);
        testResultLabel = findViewById(R.id.lblTestResult);

        // Questions list

        tabWidget = findViewById(R.id.tabs);

        tabWidget.setLayout(R.layout.app_tab_indicator);

        tabWidget.addTab(getString(R.string.tab_all));
        tabWidget.addTab(getString(R.string.tab_wrong));
        tabWidget.addTab(getString(R.string.tab_right));

        tabWidget.setOnTabChangedListener(new SimpleTabWidget.OnTabChangedListener()
        {
            @Override
            public void onTabChanged(int tabIndex)
            {
                filter = tabIndex;
                resultAdapter.applyFilter(filter);
                // Scrolls back to the top, since the previous position may not exist in the newly
                // filtered list.
                resultList.setSelection(0);
            }
        });

        resultList = findViewById(R.id.listResult);
        resultList.setOnItemClickListener(this);
        resultAdapter = new ResultAdapter(this);
        resultList.setAdapter(resultAdapter);
        tabWidget.selectTab(filter);

        startTestButton = findViewById(R.id.btnStartTest);
        startTestButton.setOnClickListener((v) -> onStartTestClick(v));
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.test_result);

        instance = this;

        // Recreation path: every value comes from the bundle written by onSaveInstanceState under
        // the same keys, and stats are rebuilt field by field rather than recomputed, so a mock
        // result is not saved again.
        if (savedInstanceState != null) {
            mode = savedInstanceState.getInt("Mode");
            mostFailedMode = savedInstanceState.getInt("MostFailedMode");
            // Assigns both the field and AppState.sharedQuestions, keeping them the same list as
            // on first creation.
            questions = AppState.sharedQuestions = savedInstanceState.getParcelableArrayList("List_Questions");
            filter = savedInstanceState.getInt("filter");
            categories = savedInstanceState.getParcelableArrayList("m_Categorias");
            testQuestionCount = savedInstanceState.getInt("m_iTestQuestions");

            // Restaurar estadisticas

            stats = new TestStats();
            stats.correct = savedInstanceState.getInt("nCorrectas");
            stats.failures = savedInstanceState.getInt("nFallos");
            stats.score =savedInstanceState.getFloat("score");
            stats.pass = savedInstanceState.getBoolean("pass");
        }
        else {
            // First creation requires the launching intent to carry extras, including Mode and
            // MostFailedMode.
            mode = getIntent().getExtras().getInt("Mode");
            mostFailedMode = getIntent().getExtras().getInt("MostFailedMode");
            questions = AppState.sharedQuestions;
            categories = getIntent().getExtras().getParcelableArrayList("m_Categorias");
            testQuestionCount = getIntent().getExtras().getInt("m_iTestQuestions");

            // Process test result

            Tracer tracer = DataStore.startTrace();
            tracer.log("BEGIN");

            // Same mode split as updateResultViews: modes 1, 3 and 4 are scored as a mock test
            // with pass or fail, and only modes 1 and 3 are saved.
            if (mode != 1 && mode != 3 && mode != 4)
            {
                stats = DataStore.computeResult(questions);
            }
            else
            {
                stats = DataStore.computeMockResult(questions);
                if (mode != 4)
                    DataStore.saveStats(AppState.appContext, stats);
            }

            tracer.log("COMMIT");

            // A new result always opens on the all tab.
            filter = 0;
        }

        initViews();
        updateResultViews();
        MainActivity.setShowPromotion(this, true);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_exit, menu);
        return true;
    }

    @Override
    public void onItemClick(android.widget.AdapterView<?> parent, View view, int position, long id)
    {
        // position indexes the filtered items, so the question's listIndex, set by applyFilter,
        // gives its position in the full list that TestActivity opens in mode 0.
        Question pregunta = (Question) resultAdapter.items.get(position);

        Intent intent = new Intent(TestResultActivity.this, TestActivity.class);
        intent.putExtra("Question", pregunta.listIndex);
        intent.putExtra("Mode", 0);
        startActivityForResult(intent, 0);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Back is consumed and asks for confirmation instead of leaving the result screen.
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            confirmExit();
            return true;
        }
        else
        {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // Handle item selection
        switch (item.getItemId())
        {
            case R.id.mnu_opc_exit:
                confirmExit();
                break;
        }
        // Returns true for every item, including ones without a case.
        return true;
    }

    @Override
    public void onResume()
    {
        super.onResume();

        // Until onComplete runs, every resume requests the interstitial again.
        if (!adShown)
            AdManager.loadInterstitial(this, getString(R.string.anuncio_admob),
                                            getString(R.string.app_huawei_interstitial_uuid),
                                            new AdCallback() {
                                                @Override
                                                public void onComplete() {
                                                    adShown = true;
                                                }
                                            });
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        // Keys must match those read in the restore branch of onCreate; stats are stored as
        // separate primitives.
        outState.putInt("Mode", mode);
        outState.putInt("MostFailedMode", mostFailedMode);
        outState.putParcelableArrayList("List_Questions", questions);
        outState.putInt("filter", filter);
        outState.putInt("nCorrectas", stats.correct);
        outState.putInt("nFallos", stats.failures);
        outState.putFloat("score", stats.score);
        outState.putBoolean("pass", stats.pass);
        outState.putParcelableArrayList("m_Categorias", categories);
        outState.putInt("m_iTestQuestions", testQuestionCount);
        super.onSaveInstanceState(outState);
    }

    private class ResultAdapter extends BaseAdapter
    {
        Context context;
        ArrayList items;

        public ResultAdapter(Context aContext)
        {
            super();
            context = aContext;
            items = new ArrayList();
        }

        /**
         * Rebuilds items from the full question list for the given filter and stamps each kept
         * question with its index in that list. With questions [right, wrong, right] and f = 1,
         * items holds only the wrong one with listIndex 1; f = 2 keeps indices 0 and 2.
         */
        public void applyFilter(int f)
        {
            items.clear();
            for (int i = 0; i < questions.size(); i++)
            {
                Question pregunta = (Question) questions.get(i);

                // && binds tighter than ||, so this skips wrong answers on the right tab and right
                // answers on the wrong tab; any other f, such as 0, keeps everything.
                if (f == 2 && !pregunta.correct || f == 1 && pregunta.correct)
                    continue;

                // listIndex is written on the shared Question object itself, so it reflects the
                // last filter applied.
                pregunta.listIndex = i;
                items.add(pregunta);
            }
            notifyDataSetChanged();
        }

        @Override
        public int getCount()
        {
            return (items != null) ? items.size() : 0;
        }

        @Override
        public Object getItem(int index)
        {
            return items.get(index);
        }

        @Override
        public long getItemId(int index)
        {
            return index;
        }

        @Override
        public View getView(int index, View view, ViewGroup parent)
        {
            QuestionItemView vista;
            // Reuses the recycled row when the list passes one back; every row is a
            // QuestionItemView.
            if (view == null) {
                vista = new QuestionItemView(context);
            }
            else {
                vista = (QuestionItemView) view;
            }

            // Update the view
            vista.bind((Question)getItem(index), 2);
            return vista;
        }
    }
}
