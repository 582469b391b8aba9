/*
 * Loads a URL taken from its arguments into a WebView and shows loading text until a page
 * finishes. newInstance stores the URL and a full-screen flag in the arguments Bundle. Lazy
 * properties read these values back on first use and throw if either is missing or of the wrong
 * type. onCreateView binds the views and keeps the Unbinder, while onViewCreated optionally clears
 * the container's top margin and then configures and loads the WebView.
 */
package com.tellalin.bosehear.help

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import butterknife.BindView
import butterknife.Unbinder
import com.tellalin.bmap.mvp.presenter.FragmentPresenter
import com.tellalin.bosehear.R
import com.tellalin.bosehear.onboarding.BaseOnboardingPresenterFragment
import com.tellalin.bosehear.onboarding.OnboardingFragmentTag
import com.tellalin.bosehear.onboarding.OnboardingView

class HelpWebViewFragment : BaseOnboardingPresenterFragment<FragmentPresenter>(), OnboardingView {
    override fun getFragmentTag(): OnboardingFragmentTag {
        return HelpTag.HelpWebViewTag
    }

    @BindView(R.id.help_webView_container_layout) lateinit var helpWebViewContainerLayout: ConstraintLayout
    @BindView(R.id.help_webview) lateinit var helpWebView: WebView
    @BindView(R.id.loading_text) lateinit var loadingText: TextView

    /**
     * Kept from onCreateView so onDestroyView can release the bindings; it is null outside that
     * span.
     */
    private var unbinder: Unbinder? = null

    companion object {
        /**
         * Use this factory method to create a new instance of this fragment.
         * @param showFullScreen If true sets top margin to zero on webview container.
         * @return A new instance of fragment HelpWebViewFragment.
         */
        fun newInstance(webUrl: String, showFullScreen: Boolean) = HelpWebViewFragment().apply {
            arguments = Bundle().apply {
                putString(WEB_URL_ARG, webUrl)
                putBoolean(SHOW_FULL_SCREEN_ARG, showFullScreen)
            }
        }

        /**
         * Keys shared by newInstance when writing the Bundle and by the lazy readers below.
         */
        private const val WEB_URL_ARG = "arg_web_url"
        private const val SHOW_FULL_SCREEN_ARG = "show_full_screen"
    }

    /**
     * Resolved on first access in setupWebView, so a missing or non-String value throws
     * IllegalArgumentException there rather than when the fragment is created.
     */
    private val webUrlArgument: String by lazy {
        val extra = arguments?.get(WEB_URL_ARG)
        if (extra !is String) {
            throw IllegalArgumentException("Expected extra from key $WEB_URL_ARG but no extra was found")
        }
        extra
    }
    /**
     * Read in onViewCreated; an instance made through newInstance always carries a Boolean under
     * this key.
     */
    private val showFullScreenArgument: Boolean by lazy {
        val extra = arguments?.get(SHOW_FULL_SCREEN_ARG)
        if (extra !is Boolean) {
            throw IllegalArgumentException("Expected extra from key $SHOW_FULL_SCREEN_ARG but no extra was found")
        }
        extra
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setPresenter(FragmentPresenter())

        // The cast requires the container's layout params to be FrameLayout.LayoutParams; only a
        // zero margin is ever set, so when the flag is false the layout's own margin stays.
        if (showFullScreenArgument) {
            (helpWebViewContainerLayout.layoutParams as FrameLayout.LayoutParams).topMargin = 0
        }

        setupWebView()
    }

    @SuppressLint("SetJavaScriptEnabled")
    private fun setupWebView() {
        // The custom client keeps link navigation inside this WebView and reveals the WebView once
        // a page completes.
        helpWebView.webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView, url: String) {
                // Runs for every finished page, so later navigations also end with the loading
                // text hidden and the WebView shown.
                loadingText.visibility = View.GONE
                helpWebView.visibility = View.VISIBLE
            }
            // Both parameters are nullable, so loadUrl is only called when both are present.
            // Returning false lets the WebView handle the request itself when either is missing.
            override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
                if (request != null && view != null) {
                    view.loadUrl(request.url.toString())
                    return true
                }
                return false
            }
        }
        // JavaScript is enabled before loadUrl, so the first page already runs with it.
        helpWebView.settings.javaScriptEnabled = true
        helpWebView.loadUrl(webUrlArgument)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        val view = inflater.inflate(R.layout.fragment_help_webview, container, false)
        unbinder = butterknife.ButterKnife.bind(this, view)
        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // A page still loading must not reach onPageFinished, which uses the views unbound here.
        helpWebView.webViewClient = WebViewClient()
        // Unbinding happens after the client swap; clearing the field leaves it ready for the
        // Unbinder from the next onCreateView.
        unbinder?.unbind()
        unbinder = null
    }
}
