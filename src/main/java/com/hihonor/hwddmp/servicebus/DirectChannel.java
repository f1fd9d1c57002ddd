/*
 * Carries framed packets over a file descriptor, sending and receiving through native calls, and
 * can be passed between processes as a Parcelable. aliveState records whether a descriptor is held
 * (set by setFileDescriptor or readFromParcel, cleared once by close); enableState records whether
 * that descriptor is registered with BaseListener, and send and recv refuse to run unless it is.
 * onDataAvailable drains the descriptor into a ReceiveBuffer, and processPackets splits the bytes
 * into packets with a 16-byte header, hands each to processData and keeps any incomplete tail.
 * Native I/O errors raise a failure flag that hasFailure reads and clears.
 */
package com.hihonor.hwddmp.servicebus;

import android.os.Parcel;
import android.os.ParcelFileDescriptor;
import android.os.Parcelable;
import android.os.SharedMemory;
import android.util.Log;

import com.hihonor.hwddmp.sessionservice.NearbySessionBridge;
import com.hihonor.hwddmp.sessionservice.Session;

import java.io.IOException;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.ReentrantLock;

public class DirectChannel extends EncryptedChannel implements Parcelable {
    /**
     * Builds an empty channel and fills it with readFromParcel, which must read fields in the
     * order writeToParcel writes them.
     */
    public final static Creator<DirectChannel> CREATOR = new Creator<DirectChannel>() {
        @Override
        public DirectChannel createFromParcel(Parcel source) {
            DirectChannel res = new DirectChannel();
            res.readFromParcel(source);
            return res;
        }

        @Override
        public DirectChannel[] newArray(int size) {
            return new DirectChannel[size];
        }
    };
    final private static String TAG = "DirectChannel";
    // length of a packet head
    private static final int PACKET_HEAD_LEN = 16;
    private final ReentrantLock sendLock = new ReentrantLock();        // send lock
    private ParcelFileDescriptor pfd = null;
    private AtomicBoolean aliveState = new AtomicBoolean(false); // lifecycle state
    /**
     * Flipped with getAndSet by enable and disable, so a repeated enable or disable returns -1
     * instead of registering or removing the trigger twice.
     */
    private AtomicBoolean enableState = new AtomicBoolean(false);
    /**
     * Raised by a failed native send or recv and cleared only when hasFailure reads it.
     */
    private AtomicBoolean failure = new AtomicBoolean(false);
    /**
     * Created lazily on the first onDataAvailable call and kept, so a partial packet carries over
     * to the next call.
     */
    private ReceiveBuffer recvBuffer = null;

    /**
     * Returns -1 instead of throwing once pfd has been closed.
     */
    private int getFd() {
        int fd;
        try {
            fd = pfd.getFd();
        } catch (java.lang.IllegalStateException e) {
            Log.e(TAG, "pfd has been closed");
            fd = -1;
        }

        return fd;
    }

    private boolean isEnabled() {
        return enableState.get();
    }

    /**
     * Returns -1 on a bad header or a processData error, otherwise the result of
     * consumeAndReserve. Example with 100 buffered bytes: a header declaring 30 data bytes gives a
     * total of 46, the payload at offset 16 is processed and offset becomes 46; the next header
     * declares 60, 46 + 76 = 122 > 100, so the loop stops and 46 bytes are consumed.
     */
    private int processPackets(Session session) {
        int socketDataLen;
        int dataTotalLen = 0;

        byte[] data = recvBuffer.getBytes();
        int len = recvBuffer.getDataLength();
        int offset = 0; // after a full packet parsed, update offset
        int maxLength = len;

        // The strict comparison means bytes that hold only a header and nothing after it wait for
        // more data.
        while (offset + PACKET_HEAD_LEN < maxLength) {
            /**
             * read packet head
             */
            PacketHeader packetHead = PacketHeader.parseHead(data, offset, maxLength - offset);
            // On a parse failure the method returns before consumeAndReserve, so the buffer is
            // left unchanged.
            if (null == packetHead) {
                Log.e(TAG, "processPackets parseHead failed");
                return -1;
            }
            socketDataLen = packetHead.getDataLength();
            dataTotalLen = PACKET_HEAD_LEN + socketDataLen;

            // wait for the rest of an incomplete packet
            if (offset + dataTotalLen > maxLength) {
                break;
            }
            // The payload begins right after its header.
            if (processData(session, data, offset + PACKET_HEAD_LEN, packetHead) != 0) {
                return -1;
            }
            offset += dataTotalLen;
        }

        // drop the parsed packets and keep the unparsed tail
        return recvBuffer.consumeAndReserve(offset, dataTotalLen);
    }

