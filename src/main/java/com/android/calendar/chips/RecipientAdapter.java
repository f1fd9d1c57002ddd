package com.android.calendar.chips;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.util.LruCache;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hihonor.calendar.common.utils.CalendarLog;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

import app.chip.RecipientChip;

/**
 * Suggestions for the recipient field: the contacts' e-mail addresses whose name or address
 * starts with the typed text. Rows show the name, the address and the contact photo, which is
 * loaded in the background and kept in a small cache.
 */
public class RecipientAdapter extends BaseAdapter implements Filterable {
    private static final String TAG = "RecipientAdapter";
    private static final int MAX_RESULTS = 10;
    private static final int PHOTO_CACHE_SIZE = 20;

    private final Context context;
    private final LruCache<Uri, byte[]> photoCache = new LruCache<>(PHOTO_CACHE_SIZE);
    private final HashMap<RecipientChip, Uri> photoUris = new HashMap<>();
    private ArrayList<RecipientChip> entries = new ArrayList<>();
    private RecipientEditTextView recipientEditTextView;

    public RecipientAdapter(Context context) {
        this.context = context;
    }

    public void setRecipientEditTextView(RecipientEditTextView view) {
        recipientEditTextView = view;
    }

    static LruCache<Uri, byte[]> getPhotoCache(RecipientAdapter adapter) {
        return adapter.photoCache;
    }

    /** Reads the photo behind uri; null when there is none or it cannot be read. */
    static byte[] loadPhotoBytes(RecipientAdapter adapter, Uri uri) {
        ContentResolver resolver = adapter.context.getContentResolver();
        try (InputStream in = resolver.openInputStream(uri)) {
            if (in == null) {
                return null;
            }
            java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } catch (IOException | RuntimeException e) {
            CalendarLog.logWarnMessage(TAG, "loadPhotoBytes failed");
            return null;
        }
    }

    @Override
    public int getCount() {
        return entries.size();
    }

    @Override
    public RecipientChip getItem(int position) {
        return entries.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        RowViews row = convertView != null ? (RowViews) convertView.getTag() : new RowViews(parent.getContext());
        RecipientChip entry = entries.get(position);
        String name = entry.getDisplayName();
        String address = entry.getDestination();
        row.name.setText(TextUtils.isEmpty(name) ? address : name);
        row.address.setText(address);
        row.photo.setImageDrawable(null);
        Uri uri = photoUris.get(entry);
        if (uri != null) {
            byte[] photo = photoCache.get(uri);
            if (photo != null) {
                entry.setPhotoBytes(photo);
                row.photo.setImageBitmap(BitmapFactory.decodeByteArray(photo, 0, photo.length));
            } else {
                new ContactPhotoLoader(this, uri, entry).execute();
            }
        }
        return row.root;
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults results = new FilterResults();
                ArrayList<Object[]> rows = TextUtils.isEmpty(constraint) ? new ArrayList<>() : query(constraint);
                results.values = rows;
                results.count = rows.size();
                return results;
            }

            @Override
            @SuppressWarnings("unchecked")
            protected void publishResults(CharSequence constraint, FilterResults results) {
                ArrayList<RecipientChip> list = new ArrayList<>();
                photoUris.clear();
                if (results.values != null) {
                    for (Object[] row : (ArrayList<Object[]>) results.values) {
                        list.add((RecipientChip) row[0]);
                        if (row[1] != null) {
                            photoUris.put((RecipientChip) row[0], (Uri) row[1]);
                        }
                    }
                }
                entries = list;
                if (list.isEmpty()) {
                    notifyDataSetInvalidated();
                } else {
                    notifyDataSetChanged();
                }
            }

            @Override
            public CharSequence convertResultToString(Object resultValue) {
                RecipientChip entry = (RecipientChip) resultValue;
                return entry == null ? "" : entry.getDestination();
            }
        };
    }

    /** Each row is {entry, photo uri or null}. */
    private ArrayList<Object[]> query(CharSequence constraint) {
        ArrayList<Object[]> rows = new ArrayList<>();
        RecipientQuery.RecipientQueryColumns columns = RecipientQuery.FILTER_QUERY;
        Uri uri = Uri.withAppendedPath(columns.getContentUri(), Uri.encode(constraint.toString()));
        try (Cursor cursor = context.getContentResolver().query(uri, columns.getProjection(), null, null,
                ContactsContract.Contacts.DISPLAY_NAME)) {
            while (cursor != null && cursor.moveToNext() && rows.size() < MAX_RESULTS) {
                String address = cursor.getString(1);
                if (TextUtils.isEmpty(address)) {
                    continue;
                }
                boolean valid = recipientEditTextView == null || recipientEditTextView.isValidRecipient(address);
                RecipientChip entry = RecipientChip.createEntry(cursor.getString(0), address, cursor.getString(3),
                        null, valid);
                entry.setContactId(cursor.getLong(4));
                entry.setDataId(cursor.getLong(5));
                String photo = cursor.getString(6);
                rows.add(new Object[] {entry, photo == null ? null : Uri.parse(photo)});
            }
        } catch (RuntimeException e) {
            // No contacts provider or no permission: no suggestions.
            CalendarLog.logWarnMessage(TAG, "query contacts failed");
        }
        return rows;
    }

    /** A row: photo on the start side, name above address. */
    private static final class RowViews {
        final LinearLayout root;
        final ImageView photo;
        final TextView name;
        final TextView address;

        RowViews(Context context) {
            float density = context.getResources().getDisplayMetrics().density;
            int padding = (int) (12 * density);
            root = new LinearLayout(context);
            root.setOrientation(LinearLayout.HORIZONTAL);
            root.setGravity(Gravity.CENTER_VERTICAL);
            root.setPadding(padding, padding / 2, padding, padding / 2);
            photo = new ImageView(context);
            int size = (int) (40 * density);
            root.addView(photo, new LinearLayout.LayoutParams(size, size));
            LinearLayout texts = new LinearLayout(context);
            texts.setOrientation(LinearLayout.VERTICAL);
            texts.setPadding(padding, 0, 0, 0);
            name = new TextView(context);
            name.setSingleLine(true);
            address = new TextView(context);
            address.setSingleLine(true);
            texts.addView(name);
            texts.addView(address);
            root.addView(texts);
            root.setTag(this);
        }
    }
}
