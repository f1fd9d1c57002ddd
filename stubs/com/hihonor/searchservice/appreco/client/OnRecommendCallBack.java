// Stand-in for the on-device search service SDK (not served): the apps the search service recommends.
package com.hihonor.searchservice.appreco.client;

import java.util.List;

public interface OnRecommendCallBack {
    void onSearchAiAppResult(List list);
}
