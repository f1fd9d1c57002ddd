package hoststubs;

import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ProviderInfo;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Puts the account app's sign-in state provider stand-in (stubs/hoststubs/AccountLoginStateProvider)
 * under its authority, listed as a system app's provider, as a device with the account app has it.
 */
public final class AccountLoginStateProviderInstaller {
    private AccountLoginStateProviderInstaller() {
    }

    public static void install() {
        PackageInfo info = new PackageInfo();
        info.packageName = "com.hihonor.id";
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = info.packageName;
        info.applicationInfo.flags = ApplicationInfo.FLAG_SYSTEM;
        ProviderInfo provider = new ProviderInfo();
        provider.authority = AccountLoginStateProvider.AUTHORITY;
        provider.packageName = info.packageName;
        provider.name = AccountLoginStateProvider.class.getName();
        provider.applicationInfo = info.applicationInfo;
        info.providers = new ProviderInfo[] {provider};
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
        Robolectric.setupContentProvider(AccountLoginStateProvider.class, AccountLoginStateProvider.AUTHORITY);
    }
}
