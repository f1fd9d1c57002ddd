package hoststubs;

import org.robolectric.Robolectric;

/**
 * Puts the user-profile service's provider stand-in (stubs/hoststubs/UserProfileProvider) under its
 * authority com.hihonor.brain.provider.UserProfileProvider, as the device has it.
 */
public final class UserProfileProviderInstaller {
    private UserProfileProviderInstaller() {
    }

    public static UserProfileProvider install() {
        return Robolectric.setupContentProvider(UserProfileProvider.class, UserProfileProvider.AUTHORITY);
    }
}
