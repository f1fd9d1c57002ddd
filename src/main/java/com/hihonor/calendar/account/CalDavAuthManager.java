/*
 * Drives binding of a third-party calendar service for CalDAV sync. A bind click first checks the
 * account state through HonorIdManager, then the privacy agreement, then hands off to the
 * service's own auth SDK or activity. Agreement state lives in two shared-preference flags that
 * getWorkCenterPactVersion turns into a version, which picks a first-use dialog, a change dialog
 * or going straight on. Agreeing in either dialog stores both flags and refetches the service
 * list, whose listener dispatches by service key. A static flag shared by every call decides
 * whether the auth callbacks relaunch AllInOneActivity.
 */
package com.hihonor.calendar.account;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.text.style.TypefaceSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import com.android.calendar.AllInOneActivity;
import com.android.calendar.util.HnUtils;
import com.android.dingtalk.openauth.AuthLoginParam;
import com.android.dingtalk.openauth.DDAuthApiFactory;
import com.hihonor.calendar.R;
import com.hihonor.calendar.common.utils.CalendarReporter;
import com.hihonor.calendar.common.utils.CommonUtils;
import com.hihonor.calendar.common.utils.HnDialogUtils;
import com.hihonor.calendar.common.utils.Log;
import com.hihonor.calendar.common.utils.MyLinkMovementMethod;
import com.hihonor.calendar.common.utils.PrivacyUtils;
import com.hihonor.calendar.common.utils.ResourceUtils;
import com.hihonor.calendar.fsdd.AuthResultListener;
import com.hihonor.calendar.fsdd.help.DeviceUtil;
import com.hihonor.calendar.fsdd.help.GsonUtil;
import com.hihonor.calendar.fsdd.help.HelpUtil;
import com.hihonor.calendar.fsdd.honorId.HonorIdManager;
import com.hihonor.calendar.intelligent.HihonorCloudManager;
import com.hihonor.calendar.intelligent.dao.IntelligentDbHelper;
import com.hihonor.calendar.intelligent.model.IntServiceInfo;
import com.hihonor.calendar.intelligent.responsebean.auth.TokenInfo;
import com.hihonor.calendar.lark.LarkSubscription;
import com.hihonor.calendar.workcenter.WorkCenterPactActivity;
import com.hihonor.calendar.workcenter.WorkCenterPermissionDetailActivity;
import com.hihonor.calendar.wps.view.WpsAuthActivity;
import com.hihonor.uikit.hwtextview.widget.HwTextView;
import com.dorbebex.calendar.caldav.model.LarkCalDavBean;
import com.dorbebex.calendar.caldav.presenter.CalDavPresenter;
import com.dorbebex.calendar.caldav.report.FaultReport;
import com.ss.android.larksso.CallBackData;
import com.ss.android.larksso.IGetDataCallback;
import com.ss.android.larksso.LarkSSO;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

public class CalDavAuthManager {
    public static final String PACKAGE_NAME_KEY = "packageName";
    public static final String TYPE_KEY = "type";
    /**
     * These package-name strings also serve as shared-preference keys, since
     * clearLocalCalDavAuthSetting removes them from the default preferences after a clone restore.
     */
    public static final String DING_DING_PACKAGE_NAME = "com.alibaba.android.rimet";
    public static final String FEI_SHU_PACKAGE_NAME = "com.ss.android.lark";
    public static final String JIN_SAN_PACKAGE_NAME = "cn.wps.moffice_eng";
    /**
     * Per-service card counters and first-show times below are among the keys
     * clearLocalCalDavAuthSetting wipes when the clone marker is set.
     */
    public static final String KEY_DING_CARD_CANCEL_BUTTON_CLICKED_TIME =
            "DING_CARD_CANCEL_BUTTON_CLICKED_TIME";
    public static final String KEY_FEI_SHU_CARD_CANCEL_BUTTON_CLICKED_TIME =
            "fei_shu_card_cancel_button_clicked_time";
    public static final String KEY_JIN_SHAN_CARD_CANCEL_BUTTON_CLICKED_TIME =
            "jin_shan_card_cancel_button_clicked_time";
    public static final String KEY_HONOR_E_CARD_CANCEL_BUTTON_CLICKED_TIME =
            "honorE_card_cancel_button_clicked_time";
    public static final int MAX_CLICKED_TIME = 2;
    public static final int MAX_THREE_CLICKED_TIME = 3;
    public static final int MIN_INTERVAL_DAYS = 7;
    public static final String KEY_DING_CARD_FIRST_SHOW_TIME = "ding_card_first_show_time";
    public static final String KEY_HONOR_E_CARD_FIRST_SHOW_TIME = "honorE_card_first_show_time";
    public static final String KEY_FEI_SHU_CARD_FIRST_SHOW_TIME = "fei_shu_card_first_show_time";
    public static final String KEY_JIN_SHAN_CARD_FIRST_SHOW_TIME = "jin_shan_card_first_show_time";
    /**
     * Result of getWorkCenterPactVersion when neither agreement flag is set;
     * isNeedShowFirstUsedDialog shows the first-use dialog only for this value.
     */
    public static final int PACT_VERSION_NULL = -1;
    public static final String ALLOW_WORK_PACT_VERSION_II = "allow_location_pact_version_2";
    public static final int PACT_VERSION_ZERO = 0;
    // old pact version
    public static final int PACT_VERSION_ONE = 1;
    // current pact version
    public static final int PACT_VERSION_TWO = 2;
    public static final String AUTH_TYPE = "auth";
    private static final String TAG = "CalDavCardUtils";
    /**
     * Static, so one value is shared by every caller and activity; when true,
     * startAllInOneActivity does nothing. onBindButtonClicked, loginHonorId and both token methods
     * overwrite it, and getIsFromEditAcount exposes it, so the last writer wins.
     */
    private static boolean sIsNoNeedStartAllinone = false;

