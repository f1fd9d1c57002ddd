/*
 * Holds the log configuration as plain fields with fixed defaults and fills them through a builder
 * that writes straight into one instance. Setters with range or format rules keep the previous
 * value when the input is bad, without throwing. A caller can only tell a rejected value from an
 * accepted one by reading the getters or dump.
 */
package com.hihonor.appgallery.log.impl;

import android.text.TextUtils;
import android.util.Log;

import com.hihonor.appgallery.log.LogNode;
import com.hihonor.appgallery.log.LogParam;

import java.util.ArrayList;
import java.util.List;

/** The implementation of the {@link LogParam}. Don't use this class directly. */
public class LogParamImpl extends LogParam {
    /**
     * 4 is Log.INFO, the same threshold LogImpl uses before any param is set.
     */
    private int mLevel = 4;
    private boolean mIsTraceStack = false;
    private boolean mIsBuildLogLine = true;
    /**
     * getLogNodeList returns this list itself, and LogImpl copies its entries into its own list at
     * init.
     */
    private List<LogNode> mLogNodeList = new ArrayList<>();
    private String mLogDir = "/FilesDir/Log";
    private String mFilePrefix = "Log";
    /**
     * 2097152 bytes is 2 * 1024 * 1024, that is, 2 MB.
     */
    private int mFileSize = 2097152;
    private int mFileCount = 10;

    LogParamImpl() {}

    @Override
    public int getLevel() {
        return mLevel;
    }

    @Override
    public boolean isTraceStack() {
        return mIsTraceStack;
    }

    @Override
    public boolean isBuildLogLine() {
        return mIsBuildLogLine;
    }

    @Override
    public List<LogNode> getLogNodeList() {
        return mLogNodeList;
    }

    @Override
    public String getLogDir() {
        return mLogDir;
    }

    @Override
    public String getFilePrefix() {
        return mFilePrefix;
    }

    @Override
    public int getFileSize() {
        return mFileSize;
    }

    @Override
    public int getFileCount() {
        return mFileCount;
    }

    @Override
    public String dump() {
        StringBuilder dump = new StringBuilder("LogParam: {");
        dump.append("  Level: ").append(mLevel).append("\n");
        dump.append("  IsTraceStack: ").append(mIsTraceStack).append("\n");
        dump.append("  LogNodeList(Size): ").append(mLogNodeList.size()).append("\n");
        dump.append("  LogDir: ").append(mLogDir).append("\n");
        dump.append("  FilePrefix: ").append(mFilePrefix).append("\n");
        dump.append("  FileSize: ").append(mFileSize).append("\n");
        dump.append("  FileCount: ").append(mFileCount).append("\n");
        dump.append("}");
        return dump.toString();
    }

    public static final class BuilderImpl extends Builder {
        /**
         * build returns this same instance every time, so builder calls made after build still
         * change the param already handed out.
         */
        private LogParamImpl mLogParamImpl = new LogParamImpl();

        @Override
        public LogParamImpl build() {
            return mLogParamImpl;
        }

        @Override
        public Builder addLogNode(LogNode node) {
            mLogParamImpl.mLogNodeList.add(node);
            return this;
        }

        @Override
        public Builder setLevel(int priority) {
            // Accepts VERBOSE through ERROR; for example, setLevel(Log.ASSERT) leaves the level at
            // its current value.
            if (priority >= Log.VERBOSE && priority <= Log.ERROR) {
                mLogParamImpl.mLevel = priority;
            }
            return this;
        }

        @Override
        public Builder setTraceStack(boolean flag) {
            mLogParamImpl.mIsTraceStack = flag;
            return this;
        }

        @Override
        public Builder setBuildLogLine(boolean flag) {
            mLogParamImpl.mIsBuildLogLine = flag;
            return this;
        }

        @Override
        public Builder setLogDir(String path) {
            mLogParamImpl.mLogDir = path;
            return this;
        }

        @Override
        public Builder setFilePrefix(String prefix) {
            // isEmpty also covers null, so matches is never called on null. "app_log" passes,
            // while "app-log" or a 33-character name is ignored.
            if (!TextUtils.isEmpty(prefix) && prefix.matches("[a-zA-Z0-9_]{1,32}")) {
                mLogParamImpl.mFilePrefix = prefix;
            }
            return this;
        }

        @Override
        public Builder setFileSize(int size) {
            // The upper bound is exclusive: 10485760 (10 * 1024 * 1024) is rejected, while
            // 10485759 is accepted.
            if (size > 0 && size < 10 * 1024 * 1024) {
                mLogParamImpl.mFileSize = size;
            }
            return this;
        }

        @Override
        public Builder setFileCount(int count) {
            // Accepts 1 to 49; a count of 0 or 50 leaves the current count unchanged.
            if (count > 0 && count < 50) {
                mLogParamImpl.mFileCount = count;
            }
            return this;
        }
    }
}
