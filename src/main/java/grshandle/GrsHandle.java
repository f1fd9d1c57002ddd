package grshandle;

/**
 * A handle that an app may give the network kit's GRS strategy (GrsStrategy.setGrsHandle); the
 * strategy keeps none, so it declares no members.
 */
public interface GrsHandle {
}
