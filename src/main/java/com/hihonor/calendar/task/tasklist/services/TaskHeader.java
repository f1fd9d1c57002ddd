/*
 * Mutable state of one group header: its title, the tab index stored as header type, the source
 * view, the pending and total task counts, and the show and expanded flags that decide whether the
 * group and its tasks enter the flat list.
 */
package com.hihonor.calendar.task.tasklist.services;

public final class TaskHeader {

    private String title;

    /**
     * Both flags default to true, so a new header is shown and expanded until set otherwise.
     */
    private boolean expanded = true;

    private int headerType;

    private int pendingCount;
    private boolean show = true;
    private int sourceType;

    private int totalCount;

    public final String getTitle() {
        return this.title;
    }

    public final boolean isExpanded() {
        return this.expanded;
    }

    public final int getHeaderType() {
        return this.headerType;
    }

    public final int getPendingCount() {
        return this.pendingCount;
    }

    public final boolean isShow() {
        return this.show;
    }

    public final int getSourceType() {
        return this.sourceType;
    }

    public final int getTotalCount() {
        return this.totalCount;
    }

    public final void setHeaderType(int headerType) {
        this.headerType = headerType;
    }

    public final void setShow(boolean show) {
        this.show = show;
    }

    public final void setSourceType(int sourceType) {
        this.sourceType = sourceType;
    }

    public final void setTitle(String title) {
        this.title = title;
    }

    public final void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public final void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    public final void setPendingCount(int pendingCount) {
        this.pendingCount = pendingCount;
    }
}
