package com.hihonor.calendar.subscription;

import com.hihonor.calendar.subscription.cardcontentmanager.SubCardContentInfo;

/**
 * OnSubscriptListener
 */
public interface OnSubscriptListener {
    /**
     * onSubscriptData
     *
     * @param subCardContentInfo 卡片内容
     */
    void onSubscriptData(SubCardContentInfo subCardContentInfo);
}
