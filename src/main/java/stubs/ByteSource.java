/*
 * Deprecated interface with a single method that returns a byte array.
 */
package stubs;

@Deprecated
public interface ByteSource {
    byte[] getBytes();
}
