/*
 * Maps interpolator names to three PathInterpolator instances built once in the static
 * initializer. getInterpolator returns the shared instance for a known name. For null or unknown
 * names it logs an error and falls back to the curve_04 curve.
 */
package transition;

import android.graphics.Path;
import android.util.Log;
import android.view.animation.PathInterpolator;

public final class RemoteAnimationInterpolators {
    private static final PathInterpolator curve01Interpolator;
    private static final PathInterpolator curve04Interpolator;
    private static final PathInterpolator emphasizedInterpolator;

    static {
        // Each curve runs from (0,0) to (1,1); the four arguments are its two control points.
        curve01Interpolator = new PathInterpolator(0.4f, 0.0f, 0.2f, 1.0f);
        curve04Interpolator = new PathInterpolator(0.2f, 0.0f, 0.2f, 1.0f);
        Path path = new Path();
        path.moveTo(0.0f, 0.0f);
        // Progress reaches 0.4 at about one sixth of the time. The second segment's control
        // points, near full progress by x 0.25, then bring it close to 1 early and let it settle
        // slowly.
        path.cubicTo(0.05f, 0.0f, 0.133333f, 0.06f, 0.166666f, 0.4f);
        path.cubicTo(0.208333f, 0.82f, 0.25f, 1.0f, 1.0f, 1.0f);
        emphasizedInterpolator = new PathInterpolator(path);
    }

    public static PathInterpolator getInterpolator(String str) {
        PathInterpolator pathInterpolator = curve04Interpolator;
        if (str == null) {
            Log.e("RemoteAnimationUtils", "interpolator is null, return default interpolator");
            return pathInterpolator;
        }
        switch (str) {
            case "honor.curve_01":
                return curve01Interpolator;
            case "honor.curve_04":
                return pathInterpolator;
            case "honor.emphasized_interpolator":
                return emphasizedInterpolator;
            default:
                Log.e("RemoteAnimationUtils", "Unknown interpolator: " + str + ", return default interpolator");
                return pathInterpolator;
        }
    }
}
