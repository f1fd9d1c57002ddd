package com.hihonor.calendar.editevent.eventitem;

import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CalendarContract;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import com.android.calendar.CalendarEventModel;
import com.android.calendar.ViewClickListener;
import com.hihonor.calendar.R;
import com.hihonor.calendar.common.utils.CalendarHelper2;
import com.hihonor.calendar.common.utils.CalendarLog;
import com.hihonor.calendar.editevent.TimeConflictActivity;
import com.hihonor.calendar.editevent.template.ConflictBean;
import com.hihonor.uikit.hwtextview.widget.HwTextView;

import java.util.ArrayList;

/**
 * Edit-screen row that warns when the event's time overlaps other events of visible calendars;
 * tapping it lists them in TimeConflictActivity.
 */
public class ConflictEditEventItem extends EditEventItem {
    private static final String TAG = "ConflictEditEventItem";

    private static final String[] PROJECTION = {CalendarContract.Instances.EVENT_ID,
            CalendarContract.Instances.TITLE, CalendarContract.Instances.EVENT_LOCATION,
            CalendarContract.Instances.BEGIN, CalendarContract.Instances.END,
            CalendarContract.Instances.ALL_DAY, CalendarContract.Instances.DISPLAY_COLOR,
            CalendarContract.Instances.START_DAY, CalendarContract.Instances.END_DAY};

    private final ArrayList<ConflictBean> conflicts = new ArrayList<>();

    private HwTextView conflictView;

    public ConflictEditEventItem(Context context) {
        this(context, null);
    }

    public ConflictEditEventItem(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ConflictEditEventItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr, 0);
        this.itemStatus = 3;
        this.itemId = 23;
    }

    /**
     * Opens the list of the overlapping events.
     */
    public static void handleClick(ConflictEditEventItem item) {
        Intent intent = new Intent(item.context, TimeConflictActivity.class);
        intent.putExtra("dataList", new ArrayList<>(item.conflicts));
        CalendarHelper2.startActivitySafely(item.context, TAG, intent);
    }

    @Override
    public final void onItemCreated() {
    }

    @Override
    public final void initView() {
        LayoutInflater.from(context).inflate(R.layout.edit_event_item_conflict, this, true);
        this.itemView = findViewById(R.id.conflict_row);
        this.conflictView = findViewById(R.id.conflict_text);
        this.itemClickListener = new ViewClickListener(this, 6);
        setOnClickListener(this.itemClickListener);
    }

    public final void hideConflict() {
        conflicts.clear();
        if (itemStatus != 3) {
            itemStatus = 3;
            presenter.onItemVisibilityStatusChange(this);
        }
    }

    /**
     * Looks up the timed events that overlap the edited event's time and shows how many there are.
     */
    public final void refreshConflict() {
        CalendarEventModel model = presenter == null ? null : presenter.getOriginalModel();
        if (model == null || model.mAllDay || model.mEnd <= model.mStart) {
            hideConflict();
            return;
        }
        conflicts.clear();
        Uri.Builder builder = CalendarContract.Instances.CONTENT_URI.buildUpon();
        ContentUris.appendId(builder, model.mStart);
        ContentUris.appendId(builder, model.mEnd);
        try (Cursor cursor = context.getContentResolver().query(builder.build(), PROJECTION,
                CalendarContract.Instances.VISIBLE + " = 1 AND " + CalendarContract.Instances.ALL_DAY + " = 0",
                null, CalendarContract.Instances.BEGIN)) {
            while (cursor != null && cursor.moveToNext()) {
                long begin = cursor.getLong(3);
                long end = cursor.getLong(4);
                if (cursor.getLong(0) == model.mId || begin >= model.mEnd || end <= model.mStart) {
                    continue;
                }
                ConflictBean bean = new ConflictBean();
                bean.setTitle(cursor.getString(1));
                bean.setLocation(cursor.getString(2));
                bean.setStartTime(begin);
                bean.setEndTime(end);
                bean.setIsAllDay(cursor.getInt(5) != 0);
                bean.setColor(cursor.getInt(6));
                bean.setStartDay(cursor.getInt(7));
                bean.setEndDay(cursor.getInt(8));
                conflicts.add(bean);
            }
        } catch (RuntimeException e) {
            CalendarLog.logWarn(TAG, "conflict query failed");
        }
        if (conflicts.isEmpty()) {
            hideConflict();
            return;
        }
        conflictView.setText(context.getResources().getQuantityString(R.plurals.edit_event_conflict_count,
                conflicts.size(), conflicts.size()));
        if (itemStatus != 1) {
            itemStatus = 1;
            presenter.onItemVisibilityStatusChange(this);
        }
    }

    @Override
    public void setModel(CalendarEventModel model) {
        refreshConflict();
    }

    @Override
    public int getSupportEvent() {
        return 0;
    }

    @Override
    public final void onVisibilityChanged(int mode) {
    }

    @Override
    public final void onEventChanged(int event) {
    }
}
