package com.hihonor.calendar.editevent;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.database.Cursor;

import com.android.calendar.CalendarEventModel;
import com.hihonor.calendar.editevent.eventitem.EditEventItem;

/**
 * Edit interface for events
 *
 */
public interface IEditEventView {
    /**
     * Call when Model data loading completed
     */
    void setModel(CalendarEventModel model);

    /**
     * Call when Presenter load data completed
     */
    void updateView();

    /**
     * Hide soft-keyboard
     */
    void hideKeyboard(int delayMillis, boolean isExit);

    /**
     * Call when View display
     */
    void getReadContactsPermission();

    /**
     * Check whether a permission is granted
     */
    boolean hasPermission(String permission);

    /**
     * Get the Activity instance
     */
    Activity getActivity();

    /**
     * Call update Event item visibility
     * @param editItem 显示或隐藏的条目
     */
    void onItemVisibilityChange(EditEventItem editItem);

    /**
     * 获取上下文
     *
     * @return 上下文
     */
    Context getEditActivityContext();

    /**
     * Call when Activity close
     */
    void finish();

    /**
     * 获取 Fragment
     *
     * @return Fragment
     */
    Fragment getFragment();

    /**
     * Call when tablet save event
     *
     * @return 是否点击了保存
     */
    boolean onClickSaveBtn();

    /**
     * Call when Activity notify
     *
     * @param position 事件
     */
    void notifyEditEventSaveState(boolean position);

    /**
     * Call when Activity OnPause
     */
    void onPause();

    /**
     * Call when ActionBar need
     */
    int getTemplateType();

    /**
     * Call when new event need save in ActionBar
     */
    void showIsSaveEventDialog();

    /**
     *  Call when Activity process Data
     */
    void setResultData(Activity activity, long begin, long end, boolean allDay);

    /**
     * 处理事件
     *
     * @param code 类型
     */
    void handleEvent(int code);

    /**
     * View 收到query结果
     * @param token 结果
     * @param cursor cursor
     */
    void onQueryComplete(int token, Cursor cursor);
}
