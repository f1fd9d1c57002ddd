package com.hihonor.calendar.account;

import android.app.ActionBar;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.MenuItem;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.android.calendar.event.DialogActionListener;
import com.android.calendar.mapsdk.gaode.DialogConfirmClickListener;
import com.android.calendar.mapsdk.gaode.MarketDialogClickListener;
import com.hihonor.android.widget.HwToolbar;
import com.hihonor.calendar.CalendarActivity;
import com.hihonor.calendar.R;
import com.hihonor.calendar.common.utils.CalendarHelper2;
import com.hihonor.calendar.common.utils.CalendarLog;
import com.hihonor.calendar.common.utils.DialogUtils;
import com.hihonor.calendar.intelligent.HihonorCloudManager;
import com.hihonor.calendar.intelligent.model.IntServiceInfo;
import com.hihonor.uikit.hwrecyclerview.widget.HwRecyclerView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

/**
 * Lists the account sources a calendar account can be added from: iCloud, CalDAV and Exchange
 * mail on the device, and the work calendar services the cloud offers once the Work Center pact
 * is agreed. Picking a source starts its login.
 */
public class AddAccountActivity extends CalendarActivity implements AddAccountAdapter.OnItemClickListener,
        HihonorCloudManager.OnServiceListListener {
    public static final int DEFAULT_VALUE = 0;

    private static final String TAG = "AddAccountActivity";

    private static final String SERVICE_KEY_ICLOUD = "calendar_icloud";

    private static final String SERVICE_KEY_CALDAV = "calendar_caldav";

    private static final String SERVICE_KEY_EXCHANGE = "calendar_exchange";

    private static final String SERVICE_KEY_IQIYI = "calendar_iqiyi";

    private static final String SERVICE_KEY_DINGTALK = "calendar_dingtalk";

    /**
     * True while a DingTalk authorization started from this screen is running.
     */
    private static boolean sDingTalkFlow = false;

    private final ArrayList<IntServiceInfo> serviceInfos = new ArrayList<>();

    private AddAccountAdapter adapter;

    private AlertDialog overseasDialog;

    private ActivityHandler handler;

    public static boolean isDingTalkFlow() {
        return sDingTalkFlow;
    }

    /**
     * Starts the login of a cloud service; DingTalk marks its flow first.
     */
    public static void startLoginFlow(AddAccountActivity activity, IntServiceInfo serviceInfo) {
        sDingTalkFlow = TextUtils.equals(SERVICE_KEY_DINGTALK, serviceInfo.getServiceKey());
        CalDavCardUtils.startServiceAuth(activity, serviceInfo);
    }

    public static void clearOverseasDialog(AddAccountActivity activity) {
        activity.overseasDialog = null;
    }

    private static IntServiceInfo localSource(String serviceKey, String name) {
        IntServiceInfo info = new IntServiceInfo();
        info.setServiceKey(serviceKey);
        info.setServiceName(name);
        return info;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        CalendarHelper2.setTransparentStatusBar(this, getWindow());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_account_activity);
        HwToolbar toolbar = findViewById(R.id.hntoolbar);
        setActionBar(toolbar);
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setDisplayOptions(ActionBar.DISPLAY_HOME_AS_UP | ActionBar.DISPLAY_SHOW_TITLE);
            actionBar.setTitle(R.string.add_account);
        }
        serviceInfos.add(localSource(SERVICE_KEY_ICLOUD, getString(R.string.account_icloud_title)));
        serviceInfos.add(localSource(SERVICE_KEY_CALDAV, getString(R.string.account_caldav_title)));
        serviceInfos.add(localSource(SERVICE_KEY_EXCHANGE, getString(R.string.account_exchange_title)));
        adapter = new AddAccountAdapter(this, serviceInfos);
        adapter.setOnItemClickListener(this);
        HwRecyclerView list = findViewById(R.id.account_list);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(adapter);
        handler = new ActivityHandler(this);
        requestCloudServices();
    }

    /**
     * The cloud's services are asked for only after the Work Center pact is agreed; until then the
     * pact dialog asks, and agreeing fetches them.
     */
    private void requestCloudServices() {
        if (CalDavCardUtils.needsFirstUseDialog(this)) {
            AlertDialog dialog = new AlertDialog.Builder(this)
                    .setTitle(R.string.work_center_pact_activity_text_title)
                    .setMessage(CalDavCardUtils.buildPactSpannable(this).map(CharSequence.class::cast)
                            .orElse(getString(R.string.work_center_pact_activity_text_title)))
                    .setPositiveButton(R.string.agree, new DialogActionListener(this, 1))
                    .setNegativeButton(android.R.string.cancel, new DialogConfirmClickListener(this, 1))
                    .create();
            DialogUtils.safeDialogShow(this, dialog, true, false);
        } else {
            HihonorCloudManager.getInstance(this).getServiceList(this);
        }
    }

    @Override
    public void onServiceListComplete(List<IntServiceInfo> intServiceInfoList) {
        Message.obtain(handler, ActivityHandler.MSG_SERVICES, intServiceInfoList).sendToTarget();
    }

    @Override
    public void onServiceListFail() {
        CalendarLog.logWarn(TAG, "no cloud services");
    }

    private void showCloudServices(List<IntServiceInfo> list) {
        for (IntServiceInfo info : list) {
            boolean known = false;
            for (IntServiceInfo shown : serviceInfos) {
                known |= TextUtils.equals(shown.getServiceKey(), info.getServiceKey());
            }
            if (!known) {
                serviceInfos.add(info);
            }
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * iCloud and CalDAV open the login screen, Exchange the mail app's account setup; iQIYI asks
     * to get its app first. Cloud services log in at once in China and after a notice elsewhere.
     */
    public void onAccountItemClick(IntServiceInfo serviceInfo) {
        String serviceKey = serviceInfo.getServiceKey();
        if (SERVICE_KEY_ICLOUD.equals(serviceKey) || SERVICE_KEY_CALDAV.equals(serviceKey)) {
            Intent intent = new Intent(this, CalDavICloudLoginActivity.class);
            intent.putExtra("account_type", serviceKey);
            CalendarHelper2.startActivitySafely(this, TAG, intent);
        } else if (SERVICE_KEY_EXCHANGE.equals(serviceKey)) {
            AccountHelper.startAddEmailAccount(this, false);
        } else if (SERVICE_KEY_IQIYI.equals(serviceKey)) {
            AlertDialog dialog = new AlertDialog.Builder(this)
                    .setMessage(serviceInfo.getServiceName())
                    .setPositiveButton(R.string.agree, new MarketDialogClickListener(this, 1))
                    .setNegativeButton(android.R.string.cancel, new DismissDialogListener())
                    .create();
            DialogUtils.safeDialogShow(this, dialog, true, false);
        } else if (CalendarHelper2.isInChina()) {
            startLoginFlow(this, serviceInfo);
        } else if (overseasDialog == null) {
            overseasDialog = new AlertDialog.Builder(this)
                    .setMessage(R.string.calendar_weather_notice_text_Internet)
                    .setPositiveButton(R.string.agree, new ServiceInfoClickListener(this, serviceInfo))
                    .setNegativeButton(android.R.string.cancel, new AddAccountDismissListener(this))
                    .create();
            DialogUtils.safeDialogShow(this, overseasDialog, true, false);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            CalendarHelper2.finishActivitySafely(this, TAG);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * Brings the cloud's answer, which may arrive on any thread, to the screen; the screen is held
     * weakly so a late answer does not keep it.
     */
    static final class ActivityHandler extends Handler {
        static final int DEFAULT_VALUE = 0;

        static final int MSG_SERVICES = 1;

        private final WeakReference<AddAccountActivity> activityRef;

        ActivityHandler(AddAccountActivity activity) {
            super(Looper.getMainLooper());
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            if (msg.what != MSG_SERVICES || !(msg.obj instanceof List)) {
                return;
            }
            List<IntServiceInfo> list = (List<IntServiceInfo>) msg.obj;
            Optional.of(activityRef).map(new WeakActivityUnwrapper())
                    .filter(activity -> !activity.isFinishing())
                    .ifPresent(activity -> activity.showCloudServices(list));
        }
    }
}
