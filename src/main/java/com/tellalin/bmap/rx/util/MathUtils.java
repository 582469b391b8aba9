package com.tellalin.bmap.rx.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.util.TypedValue;

/**
 * Provides static clamping for ints and floats and reads float values from resources.
 */
public abstract class MathUtils {
    @SuppressLint("Assert")
    public static int clamp(final int v, final int min, final int max) {
        // The assert runs only when assertions are enabled; otherwise min > max yields max, so
        // clamp(5, 10, 0) gives 0.
        assert min <= max;
        return Math.min(max, Math.max(min, v));
    }

    @SuppressLint("Assert")
    public static float clamp(final float v, final float min, final float max) {
        assert min <= max;
        return Math.min(max, Math.max(min, v));
    }

    /** Reads a float value from the given resource. */
    public static float getDimension(Context context, int dimen) {
        return getDimension(context.getResources(), dimen);
    }

    /** Reads a float value from the given resource. */
    public static float getDimension(Resources resources, int dimen) {
        TypedValue value = new TypedValue();
        resources.getValue(dimen, value, true);
        // getFloat reinterprets the resolved value's data as a float with no unit conversion, so
        // the resource should hold a plain float.
        return value.getFloat();
    }
}
