package com.hihonor.appgallery.log;

import com.hihonor.appgallery.log.impl.LogParamImpl;

import java.util.List;

/**
 * This class contains all the configuration options for the log system. Usually you should use this
 * class to initialize log, {@link LogImpl}.
 */
public abstract class LogParam {
    /** Dump all options into a readable string. */
    public abstract String dump();

    /** The log level. Low 'Level' of log will be filtered by the system. */
    public abstract int getLevel();

    /**
     * Whether print stack. When print stack, you should pass the stack trace {@code Throwable tr}
     * to the log printer.
     */
    public abstract boolean isTraceStack();

    /**
     * Whether build the log line. When not build the log line, just print the user message.
     *
     * @see LogLineBuilder
     */
    public abstract boolean isBuildLogLine();

    /** Get all log output nodes. */
    public abstract List<LogNode> getLogNodeList();

    /** The output directory of log file. */
    public abstract String getLogDir();

    /** The file prefix of log file. */
    public abstract String getFilePrefix();

    /** The max size of one log file, units in Bytes. */
    public abstract int getFileSize();

    /** The max count of log file. */
    public abstract int getFileCount();

    /** Return a builder for log param. */
    public static abstract class Builder {
        /**
         * Each call returns a new BuilderImpl. Its build() returns the object it is still
         * mutating, so setters called after build() change the param already returned.
         */
        public static Builder newBuilder() {
            return new LogParamImpl.BuilderImpl();
        }

        /**
         * Calling build() twice on one builder returns the same instance.
         */
        public abstract LogParam build();

        /**
         * LogImpl.init replaces its default logcat node with this list. Add a LogcatNode here to
         * keep logcat output; an empty list means no output at all.
         */
        public abstract Builder addLogNode(LogNode node);

        /**
         * Specify the minimum log level for logging this message. Can be one of
         * android.util.Log.VERBOSE, Log.DEBUG, Log.INFO, Log.WARN, Log.ERROR. The default value is
         * Log.INFO.
         */
        public abstract Builder setLevel(int level);

        /** Specify the option for printing stack. The default value is false. */
        public abstract Builder setTraceStack(boolean traceStack);

        /**
         * Specify whether to print fully parsed log line. If this option is set to false, the other
         * log building options will not take effect. The default value is true.
         */
        public abstract Builder setBuildLogLine(boolean buildLogLine);

        /** Specify the output directory for the log file. The default value is "/FilesDir/Log". */
        public abstract Builder setLogDir(String path);

        /**
         * Specify the file prefix for the log file. The default value is "Log".
         * <li>If an empty or not valid prefix is set, this option will be invalidated and the
         *     value will not be modified.
         * <li>Valid prefix can only contain lowercase letters, uppercase letters, digits, or
         *     underscores. It must not be longer than 32 characters.
         */
        public abstract Builder setFilePrefix(String prefix);

        /**
         * Specify the maximum size of a single log file. The default value is 2M bytes.
         * <li>If a value which is not greater than 0 or not less than 10M is set, this option will
         *     be invalidated and the value will not be modified.
         */
        public abstract Builder setFileSize(int size);

        /**
         * Specify the maximum count of log file. The default value is 10.
         * <li>If a value which is not greater than 0 or not less than 50 is set, this option will
         *     be invalidated and the value will not be modified.
         */
        public abstract Builder setFileCount(int count);
    }
}
