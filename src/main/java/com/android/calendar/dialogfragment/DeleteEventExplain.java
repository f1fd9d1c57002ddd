/*
 * Shows an alert dialog with a text field for a deletion explanation, a negative button and a
 * colored delete button, and both buttons send clicks to this fragment. When the positive button
 * is pressed, the typed text is stored for getExplanation and the listener given through
 * setOnclickListener is then called with the same arguments. The other button only closes the
 * dialog.
 */
package com.android.calendar.dialogfragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import com.hihonor.calendar.R;
import com.hihonor.uikit.hwedittext.widget.HwEditText;

public class DeleteEventExplain extends DialogFragment implements DialogInterface.OnClickListener {
    private DialogInterface.OnClickListener clickListener = null;
    private HwEditText editText = null;
    /**
     * Remains null unless the positive button was pressed.
     */
    private String explanation = null;

    public final String getExplanation() {
        return this.explanation;
    }

    public void setOnclickListener(DialogInterface.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * Only the positive button is handled. Its text is read before the listener runs, so the
     * listener can call getExplanation.
     */
    public final void onClick(DialogInterface dialogInterface, int i) {
        if (i == DialogInterface.BUTTON_POSITIVE) {
            if (this.editText != null) {
                this.explanation = this.editText.getText().toString();
            }
            if (this.clickListener != null) {
                this.clickListener.onClick(dialogInterface, i);
            }
        }
    }

    public final Dialog onCreateDialog(Bundle bundle) {
        View inflate = View.inflate(getActivity(), R.layout.delete_event_explain_edittext, null);
        this.editText = (HwEditText) inflate.findViewById(R.id.delete_event_explain_edit);
        CharSequence text = getActivity().getText(R.string.delete_label);
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(-65536);
        SpannableString spannableString = new SpannableString(text);
        spannableString.setSpan(foregroundColorSpan, 0, text.length(), 33);
        return new AlertDialog.Builder(getActivity()).setIcon((int) R.drawable.ic_dialog_alert).setTitle((int) R.string.delete_event_explain_title).setView(inflate).setIconAttribute(16843605).setNegativeButton(17039360, (DialogInterface.OnClickListener) this).setPositiveButton(spannableString, (DialogInterface.OnClickListener) this).create();
    }
}
