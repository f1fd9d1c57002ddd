/*
 * Static helpers for runtime permission requests, provider-change broadcasts, a one-time cloud
 * sync call, a multi-select contact email picker, and turning content URIs into a parenthesized id
 * list such as (3,8). getUriListFromIntent extracts the non-null URIs from a result intent.
 * getUriWithoutId and getIdsFromUriList work on such lists, and both accept an id only when the
 * last path segment parses as a long, through getValidIdFromUri. Most methods return early, or
 * give null, on a null context, a null activity or empty input.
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
import android.util.Log;

import java.util.ArrayList;

/**
 * the util of calendar
 */
public final class CalendarUtils {
	/**
	 * SDK Version
	 */
	public static final int sdkVersion = Build.VERSION.SDK_INT;
	/**
	 * logTag
	 */
	private static final String logTag = CalendarUtils.class.getSimpleName();

	/**
	 * Prevents instantiation; every member is static.
	 */
	private CalendarUtils() {

	}

	/**
	 * request permission
	 *
	 * @param activity           activity
	 * @param permissions        permissions
	 * @param permissionsrequest permissionsrequest
	 */
	public static void requestActivityPermissions(
			Activity activity, String[] permissions, int permissionsrequest) {
		// The result arrives in the activity's onRequestPermissionsResult under
		// permissionsrequest. An empty array is dropped silently, while a null activity is logged.
		if (activity == null) {
			CalendarLog
					.logDebugPrefixed(logTag,
							"RequestPermissions is not be executed because activity is NULL");
			return;
		}
		if (permissions == null || permissions.length == 0) {
			return;
		}
		activity.requestPermissions(permissions, permissionsrequest);
	}

	/**
	 * request permissions
	 *
	 * @param fragment           fragment
	 * @param permissions        permissions
	 * @param permissionsrequest permissionsrequest
	 */
	public static void requestFragmentPermissions(
			Fragment fragment,
			String[] permissions, int permissionsrequest) {
		// Same rules as requestActivityPermissions, with the result going to the fragment's
		// callback.
		if (fragment == null) {
			CalendarLog
					.logDebugPrefixed(logTag,
							"RequestPermissions is not be executed because activity is NULL");
			return;
		}
		if (permissions == null || permissions.length == 0) {
			return;
		}
		fragment.requestPermissions(permissions, permissionsrequest);
	}

	/**
	 * Uses a BroadcastReceiver to send an asynchronous Intent to update the
	 * task list
	 *
	 * @param context              context
	 * @param calendarProviderName calendar provider name
	 */
	public static void sendTaskProviderChanged(Context context, String calendarProviderName) {
		// The intent carries CalendarContract.CONTENT_URI as its data and no receiver permission.
		// calendarProviderName only reaches the log, and it must be non-null because String.concat
		// throws on null.
		if (context == null) {
			return;
		}
		String broadcast = "com.hihonor.calendar.task.PROVIDER_CHANGED";
		context.sendBroadcast(new Intent(broadcast, CalendarContract.CONTENT_URI), null);
		CalendarLog.logInfoDetail(logTag, "Sending task provider change called:".concat(calendarProviderName));
	}

	/**
	 * send update notification
	 *
	 * @param context context
	 */
	public static void doSendUpdateNotification(Context context) {
		// Display mode 0 and an empty name add no extras, which leaves a bare
		// ACTION_PROVIDER_CHANGED broadcast.
		sendUpdateNotification(context, 0, "");
	}

	/**
	 * do start cloudSync
	 * @param appContext context
	 */
	public static void doStartCloudSync(final Context appContext) {
		// Runs off the caller's thread on BackgroundExecutor. The preference defaults to true,
		// meaning sync has not yet started. It becomes false only after the provider call returns,
		// so a call that fails with IllegalArgumentException or SecurityException is retried the
		// next time.
		BackgroundExecutor.getInstance().execute(new Runnable() {
			@Override
			public void run() {
				Context context = appContext;
				if (context == null) {
					CalendarLog.logWarnMessage(logTag, "doStartCloudSync context is null");
					return;
				}
				boolean isFirstStatrtSyncEnd = CalendarHelper2.getBooleanPreference(context,
						"startCloudSync", true);
				if (!isFirstStatrtSyncEnd) {
					CalendarLog.logInfoDetail(logTag, "StartCloudSync no first no need");
					return;
				}
				CalendarLog.logInfoDetail(logTag, "StartCloudSync start");
				try {
					// Calls the provider method named startCloudSync on the calendar authority,
					// with no argument and no extras.
					context.getContentResolver().call(CalendarContract.CONTENT_URI,
							"startCloudSync", null, null);
					CalendarHelper2.putBooleanPreference(context, "startCloudSync", false);
					CalendarLog.logInfoDetail(logTag, "StartCloudSync end");
				} catch (IllegalArgumentException | SecurityException ex) {
					CalendarLog.logWarnMessage(logTag, "start CloudSync exception");
				}

			}
		});
	}

