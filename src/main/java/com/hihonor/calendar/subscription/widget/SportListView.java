/*
 * LinearLayout that sets its orientation to vertical in every constructor, after the superclass
 * has read its attributes, so children stack top to bottom whatever android:orientation the XML
 * gives.
 */
package com.hihonor.calendar.subscription.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class SportListView extends LinearLayout {

    public static final int DEFAULT_VALUE = 0;

    public SportListView(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    public SportListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public SportListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
    }

}
