/*
 * Collects 16-bit mono PCM recorded at 16000 Hz into one shared in-memory buffer and writes it out
 * as a WAV file in a task's attachment folder. A recording session calls startToWrite first, then
 * write repeatedly, then saveToWaveFile; the singleton's buffer, length and session fields carry
 * state between these synchronized calls. When a write would overflow the buffer, the current
 * contents are saved as a file, the callback gets its path, and recording continues into a fresh
 * buffer. Static helpers build the file name and path, check free cache space, and pull
 * identifiers back out of a saved file's path.
 */
package com.hihonor.calendar.task.voice.utils;

import android.content.Context;
import android.os.StatFs;
import android.text.TextUtils;

import com.hihonor.calendar.common.utils.Log;
import com.hihonor.calendar.task.common.util.TaskUtils;
import com.hihonor.calendar.task.voice.recorder.SoundRecorder;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Used for convert pcm to wave format and save to wave file
 *
 */
public class WavFileUtils {
    public static final int AUDIO_INPUT = 1;
    public static final int AUDIO_SAMPLE_RATE = 16000;
    /**
     * Also used for the block-align byte and the byte rate of the header.
     */
    private static final int AUDIO_CHANNELS = 1;          // record is mono
    private static final int AUDIO_BITS_PER_SAMPLE = 16;   // getRecorder record with 16 bits per sample
    /**
     * 30 * 1024 * 1024 = 31457280 bytes, which is about 983 seconds of audio at 32000 bytes per
     * second.
     */
    private static final int MAX_BUFFER_SIZE = 30 * 1024 * 1024; // getRecorder record buffer max size is 30 M bytes
    /**
     * A canonical WAV header without extra chunks is 44 bytes, and the PCM samples follow it
     * directly.
     */
    private static final int WAV_HEAD_LEN = 44;
    /**
     * Singleton WavFileUtils instance.
     */
    private static WavFileUtils sInstance;
    private static final Object LOCK = new Object();
    private final static String TAG = "WavFileUtils";
    // number of writes between two free space checks
    private static final int FREE_SPACE_DETECTION_THRESHOLD = 2000;
    private static final int INDEX_ZERO = 0;
    private static final int INDEX_ONE = 1;
    private static final int INDEX_TWO = 2;
    private static final int INDEX_THREE = 3;
    private static final int INDEX_FOUR = 4;
    private static final int INDEX_FIVE = 5;
    private static final int INDEX_SIX = 6;
    private static final int INDEX_SEVEN = 7;
    private static final int INDEX_EIGHT = 8;
    private static final int INDEX_NINE = 9;
    private static final int INDEX_TEN = 10;
    private static final int INDEX_ELEVEN = 11;
    private static final int INDEX_TWELVE = 12;
    private static final int INDEX_THIRTHEEN = 13;
    private static final int INDEX_FOURTHEEN = 14;
    private static final int INDEX_FIFTEEN = 15;
    private static final int INDEX_SIXTEEN = 16;
    private static final int INDEX_SEVENTEEN = 17;
    private static final int INDEX_EIGHTEEN = 18;
    private static final int INDEX_NINETEEN = 19;
    private static final int INDEX_TWENTY = 20;
    private static final int INDEX_TWENTY_ONE = 21;
    private static final int INDEX_TWENTY_TWO = 22;
    private static final int INDEX_TWENTY_THREE = 23;
    private static final int INDEX_TWENTY_FOUR = 24;
    private static final int INDEX_TWENTY_FIVE = 25;
    private static final int INDEX_TWENTY_SIX = 26;
    private static final int INDEX_TWENTY_SEVEN = 27;
    private static final int INDEX_TWENTY_EIGHT = 28;
    private static final int INDEX_TWENTY_NINE = 29;
    private static final int INDEX_THIRTY = 30;
    private static final int INDEX_THIRTY_ONE = 31;
    private static final int INDEX_THIRTY_TWO = 32;
    private static final int INDEX_THIRTY_THREE = 33;
    private static final int INDEX_THIRTY_FOUR = 34;
    private static final int INDEX_THIRTY_FIVE = 35;
    private static final int INDEX_THIRTY_SIX = 36;
    private static final int INDEX_THIRTY_SEVEN = 37;
    private static final int INDEX_THIRTY_EIGHT = 38;
    private static final int INDEX_THIRTY_NINE = 39;
    private static final int INDEX_FORTY = 40;
    private static final int INDEX_FORTY_ONE = 41;
    private static final int INDEX_FORTY_TWO = 42;
    private static final int INDEX_FORTY_THREE = 43;
    /**
     * 100 * 1024 * 1024 = 104857600 bytes.
     */
    private static final long MIN_STORAGE = 100L * 1024 * 1024; // the minimum free storage in the cache dir
    /**
     * Mask that keeps the lowest 8 bits when a header field is split into little-endian bytes.
     */
    private static final int LITERAL_VALUE = 0xff;
    /**
     * Splits on underscore, dot or slash, so the file name itself is broken into its parts.
     */
    private static final String REGEX = "_|\\.|\\/";
    private static final int TWO_TIMES = 2;
    private static final int FIFTH_TO_LAST = INDEX_FIVE;
    private static final int SECOND_TO_LAST = INDEX_TWO;
    /**
     * Once the remaining task allowance falls to 20 MiB (20971520 bytes) or less,
     * checkNoteAvailableSize records that the tip was shown.
     */
    public static final int AUDIO_APPROACHING_LIMIT_THRESHOLD = 20 * 1024 * 1024;

