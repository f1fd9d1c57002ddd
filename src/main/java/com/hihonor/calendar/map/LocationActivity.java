/*
 * Lets the user pick a location from a map or from nearby, history and search-suggestion lists,
 * and returns it as a Reminder in the activity result. onCreate builds a LocationArguments state
 * object, either from the saved bundle or from the launching intent's "current_reminder". It then
 * wires up the map manager, the three AddressAdapter lists and the search view, and starts the
 * network check, the current-position lookup and a background history load. Typing in the search
 * box and clicking a list item both update that shared state and call updateViewMode, which shows
 * one panel for the current mode. Static accessors let listener classes in this package read and
 * drive the state. The confirm icon calls saveAndFinish, which for types 2 and 3 may also store
 * the reminder through GeoAlarmContract before finishing.
 */
package com.hihonor.calendar.map;

import app.log.RatingBundleParser;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcel;
import android.os.Parcelable;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.calendar.CalendarUtils;
import com.android.calendar.SystemBarUtils;
import com.android.calendar.mapsdk.MapInfo;
import com.android.calendar.mapsdk.gaode.GaoDeMapUtils;
import com.hihonor.android.widget.ActionBarEx;
import com.hihonor.android.widget.HwCutoutUtil;
import com.hihonor.android.widget.HwToolbar;
import com.hihonor.android.widget.ImageView;
import com.hihonor.android.widget.SearchView;
import com.hihonor.calendar.CalendarActivity;
import com.hihonor.calendar.R;
import com.hihonor.calendar.common.utils.CalendarLog;
import com.hihonor.calendar.common.utils.ValmeBexUtil;
import com.hihonor.calendar.common.utils.IntentUtils;
import com.hihonor.calendar.common.utils.NetworkUtils;
import com.hihonor.calendar.common.utils.StatisticsReporter;
import com.hihonor.calendar.common.utils.ThreadPoolManager;
import com.hihonor.calendar.task.alert.Reminder;
import com.hihonor.calendar.task.common.util.CalendarClipUtils;
import com.hihonor.calendar.task.common.util.ValmeBexReflector;
import com.hihonor.calendar.task.common.util.MultiWindowReflector;
import com.hihonor.calendar.task.common.util.WindowInsetsUtils;
import com.hihonor.maplibapi.services.HnLatLonPoint;
import com.hihonor.uikit.phone.hwrecyclerview.widget.HwRecyclerView;
import com.hihonor.uikit.phone.hwseekbar.widget.HwSeekBar;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

import style.ButtonStyleHelper;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * LocationPick
 */
public class LocationActivity extends CalendarActivity implements DialogInterface.OnCancelListener {
    public static final int DEFAULT_VALUE = 0;

    /**
     * Handler message whose obj is a HwTextView; the char sequence stored under "hilight_span_msg"
     * in its data bundle becomes that view's text. Work off the UI thread can hand text to a list
     * row this way through messageHandler.
     */
    private static final int MSG_WHAT_SHOW_HIGHLIGHT_TEXT = 1025;

    /**
     * Handler message that only shows the network prompt when the network is down; a working
     * network leaves the current views as they are.
     */
    private static final int MSG_WHAT_CHECK_NETWORK_STATUS = 1201;

    /**
     * Stored as showingDialog on a fresh launch; onCreate sends it to the handler, which queues a
     * network check and then looks up the current position.
     */
    private static final int MSG_WHAT_BEGIN_LOADING = 1203;

    /**
     * Handler message that resets the prompt text and then shows either the prompt or the search
     * bar, whichever fits the current network state.
     */
    private static final int MSG_WHAT_CHECK_NETWORK_STATUS_DELAY = 1204;

    /**
     * Latitude and longitude given to currentdest when no reminder came with the intent.
     */
    private static final double DOUBLE_ZERO = 0.0D;

    private static final String LOG_TAG = "LocationActivityTag";

    /**
     * Screen state shared with the package's listener classes. onCreate replaces the whole object
     * when a saved bundle holds one, so a reference taken before that point goes stale.
     */
    private LocationArguments arguments = new LocationArguments();

    /**
     * Created in onCreate before super.onCreate, and shown when either map mode is entered with
     * toasts enabled.
     */
    private Toast cueToast;

    private LinearLayout locationSearchingContainer;

    private LinearLayout listAddressContainer;

    private ViewGroup suggestAddressListContainer;

    private View noSuggestContainer;

    private ViewGroup mapToolsContainer;

    private View roundBottomView;

    private HwTextView clearHistoryButton;

    private HwSeekBar radiusSeekBar;

    /**
     * Must stay sorted in ascending order, because onCreate runs Arrays.binarySearch on it.
     */
    private long[] validateDateOptions;

    /**
     * Integer resource array; onCreate compares entries 1 and 2 with the radius to pick the
     * seek-bar step.
     */
    private int[] toolBarParams;

    /**
     * One adapter per list. The mode passed in picks which statistics call a click makes and, for
     * nearby, which title layout is used.
     */
    private AddressAdapter nearbyAdapter = new AddressAdapter(
            AddressAdapter.MODE_NEARBY);

    private AddressAdapter historyAdapter = new AddressAdapter(
            AddressAdapter.MODE_HISTORY);

    private AddressAdapter suggestAdapter = new AddressAdapter(
            AddressAdapter.MODE_SUGGEST);

    private HwRecyclerView knownAddressesList;

    private HwRecyclerView historyAddressesList;

    private HwRecyclerView suggestAddressList;

    private HwToolbar toolbar;

    private SearchView searchView;
    
    private View searchViewLayout;

    private View historyContainer;

    private View knownAddressDivider;

    /**
     * Set false around programmatic query changes, so onSearchTextChanged records the text without
     * starting a search or changing the mode.
     */
    boolean searchEnabled = true;

    /**
     * Map manager
     */
    MapManager mapManager = null;

    /**
     * Only a placeholder until onCreate reads the control-active color from the theme.
     */
    private int activeColor = Color.BLUE;

    private View mapSeekbarContainer;

    //history load
    private HistoryLoadTask historyLoadTask;

    // 供同包中的监听类访问
    static LocationArguments getArguments(LocationActivity activity) {
        // Returns the live object, not a copy; any change a listener makes is seen by the activity
        // at once.
        return activity.arguments;
    }

    static LocationArguments getLocationState(LocationActivity activity) {
        // Returns the same object as getArguments.
        return activity.arguments;
    }

    static SearchView getSearchView(LocationActivity activity) {
        return activity.searchView;
    }

    static AddressAdapter getNearbyAdapter(LocationActivity activity) {
        return activity.nearbyAdapter;
    }

    static AddressAdapter getHistoryAdapter(LocationActivity activity) {
        return activity.historyAdapter;
    }

    static AddressAdapter getSuggestAdapter(LocationActivity activity) {
        return activity.suggestAdapter;
    }

    static View getHistoryContainer(LocationActivity activity) {
        return activity.historyContainer;
    }

    static View getKnownAddressDivider(LocationActivity activity) {
        return activity.knownAddressDivider;
    }

