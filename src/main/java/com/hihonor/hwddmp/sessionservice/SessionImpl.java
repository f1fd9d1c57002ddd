/*
 * Adapts one IChannel to the Session and SessionST interfaces. Nearly every query or send first
 * checks the held channel for null, logs, and returns a fixed fallback (-1, null, empty string,
 * false or 0) instead of calling it. Outgoing payloads are size-checked here before being
 * delegated, and commands carry a 16-byte trace id that is appended on send and stripped on
 * receipt. Incoming events arrive through the public on* methods and go to one of two listeners:
 * the ST listener alone takes audio, video, stream, command, send-result and QoE events, and takes
 * priority for messages and bytes, while the plain listener handles the rest. The channel must be
 * set through setChannel before any of this does real work, and close or closeST tear it down by
 * disabling it before closing it.
 */
package com.hihonor.hwddmp.sessionservice;

import com.hihonor.hwddmp.sdkdfx.HiTraceSdkWrapper;
import com.hihonor.hwddmp.servicebus.FileChannel;
import com.hihonor.hwddmp.servicebus.IChannel;
import com.hihonor.hwddmp.servicebus.IChannelExBle;
import com.hihonor.hwddmp.servicebus.MLCharacteristic;
import com.hihonor.hwddmp.servicebus.NstackxStubChannel;
import com.hihonor.hwddmp.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Only the data cache is guarded by a lock; the channel, listeners, error code and close flag are
 * plain fields read and written without synchronization.
 */
public class SessionImpl implements Session, SessionST {
    private static final String TAG = "SessionImpl";

    /**
     * Upper bound for sendMessage payloads, checked inclusively: 4096 bytes passes and 4097 is
     * rejected with -1.
     */
    private static final int MAX_MESSAGE_LENGTH = 4 * 1024; // 4KB

    /**
     * Limit for the command body before the 16-byte trace id is added, so the largest frame handed
     * to the channel is 4096 + 16 = 4112 bytes.
     */
    private static final int MAX_CMD_LENGTH = 4 * 1024; // 4KB

    /**
     * The 4194304-byte ceiling for sendBytes, also used by both characteristic-based BLE sends,
     * including the sendMessage overload, which does not use the 4096-byte message limit.
     */
    private static final int MAX_BYTES_LENGTH = 4 * 1024 * 1024; // 4MB

    /**
     * Video, audio and stream limits each equal 4194304 bytes and are checked by their own send
     * methods.
     */
    private static final int MAX_VIDEO_LENGTH = 4 * 1024 * 1024; // 4MB

    private static final int MAX_AUDIO_LENGTH = 4 * 1024 * 1024; // 4MB

    private static final int MAX_STREAM_LENGTH = 4 * 1024 * 1024; // 4MB

    /**
     * Holds 0 when clear. Unless the user closed the session, the close handlers replace any value
     * below 700000 with a route-based code in the 7xxxxx range, and toString appends the value to
     * log lines.
     */
    private int errorCode;

    /**
     * Result Caching
     */
    private IDataCache dataCache = null;

    /**
     * Guards only dataCache; getDataCache and setDataCache synchronize on it, so a cache set on
     * one thread is visible to readers on another.
     */
    private final Object cacheLock = new Object();

    /**
     * Second listener; when present it takes priority over userListener for messages and bytes. It
     * is the only receiver for commands, audio, video, stream, send results and QoE events.
     */
    private ISessionListenerST userListenerST;

    /**
     * When true, the close handlers leave errorCode untouched instead of mapping it to a
     * route-based code.
     */
    private boolean isClosedByUser;

    private String appName;

    private List<String> grantedPath = new ArrayList<>();

    private int flags = 0;

    /**
     * Every delegating method below tests this for null first; it stays null until setChannel is
     * called, and close does not clear it.
     */
    private IChannel channel = null;

    /**
     * user listener
     */
    private ISessionListener userListener = null;

    /**
     * set channel
     *
     * @param channel channel
     */
    public void setChannel(IChannel channel) {
        LogUtil.i(TAG, "set channel");
        // Replacing the channel does not disable or close the previous one.
        this.channel = channel;
    }

    public IChannel getChannel() {
        return channel;
    }

    public void setFlags(int flags) {
        this.flags = flags;
    }

    @Override
    public int getFlags() {
        return this.flags;
    }

    /**
     * Set app name
     *
     * @param name app name
     */
    public void setAppName(String name) {
        this.appName = name;
    }

    /**
     * Get app name
     *
     * @return name app name
     */
    public String getAppName() {
        return this.appName;
    }

    /**
     * set user listener
     *
     * @param listener listener
     */
    public void setListener(ISessionListener listener) {
        // close sets this field back to null, so plain-listener callbacks after a close find no
        // listener and return -1.
        this.userListener = listener;
    }

