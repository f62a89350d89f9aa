/*
 * Builds one centred TextView per title inside a horizontal LinearLayout held by the scroll view,
 * and links the strip to a ViewPager in both directions. A tab click calls setCurrentItem, and a
 * page-change listener calls markTab. markTab restyles every tab from the current position and
 * scrolls the strip to the chosen tab. The ViewPager and the optional TabColorizer are shared
 * state, so setViewPager must run before setCustomTabColorizer, which reads the pager's current
 * item.
 */
package com.views.slidingTab;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;

/**
 * A strip of tab titles over a ViewPager: a tap on a tab selects its page, and the page shown
 * marks its tab.
 */
public class SlidingTabLayout extends HorizontalScrollView {

    /**
     * Supplies colours by position: markTab asks for the selected tab's indicator colour and for
     * the divider colour at the selected position.
     */
    public interface TabColorizer {
        int getIndicatorColor(int position);

        int getDividerColor(int position);
    }

    /**
     * The scroll view's only child; its children are the tabs, in page order.
     */
    private final LinearLayout tabStrip;
    private ViewPager viewPager;
    private TabColorizer tabColorizer;

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        // Stretches the strip to at least the view's width, so a few weighted tabs spread across
        // it instead of gathering at the left.
        setFillViewport(true);
        tabStrip = new LinearLayout(context);
        addView(tabStrip, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setCustomTabColorizer(TabColorizer tabColorizer) {
        this.tabColorizer = tabColorizer;
        markTab(viewPager.getCurrentItem());
    }

    /**
     * Tab i is titled by the string resource prefix + i.
     */
    public void setViewPager(ViewPager viewPager, Context context, String prefix) {
        ArrayList<String> titles = new ArrayList<>();
        // Every index below the adapter's count needs a string resource named prefix + i.
        // getIdentifier yields 0 for a missing name, and getString then throws.
        for (int i = 0; i < viewPager.getAdapter().getCount(); i++) {
            titles.add(context.getString(context.getResources().getIdentifier(prefix + i, "string", context.getPackageName())));
        }
        setViewPager(viewPager, context, titles);
    }

    public void setViewPager(final ViewPager viewPager, Context context, ArrayList<String> titles) {
        this.viewPager = viewPager;
        // Removes the tabs from any earlier call, so the titles are rebuilt rather than appended.
        tabStrip.removeAllViews();
        for (int i = 0; i < titles.size(); i++) {
            TextView tab = new TextView(context);
            tab.setText(titles.get(i));
            tab.setGravity(Gravity.CENTER);
            tab.setTextColor(Color.WHITE);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            tab.setPadding(24, 16, 24, 16);
            // Each click listener keeps its own copy of the index.
            final int position = i;
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    viewPager.setCurrentItem(position);
                }
            });
            // Width comes from the content, and weight 1 shares any spare width equally among the
            // tabs.
            tabStrip.addView(tab, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT, 1f));
        }
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                markTab(position);
            }
        });
        // The listener fires only on later page changes, so the starting page is marked here.
        markTab(viewPager.getCurrentItem());
    }

    /**
     * The selected tab is opaque and takes the indicator colour as its background; the others
     * are faded. Dividers take the divider colour.
     */
    private void markTab(int position) {
        if (tabColorizer != null) {
            tabStrip.setDividerDrawable(new ColorDrawable(tabColorizer.getDividerColor(position)));
            tabStrip.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
        }
        for (int i = 0; i < tabStrip.getChildCount(); i++) {
            View tab = tabStrip.getChildAt(i);
            tab.setSelected(i == position);
            tab.setAlpha(i == position ? 1f : 0.6f);
            // Only the selected tab gets a colour, and only when a colorizer is set; every other
            // tab is transparent.
            tab.setBackgroundColor(i == position && tabColorizer != null ? tabColorizer.getIndicatorColor(i) : Color.TRANSPARENT);
        }
        // Skips the scroll when the pager has more pages than there are tabs.
        if (position < tabStrip.getChildCount()) {
            smoothScrollTo(tabStrip.getChildAt(position).getLeft(), 0);
        }
    }
}
