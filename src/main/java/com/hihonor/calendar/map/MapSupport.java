/*
 * Static helpers that link calendar events to map data and to location consent. Coordinates are
 * stored as AES-encrypted strings: saveMapAddress and saveLonAndLat encrypt model values into
 * ContentValues, and the two setters decrypt cursor strings back into doubles on a
 * CalendarEventModel or an Event. On the consent side it builds the privacy dialog, whose buttons
 * record the choice through setLocationPactStatus and then call an OnLocationAgreeListener. It
 * also builds a go-to-settings dialog and sends runtime permission requests. The rest forward to
 * map SDK utilities.
 */
package com.hihonor.calendar.map;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.ContentProviderOperation;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.text.TextUtils;
import android.view.View;

import com.android.calendar.CalendarEventModel;
import com.android.calendar.mapsdk.MapSdkFeature;
import com.android.calendar.mapsdk.MapUtils;
import com.android.calendar.mapsdk.gaode.GaoDeMapUtils;
import com.hihonor.calendar.R;
import com.hihonor.calendar.common.utils.CalendarReporter;
import com.hihonor.calendar.common.utils.CommonUtils;
import com.hihonor.calendar.common.utils.CompatUtils;
import com.hihonor.calendar.common.utils.Log;
import com.hihonor.calendar.common.utils.PrivacyUtils;
import com.hihonor.calendar.common.utils.ResourceUtils;
import com.hihonor.calendar.common.utils.encrypt.EncryptUtil;
import com.hihonor.calendar.event.Event;
import com.hihonor.uikit.hwtextview.widget.HwTextView;

import java.util.ArrayList;
import java.util.Optional;

public class MapSupport {

    private static final String TAG = "MapSupport";
    /**
     * Marks coordinates as unset. -10000 lies outside every valid latitude (±90) and longitude
     * (±180), so it cannot match a real position.
     */
    public static final double INVALID_LATLON_VALUE = -10000;

    /**
     * saveMapAddress
     *
     * @param cem cem
     * @param ops ops
     */
    public static void saveMapAddress(CalendarEventModel cem, ArrayList<ContentProviderOperation> ops) {
        // A history row is queued only when there is location text and both coordinates differ
        // from the sentinel. The comparison is exact. Example: location " Cafe ", latitude 31.2
        // and longitude 121.5 queue an insert with encrypted "31.2", encrypted "121.5" and address
        // "Cafe". A latitude of -10000 queues nothing.
        if (!TextUtils.isEmpty(cem.mLocation)
            && cem.mLatitude != INVALID_LATLON_VALUE
            && cem.mLongitude != INVALID_LATLON_VALUE) {
            ContentValues value = new ContentValues();
            value.put("lat", EncryptUtil.encryptAES(String.valueOf(cem.mLatitude)));
            value.put("lon", EncryptUtil.encryptAES(String.valueOf(cem.mLongitude)));
            value.put("address", cem.mLocation.trim());
            // The insert is only appended to ops. Nothing is written until the caller applies the
            // batch.
            ops.add(ContentProviderOperation.newInsert(MapUtils.addressHistoryUri).withValues(value).build());
        }
    }

    /**
     * setModelLongitudeAndLatitude
     *
     * @param cursor cursor
     * @param cem cem
     * @param latPos latPos
     * @param lonPos lonPos
     */
    public static void setModelLongitudeAndLatitude(Cursor cursor, CalendarEventModel cem, int latPos, int lonPos) {
        // Both columns must be non-null before anything changes. Each is decrypted and parsed with
        // Double.valueOf. Latitude is assigned before longitude is parsed, so if only the
        // longitude text fails, the model keeps the new latitude and its previous longitude. The
        // exception is logged, not rethrown.
        String latitudeStr = cursor.getString(latPos);
        String longitudeStr = cursor.getString(lonPos);
        if (latitudeStr != null && longitudeStr != null) {
            try {
                cem.mLatitude = Double.valueOf(EncryptUtil.decryptAES(latitudeStr));
                cem.mLongitude = Double.valueOf(EncryptUtil.decryptAES(longitudeStr));
            } catch (NumberFormatException e) {
                Log.error(TAG, "setModelLongitudeAndLatitude NumberFormatException1!");
            }
        }
    }

