/*
 * Checks, requests and records runtime permissions, and shows the dialogs that send the user to
 * the system settings when a permission can no longer be asked for directly. Grant checks go
 * through permissionGranted, a wrapper over Context.checkSelfPermission, and checkPermissions
 * first cuts a list down to its ungranted entries before asking the activity for them. Per-type
 * flags (requested before, denied with no further asking, first denial) are booleans in one
 * private SharedPreferences file, keyed by a prefix plus a PERMISSION_TYPE_ number. The
 * show...Dialog helpers all end in showPermissionSettingsDialog, which removes any fragment with
 * the same tag before showing a CustomPermissionDialog. The phone-state, recording and SMS
 * show...Permission methods choose between the system prompt and that dialog using a stored flag
 * and the rationale check.
 */
package com.android.calendar.util;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.hardware.display.DisplayManager;
import android.net.Uri;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.Display;
import android.view.View;

import androidx.constraintlayout.motion.widget.q_2;

import com.android.calendar.CalendarUtils;
import com.hihonor.calendar.R;
import com.hihonor.calendar.common.utils.CalendarHelper2;
import com.hihonor.calendar.common.utils.DeviceUtils;
import com.hihonor.calendar.common.utils.DialogUtils;
import com.hihonor.calendar.common.utils.CalendarLog;
import com.hihonor.uikit.hwtextview.widget.HwTextView;
import com.hihonor.uikit.phone.hwbutton.widget.HwButton;

import java.util.ArrayList;
import java.util.Optional;

/**
 * Holds only static members; the private constructor stops instances from being created.
 */
public class PermissionUtils {
    /**
     * Extra set to true on the refresh broadcast sent by doUpdateSubscriptionInfo, marking that
     * refresh as caused by a permission change.
     */
    public static final String EXTRA_FROM_PERMISSION_REFRESH = "from_permission_refresh";
    /**
     * 存储权限
     */
    public static final String PERMISSION_READ_EXTERNAL_STORAGE = "android.permission.READ_EXTERNAL_STORAGE";
    /**
     * 存储权限
     */
    public static final String PERMISSION_WRITE_EXTERNAL_STORAGE = "android.permission.WRITE_EXTERNAL_STORAGE";

    /**
     * READ_EXTERNAL_STORAGE权限
     */
    public static final int REQUEST_PERMISSION_READ_SDCARD = 200;
    /**
     * 保存时的读取权限请求码
     */
    public static final int REQUEST_PERMISSION_READ_WHEN_SAVE = 203;
    /**
     * 预览附件时的读取权限请求码
     */
    public static final int REQUEST_PERMISSION_READ_WHEN_PRIVIEW_ATT = 204;

    /**
     * 日历权限弹框tag
     */
    public static final String SETTINGS_CALENDAR_PERMISSION_DIALOG_TAG = "settings_calendar_permission_dialog_tag";

