/*
 * Drives the app's test screens through their views: a 30-question mock test, a practice test
 * built from ticked categories and then started again, and a question's image zoom and video
 * player. Each test clicks a screen, takes the activity that opened next, and checks its views and
 * what DataStore and AppState hold. answer walks a TestActivity from its current question to the
 * end.
 */
package com.bridemex.drivingtest;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.widget.*;

import com.bridemex.motorcyclefree.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer;

import data.*;

public class TestFlowTest extends Screens
{
    // Answers all through the UI, the last `wrong` ones wrongly.
    static void answer(TestActivity test, int wrong)
    {
        int size = test.questions.size();
        for (int i = 0; i < size; i++)
        {
            // Reads the question at test.index, not at i, so each pass answers whatever the screen
            // currently shows.
            Question q = (Question) test.questions.get(test.index);
            RadioGroup group = test.findViewById(R.id.answers);
            // The wrong choice is the option after the right one, wrapping round, so right answer
            // 3 of 4 picks 0. With a single option this would pick the right one again. The
            // group's child order must match the answer indices.
            group.getChildAt(i < size - wrong ? q.right : (q.right + 1) % q.answers.length).performClick();
            click(test, R.id.btnNext);
        }
    }

    @Test
    public void mockTestWithThreeWrongPassesAndIsSaved()
    {
        click(launch(null), R.id.Bt_Mock);
        TestActivity test = (TestActivity) next();
        assertEquals(30, test.questions.size());

        answer(test, 3);
        TextView label = next().findViewById(R.id.lblTestResult);
        assertEquals(app().getString(R.string.test_pass), label.getText().toString());
        assertEquals(27, DataStore.getHistory().get(0).correct);
        assertTrue(DataStore.getHistory().get(0).pass);
    }

    @Test
    public void practiceUsesTheTickedCategoriesAndStartTestRepeats() throws Exception
    {
        click(launch(null), R.id.Bt_Practice);
        var categories = next();
        click(categories, R.id.btnStart);
        assertTrue(dialog().isShowing());
        assertNull(next());

        // Ticks categories 0 to 2 and leaves 3 unticked. Spinner position 1 gives the 20 questions
        // checked below, so 5 wrong leaves 15 of 20, the 75 percent expected.
        for (int i = 0; i < 3; i++)
            ((ListView) categories.findViewById(R.id.category_list)).setItemChecked(i, true);
        ((Spinner) categories.findViewById(R.id.count_spinner)).setSelection(1);
        click(categories, R.id.btnStart);
        TestActivity test = (TestActivity) next();
        answer(test, 5);
        var result = next();
        TextView percent = result.findViewById(R.id.lblPercentPractice);
        assertEquals(app().getString(R.string.correct_fmt, 75f), percent.getText().toString());

        click(result, R.id.btnStartTest);
        // Polls up to 50 times 100 ms for the next activity start before idling, because the click
        // does not start it at once.
        for (int i = 0; i < 50 && shadowOf(app()).peekNextStartedActivity() == null; i++)
            Thread.sleep(100);
        idle();
        int unticked = ((Category) AppState.categories.get(3)).id;
        // Both the first run and the repeated one must keep mode 2, 20 questions and no question
        // from category 3, which is the only unticked category this checks.
        for (TestActivity t : new TestActivity[] {test, (TestActivity) next()})
        {
            assertEquals(2, t.mode);
            assertEquals(20, t.questions.size());
            for (Object q : t.questions)
                assertNotEquals(unticked, ((Question) q).category);
        }
    }

    @Test
    public void questionImageZoomsAndVideoPlays()
    {
        DataStore.load(app());
        DataStore.prepareTest(DataStore.getCategories("M"), app(), 99, false);
        var all = DataStore.getPreparedTest();
        AppState.questionList = all;
        int image = 0, video = 0;
        while (all.get(image).image == null) image++;
        while (all.get(video).video == null) video++;
        var review = new Intent(app(), TestActivity.class).putExtra("Mode", 0).putExtra("ReviewFromSearch", true);

        // The same Intent is reused later; putExtra replaces Question, the index into
        // AppState.questionList.
        click(start(review.putExtra("Question", image)), R.id.imgQuestion);
        var zoom = next();
        ImageView view = zoom.findViewById(R.id.IMG_ZOOM);
        assertNotNull(((BitmapDrawable) view.getDrawable()).getBitmap());
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        assertTrue(zoom.isFinishing());

        click(start(review.putExtra("Question", video)), R.id.btnVideo);
        // Set before the player is built, so its media reports a 1000 ms duration and no
        // preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        var controller = Robolectric.buildActivity(VideoPlayerActivity.class, started()).setup();
        VideoPlayerActivity player = controller.get();
        assertEquals(all.get(video).video, player.videoName);
        shadowOf(player.mediaPlayer).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
        // The surface is created again when the app comes back from the background.
        for (int i = 0; i < 2; i++)
            for (SurfaceHolder.Callback callback : shadowOf(player.videoView).getFakeSurfaceHolder().getCallbacks())
                callback.surfaceCreated(player.videoView.getHolder());
        assertTrue(player.mediaPlayer.isPlaying());
        click(player, R.id.root_view);
        assertTrue(player.isFinishing());
        controller.destroy();
        // Destroying the activity must have released the player, which is what moves the shadow to
        // END.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player.mediaPlayer).getState());
    }
}
