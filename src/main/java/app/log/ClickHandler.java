/*
 * A click listener whose action depends on kind and whose target is cast to the type that action
 * needs. A target of the wrong type fails with ClassCastException only when the click happens.
 */
package app.log;

import android.content.Intent;
import android.view.View;

import com.android.calendar.editaccount.EditAccountActivity;
import com.hihonor.calendar.account.AddAccountActivity;
import com.hihonor.calendar.common.utils.CalendarHelper2;
import com.hihonor.calendar.myday.view.DatePickerDialog;

public final class ClickHandler implements View.OnClickListener {

   public final int kind;
   public final Object target;

   public ClickHandler(Object target, int kind) {
      this.kind = kind;
      this.target = target;
   }

   @Override
   public final void onClick(View view) {
      Object target = this.target;
      // Kind 5 expects a DatePickerDialog. Any other kind treats target as an
      // EditAccountActivity.
      switch (kind) {
         default:
            int i = EditAccountActivity.defaultFlag;
            EditAccountActivity activity = (EditAccountActivity)target;
            activity.getClass();
            // Opens the add-account screen marked as coming from the edit screen, and the start
            // goes through a helper that takes the caller name as a tag.
            Intent intent = new Intent(activity, AddAccountActivity.class);
            intent.putExtra("isFromEdit", true);
            CalendarHelper2.startActivitySafely(activity, "EditAccountActivity", intent);
            break;

         case 5:
            ((DatePickerDialog)target).dismiss();
            break;

      }
   }
}
