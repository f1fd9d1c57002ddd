/*
 * Builds and shows a dialog announcing a change to the task privacy terms. The title and body are
 * inflated from layouts, and several body texts are filled from format strings. The last paragraph
 * embeds the user-agreement and privacy-statement titles as clickable links; each link opens its
 * own activity and reports the same event. Agreeing dismisses the dialog and records a location
 * user-agreement flag, while discarding only dismisses it. A separate static check reads a stored
 * boolean under a fixed preference key.
 */
package com.hihonor.calendar.privacy;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;

import com.android.calendar.mapsdk.LocationPactActivity;
import com.android.calendar.mapsdk.LocationPermissionDetailActivity;
import com.hihonor.calendar.R;
import com.hihonor.calendar.common.utils.CalendarReporter;
import com.hihonor.calendar.common.utils.CommonUtils;
import com.hihonor.calendar.common.utils.HnDialogUtils;
import com.hihonor.calendar.common.utils.Log;
import com.hihonor.calendar.common.utils.MyLinkMovementMethod;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

/**
 * The type Privacy change notice util.
 */
public class PrivacyChangeUtils {
    private static final String TAG = "PrivacyChangeUtils";

    /**
     * Read by hasAllowedTaskChangeAgreement; no code in this class writes this key.
     */
    private static final String KEY_SHOWED_TASK_PRIVACY_AGREEMENT_CHANGE_NOTICE =
            "showed_task_privacy_agreement_change_notice";
    private boolean hasShowTaskChangeAgreement;

    /**
     * Returns false for a null context; otherwise returns the stored boolean, which defaults to
     * false when never set.
     */
    public static boolean hasAllowedTaskChangeAgreement(Context context) {
        if (context == null) {
            return false;
        }
        return CommonUtils.getSharedPreference(context,
                KEY_SHOWED_TASK_PRIVACY_AGREEMENT_CHANGE_NOTICE, false);
    }

