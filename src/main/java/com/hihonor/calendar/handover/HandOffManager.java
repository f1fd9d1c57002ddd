/*
 * Drives a device-to-device continuity session through one process-wide instance, tracking
 * progress in an integer state that other code reads and compares by order. Support is decided
 * once, from a system property read by reflection at class load: handoff is on only when one of
 * its comma-separated entries is 1. init stores the context and activity, passes a data listener
 * to the SDK object and creates a shared background handler thread; start and stop requests are
 * then queued as messages to that thread, which builds a broadcast or stop-broadcast message,
 * hands it to the SDK object and updates the state. The listener moves the state on its callbacks
 * and reports outcomes to AllInOneActivity through onContinuityFinished with negative result
 * codes. A static stopped flag, cleared by setAsSourceClient and set by stopHandOff, gates whether
 * a start is sent at all.
 */
package com.hihonor.calendar.handover;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import app.log.LogBuilder;

import com.android.calendar.AllInOneActivity;
import com.hihonor.android.magicx.connect.handover.a_2;
import com.hihonor.android.magicx.connect.handover.AppHandoverCallback;
import com.hihonor.calendar.common.utils.CalendarLog;

import java.lang.ref.WeakReference;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Objects;
import java.util.Optional;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Hand off manager
 */
public final class HandOffManager {
    private static final String TAG = "HandOffManager";

    /**
     * Hand off states
     */
    public static final int HANDOFF_STATE_INIT = 0;
    /**
     * States are compared by order elsewhere (< START, >= SINK_START and < FINISH), so new values
     * must keep this numbering. STOP is -1 and sorts below INIT.
     */
    public static final int HANDOFF_STATE_REGISTERED = 1;
    public static final int HANDOFF_STATE_START = 2;
    public static final int HANDOFF_STATE_SINK_START = 3;
    public static final int HANDOFF_STATE_SOURCE_SEND_FILE_RESULT = 5;
    public static final int HANDOFF_STATE_FINISH = 7;
    public static final int HANDOFF_STATE_FAILED = 8;
    public static final int HANDOFF_STATE_ENDED = 9;
    public static final int HANDOFF_STATE_STOP = -1;

    /**
     * Intent extra key that HandOffActivity reads to get the sending node id.
     */
    public static final String EXTRA_NODE_ID = "nodeId";

    /**
     * activity handling
     */
    public interface HandOffCallback {
    }

    // handler for start and stop handover messages
    protected static final class HandOffHandler extends Handler {
        /**
         * Weak references, so the handler thread does not keep the manager or SDK object alive; a
         * message that arrives after either is gone is dropped with a warning.
         */
        WeakReference<HandOffManager> managerRef;
        WeakReference<a_2> sdkRef;

