/*
 * Turns page descriptors into pages for a ViewPager. The base adapter holds the descriptor list,
 * and createFragment builds a FitFlowFragment for each FitFlowPage, using that page's number.
 */
package com.tellalin.bosehear.fitflow;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.tellalin.bmap.ui.devices2.FitFlowPage;
import com.pageview.pages.descriptor.PageDescriptor;
import com.pageview.pages.descriptor.adapter.DescriptorFragmentPagerAdapter;

import java.util.List;

class FitFlowPagerAdapter extends DescriptorFragmentPagerAdapter<Fragment> {

    FitFlowPagerAdapter(FragmentManager fm, List<PageDescriptor> sections) {

        super(fm, sections);
    }

    @Override
    protected Fragment createFragment(PageDescriptor itemContent) {

        // Only FitFlowPage descriptors get a fragment, and any other descriptor type yields null.
        if (itemContent instanceof FitFlowPage) {
            return FitFlowFragment.newInstance(((FitFlowPage) itemContent).getPageNumber());
        }

        return null;
    }
}
