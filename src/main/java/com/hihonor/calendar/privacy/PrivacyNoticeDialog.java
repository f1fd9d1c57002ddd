/*
 * Builds and shows a non-cancelable dialog that asks for the microphone permission for
 * speech-to-text. Its description text has a bold network keyword and two tappable links, one to
 * the user agreement screen and one to the privacy statement screen. showDialog inflates the
 * layouts, fills them through initViews and getSpannableStringBuilder, and hides the soft keyboard
 * according to the reporter type. It then shows the dialog and records in shared preferences that
 * the notice was shown. Both buttons dismiss the dialog and forward the choice to an optional
 * OnAgreeListener. The Activity and the current dialog are kept as instance state until
 * destroyDialog drops them, while the static keyboard and bold-text helpers need no instance.
 */
package com.hihonor.calendar.privacy;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Rect;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.CharacterStyle;
import android.text.style.ClickableSpan;
import android.text.style.TypefaceSpan;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;

import com.hihonor.calendar.R;
import com.hihonor.calendar.common.utils.CalendarReporter;
import com.hihonor.calendar.common.utils.CommonUtils;
import com.hihonor.calendar.common.utils.HnDialogUtils;
import com.hihonor.calendar.common.utils.Log;
import com.hihonor.calendar.common.utils.MyLinkMovementMethod;
import com.hihonor.calendar.task.common.util.TaskUtils;
import com.hihonor.calendar.workcenter.SpeechToTextPrivacyStatementActivity;
import com.hihonor.calendar.workcenter.SpeechToTextUserAgreementActivity;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

/**
 * which is used to display dangerous permission notification,
 *
 */
public class PrivacyNoticeDialog {
    /**
     * Operation Privacy Notice
     */
    public static final int REPORTER_OPERATE_NOTICE = 0;
    /**
     * KEY for speech to text interface
     */
    public static final String KEY_AGREEMENT_VOICE_IMPROVEMENT_PROGRAM =
            "voice_improvement_program_new";

    /**
     * String for chinese comma
     */
    public static final String STRING_CHINESE_COMMA = "、";
    private static final String TAG = "PrivacyNoticeDialog";
    /**
     * Name of the private shared preferences file that showDialog writes the shown flag into.
     */
    private static final String COMMON = "common";
    /**
     * Theme resource passed to AlertDialog.Builder; the one-argument constructor passes 0.
     */
    private final int mStyle;
    /**
     * Set to null by destroyDialog, after which showDialog returns at once without building
     * anything.
     */
    private Activity mActivity;
    /**
     * Optional; when null the button handlers only dismiss the dialog.
     */
    private OnAgreeListener mListener;
    /**
     * Defaults to 0; only the value 2 changes how showDialog hides the keyboard.
     */
    private int mReporterType;
    /**
     * Kept so that a repeated showDialog can dismiss the earlier dialog and so that isShowing and
     * destroyDialog can reach it.
     */
    private AlertDialog mSelectDialog;

    /**
     * PrivacyNoticeDialog Construction method
     *
     * @param activity activity
     */
    public PrivacyNoticeDialog(Activity activity) {
        this(activity, 0);
    }

    /**
     * PrivacyNoticeDialog Construction method
     *
     * @param activity activity
     * @param style style
     */
    public PrivacyNoticeDialog(Activity activity, int style) {
        this.mActivity = activity;
        this.mStyle = style;
    }

