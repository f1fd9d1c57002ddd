/*
 * Collects recorded audio bytes in one shared in-memory buffer and writes them out as WAV files in
 * a per-recording folder under the task file directory. A recording starts with startToWrite,
 * which stores the context, folder and listener and resets the buffer. write then appends chunks.
 * When a chunk would overflow the buffer, write first saves the current contents to a file,
 * reports its path to the listener and starts a fresh buffer. saveToWaveFile puts a 44-byte header
 * before the bytes and releases the buffer, so startToWrite must run again before more writes.
 * startToWrite, write and saveToWaveFile are synchronized on the single instance.
 */
package audio;

import android.content.Context;
import android.text.TextUtils;

import com.hihonor.calendar.common.utils.CalendarLog;
import com.hihonor.calendar.task.common.util.CalendarClipUtils;
import recorder.TaskRecorder.RecordListener;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * 录音之后byte数组缓存管理
 */
public final class AudioRecordBuffer {
    /**
     * 单例实例
     */
    private static AudioRecordBuffer instance = null;

    /**
     * 单例实例锁
     */
    private static final Object instanceLock = new Object();

    /**
     * 默认flag
     */
    public static final int DEFAULT_FLAG = 0;

    /**
     * Raw audio of the current segment. It is null before the first startToWrite and again after
     * saveToWaveFile, and write refuses to run while it is null.
     */
    private byte[] buffer = null;

    /**
     * Number of valid bytes in buffer, which is also the index where the next byte is stored. Only
     * the first dataLength bytes are saved.
     */
    private int dataLength = 0;

    /**
     * Saved by startToWrite and reused for the automatic save on overflow and for locating the
     * folder in the size check. While it is null, overflowing writes are not auto-saved.
     */
    private Context context = null;

    /**
     * Receives the path of each file produced by an automatic save in write. It may be null, in
     * which case the file is still written but nobody is told.
     */
    private RecordListener listener;

    private String folderName = "";

    /**
     * Set the first time the near-capacity message is logged. startToWrite does not clear it, so
     * that message appears at most once per instance.
     */
    private boolean nearCapacityWarned =false;

    /**
     * Counts write calls so the directory scan in checkAvailableSize runs only occasionally rather
     * than on every chunk.
     */
    private int writeCount = 0;

    /**
     * 私有单例构造
     */
    private AudioRecordBuffer() {}

    /**
     * 获取AudioRecordBuffer单例。
     *
     * @return AudioRecordBuffer单例
     */
    public static synchronized AudioRecordBuffer getInstance() {
        // The method is already synchronized on the class, and this inner lock adds a second
        // guard; together they make the lazy creation below happen once.
        synchronized (AudioRecordBuffer.instanceLock) {
            if (instance == null) {
                instance = new AudioRecordBuffer();
            }
            return AudioRecordBuffer.instance;
        }
    }

    /**
     * 每次开始录音时初始化缓存，缓存大小固定为30MB。
     *
     * @param context1 context
     * @param folderName1 录音文件保存文件夹
     * @param listener1 缓存写满自动保存文件后的回调
     */
    public final synchronized void startToWrite(Context context1, String folderName1, RecordListener listener1) {
        context = context1;
        folderName = folderName1;
        listener = listener1;
        // A new 30 MB array (30 × 1024 × 1024 = 31457280 bytes) is allocated only when there is
        // none or the old one holds data. An existing empty buffer is reused.
        if (buffer == null || dataLength != 0) {
            buffer = new byte[31457280];
        }
        dataLength = 0;
        writeCount = 0;
    }

    /**
     * 添加需要写入的数据，如果当前长度超过了现有的空间，会先将缓存保存为wav文件，再写入新的缓存
     *
     * @param data byte数组
     * @param offset 起始位置
     * @param len 长度
     */
    public final synchronized void write(byte[] data, int offset, int len) {
        if (buffer == null) {
            CalendarLog.logError("a", "write mBuffer is null, please startToWrite firstly");
            return;
        }
        // Overflow path. For example, with 31457000 bytes stored and a 1000-byte chunk, 31458000
        // exceeds 31457280, so the stored bytes are saved first. Without a context this path is
        // skipped, and the loop below copies only what still fits.
        if (dataLength + len > buffer.length && context != null) {
            CalendarLog.logInfo("a", " auto save file, write data is cache maximum:" + buffer.length);
            String filePath = saveToWaveFile(context, folderName);
            if (listener != null && filePath != null) {
                listener.onResult(filePath);
            }
            // saveToWaveFile has nulled the buffer, so this allocates a fresh one and resets the
            // counters; the same chunk is then written into the empty buffer.
            startToWrite(context, folderName, listener);
            write(data, offset, len);
            return;
        }
        int maxLen = data.length;
        // Copies byte by byte, stopping when the buffer is full and skipping positions past the
        // end of data, so an offset and len beyond the source do not throw here.
        for (int i = 0; i < len; i++) {
            if (dataLength < buffer.length) {
                if (i + offset < maxLen) {
                    buffer[dataLength++] = data[i + offset];
                }
            } else {
                break;
            }
        }
        // The first call checks (count 0); the counter is then reset and raised to 1. The next
        // check happens when it climbs back to 2000, 1999 calls later.
        if (writeCount % 2000 == 0) {
            checkAvailableSize(dataLength);
            writeCount = 0;
        }
        writeCount++;
    }

