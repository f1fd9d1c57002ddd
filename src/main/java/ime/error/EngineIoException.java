/*
 * EngineException subtype whose two constructors pass message or cause straight through.
 */
package ime.error;

public class EngineIoException extends EngineException{

    public EngineIoException(String detailMessage) {
        super(detailMessage);
    }

    public EngineIoException(Throwable cause){
        super(cause);
    }
}
