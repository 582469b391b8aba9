/*
 * Wraps an icon drawable and draws expanding, fading black circles behind it, clipped to a circle
 * inside the bounds. An ObjectAnimator drives the drawable's level from 0 to 10000 over 3150 ms.
 * Each level change calls invalidateSelf, and draw derives each circle's radius and alpha from
 * getLevel. playOnce, playLoop and stop switch the animating flag and the animator together;
 * circles are drawn only while that flag is true. Placement picks which circles appear and where
 * they are centred.
 */
package com.tellalin.bmap.ui.util;

import android.animation.ObjectAnimator;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.animation.LinearInterpolator;

public class ProgressRingDrawable extends Drawable {

    private final Drawable wrapped;
    private Placement placement;
    private ObjectAnimator animator;
    private Paint paint;
    /**
     * Scratch value that each draw pass overwrites before use; it holds no state between frames.
     */
    private float radius;
    private boolean animating;
    private Path clipPath;
    private int backgroundColor;
    /**
     * Level at which the current circle starts. Circles start 1428 levels apart, and each one
     * lives for 4284 levels.
     */
    private float levelOffset;
    private float inset;
    private ColorFilter colorFilter;

    public ProgressRingDrawable(Drawable wrapped, Placement placement, int backgroundColorResource, float inset) {

        // Any filter already on the icon is removed before wrapping.
        wrapped.clearColorFilter();

        this.wrapped = wrapped;
        this.placement = placement;
        // The value goes straight to canvas.drawColor as a colour int, so 0 skips the fill.
        backgroundColor = backgroundColorResource;
        this.inset = inset;

        initShapes();
        initAnimator();
    }

    @Override
    protected boolean onStateChange(int[] stateSet) {
        // Forward state changes to the wrapped drawable
        wrapped.setState(stateSet);
        return super.onStateChange(stateSet);
    }

    @SuppressWarnings("deprecation")
    @Override
    public void draw(Canvas canvas) {

        // Clip out an inner circle, inside a saved layer so the restore below lifts the clip
        int layer = canvas.save(Canvas.ALL_SAVE_FLAG);
        // Canvas.clipPath intersects the clip with the circle built in onBoundsChange, so the fill
        // and the circles only appear inside that circle.
        canvas.clipPath(clipPath);

        // Draw the background
        if (backgroundColor != 0) {
            canvas.drawColor(backgroundColor);
        }

        // Draw the animated circles
        if (animating) {
            if (placement.equals(Placement.FRONT)) {
                drawFrontCircles(canvas);
            } else if (placement.equals(Placement.FRONT_HALF)) {
                drawFrontHalfCircles(canvas);
            } else {
                drawAllCircles(canvas);
            }
        }
        // Stop drawing background circle and background color
        canvas.restoreToCount(layer);

        // Draw the icon
        wrapped.draw(canvas);
        if(colorFilter != null) {
            wrapped.setColorFilter(colorFilter);
        }
    }

    private void drawFrontCircles(Canvas canvas) {
        //Opacity reduces from 200 - 0 in radius = get level/12.5f and max radius = 342.72
        //First circle
        if (getLevel() <= 4284.0f) {
            // A circle grows 1/12.5 pixel per level, reaching 4284 / 12.5 = 342.72 at the end of
            // its window. For example, at level 2000 this circle has radius 160 and alpha 106, and
            // the second circle has radius (2000 - 1428) / 12.5 = 45.76 and alpha 173.
            radius = getLevel() / 12.5f;
            paint.setAlpha(computeAlpha(radius, 342.72f));
            // Centred above the top edge, so the ring sweeps down into the clip circle.
            canvas.drawCircle(getBounds().centerX(), -50, radius, paint);
        }
        // Second circle
        levelOffset = 1428.0f;
        if (getLevel() > levelOffset && getLevel() <= levelOffset + 4284.0f) {
            radius = (getLevel() - levelOffset) / 12.5f;
            paint.setAlpha(computeAlpha(radius, 342.72f));
            canvas.drawCircle(getBounds().centerX(), -50, radius, paint);
        }
        // Third circle
        levelOffset = 2856.0f;
        if (getLevel() > levelOffset && getLevel() <= levelOffset + 4284.0f) {
            radius = (getLevel() - levelOffset) / 12.5f;
            paint.setAlpha(computeAlpha(radius, 342.72f));
            canvas.drawCircle(getBounds().centerX(), -50, radius, paint);
        }
    }

