/*
 * Binds a calendar task Event into a row of the car agenda list. It sets the width of the time
 * column, draws the title with an importance marker and a strikethrough when the task is complete,
 * and dims the time and the left color line once the start has passed. Tapping the checkbox flips
 * the Event's complete flag, animates the box, redraws the title and saves the change through
 * TaskDataHelper. Tapping the row opens the task detail activity after a short delay. Colors and
 * label strings are resolved once in the constructor and reused on every bind.
 */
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

import com.android.SpringAnimationManager;
import com.android.calendar.Utils;
import com.android.calendar.agenda.AgendaAccountColorLineView;
import com.android.calendar.month.OnRangeSelectedListener;
import com.android.calendar.month.data.TaskDataHelper;
import com.android.calendar.month.eventholder.BaseHolder;
import com.hihonor.calendar.R;
import com.hihonor.calendar.car.info.TaskInfoActivityForCar;
import com.hihonor.calendar.common.utils.CommonUtils;
import com.hihonor.calendar.common.utils.DeviceUtils;
import com.hihonor.calendar.common.utils.Log;
import com.hihonor.calendar.event.Event;
import com.hihonor.calendar.event.ImportantTypeHelper;
import com.hihonor.calendar.task.common.db.entity.EntityTask;
import com.hihonor.calendar.task.common.util.TaskUtils;
import com.hihonor.uikit.hwtextview.widget.HwTextView;
import com.hihonor.uikit.phone.hwcheckbox.widget.HwCheckBox;

/**
 * holder for task event
 */
public class CarTaskHolder extends BaseHolder {
    private static final String TAG = "TodoHolder";
    /**
     * Theme attributes are resolved in a single call in the constructor; only index 0, the primary
     * text color, is read from the result.
     */
    private static final int[] COLOR_ATTRS = {android.R.attr.textColorPrimary,
            android.R.attr.textColorSecondary, android.R.attr.textColorTertiary,
            android.R.attr.colorAccent};
    private static final int TEXT_COLOR_PRIMARY_INDEX = 0;
    private static final float FONT_SCALE_NORMAL = 1.0f;
    /**
     * Delay before the task detail activity is launched after a row tap.
     */
    private static final long TASK_ITEM_CLICK_DELAY_MILLIS = 50L;
    /**
     * How long the checkbox keeps animation enabled after a tap before it is switched back off, so
     * later rebinds set the state without animating.
     */
    private static final long TASK_CHECK_DELAY_MILLIS = 300L;
    private static final int COMPARE_EQULE = 0;
    private Context mContext;
    private View mItemView;
    private SpringAnimationManager mManager;
    private TaskDataHelper mTaskDataHelper;
    private int mPrimaryColor;
    private int mTertiaryColor;
    private int mTaskColor;
    private String defaultTitle;
    private String mAllDayString;
    /**
     * Filled with the global visible bounds of the task_item view just before the spring press
     * animation starts.
     */
    private Rect mClickRect;
    /**
     * Created on the thread that builds the holder, which runs the delayed row-click launch.
     */
    private Handler mHandler = new Handler();

    /**
     * constructor
     *
     * @param context global info
     * @param parent view holder view
     * @param viewShowType show type
     */
    public CarTaskHolder(Context context, View parent, int viewShowType) {
        super(context, parent, viewShowType);
        mContext = context;
        defaultTitle = mContext.getString(R.string.no_title_label);
        mAllDayString = mContext.getString(R.string.agenda_all_day);
        mItemView = parent;
        mTaskDataHelper = new TaskDataHelper(context);
        Resources resources = context.getResources();
        // If the theme lacks textColorPrimary, color_foreground is used instead. If that resource
        // is missing, the error is logged and mPrimaryColor stays 0.
        try (TypedArray taskAttrs = context.getTheme().obtainStyledAttributes(COLOR_ATTRS)) {
            mPrimaryColor =
                    taskAttrs.getColor(TEXT_COLOR_PRIMARY_INDEX,
                            resources.getColor(R.color.color_foreground, context.getTheme()));
        } catch (Resources.NotFoundException e) {
            Log.e(TAG, "not found");
        }
        mTertiaryColor =
                CommonUtils.setSystemColor(TAG, mContext, android.R.attr.textColorTertiary);
        mTaskColor = Utils.getTodoDefaultColor(mContext);
        mManager = new SpringAnimationManager();
    }

