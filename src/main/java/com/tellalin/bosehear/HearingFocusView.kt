/*
 * Radio-button UI for picking a focus mode, which hands user choices to a HearingFocusPresenter
 * and redraws itself when the presenter calls back through the ViewContract methods. The presenter
 * comes from a Dagger component that is built with this view as its contract. A click reaches the
 * presenter first and then the outside click listener, while mode changes from the presenter check
 * the matching button and then notify the update listener. Callers drive the presenter through
 * start and stop, and directionality, enabling and muting pass straight through to it.
 */
package com.tellalin.bosehear

import presenter.HearingFocusPresenter
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import bluetooth.BluetoothComponentFactory
import butterknife.BindView
import butterknife.ButterKnife
import com.tellalin.bmap.model.hearingassistance.Muting
import component.ComponentFactory
import audio.Directionality
import focus.FocusMode
import store.DirectionalityStore

/**
 * View that maintains and UI for changing focus profiles, to allow user to focus on various audio
 * based on the location. Presents user with choices for NARROW, FRONT, and EVERYWHERE focuses.
 */
class HearingFocusView @JvmOverloads constructor(context: Context,
                                                 attributeSet: AttributeSet? = null,
                                                 defStyleAttrs: Int = 0,
                                                 defStyleRes: Int = 0) : LinearLayout(context, attributeSet, defStyleAttrs, defStyleRes), HearingFocusPresenter.ViewContract {

    @BindView(R.id.radio_group_focus_buttons)
    internal lateinit var focusGroup: RadioGroup // the focus mode selection group

    @BindView(R.id.radio_narrow_button)
    internal lateinit var narrowButton: RadioButton // the "NARROW" focus mode button

    @BindView(R.id.radio_front_button)
    internal lateinit var frontButton: RadioButton // the "FRONT" focus mode button

    @BindView(R.id.radio_everywhere_button)
    internal lateinit var everywhereButton: RadioButton // the "EVERYWHERE" focus mode button

    private var onFocusButtonClickedListener: (FocusMode) -> Unit // callback to pass out for when a focus mode button is clicked
    private var onUpdateViewListener: (FocusMode) -> Unit // callback to pass out for when this view is updated

    /**
     * Built on first access, which happens in init when presenter is assigned.
     */
    private val hearingComponent: HearingComponent by lazy {
        DaggerHearingComponent.factory().create(
                ComponentFactory.create(context),
                BluetoothComponentFactory.create(context),
                this)
    }

    private val presenter: HearingFocusPresenter

    private val focusButtonsByMode: Map<FocusMode, RadioButton>

    init {
        // inflate ourselves
        LayoutInflater.from(context).inflate(R.layout.layout_focus_buttons, this, true)
        // Must run before bindClickListeners and focusButtonsByMode, since both read the lateinit
        // buttons that binding fills.
        ButterKnife.bind(this)
        bindClickListeners()

        presenter = hearingComponent.presenter
        // No-op defaults, so clicks and updates do nothing extra until the setters replace them.
        onFocusButtonClickedListener = {}
        onUpdateViewListener = {}
        focusButtonsByMode = mapOf(FocusMode.NARROW to narrowButton,
                                   FocusMode.FRONT to frontButton,
                                   FocusMode.EVERYWHERE to everywhereButton)
    }

    private fun bindClickListeners() {
        narrowButton.setOnClickListener { onFocusButtonClicked(FocusMode.NARROW) }
        frontButton.setOnClickListener { onFocusButtonClicked(FocusMode.FRONT) }
        everywhereButton.setOnClickListener { onFocusButtonClicked(FocusMode.EVERYWHERE) }
    }

    /**
     * The presenter sees the new mode before the outside listener runs.
     */
    private fun onFocusButtonClicked(focusMode: FocusMode) {
        presenter.selectFocusMode(focusMode)
        onFocusButtonClickedListener(focusMode)
    }

    /**
     * Reads and writes go straight to the presenter; the view keeps no copy.
     */
    var directionality: Directionality
        get() = presenter.directionality
        set(value) {
            presenter.directionality = value
        }

    fun start() = presenter.start()

    fun stop() = presenter.stop()

    fun setPresenterEnabled(enabled: Boolean) {
        presenter.setEnabled(enabled)
    }

    fun setMuting(muting: Muting) {
        presenter.setMuting(muting)
    }

    fun setFocusButtonClickedListener(onClick: (FocusMode) -> Unit) {
        onFocusButtonClickedListener = onClick
    }

    fun setUpdateViewListener(onClick: (FocusMode) -> Unit) {
        onUpdateViewListener = onClick
    }

    /**
     * Writes isChecked only when it would change, so an already-checked button is left as it is.
     */
    private fun checkButton(button: RadioButton) {
        if (!button.isChecked) {
            button.isChecked = true
        }
    }

    override fun setNarrowEnabled(enabled: Boolean) {
        // Returns early when the state already matches, so repeated calls do not rewrite the
        // clickability, alpha or description.
        if (narrowButton.isEnabled == enabled) {
            return
        }

        narrowButton.isClickable = enabled
        narrowButton.isEnabled = enabled

        // Enabled shows full opacity and the plain narrow label; disabled drops alpha to .5f and
        // wraps the label in the disabled-description string.
        if (enabled) {
            // update visual appearance
            narrowButton.alpha = 1f

            // set accessibility message
            narrowButton.contentDescription = resources.getString(R.string.narrow_label)
        } else {
            // update visual appearance
            narrowButton.alpha = .5f

            // set accessibility message
            narrowButton.contentDescription = resources.getString(R.string.focus_focused_button_disabled,
                                                                  resources.getString(R.string.narrow_label))
        }
    }

    override fun onDirectionalityChanged(directionality: Directionality) {
        // Only persists the directionality key through DirectionalityStore; nothing on screen
        // changes here.
        DirectionalityStore.saveDirectionality(directionality.key)
    }

    override fun onFocusModeChanged(focusMode: FocusMode) {
        when (focusMode) {
            FocusMode.NARROW -> checkButton(narrowButton)
            FocusMode.EVERYWHERE -> checkButton(everywhereButton)
            FocusMode.FRONT -> checkButton(frontButton)
            else -> {
            }
        }

        // Runs for every mode, including ones that match no button in the when above.
        onUpdateViewListener(focusMode)
    }

    override fun showSupportedModes(supportedFocusModes: Set<FocusMode>) {
        // Only makes buttons visible: modes missing from the set are not hidden here, and modes
        // with no button are skipped by the null-safe lookup.
        supportedFocusModes.forEach {
            focusButtonsByMode[it]?.visibility = View.VISIBLE
        }
    }
}
