/*
 * Splits a day's events into groups of overlapping events and lays out each group over the canvas
 * width. layout sorts the events, then in one pass either adds each event to the current group or
 * opens a new one. Afterwards assignColumns runs on every group before any layoutEvents, since the
 * layout step reads the columns and conflicts found there.
 */
package app.calendar.layout;

import androidx.appcompat.widget.a_2;

import com.hihonor.calendar.common.utils.CalendarLog;
import com.hihonor.calendar.ocr.screenshot.smart.DataTypeExtractor;

import java.util.ArrayList;
import java.util.Comparator;

public final class DayViewEventsPermutation {
    public static float eventSpacing;
    private ArrayList<DayViewEventGroup> groups;
    private final ArrayList<ChangeEvent> events;
    private final float canvasWidth;

    public DayViewEventsPermutation(int i, ArrayList arrayList) {
        this.events = arrayList;
        this.canvasWidth = i;
        // eventSpacing is static, so the latest constructor call sets it for every group; a width
        // of 1000 gives 50.
        eventSpacing = i / 20.0f;
        CalendarLog.logInfoDetail("DayViewEventsPermutation", "CanvasWidth: " + this.canvasWidth);
    }

    public final void layout() {
        ArrayList<ChangeEvent> arrayList = this.events;
        if (arrayList.size() == 0) {
            return;
        }
        arrayList.sort(Comparator.comparingInt(new DataTypeExtractor(1)));
        this.groups = new ArrayList<>();
        DayViewEventGroup group = new DayViewEventGroup(this.canvasWidth);
        this.groups.add(group);
        for (int i = 0; i < arrayList.size(); i++) {
            ChangeEvent changeEvent = arrayList.get(i);
            // Only the current group is tested; groups already closed are not revisited.
            if (group.overlapsGroup(changeEvent)) {
                group.add(changeEvent);
            } else {
                ArrayList<DayViewEventGroup> arrayList2 = this.groups;
                DayViewEventGroup group2 = new DayViewEventGroup(this.canvasWidth);
                group2.add(changeEvent);
                arrayList2.add(group2);
                group = (DayViewEventGroup) a_2.e(1, this.groups);
            }
        }
        for (int i2 = 0; i2 < this.groups.size(); i2++) {
            this.groups.get(i2).assignColumns();
        }
        for (int i3 = 0; i3 < this.groups.size(); i3++) {
            this.groups.get(i3).layoutEvents();
        }
    }
}
