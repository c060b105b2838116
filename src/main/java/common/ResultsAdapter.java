/*
 * Adapter for a list of Question rows. setItems swaps in a list and refreshes the view, and
 * getView reuses QuestionItemView rows and binds each question with the argument 1. The list is
 * kept by reference, so later changes to it appear after the next refresh.
 */
package common;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import data.Question;

import java.util.ArrayList;

import views.QuestionItemView;

/**
 * Rows of questions found by a search.
 */
public class ResultsAdapter extends BaseAdapter
{
    private final Context context;
    private ArrayList items = new ArrayList();

    public ResultsAdapter(Context context)
    {
        this.context = context;
    }

    /**
     * Shows the list; null empties it.
     */
    public void setItems(ArrayList list)
    {
        items = (list != null) ? list : new ArrayList();
        notifyDataSetChanged();
    }

    @Override
    public int getCount()
    {
        return items.size();
    }

    @Override
    public Object getItem(int index)
    {
        return items.get(index);
    }

    @Override
    public long getItemId(int index)
    {
        // The position serves as the id, so ids do not stay stable across setItems.
        return index;
    }

    @Override
    public View getView(int index, View view, ViewGroup parent)
    {
        // The recycled view is cast, so this list must only ever receive rows that this adapter
        // created.
        QuestionItemView row = (view != null) ? (QuestionItemView) view : new QuestionItemView(context);
        row.bind((Question) getItem(index), 1);
        return row;
    }
}
