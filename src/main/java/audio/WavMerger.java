/*
 * Combines several WAV recordings into one new WAV file, or copies a single one, at a fresh path
 * from AudioRecordBuffer.buildWavFilePath. readWavHeader walks each file's header to find where
 * the data-size field and the audio bytes begin, and returns a stream already positioned at the
 * audio. mergeWavFiles copies the first usable file whole, header included, then appends only the
 * audio of each later file. Finally it patches the two size fields of that first header so they
 * cover all the audio. Streams handed back in header results must be closed by the receiver.
 */
package audio;

import com.hihonor.calendar.common.utils.CalendarLog;
import com.hihonor.calendar.task.taskcreate.TaskCreateActivity;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;

/**
 * 合并wav音频
 */
public final class WavMerger {

    /**
     * Logs instead of throwing, so one failed close does not stop the remaining cleanup.
     */
    private static void closeStream(Closeable stream) {
        if (null != stream) {
            try {
                stream.close();
            } catch (IOException e) {
                CalendarLog.logWarn("WavMergeUtil", "closeStream, close error");
            }
        }
    }

    /**
     * 将多个录音文件合并（单个文件时复制）为一个新的wav文件
     *
     * @return 新文件路径，失败时为null
     */
    public static String joinWavFiles(TaskCreateActivity context, ArrayList<File> fileList, String folder) {
        CalendarLog.logInfo("WavMergeUtil", "joinWavFile");
        File wavFile = null;
        if (fileList == null || fileList.size() == 0) {
            CalendarLog.logInfo("WavMergeUtil", "fileList: 0");
            return null;
        }
        CalendarLog.logInfo("WavMergeUtil", "fileList: " + fileList.size());
        FileInputStream fis = null;
        FileOutputStream fos = null;
        try {
            String path = AudioRecordBuffer.buildWavFilePath(context, folder);
            wavFile = new File(path);
            String fileName = "";
            // With two or more files the merge writes the output; with exactly one, its bytes are
            // copied unchanged in 2048-byte chunks.
            if (fileList.size() != 1) {
                CalendarLog.logInfo("WavMergeUtil", "mergeWav");
                mergeWavFiles(wavFile, fileList);
                // mergeWavFiles signals failure only by deleting the output, so a missing file
                // here means the merge failed.
                if (!wavFile.exists()) {
                    return null;
                }
            } else {
                CalendarLog.logInfo("WavMergeUtil", "copy file");
                fis = new FileInputStream(fileList.get(0));
                fos = new FileOutputStream(wavFile);
                byte[] buffer = new byte[2048];
                int len = 0;
                while ((len = fis.read(buffer)) > -1) {
                    fos.write(buffer, 0, len);
                }
                fos.flush();
            }
            fileName = wavFile.getCanonicalPath();
            return fileName;
        } catch (IOException e) {
            CalendarLog.logError("WavMergeUtil", "IOException: " + e.getMessage());
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    CalendarLog.logError("WavMergeUtil", "IOException: " + e.getMessage());
                }
            }
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    CalendarLog.logError("WavMergeUtil", "IOException: " + e.getMessage());
                }
            }
        }
        return null;
    }

    /**
     * 合并wav文件
     */
    private static void mergeWavFiles(File wavFile, ArrayList<File> files) {
        CalendarLog.logInfo("WavMergeUtil", "mergeWav: ");
        // Fewer than two files leaves the output untouched; joinWavFiles handles the single-file
        // case itself.
        if (files == null || files.size() <= 1) {
            return;
        }
        FileOutputStream fos = null;
        FileInputStream fis = null;
        int audioDataLength = 0;
        WavHeaderInfo headerInfo = null;
        boolean isFirst = true;
        RandomAccessFile raf = null;
        try {
            fos = new FileOutputStream(wavFile);
            byte[] buffer = new byte[2048];
            int len;
            for (int i = 0, size = files.size(); i < size; i++) {
                File file = files.get(i);
                // Missing and empty files are skipped here. Files whose header reports no audio
                // are skipped below, because readWavHeader returns null for them.
                if (!file.exists() || file.length() == 0) {
                    CalendarLog.logError("WavMergeUtil",
                            "mergeWavs file not exits or is empty:" + file.getName() + " index:" + i);
                    continue;
                }
                WavHeaderInfo headerInfoTemp = readWavHeader(file);
                if (headerInfoTemp == null) {
                    CalendarLog.logError("WavMergeUtil", "mergeWavs get file header is null.");
                    continue;
                }
                // The first usable file is copied from a new stream starting at byte 0, so its
                // header becomes the merged header, and its positioned stream is closed unused.
                // Later files use the stream left at their audio start, so only audio is appended.
                if (isFirst) {
                    closeStream(headerInfoTemp.audioStream);
                    fis = new FileInputStream(file);
                    isFirst = false;
                } else {
                    fis = headerInfoTemp.audioStream;
                }
                // A header result from a failed read has no stream, so that file contributes
                // nothing.
                if (null == fis) {
                    continue;
                }
                while ((len = fis.read(buffer)) > -1) {
                    fos.write(buffer, 0, len);
                    // The running total includes the first file's header bytes; they are
                    // subtracted once the output's header layout is known.
                    audioDataLength += len;
                }
                closeStream(fis);
            }
            fos.flush();
            // Re-reads the merged header to find its size fields. Example: with dataOffset 44 and
            // dataLengthOffset 40, a 1044-byte first file plus 500 audio bytes gives 1544 written
            // and 1500 audio bytes. Byte 4 then gets 1500 + 44 − 8 = 1536.
            headerInfo = readWavHeader(wavFile);
            if (headerInfo != null) {
                raf = new RandomAccessFile(wavFile, "rw");
                audioDataLength -= headerInfo.dataOffset;
                raf.seek(4);
                int totalSize = audioDataLength + headerInfo.dataOffset - 8;
                byte[] byte0 = ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putInt(totalSize).array();
                raf.write(byte0, 0, 4);//modify riffchunkSize 4
                raf.seek(headerInfo.dataLengthOffset);
                byte[] byte1 = ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putInt(audioDataLength).array();
                raf.write(byte1, 0, 4);//modify datachunkSize
                CalendarLog.logInfo("WavMergeUtil", "mergeWavs dataLen final size:" + audioDataLength);
            }
        } catch (IOException e) {
            CalendarLog.logError("WavMergeUtil", "IOException: " + e.getMessage());
            // Deleting the partial output is how joinWavFiles learns of the failure.
            wavFile.delete();
        } finally {
            // fis may already be closed by the loop, and closing it again is harmless. The merged
            // file's audioStream is closed here because readWavHeader leaves it open.
            closeStream(fis);
            closeStream(raf);
            closeStream(fos);
            if (headerInfo != null) {
                closeStream(headerInfo.audioStream);
            }
        }
    }

    /**
     * Header parse result. dataLengthOffset is the byte position of the 4-byte data-size field,
     * and dataOffset, 4 bytes later, is where audio starts. audioStream is an open stream
     * positioned at dataOffset.
     */
    private static final class WavHeaderInfo {
        int dataLengthOffset;
        int dataOffset;
        FileInputStream audioStream;
    }

    /**
     * 读取wav文件头部及读取音频数据
     */
    private static WavHeaderInfo readWavHeader(File wavFile) {
        // Tracks consumed header bytes so that it ends at the position of the data-size field.
        int dataChunkOffset = 0;
        FileInputStream fis = null;
        int dataLength = 0;
        try {
            fis = new FileInputStream(wavFile);
            byte[] byte32 = new byte[4];
            //1.RIFF,4
            fis.read(byte32);
            dataChunkOffset = 4;
            //2.riffChunkSize,4
            fis.read(byte32);
            dataChunkOffset += 4;
            //3.fileFormat,4 eg wave file
            fis.read(byte32);
            dataChunkOffset += 4;
            //4.fmtFlag,4
            fis.read(byte32);
            dataChunkOffset += 4;
            //5.fmtChunkSize,4
            fis.read(byte32);
            dataChunkOffset += 4;
            // The little-endian fmt chunk length tells how many body bytes to skip; they are read
            // into a 2048-byte scratch array and ignored.
            int fmtSize = ByteBuffer.wrap(byte32).order(ByteOrder.LITTLE_ENDIAN).getInt();
            byte[] byteStype = new byte[2048];
            fis.read(byteStype, 0, fmtSize);
            // The extra 4 counts the chunk id read next. For a 16-byte fmt chunk the offset
            // becomes 20 + 4 + 16 = 40, the data-size position when data directly follows fmt.
            dataChunkOffset += (4 + fmtSize);
            //6.datFlag,4
            fis.read(byte32);
            char d = (char) byte32[0];
            char a = (char) byte32[1];
            char t = (char) byte32[2];
            // If the id's first two bytes are not d, a or its third is not t, it is treated as
            // another chunk. Its size is read, its body skipped and the next id read, which moves
            // the offset by the body size plus 8.
            boolean hasFact = d != 'd' || a != 'a';
            boolean isFmtword = 't' != t;
            if (hasFact || isFmtword) {
                fis.read(byte32);
                int fmtNextSize = ByteBuffer.wrap(byte32).order(ByteOrder.LITTLE_ENDIAN).getInt();
                fis.read(byteStype, 0, fmtNextSize);
                fis.read(byte32);//data
                dataChunkOffset += fmtNextSize + 8;
            }
            // Reads the 4-byte little-endian data size, which leaves the stream at the first audio
            // byte.
            int size = fis.read(byte32);
            CalendarLog.logInfo("WavMergeUtil", "data size: " + size);
            //7.datachunkSize,4
            dataLength = ByteBuffer.wrap(byte32).order(ByteOrder.LITTLE_ENDIAN).getInt();
            CalendarLog.logInfo("WavMergeUtil", "dataLen size: " + dataLength);
            // A zero data size closes the stream and returns null, so mergeWavFiles skips the
            // file.
            if (dataLength == 0) {
                closeStream(fis);
                return null;
            }
            WavHeaderInfo headerInfo = new WavHeaderInfo();
            headerInfo.dataLengthOffset = dataChunkOffset;
            headerInfo.dataOffset = dataChunkOffset + 4;
            headerInfo.audioStream = fis;
            return headerInfo;
        } catch (IOException exception) {
            CalendarLog.logError("WavMergeUtil", "FileInputStream  occur IOException.");
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    CalendarLog.logError("WavMergeUtil", "FileInputStream close occur IOException.");
                }
            }
        }
        return new WavHeaderInfo();
    }

}