    @Override
    public void bindViewHolder(Object data, int position, String time, OnRangeSelectedListener adapterInterface) {
        // Data that is not an Event leaves the row as it was.
        if (data instanceof Event) {
            Event taskEvent = (Event) data;
            setTimeArea();
            setTitleDisplay(taskEvent);
            AgendaAccountColorLineView leftColorLine =
                    mItemView.findViewById(R.id.color);
            leftColorLine.setColor(mTaskColor);

            // update time
            HwTextView timeString = mItemView.findViewById(R.id.time);
            long startTime = taskEvent.startMillis;
            // The start time is passed as both ends of the range, so a single clock time is shown,
            // formatted in the given time zone. All-day tasks show the all-day label instead.
            timeString.setText(
                    taskEvent.allDay ? mAllDayString : Utils.formatDateRange(mContext, startTime, startTime,
                            DateUtils.FORMAT_SHOW_TIME,
                            time));

            // A past start gets tertiary text and a line alpha of 96 out of 255. A future start
            // gets primary text and a fully opaque line.
            if (startTime < System.currentTimeMillis()) {
                timeString.setTextColor(mTertiaryColor);
                leftColorLine.setLineAlpha(96);
            } else {
                timeString.setTextColor(mPrimaryColor);
                leftColorLine.setLineAlpha(255);
            }

            // update icon
            setTodoIcon(taskEvent);
            if (mManager == null) {
                mManager = new SpringAnimationManager();
            }

            // The spring press animation is attached again on every bind. The callback records the
            // bounds of the tapped item before the animation runs.
            mManager.attach(itemView, new SpringAnimationManager.AnimationCallback() {
                @Override
                public void onOperateBeforeAniStart() {
                    mClickRect = new Rect();
                    mItemView.findViewById(R.id.task_item).getGlobalVisibleRect(mClickRect);
                }

                @Override
                public void onOperateAfterAniEnd() {
                    // do nothing
                }
            });
        }
    }

    @Override
    public void processItemClick(View view, int type, Object data) {
        // nothing
    }

    private void setTitleDisplay(Event task) {
        HwTextView titleTextView = mItemView.findViewById(R.id.event_title);
        // A null or empty title falls back to the no-title label.
        String title = TextUtils.isEmpty(task.getTitle()) ? defaultTitle : task.getTitle();
        int titleTextSize = mContext.getResources().getDimensionPixelSize(
                R.dimen.car_dimen_16dp);
        // Only importantType 2 marks the title as important. The 16dp size is passed in pixels.
        SpannableStringBuilder textSpan = ImportantTypeHelper.updateTitleImportant(
                task.importantType == 2, title, titleTextSize, true);

        // The strikethrough covers the whole span, including any importance marker.
        if (task.isComplete()) {
            textSpan.setSpan(new StrikethroughSpan(), 0, textSpan.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        // The title is tertiary by default and becomes primary only when the start is now or later
        // and the task is not complete. Example: an open task due tomorrow is primary, and the
        // same task marked done is tertiary.
        int titleColor = CommonUtils.setSystemColor(TAG, mContext, android.R.attr.textColorTertiary);
        long currentTime = System.currentTimeMillis();
        if (task.startMillis >= currentTime && !task.isComplete()) {
            titleColor = CommonUtils.setSystemColor(TAG, mContext, android.R.attr.textColorPrimary);
        }
        titleTextView.setTextColor(titleColor);
        titleTextView.setText(textSpan);
    }

    private void setTodoIcon(Event taskEvent) {
        HwCheckBox checkBox = itemView.findViewById(R.id.item_icon_todo);
        // Animation is turned off so that a recycled row shows its state without replaying the
        // check animation.
        checkBox.setNoAnimation(true);
        refreshCheckBox(checkBox, taskEvent.isComplete());
        checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The model is flipped first so that the redrawn title and the saved entity both
                // reflect the new state.
                boolean isDone = taskEvent.isComplete();
                taskEvent.setComplete(!isDone);
                if (v instanceof HwCheckBox) {
                    HwCheckBox checkBox = (HwCheckBox) v;
                    checkBoxDidClick(checkBox, !isDone);
                }
                setTitleDisplay(taskEvent);

                mTaskDataHelper.updateTodoComplete(EntityTask.eventToEntityTask(taskEvent));
            }
        });

