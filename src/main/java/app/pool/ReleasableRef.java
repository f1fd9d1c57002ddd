/*
 * Holds a value that get returns and that free gives back.
 */
package app.pool;

public interface ReleasableRef<T> {
    void free();

    T get();
}
