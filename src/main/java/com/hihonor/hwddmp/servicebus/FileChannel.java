/*
 * Represents a file-transfer bus channel whose peer details arrive as a JSON property string. That
 * string is parsed by unpackChannelProp whether it is set directly or read from a Parcel, and a
 * successful parse marks the channel alive. enable must then succeed before sendFile hands work to
 * NearbySessionBridge. When any source path is in a private directory, files go out as content
 * URIs from the app's file provider, and the read/write grants to PACKAGE_NEARBY are tracked in
 * openUri so they can be revoked per key or all at once on close. The send, recv, sendBytes,
 * sendMessage, encrypt and decrypt operations are refused with -1 or null.
 */
package com.hihonor.hwddmp.servicebus;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.ConditionVariable;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.SharedMemory;
import android.text.TextUtils;
import android.util.Log;

import app.util3.LogHelper;

import com.hihonor.hwddmp.sessionservice.NearbySessionBridge;
import com.hihonor.hwddmp.sessionservice.Session;
import com.hihonor.hwddmp.sessionservice.SessionFlagMarker;
import com.hihonor.hwddmp.sessionservice.SessionMarker;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;
import org.json.JSONObject;

public class FileChannel implements Parcelable, BusChannel {
    private static final String TAG = "FileChannel";

    private static final String PACKAGE_NEARBY = "com.hihonor.nearby";

    private static final String PROVIDER_FILE = ".dfile.fileprovider";

    private static final int DEFAULT_DFILE_KEY_LEN = 16;

    private static final int MAX_DFILE_TIMEOUT = 2000;

    /**
     * Maps a key to a content URI granted to PACKAGE_NEARBY. On the send path the key is the URI
     * string (grantUri), but for createFileUri it is the caller's key (grantUriForServer), so
     * revocation must use the same key that stored the entry.
     */
    private final Map<String, Uri> openUri = new HashMap<>();

    private AtomicBoolean isSendStarted = new AtomicBoolean(false);

    private AtomicBoolean isRecvStarted = new AtomicBoolean(false);

    private ConditionVariable startCv = new ConditionVariable(false);

    private ConditionVariable stopCv = new ConditionVariable(false);

    private long channelId = -1;

    private String channelProp = null;

    private long peerChannelId = -1;

    private String peerDeviceId = null;

    private String peerPkgName = null;

    private String peerBusName = null;

    private int peerUid = -1;

    private int peerPid = -1;

    private String peerCert;

    private String myBusName = null;

    private String groupId = null;

    private int busVersion;

    /**
     * Carried through the parcel as is, truncated to 16 bytes by getSessionKeyForDfile, and zeroed
     * by clearSessionKey on close.
     */
    private byte[] sessionKey = null;

    private boolean serverSide = false;

    private int routeType = 0;

    private String peerIp = null;

    private int peerPort = -1;

    private String myIp = null;

    private int myPort = -1;

    private Context mContext;

    private String rootDir = null;

    private int dfileId = -1;

    /**
     * Set true only by a successful unpackChannelProp and false by close; enable and disable both
     * refuse to act while it is false.
     */
    private AtomicBoolean aliveState = new AtomicBoolean(false);

    /**
     * Gates both sendFile overloads; enable and disable report -1 when the flag is already in the
     * requested state.
     */
    private AtomicBoolean enableState = new AtomicBoolean(false);

    /**
     * The Creator that instantiates FileChannel objects.
     */
    public static final Parcelable.Creator<FileChannel> CREATOR =
        new Parcelable.Creator<FileChannel>() {
            @Override
            public FileChannel createFromParcel(Parcel in) {
                // Starts from the defaults and reads fields in the order writeToParcel wrote them;
                // mContext stays null until setContext, so the URI methods need setContext first.
                FileChannel channelInfo = new FileChannel();
                channelInfo.readFromParcel(in);
                return channelInfo;
            }

            @Override
            public FileChannel[] newArray(int size) {
                return new FileChannel[size];
            }
        };

