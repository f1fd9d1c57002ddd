/*
 * Turns a run of privacy text into a link that opens the permission detail screen. The link is
 * drawn in the activity's link color with no underline.
 */
package com.hihonor.calendar.welcome;

import android.content.Intent;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.hihonor.calendar.common.utils.CalendarHelper2;
import com.hihonor.calendar.workcenter.WorkCenterPermissionDetailActivity;

/**
 * 应用权限
 *
 */
class PermissionDetailSpan extends ClickableSpan {
    /**
     * 隐私持有属性
     */
    private final PrivacyWelcomeActivity activity;

    /**
     * 构造
     *
     * @param activity 传入隐私活动
     */
    PermissionDetailSpan(final PrivacyWelcomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void updateDrawState(final TextPaint ds) {
        ds.setColor(PrivacyWelcomeActivity.getTextColor(activity));
        // ClickableSpan underlines by default, so clearing it here leaves the link marked only by
        // its color.
        ds.setUnderlineText(false);
    }

    @Override
    public void onClick(final View view) {
        final Intent intent = new Intent();
        intent.setClass(activity, WorkCenterPermissionDetailActivity.class);
        // The activity is the launching context and the string is a tag for the helper. The click
        // waits for no result.
        CalendarHelper2.startActivitySafely(this.activity,
                "PrivacyWelcomeActivity", intent);
    }

}
