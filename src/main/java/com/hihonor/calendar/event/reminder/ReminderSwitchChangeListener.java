/*
 * Listens to a reminder switch. When it turns on, the listener checks media-audio consent and
 * permission, then phone-state permission. If a check fails it switches back off and asks the
 * user: a declaration dialog, a PermissionUtils dialog or a system prompt. Shared-preference flags
 * record whether a system prompt was already made, so a later refusal is handled as permanent.
 * Every change, on or off, is reported to CalendarReporter with a code derived from mType and
 * mTemplateType.
 */
package com.hihonor.calendar.event.reminder;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;

import androidx.core.content.PermissionChecker;

import com.android.calendar.util.PermissionUtils;
import com.hihonor.calendar.PrivacyUtil;
import com.hihonor.calendar.R;
import com.hihonor.calendar.common.utils.CalendarReporter;
import com.hihonor.calendar.common.utils.CommonUtils;
import com.hihonor.calendar.common.utils.CompatUtils;
import com.hihonor.calendar.common.utils.HnDialogUtils;
import com.hihonor.calendar.common.utils.Log;
import com.hihonor.calendar.subscription.utils.BackgroundTaskUtils;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

/**
 * 提醒switch button checked listener
 *
 */
public class ReminderSwitchChangeListener implements CompoundButton.OnCheckedChangeListener {
    /**
     * Preference key set to true just before the first system request for READ_PHONE_STATE. Once
     * set, later requests show the PermissionUtils dialog instead.
     */
    public static String PHONE_PERMISSION_STATUS = "phone_permission_status";
    private static String TAG = "ReminderSwitchChangeListener";
    private Activity mActivity;
    /**
     * Reminder type used only to choose the statistics code; setType can change it after
     * construction.
     */
    private int mType;
    private int mTemplateType;

    /**
     * constructor
     *
     * @param activity     Activity
     * @param type         提醒类型
     * @param templateType 时钟样式
     */
    public ReminderSwitchChangeListener(Activity activity, int type, int templateType) {
        mActivity = activity;
        mType = type;
        mTemplateType = templateType;
    }

