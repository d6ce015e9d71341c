package com.sytevik.iitprep.stickyheaderviews;

/**
 * A month header row of CalendarAdapter, drawn with layoutRes (which holds a tv_header text).
 */
public class HeaderDataImpl {

    public final int headerType;
    public final int layoutRes;
    public final String title;

    public HeaderDataImpl(int headerType, int layoutRes, String title) {
        this.headerType = headerType;
        this.layoutRes = layoutRes;
        this.title = title;
    }
}
