/*
 * Lets the user attach a location-based reminder to a task. A tap on the text or on the row runs
 * handleLocationClick, which passes three checks in turn: the map-service preference, the location
 * consent dialog and the fine-location permission. After those, startLocationPicker checks
 * notification permission and the privacy state, then launches LocationActivity with request 1102.
 * Permission and dialog callbacks re-enter the same chain through onPermissionsResult and
 * onDismissed. The picked reminder is held in the reminder field and in the presenter's original
 * model, and the delete icon clears both. Both dialogs are kept in fields so onRelease can dismiss
 * them.
 */
package com.hihonor.calendar.editevent.taskitem;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.core.app.ActivityCompat;

import com.android.calendar.CalendarEventModel;
import com.android.calendar.event.EventModelUtils;
import com.android.calendar.mapsdk.gaode.GaoDeMapUtils;
import com.android.calendar.util.PermissionUtils;
import com.hihonor.calendar.R;
import com.hihonor.calendar.common.utils.CalendarHelper2;
import com.hihonor.calendar.common.utils.CalendarLog;
import com.hihonor.calendar.common.utils.CalendarUtils;
import com.hihonor.calendar.common.utils.DialogUtils;
import com.hihonor.calendar.common.utils.IntentUtils;
import com.hihonor.calendar.editevent.EditEventActivity;
import com.hihonor.calendar.editevent.EventEditHost;
import com.hihonor.calendar.editevent.eventitem.EditEventItem;
import com.hihonor.calendar.map.LocationActivity;
import com.hihonor.calendar.map.LocationPermissionDialog;
import com.hihonor.calendar.map.LocationPermissionUtils;
import com.hihonor.calendar.privacy.PrivacyChangeDialogs;
import com.hihonor.calendar.task.alert.Reminder;
import com.hihonor.calendar.task.common.util.CalendarClipUtils;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

public class LocationEditTaskItem extends EditEventItem implements LocationPermissionUtils.PermissionCallback {
    private HwTextView locationText;
    private View deleteReminderView;
    /**
     * Created on first need and reused afterwards; onRelease dismisses it and drops the reference.
     */
    private LocationPermissionDialog locationHelper;
    private AlertDialog permissionDialog;
    /**
     * Null until a reminder is picked or loaded by setModel, and null again after delete. The
     * three getters below dereference it without a check.
     */
    private Reminder reminder;

    public LocationEditTaskItem(Context context) {
        this(context, null);
    }

    public LocationEditTaskItem(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public LocationEditTaskItem(Context context, AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle, 0);
        // onItemCreated assigns itemId again, setting it to 1.
        this.itemId = 22;
    }

    @Override
    public final void clearInputFocus(InputMethodManager imm) {
    }

    @Override
    public final void onEventChanged(int eventId) {
    }

    @Override
    public final void onItemCreated() {
        this.itemId = 1;
        this.category = 1;
        this.sortId = 0;
    }

