/*
 * Shows a swipeable pager of size options for either the left or right side, chosen by an int id
 * passed in the launching Intent. onCreate resolves the SizeType first, then binds views, builds
 * the presenter and sets up the pager. The adapter and dot indicator are lazy and depend on
 * sizeType and on the bound views, so that order matters. Each page change refreshes the dots and
 * accessibility text, tells the presenter the position and records an analytics event. The prev
 * and next buttons' visibility is set through the presenter View callbacks, and the presenter runs
 * only between onResume and onPause.
 */
package com.tellalin.bosehear.onboarding

import analytics.AnalyticsScreen.SizeReference.SizeEvent
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.PersistableBundle
import android.view.View
import android.widget.ImageButton
import android.widget.LinearLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewpager2.widget.ViewPager2
import butterknife.BindView
import butterknife.ButterKnife
import butterknife.OnClick
import com.tellalin.bmap.rx.utils.RxSchedulerProvider
import com.tellalin.bmap.ui.presenter.onboarding.SizeReferencePresenter
import com.tellalin.bmap.ui.widget.CircleIndicator
import com.tellalin.bosehear.BaseActivity
import com.tellalin.bosehear.R
import com.tellalin.bosehear.tutorial.LazyHolder

class SizeReferenceActivity : BaseActivity<SizeReferencePresenter>(), SizeReferencePresenter.View {

    //region Properties
    @BindView(R.id.root_tutorial_view) lateinit var rootTutorialView: ConstraintLayout
    @BindView(R.id.tutorial_view_pager) lateinit var viewPager: ViewPager2
    @BindView(R.id.prev_button) lateinit var prevButton: ImageButton
    @BindView(R.id.next_button) lateinit var nextButton: ImageButton
    @BindView(R.id.tutorial_dots_container) lateinit var dotsContainer: LinearLayout

    private lateinit var sizeType: SizeType
    /**
     * Built on first use from the chosen side's options. Reading it before sizeType is assigned
     * throws UninitializedPropertyAccessException.
     */
    private val adapter by lazy { SizesAdapter(sizeType.sizesList) }
    /**
     * Created on the first updatePageDescriptions call, with one dot per adapter item. It needs
     * dotsContainer to be bound already.
     */
    private val indicator by lazy { CircleIndicator(this, adapter.itemCount, dotsContainer) }
    //endregion

