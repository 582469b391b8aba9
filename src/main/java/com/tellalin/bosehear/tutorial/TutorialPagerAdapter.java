/*
 * Supplies a fixed set of four tutorial pages to a ViewPager while also serving as the view for a
 * TutorialPresenter. When the pager asks for a page, the adapter inflates the layout, stores a
 * holder for that position and then asks the presenter to show that position. The view callback
 * showPage fills the stored holder with a video URI, a title and a description. Holders and the
 * captured context are shared between these calls, so a page must be instantiated before showPage
 * or releasePage touch its position.
 */
package com.tellalin.bosehear.tutorial;

import android.content.Context;
import android.net.Uri;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tellalin.bmap.ui.tutorial.TutorialPresenter;
import com.tellalin.bosehear.R;

class TutorialPagerAdapter extends PagerAdapter implements TutorialPresenter.TutorialView {
    /**
     * Its length of four is also the page count, and a slot stays null until the pager
     * instantiates that page.
     */
    private TutorialViewHolder[] holders = new TutorialViewHolder[4];
    private TutorialPresenter pageHelper = new TutorialPresenter(this);
    private Context context;

    TutorialPagerAdapter() {
    }

    @Override
    public int getCount() {
        return this.holders.length;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // showPage reads this context, so at least one page must have been instantiated before any
        // showPage call.
        this.context = container.getContext();
        View view = LayoutInflater.from(this.context).inflate(R.layout.item_tutorial, container, false);
        // The holder is stored before showTutorial so that a showPage callback for this position
        // finds it.
        this.holders[position] = new TutorialViewHolder(view, this.pageHelper.isFirstPage(position));
        this.pageHelper.showTutorial(position);
        container.addView(view);
        return view;
    }

    int getPageState(int position) {
        return this.pageHelper.getTitleResId(position);
    }

    @Override
    public void showPage(int position, int videoSourceResId, int titleResId, int descriptionResId) {
        this.holders[position].setVideoUri(Uri.parse("android.resource://" + this.context.getPackageName() + "/" + videoSourceResId));
        this.holders[position].setTitle(this.context.getString(titleResId));
        this.holders[position].setDescription(this.context.getString(descriptionResId));
    }

    void releasePage(int position) {
        this.holders[position].restartVideo();
    }

    // Removes the page's view from the pager
    @Override
    public void destroyItem(ViewGroup container, int index, Object item) {
        container.removeView((View) item);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
