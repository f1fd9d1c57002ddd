/*
 * Shows the microphone consent dialog for speech-to-text and routes the answer to its listener.
 * showDialog fills the permission text, bolds the network keyword and links the agreement and
 * statement titles, then builds a non-cancelable dialog whose cancel button goes through
 * UnAgreeClickListener to the refusal path. Agree and refuse both dismiss the dialog and then call
 * onAgree or onRefuse on the listener, which is cast to TaskPrivacyController. dismissDialog
 * clears the activity, after which showDialog does nothing, so a new instance is needed to show
 * again.
 */
package com.hihonor.calendar.privacy;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Rect;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.TypefaceSpan;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.hihonor.calendar.R;
import com.hihonor.calendar.common.utils.CalendarLog;
import com.hihonor.calendar.common.utils.DialogUtils;
import com.hihonor.calendar.common.utils.HighlightLinkMovementMethod;
import com.hihonor.calendar.extend.DialogClickListener;
import com.hihonor.calendar.task.common.util.CalendarClipUtils;
import com.hihonor.calendar.task.taskcreate.TaskCreateActivity;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

public final class SpeechPrivacyDialog {
    /**
     * Set by the constructor and cleared only by dismissDialog; every step of showDialog uses it
     * as context.
     */
    private TaskCreateActivity activity;
    private SpeechPrivacyListener listener;
    /**
     * Latest dialog built by showDialog; replaced on each call and nulled by dismissDialog.
     */
    private AlertDialog dialog;
    /**
     * Stays 0 unless setDialogModeSpeech sets it to 2; it selects how the soft keyboard is hidden
     * before showing.
     */
    private int dialogMode;

    public SpeechPrivacyDialog(TaskCreateActivity activity) {
        this.activity = activity;
    }

    /**
     * Static entries that forward to the private agree and refuse paths with the dialog instance
     * and the clicked dialog.
     */
    public static void handleDisagree(SpeechPrivacyDialog dialog, DialogInterface dialogInterface) {
        dialog.processPrivacyUnAgree(dialogInterface);
    }

    public static void handleAgree(SpeechPrivacyDialog dialog, DialogInterface dialogInterface) {
        dialog.processPrivacyAgree(dialogInterface);
    }

    private void processPrivacyAgree(DialogInterface dialogInterface) {
        CalendarLog.logInfo("PrivacyNoticeDialog", "processPrivacyAgree");
        if (dialogInterface != null) {
            // Dismissal happens before the listener runs, and an IllegalArgumentException from
            // dismiss is only logged so the listener is still notified.
            try {
                dialogInterface.dismiss();
            } catch (IllegalArgumentException e) {
                CalendarLog.logError("PrivacyNoticeDialog", "Positive dismiss contract dialog IllegalArgumentException");
            }
        }
        // The listener must be a TaskPrivacyController, since it is cast to one; a null listener
        // ends the call after dismissal.
        SpeechPrivacyListener listener = this.listener;
        if (listener != null) {
            ((TaskPrivacyController) listener).onAgree();
        }
    }

    private void processPrivacyUnAgree(DialogInterface dialogInterface) {
        CalendarLog.logInfo("PrivacyNoticeDialog", "processPrivacyUnAgree");
        if (dialogInterface != null) {
            try {
                dialogInterface.dismiss();
            } catch (IllegalArgumentException e) {
                CalendarLog.logError("PrivacyNoticeDialog", "Negative dismiss contract dialog IllegalArgumentException");
            }
        }
        SpeechPrivacyListener listener = this.listener;
        if (listener != null) {
            ((TaskPrivacyController) listener).onRefuse();
        }
    }

    public final void dismissDialog() {
        AlertDialog alertDialog = dialog;
        if (alertDialog != null) {
            alertDialog.dismiss();
            dialog = null;
        }
        // The activity is cleared even when no dialog exists, so later showDialog calls return at
        // once.
        activity = null;
    }

    public final void setDialogModeSpeech() {
        dialogMode = 2;
    }