    /**
     * @param code error code
     */
    @Override
    public void setErrorCode(int code) {
        this.errorCode = code;
    }

    @Override
    public int getErrorCode() {
        return this.errorCode;
    }

    public void clearErrorCode() {
        // Resets to 0, which the close handlers treat as below the 700000 threshold and therefore
        // remap.
        this.errorCode = 0;
    }

    public void setListenerST(ISessionListenerST listener) {
        this.userListenerST = listener;
    }

    @Override
    public long getChannelId() {
        if (channel == null) {
            LogUtil.e(TAG, "getChannelId: channel is null");
            return -1;
        }

        return channel.getChannelId();
    }

    @Override
    public String getMySessionName() {
        if (channel == null) {
            LogUtil.e(TAG, "getMySessionName: channel is null");
            return null;
        }

        return channel.getMyBusName();
    }

    @Override
    public String getPeerSessionName() {
        if (channel == null) {
            LogUtil.e(TAG, "getPeerSessionName: channel is null");
            return null;
        }

        return channel.getPeerBusName();
    }

    @Override
    public String getPeerDeviceId() {
        if (channel == null) {
            LogUtil.e(TAG, "getPeerDeviceId: channel is null");
            return null;
        }

        return channel.getPeerDeviceId();
    }

    @Override
    public String getGroupId() {
        if (channel == null) {
            LogUtil.e(TAG, "getGroupId: channel is null");
            return null;
        }

        return channel.getGroupId();
    }

    @Override
    public int getBusVersion() {
        if (channel == null) {
            LogUtil.e(TAG, "getBusVersion: channel is null");
            return -1;
        }

        return channel.getBusVersion();
    }

    @Override
    public int getRouteType() {
        if (channel == null) {
            LogUtil.e(TAG, "getRouteType: channel is null");
            return -1;
        }

        return channel.getRouteType();
    }

    @Override
    public int getPeerUid() {
        if (channel == null) {
            LogUtil.e(TAG, "getPeerUid: channel is null");
            return -1;
        }
        return channel.getPeerUid();
    }

    @Override
    public int getPeerPid() {
        if (channel == null) {
            LogUtil.e(TAG, "getPeerPid: channel is null");
            return -1;
        }
        return channel.getPeerPid();
    }

    @Override
    public String getPeerCert() {
        if (channel == null) {
            LogUtil.e(TAG, "getPeerCert: channel is null");
            return null;
        }

        return channel.getPeerCert();
    }

    @Override
    public String getPeerIp() {
        if (channel == null) {
            LogUtil.e(TAG, "getPeerIP: channel is null");
            // Unlike the other string getters, the two IP getters fall back to an empty string
            // rather than null.
            return "";
        }

        return channel.getPeerIp();
    }

    @Override
    public String getMyIp() {
        if (channel == null) {
            LogUtil.e(TAG, "getMyIP: channel is null");
            return "";
        }

        return channel.getMyIp();
    }

    @Override
    public int send(byte[] data, int off, int len) {
        if (channel == null) {
            LogUtil.e(TAG, "send: channel is null");
            return -1;
        }

        // The fixed fourth argument is passed through to the channel unchanged; offset and length
        // are not checked here.
        return channel.send(data, off, len, 2);
    }

    @Override
    public int recv(byte[] data, int off, int len) {
        if (channel == null) {
            LogUtil.e(TAG, "recv: channel is null");
            return -1;
        }

        // Reads into data starting at off, for up to len bytes, and returns whatever the channel
        // reports, or -1 when no channel is set.
        return channel.recv(data, off, len);
    }

    @Override
    public boolean isServerSide() {
        if (channel == null) {
            LogUtil.e(TAG, "isServerSide: channel is null");
            return false;
        }

        return channel.isServerSide();
    }

    @Override
    public boolean isAlive() {
        if (channel == null) {
            LogUtil.e(TAG, "isAlive: channel is null");
            return false;
        }

        return channel.isAlive();
    }

    public int getChannelType() {
        if (channel == null) {
            LogUtil.e(TAG, "getChannelType: channel is null");
            // Returns 0 rather than -1 for a missing channel.
            return 0;
        }

        return channel.getChannelType();
    }

    /**
     * close super terminal channel
     *
     * @param force passed on to the channel close
     * @return always 0
     */
    protected int closeST(boolean force) {
        LogUtil.d(TAG, "close super terminal");
        if (channel == null) {
            LogUtil.e(TAG, "closeST: channel is null");
            return 0;
        }
        // Disabling comes before closing. A non-zero result from either step is only logged, and
        // the method still returns 0, so the caller always sees 0.
        int ret = channel.disable();
        if (ret != 0) {
            LogUtil.e(TAG, "closeST: channel disable ret=" + ret);
        }

        ret = channel.close(force);
        if (ret != 0) {
            LogUtil.e(TAG, "closeST: close channel ret=" + ret);
        }

        return 0;
    }

