package com.hihonor.calendar.car.list;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.os.Handler;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.text.style.StrikethroughSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.SpringAnimationManager;
import com.android.calendar.CalendarUtils;
import com.android.calendar.agenda.AgendaAccountColorLineView;
import com.android.calendar.month.OnRangeSelectedListener;
import com.android.calendar.month.eventholder.BaseHolder;
import com.hihonor.calendar.R;
import com.hihonor.calendar.car.info.TaskInfoActivityForCar;
import com.hihonor.calendar.common.utils.CalendarHelper2;
import com.hihonor.calendar.common.utils.CalendarLog;
import com.hihonor.calendar.common.utils.DeviceUtils;
import com.hihonor.calendar.event.Event;
import com.hihonor.calendar.event.ImportantType;
import com.hihonor.calendar.task.common.db.entity.EntityTask;
import com.hihonor.calendar.task.common.util.CalendarClipUtils;
import com.hihonor.uikit.hwtextview.widget.HwTextView;
import com.hihonor.uikit.phone.hwcheckbox.widget.HwCheckBox;
import com.android.calendar.month.data.TaskDataHelper;

public final class CarTodoHolder extends BaseHolder {
    private static final int[] TEXT_COLOR_ATTRS = {android.R.attr.textColorPrimary,
            android.R.attr.textColorSecondary, android.R.attr.textColorTertiary,
            android.R.attr.colorAccent};
    private Context context;
    private TaskDataHelper taskController;
    private Handler handler = new Handler();
    private View rootView;
    private String noTitleLabel;
    private String allDayLabel;
    private int textColorPrimary;
    private int textColorTertiary;
    private int completeColor;
    private SpringAnimationManager aniHelper;
    private Rect taskItemRect;

    public CarTodoHolder(Context context, View view) {
        super(context, view, 4);
        this.context = context;
        noTitleLabel = context.getString(R.string.no_title_label);
        allDayLabel = context.getString(R.string.agenda_all_day);
        rootView = view;
        taskController = new TaskDataHelper(context);
        Resources resources = context.getResources();
        // Primary text color comes from the theme, falling back to color_foreground; a
        // NotFoundException is only logged, and textColorPrimary then keeps its default of 0.
        try (TypedArray typedArray =
                context.getTheme().obtainStyledAttributes(TEXT_COLOR_ATTRS)) {
            textColorPrimary = typedArray.getColor(0,
                    resources.getColor(R.color.color_foreground, context.getTheme()));
        } catch (Resources.NotFoundException e) {
            CalendarLog.logError("TodoHolder", "not found");
        }
        textColorTertiary =
                CalendarHelper2.getThemeColor(context, android.R.attr.textColorTertiary, "TodoHolder");
        completeColor = context.getColor(R.color.magic_color_10_translucent);
        aniHelper = new SpringAnimationManager();
    }

    @Override
    public void bindViewHolder(Object data, int position, String timeZone,
            OnRangeSelectedListener dragNDropListener) {
        if (!(data instanceof Event)) {
            return;
        }
        Event event = (Event) data;
        float timeWidth;
        Context context1 = context;
        // The base width of the time column depends on the clock format: the 24-hour dimension, or
        // the wider 12-hour one plus car_dimen_8dp in PC display mode.
        if (CalendarUtils.getUse24HourFormat()) {
            timeWidth = (float) context1.getResources()
                    .getDimensionPixelOffset(R.dimen.car_dimen_45dp);
        } else {
            timeWidth = (float) context1.getResources()
                    .getDimensionPixelOffset(R.dimen.car_dimen_75dp);
            if (DeviceUtils.isPcDisplayMode()) {
                timeWidth += context1.getResources()
                        .getDimensionPixelOffset(R.dimen.car_dimen_8dp);
            }
        }
        float fontScale = context1.getResources().getConfiguration().fontScale;
        int fontScalePercent = (int) timeWidth;
        // The width grows with font scales above 1.0 and never shrinks below the base: a 150 px
        // base at fontScale 1.3 gives (int) 195.0 = 195 px, while fontScale 0.85 keeps 150 px.
        if (Float.compare(fontScale, 1.0F) > 0) {
            fontScalePercent = (int) (fontScale * timeWidth);
        }
        RelativeLayout timeArea = itemView.findViewById(R.id.time_area);
        ViewGroup.LayoutParams timeParam = timeArea.getLayoutParams();
        timeParam.width = fontScalePercent;
        timeArea.setLayoutParams(timeParam);
        setTitleDisplay(event);
        AgendaAccountColorLineView color = rootView.findViewById(R.id.color);
        color.setColor(completeColor);
        TextView time = rootView.findViewById(R.id.time);
        long startTime = event.startMillis;
        time.setText(event.allDay ? allDayLabel : CalendarUtils.formatDateRange(context,
                startTime, startTime, DateUtils.FORMAT_SHOW_TIME, timeZone));
        // A start time already past dims both the time text and the account color line (alpha 96
        // of 255); each bind checks again against the current clock.
        if (startTime < System.currentTimeMillis()) {
            time.setTextColor(textColorTertiary);
            color.setLineAlpha(96);
        } else {
            time.setTextColor(textColorPrimary);
            color.setLineAlpha(255);
        }
        setTodoIcon(event);
        if (aniHelper == null) {
            aniHelper = new SpringAnimationManager();
        }
        // The manager is attached on every bind; just before the press animation starts, the
        // on-screen bounds of task_item are recorded in taskItemRect.
        aniHelper.attach(itemView, new SpringAnimationManager.AnimationCallback() {
            @Override
            public void onOperateBeforeAniStart() {
                taskItemRect = new Rect();
                rootView.findViewById(R.id.task_item).getGlobalVisibleRect(taskItemRect);
            }

            @Override
            public void onOperateAfterAniEnd() { }
        });
    }

