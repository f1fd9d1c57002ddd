/*
 * Preference activity that shows only the general preferences fragment, without headers, and
 * titles itself by where it was launched from. getIntent feeds the fragment extras to the base
 * PreferenceActivity, returning a fresh modified copy of the launching intent on each call.
 * Permission results mark the request as made; on a grant they navigate and refresh subscription
 * info, and on a denial they record how the user denied.
 */
package com.android.calendar;

import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;

import com.android.calendar.util.PermissionUtils;
import com.hihonor.calendar.R;
import com.hihonor.calendar.common.utils.CalendarHelper2;
import com.hihonor.calendar.common.utils.CalendarLog;
import com.hihonor.calendar.common.utils.CalendarUtils;
import com.hihonor.calendar.common.utils.IntentUtils;
import com.hihonor.calendar.common.utils.MultiWindowUtil;

public class CalendarSettingsActivity extends SystemBarPreferenceActivity {

    /**
     * For each requested permission still ungranted, records under key 2 whether the user may
     * still be asked. Every pass overwrites the same flag, so the last one decides: for [A
     * askable, B never-ask], the stored value is false. Null, empty or fully granted input changes
     * nothing.
     */
    private void updatePermissionPreferences(String[] strArr) {
        String[] filterUngrantedPermissions;
        if (strArr == null || strArr.length <= 0 || (filterUngrantedPermissions =
                CalendarUtils.filterUngrantedPermissions(strArr, this)).length <= 0) {
            return;
        }
        for (String str : filterUngrantedPermissions) {
            if (!CalendarUtils.shouldShowRationale(this, str)) {
                CalendarLog.logInfo("CalendarSettingsActivity",
                        " setPermissionsPerference() " + str + " deny no ask again.");
                PermissionUtils.setFirstDenyPermission(this, 2, false);
            } else {
                CalendarLog.logInfo("CalendarSettingsActivity",
                        " setPermissionsPerference() " + str + " only deny.");
                PermissionUtils.setFirstDenyPermission(this, 2, true);
            }
        }
    }

    /**
     * Read in onCreate from the FLAG_FROM_SETTINGS extra; when true, the app label is reapplied as
     * the title on each resume.
     */
    private boolean fromSettings;
    /**
     * Action of the intent seen by the previous getIntent call, or null if that intent had none.
     */
    private String lastAction = "";

    @Override  //Activity
    public final Intent getIntent() {
        // The copy keeps the original action. The setAction below only matters when the previous
        // call saw the app-settings action and the current intent lacks it, which keeps that
        // action for one more call.
        Intent originalIntent = super.getIntent();
        Intent intent = new Intent(originalIntent);
        intent.putExtra(":android:show_fragment", GeneralPreferences.class.getName());
        intent.putExtra(":android:show_fragment_title", R.string.menu_preferences);
        if ("com.android.settings.action.EXTRA_APP_SETTINGS".equals(lastAction)) {
            intent.setAction("com.android.settings.action.EXTRA_APP_SETTINGS");
        }
        intent.putExtra(":android:no_headers", true);
        lastAction = originalIntent.getAction();
        return intent;
    }

    @Override  //PreferenceActivity
    protected final boolean isValidFragment(String str) {
        return TextUtils.equals(str, GeneralPreferences.class.getName());
    }

    @Override  //Activity
    public void onConfigurationChanged(Configuration configuration) {
        // A true result means the layout must be rebuilt, so the activity is recreated; the base
        // handler runs either way.
        if (MultiWindowUtil.applyDensityCompat(this)) {
            recreate();
        }
        super.onConfigurationChanged(configuration);
    }

    @Override  //PreferenceActivity, Activity
    protected final void onCreate(Bundle bundle) {
        MultiWindowUtil.applyDensityCompat(this);
        CalendarHelper2.setTransparentStatusBar(this, getWindow());
        try {
            super.onCreate(bundle);
        } catch (Resources.NotFoundException unused) {
            CalendarLog.logError("CalendarSettingsActivity",
                    "the attact intent has illegal extra");
        }
        this.fromSettings =
                IntentUtils.getBooleanExtra(getIntent(), "FLAG_FROM_SETTINGS", false);
        if (this.fromSettings) {
            setTitle(getResources().getString(R.string.app_label));
        } else {
            setTitle(getTitle());
        }
    }

    @Override  //Activity
    public final boolean onOptionsItemSelected(MenuItem menuItem) {
        // Only the item with this id is handled here, and it closes the screen; every other item
        // gets the default handling.
        if (menuItem.getItemId() != 16908332) {
            return super.onOptionsItemSelected(menuItem);
        }
        finish();
        return true;
    }

    @Override  //Activity
    public final void onRequestPermissionsResult(int i, String[] strArr, int[] iArr) {
        super.onRequestPermissionsResult(i, strArr, iArr);
        // The three codes differ only after a grant: 11 opens the calendar list, 12 opens the
        // holiday country list with an empty argument, and 13 only refreshes subscriptions.
        switch (i) {
            case 11:
                PermissionUtils.setRequestPermission(this, 2, true);
                if (PermissionUtils.hasGrantPermissions(iArr)) {
                    AppContext.gotoCalendarListActivity(this);
                    PermissionUtils.removePermissionSharedPreferences(this);
                    PermissionUtils.doUpdateSubscriptionInfo(this);
                    return;
                } else {
                    CalendarLog.logInfo("CalendarSettingsActivity",
                            "onRequestPermissionsResult() show calendar's permission denied, can't do anything");
                    updatePermissionPreferences(strArr);
                    return;
                }
            case 12:
                PermissionUtils.setRequestPermission(this, 2, true);
                if (PermissionUtils.hasGrantPermissions(iArr)) {
                    AppContext.gotoHolidayCountryList(this, "");
                    PermissionUtils.removePermissionSharedPreferences(this);
                    PermissionUtils.doUpdateSubscriptionInfo(this);
                    return;
                } else {
                    CalendarLog.logInfo("CalendarSettingsActivity",
                            "onRequestPermissionsResult() show holiday's permission denied, can't do anything");
                    updatePermissionPreferences(strArr);
                    return;
                }
            case 13:
                PermissionUtils.setRequestPermission(this, 2, true);
                if (PermissionUtils.hasGrantPermissions(iArr)) {
                    PermissionUtils.doUpdateSubscriptionInfo(this);
                    return;
                } else {
                    CalendarLog.logInfo("CalendarSettingsActivity",
                            "onRequestPermissionsResult() update subscription permission denied, can't do anything");
                    updatePermissionPreferences(strArr);
                    return;
                }
            default:
                CalendarLog.logWarnMessage("CalendarSettingsActivity",
                        "onRequestPermissionsResult() unknown request code");
                return;
        }
    }

    @Override  //Activity
    protected final void onResume() {
        super.onResume();
        if (this.fromSettings) {
            setTitle(getResources().getString(R.string.app_label));
        }
    }
}
