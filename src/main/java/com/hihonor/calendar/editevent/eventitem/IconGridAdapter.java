/*
 * Grid adapter that shows one icon per entry in a list of drawable resource ids, inflating
 * item_icon rows and reusing recycled views.
 */
package com.hihonor.calendar.editevent.eventitem;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.hihonor.calendar.R;

import java.util.List;

public final class IconGridAdapter extends BaseAdapter {

    private Context context;

    /**
     * Each element is a drawable resource id passed to setImageResource; the list is held by
     * reference, not copied.
     */
    private List<Integer> icons;

    public IconGridAdapter(Context context, List<Integer> icons) {
        this.context = context;
        this.icons = icons;
    }

    @Override
    public final int getCount() {
        return icons.size();
    }

    @Override
    public final Object getItem(int position) {
        return icons.get(position);
    }

    @Override
    public final long getItemId(int position) {
        // The position doubles as the item id, so ids shift if the list changes.
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        // Recycled views are reused as they are; only the image is reset, so any other state on
        // the row carries over.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_icon, parent, false);
        }
        ImageView iconImage = (ImageView) convertView.findViewById(R.id.icon_image);
        iconImage.setImageResource(icons.get(position));
        return convertView;
    }
}
