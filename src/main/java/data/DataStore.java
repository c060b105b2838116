/*
 * Static store for the question bank parsed from assets and for the answer records kept in a
 * private SharedPreferences file named records. load must run first, since every other method
 * reads the bank, assets or records it sets; BaseActivity calls it in each onCreate, and repeat
 * calls for the same application return at once. prepareTest and prepareMostFailed build one
 * shared list of question copies for TestActivity, so answering never changes the bank.
 * computeResult raises the per-question counters that searchQuestions, categoryScore and
 * prepareMostFailed read, and saveStats appends to the history string that getHistory parses.
 */
package data;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import common.TestConfig;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Locale;

/**
 * The question bank (assets/questions.txt) and the saved records: how often each question was
 * answered right ("ok" + id) and wrong ("ko" + id), and the history of saved tests.
 * A bank line is: permission|category|image|video|right answer index|text|answer|answer[|...]
 */
public class DataStore
{
    /**
     * A question's id is its position in this list.
     */
    private static final ArrayList<Question> bank = new ArrayList<>();
    /**
     * Maps each permission to its categories in the order they first appear in the file.
     */
    private static final LinkedHashMap<String, ArrayList<Category>> categories = new LinkedHashMap<>();
    /**
     * Each prepare call replaces this list, and getPreparedTest returns the list itself rather
     * than a copy.
     */
    private static ArrayList<Question> preparedTest = new ArrayList<>();
    private static Context loadedFor;
    private static AssetManager assets;
    private static SharedPreferences records;

