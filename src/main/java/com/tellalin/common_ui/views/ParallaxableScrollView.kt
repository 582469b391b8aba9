package com.tellalin.common_ui.views

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ScrollView
import com.tellalin.bosehear.R

/**
 * A {@link ScrollView} that can apply fractional parallax to a child view when scrolling.
 *
 * To use, either set the parallax view through the attributes of the ScrollView tag in your XML layout,
 * or set [parallaxView].
 *
 * @property parallaxView the id of a view inside this view to be used for parallax
 * @property parallaxRate the scalar for parallax (from 0..1) (0 for no parallax, 1 for 1-1
 *     parallax, numbers in between for fractional parallax)
 */
class ParallaxableScrollView(
    context: Context,
    attrs: AttributeSet?,
) : ScrollView(context, attrs) {
    /**
     * Null means no parallax target; any other value is a view id that must resolve to a
     * descendant, or reading the target throws.
     */
    var parallaxView: Int? = null
        set(value) {
            // The current target is reset before it stops being the parallax target
            if (value != field) {
                getParallaxTarget()?.translationY = 0F
            }
            // The reset above must happen first: once field changes, getParallaxTarget() returns the
            // new target (or null) and the old view would keep its last offset.
            field = value
            updateParallax()
        }

    var parallaxRate: Float = 0.5F
        set(value) {
            field = value
            updateParallax()
        }

    // Children are not inflated yet while the constructor runs, so no target lookup happens then
    private var constructing = true

    init {
        applyAttributes(context, attrs)
        constructing = false
    }

    private fun updateParallax() {
        if (constructing) return
        // Example: scrollY 200 at rate 0.5 gives translationY 100. At rate 1 the child shifts down
        // exactly as far as content scrolls up, so it holds still on screen.
        getParallaxTarget()?.translationY = scrollY * parallaxRate
    }

    private fun applyAttributes(context: Context, attrs: AttributeSet?) {
        attrs?.let {
            context.obtainStyledAttributes(
                it,
                R.styleable.ParallaxableScrollView,
            )
        }?.let { typedArray ->
            parallaxView = typedArray.getResourceId(
                R.styleable.ParallaxableScrollView_parallaxView,
                0,
            ).takeIf {
                // getResourceId falls back to 0 when the attribute is absent, and 0 is not a valid
                // id, so it becomes null.
                it != 0
            }
            parallaxRate = typedArray.getFloat(R.styleable.ParallaxableScrollView_parallaxRate, 0.5F)
            // The TypedArray must not be read after recycle, so both values are taken first.
            typedArray.recycle()
        }
    }

    private fun getParallaxTarget() = parallaxView?.let<Int, View?> {
        // Runs on every scroll, so an id that is not under this view fails on the first scroll.
        findViewById(it)
            ?: throw IllegalArgumentException(
                "Parallax view ID does not reference a View inside this View",
            )
    }

    override fun onScrollChanged(l: Int, t: Int, oldl: Int, oldt: Int) {
        super.onScrollChanged(l, t, oldl, oldt)
        updateParallax()
    }
}