    @Override
    public final void initView() {
        LayoutInflater.from(this.context).inflate(R.layout.edit_task_item_location, this, true);
        this.locationText = (HwTextView) findViewById(R.id.reminder_type_text);
        this.deleteReminderView = findViewById(R.id.del_remd_image);
        this.deleteReminderView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clears the local reminder and both model fields before resetting the view, so
                // the item and the model agree that no reminder exists.
                LocationEditTaskItem.this.reminder = null;
                LocationEditTaskItem.this.presenter.getOriginalModel().setTaskLocationReminder(null);
                LocationEditTaskItem.this.presenter.getOriginalModel().setHasTaskLocationReminder(false);
                LocationEditTaskItem.this.resetLocationView();
            }
        });
        this.locationText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LocationEditTaskItem.this.handleLocationClick();
            }
        });
        this.itemName = this.context.getString(R.string.hint_where);
        this.itemDrawable = this.context.getDrawable(R.drawable.ic_create_task_location_reminder);
    }

    /**
     * Requires a non-null reminder; see the reminder field for when it is null.
     */
    public double getLatitude() {
        return this.reminder.getLatitude();
    }

    public String getLocation() {
        // A null address and an empty address both come back as "", never as null.
        if (TextUtils.isEmpty(this.reminder.getFormattedAddress())) {
            return "";
        }
        return this.reminder.getFormattedAddress();
    }

    public double getLongitude() {
        return this.reminder.getLongitude();
    }

    @Override
    public int getSupportEvent() {
        return 8;
    }

    @Override
    public final void onRelease() {
        // Each dialog is dismissed and set to null, so the next flow creates a new one.
        AlertDialog alertDialog = this.permissionDialog;
        if (alertDialog != null) {
            alertDialog.dismiss();
            this.permissionDialog = null;
        }
        LocationPermissionDialog locationPermissionDialog = this.locationHelper;
        if (locationPermissionDialog != null) {
            locationPermissionDialog.dismiss();
            this.locationHelper = null;
        }
    }

    // Request code 18: location permission, 25: notification permission.
    @Override
    public final void onPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Entries are checked in order. The rationale case and the denied-without-rationale case
        // return at once, while the granted case moves on to the next entry.
        if (requestCode == 18) {
            for (int i = 0; i < grantResults.length; i++) {
                // While the system still offers a rationale, nothing else is done for this result.
                if (ActivityCompat.shouldShowRequestPermissionRationale(this.presenter.getActivity(), permissions[i])) {
                    CalendarLog.logDebugPrefixed("LocationEditEventItem", "permission is showing.");
                    return;
                } else if (CalendarHelper2.hasPermission(this.presenter.getActivity(), "android.permission.ACCESS_FINE_LOCATION")) {
                    // Missing consent reuses or creates the consent dialog, with this item
                    // registered as its listener.
                    if (!CalendarHelper2.hasAllowedLocationV2(this.presenter.getActivity())) {
                        if (this.locationHelper == null) {
                            this.locationHelper = new LocationPermissionDialog(this.presenter.getActivity());
                            this.locationHelper.setLocationListener(this);
                        }
                        this.locationHelper.show();
                    } else if (!GaoDeMapUtils.isOrientateServiceOn(this.presenter.getActivity())) {
                        // Location service is off, so a dialog from LocationPermissionUtils is
                        // shown instead of the picker.
                        this.permissionDialog = LocationPermissionUtils.createLocationPermissionDialog(this.presenter.getActivity());
                        DialogUtils.safeDialogShow(this.presenter.getActivity(), this.permissionDialog, true, false);
                    } else {
                        startLocationPicker();
                    }
                } else {
                    // Denied with no rationale. The stored flag makes the dialog appear only from
                    // the second such result on: the first time the flag reads false, so nothing
                    // is shown and true is stored; the next time it reads true and the dialog
                    // appears.
                    if (CalendarHelper2.getBooleanPreference(this.presenter.getActivity(), "need_to_show_open_permission_page_dilog", false)) {
                        this.permissionDialog = LocationPermissionUtils.createLocationPermissionDialog(this.presenter.getActivity());
                        DialogUtils.safeDialogShow(this.presenter.getActivity(), this.permissionDialog, true, false);
                    }
                    CalendarHelper2.putBooleanPreference(this.presenter.getActivity(), "need_to_show_open_permission_page_dilog", true);
                    return;
                }
            }
        } else if (requestCode == 25) {
            // startLocationPicker repeats its own notification check, so a denial leads back into
            // its request or dialog path instead of straight to the picker.
            startLocationPicker();
        }
    }

    @Override
    public final void onHostPause() {
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1102) {
            // Only the picker result (1102) is handled, and resultCode is not checked, so a
            // missing "current_reminder" extra is the only thing that skips the update.
            Reminder result = (Reminder) IntentUtils.getParcelableExtra(data, "current_reminder");
            if (result != null) {
                // Builds a new Reminder of type 2 and copies coordinates, radius, start time,
                // validity date and address into it, rather than keeping the returned object.
                this.reminder = new Reminder();
                this.reminder.setType(2);
                this.reminder.setLongitude(result.getLongitude());
                this.reminder.setLatitude(result.getLatitude());
                this.reminder.setRadius(result.getRadius());
                this.reminder.setStartTime(result.getStartTime());
                this.reminder.setValidateDate(result.getValidateDate());
                this.reminder.setFormattedAddress(result.getFormattedAddress());
                this.presenter.getOriginalModel().setTaskLocationReminder(this.reminder);
                this.presenter.getOriginalModel().setHasTaskLocationReminder(true);
                updateLocationTextView(this.reminder);
                // 0 is View.VISIBLE, which shows the delete icon for the new reminder.
                this.deleteReminderView.setVisibility(0);
            }
        }
    }

    @Override
    public final void onVisibilityChanged(int visibility) {
        EventEditHost eventEditHost = this.presenter;
        if (eventEditHost != null && eventEditHost.getOriginalModel() != null) {
            CalendarEventModel model = this.presenter.getOriginalModel();
            // Any non-visible value is forced back to visible while EventModelUtils says a
            // location should show. A visible value changes nothing.
            if (visibility != 0 && EventModelUtils.shouldShowLocation(model)) {
                setVisibility(0);
            }
        }
    }

    @Override
    public final void onDismissed() {
        // Continues after the consent dialog: with fine location held it goes straight to the
        // picker, otherwise it asks the fragment for the permission.
        if (CalendarHelper2.hasPermission(this.context, "android.permission.ACCESS_FINE_LOCATION")) {
            startLocationPicker();
        } else {
            LocationPermissionUtils.requestLocationPermission(this.presenter.getFragment());
        }
    }

    private void updateLocationTextView(Reminder currentReminder) {
        String[] formattedAddressList;
        // Shows only the text before the first colon; for example, "Park:Main St 1" shows "Park".
        // An address with no colon shows in full. A null address leaves the text unchanged, but
        // the colour still switches to primary.
        if (currentReminder.getFormattedAddress() != null) {
            formattedAddressList = currentReminder.getFormattedAddress().split(":");
        } else {
            formattedAddressList = null;
        }
        if (formattedAddressList != null && formattedAddressList.length > 0) {
            this.locationText.setText(formattedAddressList[0]);
        }
        this.locationText.setTextColor(this.context.getResources().getColor(R.color.magic_color_text_primary));
    }

    private void handleLocationClick() {
        // The checks run in order and the first failing one ends the tap. A closed map-service
        // switch (default true) only logs, missing consent shows the consent dialog, missing fine
        // location requests it, and only when all three pass does the picker start.
        if (!CalendarHelper2.getBooleanPreference(this.context, "use_map_service", true)) {
            CalendarLog.logInfoDetail("LocationEditEventItem", "Map service switch in extend interface is closed. Cannot used map service creating task.");
        } else if (!CalendarHelper2.hasAllowedLocationV2(this.context)) {
            if (this.locationHelper == null) {
                this.locationHelper = new LocationPermissionDialog(this.presenter.getActivity());
                this.locationHelper.setLocationListener(this);
            }
            this.locationHelper.show();
        } else if (CalendarHelper2.hasPermission(this.context, "android.permission.ACCESS_FINE_LOCATION")) {
            startLocationPicker();
        } else {
            LocationPermissionUtils.requestLocationPermission(this.presenter.getFragment());
        }
    }

    private void resetLocationView() {
        // Reverses updateLocationTextView: 8 is View.GONE for the delete icon, the hint text comes
        // back, and 5 is TEXT_DIRECTION_LOCALE.
        this.deleteReminderView.setVisibility(8);
        this.locationText.setText(R.string.hint_location_where_gps);
        this.locationText.setTextDirection(5);
        this.locationText.setTextColor(getResources().getColor(R.color.magic_theme_text_color));
    }

    private void startLocationPicker() {
        // Notification permission comes first. Without a rationale the app's own notification
        // dialog is shown and the picker waits. Otherwise the ungranted permission is requested
        // with code 25, whose result onPermissionsResult routes back here.
        if (!CalendarHelper2.hasPermission(this.context, "android.permission.POST_NOTIFICATIONS")) {
            if (!CalendarUtils.shouldShowRationale(this.presenter.getActivity(), "android.permission.POST_NOTIFICATIONS")) {
                PermissionUtils.showNotificationPermissionDialog(this.presenter.getFragment().getFragmentManager(), null);
                return;
            }
            Activity activity = this.presenter.getActivity();
            String[] permissionsGroup = CalendarUtils.filterUngrantedPermissions(new String[]{"android.permission.POST_NOTIFICATIONS"}, activity);
            CalendarUtils.requestFragmentPermissions(this.presenter.getFragment(), permissionsGroup, 25);
        } else if (CalendarHelper2.isLocationPactAllowed(this.presenter.getActivity())) {
            PrivacyChangeDialogs.showPrivacyChangeDialog(this.presenter.getActivity());
        } else {
            Intent intent = new Intent(this.context, LocationActivity.class);
            intent.setPackage(this.context.getPackageName());
            Reminder reminder2 = this.reminder;
            // The current reminder is passed for editing only when its type is 2 or 3; with any
            // other type the picker opens empty.
            if (reminder2 != null && (reminder2.getType() == 2 || this.reminder.getType() == 3)) {
                intent.putExtra("current_reminder", (Parcelable) this.reminder);
            }
            intent.putExtra("mode", 0);
            Context context2 = this.context;
            // Only an EditEventActivity context starts the picker; any other context opens
            // nothing.
            if (context2 instanceof EditEventActivity) {
                CalendarClipUtils.startActivityForResultSafely((EditEventActivity) context2, intent, 1102);
            }
        }
    }

    @Override
    public void setEditEventPresenter(EventEditHost edit) {
        // super runs first so the presenter that handleLocationClick relies on is in place. A tap
        // anywhere on the row then acts like a tap on the text.
        super.setEditEventPresenter(edit);
        this.itemClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LocationEditTaskItem.this.handleLocationClick();
            }
        };
    }

    @Override
    public void setModel(CalendarEventModel model) {
        // The saved reminder is loaded only when the model has a non-null mLocation, the presenter
        // reports not valid and itemStatus is not 1. Otherwise the view keeps its current state.
        if (model != null && model.mLocation != null && !this.presenter.isValid() && this.itemStatus != 1) {
            Reminder reminder2 = model.getTaskLocationReminder();
            this.reminder = reminder2;
            updateLocationTextView(reminder2);
        }
    }
}