    /**
     * Reports whether a bind has been started through onBindButtonClicked, which sets the backing
     * flag to true.
     */
    public static boolean getIsFromMonthCard() {
        return mIsFromMonthCard;
    }

    private static boolean mIsFromMonthCard = false;

    private static final String LARK_SERVER_NAME = "Feishu";

    /**
     * 绑定服务方法
     *
     * @param activity 调用本方法的activity
     * @param info     点击的服务
     *
     */
    public static void onBindButtonClicked(Activity activity, IntServiceInfo info) {
        // "calendar_honor_E" goes straight to the email-account flow with no account login or
        // agreement dialog. Every other key builds the two callbacks first, because the
        // service-list listener needs the auth listener to finish the "calendar_lark" flow.
        if(activity == null || info == null){ return; }
        if (TextUtils.equals(info.getServiceKey(), "calendar_honor_E")) {
            AccountHelper.startAddEmailAccount(activity, true);
        } else {
            final AuthResultListener authResultListener = getAuthResultListener(activity);
            final HihonorCloudManager.OnServiceListListener mOnServiceListListener = getOnServiceListListener(activity, info,authResultListener);
            // Set before loginHonorId, which then overwrites it with its own last argument, here
            // also true, so the auth callbacks will not relaunch AllInOneActivity.
            sIsNoNeedStartAllinone = true;
            mIsFromMonthCard = true;
            loginHonorId(activity, info, authResultListener, mOnServiceListListener, true);
        }

    }

    /**
     * Returned listener runs after a service-list fetch, which happens when an agreement dialog
     * was just accepted or the clicked entry had no service id. It refreshes the clicked entry
     * from the fetched list, so a later id is used, then dispatches by service key in the same way
     * gotoThirdActivity does.
     */
    private static HihonorCloudManager.OnServiceListListener getOnServiceListListener(Activity context,final IntServiceInfo clickedInfo, final AuthResultListener larkResultListener) {
        return new HihonorCloudManager.OnServiceListListener() {
            @Override
            public void onServiceListComplete(List<IntServiceInfo> list) {
                // 对传过来的list进行处理
                IntServiceInfo info = clickedInfo;
                // 获取当前点击的
                for (IntServiceInfo serviceInfo : list) {
                    // No break, so the last list entry with a matching key wins; if nothing
                    // matches, the originally clicked info is kept, possibly with its empty
                    // service id.
                    if (TextUtils.equals(serviceInfo.getServiceKey(), info.getServiceKey())) {
                        info = serviceInfo;
                    }
                }
                if (TextUtils.equals(info.getServiceKey(), "calendar_dingtalk")) {
                    // The static flag is read at callback time, not capture time, so any write
                    // made between the bind click and list completion is what gets passed on.
                    getDingTalkAccessToken(context, info.getServiceId(), sIsNoNeedStartAllinone);
                } else if (TextUtils.equals(info.getServiceKey(), "calendar_lark")) {
                    getLarkAccessToken(context, info.getServiceId(), larkResultListener, sIsNoNeedStartAllinone);
                } else if (TextUtils.equals(info.getServiceKey(), "calendar_kingsoft")) {
                    Intent intent = new Intent(context, WpsAuthActivity.class);
                    CommonUtils.safeStartActivity(context, intent, TAG);
                } else {
                    Log.warning(TAG, "unknow info");
                }
            }

            // A failed list fetch is ignored here, so no toast is shown and no activity is
            // finished.
            @Override
            public void onServiceListFail() {
            }
        };
    }

    /*------------lark accessToken begin ----------*/

    private static AuthResultListener getAuthResultListener(final Activity context){
        // Second stage of the "calendar_lark" flow: requestRedirectUriForToken calls this once the
        // auth code has been exchanged for a token.
        return new AuthResultListener() {
            @Override
            public void onAuthSuccess(TokenInfo tokenInfo, String serviceKey, String serviceId) {
                HelpUtil.reporterHasAuthSuccess(serviceKey, context, 3);
                String accessToken = tokenInfo.getToken();
                // The token is traded for CalDAV credentials; an empty reply skips login silently,
                // while the success report above has already been sent.
                String larkCaldavInfo = LarkSubscription.getLarkCalDavInfo(context, accessToken);
                if (!TextUtils.isEmpty(larkCaldavInfo)) {
                    // The JSON is mapped to LarkCalDavBean, and its user name, password and server
                    // address feed a CalDavPresenter whose startLogin performs the account login.
                    LarkCalDavBean bean = GsonUtil.gsonToBean(larkCaldavInfo, LarkCalDavBean.class);
                    CalDavPresenter calDavPresenter = new CalDavPresenter(context, bean.getData().getUser_name(), bean.getData().getPassword(), bean.getData().getServer_address(), serviceKey, "calendar_lark", serviceId);
                    calDavPresenter.startLogin();
                }
            }
            @Override
            public void onAuthError(String errormsg, int errorCode) {
                CalendarReporter.reportAddAccountFail(3);
            }
        };
    }

