/*
 * Builds a VersionInfoComponent. Before doing so, it collects the container's LibraryVersion set
 * and makes sure the shared VersionInfoRegistry exists.
 */
package library.version;

import java.util.Set;

public final class VersionRegistrar implements com.google.firebase.components.f_2 {
    @Override
    public final Object b(com.google.firebase.components.c_2 componentContainer) {
        Set<LibraryVersion> libraryVersions = componentContainer.c(LibraryVersion.class);

        // Calling this on every build is fine, because initialize creates the instance only once.
        VersionInfoRegistry.initialize();

        VersionInfoComponent component = new VersionInfoComponent();

        for (LibraryVersion libraryVersion : libraryVersions) {
        }

        return component;
    }
}
