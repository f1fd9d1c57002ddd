/*
 * Runs a parcelable session channel whose sends and channel controls go through the
 * NearbySessionBridge singleton, keyed by channelId. The rest of its state is rebuilt from a JSON
 * property string. unpackChannelProp fills the peer, address and mode fields and marks the channel
 * alive; enable, disable and close then gate the send paths through the enableState and aliveState
 * flags. With channelType 2, send goes through sendProxyMessage, which cuts data into slices with
 * a 16-byte little-endian head when hasPriority is set, and onDataAvailable reverses this with one
 * SliceAssembler per priority index. Without priority, incoming bytes are split into
 * header-prefixed packets, and a ReceiveBuffer carries a partial packet between calls. Other
 * channel types send each buffer whole with the token when nstackxMode is 1, and client-side
 * stream and video data can instead go through the shm region under shmLock.
 */
package com.hihonor.hwddmp.servicebus;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.ConditionVariable;
import android.os.Parcel;
import android.os.ParcelFileDescriptor;
import android.os.Parcelable;
import android.os.SharedMemory;
import android.system.ErrnoException;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.hihonor.hwddmp.sessionservice.NearbySessionBridge;
import com.hihonor.hwddmp.sessionservice.Session;
import com.hihonor.hwddmp.sessionservice.SessionFlagMarker;
import com.hihonor.hwddmp.sessionservice.SessionMarker;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.ReentrantLock;

import org.json.JSONException;
import org.json.JSONObject;

import app.util3.LogHelper;
import unnamed.CalendarHelper;

public class NstackxStubChannel extends EncryptedChannel implements Parcelable {

    /**
     * Rebuilds a channel by starting from the constructor defaults and then reading fields in the
     * same order writeToParcel writes them.
     */
    public static final Creator<NstackxStubChannel> CREATOR = new Creator<NstackxStubChannel>() {
        @Override
        public NstackxStubChannel createFromParcel(Parcel source) {
            NstackxStubChannel channel = new NstackxStubChannel();
            channel.readFromParcel(source);
            return channel;
        }

        @Override
        public NstackxStubChannel[] newArray(int size) {
            return new NstackxStubChannel[size];
        }
    };
    /**
     * Token bytes attached to each bridge message built by the typed send methods;
     * unpackChannelProp replaces it only when the TOKEN property is non-empty, so an earlier token
     * survives a property string without one.
     */
    private byte[] token = null;
    private static final int NSTACKX_MODE_DIRECT = 0;
    private static final int NSTACKX_MODE_PROXY = 1;
    private static final int NSTACKX_MODE_BOTH = 2;
    private static final String TAG = "NstackxStubChannel";
    /**
     * Size of a slice head: four little-endian ints (priority index, slice count, slice sequence,
     * reserved). The receive paths also use this size as the length of a packet header before its
     * data.
     */
    private static final int SLICE_HEAD_LEN = 16;
    /**
     * Largest payload per bridge message on the proxy path, so a sliced message is at most 16336 +
     * 16 = 16352 bytes long.
     */
    private static final int MAX_SEND_LENGTH = 16336;
    /**
     * Indexes 0 to 5 select both a send lock and a slice assembler; PRIORITY_NUM sizes those
     * arrays and bounds the index read from an incoming slice head.
     */
    private static final int PRIORITY_MESSAGE = 0;
    private static final int PRIORITY_BYTES = 1;
    private static final int PRIORITY_FILE = 2;
    private static final int PRIORITY_CMD = 3;
    private static final int PRIORITY_AUDIO = 4;
    private static final int PRIORITY_VIDEO = 5;
    private static final int PRIORITY_NUM = 6;
    private static final int NSTACKX_CONN_TYPE_P2P_5G = 0;
    private static final int NSTACKX_CONN_TYPE_P2P_24G = 1;
    private static final int NSTACKX_CONN_TYPE_WLAN_5G = 2;
    private static final int NSTACKX_CONN_TYPE_WLAN_24G = 3;
    private static final int NSTACKX_CONN_TYPE_ETH = 4;
    private static final int NSTACKX_CONN_TYPE_USB = 5;
    private static final int NSTACKX_CONN_TYPE_BR = 6;
    private static final int NSTACKX_CONN_TYPE_BLE = 7;
    private static final int AAR_VERSION_1 = 1;
    private static final String PACKAGE_NEARBY = "com.hihonor.nearby";
    private static final String PROVIDER_FILE = ".dfile.fileprovider";

    /**
     * Holds the unread tail of a no-priority byte stream between onDataAvailable calls;
     * allocateBuf creates it with the first size needed, so it is null until a packet is split
     * across calls.
     */
    private ReceiveBuffer recvBuffer;
    /**
     * One assembler per priority index, so slices of different priorities can interleave without
     * disturbing each other's reassembly.
     */
    private SliceAssembler[] sliceProcessors;
    /**
     * A sliced send holds the lock of its priority until every slice has gone to the bridge, so
     * two sends of the same priority cannot interleave slices, which the receiving assembler would
     * reject.
     */
    private final ReentrantLock[] sendLock;
    /**
     * Serializes noPrioritySend so the chunks of two concurrent sends are not mixed in one byte
     * stream.
     */
    private final ReentrantLock noPrioritySendLock = new ReentrantLock();
    /**
     * Granted URIs, keyed by their string form in grantUri or by the caller's key in
     * createFileUri.
     */
    private final Map<String, Uri> openUri = new HashMap<>();
    private Context mContext;
    private int channelType;
    private boolean isReconnect = false;
    private boolean isBandwidthAvailable = true;
    private boolean isOverQosSpec = false;
    private SharedMemory shm = null;
    private AtomicBoolean isSendStarted = new AtomicBoolean(false);
    private AtomicBoolean isRecvStarted = new AtomicBoolean(false);
    private ConditionVariable startCv = new ConditionVariable(false);
    private ConditionVariable stopCv = new ConditionVariable(false);
    /**
     * Guards shm: close nulls it under this lock, and the shared-memory send paths recheck it
     * under the same lock before writing.
     */
    private final Object shmLock = new Object();


    /**
     * Stays -1 until set by setChannelId or read from a parcel; each bridge call names the channel
     * by this value.
     */
    private long channelId = -1;
    /**
     * JSON text parsed by unpackChannelProp; the peer, address and flag fields cross a parcel only
     * inside this string, so the reading side rebuilds them from it.
     */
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
    private int routeType;
    private boolean serverSide;

    /**
     * The constructor sets these ports to -1, while parsing a property string without them gives
     * 0.
     */
    private String myIp;
    private int myTcpPort;
    private int myUdpPort;
    private String peerIp;
    private int peerTcpPort;
    private int peerUdpPort;
    private AtomicBoolean aliveState; // set by unpackChannelProp, cleared by close
    private AtomicBoolean enableState; // for enable, disable and sending

    private int networkType;
    private int sessionId;
    /**
     * Chooses the send path: 0 only logs an unsupported operation, 1 (the value of
     * NSTACKX_MODE_PROXY) sends through the bridge, and any other value logs and yields -1. The
     * constructor starts at 1.
     */
    private int nstackxMode;
    private int protocol;
    private int connType;

    /**
     * Defaults to true both in the constructor and when IS_FORST is absent from the properties.
     */
    private boolean isForST;
    private int sessionType;
    private String base64TokenStr;
    private String base64SessionKeyStr;

    /**
     * Raw descriptor number for the shared memory; after readFromParcel it is the number of the
     * duplicate that backs shm, and writeToParcel sends a descriptor only when it is positive.
     */
    private int shmId;

    /**
     * Read from the SHMSIZE property; a positive value makes readFromParcel expect a descriptor
     * after the fixed fields.
     */
    private long shmSize;

