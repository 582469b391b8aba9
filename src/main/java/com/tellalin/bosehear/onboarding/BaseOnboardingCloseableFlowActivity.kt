/*
 * Base for onboarding flow screens with close, back and help icons on one layout. Three intent
 * extras (close-button strategy, transition flag, fragment tag) are read lazily on first use, and
 * a missing or wrongly typed one throws instead of falling back to a default. onCreate applies the
 * strategy to the close icon, tints all three icons, and sets the back icon's first state from the
 * transition flag. After that, hideBackButton and showBackButton fade the back icon, but only when
 * transitions are on.
 */
package com.tellalin.bosehear.onboarding

import android.animation.ValueAnimator
import android.os.Bundle
import android.widget.ImageView
import butterknife.BindView
import com.tellalin.bmap.flow.content.FlowContent
import com.tellalin.bosehear.R
import com.tellalin.bosehear.help.ContactHandler

abstract class BaseOnboardingCloseableFlowActivity<T : FlowContent> : BaseFlowActivity<T>() {

    /**
     * Read on first access, which happens in onCreate, so the intent must carry this extra before
     * the activity starts.
     */
    private val displayStrategyDelegate: DisplayStrategy by lazy {
        intent?.extras?.get("_close_button_display_strategy_key") as? DisplayStrategy
            ?: throw IllegalArgumentException("Expected extra from key _close_button_display_strategy_key but no extra was found")
    }

    /**
     * When true, the back icon starts hidden and can only appear through showBackButton.
     */
    private val transitionDelegate: Boolean by lazy {
        intent?.extras?.get("_enable_transition_key") as? Boolean
            ?: throw IllegalArgumentException("Expected extra from key _enable_transition_key but no extra was found")
    }

    private val tagDelegate: String by lazy {
        intent?.extras?.get("_fragment_tag_key") as? String
            ?: throw IllegalArgumentException("Expected extra from key _fragment_tag_key but no extra was found")
    }

    @BindView(R.id.close_image)
    internal lateinit var closeImage: ImageView

    @BindView(R.id.back_image)
    internal lateinit var backImage: ImageView

    @BindView(R.id.help_image)
    internal lateinit var helpImage: ImageView

    override fun getActivityLayout() = R.layout.activity_onboarding_flow

    override fun getFragmentContainer() = R.id.fragment_container

    protected fun getTag(): String = tagDelegate

    /**
     * Subclasses may override this to ignore the extra, and onCreate applies whatever this
     * returns.
     */
    protected open val displayStrategy: DisplayStrategy
        get() = displayStrategyDelegate

    // Fades the back button in or out, only when transitions are enabled.
    private fun animateBackImageAlpha(hide: Boolean) {
        // With transitions off these calls do nothing, so the back icon stays as onCreate left it:
        // opaque and clickable.
        if (enableTransition) {
            // Clickability flips before the fade starts, so a fading-out icon no longer takes
            // taps.
            backImage.isClickable = !hide
            // The fade always starts from a fixed end and not from the current alpha: hide runs
            // 1.0→0.0 and show runs 0.0→1.0.
            ValueAnimator.ofFloat(if (hide) 1.0f else 0.0f, if (hide) 0.0f else 1.0f).apply {
                configureAnimator(this)
                addUpdateListener {
                    backImage.alpha = it.animatedValue as Float
                }
                start()
            }
        }
    }

    override fun hideBackButton() = animateBackImageAlpha(true)

    override fun showBackButton() = animateBackImageAlpha(false)

    private val enableTransition: Boolean
        get() = transitionDelegate

    /**
     * The views are touched only after super.onCreate returns.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        displayStrategy.applyTo(closeImage)

        backImage.apply {
            // In transition mode the icon starts invisible and untappable (see below) until
            // showBackButton fades it in.
            alpha = if (enableTransition) {
                0.0f
            } else {
                1.0f
            }
        }
        backImage.setColorFilter(blackColor)
        backImage.setOnClickListener { onBackPressed() }
        backImage.isClickable = !enableTransition

        helpImage.apply {
            setColorFilter(blackColor)
            setOnClickListener { ContactHandler.Launcher.openHelp(this@BaseOnboardingCloseableFlowActivity) }
        }

        closeImage.apply {
            setColorFilter(blackColor)
            setOnClickListener { finish() }
        }
    }

    companion object
}
