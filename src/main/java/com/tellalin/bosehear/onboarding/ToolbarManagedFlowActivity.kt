/*
 * Base for flows whose screens sit under a toolbar that holds a title, a close button and an
 * optional help icon, and that a flow can end through closeFlow. Subclasses supply only the first
 * fragment, and the flow content is an empty anonymous FlowContent. onCreate clears the toolbar's
 * built-in title and installs the toolbar as the support action bar. The navigation icon it shows
 * then arrives as the home item in onOptionsItemSelected.
 */
package com.tellalin.bosehear.onboarding

import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import butterknife.BindView
import butterknife.OnClick
import com.tellalin.bmap.flow.content.FlowContent
import com.tellalin.bmap.rx.searching.FlowController
import com.tellalin.bmap.ui.widget.CalligraphyToolbar
import com.tellalin.bosehear.R
import com.tellalin.bosehear.help.ContactHandler

/**
 * ToolbarManagedFlowActivity encapsulates Toolbar management for flow experiences. It hosts a [CalligraphyToolbar] and
 * optionally a help button.
 */
abstract class ToolbarManagedFlowActivity : BaseToolbarFlowActivity<FlowContent>(), FlowController {
    protected open val showHelpButton: Boolean = true

    override fun getFragmentContainer(): Int {
        return R.id.fragment_container
    }

    override fun getActivityLayout(): Int {
        return R.layout.activity_onboarding_with_title
    }

    override fun getExitTransition(): TransitionType {
        return TransitionType.SLIDE_DOWN_EXIT
    }

    /**
     * A null icon removes the navigation button, so no home item can be selected.
     */
    override fun setBackButtonVisible(hasBackButton: Boolean) {
        toolbar.navigationIcon = if (hasBackButton) {
            ContextCompat.getDrawable(this, R.drawable.ic_back)
        } else {
            null
        }
    }

    override fun setToolbarTitle(title: Int) {
        toolBarTitle.setText(title)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The built-in title is blanked because text is shown in the separate toolBarTitle view
        // through setToolbarTitle.
        toolbar.title = ""
        setSupportActionBar(toolbar)

        toolHelpImage.setOnClickListener { ContactHandler.Launcher.openHelp(this) }
        // INVISIBLE rather than GONE keeps the icon's space, so the toolbar layout does not shift.
        toolHelpImage.visibility = if (showHelpButton) View.VISIBLE else View.INVISIBLE
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Home runs onBackPressed and still falls through to super, whose result is returned.
        if (item.itemId == android.R.id.home) {
            onBackPressed()
        }
        return super.onOptionsItemSelected(item)
    }

    @BindView(R.id.toolbar)
    internal lateinit var toolbar: CalligraphyToolbar

    @BindView(R.id.title)
    internal lateinit var toolBarTitle: TextView

    @BindView(R.id.tool_help_image)
    internal lateinit var toolHelpImage: ImageView

    @OnClick(R.id.btn_close)
    fun onToolbarCloseClick() {
        finish()
    }

    override fun closeFlow() {
        this.finish()
    }

    override fun createFlowContent(): FlowContent {
        // Each call builds a new FlowContent that overrides nothing.
        return object : FlowContent() {}
    }

    override fun createInitialFragment(): Fragment {
        return initialFragment
    }

    /**
     * Returned as it is by createInitialFragment, so a getter that builds a fragment gives a new
     * one on each call.
     */
    abstract val initialFragment: Fragment
}
