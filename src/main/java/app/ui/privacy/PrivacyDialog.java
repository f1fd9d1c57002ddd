/*
 * Shows a confirmation dialog before a jump to a third-party page, with a checkbox and a tappable
 * privacy-policy link in its text. show() skips the dialog and jumps at once when the stored
 * third_privacy_show and third_privacy_agree settings are both true and a listener is set.
 * Otherwise it builds and shows a new dialog. The positive button runs onConfirm, which records
 * third_privacy_show when the box is ticked and then jumps through the listener. saveAgreement
 * writes third_privacy_agree, and setOnAgreeListener must be called before show() for either jump
 * path to run.
 */
package app.ui.privacy;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.TypefaceSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.hihonor.calendar.R;
import com.hihonor.calendar.common.utils.HighlightLinkMovementMethod;
import com.hihonor.calendar.myday.review.ObjectCheckListener;
import com.hihonor.calendar.subscription.DelegatingCallback;
import com.hihonor.calendar.subscription.SubWebJsInterface;
import com.hihonor.calendar.subscription.SubscriptionHelper;
import com.hihonor.calendar.task.common.util.CalendarClipUtils;
import com.hihonor.uikit.hwtextview.widget.HwTextView;
import com.hihonor.uikit.phone.hwcheckbox.widget.HwCheckBox;

public class PrivacyDialog {

    private Context context;
    /**
     * Only the latest dialog is kept, and show() dismisses one that is still showing before
     * replacing it.
     */
    private AlertDialog dialog;
    /**
     * When not null, this must be a DelegatingCallback, because both jump paths cast it and any
     * other type throws ClassCastException.
     */
    private OnAgreeListener agreeListener;

    public interface OnAgreeListener {}

    public PrivacyDialog(Context context) {
        this.context = context;
    }

    public final void show() {
        if (context == null) {
            return;
        }
        // Already shown and agreed: skip the dialog and notify the listener directly
        if (SubscriptionHelper.getInstance(context).getSettingBoolean(
                "third_privacy_show", false)
                && SubscriptionHelper.getInstance(context).getSettingBoolean(
                "third_privacy_agree", true)
                && agreeListener != null) {
            // The callback's first field is passed as the SubWebJsInterface target and its second
            // as the String argument of the jump.
            DelegatingCallback callback = (DelegatingCallback) agreeListener;
            SubWebJsInterface.jumpToOtherPage((SubWebJsInterface) callback.first,
                    (String) callback.second);
            return;
        }

        View view = LayoutInflater.from(context).inflate(
                R.layout.sub_dialog_third_privacy, null, false);
        TextView vTipContent = (HwTextView) view.findViewById(R.id.tv_content);
        HwCheckBox vCheckBox = (HwCheckBox) view.findViewById(com.airbnb.lottie.R.id.checkbox);

        CalendarClipUtils.tintCheckBox(vCheckBox, context.getColor(
                R.color.magic_calendar_theme_blue),
                context.getColor(R.color.magic_control_normal_3));
        vCheckBox.setOnCheckedChangeListener(new ObjectCheckListener(this, 1));
        // The box starts from the stored agreement flag, which reads as true when it has never
        // been written.
        vCheckBox.setChecked(SubscriptionHelper.getInstance(context).getSettingBoolean(
                "third_privacy_agree", true));

        Resources resources = context.getResources();
        String titleName = resources.getString(R.string.sub_third_privacy);
        String totalInfo = resources.getString(R.string.sub_third_web_tip, titleName);
        SpannableStringBuilder sb = new SpannableStringBuilder(totalInfo);
        // Finds the policy title inside the full tip text so that only that range becomes a link;
        // for example, a title of length 8 found at index 12 gives the range 12 to 20, end
        // exclusive. When the tip text does not contain the title, indexOf returns -1 and no spans
        // are added.
        int indexL = totalInfo.indexOf(titleName);
        int indexR = indexL + titleName.length();
        if (indexL >= 0) {
            sb.setSpan(new PrivacyLinkSpan(this, context), indexL, indexR,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            sb.setSpan(new TypefaceSpan("HnChinese-medium"), indexL, indexR, 0);
        }
        vTipContent.setText(sb);
        // Without a movement method, taps on the text never reach the ClickableSpan.
        vTipContent.setMovementMethod(HighlightLinkMovementMethod.getInstance(context));

        AlertDialog.Builder builder = new AlertDialog.Builder(context, 0);
        builder
                .setTitle(context.getString(R.string.third_web_jump_tip))
                .setView(view)
                .setPositiveButton(R.string.third_web_go,
                        (dialogInterface, which) -> onConfirm(this, vCheckBox, dialogInterface))
                .setNegativeButton(R.string.dialog_cancel, new DismissOnClickListener());
        builder.setCancelable(true);
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = builder.create();
        // Showing is skipped when the context is not an Activity or the Activity is finishing,
        // since a dialog needs a live window; the dialog is still created and stored.
        if (dialog != null && context instanceof Activity
                && !((Activity) context).isFinishing()) {
            dialog.show();
        }
    }

    public static void onConfirm(PrivacyDialog privacyDialog, HwCheckBox vCheckBox,
            DialogInterface dialog) {
        // Only a ticked box records third_privacy_show, so an unticked confirm still jumps but
        // leaves that flag as it was.
        if (vCheckBox.isChecked()) {
            SubscriptionHelper.getInstance(privacyDialog.context).putBooleanSetting(
                    "third_privacy_show", true);
        }
        OnAgreeListener listener = privacyDialog.agreeListener;
        if (listener != null) {
            DelegatingCallback callback = (DelegatingCallback) listener;
            SubWebJsInterface.jumpToOtherPage((SubWebJsInterface) callback.first,
                    (String) callback.second);
        }
        dialog.dismiss();
    }

    public static void saveAgreement(PrivacyDialog privacyDialog, boolean saveAgreement) {
        SubscriptionHelper.getInstance(privacyDialog.context).putBooleanSetting(
                "third_privacy_agree", saveAgreement);
    }

    public void setOnAgreeListener(OnAgreeListener listener) {
        this.agreeListener = listener;
    }

    /**
     * Gives PrivacyLinkSpan access to the private context field.
     */
    static Context getContext(PrivacyDialog dialog) {
        return dialog.context;
    }
}
