// Stand-in for the bundled ad SDK's "not interested" reason (ad SDK, served by no registry).
package com.hihonor.adsdk.base.bean;

public class DislikeInfo {
    private final String text;

    public DislikeInfo(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
