/*
 * Carries channel traffic over the proxy link of NearbySessionBridge in one of two wire formats,
 * chosen by hasPriority(). With priority, send splits a payload into chunks of at most
 * MAX_SEND_LENGTH bytes, each behind a 16-byte little-endian slice head. On the receiving side,
 * processPackets reads that head and hands multi-slice groups to the SliceAssembler kept for that
 * priority index, which rebuilds the packet before calling processData. Without priority, chunks
 * go out bare, and the receiver treats incoming buffers as a byte stream of header-plus-data
 * packets, keeping a partial packet in recvBuffer between onDataAvailable calls. Sending requires
 * the channel to be alive (set by setChannelId or readFromParcel) and enabled, and close ends both
 * states.
 */
package com.hihonor.hwddmp.servicebus;

import android.os.Parcel;
import android.os.Parcelable;
import android.os.SharedMemory;

import app.util3.LogHelper;

import com.hihonor.hwddmp.sessionservice.NearbySessionBridge;
import com.hihonor.hwddmp.sessionservice.Session;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.ReentrantLock;

public class StubChannel extends EncryptedChannel implements Parcelable {
    /**
     * Largest payload per outgoing message, not counting the slice head; a 40000-byte send with
     * priority goes out as chunks of 16336, 16336 and 7328 bytes.
     */
    private static final int MAX_SEND_LENGTH = 16336;

    /**
     * Indices into sendLock and sliceProcessors; priorityToIndex maps caller priorities onto them,
     * and the index travels as the first int of each slice head.
     */
    private static final int PRIORITY_MESSAGE = 0;
    private static final int PRIORITY_BYTES = 1;
    private static final int PRIORITY_FILE = 2;
    private static final int PRIORITY_CMD = 3;
    private static final int PRIORITY_AUDIO = 4;
    private static final int PRIORITY_VIDEO = 5;
    private static final int PRIORITY_NUM = 6;

    /**
     * Size of the slice head written by send, and also of the packet header that
     * PacketHeader.parseHead reads, which is why data offsets add it once or twice.
     */
    private static final int SLICE_HEAD_LEN = 16;

    private static final String TAG = "StubChannel";

    /**
     * Proxy channel id passed to every bridge call; -1 until setChannelId or readFromParcel sets
     * it, and reset to -1 by close unless isForST().
     */
    private long channelId;
    private final ReentrantLock noPrioritySendLock = new ReentrantLock(); // 无优先级传输的锁
    private SliceAssembler[] sliceProcessors; // 数据处理器，用来处理不同优先级的分片数据分段
    private final ReentrantLock[] sendLock; // 优先级传输的锁，每个优先级一把
    private AtomicBoolean aliveState; // 通道是否存活
    private AtomicBoolean enableState; // 通道是否启用
    /**
     * Created lazily by allocateBuf; holds the tail of a no-priority packet that did not fit in
     * one incoming buffer, and its data length marks how much is filled.
     */
    private ReceiveBuffer recvBuffer;

    /**
     * Returns an empty array rather than null when the bridge singleton is unavailable.
     */
    public long[] getConnectionStatus() {
        NearbySessionBridge manager = NearbySessionBridge.getInstance();
        if (manager == null) {
            return new long[0];
        }
        return manager.getConnectionStatus(getChannelId(), true);
    }

    /**
     * Fixed answers: no network type or shared memory id is reported, and bandwidth is always
     * reported as available.
     */
    public int getNetworkType() {
        return -1;
    }

    public int getShmId(){
        return -1;
    }

    public boolean isBandwidthAvailable() {
        return true;
    }

    /**
     * Rebuilds one sliced packet for a single priority index; slices must arrive in order, and
     * state is kept only for the group currently in progress.
     */
    private class SliceAssembler {
        private int groupId = 0;
        private int nextSliceIndex = 0; // 接下来需要接收的分片index
        private int totalLength = 0; // 分片总长度
        private ArrayList<byte[]> slices = new ArrayList<>(); // 分片

        private void reset() {
            slices.clear();
            groupId = 0;
            nextSliceIndex = 0;
            totalLength = 0;
        }

