/*
 * Connects SearchingActivity to its layout. The pulse view is bound to its field only. The help
 * and buy links are also given debounced click listeners that call showFaqPage and
 * sendToBoseWebsite. Those two views are kept so unbind can clear their listeners and drop every
 * reference to the activity.
 */
package com.tellalin.bosehear.searching;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.tellalin.bmap.ui.widget.PulseView;
import com.tellalin.bosehear.R;

public class SearchingActivity_ViewBinding implements Unbinder {
    private SearchingActivity target;

    private View needHelpView;
    private View getBoseHearphoneView;

    public SearchingActivity_ViewBinding(final SearchingActivity target, View source) {
        this.target = target;

        View view;
        // The ripple takes part in no click handling, so it is looked up and type-checked in one
        // call and not kept for unbinding.
        target.rippleBackground = Utils.findRequiredViewAsType(source, R.id.headphone_ripple, "field 'rippleBackground'", PulseView.class);
        // findRequiredView throws if the ID is missing, and castView throws if the view is not a
        // TextView.
        view = Utils.findRequiredView(source, R.id.need_help_searching_activity, "field 'needHelpTextView' and method 'showFaqPage'");
        target.needHelpTextView = Utils.castView(view, R.id.need_help_searching_activity, "field 'needHelpTextView'", TextView.class);
        needHelpView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.showFaqPage();
            }
        });

        view = Utils.findRequiredView(source, R.id.get_bose_hearphones_link, "field 'getBoseHearphoneTextView' and method 'sendToBoseWebsite'");
        target.getBoseHearphoneTextView = Utils.castView(view, R.id.get_bose_hearphones_link, "field 'getBoseHearphoneTextView'", TextView.class);
        getBoseHearphoneView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.sendToBoseWebsite();
            }
        });
    }

    @Override
    public void unbind() {
        SearchingActivity target = this.target;
        // A second unbind throws, since the first call nulls target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.rippleBackground = null;
        target.needHelpTextView = null;
        target.getBoseHearphoneTextView = null;

        // Clearing the listeners breaks the link from the views back to the activity held by the
        // anonymous listener classes.
        needHelpView.setOnClickListener(null);
        needHelpView = null;
        getBoseHearphoneView.setOnClickListener(null);
        getBoseHearphoneView = null;
    }
}
