/*
 * Mutable header state for one task-list section: its title, show and expand flags that both start
 * true, total and unfinished counts, and the source and header types it was built for.
 */
package com.hihonor.calendar.task.tasklist.services;

public class TaskHeaderBean {
    private String headerTitle;
    /**
     * False drops the whole section from the flattened list, header row included.
     */
    private boolean isShow = true;
    /**
     * False keeps the header row but leaves out the section's tasks.
     */
    private boolean isHeaderExpand = true;
    /**
     * Set once from the section's task list when the header is built; flattening does not
     * recompute it.
     */
    private int totalCount;
    private int noCompleteCount;
    private int sourceType;
    private int headerType;

    /**
     * 获取title
     * @return 返回标题
     * */
    public String getHeaderTitle() {
        return headerTitle;
    }

    /**
     * set title
     * @param title 区段标题
     * */
    public void setHeaderTitle(String title) {
        this.headerTitle = title;
    }

    public boolean isHeaderExpand() {
        return isHeaderExpand;
    }

    public void setHeaderExpand(boolean headerExpand) {
        isHeaderExpand = headerExpand;
    }

    /**
     * 获取区段展示的数据总数
     * */
    public int getTotalCount() {
        return totalCount;
    }

    /**
     * 设置区段展示的总数
     *
     * @param totalCount 区段总数
     */
    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    /**
     * 获取区段数据中未完成的数据总数
     * @return 返回区段中未完成的条目数量
     * */
    public int getNoCompleteCount() {
        return noCompleteCount;
    }

    /**
     * 设置区段数据中 未完成数据的总数
     * @param unCompletedTotal 区段中未完成的数量
     * */
    public void setNoCompleteCount(int unCompletedTotal) {
        this.noCompleteCount = unCompletedTotal;
    }

    /**
     * 获取数据源类型
     * */
    public int getSourceType() {
        return sourceType;
    }

    /**
     * 设置数据源类型
     * @param sourceType 数据源类型
     * */
    public void setSourceType(int sourceType) {
        this.sourceType = sourceType;
    }

    /**
     * 获取区段类型
     * */
    public int getHeaderType() {
        return headerType;
    }

    /**
     * 设置headerType
     * @param headerType 区段标题类型
     * */
    public void setHeaderType(int headerType) {
        this.headerType = headerType;
    }

    public boolean isShow() {
        return isShow;
    }

    public void setShow(boolean show) {
        isShow = show;
    }
}
