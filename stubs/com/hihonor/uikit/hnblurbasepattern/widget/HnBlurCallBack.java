// Stand-in for the UI kit blur pattern callback (vendor SDK, served by no registry).
package com.hihonor.uikit.hnblurbasepattern.widget;

public interface HnBlurCallBack {
    void topBlurEnabled();

    void topBlurDisabled();

    void bottomBlurEnabled();

    void bottomBlurDisabled();
}
