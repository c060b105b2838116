/*
 * A LinearLayout of tabs, each inflated from the layout given to setLayout, which must be called
 * before addTab. A click selects that tab's index, shown through the views' selected state. The
 * first tab added starts selected without the listener being called.
 */
package com.bridemex.drivingtest.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A row of text tabs. A tap selects that tab and tells the listener.
 */
public class SimpleTabWidget extends LinearLayout
{
    public interface OnTabChangedListener
    {
        void onTabChanged(int tabIndex);
    }

    private int tabLayout;
    private OnTabChangedListener listener;

    public SimpleTabWidget(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    /**
     * The layout of one tab: a TextView.
     */
    public void setLayout(int layoutId)
    {
        tabLayout = layoutId;
    }

    public void addTab(String title)
    {
        TextView tab = (TextView) LayoutInflater.from(getContext()).inflate(tabLayout, this, false);
        tab.setText(title);
        int index = getChildCount();
        // The captured index equals the child's position, which holds as long as tabs are only
        // appended.
        tab.setOnClickListener(v -> selectTab(index));
        addView(tab);
        tab.setSelected(index == 0);
    }

    public void selectTab(int index)
    {
        for (int i = 0; i < getChildCount(); i++)
            getChildAt(i).setSelected(i == index);
        // The listener fires even when the tab was already selected.
        if (listener != null)
            listener.onTabChanged(index);
    }

    public void setOnTabChangedListener(OnTabChangedListener l)
    {
        listener = l;
    }
}
