/*
 * Supplies the rows of the medium widget's scrolling list through the RemoteViews collection
 * mechanism. The system asks onGetViewFactory for a factory per bound list and then calls getCount
 * and getViewAt for each position. MediumEventWidgetUpdateHelper writes the model through
 * setEventModel before it notifies the list, so the factory loads no data of its own. Each row
 * maps to either a calendar event or a to-do, and both are drawn into the same item layout by
 * WidgetViewHelper.
 */
package com.hihonor.calendar.widget.event.medium;

import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import androidx.appcompat.widget.b_2;
import com.hihonor.calendar.R;
import com.hihonor.calendar.common.utils.CalendarLog;
import com.hihonor.calendar.widget.event.TodayEventRowModel;
import com.hihonor.calendar.widget.event.small.SmallEventWidgetService;

import app.widget.WidgetViewHelper;

/**
 * List-row service for the medium widget. Its factory reads the static sModel inherited from
 * SmallEventWidgetService, so rows always reflect whatever model was last published.
 */
public class MediumEventWidgetService extends SmallEventWidgetService {
    public static final int DEFAULT_STATE;

    private static final String TAG = "MediumEventWidgetService";

    static {
        DEFAULT_STATE = 0;
    }

    @Override
    public final RemoteViewsService.RemoteViewsFactory onGetViewFactory(Intent intent) {
        // Each bind gets its own factory, built with the application context that the constructor
        // needs for resources and the view helper.
        return new EventFactory(getApplicationContext());
    }

    public static class EventFactory extends SmallEventWidgetService.EventFactory {
        public static final int DEFAULT_COUNT;

        private Context mContext;

        private int mPadding;

        private WidgetViewHelper mViewBuilder;

        static {
            DEFAULT_COUNT = 0;
        }

        /**
         * Leaves mContext, mPadding and mViewBuilder unset; onCreate sees the null context and
         * skips the superclass setup.
         */
        public EventFactory() {
        }

        public EventFactory(Context context) {
            mContext = context;
            // Gap in pixels placed above every row except the first.
            mPadding = context.getResources().getDimensionPixelSize(R.dimen.dimen_4dp);
            mViewBuilder = new WidgetViewHelper(context);
            super.setContext(mContext);
        }

        /**
         * Writes the shared static slot, so any factory reading sModel sees the new model on its
         * next getCount or getViewAt call.
         */
        public static void setEventModel(TodayEventRowModel model) {
            SmallEventWidgetService.EventFactory.sModel = model;
        }

        @Override
        public final int getCount() {
            // Copying the static into a local keeps the null check and size() on the same
            // instance, even if setEventModel runs in between.
            TodayEventRowModel model = sModel;
            if (model == null) {
                return 0;
            }
            return model.rows.size();
        }

        @Override
        public final long getItemId(int i) {
            return 0L;
        }

        @Override
        public final RemoteViews getLoadingView() {
            return new RemoteViews(mContext.getPackageName(), R.layout.appwidget_loading);
        }

        /**
         * 根据位置生成单行视图
         *
         * @param position 行索引
         * @return RemoteViews
         */
        @Override
        public final RemoteViews getViewAt(int position) {
            final TodayEventRowModel model = sModel;
            // A missing model, empty rows or a position at or past the end logs the position and
            // yields a null view.
            if (model == null || model.rows == null || model.rows.isEmpty()
                || position >= model.rows.size()) {
                b_2.j(position, "getViewAt position error ", TAG);
                return null;
            }
            TodayEventRowModel.RowEntry entry = model.rows.get(position);
            RemoteViews item = null;
            int type = entry.sourceType;
            final WidgetViewHelper builder = mViewBuilder;
            Context context = mContext;
            int sourceIndex = entry.index;
            // sourceType 1 indexes eventModels and 2 indexes taskEvents through entry.index; a row
            // {sourceType 2, index 3} renders only when taskEvents holds at least four items,
            // otherwise it falls to the log branch and null is returned.
            if (type == 1 && sourceIndex >= 0
                && model.eventModels.size() > sourceIndex) {
                item = new RemoteViews(context.getPackageName(), R.layout.medium_more_widget_item);
                // The first row sits flush at the top, and later rows get mPadding above them.
                if (entry.isFirst) {
                    item.setViewPadding(R.id.small_event_widget_item, 0, 0, 0, 0);
                } else {
                    item.setViewPadding(R.id.small_event_widget_item, 0, mPadding, 0, 0);
                }
                // The helper gets the list position, not sourceIndex, and resolves the row itself;
                // false selects the list styling, while the single-card path in
                // MediumEventWidgetUpdateHelper passes true.
                builder.fillEventItemView(model, position, item, false);
            } else if (entry.sourceType == 2 && sourceIndex >= 0
                && model.taskEvents.size() > sourceIndex) {
                item = new RemoteViews(context.getPackageName(), R.layout.medium_more_widget_item);
                if (entry.isFirst) {
                    item.setViewPadding(R.id.small_event_widget_item, 0, 0, 0, 0);
                } else {
                    item.setViewPadding(R.id.small_event_widget_item, 0, mPadding, 0, 0);
                }
                builder.fillTodoRowView(model, position, item, false);
            } else {
                CalendarLog.logError(TAG, "getViewAt unknown rowInfo");
            }
            return item;
        }

        @Override
        public final int getViewTypeCount() {
            // Both row kinds inflate medium_more_widget_item, so one view type is enough.
            return 1;
        }

        @Override
        public final void onCreate() {
            // A factory built with the no-argument constructor stops here without calling
            // super.onCreate.
            if (mContext == null) {
                CalendarLog.logError(TAG, "onCreate mContext is null");
                return;
            }
            super.onCreate();
        }

        @Override
        public final void onDataSetChanged() {
            // Nothing is reloaded, because the helper has replaced sModel before calling
            // notifyAppWidgetViewDataChanged; getCount and getViewAt read the new rows directly.
            CalendarLog.logInfoDetail(TAG, "onDataSetChanged");
        }

        @Override
        public final void onDestroy() {
            CalendarLog.logInfoDetail(TAG, "onDestroy");
        }
    }
}
