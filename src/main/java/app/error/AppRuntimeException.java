package app.error;

/**
 * 描述: The type Api runtime exception.
 */
public class AppRuntimeException extends RuntimeException {

    /**
     * Unchecked exception with no message and no cause.
     */
    public AppRuntimeException(){
        super();
    }

}
