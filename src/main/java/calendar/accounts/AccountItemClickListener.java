/*
 * Turns a list item click into a call to EditAccountActivity.bindAccountRow with the clicked row
 * view and its position; the parent view and the row id are ignored.
 */
package calendar.accounts;

import android.view.View;
import android.widget.AdapterView;

import com.android.calendar.editaccount.EditAccountActivity;

public final class AccountItemClickListener implements AdapterView.OnItemClickListener {
    public final EditAccountActivity activity;
    public AccountItemClickListener(EditAccountActivity activity) {
        this.activity = activity;
    }
    @Override
    public final void onItemClick(AdapterView parent, View view, int position, long id) {
        EditAccountActivity.bindAccountRow(activity, view, position);
    }
}
