/*
 * Keeps one CloudLink per module and turns its callbacks into a topic subscription and
 * notifications for a CloudNotifyCallback. notifyInit creates and binds a link and marks the state
 * INITING; NotifyCloudLinkCallback moves it to INITED on service connection or back to NOTINIT on
 * disconnection, and subscribes to the device notify topic on the first connect. The link, the
 * state and both flags are read and written under one lock, and the nested locking from callbacks
 * into initOperations relies on Java monitors being reentrant.
 */
package com.hihonor.hwddmp.cloudlink;

import android.app.Application;
import android.content.Context;

import com.hihonor.hwddmp.utils.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 云端服务通知类
 */
public class CloudMessageNotify {
    private static final String TAG = "CloudMessageNotify";

    private static final String JSON_EXCEPTION = "JSONException: ";

    private Context mContext = null;
    private String mModuleName = null;
    private CloudLink mCloudLink = null;
    private CloudNotifyCallback mCloudNotifyCallback = null;
    /**
     * Records whether the caller still wants the link; a bind finishing after notifyDeinit sees it
     * false and undoes itself.
     */
    private boolean needInit = false;
    /**
     * Stays true until the topic subscription has been issued, so a reconnect still subscribes if
     * the first connect never did.
     */
    private boolean isFirstOperate = true;

    private final Object lock = new Object();
    private InitStatus initStatus = InitStatus.NOTINIT;

    private enum InitStatus {
        NOTINIT,
        INITING,
        INITED
    }

    public CloudMessageNotify(
            Context context, String moduleName, CloudNotifyCallback cloudNotifyCallback) {
        LogUtil.i(TAG, "Call constructor for module: " + moduleName);
        mContext = context;
        mModuleName = moduleName;
        mCloudNotifyCallback = cloudNotifyCallback;
        // The cast requires an Application context; any other Context throws ClassCastException
        // here.
        LogUtil.setApplication((Application) mContext);
        LogUtil.setIsDebug(true);
    }

    public boolean notifyInit() {
        LogUtil.i(TAG, "Call init for module: " + mModuleName);

        synchronized (lock) {
            // Returns early only when fully initialised with a live link; INITED with a null link
            // falls through and builds a new one.
            if (InitStatus.INITED == initStatus) {
                if (mCloudLink != null) {
                    LogUtil.i(TAG, "status init: " + initStatus);
                    return true;
                }
            }
            needInit = true;
            isFirstOperate = true;
            // While a bind is pending, calling again only refreshes the flags, so repeated calls
            // do not create a second CloudLink.
            if (InitStatus.INITING != initStatus) {
                mCloudLink = new CloudLink(mContext, mModuleName, new NotifyCloudLinkCallback());
                initStatus = InitStatus.INITING;
                mCloudLink.bindCloudLink();
            }
            LogUtil.i(TAG, "status init: " + initStatus);
            return true;
        }
    }

    public void notifyDeinit() {
        LogUtil.i(TAG, "Call deinit for module: " + mModuleName);
        synchronized (lock) {
            needInit = false;
            // Only an INITED link is unbound here; during INITING, clearing needInit makes
            // onServiceConnected unbind it when the bind completes.
            if (InitStatus.INITED == initStatus) {
                if (mCloudLink != null) {
                    mCloudLink.unbindCloudLink();
                    mCloudLink = null;
                }
            }
        }
    }

    private void initOperations() {
        synchronized (lock) {
            if (mCloudLink == null) {
                LogUtil.e(TAG, "haven't had cloudlink when operate");
                return;
            }

            String devId = mCloudLink.getLocalDevId();

            ActionCallback.Stub actionCallback = new ActionCallback.Stub() {
                @Override
                public void onActionSuccess() {
                    LogUtil.i(TAG, "Subscribe to topic success");
                }

                @Override
                public void onActionFailure(String tag, int errorCode) {
                    LogUtil.e(TAG, "Subscribe failure: " + tag + "(" + String.valueOf(errorCode) + ")");
                }
            };

            LogUtil.i(TAG, "before subscribe");
            mCloudLink.subscribe("/magiclink/dev/notify/" + devId, 1, actionCallback);
            isFirstOperate = false;
        }
    }

    class NotifyCloudLinkCallback extends CloudLinkCallback.Stub {

        @Override
        public void connectComplete(boolean reconnect) {
            LogUtil.i(TAG, (reconnect ? "Reconnect" : "Connect") + " to server");
            synchronized (lock) {
                // Example: after notifyInit, a first connect (reconnect false) subscribes and
                // clears isFirstOperate; a later reconnect (true) skips it until notifyInit sets
                // the flag again.
                if (!reconnect || isFirstOperate) {
                    initOperations();
                }
            }
            if (mCloudNotifyCallback != null) {
                mCloudNotifyCallback.connectionComplete();
            }
        }

        @Override
        public void connectionLost(String tag, int err) {
            LogUtil.i(TAG, "Connection lost: " + tag + "(" + err + ")");
        }

        @Override
        public void messageArrived(String topic, byte[] msg) {
            LogUtil.i(TAG, "Notify message arrived");
            String messageStr = new String(msg);
            String msgId = "";
            String notifyType = "";
            String notifyID = "";
            String content = "";
            // If the text is not a JSON object all four values stay empty, and optString gives
            // empty for a missing key: {"msgId":"7"} yields msgId 7 and three empty strings; the
            // listener is called either way.
            try {
                JSONObject jsonObj = new JSONObject(messageStr);
                msgId = jsonObj.optString("msgId");
                LogUtil.i(TAG, "Notify message arrived, Id=" + msgId);
                notifyType = jsonObj.optString("notifyType");
                notifyID = jsonObj.optString("notifyID");
                content = jsonObj.optString("content");
            } catch (JSONException err) {
                LogUtil.e(TAG, JSON_EXCEPTION + err.getMessage());
            }
            if (mCloudNotifyCallback != null) {
                mCloudNotifyCallback.messageArrived(
                    msgId, notifyType, notifyID, content);
            }
        }

        @Override
        public void onServiceConnected() {
            synchronized (lock) {
                // A deinit arrived while the bind was pending: undo the bind and return to NOTINIT
                // instead of initialising.
                if (!needInit && mCloudLink != null) {
                    mCloudLink.unbindCloudLink();
                    initStatus = InitStatus.NOTINIT;
                    return;
                }
                LogUtil.i(TAG, "Service connected");
                if (mCloudLink != null && mCloudLink.isConnected()) {
                    // Runs the first-connect path directly when the link already reports a
                    // connection; the reentrant lock lets the nested synchronized blocks proceed.
                    connectComplete(false);
                }
                initStatus = InitStatus.INITED;
            }
        }

        @Override
        public void onServiceDisconnected() {
            synchronized (lock) {
                LogUtil.i(TAG, "Service disconnected, status: " + String.valueOf(initStatus));
                // Dropping the link and resetting to NOTINIT makes the next notifyInit build a
                // fresh CloudLink instead of returning early.
                mCloudLink = null;
                initStatus = InitStatus.NOTINIT;
            }
        }
    }
}