        // 分片信息存储并组装
        private int processSlice(Session nearbySession, byte[] buf, int sliceNumber, int sliceSeqId) {
            // sliceNumber is the group size and sliceSeqId the position: seq 0 starts a group and
            // discards any unfinished one, seq == sliceNumber - 1 ends it, and any other seq is a
            // middle slice. For sliceNumber 3: seq 0 opens the group, seq 1 must match groupId 3
            // and nextSliceIndex 1, and seq 2 closes it.
            if (sliceSeqId == 0) {
                if (nextSliceIndex > 0) {
                    LogHelper.logError(TAG, "firstSliceProcess: uncomplete slices dropped");
                }
                reset();
                groupId = sliceNumber;
                nextSliceIndex = 1;
                // Only payload bytes are counted; the 16-byte slice head stays in the stored array
                // and is skipped when copying.
                totalLength = buf.length - SLICE_HEAD_LEN;
                slices.add(buf);
            } else if (sliceNumber != sliceSeqId + 1) {
                // After a reset, groupId and nextSliceIndex are 0, so a middle slice arriving
                // without its first slice fails here, because processPackets only passes positive
                // sliceNumber values.
                if (sliceNumber != groupId || sliceSeqId != nextSliceIndex) {
                    LogHelper.logError(TAG, "normalSliceProcess: unmatched normal slice received");
                    reset();
                    return -1;
                }
                nextSliceIndex++;
                totalLength += buf.length - SLICE_HEAD_LEN;
                slices.add(buf);
            } else if (sliceNumber == groupId && sliceSeqId == nextSliceIndex) {
                // Payload total of all slices; the copy loop checks each slice against it so the
                // concatenation cannot overrun completeBuffer.
                int allLength = totalLength + buf.length - SLICE_HEAD_LEN;
                slices.add(buf);
                byte[] completeBuffer = new byte[allLength];
                int offset = 0;
                for (byte[] slice : slices) {
                    if (offset + slice.length - SLICE_HEAD_LEN > allLength) {
                        LogHelper.logError(TAG, "lastSliceProcess: data length error");
                        reset();
                        return -1;
                    }
                    // 跳过分片头16字节
                    System.arraycopy(slice, SLICE_HEAD_LEN, completeBuffer,
                            offset, slice.length - SLICE_HEAD_LEN);
                    offset += slice.length - SLICE_HEAD_LEN;
                }
                // State is cleared before parsing, so a bad packet does not block the next group.
                reset();
                // The joined payload begins with the packet header, so data starts SLICE_HEAD_LEN
                // bytes into completeBuffer.
                PacketHeader header = PacketHeader.parseHead(completeBuffer, 0, allLength);
                if (header == null) {
                    LogHelper.logError(TAG, "lastSliceProcess: parseHead failed");
                } else if (StubChannel.this.processData(nearbySession,
                        completeBuffer, SLICE_HEAD_LEN, header) < 0) {
                    LogHelper.logError(TAG, "lastSliceProcess: processData failed");
                } else {
                    return 0;
                }
                return -1;
            } else {
                LogHelper.logError(TAG, "lastSliceProcess: unmatched last slice received");
                reset();
                return -1;
            }
            return 0;
        }
    }

    /**
     * Rebuilds a channel through readFromParcel, which also marks it alive.
     */
    public static final Creator<StubChannel> CREATOR = new Creator<StubChannel>() {
        @Override
        public StubChannel createFromParcel(Parcel source) {
            StubChannel channel = new StubChannel();
            channel.readFromParcel(source);
            return channel;
        }

        @Override
        public StubChannel[] newArray(int size) {
            return new StubChannel[size];
        }
    };

    /**
     * Starts unattached (channelId -1, not alive, not enabled), with one send lock and one
     * assembler for each of the PRIORITY_NUM indices.
     */
    public StubChannel() {
        channelId = -1;
        aliveState = new AtomicBoolean(false);
        enableState = new AtomicBoolean(false);
        sendLock = new ReentrantLock[PRIORITY_NUM];
        sliceProcessors = new SliceAssembler[PRIORITY_NUM];
        for (int i = 0; i < PRIORITY_NUM; ++i) {
            sendLock[i] = new ReentrantLock();
            sliceProcessors[i] = new SliceAssembler();
        }
    }