    /**
     * make the key words bold in the content
     *
     * @param context activity or Application context
     * @param textName string value
     * @param content String value
     * @param ssb   SpannableStringBuilder value
     */
    public static void setKeyWordsBold(final Context context, String textName, final String content,
                                       SpannableStringBuilder ssb) {
        if (TextUtils.isEmpty(textName) || TextUtils.isEmpty(content)) {
            Log.i(TAG, "setKeyWordsBold : input content is null");
            return;
        }

        if (ssb == null || context == null) {
            Log.i(TAG, "setKeyWordsBold : input parameter is null");
            return;
        }
        // Only the first occurrence of textName is styled, because indexOf returns the earliest
        // match.
        int index = content.indexOf(textName);
        if (index < 0) {
            Log.i(TAG, "setKeyWordsBold : index is illegality");
            return;
        }
        // The theme's primary text color is resolved each time the span is drawn, so the span
        // follows the context's current theme rather than a color captured when the span was
        // created.
        ssb.setSpan(new CharacterStyle() {
            @Override
            public void updateDrawState(TextPaint ds) {
                if (ds == null) {
                    return;
                }

                TypedValue typedValue = new TypedValue();
                context.getTheme().resolveAttribute(android.R.attr.textColorPrimary, typedValue, true);
                final int resourceId = typedValue.resourceId;
                ds.setColor(context.getResources().getColor(resourceId));
                ds.setFakeBoldText(true);
                ds.setUnderlineText(false);
            }
        }, index, index + textName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The medium sans-serif typeface covers the same range as the fake-bold paint, so both
        // styles apply to exactly the keyword.
        ssb.setSpan(new TypefaceSpan("sans-serif-medium"), index, index + textName.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    }


    /**
     * hidden the ime
     *
     * @param activity activity
     * @return result
     */
    public static boolean hiddenImm(Activity activity) {
        if (activity == null) {
            return false;
        }

        InputMethodManager imm =
                (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        Window window = activity.getWindow();
        View view = window.getCurrentFocus();
        // The input method is hidden only when a view has focus and the keyboard appears open. The
        // returned value is the input method's own result, and false means nothing was attempted.
        if (view != null && isSoftShowing(activity)) {
            // Focus is cleared before hiding so that the focused view does not keep its input
            // connection.
            view.clearFocus();
            return imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        } else {
            return false;
        }
    }

    /**
     * judge the ims visible
     *
     * @param activity activity
     * @return result
     */
    public static boolean isSoftShowing(Activity activity) {
        if (activity == null) {
            return false;
        }

        // get screen height
        int screenHeight = activity.getWindow().getDecorView().getHeight();

        // get the visible display frame of the window
        Rect rect = new Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);

        // height of bottom soft keys
        int softButtonsBarHeight = getSoftButtonsBarHeight(activity);

        // the visible frame does not include the soft keys, so their height is added
        // before comparing with the screen height
        return softButtonsBarHeight + rect.bottom < screenHeight;
    }

    private static int getSoftButtonsBarHeight(Activity activity) {
        if (activity == null) {
            return 0;
        }
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // The height of the content area is not containing the back button
        int usableHeight = metrics.heightPixels;
        activity.getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
        // The height of the actual display area is containing the return button
        int realHeight = metrics.heightPixels;
        // Real minus usable height gives the navigation bar size. When the two are equal, for
        // example with gesture navigation or a bar beside the content, the result is 0.
        if (realHeight > usableHeight) {
            return realHeight - usableHeight;
        } else {
            return 0;
        }
    }

    /**
     * hide the ims
     *
     * @param activity activity
     */
    public static void hideKeyBoard(Activity activity) {
        if (activity == null) {
            return;
        }

        InputMethodManager imm =
                (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);

        View view = activity.getWindow().getCurrentFocus();
        // Unlike hiddenImm, this hides the keyboard without checking whether it is visible and
        // keeps the view's focus.
        if (view != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * show dialog
     */
    public void showDialog() {
        if (mActivity == null) {
            return;
        }

        View contentView = LayoutInflater.from(mActivity).inflate(
                R.layout.dialog_service_notice, null, false);
        initViews(contentView);

        View titleView = LayoutInflater.from(mActivity).inflate(
                R.layout.speech_privacy_notice_dialog_title, null, false);

        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity, mStyle);
        builder.setCustomTitle(titleView).setView(contentView)
                .setPositiveButton(R.string.agree, (dialog, which) -> processPrivacyAgree(dialog))
                .setNegativeButton(android.R.string.cancel, (dialog, which) -> processPrivacyUnAgree(dialog));
        // Back presses and outside taps cannot close the dialog, so only the agree and cancel
        // buttons end it, and each of them notifies the listener.
        builder.setCancelable(false);

        // Any dialog still showing from an earlier call is dismissed before the field is
        // overwritten; otherwise it would stay on screen with no reference left to close it.
        if (mSelectDialog != null && mSelectDialog.isShowing()) {
            mSelectDialog.dismiss();
        }

        mSelectDialog = builder.create();
        // If the activity is finishing, nothing is shown and the shown flag is not written.
        if (mSelectDialog == null || mActivity.isFinishing()) {
            return;
        }

        // reporter type 2 only hides the keyboard in multi-window mode
        if (mReporterType != 2) {
            // Any reporter type other than 2, including the default 0, takes the
            // visibility-checked path.
            hiddenImm(mActivity);
        } else if (TaskUtils.isInMultiWindowMode(mActivity)) {
            hideKeyBoard(mActivity);
        }
        // The flag below is written right after the show call and before the user picks a button,
        // so it records that the notice was displayed, not that the user agreed.
        HnDialogUtils.safeDialogShow(mActivity, mSelectDialog);
        // remember that the voice improvement program notice has been shown
        mActivity.getSharedPreferences(COMMON, Context.MODE_PRIVATE).edit()
                .putBoolean(KEY_AGREEMENT_VOICE_IMPROVEMENT_PROGRAM, true).apply();
    }

    private void initViews(View root) {
        HwTextView permissionTitleView = root.findViewById(R.id.permission);
        permissionTitleView.setText(R.string.microphone_text);
        permissionTitleView.setVisibility(View.VISIBLE);

        HwTextView permissionContentView = root.findViewById(R.id.permission_purpose);
        permissionContentView.setText(R.string.permissions_summary_microphone);
        permissionContentView.setVisibility(View.VISIBLE);

        HwTextView speechToTextPermissionDialogDescriptionView
                = root.findViewById(R.id.speech_to_text_permission_dialog_description);
        speechToTextPermissionDialogDescriptionView.setText(getSpannableStringBuilder());
        // A link movement method is needed for the ClickableSpans in this text to receive taps.
        speechToTextPermissionDialogDescriptionView.setMovementMethod(
                MyLinkMovementMethod.getInstance(mActivity));
    }

    private SpannableStringBuilder getSpannableStringBuilder() {
        Resources resources = mActivity.getResources();
        String networkName =
                resources.getString(R.string.calendar_weather_notice_text_Internet);
        String speechToTextUserAgreement =
                resources.getString(R.string.speech_to_text_user_agreement_title);
        String speechToTextPrivacyStatement =
                resources.getString(R.string.speech_to_text_privacy_statement_title);
        // The three inserted strings are searched for again in the formatted result to place the
        // spans. If a translation does not contain one of them verbatim, that style is skipped and
        // the text is still shown.
        String destStr = resources.getString(R.string.calendar_task_voice_to_task_service_permission_dialog_description,
                networkName, speechToTextUserAgreement, speechToTextPrivacyStatement);
        SpannableStringBuilder span = new SpannableStringBuilder(destStr);
        setKeyWordsBold(mActivity, networkName, destStr, span);
        setPrivacyAgreementLinkStyle(mActivity, speechToTextUserAgreement, destStr, span);
        setPrivacyStatementLinkStyle(mActivity, speechToTextPrivacyStatement, destStr, span);
        return span;
    }

    private void setPrivacyAgreementLinkStyle(final Context context, String speechToTextUserAgreement,
                                              String destStr, SpannableStringBuilder ssb) {
        int agreementStartIndex = destStr.indexOf(speechToTextUserAgreement);
        int agreementEndIndex = agreementStartIndex + speechToTextUserAgreement.length();
        // When the title is not found, the method returns before setting any span.
        if (agreementStartIndex < 0) {
            Log.info(TAG, "getTaskPrivacyChangeNoticeContent: agreementStartIndex is illegality");
            return;
        }

        ssb.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                Log.info(TAG, "Clicked speech to text user agreement.");
                intent.setClass(context, SpeechToTextUserAgreementActivity.class);
                // Both links report the same privacy-statement event when tapped.
                CommonUtils.safeStartActivity(context, intent, TAG);
                CalendarReporter.reportSettingsEnterPrivacyStatement();
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // Link color and underline come from the shared highlight helper, so both links
                // look the same.
                CommonUtils.setLinkHighLight(ds, context);
            }
        }, agreementStartIndex, agreementEndIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    private void setPrivacyStatementLinkStyle(final Context context, String speechToTextPrivacyStatement,
                                              String destStr, SpannableStringBuilder ssb) {
        int statementStartIndex = destStr.indexOf(speechToTextPrivacyStatement);
        int statementEndIndex = statementStartIndex + speechToTextPrivacyStatement.length();
        if (statementStartIndex < 0) {
            Log.info(TAG, "getTaskPrivacyChangeNoticeContent: statementStartIndex is illegality");
            return;
        }

        ssb.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View view) {
                Log.info(TAG, "Clicked location privacy statement.");
                Intent intentPrivacyStatement = new Intent();
                intentPrivacyStatement.setClass(context, SpeechToTextPrivacyStatementActivity.class);
                CommonUtils.safeStartActivity(context, intentPrivacyStatement, TAG);
                CalendarReporter.reportSettingsEnterPrivacyStatement();
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                CommonUtils.setLinkHighLight(ds, context);
            }
        }, statementStartIndex, statementEndIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    private void processPrivacyAgree(DialogInterface dialog) {
        Log.i(TAG, "processPrivacyAgree");
        if (dialog != null) {
            // Dismiss errors are logged and then ignored, so the listener is still called even if
            // dismissing fails.
            try {
                dialog.dismiss();
            } catch (IllegalArgumentException ex) {
                Log.e(TAG, "Positive dismiss contract dialog IllegalArgumentException");
            }
        }

        // The agree callback runs after the dismiss attempt.
        if (mListener != null) {
            mListener.onAgree();
        }
    }

    private void processPrivacyUnAgree(DialogInterface dialog) {
        Log.i(TAG, "processPrivacyUnAgree");
        if (dialog != null) {
            try {
                dialog.dismiss();
            } catch (IllegalArgumentException ex) {
                Log.e(TAG, "Negative dismiss contract dialog IllegalArgumentException");
            }
        }

        if (mListener != null) {
            // Cancel also goes through this path, because the dialog cannot be closed in any other
            // way.
            mListener.onDisagree();
        }
    }

    /**
     * set customer agree listener
     *
     * @param listener OnAgreeListener value
     */
    public void setListener(OnAgreeListener listener) {
        // May be set before or after showDialog, because the button handlers read the field only
        // when a button is clicked.
        this.mListener = listener;
    }

    /**
     * destroy dialog and activity instance
     */
    public void destroyDialog() {
        if (mSelectDialog != null) {
            mSelectDialog.dismiss();
            mSelectDialog = null;
        }

        // Releasing the activity makes later showDialog calls do nothing until a new instance is
        // created.
        mActivity = null;
    }

    /**
     * set the reporter type
     *
     * @param type Activity int type
     */
    public void setReporterType(int type) {
        mReporterType = type;
    }

    /**
     * judge the dialog is showing
     *
     * @return result
     */
    public boolean isShowing() {
        return mSelectDialog != null && mSelectDialog.isShowing();
    }

    /**
     * agree listener
     */
    public interface OnAgreeListener {
        /**
         * agree
         */
        void onAgree();

        /**
         * disagree
         */
        void onDisagree();
    }
}
