/*
 * Extends the base seek arc so that, during a drag, outside progress updates are ignored and the
 * distance from 50 is drawn as text, and on release the value can animate to a snapped position.
 * init installs a single internal listener that sets the dragging flag and forwards each event to
 * the listener stored by setOnSeekArcChangeListener. Snapping needs both snap mode and a
 * NearestProgressCalculator. animateToProgress drives setProgress through a ValueAnimator and
 * cancels any animation still running.
 */
package com.tellalin.bmap.ui.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.triggertrap.seekarc.SeekArc;

import com.tellalin.bmap.ui.AppResources;

/**
 * New Seek Arc type that has custom snapping logic
 */
public class SnappySeekArc extends SeekArc {
    private boolean dragging = false;
    private boolean snapModeEnabled = false;
    private ValueAnimator snapAnimator;

    private SeekArc.OnSeekArcChangeListener seekArcChangeListener;

    public SnappySeekArc(final Context context) {
        super(context);
    }

    public SnappySeekArc(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public SnappySeekArc(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Dropping updates during a drag keeps programmatic or animated changes from fighting the
     * user's finger.
     */
    @Override
    public void setProgress(final int progress) {
        if (dragging) {
            return;
        }

        super.setProgress(progress);
    }

    private NearestProgressCalculator nearestProgressCalculator;

    /**
     * Maps a progress value to the value to snap to.
     */
    interface NearestProgressCalculator {
        int calculate(int progress);
    }

    public void setNearestProgressCalculator(
            final NearestProgressCalculator nearestProgressCalculator) {
        this.nearestProgressCalculator = nearestProgressCalculator;
    }

    /**
     * Without a calculator the current progress is its own nearest value, so snapping does
     * nothing.
     */
    protected int getNearestProgress() {
        if (nearestProgressCalculator != null) {
            return nearestProgressCalculator.calculate(getProgress());
        }
        return getProgress();
    }

    protected boolean hasNearestProgressCalculator() {
        return nearestProgressCalculator != null;
    }

    @Override
    protected void init(Context context, AttributeSet attrs, int defStyle) {
        super.init(context, attrs, defStyle);

        // Goes to super because this class's override only stores the listener; the forwarding
        // wrapper must be the one the base class calls.
        super.setOnSeekArcChangeListener(new SeekArc.OnSeekArcChangeListener() {
            @Override
            public void onProgressChanged(SeekArc seekArc, int progress, boolean fromUser) {
                // check if there's already an explicitly assigned listener
                if (seekArcChangeListener != null) {
                    seekArcChangeListener.onProgressChanged(seekArc, progress, fromUser);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekArc seekArc) {
                dragging = true;
                if (seekArcChangeListener != null) {
                    seekArcChangeListener.onStartTrackingTouch(seekArc);
                }
            }

            @Override
            public void onStopTrackingTouch(SeekArc seekArc) {
                // Cleared before snapping, because setProgress ignores calls while dragging and
                // the snap animation would otherwise have no effect.
                dragging = false;
                if (snapModeEnabled && hasNearestProgressCalculator()) {
                    snapToNearestProgress();
                }

                if (seekArcChangeListener != null) {
                    seekArcChangeListener.onStopTrackingTouch(seekArc);
                }
            }
        });

        Resources resources = context.getResources();
        textPaint = new Paint();
        textPaint.setTextSize(
                resources.getDimensionPixelSize(AppResources.Dimens.dragging_value_text_size));
        textPaint.setColor(Color.BLACK);
        textPaint.setAntiAlias(true);

        // The padding dimensions are divided by 90 to give pixels per degree of sweep; e.g. a 45
        // px padding and a sweep of 90 give 0.5 * 90 = 45 px before basePadding is subtracted.
        leftPaddingScale = resources.getDimensionPixelSize(AppResources.Dimens.dragging_left_padding) / 90f;
        rightPaddingScale = resources.getDimensionPixelSize(AppResources.Dimens.dragging_right_padding) / 90f;
        bottomPadding = resources.getDimensionPixelSize(AppResources.Dimens.dragging_bottom_padding);
        basePadding = resources.getDimensionPixelSize(AppResources.Dimens.dragging_base_padding);
    }

    private Paint textPaint;
    private float leftPaddingScale;
    private float rightPaddingScale;
    private float bottomPadding;
    private float basePadding;

    @Override
    protected void onDraw(final Canvas canvas) {
        super.onDraw(canvas);

        // while dragging, show how far the progress is from the centre value
        if (dragging) {
            // A negative sweep uses the left scale and a positive one the right; the text is
            // |progress - 50|, so progress 62 and progress 38 both show 12.
            if (getProgressSweep() < 0) {
                canvas.drawText(String.valueOf(Math.abs(getProgress() - 50)),
                        leftPaddingScale * getProgressSweep() - basePadding, bottomPadding, textPaint);
            } else {
                canvas.drawText(String.valueOf(Math.abs(getProgress() - 50)),
                        rightPaddingScale * getProgressSweep() - basePadding, bottomPadding, textPaint);
            }
        }
    }

    /**
     * sets whether snap mode is enabled, calls {@link #snapToNearestProgress()} if {@param enabled}
     * is true and a nearest progress calculator is set
     */
    public void setSnapModeEnabled(final boolean enabled) {
        // Enabling snaps at once; disabling only clears the flag and leaves any running animation
        // going.
        snapModeEnabled = enabled;

        if (enabled && hasNearestProgressCalculator()) {
            snapToNearestProgress();
        }
    }

    public void animateToProgress(final int progress) {
        if (snapAnimator != null) {
            snapAnimator.cancel();
        }
        // Read after the cancel, so a stopped animation's last value is the starting point.
        int currProgress = getProgress();
        if (currProgress == progress) {
            return;
        }

        ValueAnimator animator = ValueAnimator.ofInt(currProgress, progress);
        // The duration uses the distance from the current progress to getNearestProgress, not to
        // the requested value: current 40 and nearest 45 give 5 * 150 + 50 = 800 ms.
        long duration = Math.abs(currProgress - getNearestProgress()) * 150 + 50L;
        animator.setDuration(duration);
        animator.addUpdateListener(progressUpdateListener);
        snapAnimator = animator;
        animator.start();
    }

    public void snapToNearestProgress() {
        animateToProgress(getNearestProgress());
    }

    @Override
    public void setOnSeekArcChangeListener(SeekArc.OnSeekArcChangeListener seekArcChangeListener) {
        // Keeps the caller's listener for forwarding instead of replacing the internal one
        // installed in init.
        this.seekArcChangeListener = seekArcChangeListener;
    }

    /**
     * getAnimatedValue returns an Object, so it is read as a Number and truncated to int.
     */
    private final ValueAnimator.AnimatorUpdateListener progressUpdateListener =
            animation -> setProgress(((Number) animation.getAnimatedValue()).intValue());
}
