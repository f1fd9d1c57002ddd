/*
 * Binds a holiday Event to a card that shows a festival picture and opens the holiday's details
 * when tapped. bindViewHolder asks FestivalThemeConfig for phone and pad pictures for the event's
 * day, hides the frame background, picks one picture by display mode, then posts
 * bindTouchAndClick. That method installs onTouchHighlight as the touch listener, which tints the
 * picture while pressed and fires the click on release. It also installs a click listener that
 * stores the holiday's title, day and country in the shared CalendarController before
 * FestivalThemeConfig handles the event or the event activity starts.
 */
package com.android.calendar.month.eventholder;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.Pair;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.android.calendar.ActivityCardAnimationHelper;
import com.android.calendar.CalendarController;
import com.android.calendar.CalendarUtils;
import com.android.calendar.month.OnRangeSelectedListener;
import com.android.calendar.util.ControllerSaveData;
import com.hihonor.calendar.R;
import com.hihonor.calendar.common.utils.CalendarReporter;
import com.hihonor.calendar.common.utils.CalendarTime;
import com.hihonor.calendar.common.utils.DeviceUtils;
import com.hihonor.calendar.common.utils.MultiWindowUtil;
import com.hihonor.calendar.event.Event;
import com.hihonor.calendar.subscription.theme.FestivalThemeConfig;

/**
 * 假日卡片
 *
 */
public class HolidayCardEventHolder extends BaseHolder {
    /**
     * Prefix of the reported card-entry name; the event title is appended to it.
     */
    public static final String HONOR_OPERATION_CARD = "operation_card_";

    /**
     * CalendarController
     */
    private final CalendarController mController;
    private final View mItemView;
    /**
     * Title of the last bound Event, returned by getHolidayCardName; it stays null until an Event
     * has been bound.
     */
    private String mItemName;

    /**
     * 构造函数
     *
     * @param mContext
     *            上下文
     * @param view
     *            界面
     */
    public HolidayCardEventHolder(Context mContext, View view) {
        // Type is fixed at 0; processItemClick ignores it and does nothing.
        super(mContext, view, 0);
        this.mController = CalendarController.getInstance(mContext);
        this.mItemView = view;
    }


    @Override
    public void bindViewHolder(Object mItemData, int startCode,
                               String selectedFirstDate,
                               OnRangeSelectedListener onRangeSelectedListener) {
        // Any other data leaves the card as it was and installs no listeners.
        if (!(mItemData instanceof Event)) {
            return;
        }
        Event event = (Event) mItemData;
        mItemName = event.title;
        CalendarTime dayTime = new CalendarTime();
        dayTime.set(event.startMillis);
        // Both lookups use the event's start day and the month context; the first element tells
        // whether a picture exists.
        final Pair<Boolean, Drawable> phoneCardPic = FestivalThemeConfig.getFestivalIcon(
                "phone", dayTime, "month");
        final Pair<Boolean, Drawable> padCardPic = FestivalThemeConfig.getFestivalIcon(
                "pad", dayTime, "month");

        ImageView imageView = (ImageView) mItemView.findViewById(R.id.holiday_car_image);
        // If neither size has a picture the image view is left unchanged.
        if ((phoneCardPic.first || padCardPic.first) && imageView != null) {
            if (imageView.getParent() != null) {
                FrameLayout frameLayout = (FrameLayout) imageView.getParent();
                Drawable drawable = frameLayout.getBackground();
                if (drawable != null) {
                    // The frame's background is made fully transparent and its bounds are shrunk
                    // to a square of half its minimum width.
                    drawable.setAlpha(0);
                    int mBorderDrawablePadding = drawable.getMinimumWidth() / 2;
                    drawable.setBounds(0, 0, mBorderDrawablePadding, mBorderDrawablePadding);
                    imageView.setBackgroundColor(itemView.getContext().getColor(R.color.transparent));
                    frameLayout.invalidate();
                }
            }
            // Outside PC display mode, or in a multi-window phone context, the phone picture is
            // used; in PC mode split screen also gets the phone picture, and only full screen gets
            // the pad one.
            if (!DeviceUtils.isPcDisplayMode() || MultiWindowUtil.isMultiWindowPhoneContext(mItemView.getContext())) {
                imageView.setImageDrawable(phoneCardPic.second);
            } else {
                if (CalendarUtils.isInSplitScreenMode(itemView.getContext())) {
                    imageView.setImageDrawable(phoneCardPic.second);
                } else {
                    imageView.setImageDrawable(padCardPic.second);
                }
            }
        }
        // Listener wiring runs later from the item view's message queue rather than during the
        // bind; the lambda holds this holder, the image view and the event.
        mItemView.post(() -> bindTouchAndClick(this, imageView, event));
    }

