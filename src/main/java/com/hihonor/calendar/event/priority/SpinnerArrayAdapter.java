/*
 * Array adapter for spinners whose selected-item view gets zero left padding and a density-scaled
 * right padding. Build it only through createFromResource, which reads a string-array resource.
 * Only getView is overridden, so views from getDropDownView are left as the base adapter makes
 * them.
 */
package com.hihonor.calendar.event.priority;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

/**
 * spinner array adapter reset dropdown margin right
 * @param <T> Object
 *
 */

public class SpinnerArrayAdapter<T> extends ArrayAdapter<T> {
    /**
     * Private, so createFromResource is the only way to obtain an instance.
     */
    private SpinnerArrayAdapter(Context context, int textViewResourceId, T[] objects) {
        super(context, textViewResourceId, objects);
    }

    /**
     * create custom ArrayAdapter
     *
     * @param context
     * @param textArrayResId
     * @param textViewResId
     */
    public static SpinnerArrayAdapter<CharSequence> createFromResource(Context context,
                                                                       int textArrayResId, int textViewResId) {
        // Throws if textArrayResId is not a string-array resource.
        String[] strings = context.getResources().getStringArray(textArrayResId);
        return new SpinnerArrayAdapter<CharSequence>(
                context, textViewResId, strings);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);
        if (view != null) {
            int paddingStart = 0;
            if (getContext() != null && getContext().getResources() != null
                    && getContext().getResources().getDisplayMetrics() != null) {
                // Converts 12dp to pixels, truncated. For example, density 3.0 gives 36px and
                // density 2.75 gives 33px. If any part of the resource chain is null, the value
                // stays 0.
                paddingStart = (int) (getContext().getResources().getDisplayMetrics().density * 12.0f);
            }
            // The computed value goes to the right edge and the left is forced to 0, while top and
            // bottom keep the view's own padding.
            view.setPadding(0, view.getPaddingTop(), paddingStart, view.getPaddingBottom());
        }
        return view;
    }
}
