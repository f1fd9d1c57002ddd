/*
 * Builds, shows and answers the task privacy change notice dialog.
 * showTaskPrivacyChangeNoticeDialog inflates a custom title and a content view. The last paragraph
 * of that view carries two clickable links: one opens the location agreement screen and the other
 * opens the location permission statement screen. The positive button goes through the shared
 * listener with kind 0 to onAgree, which records the location pact as accepted before dismissing.
 * The negative button reaches onDiscard, which only dismisses. hasAllowedTaskChangeAgreement reads
 * a stored boolean flag apart from the dialog.
 */
package com.android.calendar.mapsdk.gaode;

import com.android.calendar.mapsdk.R;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;

import com.android.calendar.mapsdk.LocationPactActivity;
import com.android.calendar.mapsdk.LocationPermissionDetailActivity;
import com.android.calendar.mapsdk.StringResourceIds;
import com.android.calendar.mapsdk.ViewIds;
import com.hihonor.calendar.common.utils.HighlightLinkMovementMethod;
import com.hihonor.calendar.common.utils.CalendarReporter;
import com.hihonor.calendar.common.utils.CalendarHelper2;
import com.hihonor.calendar.common.utils.DialogUtils;
import com.hihonor.calendar.common.utils.CalendarLog;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

public class PrivacyChangeUtils {
    /**
     * Preference key read by hasAllowedTaskChangeAgreement with a default of false, so the flag
     * reads false until something stores true under it.
     */
    private static final String KEY_SHOWED_TASK_PRIVACY_AGREEMENT_CHANGE_NOTICE =
            "showed_task_privacy_agreement_change_notice";

    private static final String TAG = "PrivacyChangeUtils";

    /**
     * Negative button of the task privacy change notice: only dismisses the dialog.
     */
    public static void onDiscard(Activity activity, DialogInterface dialog, int which) {
        DialogUtils.safeDialogDismiss(activity, dialog);
    }

    /**
     * Positive button of the task privacy change notice: marks the location pact as accepted
     * and dismisses the dialog.
     */
    public static void onAgree(final Activity activity, DialogInterface dialog, int which) {
        // The which argument is ignored; only being attached to the positive button makes this the
        // agree path.
        CalendarHelper2.setLocationPactStatus(activity, true);
        DialogUtils.safeDialogDismiss(activity, dialog);
    }

    private static View getContentView(final Context context) {
        // Inflated with no parent, so the root's layout parameters from XML are not applied here.
        // Paragraph 3 takes the number 1, and the three paragraph 5 sub-items are numbered 1, 2
        // and 3 through their format arguments.
        View contentView = LayoutInflater.from(context).inflate(R.layout.task_privacy_change_content_layout, null);
        HwTextView content3 = contentView.findViewById(ViewIds.content3);
        content3.setText(context.getString(
                StringResourceIds.task_privacy_change_notice_content_3,
                1));
        HwTextView content5_1 = contentView.findViewById(ViewIds.conten5_1);
        content5_1.setText(context.getString(
                StringResourceIds.task_privacy_change_notice_content_5, 1));
        HwTextView content5_2 = contentView.findViewById(ViewIds.conten5_2);
        content5_2.setText(context.getString(
                StringResourceIds.task_privacy_change_notice_content_6, 2));
        HwTextView content5_3 = contentView.findViewById(ViewIds.conten5_3);
        content5_3.setText(context.getString(
                StringResourceIds.task_privacy_change_notice_content_7, 3));
        // Holds the linked paragraph; the movement method is what lets its ClickableSpans receive
        // taps, and without it the links would render but do nothing.
        final HwTextView content6 = contentView.findViewById(ViewIds.content6);
        content6.setText(getTaskPrivacyChangeNoticeContent(context));
        content6.setMovementMethod(HighlightLinkMovementMethod.getInstance(context));
        return contentView;
    }

