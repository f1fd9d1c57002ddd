/*
 * Serves the rows of today's event list in the 2*4 widget. The factory reads the row model sModel
 * and the static viewState it inherits from SmallEventWidgetService's EventFactory. While it
 * builds each row, it sorts the day into empty (1), one item (3) or several (2). When that state
 * changes it posts a refresh, so that MediumMonthWidgetProvider can re-read viewState and show or
 * hide the no-events layout. Each row maps through sModel.rows to an event or a task.
 */
package com.hihonor.calendar.widget.month.medium;

import android.content.Context;
import android.content.Intent;
import android.view.ContextThemeWrapper;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import com.hihonor.calendar.common.utils.CalendarLog;
import com.hihonor.calendar.common.utils.CalendarPrefs;
import com.hihonor.calendar.widget.event.TodayEventRowModel;
import com.hihonor.calendar.widget.event.small.SmallEventWidgetService;

/**
 * 2*4 widget service
 */
public class MediumMonthWidgetService extends SmallEventWidgetService {
    @Override
    public final RemoteViewsService.RemoteViewsFactory onGetViewFactory(
            Intent intent
    ) {
        return new MediumEventFactory(this.getApplicationContext(), intent);
    }

    /**
     * class for MediumEventFactory
     */
    public static class MediumEventFactory extends EventFactory {
        /**
         * Context used by getViewAt. It stays null when either constructor argument is null or
         * when the no-argument constructor is used.
         */
        private Context context3 = null;

        public MediumEventFactory() {
            super();
        }

        public MediumEventFactory(Context context, Intent intent) {
            super();
            CalendarLog.i("MediumMonthWidgetService", "EventFactory begin");
            if (context == null || intent == null) {
                CalendarLog.e("MediumMonthWidgetService",
                        "EventFactory context or intent is null");
            } else {
                this.context3 = context;
                super.setContext(context);
            }
        }

        @Override
        public final RemoteViews getViewAt(int position) {
            Context themedContext = new ContextThemeWrapper(context3, 33947656);
            CalendarPrefs.getThemeColor(themedContext,
                    android.R.attr.textColorTertiary, "MediumMonthWidgetService");
            CalendarPrefs.getThemeColor(themedContext,
                    android.R.attr.textColorPrimary, "MediumMonthWidgetService");
            CalendarPrefs.getThemeColor(themedContext,
                    android.R.attr.textColorSecondary, "MediumMonthWidgetService");
            // A null model, no rows, null lists or a total of zero all count as empty. In that
            // case no row view is returned.
            if (sModel == null || sModel.rows.isEmpty()
                    || sModel.eventModels == null || sModel.taskEvents == null
                    || sModel.eventModels.size() + sModel.taskEvents.size() <= 0) {
                // viewState is written, and a refresh posted, only when the value changes.
                // Repeated calls for each row in the same state therefore post no extra refreshes.
                if (viewState != 1) {
                    CalendarLog.i("MediumMonthWidgetService",
                            "2*4 widget today has no events");
                    viewState = 1;
                    postRefresh();
                }
                return null;
            }
            // The count covers events and tasks together. For example, 1 event + 0 tasks gives
            // state 3, while 1 + 1 gives state 2.
            if (sModel.eventModels.size() + sModel.taskEvents.size() == 1) {
                if (viewState != 3) {
                    viewState = 3;
                    postRefresh();
                }
            } else {
                if (viewState != 2) {
                    viewState = 2;
                    postRefresh();
                }
            }
            // A position at or past the end of the row list returns null. For example, position 5
            // with 5 rows returns null.
            if (position >= sModel.rows.size()) {
                CalendarLog.e("MediumMonthWidgetService",
                        "getViewAt position error " + position
                                + " row size " + sModel.rows.size()
                );
                return null;
            }
            TodayEventRowModel.RowEntry rowInfo = (TodayEventRowModel.RowEntry) sModel.rows.get(position);
            // sourceType 1 indexes eventModels and sourceType 2 indexes taskEvents. The index is
            // bounds-checked against the list it points into. Any other type, or an index out of
            // range, falls through to null.
            if (rowInfo.sourceType == 1
                    && rowInfo.index >= 0
                    && sModel.eventModels.size() > rowInfo.index) {
                return getEventItemView(rowInfo, true);
            }
            if (rowInfo.sourceType == 2
                    && rowInfo.index >= 0
                    && sModel.taskEvents.size() > rowInfo.index) {
                return getTodoItemView(rowInfo, true);
            }
            CalendarLog.i(
                    "MediumMonthWidgetService",
                    "getViewAt unknown rowInfo");
            return null;
        }
    }
}
