/*
 * Shows a full-screen alert built from a serializable Params object passed in the fragment
 * arguments, and reports button taps as Event values on the eventListener stream. newInstance
 * stores the params under "PARAMS", and the params property reads them back lazily. onViewCreated
 * inflates the image stub, sets the label and message, and wires up to three buttons. Every event
 * carries params.tag so subscribers can tell alerts apart. The view binding is held from
 * onCreateView until k4 sets it to null.
 */
package com.tellalin.bosehear.firmware

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import b5.FullScreenAlertBinding
import com.tellalin.bmap.ui.presenter.HelpPresenter
import com.tellalin.bosehear.R
import com.tellalin.bosehear.onboarding.BaseFragment
import com.tellalin.bosehear.onboarding.FragmentTag
import com.tellalin.bosehear.onboarding.TaggedFragment
import io.reactivex.rxjava3.core.Flowable
import io.reactivex.rxjava3.processors.c_2
import w4.AnalyticsScreens
import java.io.Serializable

class FullScreenAlertFragment: BaseFragment<HelpPresenter>(), TaggedFragment {

  /**
   * The tag identifies which alert emitted the event, since several alerts can feed different
   * subscribers.
   */
  sealed class Event(val tag: String) {
    class TopButtonClicked(tag: String): Event(tag)
    class ContinueClicked(tag: String): Event(tag)
    class FooterClicked(tag: String): Event(tag)
  }

  /**
   * Null topButtonTitle or footerButtonTitle hides that button. The default tag is the simple name
   * of FullScreenAlertFragment's companion, which is "Companion", so alerts built without a tag
   * all share it.
   */
  open class Params(
    val image: Int = R.drawable.ic_alert,
    val label: Int,
    val message: Int,
    val topButtonTitle: Int? = null,
    val bottomButtonTitle: Int,
    val footerButtonTitle: Int? = null,
    val tag: String = Companion::class.java.simpleName
  ): Serializable

  companion object {
    fun newInstance(params: Params) = FullScreenAlertFragment().apply {
      arguments = Bundle().apply {
        putSerializable("PARAMS", params)
      }
    }
  }

  private var binding: FullScreenAlertBinding? = null
  /**
   * Lazy, so it must first be read after arguments are set. A missing value, or one that is not a
   * Params, throws IllegalArgumentException.
   */
  private val params: Params by lazy {
    val value = arguments?.get("PARAMS")
    if (value !is Params) {
      throw IllegalArgumentException("Expected extra from key PARAMS but no extra was found")
    }
    value
  }
  private val eventProcessor = c_2.n0<Event>()
  /**
   * Typed as Flowable, so holders of eventListener get only the subscribe side.
   */
  val eventListener: Flowable<Event> = eventProcessor

  override fun getFragmentTag(): FragmentTag = object : FragmentTag {
    override val tag: String
      get() = params.tag
  }

  /**
   * A null title sets the button to GONE, so it takes no layout space. Otherwise every click emits
   * the same prebuilt event instance.
   */
  private fun bindButton(view: TextView, event: Event, titleRes: Int?) {
    if (titleRes == null) {
      view.visibility = View.GONE
    } else {
      view.visibility = View.VISIBLE
      view.setText(titleRes)
      view.setOnClickListener { eventProcessor.o0(event) }
    }
  }

  override fun R4() {
    super.R4()
    // The screen is tracked under params.tag, which is "Companion" unless the caller set a tag.
    AnalyticsScreens.Screen.trackScreen(analytics, params.tag)
  }

  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
    binding = FullScreenAlertBinding.inflate(layoutInflater)
    setPresenter(HelpPresenter())

    return binding?.root
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    binding?.let {
      // The layout must be set before inflate(), and a ViewStub can be inflated only once; after
      // that it is replaced by the ImageView.
      it.imageStub.layoutResource = R.layout.image_view_onboarding
      (it.imageStub.inflate() as ImageView).apply {
        // The same pixel size pads all four sides, and FIT_CENTER scales the image to fit inside
        // that padding.
        val padding = resources.getDimensionPixelSize(R.dimen.logo_bottom_margin)
        setPadding(padding, padding, padding, padding)
        setImageResource(params.image)
        scaleType = ImageView.ScaleType.FIT_CENTER
      }
      it.label.setText(params.label)
      it.message.setText(params.message)
      bindButton(it.topButton, Event.TopButtonClicked(params.tag), params.topButtonTitle)
      bindButton(it.continueButton, Event.ContinueClicked(params.tag), params.bottomButtonTitle)
      bindButton(it.footerButton, Event.FooterClicked(params.tag), params.footerButtonTitle)
    }
  }

  override fun k4() {
    super.k4()
    binding = null
  }
}
