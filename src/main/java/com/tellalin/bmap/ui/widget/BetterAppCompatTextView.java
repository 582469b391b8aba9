/*
 * Reads four drawables from the view's styled attributes at construction and installs them as
 * compound drawables, each wrapped with DrawableCompat and given its intrinsic size as bounds.
 * Every constructor funnels into applyAttributes, so values from XML attributes, the default style
 * attribute or the theme are all applied the same way.
 */
package com.tellalin.bmap.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import com.tellalin.bmap.ui.AppResources;

public class BetterAppCompatTextView extends AppCompatTextView {

    public BetterAppCompatTextView(Context context) {
        super(context);
        applyAttributes(null, 0);
    }

    public BetterAppCompatTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyAttributes(attrs, 0);
    }

    public BetterAppCompatTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyAttributes(attrs, defStyleAttr);
    }

    private void applyAttributes(AttributeSet attrs, int defStyleAttr) {
        // With the one-argument constructor attrs is null and defStyleAttr is 0, so only values
        // set in the theme are found.
        final TypedArray a = getContext().getTheme().obtainStyledAttributes(attrs, AppResources.WheelStyleable.BetterAppCompatTextView, defStyleAttr, 0);
        final Drawable left = a.getDrawable(AppResources.WheelStyleable.BetterAppCompatTextView_drawableCompatStart);
        final Drawable right = a.getDrawable(AppResources.WheelStyleable.BetterAppCompatTextView_drawableCompatEnd);
        final Drawable top = a.getDrawable(AppResources.WheelStyleable.BetterAppCompatTextView_drawableCompatTop);
        final Drawable bottom = a.getDrawable(AppResources.WheelStyleable.BetterAppCompatTextView_drawableCompatBottom);
        // The start and end values go into the left and right slots, since setCompoundDrawables
        // takes left, top, right, bottom in that order; a null entry leaves that side empty.
        setCompoundDrawables(prepareDrawable(left), prepareDrawable(top), prepareDrawable(right), prepareDrawable(bottom));
        a.recycle();
    }

    private Drawable prepareDrawable(final Drawable drawable) {
        if (drawable == null) {
            return null;
        }
        // Wrapped so DrawableCompat tinting works on this drawable; one whose intrinsic width or
        // height is zero or negative keeps the bounds it already had.
        final Drawable d = android.support.v4.graphics.drawable.DrawableCompat.wrap(drawable);
        // setCompoundDrawables() needs explicit bounds
        if (d.getIntrinsicWidth() > 0 && d.getIntrinsicHeight() > 0) {
            d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        }
        return d;
    }
}
