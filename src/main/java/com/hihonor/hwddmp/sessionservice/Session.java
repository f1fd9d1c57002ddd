/*
 * Wraps one bus channel as a session. Sends and metadata queries are forwarded to the channel held
 * in the channel field. Channel callbacks arriving through the on* methods are checked for empty
 * data and passed to one of two observers: the SessionCallback set by setListenerST or the
 * SessionEventListener set by setListener. When the SessionCallback is set, it takes precedence
 * for received bytes and messages. Closing goes through closeSession or closeTerminal, which
 * disable and then close the channel, and may first rewrite errCode from the route type unless the
 * user closed the session. Until setChannel is called, most methods only log and return -1, 0,
 * false or null.
 */
package com.hihonor.hwddmp.sessionservice;

import com.hihonor.calendar.task.tasklist.tasklist.tasklistadapter.LorlaRioConfig;
import com.hihonor.hwddmp.servicebus.BusChannel;
import com.hihonor.hwddmp.servicebus.FileChannel;
import com.hihonor.hwddmp.servicebus.MLCharacteristic;
import com.hihonor.hwddmp.servicebus.NstackxStubChannel;
import app.util3.LogHelper;

import java.util.ArrayList;

public final class Session implements SessionCacheHolder, SessionListener {
    private static final String TAG = "SessionImpl";

    private String sessionName;
    /**
     * Set from outside or rewritten while closing. Values of 700000 or more are kept by both close
     * paths, while lower values may be replaced by a code chosen from the route type.
     */
    private int errCode;
    private int sessionType = 0;
    /**
     * Set only by markClosedByUser and never cleared in this class. While it is true, the close
     * paths leave errCode as it is.
     */
    private boolean closedByUser;
    private final Object lock = new Object();
    private BusChannel channel = null;
    private SessionEventListener listener = null;
    /**
     * When non-null, received data goes here instead of to listener. The send-result callbacks and
     * onSessionSTClosed do nothing without it.
     */
    private SessionCallback terminalListener;
    private String packageName;

    /**
     * Returns -1 for empty input, or when neither observer is set. With the terminal callback
     * present, the message is only logged, 0 is returned and the event listener is not told.
     * Otherwise the event listener's onConnected is called; the bytes themselves are not passed
     * on.
     */
    public int onMessageReceived(byte[] bytes) {
        if (bytes == null || bytes.length == 0) {
            LogHelper.logError(TAG, "onMessageReceived: empty data");
            return -1;
        }

        if (terminalListener != null) {
            LogHelper.logDebug(TAG, "onMessageReceived: length=" + bytes.length + this);
            return 0;
        }

        if (listener == null) {
            LogHelper.logError(TAG, "onMessageReceived: no listener" + this);
            return -1;
        }

        LogHelper.logDebug(TAG, "onMessageReceived: length=" + bytes.length);
        listener.onConnected();
        return 0;
    }

    /**
     * The event is only logged, and only when the terminal callback is set.
     */
    public void onQoeEvent(String event) {
        if (terminalListener == null) {
            LogHelper.logError(TAG, "onQoeEvent: no listener " + this);
            return;
        }

        LogHelper.logDebug(TAG, "onQoeEvent: qoeEvent=" + event + this);
    }

    /**
     * Only a FileChannel can release URI permissions. Any other channel type, and a null channel
     * (instanceof is false for null), makes the call a logged no-op.
     */
    public void onReceiveFileFinished(String[] uris) {
        if (!(channel instanceof FileChannel)) {
            LogHelper.logError(TAG, "onReceiveFileFinished: channel is null");
            return;
        }

        ((FileChannel)channel).cancelUrisPermission(uris);
    }

    /**
     * Only logs. The result is not handed on, and the terminal callback is required but never
     * invoked; the command, message, stream and video result methods below behave the same way.
     */
    public void onSendAudioResult(int audioId, int result) {
        if (terminalListener == null) {
            LogHelper.logError(TAG, "onSendCommandResult: no listener " + this);
            return;
        }

        LogHelper.logDebug(TAG, "onSendCommandResult: audioId=" + audioId);
        if (result != 0) {
            Math.abs(result);
        }
    }

