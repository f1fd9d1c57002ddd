/*
 * Exception for video playback failures that can carry an optional numeric error code. Every
 * constructor appends the same version suffix to its message, and the Throwable variants also keep
 * the cause.
 */
package com.hihonor.adsdk.common.video.report;

/**
 * 视频报错时上报异常时使用
 */
public class VideoException extends Exception {
    private static final String VERSION_SUFFIX = ". Version: 1.0.38.300";
    /**
     * Stays 0 when the exception is built by a constructor that takes no errorCode argument.
     */
    private int errorCode;

    public VideoException(String msg) {
        super(msg + VERSION_SUFFIX);
    }

    public int getErrorCode() {
        return errorCode;
    }

    public VideoException(int errorCode, String msg) {
        super(msg + VERSION_SUFFIX);
        this.errorCode = errorCode;
    }

    public VideoException(String msg, Throwable throwable) {
        super(msg + VERSION_SUFFIX, throwable);
    }

    public VideoException(int errorCode, String msg, Throwable throwable) {
        super(msg + VERSION_SUFFIX, throwable);
        this.errorCode = errorCode;
    }

    public VideoException(Throwable throwable) {
        // With no message given, a fixed placeholder text goes before the suffix; the cause's own
        // message is not copied in.
        super("No explanation error" + VERSION_SUFFIX, throwable);
    }

    public VideoException(int errorCode, Throwable throwable) {
        super("No explanation error" + VERSION_SUFFIX, throwable);
        this.errorCode = errorCode;
    }
}
