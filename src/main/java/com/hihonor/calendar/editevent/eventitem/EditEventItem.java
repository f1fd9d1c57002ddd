/*
 * Abstract base for one row of the event editor: a RelativeLayout that holds the host, its request
 * code, a category, sort ids, a status and the row's view. Subclasses run in a fixed order:
 * onItemCreated during construction, initView once setEditEventPresenter attaches the host, then
 * setModel, onEventChanged and onVisibilityChanged as the host drives them. The other lifecycle
 * and input hooks are empty by default for subclasses to override.
 */
package com.hihonor.calendar.editevent.eventitem;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.RelativeLayout;

import com.android.calendar.CalendarEventModel;
import com.hihonor.calendar.common.utils.CalendarLog;
import com.hihonor.calendar.editevent.EventEditHost;

public abstract class EditEventItem extends RelativeLayout {
    /**
     * Public so the host and subclass helpers can reach it; subclasses may set it to null on
     * release.
     */
    public Context context;
    /**
     * 入口判断标识
     */
    protected int presenterMode;
    /**
     * item类别
     */
    protected int category;
    /**
     * Sort ids, status, name, icon and click listener are plain state that is set and read through
     * the accessors below.
     */
    protected int sortId;
    protected int menuSortId;
    protected int itemStatus;
    protected int itemId;
    protected String itemName;
    protected Drawable itemDrawable;
    /**
     * Set by subclasses in initView; getView returns it, so it is null before then.
     */
    protected View itemView;
    protected View.OnClickListener itemClickListener;
    public EventEditHost presenter;

    public EditEventItem(Context context) {
        this(context, null);
    }

    public EditEventItem(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EditEventItem(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public EditEventItem(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.context = context;
        // Runs inside the superclass constructor, before the subclass's field initializers and
        // constructor body, so subclass fields are not yet set here.
        onItemCreated();
    }

    public int getCategory() {
        return category;
    }

    /**
     * 在构造时调用
     */
    public abstract void onItemCreated();

    /**
     * 由setEditEventPresenter调用
     */
    public abstract void initView();
    /**
     * presenter must be non-null, since its request code is read at once; initView then runs with
     * presenter set, and calling this twice runs initView twice.
     */
    public void setEditEventPresenter(EventEditHost presenter) {
        this.presenter = presenter;
        this.presenterMode = presenter.getRequestCode();
        initView();
    }

    public abstract void setModel(CalendarEventModel model);

    /**
     * item的支持的事件类型
     *
     */
    public abstract int getSupportEvent();

    public abstract void onVisibilityChanged(int visibility);

    /**
     * 事件发生变化时调用
     */
    public abstract void onEventChanged(int event);

    public View getView() {
        return itemView;
    }

    public void onRelease() {

    }

    /**
     * 根据itemstatus做不同的状态处理
     */
    public void updateVisibility() {
        // Only statuses 1 and 2 notify the host through onItemVisibilityStatusChange; any other
        // value is just logged.
        switch (itemStatus) {
            case 1:
                itemStatus = 1;
                presenter.onItemVisibilityStatusChange(this);
                break;
            case 2:
                itemStatus = 2;
                presenter.onItemVisibilityStatusChange(this);
                break;
            default:
                CalendarLog.logDebug("EditEventItem", "no need handle");
                break;
        }
    }

    public int getItemId() {
        return itemId;
    }

    public int getMenuSortId() {
        return menuSortId;
    }

    public int getSortId() {
        return sortId;
    }

    public String getItemName() {
        return itemName;
    }

    public Drawable getItemDrawable() {
        return itemDrawable;
    }

    public View.OnClickListener getItemClickListener() {
        return itemClickListener;
    }

    public int getItemStatus() {
        return itemStatus;
    }

    public void bindCursor(Cursor cursor, int position) {
    }

    public void clearInputFocus(InputMethodManager imm) {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onPermissionsResult(int permsRequestCode, String[] permissions, int[] grantResults) {
    }

    public void onHostResume() {
    }

    public void onHostPause() {
    }

    public void onScrollChanged(float scrollX, float scrollY) {
    }

    public boolean isInterceptingBack() {
        return false;
    }

    public void setCategory(int category) {
        this.category = category;
    }

    public void setItemStatus(int itemStatus) {
        this.itemStatus = itemStatus;
    }

    public void setSortId(int sortId) {
        this.sortId = sortId;
    }

    public void setMenuSortId(int menuSortId) {
        this.menuSortId = menuSortId;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public void setItemClickListener(View.OnClickListener clickListener) {
        this.itemClickListener = clickListener;
    }
}