    /**
     * close socket
     *
     * @param manual if true, listeners are not notified of the close
     * @param force passed on to the channel close
     */
    protected void close(boolean manual, boolean force) {
        // The log labels the manual flag as silent, matching its effect: a manual close skips
        // listener notification.
        LogUtil.i(TAG, "close silent=" + manual + toString());

        if (channel != null) {
            int ret = channel.disable();
            // Listeners hear about the close only when it was not manual and disable returned 0,
            // so a channel whose disable fails is closed without any callback.
            if (!manual && ret == 0) {
                onSessionClosed();
            }
            // The channel is closed even when disable failed, and the reference to it is kept.
            channel.close(force);
        }

        // Cleared only after notification because onSessionClosed still needs userListener; the ST
        // listener is not cleared here.
        userListener = null;
    }

    protected int enable() {
        if (channel == null) {
            LogUtil.e(TAG, "enable: channel is null");
            return -1;
        }

        // Passes the channel's enable result straight back; -1 means no channel.
        return channel.enable();
    }

    @Override
    public boolean setFileReceiveListener(IFileReceiveListener listener, String savepath) {
        if (channel == null) {
            LogUtil.e(TAG, "setFileReceiveListener: channel is null");
            return false;
        }

        // Registration depends entirely on the channel; savepath is handed over unchecked.
        return channel.setFileReceiveListener(listener, savepath);
    }

    @Override
    public boolean setFileSendListener(IFileSendListener listener) {
        if (channel == null) {
            LogUtil.e(TAG, "setFileSendListener: channel is null");
            return false;
        }

        return channel.setFileSendListener(listener);
    }

    @Override
    public int sendBytes(byte[] data) {
        // Length must be 1..4194304 bytes; null or any other length returns -1 without reaching
        // the channel.
        if (data == null || data.length == 0 || data.length > MAX_BYTES_LENGTH) {
            LogUtil.e(TAG, "sendBytes: invalid param");
            return -1;
        }

        if (channel == null) {
            LogUtil.e(TAG, "sendBytes: channel is null");
            return -1;
        }

        return channel.sendBytes(data);
    }

    @Override
    public int sendBytes(byte[] data, Map<String, Object> para) {
        // Always returns -1; the extra parameters are never forwarded.
        LogUtil.e(TAG, "sendBytes with para: Unsupported Operation");
        return -1;
    }

    @Override
    @Deprecated
    public int sendBytes(MLCharacteristic chara, byte[] data) {
        LogUtil.i(TAG, "magiclink ble send bytes");

        if (data == null || data.length == 0 || data.length > MAX_BYTES_LENGTH) {
            LogUtil.e(TAG, "sendBytes: invalid param");
            return -1;
        }

        if (channel == null) {
            LogUtil.e(TAG, "sendBytes: channel null");
            return -1;
        }

        // Characteristic-based sends need a channel implementing IChannelExBle; any other channel
        // type returns -1 after logging.
        if (!IChannelExBle.class.isAssignableFrom(channel.getClass())) {
            LogUtil.e(TAG, "not support");
            return -1;
        }

        IChannelExBle chl = (IChannelExBle) this.channel;
        if (chl == null) {
            LogUtil.e(TAG, "sendBytes: channel is null");
            return -1;
        }

        // Delegates the payload together with its characteristic to the BLE channel.
        return chl.sendBytes(chara, data);
    }

    @Override
    public int sendMessage(byte[] data, boolean reliable) {
        if (data == null || data.length == 0 || data.length > MAX_MESSAGE_LENGTH) {
            LogUtil.e(TAG, "sendMessage: invalid param");
            return -1;
        }

        if (channel == null) {
            LogUtil.e(TAG, "sendMessage: channel is null");
            return -1;
        }

        return channel.sendMessage(data, reliable);
    }

    @Override
    public int sendMessage(byte[] data, Map<String, Object> para) {
        LogUtil.e(TAG, "sendMessage with para: Unsupported Operation");
        return -1;
    }

    @Override
    public int sendMessage(byte[] data) {
        // Defaults to reliable delivery, with the same 4096-byte limit.
        return sendMessage(data, true);
    }

