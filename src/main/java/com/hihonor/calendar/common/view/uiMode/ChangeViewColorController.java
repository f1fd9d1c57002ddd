/*
 * Static helpers that recolor dialog buttons and text-selection drawables with theme colors
 * resolved from resources. Three dialog overloads cover a plain Dialog whose buttons take the
 * highlight color except in a two-button single case, an AlertDialog whose positive button gets a
 * filled accent background, and a pair of HwTextView buttons. The highlight resource comes from
 * ColorSelectController, whose getHighLightColorResourceId returns the same theme text color for
 * any index. No state is kept; each call reads colors from the given context and writes them
 * straight onto the views, so the buttons must already exist.
 */
package com.hihonor.calendar.common.view.uiMode;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.hihonor.calendar.common.R;
import com.hihonor.calendar.common.utils.CommonUtils;
import com.hihonor.uikit.hwtextview.widget.HwTextView;

public class ChangeViewColorController {

    /**
     * Defaults to isSingle true and isUrge false, so a dialog with both side buttons visible gets
     * a primary-colored left button.
     */
    public static void updateAlertDialogButtonColor(Context context, Dialog dialog) {
        updateAlertDialogButtonColor(context, dialog, true, false);
    }

    /**
     * update color of alertDialog
     * @param context The context must not be null.
     * @param dialog The dialog must not be null.
     * @param isSingle is single button or mult-button
     * @param isUrge true if the dialog is urge dialog
     */
    public static void updateAlertDialogButtonColor(final Context context, final Dialog dialog,
            final boolean isSingle, final boolean isUrge) {
        if (null == context || null == dialog) {
            return;
        }
        // Only AlertDialog exposes getButton, so any other Dialog is left untouched.
        if (!(dialog instanceof AlertDialog)) {
            return;
        }
        AlertDialog alertDialog = (AlertDialog) dialog;
        int textHighLightId = ColorSelectController.getHighLightColorResourceId(
                ColorSelectController.DEFAULT_COLOR_ID);

        // Urgent dialogs switch to the red functional color only when CommonUtils.isUVersion is
        // true; otherwise they keep the highlight.
        if (isUrge && CommonUtils.isUVersion()) {
            textHighLightId = R.color.magic_functional_red;
        }
        int primaryColorId =  R.color.magic_text_primary;
        // From here both variables hold resolved ARGB colors, not resource ids, despite their
        // names.
        textHighLightId = context.getColor(textHighLightId);
        primaryColorId = context.getColor(primaryColorId);

        Button leftButton = alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        Button rightButton = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
        Button middleButton = alertDialog.getButton(DialogInterface.BUTTON_NEUTRAL);
        // First pass: every existing side button takes the highlight; the block below can then
        // override only the left one.
        if (null != leftButton) {
            leftButton.setTextColor(textHighLightId);
        }
        if (null != rightButton) {
            rightButton.setTextColor(textHighLightId);
        }
        // The override needs both side buttons non-null and VISIBLE; with isSingle true the left
        // becomes primary and the right stays highlight, while a hidden right button leaves the
        // left in highlight.
        if (leftButton != null && leftButton.getVisibility() == View.VISIBLE
                && rightButton != null && rightButton.getVisibility() == View.VISIBLE) {
            int leftButtonColorId = !isSingle ? textHighLightId : primaryColorId;
            leftButton.setTextColor(leftButtonColorId);
            rightButton.setTextColor(textHighLightId);
        }
        // The neutral button never gets the primary color, whatever isSingle is.
        if (null != middleButton) {
            middleButton.setTextColor(textHighLightId);
        }
    }



    /**
     * To change AlertDialog button color once create button in dialog,
     * please use this api after this button create.
     *
     * @param alertDialog the AlertDialog once the button created.
     * @param context the Context instance which used to get color.
     */
    public static void updateAlertDialogButtonColor(AlertDialog alertDialog, Context context) {
        int accentColorId = R.color.magic_accent;
        int emphasizeTextColorId = R.color.hwbutton_selector_text_emphasize_magic;
        int buttonBg = R.drawable.hwbutton_emphasize_large_magic;

        // getColor on a selector resource returns its default color, so the positive text color
        // does not follow button state.
        int accentColor = context.getColor(accentColorId);
        int buttonTextColor = context.getColor(emphasizeTextColorId);

        // getButton returns null until the dialog's buttons are created, which is why each button
        // is checked and skipped if absent.
        Button positiveButton = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
        if (null != positiveButton) {
            positiveButton.setTextColor(buttonTextColor);
            // The background is swapped only when the drawable loads; the text color above is set
            // either way.
            Drawable buttonBgDrawable = context.getDrawable(buttonBg);
            if (null != buttonBgDrawable) {
                // Tinting with the accent color gives the filled positive button; negative and
                // neutral get accent text on their existing background instead.
                buttonBgDrawable.setTint(accentColor);
                positiveButton.setBackground(buttonBgDrawable);
            }
        }

        Button negativeButton = alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE);
        if (null != negativeButton) {
            negativeButton.setTextColor(accentColor);
        }

