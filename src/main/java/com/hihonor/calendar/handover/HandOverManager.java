/*
 * Coordinates the handover of app data between devices through HandoverSdk. The device acts either
 * as a source, which broadcasts eligibility and then sends a message or a file, or as a sink,
 * which only registers and waits. A single process-wide instance holds an integer state that runs
 * from IDLE through REGISTERED, STARTED, PREPARE_DATA, START_SEND_DATA, DATA_SENT and FINISH, with
 * DESTROY, CONTINUITY_FAILED and STOPED_FAILED as side exits, and several methods gate on ordered
 * comparisons of these values. init must run first: it registers with the SDK and builds a worker
 * handler on a shared background looper, after which SDK callbacks drive the state and forward
 * events to the HandOffCallback. Start and stop broadcast requests are queued on the worker
 * thread, each cancelling the other's pending message, and a volatile stop flag suppresses
 * broadcasts while the source is stopped.
 */
package com.hihonor.calendar.handover;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.hihonor.android.magicx.connect.handover.HandoverSdk;
import com.hihonor.android.magicx.connect.handover.HandoverSdk.MsgType;
import com.hihonor.android.magicx.connect.handover.IHandoverSdkCallback;
import com.hihonor.calendar.common.utils.Log;

import java.lang.ref.WeakReference;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Optional;

import org.json.JSONException;
import org.json.JSONObject;

public class HandOverManager {
    /**
     * constant value
     */
    public static final String CONTINUITY_RESULT_FAILED = "Failed";

    /**
     * Negative finish codes reported through onContinuityFinished. DATA_EXCEPTION goes out with
     * retry true when an incoming event fails to parse, and CONTINUITY_FAILED goes out with retry
     * false.
     */
    public static final int HANDOFF_FAILED_NO_ACCOUNT = -1;

    public static final int HANDOFF_FAILED_NO_FILE = -2;

    public static final int HANDOFF_FAILED_WAITING_TIMEOUT = -3;

    public static final int HANDOFF_FAILED_DATA_EXCEPTION = -4;

    public static final int HANDOFF_FAILED_SEND_FILE_EXCEPTION = -5;

    public static final int HANDOFF_FAILED_CONTINUITY_FAILED = -6;

    public static final String HANDOFF_ACTION = "com.hihonor.handover.ACTION_APP_DATA_HANDOVER";

    public static final String LAUNCH_ACTION = "com.hihonor.handover.ACTION_LAUNCH_APP";

    /**
     * JSON keys shared by outgoing payloads and incoming events; an incoming event with a nonempty
     * nodeId replaces the stored peer node.
     */
    public static final String NODE_ID = "nodeId";

    public static final String DATA_CONTENT = "dataContent";

    public static final long TIME_OUT = 30 * 1000;

    /**
     * The numeric order of these states is relied on: sendMsg and sendFile need at least
     * PREPARE_DATA (3), stopHandOff acts only from STARTED (2) up to CONTINUITY_FAILED (8), and
     * sendHandOffFinishedMsg rejects IDLE (0) and anything above FINISH (7).
     */
    public static final int HANDOFF_STATE_STOPED_FAILED = -1;

    public static final int HANDOFF_STATE_IDLE = 0;

    public static final int HANDOFF_STATE_REGISTERED = 1;

    public static final int HANDOFF_STATE_STARTED = 2;

    public static final int HANDOFF_STATE_PREPARE_DATA = 3;

    public static final int HANDOFF_STATE_START_SEND_DATA = 4;

    public static final int HANDOFF_STATE_DATA_SENT = 5;

    public static final int HANDOFF_STATE_HANDLE_DATA = 6;

    public static final int HANDOFF_STATE_FINISH = 7;

    public static final int HANDOFF_STATE_CONTINUITY_FAILED = 8;

    public static final int HANDOFF_STATE_DESTROY = 9;

    /**
     * tag
     */
    private static final String TAG = "HandOffManager";

    /**
     * Every outgoing payload carries this key, and an incoming event without it makes getString
     * throw, which is reported as DATA_EXCEPTION.
     */
    private static final String MSG_TYPE = "msgType";

    private static final String POLICY = "Policy";

    private static final int POLICY_VALUE = 1;

