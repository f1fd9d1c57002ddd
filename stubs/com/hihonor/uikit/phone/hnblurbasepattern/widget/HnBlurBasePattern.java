// Stand-in for the UI kit blur background pattern (vendor SDK, served by no registry): a plain
// frame. Blur is off, so the callback hears that both blurs are disabled.
package com.hihonor.uikit.phone.hnblurbasepattern.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.hihonor.uikit.hnblurbasepattern.widget.HnBlurCallBack;

public class HnBlurBasePattern extends FrameLayout {
    public HnBlurBasePattern(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setBlurCallBack(HnBlurCallBack callBack) {
        if (callBack != null) {
            callBack.topBlurDisabled();
            callBack.bottomBlurDisabled();
        }
    }
}
