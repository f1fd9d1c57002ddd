// Stand-in for the TED SDK's context wrapper (com.calrorix.scene.context.SceneContext; vendor SDK, not in the tree and served
// by no registry): a plain ContextWrapper.
package com.calrorix.scene.context;

import android.content.Context;
import android.content.ContextWrapper;

public class SceneContext extends ContextWrapper {
    public SceneContext(Context base) {
        super(base);
    }
}
