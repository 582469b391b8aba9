// Stand-in for the SeekArc library (com.triggertrap:seekarc), which no registry serves: an arc-shaped
// seek bar. Only the members the app calls: it draws a track arc and a progress arc, and turns touches
// on the arc into a progress value from 0 to max, reported to an OnSeekArcChangeListener.
package com.triggertrap.seekarc;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class SeekArc extends View {

    /** Receives progress changes and the start and end of a touch drag. */
    public interface OnSeekArcChangeListener {
        void onProgressChanged(SeekArc seekArc, int progress, boolean fromUser);

        void onStartTrackingTouch(SeekArc seekArc);

        void onStopTrackingTouch(SeekArc seekArc);
    }

    /** Angle (degrees, 0 = top, clockwise) where the arc starts, and its total sweep. */
    private int startAngle = 30;
    private int sweepAngle = 300;
    private int max = 100;
    private int progress = 0;
    private float progressSweep = 0f;
    private final RectF arcRect = new RectF();
    private Paint arcPaint;
    private Paint progressPaint;
    private OnSeekArcChangeListener listener;

    public SeekArc(Context context) {
        super(context);
        init(context, null, 0);
    }

    public SeekArc(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    public SeekArc(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs, defStyle);
    }

    /** Sets up the paints; subclasses extend it. */
    protected void init(Context context, AttributeSet attrs, int defStyle) {
        float density = context.getResources().getDisplayMetrics().density;
        arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        arcPaint.setColor(Color.LTGRAY);
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeWidth(2 * density);
        progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        progressPaint.setColor(Color.DKGRAY);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(4 * density);
        updateSweep();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        float inset = progressPaint == null ? 0 : progressPaint.getStrokeWidth();
        float size = Math.min(w - getPaddingLeft() - getPaddingRight(), h - getPaddingTop() - getPaddingBottom()) - inset;
        float left = getPaddingLeft() + (w - getPaddingLeft() - getPaddingRight() - size) / 2f;
        float top = getPaddingTop() + (h - getPaddingTop() - getPaddingBottom() - size) / 2f;
        arcRect.set(left, top, left + size, top + size);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Canvas angles start at 3 o'clock; the arc's 0 is at 12 o'clock.
        float canvasStart = startAngle - 90;
        canvas.drawArc(arcRect, canvasStart, sweepAngle, false, arcPaint);
        canvas.drawArc(arcRect, canvasStart, progressSweep, false, progressPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                disallowParentIntercept(true);
                if (listener != null) {
                    listener.onStartTrackingTouch(this);
                }
                updateOnTouch(event);
                return true;
            case MotionEvent.ACTION_MOVE:
                updateOnTouch(event);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (listener != null) {
                    listener.onStopTrackingTouch(this);
                }
                disallowParentIntercept(false);
                setPressed(false);
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private void disallowParentIntercept(boolean disallow) {
        if (getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(disallow);
        }
    }

    private void updateOnTouch(MotionEvent event) {
        setPressed(true);
        double dx = event.getX() - arcRect.centerX();
        double dy = event.getY() - arcRect.centerY();
        // Angle from 12 o'clock, clockwise, in 0..360.
        double angle = Math.toDegrees(Math.atan2(dx, -dy));
        if (angle < 0) {
            angle += 360;
        }
        double fromStart = angle - startAngle;
        if (fromStart < 0) {
            fromStart += 360;
        }
        if (fromStart > sweepAngle) {
            // Outside the arc: snap to the nearer end.
            fromStart = fromStart - sweepAngle < 360 - fromStart ? sweepAngle : 0;
        }
        int touched = (int) Math.round(fromStart * max / sweepAngle);
        applyProgress(touched, true);
    }

    private void applyProgress(int value, boolean fromUser) {
        value = Math.max(0, Math.min(max, value));
        progress = value;
        updateSweep();
        if (listener != null) {
            listener.onProgressChanged(this, progress, fromUser);
        }
        invalidate();
    }

    private void updateSweep() {
        progressSweep = (float) progress / max * sweepAngle;
    }

    public void setProgress(int progress) {
        applyProgress(progress, false);
    }

    public int getProgress() {
        return progress;
    }

    /** The sweep in degrees that the current progress covers. */
    public float getProgressSweep() {
        return progressSweep;
    }

    public void setOnSeekArcChangeListener(OnSeekArcChangeListener listener) {
        this.listener = listener;
    }
}
