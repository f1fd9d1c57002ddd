/*
 * Forwards each window-insets dispatch to EditAccountActivity.applyWindowInsets for the activity
 * given at construction.
 */
package calendar.accounts;

import android.view.View;
import android.view.WindowInsets;

import com.android.calendar.editaccount.EditAccountActivity;

public final class AccountInsetsListener implements View.OnApplyWindowInsetsListener {
    public final EditAccountActivity activity;
    public AccountInsetsListener(EditAccountActivity activity) {
        this.activity = activity;
    }
    @Override
    public final WindowInsets onApplyWindowInsets(View v, WindowInsets insets) {
        EditAccountActivity.applyWindowInsets(activity, insets);
        // The same insets object comes back unchanged, so this listener consumes nothing itself.
        return insets;
    }
}
