/*
 * Settings page with two radio buttons that choose between completion service and basic service;
 * PrivacyUtil holds the chosen mode. The buttons start from the stored mode, and check listeners
 * built with this activity drive the flow. The static methods take the activity as an argument and
 * work on its private radios, texts and cached dialogs. showServiceChangeDialog and
 * showPersonalDialog ask for confirmation. selectCompletionMode and selectBasicMode store the mode
 * and push it into related preferences through applyServiceSettings. The restore, sync and dismiss
 * handlers put the buttons back in line with the stored mode.
 */
package com.hihonor.calendar.workcenter;

import android.app.ActionBar;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import com.android.calendar.CalendarCallback;
import com.android.calendar.SystemBarUtils;
import com.android.calendar.CalendarUtils;
import com.android.calendar.event.DialogActionListener;
import com.android.calendar.month.MonthActionAdapter;
import com.android.calendar.ActionDispatcher;
import com.hihonor.android.widget.HwToolbar;
import com.hihonor.calendar.CalendarActivity;
import com.hihonor.calendar.R;
import com.hihonor.calendar.account.DialogClickDispatcher;
import com.hihonor.calendar.common.utils.CalendarHelper2;
import com.hihonor.calendar.common.utils.CalendarReporter;
import com.hihonor.calendar.common.utils.CurvedScreenUtils;
import com.hihonor.calendar.common.utils.DialogUtils;
import com.hihonor.calendar.common.utils.NotchUtils;
import com.hihonor.calendar.extend.CheckedChangeListener;
import com.hihonor.calendar.extend.ExtendUtils;
import com.hihonor.calendar.myday.review.CalendarCheckListener;
import com.hihonor.calendar.ocr.screenshot.smart.ActivityDismissListener;
import com.hihonor.calendar.PrivacyUtil;
import com.hihonor.calendar.task.common.util.TaskPreferences;
import com.hihonor.uikit.hwradiobutton.widget.HwRadioButton;
import com.hihonor.uikit.hwtextview.widget.HwTextView;

import dialog.DialogHelper;

/**
 * 服务模式设置页面
 */
