/*
 * Turns application payloads into encrypted, numbered packets and turns received packets back into
 * session callbacks. On the send side, each payload gets a sequence from getSeq and is AES-GCM
 * encrypted with sessionKey. It is then wrapped in a 16-byte little-endian header and passed to
 * send with a priority chosen from its flag. On receipt, processData decrypts, drops duplicates
 * with a sliding sequence window, and dispatches by flag to the Session. Request/reply exchanges
 * park a PendingPacket in waitQueue under the sent sequence until the peer's flag-1 answer fills
 * it, and files arrive as path, data and finish frames appended through streams in fileMap.
 * setChannelProp and setSessionKey must run before traffic flows.
 */
package com.hihonor.hwddmp.servicebus;

import android.content.Context;
import android.text.TextUtils;

import com.hihonor.android.net.wifi.WifiManagerEx;
import com.hihonor.hwddmp.sessionservice.SessionMarker;
import com.hihonor.hwddmp.sessionservice.SessionFlagMarker;
import com.hihonor.hwddmp.sessionservice.NearbySessionBridge;
import com.hihonor.hwddmp.sessionservice.Session;
import com.hihonor.hwddmp.utils.AnonymizationUtils;
import com.hihonor.hwddmp.utils.LogUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.locks.ReentrantLock;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Concurrency is split by concern: AtomicIntegers for the counters, seqLock for the receive window
 * and its map, and the waitQueue monitor for reply waiters.
 */
public abstract class Channel implements IChannel {

    /**
     * Marks sessionType as unset until setSessionType is called.
     */
    public static final int INVALID_SESSION_TYPE = -1;

    /**
     * Filled from the optional HAS_PRIORITY key in channelProp; false when the key is absent.
     */
    protected boolean hasPriority;

    /**
     * Payload of a flag-9 packet asking the peer to turn Wi-Fi low latency off; the peer sends no
     * answer to it.
     */
    private static final int DISABLE_LOW_LATENCY = 56506;

    /**
     * Payload of a flag-9 packet asking the peer to turn low latency on; the peer answers with a
     * flag-1 packet under the same sequence carrying its local result code.
     */
    private static final int ENABLE_LOW_LATENCY = 43981;

    /**
     * Bounds the out-of-order map and the width of the receive window; it is also the amount added
     * to min or max to test whether an int addition overflows near Integer.MAX_VALUE.
     */
    private static final int LOST_PACKAGE_THRESHOLD = 5000;

    /**
     * Size of each outgoing file-frame buffer including its sequence header, so one frame carries
     * at most 512000 minus the header length of file data.
     */
    private static final int PROXY_PACKET_MAX_SIZE = 512000;

    /**
     * Timeout handed to PendingPacket.getData while blocking for a reply in sendMessage and
     * setRemoteWifiLowLatencyMode.
     */
    private static final int SEND_MSG_TIMEOUT = 20000;

    private static final int SEQUENCE_STEP = 1;

    private static final String TAG = "Channel";

    /**
     * Held while minSequence, maxSequence and sequenceToReceived are read and changed together;
     * every method ending in Locked assumes the caller holds it.
     */
    private final ReentrantLock seqLock = new ReentrantLock();

    /**
     * Sequences already accepted ahead of minSequence, kept so repeats inside a gap are refused.
     * Values stored are always true, and the map never grows past LOST_PACKAGE_THRESHOLD entries.
     */
    private final Map<Integer, Boolean> sequenceToReceived = new HashMap<>();

    private String peerCert;

    private int busVersion;

    private String rootDir;

    private SessionMarker recvListener;

    private SessionFlagMarker sendListener;

    protected String getChannelProp() {
        return channelProp;
    }

    private String channelProp = null;

    private String peerDeviceId = null;

    private String peerPkgName = null;

    private String peerBusName = null;

    private int peerUid = -1;

    private int peerPid = -1;

    private String myBusName = null;

    private String groupId = null;

    /**
     * AES key used by encrypt and decrypt; copied in by setSessionKey and zeroed in place by
     * clearSessionKey.
     */
    protected byte[] sessionKey = null;

    private boolean serverSide = false;

    /**
     * Parsed from ROUTE_TYPE. Value 3 combined with isForST turns on per-packet acks and seq
     * return values, 8 routes messages through NearbySessionBridge, and only 1 or 2 allow Wi-Fi
     * low latency.
     */
    private int routeType = 0;

    private String myIP = null;

    private String peerIP = null;

    /**
     * Next outgoing sequence, starting at 1 and shared by every packet kind and file id this
     * channel produces.
     */
    private AtomicInteger sequence = new AtomicInteger(SEQUENCE_STEP);

    /**
     * Nonce check mode: -1 undecided, 0 off, 1 enforced; seqIsValid fixes it on the first
     * decrypted packet and never changes it afterwards.
     */
    private AtomicInteger checkSeqFromIV = new AtomicInteger(-1);

    /**
     * Receive window low edge: the next sequence expected in order.
     */
    private AtomicInteger minSequence = new AtomicInteger(0);

    /**
     * Receive window high edge: one past the highest sequence accepted; equal to minSequence when
     * no gap is open.
     */
    private AtomicInteger maxSequence = new AtomicInteger(0);

    private Context context = null;

    /**
     * Returns the current value and advances by one in a single atomic step, so concurrent senders
     * never get the same sequence.
     */
    protected int getSeq() {
        return sequence.getAndAdd(SEQUENCE_STEP);
    }

    /**
     * Stores seq + 1, the value expected after seq; the max setter below follows the same rule.
     * Callers hold seqLock.
     */
    private void updateMinSeqLocked(int seqValue) {
        minSequence.set(seqValue + SEQUENCE_STEP);
    }

    private void updateMaxSeqLocked(int seqValue) {
        maxSequence.set(seqValue + SEQUENCE_STEP);
    }

    /**
     * Accepts a gap sequence only once: an unseen key is recorded and passes, a seen key fails
     * because stored values are true. When the map is full, every gap sequence is refused until
     * resetAllLocked clears it.
     */
    private boolean checkSeqMapLocked(int seq) {
        if (sequenceToReceived.size() >= LOST_PACKAGE_THRESHOLD) {
            return false;
        }

        if (!sequenceToReceived.containsKey(seq)) {
            sequenceToReceived.put(seq, true);
            return true;
        } else {
            return !sequenceToReceived.get(seq);
        }
    }

    /**
     * Drops the record silently when the map is full, so a later repeat of that sequence would not
     * be recognised from the map.
     */
    private void putSeqMapLocked(int seq) {
        if (sequenceToReceived.size() >= LOST_PACKAGE_THRESHOLD) {
            return;
        }
        sequenceToReceived.put(seq, true);
    }

    /**
     * Used once minSequence has moved past seq, since sequences below the window need no entry.
     */
    private void clearSeqMapLocked(int seq) {
        if (sequenceToReceived.isEmpty()) {
            return;
        }

        if (sequenceToReceived.containsKey(seq)) {
            sequenceToReceived.remove(seq);
        }
    }