    @Override
    public int sendMessage(MLCharacteristic chara, byte[] data) {
        LogUtil.i(TAG, "magiclink ble send message");

        if (chara != null) {
            // Payload checks apply only when a characteristic is given and its type is non-zero.
            // With a null characteristic, or one of type 0, null or empty data goes through to the
            // channel unchecked. Example: type 0 with an empty array passes, while type 1 with 5
            // MB is rejected.
            if (((data == null || data.length == 0 || data.length > MAX_BYTES_LENGTH)
                && chara.getType() != 0)) {
                LogUtil.e(TAG, "sendMessageExMLC: invalid param");
                return -1;
            }
        }

        if (channel == null) {
            LogUtil.e(TAG, "sendMessageExMLC: channel null");
            return -1;
        }

        if (!IChannelExBle.class.isAssignableFrom(channel.getClass())) {
            LogUtil.e(TAG, "not support");
            return -1;
        }

        IChannelExBle chl = (IChannelExBle) this.channel;
        if (chl == null) {
            LogUtil.e(TAG, "sendMessageExMLC: channel is null");
            return -1;
        }

        // Despite the message name, the payload goes out through the BLE channel's sendBytes, the
        // same call used by the characteristic sendBytes overload.
        return chl.sendBytes(chara, data);
    }

    @Override
    public int sendFile(List<String> sFileList, List<String> sfileNames) {
        if (channel == null) {
            LogUtil.e(TAG, "sendFile: channel is null");
            return -1;
        }

        // Neither list is validated; both are passed as given to the channel.
        return channel.sendFile(sFileList, sfileNames);
    }

    public int sendFileFinished(String uri) {
        // A null channel also fails the instanceof test, so -1 covers both a missing channel and a
        // channel that is not a FileChannel.
        if (!(channel instanceof FileChannel)) {
            LogUtil.e(TAG, "sendFile: channel is null");
            return -1;
        }

        return ((FileChannel) channel).cancelUriPermission(uri);
    }

    @Override
    public int sendCommand(byte[] data) {
        if (data == null || data.length == 0 || data.length > MAX_CMD_LENGTH) {
            LogUtil.e(TAG, "sendCommand: invalid param");
            return -1;
        }

        if (channel == null) {
            LogUtil.e(TAG, "sendCommand: channel is null");
            return -1;
        }
        // A fresh wrapper is created for each command and supplies the trace id that is appended.
        HiTraceSdkWrapper hiTraceWrap = new HiTraceSdkWrapper();
        // the 16-byte trace id is appended after the command data
        byte[] sendCmd = new byte[data.length + 16];
        // Command bytes fill sendCmd from index 0 and the trace id follows at offset data.length.
        // Example: a 10-byte command becomes a 26-byte frame with the trace id in bytes 10..25.
        System.arraycopy(data, 0, sendCmd, 0, data.length);
        // The copy uses the trace id's own length: a shorter id leaves trailing zero bytes, and a
        // longer one makes arraycopy throw IndexOutOfBoundsException.
        System.arraycopy(hiTraceWrap.getTraceid(), 0, sendCmd, data.length,
            hiTraceWrap.getTraceid().length);
        // The logged length is the body alone, without the trace id.
        hiTraceWrap.tracelog(0, "sendCommand dataLen:%d", data.length);
        // onCommandReceived expects this layout, with the body first and the 16-byte trace id
        // last.
        return channel.sendCommand(sendCmd);
    }

    @Override
    public int sendAudio(byte[] data) {
        // Audio, video and stream sends all follow this shape: a 1..4194304 byte check, then a
        // null-channel check, then direct delegation.
        if (data == null || data.length == 0 || data.length > MAX_AUDIO_LENGTH) {
            LogUtil.e(TAG, "sendAudio: invalid param");
            return -1;
        }

        if (channel == null) {
            LogUtil.e(TAG, "sendAudio: channel is null");
            return -1;
        }

        return channel.sendAudio(data);
    }

    @Override
    public int sendVideo(byte[] data) {
        if (data == null || data.length == 0 || data.length > MAX_VIDEO_LENGTH) {
            LogUtil.e(TAG, "sendVideo: invalid param");
            return -1;
        }

        if (channel == null) {
            LogUtil.e(TAG, "sendVideo: channel is null");
            return -1;
        }

        return channel.sendVideo(data);
    }

    @Override
    public int sendStream(byte[] data) {
        if (data == null || data.length == 0 || data.length > MAX_STREAM_LENGTH) {
            LogUtil.e(TAG, "sendStream: invalid param");
            return -1;
        }

        if (channel == null) {
            LogUtil.e(TAG, "sendStream: channel is null");
            return -1;
        }

        return channel.sendStream(data);
    }

