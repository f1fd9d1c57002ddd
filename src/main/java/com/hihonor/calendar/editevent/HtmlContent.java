/*
 * Holds a description's HTML and a changed flag, plus listeners that notifyContentChange calls in
 * the order they were added. Setting the HTML or the flag notifies nobody; the caller decides when
 * to call notifyContentChange.
 */
package com.hihonor.calendar.editevent;

import java.util.ArrayList;
import java.util.List;

/**
 * 用于监听描述内容
 *
 */
public class HtmlContent {

    private String mHtml = null;

    private boolean mIsChanged = false;

    /**
     * Duplicates are allowed and are called once per add; remove drops one occurrence. A listener
     * must not add or remove listeners during notification, as the ArrayList iterator would throw.
     */
    private List<ContentListener> mContentListener = new ArrayList<ContentListener>();

    /**
     * 添加监听
     *
     * @param contentListener 监听
     */
    public void addContentListener(ContentListener contentListener) {
        mContentListener.add(contentListener);
    }

    /**
     * 移除监听
     *
     * @param contentListener 监听
     */
    public void removeContentListener(ContentListener contentListener) {
        mContentListener.remove(contentListener);
    }

    /**
     * 内容修改
     */
    public void notifyContentChange() {
        for (ContentListener listener : mContentListener) {
            listener.onContentChange();
        }
    }

    /**
     * 获取html
     *
     * @return html
     */
    public String getHtml() {
        return mHtml;
    }

    /**
     * 设置html
     *
     * @param mHtml html
     */
    public void setHtml(String mHtml) {
        this.mHtml = mHtml;
    }

    /**
     * 是否修改
     *
     * @return 内容是否修改
     */
    public boolean isChanged() {
        return mIsChanged;
    }

    /**
     * 设置修改状态
     *
     * @param mIsChanged 内容是否修改
     */
    public void setIsChanged(boolean mIsChanged) {
        this.mIsChanged = mIsChanged;
    }

}
