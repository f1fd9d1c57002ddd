// Stand-in for the UI kit list popup (vendor SDK, served by no registry): a popup window holding
// a drop-down list, shown below its anchor.
package com.hihonor.uikit.hwspinner.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.PopupWindow;

public class HwListPopupWindow extends PopupWindow {
    private final HwDropDownListView listView;

    private View anchorView;

    private int verticalOffset;

    private int horizontalOffset;

    private int dropDownGravity = Gravity.NO_GRAVITY;

    public HwListPopupWindow(Context context) {
        super(context);
        listView = new HwDropDownListView(context);
        setContentView(listView);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setOutsideTouchable(true);
    }

    public void setAdapter(ListAdapter adapter) {
        listView.setAdapter(adapter);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        listView.setOnItemClickListener(listener);
    }

    public void setAnchorView(View anchor) {
        anchorView = anchor;
    }

    public void setContentWidth(int width) {
        setWidth(width);
    }

    public void setModal(boolean modal) {
        setFocusable(modal);
    }

    public void setDropDownGravity(int gravity) {
        dropDownGravity = gravity;
    }

    public void setVerticalOffset(int offset) {
        verticalOffset = offset;
    }

    public void setDropdownBlurEnabled(boolean enabled) {
    }

    public HwDropDownListView getListView() {
        return listView;
    }

    public void show() {
        if (anchorView == null || anchorView.getWindowToken() == null) {
            return;
        }
        if (isShowing()) {
            update(anchorView, horizontalOffset, verticalOffset, getWidth(), getHeight());
        } else {
            showAsDropDown(anchorView, horizontalOffset, verticalOffset, dropDownGravity);
        }
    }
}
