/*
 * Checks the result screen after a mock test: its tabs, showing a tapped question again, the
 * confirmations on back and exit, the return to the menu and recreation. Before each test a mock
 * is opened by deep link and answered through TestFlowTest.answer with three wrong. The result
 * screen is then built from the intent the test screen started, and the controller is kept so a
 * test can recreate it.
 */
package com.bridemex.drivingtest;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.*;

import com.bridemex.motorcyclefree.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import data.Question;

public class ResultTest extends Screens
{
    ActivityController<TestResultActivity> controller;
    TestResultActivity result;

    @Before
    public void finishMockTestWithThreeWrong()
    {
        TestFlowTest.answer((TestActivity) launch("motorcyclefree://make_test?t=mock"), 3);
        controller = Robolectric.buildActivity(TestResultActivity.class, started()).setup();
        result = controller.get();
    }

    /**
     * Tabs are picked by position among the children of R.id.tabs: 0 shows all, 1 the wrong and 2
     * the right ones, as the counts 30, 3 and 27 show.
     */
    static int rowsAfterTab(TestResultActivity result, int tab)
    {
        ((ViewGroup) result.findViewById(R.id.tabs)).getChildAt(tab).performClick();
        return ((ListView) result.findViewById(R.id.listResult)).getCount();
    }

    @Test
    public void tabsFilterAndATapReviewsThatQuestion()
    {
        assertEquals(27, rowsAfterTab(result, 2));
        assertEquals(30, rowsAfterTab(result, 0));
        assertEquals(3, rowsAfterTab(result, 1));

        ListView list = result.findViewById(R.id.listResult);
        // The wrong tab is still selected, so row 0 is the first wrong question; it opens in mode
        // 0 and the test expects index 27 for it.
        Question wrong = (Question) list.getItemAtPosition(0);
        list.performItemClick(null, 0, 0);
        TestActivity review = (TestActivity) next();
        assertEquals(0, review.mode);
        assertEquals(27, review.index);
        assertEquals(wrong.text, ((TextView) review.findViewById(R.id.txtQuestion)).getText().toString());
        RadioGroup answers = review.findViewById(R.id.answers);
        // Answer rows are found by the same index as chosen and right: the chosen one is checked,
        // locked and coloured wrong, the right one coloured right.
        RadioButton chosen = (RadioButton) answers.getChildAt(wrong.chosen);
        assertTrue(chosen.isChecked());
        assertFalse(chosen.isEnabled());
        assertEquals(app().getColor(R.color.wrong), chosen.getCurrentTextColor());
        assertEquals(app().getColor(R.color.right), ((RadioButton) answers.getChildAt(wrong.right)).getCurrentTextColor());
    }

    @Test
    public void backAndExitAskFirst()
    {
        // onKeyDown returns true, so back is taken by the screen; declining the dialog keeps it
        // open.
        assertTrue(result.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        answerDialog(AlertDialog.BUTTON_NEGATIVE);
        assertFalse(result.isFinishing());

        shadowOf(result).clickMenuItem(R.id.mnu_opc_exit);
        assertTrue(dialog().isShowing());
        answerDialog(AlertDialog.BUTTON_POSITIVE);
        assertTrue(result.isFinishing());
    }

    @Test
    public void startTestAfterAMockTestReturnsToTheMenu()
    {
        // After a mock test, starting a test finishes the result screen and opens the main menu.
        click(result, R.id.btnStartTest);
        assertTrue(next() instanceof MainActivity);
        assertTrue(result.isFinishing());
    }

    @Test
    public void recreationKeepsTheResultAndTheTab()
    {
        // The wrong tab is selected first; after recreation the pass label, its 3 rows and the
        // selected tab must all remain.
        rowsAfterTab(result, 1);
        result = controller.recreate().get();
        TextView label = result.findViewById(R.id.lblTestResult);
        assertEquals(app().getString(R.string.test_pass), label.getText().toString());
        assertEquals(3, ((ListView) result.findViewById(R.id.listResult)).getCount());
        assertTrue(((ViewGroup) result.findViewById(R.id.tabs)).getChildAt(1).isSelected());
    }
}
