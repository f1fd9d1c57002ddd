/*
 * System DNS lookup failure for a host. It extends UnknownHostException, so existing handlers
 * catch it, and carries the fixed code 10006010 for CodedMessage.
 */
package network.error;

import errors.CodedMessage;

import java.net.UnknownHostException;

public class SystemDnsException extends UnknownHostException implements CodedMessage {
    private static final int CODE = 10006010;

    public SystemDnsException(String host) {
        super("System dns exception, host=" + host);
    }

    @Override
    public int getCode() {
        return CODE;
    }

    @Override
    public String messageWithCode() {
        return CodedMessage.super.messageWithCode();
    }
}
