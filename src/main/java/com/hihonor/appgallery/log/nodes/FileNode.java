/*
 * Writes formatted log lines to a set of rotating files in a directory resolved from the LogParam.
 * init resolves and creates that directory, scans it for files named prefix-index-pid.log sorted
 * by index, then starts a new file at the next index and deletes the oldest files beyond the count
 * limit. println appends each message plus a newline, and when the current file's length plus the
 * message would pass the size limit it rescans the directory and rotates the same way. mIsOK gates
 * all writing: init sets it from the directory check, and a failed write clears it, which stops
 * every later println.
 */
package com.hihonor.appgallery.log.nodes;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.hihonor.appgallery.log.LogNode;
import com.hihonor.appgallery.log.LogParam;
import com.hihonor.secure.android.common.util.SafeString;

import java.io.BufferedOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

public final class FileNode implements LogNode
{
    private static final String SPLIT_REGEX = "-";
    
    private static final String FILES_DIR = "/FilesDir/";
    
    private static final String EXT_FILES_DIRS = "/ExternalFilesDirs/";
    
    private static final String TAG="FileNode";
    
    /**
     * Null when mapLogDir cannot resolve an app directory, in which case init leaves mIsOK false.
     */
    private File mLogDir;
    
    private boolean mIsOK;
    
    /**
     * Upper bound compared against the current file length plus the length of the next message.
     */
    private int mFileSize;
    
    private int mFileCount;
    
    /**
     * The file currently written to; replaced by newLogFile on every rotation and also added to
     * the scanned list so delLogFile counts it.
     */
    private LogFile mLogFile;
    
    private String mFilePrefix;
    
    @Override
    public void init(Context context, LogParam param)
    {
        if (context == null || param == null)
        {
            throw new NullPointerException("context or param must not be null.");
        }
        
        mLogDir = mapLogDir(context, param.getLogDir());
        mFilePrefix = param.getFilePrefix();
        mFileSize = param.getFileSize();
        mFileCount = param.getFileCount();
        boolean mkSuccess = false;
        // The directory is accepted if it already exists or mkdirs creates it.
        if ((null != mLogDir) && (mLogDir.isDirectory() || mLogDir.mkdirs()))
        {
            mkSuccess = true;
        }
        mIsOK = mkSuccess;
        
        if (!mkSuccess)
        {
            Log.e(TAG, "Failed to initialize the log-directory.");
        }
        else
        {
            // A rotation runs on every init, so each init starts a fresh file even if the newest
            // existing one still has room; with files 1, 2 and 3 present, writing continues in
            // file 4.
            List<LogFile> logList = getLogFileList(mLogDir, mFilePrefix);
            newLogFile(logList);
            delLogFile(logList);
        }
    }
    
    @Override
    public void println(String formatMsg, int level, String tag, String msg, Throwable tr)
    {
        if (!TextUtils.isEmpty(formatMsg) && mIsOK && null != mLogFile)
        {
            // 当前日志文件不为空，且有效
            if (null!= mLogDir)
            {
                // The limit is approximate: the length in bytes is compared with the message's
                // character count, and the appended newline is not counted, so a file can end
                // slightly over mFileSize.
                long fileLen = mLogFile.file.length();
                int lengthForPerLog = formatMsg.length();
                if (fileLen + lengthForPerLog > mFileSize)
                {
                    // The directory is rescanned rather than cached, so files written by other
                    // processes with the same prefix take part in the index and deletion count.
                    List<LogFile> logList = getLogFileList(mLogDir, mFilePrefix);
                    newLogFile(logList);
                    delLogFile(logList);
                }
                // A failed write clears mIsOK, and no later println writes again until init runs.
                mIsOK = writeFile(mLogFile.file, formatMsg + "\n");
            }
            
        }
    }
    
    /**
     * 基于日志目录开进行日志文件切换，长度超过单文件最大容量时调用。
     * 将当前文件置空，并在logList中追加新文件，下次写入新文件。
     * @param logList 日志文件列表
     */
    void newLogFile(List<LogFile> logList)
    {
        // 获取最后的日志文件，index最大的日志文件
        int newLogIndex = 0;
        // An empty list leaves the base at 0, so the first file gets index 1.
        if (!logList.isEmpty())
        {
            newLogIndex = logList.get(logList.size() - 1).index;
        }
        
        // 创建新文件
        newLogIndex = getNextIndex(newLogIndex);
        int myPid = android.os.Process.myPid();
        // For prefix "app", last index 3 and pid 1234 the name is "app-4-1234.log"; the file
        // itself is only created by the first append in writeFile.
        String fileName = mFilePrefix + SPLIT_REGEX + newLogIndex + SPLIT_REGEX + myPid + 
                          ".log";
        
        mLogFile = new LogFile(new File(mLogDir, fileName), newLogIndex);
        
        // 将新文件记录到文件管理列表里
        logList.add(mLogFile);
    }
    
    /**
     * 删除超过count的旧文件。
     * 如count为4，那当前有1,2,3,4(此次要变5)。则删除(1,2,3,4,5)-4个
     * 如count为5，那当前有1,2,3,4,5 (此次要变6).则删除(1,2,3,4,5,6)-5个
     * 即删除列表头部最旧的 size - count 个文件
     * @param logList 日志文件列表
     */
    void delLogFile(List<LogFile> logList)
    {
        // With a count of 3 and a list of 5 entries, the two entries at the head, the lowest
        // indices, are deleted; a zero or negative difference skips the loop.
        int delNum = logList.size() - mFileCount;
        for (int delIndex = 0; delIndex < delNum; ++delIndex)
        {
            // A fresh iterator each pass always removes the current head of the list.
            Iterator<LogFile> iterator = logList.iterator();
            // 删除超出保留上限的日志文件
            if (iterator.hasNext())
            {
                LogFile element = iterator.next();
                iterator.remove();
                // A failed delete is only logged; the entry is still dropped from the list.
                if (!element.file.delete())
                {
                    Log.e(TAG, "Failed to delete the log-file.");
                }
            }
        }
    }
    
