/*
 * Base RecyclerView holder for MyDay cards: subclasses bind a DayItem and decide what a click
 * does. The base puts an EventItemClickListener on the root view, which forwards the model
 * captured at bind time to handleClick. routeToEventInfo sets the detail activity class on an
 * intent before launch, choosing the floating variant when FloatWindowUtil reports that a float
 * layout is needed.
 */
package com.hihonor.calendar.myday.eventholder;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.android.SpringAnimationManager;
import com.android.calendar.EventInfoActivity;
import com.android.calendar.FloatEventActivity;
import com.hihonor.calendar.common.utils.FloatWindowUtil;
import com.hihonor.calendar.myday.model.DayItem;

/**
 * MyDay事件基类
 */
public abstract class MyDayEventHolder extends RecyclerView.ViewHolder {
    public static final int defaultPosition = 0;
    /**
     * The same view as itemView; its click listener is set through setItemViewClickListener.
     */
    private View rootView;
    /**
     * Created and attached by subclasses; the base never assigns it.
     */
    protected SpringAnimationManager animHelper;


    public MyDayEventHolder(View itemView, int mode) {
        super(itemView);
        this.rootView = itemView;
    }

    public abstract void bindData(DayItem dayItem, String selectedTimeZone, boolean isLastItem);

    public abstract void handleClick(DayItem dayItem);

    /**
     * 设置点击监听
     *
     * @param onClickListener
     */
    public void setItemViewClickListener(EventItemClickListener onClickListener) {
        if (rootView != null) {
            rootView.setOnClickListener(onClickListener);
        }
    }

    /**
     * item整项事件点击监听类
     */
    public final class EventItemClickListener implements View.OnClickListener {
        private DayItem model;

        public EventItemClickListener(DayItem model) {
            this.model = model;
        }

        @Override
        public void onClick(View view) {
            handleClick(model);
        }
    }

    /**
     * 根据是否需要浮窗布局设置详情页面
     *
     * @param context
     * @param intent
     */
    public static void routeToEventInfo(Context context, Intent intent) {
        boolean ifNeedFloatLayout = FloatWindowUtil.isFloatLayoutNeeded(context,
                EventInfoActivity.isFromCalendarView(intent));
        Class<?> className = ifNeedFloatLayout ? FloatEventActivity.class : EventInfoActivity.class;
        // setClass makes the intent explicit, pointing it at whichever activity was chosen.
        intent.setClass(context, className);
    }
}