        public HandOffHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            HandOffManager manager = Optional.ofNullable(managerRef).map(WeakReference::get).orElse(null);
            a_2 handoverSdk = Optional.ofNullable(sdkRef).map(WeakReference::get).orElse(null);
            if (null == manager) {
                CalendarLog.logWarnMessage(TAG, "handleMessage manager null, returning.");
                return;
            }
            if (null == handoverSdk) {
                CalendarLog.logWarnMessage(TAG, "handleMessage handoverSdk null, returning.");
                return;
            }
            LogBuilder.logInt(new StringBuilder("manager handleMessage what "), msg.what, TAG);
            // Only the two message ids below do work; any other id is ignored.
            switch (msg.what) {
                case MESSAGE_START_HANDOVER:
                    manager.sendStartHandOver(handoverSdk);
                    break;
                case MESSAGE_STOP_HANDOVER:
                    manager.sendStopHandOver(handoverSdk);
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * Listener passed to the SDK object in init and setAsSourceClient; its two callbacks move the
     * outer manager's state and forward results to the activity.
     */
    private class HandOffDataListener implements AppHandoverCallback {
        @Override
        public void b(int i) {
            StringBuilder builder = androidx.appcompat.widget.c_2.f(i, "onStateChg ", " state ");
            androidx.concurrent.futures.b_2.g(TAG, builder.append(state).append(" isSinkClient "), isSinkClient);
            // Value 0 is treated as registration and leads to onHandOffRegistered; any other value
            // sets ENDED, which setAsSourceClient later uses as its cue to pass the listener
            // again.
            if (i == 0) {
                onHandOffRegistered();
            } else {
                setState(HANDOFF_STATE_ENDED);
            }
        }

        @Override
        public void a(String jsonStr) {
            try {
                // Each event must be a JSON object with a msgType field; malformed text or a
                // missing field goes to the JSONException handler, which reports -4 to the
                // activity.
                JSONObject eventJson = new JSONObject(jsonStr);
                String eventType = eventJson.getString("msgType");
                // get nodeId of source client when this is a sink client
                String nodeId = eventJson.has("nodeId") ? eventJson.getString("nodeId") : "";
                // An absent or empty nodeId keeps the id already stored.
                if (!TextUtils.isEmpty(nodeId)) {
                    HandOffManager.this.nodeId = nodeId;
                }

                CalendarLog.logInfoDetail(TAG, "handoff data event: " + eventType + " state " + state + " stop "
                    + stopped);
                // Event types are matched against the string forms of the enum constants; an
                // unmatched type is only logged.
                if (Objects.equals(a_2.a_3.CONTINUITY_REQUEST.toString(), eventType)) {
                    // this is a sink client
                    setState(HANDOFF_STATE_SINK_START);
                    // With a callback present this branch only logs; nothing is started from here.
                    if (callback != null) {
                        CalendarLog.logInfo("AllInOneActivity", " sink start activity");
                    } else {
                        CalendarLog.logWarnMessage(TAG, "CONTINUITY_REQUEST callback is null");
                    }
                } else if (Objects.equals(a_2.a_3.NORMAL_MSG.toString(), eventType)) {
                    // dataContent is itself a JSON string, parsed only when a callback exists;
                    // only a finish key produces a result, passed on with false.
                    String dataContent = eventJson.getString("dataContent");
                    if (callback != null) {
                        JSONObject dataJson = new JSONObject(dataContent);
                        if (dataJson.has("finish")) {
                            int opResult = dataJson.getInt("finish");
                            // continuity on the sink device is finished here
                            ((AllInOneActivity) callback).onContinuityFinished(opResult, false);
                        }
                    } else {
                        CalendarLog.logWarnMessage(TAG, "onReceiveNormalMsg callback is null, cannot handle the data");
                    }
                } else if (Objects
                    .equals(a_2.a_3.CONTINUITY_SEND_FILE_RESULT.toString(), eventType)) {
                    // Accepted only when state is at least SINK_START (3) and below FINISH (7).
                    // Among the defined states, 3 and 5 qualify, so repeated results keep the
                    // state at 5.
                    if (getState() >= HANDOFF_STATE_SINK_START && getState() < HANDOFF_STATE_FINISH) {
                        setState(HANDOFF_STATE_SOURCE_SEND_FILE_RESULT);
                        String dataContent = eventJson.getString("dataContent");
                        if (callback != null) {
                            // send file on sink device is finished here
                            boolean isSendSuccess = true;
                            // dataContent is split on commas and the second field decides success;
                            // for example "x,Failed" gives failure and reports -5, while a single
                            // field or empty content counts as success and reports nothing.
                            if (!TextUtils.isEmpty(dataContent)) {
                                String[] temp = dataContent.split(",");
                                if (temp.length > 1) {
                                    isSendSuccess = !"Failed".equalsIgnoreCase(temp[1]);
                                }
                            }

                            if (!isSendSuccess) {
                                // copy files failed on the sink device
                                ((AllInOneActivity) callback).onContinuityFinished(-5, true);
                            }
                        } else {
                            CalendarLog.logWarnMessage(TAG, "CONTINUITY_SEND_FILE_RESULT callback is null");
                        }
                    }
                } else if (Objects.equals(a_2.a_3.CONTINUITY_FAILED.toString(),
                    eventType)) {
                    // continuity handling on the sink device is failed
                    CalendarLog.logInfoDetail(TAG, "CONTINUITY_FAILED: " + jsonStr);
                    // FAILED is one of the states that make HandOffActivity close on its next
                    // resume.
                    setState(HandOffManager.HANDOFF_STATE_FAILED);
                    if (callback != null) {
                        ((AllInOneActivity) callback).onContinuityFinished(-6, false);
                    } else {
                        CalendarLog.logWarnMessage(TAG, "CONTINUITY_FAILED callback is null");
                    }
                } else {
                    CalendarLog.logDebugPrefixed(TAG, "unknown message");
                }
            } catch (JSONException exception) {
                CalendarLog.logErrorDetailWithException(TAG, "handoffDataEvent: ", exception);
                // A parse failure reports -4 with true, the same flag the send-file failure uses,
                // while the finish and failed paths pass false.
                if (callback != null) {
                    ((AllInOneActivity) callback).onContinuityFinished(-4, true);
                } else {
                    CalendarLog.logWarnMessage(TAG, "JSONException callback is null");
                }
            }
        }
    }

    /**
     * Message ids used only between startHandOff or stopHandOff and HandOffHandler.
     */
    private static final int MESSAGE_START_HANDOVER = 101;
    private static final int MESSAGE_STOP_HANDOVER = 102;

    /**
     * Policy values placed into the eligibility data by buildPolicyInfo.
     */
    private static final String PKG_VERSION = "11.0.2.121";
    private static final int VERSION_CODE = 110002121;
    private static final int PKG_PERMISSION = 1;
    private static final int PKG_MARKET = 0;
    private static final String CAP_LEVEL_PROPERTY = "msc.super_device.capability_level";

    /**
     * Text of the capability property, or empty when the reflective read fails.
     */
    private static final String capabilities;
    /**
     * Static and true at start, so no start is sent until setAsSourceClient clears it; stopHandOff
     * sets it again.
     */
    private static volatile boolean stopped = true;
    private static HandOffManager instance;
    /**
     * Static so that every init reuses one handler thread; it is created at most once per process.
     */
    private static Looper handlerLooper;

    private boolean isSinkClient = false;
    private HandOffHandler handler;
    /**
     * volatile because the handler thread writes it through setState while other threads read it.
     */
    private volatile int state = HANDOFF_STATE_INIT;
    private HandOffDataListener dataListener;
    /**
     * Held until destroy clears it; every listener path that reports a result checks it for null
     * first.
     */
    private AllInOneActivity callback;
    private Context context;
    private boolean supportsHandOff;
    private String nodeId;
    private a_2 handoverSdk;

    static {
        // Starts as an empty string, so any reflection failure leaves handoff unsupported.
        Object capValue = "";
        try {
            // SystemProperties is a hidden platform class reached by reflection; get(key, default)
            // returns the default empty string when the property is unset.
            Class<?> c = Class.forName("android.os.SystemProperties");
            Method get = c.getMethod("get", String.class, String.class);
            capValue = get.invoke(c, CAP_LEVEL_PROPERTY, "");
        } catch (ClassNotFoundException e) {
            CalendarLog.logErrorDetailWithException(TAG, "operateSystemPropertiesString ClassNotFoundException->e:", e);
        } catch (IllegalAccessException e) {
            CalendarLog.logErrorDetailWithException(TAG, "operateSystemPropertiesString IllegalAccessException->e:", e);
        } catch (NoSuchMethodException e) {
            CalendarLog.logErrorDetailWithException(TAG, "operateSystemPropertiesString NoSuchMethodException->e:", e);
        } catch (InvocationTargetException e) {
            CalendarLog.logErrorDetailWithException(TAG, "operateSystemPropertiesString InvocationTargetException->e:",
                e);
        } catch (RuntimeException e) {
            CalendarLog.logErrorDetailWithException(TAG, "operateSystemPropertiesString RuntimeException->e:", e);
        }
        capabilities = capValue.toString();
    }

    private HandOffManager() {
        CalendarLog.logInfoDetail(TAG, "capabilities " + capabilities);
        boolean cap = false;
        // For example "0, 1" splits into "0" and " 1", the trimmed "1" matches and handoff is
        // supported, while "2,3" or an empty value leaves it off.
        if (!TextUtils.isEmpty(capabilities)) {
            String[] supportedCapabilities = capabilities.split(",");
            for (String supportedCapability : supportedCapabilities) {
                String supportedCapabilityString = supportedCapability.trim();
                if ("1".equals(supportedCapabilityString)) {
                    cap = true;
                    break;
                }
            }
        }

        supportsHandOff = cap;
    }

    /**
     * Created on the first call; later calls return the same instance.
     */
    public static HandOffManager getInstance() {
        if (instance == null) {
            instance = new HandOffManager();
        }
        return instance;
    }

    public final void init(Context ctx, AllInOneActivity callback, boolean isSinkClient) {
        // The state is reset to INIT before any check, so even an init that returns early clears
        // earlier progress.
        state = HANDOFF_STATE_INIT;
        if (ctx == null) {
            CalendarLog.logWarnMessage(TAG, "context is null, cannot init manager");
            return;
        }
        // Without support, context and callback are not stored and no handler exists; later start
        // and stop calls return at their own support checks before touching the handler.
        if (!supportsHandOff) {
            CalendarLog.logWarnMessage(TAG, "init not support hand off");
            return;
        }

        this.context = ctx;
        this.callback = callback;
        // don't register to SDK if handoff is disabled
        if (!supportsHandOff) {
            CalendarLog.logInfoDetail(TAG, "handoff is disabled");
            return;
        }
        handoverSdk = a_2.a();
        dataListener = new HandOffDataListener();
        this.isSinkClient = isSinkClient;
        int sdkRet = handoverSdk.c(context, dataListener);
        if (null == handlerLooper) {
            HandlerThread handlerThread = new HandlerThread("HandOverThread");
            handlerThread.start();
            handlerLooper = handlerThread.getLooper();
        }
        // A new handler is made on each init, but all of them post to the one shared looper
        // thread.
        handler = new HandOffHandler(handlerLooper);
        handler.managerRef = new WeakReference<>(this);
        handler.sdkRef = new WeakReference<>(handoverSdk);
        androidx.concurrent.futures.b_2.g(TAG,
            androidx.appcompat.widget.c_2.f(sdkRet, "init ", " isSinkClient "), this.isSinkClient);
    }

    public final boolean isSupported() {
        return supportsHandOff;
    }

    public final boolean isSinkClientFlag() {
        return isSinkClient;
    }

    public final int getState() {
        return state;
    }

    public final void setState(int state) {
        this.state = state;
    }

    public final void setNodeId(String nodeId) {
        this.nodeId = nodeId;
    }

    public final void setAsSourceClient() {
        if (!supportsHandOff) {
            CalendarLog.logWarnMessage(TAG, "setAsSourceClient not support hand off");
            return;
        }
        androidx.concurrent.futures.b_2.g(TAG,
            new StringBuilder("setAsSourceClient ").append(state).append(" isSinkClient:"), isSinkClient);
        // Cleared before any role check, so later starts are allowed even when this method returns
        // early.
        stopped = false;
        if (!isSinkClient) {
            if (handoverSdk == null) {
                CalendarLog.logWarnMessage(TAG, "sdk null state is" + state + " cannot setAsSourceClient");
                return;
            }
            // register again
            if (state == HANDOFF_STATE_ENDED) {
                handoverSdk.c(context, dataListener);
            }
        } else {
            // A former sink switches role: if the state is REGISTERED or higher it is reset to
            // REGISTERED so startHandOff queues a start, otherwise the state returns to INIT and
            // the listener is passed to the SDK object again.
            isSinkClient = false;
            if (state >= HANDOFF_STATE_REGISTERED) {
                state = HANDOFF_STATE_REGISTERED;
                startHandOff();
            } else {
                state = HANDOFF_STATE_INIT;
                handoverSdk.c(context, dataListener);
            }
        }
    }

    // start continuity unless this is a sink client
    private void onHandOffRegistered() {
        // init state REGISTERED
        setState(HANDOFF_STATE_REGISTERED);
        if (isSinkClient) {
            // this is a sinkClient, do nothing, wait for start request
            CalendarLog.logInfoDetail(TAG, "onHandOffRegistered sinkClient");
            return;
        }
        // The source side goes straight on to queue the broadcast.
        startHandOff();
    }

    public final void startHandOff() {
        if (!supportsHandOff) {
            CalendarLog.logWarnMessage(TAG, "startHandOff not support hand off");
            return;
        }
        if (isSinkClient) {
            CalendarLog.logWarnMessage(TAG, " this is sink client not startHandOff");
            return;
        }
        if (handoverSdk == null) {
            CalendarLog.logWarnMessage(TAG, "the state is" + state + " cannot start handOff");
            return;
        }
        // A stop not yet undone by setAsSourceClient blocks the start.
        if (stopped) {
            CalendarLog.logWarnMessage(TAG, "no need to send broadcast activity is stop " + state);
            return;
        }
        LogBuilder.logInt(new StringBuilder("start continuity state "), state, TAG);
        // A pending stop is dropped, so a quick stop followed by a start ends with the start.
        handler.removeMessages(MESSAGE_STOP_HANDOVER);
        // Only REGISTERED (1) or STOP (-1) queue a start; for example INIT (0), START (2) or
        // SINK_START (3) only log.
        if (state == HANDOFF_STATE_REGISTERED || state == HANDOFF_STATE_STOP) {
            handler.sendEmptyMessage(MESSAGE_START_HANDOVER);
        } else {
            LogBuilder.logInt(new StringBuilder("no need to send broadcast, state "), state, TAG);
        }
    }

    public final synchronized void stopHandOff() {
        if (!supportsHandOff) {
            CalendarLog.logWarnMessage(TAG, "stopHandOff not support hand off");
            return;
        }
        if (isSinkClient) {
            CalendarLog.logWarnMessage(TAG, " this is sink client not stopHandOff");
            return;
        }
        if (handoverSdk == null) {
            CalendarLog.logWarnMessage(TAG, "the state is" + state + " cannot stopHandOff, return");
            return;
        }

        // Set under the same lock that sendStartHandOver holds, so a start running on the handler
        // thread either finishes first or sees the flag and returns.
        stopped = true;
        handler.removeMessages(MESSAGE_START_HANDOVER);
        LogBuilder.logInt(new StringBuilder("activity stop handOff state "), state, TAG);
        // States below START (INIT, REGISTERED, STOP) and ENDED send nothing; for example state 5
        // after a file result still queues a stop.
        if (state < HANDOFF_STATE_START || state == HANDOFF_STATE_ENDED) {
            LogBuilder.logInt(new StringBuilder("no need to stop broadcast, state "), state, TAG);
        } else {
            handler.sendEmptyMessage(MESSAGE_STOP_HANDOVER);
        }
    }

    public final void destroy() {
        if (!supportsHandOff) {
            CalendarLog.logWarnMessage(TAG, "destroy not support hand off");
            return;
        }
        CalendarLog.logInfoDetail(TAG, "destroy");
        // ENDED is set first, so HandOffActivity closes on its next resume and a later stopHandOff
        // sends nothing.
        setState(HANDOFF_STATE_ENDED);
        if (handoverSdk != null) {
            try {
                handoverSdk.d(context);
            } catch (IllegalArgumentException exception) {
                CalendarLog.logErrorDetail(TAG, "Service not registered");
            }
            // With the field cleared, start, stop and send calls return at their null checks until
            // init runs again.
            handoverSdk = null;
        }
        callback = null;
    }

    private synchronized void sendStartHandOver(a_2 handoverSdk) {
        if (handoverSdk == null) {
            CalendarLog.logWarnMessage(TAG, "sendStartHandOver handoverSdk null ");
            return;
        }
        // Checked again on the handler thread because stopHandOff may run between queueing and
        // handling.
        if (stopped) {
            CalendarLog.logWarnMessage(TAG, "sendStartHandOver activity is stop " + state);
            return;
        }
        JSONObject jsonData = createHandOffData(a_2.a_3.CONTINUITY_BROADCAST, null);
        int res = handoverSdk.b(context, jsonData);
        // A return value of -1 leaves the state unchanged; any other value moves it to START.
        if (res != -1) {
            setState(HANDOFF_STATE_START);
        }
        androidx.appcompat.widget.c_2.g(res, "StartHandOver start continuity ", TAG);
    }

    private void sendStopHandOver(a_2 handoverSdk) {
        if (handoverSdk == null) {
            CalendarLog.logWarnMessage(TAG, "sendStopHandOver handoverSdk null ");
            return;
        }
        JSONObject jsonData = createHandOffData(a_2.a_3.CONTINUITY_STOP_BROADCAST, null);
        int res = handoverSdk.b(context, jsonData);
        // Any result but -1 returns the state to REGISTERED; -1 sets STOP, which startHandOff also
        // accepts for a later start.
        if (res != -1) {
            setState(HANDOFF_STATE_REGISTERED);
        } else {
            setState(HANDOFF_STATE_STOP);
        }
        androidx.appcompat.widget.c_2.g(res, "stopHandOver continuity ", TAG);
    }

    /**
     * Builds one policy object from the constants above and the app's package name;
     * createHandOffData puts the same object under both Phone and Tablet.
     */
    private JSONObject buildPolicyInfo() throws JSONException {
        JSONObject pkgPolicy = new JSONObject();
        pkgPolicy.put("Policy", PKG_PERMISSION);
        pkgPolicy.put("Package", context.getPackageName());
        pkgPolicy.put("AppMarket", PKG_MARKET);
        pkgPolicy.put("MinVersionCode", VERSION_CODE);
        pkgPolicy.put("MinVersion", PKG_VERSION);
        pkgPolicy.put("AppId", 103409881);
        return pkgPolicy;
    }

    /**
     * Always returns an object holding msgType, since a put failure is only logged and keeps the
     * fields added so far; only node-addressed types add nodeId, and only the broadcast adds
     * eligibility.
     */
    private JSONObject createHandOffData(a_2.a_3 msgType, JSONObject dataContent) {
        JSONObject jsonData = new JSONObject();
        try {
            jsonData.put("msgType", msgType);
            switch (msgType) {
                // messages for handoff
                case CONTINUITY_FILE:
                    jsonData.put("nodeId", nodeId);
                    break;
                case CONTINUITY_MSG:
                case NORMAL_MSG:
                    jsonData.put("nodeId", nodeId);
                    jsonData.put("dataContent", dataContent);
                    break;

                // messages to broadcast, don't need to set other parameters
                case CONTINUITY_BROADCAST:
                    CalendarLog.logInfoDetail(TAG, "createEligibilityJson");
                    JSONObject eligibilityJson = new JSONObject();
                    try {
                        JSONObject tempPolicyJson = buildPolicyInfo();
                        eligibilityJson.put("Phone", tempPolicyJson);
                        eligibilityJson.put("Tablet", tempPolicyJson);
                    } catch (JSONException exception) {
                        CalendarLog.logErrorDetail(TAG, "failed to create eligibility");
                    }

                    jsonData.put("eligibility", eligibilityJson);
                    break;

                default:
                    break;
            }
        } catch (JSONException exception) {
            CalendarLog.logErrorDetailWithException(TAG, "createHandOffData", exception);
        }
        return jsonData;
    }

    /**
     * send data
     *
     * @param dataContent message
     */
    private void sendNormalMsg(JSONObject dataContent) {
        // Requires at least REGISTERED; STOP (-1) is below that and also returns here.
        if (state < HANDOFF_STATE_REGISTERED) {
            CalendarLog.logInfoDetail(TAG, "send msg after handoff start");
            return;
        }
        // Needs both the SDK object and a node id, which HandOffActivity or an incoming event
        // supplies.
        if ((handoverSdk == null) || TextUtils.isEmpty(nodeId)) {
            CalendarLog.logWarnMessage(TAG, "sdk or noteId is null return");
            return;
        }

        JSONObject jsonData = createHandOffData(a_2.a_3.NORMAL_MSG, dataContent);
        androidx.appcompat.widget.c_2.g(handoverSdk.b(context, jsonData), "sendNormalMsg ", TAG);
    }
}
