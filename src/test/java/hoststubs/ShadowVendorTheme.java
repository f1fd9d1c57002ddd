package hoststubs;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.content.res.Resources;
import android.util.TypedValue;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

/**
 * Stand-in for the vendor ROM's theme attributes (package 0x02), which a plain device and
 * Robolectric lack: such an attribute resolves as the platform's list item start padding, the
 * plain device's horizontal margin. Every other attribute resolves as usual.
 */
@Implements(Resources.Theme.class)
public class ShadowVendorTheme {
    @RealObject
    private Resources.Theme realTheme;

    @Implementation
    protected boolean resolveAttribute(int resid, TypedValue outValue, boolean resolveRefs) {
        int attr = (resid >>> 24) == 0x02 ? android.R.attr.listPreferredItemPaddingStart : resid;
        return reflector(ThemeReflector.class, realTheme).resolveAttribute(attr, outValue, resolveRefs);
    }

    @ForType(Resources.Theme.class)
    interface ThemeReflector {
        @Direct
        boolean resolveAttribute(int resid, TypedValue outValue, boolean resolveRefs);
    }
}
