package hoststubs;

import org.robolectric.Robolectric;

/**
 * Puts the collection app's backup provider stand-in (stubs/hoststubs/CollectCenterBackupProvider)
 * under its authority com.hihonor.collectcenter.clone.BackupProvider, as a device with the
 * collection app has it.
 */
public final class CollectCenterBackupProviderInstaller {
    private CollectCenterBackupProviderInstaller() {
    }

    public static CollectCenterBackupProvider install() {
        return Robolectric.setupContentProvider(CollectCenterBackupProvider.class,
                CollectCenterBackupProvider.AUTHORITY);
    }
}
