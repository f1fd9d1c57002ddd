/*
 * Watches the calendar, event, account, folder and task providers and, if a wearable session
 * connected within the last day, schedules a debounced day-data refresh on a dedicated background
 * thread; it also frames wear packets as a two-byte type plus payload. Content observers fire on
 * the main thread and call onProviderChanged, which drops any pending refresh message and posts a
 * new one three seconds out to the sync thread's handler. The shared type field is written by
 * parsePacket or setType and read by encodePacket, so a reply carries whichever type was parsed or
 * set last. updateLastConnectTime supplies the time used for the one-day cutoff.
 */
package com.hihonor.calendar.session;

import android.content.Context;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.provider.CalendarContract;

import app.common.CommonUtils;
import app.log.RatingBundleParser;

import sync.WearSyncCallback;

import com.hihonor.calendar.common.utils.CalendarHelper2;
import com.hihonor.calendar.common.utils.CalendarLog;
import com.hihonor.calendar.session.model.WearSyncRequest;
import com.hihonor.calendar.PrivacyUtil;
import com.hihonor.serialization.tlv.Tlv;
import com.hihonor.serialization.tlv.core.TlvException;

import taskcontract.AccountsContract;
import taskcontract.FoldersContract;
import taskcontract.TasksContract;

import java.time.Instant;

/**
 * CalendarSyncManager.
 */
public final class CalendarSyncManager implements WearSyncCallback {
    private static final String TAG = "CalendarSyncManager";
    private static final int SYNC_TYPE_NONE = 0;
    private static final int SYNC_TYPE_PROVIDER_CHANGE = 7;
    private static final String KEY_LAST_CONNECT_TIME = "lastConnectTimeMillis";
    private static final long LAST_CONNECT_TIME_MILLIS_MAX = 86400000L;
    private static final long ICS_DELAY_TIME_MILLIS = 3000L;
    /**
     * Published through double-checked locking in getInstance; volatile keeps other threads from
     * seeing a partly built instance.
     */
    private static volatile CalendarSyncManager sCalendarSyncManager = null;
    private byte[] payload;
    private Handler handler = null;
    private CalendarObserver calendarsObserver;
    private CalendarObserver eventsObserver;
    private CalendarObserver accountsObserver;
    private CalendarObserver foldersObserver;
    private CalendarObserver tasksObserver;
    /**
     * Packet type shared by parsePacket, setType and encodePacket; parsePacket resets it to
     * SYNC_TYPE_NONE before reading.
     */
    private int type = SYNC_TYPE_NONE;
    /**
     * -1 means not yet loaded; onProviderChanged reads the stored preference value on first use.
     */
    private long lastConnectTimeMillis = -1;

    private CalendarSyncManager() {
        // The handler runs on the single lazily started sync thread, so refresh work stays off the
        // main thread where the observers are called.
        handler = new SyncManagerHandler(SyncManagerThread.getThreadLooper());
        registerObservers();
    }

    /**
     * get CalendarSyncManager instance.
     *
     * @return CalendarSyncManager instance
     */
    public static CalendarSyncManager getInstance() {
        if (sCalendarSyncManager == null) {
            synchronized (CalendarSyncManager.class) {
                if (sCalendarSyncManager == null) {
                    sCalendarSyncManager = new CalendarSyncManager();
                }
            }
        }
        return sCalendarSyncManager;
    }

    /**
     * notifyForDescendants is true, so changes to row URIs under the table URI also trigger the
     * observer. A SecurityException or IllegalArgumentException is only logged; the observer stays
     * unregistered and construction still completes.
     */
    private static void registerObserver(Uri uri, CalendarObserver observer) {
        if (observer == null) {
            CalendarLog.logWarn(TAG, "no need register uri: " + uri);
            return;
        }
        try {
            CommonUtils.getAppContext().getContentResolver()
                    .registerContentObserver(uri, true, observer);
        } catch (SecurityException | IllegalArgumentException error) {
            CalendarLog.logError(TAG, "Failed to registerContentObserver mEventsObserver");
        }
    }

    /**
     * get payload.
     *
     * @return payload
     */
    public byte[] getPayload() {
        return payload;
    }

    /**
     * get type.
     *
     * @return type
     */
    public int getType() {
        return type;
    }

