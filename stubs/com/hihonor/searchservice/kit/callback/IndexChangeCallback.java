// Stand-in for the on-device search service SDK (not served): hands the service's index-change events on to a listener.
package com.hihonor.searchservice.kit.callback;

import com.hihonor.searchservice.basic.kit.listener.IIndexChangeListener;

public class IndexChangeCallback {
    private final IIndexChangeListener listener;

    public IndexChangeCallback(IIndexChangeListener listener) {
        this.listener = listener;
    }
}
