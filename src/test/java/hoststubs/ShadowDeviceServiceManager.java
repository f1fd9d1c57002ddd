package hoststubs;

import android.os.IBinder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;
import org.robolectric.shadows.ShadowServiceManager;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The device's service manager for system services that device programs register by name (such
 * as the data bus). Robolectric's own ignores addService; this one keeps what is added and finds
 * it by name, and answers every other name as Robolectric does.
 */
@Implements(className = "android.os.ServiceManager", isInAndroidSdk = false)
public class ShadowDeviceServiceManager extends ShadowServiceManager {
    private static final Map<String, IBinder> ADDED = new ConcurrentHashMap<>();

    @Implementation
    protected static void addService(String name, IBinder service) {
        ADDED.put(name, service);
    }

    @Implementation
    protected static IBinder getService(String name) {
        IBinder added = ADDED.get(name);
        return added != null ? added : ShadowServiceManager.getService(name);
    }

    @Implementation
    protected static IBinder checkService(String name) {
        return getService(name);
    }

    @Resetter
    public static void reset() {
        ADDED.clear();
        ShadowServiceManager.reset();
    }
}
