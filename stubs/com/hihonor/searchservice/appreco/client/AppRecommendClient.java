// Stand-in for the on-device search service SDK (not served): asks the search service for recommended apps.
package com.hihonor.searchservice.appreco.client;

import com.hihonor.searchservice.appreco.callback.SearchCallback;

import java.util.List;

public class AppRecommendClient {
    /** Hands the service's recommendation on to the caller's callback. */
    public static void a(SearchCallback callback, List list) {
        if (callback != null) {
            callback.onResult(list);
        }
    }
}
