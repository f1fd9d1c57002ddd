/*
 * Stand-in for the DingTalk open-auth SDK's exception for a missing context.
 */
package app.helper;

public class IllegalContextException extends RuntimeException {
    public IllegalContextException(String message) {
        super(message);
    }
}
