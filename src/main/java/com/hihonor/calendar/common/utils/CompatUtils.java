/*
 * Static helpers for an Android calendar app: runtime-permission checks and requests that do
 * nothing on a null host, a provider-changed broadcast for calendar content, a multi-select
 * contact email picker, and a one-time cloud sync trigger. Picker results go through
 * getContactsResultUriList, whose list can be fed to getUriWithoutId to get a base path and to
 * getContactsResultIds with that path to build an "(id,id)" selection list. The cloud sync trigger
 * runs on CalendarThreadPool and keeps its done-state in a shared preference named by
 * START_CLOUD_SYNC.
 */
package com.hihonor.calendar.common.utils;

import android.app.Activity;
import android.app.Fragment;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.CalendarContract;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds only static members; the private constructor blocks instantiation.
 */
public class CompatUtils {
    private static final String TAG = "CompatUtils";

    /**
     * Read once at class load and used only to tag the error logs in
     * localShouldShowRequestPermissionRationale.
     */
    public static final int API_LEVE = Build.VERSION.SDK_INT;

    public static final String NEED_TO_SHOW_OPEN_PERMISSION_PAGE_DILOG =
            "need_to_show_open_permission_page_dilog";

    /**
     * Extra key carrying the caller tag on the provider-changed broadcast; set only when the tag
     * is non-empty.
     */
    public static final String PROVIDER_CHANGE_KEY = "sendProviderChange";

    /**
     * Extra key for the display mode on the same broadcast; set only when the mode is non-zero.
     */
    public static final String DISPLAY_MODE_KEY = "displayMode";

    /**
     * Used both as the shared-preference key for the sync-done flag and as the method name passed
     * to the calendar provider's call().
     */
    public static final String START_CLOUD_SYNC = "startCloudSync";

    /**
     * Request codes handed to requestPermissions; the grant result comes back to the host's
     * permission callback with the same code.
     */
    public static final int PERMISSIONS_REQUEST_CALENDAR = 1;

    public static final int PERMISSIONS_REQUEST_CREATEVENT = 2;

    public static final int PERMISSIONS_REQUEST_CALENDARSETTING = 3;

    public static final int PERMISSIONS_REQUEST_CALENDARTOSHOW = 4;

    public static final int PERMISSIONS_REQUEST_CONTACTS = 5;

    public static final int PERMISSIONS_REQUEST_EDIT_EVENT_ATTENDEES = 6;

    public static final int PERMISSIONS_REQUEST_EVENTINFO_REFRESH_ATTENDEES = 7;

    public static final int PERMISSIONS_REQUEST_EVENTINFO_UPDATE_ATTENDEES_LIST = 8;

    public static final int PERMISSIONS_REQUEST_LAUNCH_CONTACT_MUL_PICK_ADD = 9;

    public static final int PERMISSIONS_REQUEST_RECIPIENT_EDITOR_FOCUS = 10;

    public static final int PERMISSIONS_REQUEST_CALENDARW = 20;

    public static final int PERMISSIONS_REQUEST_CURRENT_LOCATION = 21;

    public static final int PERMISSIONS_REQUEST_NOTIFICATION = 22;

    public static final int PERMISSIONS_REQUEST_READ_PHONE_STATE = 23;

    public static final int PERMISSIONS_REQUEST_READ_MEDIA = 24;

    public static final int PERMISSION_REQUEST_SHOW_CALENDAR = 11;

    public static final int PERMISSION_REQUEST_SHOW_HOLIDAY = 12;

    public static final int PERMISSION_REQUEST_UPDATE_HOLIDAY_INFO = 13;

    public static final int PERMISSION_REQUEST_HNID_INFO = 14;

    public static final int PERMISSIONS_REQUEST_UPDATE_ATTENDS_LIST = 15;

    public static final int PERMISSIONS_REQUEST_LOCATION = 18;

    public static final int PERMISSIONS_REQUEST_NOTIFICATION_LOCATION = 25;

    public static final int PERMISSIONS_REQUEST_NOTIFICATION_TIME = 26;

    public static final int PERMISSIONS_REQUEST_READ_SMS = 27;

    public static final int PERMISSIONS_REQUEST_READ_IMAGE = 28;

    public static final int PERMISSIONS_REQUEST_REC_PERMISSION = 29;

    public static final int LAUNCH_CONTACT_MUL_PICK_ADD = 7;