    /**
     * Revokes read and write grants for every tracked URI. It removes entries through the
     * iterator, which avoids a ConcurrentModificationException while walking the key set. Entries
     * whose value is null are left in the map.
     */
    private void clearUriPermission() {
        Iterator<String> iterator = openUri.keySet().iterator();
        while (iterator.hasNext()) {
            String uriString = iterator.next();
            Uri fileUri = openUri.get(uriString);
            if (fileUri != null) {
                mContext.revokeUriPermission(PACKAGE_NEARBY, fileUri,
                    Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                iterator.remove();
                LogHelper.logInfo(TAG, "cancel file: " + uriString);
            }
        }
    }

    /**
     * Asks the bridge singleton to close this channel, then resets channelId to -1 even when the
     * bridge could not be obtained.
     */
    private void closePeerDFile() {
        NearbySessionBridge serverManager = NearbySessionBridge.getInstance();
        if (serverManager != null) {
            serverManager.closeFileChannel(this);
        } else {
            Log.e(TAG, "close: get serverManager failed");
        }
        channelId = -1;
    }

    /**
     * 12-byte nonce plus the 16-byte tag below give getEncryptOverhead its 12 + 16 = 28.
     */
    private int getGcmNonceLength() {
        // in byte
        return 12;
    }

    private int getGcmMacLength() {
        return 16;
    }

    private boolean isEnabled() {
        return enableState.get();
    }

    /**
     * Parses the channel properties JSON and marks the channel alive on success.
     *
     * @return 0 on success, -1 on failure
     */
    public int unpackChannelProp() {
        // A null or empty string fails before parsing. A missing required key makes a getX call
        // throw, returning -1 with the fields read before it already updated and aliveState
        // untouched. PEER_CERT alone is optional and defaults to "", and myPort is never read
        // here; only setMyPort sets it.
        if (TextUtils.isEmpty(channelProp)) {
            Log.e(TAG, "unpackChannelProp: invalid channelProp");
            return -1;
        }
        try {
            JSONObject jsonObj = new JSONObject(channelProp);
            peerChannelId = jsonObj.getLong("PEER_CHANNEL_ID");
            peerDeviceId = jsonObj.getString("PEER_DEVICE_ID");
            peerPkgName = jsonObj.getString("PEER_PKG_NAME");
            peerBusName = jsonObj.getString("PEER_BUS_NAME");
            peerUid = jsonObj.getInt("PEER_UID");
            peerPid = jsonObj.getInt("PEER_PID");
            peerCert = jsonObj.optString("PEER_CERT", "");
            myBusName = jsonObj.getString("MY_BUS_NAME");
            groupId = jsonObj.getString("GROUP_ID");
            busVersion = jsonObj.getInt("BUS_VERSION");
            routeType = jsonObj.getInt("ROUTE_TYPE");
            peerIp = jsonObj.getString("PEER_IP");
            peerPort = jsonObj.getInt("PEER_PORT");
            myIp = jsonObj.getString("MY_IP");
        } catch (JSONException exp) {
            Log.e(TAG, "unpackChannelProp:" + exp.getMessage());
            return -1;
        }

        // Reached only when every required key parsed; this is the only place the channel becomes
        // alive.
        aliveState.set(true);
        return 0;
    }

    /**
     * Grants through the application context and keys the entry by the URI string it returns, so
     * the caller sends that string and can later revoke by it.
     */
    private String grantUri(Uri fileUri) {
        String uriString = String.valueOf(fileUri);
        mContext.getApplicationContext().grantUriPermission(PACKAGE_NEARBY, fileUri,
            Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        openUri.put(uriString, fileUri);
        LogHelper.logInfo(TAG, "grant uri: " + uriString);
        return uriString;
    }

    /**
     * The parameter named targetPath receives the key argument from createFileUri, and the entry
     * is stored under it rather than under the URI string.
     */
    private String grantUriForServer(Uri fileUri, String targetPath) {
        String uriString = String.valueOf(fileUri);
        mContext.getApplicationContext().grantUriPermission(PACKAGE_NEARBY, fileUri,
            Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        openUri.put(targetPath, fileUri);
        LogHelper.logInfo(TAG, "create and grant: " + uriString);
        return uriString;
    }

    /**
     * Returns null for a null or empty list or a missing context. A file whose URI cannot be made
     * is skipped, so the result can be shorter than sendList; sendFile detects this by comparing
     * sizes. fileSizeList gains one decimal length string per URI added, keeping both lists
     * index-aligned.
     */
    private List<String> parsePathToUri(List<String> sendList, List<String> fileSizeList) {
        if (sendList == null || sendList.isEmpty() || mContext == null) {
            return null;
        }
        Uri uri;
        List<String> ret = new ArrayList<>();
        for (int i = 0; i < sendList.size(); i++) {
            String path = sendList.get(i);
            File file = new File(path);
            uri = NearbySessionBridge.getFileUri(
                mContext.getApplicationContext(), mContext.getPackageName() + PROVIDER_FILE, file);
            if (uri != null) {
                ret.add(grantUri(uri));
                fileSizeList.add(String.valueOf(file.length()));
                LogHelper.logInfo(TAG, "file size: " + file.length());
            }
        }
        return ret;
    }

    public int onDataAvailable(Session session) {
        Log.e(TAG, "sendBytes: Unsupported Operation");
        return -1;
    }

    @Override
    public int onDataAvailable(Session session, byte[] data) {
        Log.e(TAG, "sendBytes: Unsupported Operation");
        return -1;
    }

    /**
     * Closes the channel.
     *
     * @param peerClosed whether the peer file channel should be closed as well
     * @return 0 on success, -1 if already closed
     */
    @Override
    public int close(boolean peerClosed) {
        Log.i(TAG, "close " + channelId);

        // getAndSet returns the previous state, so only the first of several concurrent closes
        // sees true. The URI grants are cleared before this check, so a repeated close still
        // revokes them.
        boolean closed = aliveState.getAndSet(false);

        clearUriPermission();

        if (!closed) {
            Log.i(TAG, "already closed");
            return -1;
        }

        enableState.set(false);

        if (peerClosed) {
            closePeerDFile();
        }

        // Zeroing comes after the peer close, so closePeerDFile can still use the channel while
        // the key exists.
        clearSessionKey();
        return 0;
    }

    @Override
    public int send(byte[] buffer, int buffSize, int offset, int flag) {
        Log.e(TAG, "send: Unsupported Operation");
        return -1;
    }

    public int recv(byte[] buffer, int buffSize, int offset) {
        Log.e(TAG, "recv: Unsupported Operation");
        return -1;
    }

    @Override
    public int disable() {
        if (!isAlive()) {
            return -1;
        }

        // Returns 0 only when this call actually switched the channel from enabled to disabled.
        return enableState.getAndSet(false) ? 0 : -1;
    }

    @Override
    public int enable() {
        if (!isAlive()) {
            LogHelper.logInfo(TAG, "is not alive");
            return -1;
        }

        // The previous value is returned: true means it was already enabled, giving -1, while the
        // first enable after going alive gives 0.
        boolean setok = enableState.getAndSet(true);

        LogHelper.logInfo(TAG, "enabled: " + setok);

        return setok ? -1 : 0;
    }

    @Override
    public boolean isReconnect() {
        return false;
    }

    public long[] getConnectionStatus() {
        return new long[0];
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Revokes the URI permissions of the given keys.
     *
     * @param sSize the keys of the opened URIs
     */
    public void cancelUrisPermission(String[] sSize) {
        // Each key goes to cancelUriPermission; a null or empty array does nothing.
        if (sSize != null && sSize.length > 0) {
            int length = sSize.length;
            for (int i = 0; i < length; i++) {
                String key = sSize[i];
                LogHelper.logInfo(TAG, "onReceiveFileFinished: " + key);
                cancelUriPermission(key);
            }
        }
    }

    /**
     * Revokes the URI permission stored under the given key.
     *
     * @param key the key of the opened URI
     * @return always 0
     */
    public int cancelUriPermission(String key) {
        // An unknown key is ignored, and 0 is returned whether or not anything was revoked.
        Uri openedFileUri = openUri.get(key);
        if (openedFileUri != null) {
            mContext.revokeUriPermission(PACKAGE_NEARBY, openedFileUri,
                Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            openUri.remove(key);
            LogHelper.logInfo(TAG, "cancel file: " + key);
        }
        return 0;
    }

    /**
     * Creates a content URI for the target path and grants access to it.
     *
     * @return uri, or an empty string if none could be created
     */
    public String createFileUri(String targetPath, String key) {
        // The authority is the app's package name plus PROVIDER_FILE, e.g. package "a.b" gives
        // "a.b.dfile.fileprovider". On success the grant is stored under key and the URI string
        // returned; otherwise "" is returned and nothing is stored.
        LogHelper.logInfo(TAG, "server path: " + targetPath);
        File file = new File(targetPath);
        Uri uri =
            NearbySessionBridge.getFileUri(mContext.getApplicationContext(),
                mContext.getPackageName() + PROVIDER_FILE, file);
        if (uri != null) {
            return grantUriForServer(uri, key);
        }
        return "";
    }

    public boolean isBandwidthAvailable() {
        return true;
    }

    public int getNetworkType() {
        return -1;
    }

    public boolean isOverQosSpec() {
        return false;
    }

    /**
    * Gets the chn id.
    *
    * @return the chn id
    */
    @Override
    public long getChannelId() {
        return channelId;
    }

    /**
     * Sets the chn id.
     *
     * @param chnid --- the chn id
     */
    public void setChannelId(long chnid) {
        this.channelId = chnid;
    }

    @Override
    public String getPeerDeviceId() {
        return peerDeviceId;
    }

    public String getPeerPkgName() {
        return peerPkgName;
    }

    /**
    * Gets the peer bus name.
    *
    * @return the peer bus name
    */
    @Override
    public String getPeerBusName() {
        return peerBusName;
    }

    @Override
    public String getMyBusName() {
        return myBusName;
    }

    public String getPeerIp() {
        return peerIp;
    }

    public int getPeerPort() {
        return peerPort;
    }

    public String getMyIp() {
        return myIp;
    }

    public int getMyPort() {
        return myPort;
    }

    public void setMyPort(int myPort) {
        this.myPort = myPort;
    }

    @Override
    public int getPeerUid() {
        return peerUid;
    }

    public int getPeerPid() {
        return peerPid;
    }

    @Override
    public boolean isAlive() {
        return aliveState.get();
    }

    @Override
    public boolean isServerSide() {
        return serverSide;
    }

    @Override
    public boolean isForST() {
        // always true for filechannel
        return true;
    }

    @Override
    public SharedMemory getShm() {
        return null;
    }

    @Override
    public int getRouteType() {
        return routeType;
    }

    @Override
    public String getGroupId() {
        return groupId;
    }

    public byte[] getSessionKey() {
        return sessionKey;
    }

    public void setSessionKey(byte[] sessionKey) {
        this.sessionKey = sessionKey;
    }

    public int getBusVersion() {
        return busVersion;
    }

    public String getPeerCert() {
        return peerCert;
    }

    @Override
    public int getChannelType() {
        return 3;
    }

    public int getEncryptOverhead() {
        return getGcmNonceLength() + getGcmMacLength();
    }

    @Override
    public void setContext(Context context) {
        mContext = context;
    }

    public void setRootDir(String rootDir) {
        this.rootDir = rootDir;
    }

    public String getRootDir() {
        return rootDir;
    }

    public void setDFileId(int dFileId) {
        dfileId = dFileId;
    }

    public int getDFileId() {
        return dfileId;
    }

    public long getPeerChannelId() {
        return peerChannelId;
    }

    public void setPeerChannelId(long peerChannelId) {
        this.peerChannelId = peerChannelId;
    }

    public void setServerSide(boolean serverSide) {
        this.serverSide = serverSide;
    }

    /**
     * Clear session key.
     */
    private void clearSessionKey() {
        // Overwrites the bytes before dropping the reference so the key material does not remain
        // in the array.
        if (sessionKey != null) {
            java.util.Arrays.fill(sessionKey, (byte) 0);
            sessionKey = null;
        }
    }

    /**
     * Copies the first 16 bytes, so a 32-byte key yields bytes 0 to 15. A null key or one shorter
     * than 16 yields an empty array.
     */
    private byte[] getSessionKeyForDfile() {
        if (sessionKey == null || sessionKey.length < DEFAULT_DFILE_KEY_LEN) {
            return new byte[0];
        }

        byte[] dFileKey = new byte[DEFAULT_DFILE_KEY_LEN];
        System.arraycopy(sessionKey, 0, dFileKey, 0, dFileKey.length);
        return dFileKey;
    }

    /*
     * Parcel
     */

    /**
     * Writes the channel to a parcel.
     *
     * @param out the out
     * @param flags the flags
     * @see android.os.Parcelable#writeToParcel(android.os.Parcel, int)
     */
    @Override
    public void writeToParcel(Parcel out, int flags) {
        // Writes channelId, serverSide as 1 or 0, sessionKey and channelProp in that order, which
        // readFromParcel must mirror. Parsed peer fields are not written; the reader rebuilds them
        // from channelProp.
        if (out == null) {
            return;
        }

        out.writeLong(channelId);

        out.writeInt(serverSide ? 1 : 0);

        out.writeByteArray(sessionKey);

        out.writeString(channelProp);
    }

    public void readFromParcel(Parcel in) {
        if (in == null) {
            return;
        }


        channelId = in.readLong();

        boolean tmpBool = in.readInt() != 0 ? true : false;
        serverSide = tmpBool;

        // A null array written by writeByteArray reads back as null here.
        sessionKey = in.createByteArray();

        channelProp = in.readString();

        // Re-parsing restores the peer fields and alive state; enableState is not carried, so a
        // parceled copy starts disabled.
        unpackChannelProp();
    }

    @Override
    public String toString() {
        return "[FileChannel]" + "channelId=" + getChannelId() + " serverSide=" + isServerSide();
    }

    /**
     * 加密
    */
    public byte[] encrypt(final byte[] plain, int offset, int size, int encType) {
        Log.e(TAG, "encrypt: Unsupported Operation");
        return null;
    }

    /**
     * 解密
     */
    public byte[] decrypt(final byte[] encrypted, int offset, int size, int decType) {
        Log.e(TAG, "decrypt: Unsupported Operation");
        return null;
    }


    public void setShm(SharedMemory shm) {}

    public int sendAudio(final byte[] buf) {
        return 0;
    }

    public int sendVideo(final byte[] buf) {
        return 0;
    }

    public int sendCommand(final byte[] buf) {
        return 0;
    }
    public int sendMessage(final byte[] buf, boolean fg) {
        Log.e(TAG, "sendBytes: Unsupported Operation");
        return -1;
    }

    /**
     * The parse result is discarded; callers can check isAlive to see whether the properties were
     * accepted.
     */
    public void setChannelProp(String ls) {
        channelProp = ls;
        unpackChannelProp();
    }

    @Override
    public int sendBytes(byte[] buf) {
        Log.e(TAG, "sendBytes: Unsupported Operation");
        return -1;
    }

    public int sendBytes(byte[] buf, int offset, int size) {
        Log.e(TAG, "sendBytes: Unsupported Operation");
        return -1;
    }

    public int sendStream(byte[] buf) {
        return sendBytes(buf);
    }
    /**
     * Locks on this like the list overload, but passes singleton lists straight to sendFiles
     * without the list checks, private-directory check or URI grant.
     */
    public int sendFile(String sPath, String dPath, int choice) {
        synchronized (this) {
            if (isEnabled()) {
                NearbySessionBridge serverManager = NearbySessionBridge.getInstance();
                serverManager.sendFiles(getChannelId(), Collections.singletonList(sPath), Collections.singletonList(dPath));
                return 0;
            } else {
                Log.e(TAG, "send: already disabled");
            }
        }

        return -1;
    }

    /**
    * 发送文件
    *
    * @param sendList 本端文件路径
    * @param targetList 对端文件路径
    * @return result 结果
    */
    @Override
    public synchronized int sendFile(List<String> sendList, List<String> targetList) {
        // A batch may hold at most 500 source files.
        int REMOTE_MAX_FILE_SIZE = 500;
        if (sendList == null || targetList == null) {
            Log.e(TAG, "sendFile: invalid source or dest file list");
            return -1;
        }

        // Both lists must be non-empty and the same length, since source i is paired with target
        // i.
        if (sendList.size() <= 0 || targetList.size() <= 0 || sendList.size() != targetList.size()) {
            Log.e(TAG, "sendFile: invalid file list size");
            return -1;
        }

        if (sendList.size() > REMOTE_MAX_FILE_SIZE) {
            Log.e(TAG, "sendFile: A maximum of " + REMOTE_MAX_FILE_SIZE + " files can be sent at a time");
            return -1;
        }

        if (!isEnabled()) {
            Log.e(TAG, "send: already disabled");
            return -1;
        }
        NearbySessionBridge serverManager = NearbySessionBridge.getInstance();
        if (serverManager == null) {
            LogHelper.logError(TAG, "empty nearby interface");
            return -1;
        }
        // If any one path is in a private directory, the whole batch goes through content URIs.
        boolean flag = false;
        for (String filePath : sendList) {
            flag = NearbySessionBridge.isPrivateDir(mContext, filePath);
            if (flag) {
                break;
            }
        }
        if (flag) {
            List<String> fileSizeList = new ArrayList<>();
            List<String> sendFileUris = parsePathToUri(sendList, fileSizeList);
            // On a size mismatch, grants already made for this batch are revoked before returning
            // -1.
            if (sendFileUris == null || sendFileUris.size() != targetList.size()) {
                Log.e(TAG, "sendFile: no uri for some files");
                if (sendFileUris != null) {
                    cancelUrisPermission(sendFileUris.toArray(new String[0]));
                }
                return -1;
            }
            // fileSizeList was created as an ArrayList above, so the raw cast holds.
            serverManager.sendFileWithFd(getChannelId(), sendFileUris, targetList, (ArrayList) fileSizeList);
        } else {
            serverManager.sendFiles(getChannelId(), sendList, targetList);
        }

        return 0;
    }

    public SessionFlagMarker getFileSendListener() {
        return null;
    }

    public SessionMarker getFileReceiveListener() {
        return null;
    }

    /**
     * Only checks for null; the listener is not stored, and getFileSendListener returns null.
     */
    public boolean setFileSendListener(SessionFlagMarker fileSendListener) {
        if (fileSendListener == null) {
            Log.e(TAG, "setFileSendListener failed: invalid param");
            return false;
        }
        return true;
    }

    /**
     * The listener is not stored; only rootDir is recorded, and an empty rootDir is rejected.
     */
    public boolean setFileReceiveListener(SessionMarker fileListener, String rootDir) {
        if (fileListener == null || TextUtils.isEmpty(rootDir)) {
            Log.e(TAG, "setFileReceiveListener failed: invalid param");
            return false;
        }
        setRootDir(rootDir);
        return true;
    }

    public void setShmId(int shmId) {}

    public int getShmId() {
        return -1;
    }

    public long getShmSize() {
        return -1;
    }
    /**
     * Forwards the timeout for this channel id to the bridge and returns the bridge's result.
     */
    public int leaseTimerSeconds(int timeoutSeconds) {
        LogHelper.logInfo(TAG, "channelId = " + getChannelId() + " set lease time " + timeoutSeconds + " seconds");
        NearbySessionBridge serverManager = NearbySessionBridge.getInstance();
        return serverManager.setNstackxTimeout(timeoutSeconds, getChannelId());
    }

    public int setWifiLowLatencyMode(boolean isLowLatency) {
        Log.e(TAG, "setWifiLowLatencyMode: Unsupported Operation");
        return 0;
    }

    /**
     * Same as leaseTimerSeconds but in minutes, through setNstackxLeaseTime.
     */
    public int setChannelLeaseTime(int timeoutMinutes) {
        LogHelper.logInfo(TAG, "channelId = " + getChannelId() + " set lease time " + timeoutMinutes + " minitues");
        NearbySessionBridge serverManager = NearbySessionBridge.getInstance();
        return serverManager.setNstackxLeaseTime(timeoutMinutes, getChannelId());
    }
}
