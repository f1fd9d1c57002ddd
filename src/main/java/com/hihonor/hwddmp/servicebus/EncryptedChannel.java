/*
 * Implements an encrypted, sequenced message channel between two bus peers. Every outgoing payload
 * is sealed with AES-GCM under the session key, given a 16-byte little-endian header (magic,
 * sequence, flag, length) and handed to send. processData decrypts incoming packets, drops repeats
 * through a sliding sequence window and dispatches them by flag to the Session callbacks.
 * Synchronous messages and remote low-latency requests register a ByteResultHolder in waitQueue
 * under their sequence before sending, and the peer's flag-1 reply reaches it through
 * setPendingPacket. Files travel as a name frame followed by data frames that share one file
 * sequence, which the receiver uses to key an open output stream under its root directory.
 */
package com.hihonor.hwddmp.servicebus;

import android.content.Context;
import android.text.TextUtils;

import com.hihonor.android.net.wifi.WifiManagerEx;
import com.hihonor.hwddmp.sessionservice.NearbySessionBridge;
import com.hihonor.hwddmp.sessionservice.Session;
import com.hihonor.hwddmp.sessionservice.SessionFlagMarker;
import com.hihonor.hwddmp.sessionservice.SessionMarker;

import app.util3.LogHelper;
import unnamed.CalendarHelper;
import app.calendar.support.AppHelper;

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
import java.util.Iterator;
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
 * Keeps the per-channel state that sending and receiving share: the outgoing sequence counter, the
 * receive window of minSequence, maxSequence and sequenceToReceived guarded by seqLock, the
 * waitQueue of pending replies, and the fileMap of open receive streams.
 */
public abstract class EncryptedChannel implements BusChannel {
    public static final int INVALID_SESSION_TYPE = -1;
    private static final int DEVICE_ID_LEN = 64;
    private static final int DISABLE_LOW_LATENCY = 56506;
    private static final int ENABLE_LOW_LATENCY = 43981;
    private static final int LOST_PACKAGE_THRESHOLD = 5000;
    private static final int PROXY_PACKET_MAX_SIZE = 512000;
    private static final int SEND_MSG_TIMEOUT = 20000;
    private static final int SEQUENCE_STEP = 1;
    private static final String TAG = "Channel";
    /**
     * Open append streams for files being received, keyed by the file sequence in the first four
     * bytes of each file frame. A name frame adds an entry, and the last data frame or a write
     * error removes it.
     */
    private final Map<Integer, FileOutputStream> fileMap = new HashMap();
    private final ReentrantLock seqLock = new ReentrantLock();
    /**
     * Sequences received ahead of minSequence, capped at 5000 entries. Only true is ever stored,
     * so a present key means the sequence was already seen. Once the map is full, out-of-order
     * sequences are rejected until resetAllLocked clears it.
     */
    private final Map<Integer, Boolean> sequenceToReceived = new HashMap();
    /**
     * Holders waiting for a flag-1 reply, keyed by the sequence of the request. Every access is
     * synchronized on the map itself.
     */
    private final Map<Integer, ByteResultHolder> waitQueue = new HashMap();
    private String channelProp = null;
    /**
     * Tri-state set by the first decrypted packet. -1 means not decided yet, 1 means each header
     * sequence is compared with the nonce, and 0 means the comparison is skipped for the life of
     * the channel.
     */
    private AtomicInteger checkSeqFromIV = new AtomicInteger(-1);
    private String groupId = null;
    protected boolean hasPriority;
    private boolean isForST = false;
    /**
     * Receive window. minSequence is one past the last sequence taken in order and maxSequence is
     * one past the highest sequence seen. Both start at 0 and change only under seqLock.
     */
    private AtomicInteger maxSequence = new AtomicInteger(0);
    private int routeType = 0;
    private String myBusName = null;
    private String myIP = null;
    private AtomicInteger minSequence = new AtomicInteger(0);
    private String peerBusName = null;
    private String peerCert = null;
    private String peerDeviceId = null;
    private String peerIP = null;
    private int peerPid = -1;
    private String peerPkgName = null;
    private int peerUid = -1;
    private String rootDir = null;
    /**
     * Next outgoing sequence, starting at 1. After Integer.MAX_VALUE it wraps to negative values,
     * and the receiver's window has a separate case for a maximum that has wrapped below the
     * minimum.
     */
    private AtomicInteger sequence = new AtomicInteger(1);
    private boolean serverSide = false;
    /**
     * AES key for encrypt and decrypt. setSessionKey stores a private copy, and clearSessionKey
     * zero-fills that copy in place.
     */
    protected byte[] sessionKey = null;
    private int sessionType = -1;
    private int busVersion;
    private Context context = null;
    private SessionMarker recvListener;
    private SessionFlagMarker sendListener;

    /**
     * Parses the list built by fileList2Buffer: repeated entries of a 4-byte index, a 4-byte name
     * length and that many UTF-8 bytes. A truncated header, a negative length or a length running
     * past the buffer makes the whole result null rather than a partial list.
     */
    private List<String> buffer2FileList(byte[] buffer) {
        List<String> list = new ArrayList<>();
        if (buffer == null || buffer.length == 0) {
            LogHelper.logError(TAG, "buffer2FileList: invalid param");
            return null;
        }
        int offset = 0;
        try {
            while (offset < buffer.length) {
                if (buffer.length - offset < 8) {
                    LogHelper.logError(TAG, "buffer2FileList: invalid entry header");
                    return null;
                }
                byte[] idBytes = new byte[4];
                System.arraycopy(buffer, offset, idBytes, 0, 4);
                byte[] lengthBytes = new byte[4];
                System.arraycopy(buffer, offset + 4, lengthBytes, 0, 4);
                int nameLen = AppHelper.bytesToInt(lengthBytes);
                offset += 8;
                // For example, if 10 bytes remain after the header and nameLen is 12, parsing
                // stops here, so a cut-off name is never read past the end of the buffer.
                if (nameLen < 0 || nameLen > buffer.length - offset) {
                    LogHelper.logError(TAG, "buffer2FileList: invalid name length");
                    return null;
                }
                byte[] nameBytes = new byte[nameLen];
                System.arraycopy(buffer, offset, nameBytes, 0, nameLen);
                offset += nameLen;
                list.add(new String(nameBytes, "UTF-8"));
            }
            return list;
        } catch (UnsupportedEncodingException e) {
            LogHelper.logError(TAG, "UnsupportedEncodingException in fileList2Buffer");
            return null;
        }
    }

    /**
     * Decides whether a received sequence is new and records it if so. Comparing minSequence with
     * maxSequence picks one of three cases: equal (everything in order so far), min below max
     * (gaps still open), or min above max (the wrapped case). Returns false for a repeat, for a
     * sequence too far behind, or when the out-of-order map is full.
     */
    private boolean checkAndUpdateExpectedSeq(int recSeq) {
        this.seqLock.lock();
        int minSeq = this.minSequence.get();
        int maxSeq = this.maxSequence.get();
        try {
            // A distance of 5000 or more between the window ends calls resetAllLocked. That method
            // acts only when the map holds exactly 5000 entries.
            if (minSeq + 5000 <= maxSeq) {
                resetAllLocked(recSeq, minSeq, maxSeq);
            }
            if (minSeq == maxSeq) {
                return checkNormalSeqCaseLocked(recSeq, minSeq, maxSeq);
            }
            if (minSeq < maxSeq) {
                return checkDisorderSeqCaseLocked(recSeq, minSeq, maxSeq);
            }
            if (minSeq > maxSeq) {
                return checkOverturnSeqCaseLocked(recSeq, minSeq, maxSeq);
            }
        } finally {
            this.seqLock.unlock();
        }
        return false;
    }