    /**
     * parsePacket: the first two bytes hold the type (big-endian), the rest is the payload.
     *
     * @param length length
     * @param buffer buffer
     */
    public void parsePacket(int length, byte[] buffer) {
        // Reset first so an invalid packet leaves type 0 rather than the previous packet's type.
        type = SYNC_TYPE_NONE;
        if (buffer == null || length < 2 || length > buffer.length) {
            CalendarLog.logWarn(TAG, "parsePacket: invalid packet length " + length);
            payload = new byte[0];
            return;
        }
        // Example: length 5 with bytes 0x00 0x07 0x0A 0x0B 0x0C gives type 0*256+0 then 0*256+7 =
        // 7 and payload {0x0A, 0x0B, 0x0C}; bytes in buffer beyond length are ignored.
        payload = new byte[length - 2];
        for (int i = 0; i < length; i++) {
            if (i < 2) {
                // Masking keeps the byte in 0..255, so 0x80 counts as 128 instead of -128.
                int temp = buffer[i] & 0xFF;
                type = type * 256 + temp;
            } else {
                payload[i - 2] = buffer[i];
            }
        }
    }

    /**
     * encodePacket.
     *
     * @param object object
     * @param <T>    T
     * @return byte[]
     */
    public <T> byte[] encodePacket(T object) {
        byte[] typeBuff = new byte[2];
        int temp = type;
        // Writes the two low bytes of type, most significant first: type 300 puts 300%256 = 44 at
        // index 1 and 300/256 = 1 at index 0, giving {0x01, 0x2C}; higher bits are dropped.
        for (int i = typeBuff.length - 1; i >= 0; i--) {
            typeBuff[i] = (byte) (temp % 256);
            temp = temp / 256;
        }
        byte[] payloadBuff = null;
        try {
            payloadBuff = Tlv.encode(object);
        } catch (TlvException tlvException) {
            CalendarLog.logError("TlvUtils", "encode TlvException："
                    + tlvException.getMessage() + ", case: "
                    + tlvException.getCause() + " " + tlvException.toString());
        }
        // If encoding throws or yields null, the packet is just the two type bytes with no
        // payload.
        if (payloadBuff == null) {
            return typeBuff;
        }
        byte[] buffer = new byte[payloadBuff.length + typeBuff.length];
        System.arraycopy(typeBuff, 0, buffer, 0, typeBuff.length);
        System.arraycopy(payloadBuff, 0, buffer, typeBuff.length, payloadBuff.length);
        return buffer;
    }

    /**
     * registerObservers.
     */
    public void registerObservers() {
        // Unregistering any existing observers first lets this method be called again without
        // leaving duplicate registrations.
        if (calendarsObserver != null) {
            CommonUtils.getAppContext().getContentResolver().unregisterContentObserver(calendarsObserver);
            calendarsObserver = null;
        }
        if (eventsObserver != null) {
            CommonUtils.getAppContext().getContentResolver().unregisterContentObserver(eventsObserver);
            eventsObserver = null;
        }
        if (tasksObserver != null) {
            CommonUtils.getAppContext().getContentResolver().unregisterContentObserver(tasksObserver);
            tasksObserver = null;
        }
        if (accountsObserver != null) {
            CommonUtils.getAppContext().getContentResolver().unregisterContentObserver(accountsObserver);
            accountsObserver = null;
        }
        if (foldersObserver != null) {
            CommonUtils.getAppContext().getContentResolver().unregisterContentObserver(foldersObserver);
            foldersObserver = null;
        }
        // Each observer delivers onChange on the main looper, so onProviderChanged runs on the
        // main thread and only schedules work on the sync handler.
        calendarsObserver = new CalendarObserver(new Handler(Looper.getMainLooper()), "Calendars");
        eventsObserver = new CalendarObserver(new Handler(Looper.getMainLooper()), "Events");
        accountsObserver = new CalendarObserver(new Handler(Looper.getMainLooper()), "Accounts");
        foldersObserver = new CalendarObserver(new Handler(Looper.getMainLooper()), "Folders");
        tasksObserver = new CalendarObserver(new Handler(Looper.getMainLooper()), "Tasks");
        registerObserver(CalendarContract.Calendars.CONTENT_URI, calendarsObserver);
        registerObserver(CalendarContract.Events.CONTENT_URI, eventsObserver);
        registerObserver(AccountsContract.ACCOUNTS_URI, accountsObserver);
        registerObserver(FoldersContract.FOLDERS_URI, foldersObserver);
        registerObserver(TasksContract.TASKS_URI, tasksObserver);
        CalendarLog.logInfoDetail(TAG, "registerContentObserver");
    }

    /**
     * updateLastConnectTime.
     */
    public void updateLastConnectTime() {
        // Kept both in memory and in preferences so the one-day check in onProviderChanged still
        // works after a process restart, when the field starts again at -1.
        lastConnectTimeMillis = System.currentTimeMillis();
        CalendarHelper2.putLongPreference(CommonUtils.getAppContext(), lastConnectTimeMillis, KEY_LAST_CONNECT_TIME);
    }

    public void init(Context context) {
        SessionServerManager.getInstance().init(context);
    }

    /**
     * setType.
     *
     * @param type type
     */
    public void setType(int type) {
        this.type = type;
    }