    /**
     * 存储权限弹框类型
     */
    public static final int PERMISSION_TYPE_STORAGE = 2;
    /**
     * 日历权限弹框类型
     */
    public static final int PERMISSION_TYPE_CALENDAR = 4;
    /**
     * 通知权限弹框类型
     */
    public static final int PERMISSION_TYPE_NOTIFICATIONS = 5;
    /**
     * 电话状态权限弹框类型
     */
    public static final int PERMISSION_TYPE_PHONE_STATE = 6;
    /**
     * 媒体权限弹框类型
     */
    public static final int PERMISSION_TYPE_MEDIA = 7;
    /**
     * SMS权限弹框类型
     */
    public static final int PERMISSION_TYPE_SMS = 8;
    /**
     * 相册权限弹框类型
     */
    public static final int PERMISSION_TYPE_IMAGE = 9;
    /**
     * 录音权限弹框类型
     */
    public static final int PERMISSION_TYPE_RECORD = 10;
    /**
     * 录音时电话状态权限弹框类型
     */
    public static final int PERMISSION_TYPE_PHONE_STATE_FOR_RECORD = 11;
    /**
     * 读取图片权限类型
     */
    public static final int PERMISSION_TYPE_READ_IMAGE = 12;
    /**
     * 通知权限弹框tag
     */
    public static final String SETTINGS_NOTIFICATION_PERMISSION_DIALOG_TAG = "settings_notification_permission_dialog_tag";
    /**
     * 录音权限弹框tag
     */
    public static final String SETTINGS_RECORD_PERMISSION_DIALOG_TAG = "settings_record_permission_dialog_tag";
    /**
     * 联系人权限弹框类型
     */
    public static final int PERMISSION_TYPE_CONTACT = 3;
    /**
     * 存储权限弹框tag
     */
    private static final String SETTINGS_STORAGE_PERMISSION_DIALOG_TAG = "settings_storage_permission_dialog_tag";
    /**
     * 联系人权限弹框tag
     */
    private static final String SETTINGS_CONTACT_PERMISSION_DIALOG_TAG = "settings_contact_permission_dialog_tag";
    /**
     * The phone tag below is used by both showPhoneStatePermission and
     * showPhoneStatePermissionDialog, so a dialog from either one replaces the other through
     * removeDialog.
     */
    private static final String SETTINGS_MEDIA_PERMISSION_DIALOG_TAG = "settings_media_permission_dialog_tag";
    private static final String SETTINGS_IMAGE_PERMISSION_DIALOG_TAG = "settings_image_permission_dialog_tag";
    private static final String SETTINGS_PHONE_PERMISSION_DIALOG_TAG = "settings_phone_permission_dialog_tag";
    /**
     * SMS权限弹框tag
     */
    public static final String SETTINGS_SMS_PERMISSION_DIALOG_TAG = "settings_sms_permission_dialog_tag";
    /**
     * The app-details intent in the car dialog is pinned to this package, so only that settings
     * app can resolve it.
     */
    private static final String SETTINGS_PACKAGE = "com.android.settings";
    /**
     * URI scheme for the app-details intent: Uri.fromParts with this scheme and the app's package
     * name gives "package:" followed by the name.
     */
    private static final String PACKAGE = "package";
    private static final String TAG = "PermissionUtils";
    public static final int PERMISSION_TYPE_PHONE = 1;
    /**
     * The three prefixes get a PERMISSION_TYPE_ number appended, e.g. SMS (8) gives the key
     * "has_request_permission_8". Each type therefore has its own independent flags.
     */
    private static final String PERFERENCE_HAS_REQUEST_PERMISSION = "has_request_permission_";
    private static final String PERFERENCE_DENY_NO_ASK_PERMISSION = "deny_no_ask_permission_";
    private static final String PERFERENCE_FIRST_DENY_PERMISSION = "first_deny_permission_";
    /**
     * All three families of flags share this one file, so removePermissionSharedPreferences resets
     * every type at once.
     */
    private static final String PERMISSION_PREFERENCES_NAME = "permission_settings_preferences";

    private PermissionUtils() {

    }

    /**
     * 检查权限 如果没有相关权限则申请权限
     *
     * @param context     activity
     * @param permissions 权限
     * @param requestCode 请求码
     */
    public static void checkPermissions(final Activity context, final String[] permissions, final int requestCode) {
        // A null activity is ignored, so nothing is requested and no result callback follows.
        if (context == null) {
            return;
        }
        // The permissions array must not be null. Empty entries are skipped and the order of the
        // remaining entries is kept.
        final String[] needReqPermissionList = getNeedReqPermissionList(permissions, context);
        // When everything is already granted, requestPermissions is never called, so the caller
        // gets no onRequestPermissionsResult for this request code.
        if (needReqPermissionList.length <= 0) {
            return;
        }
        requestPermissions(context, needReqPermissionList, requestCode);
    }

    /**
     * 发送权限变化后的日历刷新广播
     */
    public static void doUpdateSubscriptionInfo(Context context) {
        if (context == null) {
            return;
        }
        // The broadcast stays inside this app because of setPackage. The second argument of
        // sendBroadcast also limits it to receivers that hold the named permission.
        Intent intent = new Intent("com.android.calendar.view.refresh");
        intent.setPackage(context.getPackageName());
        intent.putExtra(EXTRA_FROM_PERMISSION_REFRESH, true);
        context.sendBroadcast(intent, "com.android.calendar.hihonor.permission.CALENDAR_ACCESS");
    }

