// Stand-in for the UI kit blur content contract (vendor SDK, served by no registry).
package com.hihonor.uikit.hnblurcontentinterface.widget;

public interface HnBlurContentInterface {
}
