// Stand-in for the map SDK's geocode listener (served by no registry).
package com.hihonor.maplibapi;

import com.hihonor.maplibapi.services.HnGeocodeResult;
import com.hihonor.maplibapi.services.HnRegeocodeResult;

public interface HnOnGeocodeSearchListener {
    void onRegeocodeSearched(HnRegeocodeResult result, int code);

    void onGeocodeSearched(HnGeocodeResult result, int code);
}
