/*
 * Shows a list of menu items in a pop-up window anchored to a view and reports the tapped item to
 * a listener. The window is created on first use and reused by later calls until dismiss() drops
 * it, while each show call builds a new adapter over the given list. The window width comes from
 * the adapter's title measurements before show(); dividers and height are adjusted after show().
 */
package com.hihonor.calendar.task.tasklist.poplistwindow;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.hihonor.calendar.blur.BlurAbility;
import com.hihonor.uikit.hwspinner.widget.HwDropDownListView;
import com.hihonor.uikit.hwspinner.widget.HwListPopupWindow;

import java.util.List;

/**
 * TaskPopMenu
 *
 */
public class TaskPopMenu {

    private HwListPopupWindow mPopListWindow;

    private void initPopMenu(HwListPopupWindow hwListPopupWindow) {
        if (hwListPopupWindow == null) {
            return;
        }
        hwListPopupWindow.setDropDownGravity(Gravity.END);
    }

    public void showCompleteMenu(Context context, View view,
                                 final List<PopMenuItemModel> itemList, final OnTaskPopMenuClickLister clickLister) {
        // A missing anchor or listener, or a null or empty list, shows nothing.
        if (view == null || clickLister == null || itemList == null || itemList.size() == 0) {
            return;
        }
        if (mPopListWindow == null) {
            mPopListWindow = new HwListPopupWindow(context);
            initPopMenu(mPopListWindow);
        }

        PopMenuListAdapter adapter = new PopMenuListAdapter(context, itemList, mPopListWindow);
        mPopListWindow.setAnchorView(view);
        mPopListWindow.setAdapter(adapter);
        mPopListWindow.setModal(true);
        mPopListWindow.setDropDownGravity(Gravity.END);
        // Width is set from the adapter before show(), so the window opens at the size of the
        // widest title.
        mPopListWindow.setContentWidth(adapter.getMaxWidth());
        BlurAbility.blurHwListPopupWindow(mPopListWindow);
        mPopListWindow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                if (clickLister != null) {
                    // Position i indexes the caller's list directly, so that list must not change
                    // while the menu is open.
                    clickLister.onTaskPopMenuDidSelected(i, itemList.get(i));
                }
                // Only closes the window; the field keeps it for reuse, unlike dismiss() below.
                mPopListWindow.dismiss();
            }
        });
        mPopListWindow.show();
        HwDropDownListView listView = mPopListWindow.getListView();
        if (listView != null) {
            listView.setDivider(null);
            listView.setDividerHeight(0);
        }
        mPopListWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * isShowing
     *
     * @return boolean
     */
    public boolean isShowing() {
        if (mPopListWindow == null) {
            return false;
        }
        return mPopListWindow.isShowing();
    }

    public void dismiss() {
        if (mPopListWindow != null) {
            mPopListWindow.dismiss();
        }
        // Clearing the reference makes the next showCompleteMenu build a new window with the
        // context it is given.
        mPopListWindow = null;
    }
}
