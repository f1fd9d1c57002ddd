/*
 * Per-row click listener: the adapter position is fixed when the listener is built, and each click
 * calls EditAccountAdapter.openAccountInfo with it, ignoring the clicked view.
 */
package calendar.accounts;

import android.view.View;

import com.android.calendar.editaccount.EditAccountAdapter;

public final class AccountRowClickListener implements View.OnClickListener {
    public final EditAccountAdapter adapter;
    public final int position;
    public AccountRowClickListener(EditAccountAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }
    @Override
    public final void onClick(View view) {
        EditAccountAdapter.openAccountInfo(adapter, position);
    }
}
