package com.hihonor.calendar.subscription.utils;

/**
 * Told of the adapter positions when a card is dragged to a new place.
 */
public interface ItemSlideCallBack {
    /**
     * 移动时的回调
     * @param fromPosition fromPosition
     * @param toPosition toPosition
     */
    void onMove(int fromPosition, int toPosition);
}
