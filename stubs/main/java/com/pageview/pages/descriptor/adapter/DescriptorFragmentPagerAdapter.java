// Stand-in for the pager-descriptor library (com.pageview.pages.descriptor.adapter), which no registry
// serves: a FragmentPagerAdapter with one page per PageDescriptor; subclasses build each page's fragment.
package com.pageview.pages.descriptor.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.pageview.pages.descriptor.PageDescriptor;

import java.util.ArrayList;
import java.util.List;

public abstract class DescriptorFragmentPagerAdapter<F extends Fragment> extends FragmentPagerAdapter {

    private final List<PageDescriptor> descriptors;

    public DescriptorFragmentPagerAdapter(FragmentManager fm, List<PageDescriptor> descriptors) {
        super(fm);
        this.descriptors = new ArrayList<>(descriptors);
    }

    protected abstract F createFragment(PageDescriptor descriptor);

    @Override
    public Fragment getItem(int position) {
        return createFragment(descriptors.get(position));
    }

    @Override
    public int getCount() {
        return descriptors.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return descriptors.get(position).getTitle();
    }
}