	/**
	 * send update notification
	 *
	 * @param context              context
	 * @param calendarProviderName calendar provider name
	 * @param displayMode          displayMode
	 */
	public static void sendUpdateNotification(Context context, int displayMode,
			String calendarProviderName) {
		// Each extra is added only when it is set: e.g. displayMode 2 with an empty name adds only
		// displayMode.
		if (context == null) {
			return;
		}
		Intent updateIntent =
				new Intent(Intent.ACTION_PROVIDER_CHANGED, CalendarContract.CONTENT_URI);
		if (!TextUtils.isEmpty(calendarProviderName)) {
			updateIntent.putExtra("sendProviderChange", calendarProviderName);
		}
		if (displayMode != 0) {
			updateIntent.putExtra("displayMode", displayMode);
		}
		// Guards the log, so the intent's string form is built only when INFO logging is enabled
		// for this tag.
		if (Log.isLoggable(logTag, Log.INFO)) {
			CalendarLog.logInfoDetail(logTag,
					"Sending notification intent: " + updateIntent + " called:"
							+ calendarProviderName);
		}
		context.sendBroadcast(updateIntent, null);
	}

	/**
	 * Mixed data The incoming extract id. Tip: The uriList does not include null to call this
	 * function
	 *
	 * @param dataUri dataUri
	 * @param uriList uriList
	 * @return id string with ()
	 */
	public static String getIdsFromUriList(String dataUri, ArrayList<Uri> uriList) {
		// Returns null when the list or dataUri is empty, and also when no URI yields an id.
		if (uriList == null || uriList.isEmpty() || TextUtils.isEmpty(dataUri)) {
			CalendarLog.logWarnMessage(logTag, "getContactsResultIds->param is null");
			return null;
		}
		String uri = dataUri;
		String ids = null;
		if (uriList == null || uriList.size() == 0) {
			CalendarLog.logWarnMessage(logTag, "getIdsFromUriList-> list is null");
		} else {
			// List.remove(Object) takes out only the first null, and it changes the caller's list.
			uriList.remove(null);
			if (uriList.size() == 0) {
				CalendarLog.logWarnMessage(logTag, "getIdsFromUriList-> list is zero");
			} else {
				StringBuilder str = new StringBuilder("(");
				boolean hasAdd = false;
				for (int i = 0, len = uriList.size(); i < len; ++i) {
					Uri tempUri = uriList.get(i);
					final String pathUri = tempUri.toString();
					if (!pathUri.contains(uri)) {
						CalendarLog.logErrorDetail(logTag, "getPathWithoutId->has different path.");
						continue;
					}

					String tempId = getValidIdFromUri(tempUri);
					if (TextUtils.isEmpty(tempId)) {
						CalendarLog.logWarnMessage(logTag,
								"getPathWithoutId->path without id, id is empty.");
						continue;
					}

					str.append(tempId);
					str.append(",");
					hasAdd = true;
				}
				// Drops the trailing comma, so (12,15, becomes (12,15).
				if (hasAdd) {
					int lengthSize = str.length();
					str.deleteCharAt(lengthSize - 1);
					str.append(")");
					ids = str.toString();
				} else {
					CalendarLog.logWarnMessage(logTag, "getIdsFromUriList-> has no id found");
				}
			}
		}
		// uri was checked non-empty on entry, so this only fires when no id was collected.
		if (TextUtils.isEmpty(uri) || TextUtils.isEmpty(ids)) {
			CalendarLog.logWarnMessage(logTag,
					"getEmailAddressFromContacts->" + "uri or ids is error,dataUri is "
							+ (TextUtils.isEmpty(uri) ? " empty " : "not empty ") + ", ids is "
							+ (TextUtils.isEmpty(ids) ? " empty." : "not empty."));
			return null;
		}
		return ids;
	}

	/**
	 * This parameter is required to be called when multiple picks exist to read uri.
	 *
	 * @param collects collects of intent
	 * @return id string with ()
	 */
	public static ArrayList<android.net.Uri> getUriListFromIntent(Intent collects) {
		// Prefers the multi-select extra. When that extra is absent or cannot be read, the
		// intent's single data URI is used instead. All nulls are removed, and an empty result
		// gives null, never an empty list.
		ArrayList<Uri> list = null;
		if (collects == null) {
			CalendarLog.logWarnMessage(logTag, "getUriWithoutId->collects is empty");
			return null;
		}

		try {
			list = collects.getParcelableArrayListExtra("SelItemData_KeyValue");
		} catch (ArrayIndexOutOfBoundsException exception) {
			CalendarLog.logWarnMessage(logTag, "get array error for intent data");
		}
		if (list == null) {
			list = new ArrayList<Uri>();
			Uri tmpUri = collects.getData();
			list.add(tmpUri);
		}

		// The loop repeats because each remove(Object) call drops only one null.
		while (list.contains(null)) {
			list.remove(null);
		}

		if (list.size() == 0) {
			CalendarLog.logWarnMessage(logTag, "getUriWithoutId->collects is empty after remove null");
			return null;
		}

		return list;
	}

