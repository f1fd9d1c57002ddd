/*
 * Subclasses SharePhotoActivity without adding members or behavior.
 */
package com.android.calendar.agenda;

public class FloatSharePhotoActivity extends SharePhotoActivity {
}