    public int onDataAvailable(int msgType) {
        // getBusVersion returns -1 without a channel, so a missing channel falls into the second
        // branch and is caught by its null check. For bus version 1 the listener is told that data
        // is waiting and must return true; otherwise the channel itself reads the data for this
        // session.
        if (getBusVersion() == 1) {
            if (userListener == null) {
                LogUtil.e(TAG, "onDataAvailable: no listener" + toString());
                return -1;
            }

            if (!userListener.onDataAvailable(this, msgType)) {
                LogUtil.e(TAG, "onDataAvailable: failed" + toString());
                return -1;
            }

            return 0;
        } else {
            // In the channel-driven path only msgType 0 is accepted; any other value is logged as
            // a status and returns -1.
            if (msgType != 0) {
                LogUtil.e(TAG, "onDataAvailable: status=" + msgType + toString());
                return -1;
            }
            if (channel == null) {
                LogUtil.e(TAG, "onDataAvailable: channel is null" + toString());
                return -1;
            }
            return channel.onDataAvailable(this);
        }
    }

    public int onDataAvailable(byte[] data) {
        if (data == null || data.length == 0) {
            LogUtil.e(TAG, "onDataAvailable: empty data");
            return -1;
        }
        if (channel == null) {
            LogUtil.e(TAG, "onDataAvailable: channel is null" + toString());
            return -1;
        }
        // Empty input and a missing channel are errors, but when the session is no longer alive
        // the data is dropped and 0 is returned as success.
        if (!isAlive()) {
            LogUtil.d(TAG, "onDataAvailable: session not Alive" + toString());
            return 0;
        }
        return channel.onDataAvailable(this, data);
    }

    public int onSessionSTClosed() {
        // Without an ST listener the method returns before closeST, so nothing is notified and the
        // channel is not closed here.
        if (userListenerST == null) {
            return 0;
        }

        int errCodeBgBase = 700000;
        LogUtil.i(TAG, "onSessionSTClosed: " + this.toString()
            + " isClosedByUser : " + isClosedByUser);
        if (!isClosedByUser) {
            // Only closes not made by the user, with errorCode under 700000, are remapped: route 3
            // or 4 gives 720000, route 2 gives 730000, route 1 gives 710000, and other routes keep
            // their code. Example: errorCode 12 on route 2 becomes 730000, while an existing
            // 720500 is kept.
            if (errorCode < errCodeBgBase) {
                if (getRouteType() == 4
                    || getRouteType() == 3) {
                    setErrorCode(720000);
                } else if (getRouteType() == 2) {
                    setErrorCode(730000);
                } else if (getRouteType() == 1) {
                    setErrorCode(710000);
                }
            }
        }
        // The channel is disabled and closed before the ST listener is called.
        closeST(false);
        userListenerST.onSessionClosed(this);

        return 0;
    }

    private int onSessionClosed() {
        // Reached from close. The ST listener is notified first, using the same route-based error
        // mapping as onSessionSTClosed, but this method does not close the channel itself because
        // close does that afterwards.
        if (userListenerST != null) {
            final int errCodeBgBase = 700000;
            LogUtil.i(TAG, "onSessionClosed: " + this.toString()
                + "getRouteType : " + getRouteType()
                + " isClosedByUser : " + isClosedByUser);
            if (!isClosedByUser) {
                if (errorCode < errCodeBgBase) {
                    if (getRouteType() == 4
                        || getRouteType() == 3) {
                        setErrorCode(720000);
                    } else if (getRouteType() == 2) {
                        setErrorCode(730000);
                    } else if (getRouteType() == 1) {
                        setErrorCode(710000);
                    }
                }
            }
            userListenerST.onSessionClosed(this);
        }
        // A missing plain listener returns -1 even if the ST listener was already notified; close
        // ignores this return value.
        if (userListener == null) {
            LogUtil.e(TAG, "onSessionClosed: no listener" + toString());
            return -1;
        }

        LogUtil.i(TAG, "onSessionClosed: " + this.toString());
        userListener.onSessionClosed(this);
        return 0;
    }

    public int onMessageReceived(byte[] message) {
        if (message == null || message.length == 0) {
            LogUtil.e(TAG, "onMessageReceived: empty data");
            return -1;
        }

        // The ST listener takes the message on its own; userListener is not called when both are
        // set.
        if (userListenerST != null) {
            LogUtil.d(TAG, "onMessageReceived: length=" + message.length + toString());
            userListenerST.onMessageReceived(this, message);
            return 0;
        }

        if (userListener == null) {
            LogUtil.e(TAG, "onMessageReceived: no listener" + toString());
            return -1;
        }

        LogUtil.d(TAG, "onMessageReceived: length=" + message.length);
        userListener.onMessageReceived(this, message);
        return 0;
    }

