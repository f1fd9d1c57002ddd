/*
 * Dispatches a view click to one of three handlers chosen by type. It casts target and data to the
 * types each handler expects.
 */
package com.android.calendar;

import android.view.View;

import com.android.calendar.hap.ShareEventHelper;
import com.android.calendar.month.eventholder.ImportantEventEntity;
import com.hihonor.calendar.car.list.CarTodoHolder;
import com.hihonor.calendar.event.Event;
import com.hihonor.calendar.subscription.bean.SportEntity;
import com.hihonor.calendar.task.common.db.entity.EntityTask;
import com.hihonor.calendar.task.tasklist.tasklist.tasklistadapter.TaskListAdapter;

import java.util.HashMap;

import subscription.SportCard;

/**
 * 按钮监听类
 */
public final class ItemClickListener implements View.OnClickListener {
   public final int type;

   public final Object target;

   public final Object data;

   /**
    * type, target and data must match, because onClick casts target and data without checks.
    */
   public ItemClickListener(int type, Object target, Object data) {
        this.type = type;
        this.target = target;
        this.data = data;
    }

    @Override
    public void onClick(View view) {
        switch (type) {
            case 0:
                ImportantEventEntity entity = (ImportantEventEntity) data;
                ImportantEventAdapter.openDetailFor((ImportantEventAdapter) target, entity);
                break;
            case 3:
                EntityTask entityTask = (EntityTask) data;
                TaskListAdapter.showDatePicker((TaskListAdapter) target, entityTask);
                break;
            // Every other type, including 1 and 2, expects target to be a LocationClickListener
            // whose own target is the SportCard. It passes the clicked view along with the sport
            // item.
            default:
                SportCard.onSportItemClick((SportCard) ((LocationClickListener) target).target, view,
                        (SportEntity.SportItemEntity) data);
                break;
        }
    }

}
