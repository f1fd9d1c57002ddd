/*
 * Keeps the app's privacy consent and service-mode state in static fields mirrored to boolean
 * preferences, and builds the consent and permission dialogs. The init methods load agreed,
 * isCompletionService and showPrivacyWelcome from preferences, with one-time migration of older
 * keys, and must run before the getters are trusted, since each field starts at a fixed default.
 * setServiceMode and setShowPrivacyWelcome write a field and its preference together, while
 * setUserAgreed changes memory only. setAllAgreed records full consent and switches on dependent
 * services; demo devices reach it from initUserFlag. The dialog builders return unshown dialogs
 * wired to caller callbacks, while showFirstShowDialog shows its dialog itself.
 */
package com.hihonor.calendar;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.style.CharacterStyle;
import android.text.style.ClickableSpan;
import android.text.style.TypefaceSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.app.m_2;
import calendar.analytics.AnalyticsReporter;
import calendar.analytics.LaunchStatistics;
import com.android.calendar.AllInOneActivity;
import com.android.calendar.AppContext;
import com.android.calendar.mapsdk.gaode.GaoDeMapUtils;
import com.android.calendar.util.DialogClickDispatcher;
import com.hihonor.android.os.SystemPropertiesEx;
import com.hihonor.android.widget.ListView;
import com.hihonor.calendar.account.CalDavCardUtils;
import com.hihonor.calendar.common.utils.CalendarHelper2;
import com.hihonor.calendar.common.utils.CalendarLog;
import com.hihonor.calendar.common.utils.DeviceIdUtils;
import com.hihonor.calendar.common.utils.DialogUtils;
import com.hihonor.calendar.common.utils.HighlightLinkMovementMethod;
import com.hihonor.calendar.searchservice.HolidayDataHelper;
import com.hihonor.calendar.subscription.RecessNetworkDialog;
import com.hihonor.calendar.subscription.config.SubscriptionConfigManager;
import com.hihonor.calendar.task.common.util.TaskPreferences;
import com.hihonor.calendar.welcome.PrivacyPermissionAdapter;
import com.hihonor.calendar.workcenter.PersonalServiceActivity;
import com.hihonor.calendar.workcenter.WorkCenterPactActivity;
import com.hihonor.calendar.workcenter.WorkCenterPermissionDetailActivity;
import com.hihonor.uikit.hwswitch.widget.HwSwitch;
import com.hihonor.uikit.hwtextview.widget.HwTextView;
import app.log.ActionDispatcher;
import app.database.StringUtils2;

public final class PrivacyUtil {
    /**
     * In-memory consent flag read by isUserAgreed and every check built on it; false until
     * initUserFlag, agreeAndRun, setAllAgreed or setUserAgreed sets it.
     */
    private static boolean agreed = false;

    /**
     * Full (completion) versus basic service mode; true until initIsCompletionService reads
     * key_service_mode, which also defaults to true.
     */
    private static boolean isCompletionService = true;

    /**
     * Whether the privacy welcome should be shown; false until initIsShowPrivacyWelcome loads it
     * from key_allow_user_agreement2.
     */
    private static boolean showPrivacyWelcome = false;