    public final void showDialog() {
        // Returns silently once dismissDialog has cleared the activity.
        if (activity == null) {
            return;
        }
        View contentView = LayoutInflater.from(activity)
                .inflate(R.layout.dialog_service_notice, null, false);
        HwTextView permission = (HwTextView) contentView.findViewById(
                R.id.permission);
        permission.setText(R.string.microphone_text);
        permission.setVisibility(View.VISIBLE);
        HwTextView permissionPurpose = (HwTextView) contentView.findViewById(
                R.id.permission_purpose);
        permissionPurpose.setText(R.string.permissions_summary_microphone);
        permissionPurpose.setVisibility(View.VISIBLE);
        HwTextView noticeView = (HwTextView) contentView.findViewById(
                R.id.speech_to_text_permission_dialog_description);
        // The three strings are formatted into the description so each can be found again by
        // indexOf to place its span.
        Resources resource = this.activity.getResources();
        String weatherNewKeyWord = resource.getString(R.string.calendar_weather_notice_text_Internet);
        String speechToTextUserAgreement = resource.getString(R.string.speech_to_text_user_agreement_title);
        String speechToTextPrivacyStatement = resource.getString(R.string.speech_to_text_privacy_statement_title);
        String content = resource.getString(
                R.string.calendar_task_voice_to_task_service_permission_dialog_description,
                weatherNewKeyWord, speechToTextUserAgreement, speechToTextPrivacyStatement);
        SpannableStringBuilder mLinkSpan = new SpannableStringBuilder(content);
        TaskCreateActivity speechHighlightStyleSpan = this.activity;
        // Empty keyword or content skips only the bold styling; the link spans below are still
        // tried.
        if (TextUtils.isEmpty(weatherNewKeyWord) || TextUtils.isEmpty(content)) {
            CalendarLog.logInfo("PrivacyNoticeDialog", "setKeyWordsBold : input content is null");
        } else if (speechHighlightStyleSpan == null) {
            CalendarLog.logInfo("PrivacyNoticeDialog", "setKeyWordsBold : input parameter is null");
        } else {
            int index = content.indexOf(weatherNewKeyWord);
            if (index < 0) {
                CalendarLog.logInfo("PrivacyNoticeDialog", "setKeyWordsBold : index is illegality");
            } else {
                // The keyword gets two spans over the same range, HighlightStyleSpan for colour
                // and bold and TypefaceSpan for the medium font; only its first occurrence is
                // styled.
                mLinkSpan.setSpan(new HighlightStyleSpan(speechHighlightStyleSpan), index,
                        index + weatherNewKeyWord.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                mLinkSpan.setSpan(new TypefaceSpan("sans-serif-medium"),
                        index, index + weatherNewKeyWord.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        TaskCreateActivity speechAgreementSpan = this.activity;
        int agreementStartIndex = content.indexOf(speechToTextUserAgreement);
        // End index is start plus title length, e.g. a 10-character title at 25 covers 25 to 35;
        // when indexOf returns -1 the end value is not used.
        int agreementEndIndex = speechToTextUserAgreement.length() + agreementStartIndex;
        // A missing title skips only its own link, so the other link and the bold keyword still
        // appear.
        if (agreementStartIndex < 0) {
            CalendarLog.logInfoDetail("PrivacyNoticeDialog", "getTaskPrivacyChangeNoticeContent: agreementStartIndex is illegality");
        } else {
            mLinkSpan.setSpan(new SpeechAgreementSpan(speechAgreementSpan), agreementStartIndex, agreementEndIndex,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        TaskCreateActivity speechStatementSpan = this.activity;
        int statementStartIndex = content.indexOf(speechToTextPrivacyStatement);
        int statementEndIndex = speechToTextPrivacyStatement.length() + statementStartIndex;
        if (statementStartIndex < 0) {
            CalendarLog.logInfoDetail("PrivacyNoticeDialog", "getTaskPrivacyChangeNoticeContent: statementStartIndex is illegality");
        } else {
            mLinkSpan.setSpan(new SpeechStatementSpan(speechStatementSpan), statementStartIndex, statementEndIndex,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        noticeView.setText(mLinkSpan);
        // HighlightLinkMovementMethod makes the link spans respond to taps in the text view.
        noticeView.setMovementMethod(HighlightLinkMovementMethod.getInstance(this.activity));
        View contentTitle = LayoutInflater.from(this.activity)
                .inflate(R.layout.speech_privacy_notice_dialog_title, null, false);
        AlertDialog.Builder builder = new AlertDialog.Builder(this.activity, 0);
        builder.setCustomTitle(contentTitle)
                .setView(contentView)
                .setPositiveButton(R.string.agree, new DialogClickListener(this, 2))
                .setNegativeButton(android.R.string.cancel, new UnAgreeClickListener(this));
        builder.setCancelable(false);// 设置点击外部，隐私弹框不消失
        // A dialog still showing from an earlier call is dismissed before its reference is
        // replaced.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        this.dialog = builder.create();
        // The dialog is shown only while the activity is not finishing; otherwise the new dialog
        // is kept but never shown and the preference below is not written.
        TaskCreateActivity showingActivity = this.dialog != null && !this.activity.isFinishing() ? this.activity : null;
        if (showingActivity != null) {
            // In the default mode the keyboard is hidden only if it appears open; in speech mode
            // it is hidden whenever the activity is in multi-window, with no height test and no
            // focus clearing.
            if (dialogMode != 2) {
                Activity hostActivity = this.activity;
                if (hostActivity != null) {
                    InputMethodManager imm = (InputMethodManager) hostActivity.getSystemService("input_method");
                    View currentFocus = hostActivity.getWindow().getCurrentFocus();
                    if (currentFocus != null) {
                        // Example: real height 2400 and app height 2280 give a 120-pixel
                        // navigation bar; with decor height 2400 and visible bottom 1500, 120 +
                        // 1500 = 1620 < 2400, so the keyboard counts as open and focus is cleared;
                        // with visible bottom 2280 the sum equals 2400 and nothing is hidden.
                        int usableHeightSansKeyboard = hostActivity.getWindow().getDecorView().getHeight();
                        Rect r = new Rect();
                        hostActivity.getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
                        DisplayMetrics metrics = new DisplayMetrics();
                        hostActivity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
                        int screenHeight = metrics.heightPixels;
                        hostActivity.getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
                        int realScreenHeight = metrics.heightPixels;
                        // The keyboard is shown when the visible frame plus any navigation bar ends above the decor view
                        if ((realScreenHeight > screenHeight ? realScreenHeight - screenHeight : 0) + r.bottom
                                < usableHeightSansKeyboard) {
                            currentFocus.clearFocus();
                            imm.hideSoftInputFromWindow(currentFocus.getWindowToken(), 0);
                        }
                    }
                }
            } else if (CalendarClipUtils.isInMultiWindow(this.activity)) {
                Activity activity3 = this.activity;
                if (activity3 != null) {
                    InputMethodManager imm = (InputMethodManager) activity3.getSystemService("input_method");
                    View currentFocus = activity3.getWindow().getCurrentFocus();
                    if (currentFocus != null) {
                        imm.hideSoftInputFromWindow(currentFocus.getWindowToken(), 0);
                    }
                }
            }
            DialogUtils.safeDialogShow(this.activity, this.dialog, true, false);
            // The flag is written to the common preferences each time the dialog is shown, before
            // the user answers.
            this.activity.getSharedPreferences("common", 0).edit()
                    .putBoolean("voice_improvement_program_new", true).apply();
        }
    }

    /**
     * Must be set before a button is pressed, or the answer is dismissed without being reported.
     */
    public void setListener(SpeechPrivacyListener listener) {
        this.listener = listener;
    }

    /**
     * 语音识别权限监听
     */
    public interface SpeechPrivacyListener {
    }
}
