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
 * Stand-in for the vendor ROM's framework theme (package 0x02), which a plain device and
 * Robolectric lack: its default start margin attribute (0x020100c8) resolves to the app's
 * magic_dimens_max_start. Other vendor attributes resolve as the platform's list item
 * start padding, the plain device's horizontal margin; the rest resolve as usual.
 */
@Implements(Resources.Theme.class)
public class ShadowVendorTheme {
    private static final int VENDOR_DEFAULT_MARGIN = 0x020100c8;

    @RealObject
    private Resources.Theme realTheme;

    @Implementation
    protected boolean resolveAttribute(int resid, TypedValue outValue, boolean resolveRefs) {
        if (resid == VENDOR_DEFAULT_MARGIN) {
            realTheme.getResources().getValue(com.hihonor.calendar.R.dimen.magic_dimens_max_start,
                    outValue, resolveRefs);
            return true;
        }
        int attr = (resid >>> 24) == 0x02 ? android.R.attr.listPreferredItemPaddingStart : resid;
        return reflector(ThemeReflector.class, realTheme).resolveAttribute(attr, outValue, resolveRefs);
    }

    @ForType(Resources.Theme.class)
    interface ThemeReflector {
        @Direct
        boolean resolveAttribute(int resid, TypedValue outValue, boolean resolveRefs);
    }
}
