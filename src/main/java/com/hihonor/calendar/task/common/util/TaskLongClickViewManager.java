/*
 * Runs the long-press multi-select mode of a task list inside the main activity. It hides the
 * bottom navigation and shows a top toolbar with a cancel button and a selected-count title. It
 * also shows a bottom bar with move, delete, restore and select-all actions. showLongClickView
 * must run first, because it looks up the views that setLongCLickToolbarTitle and updateItemStatus
 * later refresh as the selection changes. Which actions appear depends on whether the weakly held
 * fragment reports a recently-deleted group. Cancel or close() hides both bars, restores
 * navigation where allowed and drops the cached views.
 */
package com.hihonor.calendar.task.common.util;

import android.app.Activity;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.android.calendar.AllInOneActivity;
import com.android.calendar.Utils;
import com.hihonor.android.widget.HwToolbar;
import com.hihonor.android.widget.ImageView;
import com.hihonor.calendar.R;
import com.hihonor.calendar.common.utils.CommonUtils;
import com.hihonor.calendar.common.utils.DeviceUtils;
import com.hihonor.calendar.common.utils.MultiWindowUtil;
import com.hihonor.calendar.drawer.DrawerManager;
import com.hihonor.calendar.drawer.ToolbarHelper;
import com.hihonor.calendar.task.tasklist.tasklist.tasklistfragment.TaskListFragment;
import com.hihonor.uikit.hwimagebutton.widget.HwImageButton;
import com.hihonor.uikit.hwtextview.widget.HwTextView;

import java.lang.ref.WeakReference;

public class TaskLongClickViewManager {

    private static final String TAG = TaskLongClickViewManager.class.getSimpleName();

    /**
     * Held weakly so this manager does not keep the fragment alive; the bottom-bar state methods
     * return early once the reference is cleared.
     */
    private WeakReference<TaskListFragment> mFragmentWeakReference;

    /**
     * Used for view lookups and resources. close() sets it to null, so updateLongToolbarParams and
     * updateActivityBottomNavVis must not be called after close(), as neither checks for null.
     */
    private Activity mContext;

    private HwTextView mTodoEditTopToolbarTitle;

    private HwImageButton mCancelImageButton;

    private View mTodoEditBottomView;

    private HwTextView mMoveView;

    private HwTextView mDeleteView;

    /**
     * Each action has an active view and an "Enable"-suffixed counterpart; the state methods show
     * at most one of each pair, and the counterpart takes the active view's place when the action
     * is not offered.
     */
    private HwTextView mMoveViewEnable;

    private HwTextView mDeleteViewEnable;

    private HwTextView mSelectAllView;

    private HwTextView mRestoreView;

    private HwTextView mRestoreViewEnable;

    public TaskLongClickViewManager(Activity activity, WeakReference<TaskListFragment> fragmentWeakReference) {
        mContext = activity;
        mFragmentWeakReference = fragmentWeakReference;
    }

