/*
 * Stands in front of the footprint trace screen. It takes start and end time extras, checks the
 * privacy and map-service consents, and forwards those extras to TracePointActivity once consent
 * is given. onCreate takes one of four paths: finish at once while the privacy welcome is still
 * pending, show the personal-information dialog, ask the user to turn on the map service, or
 * forward straight away. Each choice in these dialogs ends with finish or with init, and init also
 * finishes. onStop finishes the activity as well, so it does not stay around after the user leaves
 * it.
 */
package com.hihonor.calendar.myday.map;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.hihonor.assistant.cardmgrsdk.model.ClickPendingIntent;
import com.hihonor.calendar.CalendarActivity;
import com.hihonor.calendar.PrivacyUtil;
import com.hihonor.calendar.R;
import com.hihonor.calendar.common.utils.CommonUtils;
import com.hihonor.calendar.common.utils.HnDialogUtils;
import com.hihonor.calendar.common.utils.IntentUtils;
import com.hihonor.calendar.common.view.uiMode.ChangeViewColorController;
import com.hihonor.calendar.desktopcard.utils.FootprintCardHelper;
import com.hihonor.calendar.task.common.util.PreferenceUtil;

/**
 * Arbitration pop-up window
 */
public class DialogActivity extends CalendarActivity {
    private static final String TAG = "DialogActivity";
    private AlertDialog mLocationMapServiceDialog = null; // The dialog box needs to be closed before application exits
    private AlertDialog mDialog;

