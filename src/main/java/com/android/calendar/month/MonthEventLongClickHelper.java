/*
 * Shows the popup for a long-pressed event in the month view, in one of two modes chosen by
 * whether the activity is in multi-window or split mode. In that mode it inflates a small share
 * and delete toolbar, wires it through ToolbarInitHelper, positions it with getPopupShowY and
 * shows it only when that check passes; otherwise it takes the blur fragment from the calendar
 * pane, attaches the event to its blur engine and adds the blur layer. Either way a window-change
 * listener on the activity dismisses what was shown. One shared instance holds the activity weakly
 * until onDestroy resets it.
 */
package com.android.calendar.month;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.res.Resources;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.calendar.AllInOneActivity;
import com.android.calendar.R;
import com.hihonor.android.widget.HwPopupWindow;
import com.hihonor.calendar.blur.BlurEngine;
import com.hihonor.calendar.blur.BlurFragment;
import com.hihonor.calendar.common.utils.MultiWindowUtil;
import com.hihonor.calendar.event.Event;

import java.lang.ref.WeakReference;

/**
 * 月视图 长按事件 气泡管理类
 */
public class MonthEventLongClickHelper {
    private static final String TAG = "MonthEventLongClickHelper";
    /**
     * Shared instance; onDestroy sets it back to null so the next getInstance binds a new
     * activity.
     */
    private static MonthEventLongClickHelper sHelper;
    private WeakReference<Activity> mActivityWrap;
    private BlurFragment mBlurFragment;
    /**
     * Application context, so resource lookups do not keep the activity alive.
     */
    private Context mContext;

    private MonthEventLongClickHelper(Activity activity) {
        mActivityWrap = new WeakReference<>(activity);
        mContext = activity.getApplicationContext();
    }

    /**
     * 获取实例
     *
     * @param activity activity
     * @return MonthEventLongClickHelper
     */
    public static MonthEventLongClickHelper getInstance(Activity activity) {
        // Created lazily without locking; the activity from the first call is kept and later
        // arguments are ignored until onDestroy.
        if (sHelper == null) {
            sHelper = new MonthEventLongClickHelper(activity);
        }
        return sHelper;
    }