    private static final int FAILURE_DEFAULT = -1;

    /**
     * Sent to the picker as the selection cap.
     */
    private static final int MAX_SELECT_COUNT = 100;

    private CompatUtils() {
    }

    /**
     * Returns true only when the platform says a rationale should be shown; a null activity or an
     * IllegalArgumentException or SecurityException from the platform all give false.
     */
    public static final boolean localShouldShowRequestPermissionRationale(final Activity activity,
            final String permission) {
        if (activity == null) {
            Log.debug(TAG,
                    "localShouldShowRequestPermissionRationale is not be executed because activity is NULL");
            return false;
        }

        boolean result = false;

        try {
            result = activity.shouldShowRequestPermissionRationale(permission);
        } catch (IllegalArgumentException e) {
            result = false;
            Log.error(TAG, "Android API = " + API_LEVE + " and Exception in localRequestPermissions: " + e.getCause());
        } catch (SecurityException e) {
            result = false;
            Log.error(TAG, "Android API = " + API_LEVE + " and Exception in localRequestPermissions: " + e.getCause());
        }
        return result;

    }

    /**
     * Does nothing for a null activity or a null or empty array, so the host's callback never
     * fires in those cases.
     */
    public static void getPermissionsBySystem(Activity activity, String[] localPermissions,
            int localPermissionsCode) {
        if (activity == null) {
            return;
        }
        if (localPermissions != null && localPermissions.length > 0) {
            activity.requestPermissions(localPermissions, localPermissionsCode);
        }
    }

    /**
     * Keeps, in input order, each permission that CommonUtils.hasPermission reports as not
     * granted; duplicates stay duplicated. Example: {A, B} with only A granted gives {B}. Returns
     * an empty array, never null, when nothing is missing.
     */
    public static String[] getNeedPermissions(Activity activity, String[] permissions) {
        if (permissions == null || permissions.length == 0) {
            return new String[0];
        }
        List<String> needAddition = new ArrayList<String>();

        for (String permission : permissions) {

            if (!(CommonUtils.hasPermission(activity, permission))) {
                needAddition.add(permission);
            }
        }
        if (needAddition.size() > 0) {
            String[] str = new String[needAddition.size()];
            return needAddition.toArray(str);
        }
        return new String[0];
    }

    /**
     * Sends the broadcast with no caller tag and mode 0, which adds neither extra.
     */
    public static void doSendUpdateNotification(Context context) {
        doSendUpdateNotification(context, "");
    }

    public static void doSendUpdateNotification(Context context, String calledFrom) {
        doSendUpdateNotification(context, calledFrom, 0);
    }

