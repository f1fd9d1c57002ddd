package hoststubs;

import android.appwidget.AppWidgetManager;
import android.widget.RemoteViews;

import com.hihonor.android.widget.RemoteViewsEx;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;
import org.robolectric.shadows.ShadowAppWidgetManager;

import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Stand-in for the watch-clip host of the vendor ROM, which a plain device lacks: the clip data set
 * on a widget's views travels with them, and the host keeps, for each widget id, the clip data last
 * pushed, without inflating the views (a clip carries no layout; other widgets' views are
 * dropped). A test that uses it instruments com.hihonor.android.widget.
 */
public final class ShadowWatchClipHost {
    private static final Map<RemoteViews, Object> CLIP_DATA = new WeakHashMap<>();
    private static final Map<Integer, Object> PUSHED = new HashMap<>();

    private ShadowWatchClipHost() {
    }

    public static Object getPushedClip(int appWidgetId) {
        return PUSHED.get(appWidgetId);
    }

    /** The vendor views extension: the clip data goes with the views. */
    @Implements(RemoteViewsEx.class)
    public static class ClipViews {
        @Implementation
        protected static void setHnExtraData(RemoteViews remoteViews, Object data) {
            CLIP_DATA.put(remoteViews, data);
        }
    }

    /** The widget host side: a pushed update hands its clip data, if any, to the watch. */
    @Implements(AppWidgetManager.class)
    public static class ClipWidgetManager extends ShadowAppWidgetManager {
        @Implementation
        @Override
        protected void updateAppWidget(int appWidgetId, RemoteViews views) {
            Object clip = CLIP_DATA.get(views);
            if (clip != null) {
                PUSHED.put(appWidgetId, clip);
            }
        }

        @Resetter
        public static void reset() {
            ShadowAppWidgetManager.reset();
            CLIP_DATA.clear();
            PUSHED.clear();
        }
    }
}
