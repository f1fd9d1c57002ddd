/*
 * Builds a privacy change notice as an AlertDialog kept in a field and shows it on request. The
 * constructor inflates a three-paragraph layout, formats each paragraph from string resources, and
 * marks key phrases with clickable spans that open the detail page or call back through
 * PrivacyChangeListener. Every span styles itself through applyLinkStyle, which reads the color
 * resolved once in the constructor, and the detail span reaches the activity through getActivity.
 * showPrivacyDialog must follow construction and displays the inner dialog, not this instance.
 */
package com.hihonor.calendar.welcome;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.res.Resources;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.text.style.TypefaceSpan;
import android.view.LayoutInflater;
import android.view.View;

import com.android.calendar.mapsdk.gaode.DialogConfirmClickListener;
import com.android.calendar.mapsdk.gaode.MarketDialogClickListener;
import com.hihonor.calendar.CalendarActivity;
import com.hihonor.calendar.R;
import com.hihonor.calendar.common.utils.DialogUtils;
import com.hihonor.calendar.common.utils.HighlightLinkMovementMethod;
import com.hihonor.calendar.common.utils.LogUtils;
import com.hihonor.calendar.common.utils.ResourceUtils;
import com.hihonor.uikit.hwtextview.widget.HwTextView;

/**
 * 隐私协议变更弹框
 */
final public class PrivacyChangeDialog extends AlertDialog {
    private AlertDialog dialog;

    private CalendarActivity activity;

    /**
     * Link color shared by all four spans, resolved once in the constructor; 0 when the activity
     * is null or the resource is missing.
     */
    private int textColor;

    /**
     * 构造函数初始化方法
     *
     * @param activity 上下文
     * @param listener 前往隐私协议监听
     */
    public PrivacyChangeDialog(CalendarActivity activity, PrivacyChangeListener listener) {
        super(activity);
        this.activity = activity;

        int color;
        if (activity != null) {
            Resources resources = activity.getResources();
            // Theme-aware lookup; a missing color is logged and leaves the color at 0 rather than
            // aborting construction.
            try {
                color = resources.getColor(R.color.magic_theme_text_color, activity.getTheme());
            } catch (Resources.NotFoundException e) {
                LogUtils.w("ResourceUtils", "getString formatArgs id exception");
                color = 0;
            }
        } else {
            color = 0;
        }
        this.textColor = color;
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity);
        View contentView =
                LayoutInflater.from(activity).inflate(R.layout.privacy_change_content_layout_v1, null);
        HwTextView privacyAgree1 = contentView.findViewById(R.id.content1);
        // A link-aware movement method is needed for taps on a ClickableSpan to reach its onClick;
        // each of the three text views gets one.
        privacyAgree1.setMovementMethod(HighlightLinkMovementMethod.getInstance(activity));
        String content1Str1 = ResourceUtils.getStringById(R.string.privacy_change_content_child_1, activity);
        // The first child string is inserted into a wrapper format, so its offset is found by
        // searching the formatted text rather than assumed.
        String content1Str = activity.getString(R.string.privacy_change_content_child_2, content1Str1);
        SpannableStringBuilder builder1 = new SpannableStringBuilder(content1Str);
        setClickableSpan(content1Str1, 0, builder1 , new PrivacyChangeDetailSpan(this,activity), content1Str);
        privacyAgree1.setText(builder1);

        HwTextView privacyAgree2 = contentView.findViewById(R.id.content2);
        privacyAgree2.setMovementMethod(HighlightLinkMovementMethod.getInstance(activity));
        String childStr2 = activity.getString(R.string.privacy_change_content_child_3);
        String childStr3 = activity.getString(R.string.personal_service_msg);
        String content2Str = activity.getString(R.string.privacy_change_content_child_5, childStr2, childStr3);
        SpannableStringBuilder builder2 = new SpannableStringBuilder(content2Str);
        // The search starts at childStr2.length(), so an occurrence of childStr3 within the first
        // that many characters is skipped; with a 10-character childStr2 the search begins at
        // offset 10.
        setClickableSpan(childStr3, childStr2.length(), builder2 , new PrivacyPolicyClickSpan(this,listener), content2Str);
        privacyAgree2.setText(builder2);

        HwTextView privacyAgree3 = contentView.findViewById(R.id.content3);
        privacyAgree3.setMovementMethod(HighlightLinkMovementMethod.getInstance(activity));
        String welcomeStr1 = activity.getString(R.string.privacy_welcome_content_child_3);
        String welcomeStr2 = activity.getString(R.string.privacy_welcome_content_child_5);
        String content3Str = activity.getString(R.string.privacy_change_content_child_6, welcomeStr1, welcomeStr2);
        SpannableStringBuilder builder3 = new SpannableStringBuilder(content3Str);
        // Both spans share one builder and search from 0, so each links only the first occurrence
        // of its own phrase.
        setClickableSpan(welcomeStr1, 0, builder3 , new PrivacyTermsClickSpan(this,listener), content3Str);
        setClickableSpan(welcomeStr2, 0, builder3 , new PrivacyCancelClickSpan(this,listener), content3Str);
        privacyAgree3.setText(builder3);

        // Neither button calls the listener itself; the two listener classes receive it along with
        // 3 and 4 respectively.
        alertDialogBuilder.setTitle(R.string.privacy_change_title)
                .setView(contentView)
                .setPositiveButton(activity.getResources().getText(R.string.agree),
                        new DialogConfirmClickListener(listener, 3))
                .setNegativeButton(activity.getResources().getText(android.R.string.cancel),
                        new MarketDialogClickListener(listener, 4));
        this.dialog = alertDialogBuilder.create();
        // Back press and outside taps are both disabled, leaving the buttons as the user's way
        // out.
        this.dialog.setCancelable(false);
        this.dialog.setCanceledOnTouchOutside(false);
    }

    /**
     * 监听
     */
    public interface PrivacyChangeListener {
        /**
         * Of these callbacks, the spans here fire onAgree from the terms phrase, onPrivacyInfo
         * from the cancel phrase and onPersonalService from the policy phrase.
         */
        void onAgree();

        void onDisagree();

        void onPrivacyInfo();

        void onPersonalService();

        void onCancel();
    }

    Activity getActivity() {
        return activity;
    }

    /**
     * Shared draw style for every span in this dialog: the precomputed color and no underline.
     */
    void applyLinkStyle(TextPaint textPaint) {
        textPaint.setColor(this.textColor);
        textPaint.setUnderlineText(false);
    }

    /**
     * 给文案中的指定文字设置span效果
     *
     * @param span span
     */
    private static void setClickableSpan(String key, int index, SpannableStringBuilder builder, ClickableSpan span, String content){
        // Null content or key leaves the builder untouched, so a missing string just yields
        // unlinked text.
        if (content==null||key==null){
            return;
        }
        // Example: key "terms" in "Read the terms now" from index 0 gives keyIndex 9, so the spans
        // cover offsets 9 to 14, with 14 excluded.
        int keyIndex = content.indexOf(key, index);
        if (keyIndex<0|| (keyIndex+key.length()>content.length())){
            return;
        }
        // Offsets come from content but spans go on builder; this lines up because every caller
        // builds builder from that same content string.
        builder.setSpan(span, keyIndex, keyIndex + key.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        TypefaceSpan hnChineseSpan = new TypefaceSpan("HnChinese-medium");
        builder.setSpan(hnChineseSpan, keyIndex, keyIndex + key.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    /**
     * 显示弹框
     */
    public final void showPrivacyDialog() {
        DialogUtils.safeDialogShow(activity, this.dialog, true, false);
    }


}