    private static final String PACKAGE = "Package";

    private static final String APP_MARKET = "AppMarket";

    private static final int APP_MARKET_VALUE = 0;

    private static final String APP_MIN_VERSION_CODE = "MinVersionCode";

    private static final int APP_MIN_VERSION_CODE_VALUE = 110002121;

    private static final String APP_MIN_VERSION = "MinVersion";

    /**
     * This one key carries the free text in sendMsg and the integer code in
     * sendHandOffFinishedMsg; onReceiveNormalMsg reads it back as an int.
     */
    private static final String HANDOFF_FINISH = "finish";

    private static final String APP_ID = "AppId";

    private static final int APP_ID_VALUE = 103409881;

    private static final String APP_MIN_VERSION_VALUE = "11.0.2.121";

    private static final String DEVICE_PHONE = "Phone";

    private static final String DEVICE_TABLET = "Tablet";

    private static final String ELIGIBILITY = "eligibility";

    private static final String DRAFT_FOCUS_TYPE = "focus_type";

    private static final String DRAFT_ACTION = "action";

    private static final String DRAFT_SELECTION = "selection";

    private static final String DRAFT_SERVER_ID = "serverId";

    private static final String DRAFT_SECURITY = "security";

    /**
     * Token looked for in the comma-separated capability property; it must equal a whole trimmed
     * entry, not a substring.
     */
    private static final String HANDOFF_CAPABILITY = "1";

    /**
     * What codes for WorkThreadHandler; queuing one removes any pending message of the other.
     */
    private static final int START_HAND_OFF_MSG = 101;

    private static final int STOP_HAND_OFF_MSG = 102;

    /**
     * onStateChg treats this value as successful registration, and any other value moves the state
     * to DESTROY.
     */
    private static final int RESULT_SUCCESS = 0;

    /**
     * Read once at class load through reflection; it is the empty default when reflection fails,
     * which makes isDeviceSupportHandOff return false.
     */
    private static final String SUPER_CAPABILITIES =
        operateSystemPropertiesString("msc.super_device.capability_level", "", "get").toString();

    /**
     * Starts true, so no broadcast goes out until setAsSourceClient clears it; stopHandOff sets it
     * again. Volatile because the worker thread reads it in sendStartHandOver.
     */
    private static volatile boolean mIsStop = true;

    /**
     * Created on the first supported init and reused by every later init, so all manager handlers
     * share one background thread.
     */
    private static Looper sLooper;

    private static HandOverManager singleton;

    private Context mContext;

    private WorkThreadHandler mWorkHandler;

    private HandoverSdk mHandOffSdk;

    /**
     * Set by setNodeId or by any incoming event that carries a nonempty nodeId. It is placed in
     * the message and file payloads, and sendNormalMsg refuses to send while it is empty.
     */
    private String nodeId;

    private HandOffCallback mCallback;

    private HandOffSdkCallback mSdkCallback;

    /**
     * A sink only records registration and never broadcasts; setAsSourceClient turns it into a
     * source.
     */
    private boolean isSinkClient = false;

    private boolean isAllowInitAtFinal;

    private int state = HANDOFF_STATE_IDLE;

    /**
     * Computed once in the constructor; when false, init, destroy, setAsSourceClient, startHandOff
     * and stopHandOff return early.
     */
    private boolean mIsDeviceSupportHandOff;

    private HandOverManager() {
        mIsDeviceSupportHandOff = isDeviceSupportHandOff();
    }

    /**
     * Splits the property on commas and trims each entry. For example, "2, 1" gives "2" and "1",
     * which matches, while "12" does not match.
     */
    private boolean isDeviceSupportHandOff() {
        Log.info(TAG, "capabilities " + SUPER_CAPABILITIES);
        if (!TextUtils.isEmpty(SUPER_CAPABILITIES)) {
            String[] capabilities = SUPER_CAPABILITIES.split(",");
            for (String capability : capabilities) {
                if (HANDOFF_CAPABILITY.equals(capability.trim())) {
                    return true;
                }
            }
        }
        return false;
    }

    public boolean isHandOffEnabled() {
        return mIsDeviceSupportHandOff;
    }

