/*
 * Prints what a launched app shows, for running by hand. start reads the uri system property,
 * launches through Screens and walks the window's view tree, then the latest dialog's if it is
 * still showing. print descends depth-first through visible views, printing each non-empty
 * TextView's text and putting button labels in brackets.
 */
package com.bridemex.drivingtest;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;


/**
 * Starts the app as Android would (the launcher intent, or a deep link given as -Duri=...),
 * follows the screens it opens and prints what the last one shows. Not part of the test suite:
 * mvn -q test -Dtest=AppStart [-Duri=motorcyclefree://make_test?t=mock]
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart
{
    @Test
    public void start()
    {
        // An empty or absent property means a launcher start, passed on as null.
        String uri = System.getProperty("uri", "");
        Activity activity = Screens.launch(uri.isEmpty() ? null : uri);
        print(activity.getWindow().getDecorView());
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing())
            print(dialog.getWindow().getDecorView());
    }

    private static void print(View view)
    {
        // Returning here also skips every child of an invisible view.
        if (view.getVisibility() != View.VISIBLE)
            return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0)
            System.out.println(view instanceof Button ? "[" + ((TextView) view).getText() + "]" : ((TextView) view).getText());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                print(((ViewGroup) view).getChildAt(i));
    }
}