        // go to task page when user click
        mItemView.setOnClickListener(v -> {
            // The launch runs 50 ms after the tap. The flags bring an existing detail activity to
            // the front instead of stacking a new one. The extras carry the task uuid, source type
            // 1, the due time, an animation flag and the checkbox color.
            mHandler.postDelayed(() -> {
                Intent intent = new Intent(mContext, TaskInfoActivityForCar.class);
                intent.addFlags(
                        Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                intent.putExtra("task_data_uuid", taskEvent.taskUuid);
                intent.putExtra("task_source_type", 1);
                intent.putExtra("task_due_date",
                        taskEvent.getBegin());
                intent.putExtra("task_execute_animal", true);

                intent.putExtra("task_complete_check_color",
                        Utils.getTodoDefaultColor(mContext));
                mContext.startActivity(intent);
            }, TASK_ITEM_CLICK_DELAY_MILLIS);
        });
    }

    private void refreshCheckBox(HwCheckBox checkBox, boolean isComplete) {
        // The same task color is passed for both drawable color parameters.
        TaskUtils.setCheckBoxDrawable(checkBox, mTaskColor, mTaskColor);
        setCheckBoxComplete(checkBox, isComplete);
    }

    /**
     * Animation is enabled only while the new state is set, then turned off again after
     * TASK_CHECK_DELAY_MILLIS.
     */
    private void checkBoxDidClick(final HwCheckBox btnTask, boolean isChecked) {
        // set the check box status.
        btnTask.setNoAnimation(false);
        refreshCheckBox(btnTask, isChecked);
        btnTask.postDelayed(() -> btnTask.setNoAnimation(true), TASK_CHECK_DELAY_MILLIS);
    }

    private void setCheckBoxComplete(HwCheckBox checkBox, boolean isComplete) {
        // A null checkbox is ignored instead of throwing.
        if (checkBox == null) {
            return;
        }

        checkBox.setChecked(isComplete);
    }

    private void setTimeArea() {
        final Resources resources = mContext.getResources();
        int oneLineWidth;
        // The 24-hour format needs 45dp. The 12-hour format needs 75dp to fit the AM/PM marker,
        // plus 8dp on pad devices.
        if (Utils.is24HourFormat(mContext)) {
            oneLineWidth =
                    resources.getDimensionPixelOffset(R.dimen.car_dimen_45dp);
        } else {
            oneLineWidth =
                    resources.getDimensionPixelOffset(R.dimen.car_dimen_75dp);
            if (DeviceUtils.isPadDevice()) {
                oneLineWidth += resources.getDimensionPixelOffset(R.dimen.car_dimen_8dp);
            }
        }

        float fontScale = resources.getConfiguration().fontScale;
        // Only font scales above 1.0 widen the column, and the product is truncated to int.
        // Example: 90px at scale 1.3 gives 117px. Scales of 1.0 or below keep the base width.
        if (Float.compare(fontScale, FONT_SCALE_NORMAL) > COMPARE_EQULE) {
            oneLineWidth *= fontScale;
        }
        RelativeLayout timeLayout = itemView.findViewById(R.id.time_area);
        ViewGroup.LayoutParams layoutParams = timeLayout.getLayoutParams();
        // The layout params are set again after the width changes so the new width is applied.
        layoutParams.width = oneLineWidth;
        timeLayout.setLayoutParams(layoutParams);

    }
}
