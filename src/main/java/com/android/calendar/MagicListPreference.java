/*
 * Provides a list preference whose choice dialog uses a custom single-choice row layout and gives
 * each row an accessibility description and a radio-button role. onPrepareDialogBuilder records
 * the current entry before rows are built, and ChoiceListAdapter compares each row's text with it
 * so that unselected rows get an extra spoken label.
 */
package com.android.calendar;

import android.app.AlertDialog;
import android.content.Context;
import android.content.res.Resources;
import android.preference.ListPreference;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.hihonor.calendar.R;

public class MagicListPreference extends ListPreference {

    private CharSequence selectedEntry;

    public MagicListPreference(Context context) {
        super(context);
    }

    public MagicListPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected final void onBindView(View view) {
        super.onBindView(view);
    }

    @Override
    protected final void onPrepareDialogBuilder(AlertDialog.Builder builder) {
        // The preference itself is the dialog's click listener, so choosing a row goes through
        // ListPreference's own handling.
        builder.setAdapter(new ChoiceListAdapter(getContext(), getEntries()), this);
        // Captured here so getView can compare each row with the entry that is current when the
        // dialog opens.
        this.selectedEntry = getEntry();
        super.onPrepareDialogBuilder(builder);
    }

    private final class ChoiceListAdapter extends ArrayAdapter<CharSequence> {

        Resources resources;

        ChoiceListAdapter(Context context, CharSequence[] charSequences) {
            super(context, R.layout.list_dialog_singlechoice, android.R.id.text1, charSequences);
            this.resources = context.getResources();
        }

        @Override
        public final View getView(int index, View view, ViewGroup viewGroup) {
            View view1 = super.getView(index, view, viewGroup);
            // Rows matching the current entry get an empty suffix and read as their text plus a
            // comma; all others append the unselected label.
            boolean selected = TextUtils.equals(selectedEntry, ((CharSequence) this.getItem(index)));
            String selectedStr = selected ? "" : resources.getString(R.string.accessibility_unselected);
            view1.setContentDescription(String.valueOf((Object) this.getItem(index)) + "," + selectedStr);
            String buttonInfoString = this.resources.getString(R.string.accessibility_radio_button);
            CalendarUtils.setAccessibilityRole(view1, buttonInfoString);
            return view1;
        }

        @Override
        public final long getItemId(int id) {
            // The row position is used as the id, which hasStableIds below reports as stable.
            return id;
        }

        @Override
        public final boolean hasStableIds() {
            return true;
        }
    }
}