    /**
     * Unlike the other send-result methods, this one reports to the terminal callback through
     * onSessionError. A non-zero result is made positive and offset: -5 and 5 both become 801005.
     * A result of 0 is passed through as 0.
     */
    public void onSendBytesResult(int bytesId, int result) {
        if (terminalListener == null) {
            LogHelper.logError(TAG, "onSendBytesResult: no listener " + this);
            return;
        }

        LogHelper.logDebug(TAG, "onSendBytesResult: bytesId=" + bytesId);
        if (result != 0) {
            result = Math.abs(result) + 801000;
        }
        terminalListener.onSessionError(bytesId, result);
    }

    public void onSendCommandResult(int cmdId, int result) {
        if (terminalListener == null) {
            LogHelper.logError(TAG, "onSendCommandResult: no listener " + this);
            return;
        }

        LogHelper.logDebug(TAG, "onSendCommandResult: cmdId=" + cmdId);
        if (result != 0) {
            Math.abs(result);
        }
    }

    public void onSendMessageResult(int msgId, int result) {
        if (terminalListener == null) {
            LogHelper.logError(TAG, "onSendMessageResult: no listener " + this);
            return;
        }

        LogHelper.logDebug(TAG, "onSendMessageResult: msgId=" + msgId);
        if (result != 0) {
            Math.abs(result);
        }
    }

    public void onSendStreamResult(int streamId, int result) {
        if (terminalListener == null) {
            LogHelper.logError(TAG, "onSendStreamResult: no listener " + this);
            return;
        }

        LogHelper.logDebug(TAG, "onSendStreamResult: streamId=" + streamId);
        if (result != 0) {
            Math.abs(result);
        }
    }

    public void onSendVideoResult(int videoId, int result) {
        if (terminalListener == null) {
            LogHelper.logError(TAG, "onSendVideoResult: no listener " + this);
            return;
        }

        LogHelper.logDebug(TAG, "onSendVideoResult: videoId=" + videoId);
        if (result != 0) {
            Math.abs(result);
        }
    }

    /**
     * Does nothing without the terminal callback. Otherwise errCode is remapped, the channel is
     * disabled and closed through closeTerminal(false), and only then is the callback told, so it
     * sees the final errCode.
     */
    public void onSessionSTClosed() {
        if (terminalListener != null) {
            LogHelper.logInfo(TAG, "onSessionSTClosed: " + this + " isClosedByUser : " + this.closedByUser);
            // Example: errCode 0, not closed by user, getRouteType() returning 2 gives 730000.
            // Route 3 or 4 gives 720000, and route 1 gives 710000. Any other route type, including
            // -1 when there is no channel, leaves errCode unchanged.
            if (!closedByUser && (errCode < 700000)) {
                 if(getRouteType() == 4 || getRouteType() == 3)
                    errCode = 720000;
                 else if (getRouteType() == 2)
                    errCode = 730000;
                 else if (getRouteType() == 1)
                    errCode = 710000;
            }
            closeTerminal(false);
            this.terminalListener.onSessionClosed(this);
        }
    }

    public void onStreamReceived(byte[] bytes) {
        if (bytes == null || bytes.length == 0) {
            LogHelper.logError(TAG, "onStreamReceived: empty data");
            return;
        }

        if (terminalListener == null) {
            LogHelper.logError(TAG, "onStreamReceived: no listener" + this);
            return;
        }

        LogHelper.logDebug(TAG, "onStreamReceived: length=" + bytes.length + this);
    }

    public void onVideoReceived(byte[] bytes) {
        if (bytes == null || bytes.length == 0) {
            LogHelper.logError(TAG, "onVideoReceived: empty data");
            return;
        }

        if (terminalListener == null) {
            LogHelper.logError(TAG, "onVideoReceived: no listener" + this);
            return;
        }

        LogHelper.logDebug(TAG, "onVideoReceived: length=" + bytes.length);
    }

    /**
     * The upper bound is 1024*4*1024 = 4,194,304 bytes. A payload of exactly that size is
     * accepted, and one byte more returns -1. Otherwise the channel's own result is returned
     * unchanged.
     */
    public int sendBytes(byte[] bytes) {
        if (bytes == null || bytes.length == 0 || bytes.length > 1024 * 4 * 1024) {
            LogHelper.logError(TAG, "sendBytes: invalid param");
            return -1;
        }
        if (channel == null) {
            LogHelper.logError(TAG, "sendBytes: channel is null");
            return -1;

        }

        return channel.sendBytes(bytes);
    }