    /**
     * setType
     *
     * @param type type
     */
    public void setType(int type) {
        mType = type;
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean isChecked) {
        // Only turning the switch on runs permission checks; turning it off goes straight to
        // reporting.
        if (isChecked) {
            if (PrivacyUtil.isMeidaAgree(mActivity)
                    && CommonUtils.hasPermission(mActivity, "android.permission.READ_MEDIA_AUDIO")) {
                if (mActivity == null) {
                    return;
                }
                // READ_PHONE_STATE is checked twice, once through PermissionChecker and once
                // through Activity.checkSelfPermission. Either one failing turns the switch back
                // off.
                boolean isReadPhoneState = PermissionChecker.checkSelfPermission(mActivity,
                        Manifest.permission.READ_PHONE_STATE) == PermissionChecker.PERMISSION_GRANTED;
                boolean isReadCalenderPermission = mActivity
                        .checkSelfPermission(Manifest.permission.READ_PHONE_STATE)
                        == PackageManager.PERMISSION_GRANTED;
                if (!isReadCalenderPermission || !isReadPhoneState) {
                    // The reset is posted instead of run here. The listener runs again with
                    // isChecked false only after this callback finishes, and that run only
                    // reports.
                    BackgroundTaskUtils.postInMainThread(() -> {
                        button.setChecked(false);
                    });
                    showReadPhonePermission(new String[]{Manifest.permission.READ_PHONE_STATE});
                }
            } else {
                // Called directly, so this listener runs again at once with isChecked false and
                // reports that change before the code below continues.
                button.setChecked(false);
                Log.error(TAG, "calendar doesn't have read mediaAudio permisson");
                boolean isShowMediaPermisionDefinedDialog = CommonUtils.getSharedPreference(mActivity, "isShowMediaPermisionDefinedDialog", false);
                // The rationale check returns false both before the first request and after a
                // "don't ask again" refusal. The saved flag, set when a system request was made,
                // tells the two apart, so true here means a permanent refusal.
                boolean result = (!CompatUtils.localShouldShowRequestPermissionRationale(mActivity, "android.permission.READ_MEDIA_AUDIO") && isShowMediaPermisionDefinedDialog);
                if (result) {
                    Log.info(TAG, " onCreate() contacts permission deny no ask again.");
                    if (mActivity != null) {
                        // The app can no longer prompt, so it shows PermissionUtils' media dialog
                        // instead.
                        PermissionUtils.showMediaPermissionDialog(mActivity.getFragmentManager(), null);
                    }
                } else {
                    SharedPreferences sharedPreferences = CommonUtils.getSharedPreferences(mActivity);
                    // Without stored media consent, the declaration dialog must be agreed to
                    // before the system prompt is shown.
                    if (!PrivacyUtil.isMeidaAgree(mActivity)) {
                        SharedPreferences.Editor editor = sharedPreferences.edit();
                        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
                        builder.setTitle(R.string.permission_dialog_declaration);


                        View dialog = LayoutInflater.from(mActivity).inflate(R.layout.access_contact_dialog,
                                null, false);

                        HwTextView hwTextView = dialog.findViewById(R.id.content_textview);

                        hwTextView.setText(R.string.permission_dialog_media);
                        builder.setView(dialog);

                        builder.setPositiveButton(R.string.agree, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Agreeing stores consent, asks the system with request code 24,
                                // and sets the flag that marks a request as made, in that order.
                                editor.putBoolean("key_media_agree_new", true);
                                editor.apply();
                                CompatUtils.getPermissionsBySystem(mActivity, new String[]{"android.permission.READ_MEDIA_AUDIO"}, 24);
                                CommonUtils.setSharedPreference(mActivity, "isShowMediaPermisionDefinedDialog", true);
                                HnDialogUtils.safeDialogDismiss(mActivity, dialog);
                            }
                        });

                        builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Cancel stores refusal and makes no system request, so the flag
                                // stays unset and the next attempt shows this dialog again.
                                editor.putBoolean("key_media_agree_new", false);
                                editor.apply();
                                HnDialogUtils.safeDialogDismiss(mActivity, dialog);
                            }
                        });
                        builder.show();

                    } else {
                        // Consent already exists, so the system prompt is shown directly and the
                        // flag is set.
                        CompatUtils.getPermissionsBySystem(mActivity, new String[]{"android.permission.READ_MEDIA_AUDIO"}, 24);
                        CommonUtils.setSharedPreference(mActivity, "isShowMediaPermisionDefinedDialog", true);
                    }

                }
            }
        }

        // statistic type by reminder type and template type
        int typeStatistic = 0;
        // Codes: type 3 gives 3. Type 1 gives 0, 5 or 1 for template 1, template 2 or any other
        // template. Any other type gives 4, 6 or 2 by the same template rule. For example, type 2
        // with template 2 reports 6.
        if (mType == 3) {
            typeStatistic = 3;
        } else if (mType == 1) {
            if (mTemplateType == 1) {
                typeStatistic = 0;
            } else if (mTemplateType == 2) {
                typeStatistic = 5;
            } else {
                typeStatistic = 1;
            }
        } else {
            if (mTemplateType == 1) {
                typeStatistic = 4;
            } else if (mTemplateType == 2) {
                typeStatistic = 6;
            } else {
                typeStatistic = 2;
            }
        }
        // Runs for every change, including the resets above, so a refused turn-on reports a true
        // event and a false event.
        CalendarReporter.reportClockSwitch(isChecked, typeStatistic);
    }

    /**
     * 请求READ_PHONE_STATE权限
     */
    private final void showReadPhonePermission(String[] permissions) {
        if (mActivity == null) {
            return;
        }
        // True means the system prompt was already made once, so the PermissionUtils dialog is
        // shown instead.
        boolean cancelFlag = CommonUtils.getSharedPreference(mActivity,
                PHONE_PERMISSION_STATUS, false);
        if (cancelFlag) {
            PermissionUtils.showPhoneStatePermissionDialog(mActivity.getFragmentManager(), null);
        } else {
            String[] neededPermissions = CompatUtils.getNeedPermissions(mActivity, permissions);
            if (neededPermissions.length > 0) {
                // The flag is written before the request with code 23, so it stays set whatever
                // the user answers.
                CommonUtils.setSharedPreference(mActivity, PHONE_PERMISSION_STATUS, true);
                CompatUtils.doRequestPermission(mActivity, neededPermissions, 23);
            } else {
                // getNeedPermissions returned nothing to request, so only a log entry is made.
                Log.info(TAG, "is has ReadPhone permission");

            }
        }
    }

}