    /**
     * Null until startToWrite runs, and set back to null after a save that got as far as writing
     * the header; write and saveToWaveFile refuse to work while it is null.
     */
    private byte[] mBuffer = null;
    /**
     * Number of valid PCM bytes in mBuffer, always between 0 and mBuffer.length.
     */
    private int mLength = 0;
    /**
     * Session values that startToWrite stores so that write can save the buffer automatically and
     * start over with the same task and callback.
     */
    private Context mContext = null;
    private String mQuickTaskUuid = "";
    /**
     * Set once the approaching-limit threshold is crossed; nothing here clears it, so it stays set
     * for the life of the singleton.
     */
    private boolean mIsTipsShown = false;
    /**
     * Counts write calls since the last free-space check.
     */
    private int mWriteBufferTimes = 0;
    private SoundRecorder.RecordCallBack mRecordCallBack;

    private WavFileUtils() {

    }

    /**
     * get the only instance
     *
     * @return the instance
     */
    public static synchronized WavFileUtils getInstance() {
        // The instance is created lazily on first use, and every caller after that gets the same
        // object and the same buffer.
        synchronized (LOCK) {
            if (sInstance == null) {
                sInstance = new WavFileUtils();
            }
            return sInstance;
        }
    }

    /**
     * check storage is enough in cache or not
     *
     * @param context context
     * @return availableAll or not
     */
    public static boolean isStorageEnoughInCache(Context context) {
        if (context == null) {
            return false;
        }
        // Only the cache directory is measured, not the folder where the recording is finally
        // saved.
        File cache = context.getCacheDir();
        StatFs fileStats;
        try {
            // StatFs throws IllegalArgumentException for a path it cannot stat, which is reported
            // as not enough space.
            fileStats = new StatFs(cache.getPath());
        } catch (IllegalArgumentException ex) {
            return false;
        }
        long available = fileStats.getAvailableBlocksLong();
        long blockSizeLong = fileStats.getBlockSizeLong();
        // Free bytes = available blocks * block size; for example 30000 blocks of 4096 bytes gives
        // 122880000, which passes the 104857600 minimum.
        long availableAll = available * blockSizeLong;

        return availableAll >= MIN_STORAGE;
    }

    /**
     * create record file name
     *
     * @return record file name
     */
    public static String createRecordFileName() {
        return createRecordFileName(null);
    }

    /**
     * create record file name
     *
     * @param taskUuid task guid
     * @return record file name
     */
    public static String createRecordFileName(String taskUuid) {
        // The name is built from the attachment prefix and the current time in milliseconds, and
        // the taskUuid argument does not change it.
        return TaskUtils.getUniqueAttachmentPrefix() + "_task_record_" + System.currentTimeMillis() + ".wav";
    }

    /**
     * get task uuid from audio uri
     *
     * @param audioUri audio uri
     * @return taskUuid
     */
    public static String getTaskUuidByAudioUri(String audioUri) {
        if (TextUtils.isEmpty(audioUri)) {
            return null;
        }
        // The part before the last slash is taken as the task id; for "root/abc/x.wav" the parts
        // are [root, abc, x.wav] and the result is "abc".
        String[] audioUriArray = audioUri.split("\\/");
        if (audioUriArray.length >= TWO_TIMES) {
            return audioUriArray[audioUriArray.length - TWO_TIMES];
        }
        return null;
    }