    //region Overrides
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_size_reference)

        // Without the extra, the id falls back to RIGHT's id 1. An id that matches no SizeType
        // makes fromId throw, so onCreate fails.
        sizeType = SizeType.fromId(intent.getIntExtra(sizeTypeKey, DEFAULT_SIZE_TYPE.id))

        // Must run before setupViewPager, which uses the bound pager and dots container.
        ButterKnife.bind(this)

        presenter = SizeReferencePresenter(this,
                LazyHolder(this),
                RxSchedulerProvider.INSTANCE,
                bluetoothServiceManager,
                firmwareManager,
                buildConfig)

        setupViewPager()
        initForAccessibility(rootTutorialView)
    }

    override fun onPause() {
        presenter.stop()
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        // Reset pager page descriptions on resume
        viewPager.post { updatePageDescriptions() }
        presenter.start()
    }

    public override fun onSaveInstanceState(outState: Bundle, outPersistentState: PersistableBundle) {
        super.onSaveInstanceState(outState, outPersistentState)
        // Stored under the same key as the intent extra, but onCreate reads the id only from the
        // intent.
        outState.putInt(sizeTypeKey, sizeType.id)
    }
    //endregion

    //region Navigation
    @OnClick(R.id.next_button)
    fun nextButtonClicked() {
        // Changing the current item fires onPageSelected, which updates the indicator, the
        // presenter and analytics.
        viewPager.currentItem++
    }

    @OnClick(R.id.prev_button)
    fun prevButtonClicked() {
        viewPager.currentItem--
    }

    @OnClick(R.id.skip_button)
    fun skipButtonClicked() {
        finish()
    }
    //endregion

    //region Helpers
    private fun setupViewPager() {
        viewPager.apply {
            adapter = this@SizeReferenceActivity.adapter

            registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
                override fun onPageSelected(position: Int) {
                    // Descriptions are refreshed first, then the presenter is told the position,
                    // then navigation is updated, and the size event is tracked last.
                    updatePageDescriptions()
                    showPage(position)
                    updateNavigation()
                    trackSizeSelection(this@SizeReferenceActivity.adapter.sizeAt(position))
                }
            })

            setPageTransformer { page, position -> applyFadeTransition(page, position) }
        }

        // Tells the presenter about the first page explicitly at setup, without waiting for a
        // page-change callback.
        showPage(position = 0)
    }

    // Updates the page indicator and the content descriptions of the dots and the pager
    private fun updatePageDescriptions() {
        // On the first of three pages, pageId is 0, so both strings get position 1 and count 3,
        // and the indicator gets (3, 0).
        val pageId = viewPager.currentItem
        val pageCount = adapter.itemCount
        indicator.update(pageCount, pageId)

        dotsContainer.contentDescription = getString(R.string.general_swipe_change_content_description, pageId + 1, pageCount)
        viewPager.contentDescription = getString(R.string.tutorial_swipe_page_string, getString(adapter.titleResAt(pageId)), pageId + 1, pageCount)
    }

    private fun showPage(position: Int) {
        presenter.goToPage(position)
    }

    private fun applyFadeTransition(page: View, position: Float) {
        // position is the page's offset from centre, measured in page widths. For example, -0.25
        // gives alpha 0.75, 0.4 gives 0.6, and anything beyond ±1 gives 0.
        page.alpha = when {
            position < -1 -> 0f
            position > 1 -> 0f
            position == 0f -> 1f
            position < 0 -> 1 + position
            else -> 1 - position
        }
    }

    /**
     * Each callback sets both buttons, so the result does not depend on what was shown before.
     */
    override fun showBothButtons() {
        prevButton.visibility = View.VISIBLE
        nextButton.visibility = View.VISIBLE
    }

    override fun hidePrevButton() {
        prevButton.visibility = View.GONE
        nextButton.visibility = View.VISIBLE
    }

    override fun hideNextButton() {
        prevButton.visibility = View.VISIBLE
        nextButton.visibility = View.GONE
    }

    private fun trackSizeSelection(size: SizeOption) {
        // Only the three left and three right options map to events. Any other SizeOption gives
        // null and nothing is tracked.
        val sizeEvent: SizeEvent? = when (size) {
            LeftSize.SIZE_1 -> SizeEvent.LeftSize1Event
            LeftSize.SIZE_2 -> SizeEvent.LeftSize2Event
            LeftSize.SIZE_3 -> SizeEvent.LeftSize3Event
            RightSize.SIZE_1 -> SizeEvent.RightSize1Event
            RightSize.SIZE_2 -> SizeEvent.RightSize2Event
            RightSize.SIZE_3 -> SizeEvent.RightSize3Event
            else -> null
        }

        sizeEvent?.let(analytics::track)
    }
    //endregion

    //region Providers
    enum class SizeType(val id: Int, val sizesList: List<SizeOption>) {
        /**
         * The enum's declaration order becomes the page order in the pager.
         */
        LEFT(0, LeftSize.values().toList()),
        RIGHT(1, RightSize.values().toList());

        companion object FACTORY {
            fun fromId(id: Int): SizeType {
                // Searches both values by id and throws for any id that matches neither.
                return values().firstOrNull { it.id == id } ?: throw IllegalArgumentException("SizeType with id $id not found")
            }
        }
    }
    //endregion

    companion object FACTORY {
        private const val sizeTypeKey = "SizeReferenceActivity.SizeType"

        /**
         * Used when the launching intent lacks the extra.
         */
        private val DEFAULT_SIZE_TYPE = SizeType.RIGHT

        fun createIntent(context: Context, sizeType: SizeType): Intent {
            return Intent(context, SizeReferenceActivity::class.java).apply {
                // Only the int id is put in the Intent; the activity turns it back into the enum
                // with fromId.
                putExtra(sizeTypeKey, sizeType.id)
            }
        }
    }
}
