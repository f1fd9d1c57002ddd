/*
 * Engine error carrying a numeric code and a result string set after construction; toString joins
 * code, message and result, printing "null" for a result never set.
 */
package ime.error;

import android.text.TextUtils;

public class ErrorResponseException extends EngineException {
    public int errorCode;
    public String result;

    public ErrorResponseException(int errorCode, String detailMessage) {
        super(detailMessage);
        this.errorCode = errorCode;
    }

    public void setResult(String result) {
        this.result = result;
    }

    @Override
    public String getMessage() {

        if (!TextUtils.isEmpty(null))
            return null;
        return super.getMessage();
    }

    @Override
    public String toString() {
        return  "errorCode: " + errorCode
                + ", msg: " + getMessage()
                + ", result: " + result;
    }
}
