/*
 * Binds one to-do row in the month view's list. bindViewHolder sets the time column width, title,
 * color bar, time text and checkbox, then attaches a spring press animation. Tapping the checkbox
 * flips completion, animates it, restyles the title and saves through TaskDataHelper. Tapping the
 * row opens the task detail after a short delay, passing the row bounds captured when the press
 * animation started. Strings, colors and helpers are loaded once in the constructor and reused on
 * every bind.
 */
package com.android.calendar.month.eventholder;

import android.content.Context;
import android.content.res.Resources;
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
import com.android.calendar.ActivityCardAnimationHelper;
import com.android.calendar.AllInOneActivity;
import com.android.calendar.CalendarUtils;
import com.android.calendar.agenda.AnimationEndReset;
import com.android.calendar.agenda.AgendaAccountColorLineView;
import com.android.calendar.month.OnRangeSelectedListener;
import com.android.calendar.util.HnUtils;
import com.hihonor.calendar.R;
import com.hihonor.calendar.animation.CardTransitionAnimHelper;
import com.hihonor.calendar.animation.TransitionViews;
import com.hihonor.calendar.common.utils.CalendarTime;
import com.hihonor.calendar.event.ImportantType;
import com.hihonor.calendar.task.common.db.entity.EntityTask;
import com.hihonor.calendar.task.common.util.CalendarClipUtils;
import com.hihonor.uikit.hwtextview.widget.HwTextView;
import com.hihonor.uikit.phone.hwcheckbox.widget.HwCheckBox;
import com.android.calendar.month.data.TaskDataHelper;

import java.util.regex.Pattern;

public class TaskHolder extends BaseHolder {
    private static final String TAG = "TaskHolder";

    /**
     * Matches the checkbox animation length; after this delay, animation is switched off again.
     */
    private static final long TASK_CHECK_DELAY_MILLIS = 300L;

    /**
     * Delay between a row tap and launching the task detail screen.
     */
    private static final long TASK_ITEM_CLICK_DELAY_MILLIS = 50L;

    /**
     * 待办标题
     */
    private String defaultTitle;

    /**
     * 全天文案
     */
    private String mAllDayString;

    /**
     * Color for the todo
     */
    private int mTaskColor;

    /**
     * Context
     */
    private Context mContext;

    private View mItemView;

    /**
     * 任务事件的操作工具类
     */
    private TaskDataHelper mTaskDataHelper;

    /**
     * tertiary color
     */
    private int mTertiaryColor;

    /**
     * primary color
     */
    private int mPrimaryColor;

    /**
     * Spring press animation attached to the row on each bind; it is recreated in bindViewHolder
     * if null.
     */
    private SpringAnimationManager mManager;

    /**
     * Reused for Julian-day conversions in isExpired, which may switch its timezone to UTC.
     */
    private CalendarTime mCustTime;

    /**
     * Visible on-screen bounds of the task item, captured when the press animation starts and
     * passed to the detail launch; null until the first press.
     */
    private Rect mClickRect;

    /**
     * The no-argument Handler uses the looper of the thread that builds the holder; it runs the
     * delayed detail launch.
     */
    private Handler mHandler = new Handler();

    /**
     * Loads labels and colors once here so binding a row does not read resources for them again.
     */
    public TaskHolder(Context context, View itemView, int viewType) {
        super(context, itemView, viewType);
        mContext = context;
        defaultTitle = mContext.getString(R.string.no_title_label);
        mAllDayString = mContext.getString(R.string.agenda_all_day);
        mItemView = itemView;
        mTaskDataHelper = new TaskDataHelper(context);

        Resources resources = mContext.getResources();
        mPrimaryColor = resources.getColor(R.color.magic_color_text_primary);
        mTertiaryColor = resources.getColor(R.color.magic_color_text_tertiary);

        Pattern emailPattern = CalendarUtils.EMAIL_PATTERN;
        mTaskColor = mContext.getColor(R.color.magic_color_10_translucent);

        mManager = new SpringAnimationManager();
        mCustTime = new CalendarTime();
    }