public class ServiceModeActivity extends CalendarActivity
        implements View.OnClickListener {
    /**
     * These two radios should always show opposite states that match the stored mode; onClick
     * checks both for null because initData only assigns them after onCreate's layout step.
     */
    private HwRadioButton completionRadio;
    private HwRadioButton basicRadio;
    private HwTextView completionTextView;
    private HwTextView basicTextView;
    /**
     * Both dialogs are built once, on first use, and then reused; while personalServiceDialog is
     * showing, showServiceChangeDialog does nothing.
     */
    private AlertDialog serviceChangeDialog;
    private AlertDialog personalServiceDialog;
    /**
     * Filled in onCreate before initData runs, because initData formats both service descriptions
     * from them, and showPersonalDialog passes textColor to the dialog builder.
     */
    private String noticeText;
    private String personalServiceContent;
    private int textColor;

    /**
     * 初始化
     *
     * @param savedInstanceState Bundle
     */
    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        CalendarUtils.setNavigationBarColor(this, getWindow(), false, R.color.magic_color_bg_cardview);
        super.onCreate(savedInstanceState);
        CalendarHelper2.setTransparentStatusBar(this, getWindow());
        if (CurvedScreenUtils.isCurvedScreenDevice()) {
            CurvedScreenUtils.setCurvedScreenWindowFlags(getWindow());
        }
        setContentView(R.layout.work_center_service_mode_activity_column);
        initToolbar();
        NotchUtils.disableCutoutMode(this);
        // These strings must be resolved before initData on the following lines, because initData
        // uses them as format arguments; in the other order they would still be null when the
        // texts are formatted.
        noticeText = getString(R.string.calendar_weather_notice_text_Internet);
        personalServiceContent = getString(R.string.personal_service_content,
                getString(R.string.personal_service_msg));
        textColor = getColor(R.color.magic_theme_text_color);
        initData();
        SystemBarUtils.applyEdgeToEdge(this, null);
    }

    /**
     * 菜单项选择处理
     *
     * @param item MenuItem
     * @return boolean
     */
    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        final int homeId = android.R.id.home;
        // A null item is reported as not handled instead of being passed to the superclass.
        if (item == null) {
            return false;
        }
        if (item.getItemId() == homeId) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Uses the HwToolbar as the action bar and shows only the up arrow; the two-argument
     * setDisplayOptions changes just the DISPLAY_HOME_AS_UP bit and leaves the other display flags
     * as they are.
     */
    private void initToolbar() {
        HwToolbar hwToolbar = findViewById(R.id.hntoolbar);
        hwToolbar.setBackgroundColor(getResources().getColor(R.color.magic_color_bg_cardview));
        setActionBar(hwToolbar);
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowHomeEnabled(false);
            actionBar.setDisplayOptions(ActionBar.DISPLAY_HOME_AS_UP, ActionBar.DISPLAY_HOME_AS_UP);
        }
    }

    /**
     * The radio set to checked comes from the stored mode, and this happens before any listener is
     * attached, so opening the page never starts a confirmation dialog.
     */
    private void initData() {
        completionRadio = findViewById(R.id.completion_radiao);
        basicRadio = findViewById(R.id.basic_radiao);
        completionTextView = findViewById(R.id.completion_text_view);
        basicTextView = findViewById(R.id.basic_text_view);
        if (PrivacyUtil.getIsCompletionService()) {
            completionRadio.setChecked(true);
        } else {
            basicRadio.setChecked(true);
        }
        // The two radios get different listener classes and codes: completion uses
        // CheckedChangeListener with 2, basic uses CalendarCheckListener with 1.
        completionRadio.setOnCheckedChangeListener(new CheckedChangeListener(this, 2));
        basicRadio.setOnCheckedChangeListener(new CalendarCheckListener(this, 1));
        // Both descriptions start with the same network notice; only the completion text also gets
        // the personal service content.
        completionTextView.setText(getString(R.string.completion_service_change2,
                noticeText, personalServiceContent));
        basicTextView.setText(getString(R.string.basic_service_change, noticeText));
    }

    /**
     * 完整服务模式下选中基础服务时，弹出服务切换确认框
     *
     * @param activity 当前页面
     * @param isChecked 是否选中
     */
    public static void onServiceSwitchChanged(ServiceModeActivity activity, boolean isChecked) {
        showServiceChangeDialog(activity, isChecked);
    }

    /**
     * Returns early in three cases: the button was unchecked, the stored mode is already basic, or
     * the personal dialog is on screen. For example, with completion stored and basic just
     * checked, it creates the confirm/cancel dialog on the first call and shows it.
     */
    public static void showServiceChangeDialog(ServiceModeActivity activity, boolean isChecked) {
        if (!isChecked) {
            return;
        }
        if (!PrivacyUtil.getIsCompletionService()) {
            return;
        }
        if (activity.personalServiceDialog != null && activity.personalServiceDialog.isShowing()) {
            return;
        }
        // The dialog, its buttons (code 3) and its dismiss listener are attached only once, so
        // later calls reuse the same instance.
        if (activity.serviceChangeDialog == null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setMessage(R.string.service_change);
            builder.setPositiveButton(android.R.string.ok, new DialogActionListener(activity, 3))
                    .setNegativeButton(android.R.string.cancel,
                            new DialogClickDispatcher(activity, 3));
            activity.serviceChangeDialog = builder.create();
            activity.serviceChangeDialog.setOnDismissListener(new DialogDismissListener(activity));
        }

        DialogUtils.safeDialogShow(activity, activity.serviceChangeDialog, true, false);
    }

    /**
     * 基础服务模式下选中完整服务时，弹出个人信息保护确认框
     *
     * @param activity 当前页面
     * @param isChecked 是否选中
     */
    public static void showPersonalDialog(ServiceModeActivity activity, boolean isChecked) {
        if (!isChecked) {
            return;
        }
        if (PrivacyUtil.getIsCompletionService()) {
            return;
        }
        if (activity.personalServiceDialog == null) {
            activity.personalServiceDialog = PrivacyUtil.buildPersonalProtectDialog(
                    activity, activity.textColor,
                    new ActionDispatcher(activity, 10),
                    new CalendarCallback(activity, 8),
                    new MonthActionAdapter(activity, 6));
            activity.personalServiceDialog.setOnDismissListener(new ActivityDismissListener(activity, 1));
        }
        // The style is applied after show(), to the dialog that is already on screen.
        activity.personalServiceDialog.show();
        DialogHelper.applyStyle(activity, activity.personalServiceDialog);
    }

    /**
     * 按当前服务模式刷新单选按钮
     *
     * @param activity 当前页面
     */
    public static void syncRadioButtons(ServiceModeActivity activity) {
        activity.completionRadio.setChecked(PrivacyUtil.getIsCompletionService());
        activity.basicRadio.setChecked(!PrivacyUtil.getIsCompletionService());
    }

    /**
     * 切换到完整服务
     *
     * @param activity 当前页面
     */
    public static void selectCompletionMode(ServiceModeActivity activity) {
        PrivacyUtil.setServiceMode(activity, true);
        activity.applyServiceSettings(true);
        activity.basicRadio.setChecked(false);
        activity.completionRadio.setChecked(true);
    }

    /**
     * 切换到基础服务
     *
     * @param activity 当前页面
     */
    public static void selectBasicMode(ServiceModeActivity activity) {
        activity.completionRadio.setChecked(false);
        activity.basicRadio.setChecked(true);
        PrivacyUtil.setServiceMode(activity, false);
        activity.applyServiceSettings(false);
        ExtendUtils.closeSubscription(activity);
    }

    /**
     * 保持完整服务的选中状态
     *
     * @param activity 当前页面
     */
    public static void restoreCompletionMode(ServiceModeActivity activity) {
        activity.completionRadio.setChecked(true);
        activity.basicRadio.setChecked(false);
        PrivacyUtil.setServiceMode(activity, true);
    }

    /**
     * 保持基础服务的选中状态
     *
     * @param activity 当前页面
     */
    public static void restoreBasicRadio(ServiceModeActivity activity) {
        activity.basicRadio.setChecked(true);
        activity.completionRadio.setChecked(false);
    }

    /**
     * Writes one value to the map and subscription preferences, speech-to-text, the voice
     * improvement program, personal-info permission and my-review state. It then reports the new
     * state of the collection, note, bill and city cards, each with code 2.
     */
    private void applyServiceSettings(boolean value) {
        CalendarHelper2.putBooleanPreference(this, "use_map_service", value);
        CalendarHelper2.putBooleanPreference(this, "use_subscription_service", value);
        TaskPreferences.setSpeechToTextFeatureEnabled(this, value);
        TaskPreferences.setVoiceImprovementProgram(this, value);
        PrivacyUtil.setPersonalInfoAllowed(this, value);
        if (value) {
            TaskPreferences.enableMyReview();
        } else {
            TaskPreferences.disableMyReview();
        }

        CalendarReporter.reportCardSwitch("collection", value, 2);
        CalendarReporter.reportCardSwitch("note", value, 2);
        CalendarReporter.reportCardSwitch("bill", value, 2);
        CalendarReporter.reportCardSwitch("city", value, 2);
    }

    /**
     * Tapping a row selects its radio. A tap on the row that is already selected returns without
     * any change, so no check listener fires again; ids other than the two rows are ignored.
     */
    @Override
    public void onClick(View v) {
        if (completionRadio == null || basicRadio == null) {
            return;
        }
        int id = v.getId();
        if (id == R.id.basic_content) {
            if (basicRadio.isChecked()) {
                return;
            }
            basicRadio.setChecked(true);
            completionRadio.setChecked(false);
        } else if (id == R.id.completion_content) {
            if (completionRadio.isChecked()) {
                return;
            }
            basicRadio.setChecked(false);
            completionRadio.setChecked(true);
        }
    }

    /**
     * onActivityResult
     *
     * @param requestCode 请求码
     * @param resultCode  返回码
     * @param data        返回参数
     */
    @Override
    protected final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Resyncs the radios from the stored mode only when the privacy welcome is not showing and
        // both the request code and the result code match.
        if (!PrivacyUtil.isShowPrivacyWelcome()
                && requestCode == 77
                && resultCode == 79) {
            syncRadioButtons(this);
        }
    }

    /**
     * 个人信息保护确认框关闭
     *
     * @param activity 当前页面
     * @param dialog   关闭的弹框
     */
    public static void onPersonalDialogDismissed(ServiceModeActivity activity, DialogInterface dialog) {
        activity.handlePersonalDialogDismiss(dialog);
    }

    /**
     * Forwards straight to onPersonalDialogDismissed.
     */
    public static void onPersonalDialogDismiss(ServiceModeActivity activity, DialogInterface dialog) {
        onPersonalDialogDismissed(activity, dialog);
    }

    /**
     * 服务切换确认框关闭
     *
     * @param activity 当前页面
     * @param dialog   关闭的弹框
     */
    public static void onServiceDialogDismissed(ServiceModeActivity activity, DialogInterface dialog) {
        activity.handleServiceDialogDismiss(dialog);
    }

    /**
     * No matter how the dialog closed, the settings are applied again for whatever mode is stored
     * now, then the radios follow. So a cancel leaves basic settings in place and basic checked.
     */
    private void handlePersonalDialogDismiss(DialogInterface dialog) {
        applyServiceSettings(PrivacyUtil.getIsCompletionService());
        syncRadioButtons(this);
    }

    /**
     * Copies the stored mode into the same preferences that applyServiceSettings writes, except
     * my-review and the card reports. Then it sets the radios so that a cancelled switch shows the
     * old mode again.
     */
    private void handleServiceDialogDismiss(DialogInterface dialog) {
        boolean isCompletionService = PrivacyUtil.getIsCompletionService();
        CalendarHelper2.putBooleanPreference(this, "use_map_service", isCompletionService);
        CalendarHelper2.putBooleanPreference(this, "use_subscription_service", isCompletionService);
        TaskPreferences.setSpeechToTextFeatureEnabled(this, isCompletionService);
        TaskPreferences.setVoiceImprovementProgram(this, isCompletionService);
        PrivacyUtil.setPersonalInfoAllowed(this, isCompletionService);
        completionRadio.setChecked(PrivacyUtil.getIsCompletionService());
        basicRadio.setChecked(!PrivacyUtil.getIsCompletionService());
    }
}
