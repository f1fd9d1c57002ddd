// Stand-in for the bundled ad SDK's ad request slot (ad SDK, served by no registry).
package com.hihonor.adsdk.base;

public final class AdSlot {
    private final String slotId;

    private final int renderType;

    private final String adContext;

    private AdSlot(Builder builder) {
        slotId = builder.slotId;
        renderType = builder.renderType;
        adContext = builder.adContext;
    }

    /** Builds a slot. */
    public static final class Builder {
        private String slotId;

        private int renderType;

        private String adContext;

        public Builder setSlotId(String slotId) {
            this.slotId = slotId;
            return this;
        }

        public Builder setRenderType(int renderType) {
            this.renderType = renderType;
            return this;
        }

        public Builder setAdContext(String adContext) {
            this.adContext = adContext;
            return this;
        }

        public AdSlot build() {
            return new AdSlot(this);
        }
    }
}