    // Reassembles the slices of one priority into a complete packet
    private class SliceAssembler {
        /**
         * Slice count of the packet being built, taken from its first slice; later slices must
         * carry the same count.
         */
        private int msgId = 0;
        /**
         * Sequence number the next middle or last slice must carry; 0 means no packet is in
         * progress.
         */
        private int nextSliceIndex = 0;
        /**
         * Payload bytes gathered so far, not counting any slice head.
         */
        private int dataLength = 0;
        private ArrayList<byte[]> slices = new ArrayList<>();

        /**
         * Handles one slice of a multi-slice packet and returns 0 or -1. Example with a count of
         * 3: sequence 0 resets and stores the slice; sequence 1 must match count 3 and next index
         * 1, after which the index becomes 2; sequence 2 is the last (3 == 2 + 1), must match
         * index 2, and triggers reassembly. Any foreign or out-of-order slice resets the assembler
         * and drops the partial packet.
         */
        static int processSlice(SliceAssembler processer, Session session, byte[] sliceData, int sliceNum, int sliceIndex) {
            ArrayList<byte[]> sliceList = processer.slices;
            // A first slice always starts over, even with an earlier packet unfinished; that
            // packet is dropped and logged.
            if(sliceIndex == 0) {
                if(processer.nextSliceIndex > 0) {
                    LogHelper.logError("NstackxStubChannel", "firstSliceProcess: uncomplete slices dropped");
                }

                processer.reset();
                processer.msgId = sliceNum;
                processer.nextSliceIndex = 1;
                processer.dataLength = sliceData.length - SLICE_HEAD_LEN;
                sliceList.add(sliceData);
                return 0;
            }
            else if(sliceNum == sliceIndex + 1) {
                // Last slice, because sliceNum == sliceIndex + 1. This test runs before the
                // middle-slice test, so the final slice never takes the increment branch, and it
                // must still match both the stored count and the expected sequence.
                if(sliceNum != processer.msgId || sliceIndex != processer.nextSliceIndex) {
                    LogHelper.logError("NstackxStubChannel", "lastSliceProcess: unmatched last slice received");
                    processer.reset();
                    return -1;
                }

                // Total payload equals the bytes gathered so far plus this slice's payload; the
                // copy below strips each slice's head.
                int totalLen = processer.dataLength + sliceData.length - SLICE_HEAD_LEN;
                sliceList.add(sliceData);
                byte[] packet = new byte[totalLen];
                int copiedLen = 0;
                for (byte[] slice : sliceList) {
                    // Stops the copy if the summed slice payloads would run past totalLen.
                    if(slice.length + copiedLen - SLICE_HEAD_LEN > totalLen) {
                        LogHelper.logError("NstackxStubChannel", "lastSliceProcess: data length error");
                        processer.reset();
                        return -1;
                    }

                    System.arraycopy(slice, SLICE_HEAD_LEN, packet, copiedLen, slice.length - SLICE_HEAD_LEN);
                    copiedLen += slice.length - SLICE_HEAD_LEN;
                }

                // The reset comes before parsing, so a parse or processing failure still leaves
                // the assembler ready for the next first slice.
                processer.reset();
                // The joined payload starts with the packet header, so processData receives the
                // data that begins SLICE_HEAD_LEN bytes into the packet.
                PacketHeader header = PacketHeader.parseHead(packet, 0, totalLen);
                if(header == null) {
                    LogHelper.logError("NstackxStubChannel", "lastSliceProcess: parseHead failed");
                    return -1;
                }

                if(processer.outerChannel().processData(session, packet, SLICE_HEAD_LEN, header) < 0) {
                    LogHelper.logError("NstackxStubChannel", "lastSliceProcess: processData failed");
                    return -1;
                }
                return 0;
            }
            else if(sliceNum == processer.msgId && sliceIndex == processer.nextSliceIndex) {
                // A middle slice is taken only when it belongs to the current packet and arrives
                // in sequence; it extends the count and length without reassembly.
                ++processer.nextSliceIndex;
                processer.dataLength += sliceData.length - SLICE_HEAD_LEN;
                sliceList.add(sliceData);
                return 0;
            }
            else {
                LogHelper.logError("NstackxStubChannel", "normalSliceProcess: unmatched normal slice received");
                processer.reset();
                return -1;
            }
        }

        private void reset() {
            this.slices.clear();
            this.msgId = 0;
            this.nextSliceIndex = 0;
            this.dataLength = 0;
        }

        /**
         * Lets the static processSlice reach the enclosing channel's processData.
         */
        private NstackxStubChannel outerChannel() {
            return NstackxStubChannel.this;
        }
    }

    /**
     * Sets unset ids, ports and descriptors to -1, nstackxMode to 1, and builds one send lock and
     * one assembler per priority index. aliveState stays false until unpackChannelProp succeeds.
     */
    public NstackxStubChannel() {
        super();
        this.sessionKey = null;
        this.serverSide = false;
        this.myIp = null;
        this.myTcpPort = -1;
        this.myUdpPort = -1;
        this.peerIp = null;
        this.peerTcpPort = -1;
        this.peerUdpPort = -1;
        this.aliveState = new AtomicBoolean(false);
        this.enableState = new AtomicBoolean(false);
        this.sessionId = -1;
        this.nstackxMode = 1;
        this.isForST = true;
        this.sessionType = -1;
        this.networkType = -1;
        this.shmId = -1;
        this.shmSize = 0L;

        this.sendLock = new ReentrantLock[PRIORITY_NUM];
        this.sliceProcessors = new SliceAssembler[PRIORITY_NUM];
        for(int i = 0; i < PRIORITY_NUM; ++i) {
            this.sendLock[i] = new ReentrantLock();
            this.sliceProcessors[i] = new SliceAssembler();
        }
    }

    /**
     * Makes the receive buffer hold at least size bytes, returning 0 or the negative result of a
     * failed resize. The first call creates the buffer at exactly size; later calls grow it
     * through consumeAndReserve only when capacity is short.
     */
    private int allocateBuf(int size) {
        if(this.recvBuffer == null) {
            this.recvBuffer = new ReceiveBuffer(size);
        }

        if(this.recvBuffer.getCapacity() >= size) {
            return 0;
        }

        int ret = this.recvBuffer.consumeAndReserve(0, size);
        if(ret < 0) {
            LogHelper.logError(TAG, "allocateBuf: resize failed ret=" + ret);
        }

        return ret;
    }

    /**
     * Asks the bridge to close this channel; close calls it only when needCloseP is set.
     */
    private void closePeerNstackxChannel() {
        NearbySessionBridge bridge = NearbySessionBridge.getInstance();
        bridge.closeNstackxChannel(this.channelId);
    }

    /**
     * Appends dataLen bytes from sliceData[offset] after the data already in the receive buffer
     * and returns 0. It never grows the buffer, so callers size it with allocateBuf first, and a
     * buffer too small gives -1. The sum check catches int overflow of offset + dataLen.
     */
    private int copyDataToBuf(byte[] sliceData, int offset, int dataLen) {
        if(sliceData == null || offset < 0 || dataLen < 0 || dataLen > sliceData.length || offset + dataLen < 0 || offset + dataLen > sliceData.length) {
            LogHelper.logError(TAG, "copyDataToBuf: invalid param");
            return -1;
        }

        byte[] bufBytes = this.recvBuffer.getBytes();
        if(bufBytes == null) {
            LogHelper.logError(TAG, "copyDataToBuf: buf is null");
            return -1;
        }

        int usedLen = this.recvBuffer.getDataLength();
        int capacity = this.recvBuffer.getCapacity();
        if(usedLen + dataLen <= capacity) {
            System.arraycopy(sliceData, offset, bufBytes, usedLen, dataLen);
            this.recvBuffer.setDataLength(usedLen + dataLen);
            return 0;
        }

        LogHelper.logError(TAG, "copyDataToBuf: buf overflow, used=" + usedLen + " length=" + dataLen + " size=" + capacity);
        return -1;
    }

