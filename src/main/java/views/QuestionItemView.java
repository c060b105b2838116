/*
 * A list row that shows a question's text and, only in mode 2, a right or wrong mark at its end.
 */
package views;

import android.content.Context;
import android.widget.TextView;

import com.bridemex.motorcyclefree.R;

import data.Question;

/**
 * A row of a question list. In the result list (mode 2) it shows whether it was answered right.
 */
public class QuestionItemView extends TextView
{
    public QuestionItemView(Context context)
    {
        super(context);
        // 12 dp turned into pixels with the screen density, e.g. 24 px at density 2.0.
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        setPadding(padding, padding, padding, padding);
    }

    public void bind(Question question, int mode)
    {
        setText(question.text);
        // 0 clears the end drawable, so a row reused in another mode loses an old mark.
        int mark = (mode != 2) ? 0 : question.correct ? R.drawable.right_green : R.drawable.bad_red;
        setCompoundDrawablesWithIntrinsicBounds(0, 0, mark, 0);
    }
}
