/*
 * Gates a jump to third-party web content behind a privacy prompt. The two stored settings are
 * read first. When the user earlier confirmed with the box ticked, and a listener is set, onAgree
 * runs at once and no dialog appears. Otherwise a dialog is built with a checkbox that writes the
 * agree setting on every toggle. Its positive button records the show setting when the box is
 * checked, then calls the listener. The tip text carries a styled clickable span that opens the
 * disclaimer screen.
 */
package com.hihonor.calendar.subscription.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.res.Resources;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.text.style.TypefaceSpan;
import android.view.LayoutInflater;
import android.view.View;

import com.hihonor.calendar.R;
import com.hihonor.calendar.common.utils.MyLinkMovementMethod;
import com.hihonor.calendar.subscription.SubscriptionHelper;
import com.hihonor.calendar.subscription.ThirdDisclaimerActivity;
import com.hihonor.calendar.task.common.util.TaskUtils;
import com.hihonor.uikit.hwtextview.widget.HwTextView;
import com.hihonor.uikit.phone.hwcheckbox.widget.HwCheckBox;

/**
 * dialog for third web
 *
 */
public class ThirdPrivacyDialog {
    /**
     * Must be an Activity for the dialog to appear; with any other context the dialog is built but
     * never shown.
     */
    private Context mContext;
    /**
     * Holds the last dialog so that a repeated showDialog call dismisses one still on screen
     * before replacing it.
     */
    private AlertDialog mSelectDialog;
    /**
     * May be null; then the early shortcut is never taken, and the positive button only stores the
     * setting.
     */
    private OnPrivacyAgreeListener onAgreeListener;

    /**
     * Construction method
     * @param context context
     */
    public ThirdPrivacyDialog(Context context) {
        this.mContext = context;
    }

    public void setOnAgreeListener(OnPrivacyAgreeListener onAgreeListener) {
        this.onAgreeListener = onAgreeListener;
    }

    /**
     * show dialog
     */
    public void showDialog() {
        if (mContext == null) {
            return;
        }
        // The show flag defaults to false until a confirmed go, and the agree flag defaults to
        // true, so the box starts checked on first display.
        boolean isShow = SubscriptionHelper.getInstance(mContext).getSettingBoolean(
                "third_privacy_show", false);
        boolean areAgreee = SubscriptionHelper.getInstance(mContext).getSettingBoolean(
                "third_privacy_agree", true);
        // For example, after the user taps go with the box ticked, both flags are true, so later
        // calls skip the dialog and call onAgree directly.
        if (isShow && areAgreee && onAgreeListener != null) {
            onAgreeListener.onAgree();
            return;
        }
        View view = LayoutInflater.from(mContext).inflate(R.layout.sub_dialog_third_privacy, null, false);
        HwTextView tvContent = view.findViewById(R.id.tv_content);
        HwCheckBox checkBox = view.findViewById(R.id.checkbox);
        TaskUtils.setCheckBoxDrawable(checkBox, mContext.getColor(R.color.magic_calendar_theme_blue),
                mContext.getColor(R.color.magic_control_normal_3));
        // The listener is attached before setChecked, so initialising the box may write back the
        // value just read; toggles persist even if the dialog is then cancelled.
        checkBox.setOnCheckedChangeListener((buttonView, isChecked) -> {
            SubscriptionHelper.getInstance(mContext).putBooleanSetting(
                    "third_privacy_agree", isChecked);
        });
        checkBox.setChecked(areAgreee);
        tvContent.setText(getSpannableStringBuilder());
        tvContent.setMovementMethod(MyLinkMovementMethod.getInstance(mContext));
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext, 0);
        builder.setTitle(mContext.getString(R.string.third_web_jump_tip)).setView(view)
            .setPositiveButton(R.string.third_web_go, (dialog, which) -> {
                // The show flag is only ever set to true here; an unchecked box leaves agree
                // false, so the dialog shows again next time.
                if (checkBox.isChecked()) {
                    SubscriptionHelper.getInstance(mContext).putBooleanSetting(
                            "third_privacy_show", true);
                }
                if (onAgreeListener != null) {
                    onAgreeListener.onAgree();
                }
                dialog.dismiss();
            })
            .setNegativeButton(R.string.dialog_cancel, (dialog, which) -> {
                dialog.dismiss();
            });

        builder.setCancelable(true);

        if (mSelectDialog != null && mSelectDialog.isShowing()) {
            mSelectDialog.dismiss();
        }
        mSelectDialog = builder.create();
        // When the Activity is finishing, nothing is shown and the listener is not called.
        if (mSelectDialog != null && mContext instanceof Activity && !((Activity) mContext).isFinishing()) {
            mSelectDialog.show();
        }
    }

    /**
     * interface: when user agree
     */
    public interface OnPrivacyAgreeListener {
        void onAgree();
    }

    private SpannableStringBuilder getSpannableStringBuilder() {
        Resources resources = mContext.getResources();
        // The link text is inserted into the tip format and later located again by indexOf to
        // place the spans.
        String contentFormat = resources.getString(R.string.sub_third_web_tip,
                resources.getString(R.string.sub_third_privacy));
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(contentFormat);
        setPrivacyStatementLinkStyle(mContext, resources.getString(R.string.sub_third_privacy),
                contentFormat, spannableStringBuilder);
        return spannableStringBuilder;
    }

    private void setPrivacyStatementLinkStyle(Context context, String link, String sourceString,
                                              SpannableStringBuilder spannableString) {
        // Uses the first occurrence; when the text is absent, start is -1, so the guard returns
        // before any span is set.
        int start = sourceString.indexOf(link);
        int end = link.length() + start;
        if (start < 0) {
            return;
        }

        // clickSpan
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View tv) {
                ThirdDisclaimerActivity.startDetail(mContext);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // Draws the link in the theme blue without an underline.
                ds.setColor(context.getResources().getColor(R.color.magic_calendar_theme_blue));
                ds.setUnderlineText(false);
            }
        };
        spannableString.setSpan(clickableSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        // medium typeface
        TypefaceSpan typefaceSpan = new TypefaceSpan("HnChinese-medium");
        // Applies the medium typeface over the same range as the clickable span.
        spannableString.setSpan(typefaceSpan, start, end, 0);
    }
}
