package com.android.calendar.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

/**
 * The value view of a reminder row. Beside its text it keeps the reminder it shows: the label
 * (the chosen entry, as text), the custom time in minutes, the row's index in its container, and
 * optionally a separate text view that displays the value.
 */
public class CustomTextView extends TextView {
    private String textLabel;

    private int customTime;

    private int childIndex;

    private TextView textView;

    public CustomTextView(Context context) {
        super(context);
    }

    public CustomTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public String getTextLabel() {
        return textLabel;
    }

    public void setTextLabel(String textLabel) {
        this.textLabel = textLabel;
    }

    public int getCustomTime() {
        return customTime;
    }

    public void setCustomTime(int customTime) {
        this.customTime = customTime;
    }

    public void setChildIndex(int childIndex) {
        this.childIndex = childIndex;
    }

    /** The view that displays the value: the one set with setTextView, else this view. */
    public TextView getTextView() {
        return textView != null ? textView : this;
    }

    public void setTextView(View view) {
        this.textView = view instanceof TextView ? (TextView) view : null;
    }
}