    /**
     * 显示气泡对话框
     *
     * @param view              view
     * @param event             event
     * @param clickedEventsView clickedEventsView
     * @param selectJulianDay   选中day
     */
    public void showPopup(View view, Event event, View clickedEventsView,
                          final int selectJulianDay) {
        if (mActivityWrap == null) {
            return;
        }
        Activity activity = mActivityWrap.get();
        // Only AllInOneActivity offers the window-change listener and the fragment lookup used
        // below.
        if (!(activity instanceof AllInOneActivity) || mContext == null || view == null || clickedEventsView == null) {
            return;
        }
        // 判断是否分屏，分屏进行单独处理
        if (MultiWindowUtil.isInMultiWindowOrSplit(activity)) {
            final View popView = LayoutInflater.from(activity).inflate(R.layout.agenda_list_item_pop_toolbar, null, false);
            popView.setBackground(mContext.getDrawable(R.drawable.month_split_pop_bg));
            final HwPopupWindow popupWindow = new HwPopupWindow(popView, ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            // The toolbar's delete action dismisses the popup through this listener; sharing
            // leaves it open.
            new ToolbarInitHelper(activity, popView, event, new ToolbarInitHelper.ShouldDismissListener() {
                @Override
                public void shouldDismiss() {
                    popupWindow.dismiss();
                }
            }).setToolBarAction();
            popupWindow.setContentView(popView);
            popupWindow.setOutsideTouchable(true);
            Resources resources = mContext.getResources();
            popupWindow.setElevation(resources.getDimension(R.dimen.dimen_2dp));

            int[] popupShowX = new int[]{0, 0};
            // popupShowX receives both coordinates: index 0 is x, index 1 is y. Nothing is shown
            // or registered when the clicked card's center is outside the allowed range.
            if (getPopupShowY(view, popView, clickedEventsView, popupShowX)) {
                popupWindow.showAtLocation(clickedEventsView, Gravity.TOP | Gravity.START, popupShowX[0], popupShowX[1]);
                ((AllInOneActivity) activity).setWindowChangeListener(new AllInOneActivity.WindowChangeListener() {
                    @Override
                    public void onWindowChanged() {
                        onWindowChange();
                    }

                    public void onWindowChange() {
                        popupWindow.dismiss();
                    }
                });
            }
        } else {
            Fragment fragment = ((AllInOneActivity) activity).getFragmentManager().findFragmentById(R.id.calendar_pane);
            // When the pane holds no BlurFragment the field keeps its earlier value, possibly
            // null, and init and showPopGroup then do nothing.
            if (fragment instanceof BlurFragment) {
                mBlurFragment = (BlurFragment) fragment;
            }
            init(view, event, clickedEventsView, selectJulianDay);
            showPopGroup();
            ((AllInOneActivity) activity).setWindowChangeListener(new AllInOneActivity.WindowChangeListener() {
                @Override
                public void onWindowChanged() {
                    onWindowChange();
                }

                public void onWindowChange() {
                    dismissPopGroup();
                }
            });
        }
    }

    private boolean getPopupShowY(View longClickEventView, View popView, View clickedEventsView, int[] popupShowX) {
        View container = popView.findViewById(R.id.event_popwindow_container);
        ViewGroup.LayoutParams params = container.getLayoutParams();
        // Fixes the popup width to half the clicked card's width minus 12dp, then measures with
        // that exact width and unbounded height so getMeasuredHeight gives the height used below.
        params.width = clickedEventsView.getWidth() / 2 - mContext.getResources()
                .getDimensionPixelSize(R.dimen.dimen_12dp);
        container.setLayoutParams(params);
        popView.measure(View.MeasureSpec.makeMeasureSpec(params.width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        int[] clickedEventsViewY = new int[]{0, 0};
        clickedEventsView.getLocationInWindow(clickedEventsViewY);
        int cardSpace = mContext.getResources().getDimensionPixelOffset(R.dimen.magic_dimens_element_vertical_middle);
        if (mActivityWrap == null) {
            return false;
        }
        Activity activity = mActivityWrap.get();
        if (activity == null) {
            return false;
        }
        if (activity.findViewById(R.id.month_event_view) == null) {
            return false;
        }
        int[] monthViewLocation = new int[]{0, 0};
        activity.findViewById(R.id.month_event_view).getLocationInWindow(monthViewLocation);
        int monthViewOffsetBottom = monthViewLocation[1];
        // Default y is just below the clicked card. Example: card top 800, card height 120, popup
        // height 300, space 16; the card is not above the month view and 800 > 316, so y becomes
        // 800 - 300 - 16 = 484 and the popup sits above the card.
        int resultY = clickedEventsViewY[1] + clickedEventsView.getHeight();
        // If the card starts above the month event view, the popup goes above that view's top
        // instead, when there is room; monthViewOffsetBottom holds that top y.
        if (clickedEventsViewY[1] < monthViewLocation[1]) {
            if (monthViewOffsetBottom > popView.getMeasuredHeight() + cardSpace) {
                resultY = monthViewOffsetBottom - popView.getMeasuredHeight() - cardSpace;
            }
        } else {
            if (clickedEventsViewY[1] > popView.getMeasuredHeight() + cardSpace) {
                resultY = clickedEventsViewY[1] - popView.getMeasuredHeight() - cardSpace;
            }
        }

        popupShowX[0] = longClickEventView.getMeasuredWidth() / 2;
        popupShowX[1] = resultY;
        // 点击卡片的竖直中点需落在月视图事件区域内
        int verticalMiddle = (int) mContext.getResources().getDimension(R.dimen.magic_dimens_element_vertical_middle);
        // The center used is offset by half of the vertical-middle dimension; the result is true
        // only when it lies between the month event view's top and the bottom of the long-pressed
        // view.
        int clickedCenterY = clickedEventsViewY[1] + (clickedEventsView.getHeight() - verticalMiddle) / 2;
        int[] longClickLocation = new int[]{0, 0};
        longClickEventView.getLocationInWindow(longClickLocation);
        return clickedCenterY >= monthViewOffsetBottom
                && clickedCenterY <= longClickLocation[1] + longClickEventView.getHeight();
    }

    /**
     * 初始化模糊气泡对话框
     *
     * @param view              view
     * @param eventInfo         eventInfo
     * @param julianDay         julianDay
     * @param clickedEventsView clickedEventsView
     */
    public void init(View view, Event eventInfo, View clickedEventsView,
                     final int julianDay) {
        // Does nothing when no blur fragment was found in showPopup.
        if (mBlurFragment == null) {
            return;
        }
        BlurEngine blurEngine = mBlurFragment.getBlurEngine();
        if (blurEngine != null) {
            blurEngine.attachBlur(view, eventInfo, clickedEventsView, getEventViewStartY(), julianDay);
        }
    }

    /**
     * 显示模糊图层
     */
    public void showPopGroup() {
        if (mBlurFragment == null) {
            return;
        }
        BlurEngine blurEngine = mBlurFragment.getBlurEngine();
        if (blurEngine != null) {
            blurEngine.addBlurLayer();
        }
    }

    /**
     * 隐藏模糊图层
     */
    public void dismissPopGroup() {
        if (mBlurFragment == null) {
            return;
        }
        BlurEngine blurEngine = mBlurFragment.getBlurEngine();
        if (blurEngine != null) {
            blurEngine.releaseBlur();
        }
    }

    /**
     * 判断气泡弹窗是否展示
     *
     * @return 展示返回true
     */
    public boolean isBlurShow() {
        if (mBlurFragment == null) {
            return false;
        }
        BlurEngine blurEngine = mBlurFragment.getBlurEngine();
        if (blurEngine == null) {
            return false;
        }
        return blurEngine.isLayoutAdded();
    }

    /**
     * Window y of the month fragment's current event view, passed to attachBlur; 0 for any other
     * fragment.
     */
    private int getEventViewStartY() {
        int startY = 0;
        if (mBlurFragment instanceof MonthFragment) {
            View currentEventView = ((MonthFragment) mBlurFragment).getCurrentEventView();
            int[] location = {0, 0};
            currentEventView.getLocationInWindow(location);
            startY = location[1];
        }
        return startY;
    }

    public void onDestroy() {
        // Clears the weak reference and the static instance so a later getInstance starts over
        // with a fresh activity and no cached blur fragment.
        if (mActivityWrap != null) {
            mActivityWrap.clear();
        }
        sHelper = null;
    }
}
