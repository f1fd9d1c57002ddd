/*
 * Keeps a location-search history, a last-known position and the location consent flags, builds
 * the consent and privacy-change texts with clickable links, and opens a place in an external map
 * app or a web page. Coordinates are read back as AES-encrypted strings, both from history rows
 * and from the "lo_info" preferences, and are decrypted before use. Opening a map runs from
 * openMapWithLocation or openMapWithPoI, which build an app URI and a web URL, to
 * openMapShowLocationCommon, which picks a target, then to startMapByApk or startMapByWeb.
 * startMapByApk hands the intent to mapDialogShow, which asks for confirmation through one static
 * dialog until the user has accepted once. That dialog is shared state, and dismissMapDialog
 * clears it.
 */
package com.android.calendar.mapsdk.gaode;

import app.database.StringUtils2;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.SQLException;
import android.net.Uri;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.text.style.TypefaceSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.c_2;
import androidx.constraintlayout.motion.widget.q_2;

import com.android.calendar.mapsdk.LocationPactActivity;
import com.android.calendar.mapsdk.LocationPermissionDetailActivity;
import com.android.calendar.mapsdk.MapInfo;
import com.android.calendar.mapsdk.MapUtils;
import com.android.calendar.mapsdk.R;
import com.hihonor.android.content.IntentExEx;
import com.hihonor.calendar.common.utils.HighlightLinkMovementMethod;
import com.hihonor.calendar.common.utils.ResourceUtils;
import com.hihonor.calendar.common.utils.CalendarHelper2;
import com.hihonor.calendar.common.utils.DialogUtils;
import com.hihonor.calendar.common.utils.CalendarLog;
import com.hihonor.calendar.common.utils.encrypt.EncryptUtil;
import com.hihonor.maplibapi.model.HnLatLng;
import com.hihonor.maplibapi.services.HnLatLonPoint;
import com.hihonor.uikit.hwtextview.widget.HwTextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Optional;

/**
 * @description 高德地图工具类
 */
public class GaoDeMapUtils {
    /**
     * Fallback position that getLastPosition returns when there is no context or no usable stored
     * coordinates. The latitude is public but the longitude is private.
     */
    public static final double DEFAULT_LATITUDE = 39.908692;
    private static final double DEFAULT_LONGITUDE = 116.397477;
    /**
     * When setLocationPrivacyChangeTextValues gets this version, it rewrites content 3 and hides
     * content views 4 to 9.
     */
    public static final int PACT_VERSION_ONE = 1;
    /**
     * Geo URI with zero coordinates and a query parameter. openMapShowLocationCommon appends the
     * detailed address to it, unencoded, and uses the result as the generic VIEW intent when
     * neither preferred map package is enabled.
     */
    private static final String ADDRESS_PREFIX = "geo:0,0?q=";
    /**
     * Geocoder URI for the second-choice map package. The detailed address is appended without
     * encoding.
     */
    private static final String BAIDU_URI =
            "baidumap://map/geocoder?src=com.hihonor.calendar&address=";
    /**
     * setLocationPactStatus writes both pact keys with the same value, but hasAllowNetAndService
     * reads only the version III key.
     */
    public static final String ALLOW_LOCATION_PACT_VERSION_II = "allow_location_pact_version_2";
    public static final String ALLOW_LOCATION_PACT_VERSION_III = "allow_location_pact_version_3";
    private static final String TAG = "GaoDeMapUtils";
    private static final int DEFAULT_COUNT_OF_ADDRESS = 1;
    private static final int DEFAULT_ADDRESS_POSITION = 1;
    /**
     * Caps the rows queryHistoryList reads and sets the initial capacity of its list.
     */
    private static final int LIMIT_COUNT = 30;
    /**
     * Sorts history rows newest first, so the LIMIT_COUNT cap keeps the most recent entries.
     */
    private static final String DEFAULT_SORT_ORDER = "time DESC";
    /**
     * Stored as true once the user accepts the go-to-app dialog. From then on, startMapByApk
     * launches map apps without asking again.
     */
    private static final String KEY_JUMP_PERMITTED = "key_jump_permitted";
    /**
     * Read by hasPermissionOrDialog. When it is true, that method stops asking for a permission
     * prompt.
     */
    public static final String HAS_SHOW_PERMISSION_DIALOG = "has_show_permission_dilog";
    public static final String HAS_ALLOW_LOCATION_PACT = "has_allow_location_pact";
    public static final String HAS_ALLOW_LOCATION_AND_NETWORK_SERVICE =
            "has_allow_new_location_and_network_service";
    /**
     * Keys in the "lo_info" preferences whose values are encrypted coordinate strings, read by
     * getLastPosition.
     */
    public static final String PREFRENCE_KEY_LAST_LAT = "last_lat";
    public static final String PREFRENCE_KEY_LAST_LNG = "last_lng";
    public static final String PREFRENCE_KEY_LAST_CITY = "last_city";
    public static final int PACT_VERSION_ZERO = 0;
    /**
     * One dialog shared by every caller. mapDialogShow creates it lazily and reuses it while the
     * field is non-null, and in this file only dismissMapDialog resets it to null.
     */
    private static AlertDialog mMapDialog;