    private boolean isEnabled() {
        return enableState.get();
    }

    /**
     * Only the overload that receives the bytes is supported; this one logs and fails.
     */
    public int onDataAvailable(Session nearbySession) {
        LogHelper.logError(TAG, "onDataAvailable should not be called");
        return -1;
    }

    @Override
    public int onDataAvailable(Session nearbySession, byte[] buf) {
        // Without priority, failures propagate to the caller; with priority they are only logged
        // and 0 is returned, so one bad slice does not fail the delivery call.
        if (!hasPriority()) {
            return processNoPriorityPackets(nearbySession, buf);
        }
        int result = processPackets(nearbySession, buf);
        if (result != 0) {
            LogHelper.logWarn(TAG, "processPackets failed, result=" + result);
        }
        return 0;
    }

    public int recv(byte[] buf, int offset, int length) {
        LogHelper.logError(TAG, "recv not implemented yet");
        return -1;
    }

    public int sendStream(byte[] buf) {
        return sendBytes(buf);
    }

    /**
     * Lease time, logged as minutes, is forwarded through setProxyState; returns -1 if the bridge
     * singleton is missing.
     */
    public int setChannelLeaseTime(int leaseTime) {
        LogHelper.logInfo(TAG, "channelId = " + getChannelId() + " set lease time " + leaseTime + " minitues");
        NearbySessionBridge manager = NearbySessionBridge.getInstance();
        if (manager == null) {
            return -1;
        }
        return manager.setProxyState(leaseTime, getChannelId());
    }

    /**
     * Seconds variant, forwarded through setProxyLimit with the same -1 when the bridge is
     * missing.
     */
    public int leaseTimerSeconds(int leaseTime) {
        LogHelper.logInfo(TAG, "channelId = " + getChannelId() + " set lease time " + leaseTime + " seconds");
        NearbySessionBridge manager = NearbySessionBridge.getInstance();
        if (manager == null) {
            return -1;
        }
        return manager.setProxyLimit(leaseTime, getChannelId());
    }

    /**
     * STUB通道不支持重连
     *
     * @return 始终返回 false
     */
    @Override
    public boolean isReconnect() {
        return false;
    }

    /**
     * Creates recvBuffer at length bytes on first use and returns 0 when capacity already
     * suffices. Otherwise it asks the buffer to grow through consumeAndReserve and returns that
     * call's result, which is negative on failure.
     */
    private int allocateBuf(int length) {
        if (recvBuffer == null) {
            recvBuffer = new ReceiveBuffer(length);
        }
        if (recvBuffer.getCapacity() >= length) {
            return 0;
        }
        int ret = recvBuffer.consumeAndReserve(0, length);
        if (ret < 0) {
            LogHelper.logError(TAG, "allocateBuf: resize failed ret=" + ret);
        }
        return ret;
    }

    /**
     * Appends buf[offset, offset+length) after the data already in recvBuffer and advances its
     * data length. The offset + length < 0 test catches int overflow; running past capacity is an
     * error, so callers run allocateBuf first.
     */
    private int copyDataToBuf(byte[] buf, int offset, int length) {
        if (buf == null || offset < 0 || length < 0 || length > buf.length ||
                offset + length < 0 || offset + length > buf.length) {
            LogHelper.logError(TAG, "copyDataToBuf: invalid param");
            return -1;
        }

        byte[] bufData = recvBuffer.getBytes();
        if (bufData == null) {
            LogHelper.logError(TAG, "copyDataToBuf: buf is null");
            return -1;
        }

        int usedSize = recvBuffer.getDataLength();
        int bufferSize = recvBuffer.getCapacity();
        if (usedSize + length > bufferSize) {
            LogHelper.logError(TAG, "copyDataToBuf: buf overflow, used=" + usedSize + " length=" + length
                    + " size=" + bufferSize);
            return -1;
        }
        System.arraycopy(buf, offset, bufData, usedSize, length);
        recvBuffer.setDataLength(usedSize + length);
        return 0;
    }

