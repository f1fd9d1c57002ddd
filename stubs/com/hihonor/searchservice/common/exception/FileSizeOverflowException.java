// Stand-in for the on-device search service SDK (not served): an error of a search service call.
package com.hihonor.searchservice.common.exception;

public class FileSizeOverflowException extends RuntimeException {
    public FileSizeOverflowException(String message) {
        super(message);
    }
}
