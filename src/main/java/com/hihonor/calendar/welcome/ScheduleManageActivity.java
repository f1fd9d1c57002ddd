/*
 * Empty activity with no behavior beyond what Activity itself provides.
 */
package com.hihonor.calendar.welcome;

import android.app.Activity;

public class ScheduleManageActivity extends Activity {
}
