/*
 * Checked IOException subtype; the cause constructor copies the cause's message and records the
 * cause through initCause.
 */
package ime.error;

import java.io.IOException;

public class EngineException extends IOException {
    public EngineException(String detailMessage) {
        super(detailMessage);
    }

    public EngineException(Throwable cause){
        super(cause.getMessage());
        this.initCause(cause);
    }

}
