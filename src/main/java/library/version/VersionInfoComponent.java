package library.version;

import com.google.firebase.components.o_2;

/**
 * Implementation of VersionInfoService. Instances are built by VersionRegistrar, which reads back
 * the LibraryVersion set declared below.
 */
public final class VersionInfoComponent implements VersionInfoService {

    /**
     * Builds the component that provides {@link VersionInfoService}, depending on the set of
     * {@link LibraryVersion} entries.
     */
    public static com.google.firebase.components.b_2<VersionInfoService> getComponent() {
        com.google.firebase.components.b_2.a_2 builder$ = com.google.firebase.components.b_2.a(VersionInfoService.class);
        builder$.b(o_2.j(LibraryVersion.class));
        builder$.d(new VersionRegistrar());
        return builder$.c();
    }
}
