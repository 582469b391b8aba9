/*
 * Toolbar whose title and subtitle may wrap: each setter lets the superclass set the text, then
 * turns off single-line mode and caps that text view at two lines.
 */
package com.tellalin.bmap.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

public class MultilineCalligraphyToolbar extends CalligraphyToolbar {

    public MultilineCalligraphyToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setSubtitle(CharSequence subtitle) {
        super.setSubtitle(subtitle);
        subtitleView.setSingleLine(false);
        subtitleView.setMaxLines(2);
    }

    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
        titleView.setSingleLine(false);
        titleView.setMaxLines(2);
    }

}