    /**
     * Entry point shared with other callers; the last argument replaces the static relaunch flag
     * before any auth starts. The login state is read synchronously from the database, so the
     * branch is chosen before any UI is shown.
     */
    public static void loginHonorId(Activity activity, IntServiceInfo info,
                                    AuthResultListener authResultListener,
                                    HihonorCloudManager.OnServiceListListener mOnServiceListListener,
                                    boolean isStartAllInOneActivity) {
        if (activity == null || info == null) {
            Log.warning("CalDavCardUtils", "loginHonorId activity or info is null");
            return;
        }
        CalDavAuthManager.sIsNoNeedStartAllinone = isStartAllInOneActivity;
        HonorIdManager honorIdManager = HonorIdManager.getInstance(activity);
        int state = honorIdManager.
                checkLoginFromDataBaseSync(activity);
        // 1: honor id usable directly, 0: login page needed
        if (state == 1) {
            reporterHonorLogin(info.getServiceKey(), info.getServiceId(), activity,"HonorLoginNoRelatedToCalendar");
            reporterHonorLoginSuccess(info.getServiceKey(), info.getServiceId(), activity,"HonorLoginNoRelatedToCalendar");
            postMainShowDialog(activity, info, authResultListener, mOnServiceListListener);
        } else if (state == 0) {
            reporterHonorLogin(info.getServiceKey(), info.getServiceId(), activity,"HonorLoginRelatedToCalendar");
            honorIdManager.loginWithPage(activity, new HonorIdManager.OnLoginResultListener() {
                @Override
                public void onSuccess(String accessToken, boolean firstLogin) {
                    Log.info(TAG, "loginWithPage getServiceList success");
                    postMainShowDialog(activity, info, authResultListener, mOnServiceListListener);
                }

                @Override
                public void onFail(int reason, boolean isNeedCheck) {
                    Log.info(TAG, "loginWithPage getServiceList honorid fail");
                    // On login failure only the bare EmptyAuthActivity host is closed;
                    // AllInOneActivity stays open with nothing shown.
                    if(activity instanceof EmptyAuthActivity) {
                        activity.finish();
                    }
                }
            });
        } else {
            // Any state other than 0 or 1 ends the flow here with just a log line, and no dialog
            // or finish.
            Log.info(TAG, "invalid honorid");
        }
    }

    /**
     * 统计第三方绑定登录
     */
    private static void reporterHonorLogin(String serviceKey, String serviceId , Activity activity,String scene) {
        // Callers may pass an entry without a key, so the key is looked up from the service id in
        // IntelligentDbHelper before switching.
        if(TextUtils.isEmpty(serviceKey)){
            serviceKey = IntelligentDbHelper.getInstance().getServiceKeyByServiceId(activity,serviceId);
        }
        // The first report argument follows the service (2 for "calendar_lark", 1 for
        // "calendar_dingtalk"), the second the host activity (3 for AllInOneActivity, 2 for
        // EmptyAuthActivity). Other keys or host activities report nothing.
        switch (serviceKey) {
            case "calendar_lark":
                if (activity instanceof AllInOneActivity) {
                    CalendarReporter.reportHonorLogin(2, 3,scene);
                } else if (activity instanceof EmptyAuthActivity) {
                    CalendarReporter.reportHonorLogin(2, 2,scene);
                }
                break;
            case "calendar_dingtalk":
                if (activity instanceof AllInOneActivity) {
                    CalendarReporter.reportHonorLogin(1, 3,scene);
                } else if (activity instanceof EmptyAuthActivity) {
                    CalendarReporter.reportHonorLogin(1, 2,scene);
                }
            default:
                break;
        }
    }

    /**
     * Same key lookup and argument mapping as reporterHonorLogin, but it records a successful
     * login; only the state-1 path in loginHonorId calls it.
     */
    private static void reporterHonorLoginSuccess(String serviceKey, String serviceId , Activity activity,String scene) {
        if(TextUtils.isEmpty(serviceKey)){
            serviceKey = IntelligentDbHelper.getInstance().getServiceKeyByServiceId(activity,serviceId);
        }
        switch (serviceKey) {
            case "calendar_lark":
                if (activity instanceof AllInOneActivity) {
                    CalendarReporter.reportHonorLoginSuccess(2, 3,scene);
                } else if (activity instanceof EmptyAuthActivity) {
                    CalendarReporter.reportHonorLoginSuccess(2, 2,scene);
                }
                break;
            case "calendar_dingtalk":
                if (activity instanceof AllInOneActivity) {
                    CalendarReporter.reportHonorLoginSuccess(1, 3, scene);
                } else if (activity instanceof EmptyAuthActivity) {
                    CalendarReporter.reportHonorLoginSuccess(1, 2, scene);
                }
            default:
                break;
        }
    }

