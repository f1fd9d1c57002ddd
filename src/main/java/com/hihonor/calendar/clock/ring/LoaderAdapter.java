/*
 * Generic BaseAdapter that keeps ringtone entries in one raw ArrayList and shows each as a
 * ringtone_local_item row. setData replaces the contents with a copy of the given list and
 * addItems merges entries into it; both call notifyDataSetChanged so the attached list redraws,
 * while clear empties the list without notifying. getCount, getItem and getItems all read that
 * same list.
 */
package com.hihonor.calendar.clock.ring;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.hihonor.calendar.R;
import com.hihonor.calendar.common.utils.CalendarLog;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 加载铃声列表的Adapter
 *
 */
public class LoaderAdapter<T> extends BaseAdapter {
    protected Activity activity;

    protected LayoutInflater inflater;

    protected int layoutRes;

    protected ArrayList items;

    public LoaderAdapter(Activity activity) {
        items = new ArrayList(16);

        this.activity = activity;
        layoutRes = R.layout.ringtone_local_item;
        inflater = LayoutInflater.from(activity);
        Locale systemLocale = activity.getResources().getConfiguration().locale;
    }

    /**
     * Merges by equals: a new item is appended, while one equal to an existing entry replaces it
     * at the same index, so order is kept; for example, adding [B2, C] to [A, B] where B2 equals B
     * gives [A, B2, C]. A null argument is ignored.
     */
    public final void addItems(List<T> items) {
        if (items == null) {
            return;
        }

        if (this.items == null) {
            this.items = new ArrayList(16);
        }

        int size = items.size();
        for (int i = 0; i < size; i++) {
            T item = items.get(i);

            if (!this.items.contains(item)) {
                this.items.add(item);
            } else {
                int index = this.items.indexOf(item);
                if (index != -1) {
                    this.items.remove(item);
                    this.items.add(index, item);
                }
            }
        }
        notifyDataSetChanged();
    }

    public final void clear() {
        if (this.items != null) {
            this.items.clear();
        }
    }

    /**
     * Returns the live list, so changes made through it skip notifyDataSetChanged; the empty
     * fallback list is not stored.
     */
    public final ArrayList<T> getItems() {
        if (items != null) {
            return items;
        }

        return new ArrayList<>(16);
    }

    public final void setData(List<T> list) {
        CalendarLog.logDebugPrefixed("LoaderAdapter", "setData infos=" + list);
        this.items = new ArrayList(16);

        if (list != null) {
            this.items.addAll(list);
        }
        notifyDataSetChanged();
    }

    @Override
    public final int getCount() {
        int count = 0;
        if (this.items != null) {
            count = items.size();
        }
        return count;
    }

    @Override
    public final T getItem(int position) {
        int count = getCount();
        if (this.items != null && position < count) {
            return (T) items.get(position);
        }

        return null;
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    /**
     * Recycles convertView when given and otherwise inflates the row without attaching it to
     * parent, as adapter views must not be attached.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(layoutRes, parent, false);
        }

        getItem(position);
        return convertView;
    }

    public void setOnItemClickListener(View.OnClickListener listener) {
    }
}
