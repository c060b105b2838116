/*
 * Shows one question at a time from a list picked by the Mode extra: the test DataStore prepared,
 * or one of AppState's lists for review. showQuestion rebuilds the answer radio buttons for the
 * current index and writes the pick back into that Question's chosen field, so the list itself
 * carries the answers. Next and Previous move the index. After the last question of a test, the
 * list goes to TestResultActivity through AppState.sharedQuestions. The index is kept in the saved
 * state, so a recreated screen reopens at the same question.
 */
package com.bridemex.drivingtest;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.bridemex.motorcyclefree.R;

import common.SoundPlayer;

import data.DataStore;
import data.Question;

import java.util.ArrayList;

/**
 * One question at a time. Mode 1 (mock), 2 (practice) and 4 (mock, not saved) take the test that
 * DataStore prepared and open TestResultActivity after the last question. Mode 0 reviews a shared
 * list with the chosen and the right answers marked.
 */
public class TestActivity extends BaseActivity
{
    /**
     * Taken from the Mode extra: 0 means review, and any other value is a test.
     */
    int mode;
    ArrayList questions;
    /**
     * Zero-based position in questions. It starts from the Question key of the saved state or the
     * intent.
     */
    int index;

    TextView progressText;
    TextView questionText;
    ImageView questionImage;
    Button videoButton;
    RadioGroup answerGroup;
    Button previousButton;
    Button nextButton;

    private void showQuestion()
    {
        Question question = (Question) questions.get(index);
        progressText.setText(getString(R.string.question_fmt, index + 1, questions.size()));
        questionText.setText(question.text);

        questionImage.setVisibility(question.image != null ? View.VISIBLE : View.GONE);
        if (question.image != null)
            questionImage.setImageBitmap(DataStore.loadImage(question.image));
        videoButton.setVisibility(question.video != null ? View.VISIBLE : View.GONE);

        // The listener is detached while the buttons are rebuilt and pre-checked, so restoring the
        // old pick does not write into chosen. It is attached again below for the current
        // question.
        answerGroup.setOnCheckedChangeListener(null);
        answerGroup.removeAllViews();
        for (int i = 0; i < question.answers.length; i++)
        {
            RadioButton button = new RadioButton(this);
            button.setText(question.answers[i]);
            if (mode == 0)
            {
                // Review: nothing is answered, the right and the wrongly chosen answers are marked.
                button.setEnabled(false);
                // In review, the right answer gets the right colour even when it was the one
                // chosen. For example, with right 2 and chosen 0, button 2 is coloured right,
                // button 0 wrong, and the others keep the default.
                if (i == question.right)
                    button.setTextColor(getResources().getColor(R.color.right));
                else if (i == question.chosen)
                    button.setTextColor(getResources().getColor(R.color.wrong));
            }
            answerGroup.addView(button);
            // Restores the earlier pick. A chosen value that matches no answer index leaves every
            // button unchecked.
            button.setChecked(i == question.chosen);
        }
        answerGroup.setOnCheckedChangeListener((group, checkedId) ->
                question.chosen = group.indexOfChild(group.findViewById(checkedId)));

        // In review, Next is hidden on the last question; in a test it stays visible and reads
        // Finish. Previous becomes invisible but keeps its space on the first question.
        boolean last = index == questions.size() - 1;
        previousButton.setVisibility(index > 0 ? View.VISIBLE : View.INVISIBLE);
        nextButton.setVisibility(mode == 0 && last ? View.INVISIBLE : View.VISIBLE);
        nextButton.setText(last ? R.string.finish : R.string.next);
    }

    private void onNextClick(View v)
    {
        SoundPlayer.play(R.raw.click, this);
        if (index < questions.size() - 1)
        {
            index++;
            showQuestion();
        }
        else if (mode != 0)
        {
            // The result screen takes the answered list and the same extras.
            AppState.sharedQuestions = questions;
            // putExtras copies Mode and the other extras, so the result screen knows which kind of
            // test ended.
            startActivity(new Intent(this, TestResultActivity.class).putExtras(getIntent()));
            finish();
        }
    }

    private void onPreviousClick(View v)
    {
        SoundPlayer.play(R.raw.click, this);
        // Previous is visible only when index is above 0, so the index never goes negative.
        index--;
        showQuestion();
    }

    private void onImageClick(View v)
    {
        Intent intent = new Intent(this, ImageZoomActivity.class);
        intent.putExtra("Image_Zoom", ((Question) questions.get(index)).image);
        startActivity(intent);
    }

    private void onVideoClick(View v)
    {
        Intent intent = new Intent(this, VideoPlayerActivity.class);
        intent.putExtra("VideoName", ((Question) questions.get(index)).video);
        startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        Bundle extras = getIntent().getExtras();
        mode = extras.getInt("Mode");
        if (mode == 0)
            questions = extras.getBoolean("ReviewFromSearch") ? AppState.questionList : AppState.sharedQuestions;
        else
            questions = DataStore.getPreparedTest();
        // On recreation this is the saved index; otherwise it is the extra that AppState.startTest
        // sets to 0. A missing key also gives 0.
        index = getLaunchArgs().getInt("Question");

        // Nothing to show, e.g. no question failed yet
        if (questions == null || questions.isEmpty())
        {
            finish();
            return;
        }

        setContentView(R.layout.test);
        progressText = findViewById(R.id.txtProgress);
        questionText = findViewById(R.id.txtQuestion);
        questionImage = findViewById(R.id.imgQuestion);
        questionImage.setOnClickListener(this::onImageClick);
        videoButton = findViewById(R.id.btnVideo);
        videoButton.setOnClickListener(this::onVideoClick);
        answerGroup = findViewById(R.id.answers);
        previousButton = findViewById(R.id.btnPrevious);
        previousButton.setOnClickListener(this::onPreviousClick);
        nextButton = findViewById(R.id.btnNext);
        nextButton.setOnClickListener(this::onNextClick);
        showQuestion();
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        // The current index is stored so that getLaunchArgs returns it when the screen is
        // recreated.
        outState.putInt("Question", index);
        super.onSaveInstanceState(outState);
    }
}