    /**
     * isLand is true only on a non-pad device in landscape outside a new split window; e.g. a
     * phone rotated to landscape full screen passes true, and the same phone in split window
     * passes false. updateLongToolbarParams also makes the toolbar visible.
     */
    private void initToolbar(View.OnClickListener clickListener) {
        HwToolbar hwToolbar = mContext.findViewById(R.id.todo_edit_top_toolbar_container);
        View toolbar = mContext.findViewById(R.id.todo_long_click_toolbar);
        hwToolbar.setBackgroundColor(mContext.getResources().getColor(R.color.magic_color_bg_cardview));
        boolean isLand = !DeviceUtils.isPadDevice()
                && mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE
                && !MultiWindowUtil.isInNewSplitWindow(mContext);
        ToolbarHelper.setToolBarContainerHeight(mContext, toolbar, hwToolbar, isLand);
        updateLongToolbarParams();
        mTodoEditTopToolbarTitle = mContext.findViewById(R.id.todo_edit_top_toolbar_title);
        mCancelImageButton = mContext.findViewById(R.id.todo_edit_top_toolbar_cancel_button);
        // The long-press UI is torn down before the caller's listener runs, so the caller already
        // sees the normal layout restored.
        mCancelImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeLongClickTopToolbar();
                if (clickListener != null) {
                    clickListener.onClick(v);
                }
            }
        });
    }

    private void initBottomBar(View.OnClickListener clickListener) {
        // The bottom view is looked up and made visible only when not cached.
        // closeLongClickTopToolbar nulls it, so the next showLongClickView shows it again, while
        // the child lookups below repeat on every call.
        if (mTodoEditBottomView == null) {
            mTodoEditBottomView = mContext.findViewById(R.id.todo_edit_toolbar_bottom);
            mTodoEditBottomView.setVisibility(View.VISIBLE);
        }
        mMoveView = mTodoEditBottomView.findViewById(R.id.todo_edit_bar_move_icon);
        mDeleteView = mTodoEditBottomView.findViewById(R.id.todo_edit_bar_delete_icon);
        mRestoreView = mTodoEditBottomView.findViewById(R.id.todo_edit_bar_restore_icon);
        mSelectAllView = mTodoEditBottomView.findViewById(R.id.todo_edit_bar_select_all);
        mMoveViewEnable = mTodoEditBottomView.findViewById(R.id.todo_edit_bar_move_icon_enable);
        mDeleteViewEnable = mTodoEditBottomView.findViewById(R.id.todo_edit_bar_delete_icon_enable);
        mRestoreViewEnable = mTodoEditBottomView.findViewById(R.id.todo_edit_bar_restore_icon_enable);
        // Only the active views get the listener here; the Enable counterparts receive none from
        // this class.
        if (clickListener != null) {
            mMoveView.setOnClickListener(clickListener);
            mDeleteView.setOnClickListener(clickListener);
            mRestoreView.setOnClickListener(clickListener);
            mSelectAllView.setOnClickListener(clickListener);
        }
    }

    private void hideMainToolbarAndTabbar() {
        updateActivityBottomNavVis(mContext, View.GONE);
    }

    /**
     * Recently deleted groups get delete and restore actions; every other group gets move and
     * delete.
     */
    private void setLongCLickBottomState(boolean moveViewStatus, int selectedLength) {
        if (mFragmentWeakReference == null || mFragmentWeakReference.get() == null) {
            return;
        }
        if (mFragmentWeakReference.get().isRecentDeleteGroupType()) {
            recentDeleteLongCLickBottomState(selectedLength);
        } else {
            longCLickBottomState(moveViewStatus, selectedLength);
        }
    }

    /**
     * Move is hidden entirely. With zero selected, delete and restore show their Enable
     * counterparts; with any selection they show the active views.
     */
    private void recentDeleteLongCLickBottomState(int selectedLength) {
        if (mFragmentWeakReference == null || mFragmentWeakReference.get() == null) {
            return;
        }
        if (mMoveView != null && mMoveViewEnable != null) {
            mMoveView.setVisibility(View.GONE);
            mMoveViewEnable.setVisibility(View.GONE);
        }
        if (mSelectAllView != null) {
            mSelectAllView.setVisibility(View.VISIBLE);
        }
        if (selectedLength == 0) {
            if (mDeleteView != null && mDeleteViewEnable != null) {
                mDeleteView.setVisibility(View.GONE);
                mDeleteViewEnable.setVisibility(View.VISIBLE);
            }
            if (mRestoreView != null && mRestoreViewEnable != null) {
                mRestoreView.setVisibility(View.GONE);
                mRestoreViewEnable.setVisibility(View.VISIBLE);
            }
        } else {
            if (mDeleteView != null && mDeleteViewEnable != null) {
                mDeleteView.setVisibility(View.VISIBLE);
                mDeleteViewEnable.setVisibility(View.GONE);
            }
            if (mRestoreView != null && mRestoreViewEnable != null) {
                mRestoreView.setVisibility(View.VISIBLE);
                mRestoreViewEnable.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Both restore views are hidden for normal groups. With a selection, delete goes active and
     * move is decided by updateMoveViewStatus, so it can still be unavailable.
     */
    private void longCLickBottomState(boolean moveViewStatus, int selectedLength) {
        if (mFragmentWeakReference == null || mFragmentWeakReference.get() == null) {
            return;
        }
        if (mSelectAllView != null) {
            mSelectAllView.setVisibility(View.VISIBLE);
        }
        if (mRestoreView != null && mRestoreViewEnable != null) {
            mRestoreView.setVisibility(View.GONE);
            mRestoreViewEnable.setVisibility(View.GONE);
        }
        if (selectedLength == 0) {
            if (mMoveView != null && mMoveViewEnable != null) {
                mMoveView.setVisibility(View.GONE);
                mMoveViewEnable.setVisibility(View.VISIBLE);
            }
            if (mDeleteView != null && mDeleteViewEnable != null) {
                mDeleteView.setVisibility(View.GONE);
                mDeleteViewEnable.setVisibility(View.VISIBLE);
            }
        } else {
            updateMoveViewStatus(moveViewStatus, selectedLength);
            if (mDeleteView != null && mDeleteViewEnable != null) {
                mDeleteView.setVisibility(View.VISIBLE);
                mDeleteViewEnable.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 更新移动状态
     *
     * @param moveViewStatus 是否可以移动
     * @param selectedLength 选中的数量
     */
    public void updateMoveViewStatus(boolean moveViewStatus, int selectedLength) {
        // Move is offered only when something is selected and the caller allows it. For example,
        // (true, 0) shows the Enable view, (true, 3) shows mMoveView, and (false, 3) shows the
        // Enable view.
        boolean canMove = selectedLength != 0 && moveViewStatus;
        if (mMoveView != null && mMoveViewEnable != null) {
            mMoveView.setVisibility(canMove ?
                    View.VISIBLE : View.GONE);
            mMoveViewEnable.setVisibility(!canMove ?
                    View.VISIBLE : View.GONE);
        }
    }

    /**
     * 展示长按顶部bar
     *
     * @param listener 底部bar监听
     * @param cancelListener 取消按钮监听
     */
    public void showLongClickView(View.OnClickListener listener, View.OnClickListener cancelListener) {
        // Nothing changes unless the context, both listeners and an AllInOneActivity are present.
        // Navigation is hidden first, then the toolbar is set up and shown, then the bottom bar is
        // bound.
        if (mContext == null) {
            return;
        }
        if (listener == null || cancelListener == null) {
            return;
        }
        if (!(mContext instanceof AllInOneActivity)) {
            return;
        }
        hideMainToolbarAndTabbar();
        initToolbar(cancelListener);
        initBottomBar(listener);
    }

    /**
     * 设置长按标题数量
     *
     * @param selectedLength 数量
     */
    public void setLongCLickToolbarTitle(int selectedLength) {
        // Works only after initToolbar has found the title. Zero uses a fixed string; any other
        // count picks a plural form using the count as both quantity and format argument, e.g. 3
        // selects the plural form for 3 and fills in 3.
        if (mTodoEditTopToolbarTitle == null) {
            return;
        }
        if (selectedLength == 0) {
            mTodoEditTopToolbarTitle.setText(R.string.count_zero_selected);
        } else {
            String quantityString = mContext.getResources().getQuantityString(R.plurals.events_selected_item,
                    selectedLength, selectedLength);
            mTodoEditTopToolbarTitle.setText(quantityString);
        }
    }

    private void closeLongClickTopToolbar() {
        if (mContext == null) {
            return;
        }
        // Bottom navigation stays hidden on a foldable in landscape outside a new split window; in
        // every other case it is made visible again.
        boolean isFoldLand = DeviceUtils.isFoldPhoneScreenLand(mContext.getResources()
                .getConfiguration().orientation) && !MultiWindowUtil.isInNewSplitWindow(mContext);
        updateActivityBottomNavVis(mContext, isFoldLand ?
                View.GONE : View.VISIBLE);
        View longPressToolbar = mContext.findViewById(R.id.todo_long_click_toolbar);
        if (longPressToolbar != null) {
            longPressToolbar.setVisibility(View.GONE);
        }
        mTodoEditBottomView = mContext.findViewById(R.id.todo_edit_toolbar_bottom);
        if (mTodoEditBottomView != null) {
            mTodoEditBottomView.setVisibility(View.GONE);
        }
        // Dropping the cached views makes the null checks in the title and state methods skip them
        // until showLongClickView runs again.
        mTodoEditTopToolbarTitle = null;
        mCancelImageButton = null;
        mTodoEditBottomView = null;
        mSelectAllView = null;
        mDeleteView = null;
        mMoveView = null;
    }

    /**
     * 更新每个item的状态
     *
     * @param moveViewStatus 移动icon状态
     * @param selectAllStatus 更新全选按钮状态，false-全选，true-取消全选
     * @param selectedLength 选中的数量
     */
    public void updateItemStatus(boolean moveViewStatus, boolean selectAllStatus, int selectedLength) {
        // The select-all icon and text update only while the bottom bar is cached, but the action
        // pairs are still applied below. When selectAllStatus is true, the deselect-all drawable
        // and text are used with the primary color; when false, the select-all drawable and text
        // are used with the system textColorPrimary. Landscape picks the _land drawables.
        if (mContext != null && mTodoEditBottomView != null) {
            boolean isLand = CommonUtils.isLandScape(mContext);
            int deselectAllImageDraw = isLand ? R.drawable.ic_toolbar_03_deselect_all_land
                    : R.drawable.ic_toolbar_03_deselect_all;
            int selectAllImageDraw = isLand ? R.drawable.ic_toolbar_03_select_all_land
                    : R.drawable.ic_toolbar_03_select_all;
            Drawable imageIconDraw = mContext.getResources()
                    .getDrawable(selectAllStatus ? deselectAllImageDraw : selectAllImageDraw,
                            mContext.getTheme());
            View selectAllOrDeleteView = mTodoEditBottomView.findViewById(R.id.todo_edit_bar_select_all);
            if (selectAllOrDeleteView == null) {
                return;
            }
            // setCompoundDrawables needs bounds, so the icon is sized to 24dp square and placed
            // above the text. Any other view type is cast to ImageView and gets the drawable as
            // its background.
            if (selectAllOrDeleteView instanceof HwTextView) {
                imageIconDraw.setBounds(0, 0,
                        (int) mContext.getResources().getDimension(R.dimen.dimen_24dp)
                        , (int) mContext.getResources().getDimension(R.dimen.dimen_24dp));
                HwTextView tvStatusBar = (HwTextView) selectAllOrDeleteView;
                tvStatusBar.setText(selectAllStatus ? R.string.action_mode_deselect_all : R.string.action_mode_select_all);
                tvStatusBar.setCompoundDrawables(null, imageIconDraw, null, null);
                tvStatusBar.setTextColor(selectAllStatus
                        ? mContext.getColor(R.color.magic_text_primary)
                        : CommonUtils.getSystemColorId(TAG, mContext, android.R.attr.textColorPrimary, 0));
            } else {
                ImageView imageButton = (ImageView) selectAllOrDeleteView;
                imageButton.setBackground(imageIconDraw);
            }
        }
        setLongCLickBottomState(moveViewStatus, selectedLength);
    }

    /**
     * A second call is harmless, because closeLongClickTopToolbar returns early once the context
     * is null.
     */
    public void close() {
        closeLongClickTopToolbar();
        mContext = null;
    }

    /**
     * 更新长按顶部Toolbar的padding
     */
    public void updateLongToolbarParams() {
        // Requires a live context and the long-click toolbar in the layout. The start padding is
        // slide_toolbar_expand_start only when three columns are supported, the slide task tab is
        // on a phone, and the drawer is visible; otherwise it is 0, e.g. with the drawer closed.
        // The top, right and bottom paddings are kept.
        Resources resources = mContext.getResources();
        int startPadding = resources
                .getDimensionPixelSize(R.dimen.slide_toolbar_expand_start);
        boolean isDrawerVisible = DrawerManager.getInstance().isVisible();
        int paddingWidthThreeColumns = (Utils.isSupportThreeColumns(mContext)
                && Utils.isSlideOnPhoneTaskTab(mContext)) && isDrawerVisible ? startPadding : 0;
        View longPressToolbar = mContext.findViewById(R.id.todo_long_click_toolbar);
        longPressToolbar.setPadding(paddingWidthThreeColumns, longPressToolbar.getPaddingTop(),
                longPressToolbar.getPaddingRight(), longPressToolbar.getPaddingBottom());
        longPressToolbar.setVisibility(View.VISIBLE);
    }

    /**
     * 主页分栏下底部导航visibility显示设置
     *
     * @param visibility 值
     */
    public void updateActivityBottomNavVis(Activity context, int visibility) {
        // Navigation visibility changes only when three columns are unsupported or the device is a
        // slide-on-phone device; otherwise it is left as it is.
        if (!Utils.isSupportThreeColumns(context) || Utils.isSlideOnPhoneDevice(context)) {
            context.findViewById(R.id.bottom_nav_view).setVisibility(visibility);
        }
    }

}