    /**
     * get attach uuid from audio uri
     *
     * @param audioUri audio uri
     * @return attachUuid
     */
    public static String getAttachUuidByAudioUri(String audioUri) {
        if (TextUtils.isEmpty(audioUri)) {
            return null;
        }
        // String.split drops trailing empty strings, so a path ending in a separator yields fewer
        // parts.
        String[] audioUriArray = audioUri.split(REGEX);
        if (audioUriArray.length >= FIFTH_TO_LAST) {
            // Fifth part from the end: for "dir/P_task_record_123.wav" the parts are [dir, P,
            // task, record, 123, wav], six in all, so index 1 gives "P", the prefix that
            // createRecordFileName put in front.
            return audioUriArray[audioUriArray.length - FIFTH_TO_LAST];
        }
        return null;
    }

    /**
     * get final file path for write after get task guid
     *
     * @param context  context
     * @param taskUuid task guid
     * @return file path
     */
    public static String getFinalFilePath(Context context, String taskUuid) {
        File file = TaskUtils.getTaskAttachRootDir(context, taskUuid);
        if (!file.exists()) {
            // mkdir creates only the last folder level, so this fails if the parent folder does
            // not exist yet.
            boolean flag = file.mkdir();
            if (!flag) {
                Log.e(TAG, "mkdir error");
                return null;
            }
        }
        String fileName = null;
        try {
            // Both values are joined into one absolute path; a null return tells the caller that
            // no file path is available.
            fileName = file.getCanonicalPath() + "/" + createRecordFileName(taskUuid);
        } catch (IOException e) {
            Log.e(TAG, "Exception while getCanonicalPath of app.cache");
            return null;
        }
        return fileName;
    }

    private static OutputStream getFileOutputStream(String fileName) {
        Log.i(TAG, "getFileOutputStream...start");
        if (TextUtils.isEmpty(fileName)) {
            Log.e(TAG, "fileName be null");
            return null;
        }
        File copy = new File(fileName);

        try {
            // Any existing file is deleted first; if the delete fails, createNewFile below returns
            // false and the method gives up with null.
            if (copy.exists()) {
                boolean result = copy.delete();
                if (!result) {
                    Log.e(TAG, "delete file failed.");
                }
            }

            if (!copy.createNewFile()) {
                Log.e(TAG, "create new file failed.");
                return null;
            }
        } catch (IOException e) {
            Log.e(TAG, "Exception while create new file of app.cache");
            return null;
        }

        OutputStream os = null;
        try {
            Log.i(TAG, "prepare to construct file out put stream");
            os = new FileOutputStream(copy);
        } catch (FileNotFoundException e) {
            Log.e(TAG, "erro is FileNotFoundException");
            return null;
        }
        return os;
    }

