/*
 * Wires the welcome activity to its layout. Each required view is found by id under the root and
 * cast to its field's type. The website and connect buttons get debounced click listeners that
 * call the activity's handlers. The two button views are kept so that unbind can detach those
 * listeners. unbind nulls every field and its own target, so a second call throws.
 */
package com.tellalin.bosehear.welcome;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.tellalin.bosehear.R;

public class WelcomeActivity_ViewBinding implements Unbinder {
    /**
     * Cleared in unbind; a null value means the bindings were already released.
     */
    private WelcomeActivity target;

    private View websiteButtonView;
    private View connectButtonView;

    public WelcomeActivity_ViewBinding(final WelcomeActivity target, View source) {
        this.target = target;

        target.viewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'viewPager'", ViewPager.class);
        // The website button is both a field and a click source, so its view is found once, then
        // cast for the field and reused for the listener.
        View viewSource = Utils.findRequiredView(source, R.id.website_button, "field 'websiteButton' and method 'launchBoseUrl'");
        target.websiteButton = Utils.castView(viewSource, R.id.website_button, "field 'websiteButton'", TextView.class);
        websiteButtonView = viewSource;
        // Ignores rapid repeat clicks, so one tap cannot open the URL twice.
        viewSource.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View source) {
                target.launchBoseUrl();
            }
        });
        target.welcomeTitle = Utils.findRequiredViewAsType(source, R.id.welcome_title, "field 'welcomeTitle'", TextView.class);
        target.welcomeText = Utils.findRequiredViewAsType(source, R.id.welcome_text, "field 'welcomeText'", TextView.class);
        target.pageIndicatorContainer = Utils.findRequiredViewAsType(source, R.id.page_indicator_container, "field 'pageIndicatorContainer'", LinearLayout.class);
        target.firstPageIndicator = Utils.findRequiredViewAsType(source, R.id.first_page_indicator, "field 'firstPageIndicator'", ImageView.class);
        target.secondPageIndicator = Utils.findRequiredViewAsType(source, R.id.second_page_indicator, "field 'secondPageIndicator'", ImageView.class);
        target.thirdPageIndicator = Utils.findRequiredViewAsType(source, R.id.third_page_indicator, "field 'thirdPageIndicator'", ImageView.class);
        // The connect button has no field, so only its view is kept, for removing the listener
        // later.
        viewSource = Utils.findRequiredView(source, R.id.connect_button, "method 'launchSearchActivity'");
        connectButtonView = viewSource;
        viewSource.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View source) {
                target.launchSearchActivity();
            }
        });
    }

    @Override
    public void unbind() {
        WelcomeActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.viewPager = null;
        target.websiteButton = null;
        target.welcomeTitle = null;
        target.welcomeText = null;
        target.pageIndicatorContainer = null;
        target.firstPageIndicator = null;
        target.secondPageIndicator = null;
        target.thirdPageIndicator = null;

        // Removing the listeners stops the anonymous listener objects from keeping the activity
        // reachable after unbind.
        websiteButtonView.setOnClickListener(null);
        websiteButtonView = null;
        connectButtonView.setOnClickListener(null);
        connectButtonView = null;
    }
}