    @Override
    public void sendIcs(WearSyncRequest wearSyncRequest) {
        WearIcsHelper.getInstance(CommonUtils.getAppContext()).sendIcsResponse(wearSyncRequest);
    }

    private static final class SyncManagerHandler extends Handler {
        private static final int EVENT_ICS_CHANGE = 1;

        public SyncManagerHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            if (msg == null) {
                CalendarLog.logWarn(TAG, "SyncManagerHandler: msg is null");
                return;
            }
            RatingBundleParser.logIntMessage(new StringBuilder("SyncManagerHandler msg.what:"), msg.what, TAG);
            switch (msg.what) {
                case EVENT_ICS_CHANGE:
                    // arg1 carries the type set in onProviderChanged, which is always
                    // SYNC_TYPE_PROVIDER_CHANGE on that path; the current time is passed in epoch
                    // seconds.
                    WearIcsHelper.getInstance(CommonUtils.getAppContext())
                            .getMyDayData(msg.arg1, true, Instant.now().getEpochSecond());
                    break;
                default:
                    CalendarLog.logWarn(TAG, "Unknown message what for SyncManagerHandler: " + msg.what);
                    break;
            }
        }
    }

    private static final class SyncManagerThread extends HandlerThread {
        private static SyncManagerThread sInstance;

        public SyncManagerThread(String name) {
            super(name);
        }

        /**
         * Creates and starts the thread once under the class lock; getLooper is called outside the
         * lock and waits until the started thread has prepared its looper.
         */
        static Looper getThreadLooper() {
            SyncManagerThread sm;
            synchronized (SyncManagerThread.class) {
                if (sInstance == null) {
                    sInstance = new SyncManagerThread("SyncMangerThread");
                    sInstance.start();
                }
                sm = sInstance;
            }
            return sm.getLooper();
        }
    }

    private static final class CalendarObserver extends ContentObserver {
        String tableName;

        public CalendarObserver(Handler handler, String tableName) {
            super(handler);
            this.tableName = tableName;
        }

        /**
         * Returning true means this observer also receives changes flagged as self-changes.
         */
        @Override
        public boolean deliverSelfNotifications() {
            return true;
        }

        @Override
        public void onChange(boolean selfChange) {
            // While PrivacyUtil reports no user agreement the change is dropped, not queued for
            // later.
            if (!PrivacyUtil.isUserAgreed()) {
                CalendarLog.logErrorDetail(TAG, "ContentChange No UserAgree, can not fireMessage:" + tableName);
                return;
            }
            CalendarSyncManager.onProviderChanged(CalendarSyncManager.getInstance(), tableName);
        }
    }

    /**
     * Only the five observed table names map to SYNC_TYPE_PROVIDER_CHANGE; any other name leaves
     * type at SYNC_TYPE_NONE and nothing is scheduled.
     */
    static void onProviderChanged(CalendarSyncManager calendarSyncManager, String tableName) {
        CalendarLog.logInfoDetail(TAG, "onProviderListenerChanged tableName " + tableName);
        int type = SYNC_TYPE_NONE;
        switch (tableName) {
            case "Accounts":
            case "Tasks":
            case "Calendars":
            case "Folders":
            case "Events":
                type = SYNC_TYPE_PROVIDER_CHANGE;
                break;
            default:
                break;
        }
        if (type != SYNC_TYPE_NONE) {
            if (calendarSyncManager.lastConnectTimeMillis == -1) {
                // Defaults to 0 when no connect time was ever stored, which puts the elapsed time
                // far beyond one day, so nothing is scheduled.
                calendarSyncManager.lastConnectTimeMillis = CalendarHelper2.getLongPreference(CommonUtils.getAppContext(), 0L, KEY_LAST_CONNECT_TIME);
            }
            // Example: a last connect 25 hours ago gives 90,000,000 ms, more than 86,400,000 ms,
            // so the change is ignored; 23 hours ago gives 82,800,000 ms and passes.
            if (System.currentTimeMillis() - calendarSyncManager.lastConnectTimeMillis > LAST_CONNECT_TIME_MILLIS_MAX) {
                CalendarLog.logWarn(TAG, "last session connect over 1 day.no need get my data.");
                return;
            }
            // Debounce: a pending refresh is removed and replaced, so a burst of changes less than
            // three seconds apart yields a single getMyDayData call three seconds after the last
            // change.
            if (calendarSyncManager.handler.hasMessages(SyncManagerHandler.EVENT_ICS_CHANGE)) {
                calendarSyncManager.handler.removeMessages(SyncManagerHandler.EVENT_ICS_CHANGE);
            }
            Message msg = calendarSyncManager.handler.obtainMessage(SyncManagerHandler.EVENT_ICS_CHANGE);
            msg.arg1 = type;
            calendarSyncManager.handler.sendMessageDelayed(msg, ICS_DELAY_TIME_MILLIS);
        }
    }
}