    /**
     * Tops the buffered bytes up to a full 16-byte header from the start of buf and returns how
     * many bytes it took, which is fewer when buf is short. Example: with 10 bytes buffered and a
     * 100-byte buf, it copies 6 and returns 6.
     */
    private int copyPktHeadToBuf(byte[] buf) {
        int neededLen = SLICE_HEAD_LEN - recvBuffer.getDataLength();
     // 累计的数据已经有包头了
        if (neededLen < 0) return 0;
        if (neededLen > buf.length) neededLen = buf.length;

        int offset = copyDataToBuf(buf, 0, neededLen);
        if (offset < 0) {
            LogHelper.logError(TAG, "copyPktHeadToBuf: failed ret=" + offset);
            return offset;
        }
        return neededLen;
    }

    /**
     * Each packet is a 16-byte header followed by getDataLength() bytes, and a packet may span
     * calls. Bytes left from the previous call are completed first by processBufPkt, whose return
     * value is where parsing of buf resumes. Whole packets in buf are then processed in place, and
     * any trailing partial packet is copied to recvBuffer.
     */
    private int processNoPriorityPackets(Session nearbySession, byte[] buf) {
        int offset = 0;
        if (recvBuffer != null && recvBuffer.getDataLength() > 0) {
            offset = processBufPkt(nearbySession, buf);
            if (offset < 0) return -1;
            if (offset == buf.length) { // 缓存中数据长度已经达到要求并且buf中数据已经拷贝完了
                return 0;
            }
        }
        int allocSize = SLICE_HEAD_LEN;

        // The loop needs more than a header's worth of bytes left; a remainder of SLICE_HEAD_LEN
        // bytes or less is buffered instead.
        while (offset + SLICE_HEAD_LEN < buf.length) {
            PacketHeader parseHeader = PacketHeader.parseHead(buf, offset, (buf.length - offset));
            if (parseHeader == null) {
                LogHelper.logError(TAG, "processNoPriorityPackets parseHead failed");
                return -1;
            }
            if (!isValidDataLength(parseHeader.getDataLength())) {
                LogHelper.logError(TAG, "processNoPriorityPackets invalid data length "
                        + parseHeader.getDataLength());
                return -1;
            }
            // The length was validated just above, so this sum cannot overflow int.
            allocSize = parseHeader.getDataLength() + SLICE_HEAD_LEN;
            // 当前剩余数据不足以时，把剩余数据放到缓存中，等待下次继续接收数据
            if (allocSize > buf.length - offset) {
                break;
            }

            if (processData(nearbySession, buf, offset + SLICE_HEAD_LEN, parseHeader) < 0) {
                return -1;
            }
            offset = offset + parseHeader.getDataLength() + SLICE_HEAD_LEN;
        }

        if (offset != buf.length) {
            // At least a header's worth of capacity is reserved so copyPktHeadToBuf can later
            // complete the header in place.
            if (allocateBuf(Math.max(SLICE_HEAD_LEN, buf.length - offset)) < 0) {
                return -1;
            }
            return copyDataToBuf(buf, offset, buf.length - offset);
        }
        return 0;
    }

    /**
     * The upper bound keeps dataLength + SLICE_HEAD_LEN within int range.
     */
    private boolean isValidDataLength(int dataLength) {
        return dataLength >= 0 && dataLength <= Integer.MAX_VALUE - SLICE_HEAD_LEN;
    }