    private void drawFrontHalfCircles(Canvas canvas) {
        //Opacity reduces from 200 - 0 in radius = get level/12.5f and max radius = 342.72
        //First circle
        if (getLevel() <= 4284.0f) {
            radius = getLevel() / 12.5f;
            paint.setAlpha(computeAlpha(radius, 342.72f));
            canvas.drawCircle(getBounds().centerX(), -50, radius, paint);
        }
        // Second circle
        levelOffset = 1428.0f;
        if (getLevel() > levelOffset && getLevel() <= levelOffset + 4284.0f) {
            radius = (getLevel() - levelOffset) / 12.5f;
            paint.setAlpha(computeAlpha(radius, 342.72f));
            // Unlike FRONT mode, these extra circles come from the top corners, 20 px in from each
            // side.
            canvas.drawCircle(20, 20, radius, paint);
        }
        // Third circle
        levelOffset = 2856.0f;
        if (getLevel() > levelOffset && getLevel() <= levelOffset + 4284.0f) {
            radius = (getLevel() - levelOffset) / 12.5f;
            paint.setAlpha(computeAlpha(radius, 342.72f));
            canvas.drawCircle(getBounds().right - 20, 20, radius, paint);
        }
    }

    private void drawAllCircles(Canvas canvas) {
        //Opacity reduces from 200 - 0 in radius = get level/12.5f and max radius = 342.72
        //First circle
        if (getLevel() <= 4284.0f) {
            radius = getLevel() / 12.5f;
            paint.setAlpha(computeAlpha(radius, 342.72f));
            canvas.drawCircle(getBounds().centerX(), -50, radius, paint);
        }
        // Second circle
        levelOffset = 1428.0f;
        if (getLevel() > levelOffset && getLevel() <= levelOffset + 4284.0f) {
            radius = (getLevel() - levelOffset) / 12.5f;
            paint.setAlpha(computeAlpha(radius, 342.72f));
            canvas.drawCircle(20, 20, radius, paint);
        }
        // Third circle
        levelOffset = 2856.0f;
        if (getLevel() > levelOffset && getLevel() <= levelOffset + 4284.0f) {
            radius = (getLevel() - levelOffset) / 12.5f;
            paint.setAlpha(computeAlpha(radius, 342.72f));
            canvas.drawCircle(getBounds().right - 20, 20, radius, paint);
        }
        // Fourth Circle
        levelOffset = 4284.0f;
        // The fourth circle spans levels 4284 to 8568. At level 10000, where a finished playOnce
        // leaves the level, no circle in any mode is drawn.
        if (getLevel() > levelOffset && getLevel() <= levelOffset + 4284.0f) {
            radius = (getLevel() - levelOffset) / 12.5f;
            paint.setAlpha(computeAlpha(radius, 342.72f));
            // Rises from the bottom-centre edge, the only circle that does not start at the top.
            canvas.drawCircle(getBounds().centerX(), getBounds().bottom, radius, paint);
        }
    }

    private void initShapes() {
        clipPath = new Path();
        paint = new Paint();
        paint.setColor(Color.BLACK);
    }

    private void initAnimator() {

        // Animates the Drawable's "level" property, which calls setLevel on each frame and so
        // reaches onLevelChange.
        animator = ObjectAnimator.ofInt(this, "level", 0, 10000);
        animator.setDuration(3150);
        animator.setInterpolator(new LinearInterpolator());
    }

    @Override
    protected boolean onLevelChange(int level) {
        // Without this invalidate, level changes would not trigger a redraw and the circles would
        // not move.
        invalidateSelf();
        return super.onLevelChange(level);
    }

    @Override
    public void setAlpha(int alpha) {
        // Do nothing
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
        // Do nothing
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public int getIntrinsicWidth() {
        return wrapped.getIntrinsicWidth();
    }

    @Override
    public int getIntrinsicHeight() {
        return wrapped.getIntrinsicHeight();
    }

    @Override
    public boolean isStateful() {
        // Allow state changes to pass through to the wrapped drawable
        return true;
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);

        // Update the size of the wrapped drawable
        wrapped.setBounds(0, 0, getBounds().right, getBounds().bottom);
        // And the clip
        clipPath.reset();
        // Clip radius is half the bottom edge minus inset. For example, bounds 0,0,200,200 with
        // inset 10 give a circle of radius 90 centred at (100,100).
        clipPath.addCircle(getBounds().centerX(), getBounds().centerY(), getBounds().bottom / 2 - inset, Path.Direction.CW);
    }

    /**
     * Begin playback, repeating once
     */
    public void playOnce() {

        animating = true;
        // A repeat count of 1 plays the 0–10000 sweep twice, 6300 ms in all.
        animator.setRepeatCount(1);
        animator.start();
    }

    /**
     * Begin playback for an unlimited number of loops
     */
    public void playLoop() {

        animating = true;
        animator.setRepeatCount(ObjectAnimator.INFINITE);
        animator.start();
    }

    /**
     * Stop playback
     */
    public void stop() {

        animating = false;
        // Cancel leaves the level where it was; the cleared flag is what hides the circles on the
        // next draw.
        animator.cancel();
    }

    int computeAlpha(float radius, float max) {
        float multiplier = 200f / max;
        // Alpha falls linearly from 200 at radius 0 to 0 at max; the int cast truncates. With max
        // 342.72 the multiplier is about 0.5836, so radius 160 gives 200 - 93.4, which becomes
        // 106.
        return (int) (200 - (multiplier * radius));
    }

    public enum Placement {
        FRONT, FRONT_HALF, ALL
    }
}
