// Stand-in for the e-mail address suggestion adapter of Android's common contacts library (served
// by no registry): it offers the contacts' e-mail addresses that match the typed text, from the
// device's contacts provider; a subclass makes each row (r) and fills it with the name and the
// address (p). Rows of other directories still searching (q, s) are not made, as only the
// device's own contacts are searched.
package com.android.common.contacts;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.text.TextUtils;
import android.text.util.Rfc822Token;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;

import java.util.ArrayList;
import java.util.List;

public abstract class a_2 extends BaseAdapter implements Filterable {
    private final Context context;
    /** Each entry is {display name, address}. */
    private List<String[]> entries = new ArrayList<>();

    public a_2(Context context) {
        this.context = context;
    }

    /** flags choose the contact directories to search; the device's own contacts are searched. */
    public a_2(Context context, int flags) {
        this(context);
    }

    protected abstract void p(View view, String display, String address);

    protected abstract void q(View view, String address, String display);

    protected abstract View r(ViewGroup parent);

    protected abstract View s(ViewGroup parent);

    protected final Context e() {
        return context;
    }

    /** Drops the suggestions. */
    public void close() {
        entries = new ArrayList<>();
        notifyDataSetInvalidated();
    }

    @Override
    public int getCount() {
        return entries.size();
    }

    @Override
    public String[] getItem(int position) {
        return entries.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView : r(parent);
        p(view, entries.get(position)[0], entries.get(position)[1]);
        return view;
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                List<String[]> rows = new ArrayList<>();
                if (!TextUtils.isEmpty(constraint)) {
                    Uri uri = Uri.withAppendedPath(Email.CONTENT_FILTER_URI, Uri.encode(constraint.toString()));
                    try (Cursor cursor = context.getContentResolver().query(uri,
                            new String[] {Email.DISPLAY_NAME, Email.ADDRESS}, null, null, null)) {
                        while (cursor != null && cursor.moveToNext()) {
                            rows.add(new String[] {cursor.getString(0), cursor.getString(1)});
                        }
                    } catch (RuntimeException e) {
                        // No contacts provider or no permission: no suggestions.
                    }
                }
                FilterResults results = new FilterResults();
                results.values = rows;
                results.count = rows.size();
                return results;
            }

            @Override
            @SuppressWarnings("unchecked")
            protected void publishResults(CharSequence constraint, FilterResults results) {
                entries = results.values == null ? new ArrayList<>() : (List<String[]>) results.values;
                notifyDataSetChanged();
            }

            @Override
            public CharSequence convertResultToString(Object resultValue) {
                String[] entry = (String[]) resultValue;
                return new Rfc822Token(entry[0], entry[1], null).toString();
            }
        };
    }
}
