/*
 * Holds one pop-up menu row: its title, whether the row's confirm image is shown, an integer id,
 * and whether a divider line is drawn under it. The adapter reads the id to decide which kind of
 * row to build.
 */
package com.hihonor.calendar.task.tasklist.poplistwindow;

/**
 * PopMenuItemModel
 *
 */

public class PopMenuItemModel {

    private boolean mIsCheckable;

    private int mMenuId;

    private String mTitle;

    private boolean mShowDivisionLine;

    public boolean showDivisionLine() {
        return mShowDivisionLine;
    }

    /**
     * isDivisionType
     *
     * @return boolean
     */
    public boolean isDivisionType() {
        // Only id 5 counts as a divider row. The adapter inflates a separate layout for it and
        // binds nothing to it.
        return this.mMenuId == 5;
    }

    /**
     * isTasksType
     *
     * @return boolean
     */
    public boolean isTasksType() {
        // Ids 6 and 7 both count here; id 7 alone also satisfies isHideTasksType.
        return this.mMenuId == 6
                || this.mMenuId == 7;
    }

    /**
     * isHideTasksType
     *
     * @return boolean
     */
    public boolean isHideTasksType() {
        return this.mMenuId == 7;
    }

    /**
     * isAgendaType
     *
     * @return boolean
     */
    public boolean isAgendaType() {
        return this.mMenuId == 3
                || this.mMenuId == 4;
    }

    public int getMenuId() {
        return this.mMenuId;
    }

    public boolean isCheckable() {
        return mIsCheckable;
    }

    /**
     * PopMenuItemModel
     *
     * @param title title
     * @param checkFlag checkFlag
     * @param menuId menuId
     * @param showDivisionLine showDivisionLine
     */
    public PopMenuItemModel(String title, boolean checkFlag, int menuId, boolean showDivisionLine) {
        this.mTitle = title;
        this.mIsCheckable = checkFlag;
        this.mMenuId = menuId;
        this.mShowDivisionLine = showDivisionLine;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        this.mTitle = title;
    }
}
