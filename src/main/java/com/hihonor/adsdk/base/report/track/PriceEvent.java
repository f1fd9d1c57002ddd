/*
 * Reports a price and a bidding flag as event type 27; it skips putCommonFields, so action, code,
 * message and time are not written.
 */
package com.hihonor.adsdk.base.report.track;

public class PriceEvent extends AbstractAdEvent {
    /**
     * PriceEvent
     *
     * @param price        price
     * @param hadBiddingAd hadBiddingAd
     */
    public PriceEvent(long price, int hadBiddingAd) {
        params.put("__PRICE__", "" + price);
        params.put("__PRICE_RS__", "" + hadBiddingAd);
    }

    @Override
    public int getEventType() {
        return 27;
    }
}
