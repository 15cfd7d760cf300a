/*
 * Stand-in for the material TabLayout (com.google.android.material.tabs): a horizontally
 * scrolling row of tabs; a tap selects a tab and the selection listeners are told.
 */
package com.google.android.material.tabs;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

public class TabLayout extends HorizontalScrollView {

    public interface OnTabSelectedListener {
        void onTabSelected(Tab tab);

        void onTabUnselected(Tab tab);

        void onTabReselected(Tab tab);
    }

    public static class Tab {
        /** The tab's view in the row. */
        public TabView view;
        TabLayout parent;
        private CharSequence text;

        public Tab setText(CharSequence text) {
            this.text = text;
            if (view != null) {
                view.textView.setText(text);
            }
            return this;
        }

        public CharSequence getText() {
            return text;
        }

        /**
         * A tab with no parent is silently ignored here, whereas the material Tab.select() throws
         * IllegalArgumentException for a tab not attached to a TabLayout.
         */
        public void select() {
            if (parent != null) {
                parent.selectTab(this);
            }
        }
    }

    public class TabView extends LinearLayout {
        final TextView textView;

        TabView(Context context, final Tab tab) {
            super(context);
            setGravity(Gravity.CENTER);
            int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());
            setPadding(pad, 0, pad, 0);
            textView = new TextView(context);
            textView.setTextColor(Color.GRAY);
            addView(textView);
            setOnClickListener(v -> tab.select());
        }
    }

    private final LinearLayout strip;
    private final ArrayList<Tab> tabs = new ArrayList<>();
    private final ArrayList<OnTabSelectedListener> listeners = new ArrayList<>();
    private Tab selectedTab;

    public TabLayout(Context context) {
        this(context, null);
    }

    public TabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setHorizontalScrollBarEnabled(false);
        setFillViewport(true);
        strip = new LinearLayout(context);
        strip.setOrientation(LinearLayout.HORIZONTAL);
        super.addView(strip, -1, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public Tab newTab() {
        Tab tab = new Tab();
        tab.parent = this;
        tab.view = new TabView(getContext(), tab);
        return tab;
    }

    public void addTab(Tab tab) {
        addTab(tab, tabs.isEmpty());
    }

    public void addTab(Tab tab, boolean setSelected) {
        addTab(tab, tabs.size(), setSelected);
    }

    /**
     * Any tab is accepted here, whereas the material TabLayout throws IllegalArgumentException for
     * a tab created by a different TabLayout.
     */
    public void addTab(Tab tab, int position, boolean setSelected) {
        tabs.add(position, tab);
        strip.addView(tab.view, position, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        if (setSelected) {
            tab.select();
        }
    }

    public Tab getTabAt(int index) {
        return index < 0 || index >= tabs.size() ? null : tabs.get(index);
    }

    public int getTabCount() {
        return tabs.size();
    }

    public void removeAllTabs() {
        strip.removeAllViews();
        tabs.clear();
        selectedTab = null;
    }

    public void addOnTabSelectedListener(OnTabSelectedListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void clearOnTabSelectedListeners() {
        listeners.clear();
    }

    void selectTab(Tab tab) {
        Tab current = selectedTab;
        if (current == tab) {
            for (OnTabSelectedListener l : new ArrayList<>(listeners)) {
                l.onTabReselected(tab);
            }
            return;
        }
        // Selection only recolours the labels black and gray. Unlike the material TabLayout, no
        // indicator line is drawn, the tabTextColors attribute is ignored, and the row does not
        // scroll to bring the chosen tab into view.
        selectedTab = tab;
        for (Tab t : tabs) {
            t.view.setSelected(t == tab);
            t.view.textView.setTextColor(t == tab ? Color.BLACK : Color.GRAY);
        }
        if (current != null) {
            for (OnTabSelectedListener l : new ArrayList<>(listeners)) {
                l.onTabUnselected(current);
            }
        }
        for (OnTabSelectedListener l : new ArrayList<>(listeners)) {
            l.onTabSelected(tab);
        }
    }
}
