/*
 * Failure to turn an IP string into an InetAddress. It extends UnknownHostException, so existing
 * handlers catch it, and carries the fixed code 10006011.
 */
package network.error;

import errors.CodedMessage;

import java.net.UnknownHostException;

public class InvalidIpAddressException extends UnknownHostException implements CodedMessage {
    private static final int CODE = 10006011;

    public InvalidIpAddressException(String ip) {
        super("ip convert to InetAddress fail, ip=" + ip);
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