    /**
     * Holds static helpers only and is never instantiated.
     */
    private GaoDeMapUtils() {

    }

    /**
     * Inserts one history row through the content resolver. Null arguments and the unknown-address
     * placeholder are skipped, so the history never receives the placeholder text from this
     * method.
     */
    public static void addAddress(Context context, MapInfo mapInfo) {
        if (context == null || mapInfo == null) {
            return;
        }
        if (TextUtils.equals(mapInfo.getFormattedAddress(), MapInfo.UNKNOWN_ADDRESS_NAME)) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put("lat", mapInfo.getLatitude());
        values.put("lon", mapInfo.getLongitude());
        values.put("address", mapInfo.getFormattedAddress());
        context.getContentResolver().insert(MapUtils.addressHistoryUri, values);
    }

    /**
     * Dismisses the shared dialog and clears the field, so the next mapDialogShow builds a new
     * dialog for the current context. With a null activity it does nothing, and any cached dialog
     * stays in place.
     */
    public static void dismissMapDialog(Activity activity) {
        if (activity == null) {
            return;
        }
        if (mMapDialog != null) {
            DialogUtils.safeDialogDismiss(activity, mMapDialog);
            mMapDialog = null;
        }
    }

    /**
     * Builds the consent paragraph from a named resource, with the two page titles as format
     * arguments, then finds each title in the result to place its link spans. It returns empty
     * when the content or a title is empty, or when a title does not appear in the formatted text.
     */
    private static Optional<SpannableString> getClickableSpan(final Context context) {
        if (context == null) {
            return Optional.empty();
        }
        final String title1 =
                context.getString(R.string.location_pact_activity_text_title);
        final String title2 =
                context.getString(R.string.location_permission_activity_text_title);
        String content = ResourceUtils.getStringByNameWithArgs(context, "location_pact_content",
                title1, title2);
        // indexOf returns the first occurrence, so if a title appears more than once, only its
        // first occurrence becomes a link.
        int start1 = content.indexOf(title1);
        int start2 = content.indexOf(title2);
        // Example: content "Read A and B" with title1 "A" gives start1 = 5, so the span covers
        // characters 5 to 6. A title that is missing gives -1 and ends the method here.
        if (TextUtils.isEmpty(content) || TextUtils.isEmpty(title1) || start1 < 0) {
            CalendarLog.logInfoDetail(TAG, "addClickableActivity: content1 is  illegality");
            return Optional.empty();
        }
        if (TextUtils.isEmpty(content) || TextUtils.isEmpty(title2) || start2 < 0) {
            CalendarLog.logInfoDetail(TAG, "addClickableActivity: content2 is  illegality");
            return Optional.empty();
        }
        SpannableString ss = new SpannableString(content);
        // The first link opens the pact page with SHOW_DISABLE_BUTTON set to false. Overriding
        // updateDrawState applies the theme text colour instead of the default link look.
        ss.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent();
                intent.setClass(context, LocationPactActivity.class);
                intent.putExtra("SHOW_DISABLE_BUTTON", false);
                CalendarHelper2.startActivitySafely(context, TAG, intent);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                CalendarHelper2.setTextColorTheme(ds, context);
            }
        }, start1, start1 + title1.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The second link opens the permission detail page and passes no extras.
        ss.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent();
                intent.setClass(context, LocationPermissionDetailActivity.class);
                CalendarHelper2.startActivitySafely(context, TAG, intent);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                CalendarHelper2.setTextColorTheme(ds, context);
            }
        }, start2, start2 + title2.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Gives both linked titles a named typeface over the same ranges as their click spans.
        ss.setSpan(new TypefaceSpan("HnChinese-medium"), start1, start1 + title1.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(new TypefaceSpan("HnChinese-medium"), start2, start2 + title2.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Makes the internet and location keywords bold wherever setKeywordBold finds them in the
        // content.
        String internet = context.getString(R.string.calendar_weather_notice_text_Internet);
        ResourceUtils.setKeywordBold(context, internet, content, ss);
        String location = context.getString(R.string.calendar_weather_notice_text_location);
        ResourceUtils.setKeywordBold(context, location, content, ss);
        return Optional.of(ss);
    }

    /**
     * Always returns a position. The default coordinates are kept unless both stored strings are
     * non-empty, and a parse failure on either one falls back to a default value instead of
     * failing. The application context is used to open the preferences.
     */
    public static HnLatLng getLastPosition(Context applicationContext) {
        if (applicationContext == null) {
            return new HnLatLng(DEFAULT_LATITUDE, DEFAULT_LONGITUDE);
        }
        Context context = applicationContext.getApplicationContext();
        Uri uri = MapUtils.addressHistoryUri;

        double latitude = DEFAULT_LATITUDE;
        double longitude = DEFAULT_LONGITUDE;
        SharedPreferences pref = context.getSharedPreferences("lo_info", Context.MODE_PRIVATE);
        String latString = pref.getString(PREFRENCE_KEY_LAST_LAT, "");
        String lngString = pref.getString(PREFRENCE_KEY_LAST_LNG, "");

        if (!TextUtils.isEmpty(latString) && !TextUtils.isEmpty(lngString)) {
            // 坐标以加密形式保存，需解密后使用
            try {
                // Each stored string is decrypted first and then parsed. A NumberFormatException
                // from a bad decrypted value is logged and not rethrown.
                latitude = Double.valueOf(EncryptUtil.decryptAES(latString)).doubleValue();
                longitude = Double.valueOf(EncryptUtil.decryptAES(lngString)).doubleValue();
            } catch (NumberFormatException e) {
                CalendarLog.logWarnMessage(TAG, "getLastPosition NumberFormatException");
            }
        }
        return new HnLatLng(latitude, longitude);
    }

    /**
     * A stored address can hold two lines. The first line becomes the formatted address and the
     * second becomes the summary. Example: "Main St" + line separator + "Downtown" gives address
     * "Main St" and summary "Downtown". A single-line value stays as the whole untrimmed string,
     * and any lines after the second are dropped.
     */
    private static void getLocationAddress(MapInfo mapInfo, String addrStr) {
        mapInfo.setFormattedAddress(addrStr);
        if (!TextUtils.isEmpty(addrStr)) {
            String[] addrStrSplit = addrStr.trim().split(System.lineSeparator());
            if (addrStrSplit.length > 1) {
                mapInfo.setFormattedAddress(addrStrSplit[0]);
                mapInfo.setLocationSummary(addrStrSplit[1]);
            }
        }
    }

    /**
     * Builds the same two links as getClickableSpan from the privacy-change resource, without the
     * typeface or bold spans. It returns empty unless the context is an Activity.
     */
    private static Optional<SpannableString> getPrivacyChangeClickableSpan(Context context) {
        if (!(context instanceof Activity)) {
            return Optional.empty();
        }
        String title1 = context.getString(R.string.location_pact_activity_text_title);
        String title2 = context.getString(R.string.location_permission_activity_text_title);
        String content = ResourceUtils.getStringByNameWithArgs(context,
                "location_privacy_change_content_10", title1, title2);
        int start1 = content.indexOf(title1);
        int start2 = content.indexOf(title2);
        if (TextUtils.isEmpty(content) || TextUtils.isEmpty(title1) || start1 < 0) {
            CalendarLog.logInfoDetail(TAG, "addClickableActivity: content1 is  illegality");
            return Optional.empty();
        }
        if (TextUtils.isEmpty(content) || TextUtils.isEmpty(title2) || start2 < 0) {
            CalendarLog.logInfoDetail(TAG, "addClickableActivity: content2 is  illegality");
            return Optional.empty();
        }
        SpannableString ss = new SpannableString(content);
        ss.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent();
                intent.setClass(context, LocationPactActivity.class);
                intent.putExtra("SHOW_DISABLE_BUTTON", false);
                CalendarHelper2.startActivitySafely(context, TAG, intent);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                CalendarHelper2.setTextColorTheme(ds, context);
            }
        }, start1, start1 + title1.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent();
                intent.setClass(context, LocationPermissionDetailActivity.class);
                CalendarHelper2.startActivitySafely(context, TAG, intent);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                CalendarHelper2.setTextColorTheme(ds, context);
            }
        }, start2, start2 + title2.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return Optional.of(ss);
    }

    /**
     * Converts the last position to the point type used by the services API. It calls
     * getLastPosition twice, so the preferences are read and decrypted once for each coordinate.
     */
    public static HnLatLonPoint getRealCurrentPosition(Context context) {
        return new HnLatLonPoint(getLastPosition(context).latitude,
                getLastPosition(context).longitude);
    }

    /**
     * Reads only the version III pact flag, which defaults to false when unset or when the context
     * is null.
     */
    public static boolean hasAllowNetAndService(Context context) {
        if (context == null) {
            CalendarLog.logWarnMessage(TAG, "hasAllowNetAndService, context is null.");
            return false;
        }
        return CalendarHelper2.getBooleanPreference(context, ALLOW_LOCATION_PACT_VERSION_III,
                false);
    }

    /**
     * True only when fine location is granted and the system location mode is not off. Either one
     * missing gives false.
     */
    public static boolean hasLocationPermission(Context context) {
        if (context == null) {
            CalendarLog.logWarnMessage(TAG, "hasLocationPermission, context is null.");
            return false;
        }
        if (CalendarHelper2.hasPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)
                && isOrientateServiceOn(context)) {
            return true;
        }
        return false;
    }

    /**
     * Returns true when the caller should still prompt, meaning hasLocationPermission is false and
     * the shown-dialog flag is unset. Example: permission granted gives false; no permission and
     * an unset flag gives true; no permission and a set flag gives false.
     */
    public static boolean hasPermissionOrDialog(Context context) {
        if (context == null) {
            CalendarLog.logWarnMessage(TAG, "hasPermissionOrDialog, context is null.");
            return false;
        }
        if (hasLocationPermission(context) || CalendarHelper2.getBooleanPreference(context,
                HAS_SHOW_PERMISSION_DIALOG, false)) {
            return false;
        }
        return true;
    }

    public static boolean isAllowOldLocationPact(Context context) {
        if (context == null) {
            CalendarLog.logWarnMessage(TAG, "isAllowOldLocationPact, context is null.");
            return false;
        }
        return CalendarHelper2.getBooleanPreference(context, HAS_ALLOW_LOCATION_PACT, false);
    }

    /**
     * Reads the secure LOCATION_MODE setting, which counts as off when absent. Every mode other
     * than off counts as on.
     */
    public static boolean isOrientateServiceOn(Context context) {
        if (context == null) {
            CalendarLog.logInfo(TAG, "context is null service false");
            return false;
        }
        int locationMode = android.provider.Settings.Secure.getInt(context.getContentResolver(),
                android.provider.Settings.Secure.LOCATION_MODE,
                android.provider.Settings.Secure.LOCATION_MODE_OFF);
        return locationMode != android.provider.Settings.Secure.LOCATION_MODE_OFF;
    }

    /**
     * When the user has already accepted, the intent starts at once. Otherwise an Activity is
     * needed to show the confirmation dialog, and any other context returns without launching
     * anything.
     */
    private static void mapDialogShow(final Intent intent, Boolean isPermitted, Context context) {
        if (intent == null) {
            return;
        }
        if (isPermitted) {
            CalendarHelper2.startActivitySafely(context, TAG, intent);
        } else {
            if (!(context instanceof Activity)) {
                return;
            }
            // The dialog is built only when none is cached, so it stays tied to the context that
            // created it until dismissMapDialog clears the field. The builder's null listeners are
            // replaced through DialogUtils after the dialog is shown.
            if (mMapDialog == null) {
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setMessage(
                        context.getResources().getString(R.string.go_to_third_party_app_dialog_content));
                builder.setPositiveButton(context.getResources().getString(R.string.go_to_button),
                        null);
                builder.setNegativeButton(android.R.string.cancel, null);
                mMapDialog = builder.create();
                CalendarHelper2.setDialogFullscreenFlag(TAG, mMapDialog);
            }
            DialogUtils.safeDialogShow((Activity) context, mMapDialog,
                    true, false);
            // This listener is attached again on every call, so a click launches this call's
            // intent even when the dialog object is reused. commit writes the flag synchronously
            // before the launch, so later calls skip the dialog.
            DialogUtils.setButtonClickListener(DialogInterface.BUTTON_POSITIVE,
                    (Activity) context, mMapDialog, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            CalendarHelper2.getPreferences(context).edit().putBoolean(
                                    KEY_JUMP_PERMITTED, true).commit();
                            CalendarHelper2.startActivitySafely(context, TAG, intent);
                            DialogUtils.safeDialogDismiss((Activity) context, mMapDialog);
                        }
                    });
            // The negative button gets a null listener and does nothing beyond the dialog's own
            // handling.
            DialogUtils.setButtonClickListener(DialogInterface.BUTTON_NEGATIVE,
                    (Activity) context, mMapDialog, null);
        }
    }

    /**
     * Picks a target in a fixed order: the first-choice map package with the given app URI, then
     * the second-choice package with its geocoder URI, then any app that resolves the generic geo
     * intent, and finally the web URL.
     */
    public static void openMapShowLocationCommon(Uri uri, String url, String locationTile,
            Context context) {
        String detailedAddress = MapUtils.getDetailedAddress(TAG, locationTile);
        Uri uriByAddress = Uri.parse(ADDRESS_PREFIX + detailedAddress);
        if (uriByAddress == null) {
            CalendarLog.logWarnMessage(TAG, "uriByAddress is null.");
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, uriByAddress);

        // 首选高德地图
        if ((CalendarHelper2.isAppEnabled(context, TAG, "com.autonavi.minimap"))) {
            Intent gdintent = new Intent(Intent.ACTION_VIEW, uri);
            gdintent.setPackage("com.autonavi.minimap");
            startMapByApk(gdintent, context);
        } else if (CalendarHelper2.isAppEnabled(context, TAG, "com.baidu.BaiduMap")) {
            Intent bdintent =
                    new Intent(Intent.ACTION_VIEW, Uri.parse(BAIDU_URI + detailedAddress));
            intent.setPackage("com.baidu.BaiduMap");
            startMapByApk(bdintent, context);
        } else {
            // Counts the activities that resolve the geo intent. A null context leaves the count
            // at zero, which sends the request to the web URL.
            int intentNum = 0;
            if (context == null) {
                CalendarLog.logErrorDetail(TAG, " context is null in queryIntentActivitiesSize");
            } else {
                PackageManager packageManager = context.getPackageManager();
                List<ResolveInfo> resolveInfoList = packageManager.queryIntentActivities(intent, 0);
                intentNum = resolveInfoList.size();
            }
            if (intentNum != 0) {
                startMapByApk(intent, context);
            } else {
                startMapByWeb(url, context);
            }
        }
    }

    /**
     * Does nothing when the map service is disabled. The app URI puts the detailed address in as
     * keywords, and the web URL fills the search template with the address and a fixed suffix of
     * query parameters.
     */
    public static void openMapWithLocation(Context context, String source, String locationTile) {
        if (!MapUtils.isMapServiceEnabled()) {
            return;
        }
        String detailedAddress = MapUtils.getDetailedAddress(source, locationTile);
        Uri gdlocation = Uri
                .parse("androidamap://poi?sourceApplication="
                        + "com.android.calendar" //应用名称
                        + "&keywords=" + detailedAddress + "&dev=0");
        String url = StringUtils2.format(
                context.getResources().getString(R.string.gaode_map_search_url), detailedAddress,
                "&view=map&src=mypage&coordinate=gaode&callnative=0");

        openMapShowLocationCommon(gdlocation, url, locationTile, context);
    }

    /**
     * Does nothing for a null context or name, or when the map service is disabled. Only the first
     * line of the name goes into the URIs, but the full name is passed on to
     * openMapShowLocationCommon as the address source.
     */
    public static void openMapWithPoI(Context context, String name, double destLat,
            double destLong) {
        if (context == null || name == null) {
            return;
        }
        if (!MapUtils.isMapServiceEnabled()) {
            return;
        }
        // The Java literal is a backslash followed by a newline, which the regex reads as an
        // escaped newline. Example: "Cafe\nStreet 1" gives lines[0] = "Cafe". A name without a
        // newline yields itself.
        final String[] lines = name.split("\\\n");

        Uri gdlocation = Uri
                .parse("androidamap://viewMap?poiname=+" + lines[0] + "&lat=" + destLat
                        + "&lon=" + destLong + "&dev=0");
        String mapMarkUrl = context.getString(R.string.gaode_map_mark_url);
        // Puts longitude before latitude, separated by a comma, and then "&name=". Example: lat
        // 39.9 and long 116.4 give mark URL + "116.4,39.9&name=".
        StringBuilder builder = new StringBuilder();
        builder.append(mapMarkUrl)
                .append(destLong).append(",").append(destLat)
                .append("&name=");
        String url = q_2.c(lines[0], "&coordinate=gaode&callnative=0", builder);

        openMapShowLocationCommon(gdlocation, url, name, context);
    }

    /**
     * Always returns a non-null list, empty when the context is null or nothing can be read.
     * Columns are read by index (1 latitude, 2 longitude, 5 address), so this depends on the order
     * of MapUtils.addressHistoryColumns.
     */
    public static ArrayList<MapInfo> queryHistoryList(Context context) {
        ArrayList<MapInfo> list = new ArrayList<>(LIMIT_COUNT);
        if (context == null) {
            CalendarLog.logWarnMessage(TAG, "queryHistoryList, context is null.");
            return list;
        }
        Cursor cursor = null;
        try {
            Uri uri = MapUtils.addressHistoryUri;
            if (uri != null) {
                cursor = context.getContentResolver().query(uri,
                        MapUtils.addressHistoryColumns, null, null, DEFAULT_SORT_ORDER);
            }
            if (cursor != null && cursor.moveToFirst()) {
                int count = 0;
                do {
                    MapInfo mapInfo = new MapInfo();
                    CalendarLog.logFunctionName("queryHistoryList");
                    getLocationAddress(mapInfo, cursor.getString(5));
                    String latString = cursor.getString(1);
                    String lngString = cursor.getString(2);
                    // NumberFormatException is an IllegalArgumentException, so a bad coordinate is
                    // caught below. Reading stops there, and the rows already added are still
                    // returned.
                    double latitude =
                            Double.valueOf(EncryptUtil.decryptAES(latString)).doubleValue();
                    double longitude =
                            Double.valueOf(EncryptUtil.decryptAES(lngString)).doubleValue();
                    mapInfo.setLatitude(latitude);
                    mapInfo.setLongitude(longitude);
                    mapInfo.setImageResource(R.drawable.ic_calendar_new_event_location);
                    list.add(mapInfo);
                    count++;
                } while (cursor.moveToNext() && count < LIMIT_COUNT);
            } else {
                CalendarLog.logWarnMessage(TAG, "queryHistoryList, cursor is null.");
            }
        } catch (SQLException | IllegalArgumentException exception) {
            CalendarLog.logWarnMessage(TAG, "latitude has NumberFormatException");
        } catch (SecurityException exception) {
            CalendarLog.logErrorDetail(TAG, "latitude has SecurityException");
        } finally {
            // Closes the cursor on every path, including the caught exceptions.
            if (cursor != null) {
                cursor.close();
            }
        }
        return list;
    }

    /**
     * Returns the chosen place to the calling activity with RESULT_OK and then finishes. An empty
     * or null address is sent as "", but the summary is passed as it stands and can be null.
     */
    public static void saveAddressAndCloseActivity(Activity activity, MapInfo mapInfo) {
        if (activity == null || mapInfo == null) {
            return;
        }
        Intent intent = new Intent();
        String address = mapInfo.getFormattedAddress();
        if (TextUtils.isEmpty(address)) {
            address = "";
        }
        intent.putExtra("Latitude", mapInfo.getLatitude());
        intent.putExtra("Longitude", mapInfo.getLongitude());
        intent.putExtra("location_address", address);
        intent.putExtra("location_summary", mapInfo.getLocationSummary());
        activity.setResult(Activity.RESULT_OK, intent);
        CalendarHelper2.finishActivitySafely(activity, TAG);
    }

    /**
     * Writes the same value to the version II and version III keys, keeping the two in step.
     */
    public static void setLocationPactStatus(Context context, boolean isAllow) {
        if (context == null) {
            CalendarLog.logWarnMessage(TAG, "setLocationPactStatus, context is null.");
            return;
        }
        CalendarHelper2.putBooleanPreference(context, ALLOW_LOCATION_PACT_VERSION_III, isAllow);
        CalendarHelper2.putBooleanPreference(context, ALLOW_LOCATION_PACT_VERSION_II, isAllow);
    }

    /**
     * Fills the notice texts in the given layout and returns a separately inflated title view. It
     * returns empty when the clickable span cannot be built, after the first two texts are already
     * set, and also when the context is not an Activity.
     */
    public static Optional<HwTextView> setLocationPactTextValues(View layout, Context context) {
        if (layout == null || context == null) {
            return Optional.empty();
        }
        HwTextView content1 = layout.findViewById(R.id.content1);
        HwTextView serviceInfo = layout.findViewById(R.id.serviceInfo);
        serviceInfo.setText(context.getString(R.string.location_permission_notice));
        content1.setText(
                context.getString(R.string.location_permission_notice_about_use_with_task));

        Optional<SpannableString> spannableStringOptional = getClickableSpan(context);
        if (spannableStringOptional.isPresent()) {
            HwTextView content4 = layout.findViewById(R.id.calendar_weather_notice_text_4);
            content4.setText(spannableStringOptional.get());
            // A movement method is needed for the ClickableSpans to receive taps.
            content4.setMovementMethod(HighlightLinkMovementMethod.getInstance(context));
        } else {
            return Optional.empty();
        }

        if (context instanceof Activity) {
            final LayoutInflater inflater = ((Activity) context).getLayoutInflater();
            // The title layout is inflated with a null parent, so it is not attached anywhere. The
            // caller places the returned view.
            final View view = inflater.inflate(
                    R.layout.calendar_weather_notice_title_layout, null);
            HwTextView titleView = view.findViewById(R.id.calendar_weather_notice_title);
            titleView.setText(
                    context.getString(R.string.calendar_location_serve_title));
            return Optional.of(titleView);
        } else {
            return Optional.empty();
        }
    }

    public static Optional<HwTextView> setLocationPrivacyChangeTextValues(View layout,
            Context context, int version) {
        if (layout == null || context == null) {
            return Optional.empty();
        }
        c_2.g(version, "version:", TAG);
        TextView content1View = layout.findViewById(R.id.location_privacy_change_content_1);
        content1View.setText(context.getString(R.string.location_privacy_change_content_1));
        TextView content2View = layout.findViewById(R.id.location_privacy_change_content_2);
        content2View.setText(context.getString(R.string.location_privacy_change_content_2));
        HwTextView content3View = layout.findViewById(R.id.location_privacy_change_content_3);
        setTextWithFeatureAndNummber(context, content3View,
                "location_privacy_change_content_3", 1);
        HwTextView content4View = layout.findViewById(R.id.location_privacy_change_content_4);
        content4View.setText(context.getString(R.string.location_privacy_change_content_4));
        HwTextView content5View = layout.findViewById(R.id.location_privacy_change_content_5);
        setTextWithFeatureAndNummber(context, content5View,
                "location_privacy_change_content_5", 1);
        HwTextView content6View = layout.findViewById(R.id.location_privacy_change_content_6);
        setTextWithFeatureAndNummber(context, content6View,
                "location_privacy_change_content_6", 2);
        HwTextView content7View = layout.findViewById(R.id.location_privacy_change_content_7);
        setTextWithFeatureAndNummber(context, content7View,
                "location_privacy_change_content_7", 3);
        HwTextView content8View = layout.findViewById(R.id.location_privacy_change_content_8);
        setTextWithFeatureAndNummber(context, content8View,
                "location_privacy_change_content_8", 4);
        HwTextView content9View = layout.findViewById(R.id.location_privacy_change_content_9);
        setTextWithFeatureAndNummber(context, content9View,
                "privacy_change_content_9", 5);
        // For version one, content 3 shows the contact text with number 1, and content views 4 to
        // 9 are removed from the layout with GONE.
        if (version == PACT_VERSION_ONE) {
            setTextWithFeatureAndNummber(context, content3View,
                    "pact_text_contact_us", 1);
            content4View.setVisibility(View.GONE);
            content5View.setVisibility(View.GONE);
            content6View.setVisibility(View.GONE);
            content7View.setVisibility(View.GONE);
            content8View.setVisibility(View.GONE);
            content9View.setVisibility(View.GONE);
        }
        Optional<SpannableString> spannableStringOptional = getPrivacyChangeClickableSpan(context);
        if (spannableStringOptional.isPresent()) {
            HwTextView content10View =
                    layout.findViewById(R.id.location_privacy_change_content_10);
            content10View.setText(spannableStringOptional.get());
            content10View.setMovementMethod(HighlightLinkMovementMethod.getInstance(context));
        }
        final LayoutInflater inflater = ((Activity) context).getLayoutInflater();
        final View view = inflater.inflate(
                R.layout.calendar_weather_notice_title_layout, null);
        HwTextView titleView = view.findViewById(R.id.calendar_weather_notice_title);
        titleView.setText(context.getString(R.string.calendar_location_serve_title));
        return Optional.of(titleView);
    }

    /**
     * Looks up the resource by name and formats it with the number under the default locale. It
     * does nothing when the context, the view or the name is null.
     */
    private static void setTextWithFeatureAndNummber(Context context, HwTextView textView,
            String featureString, int number) {
        if (featureString == null || textView == null || context == null) {
            return;
        }
        textView.setText(String.format(Locale.getDefault(),
                ResourceUtils.getStringByName(context, featureString), number));
    }

    /**
     * Reads the accepted flag and marks the intent as a new task, which starting from a
     * non-Activity context requires. Any exception is logged and swallowed, so a failed launch
     * gives the caller no signal.
     */
    private static void startMapByApk(Intent intent, Context context) {
        try {
            boolean isPermitted =
                    CalendarHelper2.getPreferences(context).getBoolean(KEY_JUMP_PERMITTED,
                            false);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            IntentExEx.addHwFlags(intent, 16);
            mapDialogShow(intent, isPermitted, context);
        } catch (Exception e) {
            CalendarLog.logWarn(TAG, "onMapClick  AMapException!!!");
        }
    }

    /**
     * Opens the URL with a VIEW intent. When there is no default handler, or the resolved handler
     * belongs to the system chooser package, the intent is pinned to the browser package if that
     * app is enabled.
     */
    private static void startMapByWeb(String url, Context context) {
        Uri myLocationUri = Uri.parse(url);
        if (myLocationUri != null) {
            Intent intent = new Intent(Intent.ACTION_VIEW, myLocationUri);
            Uri uri = MapUtils.addressHistoryUri;
            if (context != null && !TextUtils.isEmpty("com.android.browser")) {
                ResolveInfo resolveInfo = context.getPackageManager()
                        .resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
                // 无默认处理应用或仅有系统选择框时，指定浏览器打开
                if ((resolveInfo == null
                        || resolveInfo.activityInfo == null
                        || "com.hihonor.android.internal.app".equalsIgnoreCase(
                        resolveInfo.activityInfo.packageName)) && CalendarHelper2.isAppEnabled(
                        context, "MapUtils", "com.android.browser")) {
                    // Setting the package makes the browser handle the URL directly instead of a
                    // chooser being shown.
                    intent.setPackage("com.android.browser");
                }
            }
            IntentExEx.addHwFlags(intent, 16);
            CalendarHelper2.startActivitySafely(context, TAG, intent);
        }
    }
}
