/*
 * Adds a settable load-action code to AdSlot; getLoadAction reads it from any AdSlot and returns 0
 * for plain slots or unset wraps.
 */
package com.hihonor.adsdk.base;

public class AdSlotWrap extends AdSlot {

    private int loadAction = 0;
    public AdSlotWrap(Builder builder) {
        super(builder);
    }

    public void setLoadAction(int loadAction) {
        this.loadAction = loadAction;
    }

    public static int getLoadAction(AdSlot adSlot) {
        if (adSlot instanceof AdSlotWrap) {
            return ((AdSlotWrap) adSlot).loadAction;
        }
        return 0;
    }

}
