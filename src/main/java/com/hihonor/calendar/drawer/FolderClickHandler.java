/*
 * Handles clicks in the drawer list, both for task folders and for the fixed head items, by
 * reading and writing SlideDrawerLayout state through its static accessors. A folder click marks
 * the folder selected, saves it, and opens its task list. A head click goes to the event tab for
 * types 6 to 10, to My Day for type 11, and to the task tab for any other type. Outside all-in-one
 * landscape, the drawer collapses after most paths, and a click on the item already shown only
 * collapses it.
 */
package com.hihonor.calendar.drawer;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.android.calendar.AllInOneActivity;
import com.android.calendar.CalendarUtils;
import com.hihonor.calendar.R;
import com.hihonor.calendar.task.common.db.entity.EntityFolder;
import com.hihonor.calendar.task.common.util.TaskPreferences;
import com.hihonor.calendar.task.taskfolderedit.FoldersEditActivity;

import model.FolderHeadItem;

/**
 * 文件夹点击处理
 *
 */
final class FolderClickHandler extends SlideListAdapter.ItemClickListener {

    /**
     * Drawer whose selection, tab and icon state this handler updates.
     */
    final SlideDrawerLayout layout;

    /**
     * Activity passed to collapseIfExpanded, and used to open the folder editor.
     */
    final Activity activity;

    /**
     * The SlideListAdapter.ItemClickListener
     */
    FolderClickHandler(SlideDrawerLayout layout, SlideListAdapter owner, Activity activity) {
        super(owner);
        this.layout = layout;
        this.activity = activity;
    }

    @Override
    public void onFolderItemClk(EntityFolder folder) {
        if (folder == null) {
            return;
        }
        // The edit entry is recognised by its display name matching the edit label, not by uuid,
        // and opens the folder editor instead of a task list, leaving the selection as it was.
        if (TextUtils.equals(SlideDrawerLayout.getLayoutContext(layout).getString(R.string.list_drawer_edit),
                folder.getDisplayName())) {
            FoldersEditActivity.launchManager(activity);
            return;
        }
        // The selection goes to the adapter and preferences before the early exit below, so a
        // repeated click also leaves this folder selected.
        SlideDrawerLayout.getAdapter(layout).setFolderSelected(true);
        SlideDrawerLayout.getAdapter(layout).setSelectedUuid(folder.uuid);
        TaskPreferences.saveFolder(SlideDrawerLayout.getLayoutContext(layout),
                100, folder.uuid);
        // This test runs after the new selection is saved and before setSelectedItemKey below. So
        // a second click on the folder already shown only collapses the drawer on phone layouts;
        // in landscape the folder is opened again.
        if (TextUtils.equals(folder.uuid, SlideDrawerLayout.getSelectedItemKey(layout))
                && !CalendarUtils.isAllInOneLandscape((Activity) SlideDrawerLayout.getLayoutContext(layout))) {
            SlideDrawerLayout.collapseIfExpanded(activity);
            return;
        }
        SlideDrawerLayout.setSelectedItemKey(layout, folder.uuid);
        // The same type 100 given to saveFolder marks the current view as a folder list.
        // onHeadItemClk compares head item types against the stored value.
        SlideDrawerLayout.updateCurrentViewType(layout, 100);
        SlideDrawerLayout.openTaskFolder((AllInOneActivity) SlideDrawerLayout.getActivityRef(layout).get(), folder,
                CalendarUtils.isAllInOneLandscape((Activity) SlideDrawerLayout.getActivityRef(layout).get())
                        ? new androidx.appcompat.widget.a_2(10) : null);
        SlideDrawerLayout.setPendingIcon(layout, SlideDrawerLayout.getTodoIcon(layout));
        SlideDrawerLayout.setSelectedTab(layout, SlideDrawerLayout.getFolderFlagText(layout));
        SlideDrawerLayout.refreshSelectedTab(layout);
        layout.updateCreateButtonText(false);
        // On phone layouts the drawer closes after the switch; in landscape it stays open next to
        // the content.
        if (!CalendarUtils.isAllInOneLandscape(
                (Activity) SlideDrawerLayout.getLayoutContext(layout))) {
            SlideDrawerLayout.collapseIfExpanded(activity);
        }
    }