    /**
     * 显示arbitration activity
     *
     * @param activity  activity
     * @param startTime startTime
     * @param endTime   endTime
     */
    public static void showTracePointActivity(Activity activity, String startTime, String endTime) {
        // Builds the forwarding intent. The origin extra "2" is passed through unchanged by init
        // to TracePointActivity.
        Intent intent = new Intent(activity, DialogActivity.class);
        intent.putExtra("startTimeMills", startTime);
        intent.putExtra("endTimeMills", endTime);
        intent.putExtra("open_trace_from", "2");
        CommonUtils.safeStartActivity(activity, intent, TAG);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When the user-agreement flag is set (it defaults to true) and the privacy welcome still
        // has to be shown, the footprint card is dismissed and nothing is opened.
        if (CommonUtils.getSharedPreference(this, "key_allow_user_agreement", true)
                && PrivacyUtil.isShowPrivacyWelcome()) {
            new FootprintCardHelper(this).dismissCard(this);
            CommonUtils.safeFinishActivity(this, TAG);
            return;
        }

        // Until the service consent is completed, the personal-information dialog is shown instead
        // of forwarding. Both of the last two callbacks go to disagree, so only the agree path
        // continues to init.
        if (!PrivacyUtil.isCompletionService()) {
            mDialog = PrivacyUtil.getPersonalDialog(this, getColor(R.color.magic_theme_text_color),
                    this::agree, this::disagree, this::disagree);
            mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    // Dismissing the consent dialog in any way finishes this activity, so a dialog
                    // closed without choosing does not leave an empty screen behind.
                    CommonUtils.safeFinishActivity(DialogActivity.this, TAG);
                }
            });
            HnDialogUtils.safeDialogShow(this, mDialog);
            ChangeViewColorController.updateAlertDialogButtonColor(mDialog, this);
            return;
        }
        // The map-service flag defaults to true, so the extra prompt appears only after the flag
        // has been stored as false.
        boolean isMapServiceAllow = CommonUtils.getSharedPreference(this,
                "use_map_service", true);
        // 地图模块未开启 弹窗授权
        if (!isMapServiceAllow) {
            Activity activity = this;
            showOpenMapLocationServiceDialog(activity);
        } else {
            init(DialogActivity.this);
        }
    }

    private void init(Activity activity) {
        // Each extra stays an empty string when there is no intent. getGotoToFootprintIntent sets
        // no origin extra, so that value comes from IntentUtils for a missing key.
        Intent oldIntent = getIntent();
        String startTimeMills = "";
        String endTimeMills = "";
        String openTraceFrom = "";
        if (oldIntent != null) {
            startTimeMills = IntentUtils.getStringExtra(oldIntent, "startTimeMills");
            endTimeMills = IntentUtils.getStringExtra(oldIntent, "endTimeMills");
            openTraceFrom = IntentUtils.getStringExtra(oldIntent, "open_trace_from");
        }
        TracePointActivity.showTracePointActivity(activity, startTimeMills, endTimeMills, openTraceFrom);
        CommonUtils.safeFinishActivity(activity, TAG);
    }

    /**
     * 弹窗提醒 开启地图模块功能
     *
     * @param context 上下文
     */
    private void showOpenMapLocationServiceDialog(Activity context) {
        if (context == null) {
            return;
        }
        // Stops a second prompt from stacking on top of one that is already showing.
        if (mLocationMapServiceDialog != null && mLocationMapServiceDialog.isShowing()) {
            return;
        }
        // dialog theme resource id
        AlertDialog.Builder builder = new AlertDialog.Builder(context, 33948078);
        builder.setTitle(R.string.myday_footprints_open_location_position_service);
        builder.setMessage(R.string.myday_footprints_open_location_service_message);
        // Buttons are created with null listeners. The real handlers are attached through
        // HnDialogUtils after the dialog is shown, and each handler dismisses the dialog itself.
        builder.setNegativeButton(R.string.discard_label, null);
        builder.setPositiveButton(R.string.network_remind_bar_access, null);
        mLocationMapServiceDialog = builder.create();
        // Back and outside taps are disabled, so the user must pick one of the two buttons.
        mLocationMapServiceDialog.setCancelable(false);
        mLocationMapServiceDialog.setCanceledOnTouchOutside(false);
        HnDialogUtils.safeDialogShow(context, mLocationMapServiceDialog, false, false, false);
        HnDialogUtils.setAlertDialogListener(DialogInterface.BUTTON_NEGATIVE, mLocationMapServiceDialog,
                context, (dialog, which) -> {
                    HnDialogUtils.safeDialogDismiss(context, mLocationMapServiceDialog);
                    CommonUtils.safeFinishActivity(context, TAG);
                });
        HnDialogUtils.setAlertDialogListener(DialogInterface.BUTTON_POSITIVE, mLocationMapServiceDialog,
                context, (dialog, which) -> {
                    // 确定后开启地图模块功能
                    CommonUtils.setSharedPreference(context, "use_map_service", true);
                    HnDialogUtils.safeDialogDismiss(context, mLocationMapServiceDialog);
                    init(context);
                });
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Finishing here means returning to the app later does not show this gate again with stale
        // extras.
        CommonUtils.safeFinishActivity(this, TAG);
    }

    /**
     * Records every consent granted by the privacy dialog: voice-to-text agreement with its time
     * and privacy version, speech-to-text on, map and subscription services, voice improvement and
     * completion of the service consent. Then it forwards with init.
     */
    private void agree() {
        PreferenceUtil.generateNewAppIdForAsr(this);
        PreferenceUtil.getTaskPreferences(this).edit().putLong("voice_to_text_agreement_time",
                System.currentTimeMillis()).apply();
        PreferenceUtil.setVoiceToTextPrivacyVersion(this);
        PreferenceUtil.agreeVoiceToTextService(this);
        PreferenceUtil.setSpeechToTextFeatureStatus(this, true);

        CommonUtils.setSharedPreference(this, "use_map_service", true);
        CommonUtils.setSharedPreference(this, "use_subscription_service", true);
        PreferenceUtil.setAllowedVoiceImprovement(this, true);

        PrivacyUtil.setIsCompletionService(this, true);

        HnDialogUtils.safeDialogDismiss(this, mDialog);
        init(this);
    }

    /**
     * Turns voice-to-text off, records the refusal time and marks the service consent as not
     * completed. The next launch shows the dialog again.
     */
    private void disagree() {
        PreferenceUtil.disagreeVoiceToTextService(this);
        PreferenceUtil.setSpeechToTextFeatureStatus(this, false);
        PreferenceUtil.getTaskPreferences(this).edit().putLong("voice_to_text_disagreement_time",
                System.currentTimeMillis()).apply();

        PrivacyUtil.setIsCompletionService(this, false);

        HnDialogUtils.safeDialogDismiss(this, mDialog);
        CommonUtils.safeFinishActivity(this, TAG);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mLocationMapServiceDialog != null && mLocationMapServiceDialog.isShowing()) {
            HnDialogUtils.safeDialogDismiss(this, mLocationMapServiceDialog);
        }
        if (mDialog != null && mDialog.isShowing()) {
            HnDialogUtils.safeDialogDismiss(this, mDialog);
        }
    }

    /**
     * 拼装点击事件
     *
     * @param context      context
     * @param requestCode  requestCode
     * @param startTimeMls startTimeMls
     * @param endTimeMls   endTimeMls
     * @return ClickPendingIntent
     */
    public static ClickPendingIntent getGotoToFootprintIntent(Context context, int requestCode,
                                                              String startTimeMls, String endTimeMls) {
        Intent intent = new Intent(context, DialogActivity.class);
        intent.putExtra("startTimeMills", startTimeMls);
        intent.putExtra("endTimeMills", endTimeMls);
        // Carries the same time extras as showTracePointActivity but no origin extra. The request
        // code is chosen by the caller.
        return new ClickPendingIntent(requestCode, 3, intent);
    }
}