    /**
     * Handles a window with gaps. Take min 10 and max 13 after 12 arrived early. A second 12 lies
     * between them, is found in sequenceToReceived and is rejected. 15 is at or past max, so it is
     * recorded and max becomes 16. 10 equals min and moves min to 11.
     */
    private boolean checkDisorderSeqCaseLocked(int recSeq, int minSeq, int maxSeq) {
        if (recSeq == minSeq) {
            updateMinSeqLocked(recSeq);
            clearSeqMapLocked(recSeq);
            return true;
        } else if (recSeq > minSeq) {
            if (recSeq < maxSeq) {
                return checkSeqMapLocked(recSeq);
            }
            if (recSeq >= maxSeq) {
                putSeqMapLocked(recSeq);
                updateMaxSeqLocked(recSeq);
                return true;
            }
            return false;
        } else if (recSeq < minSeq && maxSeq + 5000 < maxSeq && recSeq < minSeq + 5000) {
            putSeqMapLocked(recSeq);
            updateMaxSeqLocked(recSeq);
            return true;
        } else {
            return false;
        }
    }

    /**
     * Handles an in-order window. With min and max both 10, receiving 10 moves both to 11.
     * Receiving 14 instead records it and moves max to 15 while min stays 10, opening a gap.
     * Receiving 7 is rejected unless max is near the top of the int range.
     */
    private boolean checkNormalSeqCaseLocked(int recSeq, int minSeq, int maxSeq) {
        if (recSeq == minSeq) {
            updateMinSeqLocked(recSeq);
            updateMaxSeqLocked(recSeq);
            return true;
        } else if (recSeq > minSeq) {
            putSeqMapLocked(recSeq);
            updateMaxSeqLocked(recSeq);
            return true;
        } else if (recSeq < minSeq) {
            // limitSeq is below maxSeq only if maxSeq + 5000 overflowed. So a low sequence becomes
            // the new maximum only when max is near Integer.MAX_VALUE.
            int limitSeq = maxSeq + 5000;
            if (limitSeq < maxSeq && recSeq < limitSeq) {
                putSeqMapLocked(recSeq);
                updateMaxSeqLocked(recSeq);
                return true;
            }
            LogHelper.logInfo(TAG, "minSeq:" + minSeq + ", maxSeq:" + maxSeq + ", invalid recv seq:" + recSeq);
            return false;
        } else {
            return false;
        }
    }

    /**
     * Handles the wrapped window where min is above max, for example min near Integer.MAX_VALUE
     * and max just past Integer.MIN_VALUE. A sequence equal to min advances min. Sequences above
     * min, and those below max, are checked against sequenceToReceived.
     */
    private boolean checkOverturnSeqCaseLocked(int recSeq, int minSeq, int maxSeq) {
        if (recSeq == minSeq) {
            updateMinSeqLocked(recSeq);
            clearSeqMapLocked(recSeq);
            return true;
        } else if (recSeq <= minSeq) {
            if (recSeq < minSeq) {
                if (recSeq < maxSeq) {
                    return checkSeqMapLocked(recSeq);
                }
                // minSeq + 5000 < minSeq holds only when min is within 5000 of Integer.MAX_VALUE.
                // If that holds and recSeq is less than 5000 past max, the sequence extends the
                // wrapped window as its new maximum.
                if (recSeq >= maxSeq && minSeq + 5000 < minSeq && recSeq < maxSeq + 5000) {
                    putSeqMapLocked(recSeq);
                    updateMaxSeqLocked(recSeq);
                    return true;
                }
            }
            return false;
        } else {
            return checkSeqMapLocked(recSeq);
        }
    }

    /**
     * Accepts and records a sequence that is not yet in the map, and rejects a repeat. Once the
     * map holds 5000 entries, every sequence is rejected, so out-of-order traffic cannot grow the
     * map further.
     */
    private boolean checkSeqMapLocked(int recSeq) {
        if (this.sequenceToReceived.size() >= 5000) {
            return false;
        }
        if (!this.sequenceToReceived.containsKey(recSeq)) {
            this.sequenceToReceived.put(recSeq, true);
            return true;
        }
        return !this.sequenceToReceived.get(recSeq).booleanValue();
    }

    /**
     * Drops an entry once min has moved past it. The isEmpty test only skips the lookup.
     */
    private void clearSeqMapLocked(int recSeq) {
        if (this.sequenceToReceived.isEmpty()) {
            return;
        }
        if (this.sequenceToReceived.containsKey(recSeq)) {
            this.sequenceToReceived.remove(Integer.valueOf(recSeq));
        }
    }

    /**
     * Opens the receive stream for a name frame. The payload after the 4-byte file sequence is a
     * UTF-8 path relative to getRootDir(). Empty names, a missing root, names ending in a
     * separator and names that canonicalise outside the root all return -1. Missing parent
     * directories are created. An existing file is opened in append mode, so its content stays and
     * new data goes after it.
     */
    private int createFileFromFrame(int seq, Frame frame) {
        // frameToFile has already checked that at least four bytes exist, so the name starts at
        // byte 4 and may be empty.
        byte[] fileNameData = new byte[frame.data.length - 4];
        System.arraycopy(frame.data, 4, fileNameData, 0, frame.data.length - 4);
        try {
            String path = new String(fileNameData, "UTF-8");
            if (path.length() == 0) {
                LogHelper.logError(TAG, "frameToFile:file path is invalid");
                return -1;
            }
            String fileRootDir = getRootDir();
            if (fileRootDir == null || fileRootDir.length() == 0) {
                LogHelper.logError(TAG, "frameToFile:roo dir is invalid");
                return -1;
            }
            String receivefilePath = fileRootDir + "/" + path;
            if (receivefilePath.endsWith(File.separator)) {
                LogHelper.logError(TAG, "frameToFile:root dir is invalid");
                return -1;
            }
            File receivefile = new File(receivefilePath);
            // reject names from the peer that resolve outside the receive directory
            if (!receivefile.getCanonicalPath().startsWith(new File(fileRootDir).getCanonicalPath() + File.separator)) {
                LogHelper.logError(TAG, "frameToFile:file path is invalid");
                return -1;
            }
            File parentFile = receivefile.getParentFile();
            if (parentFile == null || parentFile.exists() || parentFile.mkdirs()) {
                if (!receivefile.isFile()) {
                    boolean isCreateFile = receivefile.createNewFile();
                    LogHelper.logInfo(TAG, "frameToFile:create new file :" + receivefilePath + "," + isCreateFile);
                }
                // The stream is keyed by the file sequence, so writeFrame2File can find it for
                // each following data frame.
                this.fileMap.put(Integer.valueOf(seq), new FileOutputStream(receivefile, true));
                return 0;
            }
            LogHelper.logError(TAG, "frameToFile:create dir failed");
            return -1;
        } catch (IOException e) {
            LogHelper.logError(TAG, "FileNotFoundException in createFileFromFrame");
            this.fileMap.remove(Integer.valueOf(seq));
            return -1;
        }
    }

