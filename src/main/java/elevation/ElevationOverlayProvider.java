/*
 * Tints surface-colored backgrounds with a theme overlay color in proportion to elevation. The
 * constructor reads the overlay-enabled flag, the overlay color, the surface color and the display
 * density once. blendOverlay then changes a color only when blending is enabled and the color's
 * opaque RGB equals the surface color, and it keeps the caller's alpha.
 */
package elevation;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;

import androidx.core.graphics.ColorUtils;

import attrs.ThemeAttrs;
import resources.ViewResources;
import app.eventdata.AppUtils;

public class ElevationOverlayProvider {
    private final boolean enabled;
    private final float density;
    private final int overlayColor;
    private final int surfaceColor;

    public ElevationOverlayProvider(Context context) {
        TypedValue value = ViewResources.resolveAttribute(ThemeAttrs.elevationOverlayEnabled, context);
        // Blending is on only when the attribute resolves to type 18 with nonzero data, so a
        // missing attribute leaves it off.
        this.enabled = value != null && value.type == 18 && value.data != 0;
        value = ViewResources.resolveAttribute(ThemeAttrs.elevationOverlayColor, context);
        int color;
        // A missing overlay or surface attribute falls back to 0 rather than failing.
        if (value != null) {
            color = value.data;
        } else {
            color = 0;
        }

        this.overlayColor = color;
        TypedValue surfaceValue = ViewResources.resolveAttribute(ThemeAttrs.colorSurface, context);
        if (surfaceValue != null) {
            color = surfaceValue.data;
        } else {
            color = 0;
        }

        this.surfaceColor = color;
        this.density = context.getResources().getDisplayMetrics().density;
    }

    private float calculateOverlayAlpha(float elevation) {
        float displayDensity = this.density;
        // Elevation is divided by density before the log curve and the result is capped at 1; for
        // example, density 2 and elevation 8 give log1p(4)≈1.609, then 1.609*4.5+2≈9.24, then
        // /100≈0.092, and a non-positive elevation or density gives 0.
        return displayDensity > 0.0F && elevation > 0.0F ? Math.min(((float) Math.log1p((double) (elevation / displayDensity)) * 4.5F + 2.0F) / 100.0F, 1.0F) : 0.0F;
    }

    public final int blendOverlay(float elevation, int color) {
        if (!this.enabled) {
            return color;
        } else if (ColorUtils.setAlphaComponent(color, 255) != this.surfaceColor) {
            return color;
        } else {
            // The elevation parameter is reused to hold the blend fraction.
            elevation = this.calculateOverlayAlpha(elevation);
            int alpha = Color.alpha(color);
            color = ColorUtils.setAlphaComponent(color, 255);
            // The color is blended fully opaque, and the original alpha is put back afterwards.
            return ColorUtils.setAlphaComponent(AppUtils.blendColorWithAlpha(elevation, color, this.overlayColor), alpha);
        }
    }

    public final boolean isEnabled() {
        return this.enabled;
    }
}
