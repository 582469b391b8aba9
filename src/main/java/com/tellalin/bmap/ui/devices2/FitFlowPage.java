package com.tellalin.bmap.ui.devices2;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A page of the fit flow, identified by its page number.
 */

public class FitFlowPage implements com.pageview.pages.descriptor.PageDescriptor {

    /**
     * This is the base prefix, and the constructors append the page number. Page 3, for example,
     * gives fit_flow_page_number_3.
     */
    private String fragmentTag = "fit_flow_page_number_";
    private int pageNumber;

    public FitFlowPage(int pageNumber) {
        this.pageNumber = pageNumber;
        fragmentTag = fragmentTag + pageNumber;
    }

    private FitFlowPage(Parcel in) {
        // The tag is written first but rebuilt from the page number
        in.readString();
        // The read order must match writeToParcel: the string first, then the int.
        this.pageNumber = in.readInt();
        fragmentTag = fragmentTag + pageNumber;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(fragmentTag);
        dest.writeInt(pageNumber);
    }

    @Override
    public String getFragmentTag() {
        return fragmentTag;
    }

    @Override
    public String getTitle() {
        // Fit flow pages have no title, so callers always get null.
        return null;
    }

    public int getPageNumber() {
        return pageNumber;
    }

    public static final Parcelable.Creator<FitFlowPage> CREATOR = new Parcelable.Creator<FitFlowPage>() {
        @Override
        public FitFlowPage createFromParcel(Parcel in) {
            return new FitFlowPage(in);
        }

        @Override
        public FitFlowPage[] newArray(int size) {
            return new FitFlowPage[size];
        }
    };
}
