/*
 * Listens for changes to reminder switches. Turning a reminder on is gated behind media audio and
 * phone state permissions, and every change is reported. If the switch is checked without media
 * consent or audio permission, it is unchecked at once and one of three things follows: a settings
 * dialog, a consent dialog or a permission request. If both are granted but phone state is
 * missing, the uncheck is posted to the main thread and phone permission is requested or
 * explained. The type and subtype are then mapped to one report code and sent with the checked
 * state.
 */
package com.hihonor.calendar.reminder;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;

import com.android.calendar.util.PermissionUtils;
import com.hihonor.calendar.PrivacyUtil;
import com.hihonor.calendar.R;
import com.hihonor.calendar.common.utils.CalendarLog;
import com.hihonor.calendar.common.utils.CalendarPrefs;
import com.hihonor.calendar.common.utils.CalendarReporter;
import com.hihonor.calendar.common.utils.CalendarUtils;
import com.hihonor.calendar.common.utils.DialogUtils;
import com.hihonor.calendar.subscription.utils.BackgroundTaskUtils;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

public class ReminderSwitchChangeListener implements CompoundButton.OnCheckedChangeListener {
    /**
     * Serves as the context for permission checks, preferences and dialogs.
     */
    private Activity activity;
    private int reminderType;
    private int reminderSubType;

    public ReminderSwitchChangeListener(Activity activity, int type, int subType) {
        this.activity = activity;
        this.reminderType = type;
        this.reminderSubType = subType;
    }

    public static void uncheckButton(CompoundButton button) {
        button.setChecked(false);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        int localReminderType;
        if (isChecked) {
            if (PrivacyUtil.isMediaAgreed(this.activity) && CalendarPrefs.hasPermission(this.activity, "android.permission.READ_MEDIA_AUDIO")) {
                // A null activity returns early, so no report is sent for this change.
                if (this.activity == null) {
                    return;
                }
                boolean phoneStateGranted = androidx.core.content.b_2.m(this.activity, "android.permission.READ_PHONE_STATE") == 0;
                // Both permission checks must report granted; if either fails, the request path
                // runs.
                if (this.activity.checkSelfPermission("android.permission.READ_PHONE_STATE") != 0 || !phoneStateGranted) {
                    BackgroundTaskUtils.postMain(() -> uncheckButton(buttonView));
                    String[] permissions = {"android.permission.READ_PHONE_STATE"};
                    // The phone_permission_status flag records that a system request was already
                    // made. Once it is set, the app's own explanation dialog is shown instead of
                    // asking again.
                    if (CalendarPrefs.getBooleanPreference(this.activity, "phone_permission_status", false)) {
                        PermissionUtils.showPhoneStatePermissionDialog(this.activity.getFragmentManager(), null);
                    } else {
                        String[] deniedPermissions = com.android.calendar.CalendarUtils.getDeniedPermissions(permissions, this.activity);
                        if (deniedPermissions.length > 0) {
                            CalendarPrefs.putBooleanPreference(this.activity, "phone_permission_status", true);
                            // The flag is written before the request, so a later tap takes the
                            // dialog path.
                            com.android.calendar.CalendarUtils.requestPermissions(this.activity, deniedPermissions, 23);
                        } else {
                            CalendarLog.logInfoDetail("ReminderSwitchChangeListener", "is has ReadPhone permission");
                        }
                    }
                }
            } else {
                // Unchecked right away here, unlike the posted uncheck in the phone state path.
                buttonView.setChecked(false);
                CalendarLog.logErrorDetail("ReminderSwitchChangeListener", "calendar doesn't have read mediaAudio permisson");
                boolean isShowMediaPermisionDefinedDialog = CalendarPrefs.getBooleanPreference(this.activity, "isShowMediaPermisionDefinedDialog", false);
                // The app's own media dialog appears only when the system shows no rationale and
                // isShowMediaPermisionDefinedDialog records that a request was already made.
                if (!CalendarUtils.shouldShowRationale(this.activity, "android.permission.READ_MEDIA_AUDIO") && isShowMediaPermisionDefinedDialog) {
                    CalendarLog.logInfoDetail("ReminderSwitchChangeListener", " onCreate() contacts permission deny no ask again.");
                    if (this.activity != null) {
                        PermissionUtils.showMediaPermissionDialog(this.activity.getFragmentManager(), null);
                    }
                } else {
                    SharedPreferences preferences = CalendarPrefs.getPreferences(this.activity);
                    // Without recorded consent, a declaration dialog asks first; the permission is
                    // requested only after Agree.
                    if (!PrivacyUtil.isMediaAgreed(this.activity)) {
                        // The editor is created outside the button listeners, so both buttons
                        // write key_media_agree_new through it.
                        SharedPreferences.Editor editor = preferences.edit();
                        AlertDialog.Builder builder = new AlertDialog.Builder(this.activity);
                        builder.setTitle(R.string.permission_dialog_declaration);
                        View view = LayoutInflater.from(this.activity).inflate(R.layout.access_contact_dialog, null, false);
                        ((HwTextView) view.findViewById(R.id.content_textview)).setText(R.string.permission_dialog_media);
                        builder.setView(view);
                        builder.setPositiveButton(R.string.agree, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                editor.putBoolean("key_media_agree_new", true);
                                editor.apply();
                                CalendarUtils.requestPermissionsIfNeeded(ReminderSwitchChangeListener.this.activity, new String[]{"android.permission.READ_MEDIA_AUDIO"}, 24);
                                // Recording the request here lets later refusals reach the
                                // settings dialog branch above.
                                CalendarPrefs.putBooleanPreference(ReminderSwitchChangeListener.this.activity, "isShowMediaPermisionDefinedDialog", true);
                                DialogUtils.safeDialogDismiss(ReminderSwitchChangeListener.this.activity, dialog);
                            }
                        });
                        builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Cancel records the refusal and requests nothing, so the switch
                                // stays unchecked.
                                editor.putBoolean("key_media_agree_new", false);
                                editor.apply();
                                DialogUtils.safeDialogDismiss(ReminderSwitchChangeListener.this.activity, dialog);
                            }
                        });
                        builder.show();
                    } else {
                        // Consent was already given, so the permission is requested directly and
                        // the request is recorded.
                        CalendarUtils.requestPermissionsIfNeeded(this.activity, new String[]{"android.permission.READ_MEDIA_AUDIO"}, 24);
                        CalendarPrefs.putBooleanPreference(this.activity, "isShowMediaPermisionDefinedDialog", true);
                    }
                }
            }
        }
        // Report mapping: type 3 gives 3. Type 1 gives 0, 5 or 1 for subtype 1, 2 or any other.
        // Any other type gives 4, 6 or 2 in the same way. Example: type 2 with subtype 2 reports
        // 6.
        if (this.reminderType == 3) {
            localReminderType = 3;
        } else if (this.reminderType == 1) {
            if (this.reminderSubType == 1) {
                localReminderType = 0;
            } else if (this.reminderSubType == 2) {
                localReminderType = 5;
            } else {
                localReminderType = 1;
            }
        } else {
            if (this.reminderSubType == 1) {
                localReminderType = 4;
            } else if (this.reminderSubType == 2) {
                localReminderType = 6;
            } else {
                localReminderType = 2;
            }
        }
        // The report uses isChecked as received, so a turn-on rejected above is still reported as
        // 1.
        CalendarReporter.reportTypeOperate(localReminderType, isChecked ? 1 : 0);
    }

    /**
     * Changes only the type used in later reports; the permission handling does not read it.
     */
    public final void setReminderType(int reminderType2) {
        this.reminderType = reminderType2;
    }
}