    /**
     * checkBoxDidClick()执行的checkbox动画周期为300ms，动画结束后回调该方法。
     *
     * @param checkBox checkbox
     */
    public static void disableCheckBoxAnimation(HwCheckBox checkBox) {
        checkBox.setNoAnimation(true);
    }

    /**
     * All-day tasks expire only when their day number is before today's. Timed tasks expire as
     * soon as their begin instant has passed. Example: an all-day task dated today is not expired,
     * but a timed task that began one minute ago is.
     */
    private boolean isExpired(EntityTask task) {
        if (mCustTime == null) {
            mCustTime = new CalendarTime();
        }
        // All-day tasks are mapped to a day number in UTC rather than in the calendar's current
        // zone.
        if (task.isAllDay) {
            mCustTime.setTimezone(CalendarTime.TIMEZONE_UTC);
        }
        long currTimeMS = System.currentTimeMillis();
        int currentJulianDay = CalendarTime.getJulianDay(currTimeMS, mCustTime.getGmtOffset(), mCustTime);
        int julianDay = CalendarTime.getJulianDay(task.begin, mCustTime.getGmtOffset(), mCustTime);

        boolean expiredAllDay = (task.isAllDay && julianDay < currentJulianDay);
        boolean expiredTimed = (!task.isAllDay && (task.begin < System.currentTimeMillis()));

        return expiredAllDay || expiredTimed;
    }

    /**
     * 调用该方法,进行checkbox动画的设置和调用;
     * 此方法仅调用于checkbox被点击时点击按钮的回调.
     *
     * @param checkBox  checkbox
     * @param complete checkbox状态值
     */
    private void checkBoxDidClick(HwCheckBox checkBox, boolean complete) {
        // Animation is enabled only for this tap and turned off 300 ms later, so later binds set
        // the state without animating.
        checkBox.setNoAnimation(false);
        refreshCheckBox(checkBox, complete);
        checkBox.postDelayed(() -> disableCheckBoxAnimation(checkBox), TASK_CHECK_DELAY_MILLIS);
    }

    private void refreshCheckBox(HwCheckBox box, boolean complete) {
        // Both tint arguments use the same task color before the checked state is applied.
        CalendarClipUtils.tintCheckBox(box, mTaskColor, mTaskColor);
        box.setChecked(complete);
    }


    /**
     * The width comes from HnUtils for the current font scale, so the time column widens with
     * larger text.
     */
    private void setTimeArea() {
        float fontScale = mContext.getResources().getConfiguration().fontScale;
        int areaWidth = HnUtils.getTimeAreaWidth(mContext, fontScale);
        RelativeLayout timeArea = itemView.findViewById(R.id.time_area);
        ViewGroup.LayoutParams layoutParams = timeArea.getLayoutParams();
        layoutParams.width = areaWidth;
        timeArea.setLayoutParams(layoutParams);
    }


    /**
     * Restores scale to 1 on both axes, undoing any scaling left on the view.
     */
    public static void resetViewScale(View v) {
        v.setScaleX(1f);
        v.setScaleY(1f);

    }

