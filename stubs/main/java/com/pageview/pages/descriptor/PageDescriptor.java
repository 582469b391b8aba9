// Stand-in for the pager-descriptor library (com.pageview.pages.descriptor), which no registry serves:
// a parcelable description of one page of a ViewPager (its fragment tag and title).
package com.pageview.pages.descriptor;

import android.os.Parcelable;

public interface PageDescriptor extends Parcelable {
    String getFragmentTag();

    String getTitle();
}
