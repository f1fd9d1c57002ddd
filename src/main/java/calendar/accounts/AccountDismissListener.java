/*
 * On every dismissal of the dialog, whatever closed it, passes the adapter and check box captured
 * at construction to EditAccountAdapter.onNoRemindChecked; the dismissed dialog itself is not
 * forwarded.
 */
package calendar.accounts;

import android.content.DialogInterface;

import com.android.calendar.editaccount.EditAccountAdapter;
import com.hihonor.uikit.hwcheckbox.widget.HwCheckBox;

public final class AccountDismissListener implements DialogInterface.OnDismissListener {
    public final EditAccountAdapter adapter;
    public final HwCheckBox checkBox;
    public AccountDismissListener(EditAccountAdapter adapter, HwCheckBox checkBox) {
        this.adapter = adapter;
        this.checkBox = checkBox;
    }
    @Override
    public final void onDismiss(DialogInterface dialog) {
        EditAccountAdapter.onNoRemindChecked(adapter, checkBox);
    }
}
