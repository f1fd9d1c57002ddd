/*
 * Unchecked exception that carries only a message and goes to onError callbacks.
 */
package app.task2;

public class TaskException extends RuntimeException {
    public TaskException(String message) {
        super(message);
    }
}
