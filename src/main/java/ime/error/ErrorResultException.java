/*
 * ErrorResponseException whose result is filled in at construction through setResult.
 */
package ime.error;

public class ErrorResultException extends ErrorResponseException {
    public ErrorResultException(int errorCode, String detailMessage, String result) {
        super(errorCode, detailMessage);
        setResult(result);
    }
}