    public int onCommandReceived(byte[] data) {
        // Must match the 16 bytes that sendCommand appends.
        int traceLen = 16;

        if (data == null || data.length == 0) {
            LogUtil.d(TAG, "onCommandReceived: empty data");
            return -1;
        }

        // A frame of exactly 16 bytes passes this check and yields an empty command body.
        if (data.length < traceLen) {
            LogUtil.e(TAG, "onCommandReceived: invalid length=" + data.length);
            return -1;
        }

        // Commands are delivered only to the ST listener.
        if (userListenerST == null) {
            LogUtil.d(TAG, "onCommandReceived: no listener" + toString());
            return -1;
        }

        LogUtil.d(TAG, "onCommandReceived: length=" + data.length);
        byte[] traceid = new byte[traceLen];
        byte[] cmdData = new byte[data.length - traceLen];
        // The last 16 bytes are the trace id and everything before them is the body. Example: a
        // 20-byte frame gives a 4-byte body from bytes 0..3 and a trace id from bytes 4..19.
        System.arraycopy(data, data.length - traceLen, traceid, 0, traceLen);
        System.arraycopy(data, 0, cmdData, 0, data.length - traceLen);

        // The received id seeds a new wrapper, whose trace is started before the two log entries
        // and the listener call.
        HiTraceSdkWrapper hiTraceWrap = new HiTraceSdkWrapper(traceid);
        hiTraceWrap.startTrace();
        hiTraceWrap.tracelog(3, "onCommandReceived: length=%d",
            cmdData.length);
        hiTraceWrap.tracelog(2, "onCommandReceived: send length=%d",
            cmdData.length);
        // Only the body reaches the listener; the trace id is not passed on.
        userListenerST.onCommandReceived(this, cmdData);
        return 0;
    }

    public int onBytesReceived(byte[] data) {
        if (data == null || data.length == 0) {
            LogUtil.e(TAG, "onBytesReceived: empty data");
            return -1;
        }

        // Same priority as for messages: when the ST listener is set, it receives the bytes
        // instead of userListener.
        if (userListenerST != null) {
            LogUtil.d(TAG, "onBytesReceived: length=" + data.length);
            userListenerST.onBytesReceived(this, data);
            return 0;
        }

        if (userListener == null) {
            LogUtil.e(TAG, "onBytesReceived: no listener" + toString());
            return -1;
        }

        LogUtil.d(TAG, "onBytesReceived: length=" + data.length);
        userListener.onBytesReceived(this, data);
        return 0;
    }

    public int onBytesReceived(MLCharacteristic chara, byte[] data) {
        if (data == null || data.length == 0) {
            LogUtil.e(TAG, "onBytesReceivedExBle: empty data");
            return -1;
        }

        // BLE bytes go only to userListener; the ST listener is not consulted here.
        if (userListener == null) {
            LogUtil.e(TAG, "onBytesReceivedExBle: no listener" + toString());
            return -1;
        }

        // tlv
        if (chara == null || chara.getSUUID() == null) {
            // A null characteristic, or one whose getSUUID is null, is treated as TLV data and
            // delivered as an ordinary message.
            userListener.onMessageReceived(this, data);
            LogUtil.d(TAG, "onBytesReceivedExBle: TLV length=" + data.length + toString());
            return 0;
        }

        // transparent
        if (!ISessionListenerExBle.class.isAssignableFrom(userListener.getClass())) {
            LogUtil.e(TAG, "onBytesReceivedExBle: listener not ListenerExBle");
            return -1;
        }
        // Transparent data needs the listener to also implement ISessionListenerExBle; otherwise
        // the bytes are dropped with -1, and this cast runs only after that check passes.
        ISessionListenerExBle listenerExBle = (ISessionListenerExBle) userListener;

        LogUtil.d(TAG, "onBytesReceivedExBle: Transparent length=" + data.length + toString());
        listenerExBle.onMessageReceived(this, chara, data);
        return 0;
    }

    public int onAudioReceived(byte[] data) {
        if (data == null || data.length == 0) {
            LogUtil.e(TAG, "onAudioReceived: empty data");
            return -1;
        }

        // Audio, video and stream frames are delivered only to the ST listener; without it they
        // are rejected with -1.
        if (userListenerST == null) {
            LogUtil.e(TAG, "onAudioReceived: no listener" + toString());
            return -1;
        }

        LogUtil.d(TAG, "onAudioReceived: length=" + data.length);
        userListenerST.onAudioReceived(this, data);
        return 0;
    }

    public int onVideoReceived(byte[] data) {
        if (data == null || data.length == 0) {
            LogUtil.e(TAG, "onVideoReceived: empty data");
            return -1;
        }

        if (userListenerST == null) {
            LogUtil.e(TAG, "onVideoReceived: no listener" + toString());
            return -1;
        }

        LogUtil.d(TAG, "onVideoReceived: length=" + data.length);
        userListenerST.onVideoReceived(this, data);
        return 0;
    }

