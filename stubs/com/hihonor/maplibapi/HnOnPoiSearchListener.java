// Stand-in for the map SDK's place search listener (served by no registry).
package com.hihonor.maplibapi;

import com.hihonor.maplibapi.services.HnPoiItem;
import com.hihonor.maplibapi.services.HnPoiResult;

public interface HnOnPoiSearchListener {
    void onPoiSearched(HnPoiResult result, int code);

    void onPoiItemSearched(HnPoiItem item, int code);
}