    /**
     * The lists go straight to the channel without checks. The only guard is a null channel.
     */
    public int sendFile(ArrayList list, ArrayList targetList) {
        if (channel == null) {
            LogHelper.logError(TAG, "sendFile: channel is null");
            return -1;
        }
        return channel.sendFile(list, targetList);
    }

    /**
     * Applies the same FileChannel check as onReceiveFileFinished before releasing a single URI.
     */
    public void cancelUriPermission2(String uri) {
        if (!(channel instanceof FileChannel)) {
            LogHelper.logError(TAG, "sendFile: channel is null");
            return;
        }

        ((FileChannel)channel).cancelUriPermission(uri);
    }

    /**
     * Starts with no channel and no observers, so the session does nothing useful until setChannel
     * and a listener setter are called.
     */
    public Session() {
        new ArrayList<>();
        this.sessionType = 0;
        this.channel = null;
        this.listener = null;
    }

    public void setSessionName(String sessionName) {
        this.sessionName = sessionName;
    }

    public void setErrCode(int errCode) {
        this.errCode = errCode;
    }

    public void setSessionType(int sessionType) {
        this.sessionType = sessionType;
    }

    public void markClosedByUser() {
        this.closedByUser = true;
    }

    public void resetErrCode() {
        this.errCode = 0;
    }

    /**
     * The channel is disabled first. Observers are told only when silent is false and disable
     * returned 0, with the terminal callback notified before the event listener. The channel is
     * then closed with closeOption whether or not anyone was told. The listener is cleared in
     * every case, even with no channel, but the channel field itself is kept.
     */
    protected void closeSession(boolean silent, boolean closeOption) {
        LogHelper.logInfo(TAG, "close silent=" + silent + this);
        if (channel != null) {
            int disableResult = channel.disable();
            if (!silent && disableResult == 0) {
                if (terminalListener != null) {
                    LogHelper.logInfo(TAG, "onSessionClosed: " + this + "getRouteType : " + getRouteType() + " isClosedByUser : " + this.closedByUser);
                    // Same remapping as in onSessionSTClosed. It runs before onSessionClosed, so
                    // the callback can read the rewritten errCode.
                    if (!closedByUser && (errCode < 700000)) {
                        if(getRouteType() == 4 || getRouteType() == 3)
                            errCode = 720000;
                        else if (getRouteType() == 2)
                            errCode = 730000;
                        else if (getRouteType() == 1)
                            errCode = 710000;
                    }
                    terminalListener.onSessionClosed(this);
                }

                if (listener == null) {
                    LogHelper.logError(TAG, "onSessionClosed: no listener" + this);
                } else {
                    LogHelper.logInfo(TAG, "onSessionClosed: " + this);
                    listener.onSessionClosed(this);
                }
            }

            channel.close(closeOption);
        }

        listener = null;
    }

    /**
     * Disables and then closes the channel. A non-zero result from either step is only logged, so
     * close is still tried after a failed disable. No observer is notified here; onSessionSTClosed
     * does that after calling this.
     */
    protected void closeTerminal(boolean closeOption) {
        LogHelper.logDebug(TAG, "close super terminal");
        if (channel == null) {
            LogHelper.logError(TAG, "closeST: channel is null");
            return;
        }

        int ret = channel.disable();
        if (ret != 0) {
            LogHelper.logError(TAG, "closeST: channel disable ret=" + ret);
        }
        ret = channel.close(closeOption);
        if (ret != 0) {
            LogHelper.logError(TAG, "closeST: close channel ret=" + ret);
        }
    }

    /**
     * A FileChannel is checked first and an NstackxStubChannel second. Any other channel, or none,
     * yields an empty string rather than null.
     */
    public String createFile(String fileName, String parent) {
        if (!(channel instanceof FileChannel) && !(channel instanceof NstackxStubChannel)) {
            LogHelper.logError(TAG, "createFileWithUri: channel is null");
            return "";
        }
        if (channel instanceof FileChannel) {
            return ((FileChannel)channel).createFileUri(fileName, parent);
        }
        return ((NstackxStubChannel)channel).createFileUri(fileName, parent);
    }

    /**
     * Returns the channel's enable result, or -1 when no channel is set.
     */
    protected int enableChannel() {
        if (channel == null) {
            LogHelper.logError(TAG, "enable: channel is null");
            return -1;
        }

        return channel.enable();
    }


