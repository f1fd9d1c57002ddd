// Stand-in for the map library's line (map SDK, served by no registry): a line the plain map holds until removed.
package com.hihonor.maplibapi.model;

import java.util.List;

public class HnPolyline {
    private final List<HnPolyline> mOwner;

    private final HnPolylineOptions mOptions;

    public HnPolyline(List<HnPolyline> owner, HnPolylineOptions options) {
        mOwner = owner;
        mOptions = options;
    }

    public void remove() {
        mOwner.remove(this);
    }
}
