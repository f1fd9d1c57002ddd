/*
 * Builds and shows the task privacy-change notice. It inflates the content layout, fills the
 * numbered text items, and turns the two location titles inside the last paragraph into clickable
 * links backed by LocationPactSpan and LocationPermissionSpan. Agree and discard buttons are wired
 * to their listeners, and the dialog is created and shown on the UI thread through the guarded
 * show helper.
 */
package com.hihonor.calendar.privacy;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;

import com.hihonor.calendar.R;
import com.hihonor.calendar.account.DialogActionListener;
import com.hihonor.calendar.common.utils.CalendarLog;
import com.hihonor.calendar.common.utils.DialogUtils;
import com.hihonor.calendar.common.utils.HighlightLinkMovementMethod;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

public final class PrivacyChangeDialogs {
    public static void showPrivacyChangeDialog(Activity activity) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        View contentView = LayoutInflater.from(activity)
                .inflate(R.layout.task_privacy_change_content_layout, null);
        HwTextView content = (HwTextView) contentView.findViewById(R.id.content3);
        // Each item receives its number as the format argument; content3 and the first of the
        // three content5 items both receive 1, while the next two receive 2 and 3.
        content.setText(activity.getString(R.string.task_privacy_change_notice_content_3,
                Integer.valueOf(1)));
        HwTextView content51 = (HwTextView) contentView.findViewById(R.id.conten5_1);
        content51.setText(activity.getString(R.string.task_privacy_change_notice_content_5,
                Integer.valueOf(1)));
        HwTextView content52 = (HwTextView) contentView.findViewById(R.id.conten5_2);
        content52.setText(activity.getString(R.string.task_privacy_change_notice_content_6,
                Integer.valueOf(2)));
        HwTextView content53 = (HwTextView) contentView.findViewById(R.id.conten5_3);
        content53.setText(activity.getString(R.string.task_privacy_change_notice_content_7,
                Integer.valueOf(3)));
        HwTextView content6 = (HwTextView) contentView.findViewById(R.id.content6);
        Resources resource = activity.getResources();
        String locationPact = resource.getString(R.string.location_pact_activity_text_title);
        String locationPermission = resource.getString(R.string.location_permission_activity_text_title);
        // Both titles are formatted into the paragraph so their exact text can be found again
        // below to place the link spans.
        String content6string = activity.getResources().getString(R.string.task_privacy_change_notice_content_8,
                locationPact, locationPermission);
        SpannableStringBuilder spannableStringBuilder = null;
        int locationPactIndexFirst = content6string.indexOf(locationPact);
        // End index is start plus title length, e.g. a 6-character title found at 10 spans
        // characters 10 to 16; when the title is missing the sum is meaningless but is used only
        // after the start is checked.
        int locationPactIndexSecond = locationPact.length() + locationPactIndexFirst;
        // A missing agreement title leaves the builder null, so the paragraph is set with no text
        // at all.
        if (locationPactIndexFirst < 0) {
            CalendarLog.logInfoDetail("PrivacyChangeUtils", "getTaskPrivacyChangeNoticeContent: agreementStartIndex is illegality");
        } else {
            spannableStringBuilder = new SpannableStringBuilder(content6string);
            spannableStringBuilder.setSpan(new LocationPactSpan(activity), locationPactIndexFirst, locationPactIndexSecond,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            int locationPermissionIndexFirst = content6string.indexOf(locationPermission);
            int locationPermissionIndexSecond = locationPermissionIndexFirst + locationPermission.length();
            if (locationPermissionIndexFirst >= 0) {
                spannableStringBuilder.setSpan(new LocationPermissionSpan(activity), locationPermissionIndexFirst, locationPermissionIndexSecond,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else {
                CalendarLog.logInfoDetail("PrivacyChangeUtils", "getTaskPrivacyChangeNoticeContent: statementStartIndex is illegality");
                // A missing statement title also discards the builder, dropping the agreement link
                // already set, so either both links appear or the paragraph is empty.
                spannableStringBuilder = null;
            }
        }
        content6.setText(spannableStringBuilder);
        // Without a movement method the clickable spans would not receive taps.
        content6.setMovementMethod(HighlightLinkMovementMethod.getInstance(activity));
        // The negative button uses type 0 of the local DialogClickListener, which only dismisses;
        // the dismiss listener does nothing.
        builder.setCustomTitle(LayoutInflater.from(activity).inflate(R.layout.privacy_change_title_layout, null))
                .setView(contentView)
                .setPositiveButton(activity.getResources().getText(R.string.agree),
                        new DialogActionListener(activity, 1))
                .setNegativeButton(activity.getResources().getText(R.string.discard_label),
                        new DialogClickListener(activity, 0))
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                    }
                });
        // Dialog creation and showing are posted to the activity's UI thread; when already on that
        // thread runOnUiThread runs the task at once.
        activity.runOnUiThread(new Runnable() {
            @Override
            public final void run() {
                AlertDialog dialog = builder.create();
                DialogUtils.safeDialogShow(activity, dialog, true, false);
            }
        });
    }
}