    /**
     * Finishes the packet held in recvBuffer with bytes from the front of buf and returns how many
     * of buf's bytes it consumed, or a negative value. Once the header is complete there are three
     * cases. If bytes are still short, all of buf is appended and buf.length is returned. If some
     * body is already buffered, the missing part is appended and the packet is processed from
     * recvBuffer. If only the header is buffered, the body is processed directly in buf. Example:
     * 10 header bytes, a 100-byte buf and dataLength 50 read the body at offset 6 and return 56.
     */
    private int processBufPkt(Session nearbySession, byte[] buf) {
        int offset = 0;
        if (recvBuffer.getDataLength() < SLICE_HEAD_LEN) {
            offset = copyPktHeadToBuf(buf);
            if (offset < 0 || offset == buf.length || recvBuffer.getDataLength() < SLICE_HEAD_LEN) {
                // 包头都没有接收完
                return offset;
            }
        }
        PacketHeader header = PacketHeader.parseHead(recvBuffer.getBytes(), 0,
                recvBuffer.getDataLength());
        if (header == null) {
            return -1;
        }
        if (!isValidDataLength(header.getDataLength())) {
            LogHelper.logError(TAG, "processBufPkt: invalid data length " + header.getDataLength());
            return -1;
        }
        int pktSize = header.getDataLength() + SLICE_HEAD_LEN;
        if (recvBuffer.getDataLength() + buf.length - offset < pktSize) {
            int ret = allocateBuf(recvBuffer.getDataLength() + buf.length - offset);
            if (ret != 0) {
                return ret;
            }
            ret = copyDataToBuf(buf, offset, buf.length - offset);
            if (ret != 0) {
                return ret;
            }
            return buf.length;
        }
        if (recvBuffer.getDataLength() > SLICE_HEAD_LEN) {
            int ret = allocateBuf(pktSize);
            if (ret != 0) {
                return ret;
            }
            int leftSize = pktSize - recvBuffer.getDataLength();
            ret = copyDataToBuf(buf, offset, leftSize);
            if (ret != 0) {
                return ret;
            }
            if (processData(nearbySession, recvBuffer.getBytes(), SLICE_HEAD_LEN, header) < 0) {
                return  -1;
            }
            offset += leftSize;
        } else {
            if (processData(nearbySession, buf, offset, header) < 0) {
                return -1;
            }
            offset += header.getDataLength();
        }
        // Resetting the data length marks the buffered packet consumed while keeping the buffer
        // for reuse.
        recvBuffer.setDataLength(0);
        return offset;
    }

    /**
     * 读取消息包头，读取分片序号
     *
     * @param buf the data to process
     */
    private int processPackets(Session nearbySession, byte[] buf) {
        // Each buffer holds one slice: a 16-byte little-endian head read as priority index, slice
        // count and slice sequence, then the payload; a buffer with no payload is rejected.
        if (buf.length <= SLICE_HEAD_LEN) {
            LogHelper.logError(TAG, "processPackets: invalid data length " + buf.length);
            return -1;
        }
        // 前16个字节是分片的信息
        ByteBuffer byteBuffer = ByteBuffer.wrap(buf, 0, SLICE_HEAD_LEN);
        byteBuffer.order(ByteOrder.LITTLE_ENDIAN);
        int priFlag = byteBuffer.getInt();
        // priFlag indexes sliceProcessors, so it must lie within 0..PRIORITY_NUM-1.
        if (priFlag < 0 || priFlag >= PRIORITY_NUM) {
            LogHelper.logError(TAG, "processPackets: invalid index " + priFlag);
            return -1;
        }

        // 当前包为第几个分包中的第几个包
        int sliceNumber = byteBuffer.getInt();
        if (sliceNumber <= 0) {
            LogHelper.logError(TAG, "processPackets: invalid slice number " + sliceNumber);
            return -1;
        }
        int sliceSeqId = byteBuffer.getInt();
        if (sliceSeqId < 0 || sliceSeqId >= sliceNumber) {
            LogHelper.logError(TAG, "processPackets: invalid slice sequence " + sliceSeqId + ", slice number " + sliceNumber);
            return -1;
        }

        // 未设置分片
        if (sliceNumber == 1) {
           // An unsliced buffer carries the packet header right after the slice head; it bypasses
           // the assembler, so any group in progress is left intact.
           PacketHeader header = PacketHeader.parseHead(buf, SLICE_HEAD_LEN, buf.length - SLICE_HEAD_LEN);
           if (header == null) {
                LogHelper.logError(TAG, "processPackets: parseHead failed");
                return -1;
            }
            // 数据位于分片头和包头之后
            int ret = processData(nearbySession, buf, SLICE_HEAD_LEN + SLICE_HEAD_LEN, header);
            if (ret < 0) {
                LogHelper.logError(TAG, "processPackets: processData failed");
                return -1;
            }
            return 0;
        }

        // 数据分片
        return sliceProcessors[priFlag].processSlice(nearbySession, buf, sliceNumber, sliceSeqId);
    }