    /**
     * Broadcasts ACTION_PROVIDER_CHANGED with the calendar content URI as data, adding the caller
     * tag and mode extras only when they are set.
     */
    public static void doSendUpdateNotification(Context context, String calledFrom,
            int mode) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_PROVIDER_CHANGED, CalendarContract.CONTENT_URI);
        if (!TextUtils.isEmpty(calledFrom)) {
            intent.putExtra(PROVIDER_CHANGE_KEY, calledFrom);
        }
        if (mode != 0) {
            intent.putExtra(DISPLAY_MODE_KEY, mode);
        }
        // The string is built only when INFO logging is enabled for this tag.
        if (android.util.Log.isLoggable(TAG, android.util.Log.INFO)) {
            Log.info(TAG, "Sending notification intent: " + intent + " called:" + calledFrom);
        }
        // A null receiver permission places no permission requirement on receivers.
        context.sendBroadcast(intent, null);
    }

    /**
     * Returns true once the picker is started; false for a null activity or when no activity can
     * handle the intent.
     */
    public static boolean startContactsActivityForResult(Activity activity, int requestCode) {
        if (activity == null) {
            Log.warning(TAG, "startContactsActivityForResult->activity is null");
            return false;
        }
        Intent intent = createContactsPickIntent();
        boolean result = false;
        try {
            activity.startActivityForResult(intent, requestCode);
            result = true;
        } catch (ActivityNotFoundException ex) {
            Log.error(TAG, "startContactsActivityForResult->Email address not found!");
            result = false;
        }
        return result;
    }

    /**
     * ACTION_PICK on the email data item type, with extras asking for multiple selection capped at
     * MAX_SELECT_COUNT.
     */
    private static Intent createContactsPickIntent() {
        Intent intent = new Intent();

        intent.setAction(Intent.ACTION_PICK);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.setType("vnd.android.cursor.dir/email_v2");
        intent.putExtra("com.hihonor.community.action.MULTIPLE_PICK", true);
        intent.putExtra("com.hihonor.community.action.MAX_SELECT_COUNT", MAX_SELECT_COUNT);

        return intent;
    }

    /**
     * Prefers the multi-select list extra and falls back to the single data URI. Example: no list
     * extra and a null data URI gives [null], which is emptied below and yields null. A non-null
     * return is never empty and holds no nulls.
     */
    public static ArrayList<Uri> getContactsResultUriList(Intent data) {
        if (data == null) {
            Log.warning(TAG, "getUriWithoutId->collects is empty");
            return null;
        }

        ArrayList<Uri> uriList = null;
        try {
            // An ArrayIndexOutOfBoundsException while reading the extras is logged and treated as
            // if the list were absent.
            uriList = data.getParcelableArrayListExtra("SelItemData_KeyValue");
        } catch (ArrayIndexOutOfBoundsException ex) {
            Log.warning(TAG, "get array error for intent data");
        }

        if (uriList == null) {
            uriList = new ArrayList<Uri>();
            uriList.add(data.getData());
        }

        // List.remove(Object) drops only the first match, so it repeats until every null is gone.
        while (uriList.contains(null)) {
            uriList.remove(null);
        }

        if (uriList.size() == 0) {
            Log.warning(TAG, "getUriWithoutId->collects is empty after remove null");
            return null;
        }

        return uriList;
    }

    public static String getUriWithoutId(ArrayList<Uri> uriList) {
        if (uriList == null || uriList.isEmpty()) {
            Log.warning(TAG, "getUriWithoutId->uriList is null");
            return null;
        }

        Uri uri = uriList.get(0);
        if (uri == null) {
            Log.warning(TAG, "getUriWithoutId->uri is null");
            return null;
        }

        String path = uri.toString();
        String id = getValidateIdFromUri(uri);
        if (TextUtils.isEmpty(id)) {
            Log.warning(TAG, "getUriWithoutId->uri without id.");
            return uri.toString();
        }

        // xxx/xxx/ID, find the last "Uri/ID"
        int findIds = path.lastIndexOf("/" + id);
        if (findIds != -1) {
            path = path.substring(0, findIds);
        }

        return path;
    }

    /**
     * Returns the last path segment only when Long.parseLong accepts it, so "-5" passes but "abc"
     * or a value beyond the long range gives null. A missing segment also makes parseLong throw
     * NumberFormatException, which likewise gives null.
     */
    private static String getValidateIdFromUri(Uri uri) {
        if (uri == null) {
            Log.warning(TAG, "getValidateIdFromUri->uri is null!");
            return null;
        }

        // xxx:xxx/xxx/ID
        String id = uri.getLastPathSegment();

        try {
            Long.parseLong(id);
        } catch (NumberFormatException ex) {
            Log.error(TAG, "NumberFormatException: getValidateIdFromUri->ex: id is invalidate.");
            return null;
        } catch (RuntimeException ex) {
            Log.error(TAG, "getValidateIdFromUri->ex: id is invalidate.");
            return null;
        }

        return id;
    }

    /**
     * Returns an "(3,7)"-style list of ids from URIs that contain dataUri, or null when any input
     * is empty or no usable id is found.
     */
    public static String getContactsResultIds(ArrayList<Uri> uriList, String dataUri) {
        if (uriList == null || uriList.isEmpty() || TextUtils.isEmpty(dataUri)) {
            Log.warning(TAG, "getContactsResultIds->param is null");
            return null;
        }

        String ids = getIdsFromUriList(dataUri, uriList);
        if (TextUtils.isEmpty(dataUri) || TextUtils.isEmpty(ids)) {
            Log.warning(TAG, new StringBuilder(
                    "getEmailAddressFromContacts->uri or ids is error,dataUri is ")
                    .append(!TextUtils.isEmpty(dataUri) ? "not empty " : " empty ")
                    .append(", ids is ")
                    .append(!TextUtils.isEmpty(ids) ? "not empty." : " empty.")
                    .toString());
            return null;
        }

        return ids;
    }

    /**
     * Removes the first null element from the caller's list, so the passed list is changed.
     */
    private static String getIdsFromUriList(String dataUri, ArrayList<Uri> uriList) {
        if (uriList == null || uriList.size() == 0) {
            Log.warning(TAG, "getIdsFromUriList-> list is null");
            return null;
        }

        uriList.remove(null);
        if (uriList.size() == 0) {
            Log.warning(TAG, "getIdsFromUriList-> list is zero");
            return null;
        }

        StringBuilder idsBuilder = new StringBuilder("(");
        boolean hasIdFound = false;
        int size = uriList.size();
        for (int index = 0; index < size; index++) {
            Uri uri = uriList.get(index);
            if (!uri.toString().contains(dataUri)) {
                Log.error(TAG, "getPathWithoutId->has different path.");
                continue;
            }

            String id = getValidateIdFromUri(uri);
            if (TextUtils.isEmpty(id)) {
                Log.warning(TAG, "getPathWithoutId->path without id, id is empty.");
                continue;
            }

            idsBuilder.append(id).append(",");
            hasIdFound = true;
        }

        if (!hasIdFound) {
            Log.warning(TAG, "getIdsFromUriList-> has no id found");
            return null;
        }

        // delete last ","
        idsBuilder.deleteCharAt(idsBuilder.length() - 1);
        idsBuilder.append(")");

        return idsBuilder.toString();
    }

    /**
     * Wraps each address in single quotes, comma-separated inside parentheses. Example: ["a@x",
     * "o'b@y"] gives "('a@x','o''b@y')". Returns null for a null or empty list.
     */
    public static String getSelectionAddresses(ArrayList<String> contactAddressList) {
        if (contactAddressList == null || contactAddressList.size() == 0) {
            Log.warning(TAG, "getSelectionAddresses->list is empty");
            return null;
        }

        StringBuilder idsBuilder = new StringBuilder("(");
        boolean hasIdFound = false;
        int size = contactAddressList.size();
        for (int index = 0; index < size; index++) {
            String address = contactAddressList.get(index);
            // escape quotes so the address stays a single SQL string literal
            String escapedAddress = address == null ? null : address.replace("'", "''");
            idsBuilder.append("'").append(escapedAddress).append("',");
            hasIdFound = true;
        }

        if (!hasIdFound) {
            Log.warning(TAG, "getIdsFromUriList-> has no id found");
            return null;
        }

        // delete last ","
        idsBuilder.deleteCharAt(idsBuilder.length() - 1);
        idsBuilder.append(")");

        return idsBuilder.toString();
    }

    /**
     * Activity variant; does nothing for a null activity or a null or empty permission array.
     */
    public static void doRequestPermission(Activity activity, String[] permission, int requestCode) {
        if (activity == null) {
            Log.debug(TAG,
                    "RequestPermissions is not be executed because activity is NULL");
            return;
        }

        if (permission != null && permission.length != 0) {
            activity.requestPermissions(permission, requestCode);
        }

    }

    /**
     * Fragment variant; the result is delivered to the fragment's own permission callback rather
     * than the activity's.
     */
    public static void doRequestPermission(Fragment fragment, String[] permission, int requestCode) {
        if (fragment == null) {
            Log.debug(TAG,
                    "RequestPermissions is not be executed because activity is NULL");
            return;
        }

        if (permission != null && permission.length != 0) {
            fragment.requestPermissions(permission, requestCode);
        }

    }

    /**
     * Runs off the calling thread on the shared pool, so callers do not wait for the provider
     * call.
     */
    public static void doStartCloudSync(final Context context) {
        CalendarThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                if (context == null) {
                    Log.warning(TAG, "doStartCloudSync context is null");
                    return;
                }

                // A missing preference reads as true, so the first run on a device triggers the
                // sync.
                boolean isStart = CommonUtils.getSharedPreference(context, START_CLOUD_SYNC, true);
                if (!isStart) {
                    Log.info(TAG, "StartCloudSync no first no need");
                    return;
                }

                Log.info(TAG, "StartCloudSync start");
                try {
                    context.getContentResolver().call(CalendarContract.CONTENT_URI,
                            START_CLOUD_SYNC, null, null);
                    // The flag is cleared only after the provider call returns without throwing,
                    // so a failed call is tried again on the next invocation.
                    CommonUtils.setSharedPreference(context, START_CLOUD_SYNC, false);
                    Log.info(TAG, "StartCloudSync end");
                } catch (IllegalArgumentException | SecurityException exception) {
                    Log.warning(TAG, "start CloudSync exception");
                }
            }
        });
    }
}
