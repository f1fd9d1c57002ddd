/*
 * Button listener that only dismisses its dialog, whichever button was pressed.
 */
package calendar.accounts;

import android.content.DialogInterface;

public final class DismissDialogListener implements DialogInterface.OnClickListener {

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        dialogInterface.dismiss();
    }
}
