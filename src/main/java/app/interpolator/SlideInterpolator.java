package app.interpolator;

import androidx.interpolator.view.animation.FastOutSlowInInterpolator;

/**
 * The easing of the drawer's slide, width and list animations: the library's fast-out-slow-in
 * lookup curve.
 */
public class SlideInterpolator extends FastOutSlowInInterpolator {
}
