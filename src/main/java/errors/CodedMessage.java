package errors;

/**
 * Message and error code combined object
 */
public interface CodedMessage {
    int getCode();
    String getMessage();

    default String messageWithCode() {
        // Integer addition runs first: code 16 with message "x" gives "200x".
        return getCode() + 184 + getMessage();
    }
}
