/*
 * Draws one dot ImageView per page into a given LinearLayout and marks one as selected by swapping
 * its background drawable. reset rebuilds all the dots and must run with a nonzero size before
 * setSelectedIndicator, which only recolours dots that already exist.
 */
package com.tellalin.bmap.ui.widget;

import android.content.Context;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.tellalin.bmap.ui.AppResources;

/**
 * Simple PageIndicator that displays a number of dots based on the number of pages in a view pager
 * it will also display which dot is currently selected
 */

public class PageIndicator {
    private int pageCount;
    private ImageView[] dots;
    private LinearLayout container;
    private Context context;
    private int dotMaxSize;
    private int dotMarginEnd;

    public PageIndicator(Context context, int pageCount, LinearLayout container) {
        this.pageCount = pageCount;
        this.container = container;
        this.context = context;

        // Dimension resources become whole pixels by truncation.
        dotMaxSize =
                (int) context.getResources().getDimension(AppResources.Dimens.plus_max_size);
        dotMarginEnd =
                (int) context.getResources().getDimension(AppResources.Dimens.plus_margin_end);

    }

    /**
     * resets indicator plus adds {@param size} dots to the container
     */
    public void reset(int size, int selectedIndex) {
        // One params object is shared by all the dots, giving each the same end margin.
        LinearLayout.LayoutParams params =
                new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
        params.setMarginEnd(dotMarginEnd);

        // reset
        container.removeAllViews();

        // setup
        pageCount = size;
        // With zero pages the container stays empty and dots keeps whatever array it held before.
        if (pageCount == 0) {
            return;
        }

        // An index past the end falls back to the first dot; e.g. size 3 with selectedIndex 5
        // selects dot 0.
        selectedIndex = (selectedIndex < pageCount) ? selectedIndex : 0;
        dots = new ImageView[pageCount];

        for (int i = 0; i < pageCount; i++) {
            dots[i] = new ImageView(context);
            dots[i].setMaxWidth(dotMaxSize);
            dots[i].setMaxHeight(dotMaxSize);
            dots[i].setBackgroundResource(AppResources.Drawables.unselected_dot);
            dots[i].setLayoutParams(params);

            container.addView(dots[i]);
        }

        dots[selectedIndex].setBackgroundResource(AppResources.Drawables.selected_dot);
    }

    /**
     * position must be below the page count of the last reset; every dot is set to unselected
     * first so that only one stays selected.
     */
    public void setSelectedIndicator(int position) {
        //clear
        for (int i = 0; i < pageCount; i++) {
            dots[i].setBackgroundResource(AppResources.Drawables.unselected_dot);
        }

        //select
        dots[position].setBackgroundResource(AppResources.Drawables.selected_dot);
    }

    public int getViewPagerSize() {
        return pageCount;
    }
}
