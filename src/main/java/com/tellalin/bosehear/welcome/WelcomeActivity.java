/*
 * Runs the full-screen welcome screen: a three-page swipe pager with a title, body text, three
 * indicator dots and two buttons. Views are bound first. A screen presenter is then created with
 * this activity as its view, and it is given the starting page. Each later page selection is
 * forwarded to the presenter and refreshes the indicator's accessibility description. The connect
 * button replaces this screen with the searching screen, and the website button opens a URL from
 * string resources in a browser.
 */
package com.tellalin.bosehear.welcome;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.tellalin.bmap.ui.mvp.WelcomeScreenPresenter;
import com.tellalin.bosehear.BaseActivity;
import com.tellalin.bosehear.R;
import com.tellalin.bosehear.searching.SearchingActivity;
import com.tellalin.bosehear.utils.BrowserUtils;

public class WelcomeActivity extends BaseActivity<WelcomeScreenPresenter>
                             implements WelcomeScreenPresenter.WelcomeScreenView {
    @BindView(R.id.view_pager)
    ViewPager viewPager;
    @BindView(R.id.website_button)
    TextView websiteButton;
    @BindView(R.id.welcome_title)
    TextView welcomeTitle;
    @BindView(R.id.welcome_text)
    TextView welcomeText;
    @BindView(R.id.page_indicator_container)
    LinearLayout pageIndicatorContainer;
    @BindView(R.id.first_page_indicator)
    ImageView firstPageIndicator;
    @BindView(R.id.second_page_indicator)
    ImageView secondPageIndicator;
    @BindView(R.id.third_page_indicator)
    ImageView thirdPageIndicator;

    /**
     * Assigned in onCreate before the page listener is added, so page callbacks always find it
     * set.
     */
    private WelcomeScreenPresenter presenter;

    public static Intent createIntent(Context context) {
        return new Intent(context, WelcomeActivity.class);
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, because Android rejects window feature requests once
        // content has been added.
        setFullscreen();
        setContentView(R.layout.activity_welcome);

        // Binding must come before the presenter call below, so the text and dot fields are set by
        // the time the presenter can reach them.
        ButterKnife.bind(this);

        presenter = new WelcomeScreenPresenter(this);
        // Sets up the dots for page zero, because the pager listener fires only on later
        // selections.
        presenter.updateDots(0);

        WelcomePagerAdapter pagerAdapter = new WelcomePagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);

        setupViewPager();
    }

    private void setupViewPager() {
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int position) {
                presenter.showScreen(position);
                // The description is one-based, so page position 0 reads as page 1 of 3.
                updatePageDescription(position + 1);
            }


            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        // Covers the starting page, since onPageSelected is not called for the item shown first.
        updatePageDescription(viewPager.getCurrentItem() + 1);
    }

    @OnClick(R.id.connect_button)
    public void launchSearchActivity() {
        startActivity(SearchingActivity.createIntent(this));
        // Finishing removes the welcome screen from the back stack, so Back does not return to it.
        finish();
    }

    @OnClick(R.id.website_button)
    public void launchBoseUrl() {
        BrowserUtils.openUrl(this, getString(R.string.buy_bose_hear_url));
    }

    @Override
    public void setWelcomeText(int resId) {
        welcomeText.setText(resId);
    }

    @Override
    public void setTitleText(int resId) {
        welcomeTitle.setText(resId);
    }

    @Override
    public void setDotAlphas(float firstDotAlpha, float secondDotAlpha, float thirdDotAlpha) {
        firstPageIndicator.setAlpha(firstDotAlpha);
        secondPageIndicator.setAlpha(secondDotAlpha);
        thirdPageIndicator.setAlpha(thirdDotAlpha);
    }

    private void setFullscreen() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    public void updatePageDescription(int position) {
        // The total of 3 is fixed here and matches the adapter's page count; for example, the
        // third page passes 3 and 3 to the format string.
        pageIndicatorContainer.setContentDescription(getString(R.string.general_swipe_change_content_description, position, 3));
    }
}