	/**
	 * filter ungranted permissions
	 *
	 * @param permissions permissions
	 * @param activity    activity
	 * @return String[]
	 */
	public static String[] filterUngrantedPermissions(String[] permissions, Activity activity) {
		// Never returns null, and keeps the input order: e.g. {A, B} with A granted gives {B}.
		if (permissions == null || permissions.length == 0) {
			return new String[0];
		}

		ArrayList requestPermission = new ArrayList<String>();
		for (String s : permissions) {
			if (!CalendarHelper2.hasPermission(activity, s)) {
				requestPermission.add(s);
			}
		}

		return requestPermission.size() > 0
				? (String[])requestPermission.toArray(new String[requestPermission.size()]) : new String[0];
	}

	/**
	 * Judgement is to check whether permissions
	 *
	 * @param activity           activity
	 * @param permissions        permissions
	 * @param permissionsrequest permissionsrequest
	 */
	public static void requestPermissionsIfNeeded(Activity activity, String[] permissions,
			int permissionsrequest) {
		// Grants are not checked here; filterUngrantedPermissions can narrow the array first.
		// Unlike requestActivityPermissions, a null activity is not logged.
		if (activity == null) {
			return;
		}
		if (permissions == null || permissions.length <= 0) {
			return;
		}
		activity.requestPermissions(permissions, permissionsrequest);
	}

	/**
	 * get uri without id
	 *
	 * @param uriList uriList
	 * @return string without id
	 */
	public static String getUriWithoutId(ArrayList<Uri> uriList) {
		if (uriList == null || uriList.isEmpty()) {
			CalendarLog.logWarnMessage(logTag, "getUriWithoutId->uriList is null");
			return null;
		}

		Uri tempUri = uriList.get(0);
		if (tempUri == null) {
			CalendarLog.logWarnMessage(logTag, "getUriWithoutId->uri is null");
			return null;
		}

		final String pathUri = tempUri.toString();
		final String id = getValidIdFromUri(tempUri);
		if (TextUtils.isEmpty(id)) {
			CalendarLog.logWarnMessage(logTag, "getUriWithoutId->uri without id.");
			return tempUri.toString();
		}

		int index = pathUri.lastIndexOf("/" + id);
		if (index != -1) {
			return pathUri.substring(0, index);
		}
		return pathUri;
	}

	/**
	 * get path without id ,
	 *
	 * @param tempUri tempUri
	 * @return null if error
	 */
	private static String getValidIdFromUri(Uri tempUri) {
		// Returns the last segment unchanged only if Long.parseLong accepts it, so 007 stays 007
		// and -5 passes. A null segment makes parseLong throw NumberFormatException, which gives
		// null.
		String id = null;
		id = tempUri.getLastPathSegment();
		try {
			Long.parseLong(id);
		} catch (NumberFormatException exception) {
			id = null;
			CalendarLog.logErrorDetail(logTag, "NumberFormatException: getValidateIdFromUri->ex: id is invalidate.");
		} catch (RuntimeException exception) {
			id = null;
			CalendarLog.logErrorDetail(logTag, "getValidateIdFromUri->ex: id is invalidate.");
		}
		return id;
	}

	/**
	 * whether to show the permission rationale; exceptions are logged and give false
	 */
	public static final boolean shouldShowRationale(Activity activity, String permission) {
		// The API level is read only for the log text. A null activity and both caught exceptions
		// return false.
		int androidApiLevel = CalendarUtils.sdkVersion;
		if (activity == null) {
			CalendarLog.logDebugPrefixed(logTag,
					"localShouldShowRequestPermissionRationale is not be executed because activity is NULL");
			return false;
		}
		try {
			return activity.shouldShowRequestPermissionRationale(permission);
		} catch (IllegalArgumentException e) {
			CalendarLog.logErrorDetail(logTag,
					"Android API = " + androidApiLevel + " and Exception in localRequestPermissions: " + e
							.getCause());
		} catch (SecurityException e) {
			CalendarLog.logErrorDetail(logTag,
					"Android API = " + androidApiLevel + " and Exception in localRequestPermissions: " + e
							.getCause());
		}

		return false;
	}

	/**
	 * Pull up the contact panel.
	 */
	public static void startContactsActivityForResult(Activity activity) {
		// Asks for a multi-select email pick capped at 100 entries. The result comes back to
		// onActivityResult with request code 7, and a missing picker is only logged.
		if (activity == null) {
			CalendarLog.logWarnMessage(logTag, "startContactsActivityForResult->activity is null");
			return;
		}
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_PICK);
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		intent.setType("vnd.android.cursor.dir/email_v2");
		intent.putExtra("com.hihonor.community.action.MULTIPLE_PICK", true);
		intent.putExtra("com.hihonor.community.action.MAX_SELECT_COUNT", 100);
		try {
			activity.startActivityForResult(intent, 7);
		} catch (ActivityNotFoundException e) {
			CalendarLog.logErrorDetail(logTag, "startContactsActivityForResult->Email address not found!");
		}
	}
}
