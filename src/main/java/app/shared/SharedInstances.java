/*
 * Exposes one shared SharedState, created at class load, in a non-final static field.
 */
package app.shared;

public final class SharedInstances {
    public static SharedState instance = new SharedState();
}
