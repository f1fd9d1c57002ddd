package androidx.profileinstaller;

import android.content.Context;

import com.hihonor.calendar.widget.task.TaskWidgetProvider;

/**
 * Rebuilds one widget of a provider, posted once per widget id.
 */
public final class WidgetRefreshRunnable implements Runnable {
    /**
     * 3 rebuilds a to-do widget; any other value does nothing.
     */
    public final int kind;
    public final Object target;
    public final int widgetId;
    public final Object context;

    public WidgetRefreshRunnable(Object target, int widgetId, Object context, int kind) {
        this.kind = kind;
        this.target = target;
        this.widgetId = widgetId;
        this.context = context;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 3:
                ((TaskWidgetProvider) target).updateWidget((Context) context, widgetId);
                return;
            default:
                return;
        }
    }
}
