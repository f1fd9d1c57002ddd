package hoststubs;

import org.robolectric.Robolectric;

/**
 * Puts the notes app's provider stand-in (stubs/hoststubs/NotePadProvider) under its authority
 * com.hihonor.provider.NotePad, as a device with the notes app has it.
 */
public final class NotePadProviderInstaller {
    private NotePadProviderInstaller() {
    }

    public static NotePadProvider install() {
        return Robolectric.setupContentProvider(NotePadProvider.class, NotePadProvider.AUTHORITY);
    }
}
