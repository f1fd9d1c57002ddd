/*
 * Lets the user pick a ring from audio files on external storage: it lists them, previews the
 * selected one and can persist the choice. Listing runs through loader 105, which onResume and
 * onQueryTextChange restart with the current search text. LocalMusicLoader then calls
 * loadMusicList, which queries MediaStore and fills RingInfo items through readMusicCursor, and
 * onLoadFinished passes the result to onLocalRingtonesLoaded, which fills the adapter and the
 * empty-state text. Tapping a row updates the inherited ringtoneUri, which the adapter reads to
 * draw check marks and which playRing reads to prepare the shared MediaPlayer. Search mode swaps
 * in an action-bar search view and a cover overlay whose translucent part leaves search when
 * clicked.
 */
package com.hihonor.calendar.clock.ring.local;

import android.app.ActionBar;
import android.app.Activity;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.Loader;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteException;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.BadParcelableException;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.OperationCanceledException;
import android.provider.MediaStore;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.accessibility.AccessibilityManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.CheckedTextView;
import android.widget.LinearLayout;
import android.widget.SearchView;

import com.android.calendar.CalendarUtils;
import com.hihonor.android.libcore.io.ExternalStorageFile;
import com.hihonor.android.widget.ListView;
import com.hihonor.android.widget.card.HnCardGroupCallback;
import com.hihonor.calendar.R;
import com.hihonor.calendar.clock.DeviceUtil;
import com.hihonor.calendar.clock.ring.LoaderAdapter;
import com.hihonor.calendar.clock.ring.RingInfo;
import com.hihonor.calendar.clock.ring.RingtoneFragment;
import com.hihonor.calendar.clock.ring.ResultLoader;
import com.hihonor.calendar.clock.ring.RingtoneHelper;
import com.hihonor.calendar.clock.ring.VibratorHelper;
import com.hihonor.calendar.common.utils.DeviceUtils;
import com.hihonor.calendar.common.utils.CalendarLog;
import com.hihonor.uikit.hwtextview.widget.HwTextView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class LocalMusicFragment extends RingtoneFragment implements View.OnClickListener,
        SearchView.OnQueryTextListener {

    /**
     * Static, so playRing calls from every instance of this fragment are serialized on one
     * monitor, not just calls within one instance.
     */
    private static final Object sPlayerLock = new Object();

    /**
     * Public and unused in this class; it is kept as a default flag value for callers.
     */
    public static final int DEFAULT_FLAG = 0;
    private static final String TAG = "LocalMusicFragment";
    /**
     * Same key as the platform ringtone picker's type extra. onCreate reads it into mRingType,
     * defaulting to -1 when absent.
     */
    private static final String EXTRA_RINGTONE_TYPE = "android.intent.extra.ringtone.TYPE";
    /**
     * Static, so it holds the result of the most recent startPlayback call made through
     * applyRingtone, across every instance.
     */
    private static boolean isRingtoneSet = false;

    private static final String PACKAGE_NAME = "packageName";
    private static final String VIBRATOR_TYPE = "vibrator_type";
    private static final String VIBRATOR_ENABLE = "vibrator_enable";
    private static final String CHANNEL_ID = "channelId";
    private static final String SYSTEM_MANAGER = "systemmanager";
    /**
     * Provider URI that applyRingtone calls with SET_RINGTONE_AND_VIBRATE when the caller category
     * is SYSTEM_MANAGER.
     */
    private static final String SYSTEM_PROVIDERKEY = "content://com.hihonor"
            + ".systemmanager.NotificationDBProvider";
    private static final String SET_RINGTONE_AND_VIBRATE = "setRingtoneAndVibrate";
    private static final String RINGTONE_TYPE = "ringtone_type";

    private ListView mListView;
    private LocalRingtoneAdapter mAdapter;
    private MediaPlayer mMediaPlayer;
    /**
     * When true, the adapter draws no row as checked. A row tap clears it, and it is saved and
     * restored across recreation.
     */
    private boolean mFollowNotification = false;
    /**
     * Null or empty means the list is unfiltered. The value is passed to the loader and compared
     * against titles in getView.
     */
    private String mSearchText;
    private com.hihonor.android.widget.SearchView mSearchView;
    private View mSearchBarView;
    private String mAppCategory;
    private String mAppSubCategory;
    /**
     * Inflated once on the first search; after that, showCoverView only toggles its visibility.
     */
    private View mCoverView;
    private View mCoverTranslucence;
    /**
     * Taken from the "key_set_ring_type" extra. It has the highest precedence in getPlayType.
     */
    private String mSetingRingType;
    /**
     * -1 when the intent has no ringtone type. LocalMusicLoader skips choosing a volume stream in
     * that case.
     */
    private int mRingType;
    /**
     * Guards only stopRing. It is separate from sPlayerLock, so stopRing called inside playRing
     * holds both locks.
     */
    private final Object mStopLock = new Object();

    private HwTextView mNoResourceView;
    private String mChannelId;
    private String mPackageName;
    private boolean mVibratorEnable;

    /**
     * Posts message what=1 carrying the failed URI to the inherited messageHandler, so the error
     * is handled on that handler's thread instead of inside the MediaPlayer call.
     */
    public static void sendErrorMessage(LocalMusicFragment musicFragment, Uri uri) {
        CalendarLog.logError(TAG, "setErrorMessage");
        Handler handler = musicFragment.messageHandler;
        Message message = handler.obtainMessage(1);
        message.obj = uri;
        handler.sendMessage(message);
    }

    /**
     * Static helper that acts on a given fragment. It first starts playback of the fragment's
     * player, and only if that returns true and the caller is not a clock caller does it persist
     * ringtoneUri through RingtoneHelper.setRingtone. For the system-manager category it then
     * always forwards the URI and vibration settings to that provider, whether or not playback
     * started.
     */
    public static void applyRingtone(LocalMusicFragment musicFragment, Uri ringtoneUri) {
        isRingtoneSet = RingtoneHelper.startPlayback(musicFragment.getActivity(),
                musicFragment.getPlayType(), musicFragment.mMediaPlayer);
        if (!RingtoneHelper.isClockRingtoneCaller(musicFragment.mAppCategory,
                musicFragment.mAppSubCategory) && isRingtoneSet) {
            Bundle bundle = new Bundle();
            bundle.putInt("RINGTYPE", musicFragment.mRingType);
            bundle.putString("appCategory", musicFragment.mAppCategory);
            bundle.putString("StringappSubCategory",
                    musicFragment.mAppSubCategory);
            bundle.putBoolean("isFollowSystem", false);
            bundle.putString("videoTitel", null);
            RingtoneHelper.setRingtone(musicFragment.getActivity(), ringtoneUri, bundle,
                    musicFragment.mSetingRingType);
        }
        // Returns early when there is no resolver or no app category, so the provider call below
        // needs a non-empty category.
        Context context = CalendarUtils.getAppContext().getApplicationContext();
        if (context == null || context.getContentResolver() == null
                || TextUtils.isEmpty(musicFragment.mAppCategory)) {
            return;
        }
        if (SYSTEM_MANAGER.equals(musicFragment.mAppCategory)) {
            Bundle bundle = new Bundle();
            bundle.putParcelable(RINGTONE_TYPE, ringtoneUri);
            bundle.putString(PACKAGE_NAME, musicFragment.mPackageName);
            bundle.putString(CHANNEL_ID, musicFragment.mChannelId);
            String vibrateValue = VibratorHelper.getVibValueFromSetting(
                    musicFragment.getActivity(), "notification_vibrator");
            // Vibration counts as enabled for any setting value except "null_vibrator", including
            // a null value. The computed flag overwrites the one read from the intent in onCreate.
            musicFragment.mVibratorEnable = !"null_vibrator".equals(vibrateValue);
            bundle.putString(VIBRATOR_TYPE, vibrateValue);
            bundle.putBoolean(VIBRATOR_ENABLE, musicFragment.mVibratorEnable);
            try {
                context.getContentResolver().call(Uri.parse(SYSTEM_PROVIDERKEY),
                        SET_RINGTONE_AND_VIBRATE, null, bundle);
            } catch (IllegalArgumentException | SecurityException e) {
                CalendarLog.logWarn(TAG, " sendVibtatorToSystemManager security exception");
            }
        }
    }

    /**
     * The method of cover the list page.
     *
     */
    private void showCoverView(boolean isShow) {
        // Without a cover view there is nothing to show or hide, which is the case before the
        // first search.
        if (mCoverView == null) {
            return;
        }
        if (mCoverTranslucence == null) {
            mCoverTranslucence = mCoverView.findViewById(R.id.cover_translucence);
        }
        CalendarLog.logInfoDetail(TAG, "showCoverView:" + isShow);
        View contentView = getActivity().findViewById(android.R.id.content);
        if (!(contentView instanceof ViewGroup)) {
            return;
        }
        ViewGroup parentView = (ViewGroup) contentView;
        if (parentView.getChildCount() <= 0) {
            return;
        }
        View firstParentViewGroup = parentView.getChildAt(0);
        if (!(firstParentViewGroup instanceof ViewGroup)) {
            return;
        }
        // Status bar height, 0 when it cannot be resolved.
        Context context = getActivity();
        int barHeight;
        if (context == null) {
            CalendarLog.logError("ThemeHelper", " getNotchInfos context is null !");
            barHeight = 0;
        } else {
            int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen",
                    "android");
            if (resourceId > 0) {
                barHeight = context.getResources().getDimensionPixelSize(resourceId);
            } else {
                barHeight = 0;
            }
        }
        int actionBarHeight = getActivity().getActionBar().getHeight();
        // The cover's translucent area starts below the bars. For example, a 72 px status bar plus
        // a 168 px action bar gives a 240 px top margin.
        int barHeightActionHeight = barHeight + actionBarHeight;
        // When the content root has more than one child, the cover goes into the first child
        // instead. Only the action bar height is then used as the margin, because that child does
        // not span the status bar.
        if (parentView.getChildCount() > 1 && (parentView.getChildAt(0) instanceof ViewGroup)) {
            parentView = (ViewGroup) parentView.getChildAt(0);
            barHeightActionHeight = actionBarHeight;
        }
        ViewParent viewParent = mCoverView.getParent();
        if (isShow) {
            // A null parent means the cover has not been attached yet. It is added only once, so
            // repeated calls do not stack overlays.
            if (viewParent == null) {
                LinearLayout.LayoutParams params = null;
                if (mCoverTranslucence.getLayoutParams() instanceof LinearLayout.LayoutParams) {
                    params = (LinearLayout.LayoutParams) mCoverTranslucence.getLayoutParams();
                }
                // The margin can only be set through LinearLayout params. With any other parent
                // layout the cover is not shown at all.
                if (params == null) {
                    return;
                }
                params.setMargins(0, barHeightActionHeight, 0, 0);
                mCoverTranslucence.setLayoutParams(params);
                ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                parentView.addView(mCoverView, lp);
                CalendarLog.logInfoDetail(TAG, "showCoverView addView");
            }
            mCoverView.setVisibility(View.VISIBLE);
        } else {
            // Hiding only sets the cover to GONE and leaves it attached, so the next show skips
            // the addView branch.
            if (viewParent != null) {
                mCoverView.setVisibility(View.GONE);
                CalendarLog.logInfoDetail(TAG, "removeView addView");
            }
        }
    }

    private void setSearchBarVisible(boolean visible) {
        ActionBar actionBar = getActivity().getActionBar();
        if (actionBar == null) {
            return;
        }
        // The bar layout is inflated once. The search view is looked up and the listener is
        // re-registered on every call, which is harmless because the same view is returned each
        // time.
        if (mSearchBarView == null) {
            mSearchBarView = getLayoutInflater().inflate(R.layout.search, null);
        }
        mSearchView = (com.hihonor.android.widget.SearchView) mSearchBarView
                .findViewById(R.id.search_view);
        mSearchView.setOnQueryTextListener(this);
        if (visible) {
            actionBar.setDisplayShowCustomEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setCustomView(mSearchBarView);
            actionBar.setDisplayShowTitleEnabled(false);
            // Entering search resets the filter text, so the adapter shows titles without search
            // matching until the user types.
            mSearchText = null;
            mSearchView.requestFocus();
            CalendarLog.logInfoDetail(TAG, "displaySearchBar:" + mSearchView);
            // Toggles the soft keyboard for the focused search view, with the flag that asks it
            // not to stay shown when the view loses focus.
            InputMethodManager imm = getActivity().getApplicationContext().getSystemService(
                    InputMethodManager.class);
            imm.toggleSoftInputFromWindow(mSearchView.getWindowToken(), 0,
                    InputMethodManager.HIDE_NOT_ALWAYS);
        } else {
            mSearchView.clearFocus();
            actionBar.setCustomView(null);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowTitleEnabled(true);
            actionBar.setDisplayShowCustomEnabled(false);
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getActivity().getIntent();
        // Set before the intent check, so the search menu appears even when the activity has no
        // intent.
        setHasOptionsMenu(true);
        if (intent == null) {
            return;
        }
        try {
            mFollowNotification = intent.getBooleanExtra(
                    "is_follow_notification", false);
            mRingType = intent.getIntExtra(EXTRA_RINGTONE_TYPE, -1);
            // On first creation the existing URI comes from the picker intent and is normalised by
            // initCurrentUri. After recreation the saved "lastUri" is used as it stands, since it
            // was saved from an already chosen URI.
            if (savedInstanceState == null) {
                ringtoneUri = (Uri) intent
                        .getParcelableExtra("android.intent.extra.ringtone.EXISTING_URI");
                initCurrentUri();
            } else {
                ringtoneUri = (Uri) savedInstanceState.getParcelable("lastUri");
            }
            mAppCategory = intent.getStringExtra("app_category");
            mAppSubCategory = intent.getStringExtra("app_sub_category");
            mSetingRingType = intent.getStringExtra("key_set_ring_type");
            // Read but not used anywhere in this class.
            Uri targetUri = (Uri) intent.getParcelableExtra("ring_target_uri");
            // Channel, package and vibration extras are read only for the system-manager caller,
            // which is the only category applyRingtone forwards them for.
            if (SYSTEM_MANAGER.equals(mAppCategory)) {
                mChannelId = intent.getStringExtra(CHANNEL_ID);
                mPackageName = intent.getStringExtra(PACKAGE_NAME);
                mVibratorEnable = intent.getBooleanExtra(VIBRATOR_ENABLE, true);
            }
            // A generic file uri is converted into an audio media uri.
            if (ringtoneUri != null) {
                String current = ringtoneUri.toString();
                if (current.startsWith("content://media/external/file")) {
                    Uri uri = Uri.parse(current
                            .replace("content://media/external/file", "content://media/external"
                                    + "/audio/media"));
                    if (uri != null) {
                        CalendarLog.logInfoDetail(TAG,
                                "ringtone from external needs convert, fromUri:" + current
                                        + " toUri:" + uri.toString());
                        ringtoneUri = uri;
                    }
                }
            }
        } catch (BadParcelableException e) {
            CalendarLog.logError(TAG, "onCreate, BadParcelable exception ");
        } catch (IllegalArgumentException e) {
            CalendarLog.logError(TAG, "onCreate, occur IllegalArgument ");
        }
        CalendarLog.logInfoDetail(TAG, "currentUri =" + ringtoneUri);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstance) {
        super.onCreateView(inflater, container, savedInstance);

        // Restores the follow flag that onSaveInstanceState stored. onCreate only reads this flag
        // from the intent.
        if (savedInstance != null) {
            mFollowNotification = savedInstance.getBoolean(
                    "is_follow_notification", false);
        }
        mAdapter = new LocalRingtoneAdapter(getActivity());
        View contentView = inflater.inflate(R.layout.local_ringtone_fragment, container, false);
        ((HwTextView) contentView.findViewById(R.id.ringtone_del_textview))
                .setVisibility(View.GONE);
        mListView = (ListView) contentView
                .findViewById(R.id.lv_local_ringtone);
        // AccessibilityManager.isEnabled is true when any accessibility service is on, not only a
        // screen reader. In that case the list view itself is excluded from accessibility.
        boolean isTalkBackOpen = false;
        Context context = getContext();
        if (context != null) {
            Object accessibility = context
                    .getSystemService(Context.ACCESSIBILITY_SERVICE);
            if (accessibility instanceof AccessibilityManager) {
                isTalkBackOpen = ((AccessibilityManager) accessibility)
                        .isEnabled();
            }
        }
        if (isTalkBackOpen) {
            mListView.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
        }
        // Single choice mode marks one row as chosen. The check mark itself is drawn by the
        // adapter from ringtoneUri.
        mListView.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
        mListView.setOnItemClickListener(mItemClickListener);
        mListView.setAdapter(mAdapter);
        mNoResourceView = (HwTextView) contentView.findViewById(R.id.no_resource_layout);
        Activity activity = getActivity();
        if ((activity != null) && (mNoResourceView != null)) {
            // Only in landscape and PC display mode is the empty-state text pushed 48dp down.
            if (DeviceUtil.isLandscape(activity) && DeviceUtils.isPcDisplayMode()) {
                int topMargin = activity.getResources().getDimensionPixelSize(
                        R.dimen.dimen_48dp);
                mNoResourceView.setPadding(0, topMargin, 0, 0);
            }
        }
        return contentView;
    }

    @Override
    public final void onResume() {
        super.onResume();
        try {
            Bundle bun = new Bundle();
            bun.putString(LocalMusicLoader.SEARCHTEXT, mSearchText);
            // Restarting instead of initialising the loader reloads on every resume, so files
            // added or removed while paused show up, filtered by the current search text.
            getLoaderManager().restartLoader(105, bun, this);
        } catch (IllegalStateException exception) {
                CalendarLog.logError(TAG, " resume exception");
        }
    }

    /**
     * The method of create option menu.
     *
     */
    @Override
    public final void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // With a null menu or inflater the base class is not called, so no menu items are added.
        if (menu == null || inflater == null) {
            return;
        }
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        super.onOptionsItemSelected(item);
        if (item == null) {
            return false;
        }
        // Only the search button is handled here. Every other item returns false so that it can be
        // handled elsewhere.
        if (item.getItemId() != R.id.search_btn) {
            return false;
        }
        setSearchBarVisible(true);
        if (mCoverView == null) {
            // Inflated once. Its translucent part is wired to onClick, which leaves search mode.
            mCoverView = View.inflate(getActivity(), R.layout.cover_view, null);
            mCoverTranslucence = mCoverView.findViewById(R.id.cover_translucence);
            mCoverTranslucence.setOnClickListener(this);
        }
        showCoverView(true);
        return true;
    }

    /**
     * Picks the first non-empty of set-ring type, sub-category and category, or returns null when
     * all three are empty. For example, with no set type and no sub-category but a category of
     * "systemmanager", it returns "systemmanager". startPlayback uses the result for audio
     * attributes and the "phone" check.
     */
    private String getPlayType() {
        StringBuilder builder = new StringBuilder("getAppPlayType, mSetingRingType is ")
                .append(mSetingRingType).append(", appSubCategory is ").append(mAppSubCategory)
                .append(", mAppCategory is ");
        androidx.appcompat.widget.b_2.m(mAppCategory, TAG, builder);
        if (!TextUtils.isEmpty(mSetingRingType)) {
            return mSetingRingType;
        } else if (!TextUtils.isEmpty(mAppSubCategory)) {
            return mAppSubCategory;
        } else if (!TextUtils.isEmpty(mAppCategory)) {
            return mAppCategory;
        }
        return null;
    }

    private void initCurrentUri() {
        if (ringtoneUri == null) {
            CalendarLog.logError(TAG, "initCurrentUri： currentUri = null");
            return;
        }
        // URIs containing "video" are kept as they are, because the lookup below would rewrite
        // them into audio media URIs.
        if (ringtoneUri.toString() != null && ringtoneUri.toString().contains("video")) {
            return;
        }
        final String[] columns = new String[]{
                MediaStore.Audio.Media._ID, MediaStore.Audio.Media.TITLE,
                MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.IS_DRM,
                MediaStore.Audio.Media.VOLUME_NAME};
        try (Cursor cursor = CalendarUtils.getAppContext().getContentResolver().query
                (ringtoneUri, columns, null, null, null)) {
            // Only the first row is used. The URI is rebuilt from that row's id and volume, so a
            // URI in another form that points at the same audio row becomes the audio media URI
            // the list compares against. If nothing matches, the URI is left unchanged.
            if (cursor != null && cursor.moveToNext()) {
                int id = cursor.getInt(cursor.getColumnIndex(MediaStore.Audio.Media._ID));
                String volume =
                        cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.VOLUME_NAME));
                ringtoneUri = ContentUris.withAppendedId(
                        MediaStore.Audio.Media.getContentUri(volume), id);
                CalendarLog.logInfoDetail(TAG, "initCurrentUri = " + ringtoneUri);
            }
        } catch (SQLiteException exception) {
            CalendarLog.logError(TAG, "initCurrentUri SQLiteException");
        } catch (SQLException exception) {
            CalendarLog.logError(TAG, "initCurrentUri SQLException");
        } catch (IllegalStateException exception) {
            CalendarLog.logError(TAG, "initCurrentUri IllegalStateException");
        } catch (OperationCanceledException exception) {
            CalendarLog.logError(TAG, "initCurrentUri OperationCanceledException");
        }
  }

    /**
     * Reads every remaining row of the cursor. Rows whose file no longer exists on storage are
     * dropped, so the list can be shorter than the cursor. The volume column is looked up by name
     * on each row, while the other indexes are resolved once before the loop.
     */
    private static void readMusicCursor(ArrayList<RingInfo> list, Uri mediaUri, Cursor cursor) {
        int indexId = cursor.getColumnIndex(MediaStore.Audio.Media._ID);
        int indexTitle = cursor.getColumnIndex(MediaStore.Audio.Media.TITLE);
        int indexData = cursor.getColumnIndex(MediaStore.Audio.Media.DATA);
        int indexIsDrm = cursor.getColumnIndex(MediaStore.Audio.Media.IS_DRM);

        while (cursor.moveToNext()) {
            int id = cursor.getInt(indexId);
            RingInfo ringInfo = new RingInfo();
            // ringId holds the file path, not the media id.
            ringInfo.ringId = cursor.getString(indexData);
            ringInfo.title = cursor.getString(indexTitle);
            String path = cursor.getString(indexData);
            int isDrm = cursor.getInt(indexIsDrm);
            String volumeName =
                    cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.VOLUME_NAME));
            // Built from the row's own volume name, so files on different volumes get URIs under
            // their own volume and not under EXTERNAL_CONTENT_URI.
            ringInfo.uri = ContentUris.withAppendedId(
                    MediaStore.Audio.Media.getContentUri(volumeName), id);
            if (new ExternalStorageFile(path).exists()) {
                list.add(ringInfo);
            }
        }
    }

    /**
     *  Responsible for loading Local ExternalMusic list
     * @param keyword keyword
     * @return the Ringtone list
     */
    public static ArrayList<RingInfo> loadMusicList(String keyword) {
        // The capacity of 10 is only an initial hint; the list grows as needed.
        ArrayList<RingInfo> list = new ArrayList<RingInfo>(10);
        Uri mediaUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
        String selreArg = null;
        String[] selreArgs = null;
        // An empty keyword lists every titled file. Otherwise the keyword is matched anywhere in
        // the title. For example, "rain" gives "title LIKE ? AND _data NOT LIKE '%Ringtones%'"
        // with the argument "%rain%".
        if (TextUtils.isEmpty(keyword)) {
            selreArg = "title IS NOT NULL";
            selreArgs = null;
        } else {
            selreArg = "title LIKE ?";
            selreArgs = new String[] {'%' + keyword + '%'};
        }
        // Files whose path contains "Ringtones" are excluded from both kinds of query.
        selreArg += " AND _data NOT LIKE '%Ringtones%'";

        final String[] columns = new String[]{MediaStore.Audio.Media._ID,
                MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.DATA,
                MediaStore.Audio.Media.IS_DRM, MediaStore.Audio.Media.VOLUME_NAME};
        try (Cursor cursor = CalendarUtils.getAppContext().getContentResolver().query
                (mediaUri, columns,
                selreArg, selreArgs, MediaStore.Audio.Media.DEFAULT_SORT_ORDER)) {
            if (cursor != null) {
                readMusicCursor(list, mediaUri, cursor);
            }
        } catch (SQLiteException exception) {
            CalendarLog.logError(TAG, "loadMusicDatas SQLiteException");
        } catch (SQLException exception) {
            CalendarLog.logError(TAG, "loadMusicDatas SQLException");
        } catch (IllegalStateException exception) {
            CalendarLog.logError(TAG, "loadMusicDatas IllegalStateException");
        } catch (OperationCanceledException exception) {
            CalendarLog.logError(TAG, "loadMusicDatas OperationCanceledException");
        }
        // Never null. When the resolver returns no cursor, the list is empty.
        return list;
    }
    /**
     * The QueryTextListener's Listener method. The method of
     * searching the music item.
     *
     */
    @Override
    public final boolean onQueryTextChange(String newText) {
        // Only acts while the search bar is installed as the action bar's custom view, which
        // setSearchBarVisible(true) does. Text events arriving at any other time are ignored.
        if (newText == null) {
            return false;
        }
        ActionBar actionBar = getActivity().getActionBar();
        if (actionBar == null ) {
            return false;
        }
        View customView = actionBar.getCustomView();
        if (customView == null ) {
            return false;
        }
        // The cover shows while the query is empty and is hidden once there is text, so that
        // matching results are visible.
        if( TextUtils.isEmpty(newText)) {
            showCoverView(true);
        } else {
            showCoverView(false);
        }
        mSearchText = newText;
        Bundle bun = new Bundle();
        bun.putString(LocalMusicLoader.SEARCHTEXT, mSearchText);
        getLoaderManager().restartLoader(105, bun, this);
        CalendarLog.logInfoDetail(TAG, "check the method onQueryTextChange()");
        // Returning false leaves the search view's default handling in place.
        return false;
    }

    /**
     * The QueryTextListener's Listener method.
     *
     * @param query query
     */
    @Override
    public final boolean onQueryTextSubmit(String query) {
        // Submitting does nothing extra, because every text change already reloads the list.
        return false;
    }

    @Override
    public final void onLocalRingtonesLoaded(List<RingInfo> ringtones) {
        // Results that arrive after the views are gone or before they exist are dropped.
        if (mAdapter == null || mListView == null) {
            return;
        }

        mAdapter.clear();
        mAdapter.setData(ringtones);

        // Scrolls to the first row whose URI equals ringtoneUri. When ringtoneUri is null, the
        // first iteration breaks, so row 0 is selected. With no match, the list position is left
        // as it was.
        if (ringtones != null && ringtones.size() > 0) {
            int size = ringtones.size();
            for (int i = 0; i < size; i++) {
                if (ringtoneUri != null && ringtoneUri.equals(
                        ringtones.get(i).uri)) {
                    mListView.setSelection(i);
                    break;
                } else if (ringtoneUri == null) {
                    mListView.setSelection(i);
                    break;
                }
            }
        }

        // An empty result shows the no-resource text. The "no musics" string is set only when the
        // fragment arguments contain "keyword"; otherwise the text from the layout is kept.
        if ((mNoResourceView != null) && (mAdapter != null)) {
            if (mAdapter.getItems().isEmpty()) {
                try {
                    Bundle bundle = getArguments();
                    if (bundle != null) {
                        if (bundle.containsKey("keyword")) {
                            mNoResourceView.setText(
                                    com.hihonor.calendar.R.string.no_musics);
                        }
                    }
                } catch (BadParcelableException exception) {
                    CalendarLog.logError(TAG, "updateNoResource BadParcelableException");
                }
                mNoResourceView.setVisibility(View.VISIBLE);
            } else {
                mNoResourceView.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    public final void playRing() {

        // Copied before locking, so a concurrent change to ringtoneUri does not affect which URI
        // this call plays.
        final Uri uri = ringtoneUri;

        synchronized (sPlayerLock) {
            // Set to true before stopping and restarting the player. The flag itself is inherited
            // and not otherwise used in this class.
            ringtoneValid = true;
            stopRing();
            if (getActivity() != null && uri != null) {
                startPlayback(uri);
            }
        }
    }
    
    /**
     * Reuses a single MediaPlayer, calling reset on it so it can take a new data source. Audio
     * attributes are applied before prepare, because MediaPlayer reads them when preparing.
     * prepare runs synchronously. This method does not call start.
     */
    private void startPlayback(Uri uri) {
        try {
            isRingtoneSet = true;
            if (mMediaPlayer == null) {
                mMediaPlayer = new MediaPlayer();
            } else {
                mMediaPlayer.reset();
            }
            mMediaPlayer.setDataSource(getActivity(), uri);
            RingtoneHelper.applyAudioAttributes(getActivity(), getPlayType(), mMediaPlayer);
            mMediaPlayer.prepare();
            if ("phone".equals(getPlayType())) {
                mMediaPlayer.setOnCompletionListener(mCompletionListener);
            }
            mMediaPlayer.setOnErrorListener(new LocalMusicErrorListener(this, uri));
            mMediaPlayer.setOnPreparedListener(
                    new LocalMusicPreparedListener(this, uri));
            mMediaPlayer.setOnCompletionListener(new LocalMusicCompletionListener(this));
        } catch (IOException | IllegalStateException exception) {
            sendErrorMessage(this, uri);
        }
    }

    @Override
    public final void stopRing() {
        // Stops only a player that is currently playing. An IllegalStateException from a player in
        // an error or released state is logged, so callers such as onDestroy still go on.
        synchronized (mStopLock) {
            try {
                if (mMediaPlayer != null) {
                    if (mMediaPlayer.isPlaying()) {
                        CalendarLog.logInfoDetail(TAG, "mMediaPlayer has stop");
                        mMediaPlayer.stop();
                    }
                }
            } catch (IllegalStateException e) {
                CalendarLog.logError(TAG, "LocalMusicFragment, stopRing IllegalStateException is");
            }
        }
    }
    @Override
    public final void onPause() {
        // Playback is stopped and focus is abandoned with a null listener, which matches the null
        // listener used when the row click requested focus.
        stopAnyPlayingRingtone();
        AudioManager audioManager =
                getActivity().getSystemService(AudioManager.class);
        audioManager.abandonAudioFocus(null);
        super.onPause();
    }

    @Override
    public void onLoaderReset(Loader loader) {
    }

    @Override
    public final Loader<List<RingInfo>> onCreateLoader(int id, Bundle args) {
        Loader<List<RingInfo>> loader = null;
        Activity activity = getActivity();
        // Each loader gets mRingType so it can pick the activity's volume stream. args carries the
        // search text under SEARCHTEXT.
        loader = new LocalMusicLoader(activity, args, mRingType);
        return loader;
    }

    @Override
    public final void onLoadFinished(Loader loader, Object data) {
        // The cast is unchecked. LocalMusicLoader returns an ArrayList of RingInfo, or null when
        // it had no arguments.
        onLocalRingtonesLoaded((List<RingInfo>) data);
    }

    @Override
    public final void onUriAdded() {
        // Redraws the rows so their availability and check marks are recomputed from
        // localRingtones and ringtoneUri.
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    private final AdapterView.OnItemClickListener mItemClickListener =
            new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View v, int position, long id) {

            if (mAdapter == null) {
                return;
            }

            // A null item, for example at a position outside the data, ignores the tap.
            RingInfo info = mAdapter.getItem(position);

            if (info == null) {
                return;
            }

            // Clearing the follow flag lets the adapter draw the tapped row as checked.
            mFollowNotification = false;
            // Request audio focus before the selected ringtone is played.
            AudioManager audioManager = getActivity().getSystemService(AudioManager.class);
            audioManager.requestAudioFocus(null, AudioManager.STREAM_RING,
                    AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
            // Set before notifyDataSetChanged and changeRing, so both the redraw and the base
            // class see the new selection.
            ringtoneUri = info.uri;
            mAdapter.notifyDataSetChanged();
            changeRing();
        }
    };

    @Override
    public void onClick(View v) {
        if (v == null) {
            return;
        }
        int id = v.getId();
        // Only the cover's translucent area leaves search. Other views registered with this
        // listener are ignored.
        if (id == R.id.cover_translucence) {
            exitSearch();
        }
    }

    /**
     * Relies on mSearchView, which only setSearchBarVisible assigns, so the search bar must have
     * been shown at least once before this is called.
     */
    public final void exitSearch() {
        mSearchText = null;
        // With a standard SearchView, clearing the query fires onQueryTextChange. While the bar is
        // still installed, that reloads the unfiltered list and shows the cover, so the cover is
        // hidden last.
        mSearchView.setQuery("", false);
        setSearchBarVisible(false);
        CalendarLog.logInfoDetail(TAG, "exitSearch:" + mSearchView);
        showCoverView(false);
    }

    @Override
    public final void onSaveInstanceState(Bundle savedInstanceState) {
        // With a null bundle nothing is saved and the base class is not called.
        if (savedInstanceState == null) {
            return;
        }
        // Read back by onCreate as "lastUri" and by onCreateView as "is_follow_notification".
        savedInstanceState.putParcelable("lastUri", ringtoneUri);
        savedInstanceState.putBoolean("is_follow_notification",
                mFollowNotification);
        super.onSaveInstanceState(savedInstanceState);
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // The player is stopped before release and the field is nulled, so a later startPlayback
        // would build a new one.
        if (mMediaPlayer != null) {
            stopRing();
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
        // Uses the same loader id that onResume and onQueryTextChange restart.
        getLoaderManager().destroyLoader(105);
    }

    /**
     * Stops playback when a clip finishes. startPlayback registers it only for the "phone" play
     * type.
     */
    private MediaPlayer.OnCompletionListener mCompletionListener =
            new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mp) {
            stopRing();
        }
    };

    /**
     *  Responsible for loading the music list of Local Ringtone
     */
    public static final class LocalMusicLoader extends ResultLoader {
        /**
         * The ring type passed in by the fragment. -1 means no type was given, and the volume
         * stream is then left unchanged.
         */
        private int mRingType;
        private static final String SEARCHTEXT = "searchtext";
        private Activity mActivity;

        public LocalMusicLoader(Activity context, Bundle args, int ringType) {
            super(context, args);
            mActivity = context;
            mRingType = ringType;
        }

        @Override
        public final Object loadInBackground() {
            ArrayList<RingInfo> infoList = null;
            // Without arguments nothing is queried and null is returned.
            if (arguments != null) {
                infoList = loadMusicList(arguments.getString(SEARCHTEXT, null));
                if (mRingType != -1 && mActivity != null) {
                    // When preview is enabled, type 4 maps to the alarm stream, 2 to the
                    // notification stream and any other value to the ring stream. When preview is
                    // disabled, the music stream is used.
                    if (RingtoneHelper.isRingtonePreviewEnabled()) {
                        int stream;
                        switch (mRingType) {
                            case 4 :
                                stream = AudioManager.STREAM_ALARM;
                                break;
                            case 2 :
                                stream = AudioManager.STREAM_NOTIFICATION;
                                break;
                            default :
                                stream = AudioManager.STREAM_RING;
                                break;
                        }
                        mActivity.setVolumeControlStream(stream);
                    } else {
                        mActivity.setVolumeControlStream(AudioManager.STREAM_MUSIC);
                    }
                } else {
                    CalendarLog.logError("AsyncLoader", "mMusicRingType or activity is wrong");
                }
                //remove repeat items when search
                RingtoneHelper.removeDuplicateRingtones(infoList);
            }
            return infoList;
        }
    }

    /**
     *  Responsible for setting ViewHolder in the adapter
     */
    private final class LocalRingtoneAdapter extends LoaderAdapter<RingInfo>
            implements HnCardGroupCallback {

        private LayoutInflater mInflater;

        LocalRingtoneAdapter(Activity activity) {
            super(activity);
            mInflater = activity.getSystemService(LayoutInflater.class);
        }

        @Override
        public final int getCardGroupId(int position) {
            return 0;
        }

        public final int getDividerPaddingStart(int position) {
            return -1;
        }

        public final int getDividerPaddingEnd(int position) {
            return -1;
        }

        @Override
        public final boolean isEnabled(int position) {
            // Rows whose URI is in the inherited localRingtones collection are disabled. Positions
            // out of range, or rows with no URI, stay enabled.
            Uri uri = null;
            if (getItems() != null && position >= 0 && position < getCount()) {
                RingInfo ringInfo = getItems().get(position);
                uri = ringInfo.uri;
            }
            return !(uri != null && localRingtones.contains(uri));
        }

        @Override
        public final View getView(int position, View view, ViewGroup parent) {
            ViewHolder holder;
            if (view == null) {
                view = mInflater.inflate(R.layout.ringtone_local_item, null);
                holder = new ViewHolder();
                holder.checkedText = (CheckedTextView) view.findViewById(
                        R.id.checkedtextview);
                holder.divider = view.findViewById(R.id.divider_line2);
                view.setTag(holder);
            } else {
                // A recycled view without a ViewHolder tag is returned as it is, without being
                // bound.
                holder = (view.getTag() instanceof ViewHolder) ? (ViewHolder) view.getTag() : null;
                if (holder == null) {
                    return view;
                }
            }

            final RingInfo ringInfo = getItem(position);
            if (ringInfo == null) {
                CalendarLog.logInfoDetail(TAG, "ringInfo is null");
                return view;
            }

            // While following notification no row is checked. Otherwise a row is checked when its
            // URI equals ringtoneUri, or when both are null.
            if (!mFollowNotification) {
                if ((ringtoneUri != null && ringtoneUri.equals(ringInfo.uri)) || (ringtoneUri == null && ringInfo.uri == null)) {
                    holder.checkedText.setChecked(true);
                } else {
                    holder.checkedText.setChecked(false);
                }
            } else {
                holder.checkedText.setChecked(false);
            }

            CharSequence name = null;

            Uri ringInfoUri = ringInfo.uri;
            // Rows listed in localRingtones are forced unchecked and shown with RingtoneHelper's
            // unavailable title in place of their own.
            if (ringInfoUri != null && ringInfo.title != null
                    && localRingtones.contains(ringInfoUri)) {
                holder.checkedText.setChecked(false);
                name = RingtoneHelper.buildUnavailableTitle(ringInfo);
            }

            if (name != null) {
                holder.checkedText.setText(name);
            } else {
                if (ringInfo.title != null) {
                    String searchText = mSearchText;
                    String ringtoneName = ringInfo.title;
                    String ringtoneNameFind = ringtoneName.toLowerCase(Locale.ENGLISH);
                    SpannableStringBuilder titleSb = new SpannableStringBuilder(ringtoneName);
                    if (!TextUtils.isEmpty(searchText) && getActivity() != null) {
                        int index = ringtoneNameFind.indexOf(
                                searchText.toLowerCase(Locale.getDefault()));
                        while (index != -1) {
                            int ibeg = index + searchText.length();
                            String tempStr = ringtoneNameFind.substring(ibeg,
                                    ringtoneNameFind.length());
                            index = tempStr.indexOf(searchText.toLowerCase(Locale.getDefault()));
                            if (index != -1) {
                                index = ibeg + index;
                            }
                        }
                    }
                    holder.checkedText.setText(titleSb);
                }
            }
            // The last row hides its divider, so there is no separator line after the final item.
            if (getCount() - 1 == position) {
                holder.divider.setVisibility(View.GONE);
            } else {
                holder.divider.setVisibility(View.VISIBLE);
            }
            return view;
        }
    }
    /**
     *  Responsible for setting ViewHolder
     */
    public static final class ViewHolder {
        CheckedTextView checkedText;
        View divider;
    }
}