    /**
     * Show task privacy change notice dialog.
     *
     * @param activity the activity showing the dialog
     */
    public static void showTaskPrivacyChangeNoticeDialog(Activity activity) {
        // The builder and both views are built on the calling thread; only creating and showing
        // the dialog is handed to the UI thread.
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        View contentView = getContentView(activity);

        // Agree dismisses first and then stores the location user-agreement flag as true. Discard
        // dismisses without storing anything, so a discarded notice leaves that flag unchanged.
        builder.setCustomTitle(getTitleView(activity)).setView(contentView).setPositiveButton(
                activity.getResources().getText(R.string.agree),
                (dialog, which) -> {
                    HnDialogUtils.safeDialogDismiss(activity, dialog);
                    CommonUtils.setLocationUserAgreementVersionIII(activity, true);
                }).setNegativeButton(activity.getResources().getText(
                R.string.discard_label),
                (dialog, which) -> HnDialogUtils.safeDialogDismiss(activity, dialog)).setOnDismissListener(
                new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                    }
                });

        // runOnUiThread posts the runnable when the caller is off the UI thread and runs it at
        // once when already on it, so the dialog is created and shown on the UI thread either way.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                HnDialogUtils.safeDialogShow(activity, builder.create());
            }
        });
    }

    /*
     * Inflates the dialog title view
     */
    private static View getTitleView(Activity activity) {
        return LayoutInflater.from(activity).inflate(R.layout.privacy_change_title_layout, null);
    }

    /*
     * Inflates the dialog content view and fills in its texts
     */
    private static View getContentView(Context context) {
        View contentView = LayoutInflater.from(context).inflate(
                R.layout.task_privacy_change_content_layout, null);

        // Each of these strings takes one integer format argument: 1 for content3 and conten5_1,
        // then 2 and 3 for the next two lines.
        HwTextView content3 = contentView.findViewById(R.id.content3);
        content3.setText(context.getString(R.string.task_privacy_change_notice_content_3, 1));

        HwTextView conten51 = contentView.findViewById(R.id.conten5_1);
        conten51.setText(context.getString(R.string.task_privacy_change_notice_content_5, 1));
        HwTextView conten52 = contentView.findViewById(R.id.conten5_2);
        conten52.setText(context.getString(R.string.task_privacy_change_notice_content_6, 2));
        HwTextView conten53 = contentView.findViewById(R.id.conten5_3);
        conten53.setText(context.getString(R.string.task_privacy_change_notice_content_7, 3));

        HwTextView content6 = contentView.findViewById(R.id.content6);
        // This text may be null when a link title can't be found, leaving the view without this
        // paragraph.
        content6.setText(getTaskPrivacyChangeNoticeContent(context));
        // Without a link movement method the ClickableSpans draw but their onClick never fires.
        content6.setMovementMethod(MyLinkMovementMethod.getInstance(context));

        return contentView;
    }

    /*
     * Gets task privacy notice content
     *
     * @param context of the activity
     * @return the task privacy notice content
     */
    private static SpannableStringBuilder getTaskPrivacyChangeNoticeContent(Context context) {
        if (context == null) {
            return null;
        }

        Resources resources = context.getResources();
        String agreementTitle = resources.getString(
                R.string.location_pact_activity_text_title);
        String privacyStatement = resources.getString(
                R.string.location_permission_activity_text_title);
        // Both titles are formatted into the sentence, so indexOf below finds them in the final
        // text.
        String content = context.getResources().getString(
                R.string.task_privacy_change_notice_content_8,
                agreementTitle,
                privacyStatement);
        // Only the first occurrence is linked. Example: a 12-character title found at index 20
        // gives a span over [20, 32).
        int agreementStartIndex = content.indexOf(agreementTitle);
        int agreementEndIndex = agreementStartIndex + agreementTitle.length();

        // One missing title makes the method return null, so neither link appears.
        if (agreementStartIndex < 0) {
            Log.info(TAG, "getTaskPrivacyChangeNoticeContent: agreementStartIndex is illegality");
            return null;
        }

        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(content);
        // Opens LocationPactActivity through CommonUtils.safeStartActivity, and records the same
        // report event as the statement link.
        ClickableSpan agreementClickSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent();
                Log.info(TAG, "Clicked location user agreement.");
                intent.setClass(context, LocationPactActivity.class);
                CommonUtils.safeStartActivity(context, intent, TAG);
                CalendarReporter.reportSettingsEnterPrivacyStatement();
            }

            @Override
            public void updateDrawState(TextPaint paint) {
                // Drawing for the link text is delegated to CommonUtils.setLinkHighLight, the same
                // as for the statement link.
                CommonUtils.setLinkHighLight(paint, context);
            }
        };
        spannableStringBuilder.setSpan(agreementClickSpan, agreementStartIndex, agreementEndIndex,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // Searched across the whole content, so this title may appear before the agreement title.
        int statementStartIndex = content.indexOf(privacyStatement);
        int statementEndIndex = statementStartIndex + privacyStatement.length();
        if (statementStartIndex < 0) {
            Log.info(TAG, "getTaskPrivacyChangeNoticeContent: statementStartIndex is illegality");
            return null;
        }
        // Opens LocationPermissionDetailActivity; otherwise it behaves like the agreement link.
        ClickableSpan statementClickSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Log.info(TAG, "Clicked location privacy statement.");
                Intent intent = new Intent();
                intent.setClass(context, LocationPermissionDetailActivity.class);
                CommonUtils.safeStartActivity(context, intent, TAG);
                CalendarReporter.reportSettingsEnterPrivacyStatement();
            }

            @Override
            public void updateDrawState(TextPaint paint) {
                CommonUtils.setLinkHighLight(paint, context);
            }
        };
        // With EXCLUSIVE_EXCLUSIVE, text inserted right at either edge of a title is not added to
        // its link.
        spannableStringBuilder.setSpan(statementClickSpan, statementStartIndex, statementEndIndex,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        return spannableStringBuilder;
    }
}
