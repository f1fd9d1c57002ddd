// Stand-in for the on-device search service SDK (not served): an error of a search service call.
package com.hihonor.searchservice.common.exception;

public class ConnectFailException extends RuntimeException {
    public ConnectFailException(String message) {
        super(message);
    }
}
