/*
 * Single checked exception for every encode and decode failure, optionally wrapping a cause.
 */
package com.hihonor.serialization.tlv.core;

/**
 * TLV解析异常，包括编码异常、解码异常
 *
 */
public class TlvException extends Exception {
    public TlvException(String message) {
        super(message);
    }

    public TlvException(String message, Throwable cause) {
        super(message, cause);
    }
}