    /**
     * 文件配置列表
     * 遍历【日志目录】，采集文件名满足：前称-序号-pid.log的文件，并按序号升序排列
     * @param dir 日志目录
     * @param prefix 前称
     * @return 返回日志文件管理列表
     */
    static List<LogFile> getLogFileList(File dir, final String prefix)
    {
        final List<LogFile> logList = new ArrayList<>();
        // listFiles is used only for its filter callback: accept collects matches into logList and
        // always returns false, so the returned array is discarded.
        dir.listFiles(new FilenameFilter()
        {
            @Override
            public boolean accept(File dir, String name) {
                File file = new File(dir, name);
                // The prefix is matched together with the "-" separator, so "app" does not pick up
                // files of another prefix such as "apps".
                if (file.isFile() && name.startsWith(prefix + SPLIT_REGEX) && name.endsWith(".log"))
                {
                    LogFile logFile = LogFile.parse(dir, name);
                    if (null != logFile)
                    {
                        logList.add(logFile);
                    }
                }
                return false;
            }
        });
        Collections.sort(logList, new Comparator<LogFile>()
        {
            @Override
            public int compare(LogFile logFile, LogFile t1)
            {
                // Subtraction cannot overflow here because parsed indices cannot carry a minus
                // sign, since "-" is the split separator.
                return logFile.index - t1.index;
            }
        });
        return logList;
    }
    
    /**
     * "/FilesDir/logs" maps to the app's files directory plus "logs", "/ExternalFilesDirs/logs" to
     * the external files directory plus "logs", and any other string is used as a path unchanged;
     * null is returned when the chosen app directory is unavailable.
     */
    static File mapLogDir(Context context, String logDir)
    {
        if (logDir.startsWith(FILES_DIR))
        {
            File filesDir = context.getFilesDir();
            return (filesDir != null) ? new File(filesDir, SafeString.substring(logDir, FILES_DIR.length()))
                    : null;
        }
        else if (logDir.startsWith(EXT_FILES_DIRS))
        {
            File extFilesDir = context.getExternalFilesDir(null);
            return (extFilesDir != null)
                    ? new File(extFilesDir, SafeString.substring(logDir, EXT_FILES_DIRS.length()))
                    : null;
        }
        else
        {
            return new File(logDir);
        }
    }
    
    /**
     * Pairs a log file with the numeric index parsed from or given to its name; the list is
     * ordered by this index.
     */
    static class LogFile
    {
        File file;
        
        int index;
        
        LogFile(File path, int index)
        {
            this.file = path;
            this.index = index;
        }
        
        /** 按 前称-序号-pid 的格式解析文件名 */
        static LogFile parse(File parent, String name)
        {
            try
            {
                // "app-7-1234.log" splits into "app", "7" and "1234.log", giving index 7; a prefix
                // containing "-" yields more than three parts, so such files are never parsed and
                // take no part in rotation or deletion.
                String[] split = name.split(SPLIT_REGEX);
                if (split.length == 3)
                {
                    int index = Integer.parseInt(split[1]);
                    return new LogFile(new File(parent, name), index);
                }
            }
            catch (NumberFormatException e)
            {
                // 忽略不符合命名规则的文件
            }
            return null;
        }
    }
    
    /**
     * Opens the file in append mode for each single message and closes it afterwards; returns
     * false on any I/O error so the caller can disable further writes.
     */
    private static boolean writeFile(File file, String message)
    {
        OutputStreamWriter writer = null;
        BufferedOutputStream outStream = null;
        FileOutputStream fileStream = null;
        try
        {
            fileStream = new FileOutputStream(file, true);
            outStream = new BufferedOutputStream(fileStream);
            writer = new OutputStreamWriter(outStream, "UTF-8");
            writer.write(message);
            writer.flush();
            return true;
        }
        catch (FileNotFoundException e)
        {
            Log.w(TAG, "Exception when writing the log file.");
            return false;
        }
        catch (IOException e)
        {
            Log.w(TAG, "Exception when writing the log file.");
            return false;
        }
        finally
        {
            // Each layer is closed separately so the underlying stream is still released when a
            // wrapper failed to construct.
            closeQuietly(writer);
            closeQuietly(outStream);
            closeQuietly(fileStream);
        }
    }
    
    private static void closeQuietly(Closeable closeable)
    {
        if (closeable != null)
        {
            try
            {
                closeable.close();
            }
            catch (IOException e)
            {
                Log.w(TAG, "Exception when closing the closeable.");
            }
        }
    }
    
    /**
     * 基于上个文件index获取当前新建的文件index
     * @param lastPos 上一个文件序号
     * @return 新文件序号
     */
    static int getNextIndex(int lastPos)
    {
        // Incrementing Integer.MAX_VALUE wraps to a negative value, which is reset to 1.
        ++lastPos;
        if (lastPos < 1)
        { // 从头开始往大计算，出现溢出为负数时回归1
        	lastPos = 1;
        }
        return lastPos;
    }
}