    /**
     * Validates the range, requires an enabled channel, and on priority channels sends length
     * bytes as ceil(length / MAX_SEND_LENGTH) slices. A call holds its index's lock for all its
     * slices, so slices from concurrent sends at one index never interleave, which the in-order
     * SliceAssembler on the receiver relies on. Returns the byte count, or the bridge's nonzero
     * code from the first failing slice even if earlier slices went out.
     */
    @Override
    public int send(byte[] buf, int offset, int length, int priority) {
        if (buf == null || buf.length == 0 || offset < 0 || offset > buf.length ||
                length <= 0 || offset + length > buf.length) {
            LogHelper.logError(TAG, "send: invalid param");
            return -1;
        }
        if (!isEnabled()) {
            LogHelper.logError(TAG, "send: already disabled");
            return -1;
        }
        if (!hasPriority()) {
            return noPrioritySend(buf, offset, length);
        }

        NearbySessionBridge manager = NearbySessionBridge.getInstance();
        if (manager == null) {
            LogHelper.logError(TAG, "send: get serverManager failed");
            return -1;
        }
        int index = priorityToIndex(priority);
        ReentrantLock lock = sendLock[index];
        lock.lock();
        try {
            // Ceiling division: 16336 bytes give 1 slice, 16337 give 2.
            int sliceNum = (length + MAX_SEND_LENGTH - 1) / MAX_SEND_LENGTH;
            int sentCount = 0;
            for (int i = 0; i < sliceNum; ++i) {
                int sendLen;
                if (i == sliceNum - 1) {
                    sendLen = length - sentCount;
                } else {
                    sendLen = MAX_SEND_LENGTH;
                }

                // add seq num and num head
                ByteBuffer byteBuffer = ByteBuffer.allocate(sendLen + SLICE_HEAD_LEN);
                byteBuffer.order(ByteOrder.LITTLE_ENDIAN);
                // Head fields are written in order: index (the receiver uses it to pick an
                // assembler), slice count, slice sequence, then an int written as 0.
                byteBuffer.putInt(index);
                byteBuffer.putInt(sliceNum);
                byteBuffer.putInt(i);
                byteBuffer.putInt(0);

                // add content
                System.arraycopy(buf, offset, byteBuffer.array(), SLICE_HEAD_LEN, sendLen);
                StubMessage msg = new StubMessage();
                msg.setBuf(byteBuffer.array());
                msg.setLength(sendLen + SLICE_HEAD_LEN);
                // The bridge gets the caller's raw priority, while the head carries the mapped
                // index.
                int ret = manager.sendProxyMessage(channelId, msg, priority);
                if (ret != 0) {
                    LogHelper.logError(TAG, "send: sendProxyMessage failed, ret=" + ret);
                    return ret;
                }
                sentCount += sendLen;
                offset += sendLen;
            }
            return sentCount;
        } finally {
            lock.unlock();
        }
    }

    /**
     * Any value not listed, 4 for example, falls back to PRIORITY_FILE.
     */
    private int priorityToIndex(int priority) {
        switch (priority) {
            case 32:
                return PRIORITY_VIDEO;
            case 16:
                return PRIORITY_AUDIO;
            case 1:
                return PRIORITY_MESSAGE;
            case 2:
                return PRIORITY_BYTES;
            case 8:
                return PRIORITY_CMD;
            default:
                return PRIORITY_FILE;
        }
    }

    /**
     * Sends the range as bare chunks of at most MAX_SEND_LENGTH with bridge priority 2, reusing
     * one StubMessage with a moving offset and length. A single lock keeps concurrent callers'
     * chunks in stream order for the receiver's framing. On a failed chunk it returns the bytes
     * already sent, so a short count signals failure.
     */
    private int noPrioritySend(byte[] buf, int offset, int length) {
        NearbySessionBridge manager = NearbySessionBridge.getInstance();
        if (manager == null) {
            LogHelper.logError(TAG, "noPrioritySend: get serverManager failed");
            return -1;
        }
        noPrioritySendLock.lock();
        try {
            // 按 MAX_SEND_LENGTH 分段发送
            StubMessage msg = new StubMessage();
            msg.setBuf(buf);
            int sentCount = 0;
            int msgOffset = offset;
            while (length > 0) {
                int sendLen;
                if (length > MAX_SEND_LENGTH) {
                    sendLen = MAX_SEND_LENGTH;
                } else {
                    sendLen = length;
                }

                msg.setOffset(msgOffset);
                msg.setLength(sendLen);
                int ret = manager.sendProxyMessage(channelId, msg, 2);
                if (ret != 0) {
                    LogHelper.logError(TAG, "noPrioritySend: sendProxyMessage failed, ret=" + ret);
                    return sentCount;
                }
                length -= sendLen;
                sentCount += sendLen;
                msgOffset += sendLen;
            }
            return sentCount;
         } finally {
            noPrioritySendLock.unlock();
        }
    }