    /**
     * Writes the 44-byte RIFF/WAVE header to out and returns the same stream, or null when out is
     * null; multi-byte fields are stored little-endian.
     */
    private static OutputStream writeWaveFileHeader(OutputStream out, long totalAudioLen, long longSampleRate,
                                                    int channels, long byteRate) throws IOException {
        if (null == out) {
            return null;
        }
        byte[] wavHeader = new byte[WAV_HEAD_LEN];
        // RIFF size counts everything after its own 8 bytes: for a full buffer, 31457280 + 44 - 8
        // = 31457316.
        long totalDataLen = totalAudioLen + WAV_HEAD_LEN - INDEX_EIGHT;

        wavHeader[INDEX_ZERO] = 'R';  // RIFF
        wavHeader[INDEX_ONE] = 'I';
        wavHeader[INDEX_TWO] = 'F';
        wavHeader[INDEX_THREE] = 'F';
        wavHeader[INDEX_FOUR] = (byte) (totalDataLen & LITERAL_VALUE);  // Remaining size of the file
        wavHeader[INDEX_FIVE] = (byte) ((totalDataLen >> 8) & LITERAL_VALUE);
        wavHeader[INDEX_SIX] = (byte) ((totalDataLen >> 16) & LITERAL_VALUE);
        wavHeader[INDEX_SEVEN] = (byte) ((totalDataLen >> 24) & LITERAL_VALUE);
        wavHeader[INDEX_EIGHT] = 'W';  // WAVE
        wavHeader[INDEX_NINE] = 'A';
        wavHeader[INDEX_TEN] = 'V';
        wavHeader[INDEX_ELEVEN] = 'E';
        wavHeader[INDEX_TWELVE] = 'f';  // 'fmt '
        wavHeader[INDEX_THIRTHEEN] = 'm';
        wavHeader[INDEX_FOURTHEEN] = 't';
        wavHeader[INDEX_FIFTEEN] = ' ';
        wavHeader[INDEX_SIXTEEN] = (byte) (AUDIO_BITS_PER_SAMPLE); // 4: Format chunk size (linear PCM is 16)
        wavHeader[INDEX_SEVENTEEN] = 0;
        wavHeader[INDEX_EIGHTEEN] = 0;
        wavHeader[INDEX_NINETEEN] = 0;
        wavHeader[INDEX_TWENTY] = AUDIO_INPUT; // 5: Format type  (linear PCM is 1)
        wavHeader[INDEX_TWENTY_ONE] = 0;
        wavHeader[INDEX_TWENTY_TWO] = (byte) channels; // 6: Number of channels (mono = 1, stereo = 2)
        wavHeader[INDEX_TWENTY_THREE] = 0;
        wavHeader[INDEX_TWENTY_FOUR] = (byte) (longSampleRate & LITERAL_VALUE); // 7: Sample Rate (=16000)
        wavHeader[INDEX_TWENTY_FIVE] = (byte) ((longSampleRate >> 8) & LITERAL_VALUE);
        wavHeader[INDEX_TWENTY_SIX] = (byte) ((longSampleRate >> 16) & LITERAL_VALUE);
        wavHeader[INDEX_TWENTY_SEVEN] = (byte) ((longSampleRate >> 24) & LITERAL_VALUE);
        wavHeader[INDEX_TWENTY_EIGHT] = (byte) (byteRate & LITERAL_VALUE); // 8: Byte Rate (Channel count * Sample size * sample rate)
        wavHeader[INDEX_TWENTY_NINE] = (byte) ((byteRate >> 8) & LITERAL_VALUE);
        wavHeader[INDEX_THIRTY] = (byte) ((byteRate >> 16) & LITERAL_VALUE);
        wavHeader[INDEX_THIRTY_ONE] = (byte) ((byteRate >> 24) & LITERAL_VALUE);
        // Bytes per sample frame: 1 channel * 16 bits / 8 = 2.
        wavHeader[INDEX_THIRTY_TWO] = (byte) (channels * AUDIO_BITS_PER_SAMPLE / Byte.SIZE); // 9: Block Align
        wavHeader[INDEX_THIRTY_THREE] = 0;
        wavHeader[INDEX_THIRTY_FOUR] = 16; // 10: Bits per sample (=16)
        wavHeader[INDEX_THIRTY_FIVE] = 0;
        wavHeader[INDEX_THIRTY_SIX] = 'd'; // 'data'
        wavHeader[INDEX_THIRTY_SEVEN] = 'a';
        wavHeader[INDEX_THIRTY_EIGHT] = 't';
        wavHeader[INDEX_THIRTY_NINE] = 'a';
        // The data size is the raw PCM byte count, mLength when called from saveToWaveFile.
        wavHeader[INDEX_FORTY] = (byte) (totalAudioLen & LITERAL_VALUE); // Size of the audio data
        wavHeader[INDEX_FORTY_ONE] = (byte) ((totalAudioLen >> 8) & LITERAL_VALUE);
        wavHeader[INDEX_FORTY_TWO] = (byte) ((totalAudioLen >> 16) & LITERAL_VALUE);
        wavHeader[INDEX_FORTY_THREE] = (byte) ((totalAudioLen >> 24) & LITERAL_VALUE);

        out.write(wavHeader, INDEX_ZERO, WAV_HEAD_LEN);
        return out;
    }

