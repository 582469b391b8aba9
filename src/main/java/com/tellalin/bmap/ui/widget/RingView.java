/*
 * Draws a single arc of a square stroked ring whose start angle, sweep, thickness and colouring
 * come from XML attributes or setters. On measure the view forces itself square, insets the arc
 * bounds by the stroke width, and installs either a plain colour or a sweep gradient on the shared
 * Paint. Bounds and shader are rebuilt only in onMeasure, so the gradient setters take effect on
 * the next measure pass.
 */
package com.tellalin.bmap.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.View;

import com.tellalin.bmap.ui.AppResources;

/**
 * A view to create gradients around angles for easy use
 */

public class RingView extends View {
    private int size;
    private float sweepAngle;
    private RectF bounds;
    private float startAngle;
    private float ringThickness;
    private Paint paint;
    private float[] gradientPositions;
    private int gradientType;
    private int[] gradientColors;
    private int ringColor;

    public RingView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
    }

    public RingView(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context, attrs);
    }

    /**
     * Built without attributes, the ring thickness is 0, the gradient type is 0, and the colour
     * fields keep Java defaults.
     */
    public RingView(final Context context) {
        super(context);

        initPaint();
    }

    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // The smaller side wins; e.g. a 300x200 measurement becomes 200x200.
        size = Math.min(getMeasuredHeight(), getMeasuredWidth());
        setMeasuredDimension(size, size);

        updateBounds();

        // Runs after updateBounds so the shader centre uses the new size.
        setupGradient(gradientType);
    }

    @Override
    protected void onDraw(final Canvas canvas) {
        super.onDraw(canvas);

        canvas.drawArc(bounds, startAngle, sweepAngle, false, paint);
    }

    /**
     * Each edge is inset by the stroke width; with size 200 and stroke 10 the arc box runs from
     * 10,10 to 190,190.
     */
    private void updateBounds() {
        float sw = size - paint.getStrokeWidth();
        bounds = new RectF(paint.getStrokeWidth(), paint.getStrokeWidth(), sw, sw);
    }

    private void readAttributes(final Context context, final AttributeSet attrs) {
        final TypedArray a = context
                .obtainStyledAttributes(attrs, AppResources.WheelStyleable.RingView, 0, 0);
        // The arrays hold two entries each: a start and an end colour, with gradient positions
        // defaulting to 0 and 1.
        gradientColors = new int[2];
        gradientPositions = new float[2];
        try {
            startAngle = a.getFloat(AppResources.WheelStyleable.RingView_start_angle, 0f);
            sweepAngle = a.getFloat(AppResources.WheelStyleable.RingView_sweep_degrees, 0f);
            ringThickness = a.getDimension(AppResources.WheelStyleable.RingView_ring_thickness, 0f);
            gradientType = a.getInt(AppResources.WheelStyleable.RingView_gradient_type, 0);
            ringColor = a.getInt(AppResources.WheelStyleable.RingView_ring_color, Color.BLACK);

            gradientColors[0] = a.getColor(AppResources.WheelStyleable.RingView_gradient_start_color, 0);
            gradientColors[1] = a.getColor(AppResources.WheelStyleable.RingView_gradient_end_color, 0);
            gradientPositions[0] = a.getFloat(AppResources.WheelStyleable.RingView_gradient_start_position, 0f);
            gradientPositions[1] = a.getFloat(AppResources.WheelStyleable.RingView_gradient_end_position, 1f);
        } finally {
            // Recycling in finally returns the TypedArray even if one of the reads throws.
            a.recycle();
        }
        // initPaint runs last because it reads the ringThickness set above.
        initPaint();
    }

    private void initPaint() {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);

        paint.setStrokeWidth(ringThickness);
    }

    /**
     * Types other than 0 and 1 leave the paint's shader and colour as they were.
     */
    private void setupGradient(final int gradientType) {
        switch (gradientType) {
            case 0:
                // plain ring in a single color
                paint.setShader(null);
                paint.setColor(ringColor);
                break;
            case 1:
                // sweep gradient rotated to begin at the start angle
                SweepGradient shader = new SweepGradient(size / 2, size / 2, gradientColors,
                        gradientPositions);
                Matrix matrix = new Matrix();
                // Rotates the gradient about the centre so its first colour lies at startAngle
                // instead of 0 degrees; size / 2 is integer division.
                matrix.preRotate(startAngle, size / 2, size / 2);
                shader.setLocalMatrix(matrix);
                paint.setShader(shader);
                break;
        }

    }

    public void setPositions(final float[] gradientPositions) {
        this.gradientPositions = gradientPositions;
    }

    public void setColors(final int[] gradientColors) {
        this.gradientColors = gradientColors;
    }

    /**
     * Changes only the paint; the ringThickness field is untouched, and the bounds follow on the
     * next measure.
     */
    public void setRingThickness(final float ringThickness) {
        paint.setStrokeWidth(ringThickness);
    }

    public void setGradientType(final int gradientType) {
        this.gradientType = gradientType;
    }

    /**
     * Writes the paint colour directly; the ringColor field keeps its value.
     */
    public void setRingColor(final int ringOnColor) {
        this.paint.setColor(ringOnColor);

    }
}
