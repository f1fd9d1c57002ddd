// Stand-in for the bundled ad SDK's ad event listener (ad SDK, served by no registry).
package com.hihonor.adsdk.base.callback;

public abstract class AdListener {
    public void onAdClicked() {
    }
}