    static HwTextView getNetworkPrompt(LocationActivity activity) {
        // Null until onCreate has found the prompt view.
        return activity.networkUnavailablePrompt;
    }

    static Handler getMessageHandler(LocationActivity activity) {
        return activity.messageHandler;
    }

    static int getActiveColor(LocationActivity activity) {
        return activity.activeColor;
    }

    static int[] getToolBarParams(LocationActivity activity) {
        return activity.toolBarParams;
    }

    static void onSearchTextChanged(LocationActivity activity, CharSequence text) {
        activity.onSearchTextChanged(text);
    }

    static void setSearchQuery(LocationActivity activity, SearchView view, String text) {
        // Delegates to setQueryText, which shows only the text before the first colon and leaves
        // the query alone for null or empty text.
        setQueryText(view, text);
    }

    static void refreshActionBar(LocationActivity activity) {
        activity.setupActionBar();
    }

    static void updateSaveState(LocationActivity activity) {
        // Like refreshActionBar, this rebuilds the action bar; that rebuild is how the confirm
        // icon picks up a changed mIsCanSave.
        activity.setupActionBar();
    }

    /**
     * Shared by all three adapters, so a pick from the nearby, history or suggestion list always
     * ends in map mode with that address selected.
     */
    ItemClickListener itemClickListener = new ItemClickListener() {
        @Override
        public void onAddressItemClick(MapInfo map) {
            // The picked address is copied into currentdest first, because the query text, the
            // marker and a later save all read it from there.
            arguments.currentdest.copyForm(map);

            // Search is suspended while the query shows the picked address, so setting the text
            // does not start a new point search or leave map mode.
            searchEnabled = false;
            setQueryText(searchView, arguments.currentdest.getFormattedAddress());
            searchEnabled = true;
            // Map mode shows the map tools and, for type 2, the radius row; switchView also shows
            // the selection toast.
            arguments.mode = LocationArguments.MODE_MAP;
            switchView();
            if (map != null) {
                // The marker is placed only for a non-null entry.
                mapManager.putTipsOnMap(new HnLatLonPoint(map.getLatitude(), map.getLongitude()));
            }

            // Hides the soft keyboard, which may still be open from typing the query, so the map
            // is not covered.
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(searchView.getWindowToken(),
            InputMethodManager.HIDE_NOT_ALWAYS);

            // A picked address makes the result savable; setupActionBar then enables the confirm
            // icon to match.
            arguments.mIsCanSave = true;
            setupActionBar();
        }
    };

    private HwTextView networkUnavailablePrompt;

    private View networkUnavailableContainer;

    private View networkSettingView;

    private View repeatsImageView;