    /**
     * Restarts the window just after seq, but only when the map is exactly full and seq is at or
     * beyond maxSeq. The second clause covers maxSeq having wrapped negative while minSeq is still
     * positive.
     */
    private void resetAllLocked(int seq, int minSeq, int maxSeq) {
        if (sequenceToReceived.size() == LOST_PACKAGE_THRESHOLD) {
            if ((maxSeq >= minSeq && seq >= maxSeq) || (minSeq > 0 && maxSeq < 0 && seq >= maxSeq)) {
                updateMinSeqLocked(seq);
                updateMaxSeqLocked(seq);
                sequenceToReceived.clear();
            }
        }
    }

    /**
     * min max a b d c The range of expected seq
     */
    private boolean checkNormalSeqCaseLocked(int seq, int minSeq, int maxSeq) {
        if (seq == minSeq) {
            updateMinSeqLocked(seq);
            updateMaxSeqLocked(seq);
            return true;
        } else if (seq > minSeq) {
            // disorder cache in map
            putSeqMapLocked(seq);
            updateMaxSeqLocked(seq);
            return true;
        } else if (seq < minSeq) {
            // Overturned code
            int tempMaxSeq = LOST_PACKAGE_THRESHOLD + maxSeq;
            if (tempMaxSeq < maxSeq && seq < tempMaxSeq) {
                putSeqMapLocked(seq);
                updateMaxSeqLocked(seq);
                return true;
            }
            LogUtil.i(TAG, "minSeq:" + minSeq + ", maxSeq:" + maxSeq + ", invalid recv seq:" + seq);
        }
        return false;
    }

    /**
     * min a b c d max The range of expected seq
     */
    private boolean checkDisorderSeqCaseLocked(int seq, int minSeq, int maxSeq) {
        if (seq == minSeq) {
            updateMinSeqLocked(seq);
            clearSeqMapLocked(seq);
            return true;
        } else if (seq > minSeq) {
            if (seq < maxSeq) {
                // if the seq is in the disorder zone
                return checkSeqMapLocked(seq);
            } else if (seq >= maxSeq) {
                putSeqMapLocked(seq);
                updateMaxSeqLocked(seq);
                return true;
            }
        }

        // A seq under min is refused unless max + 5000 overflows; then it passes if it is also
        // under min + 5000, and becomes the new high edge.
        if (seq < minSeq) {
            int tempMaxSeq = LOST_PACKAGE_THRESHOLD + maxSeq;

            // Overturned code
            if (tempMaxSeq >= maxSeq) {
                return false;
            }
            int tempMinSeq = LOST_PACKAGE_THRESHOLD + minSeq;
            if (seq < tempMinSeq) {
                putSeqMapLocked(seq);
                updateMaxSeqLocked(seq);
                return true;
            }
        }
        return false;
    }