    /**
     * Encodes destination names for the flag-7 list packet. For each name it writes a 4-byte
     * index, a 4-byte byte length and the UTF-8 bytes, then trims the buffer to what was written.
     * A list holding only "a.txt" gives 8 + 5 = 13 bytes. A null or empty list returns null.
     */
    private byte[] fileList2Buffer(List<String> fileList) {
        int temp;
        int offset;
        if (fileList == null || fileList.size() == 0) {
            LogHelper.logError(TAG, "fileList2Buffer: invalid param");
            return null;
        }
        int fileListLen = 0;
        for (temp = 0; temp < fileList.size(); temp++) {
            fileListLen += fileList.get(temp).length();
        }
        // UTF-8 needs up to three bytes per UTF-16 char
        byte[] fileListData = new byte[((fileList.size() * 8) + (fileListLen * 3))];
        try {
            offset = 0;
            for (temp = 0; temp < fileList.size(); temp++) {
                byte[] indexData = AppHelper.intToBytes(temp);
                byte[] fileData = fileList.get(temp).getBytes("UTF-8");
                byte[] fileSize = AppHelper.intToBytes(fileData.length);
                System.arraycopy(indexData, 0, fileListData, offset, 4);
                System.arraycopy(fileSize, 0, fileListData, offset + 4, 4);
                offset += 8;
                System.arraycopy(fileData, 0, fileListData, offset, fileData.length);
                offset += fileData.length;
            }
            byte[] validData = new byte[offset];
            System.arraycopy(fileListData, 0, validData, 0, offset);
            return validData;
        } catch (UnsupportedEncodingException e) {
            LogHelper.logError(TAG, "UnsupportedEncodingException in fileList2Buffer");
            return null;
        }
    }

    /**
     * Splits a file into frames for sendSingleFile. Each frame has a 512000-byte buffer whose
     * first four bytes hold one file sequence taken from getSeq. Frame 0 holds the destination
     * name, and each later frame holds up to 511996 file bytes. length records the used bytes,
     * including the 4-byte prefix. Returns null if the file is missing or a read fails.
     */
    private List<Frame> fileToFrames(String filePath, String fileName) {
        File receivefile = new File(filePath);
        if (!receivefile.exists() || !receivefile.isFile()) {
            LogHelper.logError(TAG, "fileToFrame: file not exist");
            return null;
        }
        List<Frame> localFrameList = new ArrayList<>();
        byte[] seqData = AppHelper.intToBytes(getSeq());
        long fileLen = receivefile.length();
        // For example, a 1000000-byte file needs one full 511996-byte frame plus one of 488004
        // bytes, so frameNum is 2. An empty file still gets one empty data frame, so frameNum is 1.
        long frameNum = fileLen / 511996;
        if (fileLen % 511996 != 0 || fileLen == 0) {
            frameNum++;
        }
        // one extra leading frame carries the destination file name
        long totalFrames = frameNum + 1;
        FileInputStream fileInputStream = null;
        try {
            fileInputStream = new FileInputStream(receivefile);
            long i = 0;
            while (i < totalFrames) {
                // Types follow the total frame count: a two-frame file gives 3 then 6, and a
                // four-frame file gives 3, 4, 4, 5.
                Frame frame = new Frame(frameIndexToType(i, totalFrames), 512000, true);
                System.arraycopy(seqData, 0, frame.data, 0, 4);
                if (i == 0) {
                    byte[] fileNameData = fileName.getBytes("UTF-8");
                    System.arraycopy(fileNameData, 0, frame.data, 4, fileNameData.length);
                    frame.length = fileNameData.length + 4;
                } else {
                    // Reads no more than what remains of the file. fileLen drops by the count read
                    // actually returned, so the last frame carries only the tail.
                    int readLen = (int) Math.min(frame.length - 4, fileLen);
                    int bufLen = fileInputStream.read(frame.data, 4, readLen);
                    fileLen -= bufLen;
                    frame.length = bufLen + 4;
                }
                localFrameList.add(frame);
                i++;
            }
            return localFrameList;
        } catch (IOException e) {
            LogHelper.logError(TAG, "FileNotFoundException in fileToFrames");
            return null;
        } finally {
            if (fileInputStream != null) {
                try {
                    fileInputStream.close();
                } catch (IOException e2) {
                    LogHelper.logError(TAG, "IOException in fileToFrames");
                }
            }
        }
    }

    /**
     * Maps a packet flag to the priority passed to send. 0 gives 2. 1, 2, 8 and 9 give 1. 10, 11
     * and 12 give 8, 16 and 32. Every other flag, including the file flags 3 to 7, gives 4.
     */
    private int flagsToPriority(int flags) {
        if (flags == 0) {
            return 2;
        }
        if (!(flags == 1 || flags == 2)) {
            switch (flags) {
                case 8:
                case 9:
                    break;
                case 10:
                    return 8;
                case 11:
                    return 16;
                case 12:
                    return 32;
                default:
                    return 4;
            }
        }
        return 1;
    }

    /**
     * Gives a frame type from its position. The first frame is 3 (the name), the single data frame
     * of a two-frame file is 6, the last frame of a longer file is 5, and frames in between are 4.
     */
    private int frameIndexToType(long index, long frameNum) {
        if (index == 0) {
            return 3;
        }
        if (index == 1 && frameNum == 2) {
            return 6;
        }
        if (index == frameNum - 1) {
            return 5;
        }
        return 4;
    }

    /**
     * Receive side of file transfer. It reads the file sequence from the first four bytes, then
     * opens the target file for type 3 or appends to it for types 4, 5 and 6. Returns -1 on
     * failure, and 1 when writeFrame2File completes a file.
     */
    private int frameToFile(Frame frame) {
        if (frame == null || frame.data == null || frame.data.length < 4) {
            return -1;
        }
        int recvSeq = AppHelper.bytesToInt(frame.data);
        switch (frame.type) {
            case 3:
                return createFileFromFrame(recvSeq, frame);
            case 4:
            case 5:
            case 6:
                return writeFrame2File(recvSeq, frame);
            default:
                LogHelper.logError(TAG, "frame type is invalid");
                return -1;
        }
    }

    private int getGcmMacLength() {
        return 16;
    }

    private int getGcmNonceLength() {
        return 12;
    }

    /**
     * Reports a send result to the session callback that matches the session type: 1 message, 2
     * bytes, 8 command, 16 audio, 32 video, 64 stream. Any other type is only logged.
     */
    private void onSendResult(Session session, int seq, int ret) {
        int type = session.getSessionType();
        if (type == 1) {
            session.onSendMessageResult(seq, ret);
        } else if (type == 2) {
            session.onSendBytesResult(seq, ret);
        } else if (type == 8) {
            session.onSendCommandResult(seq, ret);
        } else if (type == 16) {
            session.onSendAudioResult(seq, ret);
        } else if (type == 32) {
            session.onSendVideoResult(seq, ret);
        } else if (type != 64) {
            LogHelper.logError(TAG, "onSendResult: getFlags invaild, channelId=" + session.getChannelId() + " flag=" + session.getSessionType());
        } else {
            session.onSendStreamResult(seq, ret);
        }
    }

