package com.tellalin.bmap.ui.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.ColorFilter;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import com.tellalin.bmap.ui.AppResources;

/**
 * An image view that allows you to apply color tint using a {@link ColorStateList}.
 */
public class ColorStateTintImageView extends AppCompatImageView {

    private ColorStateList tintList;


    public ColorStateTintImageView(Context context) {
        super(context);
        applyAttributes(null, 0);
    }

    public ColorStateTintImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyAttributes(attrs, 0);
    }

    public ColorStateTintImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyAttributes(attrs, defStyleAttr);
    }


    @Override
    public void setImageDrawable(Drawable drawable) {
        // need to apply the tint color to the new drawable every time
        super.setImageDrawable(drawable);
        // A new drawable is tinted with the color for the current state.
        if (tintList != null) {
            setColorFilter(tintList);
        }
    }


    @Override
    protected void drawableStateChanged() {
        // reapply the tint color filter if the state of the view changes
        super.drawableStateChanged();
        // Only a stateful list gives different colors for different states.
        if (tintList!=null && tintList.isStateful()) {
            applyTintFilter();
        }
    }


    public void setColorFilter(final ColorStateList tintList) {
        this.tintList = tintList;
        if (this.tintList != null) {
            setColorFilter(tintList.getColorForState(getDrawableState(), 0));
        } else {
            setColorFilter((ColorFilter)null);
        }

    }



    private void applyAttributes(final AttributeSet attrs, final int defStyleAttr) {

        final TypedArray a = getContext().getTheme().obtainStyledAttributes(attrs, AppResources.WheelStyleable.ColorStateTintImageView, defStyleAttr, 0);

        // check for the attribute value as a color list first, then if that fails, assume it is a single color value
        ColorStateList tintList = a.getColorStateList(AppResources.WheelStyleable.ColorStateTintImageView_csti_tint);
        if (tintList == null) {
            int color = a.getColor(AppResources.WheelStyleable.ColorStateTintImageView_csti_tint, 0);
            // use a 0 color value as the sign that this attribute is not used
            if (color != 0) {
                // An empty state set matches every state, so this single color applies everywhere.
                tintList = new ColorStateList(new int[][]{ new int[0] }, new int[]{ color });
            }
        }

        a.recycle();

        setColorFilter(tintList);

    }




    private void applyTintFilter() {
        // tintList must be non-null here; the only caller checks it.
        setColorFilter(tintList.getColorForState(getDrawableState(), 0));
    }


}
