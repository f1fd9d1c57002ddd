package com.hihonor.calendar.editevent;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;

import com.android.calendar.CalendarEventModel;
import com.hihonor.calendar.common.utils.CustTime;
import com.hihonor.calendar.editevent.eventitem.EditEventItem;

/**
 * 编辑事件的 P
 *
 */
public interface IEditEventPresenter {
    /**
     * 开始查询
     */
    void startQuery();

    /**
     * View调用，另一个Presenter获取View设置的Model数据
     *
     * @return 事件实体
     */
    CalendarEventModel getModel();

    /**
     * 获取实体
     *
     * @return 预设的事件实体
     */
    CalendarEventModel getOriginalModel();

    /**
     * View调用，Presenter设置View数据
     *
     * @param model 事件实体
     */
    void setModel(CalendarEventModel model);

    /**
     * 获取时区
     *
     * @return 时区
     */
    String getRestoreTimezone();

    /**
     * 获取默认时区
     *
     * @return 时区
     */
    String getDefaultTimezone();

    /**
     * 获取开始时间
     *
     * @return 开始时间
     */
    CustTime getStartTime();

    /**
     * 结束时间
     *
     * @return 结束时间
     */
    CustTime getEndTime();

    /**
     * 获取开始时间值
     *
     * @return 开始时间值
     */
    long getBegin();

    /**
     * 获取结束时间值
     *
     * @return 结束时间值
     */
    long getEnd();

    /**
     * 恢复的开始时间
     *
     * @return 恢复的开始时间
     */
    CustTime getRestoreStartTime();

    /**
     * 恢复的结束时间
     *
     * @return 恢复的结束时间
     */
    CustTime getRestoreEndTime();

    /**
     * 判断是否为农历
     *
     * @return 否为农历
     */
    boolean isLunarTime();

    /**
     * 判断是否恢复时间
     *
     * @return 否恢复时间
     */
    boolean isRestoreTime();

    /**
     * 设置恢复时间
     *
     * @param flag 否恢复时间
     */
    void setIsRestoreTime(boolean flag);

    /**
     * 设置是否是农历
     *
     * @param flag 否是农历
     */
    void setIsLunarTime(boolean flag);

    /**
     * Activity调用，获取Activity实例
     *
     * @return Activity实例
     */
    Activity getActivity();

    /**
     * 获取 intent
     *
     * @return intent
     */
    Intent getIntent();

    /**
     * View调用，判断是否有操作某一权限的权限
     *
     * @param permission 权限
     * @return 是否有操作某一权限的权限
     */
    boolean hasPermission(String permission);

    /**
     * Call when View display
     */
    void getReadContactsPermission();

    /**
     * Call when onRequestPermissionsResult
     *
     * @param requestCode request code
     * @param permissions permissions
     * @param grantResults grant results
     */
    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

    /**
     * View调用，ActionBar某一值发生改变
     *
     * @param selectedItemId 值
     */
    void onActionBarItemSelected(int selectedItemId);

    /**
     * View调用，点击保存对话框按钮
     *
     * @param save   是否保存
     */
    void onClickSaveDialogBtn(boolean save);

    /**
     * 通知 View 保存事件数据
     */
    void notifyEditEventSaveState();

    /**
     * View调用，获取事件完整Title
     *
     * @return Title
     */
    String getInputTitle();

    /**
     * View调用，设置事件完整Title
     *
     * @param title Title
     */
    void setInputTitle(String title);

    /**
     * View调用，Title文本改变时同步到Action bar
     *
     * @param cs     Title文本
     * @param editTitle 处于可编辑状态时
     */
    void onTitleTextChanged(String cs, boolean editTitle);

    /**
     * 监听子项被隐藏则不保存
     *
     * @param eventItem 子项条
     */
    void onItemVisibilityStatusChange(EditEventItem eventItem);

    /**
     * 是否存在推荐地
     *
     * @return 是否存在推荐地
     */
    boolean isSuggestSelected();

    /**
     * 设置是否存在推荐地
     *
     * @param selected 是否选择
     */
    void setSuggestSelected(boolean selected);

    /**
     * 隐藏键盘
     *
     * @param isInEditMode 是否编辑模式
     */
    void hideSoftInput(boolean isInEditMode);

    /**
     * 处理数据发送
     *
     * @param what   参数
     * @param bundle 参数
     */
    void sendEvent(int what, Bundle bundle);

    /**
     * 添加账户
     */
    void onAddAccountPositiveClick();

    /**
     * 添加账户
     */
    void onAddAccountCancel();

    /**
     * 按下返回操作
     */
    boolean onBackKeyPressed();

    /**
     * 保存并结束
     */
    void saveAndFinish();

    /**
     * Activity调用，保存创建实例的数据
     *
     * @param outState 需要保存的数据
     */
    void onSaveInstanceState(Bundle outState);

    /**
     * Activity调用，把Fragment层中的数据绑定至View
     */
    void refreshData();

    /**
     * 设置保存按钮状态
     *
     * @param show 是否显示
     */
    void setSetSaveButtonStatus(boolean show);

    /**
     * 设置事件规则是否修改
     *
     * @param eventRuleChanged 事件规则是否修改
     */
    void setEventRuleChanged(boolean eventRuleChanged);

    /**
     * 获取视图类型
     *
     * @return 视图类型
     */
    int getTemplateType();

    /**
     * 销毁事件Presenter
     */
    void destroy();

    /**
     * 设置事件是否保存
     *
     * @param flag 是否改变
     */
    void setIsSaveEventWhenFinish(boolean flag);

    /**
     * 显示对话框
     *
     * @param alertDialog 显示的对话框
     */
    void showDialog(AlertDialog alertDialog);

    /**
     * 隐藏对话框
     *
     * @param alertDialog 需要隐藏的对话框
     */
    void dismissDialog(AlertDialog alertDialog);

    /**
     * Fragment调用，操作保存模式
     *
     * @param saveEventMode 保存操作值
     */
    void setSaveEventMode(int saveEventMode);

    /**
     * Fragment调用，获取修改类型
     *
     * @return 修改类型
     */
    int getModifyType();

    /**
     * Fragment调用，设置新增态Account
     *
     * @param newAccount 新Account
     */
    void setNewAccountType(String newAccount);

    /**
     * Fragment调用，判断是否要保存事件
     *
     * @return 是否要保存事件
     */
    boolean isSaveInstanceTemp();

    /**
     * Fragment调用，
     *
     * @param saveInstanceTemp 保存事件flag
     */
    void setIsSaveInstanceTemp(boolean saveInstanceTemp);

    /**
     * 设置是否第一次创建
     *
     * @param firstCreate 是否第一次创建
     */
    void setIsFirstCreate(boolean firstCreate);

    /**
     * Fragment调用，判断是否第一次创建
     *
     * @return 是否第一次创建
     */
    boolean isFirstCreate();

    /**
     * Fragment调用，Fragment实例
     *
     * @return Fragment实例
     */
    Fragment getFragment();

    /**
     * Fragment调用，判断是否新建事件
     *
     * @return 是否新建事件
     */
    boolean isNewEvent();
}