    /**
     * Builds one wire packet. The encrypted body is the 12-byte nonce, the ciphertext and the
     * 16-byte tag, so 100 plaintext bytes become 128, and the packet is 144 bytes with the header.
     * The payload may be at most 4194304 bytes. With len positive, offset + len <= 0 is reached
     * only when the sum overflows.
     */
    private ByteBuffer packBytes(byte[] body, int offset, int len, int seq, int flag) {
        if (body == null || offset < 0 || len <= 0 || len > 4194304 || offset + len <= 0 || offset + len > body.length) {
            LogHelper.logError(TAG, "packBytes: invalid param");
            return null;
        }
        byte[] eBody = encrypt(body, offset, len, seq);
        if (eBody == null) {
            LogHelper.logError(TAG, "packBytes: encryt failed");
            return null;
        }
        // 16-byte header: magic, sequence, flag, body length
        ByteBuffer byteBuffer = ByteBuffer.allocate(eBody.length + 16);
        // The header fields are little-endian. The body is copied straight into the backing array
        // from byte 16 on.
        byteBuffer.order(ByteOrder.LITTLE_ENDIAN);
        byteBuffer.putInt(-1161889074);
        byteBuffer.putInt(seq);
        byteBuffer.putInt(flag);
        byteBuffer.putInt(eBody.length);
        System.arraycopy(eBody, 0, byteBuffer.array(), 16, eBody.length);
        return byteBuffer;
    }

    /**
     * Encrypts, frames and sends a payload under the given sequence and flag. Returns 0 when send
     * reports the whole packet written, otherwise send's own return value narrowed to int.
     */
    private int postBytes(byte[] body, int offset, int len, int seq, int flag) {
        if (body == null || body.length == 0 || offset < 0 || len < 0 || offset + len <= 0 || offset + len > body.length) {
            LogHelper.logError(TAG, "postBytes: invalid param");
            return -1;
        }
        ByteBuffer buffer = packBytes(body, offset, len, seq, flag);
        if (buffer == null) {
            LogHelper.logError(TAG, "postBytes: packBytes failed");
            return -1;
        }
        byte[] outBuffer = buffer.array();
        long ret = send(outBuffer, 0, outBuffer.length, flagsToPriority(flag));
        if (ret != outBuffer.length) {
            LogHelper.logError(TAG, "postBytes: send " + outBuffer.length + " ret=" + ret);
            return (int) ret;
        }
        LogHelper.logDebug(TAG, "postBytes: send seq=" + seq + " len=" + outBuffer.length + " succ");
        return 0;
    }

    /**
     * Handles a peer's flag-9 request. An enable code switches local Wi-Fi low latency on and
     * returns the result as a flag-1 packet under the request's sequence. On the peer,
     * setPendingPacket passes that reply to the waiting setRemoteWifiLowLatencyMode. A disable
     * code gets no reply, and the sender does not wait for one.
     */
    private void processSetLowLatencyMsg(int seq, byte[] data) {
        int lowLatencyMode = AppHelper.bytesToInt(data);
        if (lowLatencyMode == 43981) {
            int ret = WifiManagerEx.setWifiLowLatencyMode(this.context, true);
            if (postBytes(AppHelper.intToBytes(ret), 0, 4, seq, 1) < 0) {
                LogHelper.logError(TAG, "processSetLowLatencyMsg: failed seq = " + seq + ", reply = " + ret);
            }
            LogHelper.logWarn(TAG, "processSetLowLatencyMsg: enable wifi low latency, ret = " + ret);
        } else if (lowLatencyMode == 56506) {
            LogHelper.logInfo(TAG, "processSetLowLatencyMsg: disable wifi low latency, ret = " + WifiManagerEx.setWifiLowLatencyMode(this.context, false));
        } else {
            LogHelper.logError(TAG, "processSetLowLatencyMsg: unknown cmd =  " + lowLatencyMode);
        }
    }

    /**
     * Once 5000 entries are held, the sequence is not recorded, but the caller still moves
     * maxSequence.
     */
    private void putSeqMapLocked(int recSeq) {
        if (this.sequenceToReceived.size() < 5000) {
            this.sequenceToReceived.put(recSeq, true);
        }
    }

    /**
     * Recovers a stalled window. The map must be full, and the new sequence must be at or past max
     * (or max has wrapped negative while min is positive). Then both window ends jump to recSeq +
     * 1 and all recorded sequences are forgotten. Otherwise nothing changes.
     */
    private void resetAllLocked(int recSeq, int minSeq, int maxSeq) {
        if (this.sequenceToReceived.size() != 5000) {
            return;
        }
        if ((maxSeq >= minSeq && recSeq >= maxSeq) || (minSeq > 0 && maxSeq < 0 && recSeq >= maxSeq)) {
            updateMinSeqLocked(recSeq);
            updateMaxSeqLocked(recSeq);
            this.sequenceToReceived.clear();
        }
    }

    /**
     * Acknowledges a received packet with a flag-1 packet whose sequence and 4-byte payload both
     * equal the received sequence. The sender finds its holder in waitQueue by that sequence and,
     * for synchronous messages, also compares the payload.
     */
    private int sendAck(int seq) {
        byte[] ackData = AppHelper.intToBytes(seq);
        int ret = postBytes(ackData, 0, 4, seq, 1);
        if (ret < 0) {
            LogHelper.logError(TAG, "sendAck: failed seq = " + seq);
        }
        return ret;
    }

    /**
     * Sends the destination names as one flag-7 packet under its own sequence. The receiver only
     * checks that the list parses.
     */
    private int sendFileList(List<String> fileList) {
        byte[] fileListCache = fileList2Buffer(fileList);
        if (fileListCache == null) {
            return -1;
        }
        int sendSeq = getSeq();
        int ret = postBytes(fileListCache, 0, fileListCache.length, sendSeq, 7);
        if (ret < 0) {
            LogHelper.logError(TAG, "sendFileList: postBytes failed");
        }
        return ret;
    }

    /**
     * Sends one file frame by frame, each frame under a new packet sequence, while the file
     * sequence inside every frame stays the same. Stops at the first failed frame and returns its
     * result; frames sent before it remain sent.
     */
    private int sendSingleFile(String source, String destination) {
        if (source == null || source.length() == 0 || destination == null || destination.length() == 0) {
            LogHelper.logError(TAG, "sendBytes: invalid param");
            return -1;
        }
        List<Frame> frameList = fileToFrames(source, destination);
        if (frameList == null || frameList.size() == 0) {
            LogHelper.logError(TAG, "sendSingleFile:yyz-2 file to frame failed");
            return -1;
        }
        for (int i = 0; i < frameList.size(); i++) {
            int sendseq = getSeq();
            // Only the used length of each 512000-byte buffer is encrypted and sent.
            int ret = postBytes(frameList.get(i).data, 0, frameList.get(i).length, sendseq, frameIndexToType(i, frameList.size()));
            if (ret < 0) {
                LogHelper.logError(TAG, "sendFile: postBytes failed");
                return ret;
            }
        }
        return 0;
    }