    /**
     * get the single instance
     *
     * @return instance
     */
    public static HandOverManager getInstance() {
        // The first call builds the instance and evaluates device support from the capability
        // property.
        if (singleton == null) {
            singleton = new HandOverManager();
        }
        return singleton;
    }

    /**
     * Unless device support or the context is missing, stores the context and callback and
     * registers with the SDK. State is reset to IDLE first, even when the method then returns
     * early.
     */
    public void init(Context context, HandOffCallback callback, boolean isSinkClient) {
        setState(HANDOFF_STATE_IDLE);
        if (context == null) { // the context must not be null
            Log.warning(TAG, "context is null, cannot init manager");
            return;
        }
        if (!mIsDeviceSupportHandOff) {
            Log.warning(TAG, "init not support hand off");
            return;
        }
        this.mContext = context;
        mCallback = callback;
        if (!isHandOffEnabled()) {
            Log.info(TAG, "handoff is disabled");
            return;
        }
        mHandOffSdk = HandoverSdk.getInstance();
        mSdkCallback = new HandOffSdkCallback();
        this.isSinkClient = isSinkClient;
        // The registration result is only logged; the state advances only when onStateChg later
        // reports RESULT_SUCCESS.
        int result = mHandOffSdk.registerHandover(context, mSdkCallback);
        if (sLooper == null) {
            HandlerThread thread = new HandlerThread("HandOverThread");
            thread.start();
            sLooper = thread.getLooper();
        }
        // A fresh handler is built on every init, holding only weak references to this manager and
        // the SDK.
        mWorkHandler = new WorkThreadHandler(sLooper, this, mHandOffSdk);
        Log.info(TAG, "init " + result + " isSinkClient " + this.isSinkClient);
    }

