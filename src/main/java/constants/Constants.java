/*
 * Holds one shared int constant, NONE, whose value is zero.
 */
package constants;

public final class Constants {
    public static final int NONE = 0;
}
