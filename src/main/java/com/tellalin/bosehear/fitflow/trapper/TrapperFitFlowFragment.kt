/*
 * Shows one page of a fit-flow help sequence as a title and an image with a spoken description.
 * newInstance stores the page number in the arguments bundle. onCreateView inflates and binds the
 * views, then builds a FitFlowPresenter with this fragment as its view and that page number.
 * showPage writes into the bound lateinit views, so it works only after binding.
 */
package com.tellalin.bosehear.fitflow.trapper

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import butterknife.BindView
import butterknife.ButterKnife
import com.tellalin.bosehear.BaseFragment
import com.tellalin.bosehear.R
import fitflow.FitFlowPresenter

class TrapperFitFlowFragment : BaseFragment<FitFlowPresenter>(), FitFlowPresenter.FitFlowView {

    @BindView(R.id.fit_flow_title)
    internal lateinit var fitFlowTitle: TextView

    @BindView(R.id.fit_flow_image)
    internal lateinit var fitFlowImage: ImageView

    override fun showPage(
        @StringRes titleRes: Int,
        @DrawableRes imageRes: Int,
        @StringRes imageDescriptionRes: Int,
    ) {
        fitFlowTitle.setText(titleRes)
        fitFlowImage.setImageResource(imageRes)
        // The description resource is resolved first and passed as the format argument of the
        // prefix string.
        fitFlowImage.contentDescription =
            getString(R.string.image_content_description_prefix, getString(imageDescriptionRes))
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        val rootView: View = inflater.inflate(R.layout.fragment_fit_flow_help, container, false)
        ButterKnife.bind(this, rootView)
        retainInstance = true
        // The value is -1 only when arguments is null; Bundle.getInt returns 0 for a missing key.
        presenter = FitFlowPresenter(this, arguments?.getInt(_FIT_FLOW_FRAGMENT_PAGE_NUMBER_) ?: -1)
        return rootView
    }

    companion object {

        private const val _FIT_FLOW_FRAGMENT_PAGE_NUMBER_ = "_fit_flow_fragment_page_number_"

        /**
         * The page number travels in the arguments bundle rather than a constructor parameter, so
         * it is still readable when the fragment is recreated.
         */
        fun newInstance(pageNumber: Int) = TrapperFitFlowFragment().also {
            it.arguments = Bundle().apply {
                putInt(_FIT_FLOW_FRAGMENT_PAGE_NUMBER_, pageNumber)
            }
        }
    }
}