    @Override
    public void processItemClick(View view, int type, Object content) {
    }

    public String getHolidayCardName() {
        return mItemName;
    }


    /**
     * 设置卡片的触控与点击监听
     *
     * @param holiday
     *            假日卡片 Holder
     * @param imageView
     *            图标
     * @param event
     *            事件
     */
    public static void bindTouchAndClick(HolidayCardEventHolder holiday, ImageView imageView, Event event) {
        FrameLayout frameLayout = holiday.mItemView.findViewById(R.id.holiday_root_content);

        if (frameLayout == null) {
            return;
        }

        // The touch listener returns true for every action, so the frame's own click handling
        // never runs and clicks arrive only through performClick in onTouchHighlight.
        frameLayout.setOnTouchListener((touchedView, motionEvent) -> onTouchHighlight(imageView, touchedView, motionEvent));
        frameLayout.setOnClickListener((view) -> {
            // 显示按压态，200ms 后恢复
            view.setPressed(true);
            view.postDelayed(() -> resetPressed(view), 200L);
            // Only events with id 0 are handled; for any other event a tap just shows the pressed
            // state.
            if (event.getId() == 0) {
                ControllerSaveData control = new ControllerSaveData();
                control.setTitle(event.getTitle());
                CalendarTime dayTime = new CalendarTime();
                dayTime.set(event.getSelectMillis());
                control.setStartDay(dayTime.getDay());
                control.setCountry(event.getCountry());
                // The start day stored here comes from getSelectMillis, while the picture was
                // chosen from startMillis.
                holiday.mController.setSaveData(control);
                // The event activity opens, animated from the card's visible rectangle, only when
                // FestivalThemeConfig reports that it did not handle the event.
                if (!FestivalThemeConfig.handleHolidayEvent(event, holiday.itemView.getContext(), true)) {
                    Rect rect = new Rect();
                    view.getGlobalVisibleRect(rect);
                    ActivityCardAnimationHelper.getInstance(frameLayout.getContext())
                            .startEventActivity(frameLayout.getContext(), event.getId(), event.originalStartMillis,
                                    event.originalEndMillis, view, rect, null, 101, null, null);
                }
                // Reported for every id-0 tap, whichever path was taken.
                CalendarReporter.reportCardEntrySub(HONOR_OPERATION_CARD + event.title);
            }
        });
    }

    /**
     * 按钮触控，设置高亮或重置
     *
     * @param imageView
     *            图标
     * @param itemView
     *            被触控的视图
     * @param event
     *            触控事件
     * @return 触控
     */
    public static boolean onTouchHighlight(ImageView imageView, View itemView, MotionEvent event) {
        // Every action returns true, so this listener keeps the whole gesture.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (imageView != null) {
                    // A fixed tint is drawn over the picture with SRC_ATOP while the finger is
                    // down.
                    imageView.setColorFilter(855638016, PorterDuff.Mode.SRC_ATOP);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (imageView != null) {
                    imageView.clearColorFilter();
                    // CANCEL only clears the tint; UP also performs the click, and only when
                    // imageView is not null.
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        itemView.performClick();
                    }
                }
                return true;
            default:
                return true;
        }
    }

    /**
     * Ends the 200 ms pressed state started in the click listener.
     */
    public static void resetPressed(View view) {
        view.setPressed(false);
    }
}
