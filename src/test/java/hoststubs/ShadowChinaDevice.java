package hoststubs;

import android.os.SystemProperties;

import com.hihonor.android.os.SystemPropertiesEx;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for a device sold in mainland China, whose ROM sets ro.product.locale.region to CN
 * (Robolectric's device sets no region). The app reads the region once, when it starts, so a test
 * names this shadow in its config instead of overriding the property later. Every other property
 * reads as usual.
 */
@Implements(SystemPropertiesEx.class)
public class ShadowChinaDevice {
    @Implementation
    protected static String get(String key, String def) {
        return "ro.product.locale.region".equals(key) ? "CN" : SystemProperties.get(key, def);
    }
}