    /**
     * Checks the header sequence against the first four nonce bytes, which encrypt fills with the
     * sequence. The first packet decides the mode: a match turns the check on for later packets, a
     * mismatch turns it off for good, and that first packet passes either way. With the check on,
     * a packet passes if the header sequence equals the nonce value as read or with its four bytes
     * reversed.
     */
    private boolean seqIsValid(int seq, byte[] iv) {
        int status = this.checkSeqFromIV.get();
        if (status < 0) {
            int seqFromIV = AppHelper.bytesToInt(iv);
            if (seq != seqFromIV) {
                this.checkSeqFromIV.set(0);
                LogHelper.logWarn(TAG, "disable check,seq:" + seq + ",seqFromIV:" + seqFromIV);
            } else {
                this.checkSeqFromIV.set(1);
            }
            return true;
        } else if (status <= 0) {
            return true;
        } else {
            int seqFromIV = AppHelper.bytesToInt(iv);
            if (seq == seqFromIV) {
                return true;
            }
            // The value is written big-endian and read back little-endian, which reverses its
            // bytes. For example, 1 becomes 16777216.
            byte[] intBytes = new byte[4];
            ByteBuffer seqByteBuffer = ByteBuffer.wrap(intBytes);
            seqByteBuffer.putInt(seqFromIV);
            seqByteBuffer.rewind();
            seqByteBuffer.order(ByteOrder.LITTLE_ENDIAN);
            int seqUnverted = seqByteBuffer.getInt();
            if (seq == seqUnverted) {
                return true;
            }
            LogHelper.logError(TAG, "seq is invalid,seq:" + seq + ",seqFromIV:" + seqFromIV);
            return false;
        }
    }

    /**
     * Asks the peer to change its Wi-Fi low-latency mode with a flag-9 packet. Disabling is sent
     * without waiting and always returns 0. Enabling registers a holder before sending, so the
     * reply has a place to land, then reads the peer's 4-byte result, where 0 means success.
     */
    private int setRemoteWifiLowLatencyMode(boolean enable) {
        int ret;
        int sendSeq = getSeq();
        if (!enable) {
            if (postBytes(AppHelper.intToBytes(56506), 0, 4, sendSeq, 9) < 0) {
                LogHelper.logError(TAG, "setRemoteWifiLowLatencyMode: disable remote device low latency failed");
            }
            return 0;
        }
        ByteResultHolder holder = getPendingPacket(sendSeq);
        if (holder == null) {
            LogHelper.logError(TAG, "setRemoteWifiLowLatencyMode: getPendingPacket failed");
            return -1;
        } else if (postBytes(AppHelper.intToBytes(43981), 0, 4, sendSeq, 9) < 0) {
            // Removes the holder so the sequence does not stay registered in waitQueue.
            setPendingPacket(sendSeq, null);
            LogHelper.logError(TAG, "setRemoteWifiLowLatencyMode: postBytes failed");
            return -1;
        } else {
            byte[] enableRet = holder.getData();
            if (enableRet == null) {
                setPendingPacket(sendSeq, null);
                LogHelper.logError(TAG, "setRemoteWifiLowLatencyMode: getData failed, message lost or timeout");
                return -1;
            }
            int remoteEnableRet = AppHelper.bytesToInt(enableRet);
            if (remoteEnableRet != 0) {
                LogHelper.logError(TAG, "setRemoteWifiLowLatencyMode: enable remote device low latency failed " + remoteEnableRet);
                ret = -1;
            } else {
                ret = 0;
            }
            return ret;
        }
    }

    /**
     * Both window updates store recSeq + 1, which wraps to Integer.MIN_VALUE when recSeq is
     * Integer.MAX_VALUE.
     */
    private void updateMaxSeqLocked(int recSeq) {
        this.maxSequence.set(recSeq + 1);
    }

    private void updateMinSeqLocked(int recSeq) {
        this.minSequence.set(recSeq + 1);
    }

    /**
     * Appends one data frame, minus its 4-byte file sequence, to the stream opened by its name
     * frame. Returns 0 for a middle frame. Returns 1 for a last frame (type 5 or 6), after which
     * the entry is removed and the stream closed. A frame whose name frame was never seen, or a
     * write error, returns -1.
     */
    private int writeFrame2File(int seq, Frame frame) {
        FileOutputStream fileOutputStream = this.fileMap.get(Integer.valueOf(seq));
        if (fileOutputStream == null) {
            LogHelper.logError(TAG, "frameToFile: file path not received");
            return -1;
        }
        try {
            // On the receive path, data is exactly the decrypted payload, so everything after the
            // prefix is file content.
            fileOutputStream.write(frame.data, 4, frame.data.length - 4);
            if (frame.type == 5 || frame.type == 6) {
                this.fileMap.remove(Integer.valueOf(seq));
                return 1;
            }
            return 0;
        } catch (IOException e2) {
            LogHelper.logError(TAG, "IOException in writeFrame2File:" + e2);
            this.fileMap.remove(Integer.valueOf(seq));
            try {
                fileOutputStream.close();
            } catch (IOException e) {
                LogHelper.logError(TAG, "IOException in writeFrame2File:" + e);
            }
            return -1;
        } finally {
            // the last frame of a file closes its stream
            if (frame.type == 5 || frame.type == 6) {
                try {
                    fileOutputStream.close();
                } catch (IOException e) {
                    LogHelper.logError(TAG, "IOException in writeFrame2File:" + e);
                }
            }
        }
    }

    /**
     * Overwrites the key bytes with zeros in place; the array itself stays assigned.
     */
    public void clearSessionKey() {
        if (this.sessionKey != null) {
            LogHelper.logError(TAG, "clearSessionKey");
            Arrays.fill(this.sessionKey, (byte) 0);
        }
    }

    /**
     * Gives every pending holder a null result, the value the waiting send paths treat as lost or
     * timed out, then empties the queue.
     */
    protected void clearWaitQueue() {
        ByteResultHolder waitData;
        synchronized (this.waitQueue) {
            Iterator<Map.Entry<Integer, ByteResultHolder>> it = this.waitQueue.entrySet().iterator();
            while (it.hasNext()) {
                waitData = it.next().getValue();
                if (waitData != null) {
                    waitData.setData(null);
                }
            }
            this.waitQueue.clear();
        }
    }

    /**
     * Reverses encrypt. The first 12 bytes of the range are the nonce, and the rest is ciphertext
     * with a 16-byte tag. A tag mismatch makes doFinal throw AEADBadTagException, a
     * BadPaddingException, so null is returned.
     */
    public byte[] decrypt(byte[] inBuf, int inOffset, int inLen, int seq) {
        if (inBuf == null || inOffset < 0 || inLen <= 0 || inOffset + inLen > inBuf.length) {
            LogHelper.logError(TAG, "decrypt: invalid parameter!");
            return null;
        }
        int nonceLen = getGcmNonceLength();
        byte[] iv = new byte[nonceLen];
        try {
            System.arraycopy(inBuf, inOffset, iv, 0, nonceLen);
        } catch (IndexOutOfBoundsException | ArrayStoreException e3) {
            LogHelper.logError(TAG, "decrypt copy nonce fail:" + e3.getMessage());
            return null;
        }
        // The sequence check runs before decryption, so a packet with a mismatched nonce prefix
        // never reaches the cipher.
        if (!seqIsValid(seq, iv)) {
            return null;
        }
        SecretKeySpec aesKey = new SecretKeySpec(this.sessionKey, "AES");
        byte[] outBuf;
        try {
            Cipher aesGcm = Cipher.getInstance("AES/GCM/NoPadding");
            // Mode 2 is Cipher.DECRYPT_MODE. The tag length is given in bits: 16 * 8 = 128.
            aesGcm.init(2, aesKey, new GCMParameterSpec(getGcmMacLength() * 8, iv));
            outBuf = aesGcm.doFinal(inBuf, inOffset + nonceLen, inLen - nonceLen);
        } catch (NoSuchAlgorithmException | NoSuchPaddingException | IllegalArgumentException | InvalidKeyException | InvalidAlgorithmParameterException | UnsupportedOperationException | IllegalStateException | IllegalBlockSizeException | BadPaddingException | OutOfMemoryError e) {
            LogHelper.logError(TAG, "decrypt doFinal fail:" + e.getMessage());
            return null;
        }
        // An empty plaintext, as a body holding only the tag would give, also counts as failure.
        if (outBuf == null || outBuf.length <= 0) {
            LogHelper.logError(TAG, "decrypt doFinal null");
            return null;
        }
        LogHelper.logInfo(TAG, "decrypt, inOffset: " + inOffset + ", inLen: " + inLen + ", in.length: " + inBuf.length + ", out.length: " + outBuf.length);
        return outBuf;
    }