    /**
     * 获取某一个某一类权限的偏好设置
     *
     * @param context 应用程序上下文
     * @param key     需要加载的key
     * @return 返回设置的值
     */
    public static boolean getBoolean(Context context, String key, boolean defValue) {
        // No null guard here: the context must be non-null, unlike in
        // removePermissionSharedPreferences, which returns early.
        return PermissionUtils.getPermissionSharedPreferences(context).getBoolean(key, defValue);
    }

    /**
     * 获取需要申请的权限列表
     *
     * @param permissions 权限
     * @return 需要申请的权限
     */
    private static String[] getNeedReqPermissionList(final String[] permissions, final Activity activity) {
        final ArrayList<String> needReqPermissionList = new ArrayList<>();
        for (String str : permissions) {
            if (TextUtils.isEmpty(str)) {
                continue;
            }
            // The check runs against the application context rather than the activity. A
            // permission that is granted is left out of the request.
            if (!PermissionUtils.permissionGranted(str, activity.getApplicationContext())) {
                CalendarLog.debug(TAG, "add request permission " + str);
                needReqPermissionList.add(str);
            }
        }
        return needReqPermissionList.toArray(new String[needReqPermissionList.size()]);
    }

    private static SharedPreferences getPermissionSharedPreferences(Context context) {
        // Opened with MODE_PRIVATE, so only this app can read the stored flags.
        SharedPreferences sharedPreferences = context.getSharedPreferences(PERMISSION_PREFERENCES_NAME, Context.MODE_PRIVATE);
        return sharedPreferences;
    }

