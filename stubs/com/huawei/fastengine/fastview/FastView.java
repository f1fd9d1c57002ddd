// Stand-in for the card engine's card view (card-rendering SDK, served by no registry): an empty
// frame, as no card engine renders into it.
package com.huawei.fastengine.fastview;

import android.content.Context;
import android.widget.FrameLayout;

public class FastView extends FrameLayout {
    public FastView(Context context) {
        super(context);
    }

    public void render(FastViewInstance instance, String template) {
        if (instance != null) {
            instance.attachRootView(this);
            instance.render(template);
        }
    }
}