    /**
     * a b max min c d The range of expected seq
     */
    private boolean checkOverturnSeqCaseLocked(int seq, int minSeq, int maxSeq) {
        if (seq == minSeq) {
            updateMinSeqLocked(seq);
            clearSeqMapLocked(seq);
            return true;
        }

        if (seq > minSeq) {
            return checkSeqMapLocked(seq);
        } else if (seq < minSeq) {
            if (seq < maxSeq) {
                return checkSeqMapLocked(seq);
            } else if (seq >= maxSeq) {
                int tempMinSeq = LOST_PACKAGE_THRESHOLD + minSeq;
                if (tempMinSeq < minSeq) {
                    int tempMaxSeq = LOST_PACKAGE_THRESHOLD + maxSeq;
                    if (seq < tempMaxSeq) {
                        putSeqMapLocked(seq);
                        updateMaxSeqLocked(seq);
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Duplicate filter for incoming packets, returning true when seq should be delivered. It reads
     * both edges under seqLock, may reset a window whose span reached the threshold, then picks
     * one of three cases by comparing min and max. Example: a fresh channel has min = max = 0, and
     * the peer's first seq 1 is recorded with max set to 2.
     */
    private boolean checkAndUpdateExpectedSeq(int seq) {
        int minSeq;
        int maxSeq;
        seqLock.lock();
        try {
            minSeq = minSequence.get();
            maxSeq = maxSequence.get();

            if ((minSeq + LOST_PACKAGE_THRESHOLD) <= maxSeq) {
                resetAllLocked(seq, minSeq, maxSeq);
            }

            if (minSeq == maxSeq) {
                return checkNormalSeqCaseLocked(seq, minSeq, maxSeq);
            }

            if (minSeq < maxSeq) {
                return checkDisorderSeqCaseLocked(seq, minSeq, maxSeq);
            }

            if (minSeq > maxSeq) {
                return checkOverturnSeqCaseLocked(seq, minSeq, maxSeq);
            }
        } finally {
            seqLock.unlock();
        }
        return false;
    }

    /**
     * The first call always passes and decides the mode: if the int read from the nonce equals the
     * header seq, checking is enforced for every later packet, otherwise it is switched off. When
     * enforced, a match in either byte order is accepted through Util.reverseEndian.
     */
    private boolean seqIsValid(int seq, byte[] ivPara) {
        int check = checkSeqFromIV.get();
        if (check < 0) {
            int seqFromIV = Util.byte2Int(ivPara);
            if (seq != seqFromIV) {
                checkSeqFromIV.set(0);
                LogUtil.w(TAG, "disable check,seq:" + seq + ",seqFromIV:" + seqFromIV);
            } else {
                checkSeqFromIV.set(1);
            }
            return true;
        }

        if (check > 0) {
            int seqFromIV = Util.byte2Int(ivPara);
            if ((seq != seqFromIV) && (seq != Util.reverseEndian(seqFromIV))) {
                LogUtil.e(TAG, "seq is invalid,seq:" + seq + ",seqFromIV:" + seqFromIV);
                return false;
            }
        }
        return true;
    }

    /**
     * Parses right away; on a parse error the fields assigned before the failing key keep their
     * new values and the rest keep their old ones.
     */
    public void setChannelProp(String channelProp) {
        this.channelProp = channelProp;
        unpackChannelProp();
    }

    @Override
    public String getMyBusName() {
        return myBusName;
    }

    @Override
    public String getPeerBusName() {
        return peerBusName;
    }

    @Override
    public String getPeerPkgName() {
        return peerPkgName;
    }

    @Override
    public String getPeerDeviceId() {
        return peerDeviceId;
    }

    @Override
    public String getGroupId() {
        return groupId;
    }

    @Override
    public int getBusVersion() {
        return busVersion;
    }

    /**
     * Copies the key so later changes to the caller's array do not reach this channel; a null key
     * is logged and leaves any earlier key in place.
     */
    public void setSessionKey(byte[] key) {
        if (key == null) {
            LogUtil.e(TAG, "setSessionKey null");
            return;
        }
        sessionKey = new byte[key.length];
        System.arraycopy(key, 0, sessionKey, 0, key.length);
    }

    /**
     * Overwrites the key bytes in place; the array reference itself is kept.
     */
    public void clearSessionKey() {
        if (sessionKey != null) {
            LogUtil.e(TAG, "clearSessionKey");
            Arrays.fill(sessionKey, (byte) 0);
        }
    }

    /**
     * Returns the internal array, so changes by the caller affect encryption here.
     */
    public byte[] getSessionKey() {
        return sessionKey;
    }

    @Override
    public int getRouteType() {
        return routeType;
    }

    @Override
    public int getPeerUid() {
        return peerUid;
    }

    @Override
    public int getPeerPid() {
        return peerPid;
    }

    @Override
    public String getPeerCert() {
        return peerCert;
    }

    @Override
    public String getPeerIp() {
        return peerIP;
    }

    @Override
    public String getMyIp() {
        return myIP;
    }

    @Override
    public String getRootDir() {
        LogUtil.i(TAG, "getRootDir: use not file channel");
        return rootDir;
    }

    /**
     * The rootDir stored here is the directory that createFileFromFrame confines every incoming
     * file path to.
     */
    @Override
    public boolean setFileReceiveListener(SessionMarker recvListener, String rootDir) {
        LogUtil.i(TAG, "setFileReceiveListener: use not file channel");
        this.rootDir = rootDir;
        this.recvListener = recvListener;
        return true;
    }

    @Override
    public boolean setFileSendListener(SessionFlagMarker sendListener) {
        LogUtil.i(TAG, "setFileSendListener: use not file channel");
        this.sendListener = sendListener;
        return false;
    }

    @Override
    public SessionMarker getFileReceiveListener() {
        LogUtil.i(TAG, "getFileReceiveListener: use not file channel");
        return recvListener;
    }

    @Override
    public SessionFlagMarker getFileSendListener() {
        LogUtil.i(TAG, "getFileSendListener: use not file channel");
        return sendListener;
    }

    /**
     * Returns 0 on success and -1 on an empty string or any JSON error. Keys read with getString
     * or getInt must be present, while the others fall back to empty strings or false.
     */
    protected int unpackChannelProp() {
        if (TextUtils.isEmpty(channelProp)) {
            LogUtil.e(TAG, "unpackChannelProp: invalid channelProp");
            return -1;
        }
        try {
            JSONObject obj = new JSONObject(channelProp);
            peerDeviceId = obj.getString("PEER_DEVICE_ID");
            peerPkgName = obj.optString("PEER_PKG_NAME", "");
            peerBusName = obj.optString("PEER_BUS_NAME", "");
            peerUid = obj.getInt("PEER_UID");
            peerPid = obj.getInt("PEER_PID");
            peerCert = obj.optString("PEER_CERT", "");
            myBusName = obj.getString("MY_BUS_NAME");
            groupId = obj.getString("GROUP_ID");
            busVersion = obj.getInt("BUS_VERSION");
            routeType = obj.getInt("ROUTE_TYPE");
            myIP = obj.optString("MY_IP", "");
            peerIP = obj.optString("PEER_IP", "");
            hasPriority = obj.optBoolean("HAS_PRIORITY", false);
            return 0;
        } catch (JSONException e) {
            LogUtil.e(TAG, "unpackChannelProp:" + e.getMessage());
        }
        return -1;
    }

    @Deprecated
    protected String toSecurityDeviceId(String deviceId) {
        return AnonymizationUtils.toAnonymizedStr(deviceId);
    }

    protected boolean hasPriority() {
        return this.hasPriority;
    }

    /**
     * Bytes added by encrypt to every payload: 12 nonce bytes plus a 16-byte GCM tag, 28 in total.
     */
    @Override
    public int getEncryptOverhead() {
        return getGcmNonceLength() + getGcmMacLength();
    }

    @Override
    public byte[] encrypt(byte[] in, int inOffset, int inLen, int seq) {
        if ((in == null) || (inOffset < 0) || (inLen <= 0) || ((inOffset + inLen) > in.length)) {
            LogUtil.e(TAG, "encrypt: invalid parameter!");
            return null;
        }

        int gcmNonceLength = getGcmNonceLength();
        byte[] ivPara = new byte[gcmNonceLength];
        new SecureRandom().nextBytes(ivPara);
        Util.int2ByteArray(seq, ivPara);
        // Checked after the nonce is built; without a key the method returns null and postBytes
        // sends nothing.
        if (sessionKey == null) {
            LogUtil.e(TAG, "sessionKey is null");
            return null;
        }
        SecretKeySpec secretKey = new SecretKeySpec(sessionKey, "AES");
        byte[] encrytpedValue;
        try {
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            // GCMParameterSpec takes the tag length in bits: 16 bytes times 8 is 128.
            GCMParameterSpec paramSpec = new GCMParameterSpec(getGcmMacLength() * 8, ivPara);
            cipher.init(Cipher.ENCRYPT_MODE, secretKey, paramSpec);
            encrytpedValue = cipher.doFinal(in, inOffset, inLen);
        } catch (NoSuchAlgorithmException | NoSuchPaddingException | IllegalArgumentException | InvalidKeyException
            | InvalidAlgorithmParameterException | UnsupportedOperationException | IllegalStateException
            | IllegalBlockSizeException | BadPaddingException | OutOfMemoryError e) {
            LogUtil.e(TAG, "encrypt doFinal fail:" + e.getMessage());
            return null;
        }

        if (encrytpedValue == null || encrytpedValue.length <= 0) {
            LogUtil.e(TAG, "encrypt doFinal null");
            return null;
        }

        LogUtil.i(TAG, "encrypt, inOffset: " + inOffset + ", inLen: " + inLen + ", in.length: " + in.length
            + ", out.length: " + encrytpedValue.length);

        // copy ivpara and out to buffer
        byte[] buffer = new byte[gcmNonceLength + encrytpedValue.length];
        try {
            Util.arraycopy(ivPara, 0, buffer, 0, gcmNonceLength);
        } catch (IndexOutOfBoundsException | ArrayStoreException e) {
            LogUtil.e(TAG, "encrypt copy nonce fail:" + e.getMessage());
            return null;
        }
        try {
            Util.arraycopy(encrytpedValue, 0, buffer, gcmNonceLength, encrytpedValue.length);
        } catch (IndexOutOfBoundsException | ArrayStoreException e) {
            LogUtil.e(TAG, "encrypt copy out fail:" + e.getMessage());
            return null;
        }
        return buffer;
    }

    @Override
    public byte[] decrypt(byte[] in, int inOffset, int inLen, int seq) {
        if ((in == null) || (inOffset < 0) || (inLen <= 0) || ((inOffset + inLen) > in.length)) {
            LogUtil.e(TAG, "decrypt: invalid parameter!");
            return null;
        }

        int gcmNonceLength = getGcmNonceLength();
        byte[] ivPara = new byte[gcmNonceLength];
        try {
            Util.arraycopy(in, inOffset, ivPara, 0, gcmNonceLength);
        } catch (IndexOutOfBoundsException | ArrayStoreException e) {
            LogUtil.e(TAG, "decrypt copy nonce fail:" + e.getMessage());
            return null;
        }
        // Rejects a nonce that disagrees with the header seq before any cipher work is done.
        if (!seqIsValid(seq, ivPara)) {
            return null;
        }

        SecretKeySpec secretKey = new SecretKeySpec(sessionKey, "AES");
        byte[] out;
        try {
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            GCMParameterSpec paramSpec = new GCMParameterSpec(getGcmMacLength() * 8, ivPara);
            cipher.init(Cipher.DECRYPT_MODE, secretKey, paramSpec);
            out = cipher.doFinal(in, inOffset + gcmNonceLength, inLen - gcmNonceLength);
        } catch (NoSuchAlgorithmException | NoSuchPaddingException | IllegalArgumentException | InvalidKeyException
            | InvalidAlgorithmParameterException | UnsupportedOperationException | IllegalStateException
            | IllegalBlockSizeException | BadPaddingException | OutOfMemoryError e) {
            LogUtil.e(TAG, "decrypt doFinal fail:" + e.getMessage());
            return null;
        }

        if (out == null || out.length <= 0) {
            LogUtil.e(TAG, "decrypt doFinal null");
            return null;
        }

        LogUtil.i(TAG, "decrypt, inOffset: " + inOffset + ", inLen: " + inLen + ", in.length: " + in.length
            + ", out.length: " + out.length);
        return out;
    }

    public void setServerSide(boolean serverSide) {
        this.serverSide = serverSide;
    }

    @Override
    public boolean isServerSide() {
        return serverSide;
    }

    /**
     * Registers a reply waiter under seq. It returns null when the connection is not alive or
     * another waiter holds that seq, and the caller must then not send. Every successful call
     * needs a matching setPendingPacket, from the reply or from the caller on failure, or the
     * entry stays in waitQueue.
     */
    protected PendingPacket getPendingPacket(int seq) {
        if (!isAlive()) {
            LogUtil.e(TAG, "getPendingPacket failed, conn not alive");
            return null;
        }

        synchronized (waitQueue) {
            final PendingPacket p = waitQueue.get(seq);
            if (p != null) {
                return null; // seq already occupied
            }
            PendingPacket pendingData = new PendingPacket(seq);
            waitQueue.put(seq, pendingData);
            return pendingData;
        }
    }

    /**
     * Passes data to the waiter and removes it from waitQueue. Callers pass null on send failure
     * or timeout, and a seq with no waiter, such as a reply arriving after timeout, is ignored.
     */
    protected void setPendingPacket(int seq, byte[] data) {
        boolean ok = false;
        synchronized (waitQueue) {
            final PendingPacket p = waitQueue.get(seq);
            if (p != null) {
                p.setData(data);
                waitQueue.remove(seq);
                ok = true;
            }
        }
        LogUtil.d(TAG, "setPendingPacket seq=" + seq + " ok=" + ok);
    }

    /**
     * Gives every pending waiter null, then empties the queue.
     */
    protected void clearWaitQueue() {
        synchronized (waitQueue) {
            for (Map.Entry<Integer, PendingPacket> entry : waitQueue.entrySet()) {
                PendingPacket p = entry.getValue();
                if (p != null) {
                    p.setData(null);
                }
            }
            waitQueue.clear();
        }
    }

    /**
     * Frames a payload as four little-endian ints (a fixed magic value, seq, flag and encrypted
     * length, 16 bytes in all) followed by the encrypted body. Example: a 100-byte payload
     * encrypts to 128 bytes and yields a 144-byte packet. Payloads over 4194304 bytes are refused.
     */
    private ByteBuffer packBytes(byte[] in, int off, int len, int seq, int flag) {
        if (in == null || off < 0 || len <= 0 || len > 4194304 || (off + len) <= 0
            || (off + len) > in.length) {
            LogUtil.e(TAG, "packBytes: invalid param");
            return null;
        }
        byte[] encryptedOut = encrypt(in, off, len, seq);
        if (encryptedOut == null) {
            LogUtil.e(TAG, "packBytes: encryt failed");
            return null;
        }

        final int HEADER_LEN = 16;
        ByteBuffer byteBuf = ByteBuffer.allocate(HEADER_LEN + encryptedOut.length);
        byteBuf.order(ByteOrder.LITTLE_ENDIAN);
        // packet magic head
        byteBuf.putInt(-1161889074);
        byteBuf.putInt(seq);
        byteBuf.putInt(flag);
        byteBuf.putInt(encryptedOut.length);

        // Writes into the backing array directly, leaving the buffer position at 16, so callers
        // must use array() rather than the buffer's position.
        System.arraycopy(encryptedOut, 0, byteBuf.array(), HEADER_LEN, encryptedOut.length);
        return byteBuf;
    }

    /**
     * Encrypts, frames and sends in one step, with the priority derived from flag. Returns 0 only
     * when send reports the whole packet length, and otherwise returns the raw send result cast to
     * int.
     */
    private int postBytes(byte[] in, int off, int len, int seq, int flag) {
        if (in == null || in.length == 0 || off < 0 || len < 0 || (off + len) <= 0
            || (off + len) > in.length) {
            LogUtil.e(TAG, "postBytes: invalid param");
            return -1;
        }

        ByteBuffer byteBuf = packBytes(in, off, len, seq, flag);
        if (byteBuf == null) {
            LogUtil.e(TAG, "postBytes: packBytes failed");
            return -1;
        }

        byte[] rooByte = byteBuf.array();

        int priority = flagsToPriority(flag);
        long ret = send(rooByte, 0, rooByte.length, priority);
        if (ret != rooByte.length) {
            LogUtil.e(TAG, "postBytes: send " + rooByte.length + " ret=" + ret);
            return (int) ret;
        }
        LogUtil.d(TAG, "postBytes: send seq=" + seq + " len=" + rooByte.length + " succ");
        return 0;
    }

    /**
     * On route 3 with isForST it returns the sequence used, so the caller can match the later
     * send-result callback produced when the peer's ack arrives. Otherwise it returns 0 or a
     * negative error.
     */
    @Override
    public int sendBytes(byte[] out) {
        int seq = getSeq();
        int ret = postBytes(out, 0, out.length, seq, 0);
        if (ret < 0) {
            LogUtil.e(TAG, "sendBytes: postBytes failed");
            return ret;
        }
        if (isForST() && getRouteType() == 3) {
            return seq;
        }
        return ret;
    }

    @Override
    public int sendBytes(byte[] out, int offset, int length) {
        if ((out == null) || (out.length == 0) || (offset < 0) || (length < 0) || (offset + length <= 0)
            || ((offset + length) > out.length)) {
            LogUtil.e(TAG, "sendBytes: invalid param");
            return -1;
        }
        int seq = getSeq();
        int ret = postBytes(out, offset, length, seq, 0);
        if (ret < 0) {
            LogUtil.e(TAG, "sendBytes: postBytes failed");
            return ret;
        }
        if (isForST() && getRouteType() == 3) {
            return seq;
        }
        return 0;
    }

    @Override
    public int sendCommand(byte[] out) {
        int seq = getSeq();
        int ret = postBytes(out, 0, out.length, seq, 10);
        if (ret < 0) {
            LogUtil.e(TAG, "sendCommand: postBytes failed");
            return ret;
        }
        if (isForST() && getRouteType() == 3) {
            return seq;
        }
        return ret;
    }

    @Override
    public int sendAudio(byte[] out) {
        int seq = getSeq();
        int ret = postBytes(out, 0, out.length, seq, 11);
        if (ret < 0) {
            LogUtil.e(TAG, "sendBytes: postBytes failed");
        }
        return ret;
    }

    @Override
    public int sendVideo(byte[] out) {
        int seq = getSeq();
        int ret = postBytes(out, 0, out.length, seq, 12);
        if (ret < 0) {
            LogUtil.e(TAG, "sendBytes: postBytes failed");
        }
        return ret;
    }

    /**
     * One file-transfer packet. On send, data is a full PROXY_PACKET_MAX_SIZE buffer and
     * frameLength marks the filled prefix; on receive, data is the decrypted payload and its whole
     * length is used.
     */
    private class FileFrame {
        int frameType;

        int frameLength;

        byte[] data;

        void setFrameLength(int frameLength) {
            this.frameLength = frameLength;
        }

        /**
         * alloc is false on receive, where data is assigned right after construction.
         */
        FileFrame(int frameType, int frameLength, boolean alloc) {
            this.frameType = frameType;
            this.frameLength = frameLength;
            if (alloc) {
                this.data = new byte[frameLength];
            }
        }
    }

    /**
     * Builds every frame of a file in memory before any is sent: one path frame plus ceil(fileLen
     * / space) data frames, and an empty file still gets one data frame. With a 4-byte header, a
     * 1,000,000-byte file gives 1 full frame plus remainder 488004, so 2 data frames and 3 frames
     * in all. The sequence drawn here serves only as the file id placed at the head of each frame.
     */
    private List<FileFrame> fileToFrames(String fileSrcPath, String idDstPath) {
        File file = new File(fileSrcPath);
        if (!file.exists() || !file.isFile()) {
            LogUtil.e(TAG, "fileToFrame: file not exist");
            return null;
        }
        List<FileFrame> frames = new ArrayList<>();

        byte[] seqHeader = Util.int2Byte(getSeq());
        long fileLen = file.length();
        if (seqHeader.length >= PROXY_PACKET_MAX_SIZE) {
            return null;
        }
        long frameNum = fileLen / (PROXY_PACKET_MAX_SIZE - seqHeader.length);
        if ((fileLen % (PROXY_PACKET_MAX_SIZE - seqHeader.length)) != 0 || fileLen == 0) {
            frameNum = frameNum + 1;
        }
        frameNum = frameNum + 1;

        FileInputStream in = null;
        try {
            in = new FileInputStream(file);
            for (long i = 0; i < frameNum; i++) {
                FileFrame frame = new FileFrame(frameIndexToType(i, frameNum), PROXY_PACKET_MAX_SIZE, true);
                Util.arraycopy(seqHeader, 0, frame.data, 0, seqHeader.length);

                if (i == 0) {
                    // The first frame carries the destination path in UTF-8 instead of file data.
                    byte[] idPathData = idDstPath.getBytes("UTF-8");
                    Util.arraycopy(idPathData, 0, frame.data, seqHeader.length, idPathData.length);
                    frame.setFrameLength(seqHeader.length + idPathData.length);
                } else {
                    // Reads at most the free frame space or the bytes still unread; read may
                    // return fewer, and frameLength records what was actually read.
                    int readLimit = (int) Math.min(frame.frameLength - seqHeader.length, fileLen);
                    int count = in.read(frame.data, seqHeader.length, readLimit);
                    fileLen = fileLen - count;
                    frame.setFrameLength(seqHeader.length + count);
                }
                frames.add(frame);
            }
        } catch (IOException e) {
            LogUtil.e(TAG, "FileNotFoundException in fileToFrames");
            return null;
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
            } catch (IOException e) {
                LogUtil.e(TAG, "IOException in fileToFrames");
            }
        }
        return frames;
    }

    /**
     * GCM tag length in bytes, appended by the cipher to every ciphertext.
     */
    private int getGcmMacLength() {
        return 16;
    }

    /**
     * GCM nonce length in bytes, prefixed by encrypt to every ciphertext.
     */
    private int getGcmNonceLength() {
        return 12;
    }

    /**
     * Maps a frame position to its flag. Index 0 is the path (3); with exactly two frames the
     * single data frame is 6, otherwise the last is 5 and the ones in between are 4. Example: num
     * 3 gives 3, 4, 5, and num 2 gives 3, 6.
     */
    private int frameIndexToType(long i, long num) {
        if (i == 0) {
            return 3; // file path
        } else if (i == 1 && num == 2) {
            return 6; // file short data
        } else if (i == (num - 1)) {
            return 5; // file finish
        } else {
            return 4; // file data
        }
    }

    /**
     * @param recvSeq :frame's seq
     */
    private int createFileFromFrame(int recvSeq, FileFrame frame) {
        byte[] recvPathData = new byte[frame.data.length - 4];
        Util.arraycopy(frame.data, 4, recvPathData, 0, frame.data.length - 4);

        try {
            String filePath = new String(recvPathData, "UTF-8");
            if (filePath.length() == 0) {
                LogUtil.e(TAG, "frameToFile:file path is invalid");
                return -1;
            }

            String rootDir = getRootDir();
            if (rootDir == null || rootDir.length() == 0) {
                LogUtil.e(TAG, "frameToFile:roo dir is invalid");
                return -1;
            }

            filePath = rootDir + "/" + filePath;
            // Refuses a path ending in a separator, since a file stream is needed, not a
            // directory.
            if (filePath.endsWith(File.separator)) {
                LogUtil.e(TAG, "frameToFile:root dir is invalid");
                return -1;
            }
            File file = new File(filePath);
            if (!isInsideDir(rootDir, file)) {
                LogUtil.e(TAG, "frameToFile:file path is outside root dir");
                return -1;
            }

            File parentFile = file.getParentFile();
            if (parentFile != null && !parentFile.exists() && !parentFile.mkdirs()) {
                LogUtil.e(TAG, "frameToFile:create dir failed");
                return -1;
            }
            // The createNewFile result is only logged; FileOutputStream creates a missing file
            // anyway.
            if (!file.isFile()) {
                LogUtil.i(TAG, "frameToFile:create new file :" + filePath + "," + file.createNewFile());
            }
            fileMap.put(recvSeq, new FileOutputStream(file, true));
            return 0;
        } catch (IOException e) {
            LogUtil.e(TAG, "FileNotFoundException in createFileFromFrame");
            fileMap.remove(recvSeq);
            return -1;
        }
    }

    /**
     * Compares canonical paths, so dot segments and symbolic links are resolved before the prefix
     * test. Adding the separator stops a target such as /data/abc from matching a base of
     * /data/ab.
     */
    private boolean isInsideDir(String dir, File file) throws IOException {
        String base = new File(dir).getCanonicalPath();
        String target = file.getCanonicalPath();
        String prefix = base.endsWith(File.separator) ? base : base + File.separator;
        return target.startsWith(prefix);
    }

    /**
     * Appends the bytes after the 4-byte id to the stream opened by the path frame. Returns 1 and
     * closes the stream on a finishing frame (5 or 6), and 0 on a middle frame. Returns -1 on a
     * write error (closing the stream) or when no path frame came first.
     */
    private int writeFrame2File(int recvSeq, FileFrame frame) {
        int result = 0;
        FileOutputStream out = fileMap.get(recvSeq);
        if (out == null) {
            LogUtil.e(TAG, "frameToFile: file path not received");
            return -1;
        }
        try {
            out.write(frame.data, 4, frame.data.length - 4);
            if (frame.frameType == 5 || frame.frameType == 6) {
                fileMap.remove(recvSeq);
                result = 1; // last frame, receive finish
            }
            return result;
        } catch (IOException e) {
            LogUtil.e(TAG, "IOException in writeFrame2File:" + e);
            fileMap.remove(recvSeq);
            result = -1;
            return -1;
        } finally {
            try {
                // Closes exactly when the stream was removed from fileMap, so no removed stream
                // stays open.
                if (result == -1 || frame.frameType == 5 || frame.frameType == 6) {
                    out.close();
                }
            } catch (IOException e) {
                LogUtil.e(TAG, "IOException in writeFrame2File:" + e);
            }
        }
    }

    /**
     * @return 0 if not receive finish; return 1 if finish; return -1 if error
     */
    private int frameToFile(FileFrame frame) {
        if (frame == null) {
            return -1;
        }

        int recvSeq = Util.byte2Int(frame.data);
        switch (frame.frameType) {
            case 3: // file path
                return createFileFromFrame(recvSeq, frame);
            case 5: // file finish
            case 6: // file short data
            case 4: // file data
                return writeFrame2File(recvSeq, frame);
            default:
                LogUtil.e(TAG, "frame type is invalid");
                return -1;
        }
    }

    /**
     * Sends each frame as its own packet with a fresh seq and its position-based type as flag.
     * Stops at the first failing frame and returns that error.
     */
    private int sendSingleFile(String file, String desFilePath) {
        if ((file == null) || (file.length() == 0) || (desFilePath == null) || (desFilePath.length() == 0)) {
            LogUtil.e(TAG, "sendBytes: invalid param");
            return -1;
        }
        List<FileFrame> frames = fileToFrames(file, desFilePath);
        if (frames == null || frames.size() == 0) {
            LogUtil.e(TAG, "sendSingleFile:yyz-2 file to frame failed");
            return -1;
        }
        for (int i = 0; i < frames.size(); i++) {
            int seq = getSeq();
            int frameType = frameIndexToType(i, frames.size());
            int ret = postBytes(frames.get(i).data, 0, frames.get(i).frameLength, seq, frameType);
            if (ret < 0) {
                LogUtil.e(TAG, "sendFile: postBytes failed");
                return ret;
            }
        }
        return 0;
    }

    /**
     * Allocates a worst case of 3 bytes per char plus 8 per entry, fills it, then trims it to the
     * bytes written. A Java char never takes more than 3 UTF-8 bytes. Example: names "a.txt" and
     * "b" give 8 + 5 + 8 + 1 = 22 bytes.
     */
    private byte[] fileList2Buffer(List<String> fileList) {
        if ((fileList == null) || (fileList.size() == 0)) {
            LogUtil.e(TAG, "fileList2Buffer: invalid param");
            return null;
        }

        int bufferLen = 0;
        for (int i = 0; i < fileList.size(); i++) {
            int dataLen = fileList.get(i).length();
            bufferLen = bufferLen + dataLen;
        }

        // Each entry: 4 bytes for the index, 4 bytes for the name length, then the UTF-8 name
        byte[] finalBuffer = new byte[3 * bufferLen + fileList.size() * 8];

        int tempOffset = 0;
        try {
            for (int i = 0; i < fileList.size(); i++) {
                byte[] indexData = Util.int2Byte(i);
                byte[] nameData = fileList.get(i).getBytes("UTF-8");
                byte[] nameLenData = Util.int2Byte(nameData.length);
                Util.arraycopy(indexData, 0, finalBuffer, tempOffset, indexData.length);
                tempOffset = tempOffset + indexData.length;
                Util.arraycopy(nameLenData, 0, finalBuffer, tempOffset, nameLenData.length);
                tempOffset = tempOffset + nameLenData.length;
                Util.arraycopy(nameData, 0, finalBuffer, tempOffset, nameData.length);
                tempOffset = tempOffset + nameData.length;
            }
        } catch (UnsupportedEncodingException e) {
            LogUtil.e(TAG, "UnsupportedEncodingException in fileList2Buffer");
            return null;
        }

        byte[] realBuffer = new byte[tempOffset];
        Util.arraycopy(finalBuffer, 0, realBuffer, 0, tempOffset);
        return realBuffer;
    }

    /**
     * Reverses fileList2Buffer: it reads a 4-byte index, which is not checked, then a 4-byte
     * length and that many name bytes, until the input is consumed. Names keep the sender's order.
     */
    private List<String> buffer2FileList(byte[] in) {
        List<String> fileList = new ArrayList<>();
        if (in == null || in.length == 0) {
            LogUtil.e(TAG, "buffer2FileList: invalid param");
            return null;
        }

        try {
            int offset = 0;
            while (offset < in.length) {
                byte[] fileIndex = new byte[4];
                Util.arraycopy(in, offset, fileIndex, 0, fileIndex.length);
                byte[] nameLenbyte = new byte[4];
                Util.arraycopy(in, offset + 4, nameLenbyte, 0, nameLenbyte.length);
                int nameLen = Util.byte2Int(nameLenbyte);
                offset = offset + 8;
                byte[] nameByte = new byte[nameLen];
                Util.arraycopy(in, offset, nameByte, 0, nameByte.length);
                offset = offset + nameByte.length;
                fileList.add(new String(nameByte, "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            LogUtil.e(TAG, "UnsupportedEncodingException in fileList2Buffer");
            return null;
        }
        return fileList;
    }

    /**
     * Flag 7 makes the receiver decode the names and report them through
     * recvListener.onReceiveFileFinished.
     */
    private int sendFileList(List<String> fileList) {
        byte[] out = fileList2Buffer(fileList);
        if (out == null) {
            return -1;
        }

        int seq = getSeq();
        int ret = postBytes(out, 0, out.length, seq, 7);
        if (ret < 0) {
            LogUtil.e(TAG, "sendFileList: postBytes failed");
            return ret;
        }
        return ret;
    }

    @Override
    public int sendMessage(byte[] out, boolean enableReply) {
        if (routeType == 8) {
            return NearbySessionBridge.getInstance()
                .sendThirdDevMessage(getChannelId(), out, peerDeviceId);
        }

        int seq = getSeq();
        if (!enableReply) {
            int ret = postBytes(out, 0, out.length, seq, 8);
            if (ret < 0) {
                LogUtil.e(TAG, "sendMessage:FLAG_ASYNC_MESSAGE postBytes failed");
                return ret;
            }
            if (isForST() && getRouteType() == 3) {
                return seq;
            }
            return ret;
        }

        PendingPacket waitData = getPendingPacket(seq);
        if (waitData == null) {
            LogUtil.e(TAG, "sendMessage: getPendingPacket failed");
            return -1;
        }

        int ret = postBytes(out, 0, out.length, seq, 2);
        if (ret < 0) {
            // Frees the seq in waitQueue so the failed send leaves no waiter behind.
            setPendingPacket(seq, null);
            LogUtil.e(TAG, "sendMessage: postBytes failed");
            return ret;
        }

        byte[] ackData = waitData.getData(SEND_MSG_TIMEOUT);
        if (ackData == null) {
            setPendingPacket(seq, null);
            LogUtil.e(TAG, "sendMessage: getData failed, message lost or timeout");
            return -1;
        }
        // check ack seq equals to the send seq
        int ackSeq = Util.byte2Int(ackData);
        // The peer's sendAck echoes the sequence as its payload, so a different value does not
        // answer this message.
        if (ackSeq != seq) {
            LogUtil.e(TAG, "sendMessage: invalid ack = " + ackSeq + ", send seq = " + seq);
            return -1;
        }
        return ret;
    }

    /**
     * Answers with flag 1 under the received packet's own seq, with that seq as payload, so the
     * sender's processData can route it to its waiter or to onSendResult.
     */
    private int sendAck(int seq) {
        byte[] out = Util.int2Byte(seq);
        int ret = postBytes(out, 0, out.length, seq, 1);
        if (ret < 0) {
            LogUtil.e(TAG, "sendAck: failed seq = " + seq);
            return ret;
        }
        return ret;
    }

    @Override
    public int sendFile(List<String> fileSrcList, List<String> fileDstList) {
        if ((fileSrcList == null) || (fileSrcList.size() == 0) || (fileDstList == null)
            || (fileDstList.size() == 0)) {
            LogUtil.e(TAG, "fileList2Buffer: invalid param");
            return -1;
        }
        if (fileSrcList.size() != fileDstList.size()) {
            LogUtil.e(TAG, "fileList2Buffer: source and destination FileList not equal");
            return -1;
        }
        if (fileSrcList.size() > 500) {
            // Define the number of files that can be sent at a time
            LogUtil.e(TAG, "sendFile: A maximum of 500 files can be sent at a time");
            return -1;
        }

        int ans = 0;
        // files should be sended first
        for (int i = 0; i < fileSrcList.size(); i++) {
            ans = sendSingleFile(fileSrcList.get(i), fileDstList.get(i));
            if (ans < 0) {
                return ans;
            }
        }
        return sendFileList(fileDstList);
    }

    /**
     * Entry point for a received packet: it decrypts the body at inOffset using the header's
     * length and seq, filters duplicates, then dispatches by flag. A duplicate is dropped and
     * returns 0.
     */
    protected int processData(Session conn, byte[] in, int inOffset, Packet packet) {
        int seq = packet.getSeq();
        byte[] outDecryptByte = decrypt(in, inOffset, packet.getDataLen(), seq);
        if (outDecryptByte == null) {
            LogUtil.e(TAG, "processData: decrypt failed");
            return -1;
        }

        final int flags = packet.getFlags();
        // Flag-1 packets skip the window because their seq echoes this side's own counter, not the
        // peer's send counter.
        if (flags != 1) {
            if (!checkAndUpdateExpectedSeq(seq)) {
                LogUtil.e(TAG, "duplicated! recv=" + seq + ",minSeq=" + minSequence.get() + ",maxSeq ="
                    + maxSequence.get());
                return 0; // dup receive
            }
        }
        switch (flags) {
            case 1: {
                // Indicates the reply message command.
                // Obtain the response packet corresponding to the sequence
                if (isForST() && conn.getRouteType() == 3) {
                    // On route 3 with isForST an ack reports success for that seq to the session.
                    // setPendingPacket then releases a waiter if one exists and does nothing
                    // otherwise.
                    onSendResult(conn, seq, 0);
                }
                setPendingPacket(seq, outDecryptByte);
            }
            break;
            case 2: {
                // Indicates that the reply message is received.
                // Send the ack message to the peer end to confirm that the reply message is received.
                sendAck(seq);
                conn.onMessageReceived(outDecryptByte);
            }
            break;
            case 8: {
                // Indicates an asynchronous message, only need to send the message to peer

                if (isForST() && conn.getRouteType() == 3) {
                    sendAck(seq);
                }
                conn.onMessageReceived(outDecryptByte);
            }
            break;
            case 10: // command
                if (isForST() && conn.getRouteType() == 3) {
                    sendAck(seq);
                }
                conn.onCommandReceived(outDecryptByte);
                break;
            case 0: // bytes
                if (isForST() && conn.getRouteType() == 3) {
                    sendAck(seq);
                }
                conn.onBytesReceived(outDecryptByte);
                break;

            case 3: // file path
            case 5: // file finish
            case 6: // file short data
            case 4: { // file data
                // Wraps the decrypted payload without copying; its full length is the frame
                // length.
                FileFrame frame = new FileFrame(flags, outDecryptByte.length, false);
                frame.data = outDecryptByte;

                // Results 0 and 1 both count as success here; completion reaches the application
                // only through the later file-list packet.
                int result = frameToFile(frame);
                if (result == -1) {
                    return -1;
                }
            }
            break;
            case 7: { // file list
                List<String> fileList = buffer2FileList(outDecryptByte);
                if (fileList == null || fileList.size() == 0) {
                    LogUtil.e(TAG, "processData:can not receive file list");
                    return -1;
                }
                // Without a receive listener the list is parsed and then discarded.
                if (recvListener != null) {
                    String[] temp = fileList.toArray(new String[0]);
                    LogUtil.i(TAG, "processData: receive filelist:" + fileList);
                    recvListener.onReceiveFileFinished(conn, temp);
                }
            }
            break;
            case 11: // audio
                if (isForST() && conn.getRouteType() == 3) {
                    sendAck(seq);
                }
                conn.onAudioReceived(outDecryptByte);
                break;
            case 12: // video
                if (isForST() && conn.getRouteType() == 3) {
                    sendAck(seq);
                }
                conn.onVideoReceived(outDecryptByte);
                break;
            case 9: // set low latency
                processSetLowLatencyMsg(seq, outDecryptByte);
                break;
            default:
                LogUtil.e(TAG, "processData: unkowned flag:" + flags);
                break;
        }
        return 0;
    }

    @Override
    public void setContext(Context context) {
        this.context = context;
    }

    @Override
    public int setWifiLowLatencyMode(boolean enable) {
        if (routeType != 2 && routeType != 1) {
            LogUtil.e(TAG, "setWifiLowLatencyMode: route type is " + routeType);
            return -1;
        }

        if (enable) {
            // enable remote device first
            int ret = setRemoteWifiLowLatencyMode(true);
            if (ret != 0) {
                return -1;
            }

            ret = WifiManagerEx.setWifiLowLatencyMode(context, true);
            if (ret != 0) {
                setRemoteWifiLowLatencyMode(false);
            }
            LogUtil.w(TAG, "setWifiLowLatencyMode: enable wifi low latency, ret = " + ret);
            return ret;
        }

        // disable remote device first
        setRemoteWifiLowLatencyMode(false);
        int ret = WifiManagerEx.setWifiLowLatencyMode(context, false);
        LogUtil.i(TAG, "setWifiLowLatencyMode: disable wifi low latency, ret = " + ret);
        return ret;
    }

    /**
     * Disable is one-way and always reports 0. Enable follows the reply pattern: register a
     * waiter, send flag 9, then wait for the peer's flag-1 answer, whose payload is the peer's
     * local result and must be 0.
     */
    private int setRemoteWifiLowLatencyMode(boolean enable) {
        int seq = getSeq();
        if (!enable) {
            int ret = postBytes(Util.int2Byte(DISABLE_LOW_LATENCY), 0, 4, seq, 9);
            if (ret < 0) {
                LogUtil.e(TAG, "setRemoteWifiLowLatencyMode: disable remote device low latency failed");
            }
            // return success directly, close it whether peer device is available
            return 0;
        }

        PendingPacket waitData = getPendingPacket(seq);
        if (waitData == null) {
            LogUtil.e(TAG, "setRemoteWifiLowLatencyMode: getPendingPacket failed");
            return -1;
        }

        // to remote device
        int ret = postBytes(Util.int2Byte(ENABLE_LOW_LATENCY), 0, 4, seq, 9);
        if (ret < 0) {
            setPendingPacket(seq, null);
            LogUtil.e(TAG, "setRemoteWifiLowLatencyMode: postBytes failed");
            return -1;
        }

        // receive the result from remote device
        byte[] ackData = waitData.getData(SEND_MSG_TIMEOUT);
        if (ackData == null) {
            setPendingPacket(seq, null);
            LogUtil.e(TAG, "setRemoteWifiLowLatencyMode: getData failed, message lost or timeout");
            return -1;
        }

        int result = Util.byte2Int(ackData);
        if (result != 0) {
            LogUtil.e(TAG, "setRemoteWifiLowLatencyMode: enable remote device low latency failed " + result);
            return -1;
        }
        return 0;
    }

    /**
     * Peer side of setRemoteWifiLowLatencyMode. It applies the command locally, and only for
     * enable it answers with flag 1 under the request's seq, so the answer lands in the
     * requester's waiter.
     */
    private void processSetLowLatencyMsg(int seq, byte[] outDecryptByte) {
        int cmd = Util.byte2Int(outDecryptByte);
        if (cmd == ENABLE_LOW_LATENCY) {
            // enable low latency
            int ret = WifiManagerEx.setWifiLowLatencyMode(context, true);
            int reply = postBytes(Util.int2Byte(ret), 0, 4, seq, 1);
            if (reply < 0) {
                LogUtil.e(TAG, "processSetLowLatencyMsg: failed seq = " + seq + ", reply = " + ret);
                // no return
            }
            LogUtil.w(TAG, "processSetLowLatencyMsg: enable wifi low latency, ret = " + ret);
        } else if (cmd == DISABLE_LOW_LATENCY) {
            // disable low latency
            int ret = WifiManagerEx.setWifiLowLatencyMode(context, false);
            LogUtil.i(TAG, "processSetLowLatencyMsg: disable wifi low latency, ret = " + ret);
            // no response
        } else {
            LogUtil.e(TAG, "processSetLowLatencyMsg: unknown cmd =  " + cmd);
        }
    }

    /**
     * Reply waiters keyed by outgoing sequence; every access synchronizes on this map.
     */
    private final Map<Integer, PendingPacket> waitQueue = new HashMap<>();

    /**
     * Open append streams for files being received, keyed by the file id at the head of each
     * frame; entries go when a file finishes or a write fails.
     */
    private final Map<Integer, FileOutputStream> fileMap = new HashMap<>();

    /**
     * Only stored and returned here; onSendResult dispatches on conn.getSessionType() instead.
     */
    private int sessionType = INVALID_SESSION_TYPE;

    /**
     * With route type 3, switches on acks for bytes, commands, async messages, audio and video,
     * and makes the send methods for bytes, commands and async messages return their sequence.
     */
    private boolean isForST = false;

    public void setSessionType(int sessionType) {
        this.sessionType = sessionType;
    }

    public int getSessionType() {
        return sessionType;
    }

    public void setIsForST(boolean isForST) {
        this.isForST = isForST;
    }

    @Override
    public boolean isForST() {
        return isForST;
    }

    /**
     * Chooses the callback from the session's type (1 message, 2 bytes, 8 command, 16 audio, 32
     * video, 64 stream), not from the flag of the acked packet. Every ack on one session therefore
     * reports through the same callback.
     */
    private void onSendResult(Session conn, int seq, int result) {
        switch (conn.getSessionType()) {
            case 1: // message
                conn.onSendMessageResult(seq, result);
                break;
            case 2: // bytes
                conn.onSendBytesResult(seq, result);
                break;
            case 8: // command
                conn.onSendCommandResult(seq, result);
                break;
            case 16: // audio
                conn.onSendAudioResult(seq, result);
                break;
            case 32: // video
                conn.onSendVideoResult(seq, result);
                break;
            case 64: // stream
                conn.onSendStreamResult(seq, result);
                break;
            default:
                LogUtil.e(TAG, "onSendResult: getFlags invaild, channelId=" + conn.getChannelId()
                    + " flag=" + conn.getSessionType());
                break;
        }
    }

    /**
     * Maps a packet flag to the priority passed to send. Commands get 8, video 32, audio 16 and
     * bytes 2; messages, acks and low-latency control get 1; file frames and unknown flags keep
     * the default 4.
     */
    private int flagsToPriority(int flags) {
        int priority = 4;
        switch (flags) {
            case 10: // command
                priority = 8;
                break;
            case 2: // reply message
            case 8: // async message
                priority = 1;
                break;
            case 0: // bytes
                priority = 2;
                break;
            case 11: // audio
                priority = 16;
                break;
            case 12: // video
                priority = 32;
                break;
            case 1: // message ack
            case 9: // set low latency
                priority = 1;
                break;
            case 3:
            case 5:
            case 6:
            case 4:
                break;
            default:
                break;
        }
        return priority;
    }

}
