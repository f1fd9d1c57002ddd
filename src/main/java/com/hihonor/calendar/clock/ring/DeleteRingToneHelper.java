/*
 * Handles a long press on a ringtone list item and holds the logic that picks replacement system
 * default sounds when a tone is removed. Host-specific state (adapter, current and hw URIs, ring
 * type, fragment) comes from a DeleteRingToneHelperHost. The long-click handler passes the item's
 * title and the host's deletable set to RingtoneHelper. getDefaultPathUri turns a ring type into a
 * replacement URI: it parses a Settings.System string into a cache, resolves the chosen entry
 * through RingtoneHelper and looks the result up in internal media with getHwDefaultUri.
 * updateDefaultOrNotUri then points the host's URIs and the system defaults at that replacement.
 */
package com.hihonor.calendar.clock.ring;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteException;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.OperationCanceledException;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.hihonor.calendar.common.utils.Log;

import java.util.HashMap;
import java.util.HashSet;

/**
 * Set the uninstall to ringtones list item
 *
 */
public class DeleteRingToneHelper implements
        AdapterView.OnItemLongClickListener {
    private static final String TAG = "DeleteRingToneHelper";

    private static final int DEFAULT_HASH_MAP_SIZE = 16;

    private static final int DEFAULT_INDEX = -1;

    private static final int DEF_STR_LENGTH = 2;

    private static final int LARGER_LENGTH = 4;

    /**
     * Caches module name to default-sound entry, parsed from the del_ringtone_default_select
     * setting by the first lookup that finds the setting non-empty.
     */
    private HashMap<String, String> mDelRingtoneDefaultMap;

    /**
     * Becomes true when the long-pressed item's URI equals the host's current URI.
     */
    private boolean mIsUpdateDefaultUri = false;

    /**
     * Ringtones list belongs to <code>RingtoneFragment</code>
     */
    private DeleteRingToneHelperHost mHost;

    public DeleteRingToneHelper(DeleteRingToneHelperHost host) {
        mHost = host;
    }

    /**
     * Returns false, leaving the long press unconsumed, when the adapter, the item at index or the
     * host's fragment is missing. Otherwise it returns true, which under AdapterView rules stops
     * the press from also firing as a click.
     */
    @Override
    public boolean onItemLongClick(AdapterView<?> arg0, View arg1, int index,
                                   long rowId) {
        LoaderAdapter<RingInfo> adapter = mHost.getListAdapter();
        if (null == adapter) {
            return false;
        }
        RingInfo item = adapter.getItem(index);
        if (null == item) {
            return false;
        }
        String title = item.title;
        Uri uri = item.uri;
        if (null != mHost.getCurrentUri() && mHost.getCurrentUri().equals(uri)) {
            //whether update default uri or not
            mIsUpdateDefaultUri = true;
        }
        RingtoneFragment ringFragment = mHost.getRingtoneFragment();

        if (null == ringFragment) {
            return false;
        }
        Context context = ringFragment.getContext();
        RingtoneHelper.custRingtoneDeleteAvilible(context, mHost.getDeleteable(), title);
        return true;
    }

    /**
     * If the removed URI equals the host's hw URI, the replacement becomes the current URI
     * (playback is stopped first) or the hw URI, and it is written as the system default for the
     * host's ring type. Otherwise the only effect is that playback falls back to the hw URI. The
     * two checks below run in either case and replace the URI wherever it is the system ringtone
     * or the type 8 default.
     */
    private void updateDefaultOrNotUri(Uri uri, boolean isCurrentlyPlaying) {
        if (null == uri || null == mHost) {
            Log.error(TAG, "updateNotDefaultUri params error.");
            return;
        }
        if (uri.equals(mHost.getHwUri())) {
            Uri defaultUri = getDefaultPathUri(mHost.getRingType());
            if (isCurrentlyPlaying) {
                mHost.stopRingInHelper();
                mHost.setCurrentUri(defaultUri);
            } else {
                mHost.setHwUri(defaultUri);
            }
            RingtoneManager.setActualDefaultRingtoneUri(mHost.getRingtoneFragment()
                    .getActivity(), mHost.getRingType(), defaultUri);
        } else {
            if (isCurrentlyPlaying) {
                mHost.stopRingInHelper();
                mHost.setCurrentUri(mHost.getHwUri());
            } else {
                Log.info(TAG, "updateDefaultOrNotUri update not default, uri not equal.");
            }
        }
        if (uri.equals(RingtoneManager.getActualDefaultRingtoneUri(mHost.getRingtoneFragment()
                .getActivity(), RingtoneManager.TYPE_RINGTONE))) {
            Uri defaultUri = getDefaultPathUri(RingtoneManager.TYPE_RINGTONE);
            RingtoneManager.setActualDefaultRingtoneUri(mHost.getRingtoneFragment().getActivity(),
                    RingtoneManager.TYPE_RINGTONE, defaultUri);
        }
        // second ringtone (type 8)
        if (uri.equals(RingtoneManager.getActualDefaultRingtoneUri(mHost.getRingtoneFragment()
                .getActivity(), 8))) {
            Uri defaultUri = getDefaultPathUri(8);
            RingtoneManager.setActualDefaultRingtoneUri(mHost.getRingtoneFragment().getActivity(),
                    8, defaultUri);
        }

    }

    private void deleteOperatorTones(Uri uri) {
        if (null == uri) {
            Log.error(TAG, "deleteOperatorTones params error.");
            return;
        }
        if (null == mHost || null == mHost.getRingtoneFragment()) {
            Log.error(TAG, "deleteOperatorTones params host error.");
            return;
        }
        Uri internalUri = Uri.parse(uri.toString() + "/deleteinternal");
        try {
            mHost.getRingtoneFragment().getActivity().getContentResolver()
                    .delete(internalUri, null, null);
        } catch (IllegalArgumentException e) {

            Log.error(TAG, "deleteOperatorTones delete ringtone IllegalArgumentException happened.");
        } catch (SQLiteException e) {
            Log.error(TAG, "deleteOperatorTones SQLiteException");

        } catch (android.database.SQLException e) {
            Log.error(TAG, "deleteOperatorTones SQLException");
        } catch (IllegalStateException e) {
            Log.error(TAG, "deleteOperatorTones IllegalStateException");
        } catch (OperationCanceledException e) {
            Log.error(TAG, "deleteOperatorTones OperationCanceledException");
        }
    }


    /**
     * Returns null when the setting is empty, the type has no entry, or the entry resolves to no
     * path or no media row. An empty map is re-read on every call, but a non-empty map is never
     * refreshed.
     */
    private Uri getDefaultPathUri(int type) {
        if (mDelRingtoneDefaultMap == null) {
            mDelRingtoneDefaultMap = new HashMap<String, String>(DEFAULT_HASH_MAP_SIZE);
        }
        if (mDelRingtoneDefaultMap.isEmpty()) {
            String str = Settings.System.getString(mHost.getRingtoneFragment()
                    .getActivity().getContentResolver(), "del_ringtone_default_select");
            if (TextUtils.isEmpty(str)) {
                return null;
            }
            // For example, "ringtone:Tune.ogg;alarm:;x:y:z" caches only ringtone→Tune.ogg. split
            // drops the trailing empty piece of "alarm:", which leaves one part, and "x:y:z" has
            // three parts.
            String[] arr = str.split(";");
            for (int i = 0; i < arr.length; i++) {
                String[] tempArr = null;
                if (arr[i] != null) {
                    tempArr = arr[i].split(":");
                }
                if (tempArr != null && tempArr.length == DEF_STR_LENGTH && !TextUtils.isEmpty(tempArr[0])) {
                    mDelRingtoneDefaultMap.put(tempArr[0], tempArr[1]);
                }
            }
        }
        String defSet = null;
        // Only notification, alarm, ringtone and type 8 have keys; any other type leaves defSet
        // null, and the method returns null.
        switch (type) {
            case RingtoneManager.TYPE_NOTIFICATION:
                defSet = mDelRingtoneDefaultMap.get(Constants.CONTENT_NOTIFICATION_SOUND);
                break;
            case RingtoneManager.TYPE_ALARM:
                defSet = mDelRingtoneDefaultMap.get(Constants.CONTENT_ALARM_SOUND);
                break;
            case RingtoneManager.TYPE_RINGTONE:
                defSet = mDelRingtoneDefaultMap.get(Constants.CONTENT_PHONE_RINGTONG);
                break;
            case 8:
                defSet = mDelRingtoneDefaultMap.get("ringtone2");
                break;
            default:
                break;
        }
        String title = null;
        if (!TextUtils.isEmpty(defSet)) {
            title = RingtoneHelper.findRingMusicPath(defSet);
        }
        if (!TextUtils.isEmpty(title)) {
            return getHwDefaultUri(title);
        }
        return null;
    }

    /**
     * Matches the value against the DATA column of internal audio and appends the first row's _ID
     * to the internal content URI (id 42 gives .../internal/audio/media/42). No row, or one of the
     * listed exceptions, yields null, and the cursor is always closed.
     */
    private Uri getHwDefaultUri(String title) {
        String[] projections = {MediaStore.Audio.Media._ID,
                MediaStore.Audio.Media.TITLE };
        String selection = MediaStore.Audio.Media.DATA + " = ? ";
        Cursor cursor = null;
        Uri uri = null;
        try {
            cursor = mHost.getRingtoneFragment().getActivity()
                    .getContentResolver().query(MediaStore.Audio.Media.INTERNAL_CONTENT_URI,
                            projections, selection, new String[] {title }, null);
            if (null != cursor && cursor.moveToFirst()) {
                int id = cursor.getInt(cursor.getColumnIndex(MediaStore.Audio.Media._ID));
                uri = ContentUris.withAppendedId(MediaStore.Audio.Media.INTERNAL_CONTENT_URI, id);
            }
        } catch (SQLiteException e) {
            Log.error(TAG, "getHwDefaultUri SQLiteException");
        } catch (android.database.SQLException e) {
            Log.error(TAG, "getHwDefaultUri SQLException");
        } catch (IllegalStateException e) {
            Log.error(TAG, "getHwDefaultUri IllegalStateException");
        } catch (OperationCanceledException e) {
            Log.error(TAG, "getHwDefaultUri OperationCanceledException");
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }
        return uri;
    }

    /**
     * DeleteRingToneHelperHost interface
     */
    public interface DeleteRingToneHelperHost {

        HashSet<String> getDeleteable();

        RingtoneFragment getRingtoneFragment();

        LoaderAdapter<RingInfo> getListAdapter();

        void doReloadInHelper();

        Uri getCurrentUri();

        void stopRingInHelper();

        /**
         * setHwUri and getHwUri hold the URI that updateDefaultOrNotUri compares against and
         * replaces.
         */
        void setHwUri(Uri uri);

        void setCurrentUri(Uri uri);

        /**
         * A RingtoneManager type constant, passed on to getDefaultPathUri and
         * setActualDefaultRingtoneUri.
         */
        int getRingType();

        Uri getHwUri();
    }
}