    /**
     * 检查录音文件夹剩余可用空间（上限500MB），接近或达到上限时打印日志
     *
     * @param audioSize 当前缓存中的音频长度
     */
    private void checkAvailableSize(final int audioSize) {
        // Starting budget of 500 MB (500 × 1024 × 1024). Files already in the folder and the
        // unsaved buffer are subtracted from it below.
        long messageRemindLimitSize = 524288000;
        String taskRecordPath = CalendarClipUtils.getTaskFileDir(context) + "/" + folderName;
        File taskRecordFile = new File(taskRecordPath);
        long useSize = 0;
        if (!taskRecordFile.exists()) {
            taskRecordFile.mkdir();
        }
        if (taskRecordFile.exists() && taskRecordFile.isDirectory()) {
            File[] files = taskRecordFile.listFiles();
            if (files != null && files.length > 0) {
                for (File file : files) {
                    // Null entries and files whose names start with record_merge_ are left out of
                    // the used total.
                    if (file == null || file.getName().startsWith("record_merge_")) {
                        CalendarLog.logWarn("CalendarClipUtils", "getTotalLengthByNoteUuid record merged file, skip length:");
                    } else {
                        useSize += file.length();
                    }
                }
            }
            messageRemindLimitSize = messageRemindLimitSize - useSize;
        }
        // Remaining room is the budget minus folder usage minus bytes still in memory. For
        // example, 500 MB − 400 MB on disk − 10 MB buffered leaves 90 MB.
        long freeSpace = (messageRemindLimitSize - audioSize);
        int capacityPercentage = 512;
        CalendarLog.logInfo("a", "checkNoteAvailableSize freeSpace:" + messageRemindLimitSize + " audioSize:" + audioSize);

        // 40 × 512 × 1024 = 20971520 bytes, so a margin of 20 MB or less triggers the one-time
        // message.
        if (!nearCapacityWarned && freeSpace <= 40 * capacityPercentage * 1024) {
            CalendarLog.logInfo("a", "checkNoteAvailableSize about to reach the maximum capacity.");
            nearCapacityWarned = true;
        }
        // Only logs; writing continues after the limit is passed.
        if (freeSpace <= 0) {
            CalendarLog.logInfo("a", "checkNoteAvailableSize max size limit reached.");
        }
    }