    /**
     * Moves to DESTROY and drops the SDK and callback, so later calls that check mHandOffSdk
     * return early. An IllegalArgumentException from unregistering is logged instead of
     * propagated.
     */
    public void destroy() {
        if (!mIsDeviceSupportHandOff) {
            Log.warning(TAG, "destroy not support hand off");
            return;
        }
        Log.info(TAG, "destroy");
        setState(HANDOFF_STATE_DESTROY);
        if (mHandOffSdk != null) {
            try {
                mHandOffSdk.unregisterHandover(mContext);
            } catch (IllegalArgumentException e) {
                Log.error(TAG, "Service not registered");
            }
            mHandOffSdk = null;
        }
        mCallback = null;
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getState() {
        return state;
    }

    public void setNodeId(String nodeId) {
        this.nodeId = nodeId;
    }

    public String getNodeId() {
        return nodeId;
    }

    public boolean isAllowInitAtFinal() {
        return isAllowInitAtFinal;
    }

    public void setAllowInitAtFinal(boolean isAllowInitAtFinal) {
        this.isAllowInitAtFinal = isAllowInitAtFinal;
    }

    public boolean isSinkClient() {
        return this.isSinkClient;
    }

    /**
     * from sink change to source
     */
    public void setAsSourceClient() {
        // Turns a sink into a source, or re-registers a source whose earlier registration failed.
        if (!mIsDeviceSupportHandOff) {
            Log.warning(TAG, "setAsSourceClient not support hand off");
            return;
        }
        Log.info(TAG, "setAsSourceClient " + state + " isSinkClient:" + isSinkClient);
        // Cleared before any branch, so a later startHandOff can broadcast even when this call
        // returns early.
        mIsStop = false;
        if (!isSinkClient) {
            if (mHandOffSdk == null) {
                Log.warning(TAG, "sdk null state is" + state + " cannot setAsSourceClient");
                return;
            }
            // DESTROY with a non-null SDK arises when onStateChg reported a failure, because
            // destroy also clears the SDK; in that case registration is retried here.
            if (state == HANDOFF_STATE_DESTROY) {
                mHandOffSdk.registerHandover(mContext, mSdkCallback);
            }
            return;
        }
        isSinkClient = false;
        // Any state from REGISTERED upward, DESTROY included, collapses back to REGISTERED and
        // starts broadcasting at once. IDLE or STOPED_FAILED re-registers instead, and
        // broadcasting then begins from onHandOffRegistered.
        if (state >= HANDOFF_STATE_REGISTERED) {
            setState(HANDOFF_STATE_REGISTERED);
            startHandOff();
        } else {
            setState(HANDOFF_STATE_IDLE);
            mHandOffSdk.registerHandover(mContext, mSdkCallback);
        }
    }

    /**
     * A sink client only records registration. A source starts broadcasting immediately.
     */
    private void onHandOffRegistered() {
        // Called from onStateChg on success; for a source it leads straight into startHandOff,
        // which still requires mIsStop to be false.
        setState(HANDOFF_STATE_REGISTERED);
        if (isSinkClient) {
            Log.info(TAG, "onHandOffRegistered sinkClient");
            return;
        }
        startHandOff();
    }

    /**
     * send continuity broadcast from Source client
     */
    public void startHandOff() {
        if (!mIsDeviceSupportHandOff) {
            Log.warning(TAG, "startHandOff not support hand off");
            return;
        }
        if (isSinkClient) {
            Log.warning(TAG, " this is sink client not startHandOff");
            return;
        }
        if (mHandOffSdk == null) {
            Log.warning(TAG, "the state is" + state + " cannot start handOff");
            return;
        }
        if (mIsStop) {
            Log.warning(TAG, "no need to send broadcast activity is stop " + state);
            return;
        }
        Log.info(TAG, "start continuity state " + state);
        // A pending stop is cancelled so that it cannot undo this start on the worker thread.
        mWorkHandler.removeMessages(STOP_HAND_OFF_MSG);
        // Only REGISTERED or STOPED_FAILED queue a broadcast. For example, after a failed stop
        // (-1) a new start is allowed, but while STARTED (2) a second broadcast is not queued.
        if (state == HANDOFF_STATE_REGISTERED || state == HANDOFF_STATE_STOPED_FAILED) {
            mWorkHandler.sendEmptyMessage(START_HAND_OFF_MSG);
        } else {
            Log.info(TAG, "no need to send broadcast, state " + state);
        }
    }

    /**
     * Runs on the worker thread and is synchronized with stopHandOff on the manager. mIsStop is
     * checked again because a stop may have arrived after this message was queued.
     */
    private synchronized void sendStartHandOver(HandoverSdk handoverSdk) {
        if (handoverSdk == null) {
            Log.warning(TAG, "sendStartHandOver handoverSdk null ");
            return;
        }
        if (mIsStop) {
            Log.info(TAG, "sendStartHandOver activity is stop, state " + state);
            return;
        }
        JSONObject param = createHandOffData(MsgType.CONTINUITY_BROADCAST, null);
        int result = handoverSdk.handoverSend(mContext, param);
        // Any result other than -1 counts as started. On -1 the state is left unchanged, so a
        // later startHandOff can queue another attempt.
        if (result != HANDOFF_STATE_STOPED_FAILED) {
            setState(HANDOFF_STATE_STARTED);
        }
        Log.info(TAG, "StartHandOver start continuity " + result);
    }

    /**
     * The stop payload falls into the default branch of createHandOffData, so it carries only the
     * message type.
     */
    private void sendStopHandOver(HandoverSdk handoverSdk) {
        if (handoverSdk == null) {
            Log.warning(TAG, "sendStopHandOver handoverSdk null ");
            return;
        }
        JSONObject param = createHandOffData(MsgType.CONTINUITY_STOP_BROADCAST, null);
        int result = handoverSdk.handoverSend(mContext, param);
        // Success returns to REGISTERED, allowing a new start; failure records STOPED_FAILED,
        // which startHandOff also accepts.
        if (result != HANDOFF_STATE_STOPED_FAILED) {
            setState(HANDOFF_STATE_REGISTERED);
        } else {
            setState(HANDOFF_STATE_STOPED_FAILED);
        }
        Log.info(TAG, "stopHandOver continuity " + result);
    }

    /**
     * source client stops the continuity broadcast from activity
     */
    public synchronized void stopHandOff() {
        if (!mIsDeviceSupportHandOff) {
            Log.warning(TAG, "stopHandOff not support hand off");
            return;
        }
        if (isSinkClient) {
            Log.warning(TAG, " this is sink client not stopHandOff");
            return;
        }
        if (mHandOffSdk == null) {
            Log.warning(TAG, "the state is" + state + " cannot stopHandOff, return");
            return;
        }
        // Set before the pending start is removed, so a start message that still runs later sees
        // the flag and sends nothing.
        mIsStop = true;
        mWorkHandler.removeMessages(START_HAND_OFF_MSG);
        Log.info(TAG, "activity stop handOff state " + state);
        // Only states 2 through 8 have a broadcast to stop; for example, a source still in
        // REGISTERED (1) queues nothing.
        if (state >= HANDOFF_STATE_STARTED && state != HANDOFF_STATE_DESTROY) {
            mWorkHandler.sendEmptyMessage(STOP_HAND_OFF_MSG);
        } else {
            Log.info(TAG, "no need to stop broadcast, state " + state);
        }
    }

    public void sendMsg(String msg) {
        // PREPARE_DATA is reached when the peer sends CONTINUITY_REQUEST, so a message can only
        // follow such a request.
        if (state < HANDOFF_STATE_PREPARE_DATA || mHandOffSdk == null) {
            Log.warning(TAG, "the state is" + state + " cannot send msg, return ");
            return;
        }
        setState(HANDOFF_STATE_START_SEND_DATA);
        JSONObject param = new JSONObject();
        try {
            // The text is nested under the finish key inside dataContent; a put failure is logged
            // and an empty object is sent.
            param.put(HANDOFF_FINISH, msg);
        } catch (JSONException e) {
            Log.error(TAG, "failed to set data: ", e);
        }
        JSONObject data = createHandOffData(MsgType.CONTINUITY_MSG, param);
        int result = mHandOffSdk.handoverSend(mContext, data);
        Log.info(TAG, "sendMsg " + result);
    }

    public void sendFile(Uri uri) {
        // Has the same gate as sendMsg, plus a non-null uri. The payload carries only the type and
        // nodeId, and the uri goes to the SDK separately; the outcome arrives later as
        // CONTINUITY_SEND_FILE_RESULT.
        if (state < HANDOFF_STATE_PREPARE_DATA || uri == null || mHandOffSdk == null) {
            Log.warning(TAG, "the state is " + state + " cannot send file, return");
            return;
        }
        setState(HANDOFF_STATE_START_SEND_DATA);
        JSONObject param = createHandOffData(MsgType.CONTINUITY_FILE, null);
        int result = mHandOffSdk.handoverSend(mContext, param, uri);
        Log.info(TAG, "sendFile " + result);
    }

    private void sendNormalMsg(JSONObject msg) {
        // An empty nodeId means no peer has been identified yet, so the message is dropped with
        // only a log.
        if (mHandOffSdk == null || TextUtils.isEmpty(nodeId)) {
            Log.warning(TAG, "sdk or noteId is null return");
            return;
        }
        JSONObject param = createHandOffData(MsgType.NORMAL_MSG, msg);
        int result = mHandOffSdk.handoverSend(mContext, param);
        Log.info(TAG, "sendNormalMsg " + result);
    }

    public void sendHandOffFinishedMsg(int errorCode) {
        Log.info(TAG, "sendHandOffFinishedMsg result " + errorCode + "  state " + state);
        // Allowed from STOPED_FAILED up to FINISH, but not from IDLE, CONTINUITY_FAILED or
        // DESTROY. For example, state 5 sends the code and then moves to FINISH.
        if (state == HANDOFF_STATE_IDLE || state > HANDOFF_STATE_FINISH) {
            Log.warning(TAG, "Handoff is not registered");
            return;
        }
        JSONObject param = new JSONObject();
        try {
            param.put(HANDOFF_FINISH, errorCode);
        } catch (JSONException e) {
            Log.error(TAG, "failed to set data: " + errorCode, e);
        }
        sendNormalMsg(param);
        // FINISH is set even when the message was dropped. After that, only a state
        // reset re-enables sendMsg and sendFile, because FINISH is 3 or more.
        setState(HANDOFF_STATE_FINISH);
    }

    /**
     * The enum is stored as given, and receivers match it through MsgType toString. Message types
     * need nodeId and dataContent, the broadcast needs eligibility, and a file needs only nodeId.
     * A JSONException returns whatever was filled so far.
     */
    private JSONObject createHandOffData(MsgType msgType, JSONObject msg) {
        JSONObject data = new JSONObject();
        try {
            data.put(MSG_TYPE, msgType);
            switch (msgType) {
                case NORMAL_MSG:
                case CONTINUITY_MSG:
                    data.put(NODE_ID, nodeId);
                    data.put(DATA_CONTENT, msg);
                    break;
                case CONTINUITY_BROADCAST:
                    data.put(ELIGIBILITY, createEligibilityJson());
                    break;
                case CONTINUITY_FILE:
                    data.put(NODE_ID, nodeId);
                    break;
                default:
                    break;
            }
        } catch (JSONException e) {
            Log.error(TAG, "createHandOffData", e);
        }
        return data;
    }

    /**
     * The same eligibility object is placed under both the Phone and Tablet keys; on failure an
     * empty or partial object is returned.
     */
    private JSONObject createEligibilityJson() {
        Log.info(TAG, "createEligibilityJson");
        JSONObject value = new JSONObject();
        try {
            JSONObject eligibility = createDeviceEligibility();
            value.put(DEVICE_PHONE, eligibility);
            value.put(DEVICE_TABLET, eligibility);
        } catch (JSONException e) {
            Log.error(TAG, "failed to create eligibility");
        }
        return value;
    }

    /**
     * Needs mContext for the package name, so it works only after a successful init.
     */
    private JSONObject createDeviceEligibility() throws JSONException {
        JSONObject eligibility = new JSONObject();
        eligibility.put(POLICY, POLICY_VALUE);
        eligibility.put(PACKAGE, mContext.getPackageName());
        eligibility.put(APP_MARKET, APP_MARKET_VALUE);
        eligibility.put(APP_MIN_VERSION_CODE, APP_MIN_VERSION_CODE_VALUE);
        eligibility.put(APP_MIN_VERSION, APP_MIN_VERSION_VALUE);
        eligibility.put(APP_ID, APP_ID_VALUE);
        return eligibility;
    }

    /**
     * Looks up the named static method of SystemProperties taking two strings and invokes it with
     * key and defValue. For example, ("msc.super_device.capability_level", "", "get") yields the
     * property string. Each listed exception is logged and defValue is returned.
     */
    public static Object operateSystemPropertiesString(String key, String defValue, String method) {
        Object resultObj = defValue;
        try {
            Class<?> clazz = Class.forName("android.os.SystemProperties");
            Method mth = clazz.getMethod(method, new Class[] {String.class, String.class});
            resultObj = (Object) mth.invoke(clazz, new Object[] {key, defValue});
        } catch (ClassNotFoundException e) {
            Log.error(TAG, "operateSystemPropertiesString ClassNotFoundException->e:", e);
        } catch (IllegalAccessException e) {
            Log.error(TAG, "operateSystemPropertiesString IllegalAccessException->e:", e);
        } catch (NoSuchMethodException e) {
            Log.error(TAG, "operateSystemPropertiesString NoSuchMethodException->e:", e);
        } catch (InvocationTargetException e) {
            Log.error(TAG, "operateSystemPropertiesString InvocationTargetException->e:", e);
        } catch (RuntimeException e) {
            Log.error(TAG, "operateSystemPropertiesString RuntimeException->e:", e);
        }
        return resultObj;
    }

    /**
     * SDK events arrive here and drive the state machine and the HandOffCallback.
     */
    private class HandOffSdkCallback implements IHandoverSdkCallback {
        @Override
        public void onStateChg(int state) {
            // The parameter shadows the manager field, so the manager's state is read as
            // HandOverManager.this.state.
            Log.info(TAG, "onStateChg " + state + " state " + HandOverManager.this.state + " isSinkClient "
                    + isSinkClient);
            if (state == RESULT_SUCCESS) {
                onHandOffRegistered();
            } else {
                setState(HANDOFF_STATE_DESTROY);
            }
        }

        @Override
        public void onDataEvent(String dataStr) {
            try {
                // The stored nodeId is updated before dispatch whenever the event carries a
                // nonempty one, so replies go to the latest sender.
                String node = "";
                JSONObject dataJson = new JSONObject(dataStr);
                String msgType = dataJson.getString(MSG_TYPE);
                if (dataJson.has(NODE_ID)) {
                    node = dataJson.getString(NODE_ID);
                }
                if (!TextUtils.isEmpty(node)) {
                    nodeId = node;
                }
                Log.info(TAG, "handoff data event: " + msgType + " state " + state + " stop " + mIsStop);
                if (MsgType.CONTINUITY_REQUEST.toString().equals(msgType)) {
                    // PREPARE_DATA unlocks sendMsg and sendFile for the callback.
                    setState(HANDOFF_STATE_PREPARE_DATA);
                    if (mCallback != null) {
                        mCallback.startSendContinuityData();
                    } else {
                        Log.warning(TAG, "CONTINUITY_REQUEST callback is null");
                    }
                } else if (MsgType.NORMAL_MSG.toString().equals(msgType)) {
                    String msg = dataJson.getString(DATA_CONTENT);
                    onReceiveNormalMsg(msg);
                } else if (MsgType.CONTINUITY_SEND_FILE_RESULT.toString().equals(msgType)) {
                    // Accepted only in states 4 to 6, while a send is in progress; late or early
                    // results are ignored.
                    if (state <= HANDOFF_STATE_PREPARE_DATA || state >= HANDOFF_STATE_FINISH) {
                        return;
                    }
                    setState(HANDOFF_STATE_DATA_SENT);
                    String result = dataJson.getString(DATA_CONTENT);
                    if (mCallback != null) {
                        mCallback.onContinuityFileSent(isFileSent(result));
                    } else {
                        Log.warning(TAG, "CONTINUITY_SEND_FILE_RESULT callback is null");
                    }
                } else if (MsgType.CONTINUITY_FAILED.toString().equals(msgType)) {
                    Log.info(TAG, "CONTINUITY_FAILED: " + dataStr);
                    setState(HANDOFF_STATE_CONTINUITY_FAILED);
                    if (mCallback != null) {
                        mCallback.onContinuityFinished(HANDOFF_FAILED_CONTINUITY_FAILED, false);
                    } else {
                        Log.warning(TAG, "CONTINUITY_FAILED callback is null");
                    }
                } else {
                    Log.debug(TAG, "unknown message");
                }
            } catch (JSONException e) {
                Log.error(TAG, "handoffDataEvent: ", e);
                if (mCallback != null) {
                    mCallback.onContinuityFinished(HANDOFF_FAILED_DATA_EXCEPTION, true);
                } else {
                    Log.warning(TAG, "JSONException callback is null");
                }
            }
        }

        /**
         * Defaults to sent. For example, "x,FAILED" gives false, while "x" or an empty string
         * gives true, because fewer than two fields are never treated as failure.
         */
        private boolean isFileSent(String result) {
            boolean resultSent = true;
            if (!TextUtils.isEmpty(result)) {
                String[] results = result.split(",");
                if (results.length > 1) {
                    resultSent = !CONTINUITY_RESULT_FAILED.equalsIgnoreCase(results[1]);
                }
            }
            return resultSent;
        }

        /**
         * Only messages with the finish key act. A non-numeric finish value throws, which
         * onDataEvent turns into DATA_EXCEPTION.
         */
        private void onReceiveNormalMsg(String msg) throws JSONException {
            if (mCallback == null) {
                Log.warning(TAG, "onReceiveNormalMsg callback is null, cannot handle the data");
                return;
            }
            JSONObject msgJson = new JSONObject(msg);
            if (msgJson.has(HANDOFF_FINISH)) {
                int finishCode = msgJson.getInt(HANDOFF_FINISH);
                mCallback.onContinuityFinished(finishCode, false);
            }
        }
    }

    /**
     * Runs the start and stop broadcasts on the shared looper. It keeps weak references so the
     * manager and SDK are not held by queued messages.
     */
    protected static class WorkThreadHandler extends Handler {
        WeakReference<HandOverManager> managerReference;

        WeakReference<HandoverSdk> mHandOverSdkRef;

        public WorkThreadHandler(Looper looper, HandOverManager manager, HandoverSdk sdk) {
            super(looper);
            managerReference = new WeakReference<>(manager);
            mHandOverSdkRef = new WeakReference<>(sdk);
        }

        @Override
        public void handleMessage(Message message) {
            HandOverManager handManager =
                Optional.ofNullable(managerReference).map(item -> item.get()).orElse(null);
            HandoverSdk handoverSdk = Optional.ofNullable(mHandOverSdkRef).map(item -> item.get()).orElse(null);
            // A message is dropped when either reference has been cleared.
            if (handManager == null) {
                Log.warning(TAG, "handleMessage manager null, returning.");
                return;
            }
            if (handoverSdk == null) {
                Log.warning(TAG, "handleMessage handoverSdk null, returning.");
                return;
            }
            Log.info(TAG, "manager handleMessage what " + message.what);
            switch (message.what) {
                case START_HAND_OFF_MSG:
                    handManager.sendStartHandOver(handoverSdk);
                    break;
                case STOP_HAND_OFF_MSG:
                    handManager.sendStopHandOver(handoverSdk);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Small draft record serialised to JSON for transfer and rebuilt from JSON on receipt.
     */
    public static class HandOffData {
        private String action;

        private String selection;

        private String serverId;

        /**
         * Stays -1 unless build finds a focus_type key.
         */
        private int focusType = -1;

        private int security;

        public String getAction() {
            return action;
        }

        public void setAction(String action) {
            this.action = action;
        }

        public int getFocusType() {
            return focusType;
        }

        public void setFocusType(int focusType) {
            this.focusType = focusType;
        }

        public String getSelection() {
            return selection;
        }

        public void setSelection(String selection) {
            this.selection = selection;
        }

        public String getServerId() {
            return serverId;
        }

        public void setServerId(String serverId) {
            this.serverId = serverId;
        }

        public int getSecurity() {
            return security;
        }

        public void setSecurity(int security) {
            this.security = security;
        }

        @Override
        public String toString() {
            // A null string field drops its key, since JSONObject.put removes a mapping when the
            // value is null.
            JSONObject param = new JSONObject();
            try {
                param.put(DRAFT_ACTION, action);
                param.put(DRAFT_SELECTION, selection);
                param.put(DRAFT_SERVER_ID, serverId);
                param.put(DRAFT_FOCUS_TYPE, focusType);
                param.put(DRAFT_SECURITY, security);
            } catch (JSONException e) {
                Log.error(TAG, "failed to set data", e);
            }
            return param.toString();
        }

        /*
         * @param data the json data to parse
         */
        public void build(String data) {
            Log.info(TAG, "build " + data);
            // Only keys present in the JSON overwrite fields; absent keys keep earlier values, so
            // reusing an instance can mix two drafts. Any parse failure is logged, and fields read
            // before it stay set.
            if (TextUtils.isEmpty(data)) {
                Log.warning(TAG, "data is empty");
                return;
            }
            try {
                JSONObject mailData = new JSONObject(data);
                if (mailData.has(DRAFT_FOCUS_TYPE)) {
                    focusType = mailData.getInt(DRAFT_FOCUS_TYPE);
                }
                if (mailData.has(DRAFT_ACTION)) {
                    action = mailData.getString(DRAFT_ACTION);
                }
                if (mailData.has(DRAFT_SELECTION)) {
                    selection = mailData.getString(DRAFT_SELECTION);
                }
                if (mailData.has(DRAFT_SERVER_ID)) {
                    serverId = mailData.getString(DRAFT_SERVER_ID);
                }
                if (mailData.has(DRAFT_SECURITY)) {
                    security = mailData.getInt(DRAFT_SECURITY);
                }
            } catch (JSONException e) {
                Log.error(TAG, "failed to change to data to json", e);
            } catch (Exception e) {
                Log.error(TAG, "failed to get data", e);
            }
        }
    }

    /**
     * The callback for handoff data
     */
    public interface HandOffCallback {
        /**
         * start send continuity data
         */
        void startSendContinuityData();

        /**
         * continuity data finished
         *
         * @param finishCode exit code
         * @param retry      retry to send data
         */
        void onContinuityFinished(int finishCode, boolean retry);

        /**
         * the continuity file was sent
         *
         * @param result false is failed
         */
        void onContinuityFileSent(boolean result);
    }
}
