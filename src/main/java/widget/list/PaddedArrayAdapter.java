/*
 * ArrayAdapter that sets the left padding of each row view to 0 and its right padding to 12 dp,
 * keeping the view's top and bottom padding.
 */
package widget.list;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

public final class PaddedArrayAdapter<T> extends ArrayAdapter<T> {

    public static final int defaultPadding = 0;

    @Override
    public final View getView(final int position, final View convertView, final ViewGroup parent) {
        final View v = super.getView(position, convertView, parent);
        if (v != null) {
            int padding = getPaddingValue();
            v.setPadding(0, v.getPaddingTop(), padding, v.getPaddingBottom());
        }
        return v;
    }

    private int getPaddingValue() {
        if (getContext() != null && getContext().getResources() != null && getContext().getResources()
                .getDisplayMetrics() != null) {
            // Converts 12 dp to pixels and truncates. At density 2.75 this gives (int) 33.0 = 33;
            // at density 1.5 it gives 18.
            return (int) (12 * getContext().getResources().getDisplayMetrics().density);
        }
        // defaultPadding, which is 0, applies only when the context, its resources or the display
        // metrics are missing.
        return defaultPadding;
    }

    public PaddedArrayAdapter(final Context context, final int resource, final T[] objects) {
        super(context, resource, objects);
    }
}
