/*
 * Captures the context of one log call when it is constructed: the time, the pid, the thread id,
 * and the caller's file and line. p collects the message text, and the record is rendered as a
 * bracketed head followed by a body. The head's time is the construction time, not the time head()
 * is called.
 */
package com.hihonor.appgallery.log.impl;

import android.util.Log;

import com.hihonor.appgallery.log.LogLevel;

import java.text.SimpleDateFormat;
import java.util.Locale;

/** Helper class for build readable log line. */
public class LogLineBuilder {
    private String module_ = null;
    private String tag_ = "";
    private int level_ = 0;
    private long time_ = 0;
    private long threadId_ = 0;
    private int pid_;
    private String filename_;
    private int linenum_;
    private final StringBuilder buffer_ = new StringBuilder();
    private int methodOffset_ = 0;

    public LogLineBuilder(int offset, String module, int level, String tag) {
        methodOffset_ = offset;
        module_ = module;
        level_ = level;
        if (tag != null) {
            tag_ = tag;
        }
        build();
    }

    private LogLineBuilder build() {
        // init system helper
        time_ = System.currentTimeMillis();
        Thread thread = Thread.currentThread();
        threadId_ = thread.getId();
        pid_ = android.os.Process.myPid();

        // The frame at methodOffset_ is meant to be the user's call site. If the stack is shorter
        // than that, filename_ stays null and linenum_ stays 0, so the head shows "null:0".
        StackTraceElement[] elements = thread.getStackTrace();
        if (elements.length > methodOffset_) {
            StackTraceElement element = elements[methodOffset_];
            filename_ = element.getFileName();
            linenum_ = element.getLineNumber();
        }
        return this;
    }

    /** Append the specified object to the logical line. */
    public <T> LogLineBuilder p(T obj) {
        // StringBuilder.append(Object) writes "null" when the argument is null.
        buffer_.append(obj);
        return this;
    }

    /** Append the stack trace of the specified throwable to the logical line. */
    public LogLineBuilder p(Throwable throwable) {
        // A Throwable argument selects this overload over the generic one. A null throwable adds
        // nothing; otherwise a newline and the full stack text are appended.
        if (throwable != null) {
            p('\n').p(Log.getStackTraceString(throwable));
        }
        return this;
    }

    /** Get the log line head that is not containing the user log message. */
    public String head() {
        StringBuilder builder = new StringBuilder();
        head(builder);
        return builder.toString();
    }

    private StringBuilder head(StringBuilder builder) {
        // A new formatter is made on each call, so no formatter instance is shared between
        // threads.
        final SimpleDateFormat dateFormat =
                new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.getDefault());
        builder.append('[');
        builder.append(dateFormat.format(time_));
        final String levelStr = LogLevel.priorityToString(level_);
        // Produces, for example, "[time LEVEL/module/tag pid:tid File.java:42]", with the level
        // text taken from LogLevel.
        builder.append(' ')
                .append(levelStr)
                .append('/')
                .append(module_)
                .append('/')
                .append(tag_);
        builder.append(' ').append(pid_).append(':').append(threadId_);
        builder.append(' ').append(filename_).append(':').append(linenum_);
        builder.append(']');
        return builder;
    }

    /** Get the log user message. */
    public String body() {
        StringBuilder builder = new StringBuilder();
        body(builder);
        return builder.toString();
    }

    private StringBuilder body(StringBuilder builder) {
        // The leading space separates the body from the head, so head() + body() equals
        // toString().
        builder.append(' ').append(buffer_.toString());
        return builder;
    }

    /** Get the full logical line. */
    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        head(builder);
        body(builder);
        return builder.toString();
    }
}
