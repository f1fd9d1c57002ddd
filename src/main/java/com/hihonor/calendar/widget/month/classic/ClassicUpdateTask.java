/*
 * Callback that turns the events loaded for ClassicUpdateHelper.updateWidget into the helper's
 * display data and then dispatches the job. It clears the helper's lists and classifies each
 * loaded event against the stored Julian day. It then adds ongoing and upcoming timed events, puts
 * all-day events first, builds the event Bundles and finally calls handleJob. The bundles must be
 * built before handleJob, because its widget updates read them.
 */
package com.hihonor.calendar.widget.month.classic;

import android.app.job.JobParameters;

import com.hihonor.calendar.common.utils.CalendarTime;
import com.hihonor.calendar.event.Event;

import java.util.ArrayList;

final class ClassicUpdateTask implements Runnable {

    final ClassicUpdateHelper owner;
    final ArrayList events;
    final int julianDay;
    final JobParameters jobParameters;

    /**
     * 构造函数，初始化 ClassicUpdateHelper 实例。
     * @param owner ClassicUpdateHelper 实例，用于管理小部件更新和通知作业。
     * @param events 小部件更新时需要加载的事件数据列表。
     * @param julianDay 用于区分全天与非全天日程的儒略日。
     * @param jobParameters 小部件更新时执行的作业。
     */
    ClassicUpdateTask(ClassicUpdateHelper owner, ArrayList events, int julianDay, JobParameters jobParameters) {
        this.owner = owner;
        this.events = events;
        this.julianDay = julianDay;
        this.jobParameters = jobParameters;
    }

    /**
     * 整理加载到的事件，生成展示列表和事件 Bundle，并按任务更新小部件。
     *
     * <p>此方法会清空之前的事件列表，将事件分为全天与非全天两类，按当前时间筛选并去重后生成展示列表，
     * 最后根据任务参数更新小部件。
     */
    public final void run() {
        ClassicUpdateHelper updateHelper = owner;
        ClassicUpdateHelper.getAllDayEvents(updateHelper).clear();
        ClassicUpdateHelper.getTimedEvents(updateHelper).clear();
        ClassicUpdateHelper.getDisplayEvents(updateHelper).clear();
        ArrayList arrayList = events;
        int smear = arrayList.size();
        for (int i = 0; i < smear; i++) {
            // Every entry is cast to Event, so the list must hold only Event objects. Events with
            // conflictTag 1 are dropped before classification.
            Event event = (Event) arrayList.get(i);
            if (event.conflictTag != 1) {
                ClassicUpdateHelper.classifyEvent(updateHelper, event, julianDay);
            }
        }
        long now = CalendarTime.now();
        // The time filter is skipped when there are no timed events, leaving displayEvents empty
        // before the merge.
        if (!ClassicUpdateHelper.getTimedEvents(updateHelper).isEmpty()) {
            ClassicUpdateHelper.addEventsByTime(updateHelper, now);
        }
        ClassicUpdateHelper.mergeAllDayEvents(updateHelper);
        ClassicUpdateHelper.buildEventBundles(updateHelper, ClassicUpdateHelper.getDisplayEventCount(updateHelper));
        ClassicUpdateHelper.handleJob(updateHelper, jobParameters);
    }
}
