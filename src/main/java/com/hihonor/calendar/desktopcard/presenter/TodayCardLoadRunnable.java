/*
 * Builds the widget data for one today card from a loaded cursor and hands it to the presenter. It
 * reads title, description, date and time text from the presenter's card data model, turns the
 * cursor rows into a TodayCardRowModel for the current time zone, and sets visibility from the
 * theme check. Both the cursor and its MatrixCursor form are closed before any notification. The
 * launcher icon is notified before the card itself is updated.
 */
package com.hihonor.calendar.desktopcard.presenter;

import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;

import com.android.calendar.CalendarUtils;
import com.android.calendar.util.HSVUtils;
import com.hihonor.calendar.common.utils.CalendarLog;
import com.hihonor.calendar.desktopcard.DesktopCardManager;
import com.hihonor.calendar.desktopcard.model.DefaultWidgetData;
import com.hihonor.calendar.desktopcard.model.TodayCardRowModel;

/**
 * load complete todaycard Runnable
 */
final class TodayCardLoadRunnable implements Runnable {

    final TodayCardPresenter.WorkLoaderCallback loader;

    /**
     * Owned by this runnable: run closes it, so the caller must not read it afterwards.
     */
    final Cursor cursor;

    /**
     * Passed unchanged to updateTodayCard.
     */
    final int appWidgetId;

    TodayCardLoadRunnable(final TodayCardPresenter.WorkLoaderCallback loader,
            final Cursor cursor,
            final int appWidgetId) {
        this.loader = loader;
        this.cursor = cursor;
        this.appWidgetId = appWidgetId;
    }

    @Override
    public final void run() {
        // With a null or already closed cursor, run returns without notifying the launcher icon or
        // updating the card.
        if (cursor == null || cursor.isClosed()) {
            return;
        }

        CalendarLog.logInfoDetail("TodayCardPresenter",
                "TodayCardLoadComplete onLoadComplete cursor size: " + cursor.getCount());
        final TodayCardPresenter presenter = loader.presenter;
        // Resolved once and used both to construct the row model and to build it from the cursor,
        // so both steps use one time zone.
        final String tzId = CalendarUtils.getTimeZoneId(TodayCardPresenter.getAppContext(presenter), null);
        final MatrixCursor mCursor = CalendarUtils.toMatrixCursor(cursor);
        final DefaultWidgetData defaultWidgetData = new DefaultWidgetData();
        try {
            defaultWidgetData.setTitle(TodayCardPresenter.getCardDataModel(presenter).getTitle());
            defaultWidgetData.setDescription(TodayCardPresenter.getCardDataModel(presenter).getDescription());
            defaultWidgetData.setDateText(TodayCardPresenter.getCardDataModel(presenter).getDateText());
            defaultWidgetData.setTimeText(TodayCardPresenter.getCardDataModel(presenter).getTimeText());
            final Context context = TodayCardPresenter.getAppContext(presenter);
            final TodayCardRowModel rowModel = new TodayCardRowModel(context, tzId);
            rowModel.buildFromCursor(mCursor, tzId);
            defaultWidgetData.setAppWidgetModel(rowModel);
            defaultWidgetData.setVisible(HSVUtils.isBlackThemes(TodayCardPresenter.getAppContext(presenter)));
        } finally {
            if (mCursor != null) {
                mCursor.close();
            }
            cursor.close();
        }
        // Reached whenever building succeeded, while the card update below also needs
        // DesktopCardManager.isCardSupported to return true for the app context.
        TodayCardPresenter.notifyLauncherIcon(presenter, defaultWidgetData);
        if (DesktopCardManager.isCardSupported(TodayCardPresenter.getAppContext(presenter))) {
            TodayCardPresenter.updateTodayCard(presenter, appWidgetId, defaultWidgetData);
        }
        CalendarLog.logInfo("TodayCardPresenter", "agenda widget onLoadComplete");
    }
}