    @Override
    public void onHeadItemClk(FolderHeadItem headItem) {
        // Clearing the key means a later click on the previously selected folder is not treated as
        // a repeat by onFolderItemClk.
        SlideDrawerLayout.setSelectedItemKey(layout, "");
        SlideDrawerLayout.getAdapter(layout).setFolderSelected(false);
        // Clicking the head item for the view already shown only collapses the drawer on phone
        // layouts.
        if (headItem.itemType == SlideDrawerLayout.getCurrentViewType(layout)
                && !CalendarUtils.isAllInOneLandscape(
                (Activity) SlideDrawerLayout.getLayoutContext(layout))) {
            SlideDrawerLayout.collapseIfExpanded(activity);
            return;
        }
        AllInOneActivity context = (AllInOneActivity) SlideDrawerLayout.getActivityRef(layout).get();
        SlideDrawerLayout.updateCurrentViewType(layout, headItem.itemType);
        // Types 6 to 10 are calendar views. selectTabByType maps the type to the viewType extra
        // handed to the current fragment.
        if (headItem.itemType >= 6 && headItem.itemType <= 10) {
            //calendar
            if (context == null) {
                SlideDrawerLayout.collapseIfExpanded(activity);
                return;
            }
            Intent intent = new Intent();
            int viewType = SlideDrawerLayout.selectTabByType(layout, headItem.itemType);
            intent.putExtra("viewType", viewType);
            // If another tab is showing, the outgoing fragment is prepared, the event tab is
            // shown, and initTab is added to the intent.
            if (!context.isEventTab()) {
                intent.putExtra("initTab", true);
                context.getCurrentFragment().prepareTabSwitch();
                context.setCurrentTab("event");
                context.showContentFragment("event");
            }
            SlideDrawerLayout.refreshSelectedTab(layout);
            layout.updateCreateButtonText(true);
            context.getCurrentFragment().onSlideListItemClick(intent);
            SlideDrawerLayout.collapseIfExpanded(activity);
        } else {
            // Type 11 opens My Day. If My Day is already showing, the drawer only collapses.
            if (headItem.itemType == 11) {
                if (context == null) {
                    SlideDrawerLayout.collapseIfExpanded(activity);
                    return;
                }
                if (context.isMydayTab()) {
                    SlideDrawerLayout.collapseIfExpanded(activity);
                } else {
                    context.getCurrentFragment().prepareTabSwitch();
                    context.setCurrentTab("myday");
                    context.showContentFragment("myday");
                    SlideDrawerLayout.setSelectedTab(layout, SlideDrawerLayout.getMyDayBar(layout));
                    SlideDrawerLayout.setPendingIcon(layout, SlideDrawerLayout.getMyDayIcon(layout));
                    SlideDrawerLayout.refreshSelectedTab(layout);
                    layout.updateCreateButtonText(true);
                    SlideDrawerLayout.collapseIfExpanded(activity);
                }
            } else {
                // Every remaining type opens the task tab. Landscape passes a new a_2(10) and
                // other layouts pass null. The drawer state is updated only while the activity is
                // still reachable, but the phone collapse below runs either way.
                if (context != null) {
                    if (CalendarUtils.isAllInOneLandscape((Activity) SlideDrawerLayout.getActivityRef(layout).get())) {
                        SlideDrawerLayout.switchToTaskTab(
                                (AllInOneActivity) SlideDrawerLayout.getActivityRef(layout).get(), headItem,
                                new androidx.appcompat.widget.a_2(10));
                    } else {
                        SlideDrawerLayout.switchToTaskTab(
                                (AllInOneActivity) SlideDrawerLayout.getActivityRef(layout).get(), headItem,
                                null);
                    }
                    SlideDrawerLayout.setSelectedTab(layout, SlideDrawerLayout.getFolderFlagText(layout));
                    SlideDrawerLayout.setPendingIcon(layout, SlideDrawerLayout.getTodoIcon(layout));
                    SlideDrawerLayout.getAdapter(layout).setSelectedTitle(headItem.title);
                    SlideDrawerLayout.refreshSelectedTab(layout);
                    layout.updateCreateButtonText(false);
                }
                if (!CalendarUtils.isAllInOneLandscape(
                        (Activity) SlideDrawerLayout.getLayoutContext(layout))) {
                    SlideDrawerLayout.collapseIfExpanded(activity);
                }
            }
        }
    }
}
