/*
 * Tile widget that inflates its own layout of a background image, an icon and a label into this
 * FrameLayout and keeps references to those three children. XML attributes fill the children once
 * at construction. The public setters later replace each part by resource id.
 */
package com.tellalin.bosehear.views

import android.content.Context
import android.content.res.TypedArray
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import android.support.annotation.DrawableRes
import android.support.annotation.StringRes
import com.tellalin.bosehear.R

class ModeTileView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr) {

    private val labelView: TextView
    private val backgroundView: ImageView
    private val iconView: ImageView

    init {
        inflate(context, R.layout.widget_mode_tile, this)
        labelView = findViewById(R.id.tv_label)
        backgroundView = findViewById(R.id.iv_background)
        iconView = findViewById(R.id.iv_icon)

        if (attrs != null) {
            // The TypedArray is recycled in finally, so it is returned even if applying an
            // attribute throws.
            val array = context.obtainStyledAttributes(attrs, R.styleable.ModeTileView)
            try {
                applyAttributes(array)
            } finally {
                array.recycle()
            }
        }
    }


    // Indices refer to the entries of R.styleable.ModeTileView
    private fun applyAttributes(array: TypedArray) {
        // Each attribute is applied only when present, so a missing one keeps whatever the
        // inflated layout already set.
        var tmpString = array.getText(1)
        if (tmpString != null) labelView.text = tmpString
        tmpString = array.getText(3)
        if (tmpString != null) labelView.contentDescription = tmpString
        var tmpDrawable: Drawable? = array.getDrawable(0)
        if (tmpDrawable != null) iconView.setImageDrawable(tmpDrawable)
        tmpDrawable = array.getDrawable(2)
        if (tmpDrawable != null) backgroundView.setImageDrawable(tmpDrawable)
    }


    /**
     * Sets the description on the label child rather than on the tile itself, resolving the string
     * resource first.
     */
    fun setContentDescription(contentDescription: Int) {
        labelView.contentDescription = context.getText(contentDescription)
    }

    fun setIcon(@DrawableRes icon: Int) {
        iconView.setImageResource(icon)
    }


    fun setText(@StringRes displayText: Int) {
        labelView.setText(displayText)
    }

    fun setTileBackground(@DrawableRes backgroundRes: Int) {
        backgroundView.setImageResource(backgroundRes)
    }
}
