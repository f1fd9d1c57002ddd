package androidx.profileinstaller;

import android.content.Context;
import android.content.Intent;

import com.android.calendar.EventInfoFragment;
import com.hihonor.calendar.widget.task.TaskWidgetProvider;

/**
 * Runs a posted widget step that takes a target, a widget id and an argument, selected by kind.
 */
public final class WidgetActionRunnable implements Runnable {
    /**
     * 2 saves an event's countdown widget (argument the result intent), 3 rebuilds a to-do widget
     * (argument the context); any other value does nothing.
     */
    public final int kind;
    public final Object target;
    public final int widgetId;
    public final Object argument;

    public WidgetActionRunnable(Object target, int widgetId, Object argument, int kind) {
        this.kind = kind;
        this.target = target;
        this.widgetId = widgetId;
        this.argument = argument;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 2:
                EventInfoFragment.saveCountdownWidget(widgetId, (Intent) argument, (EventInfoFragment) target);
                return;
            case 3:
                ((TaskWidgetProvider) target).updateWidget((Context) argument, widgetId);
                return;
            default:
                return;
        }
    }
}