    /**
     * 权限授予回调
     *
     * @param grantResults 授予结果
     * @return 授予结果
     */
    public static boolean hasGrantPermissions(final int[] grantResults) {
        // Null or empty results count as a refusal. The platform delivers empty arrays when the
        // request dialog is cancelled.
        if (grantResults == null || grantResults.length <= 0) {
            CalendarLog.error(TAG, " hasGrantPermissions() grantResults return error!");
            return false;
        }
        // All-or-nothing: for {GRANTED, DENIED} the second entry makes the method return false,
        // even though one permission was granted.
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * 获取是否申请过某项权限
     *
     * @param context        activity {@link Context}
     * @param permissionType 权限类型
     * @return 是否申请过某项权限
     */
    public static boolean hasRequestPermission(Context context, final int permissionType) {
        // Reads false until setRequestPermission has stored true for that type, and again after
        // removePermissionSharedPreferences has cleared the file.
        return getBoolean(context, PERFERENCE_HAS_REQUEST_PERMISSION + permissionType, false);
    }

    /**
     * 获取不再询问某项权限的选框是否被钩上
     *
     * @param context        activity {@link Context}
     * @param permissionType 权限类型
     * @return 不再询问某项权限的选框是否被钩上
     */
    public static boolean isDenyNoAskPermission(Context context, final int permissionType) {
        return getBoolean(context, PERFERENCE_DENY_NO_ASK_PERMISSION + permissionType, false);
    }

    /**
     * 获取是否第一次申请被拒绝某项权限
     *
     * @param context        activity {@link Context}
     * @param permissionType 权限类型
     * @return 是否第一次申请被拒绝某项权限
     */
    public static boolean isFirstDenyPermission(Context context, final int permissionType) {
        return getBoolean(context, PERFERENCE_FIRST_DENY_PERMISSION + permissionType, false);
    }

    /**
     * * 所有的权限是否被允许
     *
     * @param permissions 需要确认的权限列表
     * @param context     当前作用域
     * @return true 表示所有的权限允许
     */
    public static boolean isPermissionListGranted(final String[] permissions, final Context context) {
        // A null list is treated as not granted, but an empty array returns true because the loop
        // never runs.
        if (permissions == null) {
            CalendarLog.warn(TAG, "no permissions need to check");
            return false;
        }
        for (final String permission : permissions) {
            // Stops at the first permission that is not granted and logs only that one.
            if (!permissionGranted(permission, context)) {
                q_2.f("permission not granted: ", permission, TAG);
                return false;
            }
        }
        return true;
    }

    /**
     * Unified method to check if permission is granted or not
     *
     * @param permission 权限
     * @param context    context
     * @return true表示权限被允许
     */
    public static boolean permissionGranted(String permission, Context context) {
        // An empty name or a null context returns false instead of reaching checkSelfPermission,
        // which would throw.
        if (TextUtils.isEmpty(permission) || context == null) {
            CalendarLog.warn(TAG, "permissionGranted->permission is empty or context is null");
            return false;
        }
        return context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * 移除对话框
     *
     * @param tag             对话框所在的类型
     * @param fragmentManager activity管理器
     */
    public static void removeDialog(final String tag, FragmentManager fragmentManager) {
        // A null manager makes this a no-op, so callers can pass an activity's manager without
        // checking it first.
        if (fragmentManager == null) {
            return;
        }
        // The transaction is always begun but is committed only if a fragment with the tag exists.
        // Otherwise it is simply abandoned.
        FragmentTransaction ft = fragmentManager.beginTransaction();
        Fragment prev = fragmentManager.findFragmentByTag(tag);
        if (prev != null) {
            CalendarLog.info(TAG, "removeDialog->" + tag);
            ft.remove(prev);
            CalendarUtils.safeCommit(ft);
        }
    }

    /**
     * 删除所有被储存的某一类权限的偏好设置
     *
     * @param context 应用程序上下文
     */
    public static void removePermissionSharedPreferences(Context context) {
        if (context == null) {
            return;
        }
        SharedPreferences preferences = PermissionUtils.getPermissionSharedPreferences(context);
        if (preferences != null) {
            // commit() writes synchronously, unlike the apply() in setBoolean, so the cleared
            // state is on disk when this method returns.
            preferences.edit().clear().commit();
        }
    }

    /**
     * 请求权限的接口
     *
     * @param context     context
     * @param permissions 权限
     * @param requestCode 请求码
     */
    private static void requestPermissions(final Activity context, final String[] permissions, final int requestCode) {
        // Only IllegalArgumentException is caught. In that case the request is logged and dropped,
        // and no result callback arrives; any other exception reaches the caller.
        try {
            context.requestPermissions(permissions, requestCode);
        } catch (IllegalArgumentException ex) {
            CalendarLog.logException(TAG, "failed to requestPermissions with Exception ", ex);
        }
    }

    /**
     * 更改偏好设置中某个权限的状态
     *
     * @param context    应用程序上下文
     * @param key        需要加载的key
     * @param permission 需要设置的值
     */
    public static void setBoolean(Context context, String key, boolean permission) {
        // apply() updates the in-memory preferences at once, so a following getBoolean sees the
        // new value. The disk write happens asynchronously.
        SharedPreferences.Editor editor = PermissionUtils.getPermissionSharedPreferences(context).edit();
        editor.putBoolean(key, permission);
        editor.apply();
    }

    /**
     * 标识不再询问选框被钩上
     *
     * @param context        应用程序上下文
     * @param permissionType 权限类型
     * @param value          是否钩选标识
     */
    public static void setDenyNoAskPermission(Context context, final int permissionType, final boolean value) {
        PermissionUtils.setBoolean(context, PERFERENCE_DENY_NO_ASK_PERMISSION + permissionType, value);
    }

    /**
     * 标识是否第一次申请被拒绝某项权限
     *
     * @param context        应用程序上下文
     * @param permissionType 权限类型
     * @param value          是否第一次被拒绝
     */
    public static void setFirstDenyPermission(Context context, final int permissionType, final boolean value) {
        PermissionUtils.setBoolean(context, PERFERENCE_FIRST_DENY_PERMISSION + permissionType, value);
    }

    /**
     * 标识是否已经申请过权限
     *
     * @param context        应用程序上下文
     * @param permissionType 权限类型
     * @param hasRequest     是否已经申请过权限
     */
    public static void setRequestPermission(Context context, final int permissionType, final boolean hasRequest) {
        PermissionUtils.setBoolean(context, PERFERENCE_HAS_REQUEST_PERMISSION + permissionType, hasRequest);
    }

    /**
     * 显示日历权限在当前activity
     *
     * @param fragmentManager 依赖activity
     * @param handler         消息处理handler
     */
    public static void showCalendarPermissionDialog(FragmentManager fragmentManager, final Handler handler) {
        // Because showPermissionSettingsDialog is given the calendar type, this dialog cannot be
        // cancelled.
        PermissionUtils.showPermissionSettingsDialog(SETTINGS_CALENDAR_PERMISSION_DIALOG_TAG, PERMISSION_TYPE_CALENDAR,
                fragmentManager, handler);
    }

    /**
     * 在车机上显示提示去手机上开启日历权限的对话框
     *
     * @param activity 依赖activity
     */
    public static void showCalendarPermissionDialogForCar(Activity activity) {
        if (activity == null) {
            CalendarLog.severe(TAG, "showCalendarPermissionDialogForCar fail,activity is null");
            return;
        }
        // The service is accepted only if it really is a DisplayManager; anything else becomes
        // null and ends the method after a log entry.
        Object systemService = activity.getSystemService(Context.DISPLAY_SERVICE);
        DisplayManager displayManager = (systemService instanceof DisplayManager
                ? Optional.of((DisplayManager) systemService) : Optional.<DisplayManager>empty()).orElse(null);
        if (displayManager == null) {
            CalendarLog.severe(TAG, "getAutoDisplay fail,displayManager is null");
            return;
        }
        // Settings are started from a context bound to the default display, so the app-details
        // page opens there rather than on the display showing this activity.
        Display phoneDisplay = displayManager.getDisplay(Display.DEFAULT_DISPLAY);
        Context phoneDisplayContext = activity.createDisplayContext(phoneDisplay);

        AlertDialog.Builder builder = new AlertDialog.Builder(activity, 33947915);
        View mDialogView = View.inflate(activity, R.layout.dialog_view_with_content_for_car, null);
        builder.setView(mDialogView);
        // Not cancellable, so only the two buttons close the dialog, and both of them also finish
        // the activity.
        builder.setCancelable(false);
        final AlertDialog alertDialog = builder.create();
        alertDialog.setContentView(R.layout.dialog_view_with_content_for_car);
        HwTextView content = mDialogView.findViewById(R.id.message);
        content.setText(activity.getString(R.string.open_permission_on_phone));
        HwButton goToOpenButton = mDialogView.findViewById(R.id.confirmBtn);
        goToOpenButton.setText(activity.getString(R.string.goto_open));
        goToOpenButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Opens this app's details page in the settings package. FLAG_ACTIVITY_NEW_TASK is
                // required because the display context used to start it is not an activity.
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                intent.setPackage(SETTINGS_PACKAGE);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                Uri uri = Uri.fromParts(PACKAGE, activity.getPackageName(), null);
                if (uri != null) {
                    intent.setData(uri);
                }
                CalendarHelper2.startActivitySafely(phoneDisplayContext, TAG, intent);
                // The dialog is dismissed before finish(), so it is not left attached to an
                // activity that is being destroyed.
                DialogUtils.safeDialogDismiss(activity, alertDialog);
                activity.finish();
            }
        });

