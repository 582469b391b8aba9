/*
 * Supplies three welcome pages to the pager. For each position it creates a fresh content fragment
 * and asks a welcome presenter to show that screen. The presenter's showBackground callback then
 * stores the background resource and alpha in that fragment's arguments. The callback writes to
 * the most recently created fragment, so it must arrive within the same getItem call.
 */
package com.tellalin.bosehear.welcome;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.tellalin.bmap.ui.mvp.WelcomePresenter;

class WelcomePagerAdapter extends FragmentPagerAdapter implements WelcomePresenter.WelcomeView {
    private static int PAGE_COUNT = 3;

    private ContentFragment contentFragment;
    private WelcomePresenter presenter = new WelcomePresenter(this);

    WelcomePagerAdapter(FragmentManager fragmentManager) {
        super(fragmentManager);
    }

    @Override
    public Fragment getItem(int position) {
        contentFragment = new ContentFragment();
        presenter.showScreen(position);
        return contentFragment;
    }

    @Override
    public int getCount() {
        return PAGE_COUNT;
    }

    @Override
    public void showBackground(int resourceId, float alpha) {
        Bundle args = new Bundle();
        args.putInt("background_id", resourceId);
        args.putFloat("alpha_id", alpha);
        contentFragment.setArguments(args);
    }
}