    /**
     * A parcelled channel comes back alive but not enabled, so enable() must succeed before send
     * accepts data.
     */
    public void readFromParcel(Parcel in) {
        if (in == null) {
            return;
        }

        // 读取顺序与 writeToParcel 的写入顺序一致
        channelId = in.readLong();
        boolean serverSide = in.readInt() != 0;
        byte[] sessionKey = in.createByteArray();
        String channelProp = in.readString();
        boolean isForStF = in.readInt() != 0;
        int sessionType = in.readInt();
        setServerSide(serverSide);
        setSessionKey(sessionKey);
        setChannelProp(channelProp);
        aliveState.set(true);
        setIsForST(isForStF);
        setSessionType(sessionType);
    }

    /**
     * Attaching an id also marks the channel alive, which enable() requires.
     */
    public void setChannelId(long channelId) {
        this.channelId = channelId;
        aliveState.set(true);
    }

    @Override
    public long getChannelId() {
        return channelId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Only identity and session fields are written; alive and enabled state and recvBuffer are
     * not.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        if (dest == null) {
            return;
        }

        dest.writeLong(channelId);
        dest.writeInt(isServerSide() ? 1 : 0);
        dest.writeByteArray(getSessionKey());
        dest.writeString(getChannelProp());
        dest.writeInt(isForST() ? 1 : 0);
        dest.writeInt(getSessionType());
    }

    @Override
    public boolean isAlive() {
        return aliveState.get();
    }

    /**
     * Succeeds only on an alive, currently disabled channel; enabling twice returns -1.
     */
    @Override
    public int enable() {
        if (!isAlive()) {
            return -1;
        }
        return enableState.getAndSet(true) ? -1 : 0;
    }

    /**
     * Mirror of enable: returns -1 if the channel is dead or already disabled.
     */
    @Override
    public int disable() {
        if (!isAlive()) {
            return -1;
        }
        return enableState.getAndSet(false) ? 0 : -1;
    }

    /**
     * getAndSet lets close succeed only once even with concurrent callers, and later calls return
     * -1. It also disables sending, optionally asks the bridge to close the proxy channel, and
     * keeps channelId only when isForST().
     */
    @Override
    public int close(boolean notify) {
        if (!aliveState.getAndSet(false)) {
            LogHelper.logError(TAG, "already closed " + toString());
            return -1;
        }

        enableState.set(false);
        if (notify) {
            NearbySessionBridge manager = NearbySessionBridge.getInstance();
            if (manager != null) {
                manager.closeProxyChannel(channelId);
            } else {
                LogHelper.logError(TAG, "close: get serverManager failed");
            }
        }
        if (!isForST()) {
            channelId = -1;
        }
        clearWaitQueue();
        clearSessionKey();
        return 0;
    }

    @Override
    public String toString() {
        // The peer id goes through toSecurityDeviceId before logging rather than being printed as
        // is.
        String fofName = toSecurityDeviceId(getPeerDeviceId());
        return "[StubChannel]id=" + getChannelId()
                + " serverSide=" + isServerSide()
                + " myBusName=" + getMyBusName()
                + " busVersion=" + getBusVersion()
                + " groupId=" + getGroupId()
                + " routeType=" + getRouteType()
                + " peerDeviceId=" + fofName;
    }

    @Override
    public int getChannelType() {
        return 2;
    }

    /**
     * Shared-memory setters do nothing for this channel type.
     */
    public void setShm(SharedMemory shm) {

    }

    public void setShmId(int shmid){

    }

    public boolean isOverQosSpec() {
        return false;
    }
    //STUB 不支持
    @Override
    public SharedMemory getShm() {
        return null;
    }

    //STUB 不支持
    public long getShmSize(){
        return -1;
    }
}