    /**
     * Handler for message.
     */
    @SuppressLint("HandlerLeak")
    private Handler messageHandler = new Handler() {
        // The Handler is built when the activity's fields are set up on its creating thread, so
        // these view updates run on that thread's looper.
        @Override
        public final void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_WHAT_SHOW_HIGHLIGHT_TEXT:
                    Object obj = msg.obj;
                    if (obj instanceof HwTextView) {
                        HwTextView tv = (HwTextView) obj;
                        tv.setText(msg.getData().getCharSequence("hilight_span_msg"));
                    }
                    break;
                case MSG_WHAT_CHECK_NETWORK_STATUS:
                    // Only reports an outage; a working network does not hide a prompt that is
                    // already showing.
                    if (!NetworkUtils.isNetworkAvailable(getBaseContext())) {
                        showNetworkState(false);
                    }
                    break;
                case MSG_WHAT_BEGIN_LOADING:
                    CalendarLog.logInfo(LOG_TAG,
                            "showUserContractDialogOrBeginLoading at time:" + System.currentTimeMillis());
                    // The network check is queued behind this message rather than run inline, and
                    // the position lookup starts straight away.
                    messageHandler.sendEmptyMessage(MSG_WHAT_CHECK_NETWORK_STATUS);
                    locateCurrentPosition();
                    break;
                case MSG_WHAT_CHECK_NETWORK_STATUS_DELAY:
                    // Resets the prompt text before the visibility is chosen from the live network
                    // state.
                    networkUnavailablePrompt.setText(R.string.map_neterror_text);
                    showNetworkState(NetworkUtils.isNetworkAvailable(getBaseContext()));
                    break;
                default:
                    break;

            }
        }

        
    };

    /**
     * Returns early when a nearby entry already carries the current-position GPS icon, so the
     * lookup is not repeated once that entry exists.
     */
    private void locateCurrentPosition() {
        for (int i = 0; i < nearbyAdapter.getItems().size(); i++) {
            MapInfo info = nearbyAdapter.getItems().get(i);
            if (info.getImageResource() == R.drawable.ic_public_gps_reminder) {
                return;
            }
        }
        // check if location mode is open
        Context context = getBaseContext();
        // Counts as not granted when there is no base context, or when the secure LOCATION_MODE
        // setting is off; a missing setting also reads as off, because that is the default passed
        // to getInt.
        boolean isGranted = false;
        if (context != null) {
            isGranted = Settings.Secure.getInt(
                    context.getContentResolver(), Settings.Secure.LOCATION_MODE,
                    Settings.Secure.LOCATION_MODE_OFF) 
                    != Settings.Secure.LOCATION_MODE_OFF;
        }
        if (!isGranted) {
            return;
        }
        // Starts the asynchronous location request with a callback bound to this activity.
        mapManager.getCurrentLocation(new CurrentAddressCallback(this));
		
	}

    /**
     * Registered in onCreate for connectivity changes. Each change switches between the prompt and
     * the search bar, and intents with no action or another action are ignored.
     */
    private BroadcastReceiver connectivityReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent nIntent) {
            if (nIntent == null) {
                return;
            }
            String action = nIntent.getAction();
            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
                showNetworkState(NetworkUtils.isNetworkAvailable(getBaseContext()));
            }
        }
    };

    /**
     * Shows the network prompt when the network is unavailable, otherwise the search bar.
     *
     * @param isAvailable whether the network is available
     */
    void showNetworkState(boolean isAvailable) {
        // Does nothing until onCreate has found both views.
        if (networkUnavailableContainer != null && searchViewLayout != null) {
            networkUnavailableContainer.setVisibility(isAvailable ? View.GONE : View.VISIBLE);
            searchViewLayout.setVisibility(isAvailable ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Stores the search text and starts a search when searching is enabled.
     *
     * @param text the current query text
     */
    void onSearchTextChanged(CharSequence text) {
        // The text is stored even while search is suspended, so a programmatic query still becomes
        // the saved searchText; null is stored as an empty string.
        arguments.searchText = TextUtils.isEmpty(text) ? "" : text.toString();
        if (searchEnabled) {
            // Non-empty text reports a search, shows the searching panel and starts a point
            // search. Cleared text goes back to the nearby and history lists.
            if (!TextUtils.isEmpty(text)) {
                StatisticsReporter.reportSearchLocation();
                arguments.mode = LocationArguments.MODE_POINT_SEARCHING;
                updateViewMode(true);
                mapManager.searchPoi(text.toString(), new TipsSearchCallback(this));
            } else {
                arguments.mode = LocationArguments.MODE_LIST_HOC;
                updateViewMode(true);
            }
        }
    }

    /**
     * Builds the result Reminder from currentdest. Types other than 2 and 3 return it with only
     * the position and address. Types 2 and 3 also carry the radius, validity and start time, and
     * may be persisted before the activity finishes.
     */
    private void saveAndFinish() {
        Intent intent = new Intent();
        Reminder reminder = new Reminder();
        reminder.setLatitude(arguments.currentdest.getLatitude());
        reminder.setLongitude(arguments.currentdest.getLongitude());
        // A null address is written back as empty, so the reminder and the saved state never carry
        // null.
        if (arguments.currentdest.getFormattedAddress() == null) {
            arguments.currentdest.setFormattedAddress("");
        }
        reminder.setFormattedAddress(arguments.currentdest.getFormattedAddress());
        int type = arguments.type;
        if (type != 2 && type != 3) {
            intent.putExtra("current_reminder", (Parcelable) reminder);
        } else {
            // A type 3 pick is also stored with type 2.
            reminder.setType(2);
            GaoMapViewWrapper map = mapManager.mapView;
            // The radius falls back to 0 when the map view was never created.
            reminder.setRadius(map != null ? map.getCheckedRadius() : 0.0F);
            reminder.setValidateDate(arguments.validateDate);
            reminder.setStartTime(System.currentTimeMillis());
            boolean isSaved = true;
            reminder.setUpdated(true);
            Intent sourceIntent = getIntent();
            // Only a launch whose intent extra "mode" is 2 writes to GeoAlarmContract; a missing
            // intent or extra counts as 0 and skips that step.
            int launchMode = sourceIntent != null ? IntentUtils.getIntExtra(sourceIntent, "mode", 0) : 0;
            if (launchMode == 2) {
                int currentType = arguments.type;
                if (currentType == 2 || currentType == 3) {
                    Reminder lastSaved = (Reminder) IntentUtils.getParcelableExtra(sourceIntent,
                            "last_saved_reminder");
                    // With no last saved reminder a new one is added. With a different type it is
                    // added again and the updated flag is cleared even if the add failed. With the
                    // same type the flag is still true from above, so the existing entry is
                    // updated under its task UUID.
                    if (lastSaved == null) {
                        isSaved = GeoAlarmContract.addGeoReminder(this, reminder);
                        if (isSaved) {
                            reminder.setUpdated(false);
                        }
                    } else if (lastSaved.getType() != reminder.getType()) {
                        isSaved = GeoAlarmContract.addGeoReminder(this, reminder);
                        reminder.setUpdated(false);
                    } else if (reminder.isUpdated()) {
                        reminder.setTaskUuid(lastSaved.getTaskUuid());
                        isSaved = GeoAlarmContract.updateGeoReminder(this, reminder);
                        if (isSaved) {
                            reminder.setUpdated(false);
                        }
                    }
                    // If the add or update fails, the method returns with no result set and the
                    // activity stays open.
                    if (!isSaved) {
                        return;
                    }
                    // After a successful save the reminder goes back under both
                    // "last_saved_reminder" and "current_reminder".
                    intent.putExtra("last_saved_reminder", (Parcelable) reminder);
                }
            }
            intent.putExtra("current_reminder", (Parcelable) reminder);
        }
        // Any path that reaches here returns RESULT_OK, even when nothing was persisted.
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Shows only the text before the first colon: "Park:North gate 3" becomes "Park". Null or
     * empty text leaves the query unchanged, and the false argument sets the text without
     * submitting it.
     */
    private static void setQueryText(SearchView view, String text) {
        if (view != null && !TextUtils.isEmpty(text)) {
            view.setQuery(text.split(":")[0], false);
        }
    }

	/**
     * updateView
     *
     * @param toastEnabled boolean
     */
    private void updateViewMode(boolean toastEnabled) {
        // Each branch shows one of five panels (the lists, suggestions, no-suggestion, searching
        // or map tools) and hides the other four. A mode value outside the six constants leaves
        // visibility as it was, though the hint below is still set.
        if (arguments.mode == LocationArguments.MODE_LIST_HOC) {
            mapToolsContainer.setVisibility(View.GONE);
            suggestAddressListContainer.setVisibility(View.GONE);
            listAddressContainer.setVisibility(View.VISIBLE);
            noSuggestContainer.setVisibility(View.GONE);
            locationSearchingContainer.setVisibility(View.GONE);
        } else if (arguments.mode == LocationArguments.MODE_LIST_SUGGEST) {
            mapToolsContainer.setVisibility(View.GONE);
            listAddressContainer.setVisibility(View.GONE);
            suggestAddressListContainer.setVisibility(View.VISIBLE);
            noSuggestContainer.setVisibility(View.GONE);
            locationSearchingContainer.setVisibility(View.GONE);
        } else if (arguments.mode == LocationArguments.MODE_MAP) {
            mapToolsContainer.setVisibility(View.VISIBLE);
            // Only type 2 gets the rounded bottom and the radius seek bar.
            if (arguments.type == 2) {
                roundBottomView.setVisibility(View.VISIBLE);
                mapSeekbarContainer.setVisibility(View.VISIBLE);
            } else {
                roundBottomView.setVisibility(View.GONE);
                mapSeekbarContainer.setVisibility(View.GONE);
            }
            // The map is initialised every time map mode is shown, not only the first time.
            mapManager.initMap();
            listAddressContainer.setVisibility(View.GONE);
            suggestAddressListContainer.setVisibility(View.GONE);
            noSuggestContainer.setVisibility(View.GONE);
            locationSearchingContainer.setVisibility(View.GONE);
            // The selection toast is skipped when the activity is recreated from saved state.
            if (toastEnabled) {
                cueToast.show();
            }
        } else if (arguments.mode == LocationArguments.MODE_NO_SUGGEST) {
            mapToolsContainer.setVisibility(View.GONE);
            listAddressContainer.setVisibility(View.GONE);
            suggestAddressListContainer.setVisibility(View.GONE);
            noSuggestContainer.setVisibility(View.VISIBLE);
            locationSearchingContainer.setVisibility(View.GONE);
        } else if (arguments.mode == LocationArguments.MODE_MAP_NERVER_TOUCHED) {
            // The never-touched map shows without the radius row. A showing flag is applied and
            // the map redrawn before the lists are hidden.
            mapToolsContainer.setVisibility(View.VISIBLE);
            roundBottomView.setVisibility(View.GONE);
            mapSeekbarContainer.setVisibility(View.GONE);
            GaoMapViewWrapper map = mapManager.mapView;
            if (map != null) {
                map.setMapShowingFlags(4096);
                map.invalidate();
            }
            
            listAddressContainer.setVisibility(View.GONE);
            suggestAddressListContainer.setVisibility(View.GONE);
            noSuggestContainer.setVisibility(View.GONE);
            locationSearchingContainer.setVisibility(View.GONE);
            if (toastEnabled) {
                cueToast.show();
            }
        } else if (arguments.mode == LocationArguments.MODE_POINT_SEARCHING) {
            mapToolsContainer.setVisibility(View.GONE);
            listAddressContainer.setVisibility(View.GONE);
            suggestAddressListContainer.setVisibility(View.GONE);
            noSuggestContainer.setVisibility(View.GONE);
            locationSearchingContainer.setVisibility(View.VISIBLE);
        }

        // Only the never-touched map mode gets the long-touch hint; every other mode uses the
        // plain search hint.
        int hintResId = arguments.mode == LocationArguments.MODE_MAP_NERVER_TOUCHED ?
                R.string.hint_search_position_long_touch : R.string.hint_search_position;
        searchView.setQueryHint(getString(hintResId));

    }

    /**
     * Loads the saved history off the UI thread and adds it to historyAdapter on the UI thread. An
     * AsyncTask instance can run only once, and each new activity starts with a null field, so
     * onCreate creates a fresh task.
     */
    class HistoryLoadTask extends AsyncTask<Void, Void, Object> {

        @Override
        protected final Object doInBackground(Void... params) {
            CalendarLog.logInfo(LOG_TAG,
                    "begin load history at time: " + System.currentTimeMillis());
            return GaoDeMapUtils.queryHistoryList(LocationActivity.this.getApplicationContext());
        }

        @Override
        protected final void onPostExecute(Object history) {
            // The query result is cast to a MapInfo list; a null result adds nothing but still
            // updates the header visibility.
            ArrayList<MapInfo> mapHistory = (ArrayList<MapInfo>) history;
            CalendarLog.logInfo(LOG_TAG,
                    "end load history at time: " + System.currentTimeMillis());
            if (mapHistory != null) {
                // Appends rather than replaces, so any items already in the adapter stay.
                historyAdapter.getItems().addAll(mapHistory);
                historyAdapter.notifyDataSetChanged();
            }
            CalendarLog.logInfo(LOG_TAG, "mHistoAdapter.getAddressesList().size(): " +
                    historyAdapter.getItems().size());
            // The history header and its divider show only when at least one entry exists; an
            // empty history hides both.
            if (historyAdapter.getItems().size() > 0) {
                historyContainer.setVisibility(View.VISIBLE);
                knownAddressDivider.setVisibility(View.VISIBLE);
            } else {
                historyContainer.setVisibility(View.GONE);
                knownAddressDivider.setVisibility(View.GONE);
            }
            super.onPostExecute(mapHistory);
        }

    }

    /**
     * Adapter for the known, suggested and history address lists.
     */
    public final class AddressAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        /**
         * List modes. Any mode other than suggest or history is reported as a known-address pick.
         */
        static final int MODE_NEARBY = 0;

        static final int MODE_SUGGEST = 1;

        static final int MODE_HISTORY = 2;

        /** Item showing only the address title. */
        static final int VIEW_TYPE_TITLE = 1;

        /** Item showing the address title and its snippet. */
        static final int VIEW_TYPE_SNIPPET = 2;

        /** The activity whose lists this adapter fills. */
        final LocationActivity outer = LocationActivity.this;

        /**
         * Null until setItemClickListener is called; clicks are dropped while it is null.
         */
        private ItemClickListener clickListener;

        /**
         * The list that getItems hands out. Callers change it directly and must follow each change
         * with a notify call.
         */
        private ArrayList<MapInfo> items = new ArrayList<>(10);

        private int listMode;

        public AddressAdapter(int listMode) {
            this.listMode = listMode;
        }

        public final ArrayList<MapInfo> getItems() {
            return items;
        }

        /**
         * Handles a click on the item at the given position.
         *
         * @param position adapter position
         */
        public final void onItemClick(int position) {
            ArrayList<MapInfo> list = items;
            // getAdapterPosition returns -1 while the layout changes; that value and any stale
            // index past the end are dropped.
            boolean isInRange = position < list.size() && position >= 0;
            ItemClickListener listener = clickListener;
            if (listener != null && isInRange) {
                MapInfo info = list.get(position);
                listener.onAddressItemClick(info);
                if (listMode == MODE_SUGGEST) {
                    StatisticsReporter.reportSelectSuggestAddress();
                } else if (listMode == MODE_HISTORY) {
                    StatisticsReporter.reportSelectHistoryAddress();
                } else {
                    StatisticsReporter.reportSelectKnownAddress();
                }
            }
        }

        @Override
        public final int getItemCount() {
            return items.size();
        }

        @Override
        public final int getItemViewType(int position) {
            // An address with no colon, or with only a trailing one, splits into one part and gets
            // the title layout. "Home" and "Home:" give VIEW_TYPE_TITLE, while "Home:Street 1"
            // gives VIEW_TYPE_SNIPPET. A null entry or an empty address also falls through to
            // SNIPPET.
            if (position >= 0) {
                ArrayList<MapInfo> list = items;
                if (position < list.size()) {
                    MapInfo info = list.get(position);
                    String[] parts;
                    if (info != null && !TextUtils.isEmpty(info.getFormattedAddress())) {
                        parts = info.getFormattedAddress().split(":");
                    } else {
                        parts = null;
                    }
                    if (parts != null && parts.length == 1) {
                        return VIEW_TYPE_TITLE;
                    }
                }
            }
            return VIEW_TYPE_SNIPPET;
        }

        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Out-of-range positions, null holders or entries, and null addresses return before
            // any view is touched.
            if (position < 0) {
                return;
            }
            ArrayList<MapInfo> list = items;
            if (position >= list.size()) {
                return;
            }
            MapInfo info = list.get(position);
            if (holder == null || info == null) {
                return;
            }
            if (info.getFormattedAddress() == null) {
                return;
            }
            // parts[0] is the title, and parts[1], when present, is the snippet.
            String[] parts = info.getFormattedAddress().split(":");
            if (holder instanceof AddressViewHolder) {
                AddressViewHolder addressHolder = (AddressViewHolder) holder;
                TextView detailView = addressHolder.detailView;
                detailView.setText(parts[0]);
                // Entries with a tag get highlighted text built on the shared thread pool rather
                // than on the binding thread.
                if (!TextUtils.isEmpty(info.getTag())) {
                    ThreadPoolManager.getInstance().execute(
                            new HighlightRunnable(this, parts, info, addressHolder));
                }
                ImageView iconView = addressHolder.iconView;
                if (info.getImageResource() != 0) {
                    iconView.setVisibility(View.VISIBLE);
                    iconView.setBackgroundResource(info.getImageResource());
                    // The GPS icon marks the current-position entry, whose title is replaced by a
                    // fixed string.
                    if (info.getImageResource() == R.drawable.ic_public_gps_reminder) {
                        detailView.setText(R.string.current_position);
                    }
                } else {
                    iconView.setVisibility(View.GONE);
                }
                View dividerView = addressHolder.dividerView;
                // The last row hides its divider; every other row shows one.
                if (position == list.size() - 1) {
                    dividerView.setVisibility(View.GONE);
                } else {
                    dividerView.setVisibility(View.VISIBLE);
                }
            }
            // AddressSnippetHolder extends AddressViewHolder, so snippet rows also pass through
            // the branch above before their snippet is set.
            if (holder instanceof AddressSnippetHolder) {
                HwTextView snippetView = ((AddressSnippetHolder) holder).snippetView;
                if (parts.length >= 2) {
                    snippetView.setVisibility(View.VISIBLE);
                    snippetView.setText(parts[1]);
                } else {
                    snippetView.setVisibility(View.GONE);
                }
            }
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Nearby title rows use their own layout; the history and suggestion lists share the
            // plain title layout.
            if (viewType == VIEW_TYPE_TITLE) {
                int layoutId = listMode == MODE_NEARBY
                        ? R.layout.address_info_list_item_title_hoc : R.layout.address_info_list_item_title;
                return new AddressViewHolder(getLayoutInflater().inflate(layoutId, null), this);
            }
            // Inflated without a parent, so the row takes no layout params from the RecyclerView.
            View view = getLayoutInflater().inflate(R.layout.address_info_list_item, null);
            AddressSnippetHolder snippetHolder = new AddressSnippetHolder(view, this);
            snippetHolder.snippetView = (HwTextView) view.findViewById(R.id.address_snippet);
            return snippetHolder;
        }

        public void setItemClickListener(ItemClickListener listener) {
            clickListener = listener;
        }
    }

    /**
     * AddressViewHolder
     */
    public class AddressViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView iconView;

        HwTextView detailView;

        View dividerView;

        private AddressAdapter adapter;

        /**
         * Finds the row's child views and sends clicks on the whole row to the adapter that
         * created it.
         */
        public AddressViewHolder(View itemView, AddressAdapter adapter) {
            super(itemView);
            iconView = (ImageView) itemView.findViewById(R.id.address_icon);
            detailView = (HwTextView) itemView.findViewById(R.id.address_detail);
            dividerView = itemView.findViewById(R.id.address_divider);
            itemView.setOnClickListener(this);
            this.adapter = adapter;
        }

        @Override
        public void onClick(View view) {
            AddressAdapter clickedAdapter = adapter;
            if (clickedAdapter != null) {
                // The holder's current position is passed on, and the adapter's range check
                // filters out -1.
                clickedAdapter.onItemClick(getAdapterPosition());
            }
        }
    }

    /**
     * AddressSnippetHolder
     */
    public final class AddressSnippetHolder extends AddressViewHolder {
        /**
         * snippetView
         */
        HwTextView snippetView;

        /**
         * AddressSnippetHolder
         *
         * @param itemView as View
         * @param adapter as Adapter
         */
        public AddressSnippetHolder(View itemView, AddressAdapter adapter) {
            super(itemView, adapter);
        }
    }
	
	/**
	 * Rebuilds both toolbar icons on every call: back cancels and finishes, while confirm is
	 * enabled per mIsCanSave and runs saveAndFinish. The title is set when the launch reminder is
	 * missing, which is treated as type 2, or when it has type 2 or 3.
	 */
	private void setupActionBar() {
        Drawable drawable = getDrawable(R.drawable.ic_back);
        drawable.setAutoMirrored(true);
        ActionBarEx.setStartIcon(getActionBar(), toolbar, true, drawable,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        setResult(RESULT_CANCELED);
                        finish();
                    }
                });
        ActionBarEx.setEndIcon(getActionBar(), toolbar, arguments.mIsCanSave,
                getDrawable(R.drawable.icsvg_public_toolbar_comfirm), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        saveAndFinish();
                    }
                });
        int type = 2;
        Reminder reminder = null;
        if (getIntent() != null) {
            reminder = (Reminder) IntentUtils.getParcelableExtra(getIntent(), "current_reminder");
        }
        if (reminder != null) {
            type = reminder.getType();
        }
        if (type == 2 
                || type == 3) {
            toolbar.setTitle(R.string.title_location_setup);
        }
    }
	
	@Override
    public final void onBackPressed() {
        // The canceled result is set before the framework finishes the activity.
        setResult(RESULT_CANCELED);
        super.onBackPressed();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // Cancelling any dialog this activity listens to closes the picker.
        finish();

    }

    /**
     * onCreate
     *
     * @param state as bundle
     */
    @Override
    public final void onCreate(Bundle state) {
        // Created before super.onCreate so it exists even on the early-finish path; duration 1 is
        // Toast.LENGTH_LONG.
        cueToast = Toast.makeText(this, R.string.cue_selected_position, 1);
        super.onCreate(state);
        Resources resources = getResources();
        // Outside a Chinese system locale the picker closes at once unless the resource forces it
        // on. Nothing below runs on that path, so mapManager stays null and no receiver is
        // registered.
        if (!CalendarUtils.isChineseSystemLocale()
                && !resources.getBoolean(R.bool.geo_reminder_force_enable)) {
            finish();
            return;
        }
        Window window = getWindow();
        if (window != null) {
            // Small screens and windows not in split screen draw a transparent status bar
            // themselves; split screen on a larger screen keeps it translucent.
            if (CalendarClipUtils.isSmallScreen(this) || !CalendarClipUtils.isInSplitScreen(this)) {
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(Color.TRANSPARENT);
            } else {
                window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            }
        }
        activeColor = getResources().getColor(R.color.attr_control_actived, getTheme());

        toolBarParams = getResources().getIntArray(R.array.tool_bar_param_arrays);
        // A saved bundle restores the whole state, including the mode, the search text and
        // showingDialog.
        if (state != null) {
            arguments =
                    state.getParcelable("location_arguments");
        } else {
            Intent intent = getIntent();
            Reminder reminder = null;
            if (intent != null) {
                reminder = (Reminder) IntentUtils.getParcelableExtra(
                        intent, "current_reminder");
            }

            // Without a reminder the type is 2 and the position is 0, 0 with an empty address.
            arguments.type = reminder == null ? 2 : reminder
                    .getType();
            arguments.currentdest.setLatitude(reminder == null ? DOUBLE_ZERO : reminder
                    .getLatitude());
            arguments.currentdest.setLongitude(reminder == null ? DOUBLE_ZERO : reminder
                    .getLongitude());
            arguments.currentdest.setFormattedAddress(reminder == null ? "" : reminder
                    .getFormattedAddress());
            // The default validity 172800000 is the second entry of validateDateOptions, so it
            // passes the check further down.
            arguments.validateDate = reminder == null ? 172800000L : reminder
                    .getValidateDate();
            boolean emptyAddress = arguments.currentdest.isEmptyAddress();
            // A missing reminder or an empty address gets radius 500; otherwise the reminder's own
            // radius is kept.
            arguments.radius = (emptyAddress || reminder == null) ? 500.0F : reminder.getRadius();
            if (!emptyAddress) {
                // A known address opens straight on the map; an empty one opens the never-touched
                // map.
                arguments.mode = LocationArguments.MODE_MAP;
            } else {
                arguments.mode = LocationArguments.MODE_MAP_NERVER_TOUCHED;
            }
            // Makes the handler run the network check and the position lookup once setup is done.
            arguments.showingDialog = MSG_WHAT_BEGIN_LOADING;
        }

        mapManager = new MapManager(this);
        int position = -1;
        try {
            // A missing native map library is logged, and setup carries on with the same map
            // manager.
            mapManager.onCreate(state);
        } catch (UnsatisfiedLinkError ule) {
            CalendarLog.logWarn(LOG_TAG, "initGaodeManager link error");
        }
        // The map mode follows the reminder type, so the map and the radius row agree with
        // updateViewMode.
        mapManager.setMapMode(arguments.type);
        mapManager.setOnDestinationChangedListener(new MapInfoCallback(this));
        mapManager.setOnCheckedRadiusChangeListener(new LocationActivityCallback(this));
        Window locationActivityWindow = getWindow();
		View contentParent = locationActivityWindow.getDecorView()
                .findViewById(android.R.id.content);
        LayoutInflater inflater = getLayoutInflater();
        ViewGroup container = (ViewGroup) inflater.inflate(
                R.layout.layout_reminder_location_setup, null);
        setContentView(container);
        locationActivityWindow = getWindow();
        if (locationActivityWindow != null) {
            Resources resource = getResources();
            locationActivityWindow.setStatusBarColor(
            resource.getColor(R.color.magic_color_bg_cardview));
            WindowManager.LayoutParams attrs = locationActivityWindow.getAttributes();
            // Devices that report a display cutout lay out into the short edges; others use the
            // default mode.
            if (HwCutoutUtil.getDisplayCutoutStatus(
                    locationActivityWindow.getContext())) {
                attrs.layoutInDisplayCutoutMode =
                        WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            } else {
                attrs.layoutInDisplayCutoutMode =
                        WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_DEFAULT;
            }
            // Window mode 102 from the multi-window helper always uses the default cutout mode,
            // overriding the choice above.
            if (MultiWindowReflector.getInstance().getWindowMode(this) == 102) {
                attrs.layoutInDisplayCutoutMode =
                        WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_DEFAULT;
            }
            locationActivityWindow.setAttributes(attrs);
        }
        toolbar = (HwToolbar) findViewById(R.id.hntoolbar);
        toolbar.setTitle(R.string.title_location_setup);
        toolbar.setBackgroundColor(
                getResources().getColor(R.color.magic_color_bg_cardview));

        WindowInsetsUtils.setupWindowInsets(this, toolbar);
        setActionBar(toolbar);

        searchViewLayout = container.findViewById(R.id.search_view_layout);
        searchView = (SearchView) container.findViewById(R.id.real_search_view);
            Context searchViewContext = searchView.getContext();
            Resources searchViewResources = searchViewContext.getResources();
            // Looks up the platform search text field by its full resource name; a null package
            // lets the name itself supply it.
            String queryTextIdentifier = "android:id/search_src_text";
            String defType = "id";
            String packageName = null;
            int queryTextId = searchViewResources.getIdentifier(queryTextIdentifier, defType,
                    packageName);
            AutoCompleteTextView inputView = (AutoCompleteTextView) searchView
                    .findViewById(queryTextId);
            ButtonStyleHelper.applySearchTextStyle(inputView);
        // Text changes reach onSearchTextChanged through the package's listener, and the
        // searchEnabled guard decides whether they start a search.
        searchView.setOnQueryTextListener(new SearchQueryListener(this));
        searchView.setOnTouchListener(new MapTouchListener(this));
        mapToolsContainer = (ViewGroup) container.findViewById(R.id.map_tools_container);
        // add the map view to its container
        FrameLayout mapContainer = (FrameLayout) mapToolsContainer
                .findViewById(R.id.map_container);
        // The map view comes from MapManager and is placed inside the map tools panel, so it shows
        // and hides with that panel.
        mapContainer.addView(mapManager.mapView);
        roundBottomView = container.findViewById(R.id.round_bottom_view);

        validateDateOptions = new long[] {
            86400000L,
            172800000L,
            259200000L,
            604800000L
        };
        // binarySearch returns a negative value for anything not in the list. For example,
        // 172800000 is found at index 1 and kept, while 0 or any other value is replaced by the
        // third option, 259200000.
        position = Arrays.binarySearch(validateDateOptions, arguments.validateDate);
        if (position < 0) {
            arguments.validateDate = validateDateOptions[2];
        }

        locationSearchingContainer = (LinearLayout) container
                .findViewById(R.id.location_searching_container);
        suggestAddressListContainer = (ViewGroup) container.findViewById(
                R.id.suggest_address_list_container);
        listAddressContainer = (LinearLayout) container.findViewById(
                R.id.list_address_container);
        knownAddressesList = (HwRecyclerView) listAddressContainer.findViewById(
                R.id.known_addresseslist);
        // The known-address list uses a non-scrolling layout manager; history and suggestions use
        // ordinary linear ones.
        LinearLayoutManager addressManagerT = new NoScrollLayoutManager(this);
        knownAddressesList.setLayoutManager(addressManagerT);
        knownAddressesList.setAdapter(nearbyAdapter);
        nearbyAdapter.setItemClickListener(itemClickListener);
        knownAddressesList.setFocusableInTouchMode(false);

        historyAddressesList = (HwRecyclerView) listAddressContainer.findViewById(
                R.id.history_addresseslist);
        LinearLayoutManager historyManager = new LinearLayoutManager(this);
        historyAddressesList.setLayoutManager(historyManager);
        historyAddressesList.setAdapter(historyAdapter);
        historyAdapter.setItemClickListener(itemClickListener);
        historyAddressesList.setFocusableInTouchMode(false);
        suggestAddressList = (HwRecyclerView) container.findViewById(
                R.id.suggest_address_list);
        LinearLayoutManager suggestManager = new LinearLayoutManager(this);
        suggestAddressList.setLayoutManager(suggestManager);
        suggestAddressList.setAdapter(suggestAdapter);
        suggestAdapter.setItemClickListener(itemClickListener);
        suggestAddressList.setFocusableInTouchMode(false);
        knownAddressDivider = findViewById(R.id.known_address_divider);
        historyContainer = findViewById(R.id.history_container);
        historyContainer.setBackgroundColor(this.getResources().getColor(R.color.transparent));
        HwTextView title = (HwTextView) findViewById(R.id.title_left);
        title.setText(R.string.histor_record);
        clearHistoryButton = (HwTextView) findViewById(R.id.action_right);
        // When the two colors differ the dark clear-history background is used; otherwise the
        // normal one is.
        if (this.getColor(R.color.magic_black)
                != this.getColor(33882500)) {
            clearHistoryButton.setBackgroundResource(R.drawable.history_address_clear_dark);
        } else {
            clearHistoryButton.setBackgroundResource(R.drawable.history_address_clear);
        }
        clearHistoryButton.setText(R.string.empty_all_history);
        clearHistoryButton.setOnClickListener(new ClearHistoryClickListener(this));
        noSuggestContainer = findViewById(R.id.no_suggest_location_container);
        mapSeekbarContainer = findViewById(R.id.map_seekbar_container);
        radiusSeekBar = (HwSeekBar) findViewById(R.id.squer_seekbar);
        // A maximum of 2 gives three steps, 0 to 2, matching the three labels read from
        // tool_bar_display_arrays below.
        radiusSeekBar.setMax(2);
        radiusSeekBar.setTip(false, 2, true);
        radiusSeekBar.setOnSeekBarChangeListener(new RadiusSeekBarListener(this));
        String[] boundArray = getResources().getStringArray(R.array.tool_bar_display_arrays);
        HwTextView tool500 = (HwTextView) findViewById(R.id.tool_500);
        tool500.setText(boundArray[0]);
        HwTextView tool1000 = (HwTextView) findViewById(R.id.tool_1000);
        tool1000.setText(boundArray[1]);
        HwTextView tool2000 = (HwTextView) findViewById(R.id.tool_2000);
        tool2000.setText(boundArray[2]);
        // The address-only fill applies to the list mode only for type 3.
        boolean shouldSearchAddressOnly = (arguments.mode == LocationArguments.MODE_LIST_HOC)
        && (arguments.type == 3);
        // Refills the query from state. Only this branch leaves search enabled, so a query
        // callback here can run a search again.
        if (arguments.mode == LocationArguments.MODE_LIST_SUGGEST) {
            if (!TextUtils.isEmpty(arguments.searchText)) {
                setQueryText(searchView, arguments.searchText);
            }
        } else if (arguments.mode == LocationArguments.MODE_MAP || shouldSearchAddressOnly) {
            if (!TextUtils.isEmpty(arguments.currentdest.getFormattedAddress())) {
                searchEnabled = false;
                setQueryText(searchView, arguments.currentdest.getFormattedAddress());
                searchEnabled = true;
            }
        } else if (arguments.mode == LocationArguments.MODE_NO_SUGGEST) {
            if (!TextUtils.isEmpty(arguments.searchText)) {
                searchEnabled = false;
                setQueryText(searchView,
                        arguments.searchText);
                searchEnabled = true;
            }
        }
        if (arguments.type == 2) {
            GaoMapViewWrapper map = mapManager.mapView;
            if (map != null) {
                map.setCheckedRadius(arguments.radius);
            }
            // A radius equal to toolBarParams[1] selects step 1 and one equal to toolBarParams[2]
            // selects step 2; any other radius, including the default 500 unless it matches one of
            // those, selects step 0.
            if (Float.compare(arguments.radius, toolBarParams[1]) == 0) {
                position = 1;
            } else if (Float.compare(arguments.radius, toolBarParams[2]) == 0) {
                position = 2;
            } else {
                position = 0;
            }
            radiusSeekBar.setProgress(position);
        }

        // A known destination gets its marker at once; an empty address leaves the map blank.
        if (!arguments.currentdest.isEmptyAddress()) {
            mapManager.putTipsOnMap(new HnLatLonPoint(arguments.currentdest.getLatitude(),
                    arguments.currentdest.getLongitude()));
        }
        // Outside PC mode the lists take focus but the history header and the clear button do not;
        // in PC mode the lists do not.
        if (CalendarClipUtils.isNotPcMode(getApplicationContext())) {
            knownAddressesList.setFocusable(true);
            historyAddressesList.setFocusable(true);
            suggestAddressList.setFocusable(true);
            historyContainer.setFocusable(false);
            clearHistoryButton.setFocusable(false);
        } else {
            knownAddressesList.setFocusable(false);
            historyAddressesList.setFocusable(false);
            suggestAddressList.setFocusable(false);
        }

        networkUnavailableContainer = findViewById(R.id.network_unavailable_prompt_container);
        networkUnavailablePrompt = (HwTextView) findViewById(R.id.network_unavailable_prompt);
        networkUnavailablePrompt.setOnClickListener(new ReconnectClickListener(this));
        networkSettingView = findViewById(R.id.network_setting);
        repeatsImageView = findViewById(R.id.repeats_imageView);
        networkSettingView.setOnClickListener(settingsClickListener);
        repeatsImageView.setOnClickListener(settingsClickListener);
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        // Registered only here, after the early-finish check, which is why onDestroy tolerates an
        // unregistered receiver.
        registerReceiver(connectivityReceiver, filter, Context.RECEIVER_EXPORTED);
        // The selection toast shows only on a fresh launch, not after recreation.
        updateViewMode(state == null);
        RatingBundleParser.logIntMessage(
                new StringBuilder("begin dialog chain and mArguments.showingDialog: "),
                arguments.showingDialog, LOG_TAG);

        // -1 means there is no queued message. When the value is BEGIN_LOADING the handler does
        // the lookup, so the direct call below covers every other value and the lookup still runs
        // once.
        if (arguments.showingDialog != -1) {
            messageHandler.sendEmptyMessage(arguments.showingDialog);
        }
        if (arguments.showingDialog != MSG_WHAT_BEGIN_LOADING) {
            locateCurrentPosition();
        }

        setupActionBar();
        // load the location history in background
        if (historyLoadTask == null) {
            historyLoadTask = new HistoryLoadTask();
        }
        // AsyncTask.execute runs tasks one after another on the shared serial executor by default,
        // so the history arrives after any earlier queued tasks.
        historyLoadTask.execute();
        // On curved side displays the search bar, the seek bar row and the history header are
        // inset by the side widths.
        if (com.hihonor.calendar.common.utils.CurvedScreenUtils.isCurvedSideDisplay()) {
            com.hihonor.calendar.common.utils.CurvedScreenUtils.fitActivityToCurvedScreen(this);
            com.hihonor.calendar.common.utils.CurvedScreenUtils.applyCurvedSidePadding(searchViewLayout);
            int leftMargin = com.hihonor.calendar.common.utils.CurvedScreenUtils.getLeftSideWidth();
            int rightMargin = com.hihonor.calendar.common.utils.CurvedScreenUtils.getRightSideWidth();
            if (mapSeekbarContainer != null) {
                RelativeLayout.LayoutParams adjustedParams =
                    new RelativeLayout.LayoutParams(mapSeekbarContainer.getLayoutParams());
                adjustedParams.setMargins(leftMargin, 0, rightMargin, 0);
                mapSeekbarContainer.setLayoutParams(adjustedParams);
            }
            if (historyContainer != null) {
                historyContainer.setPaddingRelative(
                        historyContainer.getPaddingStart() + leftMargin,
                        historyContainer.getPaddingTop(),
                        historyContainer.getPaddingEnd() + rightMargin,
                        historyContainer.getPaddingBottom());
            }
        }
        CalendarClipUtils.applyCardBackground(this);
        getWindow().setNavigationBarContrastEnforced(false);
        SystemBarUtils.applyEdgeToEdge(this, null);
    }

    public final void switchView() {
        updateViewMode(true);
    }

    /**
     * onDestroy
     */
    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Queued handler messages are dropped so none runs after destruction.
        if (messageHandler != null) {
            messageHandler.removeCallbacksAndMessages(null);
        }
        // mapManager is null when onCreate finished early on the locale check, as is
        // historyLoadTask.
        if (mapManager != null) {
            mapManager.onDestroy();
        }
        if (historyLoadTask != null && !historyLoadTask.isCancelled()) {
            historyLoadTask.cancel(true);
        }
        try {
            // Throws IllegalArgumentException when onCreate returned before registering, which is
            // caught and logged.
            unregisterReceiver(connectivityReceiver);
        } catch (IllegalArgumentException e) {
            CalendarLog.logDebug(LOG_TAG, "receviver is not register");
        }
    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        // Escape acts as back outside PC mode, and the key is still passed on to super.
        if (keyCode == KeyEvent.KEYCODE_ESCAPE
                && CalendarClipUtils.isNotPcMode(getApplicationContext())) {
            onBackPressed();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * onPause
     */
    @Override
    public final void onPause() {
        super.onPause();
        // Needs no null check, because a finish() inside onCreate skips onResume and onPause.
        mapManager.onPause();
    }

    @Override
    protected final void onRestoreInstanceState(Bundle state) {
        // Search is suspended while the framework restores view state, so the restored query text
        // does not start a search.
        searchEnabled = false;
        super.onRestoreInstanceState(state);
        searchEnabled = true;
    }

    /**
     * onResume
     */
    @Override
    public final void onResume() {
        // The order matters, because the later request wins. Small screens that are not foldable,
        // or are folded, end up in portrait even after the unspecified request.
        if (CalendarClipUtils.isNotPcMode(this)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        }
        // set small screen to portrait
        if (CalendarClipUtils.isSmallScreen(this)) {
            if (!ValmeBexReflector.getInstance().isFoldable()
                    || !ValmeBexUtil.isFoldExpanded()) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        }
        // super.onResume runs after the orientation requests, and the map resumes last.
        super.onResume();
        mapManager.onResume();
    }

    /**
     * onSaveInstanceState
     *
     * @param state nBundle
     */
    @Override
    public final void onSaveInstanceState(Bundle state) {
        super.onSaveInstanceState(state);
        // Saved before the map checks, so the arguments survive even when no map exists.
        state.putParcelable("location_arguments", arguments);
        GaoMapViewWrapper map = mapManager.mapView;
        if (map == null || map.map == null) {
            return;
        }
        // The map view's own state goes into the same bundle.
        map.mapView.onSaveInstanceState(state);

        // The zoom falls back to 14 when the camera position is unavailable.
        float zoom = 14.0F;
        if (map.map == null || map.map.getCameraPosition() == null) {
            zoom = 14.0F;
        } else {
            zoom = map.map.getCameraPosition().getZoom();
        }
        state.putFloat("extra_key_zoom", zoom);
    }

    /**
     * ItemClickListener
     */
    public interface ItemClickListener {
        /**
         * onAddressItemClick
         *
         * @param map as MapInfo
         */
        void onAddressItemClick(MapInfo map);
    }

    /**
     * LocationArguments
     */
    public static class LocationArguments implements Parcelable {
        /**
         * Values of LocationArguments.mode, which updateViewMode switches on; 0 is the initial
         * value of a new object.
         */
        static final int MODE_LIST_HOC = 0;
        static final int MODE_LIST_SUGGEST = 1;
        static final int MODE_MAP = 2;
        static final int MODE_NO_SUGGEST = 3;
        static final int MODE_MAP_NERVER_TOUCHED = 4;
        static final int MODE_POINT_SEARCHING = 5;

        /** Parcelable creator. **/
        public static final Parcelable.Creator<LocationArguments> CREATOR = new Creator<LocationArguments>() {
            /**
             * CREATOR
             *
             * @param in Parcel
             * @return LocationArguments
             */
            public LocationArguments createFromParcel(Parcel in) {
                return new LocationArguments(in);
            }

            /**
             * CREATOR
             *
             * @param size size
             * @return LocationArguments[]
             */
            public LocationArguments[] newArray(int size) {
                return new LocationArguments[size];
            }
        };

        /**
         * Type 2 matches the onCreate default used when no reminder is passed.
         */
        int mode = 0;

        int type = 2;

        MapInfo currentdest = new MapInfo();

        long validateDate = 0L;

        float radius;

        /**
         * Becomes true once an address is picked; it drives the enabled state of the confirm icon.
         */
        boolean mIsCanSave = false;

        /**
         * -1 means no handler message is sent from onCreate.
         */
        int showingDialog = -1;

        /**
         * Holds the last query text so that a recreated activity can put it back into the search
         * view.
         */
        String searchText = "";

        boolean isAddressDisplayTextEverTouched = false;

        /**
         * LocationArguments.
         */
        public LocationArguments() {
        }

        /**
         * describeContents
         *
         * @return int
         */
        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * writeToParcel
         *
         * @param nDest Pa
         * @param nFlags int
         */
        @Override
        public void writeToParcel(Parcel nDest, int nFlags) {
            // A null parcel is skipped without writing anything.
            if (nDest == null) {
                return;
            }
            // The field order here must match the Parcel constructor exactly; booleans are written
            // as 1 or 0 ints.
            nDest.writeInt(mode);
            nDest.writeInt(type);
            nDest.writeParcelable(currentdest, 0);
            nDest.writeLong(validateDate);
            nDest.writeFloat(radius);
            nDest.writeInt(mIsCanSave ? 1 : 0);
            nDest.writeInt(showingDialog);
            nDest.writeString(searchText);
            nDest.writeInt(isAddressDisplayTextEverTouched ? 1 : 0);
        }

        /**
         * LocationArguments
         *
         * @param nIn Parcel
         */
        public LocationArguments(Parcel nIn) {
            // A null parcel keeps the field defaults. currentdest is read with this class's loader
            // so that MapInfo can be found.
            if (nIn != null) {
                mode = nIn.readInt();
            type = nIn.readInt();
            currentdest = (MapInfo) nIn.readParcelable(getClass().getClassLoader());
            validateDate = nIn.readLong();
            radius = nIn.readFloat();
            mIsCanSave = nIn.readInt() == 1;
            showingDialog = nIn.readInt();
            searchText = nIn.readString();
            isAddressDisplayTextEverTouched = nIn.readInt() == 1;
            }
        }
    }

    /**
     * Opens the wireless settings.
     */
    private View.OnClickListener settingsClickListener = new View.OnClickListener() {
        // Opens the wireless settings screen of the system settings app by explicit component. If
        // that activity does not exist, the failure is logged and nothing else happens.
        @Override
        public void onClick(View v) {
            try {
                Intent intent = new Intent("android.settings.WIRELESS_SETTINGS");
                intent.putExtra("use_magic_ui", true);
                intent.setComponent(new ComponentName("com.android.settings",
                        "com.android.settings.Settings$WirelessSettingsActivity"));
                startActivity(intent);
            } catch (ActivityNotFoundException er) {
                CalendarLog.logWarn(LOG_TAG,
                        "ActivityNotFoundException when enter setting to set network");
            }
        }
    };

}
