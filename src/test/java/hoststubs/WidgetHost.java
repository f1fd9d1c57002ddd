package hoststubs;

import android.app.Activity;
import android.appwidget.AppWidgetHostView;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.TypedArray;
import android.content.res.XmlResourceParser;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.xmlpull.v1.XmlPullParser;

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

    /** The least cell, in pixels, that the provider's info lets a launcher give its widget: its minWidth and minHeight. */
    public static int[] leastSize(Class<?> provider) throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        PackageManager packages = app.getPackageManager();
        XmlResourceParser info = packages.getReceiverInfo(new ComponentName(app, provider), PackageManager.GET_META_DATA)
                .loadXmlMetaData(packages, AppWidgetManager.META_DATA_APPWIDGET_PROVIDER);
        while (info.next() != XmlPullParser.START_TAG) {
            continue;
        }
        TypedArray least = app.getResources().obtainAttributes(info,
                new int[] {android.R.attr.minWidth, android.R.attr.minHeight});
        int[] size = {least.getDimensionPixelSize(0, 0), least.getDimensionPixelSize(1, 0)};
        least.recycle();
        return size;
    }
}
