/*
 * Shows one page of the fit help pager as a title and an image with a spoken description.
 * newInstance stores the page number in the fragment arguments. onCreateView inflates and binds
 * the layout, then builds a FitFlowHelpPresenter for that page number and starts it. showPage is
 * the HelpPageView callback that fills the bound views from resource ids.
 */
package com.tellalin.bosehear.fitflow;

import android.os.Bundle;
import android.support.annotation.DrawableRes;
import android.support.annotation.StringRes;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.tellalin.bmap.ui.fitflowhelp.FitFlowHelpPresenter;
import com.tellalin.bosehear.PresenterFragment;
import com.tellalin.bosehear.R;

public class FitFlowFragment extends PresenterFragment<FitFlowHelpPresenter> implements FitFlowHelpPresenter.HelpPageView {

    /**
     * Bundle key under which newInstance stores the page number and onCreateView reads it back.
     */
    private static final String FIT_FLOW_FRAGMENT_PAGE_KEY = "_fit_flow_fragment_page_number_";

    @BindView(R.id.fit_flow_title)
    TextView fitFlowTitle;

    @BindView(R.id.fit_flow_image)
    ImageView fitFlowImage;

    /**
     * Passes the page number through the arguments bundle, which Android restores when it
     * recreates the fragment.
     */
    public static FitFlowFragment newInstance(final int pageNumber) {
        FitFlowFragment fitFlowFragment = new FitFlowFragment();
        Bundle args = new Bundle();
        args.putInt(FIT_FLOW_FRAGMENT_PAGE_KEY, pageNumber);
        fitFlowFragment.setArguments(args);
        return fitFlowFragment;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        setRetainInstance(true);

        View v = inflater.inflate(R.layout.fragment_fit_flow_help, container, false);
        ButterKnife.bind(this, v);

        // Needs the fragment to have been built by newInstance, since getArguments returns null
        // when no arguments were set.
        int pageNumber = getArguments().getInt(FIT_FLOW_FRAGMENT_PAGE_KEY);
        presenter = new FitFlowHelpPresenter(this, pageNumber);
        // Runs after ButterKnife.bind, so the title and image fields are assigned before the
        // presenter can call showPage.
        presenter.start();

        return v;
    }

    @Override
    public void showPage(@StringRes int titleId, @DrawableRes int imageId, @StringRes int imageDescriptorId) {

        fitFlowTitle.setText(titleId);
        fitFlowImage.setImageResource(imageId);
        // The descriptor string is formatted into the prefix string, so the image gets one
        // combined accessibility label.
        fitFlowImage.setContentDescription(getString(R.string.image_content_description_prefix, getString(imageDescriptorId)));
    }
}