    public int onStreamReceived(byte[] data) {
        if (data == null || data.length == 0) {
            LogUtil.e(TAG, "onStreamReceived: empty data");
            return -1;
        }

        if (userListenerST == null) {
            LogUtil.e(TAG, "onStreamReceived: no listener" + toString());
            return -1;
        }

        LogUtil.d(TAG, "onStreamReceived: length=" + data.length + toString());
        userListenerST.onStreamReceived(this, data);
        return 0;
    }

    public int onSendMessageResult(int msgId, int status) {
        if (userListenerST == null) {
            LogUtil.e(TAG, "onSendMessageResult: no listener " + toString());
            return -1;
        }

        LogUtil.d(TAG, "onSendMessageResult: msgId=" + msgId);
        // Non-zero statuses are moved into the 801000 range by magnitude, so -3 and 3 both become
        // 801003, and 0 passes through as success. For Integer.MIN_VALUE, Math.abs stays negative
        // and so does the sum.
        if (status != 0) {
            final int baseError = 801000;
            status = baseError + Math.abs(status);
        }
        userListenerST.onSendMessageResult(this, msgId, status);
        return 0;
    }

    public int onSendBytesResult(int bytesId, int status) {
        if (userListenerST == null) {
            LogUtil.e(TAG, "onSendBytesResult: no listener " + toString());
            return -1;
        }

        LogUtil.d(TAG, "onSendBytesResult: bytesId=" + bytesId);
        // Bytes results use the same 801000 + |status| mapping.
        if (status != 0) {
            final int baseError = 801000;
            status = baseError + Math.abs(status);
        }
        userListenerST.onSendBytesResult(this, bytesId, status);
        return 0;
    }

    public int onSendCommandResult(int cmdId, int status) {
        if (userListenerST == null) {
            LogUtil.e(TAG, "onSendCommandResult: no listener " + toString());
            return -1;
        }

        LogUtil.d(TAG, "onSendCommandResult: cmdId=" + cmdId);
        // Command results are mapped the same way before the listener sees them.
        if (status != 0) {
            final int baseError = 801000;
            status = baseError + Math.abs(status);
        }
        userListenerST.onSendCommandResult(this, cmdId, status);
        return 0;
    }

    public int onSendAudioResult(int audioId, int status) {
        if (userListenerST == null) {
            LogUtil.e(TAG, "onSendCommandResult: no listener " + toString());
            return -1;
        }

        LogUtil.d(TAG, "onSendCommandResult: audioId=" + audioId);
        // Audio results follow the same status mapping.
        if (status != 0) {
            final int baseError = 801000;
            status = baseError + Math.abs(status);
        }
        userListenerST.onSendAudioResult(this, audioId, status);
        return 0;
    }

    public int onSendVideoResult(int videoId, int status) {
        if (userListenerST == null) {
            LogUtil.e(TAG, "onSendVideoResult: no listener " + toString());
            return -1;
        }

        LogUtil.d(TAG, "onSendVideoResult: videoId=" + videoId);
        if (status != 0) {
            final int baseError = 801000;
            status = baseError + Math.abs(status);
        }
        userListenerST.onSendVideoResult(this, videoId, status);
        return 0;
    }

    public int onSendStreamResult(int streamId, int status) {
        if (userListenerST == null) {
            LogUtil.e(TAG, "onSendStreamResult: no listener " + toString());
            return -1;
        }

        LogUtil.d(TAG, "onSendStreamResult: streamId=" + streamId);
        // Stream results follow the same status mapping; a status of 0 is passed on unchanged.
        if (status != 0) {
            final int baseError = 801000;
            status = baseError + Math.abs(status);
        }
        userListenerST.onSendStreamResult(this, streamId, status);
        return 0;
    }

    public int onQoeEvent(String event) {
        if (userListenerST == null) {
            LogUtil.e(TAG, "onQoeEvent: no listener " + toString());
            return -1;
        }

        // The event string is passed through without being parsed.
        LogUtil.d(TAG, "onQoeEvent: qoeEvent=" + event + toString());
        userListenerST.onQoeEvent(this, event);
        return 0;
    }

    /**
     * @return data cache
     */
    @Override
    public IDataCache getDataCache() {
        // Reads under cacheLock, so a cache published by setDataCache on another thread is visible
        // here.
        synchronized (cacheLock) {
            return dataCache;
        }
    }

    /**
     * @param cache data cache
     */
    @Override
    public void setDataCache(IDataCache cache) {
        synchronized (cacheLock) {
            dataCache = cache;
        }
    }

    @Override
    public int getEncryptOverhead() {
        if (channel == null) {
            LogUtil.e(TAG, "getEncryptOverhead: channel is null");
            return -1;
        }
        return channel.getEncryptOverhead();
    }

    @Override
    public byte[] encrypt(byte[] data, int offset, int length) {
        if (channel == null) {
            LogUtil.e(TAG, "encrypt: channel is null");
            return null;
        }
        // Encrypt and decrypt pass a fixed -1 as the channel's last argument and return null when
        // no channel is set, so callers must handle a null result.
        return channel.encrypt(data, offset, length, -1);
    }

