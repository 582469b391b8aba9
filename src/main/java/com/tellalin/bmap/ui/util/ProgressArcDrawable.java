package com.tellalin.bmap.ui.util;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;

/**
 * Applies a circular mask to a drawable and masks it to a circular level.
 */
public class ProgressArcDrawable extends android.support.v7.graphics.drawable.DrawableWrapper {

    private final RectF arcBounds = new RectF();

    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private final LevelMapper mapper;

    private final float startAngle;
    private final float sweepLimit;
    private final float minLevel;
    private final float maxLevel;

    private int mappedLevel;
    private boolean active;
    private float sweep;
    private Bitmap bitmap;

    /**
     * @param wrapped     the drawable to be wrapped and level-masked
     * @param startAngle  angle to start in degrees with 0 for X axis
     * @param sweepOffset angle to omit in degrees, e.g. a 270 sweep is a 90 angle offset
     * @param minLevel    minimum level to allow
     * @param maxLevel    maximum level to allow
     * @param mapper      custom mapper, null for direct mapping
     * @param rotate      rotate start angle for Y axis
     */
    public ProgressArcDrawable(
            Drawable wrapped,
            int tintColor,
            float startAngle,
            float sweepOffset,
            int minLevel,
            int maxLevel,
            LevelMapper mapper,
            boolean rotate
    ) {
        super(tintDrawable(wrapped, tintColor));
        // Canvas angles run clockwise from the positive X axis, so subtracting 90 measures from
        // the top instead; a start angle of 0 with rotate becomes -90, which is 12 o'clock.
        this.startAngle = rotate ? startAngle - 90 : startAngle;
        this.minLevel = minLevel;
        this.maxLevel = maxLevel;
        // A null mapper becomes the identity: the shifted level passes through and min and max are
        // ignored.
        this.mapper = mapper != null ? mapper : (l, min, max) -> l;
        // convert the equivalent offset angle across the circle to a sweep we won't traverse
        this.sweepLimit = 360 - sweepOffset;
    }

    @Override
    protected final boolean onLevelChange(int level) {
        int mappedBefore = mappedLevel;
        boolean activeBefore = active;
        // Level 0 always hides the arc, whatever the mapper would return for it.
        active = level != 0 && updateLevel(arcBounds, level);
        // Redraw only when visibility or the mapped level changed; sweep is derived from
        // mappedLevel, so it needs no separate check.
        if (activeBefore != active || mappedBefore != mappedLevel) {
            invalidateSelf();
            return true;
        }
        return false;
    }

    @Override
    public final void draw(final Canvas canvas) {
        if (active) {
            // useCenter is true, so the arc is filled as a pie wedge through the centre.
            canvas.drawArc(arcBounds, startAngle, sweep, true, paint);
        }
    }

    @Override
    protected final void onBoundsChange(final Rect bounds) {
        super.onBoundsChange(bounds);
        // arcBounds must be set before updateLevel, which reports inactive while the bounds are
        // empty.
        arcBounds.set(getBounds());
        active = getLevel() != 0 && updateLevel(arcBounds, getLevel());
        // Rebuilds the shader snapshot of the wrapped drawable at the new size; draw() never
        // paints the wrapped drawable directly.
        updateBitmap(bounds);
    }

    private void updateBitmap(Rect bounds) {
        if (bounds.isEmpty()) {
            return;
        }

        int width = bounds.width();
        int height = bounds.height();

        if (bitmap == null || width != bitmap.getWidth() || height != bitmap.getHeight()) {
            if (bitmap != null) {
                // remove reference to the old bitmap so we can recycle
                paint.setShader(null);
                bitmap.recycle();
            }
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        }

        // A reused bitmap still holds the previous frame, so clear it before redrawing.
        bitmap.eraseColor(Color.TRANSPARENT);
        // super.draw renders the wrapped drawable into the bitmap, not the screen; the arc paint
        // then samples it through the shader.
        super.draw(new Canvas(bitmap));
        paint.setShader(new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
    }

    private boolean updateLevel(RectF bounds, int level) {
        if (bounds.isEmpty()) {
            return false;
        }
        // shift the 0..10000 drawable level range so it is centred on zero
        mappedLevel = mapper.map(level - 5000, (int) minLevel, (int) maxLevel);
        // minLevel and maxLevel are floats, so this divides in floating point. With sweepLimit
        // 270, min -5000, max 5000 and level 7500 under the identity mapper: mapped 2500, so sweep
        // = 270 * 7500 / 10000 = 202.5.
        sweep = sweepLimit * ((mappedLevel - minLevel) / (maxLevel - minLevel));
        return true;
    }

    private static Drawable tintDrawable(Drawable wrapped, int tintColor) {
        final Drawable drawable;
        if (tintColor != 0) {
            // Only a non-zero colour tints; 0 leaves the drawable untinted. mutate() keeps tint
            // and bounds changes from reaching other drawables that share its state.
            drawable = android.support.v4.graphics.drawable.DrawableCompat.wrap(wrapped.mutate());
            android.support.v4.graphics.drawable.DrawableCompat.setTint(drawable, tintColor);
        } else {
            drawable = wrapped.mutate();
        }
        return drawable;
    }

    /**
     * Receives the level already shifted to -5000..5000, plus min and max; results inside min..max
     * keep the sweep within 0..sweepLimit.
     */
    public interface LevelMapper {
        int map(int level, int min, int max);
    }

}
