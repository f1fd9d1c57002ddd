/*
 * Base for network IOExceptions that carry a numeric code offset into a fixed range, so code 5 is
 * reported as 10000005 by getCode and as "[10000005] message" by toString.
 */
package com.hihonor.hm.networkkit.exception;

import com.hihonor.hm.common.exception.IException;

import java.io.IOException;

/**
 * Network Exception
 */
public abstract class AbsNetworkException extends IOException implements IException {
    private static final int BASE_CODE = 10000000;
    private final int code;

    public AbsNetworkException(int code, String msg) {
        this(code, msg, null);
    }

    public AbsNetworkException(int code, Throwable cause) {
        this(code, null, cause);
    }

    public AbsNetworkException(int code, String msg, Throwable cause) {
        super(msg, cause);
        // The offset is added once here, so subclasses pass the small code and callers always see
        // the offset value.
        this.code = BASE_CODE + code;
    }

    @Override
    public int getCode() {
        return code;
    }

    @Override
    public String toString() {
        // With only a cause given the message stays null, so the text reads "[10000005] null".
        return "[" + getCode() + "] " + getMessage();
    }
}
