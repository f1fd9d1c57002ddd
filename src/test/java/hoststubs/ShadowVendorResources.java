package hoststubs;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowResources;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

/**
 * Stand-in for the vendor ROM's framework colours and drawables (package 0x02), which a plain
 * device and Robolectric lack: a colour the code reads by a vendor framework id is the light
 * theme's black, and a vendor drawable (such as the smart scan's edit icon) a plain black fill.
 * Every other colour and drawable reads as usual.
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

    @Implementation
    protected Drawable getDrawable(int id, Resources.Theme theme) {
        if ((id >>> 24) == 0x02) {
            return new ColorDrawable(0xFF000000);
        }
        return reflector(ResourcesReflector.class, real).getDrawable(id, theme);
    }

    @ForType(Resources.class)
    interface ResourcesReflector {
        @Direct
        int getColor(int id, Resources.Theme theme);

        @Direct
        Drawable getDrawable(int id, Resources.Theme theme);
    }
}