    private void setTitleDisplay(EntityTask entityTask) {
        TextView titleTextView = (HwTextView) mItemView.findViewById(R.id.event_title);
        // An empty or null title falls back to the no-title label; importance 2 is passed as the
        // important flag.
        String tilte = TextUtils.isEmpty(entityTask.getTitle()) ? defaultTitle : entityTask.getTitle();
        SpannableStringBuilder span = ImportantType.buildImportantTitleForList(tilte, entityTask.importance == 2);
        if (entityTask.getIsComplete()) {
            // The strikethrough covers the whole span, including anything the important-title
            // builder added.
            span.setSpan(new StrikethroughSpan(), 0, span.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        // Tertiary color when the task is complete or expired, primary color otherwise.
        titleTextView.setTextColor(entityTask.getIsComplete() || isExpired(entityTask) ? mTertiaryColor : mPrimaryColor);
        titleTextView.setText(span);
    }

    private void setTodoIcon(EntityTask taskEvent) {
        HwCheckBox todoCheckbox = itemView.findViewById(R.id.item_icon_todo);
        // Binding sets the state without animation, so recycled rows don't replay the check
        // animation.
        todoCheckbox.setNoAnimation(true);
        refreshCheckBox(todoCheckbox, taskEvent.getIsComplete());
        todoCheckbox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Toggles completion (complete becomes 0, incomplete becomes 1) and updates the UI
                // before the change is saved.
                boolean complete = taskEvent.getIsComplete();
                taskEvent.complete = complete ? 0 : 1;
                if (view instanceof HwCheckBox) {
                    checkBoxDidClick((HwCheckBox) view, taskEvent.complete != 0);
                }
                setTitleDisplay(taskEvent);
                mTaskDataHelper.updateTodoComplete(taskEvent);
                // For a task with a recurrence rule, the listener is removed after one tap, so the
                // checkbox can't toggle again until the row is rebound.
                if (!TextUtils.isEmpty(taskEvent.getRrule())) {
                    todoCheckbox.setOnClickListener(null);
                }
            }
        });

        TransitionViews todoViews = new TransitionViews();
        todoViews.setContentView(itemView.findViewById(R.id.event_title));
        todoViews.setSwitcherView(itemView);
        todoViews.setLabelView(itemView);
        // Only an AllInOneActivity context supplies a card transition helper; otherwise null is
        // passed.
        CardTransitionAnimHelper cardTransitionAnimHelper = mContext instanceof AllInOneActivity ? ((AllInOneActivity) mContext).getAnimationController() : null;
        // The launch runs 50 ms after the tap and reads mClickRect at that moment, so it uses the
        // last bounds captured, or null if no press animation has started.
        mItemView.setOnClickListener(view -> mHandler.postDelayed(() -> {
            View beginView = mItemView.findViewById(R.id.task_item);
            ActivityCardAnimationHelper.getInstance(mContext).startTaskDetailActivity(mContext,
                    taskEvent.getUuid(), taskEvent.getBegin(),
                    beginView, mClickRect , 1,
                    new AnimationEndReset(beginView, 1),
                    todoViews, cardTransitionAnimHelper);
        }, TASK_ITEM_CLICK_DELAY_MILLIS));
    }

    @Override
    public void bindViewHolder(Object o, int position, String zone, OnRangeSelectedListener mOnRangeSelectedListener) {
        // Non-task items, including null, leave the row as previously bound.
        if (!(o instanceof EntityTask)) {
            return;
        }
        EntityTask entityTask = (EntityTask) o;
        setTimeArea();
        setTitleDisplay(entityTask);
        AgendaAccountColorLineView colorView = mItemView.findViewById(R.id.color);
        colorView.setColor(mTaskColor);

        final TextView timeTextView = (HwTextView) mItemView.findViewById(androidx.fragment.R.id.time);
        long begin = entityTask.getBegin();
        // All-day tasks show the all-day label. Others pass begin as both start and end, so only
        // the start time is shown, formatted in the given zone.
        String timeDisplay = entityTask.isAllDay ? mAllDayString :
                CalendarUtils.formatDateRange(mContext, begin, begin,
                        DateUtils.FORMAT_SHOW_TIME, zone);
        timeTextView.setText(timeDisplay);

        setTodoIcon(entityTask);
        if (mManager == null) {
            mManager = new SpringAnimationManager();
        }
        // Re-attached on every bind. Before each press animation starts, the task item's global
        // visible rectangle is stored for the detail launch.
        mManager.attach(itemView, new SpringAnimationManager.AnimationCallback() {
            @Override
            public void onOperateBeforeAniStart() {
                mClickRect = new Rect();
                mItemView.findViewById(R.id.task_item).getGlobalVisibleRect(mClickRect);
            }

            @Override
            public void onOperateAfterAniEnd() {

            }
        });
    }

    /**
     * Taps are handled by the listeners installed in setTodoIcon, so this does nothing.
     */
    @Override
    public void processItemClick(View view, int i, Object o) {

    }
}
