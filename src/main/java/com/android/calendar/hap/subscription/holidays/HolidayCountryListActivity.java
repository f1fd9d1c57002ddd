package com.android.calendar.hap.subscription.holidays;

import android.app.ActionBar;
import android.app.Activity;
import android.app.LoaderManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.Loader;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.room.ScreenActionRunnable;

import com.android.calendar.CalendarUtils;
import com.android.calendar.Utils;
import com.android.calendar.hap.subscription.SubscriptionDownloadService;
import com.android.calendar.hap.subscription.SubscriptionUtils;
import com.hihonor.android.widget.HwToolbar;
import com.hihonor.calendar.R;
import com.hihonor.calendar.common.utils.CalendarLog;
import com.hihonor.calendar.common.utils.CommonUtils;
import com.hihonor.calendar.common.utils.IntentUtils;

import java.util.ArrayList;
import java.util.HashSet;

/**
 * The list of regions whose public holidays can be shown, read from country_list.xml in the
 * holiday directory. Switching a region on downloads its holiday file; the download service
 * reports back by broadcast, and a new region list reloads the screen.
 */
public class HolidayCountryListActivity extends Activity
        implements LoaderManager.LoaderCallbacks<ArrayList<CountryRowInfo>> {
    private static final String TAG = "HolidayCountryListActivity";

    private static final int COUNTRY_LIST_LOADER = 0x9002;

    /** Download callback flags: 1 the region list, 2 one region's holiday file. */
    private static final int FLAG_COUNTRY_LIST = 1;

    private static final int FLAG_HOLIDAY_FILE = 2;

    private static final int STATE_DOWNLOAD_DONE = 1;

    private final Handler mHandler = new Handler(Looper.getMainLooper());

    private ExpandableListView mList;

    private TextView mEmptyView;

    private HolidayCountryListAdapter mAdapter;

    private String mDirectoryPath;

    private BroadcastReceiver mReceiver;

    /**
     * Reloads the region list from the holiday directory.
     */
    public static void refreshCountryList(HolidayCountryListActivity activity) {
        activity.getLoaderManager().restartLoader(COUNTRY_LIST_LOADER, null, activity);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String[] paths = Utils.getInnerSdcardPath(this);
        if (paths[0] != null) {
            mDirectoryPath = paths[0] + SubscriptionUtils.HOLIDAY_FILE_DIRECTORY;
        }
        setContentView(R.layout.holiday_country_list);
        HwToolbar toolbar = (HwToolbar) findViewById(R.id.hntoolbar);
        toolbar.setTitle(getString(R.string.holiday_country_list_title));
        setActionBar(toolbar);
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        mList = (ExpandableListView) findViewById(R.id.holiday_country_list);
        mEmptyView = (TextView) findViewById(R.id.holiday_country_empty);
        mAdapter = new HolidayCountryListAdapter(this, mDirectoryPath);
        mAdapter.setDisplayCountrySet((HashSet<String>) SubscriptionUtils.getStringSet(this,
                SubscriptionUtils.KEY_HOLIDAY_DISPLAY_COUNTRY, null));
        mAdapter.setData(null);
        mList.setAdapter(mAdapter);
        registerDownloadReceiver();
        getLoaderManager().initLoader(COUNTRY_LIST_LOADER, null, this);
        if (CommonUtils.isNetworkAvailable(this)) {
            startDownloadListService();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(mReceiver);
        mHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public Loader<ArrayList<CountryRowInfo>> onCreateLoader(int id, Bundle args) {
        return new HolidayDataLoader(this, mDirectoryPath);
    }

    @Override
    public void onLoadFinished(Loader<ArrayList<CountryRowInfo>> loader, ArrayList<CountryRowInfo> data) {
        boolean isEmpty = data == null || data.isEmpty();
        mAdapter.setData(data);
        mAdapter.setDisplayForSimCountry(IntentUtils.getStringExtra(getIntent(), SubscriptionUtils.SIM_STATE));
        mAdapter.notifyDataSetChanged();
        mList.setVisibility(isEmpty ? View.GONE : View.VISIBLE);
        mEmptyView.setVisibility(isEmpty ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onLoaderReset(Loader<ArrayList<CountryRowInfo>> loader) {
        mAdapter.setData(null);
    }

    /**
     * Asks the holiday server for a newer region list than the one saved.
     */
    private void startDownloadListService() {
        Bundle param = new Bundle();
        param.putString(SubscriptionUtils.HOLIDAY_CHECK_COUNTRY_LIST_VERSION_POST_KEY,
                SubscriptionUtils.getString(this, SubscriptionUtils.KEY_HOLIDAY_COUNTRY_LIST_VERSION, "0"));
        Intent intent = new Intent(this, SubscriptionDownloadService.class);
        intent.putExtra("download_uri",
                SubscriptionUtils.getActualUrl(this, SubscriptionUtils.HOLIDAY_DOWNLOAD_COUNTRY_LIST_PATH));
        intent.putExtra("download_post_param", param);
        intent.putExtra("download_save_path", mDirectoryPath);
        intent.putExtra("download_save_file_version", SubscriptionUtils.KEY_HOLIDAY_COUNTRY_LIST_VERSION);
        intent.putExtra("download_callback_broadcast_action", SubscriptionUtils.ACTION_BROADCAST_HOLIDAY_CALLBACK);
        intent.putExtra("download_extra_callback_param",
                SubscriptionUtils.convertStrArrayToBundle(new String[] {Integer.toString(FLAG_COUNTRY_LIST)}));
        intent.putExtra("download_done_not_toast", false);
        SubscriptionDownloadService.enqueueWork(getApplicationContext(), intent);
    }

    private void registerDownloadReceiver() {
        mReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                Bundle bundle = IntentUtils.getBundleExtra(intent, "download_extra_callback_param");
                if (bundle == null || bundle.isEmpty()) {
                    return;
                }
                int state = SubscriptionUtils.getDownloadStateCode(intent);
                int flag = CalendarUtils.parseInt(bundle.getString("download_extra_callback_param0"));
                String code = bundle.getString("download_extra_callback_param1");
                CalendarLog.logInfo(TAG, "holiday download state " + state + ", flag " + flag);
                if (flag == FLAG_COUNTRY_LIST && state == STATE_DOWNLOAD_DONE) {
                    mHandler.post(new ScreenActionRunnable(HolidayCountryListActivity.this, 1));
                } else if (flag == FLAG_HOLIDAY_FILE && !TextUtils.isEmpty(code)) {
                    if (state == STATE_DOWNLOAD_DONE) {
                        mAdapter.setSuccessPositionByCode(code);
                    } else {
                        mAdapter.setFailedPositionByCode(code);
                    }
                }
            }
        };
        registerReceiver(mReceiver, new IntentFilter(SubscriptionUtils.ACTION_BROADCAST_HOLIDAY_CALLBACK),
                "com.android.calendar.hihonor.permission.CALENDAR_ACCESS", null, Context.RECEIVER_NOT_EXPORTED);
    }
}
