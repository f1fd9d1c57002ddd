/*
 * Holds one service's pending selection: the service name plus parallel lists of chosen URLs and
 * sub-item ids, which SubManagerActivity fills as the page toggles items.
 */
package com.hihonor.calendar.honorsubscription;

import java.util.ArrayList;

public class SubscriptionBean {
    /**
     * 用来存储选中的url
     */
    private ArrayList<String> mSelectedUrlist = new ArrayList<>();
    /**
     * 用来存储选中的子项id
     */
    private ArrayList<String> mSubItemIdList = new ArrayList<>();

    private String mSelectServiceName = "";

    public void setSelectServiceName(String selectServiceName) {
        mSelectServiceName = selectServiceName;
    }

    public String getSelectServiceName() {
        return mSelectServiceName;
    }

    public void addSelectUrl(String url) {
        mSelectedUrlist.add(url);
    }

    /**
     * Returns the live list, so callers copy it while still holding the lock, as
     * saveSelectSubscriptionItems does.
     */
    public ArrayList<String> getSelectedUrlist() {
        return mSelectedUrlist;
    }

    public void addSubItemId(String subItemId) {
        mSubItemIdList.add(subItemId);
    }

    public ArrayList<String> getSelectedSubItemIdList() {
        return mSubItemIdList;
    }

    /**
     * Drops only the first equal entry; an id that is not present leaves the list unchanged.
     */
    public void removeSubItemId(String subItemId) {
        mSubItemIdList.remove(subItemId);
    }

    public void removeSelectedUrl(String url) {
        mSelectedUrlist.remove(url);
    }
}
