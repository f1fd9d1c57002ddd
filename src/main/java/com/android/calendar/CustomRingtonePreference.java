/*
 * Ringtone picker preference built on the platform RingtonePreference constructors, plus a
 * dismiss-listener setter and an empty listener interface for callers.
 */
package com.android.calendar;

import android.content.Context;
import android.preference.RingtonePreference;
import android.util.AttributeSet;

public class CustomRingtonePreference extends RingtonePreference {
    public void setDismissListener(DismissListener dismissListener) {
    }

    public CustomRingtonePreference(Context context) {
        super(context);
    }

    public CustomRingtonePreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public interface DismissListener {
    }
}
