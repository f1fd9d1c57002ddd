package com.hihonor.calendar.car.info;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;

import com.hihonor.android.widget.ActionBarEx;
import com.hihonor.android.widget.HwToolbar;
import com.hihonor.calendar.R;
import com.hihonor.calendar.car.theme.CarLifeBaseActivity;
import com.hihonor.calendar.common.utils.IntentUtils;
import com.hihonor.calendar.event.TaskEvent;
import com.hihonor.calendar.task.detail.TaskDetailFragment;

/**
 * The car screen's to-do details: the to-do page in car mode (read-only rows) for the to-do named
 * by the "task_data_uuid" extra; its back button closes the page.
 */
public class TaskInfoActivityForCar extends CarLifeBaseActivity {
    /**
     * The intent that opens a to-do's car details from a card or the car list.
     */
    public static Intent createIntent(Context context, TaskEvent taskEvent) {
        Intent intent = new Intent(context, TaskInfoActivityForCar.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP
                | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        intent.putExtra("task_data_uuid", taskEvent.getUuid());
        intent.putExtra("task_source_type", 1);
        intent.putExtra("task_due_date", taskEvent.getTime());
        return intent;
    }

    public static Intent buildInfoIntent(Context context, TaskEvent taskEvent) {
        return createIntent(context, taskEvent);
    }

    public static Intent getTaskClickIntentForCar(Context context, TaskEvent taskEvent) {
        return createIntent(context, taskEvent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TaskDetailFragment fragment;
        if (savedInstanceState == null) {
            fragment = new TaskDetailFragment(1);
            getFragmentManager().beginTransaction().replace(android.R.id.content, fragment).commitNow();
        } else {
            fragment = (TaskDetailFragment) getFragmentManager().findFragmentById(android.R.id.content);
        }
        if (fragment != null) {
            fragment.setBegin(IntentUtils.getLongExtra(getIntent(), "task_due_date", 0L));
        }
        HwToolbar toolbar = findViewById(R.id.hwtoolbar_task_setup);
        if (toolbar != null) {
            setActionBar(toolbar);
            setTitle("");
            Drawable backIcon = getDrawable(R.drawable.icsvg_public_toolbar_previous);
            ActionBarEx.setStartIcon(getActionBar(), toolbar, true, backIcon, new BackClickListener(this));
        }
    }
}
