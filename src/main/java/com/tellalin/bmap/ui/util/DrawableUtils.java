/*
 * Loads drawable resources and tints them through the support library's DrawableCompat, so tinting
 * behaves alike across platform versions.
 */
package com.tellalin.bmap.ui.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v4.graphics.drawable.DrawableCompat;

public abstract class DrawableUtils {
    private static final int[] stateSetOne = new int[2];
    private static final int[] stateSetTwo = new int[2];

    public static Drawable getTintedDrawable(final Context context, final int resId, final int tintColor) {
        final Drawable inside = ResourcesCompat.getDrawable(context.getResources(), resId, null);
        return inside == null ? null : DrawableUtils.tintDrawable(inside, tintColor);
    }

    public static Drawable tintDrawable(final Drawable drawable, final int tintColor) {
        // A tint of 0 returns the drawable untouched, so fully transparent cannot be applied as a
        // tint.
        if (tintColor == 0) return drawable;
        // mutate gives the wrapper its own state, so the tint does not spread to other drawables
        // loaded from the same resource.
        final Drawable mutableDrawable = DrawableCompat.wrap(drawable).mutate();
        DrawableCompat.setTint(mutableDrawable, tintColor);
        return mutableDrawable;
    }
}