    /**
     * save to wave file
     *
     * @param context  context
     * @param taskUuid task guid
     * @return file full path
     */
    public synchronized String saveToWaveFile(Context context, String taskUuid) {
        // An empty string here means no session was started, unlike the null returned for file
        // errors.
        if (mBuffer == null) {
            Log.e(TAG, "saveToWaveFile mBuffer is null, please startToWrite firstly");
            return "";
        }
        Log.i(TAG, "saveToWaveFile...start");

        String fileName = getFinalFilePath(context, taskUuid);
        OutputStream os = getFileOutputStream(fileName);
        // If the file cannot be opened, null is returned. Nothing is written and the buffer is
        // kept.
        if (null == os) {
            return null;
        }

        OutputStream out = null;
        try {
            // Channels evaluate to 1 and the byte rate to 16000 * 1 * 16 / 8 = 32000 bytes per
            // second.
            out = writeWaveFileHeader(os, mLength, AUDIO_SAMPLE_RATE, AUDIO_INPUT * AUDIO_CHANNELS,
                    (long) AUDIO_SAMPLE_RATE * AUDIO_CHANNELS * AUDIO_BITS_PER_SAMPLE / Byte.SIZE);
        } catch (IOException e) {
            Log.e(TAG, "Exception while write wave header");
            // If the header fails, out stays null, so no samples are written and the result ends
            // up null.
            fileName = null;
        }

        // the path is only returned when the whole file was written and closed
        String result = null;
        try {
            if (null != out) {
                // out and os are the same stream, so the samples land right after the header.
                os.write(mBuffer, INDEX_ZERO, mLength);
            }
            result = fileName;
        } catch (IOException e) {
            Log.e(TAG, "Exception while write wave bytes");
        } finally {
            if (null != out) {
                try {
                    out.flush();
                } catch (IOException e) {
                    Log.e(TAG, "Exception while flushing fileoutputstream");
                    result = null;
                } finally {
                    try {
                        out.close();
                    } catch (IOException e) {
                        Log.e(TAG, "Exception while closing fileoutputstream");
                        result = null;
                    }
                    // The buffer is released only when the header was written, so a later write or
                    // save must be preceded by startToWrite.
                    mBuffer = null;
                }
            }

            try {
                // This closes the same stream again, and also closes it when the header failed and
                // out is null.
                os.close();
            } catch (IOException e) {
                Log.e(TAG, "Exception occur closing os");
            }
        }
        return result;
    }

    /**
     * Start write pcm data to buffer
     */
    public synchronized void startToWrite(Context context, String taskUuid, SoundRecorder.RecordCallBack callBack) {
        this.mContext = context;
        this.mQuickTaskUuid = taskUuid;
        this.mRecordCallBack = callBack;
        // An existing buffer is reused only when it is still empty; otherwise a new 30 MiB array
        // is allocated, even right after an automatic save.
        if (mBuffer == null || mLength != 0) {
            mBuffer = new byte[MAX_BUFFER_SIZE];
        }
        mLength = 0;
        mWriteBufferTimes = 0;
    }

    /**
     * Write pcm data to buffer
     *
     * @param b   buffer
     * @param off offset
     * @param len max length
     */
    public synchronized void write(byte[] b, int off, int len) {
        if (mBuffer == null) {
            Log.e(TAG, "write mBuffer is null, please startToWrite firstly");
            return;
        }
        // if the data does not fit into the buffer, save the buffer to a file and write into a new one
        if ((mLength + len) > mBuffer.length && mContext != null) {
            Log.i(TAG, " auto save file, write data is cache maximum:" + mBuffer.length);
            String filePath = saveToWaveFile(mContext, mQuickTaskUuid);
            if (mRecordCallBack != null && filePath != null) {
                mRecordCallBack.onRecordFileCreated(filePath);
            }
            // Restarting clears mLength and the write counter, so the recursive call below takes
            // the normal copy path.
            startToWrite(mContext, mQuickTaskUuid, mRecordCallBack);
            write(b, off, len);
            return;
        }
        int bLen = b.length;
        // The copy stops at the end of the buffer and skips indexes past the end of b, so only
        // bytes that fit and exist are copied.
        for (int i = 0; i < len; ++i) {
            if (mLength >= mBuffer.length) {
                break;
            }
            if (i + off < bLen) {
                mBuffer[mLength++] = b[i + off];
            }
        }
        // mLength is the amount of audio held so far, which is compared against the task's total
        // allowance.
        if (mWriteBufferTimes % FREE_SPACE_DETECTION_THRESHOLD == 0) {
            checkNoteAvailableSize(mLength);
            mWriteBufferTimes = 0;
        }
        mWriteBufferTimes++;
    }

    private void checkNoteAvailableSize(int audioSize) {
        // Remaining room is the task's total length from TaskUtils minus the bytes already
        // buffered.
        long noteMaxSize = TaskUtils.getTotalLengthByTaskUuid(mContext, mQuickTaskUuid);
        long freeSpace = noteMaxSize - audioSize;
        Log.i(TAG, "checkNoteAvailableSize freeSpace:" + noteMaxSize + " audioSize:" + audioSize);
        if (!mIsTipsShown && freeSpace <= AUDIO_APPROACHING_LIMIT_THRESHOLD) {
            Log.i(TAG, "checkNoteAvailableSize about to reach the maximum capacity.");
            mIsTipsShown = true;
        }
        // Reaching zero or less is only logged; recording is not stopped here.
        if (freeSpace <= 0) {
            Log.i(TAG, "checkNoteAvailableSize max size limit reached.");
        }
    }
}