    /**
     * Formats the notice text with the two titles, then turns the first occurrence of each title
     * into a link. Returns null when context is null or when either title is not found in the
     * formatted text; in that case the agreement span already set is dropped too. Example: for the
     * text "See Terms and Policy" with agreementTitle "Terms", indexOf gives 4 and the span covers
     * 4 to 9.
     */
    private static SpannableStringBuilder getTaskPrivacyChangeNoticeContent(final Context context) {
        if (context == null) {
            return null;
        }
        Resources resource = context.getResources();
        String agreementTitle = resource.getString(StringResourceIds.location_pact_activity_text_title);
        String statementTitle = resource.getString(StringResourceIds.location_permission_activity_text_title);
        String mContentFullText = context.getResources().getString(
                StringResourceIds.task_privacy_change_notice_content_8, agreementTitle, statementTitle);
        int agreementStartIndex = mContentFullText.indexOf(agreementTitle);
        // The end index is computed before the check but is only used after it, so a start of -1
        // never reaches setSpan.
        int agreementEndIndex = agreementStartIndex + agreementTitle.length();
        if (agreementStartIndex < 0) {
            CalendarLog.logInfoDetail(TAG, "getTaskPrivacyChangeNoticeContent: agreementStartIndex is illegality");
            return null;
        }
        SpannableStringBuilder spanBuilder = new SpannableStringBuilder(mContentFullText);
        ClickableSpan clickAgreement = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent();
                CalendarLog.logInfoDetail(TAG, "Clicked location user agreement.");
                intent.setClass(context, LocationPactActivity.class);
                CalendarHelper2.startActivitySafely(context, PrivacyChangeUtils.TAG, intent);
                CalendarReporter.reportEvent48();
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // Overrides the default ClickableSpan styling without calling super, so whatever
                // setTextColorTheme applies is the only link styling.
                CalendarHelper2.setTextColorTheme(ds, context);
            }
        };
        // EXCLUSIVE_EXCLUSIVE keeps text inserted later at either edge out of the link.
        spanBuilder.setSpan(clickAgreement, agreementStartIndex, agreementEndIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        int statementStartIndex = mContentFullText.indexOf(statementTitle);
        int statementEndIndex = statementStartIndex + statementTitle.length();
        if (statementStartIndex < 0) {
            CalendarLog.logInfoDetail(TAG, "getTaskPrivacyChangeNoticeContent: statementStartIndex is illegality");
            return null;
        }
        ClickableSpan clickStatement = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                CalendarLog.logInfoDetail(TAG, "Clicked location privacy statement.");
                Intent intent = new Intent();
                intent.setClass(context, LocationPermissionDetailActivity.class);
                CalendarHelper2.startActivitySafely(context, PrivacyChangeUtils.TAG, intent);
                // Both links report the same event, so the report does not tell which one was
                // tapped.
                CalendarReporter.reportEvent48();
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                CalendarHelper2.setTextColorTheme(ds, context);
            }
        };
        spanBuilder.setSpan(clickStatement, statementStartIndex, statementEndIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spanBuilder;
    }

    private static View getTitleView(Activity activity) {
        return LayoutInflater.from(activity).inflate(R.layout.privacy_change_title_layout, null);
    }

    /**
     * Reads the stored flag of the task privacy change notice.
     *
     * @param context context, may be null
     * @return the stored flag, false when context is null
     */
    public static boolean hasAllowedTaskChangeAgreement(Context context) {
        if (context == null) {
            return false;
        }
        // Returns false when the preference was never written.
        return CalendarHelper2.getBooleanPreference(context, PrivacyChangeUtils.KEY_SHOWED_TASK_PRIVACY_AGREEMENT_CHANGE_NOTICE, false);
    }

    /**
     * Builds and shows the task privacy change notice dialog.
     *
     * @param activity host activity, may be null
     * @return the dialog, or null when activity is null
     */
    public static AlertDialog showTaskPrivacyChangeNoticeDialog(final Activity activity) {
        if (activity == null) {
            return null;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        View contentView = getContentView(activity);
        // The positive button maps to onAgree through DialogConfirmClickListener kind 0, and the
        // negative button maps to onDiscard through MarketDialogClickListener kind 0; the activity
        // is the target both casts expect.
        AlertDialog dialog = builder.setCustomTitle(getTitleView(activity))
                .setView(contentView)
                .setPositiveButton(activity.getResources().getText(StringResourceIds.agree),
                        new com.android.calendar.mapsdk.gaode.DialogConfirmClickListener(activity, 0))
                .setNegativeButton(activity.getResources().getText(StringResourceIds.discard_label),
                        new com.android.calendar.mapsdk.gaode.MarketDialogClickListener(activity, 0))
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    // Does nothing, so no extra work runs however the dialog closes.
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                    }
                }).create();
        DialogUtils.safeDialogShow(activity, dialog, true, false);
        // Returned after the show call so the caller can keep a handle to it.
        return dialog;
    }
}
