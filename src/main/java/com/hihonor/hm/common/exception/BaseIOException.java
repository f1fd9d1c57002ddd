/*
 * Abstract IOException base that carries an int error code beside the message or cause and exposes
 * it through IException.getCode; each constructor passes the message and/or cause to IOException.
 */
package com.hihonor.hm.common.exception;

import java.io.IOException;

/**
 * 网络请求IO异常基类
 */
public abstract class BaseIOException extends IOException implements IException {

    /**
     * 异常码
     */
    private final int code;

    public BaseIOException(int code, String errMsg) {
        super(errMsg);
        this.code = code;
    }

    public BaseIOException(int code, Throwable cause) {
        super(cause);
        this.code = code;
    }

    public BaseIOException(int code, String errMsg, Throwable cause) {
        super(errMsg, cause);
        this.code = code;
    }

    @Override
    public int getCode() {
        return code;
    }

    /**
     * This only delegates, so a cause-only instance reports the text IOException derives from that
     * cause.
     */
    @Override
    public String getMessage() {
        return super.getMessage();
    }

}