        HwButton cancelButton = mDialogView.findViewById(R.id.cancelBtn);
        cancelButton.setText(activity.getString(android.R.string.cancel));
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DialogUtils.safeDialogDismiss(activity, alertDialog);
                activity.finish();
            }
        });
        DialogUtils.safeDialogShow(activity, alertDialog, true, false);
    }

    /**
     * 显示联系人权限在当前activity
     *
     * @param fragmentManager 依赖activity
     * @param handler         消息处理handler
     */
    public static void showContactPermissionDialog(FragmentManager fragmentManager, final Handler handler) {
        PermissionUtils.showPermissionSettingsDialog(SETTINGS_CONTACT_PERMISSION_DIALOG_TAG, PERMISSION_TYPE_CONTACT,
                fragmentManager, handler);
    }

    /**
     * 显示相册权限在当前activity
     *
     * @param fragmentManager 依赖activity
     * @param handler         消息处理handler
     */
    public static void showImagePermissionDialog(FragmentManager fragmentManager, final Handler handler) {
        PermissionUtils.showPermissionSettingsDialog(SETTINGS_IMAGE_PERMISSION_DIALOG_TAG, PERMISSION_TYPE_IMAGE,
                fragmentManager, handler);
    }

    /**
     * 显示媒体权限在当前activity
     *
     * @param fragmentManager 依赖activity
     * @param handler         消息处理handler
     */
    public static void showMediaPermissionDialog(FragmentManager fragmentManager, final Handler handler) {
        PermissionUtils.showPermissionSettingsDialog(SETTINGS_MEDIA_PERMISSION_DIALOG_TAG, PERMISSION_TYPE_MEDIA,
                fragmentManager, handler);
    }

    /**
     * 显示通知权限在当前activity
     *
     * @param fragmentManager 依赖activity
     * @param handler         消息处理handler
     */
    public static void showNotificationPermissionDialog(FragmentManager fragmentManager, final Handler handler) {
        PermissionUtils.showPermissionSettingsDialog(SETTINGS_NOTIFICATION_PERMISSION_DIALOG_TAG,
                PERMISSION_TYPE_NOTIFICATIONS, fragmentManager, handler);
    }

    /**
     * 显示权限设置问询对话框
     *
     * @param tag             对话框tag
     * @param destType        显示的类型
     * @param fragmentManager fragmanet管理器
     * @param handler         消息处理handler
     */
    public static void showPermissionSettingsDialog(final String tag, final int destType,
                                                    FragmentManager fragmentManager, final Handler handler) {
        // Once the manager's state is saved, committing the dialog's fragment transaction would
        // throw IllegalStateException, so the dialog is silently skipped.
        if (fragmentManager == null || fragmentManager.isStateSaved()) {
            return;
        }
        // Removes an earlier dialog with the same tag so that repeated calls leave only one copy
        // on screen.
        removeDialog(tag, fragmentManager);
        CustomPermissionDialog notification = new CustomPermissionDialog();
        notification.init(handler, 2, destType);
        // Only the calendar dialog blocks the back key and outside touches; every other type can
        // be dismissed.
        if (destType == PERMISSION_TYPE_CALENDAR) {
            notification.setCancelable(false);
        } else {
            notification.setCancelable(true);
        }
        notification.show(fragmentManager, tag);
    }

    /**
     * 显示电话权限在当前activity
     *
     * @param activity context
     */
    public static void showPhoneStatePermission(final Activity activity) {
        if (activity == null) {
            return;
        }
        String[] permissions = new String[] {
                Manifest.permission.READ_PHONE_STATE
        };
        // Leaves only the permissions that are still ungranted; a null or empty result means there
        // is nothing to ask for.
        permissions = com.hihonor.calendar.common.utils.CalendarUtils.filterUngrantedPermissions(permissions, activity);
        if (permissions == null || permissions.length <= 0) {
            CalendarLog.verbose(TAG, "showSmsPermission is has phone state permission");
            return;
        }
        // This flag is kept through CalendarHelper2, not in this class's preferences file, so
        // removePermissionSharedPreferences does not reset it.
        final boolean isShowDefinedPhonePermissionDialog = CalendarHelper2
                .getBooleanPreference(activity, "isShowPhonePermissionDefinedDialog", false);
        // Trace: on the first call the flag is false, so the system prompt is used and the flag
        // becomes true. On later calls where shouldShowRationale returns false, the settings
        // dialog is shown instead.
        if (com.hihonor.calendar.common.utils.CalendarUtils.shouldShowRationale(activity, Manifest.permission.READ_PHONE_STATE)
                || !isShowDefinedPhonePermissionDialog) {
            com.hihonor.calendar.common.utils.CalendarUtils.requestActivityPermissions(activity, permissions, 23);
            CalendarHelper2.putBooleanPreference(activity, "isShowPhonePermissionDefinedDialog", true);
        } else {
            // Passes a null handler, so the dialog is built with no handler of its own.
            PermissionUtils.showPermissionSettingsDialog(SETTINGS_PHONE_PERMISSION_DIALOG_TAG,
                    PERMISSION_TYPE_PHONE_STATE_FOR_RECORD, activity.getFragmentManager(), null);
        }
    }

    /**
     * 显示电话状态权限在当前activity
     *
     * @param fragmentManager 依赖activity
     * @param handler         消息处理handler
     */
    public static void showPhoneStatePermissionDialog(FragmentManager fragmentManager, final Handler handler) {
        PermissionUtils.showPermissionSettingsDialog(SETTINGS_PHONE_PERMISSION_DIALOG_TAG, PERMISSION_TYPE_PHONE_STATE,
                fragmentManager, handler);
    }

    /**
     * 显示音频录制权限在当前activity
     *
     * @param activity context
     */
    public static void showRecordPermission(final Activity activity) {
        if (activity == null) {
            return;
        }
        String[] permissions = new String[] {
                Manifest.permission.RECORD_AUDIO
        };
        permissions = com.hihonor.calendar.common.utils.CalendarUtils.filterUngrantedPermissions(permissions, activity);
        if (permissions == null || permissions.length <= 0) {
            CalendarLog.verbose(TAG, "showSmsPermission is has record permission");
            return;
        }
        // Same scheme as phone state, with its own flag; it too lives outside the permission
        // preferences file.
        final boolean isShowDefinedRecordPermissionDialog = CalendarHelper2
                .getBooleanPreference(activity, "isShowRecordPermissionDefinedDialog", false);
        // The system prompt is used when shouldShowRationale is true or the flag is still false.
        // The flag is then set, so later calls with no rationale fall through to the record
        // dialog.
        if (com.hihonor.calendar.common.utils.CalendarUtils.shouldShowRationale(activity, Manifest.permission.RECORD_AUDIO)
                || !isShowDefinedRecordPermissionDialog) {
            com.hihonor.calendar.common.utils.CalendarUtils.requestActivityPermissions(activity, permissions, 29);
            CalendarHelper2.putBooleanPreference(activity, "isShowRecordPermissionDefinedDialog", true);
        } else {
            showRecordPermissionDialog(activity.getFragmentManager(), null);
        }
    }

    /**
     * Used only from showRecordPermission, always with a null handler.
     */
    private static void showRecordPermissionDialog(FragmentManager fragmentManager, final Handler handler) {
        showPermissionSettingsDialog(SETTINGS_RECORD_PERMISSION_DIALOG_TAG, PERMISSION_TYPE_RECORD, fragmentManager,
                handler);
    }

    /**
     * 显示短信权限在当前activity
     *
     * @param activity context
     */
    public static void showSmsPermission(final Activity activity) {
        // Because the handler is null, a call that reaches the settings-dialog branch shows
        // nothing.
        PermissionUtils.showSmsPermission(activity, null);
    }

    /**
     * 显示存储权限在当前activity
     *
     * @param fragmentManager 依赖activity
     * @param handler         消息处理handler
     */
    public static void showStoragePermissionDialog(FragmentManager fragmentManager, final Handler handler) {
        PermissionUtils.showPermissionSettingsDialog(SETTINGS_STORAGE_PERMISSION_DIALOG_TAG, PERMISSION_TYPE_STORAGE,
                fragmentManager, handler);
    }

    /**
     * 显示短信权限在当前activity
     *
     * @param activity context
     * @param handler  消息处理handler
     */
    public static void showSmsPermission(final Activity activity, final Handler handler) {
        // Also returns early while DeviceUtils.isCurvedScreenActive() is true, so neither the
        // prompt nor the dialog appears then.
        if (activity == null || DeviceUtils.isCurvedScreenActive()) {
            return;
        }
        String[] permissions = new String[] {
                Manifest.permission.READ_SMS
        };
        permissions = com.hihonor.calendar.common.utils.CalendarUtils.filterUngrantedPermissions(permissions, activity);
        if (permissions == null || permissions.length <= 0) {
            CalendarLog.verbose(TAG, "showSmsPermission is has SMS permission");
            return;
        }
        // The first call always goes to the system prompt. Afterwards the prompt is requested only
        // when shouldShowRationale is true. Otherwise the settings dialog appears, and only if a
        // handler was given.
        if (hasRequestPermission(activity, PERMISSION_TYPE_SMS)
                && !com.hihonor.calendar.common.utils.CalendarUtils.shouldShowRationale(activity, Manifest.permission.READ_SMS)) {
            if (handler != null) {
                showPermissionSettingsDialog(SETTINGS_SMS_PERMISSION_DIALOG_TAG, PERMISSION_TYPE_SMS,
                    activity.getFragmentManager(), handler);
            }
        } else {
            com.hihonor.calendar.common.utils.CalendarUtils.requestActivityPermissions(activity, permissions, 27);
            // The flag is stored in this class's preferences file, so clearing that file sends the
            // next call back to the system prompt.
            setRequestPermission(activity, PERMISSION_TYPE_SMS, true);
        }
    }
}
