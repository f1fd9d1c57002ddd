// Stand-in for the Tencent COS object-storage Android SDK (not served): a failure on the client side of a request.
package com.tencent.cos.xml.exception;

public class CosXmlClientException extends Exception {
    public CosXmlClientException(String message) {
        super(message);
    }
}