    /**
     * Builds the personal-protection dialog with three text blocks and three buttons and returns
     * it without showing it. The first block bolds the network wording and links the
     * personal-service phrase, the second bolds the network wording again, and the third carries
     * three links. color tints every link; the positive, negative and neutral buttons carry the
     * service, basic and cancel callbacks.
     */
    public static AlertDialog buildPersonalProtectDialog(
            final Activity hostActivity,
            final int color,
            final ClickCallback confirmServiceCallback,
            final ClickCallback confirmCancelCallback,
            final ClickCallback cancelDialogCallback) {
        AlertDialog.Builder builder = new AlertDialog.Builder(hostActivity);
        if (hostActivity == null) {
            return builder.create();
        }

        // All three text views come from this inflated layout, which becomes the dialog's content
        // view at the end.
        View view = LayoutInflater.from(hostActivity).inflate(R.layout.personal_protect_content, null);
        HwTextView textView1 = (HwTextView) view.findViewById(R.id.completion_text_view);
        HwTextView textView2 = (HwTextView) view.findViewById(R.id.basic_text_view);
        TextView textView3 = (HwTextView) view.findViewById(R.id.suggestion_text_view);
        textView3.setMovementMethod(HighlightLinkMovementMethod.getInstance(hostActivity));
        //字符串group链接
        String personalServiceMsg = hostActivity.getString(R.string.personal_service_msg);
        // personalServiceMsg is embedded in personalServiceContent, which is embedded in basicMsg,
        // so setLinkSpan can later find it inside basicMsg.
        String personalServiceContent = hostActivity.getString(
                R.string.personal_service_content, personalServiceMsg);
        String group1 = hostActivity.getString(R.string.calendar_weather_notice_text_Internet);
        // group1, the network wording, is formatted into basicMsg and then located by indexOf so
        // it can be styled.
        String basicMsg = hostActivity.getString(R.string.privacy_welcome_content_completion, group1,
                personalServiceContent);
        String childSubContent3 = hostActivity.getString(
                R.string.privacy_welcome_content_child_3);
        String childSubContent4 = hostActivity.getString(
                R.string.privacy_welcome_content_child_4);
        String childSubContent5 = hostActivity.getString(
                R.string.privacy_welcome_content_child_5);
        // The three child strings are formatted into suggestMsg so that each can be found again
        // and turned into its own link below.
        String suggestMsg = hostActivity.getString(R.string.privacy_welcome_content_suggest, childSubContent3,
                childSubContent4, childSubContent5);

        SpannableStringBuilder completionMsgSpannable = new SpannableStringBuilder(basicMsg);
        // Only the first occurrence of group1 is styled; the same range gets bold primary colour
        // here and the medium typeface just below.
        int startIndex = basicMsg.indexOf(group1);
        CharacterStyle span = new CharacterStyle() {
            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(hostActivity.getColor(R.color.magic_color_text_primary));
                ds.setFakeBoldText(true);
            }
        };
        completionMsgSpannable.setSpan(span, startIndex, startIndex + group1.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        TypefaceSpan linkTypeface = new TypefaceSpan("HnChinese-medium");
        completionMsgSpannable.setSpan(linkTypeface, startIndex, startIndex + group1.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Tapping the personal-service phrase opens PersonalServiceActivity through
        // startActivitySafely; the link is drawn in the caller's color with no underline.
        ClickableSpan linkSpan = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                Intent intent = new Intent();
                intent.setClass(hostActivity, PersonalServiceActivity.class);
                CalendarHelper2.startActivitySafely(hostActivity, "PrivacyUtil", intent);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(color);
                ds.setUnderlineText(false);
            }
        };
        // The search runs on basicMsg, the same text the spannable was built from, so the found
        // index lines up with the spannable's characters.
        setLinkSpan(personalServiceMsg, completionMsgSpannable, linkSpan, basicMsg);
        // A movement method is needed for the TextView to route taps to the ClickableSpan.
        textView1.setMovementMethod(HighlightLinkMovementMethod.getInstance(hostActivity));
        textView1.setText(completionMsgSpannable);

