/*
 * Abstract generic base type; it holds only a shared zero constant.
 */
package app.generic;

public abstract class GenericBase<T> {
    public static final int DEFAULT_VALUE = 0;

    public GenericBase() {
    }

}
