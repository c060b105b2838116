/*
 * Checks DataStore's scoring, most-failed list, search filters and score reset against the
 * motorcycle bank. Before each test the whole bank is prepared as one test and sorted by id, and
 * the tests take bank.get(n) to be the question with id n. record sends questions one at a time to
 * computeResult, so each call counts as one answer for that question.
 */
package com.bridemex.drivingtest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import common.TestConfig;

import org.junit.Before;
import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import data.Category;
import data.DataStore;
import data.Question;
import data.TestStats;

public class DataStoreTest extends Screens
{
    ArrayList<Question> bank;

    @Before
    public void loadTheBank()
    {
        DataStore.load(app());
        DataStore.prepareTest(DataStore.getCategories("M"), app(), 32, true);
        bank = DataStore.getPreparedTest();
        bank.sort((a, b) -> a.id - b.id);
    }

    void record(boolean right, int... ids)
    {
        for (int id : ids)
        {
            // A wrong answer is recorded by leaving chosen at -1, relying on an unanswered
            // question counting as wrong.
            bank.get(id).chosen = right ? bank.get(id).right : -1;
            DataStore.computeResult(new ArrayList<>(List.of(bank.get(id))));
        }
    }

    static List<Integer> ids(List<Question> questions)
    {
        List<Integer> ids = new ArrayList<>();
        for (Question question : questions)
            ids.add(question.id);
        return ids;
    }

    static List<Integer> search(int filter)
    {
        ArrayList<Question> results = new ArrayList<>();
        DataStore.searchQuestions((Category) DataStore.getCategories("M").get(1), filter, results);
        return ids(results);
    }

    @Test
    public void mockPassesUpToThePassLimitAndTheScoreIsThePercentRight()
    {
        // The expected values hold for a passLimit of 3 and 30 questions: the first 3 stay
        // unanswered, the other 27 are right, and 27 of 30 is 90 percent, still a pass.
        ArrayList<Question> mock = new ArrayList<>(bank.subList(0, TestConfig.totalQuestions));
        for (Question question : mock.subList(TestConfig.passLimit, mock.size()))
            question.chosen = question.right;
        TestStats stats = DataStore.computeMockResult(mock);
        assertTrue(stats.pass);
        assertEquals(90f, stats.score, 0.01f);

        Question wrong = mock.get(TestConfig.passLimit);
        // One past the right index, wrapped by the number of answers, is always a valid wrong
        // choice.
        wrong.chosen = (wrong.right + 1) % wrong.answers.length;
        assertFalse(DataStore.computeMockResult(mock).pass);
        // Indices 3 to 5 include the answer just made wrong, so 2 of 3 are right: 66.67 percent.
        assertEquals(66.67f, DataStore.computeResult(new ArrayList<>(mock.subList(3, 6))).score, 0.01f);
    }

    @Test
    public void mostFailedComeFirstAndTheCountIsLimited()
    {
        // Failures: 20 three times, 30 twice, 3 once; 3 also gets three right answers and 5 only a
        // right one, so 5 never appears and 3 comes last, after the limit of 2 cuts it.
        record(false, 3, 20, 20, 20, 30, 30);
        record(true, 5, 3, 3, 3);
        DataStore.prepareMostFailed(2);
        assertEquals(List.of(20, 30), ids(DataStore.getPreparedTest()));
        DataStore.prepareMostFailed(10);
        assertEquals(List.of(20, 30, 3), ids(DataStore.getPreparedTest()));
    }

    @Test
    public void searchFiltersTheQuestionsOfTheCategoryByTheirRecords()
    {
        // Category 1 holds ids 8 to 15, so 16 and 0 must never show; 10 is both right and wrong
        // and meets filters 1 and 2, while 11 to 15, never answered, make up filter 3.
        record(true, 8, 10, 16);
        record(false, 9, 10, 0);
        assertEquals(List.of(8, 9, 10, 11, 12, 13, 14, 15), search(0));
        assertEquals(List.of(9, 10), search(1));
        assertEquals(List.of(8, 10), search(2));
        assertEquals(List.of(11, 12, 13, 14, 15), search(3));
    }

    @Test
    public void resetScoresClearsTheHistoryAndTheRecords()
    {
        record(true, 8);
        record(false, 9);
        DataStore.saveStats(app(), DataStore.computeMockResult(bank));
        DataStore.resetScores();
        assertTrue(DataStore.getHistory().isEmpty());
        // After the reset 8 and 9 count as never answered again, so filter 3 lists the whole
        // category.
        assertEquals(List.of(8, 9, 10, 11, 12, 13, 14, 15), search(3));
    }
}
