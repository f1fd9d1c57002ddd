// Stand-in for the on-device search service SDK (not served): the caller's callback for recommended apps.
package com.hihonor.searchservice.appreco.callback;

import java.util.List;

public interface SearchCallback {
    void onResult(List list);
}
