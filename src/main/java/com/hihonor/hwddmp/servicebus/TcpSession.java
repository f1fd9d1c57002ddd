/*
 * Wraps one connected socket descriptor and its session metadata so they can cross process
 * boundaries as a Parcelable. It adds AES-GCM encryption with the session key, plus send and
 * receive through DataBusSessionNative. The descriptor is reference counted: setFileDescriptor or
 * readFromParcel take an initial reference, each use brackets the raw fd between getFd and putFd,
 * and close drops the initial reference once. When the count reaches zero, the
 * ParcelFileDescriptor is closed and the session key is zeroed; getFd then returns -1 and isAlive
 * is false. Send or receive errors set a failure flag that hasFailure reports and clears.
 */
package com.hihonor.hwddmp.servicebus;

import android.os.Parcel;
import android.os.ParcelFileDescriptor;
import android.os.Parcelable;
import android.util.Log;

import java.io.FileDescriptor;
import java.io.IOException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.locks.ReentrantLock;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.ShortBufferException;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class TcpSession implements Parcelable, DataCacheHolder {
    private static final String TAG = "TcpSession";

    /**
     * Builds an empty session and fills it with readFromParcel, so the field order there must
     * mirror writeToParcel.
     */
    public static final Parcelable.Creator<TcpSession> CREATOR =
            new Parcelable.Creator<TcpSession>() {
                @Override
                public TcpSession createFromParcel(Parcel in) {
                    TcpSession sess = new TcpSession();
                    sess.readFromParcel(in);
                    return sess;
                }

                @Override
                public TcpSession[] newArray(int size) {
                    return new TcpSession[size];
                }
            };

    /**
     * Makes concurrent send calls run one at a time; recv takes no such lock.
     */
    private final ReentrantLock sendLock = new ReentrantLock();

    /**
     * Guards pfd and refCount. Because it is reentrant, close can hold it while getHandle and
     * putFd lock it again.
     */
    private final ReentrantLock fdLock = new ReentrantLock();

    private final Object cacheLock = new Object();

    private ParcelFileDescriptor pfd = null;

    private String busName = "";

    private String deviceId = "";

    private String groupId = "";

    private int busVersion;

    private byte[] sessionKey = null;

    private boolean accepted = false;

    private int routeType = 0;

    private int uid = -1;

    private int pid = -1;

    private AtomicBoolean failure = new AtomicBoolean(false);

    private DataCache dataCache;

    /**
     * Counts the live holders of the descriptor, including the initial reference; when it reaches
     * zero, pfd is closed.
     */
    private AtomicInteger refCount = new AtomicInteger();

    /**
     * Makes close idempotent, so the initial reference is released at most once.
     */
    private AtomicBoolean isClosed = new AtomicBoolean(false);

    private void closeFd() {
        try {
            if (pfd != null) {
                pfd.close();
                pfd = null;
            }
        } catch (IOException e) {
            Log.e(TAG, "Failed to close pfd");
        }

        // The key array is the one passed to setSessionKey or read from the parcel, so zeroing it
        // also clears it for anyone else still holding that reference.
        if (sessionKey != null) {
            Arrays.fill(sessionKey, (byte) 0);
        }
    }

    /**
     * Each ciphertext is preceded by a 12-byte GCM nonce.
     */
    private int getGcmNonceLength() {
        return 12;
    }

    /**
     * The 16-byte authentication tag is passed to GCMParameterSpec as 128 bits.
     */
    private int getGcmMacLength() {
        return 16;
    }

    /**
     * Returns the raw fd and takes one reference that the caller must release with putFd. It
     * returns -1 without counting when pfd is null, reports a negative fd, or is already closed.
     */
    private int getFd() {
        int fd;

        fdLock.lock();
        try {
            if (pfd == null) {
                Log.e(TAG, "get pfd failed, pfd is null");
                return -1;
            }

            fd = pfd.getFd();
            if (fd < 0) {
                Log.e(TAG, "get pfd failed");
                return -1;
            }
            refCount.getAndIncrement();
        } catch (IllegalStateException e) {
            Log.e(TAG, "fd has been already closed");
            return -1;
        } finally {
            fdLock.unlock();
        }

        return fd;
    }

    /**
     * A negative fd comes from a failed getFd that took no reference, so it is ignored. Otherwise
     * one reference is dropped, and closeFd runs at zero or below.
     */
    private void putFd(int fd) {
        fdLock.lock();
        if (fd < 0) {
            fdLock.unlock();
            return;
        }

        try {
            refCount.getAndDecrement();
            if (refCount.get() <= 0) {
                closeFd();
            }
        } finally {
            fdLock.unlock();
        }
    }

    public void close() {
        fdLock.lock();
        try {
            if (isClosed.get()) {
                return;
            }

            isClosed.set(true);
            // getHandle takes and returns a reference, netting zero, so this putFd releases the
            // initial reference. A session with no descriptor passes -1, and nothing changes.
            putFd(getHandle());
        } finally {
            fdLock.unlock();
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public int encrypt(byte[] srcBuff, int srcOffset, int srcLen, byte[] dstBuff, int dstOffset) {
        if (srcBuff == null
                || srcOffset < 0
                || srcLen <= 0
                || dstBuff == null
                || dstOffset < 0
                || (srcOffset + srcLen) <= 0
                || (srcOffset + srcLen) > srcBuff.length) {
            Log.e(TAG, "encrypt: invalid parameter!");
            return -1;
        }

        // The output layout is the nonce followed by the ciphertext with its tag. For srcLen 100,
        // 100 + 28 = 128 bytes are needed at dstOffset: 12 for the nonce and 116 from doFinal.
        int encryptLen = srcLen + getEncryptOverhead();
        if (encryptLen <= 0
                || dstOffset + encryptLen <= 0
                || dstOffset + encryptLen > dstBuff.length) {
            Log.e(TAG, "encrypt: invalid out buffer length!");
            return -1;
        }

        byte[] nonce = new byte[getGcmNonceLength()];
        // A fresh random nonce per call keeps the same key from repeating a GCM nonce.
        new SecureRandom().nextBytes(nonce);

        SecretKeySpec keySpec = new SecretKeySpec(sessionKey, "AES");
        int cipherLen;
        try {
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            GCMParameterSpec paramSpec =
                    new GCMParameterSpec(getGcmMacLength() * Byte.SIZE, nonce);
            cipher.init(Cipher.ENCRYPT_MODE, keySpec, paramSpec);

            // The ciphertext and tag go just after the space reserved for the nonce, which is
            // filled only after the length check passes.
            cipherLen =
                    cipher.doFinal(
                            srcBuff, srcOffset, srcLen, dstBuff, dstOffset + getGcmNonceLength());
        } catch (NoSuchAlgorithmException
                | NoSuchPaddingException
                | IllegalArgumentException
                | InvalidKeyException
                | InvalidAlgorithmParameterException
                | UnsupportedOperationException
                | IllegalStateException
                | IllegalBlockSizeException
                | BadPaddingException
                | ShortBufferException e) {
            androidx.appcompat.widget.b_2.k(e, new StringBuilder("encrypt fail:"), TAG);
            return -1;
        }

        // doFinal must have produced exactly srcLen plus the tag; any other count is treated as a
        // failure.
        if (getGcmNonceLength() + cipherLen != encryptLen) {
            Log.e(TAG, "cipherLen=" + cipherLen + " encryptLen=" + encryptLen);
            return -1;
        }

        // nonce copy to dstBuff
        try {
            System.arraycopy(nonce, 0, dstBuff, dstOffset, nonce.length);
        } catch (IndexOutOfBoundsException | ArrayStoreException e) {
            Log.e(TAG, "encrypt copy fail:" + e.getMessage());
            return -1;
        }

        return encryptLen;
    }

    public int decrypt(byte[] srcBuff, int srcOffset, int srcLen, byte[] dstBuff, int dstOffset) {
        if (srcBuff == null
                || srcOffset < 0
                || srcLen <= 0
                || dstBuff == null
                || dstOffset < 0
                || (srcOffset + srcLen) <= 0
                || (srcOffset + srcLen) > srcBuff.length) {
            Log.e(TAG, "decrypt: invalid parameter!");
            return -1;
        }

        // The input must hold more than the 28 bytes of overhead; for example, srcLen 128 yields
        // plainLen 100.
        int plainLen = srcLen - getEncryptOverhead();
        if (plainLen <= 0
                || dstOffset + plainLen <= 0
                || dstOffset + plainLen > dstBuff.length) {
            Log.e(TAG, "decrypt: invalid out buffer length!");
            return -1;
        }

        byte[] nonce = new byte[getGcmNonceLength()];
        try {
            // The first 12 bytes of the input are the nonce that encrypt wrote.
            System.arraycopy(srcBuff, srcOffset, nonce, 0, nonce.length);
        } catch (IndexOutOfBoundsException | ArrayStoreException e) {
            Log.e(TAG, "decrypt copy fail:" + e.getMessage());
            return -1;
        }

        SecretKeySpec keySpec = new SecretKeySpec(sessionKey, "AES");
        try {
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            GCMParameterSpec paramSpec =
                    new GCMParameterSpec(getGcmMacLength() * Byte.SIZE, nonce);
            cipher.init(Cipher.DECRYPT_MODE, keySpec, paramSpec);

            // GCM checks the tag over the remaining srcLen - 12 bytes; a mismatch throws, and the
            // method returns -1.
            plainLen =
                    cipher.doFinal(
                            srcBuff,
                            srcOffset + getGcmNonceLength(),
                            srcLen - getGcmNonceLength(),
                            dstBuff,
                            dstOffset);
        } catch (NoSuchAlgorithmException
                | NoSuchPaddingException
                | IllegalArgumentException
                | InvalidKeyException
                | InvalidAlgorithmParameterException
                | UnsupportedOperationException
                | IllegalStateException
                | IllegalBlockSizeException
                | BadPaddingException
                | ShortBufferException e) {
            androidx.appcompat.widget.b_2.k(e, new StringBuilder("decrypt fail:"), TAG);
            return -1;
        }

        if (plainLen
                != srcLen - getEncryptOverhead()) {
            Log.e(TAG, "plainLen=" + plainLen + " decryptLen=" + (srcLen - getEncryptOverhead()));
            return -1;
        }

        return plainLen;
    }

    public int getEncryptOverhead() {
        return getGcmNonceLength() + getGcmMacLength();
    }

    /**
     * Returns the fd number or -1. The reference is taken and released before returning, so the
     * number is not held open for the caller.
     */
    public int getHandle() {
        int fd = getFd();
        putFd(fd);
        return fd;
    }

    public FileDescriptor getFileDescriptor() {
        if (pfd == null) {
            return null;
        }

        return pfd.getFileDescriptor();
    }

    public String getBusName() {
        return busName;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getGroupId() {
        return groupId;
    }

    public int getBusVersion() {
        return busVersion;
    }

    public byte[] getSessionKey() {
        return sessionKey;
    }

    public boolean isAccepted() {
        return accepted;
    }

    public int getRouteType() {
        return routeType;
    }

    public int getUid() {
        return uid;
    }

    public int getPid() {
        return pid;
    }

    /**
     * True while a reference can still be taken, that is, before the count reaches zero and pfd is
     * closed.
     */
    public boolean isAlive() {
        int fd = getFd();
        putFd(fd);
        return fd >= 0;
    }

    public void readFromParcel(Parcel in) {
        // The parcel's copy is duplicated and then closed, so this session owns its own
        // descriptor; getFd then takes the initial reference that close later releases. A failed
        // dup leaves pfd null, and the remaining fields are still read.
        pfd = null;
        try {
            if (in.readInt() != 0) {
                ParcelFileDescriptor inPfd = ParcelFileDescriptor.CREATOR.createFromParcel(in);
                pfd = inPfd.dup();
                Log.i(TAG, "dupfd=" + pfd.getFd() + ", closing readfd=" + inPfd.getFd());
                inPfd.close();
                getFd();
            }
        } catch (IllegalStateException | IOException e) {
            Log.e(TAG, "read or dup pfd failed");
        }

        // After the presence flag and descriptor, the field order must match writeToParcel
        // exactly.
        busName = in.readString();
        deviceId = in.readString();
        groupId = in.readString();
        busVersion = in.readInt();
        sessionKey = in.createByteArray();

        accepted = in.readInt() != 0;
        routeType = in.readInt();
        uid = in.readInt();
        pid = in.readInt();
    }

    public long recv(byte[] buff, long offset, long expectLen, int timeoutMs) {
        // The range is checked for overflow and against buff.length before it reaches native code.
        if (buff == null || offset < 0 || expectLen <= 0 || offset + expectLen <= 0 || offset + expectLen > buff.length) {
            return -1;
        }

        if (!isAlive()) {
            return -1;
        }

        // The fd holds a reference only during the native call; a negative result marks the
        // session as failed.
        int fd = getFd();
        long recvLen = DataBusSessionNative.recvDataNative(fd, buff, offset, expectLen, timeoutMs);
        putFd(fd);

        if (recvLen < 0) {
            setFailure();
        }

        return recvLen;
    }

    public long send(byte[] buff, long dataLen, int timeoutMs) {
        if (buff == null || dataLen <= 0 || dataLen > buff.length) {
            return -1;
        }

        if (!isAlive()) {
            return -1;
        }

        long sentLen;
        sendLock.lock();
        try {
            int fd = getFd();
            sentLen = DataBusSessionNative.sendDataNative(fd, buff, 0, dataLen, timeoutMs);
            putFd(fd);
        } finally {
            sendLock.unlock();
        }

        // A short send counts as a failure just like an error, since sentLen must equal dataLen.
        if (sentLen != dataLen) {
            setFailure();
        }

        return sentLen;
    }

    public void setAcceptStatus(boolean status) {
        accepted = status;
    }

    public void setBusName(String busName) {
        this.busName = busName;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setFailure() {
        failure.set(true);
    }

    /**
     * Reading clears the flag, so a failure is reported to only one caller.
     */
    public boolean hasFailure() {
        return failure.getAndSet(false);
    }

    public void setBusVersion(int busVersion) {
        this.busVersion = busVersion;
    }

    /**
     * The ParcelFileDescriptor takes ownership of fd, and getFd takes the initial reference that
     * close releases.
     */
    public void setFileDescriptor(int fd) {
        pfd = ParcelFileDescriptor.adoptFd(fd);
        getFd();
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public void setSessionKey(byte[] key) {
        sessionKey = key;
    }

    public void setRouteType(int routeType) {
        this.routeType = routeType;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public void setPid(int pid) {
        this.pid = pid;
    }

    @Override
    public void setDataCache(DataCacheHolder.DataCache cache) {
        synchronized (cacheLock) {
            return;
        }
    }

    public DataCacheHolder.DataCache getDataCache() {
        synchronized (cacheLock) {
            return null;
        }
    }

    @Override
    public String toString() {
        // isAlive and getHandle each briefly take and release a descriptor reference.
        return "TcpSession [fd=" + (isAlive() ? getHandle() : "null") + ", busName=" + busName + "]";
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A leading 1 or 0 tells readFromParcel whether a descriptor follows.
        if (pfd != null) {
            dest.writeInt(1);
            pfd.writeToParcel(dest, flags);
        } else {
            dest.writeInt(0);
        }

        dest.writeString(busName);
        dest.writeString(deviceId);
        dest.writeString(groupId);
        dest.writeInt(busVersion);
        dest.writeByteArray(sessionKey);
        dest.writeInt(accepted ? 1 : 0);
        dest.writeInt(routeType);
        dest.writeInt(uid);
        dest.writeInt(pid);
    }
}
