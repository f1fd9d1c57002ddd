/*
 * Builds b_2 descriptors keyed on LibraryVersion.class. One takes a name and version fixed at
 * build time. The other takes a name plus a provider that reads the version from a Context when
 * VersionInfoRegistrar.b runs.
 */
package library.version;

import android.content.Context;

import com.android.calendar.LocationClickListener;
import com.google.firebase.components.o_2;

public final class LibraryVersionComponent {

    public static com.google.firebase.components.b_2<?> createVersionComponent(String libraryName, String version) {
        // The version is fixed here. A null version throws NullPointerException before any builder
        // is created.
        AutoValueLibraryVersion libraryVersion = new AutoValueLibraryVersion(libraryName, version);
        com.google.firebase.components.b_2.a_2 builder$ = com.google.firebase.components.b_2.f(LibraryVersion.class);
        builder$.d(new LocationClickListener(libraryVersion, 4));
        return builder$.c();
    }

    public static com.google.firebase.components.b_2<?> createPlatformComponent(
            String libraryName, VersionNameProvider<Context> platformInfo) {
        com.google.firebase.components.b_2.a_2 builder$ = com.google.firebase.components.b_2.f(LibraryVersion.class);
        // Context.class is registered through o_2 because VersionInfoRegistrar reads a Context
        // from the container when it builds its value.
        builder$.b(o_2.i(Context.class));
        builder$.d(new VersionInfoRegistrar(libraryName, platformInfo));
        return builder$.c();
    }

    public interface VersionNameProvider<T> {
        /**
         * returns the version string
         */
        String getVersionString(Context context);
    }
}
