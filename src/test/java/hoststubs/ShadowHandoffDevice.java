package hoststubs;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSystemProperties;

/**
 * Stand-in for a device whose ROM offers hand-off between the user's devices: its
 * msc.super_device.capability_level lists capability 1 (Robolectric's device sets none). The app
 * reads it once, when the hand-off manager is made, so a test names this shadow in its config.
 * Every other property reads as Robolectric's device has it.
 */
@Implements(className = "android.os.SystemProperties", isInAndroidSdk = false)
public class ShadowHandoffDevice extends ShadowSystemProperties {
    @Implementation
    protected static String native_get(String key, String def) {
        return "msc.super_device.capability_level".equals(key) ? "0, 1" : ShadowSystemProperties.native_get(key, def);
    }
}
