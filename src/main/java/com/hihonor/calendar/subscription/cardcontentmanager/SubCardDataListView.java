/*
 * Only a holder for the callback through which a card list is shown or hidden.
 */
package com.hihonor.calendar.subscription.cardcontentmanager;

import java.util.ArrayList;

/**
 * SubCard更新业务view接口
 *
 */
public class SubCardDataListView {
    /**
     * SubCard消息流更新callback
     *
     */
    public interface SubCardDataListViewCallback {
        void showCardList(ArrayList<SubCardContentInfo> subCardContentInfos);
        void hideCardList();
    }
}
