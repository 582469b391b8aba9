package com.tellalin.bosehear.views;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * The pager of the tutorial screen (activity_tutorial). The screen blocks swipes through its own
 * touch listener while a popup is due.
 */
public class TutorialViewPager extends ViewPager {

    public TutorialViewPager(Context context) {
        super(context);
    }

    public TutorialViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