    /**
     * 弹出隐私保护，获取服务列表
     */
    private static void postMainShowDialog(Activity activity, IntServiceInfo info, AuthResultListener authResultListener, HihonorCloudManager.OnServiceListListener mOnServiceListListener) {
        // Order matters: with no agreement at all the first-use dialog wins, with only the old
        // agreement the change dialog is shown, and only with the current agreement does the flow
        // continue. Both dialogs resume through the service-list listener, not through
        // gotoThirdActivity.
        final String serviceKey = info.getServiceKey();
        if (isNeedShowFirstUsedDialog(activity)) {
            showSyncDialog(activity, serviceKey, mOnServiceListListener);
            return;
        }
        if (isNeedShowChangeDialog(activity)) {
            showPactChangeDialog(serviceKey, activity, mOnServiceListListener);
            return;
        }
        final String serviceId = info.getServiceId();
        // Without a service id the token methods cannot find a database row, so the list is
        // fetched and the listener picks the id from the fresh entry.
        if(TextUtils.isEmpty(serviceId)){
            Log.warning(TAG,"serviceId is empty!");
            HihonorCloudManager.getInstance(activity).getServiceList(mOnServiceListListener);
        }else {
            gotoThirdActivity(activity, serviceKey, serviceId,authResultListener);
        }
    }