        Button neutralButton = alertDialog.getButton(AlertDialog.BUTTON_NEUTRAL);
        if (null != neutralButton) {
            neutralButton.setTextColor(accentColor);
        }
    }

    /**
     * update color of alertDialog with two buttons horizontal.
     *
     * @param context       The context instance to get color data.
     * @param rightButton   right button of alert dialog.
     * @param leftButton    left button of alert dialog.
     * @param isSingle      a flag for initialization left button color, true is using mose relevant
     *                      color, others using highlight color.
     */
    public static void updateAlertDialogButtonColor(Context context, HwTextView rightButton,
                                                    HwTextView leftButton, boolean isSingle) {
        // All three arguments are required; with any null nothing is recolored.
        if (context == null || leftButton == null || rightButton == null) {
            return;
        }

        int primaryColorId =  R.color.magic_text_primary;
        primaryColorId = context.getColor(primaryColorId);

        int textHighLightId = ColorSelectController.getHighLightColorResourceId(
                ColorSelectController.DEFAULT_COLOR_ID);
        textHighLightId = context.getColor(textHighLightId);

        // isSingle true paints the left button in primary text color and false in highlight; the
        // right button is highlight in both cases.
        int leftButtonColorId = !isSingle ? textHighLightId : primaryColorId;
        leftButton.setTextColor(leftButtonColorId);

        rightButton.setTextColor(textHighLightId);

    }

    /**
     * Update cursor and select_handle color
     *
     * @param view is textView or editText
     */
    public static void updateCursorAndSelectHandleColor(TextView view) {
        if (view == null) {
            return;
        }
        int themeColorId = R.color.magic_theme_color;
        // Cursor and handles share the theme color, while the selection background uses a separate
        // highlight color.
        final int themeColor = view.getContext().getColor(themeColorId);
        int highlightId = R.color.magic_color_text_highlight;
        view.setHighlightColor(view.getContext().getColor(highlightId));

        // getTextCursorDrawable and the handle getters need API 29; each may return null and is
        // then skipped.
        Drawable textCursorDrawable = view.getTextCursorDrawable();
        if (textCursorDrawable != null) {
            // mutate gives this view its own drawable state so the tint does not spread to other
            // views sharing the same resource.
            textCursorDrawable.mutate();
            textCursorDrawable.setTint(themeColor);
            textCursorDrawable.setColorFilter(themeColor, PorterDuff.Mode.SRC_IN);
            view.setTextCursorDrawable(textCursorDrawable);
        }
        Drawable textSelectHandle = view.getTextSelectHandle();
        Drawable textSelectHandleLeft = view.getTextSelectHandleLeft();
        // All three handles are read before any is changed, and each goes through the same mutate,
        // tint, filter and set steps.
        Drawable textSelectHandleRight = view.getTextSelectHandleRight();

        if (textSelectHandle != null) {
            textSelectHandle.mutate();
            textSelectHandle.setTint(themeColor);
            textSelectHandle.setColorFilter(themeColor, PorterDuff.Mode.SRC_IN);
            view.setTextSelectHandle(textSelectHandle);
        }

        if (textSelectHandleLeft != null) {
            textSelectHandleLeft.mutate();
            textSelectHandleLeft.setTint(themeColor);
            textSelectHandleLeft.setColorFilter(themeColor, PorterDuff.Mode.SRC_IN);
            view.setTextSelectHandleLeft(textSelectHandleLeft);
        }

        if (textSelectHandleRight != null) {
            textSelectHandleRight.mutate();
            textSelectHandleRight.setTint(themeColor);
            textSelectHandleRight.setColorFilter(themeColor, PorterDuff.Mode.SRC_IN);
            view.setTextSelectHandleRight(textSelectHandleRight);
        }

    }
}
