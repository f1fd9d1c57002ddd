/*
 * Deprecated interface that declares no methods and serves only as a type.
 */
package stubs;

@Deprecated
public interface StubMarker {
}
