/*
 * Recipient chip field for event attendees that registers itself as its own duplicate-chip
 * callback. It uses a one-shot flag to signal that the last entry was rejected. checkDuplicate and
 * showInvalidEmailError clear the flag when they reject input, and consumeDuplicateFlag reports
 * that rejection once and then resets the flag.
 */
package com.android.calendar.event;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.android.calendar.chips.RecipientChipUtils;
import com.android.calendar.chips.RecipientEditTextView;
import com.hihonor.calendar.R;
import com.hihonor.calendar.common.utils.CalendarReporter;

public class RecipientsEditor extends RecipientEditTextView implements
    RecipientChipUtils.ChipsCallback {

  /**
   * Starts true. False means a rejection is pending until consumeDuplicateFlag reads it.
   */
  private boolean duplicateFlag = true;

  public RecipientsEditor(Context context, AttributeSet attrs) {
    super(context, attrs, 0);
    setRemoveDuplicateChip(this);
  }

  public final boolean checkDuplicate(String attendeeEmail, CharSequence chipText,
                                      boolean showToast) {
    // String.equals is exact and case-sensitive, and it matches only when chipText is itself a
    // String with the same characters.
    if (attendeeEmail != null && attendeeEmail.equals(chipText)) {
      if (showToast) {
        Context context = getContext();
        Toast.makeText(context, R.string.duplicated_recipient_toast, Toast.LENGTH_SHORT)
          .show();
      }
      duplicateFlag = false;
      return true;
    }
    return false;

  }

  @Override
  public final void onItemClick(AdapterView<?> parent, View v, int position, long id) {
    super.onItemClick(parent, v, position, id);
    CalendarReporter.reportEvent139();
  }

  public final void showInvalidEmailError() {
    Context context = getContext();
    Toast.makeText(context, R.string.error_invalid_email, Toast.LENGTH_SHORT).show();
    duplicateFlag = false;
  }

  public final boolean consumeDuplicateFlag() {
    if (!duplicateFlag) {
      duplicateFlag = true;
      return true;
    }
    return false;

  }
}
