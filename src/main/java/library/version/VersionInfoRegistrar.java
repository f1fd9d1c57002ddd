/*
 * Produces a LibraryVersion whose version string is computed from the Context returned by the
 * container's a(Context.class), using the name and provider passed to the constructor.
 */
package library.version;

import android.content.Context;

public final class VersionInfoRegistrar implements com.google.firebase.components.f_2 {

    public final String versionName;

    public final LibraryVersionComponent.VersionNameProvider platformInfo;

    public VersionInfoRegistrar(String versionName, LibraryVersionComponent.VersionNameProvider platformInfo) {
        this.versionName = versionName;
        this.platformInfo = platformInfo;
    }

    @Override
    public final Object b(com.google.firebase.components.c_2 componentContainer) {

        Context context = componentContainer.a(Context.class);

        // The provider runs on every call to b. If it returns null, the AutoValueLibraryVersion
        // constructor throws NullPointerException.
        String systemVersion = platformInfo.getVersionString(context);
        return new AutoValueLibraryVersion(versionName, systemVersion);
    }

}
