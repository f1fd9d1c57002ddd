/*
 * On a preference click, fetches the dialog of GeneralPreferences' error-correction preference
 * and, when it is an AlertDialog, sets the fullscreen flag and recolors its negative button with
 * the theme text color.
 */
package com.android.calendar;

import android.app.AlertDialog;
import android.app.Dialog;
import android.preference.Preference;

import com.hihonor.calendar.R;
import com.hihonor.calendar.common.utils.CalendarHelper2;

final class DialogButtonColorListener implements Preference.OnPreferenceClickListener {
    final GeneralPreferences preferences;

    DialogButtonColorListener(GeneralPreferences observable) {
        this.preferences = observable;
    }

    @Override
    public final boolean onPreferenceClick(Preference paramPreference) {
        Dialog dialog = GeneralPreferences.getErrorCorrectionPreference(preferences).getDialog();
        // A null dialog fails the instanceof test, so nothing is changed.
        if (dialog instanceof AlertDialog) {
            AlertDialog alert = (AlertDialog) dialog;
            CalendarHelper2.setDialogFullscreenFlag("GeneralPreferences", alert);
            int textColor = preferences.getResources().getColor(R.color.magic_theme_text_color);
            alert.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(textColor);
        }
        // Returning false reports the click as not handled, leaving the preference's default click
        // handling in place.
        return false;
    }
}