    /**
     * setEventLongitudeAndLatitude
     *
     * @param cursor cursor
     * @param cem cem
     * @param latPos latPos
     * @param lonPos lonPos
     */
    public static void setEventLongitudeAndLatitude(Cursor cursor, Event cem, int latPos, int lonPos) {
        // Same decoding steps as setModelLongitudeAndLatitude, including the partial update on a
        // failed longitude, but it writes the fields of an Event.
        String latitudeStr = cursor.getString(latPos);
        String longitudeStr = cursor.getString(lonPos);
        if (latitudeStr != null && longitudeStr != null) {
            try {
                cem.latitude = Double.valueOf(EncryptUtil.decryptAES(latitudeStr));
                cem.longitude = Double.valueOf(EncryptUtil.decryptAES(longitudeStr));
            } catch (NumberFormatException e) {
                Log.error(TAG, "setModelLongitudeAndLatitude NumberFormatException1!");
            }
        }
    }

    /**
     * saveLonAndLat
     *
     * @param cem cem
     * @param cv cv
     */
    public static void saveLonAndLat(CalendarEventModel cem, ContentValues cv) {
        // There is no sentinel check here, unlike saveMapAddress. An unset value of -10000 is
        // stored as encrypted "-10000.0", which the setters decode back to -10000.
        cv.put("location_longitude", EncryptUtil.encryptAES(String.valueOf(cem.mLongitude)));
        cv.put("location_latitude", EncryptUtil.encryptAES(String.valueOf(cem.mLatitude)));
    }

    /**
     * init MapSdkFeature to access map feature.
     *
     * @param context context
     */
    public static void initFeatureLoader(Context context) {
        MapSdkFeature.init(context);
    }

    /**
     * the condition that need to display weather
     *
     * @return boolean
     */
    public static boolean isNeedShowWeather() {
        return com.hihonor.calendar.common.Utils.isNeedShowWeather();
    }

    /**
     * setLocationPactStatus
     *
     * @param context context
     * @param userChoice userChoice
     */
    public static void setLocationPactStatus(Context context, boolean userChoice) {
        GaoDeMapUtils.setLocationPactStatus(context, userChoice);
    }

    /**
     * 更新Text内容
     *
     * @param view view
     * @param context context
     * @return HwTextView
     */
    public static Optional<HwTextView> setLocationPactTextValues(View view, Context context) {
        return GaoDeMapUtils.setLocationPactTextValues(view, context);
    }

    /**
     * 服务是否同意
     *
     * @param context context
     * @return boolean
     */
    public static boolean hasAllowNetAndService(Context context) {
        return CommonUtils.hasAllowedLocationUserAgreementII(context);
    }

    /**
     * getLocationPrivacyDialog
     *
     * @param activity activity
     * @param listener OnLocationAgreeListener
     * @return AlertDialog
     */
    public static AlertDialog getLocationPrivacyDialog(Activity activity, OnLocationAgreeListener listener) {
        // Returns null for a null activity. LocationPrivacyDialog.showDialog checks for that and
        // then shows nothing.
        if (activity == null) {
            return null;
        }
        View view = activity.getLayoutInflater().inflate(R.layout.locationinfo_permission_dialog, null);
        // The notice view comes back as an Optional. When it is absent, only an info log is
        // written and dialogNoticeTextView stays null.
        Optional<HwTextView> noticeTitle = setLocationPactTextValues(view, activity);
        HwTextView dialogNoticeTextView = null;
        if (noticeTitle.isPresent()) {
            dialogNoticeTextView = noticeTitle.get();
        } else {
            Log.info(TAG, "cannot find noticeTitle for location pact dialog.");
        }
        View titleView = activity.getLayoutInflater().inflate(R.layout.permission_dialog_title_layout, null);

        // Create the corresponding dialog
        AlertDialog.Builder timeZoneDialog = new AlertDialog.Builder(activity);
        timeZoneDialog.setView(view);
        if (titleView != null) {
            timeZoneDialog.setCustomTitle(titleView);
        } else {
            timeZoneDialog.setTitle(R.string.calendar_location_serve_title);
        }
        timeZoneDialog.setTitle(R.string.calendar_location_serve_title);
        // create dialog
        AlertDialog timeAlertDialog =
                timeZoneDialog
                        .setNegativeButton(
                                activity.getText(R.string.discard_label),
                                new DialogInterface.OnClickListener() {
                                    // Decline path: stores false as the pact status, reports that
                                    // internet access was refused, dismisses the dialog and then
                                    // notifies the listener. The listener is used without a null
                                    // check, so callers must pass one.
                                    public void onClick(DialogInterface dialog, int which) {
                                        setLocationPactStatus(activity, false);
                                        CalendarReporter.reportInternetAccess(false);
                                        dialog.dismiss();
                                        listener.onLocationDisagree();
                                    }
                                })
                        .setPositiveButton(
                                activity.getText(R.string.agree),
                                new DialogInterface.OnClickListener() {
                                    // Agree path: stores true, saves the current time in
                                    // milliseconds under user_allow_location_service_time, and
                                    // saves the map protocol version and the Android ID. The
                                    // dismiss is skipped while the activity is finishing, but
                                    // onLocationAgree is still called.
                                    public void onClick(DialogInterface dialog, int which) {
                                        Log.hiLogPrintf("creatLocationPactDialog", "定位: agree location Service");
                                        setLocationPactStatus(activity, true);
                                        CommonUtils.setSharedPreference(activity, "user_allow_location_service_time", String.valueOf(System.currentTimeMillis()));
                                        PrivacyUtils.saveProtocolVersionNumber(activity, "mapProtocolVersionNumber");
                                        PrivacyUtils.saveAndroidId(activity);
                                        if (!activity.isFinishing()) {
                                            dialog.dismiss();
                                        }
                                        listener.onLocationAgree();
                                    }
                                })
                        .create();
        // Runs after create() on the notice view taken from the inflated layout. It receives null
        // when setLocationPactTextValues found no such view.
        CommonUtils.getTextLinesAndSetSize(dialogNoticeTextView);
        return timeAlertDialog;
    }

