/*
 * Supplies the row views for an email autocomplete list on top of the class it extends. r and s
 * inflate the normal and loading row layouts. p fills a normal row with name and address, and q
 * fills a loading row with a searching message.
 */
package com.android.calendar;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.hihonor.calendar.R;
import com.hihonor.uikit.hwtextview.widget.HwTextView;

import address.AddressAdapter;

public class EmailAutoCompleteAdapter extends com.android.common.contacts.a_2 implements AddressAdapter {

    private LayoutInflater inflater;

    /**
     * The inflater comes from the same context given to the superclass and serves both inflate
     * methods.
     */
    public EmailAutoCompleteAdapter(Context context) {
        super(context);
        inflater = LayoutInflater.from(context);
    }

    public EmailAutoCompleteAdapter(Context context, int flags) {
        super(context, flags);
        inflater = LayoutInflater.from(context);
    }

    @Override
    protected final void p(final View view, final String display,
                               final String address) {
        // A null view is ignored. Both text views are looked up on every call, so the row layout
        // must contain both ids.
        if (view != null) {
            final TextView displayNameTextView =
                    (HwTextView) view.findViewById(R.id.text1);
            final TextView addressTextView =
                    (HwTextView) view.findViewById(
                            androidx.fragment.R.id.text2);
            displayNameTextView.setText(display);
            addressTextView.setText(address);
        }
    }

    @Override
    protected final void q(final View view,
                             final String address,
                             final String display) {
        if (view != null) {
            final TextView mainTextView =
                    (HwTextView) view.findViewById(R.id.text1);
            // The display name is preferred; when it is null or empty, the address is shown in the
            // searching message instead.
            final String searching = !TextUtils.isEmpty(display)
                    ? display : address;
            mainTextView.setText(e().getString(
                    R.string.directory_searching_fmt, searching));
        }
    }

    @Override
    protected final View r(final ViewGroup parent) {
        // attachToRoot is false, so parent only supplies layout parameters and the caller adds the
        // row.
        return inflater.inflate(
                R.layout.email_autocomplete_item, parent, false);
    }

    @Override
    protected final View s(final ViewGroup parent) {
        return inflater.inflate(
                R.layout.email_autocomplete_item_loading, parent, false);
    }
}