    private static void showSyncDialog(final Activity activity, String serviceKey, HihonorCloudManager.OnServiceListListener mOnServiceListListener) {
        // The theme is switched before the dialog is built so that the bare EmptyAuthActivity host
        // gives the dialog the named style; getIdentifier returns 0 when the style is missing.
        if (activity instanceof EmptyAuthActivity && activity.getResources() != null) {
            activity.setTheme(activity.getResources().getIdentifier(
                    "androidhnext:style/Theme.Magic", null, null));
        }
        LayoutInflater inflater = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View mView = inflater.inflate(R.layout.calendar_third_service_dialog_content, null);
        HwTextView content = mView.findViewById(R.id.work_center_pact_dialog_content4);
        // Optional.get throws if getClickableSpan could not find both titles inside the formatted
        // text.
        content.setText(getClickableSpan(activity).get());
        content.setMovementMethod(MyLinkMovementMethod.getInstance(activity));
        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(activity);
        alertBuilder.setTitle(activity.getResources().getString(R.string.work_center_privacy_simple_title))
                .setView(mView)
                .setPositiveButton(activity.getResources().getText(R.string.agree), (dialog, which) -> {
                    // Accepting writes both agreement keys through setSyncPactDialogStatus, so
                    // getWorkCenterPactVersion returns PACT_VERSION_TWO afterwards and neither
                    // dialog appears on the next bind.
                    setSyncPactDialogStatus(activity, true);
                    PrivacyUtils.saveProtocolVersionNumber(activity.getApplicationContext(),
                            "personalProtocolVersionNumber");
                    HihonorCloudManager.getInstance(activity).getServiceList(mOnServiceListListener);
                }).setNegativeButton(activity.getResources().getText(R.string.discard_label), (dialog, which) -> {
                    HnDialogUtils.safeDialogDismiss(activity, dialog);
                    if (activity instanceof EmptyAuthActivity) {
                        activity.finish();
                    }
                });
          // The show is posted to the UI thread because this can run from the login-page success
          // callback as well as from the bind click.
          activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                HnDialogUtils.safeDialogShow(activity, alertBuilder.create());
            }
        });
    }

    /**
     * Launches the service-specific auth: an activity for "calendar_kingsoft", the DingTalk SDK or
     * the Lark SSO SDK. The relaunch flag passed on is the current static value.
     */
    private static void gotoThirdActivity(Activity activity,String serviceKey ,String serviceId , AuthResultListener authResultListener) {
        if ("calendar_kingsoft".equals(serviceKey)) {
            Intent intent = new Intent(activity, WpsAuthActivity.class);
            CommonUtils.safeStartActivity(activity, intent, TAG);
        } else if ("calendar_dingtalk".equals(serviceKey)) {
            getDingTalkAccessToken(activity, serviceId,sIsNoNeedStartAllinone);
        } else if ("calendar_lark".equals(serviceKey)) {
            getLarkAccessToken(activity, serviceId, authResultListener,sIsNoNeedStartAllinone);
        } else {
            Log.warning(TAG,"service unkwnon!");
        }
        // An EmptyAuthActivity host is finished right after starting auth, while the Lark
        // callbacks still hold a reference to it for toasts and the relaunch.
        if (activity instanceof EmptyAuthActivity) {
            activity.finish();
        }
    }

    /**
     * Builds the first-use dialog body: the formatted text gets two clickable, medium-weight spans
     * over the two titles, one opening WorkCenterPactActivity and the other
     * WorkCenterPermissionDetailActivity. It also applies bold to a keyword.
     */
    public static Optional<SpannableString> getClickableSpan(final Activity context) {
        if(context == null ){ return  Optional.empty();}
        final String content1 = context.getString(R.string.work_center_pact_activity_text_title);
        final String content2 = context.getString(R.string.work_center_privacy_statement_title);
        final String content3 = ResourceUtils.getString(context, "work_center_pact_dialog_content4",
                content1, content2);
        SpannableString str = null;
        // indexOf gives the first occurrence, e.g. text "See A and B" with title "A" yields start
        // 4 and a span covering [4, 5); a repeated title only links its first copy.
        final int startPosition = content3.indexOf(content1);
        final int endPosition = content3.indexOf(content2);

        // An empty title or a title missing from the formatted text gives Optional.empty, which
        // the dialog code then unwraps with get.
        if (TextUtils.isEmpty(content3) || TextUtils.isEmpty(content1) || startPosition < 0) {
            Log.info(TAG, "addClickableActivity: content is illegality");
            return  Optional.empty();
        }
        if (TextUtils.isEmpty(content3) || TextUtils.isEmpty(content2) || endPosition < 0) {
            Log.info(TAG, "addClickableActivity: content is illegality");
            return  Optional.empty();
        }
        str = new SpannableString(content3);
        str.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent();
                intent.setClass(context, WorkCenterPactActivity.class);
                CommonUtils.safeStartActivity(context, intent, TAG);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                CommonUtils.setLinkHighLight(ds, context);
            }
        }, startPosition, startPosition + content1.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        str.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent();
                intent.setClass(context, WorkCenterPermissionDetailActivity.class);
                CommonUtils.safeStartActivity(context, intent, TAG);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                CommonUtils.setLinkHighLight(ds, context);
            }
        }, endPosition, endPosition + content2.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        str.setSpan(new TypefaceSpan("HnChinese-medium"), startPosition,
                startPosition + content1.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        str.setSpan(new TypefaceSpan("HnChinese-medium"), endPosition,
                endPosition + content2.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        final String heavyText = context.getString(R.string.calendar_weather_notice_text_Internet);
        // After the link spans, ResourceUtils bolds the keyword given by heavyText wherever it
        // falls in content3.
        ResourceUtils.setKeyWordsBold(context, heavyText, content3, str);
        return Optional.of(str);
    }

    /**
     * Same flow as showSyncDialog, but it shows the agreement-change content built by
     * setPrivacyChangeTextValues; accepting stores the current agreement and refetches the service
     * list.
     */
    private static void showPactChangeDialog(String serviceKey, final Activity activity
            , HihonorCloudManager.OnServiceListListener mOnServiceListListener) {
        if (activity instanceof EmptyAuthActivity && activity.getResources() != null) {
            activity.setTheme(activity.getResources().getIdentifier(
                    "androidhnext:style/Theme.Magic", null, null));
        }
        LayoutInflater inflater = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View mView = inflater.inflate(R.layout.work_center_privacy_change_dialog, null);
        setPrivacyChangeTextValues(mView, activity);
        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(activity);
        alertBuilder.setTitle(activity.getResources().getString(R.string.privacy_change_title))
                .setView(mView)
                .setPositiveButton(activity.getResources().getText(R.string.agree), (dialog, which) -> {
                    setSyncPactDialogStatus(activity, true);
                    PrivacyUtils.saveProtocolVersionNumber(activity.getApplicationContext(),
                            "personalProtocolVersionNumber");
                    HihonorCloudManager.getInstance(activity).getServiceList(mOnServiceListListener);
                }).setNegativeButton(activity.getResources().getText(R.string.discard_label), (dialog, which) -> {
                    HnDialogUtils.safeDialogDismiss(activity, dialog);
                    if (activity instanceof EmptyAuthActivity) {
                        activity.finish();
                    }
                });
             activity.runOnUiThread(new Runnable() {
                 @Override
                 public void run() {
                     HnDialogUtils.safeDialogShow(activity, alertBuilder.create());
                 }
             });
    }

    /**
     * The context must be an Activity: it is cast for its layout inflater, and
     * getPrivacyChangeClickableSpan returns empty for anything else, which the get call would then
     * throw on. The returned title view is inflated with no parent and not attached to the given
     * view.
     */
    public static Optional<HwTextView> setPrivacyChangeTextValues(final View view, final Context context) {
        if(view == null || context == null){ return Optional.empty(); }
        HwTextView changeText1 = view.findViewById(R.id.work_center_privacy_change_content_1);
        changeText1.setText(context.getString(R.string.location_privacy_change_content_1));
        HwTextView changeText2 = view.findViewById(R.id.work_center_privacy_change_content_2);
        changeText2.setText(context.getString(R.string.location_privacy_change_content_2));
        HwTextView changeText3 = view.findViewById(R.id.work_center_privacy_change_content_3);
        HnUtils.setTextWithFeatureAndNummber(context, changeText3,
                "work_center_privacy_change_content_3", 1);
        HwTextView changeText4 = view.findViewById(R.id.work_center_privacy_change_content_4);
        changeText4.setText(context.getString(R.string.location_privacy_change_content_4));
        HwTextView changeText5 = view.findViewById(R.id.work_center_privacy_change_content_5);
        HnUtils.setTextWithFeatureAndNummber(context, changeText5,
                "location_privacy_change_content_5", 1);
        HwTextView changeText6 = view.findViewById(R.id.work_center_privacy_change_content_6);
        HnUtils.setTextWithFeatureAndNummber(context, changeText6,
                "location_privacy_change_content_6", 2);
        HwTextView changeText7 = view.findViewById(R.id.work_center_privacy_change_content_7);
        HnUtils.setTextWithFeatureAndNummber(context, changeText7,
                "location_privacy_change_content_8", 3);
        HwTextView changeText8 = view.findViewById(R.id.work_center_privacy_change_content_8);
        HnUtils.setTextWithFeatureAndNummber(context, changeText8,
                "location_privacy_change_content_9", 4);
        int allowVersion = getWorkCenterPactVersion(context);
        Log.info(TAG, "version :" + allowVersion);
        if (allowVersion == PACT_VERSION_ONE) {
            HnUtils.setTextWithFeatureAndNummber(context, changeText3,
                    "pact_text_contact_us", 1);
            changeText4.setVisibility(View.GONE);
            changeText5.setVisibility(View.GONE);
            changeText6.setVisibility(View.GONE);
            changeText7.setVisibility(View.GONE);
            changeText8.setVisibility(View.GONE);
        }
        HwTextView changeText9 = view.findViewById(R.id.work_center_privacy_change_content_9);
        changeText9.setText(getPrivacyChangeClickableSpan(context).get());
        changeText9.setMovementMethod(MyLinkMovementMethod.getInstance(context));
        LayoutInflater inflater = ((Activity)context).getLayoutInflater();
        View weatherTitleView = inflater.inflate(R.layout.calendar_weather_notice_title_layout, null);
        HwTextView hwTextView = weatherTitleView.findViewById(R.id.calendar_weather_notice_title);
        hwTextView.setText(context.getString(R.string.calendar_location_serve_title));
        return Optional.of(hwTextView);
    }

    /**
     * Maps the stored flags to a version: the current flag gives PACT_VERSION_TWO, else the old
     * flag gives PACT_VERSION_ONE, else PACT_VERSION_NULL. The current flag is checked first
     * because setSyncPactDialogStatus sets both flags together.
     */
    private static int getWorkCenterPactVersion(Context context) {
        if (isAllowedSyncPact(context)) {
            // 当前版本为新协议
            Log.info(TAG,"new pact is allowed.");
            return PACT_VERSION_TWO;
        } else {
            if (isAllowedOldSyncPact(context)) {
                // 当前版本为老版本老协议
                return PACT_VERSION_ONE;
            }
        }
        return PACT_VERSION_NULL;
    }

    /**
     * 判断是否要显示协议变化弹窗
     */
    public static boolean isNeedShowChangeDialog(Context context) {
        // A null context returns false, so no change dialog is shown; postMainShowDialog never
        // passes null because loginHonorId rejects a null activity earlier.
        if(context == null){ return false; }
        boolean isNeedShow = false;
        int allowVersion = getWorkCenterPactVersion(context);
        Log.info(TAG, "isNeedShowChangeDialog, version :" + allowVersion);
        if (allowVersion == PACT_VERSION_ONE || allowVersion == PACT_VERSION_ZERO) {
            isNeedShow = true;
        }
        return isNeedShow;
    }

    /**
     * 判断是否要显示首次协议弹窗
     */
    public static boolean isNeedShowFirstUsedDialog(Context context) {
        // True only for PACT_VERSION_NULL, meaning neither agreement flag is set; with the current
        // default that also needs the new setup flag to be unset or not 1.
        if(context == null){ return false; }
        boolean isNeedShow = false;
        int allowVersion = getWorkCenterPactVersion(context);
        Log.info(TAG, "isNeedShowFirstUsedDialog, version :" + allowVersion);
        if (allowVersion == PACT_VERSION_NULL) {
            isNeedShow = true;
        }
        return isNeedShow;
    }

    // old pact version: version = 1
    public static boolean isAllowedOldSyncPact(Context context) {
        if(context == null) { return false; }
        // Missing key defaults to false, so a user who never saw the old dialog counts as not
        // having agreed to it.
        return CommonUtils.getSharedPreference(context, "show_sync_pact_dialog", false);
    }

    // now pact version: version = 2
    public static boolean isAllowedSyncPact(Context context) {
        if(context == null) { return false; }
        // When the current-agreement key was never written, consent given in the new setup flow
        // (getNewOobeCalDavState) counts as agreement, so such users skip both dialogs.
        return CommonUtils.getSharedPreference(context, "show_sync_pact_dialog_2", getNewOobeCalDavState(context));
    }

    /**
     * Writes both keys with the same value so the old and current checks agree; passing false
     * would put a user back to PACT_VERSION_NULL and the first-use dialog.
     */
    public static void setSyncPactDialogStatus(Context context, boolean isChecked) {
        if(context == null) { return; }
        CommonUtils.setSharedPreference(context.getApplicationContext(), "show_sync_pact_dialog_2", isChecked);
        CommonUtils.setSharedPreference(context.getApplicationContext(), "show_sync_pact_dialog", isChecked);
    }
    /*
        获取隐私变更弹窗中带有可点击标题的字符串
     */
    private static Optional<SpannableString> getPrivacyChangeClickableSpan(final Context context) {
        // Anything but an Activity gives empty, which setPrivacyChangeTextValues then unwraps with
        // get.
        if(!(context instanceof Activity)){ return Optional.empty(); }
        final String content1 = context.getString(R.string.work_center_pact_activity_text_title);
        final String content2 = context.getString(R.string.work_center_privacy_statement_title);
        final String content3 = ResourceUtils.getString(context, "location_privacy_change_content_10",
                content1, content2);
        SpannableString spannableStringBuilder = null;
        // Same first-occurrence rule as getClickableSpan, but with the change-dialog text; no
        // typeface or bold spans are added here.
        final int startPosition2 = content3.indexOf(content1);
        final int endPosition2 = content3.indexOf(content2);
        if (TextUtils.isEmpty(content3) || TextUtils.isEmpty(content1) || startPosition2 < 0) {
            Log.info(TAG, "addClickableActivity: content1 is  illegality");
            return Optional.empty();
        }
        if (TextUtils.isEmpty(content3) || TextUtils.isEmpty(content2) || endPosition2 < 0) {
            Log.info(TAG, "addClickableActivity: content2 is  illegality");
            return Optional.empty();
        }
        spannableStringBuilder = new SpannableString(content3);
        spannableStringBuilder.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent();
                intent.setClass(context, WorkCenterPactActivity.class);
                CommonUtils.safeStartActivity(context, intent, TAG);
            }
            @Override
            public void updateDrawState(TextPaint ds) {
                CommonUtils.setLinkHighLight(ds, context);
            }
        }, startPosition2, startPosition2 + content1.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableStringBuilder.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent();
                intent.setClass(context, WorkCenterPermissionDetailActivity.class);
                CommonUtils.safeStartActivity(context, intent, TAG);
            }
            @Override
            public void updateDrawState(TextPaint ds) {
                CommonUtils.setLinkHighLight(ds, context);
            }
        }, endPosition2, endPosition2 + content2.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        return Optional.of(spannableStringBuilder);
    }

    /*------------dingtalk accessToken begin ----------*/
    public static void getDingTalkAccessToken(Activity activity, String serviceId,boolean isNeedStartAllInOneActivity) {
        // Auth starts only when exactly one stored row has this service id; zero or several rows
        // end the call silently, with no toast and no relaunch.
        List<IntServiceInfo> infos = IntelligentDbHelper.getInstance().queryByServiceId(activity, serviceId);
        if (infos != null && infos.size() == 1) {
            IntServiceInfo item = infos.get(0);
            String redirectUrl = item.getAuthorizeRedirectUrl();
            String appId = item.getAppId();
            String scope = item.getScope();
            AuthLoginParam.AuthLoginParamBuilder paramBuilder = AuthLoginParam.AuthLoginParamBuilder.newBuilder();
            paramBuilder.appId(appId);
            paramBuilder.redirectUri(redirectUrl);
            paramBuilder.responseType("code");
            paramBuilder.scope(scope);
            // The prompt value is passed already URL-encoded, and the response type "code" asks
            // the SDK for an authorization code rather than a token.
            paramBuilder.prompt("login%20consent");
            DDAuthApiFactory.createDDAuthApi(activity, paramBuilder.build()).authLogin();
            // The relaunch flag is updated after authLogin is called, so it reflects this call's
            // argument from then on.
            sIsNoNeedStartAllinone = isNeedStartAllInOneActivity;
        }
    }

    /*-------------lark accessToken begin----------*/
    public static void getLarkAccessToken(final Activity context,final String serviceId, final AuthResultListener
            authResultListener,boolean isNeedStartAllInOneActivity) {
        // Both scopes are requested up front: one lets the service generate the CalDAV settings
        // used in onAuthSuccess, the other reads basic user info.
        ArrayList<String> scopeList = new ArrayList<>();
        scopeList.add("calendar:setting:generate_caldav_conf");
        scopeList.add("contact:user:base:readonly");

        final List<IntServiceInfo> infos = IntelligentDbHelper.getInstance().queryByServiceId(context, serviceId);
        // Same exactly-one-row rule as getDingTalkAccessToken; here the flag is set before the SDK
        // call, so the callbacks below see this call's value unless another call overwrites it
        // first.
        if(infos != null && infos.size() ==1) {
            sIsNoNeedStartAllinone = isNeedStartAllInOneActivity;
            IntServiceInfo item = infos.get(0);
            String appId = item.getAppId();
            LarkSSO.Builder builder = new LarkSSO.Builder()
                    .setAppId(appId)
                    .setServer(LARK_SERVER_NAME)
                    .setLanguage("zh")
                    .setChallengeMode(false)
                    .setDeviceId(DeviceUtil.getDeviceId())
                    .setScopeList(scopeList)
                    .setContext(context);
            LarkSSO.inst().startSSOVerify(builder, new IGetDataCallback() {
                @Override
                public void onSuccess(CallBackData data) {
                    Log.info(TAG, "get lark authccode success");
                    showToast(context, R.string.toast_add_success_syncing);
                    // The auth code is exchanged for a token with the passed listener, whose
                    // onAuthSuccess fetches CalDAV credentials and logs in; the toast appears
                    // before that exchange finishes.
                    HihonorCloudManager.getInstance(context).requestRedirectUriForToken(authResultListener,
                            data.code,
                            serviceId,false);
                    startAllInOneActivity(context);
                }

                @Override
                public void onError(CallBackData data) {
                    Log.info(TAG, "get lark authccode fail");
                    // The error path relaunches the calendar before toasting, and reports the
                    // SDK's code appended to the message under the service key "calendar_lark".
                    startAllInOneActivity(context);
                    showToast(context, R.string.toast_add_fail);
                    String errorMessage = "Feishu authcode error" + data.code;
                    FaultReport.reportHiEventForAuthCode(907010100, "calendar_lark",errorMessage);
                }
            });
        }
    }

    /**
     * Posts to the UI thread so the toast works whichever thread the SDK callback runs on; a null
     * activity shows nothing.
     */
    private static void showToast(final Activity activity, final int resId) {
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(activity, resId, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Skipped whenever the shared static flag is true. The flags clear any existing task and start
     * AllInOneActivity as the new root, so the auth screens are dropped from the back stack.
     */
    private static void startAllInOneActivity(Activity context) {
        if (context != null && !sIsNoNeedStartAllinone) {
            Intent calendar = new Intent(Intent.ACTION_VIEW);
            calendar.setClass(context, AllInOneActivity.class);
            calendar.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_CLEAR_TOP
                    | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            CommonUtils.safeStartActivity(context, calendar, TAG);
        }
    }

    /**
     * Despite its name, returns the shared relaunch-suppression flag that startAllInOneActivity
     * checks.
     */
    public static boolean getIsFromEditAcount() {
        return sIsNoNeedStartAllinone;
    }

    /**
     * 获取OOBE日历服务授权状态
     * @param context 上下文
     * @return 是否已授权
     */
    public static boolean getOobeCalDavState(Context context) {
        if (context == null) {
            Log.warning(TAG, "getOobeCalDavState context is null");
            return false;
        }
        // Missing setting defaults to -1, so only an explicit value of 1 counts as consent; 0, -1
        // or any other value returns false.
        int value = Settings.Global.getInt(context.getContentResolver(),
                "calendar_enabled", -1);
        if (value == 1) {
            return true;
        }
        Log.warning(TAG, "user not agree oobe server");
        return false;
    }
    /**
     * 获取新版OOBE日历服务授权状态
     * @param context 上下文
     * @return 是否已授权
     */
    public static boolean getNewOobeCalDavState(Context context) {
        if (context == null) {
            Log.warning(TAG, "getNewOobeCalDavState context is null");
            return false;
        }
        // Same rule as getOobeCalDavState for the newer setting; isAllowedSyncPact uses this as
        // its default for an unwritten current-agreement key.
        int value = Settings.Global.getInt(context.getContentResolver(),
                "calendar_enabled_new", -1);
        if (value == 1) {
            return true;
        }
        Log.warning(TAG, "user not agree new oobe server");
        return false;
    }

    /**
     * 克隆恢复后清除本地CalDAV授权相关设置
     * @param context 上下文
     */
    public static void clearLocalCalDavAuthSetting(Context context) {
        Log.info(TAG, "clearLocalCalDavAuthSetting start");
        // The clone marker lives in its own private preference file, separate from the default
        // preferences being cleared; mode 0 is Context.MODE_PRIVATE.
        SharedPreferences myPrefs = context.getSharedPreferences("calendar_settings_from_clone", 0);
        boolean isFromCopy = myPrefs.getBoolean("calendar_settings_from_clone", false);
        if (isFromCopy) {
            SharedPreferences sp = CommonUtils.getSharedPreferences(context);
            // All removals go through one editor and one synchronous commit, so the keys are
            // cleared together and the commit result can be logged.
            SharedPreferences.Editor dingDeleteShare = sp.edit();
            dingDeleteShare.remove(DING_DING_PACKAGE_NAME);
            dingDeleteShare.remove(FEI_SHU_PACKAGE_NAME);
            dingDeleteShare.remove(JIN_SAN_PACKAGE_NAME);
            dingDeleteShare.remove(KEY_DING_CARD_CANCEL_BUTTON_CLICKED_TIME);
            dingDeleteShare.remove(KEY_FEI_SHU_CARD_CANCEL_BUTTON_CLICKED_TIME);
            dingDeleteShare.remove(KEY_JIN_SHAN_CARD_CANCEL_BUTTON_CLICKED_TIME);
            dingDeleteShare.remove(KEY_HONOR_E_CARD_CANCEL_BUTTON_CLICKED_TIME);
            dingDeleteShare.remove(KEY_DING_CARD_FIRST_SHOW_TIME);
            dingDeleteShare.remove(KEY_HONOR_E_CARD_FIRST_SHOW_TIME);
            dingDeleteShare.remove(KEY_FEI_SHU_CARD_FIRST_SHOW_TIME);
            dingDeleteShare.remove(KEY_JIN_SHAN_CARD_FIRST_SHOW_TIME);
            boolean isSuccess = dingDeleteShare.commit();
            if (isSuccess) {
                Log.info(TAG, "clear calendar Local CalDavAuthSetting Success");
            } else {
                Log.warning(TAG, "clear calendar Local CalDavAuthSetting fail");
            }
            // The marker is reset whether or not the removal commit succeeded, so the cleanup runs
            // once per restore and is not retried after a failure.
            myPrefs.edit().putBoolean("calendar_settings_from_clone", false).commit();
        }
        Log.info(TAG, "clearLocalCalDavAuthSetting end");

    }
}
