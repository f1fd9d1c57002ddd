/*
 * Deprecated checked exception whose constructor always throws a RuntimeException, so construction
 * never completes.
 */
package stubs;

@Deprecated
public class StubFailureException extends Exception {
    public StubFailureException(String message){
        throw new RuntimeException("Stub!");
    }
}
