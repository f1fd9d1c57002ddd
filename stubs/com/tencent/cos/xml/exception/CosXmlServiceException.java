// Stand-in for the Tencent COS object-storage Android SDK (not served): an error answer of the storage server.
package com.tencent.cos.xml.exception;

public class CosXmlServiceException extends Exception {
}