    @Override
    public byte[] decrypt(byte[] data, int offset, int length) {
        if (channel == null) {
            LogUtil.e(TAG, "decrypt: channel is null");
            return null;
        }
        return channel.decrypt(data, offset, length, -1);
    }

    @Override
    public String toString() {
        // Without a channel this gives a fixed text. With one, it gives the channel's text plus
        // ",err: " and the current error code, which the log lines above append.
        if (channel == null) {
            return "[Session]null";
        }

        return channel.toString() + ",err: " + getErrorCode();
    }

    @Override
    public int setSession(SessionOption session) {
        int ret = 0;

        return ret;
    }

    @Override
    public int setWifiLowLatencyMode(boolean enable) {
        if (channel == null) {
            LogUtil.e(TAG, "setWifiLowLatencyMode: channel is null");
            return -1;
        }
        return channel.setWifiLowLatencyMode(enable);
    }

    @Override
    public String getQoEInfo() {
        // QoE info exists only on NstackxStubChannel; any other channel, or none, gives an empty
        // string.
        if (!(channel instanceof NstackxStubChannel)) {
            LogUtil.e(TAG, "not a NstackxStubChannel obj return empty");
            return "";
        }
        return ((NstackxStubChannel) channel).getQoEInfo();
    }

    public boolean isForST() {
        // A missing channel counts as not for ST, and nothing is logged.
        if (channel == null) {
            return false;
        }

        return channel.isForST();
    }

    public String createFileWithUri(String filename, String mineType) {
        // FileChannel is checked before NstackxStubChannel; any other type, or a null channel,
        // returns an empty string.
        if (!(channel instanceof FileChannel) && !(channel instanceof NstackxStubChannel)) {
            LogUtil.e(TAG, "createFileWithUri: channel is null");
            return "";
        }

        if (channel instanceof FileChannel) {
            return ((FileChannel) channel).createFileUri(filename, mineType);
        }
        return ((NstackxStubChannel) channel).createFileUri(filename, mineType);
    }

    public void onReceiveFileFinished(String[] uris) {
        // Only a FileChannel offers cancelUrisPermission; for any other channel the call logs and
        // returns.
        if (!(channel instanceof FileChannel)) {
            LogUtil.e(TAG, "onReceiveFileFinished: channel is null");
            return;
        }

        ((FileChannel) channel).cancelUrisPermission(uris);
    }

    @Override
    public void setIsClosedByUser(boolean isClosedByUser) {
        // Must be set before a close path runs for that close to leave errorCode unmapped.
        this.isClosedByUser = isClosedByUser;
    }

    @Override
    public boolean getIsClosedByUser() {
        return isClosedByUser;
    }

    @Override
    public int reconnect(int type, int time) {
        return 0;
    }

    @Override
    public int leaseSession(int minutes) {
        // The lease must be 1..10 minutes inclusive. The range is checked before the channel, so 0
        // or 11 returns -1 without logging.
        if (minutes < 1 || minutes > 10) {
            return -1;
        }
        if (channel == null) {
            LogUtil.e(TAG, "leaseSession: channel is null");
            return -1;
        }
        return channel.setChannelLeaseTime(minutes);
    }

    @Override
    public int leaseSessionSeconds(int seconds) {
        // Accepts 10..600 seconds inclusive, the same ten-minute ceiling as leaseSession with a
        // finer lower bound; 9 or 601 returns -1 without logging.
        if (seconds < 10 || seconds > 600) {
            return -1;
        }

        if (channel == null) {
            LogUtil.e(TAG, "leaseSession: channel is null");
            return -1;
        }

        return channel.leaseTimerSeconds(seconds);
    }

    @Override
    public int getNetworkType() {
        // The status getters here return their fallback without logging: -1 for the network type
        // and shm size, and an empty array for the connection status.
        if (channel == null) {
            return -1;
        }
        return channel.getNetworkType();
    }

    @Override
    public long[] getConnectionStatus() {
        if (channel == null) {
            return new long[0];
        }
        return channel.getConnectionStatus();
    }

    @Override
    public long getShmSize() {
        if (channel == null) {
            return -1;
        }
        return channel.getShmSize();
    }

    @Override
    public boolean isBandwidthAvailable() {
        if (channel == null) {
            // A missing channel reports bandwidth as available, the opposite default to
            // isOverQosSpec, which reports false.
            return true;
        }
        return channel.isBandwidthAvailable();
    }

    @Override
    public boolean isOverQosSpec() {
        if (channel == null) {
            return false;
        }
        return channel.isOverQosSpec();
    }
}
