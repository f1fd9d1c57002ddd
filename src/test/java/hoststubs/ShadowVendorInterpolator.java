package hoststubs;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.content.Context;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;
import android.view.animation.PathInterpolator;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;
import org.robolectric.util.reflector.Static;

/**
 * Stand-in for the vendor ROM's framework interpolators (package 0x02), which a plain device and
 * Robolectric lack: they load as the platform's fast-out-slow-in curve; other ids load as usual.
 */
@Implements(AnimationUtils.class)
public class ShadowVendorInterpolator {
    @Implementation
    protected static Interpolator loadInterpolator(Context context, int id) {
        if ((id >>> 24) == 0x02) {
            return new PathInterpolator(0.4f, 0f, 0.2f, 1f);
        }
        return reflector(AnimationUtilsReflector.class).loadInterpolator(context, id);
    }

    @ForType(AnimationUtils.class)
    interface AnimationUtilsReflector {
        @Static
        @Direct
        Interpolator loadInterpolator(Context context, int id);
    }
}
