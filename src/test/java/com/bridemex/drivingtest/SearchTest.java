/*
 * Drives the search screen: choosing a topic and a filter in its spinners, running the search,
 * then checking the count text, the result list, the no-results alert and the question opened by a
 * tap. The search ends behind a progress dialog, so the helper polls, sleeping and idling, until
 * that dialog closes before reading the list's adapter.
 */
package com.bridemex.drivingtest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.bridemex.motorcyclefree.R;

import org.junit.Test;

import java.util.ArrayList;

import data.Category;
import data.DataStore;
import data.Question;

public class SearchTest extends Screens
{
    SearchActivity search;

    ListAdapter search(int topic, int filter) throws Exception
    {
        ((Spinner) search.findViewById(R.id.topic_spinner)).setSelection(topic, false);
        ((Spinner) search.findViewById(R.id.filter_spinner)).setSelection(filter, false);
        click(search, R.id.btSearchQ);
        // Up to 500 rounds of a 10 ms sleep plus an idle, about five seconds of real time, so work
        // on another thread can post its result; if the dialog never closes, the list is read as
        // it is.
        for (int i = 0; i < 500 && search.progressDialog.isShowing(); i++)
        {
            Thread.sleep(10);
            idle();
        }
        return ((ListView) search.findViewById(R.id.QuestResults)).getAdapter();
    }

    String count()
    {
        return ((TextView) search.findViewById(R.id.search_result_text)).getText().toString();
    }

    @Test
    public void searchListsTheCategoryAndATapReviewsThatQuestion() throws Exception
    {
        search = (SearchActivity) start(new Intent(app(), SearchActivity.class));
        // Topic position 1 is Riding, category id 1, with 8 questions; filter 0 takes all of them.
        ListAdapter results = search(1, 0);
        assertEquals("8 questions", count());
        assertEquals(8, results.getCount());
        for (int i = 0; i < 8; i++)
            assertEquals(1, ((Question) results.getItem(i)).category); // Riding

        ((ListView) search.findViewById(R.id.QuestResults)).performItemClick(null, 2, 2);
        TestActivity review = (TestActivity) next();
        assertEquals(0, review.mode);
        assertTrue(review.getIntent().getBooleanExtra("ReviewFromSearch", false));
        assertEquals(((Question) results.getItem(2)).text, ((TextView) review.findViewById(R.id.txtQuestion)).getText().toString());
    }

    @Test
    public void filterFindsTheAnsweredQuestionsAndNoMatchSaysSo() throws Exception
    {
        search = (SearchActivity) start(new Intent(app(), SearchActivity.class));
        // Filter 1 on a fresh bank finds nothing: the no-results alert shows and the count text is
        // empty.
        assertEquals(0, search(1, 1).getCount());
        assertEquals(app().getString(R.string.no_search_results), shadowOf(dialog()).getMessage().toString());
        assertEquals("", count());

        // Riding alone with one question prepared; answering it right makes it the one match for
        // filter 2.
        ArrayList<Category> riding = new ArrayList<>(DataStore.getCategories("M").subList(1, 2));
        DataStore.prepareTest(riding, app(), 1, false);
        Question right = DataStore.getPreparedTest().get(0);
        right.chosen = right.right;
        DataStore.computeResult(DataStore.getPreparedTest());

        ListAdapter results = search(1, 2);
        assertEquals("1 question", count());
        assertEquals(right.text, ((Question) results.getItem(0)).text);

        // A right answer does not match filter 1, so there are no results again and the count
        // clears.
        assertEquals(0, search(1, 1).getCount());
        assertEquals("", count());
    }
}