        // 基础服务说明，加粗显示联网字样
        String basicContentMsg = hostActivity.getString(R.string.privacy_welcome_content_basic, group1);
        SpannableStringBuilder basicContentSpannable = new SpannableStringBuilder(basicContentMsg);
        // Same bold styling as the first block, applied to the basic-service text; there is no
        // link here, so this view gets no movement method.
        int basicStartIndex = basicContentMsg.indexOf(group1);
        basicContentSpannable.setSpan(new CharacterStyle() {
            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(hostActivity.getColor(R.color.magic_color_text_primary));
                ds.setFakeBoldText(true);
            }
        }, basicStartIndex, basicStartIndex + group1.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        basicContentSpannable.setSpan(new TypefaceSpan("HnChinese-medium"), basicStartIndex,
                basicStartIndex + group1.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView2.setText(basicContentSpannable);

        //字符串group链接
        SpannableStringBuilder basicSpannable = new SpannableStringBuilder(suggestMsg);

        // First link in the suggestion block opens WorkCenterPactActivity.
        setLinkSpan(childSubContent3, basicSpannable, new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                Intent intent = new Intent();
                intent.setClass(hostActivity, WorkCenterPactActivity.class);
                CalendarHelper2.startActivitySafely(hostActivity, "PrivacyUtil", intent);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(color);
                ds.setUnderlineText(false);
            }
        }, suggestMsg);
        // Second link opens a nested permission dialog in place instead of starting an activity.
        setLinkSpan(childSubContent4, basicSpannable, new ClickableSpan() {
            public static final int CODE = 0;

            @Override
            public void onClick(@NonNull View widget) {
                // A tap for which isRapidRepeatClick reports true is ignored, so quick repeated
                // taps do not stack several permission dialogs.
                if (CalendarHelper2.isRapidRepeatClick()) {
                    return;
                }
                AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(hostActivity);
                LayoutInflater inflaterDl = LayoutInflater.from(hostActivity);
                View titleView = inflaterDl.inflate(R.layout.permission_content, null);
                HwTextView permissionMessage = titleView.findViewById(R.id.privacy_text_permission_content);

                String content = hostActivity.getString(R.string.oobe_permission_dialog_msg);
                permissionMessage.setText(content);
                dialogBuilder.setTitle(R.string.privacy_welcome_content_child_4);
                // The OK button's listener does nothing; the dialog closes through the
                // AlertDialog's own button handling.
                dialogBuilder.setNegativeButton(R.string.icloud_sync_dialog_ok_btn,
                        new PermissionDialogClickListener());

                // The permission list is filled by a PrivacyPermissionAdapter bound to the host
                // activity.
                ListView favorLv = titleView.findViewById(R.id.list_view);
                PrivacyPermissionAdapter adapter = new PrivacyPermissionAdapter(hostActivity);
                favorLv.setAdapter(adapter);
                dialogBuilder.setView(titleView);
                AlertDialog permissionDialog = dialogBuilder.create();
                DialogUtils.safeDialogShow(hostActivity, permissionDialog, true, false);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(color);
                ds.setUnderlineText(false);
            }
        }, suggestMsg);
        // Third link opens WorkCenterPermissionDetailActivity.
        setLinkSpan(childSubContent5, basicSpannable, new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                Intent intent = new Intent();
                intent.setClass(hostActivity, WorkCenterPermissionDetailActivity.class);
                CalendarHelper2.startActivitySafely(hostActivity, "PrivacyUtil", intent);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(color);
                ds.setUnderlineText(false);
            }
        }, suggestMsg);
        // textView3 received its movement method at the top, so these three links respond to taps
        // once the text is set.
        textView3.setText(basicSpannable);

        // Positive selects the completion service, negative the basic service, and neutral
        // cancels; each wraps one caller callback.
        builder.setView(view)
                .setPositiveButton(R.string.use_completion_service,
                        new DispatchClickListener(confirmServiceCallback, 0))
                .setNegativeButton(R.string.use_basic_service, new CallbackClickListener(confirmCancelCallback))
                .setNeutralButton(android.R.string.cancel, new DialogClickDispatcher(cancelDialogCallback, 1)
                );
        builder.setTitle(R.string.warm_reminder);
        return builder.create();
    }

    /**
     * Records consent in memory and in key_user_agree_new, dismisses the dialog, then runs the
     * callback, so the callback already sees isUserAgreed() as true.
     */
    public static void agreeAndRun(
            Activity activity, ClickCallback callback, DialogInterface dialog) {
        agreed = true;
        CalendarHelper2.putBooleanPreference(activity, "key_user_agree_new", true);
        DialogUtils.safeDialogDismiss(activity, dialog);
        callback.onClick();
    }

    /**
     * Demo-device path: setAllAgreed with every optional service on, then
     * key_allow_user_agreement2 is written false so the welcome is not shown.
     */
    private static void grantAllDemoPermissions(Context context) {
        setAllAgreed(context, true);
        CalendarHelper2.putBooleanPreference(context, "key_allow_user_agreement2", false);
    }

    public static boolean isUserAgreed() {
        return agreed;
    }

    /**
     * Defaults to true when key_personal_info was never written.
     */
    public static boolean isPersonalInfoAllowed(Context context) {
        return CalendarHelper2.getBooleanPreference(context, "key_personal_info",
                true);
    }

    /**
     * All three gates must hold: in-memory consent, the READ_CONTACTS runtime permission, and
     * key_contact_agree_new. That key defaults to false, so a user who never answered the contact
     * prompt gets false even with the permission granted.
     */
    public static boolean hasContactPermission(Context context) {
        if (!isUserAgreed()) {
            return false;
        }
        if (!CalendarHelper2.hasPermission(context, "android.permission.READ_CONTACTS")) {
            return false;
        }
        if (!CalendarHelper2.getBooleanPreference(context, "key_contact_agree_new", false)) {
            return false;
        }
        return true;
    }

    /**
     * Unlike contact consent, media consent defaults to true when the key is absent.
     */
    public static boolean isMediaAgreed(Context context) {
        return CalendarHelper2.getBooleanPreference(context, "key_media_agree_new", true);
    }

    /**
     * Returns the cached field; unless initIsCompletionService or setServiceMode has run, this is
     * the default true.
     */
    public static boolean getIsCompletionService() {
        return isCompletionService;
    }

    public static boolean isShowPrivacyWelcome() {
        return showPrivacyWelcome;
    }

    /**
     * 初始化用户同意状态，演示机默认全部同意
     *
     * @param context context
     */
    public static void initUserFlag(Context context) {
        String vendor = "msc.sys.vendor";
        String country = "msc.sys.country";
        // A device counts as demo when either system property equals "demo" ignoring case; a
        // property that is not set returns the supplied default, which never matches.
        boolean isVendorDemo = "demo".equalsIgnoreCase(SystemPropertiesEx.get(vendor, ""));
        boolean isCountryDemo = "demo".equalsIgnoreCase(SystemPropertiesEx.get(country, ""));
        CalendarLog.logInfo("CommonUtils", "isVendorDemo:" + isVendorDemo + ",isCountryDemo:" + isCountryDemo);
        // Demo devices get full consent and return early, so neither the preference lookups nor
        // the closing log run.
        if (isVendorDemo || isCountryDemo) {
            grantAllDemoPermissions(context);
            return;
        }
        // If the key is present, its stored value wins; if it is absent, the value is migrated
        // from key_first_open.
        boolean isSPExist = CalendarHelper2.hasPreference(context, "key_user_agree_new");
        if (isSPExist) {
            agreed = CalendarHelper2.getBooleanPreference(context, "key_user_agree_new", false);
        } else {
            // 获取老版本字段，是否首次打开隐私协议弹窗
            boolean firstOpen = CalendarHelper2.getBooleanPreference(context, "key_first_open", true);
            // 首次打开为true，则存新版本字段同意状态为false
            agreed = !firstOpen;
            // Persisting the derived value makes the next start take the first branch. Example:
            // key_first_open was never set, so it reads true, agreed becomes false, and false is
            // stored.
            CalendarHelper2.putBooleanPreference(context, "key_user_agree_new", agreed);
        }
        ActionDispatcher.logBoolean("PrivacyUtil",
                new StringBuilder(StringUtils2.concat("isSPExist = ", " sIsUserAgree = ", isSPExist)), agreed);
    }

    public static void initIsCompletionService(Context context) {
        isCompletionService = CalendarHelper2.getBooleanPreference(context, "key_service_mode", true);
    }

    /**
     * Reads key_allow_user_agreement2 (default true), and only while that is true migrates from
     * key_allow_user_agreement1. Example: key2 absent and key1 false gives false, writes
     * key2=false and deletes key1, so later calls stop at the first read. If both read true,
     * key_show_user_agreement_change_v2 is cleared as well.
     */
    public static void initIsShowPrivacyWelcome(Context context) {
        showPrivacyWelcome = CalendarHelper2.getBooleanPreference(context, "key_allow_user_agreement2", true);

        if (showPrivacyWelcome) {
            showPrivacyWelcome =
                    CalendarHelper2.getBooleanPreference(context, "key_allow_user_agreement1", true);
            // 数据迁移key_allow_user_agreement1 -> key_allow_user_agreement2
            CalendarHelper2.putBooleanPreference(context, "key_allow_user_agreement2", showPrivacyWelcome);
            CalendarHelper2.removePreference(context, "key_allow_user_agreement1");
            if (showPrivacyWelcome) {
                CalendarHelper2.putBooleanPreference(context, "key_show_user_agreement_change_v2", false);
            }
        }
    }

    /**
     * Records full consent and enables dependent services. The welcome flag, the consent, media
     * and contact keys, subscription auto-update, location pact, CalDAV pact dialog, weather
     * service and its grant time are set regardless of setOn. setOn controls map, subscription,
     * speech-to-text, voice improvement and, while it is still allowed, personal info.
     */
    public static void setAllAgreed(final Context context, final boolean setOn) {
        setShowPrivacyWelcome(context, false);
        agreed = true;
        CalendarHelper2.putBooleanPreference(context, "key_user_agree_new", true);
        CalendarHelper2.putBooleanPreference(context, "key_media_agree_new", true);
        CalendarHelper2.putBooleanPreference(context, "key_contact_agree_new", true);
        CalendarHelper2.setSubscriptionAutoUpdate(context, true);
        GaoDeMapUtils.setLocationPactStatus(context, true);
        CalDavCardUtils.setShowPactDialog(context, true);
        DeviceIdUtils.saveDeviceId(context, "personalProtocolVersionNumber");
        // Holiday data refresh and subscription config init run after the consent keys above have
        // been written.
        HolidayDataHelper.getInstance().refreshHolidayData(true);
        SubscriptionConfigManager.getInstance().init(context);
        CalendarHelper2.putBooleanPreference(context, "first_display", false);

        CalendarHelper2.putBooleanPreference(context, "checkbox_state_for_show_weather_info", true);
        CalendarHelper2.putStringPreference(context, "user_allow_weather_service_time",
                String.valueOf(System.currentTimeMillis()));

        CalendarHelper2.putBooleanPreference(context, "use_map_service", setOn);
        CalendarHelper2.putBooleanPreference(context, "use_subscription_service", setOn);
        TaskPreferences.setSpeechToTextFeatureEnabled(context, setOn);
        TaskPreferences.setVoiceImprovementProgram(context, setOn);

        AnalyticsReporter.getInstance().initialize(context);
        // Personal info is rewritten only while it is currently allowed (default true), so a user
        // who switched it off keeps it off even when setOn is true; with setOn false it is turned
        // off and the change is reported.
        if (isPersonalInfoAllowed(context)) {
            PrivacyUtil.setPersonalInfoAllowed(context, setOn);
        }
        CalendarHelper2.putBooleanPreference(context, "key_show_user_agreement_change_v2", false);

        // 记录我的回顾各开关的开启时间
        long currentTime = System.currentTimeMillis();
        // With no my-review main key yet, enableMyReview handles first setup. Otherwise each
        // switch's turn-on time is written only if it is absent, so existing times are kept and
        // all new ones share currentTime. These keys go to the application context rather than to
        // the passed context.
        if (!CalendarHelper2.hasPreference(AppContext.getAppContext(),
                "sp_key_my_review_main")) {
            TaskPreferences.enableMyReview();
        } else {
            if (!CalendarHelper2.hasPreference(AppContext.getAppContext(),
                    "my_review_collection_turn_on_time")) {
                // putLongPreference takes the value before the key.
                CalendarHelper2.putLongPreference(AppContext.getAppContext(),
                        currentTime, "my_review_collection_turn_on_time");
            }
            if (!CalendarHelper2.hasPreference(AppContext.getAppContext(),
                    "sp_key_my_review_note_turn_on_time")) {
                CalendarHelper2.putLongPreference(AppContext.getAppContext(),
                        currentTime, "sp_key_my_review_note_turn_on_time");
            }
            if (!CalendarHelper2.hasPreference(AppContext.getAppContext(),
                    "sp_key_my_review_spend_turn_on_time")) {
                CalendarHelper2.putLongPreference(AppContext.getAppContext(),
                        currentTime, "sp_key_my_review_spend_turn_on_time");
            }
            // 城市开关
            if (!CalendarHelper2.hasPreference(AppContext.getAppContext(),
                    "sp_key_my_review_city_turn_on_time")) {
                CalendarHelper2.putLongPreference(AppContext.getAppContext(),
                        currentTime, "sp_key_my_review_city_turn_on_time");
            }
        }
    }

    /**
     * Adds a clickable span and the medium typeface over the first occurrence of link in total.
     * total must match the text builder holds, or the spans land on the wrong characters. A null
     * total, link or builder, or a link that is not found, leaves builder unchanged. Example:
     * total "Read Terms now" and link "Terms" give index 5, so the spans cover 5 to 10.
     */
    public static void setLinkSpan(String link, SpannableStringBuilder builder, ClickableSpan span, String total) {
        if (total == null || link == null || builder == null) {
            return;
        }
        int startIndex = total.indexOf(link);
        // indexOf returns -1 when the link is absent; the second test keeps the span end inside
        // total.
        if (startIndex >= 0 && startIndex + link.length() <= total.length()) {
            builder.setSpan(span, startIndex, startIndex + link.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            TypefaceSpan linkTypeface = new TypefaceSpan("HnChinese-medium");
            builder.setSpan(linkTypeface, startIndex, startIndex + link.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    /**
     * Updates the cached mode and key_service_mode together, so the getters and the next
     * initIsCompletionService agree.
     */
    public static void setServiceMode(Context context, boolean isCompletionService2) {
        isCompletionService = isCompletionService2;
        CalendarHelper2.putBooleanPreference(context, "key_service_mode", isCompletionService2);
    }

    /**
     * Keeps the cached flag and key_allow_user_agreement2 in step.
     */
    public static void setShowPrivacyWelcome(Context context, boolean showPrivacyWelcome2) {
        showPrivacyWelcome = showPrivacyWelcome2;
        CalendarHelper2.putBooleanPreference(context, "key_allow_user_agreement2", showPrivacyWelcome2);
    }

    /**
     * Persists the switch and reports it to launch statistics as 1 for on and 0 for off.
     */
    public static void setPersonalInfoAllowed(
            final Context context,
            final boolean value) {
        CalendarHelper2.putBooleanPreference(context, "key_personal_info", value);
        LaunchStatistics.reportPersonalSwitch(value ? 1 : 0);
    }

    /**
     * Changes only the in-memory flag; key_user_agree_new is untouched, so initUserFlag restores
     * the stored value on the next start.
     */
    public static void setUserAgreed(boolean agreed2) {
        agreed = agreed2;
    }

    /**
     * Builds the agenda summary consent dialog without showing it; agree wraps confirmCallback in
     * ActivityConfirmClickListener and discard wraps cancelCallback in UserAgreementClickListener.
     */
    public static AlertDialog buildAgendaSummaryDialog(Activity hostActivity,
                                                       ClickCallback confirmCallback, ClickCallback cancelCallback) {
        return new AlertDialog.Builder(hostActivity)
                .setTitle(R.string.app_label)
                .setMessage(R.string.agenda_data_summary)
                .setPositiveButton(hostActivity.getText(R.string.agree),
                        new ActivityConfirmClickListener(hostActivity, confirmCallback))
                .setNegativeButton(hostActivity.getText(R.string.discard_label),
                        new UserAgreementClickListener(hostActivity, cancelCallback)).create();
    }

    /**
     * Parameterless action handed to dialog buttons; agreeAndRun runs it after dismissing its
     * dialog.
     */
    public interface ClickCallback {
        void onClick();
    }

    public interface PrivacyCallback {
        void onDismiss();
    }

    /**
     * Builds and shows the first-launch dialog, making a row visible only for what is missing.
     * Calendar shows when consent is absent, network when RecessNetworkDialog.isNeedShowDialog(4,
     * ...) is true, media when media consent is off, and contact when contact consent is off.
     * Agree passes all four switches and the callback to SwitchSettingsClickListener; discard goes
     * to AllInOneDismissClickListener.
     */
    public static void showFirstShowDialog(
            AllInOneActivity mActivity,
            m_2 mCallback,
            StringUtils2 stringUtils2) {
        boolean supportRecessNetwork = RecessNetworkDialog.isNeedShowDialog(4, mActivity);
        // Reads the cached flag, so initUserFlag must have run first.
        boolean isAgreeAll = agreed;
        boolean isMedia = PrivacyUtil.isMediaAgreed(mActivity);
        // Contact consent is read straight from the key (default false) rather than through
        // hasContactPermission, so the runtime permission does not affect this row.
        boolean isContact = CalendarHelper2.getBooleanPreference(mActivity, "key_contact_agree_new", false);
        View alertDialogView = mActivity.getLayoutInflater().inflate(R.layout.calendar_first_show_dialog_content, null);
        HwTextView permissionNetDescription = alertDialogView.findViewById(R.id.net_summary);
        String context = RecessNetworkDialog.getBodyText(4, mActivity);
        permissionNetDescription.setText(context);
        HwSwitch permissionDesNetSetting = alertDialogView.findViewById(R.id.permission_net_switch);
        HwSwitch permissionDesCaleSetting = alertDialogView.findViewById(R.id.permission_calendar_switch);
        HwSwitch permissionDesMediaSetting = alertDialogView.findViewById(R.id.permission_meida_switch);
        HwSwitch permissionDesContactSetting = alertDialogView.findViewById(R.id.permission_contact_switch);
        View calendarView = alertDialogView.findViewById(R.id.permission_calendar_content);
        View netView = alertDialogView.findViewById(R.id.permission_net_content);
        View meidaView = alertDialogView.findViewById(R.id.permission_meida_content);
        View contactView = alertDialogView.findViewById(R.id.permission_contact_content);
        // Rows are only ever made visible here; this method hides none of them.
        if (!isAgreeAll) {
            calendarView.setVisibility(View.VISIBLE);
        }
        if (supportRecessNetwork) {
            netView.setVisibility(View.VISIBLE);
        }
        if (!isMedia) {
            meidaView.setVisibility(View.VISIBLE);
        }
        if (!isContact) {
            contactView.setVisibility(View.VISIBLE);
        }

        AlertDialog alertDialog = new AlertDialog.Builder(mActivity)
                .setTitle(R.string.app_label)
                .setView(alertDialogView)
                .setPositiveButton(mActivity.getText(R.string.agree),
                        new SwitchSettingsClickListener(mCallback, permissionDesCaleSetting, permissionDesNetSetting,
                                permissionDesMediaSetting, permissionDesContactSetting, mActivity))
                .setNegativeButton(mActivity.getText(R.string.discard_label),
                        new AllInOneDismissClickListener(mActivity)).create();
        alertDialog.setOnDismissListener(new DialogDismissListener());
        // Unlike the builders above, this method shows the dialog itself.
        DialogUtils.safeDialogShow(mActivity, alertDialog, true, false);
    }

    // ---- The consent checks above under the other names the screens call them ----

    public static boolean isPrivacyAgreed() {
        // Same cached flag as isUserAgreed.
        return isUserAgreed();
    }

    /**
     * The context is ignored; the answer comes from the cached flag.
     */
    public static boolean isUserAgree(Context context) {
        return isUserAgreed();
    }

    public static boolean isMeidaAgree(Context context) {
        return isMediaAgreed(context);
    }

    public static boolean isCompletionService() {
        return getIsCompletionService();
    }

    /**
     * Persists as well as caches, through setServiceMode.
     */
    public static void setIsCompletionService(Context context, boolean isCompletionService) {
        setServiceMode(context, isCompletionService);
    }

    /**
     * Without consent the calendar shows no data of its own.
     */
    public static boolean isPrivacyMode() {
        // True whenever consent is absent, including before initUserFlag has run.
        return !isUserAgreed();
    }

    /**
     * Smart creation parses text on the service, which needs consent and the full service mode.
     */
    public static boolean isSmartCreateAllowed() {
        // Both cached flags must hold; before any init this is false, because agreed starts false.
        return isUserAgreed() && getIsCompletionService();
    }

    /**
     * Despite the name, this only builds the agenda summary dialog; the caller must show it.
     */
    public static AlertDialog showPrivacyDialog(Activity activity, ClickCallback confirmCallback,
            ClickCallback cancelCallback) {
        return buildAgendaSummaryDialog(activity, confirmCallback, cancelCallback);
    }

    /**
     * Another name for the same unshown agenda summary dialog.
     */
    public static AlertDialog createPrivacyDialog(Activity activity, ClickCallback confirmCallback,
            ClickCallback cancelCallback) {
        return showPrivacyDialog(activity, confirmCallback, cancelCallback);
    }

    public static AlertDialog getPersonalDialog(Activity activity, int color, ClickCallback serviceCallback,
            ClickCallback basicCallback, ClickCallback cancelCallback) {
        return buildPersonalProtectDialog(activity, color, serviceCallback, basicCallback, cancelCallback);
    }
}