    public String getSessionName() {
        return sessionName;
    }

    public BusChannel getChannel() {
        return this.channel;
    }

    /**
     * -1L marks a missing channel here, while getChannelType below uses 0 for the same case.
     */
    public long getChannelId() {
        if (channel == null) {
            LogHelper.logError(TAG, "getChannelId: channel is null");
            return -1L;
        }

        return channel.getChannelId();
    }

    public int getChannelType() {
        if (channel == null) {
            LogHelper.logError(TAG, "getChannelType: channel is null");
            return 0;
        }

        return channel.getChannelType();
    }

    public int getErrCode() {
        return this.errCode;
    }

    public int getSessionType() {
        return this.sessionType;
    }

    public String getGroupId() {
        if (channel == null) {
            LogHelper.logError(TAG, "getGroupId: channel is null");
            return null;
        }
        return channel.getGroupId();
    }

    public boolean isClosedByUser() {
        return this.closedByUser;
    }

    public String getMySessionName() {
        if (channel == null) {
            LogHelper.logError(TAG, "getMySessionName: channel is null");
            return null;
        }
        return channel.getMyBusName();
    }

    public String getPeerDeviceId() {
        if (channel == null) {
            LogHelper.logError(TAG, "getPeerDeviceId: channel is null");
            return null;
        }
        return channel.getPeerDeviceId();
    }

    public String getPeerSessionName() {
        if (channel == null) {
            LogHelper.logError(TAG, "getPeerSessionName: channel is null");
            return null;
        }
        return channel.getPeerBusName();
    }

    public int getPeerUid() {
        if (channel == null) {
            LogHelper.logError(TAG, "getPeerUid: channel is null");
            return -1;
        }
        return channel.getPeerUid();
    }

    /**
     * Returns -1 without a channel. That value matches none of the route branches used when
     * remapping errCode on close.
     */
    public int getRouteType() {
        if (channel == null) {
            LogHelper.logError(TAG, "getRouteType: channel is null");
            return -1;
        }
        return channel.getRouteType();
    }

    public boolean isAlive() {
        if (channel == null) {
            LogHelper.logError(TAG, "isAlive: channel is null");
            return false;
        }
        return channel.isAlive();
    }

    /**
     * Replaces the reference only; the previous channel, if any, is not disabled or closed here.
     */
    public void setChannel(BusChannel channel) {
        LogHelper.logInfo(TAG, "set channel");
        this.channel = channel;
    }

    @Override
    public void setDataCache(SessionCacheHolder.DataCache cache) {
        synchronized(this.lock) {
            return;
        }
    }

