/*
 * Turns a run of privacy text into a link that builds and shows a permission dialog. Each accepted
 * tap stores a fresh permission adapter on the activity, fills the inflated layout's message and
 * list from it, and stores the created dialog on the activity before showing it. Rapid repeat taps
 * are dropped before any of this runs.
 */
package com.hihonor.calendar.welcome;

import android.app.AlertDialog;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;

import com.hihonor.android.widget.ListView;
import com.hihonor.calendar.R;
import com.hihonor.calendar.common.utils.CalendarHelper2;
import com.hihonor.calendar.common.utils.DialogUtils;
import com.hihonor.uikit.hwtextview.widget.HwTextView;

/**
 * 应用权限
 *
 */
class PermissionDialogSpan extends ClickableSpan {
    /**
     * 常量
     */
    public static final int DEFAULT_CODE = 0;
    /**
     * 隐私持有属性
     */
    private final PrivacyWelcomeActivity activity;

    /**
     * 构造
     *
     * @param activity 传入隐私活动
     */
    PermissionDialogSpan(final PrivacyWelcomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void updateDrawState(final TextPaint ds) {
        ds.setColor(PrivacyWelcomeActivity.getTextColor(activity));
        ds.setUnderlineText(false);
    }

    /**
     * 点击回调
     *
     * @param view view
     */
    @Override
    public void onClick(final View view) {
        // When the helper reports a rapid repeat click, nothing is built, so a double tap does not
        // stack a second dialog.
        if (CalendarHelper2.isRapidRepeatClick()) {
            return;
        }
        // The adapter must be stored first, because the list below reads it back through the
        // activity's getter.
        PrivacyWelcomeActivity.setPrivacyListener(activity, new PrivacyPermissionAdapter(activity));
        final AlertDialog.Builder builder = new AlertDialog.Builder(
                activity);
        // The layout is inflated with no parent because setView later makes the dialog its
        // container.
        final View permissionConent = LayoutInflater.from(activity)
                .inflate(R.layout.permission_content, null);
        final HwTextView permissionContentTextView = permissionConent
                .findViewById(R.id.privacy_text_permission_content);
        permissionContentTextView.setText(activity
                .getString(R.string.oobe_permission_dialog_msg));
        builder.setTitle(R.string.privacy_welcome_content_child_4);
        // This is the only button, and its listener does nothing. AlertDialog dismisses itself
        // after a button click, so the tap just closes the dialog.
        builder.setNegativeButton(R.string.icloud_sync_dialog_ok_btn,
                new DismissDialogListener());
        final ListView listVie = permissionConent
                .findViewById(R.id.list_view);
        listVie.setAdapter(PrivacyWelcomeActivity.getPrivacyListener(activity));
        builder.setView(permissionConent);
        // The dialog is kept on the activity before it is shown, so it can still be reached after
        // this method returns.
        PrivacyWelcomeActivity.setAgreeDialog(activity, builder.create());
        DialogUtils.safeDialogShow(activity, PrivacyWelcomeActivity.getAgreeDialog(activity),
                true, false);
    }

}