    /**
     * Seals a range with AES-GCM under sessionKey and returns the nonce followed by ciphertext and
     * tag, len + 28 bytes in all. The nonce is 12 bytes of SecureRandom output with the first four
     * replaced by the sequence, which the receiver checks in seqIsValid.
     */
    public byte[] encrypt(byte[] inBuf, int inOffset, int inLen, int seq) {
        if (inBuf == null || inOffset < 0 || inLen <= 0 || inOffset + inLen > inBuf.length) {
            LogHelper.logError(TAG, "encrypt: invalid parameter!");
            return null;
        }
        int nonceLen = getGcmNonceLength();
        byte[] iv = new byte[nonceLen];
        new SecureRandom().nextBytes(iv);
        // the first four nonce bytes carry the sequence number, big-endian
        for (int i = 0; i < 4; i++) {
            // For seq 258 the shifts 24, 16, 8 and 0 give bytes 0, 0, 1, 2.
            iv[i] = (byte) ((seq >> ((4 - (i + 1)) * 8)) & 255);
        }
        if (this.sessionKey == null) {
            LogHelper.logError(TAG, "sessionKey is null");
            return null;
        }
        SecretKeySpec aesKey = new SecretKeySpec(this.sessionKey, "AES");
        byte[] outBuf;
        try {
            Cipher aesGcm = Cipher.getInstance("AES/GCM/NoPadding");
            // Mode 1 is Cipher.ENCRYPT_MODE. A fresh nonce for each call keeps GCM nonces from
            // repeating under one key.
            aesGcm.init(1, aesKey, new GCMParameterSpec(getGcmMacLength() * 8, iv));
            outBuf = aesGcm.doFinal(inBuf, inOffset, inLen);
        } catch (NoSuchAlgorithmException | NoSuchPaddingException | IllegalArgumentException | InvalidKeyException | InvalidAlgorithmParameterException | UnsupportedOperationException | IllegalStateException | IllegalBlockSizeException | BadPaddingException | OutOfMemoryError e3) {
            LogHelper.logError(TAG, "encrypt doFinal fail:" + e3.getMessage());
            return null;
        }
        if (outBuf == null || outBuf.length <= 0) {
            LogHelper.logError(TAG, "encrypt doFinal null");
            return null;
        }
        LogHelper.logInfo(TAG, "encrypt, inOffset: " + inOffset + ", inLen: " + inLen + ", in.length: " + inBuf.length + ", out.length: " + outBuf.length);
        // The nonce goes first, then the ciphertext with the tag that doFinal appended.
        byte[] packet = new byte[(outBuf.length + nonceLen)];
        try {
            System.arraycopy(iv, 0, packet, 0, nonceLen);
        } catch (IndexOutOfBoundsException | ArrayStoreException e2) {
            LogHelper.logError(TAG, "encrypt copy nonce fail:" + e2.getMessage());
            return null;
        }
        try {
            System.arraycopy(outBuf, 0, packet, nonceLen, outBuf.length);
            return packet;
        } catch (IndexOutOfBoundsException | ArrayStoreException e) {
            LogHelper.logError(TAG, "encrypt copy out fail:" + e.getMessage());
            return null;
        }
    }

    public int getBusVersion() {
        return this.busVersion;
    }

    protected String getChannelProp() {
        return this.channelProp;
    }

    /**
     * Bytes that encrypt adds to any payload: a 12-byte nonce plus a 16-byte tag, 28 in all. The
     * 16-byte packet header is not included.
     */
    public int getEncryptOverhead() {
        return getGcmNonceLength() + getGcmMacLength();
    }

    public SessionMarker getFileReceiveListener() {
        LogHelper.logInfo(TAG, "getFileReceiveListener: use not file channel");
        return null;
    }

