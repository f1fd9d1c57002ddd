package hoststubs;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.content.res.Resources;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowResources;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

/**
 * Stand-in for the vendor ROM's framework colours (package 0x02), which a plain device and
 * Robolectric lack: a colour the code reads by a vendor framework id is the light theme's black.
 * Every other colour reads as usual.
 */
@Implements(Resources.class)
public class ShadowVendorResources extends ShadowResources {
    @RealObject
    private Resources real;

    @Implementation
    protected int getColor(int id, Resources.Theme theme) {
        if ((id >>> 24) == 0x02) {
            return 0xFF000000;
        }
        return reflector(ResourcesReflector.class, real).getColor(id, theme);
    }

    @ForType(Resources.class)
    interface ResourcesReflector {
        @Direct
        int getColor(int id, Resources.Theme theme);
    }
}
