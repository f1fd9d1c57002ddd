package errors;

/**
 * Message and error code combined object
 */
public interface CodedMessage {
    int getCode();
    String getMessage();

    default String messageWithCode() {
        // The code is joined as text in brackets: code 16 with message "x" gives "[16]x".
        return "[" + getCode() + "]" + getMessage();
    }
}