    @Override
    public void processItemClick(View view, int index, Object data) { }

    private void setTodoIcon(Event event) {
        HwCheckBox checkBox = itemView.findViewById(R.id.item_icon_todo);
        // Binding sets the state with animation off, so a recycled row does not play the check
        // animation; only a user click animates, through updateCheckState.
        checkBox.setNoAnimation(true);
        final boolean isChecked = event.isComplete();
        CalendarClipUtils.tintCheckBox(checkBox, completeColor, completeColor);
        checkBox.setChecked(isChecked);
        checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View checkBox) {
                Event todo = event;
                // The in-memory Event is flipped first, so setTitleDisplay sees the new state and
                // adds or removes the strikethrough before updateTodoComplete writes the change.
                boolean checked = !todo.isComplete();
                todo.setComplete(checked);
                if (checkBox instanceof HwCheckBox) {
                    updateCheckState((HwCheckBox) checkBox, checked);
                }
                setTitleDisplay(todo);
                taskController.updateTodoComplete(EntityTask.eventToEntityTask(event));
            }
        });
        rootView.setOnClickListener(view -> openTaskInfo(event));
    }

    /**
     * The state is applied with animation enabled. 300 ms later the flag is set back to true,
     * switching animation off again.
     */
    private void updateCheckState(HwCheckBox checkBox, boolean isChecked) {
        checkBox.setNoAnimation(false);
        CalendarClipUtils.tintCheckBox(checkBox, completeColor, completeColor);
        checkBox.setChecked(isChecked);
        checkBox.postDelayed(new Runnable() {
            @Override
            public void run() {
                clearCheckBoxAnimation(checkBox);
            }
        }, 300);
    }

    private static void clearCheckBoxAnimation(HwCheckBox checkBox) {
        checkBox.setNoAnimation(true);
    }

    private void refreshTitle(final Event todo) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                setTitleDisplay(todo);
            }
        }, 50);
    }

    private void openTaskInfo(Event event) {
        Intent intent = new Intent(context, TaskInfoActivityForCar.class);
        // SINGLE_TOP with REORDER_TO_FRONT brings a running detail activity forward instead of
        // stacking a new one on each tap.
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        // The detail screen gets the task uuid, the begin time as due date and the same color the
        // row uses to tint its check box.
        intent.putExtra("task_data_uuid", event.taskUuid);
        intent.putExtra("task_source_type", 1);
        intent.putExtra("task_due_date", event.getBegin());
        intent.putExtra("task_execute_animal", true);
        intent.putExtra("task_complete_check_color",
                context.getColor(R.color.magic_color_10_translucent));
        context.startActivity(intent);
    }

    private void setTitleDisplay(Event todo) {
        HwTextView title = rootView.findViewById(R.id.event_title);
        // TextUtils.isEmpty covers both null and empty titles, so noTitleLabel is used in either
        // case.
        String todoTitle = TextUtils.isEmpty(todo.getTitle()) ? noTitleLabel : todo.getTitle();
        SpannableStringBuilder builder = ImportantType.buildImportantTitle(todoTitle,
                context.getResources().getDimensionPixelSize(R.dimen.car_dimen_16dp),
                todo.importantType == 2, true);
        if (todo.isComplete()) {
            // The strikethrough spans the whole built text, including anything buildImportantTitle
            // added around the title.
            builder.setSpan(new StrikethroughSpan(), 0, builder.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        boolean isPastDate =
                todo.startMillis >= System.currentTimeMillis() && !todo.isComplete();
        title.setTextColor(isPastDate
                ? CalendarHelper2.getThemeColor(context, android.R.attr.textColorPrimary, "TodoHolder")
                : CalendarHelper2.getThemeColor(context, android.R.attr.textColorTertiary, "TodoHolder"));
        title.setText(builder);
    }
}