    public void setListener(SessionEventListener listener) {
        this.listener = listener;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setListenerST(SessionCallback listener) {
        this.terminalListener = listener;
    }

    /**
     * Returns false without logging when no channel is set, unlike most other channel queries.
     */
    public boolean isForSt() {
        if (channel == null) {
            return false;
        }
        return channel.isForST();
    }

    /**
     * Appended to most log lines, so logs show the channel and the current errCode.
     */
    @Override
    public String toString() {
        if (channel == null) {
            return "[Session]null";
        }
        return channel.toString() + ",err: " + this.errCode;
    }

    /**
     * Returns false without a channel, so a session with no channel reads as client side.
     */
    public boolean isServerSide() {
        if (channel == null) {
            LogHelper.logError(TAG, "isServerSide: channel is null");
            return false;
        }
        return channel.isServerSide();
    }

    /**
     * Received audio, like stream and video data, is only logged after the empty-data and callback
     * checks; the bytes are not delivered.
     */
    public void onAudioReceived(byte[] bytes) {
        if (bytes == null || bytes.length == 0) {
            LogHelper.logError(TAG, "onAudioReceived: empty data");
            return;
        }

        if (terminalListener == null) {
            LogHelper.logError(TAG, "onAudioReceived: no listener" + this);
            return;
        }

        LogHelper.logDebug(TAG, "onAudioReceived: length=" + bytes.length);
    }

    /**
     * Ignores the terminal callback and needs the event listener. With no characteristic or no
     * service UUID, the data is treated as TLV and onConnected is called. With a UUID, the
     * listener must also be a SessionReadyListener, whose onReady is called; otherwise -1 is
     * returned. The bytes are never forwarded.
     */
    public int onBytesReceivedExBle(MLCharacteristic characteristic, byte[] bytes) {
        if (bytes == null || bytes.length == 0) {
            LogHelper.logError(TAG, "onBytesReceivedExBle: empty data");
            return -1;
        }

        if (listener == null) {
            LogHelper.logError(TAG, "onBytesReceivedExBle: no listener" + this);
            return -1;
        }
        if (characteristic == null || characteristic.getSUUID() == null) {
            listener.onConnected();
            LogHelper.logDebug(TAG, "onBytesReceivedExBle: TLV " + "length=" + bytes.length + this);
            return 0;
        }

        // Checking the listener's runtime class this way gives the same answer as an instanceof
        // test before the cast.
        if (SessionReadyListener.class.isAssignableFrom(listener.getClass())) {
            SessionReadyListener readyListener = (SessionReadyListener) listener;
            LogHelper.logDebug(TAG, "onBytesReceivedExBle: " + "Transparent length="
                + bytes.length + this);
            readyListener.onReady();
            return 0;
        }

        LogHelper.logError(TAG, "onBytesReceivedExBle: listener not ListenerExBle");
        return -1;
    }

    /**
     * The terminal callback receives the full byte array through onDataReceived. Without it, the
     * event listener only gets onConnected.
     */
    public void onBytesReceived(byte[] bytes) {
        if (bytes == null || bytes.length == 0) {
            LogHelper.logError(TAG, "onBytesReceived: empty data");
            return;
        }

        if (this.terminalListener != null) {
            LogHelper.logDebug(
                TAG, "onBytesReceived: length=" + bytes.length);
            terminalListener.onDataReceived(this, bytes);
            return;
        }
        if (listener == null) {
            LogHelper.logError(TAG, "onBytesReceived: no listener" + this);
            return;

        }
        LogHelper.logDebug(TAG, "onBytesReceived: length=" + bytes.length);
        listener.onConnected();
    }

    public void onCommandReceived(byte[] bytes) {
        if (bytes == null || bytes.length == 0) {
            LogHelper.logDebug(TAG, "onCommandReceived: empty data");
            return;
        }
        // Input shorter than the 16-byte suffix is dropped. Exactly 16 bytes gives an empty
        // payload that is still delivered.
        if (bytes.length < 16) {
            LogHelper.logDebug(TAG, "onCommandReceived: invalid length=" + bytes.length);
            return;
        }
        if (terminalListener == null) {
            LogHelper.logDebug(TAG, "onCommandReceived: no listener" + this);
            return;
        }

        LogHelper.logDebug(TAG, "onCommandReceived: length=" + bytes.length);
        // The last 16 bytes are split off from the command payload
        byte[] suffix = new byte[16];
        // Example: for 20 input bytes, bytes 16 to 19 become the suffix and bytes 0 to 3 the
        // payload handed to the terminal callback.
        byte[] payload = new byte[bytes.length - 16];
        System.arraycopy(bytes, bytes.length - 16, suffix, 0, 16);
        System.arraycopy(bytes, 0, payload, 0, bytes.length - 16);
        // The config is built from the 16-byte suffix, and both trace points record the payload
        // length, not the full input length.
        LorlaRioConfig config = new LorlaRioConfig(suffix);
        config.startTrace();
        config.tracePoint(3, "onCommandReceived: length=%d",
            new Object[] {bytes.length - 16});
        config.tracePoint(2, "onCommandReceived: send length=%d",
            new Object[] {bytes.length - 16});
        terminalListener.onDataReceived(this, payload);
    }

    /**
     * Returns -1 for empty input or no channel. Returns 0 and drops the data when the channel is
     * not alive. Otherwise the channel's onDataAvailable decides the result, receiving this
     * session along with the bytes.
     */
    public int onDataAvailable(byte[] bytes) {
        if (bytes == null || bytes.length == 0) {
            LogHelper.logError(TAG, "onDataAvailable: empty data");
            return -1;
        }

        if (channel == null) {
        LogHelper.logError(TAG, "onDataAvailable: channel is null" + this);
        return -1;
        }

        // A null channel was already excluded above, so this only asks the channel whether it is
        // alive.
        if (!isAlive()) {
            LogHelper.logDebug(TAG, "onDataAvailable: session not Alive" + this);
            return 0;
        }

        return channel.onDataAvailable(this, bytes);
    }
}
