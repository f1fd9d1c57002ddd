package hoststubs;

import android.app.Activity;
import android.appwidget.AppWidgetHostView;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

/**
 * Stand-in for the launcher that shows a widget: the view the widget manager built for it goes into a host view in a
 * cell of the launcher's window, is laid out at the cell's size and drawn, as on a home screen.
 */
public final class WidgetHost {
    private WidgetHost() {
    }

    /** Shows the widget's view in a cell of the given size and draws it once. */
    public static View show(View widget, int width, int height) {
        Activity launcher = Robolectric.buildActivity(Activity.class).setup().visible().get();
        if (widget.getParent() != null) {
            ((ViewGroup) widget.getParent()).removeView(widget);
        }
        AppWidgetHostView hostView = new AppWidgetHostView(launcher);
        hostView.addView(widget);
        FrameLayout cell = new FrameLayout(launcher);
        cell.addView(hostView, new FrameLayout.LayoutParams(width, height));
        launcher.setContentView(cell);
        ShadowLooper.idleMainLooper();
        Bitmap screen = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        widget.draw(new Canvas(screen));
        return widget;
    }
}
