/*
 * List marked as usable inside RemoteViews that tells a tap on empty space apart from a drag. For
 * each gesture it tracks the down position, the summed movement on each axis, the time of the down
 * event and the row under the finger. On lift, a gesture that is both long and far is passed on
 * unchanged. Otherwise, a tap outside any row opens the calendar's month view at the current time,
 * and a tap on a row is only logged. Every event, including the lift, is still dispatched to the
 * list.
 */
package com.hihonor.calendar.widget;

import android.app.ActivityOptions;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.provider.CalendarContract;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RemoteViews;

import com.android.calendar.AllInOneActivity;
import com.android.calendar.CalendarUtils;
import com.hihonor.android.widget.ListView;
import com.hihonor.android.widget.RemoteViewsEx;
import com.hihonor.calendar.common.utils.CalendarLog;
import com.hihonor.calendar.common.utils.CalendarTime;
import com.hihonor.calendar.common.utils.ValmeBexUtil;
import com.hihonor.calendar.widget.month.MonthWidgetUtils;
import app.log.LogBuilder;

/**
 * 自定义列表，适用于处理小窗/按需加载小部件中小部件整体点击逻辑优化.
 *
 */
@RemoteViews.RemoteView
public class CustomListView extends ListView {
    /**
     * 上次按下位置
     */
    private float lastDownX = 0;
    /**
     * 上次按下位置
     */
    private float lastDownY = 0;
    /**
     * 相对位置
     */
    private float distanceX = 0;
    /**
     * 相对位置
     */
    private float distanceY = 0;
    /**
     * 按下时间
     */
    private long actionDownTime = 0;
    /**
     * 按下position
     */
    private int motionPosition = 0;

    /**
     * 构造方法
     *
     * @param context       传入上下文
     * @param attributeSets 传入控制
     * @param attr          传入属性
     */
    public CustomListView(
            final Context context, final AttributeSet attributeSets, final int attr) {
        super(context, attributeSets, attr);
    }

    /**
     * 构造方法
     *
     * @param context 传入上下文
     */
    public CustomListView(final Context context) {
        super(context);
    }

    /**
     * 构造方法
     *
     * @param context       传入上下文
     * @param attributeSets 传入控制
     */
    public CustomListView(
            final Context context, final AttributeSet attributeSets) {
        super(context, attributeSets);
    }

    /**
     * 触摸事件
     *
     * @param ev 触摸事件
     * @return 是否触摸
     */
    @Override
    public final boolean dispatchTouchEvent(final MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // These view-relative coordinates are the start point for the movement sums and
                // for finding the row under the finger.
                lastDownX = ev.getX();
                lastDownY = ev.getY();
                distanceX = 0;
                distanceY = 0;
                // pointToPosition returns -1 (INVALID_POSITION) when the point hits no row, and
                // the lift branch treats that as a tap on empty space.
                motionPosition = pointToPosition((int) lastDownX, (int) lastDownY);
                actionDownTime = System.currentTimeMillis();
                break;
            case MotionEvent.ACTION_MOVE:
                // Each step is added as an absolute value before the reference moves, so 15 px
                // right then 15 px left sums to 30, not 0.
                distanceX += Math.abs(ev.getX() - lastDownX);
                distanceY += Math.abs(ev.getY() - lastDownY);
                lastDownX = ev.getX();
                lastDownY = ev.getY();
                break;
            case MotionEvent.ACTION_UP:
                long moveTime = System.currentTimeMillis() - actionDownTime;
                LogBuilder.logInt(new StringBuilder("ACTION_UP moveTime ").append(moveTime)
                        .append(" moveX ").append(distanceX).append(" moveY ").append(distanceY)
                        .append(" motionPosition "), motionPosition, "CustomListView");
                // A drag needs both conditions. For example, 200 ms with distanceX 25 passes
                // straight on, while 100 ms with 40 px moved, or 300 ms with 10 px, falls to the
                // tap branch.
                if (moveTime > 150 && (distanceX > 20 || distanceY > 20)) {
                    return super.dispatchTouchEvent(ev);
                } else {
                    if (motionPosition == -1) {
                        // Without a context or resources no launch is built. The break still lets
                        // the lift reach the list below.
                        if (getContext() == null || getResources() == null) {
                            CalendarLog.logErrorDetail("CustomListView",
                                    "onNoItemClicked getContext is null");
                            break;
                        }
                        // Setup timezone
                        CalendarTime time = new CalendarTime(CalendarUtils
                                .getTimeZoneId(getContext(), null));
                        time.setToNow();
                        long startMillis = time.toMillis();

                        Uri uri = CalendarContract.Calendars.CONTENT_URI;
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setClass(getContext(), AllInOneActivity.class);
                        // The intent asks the calendar activity to open in month view at
                        // startMillis and marks it as coming from a widget, with no specific
                        // event.
                        intent.setDataAndType(uri, "time/epoch");
                        intent.putExtra("beginTime", startMillis);
                        intent.putExtra("VIEW", "MONTH");
                        intent.putExtra("com.android.calendar.widget", true);
                        intent.putExtra("widget_view_event", false);
                        intent.putExtra("intent_extra_widget_type", 0);
                        // On an unfolded foldable in landscape the target task is also cleared.
                        // Otherwise an existing instance is only brought to the front.
                        if (ValmeBexUtil.isFoldable()
                                && ValmeBexUtil.isFoldExpanded()
                                && getResources().getConfiguration()
                                .orientation == Configuration.ORIENTATION_LANDSCAPE) {
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                    | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT
                                    | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        } else {
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                    | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                        }
                        MonthWidgetUtils.addHwFlagsToIntent(intent);
                        // These three launch failures are logged and caught, so they do not
                        // propagate out of touch dispatch.
                        try {
                            // Options come from the widget host for this view when available. A
                            // null result launches with no options bundle.
                            ActivityOptions opts = RemoteViewsEx
                                    .getActivityOptions(this);
                            getContext().startActivity(
                                    intent, opts != null ? opts.toBundle() : null);
                        } catch (ActivityNotFoundException exception) {
                            CalendarLog.logErrorDetail("CustomListView",
                                    "utils safeStartActivity ActivityNotFoundException");
                        } catch (IllegalStateException exception) {
                            CalendarLog.logErrorDetail("CustomListView",
                                    "start Activity, IllegalStateException");
                        } catch (SecurityException exception) {
                            CalendarLog.logErrorDetail("CustomListView",
                                    "start Activity, SecurityException");
                        }
                    } else {
                        //取消任何处理
                        CalendarLog.logInfoDetail("CustomListView", "No need to process");
                    }
                }

                break;
            default:
                break;
        }
        // Every path that did not return early ends here, so the list still receives the down,
        // move and lift events.
        return super.dispatchTouchEvent(ev);
    }
}
