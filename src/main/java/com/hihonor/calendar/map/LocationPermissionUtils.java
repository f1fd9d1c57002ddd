package com.hihonor.calendar.map;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;

import com.android.calendar.mapsdk.MapFeatureLoader;
import com.hihonor.calendar.R;
import com.hihonor.calendar.common.utils.CalendarHelper2;
import com.hihonor.calendar.common.utils.CalendarUtils;
import com.hihonor.calendar.common.utils.ResourceUtils;

public final class LocationPermissionUtils {
    public interface PermissionCallback {
        void onDismissed();
    }

    /**
     * creates a new {@link android.app.Dialog} prompting the user to provide location permission.
     */
    static public AlertDialog createLocationPermissionDialog(final Context context) {
        // Neither button requests the permission. The positive one opens the app settings page,
        // and the negative one only closes the dialog.
        return new AlertDialog.Builder(context)
                .setTitle(
                        ResourceUtils.getStringByName(context.getApplicationContext(),
                                "event_location_search_agree_pop_title"))
                .setMessage(
                        ResourceUtils.getStringByName(context.getApplicationContext(),
                                "event_location_search_agree_pop_content"))
                .setPositiveButton(
                        context.getString(R.string.permission_dialog_go_to_settings),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public final void onClick(final DialogInterface dialog, int which) {
                                CalendarHelper2.startAppInfoSettings(context, "MapSupport");
                                dialog.dismiss();
                            }
                        }
                )
                .setNegativeButton(context.getString(R.string.network_dialog_btn_deny),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public final void onClick(final DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            }
                ).create();
    }

    /**
     * The preference is set even when the permission is already granted, so it records that this
     * method ran, not that a dialog appeared.
     */
    static public void requestLocationPermission(Fragment mHost) {
        // remember you have already shown permission dialog to the user
        CalendarHelper2.putBooleanPreference(mHost.getContext(), "has_show_permission_dilog", true);
        // explicitly request permission
        if (!CalendarHelper2.hasPermission(mHost.getContext(),
                Manifest.permission.ACCESS_FINE_LOCATION)) {
            // Request code 18 is what the fragment's permission result callback receives for this
            // request.
            CalendarUtils.requestFragmentPermissions(mHost ,
                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                    18);
        }
    }

    static public void initFeatureLoader(Context context){
        MapFeatureLoader.init(context);
    }
}