    /**
     * Loads the bank once for the application.
     */
    public static synchronized void load(Context context)
    {
        // Returns early when the bank is already loaded for this application context.
        if (context.getApplicationContext() == loadedFor)
            return;

        loadedFor = context.getApplicationContext();
        bank.clear();
        categories.clear();
        assets = context.getAssets();
        records = context.getSharedPreferences("records", Context.MODE_PRIVATE);
        // The file is read as UTF-8. An IOException is only printed, which leaves the bank holding
        // whatever lines were read before it.
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(assets.open("questions.txt"), "UTF-8")))
        {
            int categoryCount = 0;
            String line;
            while ((line = reader.readLine()) != null)
            {
                String[] fields = line.split("\\|");
                // Lines with fewer than eight fields are skipped, which includes blank lines;
                // eight is the six leading fields plus at least two answers.
                if (fields.length < 8)
                    continue;

                ArrayList<Category> list = categories.get(fields[0]);
                if (list == null)
                    categories.put(fields[0], list = new ArrayList<>());
                Category category = null;
                for (Category c : list)
                    if (c.name.equals(fields[1]))
                        category = c;
                if (category == null)
                    list.add(category = new Category(categoryCount++, fields[1]));

                Question question = new Question();
                // The id is taken before the add, so it equals this question's index in bank.
                question.id = bank.size();
                question.category = category.id;
                question.image = fields[2].isEmpty() ? null : fields[2];
                question.video = fields[3].isEmpty() ? null : fields[3];
                // A zero-based index into answers, matching the radio button order in
                // TestActivity.
                question.right = Integer.parseInt(fields[4]);
                question.text = fields[5];
                // Every field from the seventh on is an answer; for example, 9 fields give 3
                // answers.
                question.answers = new String[fields.length - 6];
                System.arraycopy(fields, 6, question.answers, 0, question.answers.length);
                bank.add(question);
            }
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
    }

    // MARK: Bank

    public static ArrayList getCategories(String permission)
    {
        ArrayList<Category> list = categories.get(permission);
        // Returns a copy, so callers cannot change the stored list.
        return (list != null) ? new ArrayList<>(list) : new ArrayList<>();
    }

    /**
     * Random questions of the given categories. A mock test keeps them in the order of the topics.
     */
    public static void prepareTest(ArrayList testCategories, Context context, int count, boolean mock)
    {
        // Loading here lets a test be prepared even before a screen has loaded the bank.
        load(context);
        ArrayList<Question> pool = new ArrayList<>();
        for (Question question : bank)
            for (Object c : testCategories)
                if (((Category) c).id == question.category)
                    pool.add(question);
        // Shuffling and then taking the first count questions gives a random pick. A smaller pool
        // yields a shorter test.
        Collections.shuffle(pool);

        preparedTest = copies(pool, count);
        if (mock)
            preparedTest.sort((a, b) -> a.category - b.category);
    }

    /**
     * The questions failed most, most first.
     */
    public static void prepareMostFailed(int count)
    {
        ArrayList<Question> failed = new ArrayList<>();
        for (Question question : bank)
            if (failures(question) > 0)
                failed.add(question);
        // Sorts by wrong-answer count, highest first; ties keep bank order. Only questions failed
        // at least once are included.
        failed.sort((a, b) -> failures(b) - failures(a));
        // Copies are used so that answering sets chosen on the copies and not on the bank.
        preparedTest = copies(failed, count);
    }

    public static ArrayList<Question> getPreparedTest()
    {
        return preparedTest;
    }

    private static ArrayList<Question> copies(ArrayList<Question> questions, int count)
    {
        ArrayList<Question> test = new ArrayList<>();
        for (int i = 0; i < questions.size() && i < count; i++)
            test.add(questions.get(i).copy());
        return test;
    }

    /**
     * filter is the position in R.array.filter_spinner_values: all, failed, right, not answered.
     */
    public static void searchQuestions(Category category, int filter, ArrayList results)
    {
        for (Question question : bank)
        {
            if (question.category != category.id)
                continue;
            int ok = successes(question);
            int ko = failures(question);
            // For example, a question with ok 2 and ko 0 matches filters 0 and 2, but not 1 or 3.
            if (filter == 0 || (filter == 1 && ko > 0) || (filter == 2 && ok > 0) || (filter == 3 && ok + ko == 0))
                results.add(question);
        }
    }

    // MARK: Results and records

    public static TestStats computeResult(ArrayList questions)
    {
        TestStats stats = new TestStats();
        SharedPreferences.Editor editor = records.edit();
        for (Object o : questions)
        {
            Question question = (Question) o;
            // A question left unanswered counts as wrong whenever its chosen value is not equal to
            // right.
            question.correct = question.chosen == question.right;
            String key = (question.correct ? "ok" : "ko") + question.id;
            // Each answer raises one counter, and all the writes are applied together once the
            // loop ends.
            editor.putInt(key, records.getInt(key, 0) + 1);
            if (question.correct)
                stats.correct++;
            else
                stats.failures++;
        }
        editor.apply();
        // For example, 27 right out of 30 gives 90.0. An empty list scores 0, which avoids
        // dividing by zero.
        stats.score = questions.isEmpty() ? 0 : stats.correct * 100f / questions.size();
        return stats;
    }

    public static TestStats computeMockResult(ArrayList questions)
    {
        TestStats stats = computeResult(questions);
        // With passLimit 3, a test with 3 failures passes and one with 4 fails.
        stats.pass = stats.failures <= TestConfig.passLimit;
        return stats;
    }

    private static int successes(Question question)
    {
        return records.getInt("ok" + question.id, 0);
    }

    private static int failures(Question question)
    {
        return records.getInt("ko" + question.id, 0);
    }

    /**
     * Right and wrong answers given to the questions of a category.
     */
    public static int[] categoryScore(Category category)
    {
        int[] score = new int[2];
        for (Question question : bank)
        {
            if (question.category == category.id)
            {
                score[0] += successes(question);
                score[1] += failures(question);
            }
        }
        return score;
    }

    public static void saveStats(Context context, TestStats stats)
    {
        // Each entry is stored as correct,failures,pass and entries are joined by ';'. The score
        // is not stored; getHistory recomputes it.
        String test = stats.correct + "," + stats.failures + "," + stats.pass;
        String history = records.getString("history", "");
        records.edit().putString("history", history.isEmpty() ? test : history + ";" + test).apply();
    }

    public static ArrayList<TestStats> getHistory()
    {
        ArrayList<TestStats> list = new ArrayList<>();
        String history = records.getString("history", "");
        for (String test : history.isEmpty() ? new String[0] : history.split(";"))
        {
            String[] fields = test.split(",");
            TestStats stats = new TestStats();
            stats.correct = Integer.parseInt(fields[0]);
            stats.failures = Integer.parseInt(fields[1]);
            stats.pass = Boolean.parseBoolean(fields[2]);
            // Math.max(1, …) makes an entry with no questions score 0 instead of dividing by zero.
            stats.score = stats.correct * 100f / Math.max(1, stats.correct + stats.failures);
            list.add(stats);
        }
        return list;
    }

    public static void resetScores()
    {
        // Clears every record, including the test history.
        records.edit().clear().apply();
    }

    // MARK: Assets

    /**
     * The page for the device's language under html/<language>/, else the default html/<name>.
     */
    public static String localizedPath(String name)
    {
        // For example, with the language code "es" this tries html/es/ followed by the name.
        String path = "html/" + Locale.getDefault().getLanguage() + "/" + name;
        try
        {
            // Opening and then closing the asset only checks that it exists.
            assets.open(path).close();
            return path;
        }
        catch (IOException e)
        {
            return "html/" + name;
        }
    }

    public static Bitmap loadImage(String name)
    {
        try (InputStream input = assets.open("images/" + name))
        {
            // The result can be null, and TestActivity passes it straight to setImageBitmap.
            return BitmapFactory.decodeStream(input);
        }
        catch (IOException e)
        {
            return null;
        }
    }

    public static String assetPath(String name)
    {
        // Only builds the path under videos/; it does not check that the file exists.
        return "videos/" + name;
    }

    public static ArrayList getBooks()
    {
        ArrayList<BookEntry> books = new ArrayList<>();
        try
        {
            for (String file : assets.list("books"))
                books.add(new BookEntry(file.replace(".pdf", "").replace('_', ' '), file));
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        return books;
    }

    public static Tracer startTrace()
    {
        return new Tracer();
    }
}