    @Override
    public int close(boolean closeP2p) {
        // getAndSet lets only the first close do the teardown; later calls return -1.
        if (aliveState.getAndSet(false) == false) {
            Log.e(TAG, "already closed " + this.toString());
            return -1;
        }

        // The trigger is removed before pfd.close because getFd returns -1 once the descriptor is
        // closed.
        if (enableState.getAndSet(false)) {
            BaseListener.getInstance().removeTrigger(getFd());
        }
        try {
            pfd.close();
        } catch (IOException e) {
            Log.e(TAG, "Failed to close pfd");
        }

        // clear wait queue
        clearWaitQueue();

        // clear session key
        clearSessionKey();

        // route type 2 is p2p
        if (getRouteType() == 2
                && closeP2p && !isServerSide()) {
            // The peer p2p channel is closed only on the client side and only when the caller asks
            // for it.
            int ret = NearbySessionBridge.getInstance().closeChannel(getMyBusName(), getPeerDeviceId());
            Log.i(TAG, "close: close p2p channel ret=" + ret);
        }

        return 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Returns -1 when the channel is not alive or already disabled; otherwise removes the
     * descriptor's trigger from BaseListener.
     */
    @Override
    public int disable() {
        if (!isAlive()) {
            return -1;
        }

        // disable only
        if (!enableState.getAndSet(false)) {
            return -1;
        }

        BaseListener.getInstance().removeTrigger(getFd());

        return 0;
    }

    /**
     * Returns -1 when the channel is not alive or already enabled; otherwise registers the
     * descriptor's trigger with BaseListener.
     */
    @Override
    public int enable() {
        if (!isAlive()) {
            return -1;
        }

        if (enableState.getAndSet(true)) {
            return -1;
        }

        BaseListener.getInstance().addTrigger(getFd());
        return 0;
    }

    /**
     * The descriptor number serves as the channel id; -1 when not alive, without a descriptor, or
     * after the descriptor is closed.
     */
    @Override
    public long getChannelId() {
        if (!isAlive()) {
            return -1;
        }

        if (pfd == null) {
            return -1;
        }

        return (long) getFd();
    }

    @Override
    public int getChannelType() {
        return 1;
    }

    /**
     * These QoS, network and shared-memory queries return fixed values and keep no state.
     */
    public long[] getConnectionStatus() {
        return new long[0];
    }

    public int getNetworkType() {
        return -1;
    }

    @Override
    public SharedMemory getShm() {
        return null;
    }

    public int getShmId() {
        return -1;
    }

    public long getShmSize() {
        return -1;
    }

    /**
     * Read-and-clear: a second call returns false unless a new failure was set in between.
     */
    public boolean hasFailure() {
        return failure.getAndSet(false);
    }

    @Override
    public boolean isAlive() {
        return aliveState.get();
    }

    public boolean isBandwidthAvailable() {
        return true;
    }

    public boolean isOverQosSpec() {
        return false;
    }

    @Override
    public boolean isReconnect() {
        return false;
    }

    public int leaseTimerSeconds(int i) {
        return -1;
    }

    /**
     * This byte-array variant only logs and returns -1.
     */
    @Override
    public int onDataAvailable(Session session, byte[] data) {
        Log.e(TAG, "onDataAvailable should not be called");
        return -1;
    }

    /**
     * Keeps receiving into the free space after the buffered bytes and parsing after each read,
     * until recv returns 0 or less. Returns 0 only when the last recv returned 0; a negative last
     * result or a processing error gives -1.
     */
    public int onDataAvailable(Session session) {
        long len;
        int writePos;
        int receiveBufLen;

        if (recvBuffer == null) {
            recvBuffer = new ReceiveBuffer(4140);
        }

        // read until the channel has no more data
        do {
            byte[] data = recvBuffer.getBytes();
            if (data == null) {
                Log.e(TAG, "processDataEvent: getBuf failed");
                return -1;
            }

            // get offset
            receiveBufLen = recvBuffer.getCapacity();
            writePos = recvBuffer.getDataLength();

            // receive from channel
            len = recv(data, writePos, receiveBufLen - writePos);
            if (len <= 0) {
                break;
            }
            // The new length must be stored before processPackets, which reads it from the buffer.
            recvBuffer.setDataLength(writePos + (int) len);

            // deal with the packets
            if (processPackets(session) < 0) {
                return -1;
            }
        } while (true);

        return len != 0 ? -1 : 0;
    }

    /**
     * The received descriptor is duplicated and the parcel's copy closed, so this channel owns its
     * own descriptor; aliveState is set only when that succeeds. A failure is logged and the
     * remaining fields are still read.
     */
    public void readFromParcel(Parcel source) {
        boolean isServerSide;
        byte[] sessionKey;
        String channelProp;
        boolean isForSt;
        int sessionType;

        // Reset first so a missing or failed descriptor leaves pfd null.
        pfd = null;

        try {
            int fd = source.readInt();
            if (fd != 0) {
                ParcelFileDescriptor readfda = ParcelFileDescriptor.CREATOR.createFromParcel(source);
                pfd = readfda.dup();
                Log.v(TAG, "dupfd=" + pfd.getFd() + ", closing readfd=" + readfda.getFd());
                // close read fd
                readfda.close();
                aliveState.set(true);
            }
        } catch (java.lang.IllegalStateException | IOException e) {
            Log.e(TAG, "read or dup pfd failed");
        }

        isServerSide = source.readInt() != 0;
        sessionKey = source.createByteArray();
        channelProp = source.readString();
        isForSt = source.readInt() != 0;
        sessionType = source.readInt();

        setServerSide(isServerSide);
        setSessionKey(sessionKey);
        setChannelProp(channelProp);
        setIsForST(isForSt);
        setSessionType(sessionType);
    }

    /**
     * Rejects a null array, negative offset, non-positive length, an int overflow of offset +
     * length, or a range past the array end, e.g. offset 8 and length 4 in a 10-byte array. Also
     * returns -1 while disabled; a negative native result raises the failure flag.
     */
    public int recv(byte[] data, int offset, int length) {
        if (data == null || offset < 0 || length <= 0
                || (offset + length) <= 0/*overflow*/
                || offset + length > data.length) {
            return -1;
        }

        if (!isEnabled()) {
            return -1;
        }

        long ret = DataBusSessionNative.recvDataNative(getFd(), data, offset, length, 0);
        if (ret < 0) {
            setFailure();
        }

        return (int) ret;
    }

    /**
     * Same argument checks as recv. The lock keeps concurrent native sends on the descriptor from
     * running at once; a short write still returns its count but raises the failure flag.
     */
    @Override
    public int send(byte[] data, int offset, int length, int seq) {
        if (data == null || data.length == 0 || offset < 0 || offset > data.length || length <= 0
                || offset + length > data.length) {
            Log.e(TAG, "send: invalid param");
            return -1;
        }

        if (!isEnabled()) {
            Log.e(TAG, "send: already disabled");
            return -1;
        }

        long ret;
        sendLock.lock();
        try {
            ret = DataBusSessionNative.sendDataNative(getFd(), data, offset, length, 0);
        } finally {
            sendLock.unlock();
        }

        if (ret != length) {
            setFailure();
        }

        return (int) ret;
    }

    public int sendStream(byte[] data) {
        return sendBytes(data);
    }

    public int setChannelLeaseTime(int timeout) {
        return -1;
    }

    public void setFailure() {
        this.failure.set(true);
    }

    /**
     * Negative descriptors are ignored. adoptFd makes pfd own the descriptor, so close closes it;
     * the channel becomes alive but not enabled.
     */
    public void setFileDescriptor(int fd) {
        if (fd < 0) {
            return;
        }
        this.pfd = ParcelFileDescriptor.adoptFd(fd);
        aliveState.set(true);
    }

    public void setShm(SharedMemory shmem) {
        // do nothing
    }

    public void setShmId(int shmId) {
        // do nothing
    }

    /**
     * The peer id goes through toSecurityDeviceId before printing; id shows -1 once the channel is
     * closed.
     */
    @Override
    public String toString() {
        String peerId = toSecurityDeviceId(getPeerDeviceId());
        return "[" + TAG + "]" + "id=" + getChannelId() + " serverSide=" + isServerSide() + " myBusName=" + getMyBusName()
                + " busVersion=" + getBusVersion() + " groupId=" + getGroupId()
                + " routeType=" + getRouteType() + " peerDeviceId=" + peerId;
    }

    /**
     * A 1 or 0 presence flag precedes the descriptor so readFromParcel knows whether one follows;
     * booleans are written as ints.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        if (this.pfd != null) {
            dest.writeInt(1);
            this.pfd.writeToParcel(dest, flags);
        } else {
            dest.writeInt(0);
        }

        dest.writeInt(isServerSide() ? 1 : 0);
        dest.writeByteArray(getSessionKey());
        dest.writeString(getChannelProp());
        dest.writeInt(isForST() ? 1 : 0);
        dest.writeInt(getSessionType());
    }
}
