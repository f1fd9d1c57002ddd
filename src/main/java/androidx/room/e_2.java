package androidx.room;

import android.content.Context;

import com.android.calendar.configuration.dateprompt.DatePromptConfig;
import com.hihonor.calendar.hosex.HosexHelper;
import com.hihonor.calendar.myday.view.OutdatedTaskBottomSheetActivity;
import com.hihonor.calendar.subscription.utils.HttpClientHelper;
import com.hihonor.calendar.task.common.db.entity.EntityTask;
import com.hihonor.calendar.task.common.db.helper.TaskDataHelper;
import com.hihonor.calendar.widget.WidgetManager;

import java.util.ArrayList;
import java.util.List;

import calendar.analytics.AnalyticsReporter;

/**
 * Runs one of several posted actions that take a target and an argument, selected by kind.
 */
public final class e_2 implements Runnable {
    /**
     * 1, 3, 5, 6, 7 and 8 have their own branches; any other value does nothing.
     */
    public final int kind;
    public final Object target;
    public final Object argument;

    public e_2(int kind, Object target, Object argument) {
        this.kind = kind;
        this.target = target;
        this.argument = argument;
    }

    @Override
    public final void run() {
        // Each branch casts target and argument to its own types, so a mismatched pairing throws
        // ClassCastException when run.
        switch (kind) {
            case 1:
                AnalyticsReporter.dispatchInitialize((AnalyticsReporter) target, (Context) argument);
                return;
            case 3:
                DatePromptConfig.notifyCallback((DatePromptConfig) target, (DatePromptConfig.InitCallback) argument);
                return;
            case 5:
                HosexHelper.refreshModeState((HosexHelper) target, (HosexHelper.ModeChangeListener) argument);
                return;
            case 6:
                {
                    // Loads the listed to-dos here and hands them to the screen on its thread.
                    OutdatedTaskBottomSheetActivity activity = (OutdatedTaskBottomSheetActivity) target;
                    List<EntityTask> tasks = new ArrayList<>();
                    for (String uuid : (List<String>) argument) {
                        TaskDataHelper.getTasksByUuid(uuid).ifPresent(tasks::add);
                    }
                    activity.runOnUiThread(() -> OutdatedTaskBottomSheetActivity.onTasksLoaded(activity, tasks));
                    return;
                }
            case 7:
                ((HttpClientHelper.ResultCallback) target).onFailed((Exception) argument);
                return;
            case 8:
                WidgetManager.cloneCards((WidgetManager) target, (String) argument);
                return;
            default:
                return;
        }
    }
}
