/*
 * Deprecated checked exception whose constructor always throws a RuntimeException, so construction
 * never completes.
 */
package stubs;

@Deprecated
public class StubException extends Exception {
    public StubException(String message) {
        throw new RuntimeException("Stub!");
    }
}
