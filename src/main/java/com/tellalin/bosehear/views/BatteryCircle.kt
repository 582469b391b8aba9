package com.tellalin.bosehear.views

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Typeface
import android.text.TextPaint
import android.util.AttributeSet
import android.view.View
import com.tellalin.bosehear.R

/**
 * Circular battery gauge: a full track, a progress arc running clockwise from the top, and a
 * centered label. When disabled it draws only the track and a "not available" label.
 */
class BatteryCircle
@JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    // --- Internal Variables ---
    private lateinit var arcPaint: Paint
    private lateinit var textPaint: TextPaint
    private val arcBounds = RectF()


    /**
     *  The battery level in percent; setting it redraws the view
     */
    var percentage: Int = 0
        set(value) {
            field = value
            invalidate()
        }

    /**
     * The color of the full track while enabled
     */
    private var enabledColor = Color.argb(75, 0, 0, 0)

    /**
     * The color of the track and the label while disabled
     */
    private var disabledColor = Color.argb(50, 0, 0, 0)

    /**
     * The presentation color of sufficiently charged circle
     */
    private var highColor = Color.BLACK

    /**
     * The minimal threshold of battery level to stop alerting
     */
    private var threshold = 10

    /**
     * The presentation color of critical battery status
     */
    private var lowColor = context.getColor(R.color.dark_red)

    /**
     * The width of the circle
     */
    private var strokeWidth = 10f
    /**
     * The base size of text, regardless of scaling
     */
    private val baseSize = 12f
    /**
     * The actual text size for display after resolving scaling
     */
    private var textSize = baseSize * resources.displayMetrics.scaledDensity
    /**
     * The label text color of sufficiently charged circle
     */
    private var textColorHigh = Color.BLACK

    /**
     * The label text color of critical battery status
     */
    private var textColorLow = context.getColor(R.color.dark_red)


    init {
        readAttributes(attrs, defStyleAttr)
    }


    private fun drawTrack(canvas: Canvas) {
        arcPaint.color = if (isEnabled) enabledColor else disabledColor
        // 270 degrees starts the arc at the top
        canvas.drawArc(arcBounds, 270f, 360f, false, arcPaint)
    }

    private fun drawProgress(canvas: Canvas) {
        if (isEnabled) {
            // The threshold is exclusive. With threshold 10, a level of 10 is drawn in the low
            // color and 11 in the high color.
            arcPaint.color = if (percentage > threshold) highColor else lowColor
            // Float division keeps fractions. 45 gives 0.45 * 360 = 162 degrees, where integer
            // division would give 0.
            val angle = percentage / 100f * 360f
            canvas.drawArc(arcBounds, 270f, angle, false, arcPaint)
        }
    }

    private fun drawLabel(canvas: Canvas) {
        val availableWidth = (width - paddingLeft - paddingRight)
        val availableHeight = (height - paddingTop - paddingBottom)

        val text = if (isEnabled) "$percentage%" else context.getString(R.string.battery_percentage_not_available)

        textPaint.typeface = Typeface.DEFAULT_BOLD
        textPaint.color = if (isEnabled) (if (percentage > threshold) textColorHigh else textColorLow) else disabledColor
        // ascent() is negative, so subtracting it and halving centers the glyphs in the padded area.
        // For example, top padding 10, available height 100 and ascent -20 put the baseline at 70.
        // Center alignment makes x the middle of the text.
        canvas.drawText(text, paddingLeft + availableWidth / 2f, paddingTop + (availableHeight - textPaint.ascent()) / 2, textPaint)
    }


    private fun readAttributes(attrs: AttributeSet?, defStyle: Int) {
        // Indices refer to the entries of R.styleable.BatteryCircle
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.BatteryCircle, defStyle, 0)
        percentage = typedArray.getInt(6, percentage)
        enabledColor = typedArray.getColor(4, enabledColor)
        highColor = typedArray.getColor(2, highColor)
        threshold = typedArray.getInt(5, threshold)
        lowColor = typedArray.getColor(1, lowColor)
        textSize = typedArray.getDimension(0, textSize)
        // Read as a plain float rather than a dimension, so no density scaling is applied.
        strokeWidth = typedArray.getFloat(3, strokeWidth)
        typedArray.recycle()

        // Paints copy strokeWidth and textSize at this point, so changing those fields later does
        // not affect drawing.
        arcPaint = Paint().apply {
            flags = Paint.ANTI_ALIAS_FLAG or
                    Paint.FILTER_BITMAP_FLAG or
                    Paint.DITHER_FLAG
            // Qualified because inside apply, strokeWidth resolves to the Paint's own property.
            strokeWidth = this@BatteryCircle.strokeWidth
            style = Paint.Style.STROKE
            strokeCap = Paint.Cap.ROUND
        }
        textPaint = TextPaint().apply {
            flags = Paint.ANTI_ALIAS_FLAG
            textSize = this@BatteryCircle.textSize
            this.color = Color.BLACK
            textAlign = Paint.Align.CENTER
        }
    }


    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // The stroke is centered on the arc path, so insetting by half its width keeps it inside
        // the padding. With stroke 10, no padding and width 100, the bounds run from 5 to 95.
        arcBounds.set(
                paddingLeft + arcPaint.strokeWidth / 2,
                paddingTop + arcPaint.strokeWidth / 2,
                width - paddingRight - arcPaint.strokeWidth / 2,
                height - paddingBottom - arcPaint.strokeWidth / 2
        )
        // Order matters: the progress arc paints over the track and the label goes on top of both.
        drawTrack(canvas)
        drawProgress(canvas)
        drawLabel(canvas)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)

        val measuredWidth = measuredWidth
        val measuredHeight = measuredHeight

        val availableWidth = measuredWidth - paddingLeft - paddingRight
        val availableHeight = measuredHeight - paddingTop - paddingBottom

        // Shrinks the larger side so the content area is square. 200x100 with no padding becomes
        // 100x100.
        if (availableWidth > availableHeight) {
            setMeasuredDimension(availableHeight + paddingLeft + paddingRight, measuredHeight)
        } else {
            setMeasuredDimension(measuredWidth, availableWidth + paddingTop + paddingBottom)
        }
    }

    private companion object {
    }

}
