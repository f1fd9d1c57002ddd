// Stand-in for the card engine's render listener (card-rendering SDK, served by no registry).
package com.huawei.fastengine.fastview;

import android.view.View;

public interface RenderListener {
    void onViewCreated(FastViewInstance instance, View card);

    void onRenderSuccess(FastViewInstance instance);

    void onRefreshSuccess(FastViewInstance instance);

    void onException(FastViewInstance instance, String errorCode, String message);

    void onRoute(FastViewInstance instance, String route);
}