    public SessionFlagMarker getFileSendListener() {
        LogHelper.logInfo(TAG, "getFileSendListener: use not file channel");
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

    public String getMyIp() {
        return this.myIP;
    }

    @Override
    public String getPeerBusName() {
        return this.peerBusName;
    }

    public String getPeerCert() {
        return this.peerCert;
    }

    @Override
    public String getPeerDeviceId() {
        return this.peerDeviceId;
    }

    public String getPeerIp() {
        return this.peerIP;
    }

    public int getPeerPid() {
        return this.peerPid;
    }

    public String getPeerPkgName() {
        return this.peerPkgName;
    }

    @Override
    public int getPeerUid() {
        return this.peerUid;
    }

    /**
     * Registers a holder for the reply to seq, and must be called before the request is sent.
     * Returns null if the channel is not alive or a holder for that sequence is already waiting;
     * in the second case the existing holder stays.
     */
    protected ByteResultHolder getPendingPacket(int seq) {
        if (!isAlive()) {
            LogHelper.logError(TAG, "getPendingPacket failed, conn not alive");
            return null;
        }
        synchronized (this.waitQueue) {
            if (this.waitQueue.get(Integer.valueOf(seq)) != null) {
                return null;
            }
            ByteResultHolder tmp = new ByteResultHolder();
            this.waitQueue.put(Integer.valueOf(seq), tmp);
            return tmp;
        }
    }

    /**
     * Root directory for received files, set by setFileReceiveListener. createFileFromFrame
     * rejects name frames while it is null or empty.
     */
    public String getRootDir() {
        LogHelper.logInfo(TAG, "getRootDir: use not file channel");
        return this.rootDir;
    }

    @Override
    public int getRouteType() {
        return this.routeType;
    }

    /**
     * Returns the current value and then adds 1. Every data packet draws its own number, while
     * acks reuse the sequence they acknowledge.
     */
    protected int getSeq() {
        return this.sequence.getAndAdd(1);
    }

    public byte[] getSessionKey() {
        return this.sessionKey;
    }

    public int getSessionType() {
        return this.sessionType;
    }

    protected boolean hasPriority() {
        return this.hasPriority;
    }

    @Override
    public boolean isForST() {
        return this.isForST;
    }

    @Override
    public boolean isServerSide() {
        return this.serverSide;
    }

    /**
     * Decrypts one received packet and routes it by the header flag. Replies (flag 1) skip the
     * sequence window and so never move it. Every other flag must pass checkAndUpdateExpectedSeq,
     * and a repeat is dropped with 0 rather than an error. Returns -1 only when decryption, a file
     * frame or the file list fails.
     */
    protected int processData(Session session, byte[] buffer, int dataOffset, PacketHeader packetHeader) {
        int dataLen = packetHeader.getDataLength();
        int recSeq = packetHeader.getSequence();
        byte[] data = decrypt(buffer, dataOffset, dataLen, recSeq);
        if (data == null) {
            LogHelper.logError(TAG, "processData: decrypt failed");
            return -1;
        }
        int flag = packetHeader.getType();
        if (flag != 1 && !checkAndUpdateExpectedSeq(recSeq)) {
            LogHelper.logError(TAG, "duplicated! recv=" + recSeq + ",minSeq=" + this.minSequence.get() + ",maxSeq =" + this.maxSequence.get());
            return 0;
        } else if (flag != 0) {
            switch (flag) {
                // A reply. For the ST route type 3 it first reports the send as finished through
                // onSendResult, then passes the payload to any holder registered for that
                // sequence.
                case 1:
                    if (isForST() && session.getRouteType() == 3) {
                        onSendResult(session, recSeq, 0);
                    }
                    setPendingPacket(recSeq, data);
                    return 0;
                // A synchronous message is acknowledged on every route, because sendMessage on the
                // sender waits for that ack.
                case 2:
                    sendAck(recSeq);
                    session.onMessageReceived(data);
                    return 0;
                // File frames. Each one carries the file sequence in its first four bytes.
                case 3:
                case 4:
                case 5:
                case 6:
                    Frame frame = new Frame(flag, data.length, false);
                    frame.data = data;
                    if (frameToFile(frame) == -1) {
                        return -1;
                    }
                    return 0;
                // The list is only parsed to check that it is well formed.
                case 7:
                    List<String> fileList = buffer2FileList(data);
                    if (fileList != null && fileList.size() != 0) {
                        return 0;
                    }
                    LogHelper.logError(TAG, "processData:can not receive file list");
                    return -1;
                // Asynchronous message. Like flags 10 to 12 below, it is acked only when isForST
                // holds and the session's route type is 3.
                case 8:
                    if (isForST() && session.getRouteType() == 3) {
                        sendAck(recSeq);
                    }
                    session.onMessageReceived(data);
                    return 0;
                case 9:
                    processSetLowLatencyMsg(recSeq, data);
                    return 0;
                case 10:
                    if (isForST() && session.getRouteType() == 3) {
                        sendAck(recSeq);
                    }
                    session.onCommandReceived(data);
                    return 0;
                case 11:
                    if (isForST() && session.getRouteType() == 3) {
                        sendAck(recSeq);
                    }
                    session.onAudioReceived(data);
                    return 0;
                case 12:
                    if (isForST() && session.getRouteType() == 3) {
                        sendAck(recSeq);
                    }
                    session.onVideoReceived(data);
                    return 0;
                // Unknown flags are dropped without an error.
                default:
                    LogHelper.logError(TAG, "processData: unkowned flag:" + flag);
                    return 0;
            }
        } else if (isForST() && session.getRouteType() == 3) {
            sendAck(recSeq);
        }
        session.onBytesReceived(data);
        return 0;
    }

    /**
     * Sends as flag 11 under its own sequence and returns the postBytes result, even on the ST
     * route.
     */
    public int sendAudio(byte[] data) {
        int sendSeq = getSeq();
        int ret = postBytes(data, 0, data.length, sendSeq, 11);
        if (ret < 0) {
            LogHelper.logError(TAG, "sendBytes: postBytes failed");
        }
        return ret;
    }

    /**
     * Sends as flag 0. For the ST route type 3 it returns the packet sequence, which the peer's
     * ack later reports through onSendResult. Otherwise it returns the postBytes result.
     */
    @Override
    public int sendBytes(byte[] data) {
        int sendSeq = getSeq();
        int ret = postBytes(data, 0, data.length, sendSeq, 0);
        if (ret < 0) {
            LogHelper.logError(TAG, "sendBytes: postBytes failed");
            return ret;
        } else if (isForST() && getRouteType() == 3) {
            return sendSeq;
        } else {
            return ret;
        }
    }

    public int sendCommand(byte[] data) {
        int sendSeq = getSeq();
        int ret = postBytes(data, 0, data.length, sendSeq, 10);
        if (ret < 0) {
            LogHelper.logError(TAG, "sendCommand: postBytes failed");
            return ret;
        } else if (isForST() && getRouteType() == 3) {
            return sendSeq;
        } else {
            return ret;
        }
    }

    /**
     * Sends every file first and then the destination name list. The first failed file ends the
     * call with its result, and the list is not sent.
     */
    @Override
    public int sendFile(List<String> fileList, List<String> targetFileList) {
        if (fileList == null || fileList.size() == 0 || targetFileList == null || targetFileList.size() == 0) {
            LogHelper.logError(TAG, "fileList2Buffer: invalid param");
            return -1;
        } else if (fileList.size() != targetFileList.size()) {
            LogHelper.logError(TAG, "fileList2Buffer: source and destination FileList not equal");
            return -1;
        } else if (fileList.size() > 500) {
            LogHelper.logError(TAG, "sendFile: A maximum of 500 files can be sent at a time");
            return -1;
        } else {
            for (int i = 0; i < fileList.size(); i++) {
                int sendResult = sendSingleFile(fileList.get(i), targetFileList.get(i));
                if (sendResult < 0) {
                    return sendResult;
                }
            }
            return sendFileList(targetFileList);
        }
    }

    /**
     * Route type 8 goes through NearbySessionBridge instead of this channel. Otherwise an
     * asynchronous send uses flag 8 and returns at once. A synchronous send uses flag 2 and waits
     * for the peer's ack, whose 4-byte payload must equal the sent sequence.
     */
    public int sendMessage(byte[] data, boolean sync) {
        int ret;
        if (this.routeType == 8) {
            return NearbySessionBridge.getInstance().sendThirdDevMessage(getChannelId(), data, this.peerDeviceId);
        }
        if (!sync) {
            int sendSeq = getSeq();
            int postRet = postBytes(data, 0, data.length, sendSeq, 8);
            if (postRet < 0) {
                LogHelper.logError(TAG, "sendMessage:FLAG_ASYNC_MESSAGE postBytes failed");
                return postRet;
            } else if (isForST() && getRouteType() == 3) {
                return sendSeq;
            } else {
                return postRet;
            }
        } else {
            int sendSeq = getSeq();
            // Registered before postBytes, so an ack that arrives quickly still finds its holder.
            ByteResultHolder holder = getPendingPacket(sendSeq);
            if (holder == null) {
                LogHelper.logError(TAG, "sendMessage: getPendingPacket failed");
                return -1;
            }
            int postRet = postBytes(data, 0, data.length, sendSeq, 2);
            if (postRet < 0) {
                // Cancels the registration so the sequence does not stay in waitQueue.
                setPendingPacket(sendSeq, null);
                LogHelper.logError(TAG, "sendMessage: postBytes failed");
                return postRet;
            } else {
                byte[] ack = holder.getData();
                if (ack == null) {
                    setPendingPacket(sendSeq, null);
                    LogHelper.logError(TAG, "sendMessage: getData failed, message lost or timeout");
                    return -1;
                }
                // sendAck puts the acknowledged sequence in the payload, so a mismatch means the
                // reply belongs to another request.
                int recvSeq = AppHelper.bytesToInt(ack);
                if (recvSeq != sendSeq) {
                    LogHelper.logError(TAG, "sendMessage: invalid ack = " + recvSeq + ", send seq = " + sendSeq);
                    ret = -1;
                } else {
                    ret = postRet;
                }
                return ret;
            }
        }
    }

    public int sendVideo(byte[] data) {
        int sendSeq = getSeq();
        int ret = postBytes(data, 0, data.length, sendSeq, 12);
        if (ret < 0) {
            LogHelper.logError(TAG, "sendBytes: postBytes failed");
        }
        return ret;
    }

    /**
     * unpackChannelProp assigns fields one by one, so if it fails part way, the fields before the
     * failing key already hold their new values.
     */
    public void setChannelProp(String channelProperty) {
        this.channelProp = channelProperty;
        unpackChannelProp();
    }

    @Override
    public void setContext(Context context) {
        this.context = context;
    }

    /**
     * Only records the root directory used for received files. The listener argument is not
     * stored, and the call returns true.
     */
    public boolean setFileReceiveListener(SessionMarker listener, String rootDirPath) {
        LogHelper.logInfo(TAG, "setFileReceiveListener: use not file channel");
        this.rootDir = rootDirPath;
        return true;
    }

    /**
     * Returns false without storing the listener.
     */
    public boolean setFileSendListener(SessionFlagMarker listener) {
        LogHelper.logInfo(TAG, "setFileSendListener: use not file channel");
        return false;
    }

    public void setIsForST(boolean forST) {
        this.isForST = forST;
    }

    protected void setPendingPacket(int seq, byte[] data) {
        boolean ret;
        synchronized (this.waitQueue) {
            ByteResultHolder tmp = this.waitQueue.get(Integer.valueOf(seq));
            if (tmp != null) {
                tmp.setData(data);
                this.waitQueue.remove(Integer.valueOf(seq));
                ret = true;
            } else {
                ret = false;
            }
        }
        LogHelper.logDebug(TAG, "setPendingPacket seq=" + seq + " ok=" + ret);
    }

    public void setServerSide(boolean serverSide) {
        this.serverSide = serverSide;
    }

    /**
     * Stores a copy, so later changes to the caller's array do not reach the channel. A null key
     * is ignored and any previous key stays.
     */
    public void setSessionKey(byte[] sessionKey) {
        if (sessionKey == null) {
            LogHelper.logError(TAG, "setSessionKey null");
            return;
        }
        this.sessionKey = new byte[sessionKey.length];
        System.arraycopy(sessionKey, 0, this.sessionKey, 0, sessionKey.length);
    }

    public void setSessionType(int aType) {
        this.sessionType = aType;
    }

    /**
     * Works only for route types 1 and 2. Enabling turns the peer on first and fails if the peer
     * refuses, then turns the local side on. If the local call fails, the peer is asked to turn
     * off again. Disabling asks the peer, then the local side, and returns only the local result.
     */
    public int setWifiLowLatencyMode(boolean enable) {
        if (this.routeType != 2 && this.routeType != 1) {
            LogHelper.logError(TAG, "setWifiLowLatencyMode: route type is " + this.routeType);
            return -1;
        } else if (enable) {
            if (setRemoteWifiLowLatencyMode(true) != 0) {
                return -1;
            }
            // The local change comes only after the peer confirmed, so a refusing peer leaves the
            // local mode unchanged.
            int ret = WifiManagerEx.setWifiLowLatencyMode(this.context, true);
            if (ret != 0) {
                setRemoteWifiLowLatencyMode(false);
            }
            LogHelper.logWarn(TAG, "setWifiLowLatencyMode: enable wifi low latency, ret = " + ret);
            return ret;
        } else {
            setRemoteWifiLowLatencyMode(false);
            int ret = WifiManagerEx.setWifiLowLatencyMode(this.context, false);
            LogHelper.logInfo(TAG, "setWifiLowLatencyMode: disable wifi low latency, ret = " + ret);
            return ret;
        }
    }

    @Deprecated
    protected String toSecurityDeviceId(String deviceId) {
        return CalendarHelper.maskString(deviceId);
    }

    /**
     * The required keys are PEER_DEVICE_ID, PEER_UID, PEER_PID, MY_BUS_NAME, GROUP_ID, BUS_VERSION
     * and ROUTE_TYPE. getString and getInt throw for a missing one, and the method returns -1. The
     * optional keys default to an empty string, or false for HAS_PRIORITY.
     */
    protected int unpackChannelProp() {
        if (TextUtils.isEmpty(this.channelProp)) {
            LogHelper.logError(TAG, "unpackChannelProp: invalid channelProp");
            return -1;
        }
        try {
            JSONObject json = new JSONObject(this.channelProp);
            this.peerDeviceId = json.getString("PEER_DEVICE_ID");
            this.peerPkgName = json.optString("PEER_PKG_NAME", "");
            this.peerBusName = json.optString("PEER_BUS_NAME", "");
            this.peerUid = json.getInt("PEER_UID");
            this.peerPid = json.getInt("PEER_PID");
            this.peerCert = json.optString("PEER_CERT", "");
            this.myBusName = json.getString("MY_BUS_NAME");
            this.groupId = json.getString("GROUP_ID");
            this.busVersion = json.getInt("BUS_VERSION");
            this.routeType = json.getInt("ROUTE_TYPE");
            this.myIP = json.optString("MY_IP", "");
            this.peerIP = json.optString("PEER_IP", "");
            this.hasPriority = json.optBoolean("HAS_PRIORITY", false);
            return 0;
        } catch (JSONException e) {
            LogHelper.logError(TAG, "unpackChannelProp:" + e);
            return -1;
        }
    }

    /**
     * Sends a slice of data as flag 0 under a new sequence. Returns the sequence for the ST route
     * type 3, otherwise 0 on success or the negative postBytes result.
     */
    public int sendBytes(byte[] data, int offset, int len) {
        if (data == null || data.length == 0 || offset < 0 || len < 0 || offset + len <= 0 || offset + len > data.length) {
            LogHelper.logError(TAG, "sendBytes: invalid param");
            return -1;
        }
        int sendSeq = getSeq();
        int ret = postBytes(data, offset, len, sendSeq, 0);
        if (ret < 0) {
            LogHelper.logError(TAG, "sendBytes: postBytes failed");
            return ret;
        } else if (isForST() && getRouteType() == 3) {
            return sendSeq;
        } else {
            return 0;
        }
    }

    /**
     * Unit of file transfer. data holds a 4-byte file sequence followed by either the name or file
     * bytes. length counts the used bytes, and type is one of 3 to 6 from frameIndexToType.
     */
    private final class Frame {
        byte[] data;
        int length;
        int type;

        /**
         * Send-side frames allocate a len-byte buffer. Receive-side frames pass false and have the
         * decrypted array assigned afterwards.
         */
        Frame(int frameType, int len, boolean isNew) {
            this.type = frameType;
            this.length = len;
            if (isNew) {
                this.data = new byte[len];
            }
        }
    }
}
