package interpolator;

import android.view.animation.PathInterpolator;

/**
 * Ease-in-out curve (0.33, 0, 0.67, 1), the one the app's card animations use.
 */
public class EaseInOutInterpolator extends PathInterpolator {
    public EaseInOutInterpolator() {
        super(0.33f, 0.0f, 0.67f, 1.0f);
    }
}