    /**
     * Completes the 16-byte packet header in the receive buffer from the front of sliceData and
     * returns how many bytes it took. Example: with 10 bytes buffered it copies 6, or all of
     * sliceData if that is shorter; with the header already complete it returns 0.
     */
    private int copyPktHeadToBuf(byte[] sliceData) {
        int headLen = SLICE_HEAD_LEN - this.recvBuffer.getDataLength();
        if(headLen < 0) {
            return 0;
        }

        if(headLen > sliceData.length) {
            headLen = sliceData.length;
        }

        int ret = this.copyDataToBuf(sliceData, 0, headLen);
        if(ret >= 0) {
            return headLen;
        }

        LogHelper.logError(TAG, "copyPktHeadToBuf: failed ret=" + ret);
        return ret;
    }

    /**
     * Grants read and write access on the URI to PACKAGE_NEARBY and records it under its string
     * form, which is returned to stand for the file path.
     */
    private String grantUri(Uri uri) {
        String uriStr = String.valueOf(uri);
        Context appContext = this.mContext.getApplicationContext();
        appContext.grantUriPermission(PACKAGE_NEARBY, uri, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        this.openUri.put(uriStr, uri);
        LogHelper.logInfo(TAG, "grant uri: " + uriStr);
        return uriStr;
    }

    /**
     * Grants access the same way as grantUri, but records the URI under the caller's key.
     */
    private String grantUriForServer(Uri uri, String mapkey) {
        String uriStr = String.valueOf(uri);
        Context appContext = this.mContext.getApplicationContext();
        appContext.grantUriPermission(PACKAGE_NEARBY, uri, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        this.openUri.put(mapkey, uri);
        LogHelper.logInfo(TAG, "create and grant: " + uriStr);
        return uriStr;
    }

    /**
     * Sends the range in chunks of at most MAX_SEND_LENGTH bytes, without slice heads and always
     * with session type 2, and returns the bytes sent. It stops at the first failed chunk and
     * returns the count so far, so once the bridge exists a short result is the only sign of
     * failure. Example: 40000 bytes go as 16336, 16336 and 7328.
     */
    private int noPrioritySend(byte[] data, int offset, int dataLen) {
        NearbySessionBridge bridge = NearbySessionBridge.getInstance();
        if(bridge == null) {
            LogHelper.logError(TAG, "noPrioritySend: get serverManager failed");
            return -1;
        }

        this.noPrioritySendLock.lock();
        try {
            int sendLen = 0;
            StubMessage StubMessage = new StubMessage();
            StubMessage.setBuf(data);
            // One StubMessage is reused; only its offset and length move over the caller's buffer,
            // so no data is copied here.
            while(dataLen > 0) {
                int doSendLen = dataLen > MAX_SEND_LENGTH ? MAX_SEND_LENGTH : dataLen;
                StubMessage.setOffset(offset);
                StubMessage.setLength(doSendLen);
                StubMessage.setSessionType(2);
                int ret = bridge.sendNstackxMessage(this.channelId, StubMessage);
                if (ret == 0) {
                    sendLen += doSendLen;
                    dataLen -= doSendLen;
                    offset += doSendLen;
                    continue;
                } else {
                    LogHelper.logError(TAG, "noPrioritySend: sendProxyMessage failed, ret=" + ret);
                    return sendLen;
                }
            }
            return sendLen;
        } finally {
            this.noPrioritySendLock.unlock();
        }
    }

    /**
     * Turns each path into a content URI from the app's file provider, grants it, and adds the
     * file length to fileSizeList in step. Files without a URI are skipped, so the result can be
     * shorter than fileList. Returns null for a null or empty list or a missing context.
     */
    private List<String> parsePathToUri(List<String> fileList, List<String> fileSizeList){
        if (fileList == null || fileList.isEmpty() || mContext == null) {
            return null;
        }

        ArrayList<String> uriList = new ArrayList<>();
        for (int i = 0; i < fileList.size(); i++) {
            String filePath = fileList.get(i);
            File file = new File(filePath);
            Uri uri = NearbySessionBridge.getFileUri(mContext.getApplicationContext(), mContext.getPackageName() + PROVIDER_FILE, file);
            if(uri != null) {
                uriList.add(grantUri(uri));
                fileSizeList.add(String.valueOf(file.length()));
                LogHelper.logInfo(TAG, "file size: " + file.length());
            }
        }

        return uriList;
    }

    // maps a session type to the index of its send lock and slice processor
    private int priorityToIndex(int priority) {
        // Example: 1 maps to index 0, 2 to 1, 8 to 3, 16 to 4 and 32 to 5; any other value, such
        // as 4 or 64, falls to PRIORITY_FILE, index 2.
        if(priority == 1){
            return PRIORITY_MESSAGE;
        }

        else if (priority == 2) {
            return PRIORITY_BYTES;
        }
        else if (priority == 8) {
            return PRIORITY_CMD;
        }
        else if (priority == 16) {
            return PRIORITY_AUDIO;
        }
        else if (priority == 32) {
            return PRIORITY_VIDEO;
        }
        else {
            return PRIORITY_FILE;
        }
    }

    /**
     * Finishes the packet whose start sits in the receive buffer, using bytes from the front of
     * data, and returns how many bytes of data it used or a negative error. If fewer than 16 bytes
     * are buffered it first tops up the header, and if data runs out while doing so it returns
     * with the partial header kept.
     */
    private int processBufPkt(Session session, byte[] data) {
        int bufPktHeadLen = 0;
        if(this.recvBuffer.getDataLength() < SLICE_HEAD_LEN) {
            int copiedLen = this.copyPktHeadToBuf(data);
            // Returns early when the copy failed, when all of data went into the header, or when
            // the header is still short; copiedLen then holds either the byte count or the error.
            if(copiedLen < 0 || copiedLen == data.length || this.recvBuffer.getDataLength() < SLICE_HEAD_LEN) {
                return copiedLen;
            } else {
                bufPktHeadLen = copiedLen;
            }
        }

        // Parsed from the buffer, which now holds the full 16-byte header.
        PacketHeader nearbySessionHeader = PacketHeader.parseHead(this.recvBuffer.getBytes(), 0, this.recvBuffer.getDataLength());
        if(nearbySessionHeader == null) {
            return -1;
        }

        int dataLen = nearbySessionHeader.getDataLength();
        if(dataLen < 0 || dataLen > Integer.MAX_VALUE - SLICE_HEAD_LEN) {
            LogHelper.logError(TAG, "processBufPkt: invalid data length " + dataLen);
            return -1;
        }
        int totalLen = SLICE_HEAD_LEN + dataLen;

        // Packet still incomplete: grow the buffer to the whole packet and keep all of data.
        // Example: the header gives 100 data bytes, 20 bytes are buffered and 50 arrive; 20 + 50 <
        // 116, so the 50 bytes are appended and 50 is returned.
        if(this.recvBuffer.getDataLength() + data.length - bufPktHeadLen < totalLen) {
            int allocateRet = this.allocateBuf(totalLen);
            if(allocateRet != 0) {
                return allocateRet;
            }

            allocateRet = this.copyDataToBuf(data, bufPktHeadLen, data.length - bufPktHeadLen);
            if(allocateRet == 0) {
                return data.length;
            } else {
                return allocateRet;
            }
        }
        else if(this.recvBuffer.getDataLength() > SLICE_HEAD_LEN) {
            // The buffer already holds some payload, so only the missing part is copied and the
            // whole packet is processed from the buffer.
            int allocateRet = this.allocateBuf(totalLen);
            if(allocateRet != 0) {
                return allocateRet;
            }

            // Example: a 116-byte packet with 70 bytes buffered takes 46 bytes of data;
            // bufPktHeadLen then counts those plus any header bytes taken earlier.
            int copyLen = totalLen - this.recvBuffer.getDataLength();
            allocateRet = this.copyDataToBuf(data, bufPktHeadLen, copyLen);
            if(allocateRet != 0) {
                return allocateRet;
            }

            if(this.processData(session, this.recvBuffer.getBytes(), SLICE_HEAD_LEN, nearbySessionHeader) < 0) {
                return -1;
            }

            bufPktHeadLen += copyLen;
        }
        else { // recvBuffer holds exactly one packet header, data holds at least the rest of the packet
            // The payload is read straight from data, right after the header bytes that went into
            // the buffer, so it is not copied.
            if(this.processData(session, data, bufPktHeadLen, nearbySessionHeader) < 0) {
                return -1;
            }

            bufPktHeadLen += dataLen;
        }

        // The packet is done, so the buffer is emptied for the next partial packet.
        this.recvBuffer.setDataLength(0);
        return bufPktHeadLen;
    }

    /**
     * Splits data into header-prefixed packets, hands each whole one to processData, and returns 0
     * or -1. A packet begun on an earlier call is finished first through processBufPkt. A tail
     * that is not a full packet is kept in the receive buffer for the next call.
     */
    private int processNoPriorityPackets(Session session, byte[] data) {
        int bufConsumedLen = 0;

        if(this.recvBuffer != null && this.recvBuffer.getDataLength() > 0) {
            // process pkt in buffer
            bufConsumedLen = this.processBufPkt(session, data);
            if(bufConsumedLen < 0) {
                return -1;
            }

            if(bufConsumedLen == data.length) {
                return 0;
            }
        }

        // Size given to allocateBuf if the loop ends early: 16 when no header was parsed,
        // otherwise the full size of the last packet parsed.
        int dataLen = SLICE_HEAD_LEN;
        // process the remaining pkt besides in buffer, start processing at data[bufConsumedLen]
        while (bufConsumedLen < data.length - SLICE_HEAD_LEN) {
            // The loop needs more than 16 bytes left before it parses a header, so a tail of 16
            // bytes or fewer always goes to the buffer. Example: 40 bytes holding one 26-byte
            // packet leave 14 bytes, which are buffered.
            PacketHeader nearbySessionHeader = PacketHeader.parseHead(data, bufConsumedLen, (data.length - bufConsumedLen));
            if(nearbySessionHeader == null) {
                LogHelper.logError(TAG, "processNoPriorityPackets parseHead failed");
                return -1;
            }

            int dataLen1 = nearbySessionHeader.getDataLength();
            if(dataLen1 < 0 || dataLen1 > Integer.MAX_VALUE - SLICE_HEAD_LEN) {
                LogHelper.logError(TAG, "processNoPriorityPackets: invalid data length " + dataLen1);
                return -1;
            }
            dataLen = dataLen1 + SLICE_HEAD_LEN;

            // The packet runs past the end of data, so it is left for the buffer, with dataLen
            // already set to its full size.
            if (bufConsumedLen + dataLen > data.length) {
                break;
            }

            if(this.processData(session, data, bufConsumedLen + SLICE_HEAD_LEN, nearbySessionHeader) < 0) {
                return -1;
            }

            bufConsumedLen += dataLen;
        }

        if(bufConsumedLen == data.length) {
            return 0;
        }
        else {
            int allocateRet = this.allocateBuf(dataLen);
            if(allocateRet < 0) {
                return -1;
            }

            return this.copyDataToBuf(data, bufConsumedLen, data.length - bufConsumedLen);
        }
    }

    /**
     * Handles one message on the priority path and returns 0 or -1. It checks that the message
     * holds more than a slice head, then reads and checks the head. A single-slice packet is
     * processed at once; any other slice goes to the assembler for its priority index.
     */
    private int processPackets(Session session, byte[] data) {
        // data too small to process
        if(data.length <= SLICE_HEAD_LEN) {
            LogHelper.logError(TAG, "processPackets: invalid data length " + data.length);
            return -1;
        }

        ByteBuffer sliceBuf = ByteBuffer.wrap(data,0,SLICE_HEAD_LEN);
        // Little-endian, matching the head written by sendProxyMessage; the fourth, reserved int
        // is never read.
        sliceBuf.order(ByteOrder.LITTLE_ENDIAN);

        int index = sliceBuf.getInt();
        int sliceNum;
        int sliceCount;
        int ret;

        if(index < 0 || index >= PRIORITY_NUM) {
            LogHelper.logError(TAG, "processPackets: invalid index " + index);
            return -1;
        }

        sliceNum = sliceBuf.getInt();
        if(sliceNum <= 0) {
            LogHelper.logError(TAG, "processPackets: invalid slice number " + sliceNum);
            return -1;
        }

        sliceCount = sliceBuf.getInt();
        // The sequence must lie in 0 to sliceNum - 1.
        if(sliceCount < 0 || sliceCount >= sliceNum) {
            LogHelper.logError(TAG, "processPackets: invalid slice sequence " + sliceCount + ", slice number " + sliceNum);
            return -1;
        }

        // a single slice carries the whole packet
        if(sliceNum == 1) {
            // Here the packet header follows the slice head directly, so it is parsed at 16 and
            // its data starts at 32.
            PacketHeader nearbySessionHeader = PacketHeader.parseHead(data, SLICE_HEAD_LEN, (data.length - SLICE_HEAD_LEN));
            if(nearbySessionHeader == null) {
                LogHelper.logError(TAG, "processPackets: parseHead failed");
                return -1;
            }

            ret = this.processData(session, data, SLICE_HEAD_LEN * 2, nearbySessionHeader);
            if(ret < 0) {
                LogHelper.logError(TAG, "processPackets: processData failed");
                return -1;
            }

            return 0;
        }

        // The index was already checked to lie in 0 to 5, so it names a valid assembler.
        return SliceAssembler.processSlice(this.sliceProcessors[index], session, data, sliceNum, sliceCount);
    }

    /**
     * Returns the payload bytes sent, or -1 for bad arguments, a disabled channel or no bridge.
     * Without priority it streams plain chunks. With priority it slices the range under that
     * priority's lock and, on the first failed slice, returns the bridge's code with the earlier
     * slices already sent.
     */
    private int sendProxyMessage(byte[] data, int offset, int dataLen, int streamType) {
        if(data == null || data.length == 0 || offset < 0 || offset > data.length || dataLen <= 0 || offset + dataLen > data.length) {
            LogHelper.logError(TAG, "send: invalid param");
            return -1;
        }

        if(!this.enableState.get()) {
            LogHelper.logError(TAG, "send: already disabled");
            return -1;
        }

        if(!this.hasPriority()) {
            return this.noPrioritySend(data, offset, dataLen);
        }

        NearbySessionBridge bridge = NearbySessionBridge.getInstance();
        if(bridge == null) {
            LogHelper.logError(TAG, "send: get serverManager failed");
            return -1;
        }

        int priority = this.priorityToIndex(streamType);
        ReentrantLock lock = this.sendLock[priority];

        // Ceiling division. Example: 40000 bytes give (40000 + 16335) / 16336 = 3 slices, of
        // 16336, 16336 and 7328 bytes.
        int sliceNum = (dataLen + MAX_SEND_LENGTH -1) / MAX_SEND_LENGTH;
        int sendLen = 0;

        lock.lock();
        try {
            for (int i = 0; i < sliceNum; ++i) {
                int curLen;
                if (i == sliceNum - 1) {
                    curLen = dataLen - i * MAX_SEND_LENGTH;
                } else {
                    curLen = MAX_SEND_LENGTH;
                }

                // slice head: priority index, slice count, slice sequence, reserved
                int sliceLen = curLen + SLICE_HEAD_LEN;
                // Each slice gets a fresh buffer with the head in front, so the caller's array
                // stays unchanged.
                ByteBuffer buf = ByteBuffer.allocate(sliceLen);
                buf.order(ByteOrder.LITTLE_ENDIAN);
                buf.putInt(priority);
                buf.putInt(sliceNum);
                buf.putInt(i);
                buf.putInt(0);
                System.arraycopy(data, offset, buf.array(), SLICE_HEAD_LEN, curLen);

                StubMessage StubMessage = new StubMessage();
                StubMessage.setBuf(buf.array());
                StubMessage.setLength(sliceLen);
                StubMessage.setSessionType(streamType);
                int ret = bridge.sendNstackxMessage(this.channelId, StubMessage);
                if (ret == 0) {
                    sendLen += curLen;
                    offset += curLen;
                    continue;
                } else {
                    LogHelper.logError(TAG, "send: sendProxyMessage failed, ret=" + ret);
                    return ret;
                }
            }
        } finally {
            lock.unlock();
        }

        return sendLen;
    }

    @Override
    public void clearSessionKey() {
        // Zeroes the key in place; getSessionKey returns this same array, so anyone holding it
        // sees zeros afterwards.
        if(this.sessionKey != null) {
            Arrays.fill(this.sessionKey, (byte)0);
        }
    }

    /**
     * Only the first call does the work, because aliveState is swapped to false atomically; later
     * calls return -1. Sending is disabled before the bridge is told and before the shared memory
     * is released.
     */
    @Override
    public int close(boolean needCloseP) {
        LogHelper.logInfo(TAG, "closeNstackxStubChannel channelId=" + this.channelId);
        if(!this.aliveState.getAndSet(false)) {
            LogHelper.logInfo(TAG, "already closed");
            return -1;
        }

        this.enableState.set(false);
        if(needCloseP) {
            this.closePeerNstackxChannel();
        }

        // shm is closed and nulled under shmLock, so a stream or video write in progress finishes
        // before the memory goes away.
        synchronized (shmLock) {
            if (this.shm != null) {
                this.shm.close();
            }
            this.shm = null;
        }

        clearSessionKey();
        return 0;
    }

    /**
     * Turns a path into a granted provider URI stored under key and returns its string form, or ""
     * when no URI can be made.
     */
    public String createFileUri(String path, String key) {
        LogHelper.logInfo(TAG, "server path: " + path);
        File mFile = new File(path);
        Uri uri = NearbySessionBridge.getFileUri(this.mContext.getApplicationContext(), mContext.getPackageName() + PROVIDER_FILE, mFile);
        if (uri != null) {
            return grantUriForServer(uri, key);
        }

        return "";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Returns 0 only on a real change from enabled to disabled; a closed or already-disabled
     * channel gives -1.
     */
    @Override
    public int disable() {
        if(!this.isAlive()) {
            return -1;
        }

        if(!this.enableState.getAndSet(false)) {
            return -1;
        }

        return 0;
    }

    /**
     * Mirrors disable: returns 0 only when an alive channel moves from disabled to enabled.
     */
    @Override
    public int enable() {
        if(!this.isAlive()) {
            return -1;
        }

        if(this.enableState.getAndSet(true)) {
            return -1;
        }

        return 0;
    }

    public String getBase64SessionKeyStr() {
        return this.base64SessionKeyStr;
    }
    public String getBase64TokenStr() {
        return this.base64TokenStr;
    }

    @Override
    public int getBusVersion() {
        return this.busVersion;
    }

    @Override
    public long getChannelId() {
        return this.channelId;
    }

    @Override
    public int getChannelType() {
        return this.channelType;
    }

    public int getConnType() {
        return this.connType;
    }

    /**
     * Returns whatever the bridge reports for this channel, or an empty array when there is no
     * bridge.
     */
    public long[] getConnectionStatus() {
        NearbySessionBridge bridge = NearbySessionBridge.getInstance();
        if (bridge == null) {
            return new long[0];
        }

        long[] connectionStatus = bridge.getConnectionStatus(getChannelId(), false);
        return connectionStatus;
    }

    @Override
    public int getEncryptOverhead() {
        return 0;
    }

    @Override
    public SessionMarker getFileReceiveListener() {
        return null;
    }

    @Override
    public SessionFlagMarker getFileSendListener() {
        return null;
    }

    @Override
    public String getGroupId() {
        return this.groupId;
    }

    @Override
    public String getMyBusName() {
        return this.myBusName;
    }

    @Override
    public String getMyIp() {
        return this.myIp;
    }

    public int getMyTcpPort() {
        return this.myTcpPort;
    }

    public int getMyUdpPort() {
        return this.myUdpPort;
    }

    public int getNetworkType() {
        return this.networkType;
    }

    public int getNstackxMode() {
        return this.nstackxMode;
    }

    @Override
    public String getPeerBusName() {
        return this.peerBusName;
    }

    @Override
    public String getPeerCert() {
        return this.peerCert;
    }

    public long getPeerChannelId() {
        return this.peerChannelId;
    }

    @Override
    public String getPeerDeviceId() {
        return this.peerDeviceId;
    }

    @Override
    public String getPeerIp() {
        return this.peerIp;
    }

    @Override
    public int getPeerPid() {
        return this.peerPid;
    }

    @Override
    public String getPeerPkgName() {
        return this.peerPkgName;
    }

    public int getPeerTcpPort() {
        return this.peerTcpPort;
    }

    public int getPeerUdpPort() {
        return this.peerUdpPort;
    }

    @Override
    public int getPeerUid() {
        return this.peerUid;
    }

    public int getProtocol() {
        return this.protocol;
    }

    /**
     * Only mode 1 asks the bridge for channel information; every other mode returns "".
     */
    public String getQoEInfo() {
        LogHelper.logInfo(TAG, "getQoEInfo: channelId=" + this.getChannelId() + " sessionId=" + this.getSessionId());
        String qoeInfo = "";
        if(this.getNstackxMode() == 0) {
            LogHelper.logInfo(TAG, "getQoEInfo: Unsupported Operation");
        }

        else if(this.getNstackxMode() == 1) {
            NearbySessionBridge serverManager = NearbySessionBridge.getInstance();
            qoeInfo = serverManager.queryChannelInfo(getChannelId());
        } else {
            LogHelper.logDebug(TAG,"getQoEInfo: channlId" + this.getChannelId()+" Mode="+ this.getNstackxMode());
        }

        LogHelper.logDebug(TAG,"getQoEInfo: qoeInfo=" + qoeInfo);

        return qoeInfo;
    }

    @Override
    public String getRootDir() {
        return null;
    }

    @Override
    public int getRouteType() {
        return this.routeType;
    }

    public int getSessionId() {
        return this.sessionId;
    }

    @Override
    public byte[] getSessionKey() {
        return this.sessionKey;
    }

    @Override
    public int getSessionType() {
        return this.sessionType;
    }

    @Override
    public SharedMemory getShm() {
        return this.shm;
    }

    public int getShmId() {
        return this.shmId;
    }

    public long getShmSize() { return this.shmSize; }

    public byte[] getToken() { return this.token; }

    @Override
    public boolean hasPriority() {
        return this.hasPriority;
    }

    @Override
    public boolean isAlive() {
        return this.aliveState.get();
    }

    public boolean isBandwidthAvailable() {
        return this.isBandwidthAvailable;
    }

    @Override
    public boolean isForST() {
        return this.isForST;
    }

    public boolean isOverQosSpec() {
        return this.isOverQosSpec;
    }

    @Override
    public boolean isReconnect() {
        return this.isReconnect;
    }

    @Override
    public boolean isServerSide() {
        return this.serverSide;
    }

    /**
     * Passes a timeout in seconds to the bridge's setNstackxTimeout; returns -1 without a bridge.
     */
    public int leaseTimerSeconds(int leaseTime) {
        LogHelper.logInfo(TAG, "channelId = " + this.getChannelId() +  " set lease time " + leaseTime  + " seconds");
        NearbySessionBridge bridge = NearbySessionBridge.getInstance();
        if (bridge == null) {
            return -1;
        }
        return bridge.setNstackxTimeout(leaseTime,getChannelId());
    }

    /**
     * Logs and returns 0; incoming data is handled by the two-argument overload.
     */
    public int onDataAvailable(Session session) {
        LogHelper.logInfo(TAG, "onDataAvailable: Unsupported Operation");
        return 0;
    }

    /**
     * Reads fields in writeToParcel's order, then parses channelProp, which also sets shmSize and
     * marks the channel alive. That parse must come first, since a positive shmSize is what tells
     * the next step to read a descriptor.
     */
    public void readFromParcel(Parcel parcel) {
        if(parcel == null) {
            return;
        }

        this.channelId = parcel.readLong();
        this.sessionId = parcel.readInt();
        this.serverSide = parcel.readInt() != 0;
        this.sessionKey = parcel.createByteArray();
        this.channelProp = parcel.readString();
        sessionType = parcel.readInt();
        this.unpackChannelProp();


        if (shmSize > 0) {
            ParcelFileDescriptor pfd = ParcelFileDescriptor.CREATOR.createFromParcel(parcel);
            if(pfd != null) {
                try {
                    ParcelFileDescriptor dupPfd;
                    try {
                        // The descriptor from the parcel is duplicated and then closed at once;
                        // the duplicate is kept, backs shm, and its number becomes shmId.
                        dupPfd = pfd.dup();
                    } finally {
                        pfd.close();
                    }
                    this.shmId = dupPfd.getFd();
                    this.shm = SharedMemory.fromFileDescriptor(dupPfd);
                } catch (IllegalStateException | IOException e) {
                    LogHelper.logError(TAG, "read or dup pfd failed");
                }
            }
        }

    }

    public int recv(byte[] data, int offset, int dataLen) {
        LogHelper.logError(TAG, "recv: Unsupported Operation");
        return 0;
    }

    /**
     * With channelType 2 the range goes to sendProxyMessage. Otherwise the range is copied into an
     * array of exactly dataLen bytes and, in mode 1, sent whole with the token; other modes return
     * -1.
     */
    @Override
    public int send(byte[] data, int offset, int dataLen, int streamType) {
        LogHelper.logInfo(TAG,"send: channlId" + this.getChannelId() +" msg count="+ dataLen + ",type:"+ channelType);
        if (channelType == 2) {
            return sendProxyMessage(data, offset, dataLen, streamType);
        }

        byte[] sendData = new byte[dataLen];
        System.arraycopy(data,offset,sendData,0,dataLen);

        int ret = -1;
        if(this.getNstackxMode() == 0) {
            LogHelper.logInfo(TAG,  "send: Unsupported Operation");
        }

        else if(this.getNstackxMode() == 1) {
            NearbySessionBridge serverManager = NearbySessionBridge.getInstance();
            StubMessage buffer = new StubMessage();
            buffer.setBuf(sendData);
            buffer.setLength(dataLen);
            buffer.setSessionType(streamType);
            buffer.setToken(token);
                ret = serverManager.sendNstackxMessage(this.getChannelId(), buffer);
        } else {
            LogHelper.logDebug(TAG,"send: channlId" + this.getChannelId() +" Mode="+ this.getNstackxMode());
        }

        LogHelper.logDebug(TAG,"send: data_len=" + dataLen + " ret="+ ret);
        return ret;
    }

    @Override
    public int sendAudio(byte[] data) {
        LogHelper.logInfo(TAG,"sendAudio: channelId=" + this.getChannelId() + " sessionId=" + this.getSessionId());
        // Channel type 2 uses the inherited audio send; otherwise mode 1 sends with session type
        // 16, which priorityToIndex maps to PRIORITY_AUDIO.
        if (channelType == 2) {
            return super.sendAudio(data);
        }
        int ret = -1;
        if(this.getNstackxMode() == 0) {
            LogHelper.logInfo(TAG,  "sendAudio: Unsupported Operation");
        }
        else if(this.getNstackxMode() == 1) {
            NearbySessionBridge serverManager = NearbySessionBridge.getInstance();
            StubMessage buffer = new StubMessage();
            buffer.setBuf(data);
            buffer.setLength(data.length);
            buffer.setSessionType(16);
            buffer.setToken(token);
            ret = serverManager.sendNstackxMessage(this.getChannelId(), buffer);
        } else {
            LogHelper.logDebug(TAG,"sendAudio: channlId" + this.getChannelId() +" Mode="+ this.getNstackxMode());
        }

        LogHelper.logDebug(TAG,"sendAudio: data_len=" + data.length + " ret="+ ret);
        return ret;
    }

    @Override
    public int sendBytes(byte[] data) {
        LogHelper.logInfo(TAG,"sendBytes: channelId=" + this.getChannelId() + " sessionId=" + this.getSessionId());
        // Channel type 2 uses the inherited send; otherwise mode 1 sends with session type 2,
        // which priorityToIndex maps to PRIORITY_BYTES.
        if (channelType == 2) {
            return super.sendBytes(data);
        }
        int ret = -1;
        if(this.getNstackxMode() == 0) {
            LogHelper.logInfo(TAG,  "sendBytes: Unsupported Operation");
        }

        else if(this.getNstackxMode() == 1) {
            NearbySessionBridge serverManager = NearbySessionBridge.getInstance();
            StubMessage buffer = new StubMessage();
            buffer.setBuf(data);
            buffer.setLength(data.length);
            buffer.setSessionType(2);
            buffer.setToken(token);
            ret = serverManager.sendNstackxMessage(this.getChannelId(), buffer);
        } else {
            LogHelper.logDebug(TAG,"sendBytes: channlId" + this.getChannelId() +" Mode="+ this.getNstackxMode());
        }

        LogHelper.logDebug(TAG,"sendBytes: data_len=" + data.length + " ret="+ ret);
        return ret;
    }

    @Override
    public int sendCommand(byte[] data) {
        LogHelper.logInfo(TAG,"sendCommand: channelId=" + this.getChannelId() + " sessionId=" + this.getSessionId());
        // Channel type 2 uses the inherited send; otherwise mode 1 sends with session type 8,
        // which priorityToIndex maps to PRIORITY_CMD.
        if (channelType == 2) {
            return super.sendCommand(data);
        }
        int ret = -1;
        if(this.getNstackxMode() == 0) {
            LogHelper.logInfo(TAG,  "sendCommand: Unsupported Operation");
        }

        else if(this.getNstackxMode() == 1) {
            NearbySessionBridge  serverManager = NearbySessionBridge.getInstance();
            StubMessage buffer = new StubMessage();
            buffer.setBuf(data);
            buffer.setLength(data.length);
            buffer.setSessionType(8);
            buffer.setToken(token);
            ret = serverManager.sendNstackxMessage(this.getChannelId(), buffer);
        } else {
            LogHelper.logDebug(TAG,"sendCommand: channlId" + this.getChannelId() +" Mode="+ this.getNstackxMode());
        }

        LogHelper.logDebug(TAG,"sendCommand: data_len=" + data.length + " ret="+ ret);
        return ret;
    }

    /**
     * Checks that both lists are non-empty and of equal size, that they hold at most 500 files,
     * and that the channel is enabled. It then hands the transfer to the bridge and returns 0; the
     * bridge calls' results are not passed back.
     */
    @Override
    public int sendFile(List<String> srcFileList, List<String> dfsFileList) {
        if(srcFileList == null || dfsFileList == null) {
            Log.e(TAG, "sendFile: invalid source or dest file list");
            return -1;
        }

        if(srcFileList.size() <= 0 || dfsFileList.size() <= 0
                || srcFileList.size() != dfsFileList.size()) {
            Log.e(TAG, "sendFile: invalid file list size");
            return -1;
        }

        if(srcFileList.size() > 500) {
            Log.e(TAG, "sendFile: A maximum of 500 files can be sent at a time");
            return -1;
        }

        if(!this.enableState.get()) {
            Log.e(TAG, "send: already disabled");
            return -1;
        }

        NearbySessionBridge bridge = NearbySessionBridge.getInstance();
        if(bridge == null) {
            LogHelper.logError(TAG, "empty nearby interface");
            return -1;
        }

        // A single source path that isPrivateDir reports as private switches the whole batch to
        // URI transfer.
        boolean fileExists = false;
        for (String filePath : srcFileList) {
            fileExists = NearbySessionBridge.isPrivateDir(mContext, filePath);
            if (fileExists) {
                break;
            }
        }

        if (!fileExists) {
            bridge.sendFiles(this.getChannelId(), srcFileList, dfsFileList);
        } else {
            ArrayList<String> fileSizeList = new ArrayList<>();
            List<String> uriList = parsePathToUri(srcFileList, fileSizeList);
            // A shorter URI list means some file had no provider URI, and source and destination
            // entries must stay paired one to one.
            if (uriList != null && uriList.size() != dfsFileList.size()) {
                LogHelper.logError(TAG, "sendFile: create file uri failed");
                return -1;
            }
            bridge.sendFileWithFd(this.getChannelId(), uriList, dfsFileList, fileSizeList);
        }

        return 0;
    }

    @Override
    public int sendMessage(byte[] data, boolean isTrailerNeeded) {
        LogHelper.logInfo(TAG,"sendMessage: channelId=" + this.getChannelId() + " sessionId=" + this.getSessionId());
        // Channel type 2 uses the inherited send; otherwise mode 1 sends with session type 1,
        // which priorityToIndex maps to PRIORITY_MESSAGE.
        if (channelType == 2) {
            return super.sendMessage(data, isTrailerNeeded);
        }
        int ret = -1;
        if(this.getNstackxMode() == 0) {
            LogHelper.logInfo(TAG,  "sendMessage: Unsupported Operation");
        }

        else if(this.getNstackxMode() == 1) {
            NearbySessionBridge  serverManager = NearbySessionBridge.getInstance();
            StubMessage buffer = new StubMessage();
            buffer.setBuf(data);
            buffer.setLength(data.length);
            buffer.setSessionType(1);
            buffer.setToken(token);
            ret = serverManager.sendNstackxMessage(this.getChannelId(), buffer);
        } else {
            LogHelper.logDebug(TAG,"sendMessage: channlId" + this.getChannelId() +" Mode="+ this.getNstackxMode());
        }

        LogHelper.logDebug(TAG,"sendMessage: data_len=" + data.length + " ret="+ ret);
        return ret;
    }

    /**
     * On the client side with shared memory, the data is written into shm under shmLock and only
     * its length goes through the bridge; otherwise it is sent as a message with session type 64.
     * Channel type 2 sends it through sendBytes instead.
     */
    public int sendStream(byte[] data) {
        LogHelper.logInfo(TAG,"sendStream: channelId=" + this.getChannelId() + " sessionId=" + this.getSessionId());
        if (channelType == 2) {
            return this.sendBytes(data);
        }

        int ret = -1;
        if(this.getNstackxMode() == 0) {
            LogHelper.logInfo(TAG,  "sendMessage: Unsupported Operation");
        }

        else if(this.getNstackxMode() == 1) {
            NearbySessionBridge serverManager = NearbySessionBridge.getInstance();
            if(!this.isServerSide() && this.shm != null) {
                synchronized (shmLock) {
                    // Rechecked under the lock, because close may have nulled shm after the
                    // unlocked check above.
                    if (this.shm == null) {
                        return ret;
                    }
                    try {
                        SharedMemoryHelper.writeToSharedMemory(data, this.shm);
                    } catch (ErrnoException e) {
                        LogHelper.logError(TAG, "Failed to write data, errMsg: %s", e.getMessage());
                        return ret;
                    }
                }

                long channelId = this.getChannelId();
                ret = serverManager.sendStreamByShm(data.length, channelId);

            } else {
                StubMessage buffer = new StubMessage();
                buffer.setBuf(data);
                buffer.setLength(data.length);
                buffer.setSessionType(64);
                buffer.setToken(token);
                ret = serverManager.sendNstackxMessage(this.getChannelId(), buffer);
            }
        }
        else {
            LogHelper.logDebug(TAG,"sendStream: channlId" + this.getChannelId() + " Mode="+ this.getNstackxMode());
        }

        LogHelper.logDebug(TAG,"sendStream: data_len=" + data.length + " ret="+ ret);
        return ret;
    }

    /**
     * Uses the same shared-memory and session-type-64 message paths as sendStream, but channel
     * type 2 goes to the inherited video send, and the write also catches argument and state
     * errors.
     */
    @Override
    public int sendVideo(byte[] data) {
        LogHelper.logInfo(TAG,"sendVideo: channelId=" + this.getChannelId() + " sessionId=" + this.getSessionId());
        if (channelType == 2) {
            return super.sendVideo(data);
        }

        int ret = -1;
        if(this.getNstackxMode() == 0) {
            LogHelper.logInfo(TAG,  "sendVideo: Unsupported Operation");
        }

        else if(this.getNstackxMode() == 1) {
            NearbySessionBridge serverManager = NearbySessionBridge.getInstance();
            if(!this.isServerSide() && this.shm != null) {
                synchronized (shmLock) {
                    if (this.shm == null) {
                        return -1;
                    }
                    try {
                        SharedMemoryHelper.writeToSharedMemory(data, this.shm);
                    } catch (ErrnoException | IllegalArgumentException | IllegalStateException e) {
                        LogHelper.logError(TAG, "Failed to write data, errMsg: %s", e.getMessage());
                        return -1;
                    }
                }

                long channelId = this.getChannelId();
                ret = serverManager.sendStreamByShm(data.length, channelId);

            } else {
                StubMessage buffer = new StubMessage();
                buffer.setBuf(data);
                buffer.setLength(data.length);
                buffer.setSessionType(64);
                buffer.setToken(token);
                ret = serverManager.sendNstackxMessage(this.getChannelId(), buffer);
            }
        }
        else {
            LogHelper.logDebug(TAG,"sendVideo: channlId" + this.getChannelId() + " Mode="+ this.getNstackxMode());
        }

        LogHelper.logDebug(TAG,"sendVideo: data_len=" + data.length + " ret="+ ret);
        return ret;
    }

    public void setBandwidthAvailable(boolean isBandwidthAvailable) {
        this.isBandwidthAvailable = isBandwidthAvailable;
    }

    public void setBase64SessionKeyStr(String base64SessionKeyStr) {
        this.base64SessionKeyStr = base64SessionKeyStr;
    }

    public void setBase64TokenStr(String base64Token) {
        this.base64TokenStr = base64Token;
    }

    public void setBusVersion(int version) {
        this.busVersion = version;
    }

    public void setChannelId(long channelId) {
        this.channelId = channelId;
    }

    /**
     * Passes a lease time to the bridge's setNstackxLeaseTime, logged in minutes, unlike
     * leaseTimerSeconds.
     */
    public int setChannelLeaseTime(int leaseTime) {
        LogHelper.logInfo(TAG, "channelId = " + this.getChannelId() +
                " sessionId = " + this.getSessionId() +
                " set lease time " + leaseTime  + " minitues");
        NearbySessionBridge bridge = NearbySessionBridge.getInstance();
        if (bridge == null) {
            return -1;
        }
        return bridge.setNstackxLeaseTime(leaseTime, getChannelId());
    }

    /**
     * Replaces and re-parses the properties; a successful parse sets aliveState to true.
     */
    @Override
    public void setChannelProp(String channelProp) {
        this.channelProp = channelProp;
        this.unpackChannelProp();
    }

    public void setChannelType(int channelType) {
        this.channelType = channelType;
    }

    public void setConnType(int connType) {
        this.connType = connType;
    }

    @Override
    public void setContext(Context context) {
        this.mContext = context;
    }

    @Override
    public boolean setFileReceiveListener(SessionMarker sessionMarker, String str) {
        return false;
    }

    @Override
    public boolean setFileSendListener(SessionFlagMarker nstackxFileSendListener) {
        return false;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    @Override
    public void setIsForST(boolean isForST) {
        this.isForST = isForST;
    }

    public void setIsReconnect(boolean isReconnect) {
        this.isReconnect = isReconnect;
    }

    public void setMyBusName(String myBusName) {
        this.myBusName = myBusName;
    }

    public void setMyIp(String myIp) {
        this.myIp = myIp;
    }

    public void setMyTcpPort(int port) {
        this.myTcpPort = port;
    }

    public void setMyUdpPort(int port) {
        this.myUdpPort = port;
    }

    public void setNetworkType(int networkType) {
        this.networkType = networkType;
    }

    public void setNstackxMode(int nstackxMode) {
        this.nstackxMode = nstackxMode;
    }

    public void setOverQosSpec(boolean overQosSpec) {
        this.isOverQosSpec = overQosSpec;
    }

    public void setPeerBusName(String peerBusName) {
        this.peerBusName = peerBusName;
    }

    public void setPeerCert(String peerCert) {
        this.peerCert = peerCert;
    }

    public void setPeerChannelId(long peerChannelId) {
        this.peerChannelId = peerChannelId;
    }

    public void setPeerDeviceId(String peerDeviceId) {
        this.peerDeviceId = peerDeviceId;
    }

    public void setPeerIp(String peerIp) {
        this.peerIp = peerIp;
    }

    public void setPeerPid(int peerPid) {
        this.peerPid = peerPid;
    }

    public void setPeerPkgName(String peerPkgName) {
        this.peerPkgName = peerPkgName;
    }

    public void setPeerTcpPort(int port) {
        this.peerTcpPort = port;
    }

    public void setPeerUdpPort(int port) {
        this.peerUdpPort = port;
    }

    public void setPeerUid(int peerUid) {
        this.peerUid = peerUid;
    }

    /**
     * The argument is stored as hasPriority, which picks the sliced or plain path for both sending
     * and receiving.
     */
    public void setPriority(boolean disablePriority) {
        this.hasPriority = disablePriority;
    }

    public void setProtocol(int protocol) {
        this.protocol = protocol;
    }

    public void setRouteType(int routeType) {
        this.routeType = routeType;
    }

    @Override
    public void setServerSide(boolean isServerSide) {
        this.serverSide = isServerSide;
    }

    public void setSessionId(int sessionId) {
        this.sessionId = sessionId;
    }

    @Override
    public void setSessionKey(byte[] sessionKey) {
        this.sessionKey = sessionKey;
    }

    @Override
    public void setSessionType(int sessionType) {
        this.sessionType = sessionType;
    }

    public void setShm(SharedMemory shm) {
        this.shm = shm;
    }

    public void setShmId(int shmId) {
        this.shmId = shmId;
    }

    @Override
    public void setShmSize(long shmSize) {
        this.shmSize = shmSize;
    }

    public void setToken(byte[] token) { this.token = token; }

    @Override
    public int setWifiLowLatencyMode(boolean disable) {
        LogHelper.logInfo(TAG, "setWifiLowLatencyMode: Unsupported Operation");
        return 0;
    }

    /**
     * The peer device id goes through CalendarHelper.maskString before output; the other fields
     * are printed as they are.
     */
    @Override
    public String toString() {
        return "[NstackxStubChannel]id=" + this.getChannelId() + " peerChannelId=" + this.getPeerChannelId() + " serverSide=" + this.isServerSide() + " sessionId="
                + this.getSessionId() + " myBusName=" + this.getMyBusName() + " busVersion=" + this.getBusVersion() + " groupId=" + this.getGroupId() + " routeType=" + this.getRouteType()
                + " peerDeviceId=" + CalendarHelper.maskString(this.getPeerDeviceId());
    }

    /**
     * Parses channelProp as JSON and returns 0 or -1. Each listed field is overwritten, with
     * missing keys taking the opt defaults: 0 for numbers, "" for strings, channel type 4, and the
     * booleans given. aliveState is set true only after a successful parse.
     */
    @Override
    public int unpackChannelProp() {
        if(TextUtils.isEmpty(this.channelProp)) {
            LogHelper.logError("NstackxStubChannel", "unpackChannelProp: invalid channelProp");
            return -1;
        }

        try {
            JSONObject json = new JSONObject(this.channelProp);
            this.peerChannelId = json.optLong("PEER_CHANNEL_ID");
            this.peerDeviceId = json.optString("PEER_DEVICE_ID");
            this.peerPkgName = json.optString("PEER_PKG_NAME");
            this.peerBusName = json.optString("PEER_BUS_NAME");
            this.peerUid = json.optInt("PEER_UID");
            this.peerPid = json.optInt("PEER_PID");
            this.peerCert = json.optString("PEER_CERT", "");

            this.myBusName = json.optString("MY_BUS_NAME");
            this.groupId = json.optString("GROUP_ID");
            this.busVersion = json.optInt("BUS_VERSION");
            this.routeType = json.optInt("ROUTE_TYPE");

            this.myIp = json.optString("MY_IP");
            this.myTcpPort = json.optInt("MY_TCPPORT");
            this.myUdpPort = json.optInt("MY_UDPPORT");
            this.peerIp = json.optString("PEER_IP");
            this.peerTcpPort = json.optInt("PEER_TCPPORT");
            this.peerUdpPort = json.optInt("PEER_UDPPORT");
            this.networkType = json.optInt("NETWORK_TYPE");

            this.shmSize = json.optLong("SHMSIZE");
            String tokenStr = json.optString("TOKEN", "");
            // TOKEN holds Base64 text; an empty value leaves the current token in place.
            if(!TextUtils.isEmpty(tokenStr)) {
                this.token = Base64.decode(tokenStr, Base64.DEFAULT);
            }

            this.channelType = json.optInt("CHANNEL_TYPE", 4);
            this.hasPriority = json.optBoolean("HAS_PRIORITY", false);
            this.isReconnect = json.optBoolean("IS_RECONNECT", false);
            this.isForST = json.optBoolean("IS_FORST", true);
            this.isBandwidthAvailable = json.optBoolean("IS_BW_AVL", true);
            this.isOverQosSpec = json.optBoolean("IS_OVER_QOS_SPEC", false);
        }
        catch(JSONException e) {
            LogHelper.logError("NstackxStubChannel", "unpackChannelProp:" + e.getMessage());
            return -1;
        }

        this.aliveState.set(true);
        return 0;
    }

    /**
     * Writes channelId, sessionId, serverSide as an int, sessionKey, channelProp and sessionType
     * in the order readFromParcel reads them, then a descriptor when shmId is positive.
     */
    @Override
    public void writeToParcel(Parcel parcel, int flag) {
        if(parcel == null) {
            return;
        }

        parcel.writeLong(this.channelId);
        parcel.writeInt(this.sessionId);
        parcel.writeInt(this.serverSide ? 1 : 0);
        parcel.writeByteArray(this.sessionKey);
        parcel.writeString(this.channelProp);
        parcel.writeInt(this.getSessionType());
        // fromFd wraps a duplicate of the raw descriptor number shmId in a ParcelFileDescriptor
        // before it is written, so shmId itself stays owned by the shared memory.
        if (shmId > 0) {
            try {
                ParcelFileDescriptor pfd = ParcelFileDescriptor.fromFd(this.shmId);
                if(pfd == null) {
                    LogHelper.logError(TAG, "dup pfd is null");
                } else {
                    pfd.writeToParcel(parcel, flag);
                    pfd.close();
                }
            } catch (IOException e) {
                LogHelper.logError(TAG, "dup pfd failed");
            }
        }
    }

    /**
     * Without priority the result reports how stream parsing went. With priority a failed message
     * is only logged and 0 is returned, so the caller never sees the failure.
     */
    @Override
    public int onDataAvailable(Session session, byte[] data) {
        if(!this.hasPriority()) {
            return this.processNoPriorityPackets(session, data);
        }

        int ret = this.processPackets(session, data);
        if(ret != 0) {
            LogHelper.logWarn(TAG, "processPackets failed, result=" + ret);
        }

        return 0;
    }
}
