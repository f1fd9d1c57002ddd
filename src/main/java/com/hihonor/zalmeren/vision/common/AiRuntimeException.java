/*
 * Unchecked exception for AI runtime failures; the int constructor builds its message from the
 * error code, and the others pass message and cause straight to RuntimeException.
 */
package com.hihonor.zalmeren.vision.common;

public class AiRuntimeException extends RuntimeException {
    private static final long serialVersionUID = -4250749313452304587L;

    public AiRuntimeException() {
    }

    public AiRuntimeException(int errorCode) {
        super("got ai rumtime exception,errorCode = " + errorCode);
    }

    public AiRuntimeException(String message) {
        super(message);
    }

    public AiRuntimeException(String message, Throwable cause) {
        super(message, cause);
    }
}