    /**
     * 将当前缓存中byte数组生成wav文件
     *
     * @param context1 context
     * @param folderName1 录音文件保存文件夹
     * @return 文件路径
     */
    public final synchronized String saveToWaveFile(Context context1, String folderName1) {
        // Returns an empty string when there is nothing to save, unlike the failure paths below,
        // which return null.
        if (buffer == null) {
            CalendarLog.logError("a", "saveToWaveFile mBuffer is null, please startToWrite firstly");
            return "";
        }
        CalendarLog.logInfo("a", "saveToWaveFile...start");
        String fileName = buildWavFilePath(context1, folderName1);
        OutputStream os = createOutputStream(fileName);
        // If no stream could be opened, null is returned without writing anything.
        if (os == null) {
            return null;
        }

        // Both header size fields come from the stored length. For 32000 stored bytes the data
        // field holds 32000 and totalSize is 32000 + 36 = 32036, which is the 44-byte header plus
        // data, minus 8.
        final long cacheSize = dataLength;
        long totalSize = cacheSize + 36;
        OutputStream bos = null;
        try {
            // 44字节WAV文件头
            final byte[] bis = {0x52, 0x49, 0x46, 0x46, (byte) (totalSize & 0x00ff), (byte) ((totalSize >> 8) & 0x00ff),
                (byte) ((totalSize >> 16) & 0x00ff), (byte) ((totalSize >> 24) & 0x00ff), 0x57, 0x41, 0x56, 0x45, 0x66,
                0x6D, 0x74, 0x20, 0x10, 0x00, 0x00, 0x00, 0x01, 0x00, 0x01, 0x00, (byte) (16000 & 0x00ff),
                (byte) ((16000 >> 8) & 0x00ff), (byte) ((16000 >> 16) & 0x00ff), (byte) ((16000 >> 24) & 0x00ff),
                (byte) (32000 & 0x00ff), (byte) ((32000 >> 8) & 0x00ff), (byte) ((32000 >> 16) & 0x00ff),
                (byte) ((32000 >> 24) & 0x00ff), 0x02, 0x00, 0x10, 0x00, 0x64, 0x61, 0x74, 0x61, (byte) (cacheSize & 0x00ff),
                (byte) ((cacheSize >> 8) & 0x00ff), (byte) ((cacheSize >> 16) & 0x00ff), (byte) ((cacheSize >> 24) & 0x00ff)
            };
            os.write(bis, 0, bis.length);
            // bos is set only after the header is written, so a header failure skips the data
            // write and leaves fileName null.
            bos = os;
        } catch (IOException e) {
            CalendarLog.logError("a", "Exception while write wave header");
            bos = null;
            fileName = null;
        }

        if (bos != null) {
            try {
                // 参数2为开始位置，参数3为字节数
                bos.write(buffer, 0, dataLength);
            } catch (IOException e) {
                CalendarLog.logError("a", "Exception while write wave bytes");
                fileName = null;
            } finally {
                try {
                    bos.flush();
                } catch (IOException e) {
                    CalendarLog.logError("a", "Exception while flushing fileoutputstream");
                    fileName = null;
                }
                try {
                    bos.close();
                } catch (IOException e) {
                    CalendarLog.logError("a", "Exception while closing fileoutputstream");
                    fileName = null;
                }
                // The buffer is dropped after every save that got past the header, even a failed
                // one. This frees the 30 MB and forces a later startToWrite.
                buffer = null;
            }
        }

        // This close also covers the case where the header write failed and bos was never set;
        // otherwise the same stream was already closed above.
        try {
            os.close();
        } catch (IOException e) {
            CalendarLog.logError("a", "Exception occur closing os");
        }

        return fileName;
    }

    /**
     * 生成wav文件路径
     *
     * @param context1 context
     * @param folderName1 录音文件保存文件夹
     * @return 文件路径
     */
    public static String buildWavFilePath(Context context1, String folderName1) {
        File file = new File(
            CalendarClipUtils.getTaskFileDir(context1) + "/" + folderName1);
        if (!file.exists()) {
            file.mkdir();
        }
        String fileName = "";
        // A second mkdir attempt here covers the case where the one above did not take effect; if
        // both fail, null is returned.
        if (file.exists() || file.mkdir()) {
            try {
                fileName = file.getCanonicalPath();
            } catch (IOException e) {
                CalendarLog.logError("a", "Exception while getCanonicalPath of app.cache");
                return null;
            }
            // The name joins a generated UUID with the current time in milliseconds, so repeated
            // saves into one folder get distinct files.
            String noteAudioName = CalendarClipUtils.generateUuid() +
                "_task_record_" + System.currentTimeMillis() + ".wav";
            fileName += ("/" + noteAudioName);
        } else {
            CalendarLog.logError("a", "mkdir error");
            return null;
        }
        return fileName;
    }

    /**
     * Opens a fresh stream for the path, replacing any existing file. Returns null for an empty
     * name or when the file cannot be created or opened, and saveToWaveFile then writes nothing.
     */
    private static FileOutputStream createOutputStream(String fileName) {
        CalendarLog.logInfo("a", "getFileOutputStream...start");
        if (TextUtils.isEmpty(fileName)) {
            CalendarLog.logError("a", "fileName be null");
            return null;
        }
        File file = new File(fileName);
        try {
            // A failed delete is only logged; createNewFile then returns false for the
            // still-existing file, and the method gives up.
            if (file.exists() && !file.delete()) {
                CalendarLog.logError("a", "delete file failed.");
            }
            if (!file.createNewFile()) {
                CalendarLog.logError("a", "create new file failed.");
                return null;
            }
        } catch (IOException e) {
            CalendarLog.logError("a", "Exception while create new file of app.cache");
            return null;
        }

        FileOutputStream os = null;
        try {
            CalendarLog.logInfo("a", "prepare to construct file out put stream");
            os = new FileOutputStream(file);
        } catch (FileNotFoundException e) {
            CalendarLog.logError("a", "erro is FileNotFoundException");
            return null;
        }
        return os;
    }

}
