/*
 * Unchecked exception that carries another throwable as its cause.
 */
package app.fileutil;

public class WrappedException extends RuntimeException {
    public WrappedException(Throwable source) {
        super(source);
    }
}