    /**
     * requestLocationPermission
     *
     * @param activity activity
     */
    public static void requestLocationPermissionForActivity(Activity activity) {
        // The has_show_permission_dilog flag is set before the check, so it is recorded even when
        // the permission is already granted and no request is made.
        CommonUtils.setSharedPreference(activity, "has_show_permission_dilog", true);
        if (!CommonUtils.hasPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION)) {
            // The request goes out with request code 18, and the activity's permission-result
            // callback sees that code.
            CompatUtils.doRequestPermission(activity, new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                    18);
        }
    }

    /**
     * requestLocationPermissionForFragment
     *
     * @param fragment fragment
     */
    public static void requestLocationPermissionForFragment(Fragment fragment) {
        // Same steps as the activity variant, but it uses the fragment's context and requests
        // through the fragment. getContext() on android.app.Fragment is null while the fragment is
        // detached, so it must be attached.
        CommonUtils.setSharedPreference(fragment.getContext(), "has_show_permission_dilog", true);
        if (!CommonUtils.hasPermission(fragment.getContext(), Manifest.permission.ACCESS_FINE_LOCATION)) {
            CompatUtils.doRequestPermission(fragment, new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                    18);
        }
    }

    /**
     * OnLocationAgreeListener
     */
    public interface OnLocationAgreeListener {
        /**
         * onLocationAgree
         */
        void onLocationAgree();

        /**
         * onLocationDisagree
         */
        void onLocationDisagree();
    }

    /**
     * create PermissionDeniedLocationPop Dialog. when location permission is dis agree and has checked
     *
     * @param activity activity
     * @return Dialog
     */
    public static AlertDialog createLocationGoSetDialog(Context activity) {
        // The title and message are looked up by resource name through the application context,
        // while the button labels come from R ids. Positive opens the app's info screen and
        // dismisses; negative only dismisses. No listener is told either way.
        return new AlertDialog.Builder(activity)
                .setTitle(ResourceUtils.getString(activity.getApplicationContext(), "event_location_search_agree_pop_title"))
                .setMessage(ResourceUtils.getString(activity.getApplicationContext(),
                        "event_location_search_agree_pop_content"))
                .setPositiveButton(
                        activity.getString(R.string.permission_dialog_go_to_settings),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                CommonUtils.startToAppInfoActivity(TAG, activity);
                                dialog.dismiss();
                            }
                        })
                .setNegativeButton(
                        activity.getString(R.string.network_dialog_btn_deny),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                .create();
    }

    /**
     * 获取定位服务是否打开
     * @param context 上下文
     * @return 定位服务，true为打开，否则为关闭
     */
    public static boolean isOrientateServiceOn(Context context) {
        return GaoDeMapUtils.isOrientateServiceOn(context);
    }
}
