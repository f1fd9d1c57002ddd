/*
 * Handles a tap on a voice item and gates it behind privacy consent. If consent and the feature
 * flag are already stored, it calls the listener straight away. Otherwise it shows one of two
 * dialogs, chosen by PrivacyUtil.getIsCompletionService(). Both dialogs route the user's answer
 * back into onAgree or onDisagree, which write the consent preferences and then tell the listener.
 * The activity and both cached dialogs are shared across these calls, and destroyDialog releases
 * them.
 */
package com.hihonor.calendar.privacy;

import android.app.Activity;
import android.app.AlertDialog;

import com.hihonor.calendar.PrivacyUtil;
import com.hihonor.calendar.R;
import com.hihonor.calendar.common.utils.CommonUtils;
import com.hihonor.calendar.common.utils.HnDialogUtils;
import com.hihonor.calendar.common.utils.Log;
import com.hihonor.calendar.common.view.uiMode.ChangeViewColorController;
import com.hihonor.calendar.task.common.util.PreferenceUtil;

/**
 * The base privacy dialog to show agreement dialog
 */
public class PrivacyBaseDialog implements PrivacyNoticeDialog.OnAgreeListener {
    // 用户看到协议并点击允许
    public static final int USER_SEE_AGREEMENT_AND_CLICK_ALLOW = 1;
    private static final String TAG = "BasePrivacyDialog";
    private Activity mActivity;
    private AlertDialog mPersonalDialog;
    /**
     * Passed through to each PrivacyNoticeDialog that is created; the one-argument constructor
     * sets it to 0.
     */
    private final int mStyle;
    private final boolean mIsQuick = false;
    private PrivacyNoticeDialog mPrivacyNoticeDialog;
    /**
     * May stay null; every callback site checks it before calling.
     */
    private OnVoiceItemClickListener mOnVoiceItemClickListener;

    public PrivacyBaseDialog(Activity activity) {
        this(activity, 0);
    }

    public PrivacyBaseDialog(Activity activity, int style) {
        mActivity = activity;
        mStyle = style;
    }

    /**
     * Exactly one of the two callbacks fires per answered dialog: click when the service may be
     * used (already agreed, or just agreed), cancel when the user refuses.
     */
    public interface OnVoiceItemClickListener {
        /**
         * voice service can be used
         */
        void onVoiceClickCallback();

        /**
         * voice service can not be used
         */
        void onVoiceCancelCallback();
    }

    /**
     * Show privacy dialog on voice item been clicked.
     */
    public void onVoiceClick(int type) {
        // Without an activity nothing is shown and no listener callback fires.
        if (mActivity == null) {
            return;
        }
        boolean usedVoiceService = PreferenceUtil.isUseVoiceToTextServices(mActivity);
        boolean hasOpenedFeature = PreferenceUtil.hasOpenedSpeechToTextFeature(mActivity);
        // Both stored flags must be true to skip every dialog.
        if (usedVoiceService && hasOpenedFeature) {
            if (mOnVoiceItemClickListener != null) {
                mOnVoiceItemClickListener.onVoiceClickCallback();
            }
        } else if (PrivacyUtil.getIsCompletionService()) {
            // A fresh notice dialog is created on each click and replaces the previous reference,
            // so destroyDialog and isShowing only see the latest one.
            mPrivacyNoticeDialog = new PrivacyNoticeDialog(mActivity, mStyle);
            mPrivacyNoticeDialog.setListener(this);
            mPrivacyNoticeDialog.setReporterType(type);
            mPrivacyNoticeDialog.showDialog();
        } else {
            // The personal-protect dialog is built once and reused on later clicks. Its first
            // callback agrees and also turns on map, subscription, voice-improvement and service
            // mode. The second disagrees and turns service mode off. The third only disagrees.
            if (mPersonalDialog == null) {
                int color = mActivity.getColor(R.color.magic_theme_text_color);
                mPersonalDialog = PrivacyUtil.buildPersonalProtectDialog(mActivity, color, () -> {
                    onAgree();
                    CommonUtils.setSharedPreference(mActivity, "use_map_service", true);
                    CommonUtils.setSharedPreference(mActivity, "use_subscription_service", true);
                    PreferenceUtil.setAllowedVoiceImprovement(mActivity, true);
                    PrivacyUtil.setServiceMode(mActivity, true);
                }, () -> {
                    onDisagree();
                    PrivacyUtil.setServiceMode(mActivity, false);
                }, () -> {
                    onDisagree();
                });
            }
            HnDialogUtils.safeDialogShow(mActivity, mPersonalDialog);
            // Runs after the show call, on the dialog that was just shown.
            ChangeViewColorController.updateAlertDialogButtonColor(mPersonalDialog, mActivity);
        }
    }

    @Override
    public void onAgree() {
        Log.i(TAG, "onAgree");
        if (mActivity == null) {
            return;
        }
        // All consent records (new ASR app id, agreement time, privacy version, agreement, feature
        // on) are written before the listener is told, so the listener runs with consent already
        // recorded.
        PreferenceUtil.generateNewAppIdForAsr(mActivity);
        PreferenceUtil.getTaskPreferences(mActivity).edit()
                .putLong("voice_to_text_agreement_time", System.currentTimeMillis()).apply();
        PreferenceUtil.setVoiceToTextPrivacyVersion(mActivity);
        PreferenceUtil.agreeVoiceToTextService(mActivity);
        PreferenceUtil.setSpeechToTextFeatureStatus(mActivity, true);
        if (mOnVoiceItemClickListener != null) {
            mOnVoiceItemClickListener.onVoiceClickCallback();
        }
    }

    @Override
    public void onDisagree() {
        Log.warning(TAG, "User refuse to use speech-to-text service.");
        if (mActivity == null) {
            return;
        }
        // Mirrors onAgree: refusal, feature off and a timestamp are recorded before the cancel
        // callback.
        PreferenceUtil.disagreeVoiceToTextService(mActivity);
        PreferenceUtil.setSpeechToTextFeatureStatus(mActivity, false);
        PreferenceUtil.getTaskPreferences(mActivity).edit()
                .putLong("voice_to_text_disagreement_time", System.currentTimeMillis()).apply();
        if (mOnVoiceItemClickListener != null) {
            mOnVoiceItemClickListener.onVoiceCancelCallback();
        }
    }

    /**
     * Set On voice item click listener.
     *
     * @param listener the listener
     */
    public void setListener(OnVoiceItemClickListener listener) {
        mOnVoiceItemClickListener = listener;
    }

    /**
     * Dismiss dialog.
     */
    public void destroyDialog() {
        // The personal dialog is dismissed first, whatever state the notice dialog is in.
        HnDialogUtils.safeDialogDismiss(mActivity, mPersonalDialog);

        try {
            // The notice dialog is only torn down while the activity is still active; an
            // IllegalStateException during teardown is logged rather than thrown.
            if (!HnDialogUtils.isActivityActive(mActivity) || mPrivacyNoticeDialog == null) {
                Log.warning(TAG, "safeDialogDismiss error, activity or dialog is null.");
                return;
            }

            mPrivacyNoticeDialog.destroyDialog();
        } catch (IllegalStateException e) {
            Log.warning(TAG, "dialog dismiss error, IllegalStateException");
        }
    }

    /**
     * Reports only the notice dialog; a showing personal-protect dialog returns false here.
     */
    public boolean isShowing() {
        return mPrivacyNoticeDialog != null && mPrivacyNoticeDialog.isShowing();
    }
}
