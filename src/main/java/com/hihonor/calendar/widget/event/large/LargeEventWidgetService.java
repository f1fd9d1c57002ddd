/*
 * Supplies the rows of the large widget's events list. The service hands out an EventFactory,
 * which reads the static model sModel inherited from CalendarFactory. Each row becomes a
 * today-empty line, a date header, an event row from createEventView, or a blank fallback.
 * Rendering a row with a valid model sets the shared eventStatus to 2, which
 * LargeEventWidgetProvider reads on its next update to hide the placeholders.
 */
package com.hihonor.calendar.widget.event.large;

import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import androidx.appcompat.widget.c_2;

import com.android.calendar.AppContext;
import com.hihonor.calendar.R;
import com.hihonor.calendar.common.utils.CalendarLog;
import com.hihonor.calendar.desktopcard.DesktopCardManager;
import com.hihonor.calendar.event.ImportantType;
import com.hihonor.calendar.widget.event.CalendarAppWidgetModel;
import com.hihonor.calendar.widget.event.CalendarAppWidgetService;

public class LargeEventWidgetService extends CalendarAppWidgetService {
    @Override
    public final RemoteViewsService.RemoteViewsFactory onGetViewFactory(Intent intent) {
        // The application context is passed so the factory outlives no particular service
        // component reference.
        return new EventFactory(getApplicationContext(), intent);
    }

    public static class EventFactory extends CalendarFactory {
        /**
         * Stays null after the no-arg constructor or null constructor input. getViewAt then
         * returns null for every position.
         */
        private Context context;

        public EventFactory() {
        }

        /**
         * On null input it returns before setContext, so the parent factory gets no context
         * either.
         */
        public EventFactory(Context context, Intent intent) {
            if (context == null || intent == null) {
                CalendarLog.logErrorDetail("LargeEventWidgetService",
                        "EventFactory context or intent is null");
                return;
            }

            this.context = context;
            super.setContext(context);
        }

        @Override
        public final RemoteViews getViewAt(int position) {
            // The model is read once, so another factory replacing it cannot mix two models.
            final CalendarAppWidgetModel model = sModel;
            // With no model the count is 0, so every position falls into the range check below.
            int count = model == null ? 0 : model.mRowInfos.size();
            // Out-of-range positions return null instead of throwing.
            if (context == null || position < 0 || position >= count) {
                CalendarLog.logErrorDetail("LargeEventWidgetService", "getViewAt error position: "
                        + position + " count: " + count);
                return null;
            }
            // Models without event or row data fall back to the parent's row rendering.
            if (model == null || model.mEventInfos.isEmpty() || model.mRowInfos.isEmpty()) {
                CalendarLog.logInfoDetail("LargeEventWidgetService",
                        "getViewAt position: " + position + " sModel/mEventInfos/mRowInfos is empty");
                return super.getViewAt(position);
            }
            CalendarLog.logInfoDetail("LargeEventWidgetService",
                    "sModel.mEventInfos.size:" + model.mEventInfos.size());
            CalendarAppWidgetModel.RowInfo rowInfo = model.mRowInfos.get(position);
            // rows are available, so mark the widget as having events
            if (eventStatus != 2) {
                eventStatus = 2;
                refreshModel();
            }
            // Row type 2 is the today-has-no-events line and type 0 is a date header. Any other
            // type is drawn as an event when its index fits mEventInfos.
            if (rowInfo.type == 2) {
                CalendarLog.logInfoDetail("LargeEventWidgetService",
                        "getViewAt position: " + position + "TYPE_TODAY_EMPTY");
                RemoteViews views = new RemoteViews(context.getPackageName(),
                        R.layout.large_event_widget_today_empty);
                ImportantType.setEmptyTodayText(AppContext.getAppContext(),
                        R.id.widget_today_no_events, views);
                return views;
            }
            if (rowInfo.type == 0) {
                CalendarLog.logInfoDetail("LargeEventWidgetService",
                        "getViewAt position: " + position + "TYPE_DAY");
                RemoteViews views = new RemoteViews(context.getPackageName(),
                        R.layout.large_event_widget_day);
                // An index outside mDayInfos still returns the header layout, with its default
                // text and colour.
                if (model.mDayInfos != null && rowInfo.index >= 0
                        && rowInfo.index < model.mDayInfos.size()) {
                    views.setTextViewText(R.id.date, model.mDayInfos
                            .get(rowInfo.index).text);
                    DesktopCardManager.setRemoteTextColor(views, R.id.date,
                            R.color.magic_color_text_primary_custom_theme);
                }
                return views;
            }
            // Example: with three event infos, index 2 gives an event view, while index 3 falls to
            // the blank widget_item row, so the list still gets a view instead of null.
            if (rowInfo.index >= 0 && model.mEventInfos.size() > rowInfo.index) {
                c_2.g(position, "getViewAt position: ", "LargeEventWidgetService");
                return createEventView(model, rowInfo, true);
            } else {
                CalendarLog.logInfoDetail("LargeEventWidgetService", "getViewAt position: " + position
                        + "unknown type");
                return new RemoteViews(context.getPackageName(), R.layout.widget_item);
            }
        }
    }
}
