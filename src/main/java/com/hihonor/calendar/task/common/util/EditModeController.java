/*
 * Switches a task list screen into and out of a multi-select edit mode and keeps its bars in step
 * with the selection. enterEditMode hides the bottom navigation on phone-style layouts, sizes and
 * shows the long-click top toolbar, and caches the bottom action bar's icons. As the selection
 * changes, updateSelectedCount and updateBottomBar refresh the title, the select-all control and
 * which icon variant of each action is shown. clearViews, called by release and by the cancel
 * button, hides the edit bars, restores the navigation bar and drops the cached title and
 * bottom-bar views. Until enterEditMode runs, those cached fields are null and the update methods
 * skip them.
 */
package com.hihonor.calendar.task.common.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;

import com.android.calendar.AllInOneActivity;
import com.android.calendar.CalendarUtils;
import com.hihonor.android.widget.HwToolbar;
import com.hihonor.calendar.R;
import com.hihonor.calendar.common.utils.CalendarHelper2;
import com.hihonor.calendar.common.utils.CalendarLog;
import com.hihonor.calendar.common.utils.DeviceUtils;
import com.hihonor.calendar.common.utils.MultiWindowUtil;
import com.hihonor.calendar.drawer.DrawerManager;
import com.hihonor.calendar.drawer.ToolbarUtils;
import com.hihonor.calendar.task.tasklist.tasklist.tasklistfragment.TaskListFragment;
import com.hihonor.uikit.hwimagebutton.widget.HwImageButton;
import com.hihonor.uikit.hwimageview.widget.HwImageView;
import com.hihonor.uikit.hwtextview.widget.HwTextView;

import java.lang.ref.WeakReference;

public final class EditModeController {
    /**
     * Set to null by release; enterEditMode returns and the first block of updateBottomBar is
     * skipped while it is null.
     */
    private Activity activity;
    /**
     * Held weakly; updateBottomBar reads isRecentlyDeleted from it to choose the trash icon set or
     * the normal one, and leaves icons unchanged once the fragment is gone.
     */
    private WeakReference<TaskListFragment> fragmentRef;
    private View bottomBar;
    private HwTextView titleView;
    private LinearLayout moveIcon;
    private LinearLayout deleteIcon;
    private LinearLayout restoreIcon;
    private LinearLayout selectAllIcon;
    /**
     * Each action has a plain layout and an Enable layout. Only the plain one receives the click
     * listener, and updateBottomBar shows the Enable one when the action does not apply, for
     * example when nothing is selected.
     */
    private LinearLayout moveIconEnable;
    private LinearLayout deleteIconEnable;
    private LinearLayout restoreIconEnable;

    public EditModeController(Activity activity, WeakReference<TaskListFragment> fragmentRef) {
        this.activity = activity;
        this.fragmentRef = fragmentRef;
    }

    /**
     * Hides the long-click toolbar and the bottom edit bar, and decides whether the bottom
     * navigation comes back.
     */
    private void clearViews() {
        if (activity == null) {
            return;
        }
        Resources resources = activity.getResources();
        Configuration configuration = resources.getConfiguration();
        int orientation = configuration.orientation;
        // Counts as curved only in curved landscape outside split-screen; in that case the
        // navigation bar stays GONE rather than being restored.
        boolean curved = DeviceUtils.isLandscapeCurved(orientation);
        if (curved && !MultiWindowUtil.isSplitScreenMode(activity)) {
            curved = true;
        } else {
            curved = false;
        }
        // Uses the same layout condition as enterEditMode, so the navigation bar is restored only
        // on the layouts where it was hidden.
        if (!CalendarUtils.isLandscapeLayoutAllowed(activity) || CalendarUtils.isPhoneLayout(activity)) {
            View view = activity.findViewById(R.id.bottom_nav_view);
            int bottomNavVisibility = curved ? View.GONE : View.VISIBLE;
            view.setVisibility(bottomNavVisibility);
        }
        View toolbar = activity.findViewById(R.id.todo_long_click_toolbar);
        if (toolbar != null) {
            toolbar.setVisibility(View.GONE);
        }
        bottomBar = activity.findViewById(R.id.todo_edit_toolbar_bottom);
        if (bottomBar != null) {
            bottomBar.setVisibility(View.GONE);
        }

        // With titleView null, updateSelectedCount becomes a no-op, and with bottomBar null the
        // next initBottomBar looks the bar up again and makes it visible.
        titleView = null;
        bottomBar = null;
        selectAllIcon = null;
        deleteIcon = null;
        moveIcon = null;
    }

    private void initBottomBar(View.OnClickListener operateListener) {
        // The bar is looked up and shown only when it is not already cached; after clearViews it
        // is always null, so re-entering edit mode shows it again.
        if (bottomBar == null) {
            bottomBar = activity.findViewById(R.id.todo_edit_toolbar_bottom);
            bottomBar.setVisibility(View.VISIBLE);
        }
        moveIcon = bottomBar.findViewById(R.id.todo_edit_bar_move_icon);
        deleteIcon = bottomBar.findViewById(R.id.todo_edit_bar_delete_icon);
        restoreIcon = bottomBar.findViewById(R.id.todo_edit_bar_restore_icon);
        selectAllIcon = bottomBar.findViewById(R.id.todo_edit_bar_select_all);
        moveIconEnable = bottomBar.findViewById(R.id.todo_edit_bar_move_icon_enable);
        deleteIconEnable = bottomBar.findViewById(R.id.todo_edit_bar_delete_icon_enable);
        restoreIconEnable = bottomBar.findViewById(R.id.todo_edit_bar_restore_icon_enable);
        // The icons are cached even without a listener so that updateBottomBar can still toggle
        // their visibility.
        if (operateListener == null) {
            return;
        }
        moveIcon.setOnClickListener(operateListener);
        deleteIcon.setOnClickListener(operateListener);
        restoreIcon.setOnClickListener(operateListener);
        selectAllIcon.setOnClickListener(operateListener);
    }

    private void initToolbar(View.OnClickListener cancelListener) {
        HwToolbar upperToolbarContainer = activity.findViewById(R.id.todo_edit_top_toolbar_container);
        View longClickToolBar = activity.findViewById(R.id.todo_long_click_toolbar);
        // The landscape toolbar height is used only for full-screen landscape when the device is
        // not in PC display mode.
        boolean isLandscape = !DeviceUtils.isPcDisplayMode()
            && activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE
            && !MultiWindowUtil.isSplitScreenMode(activity);
        ToolbarUtils.applyToolbarHeight(activity, longClickToolBar, upperToolbarContainer, isLandscape);
        // Also applies the drawer-dependent start padding and makes the long-click toolbar
        // visible.
        updateToolbarPadding();

        // enterEditMode only reaches this point for AllInOneActivity; the festival background uses
        // a drawable, otherwise a plain card colour.
        if (activity instanceof AllInOneActivity) {
            AllInOneActivity mainActivity = (AllInOneActivity) activity;
            if (mainActivity.isFestivalBgShown()) {
                upperToolbarContainer.setBackgroundResource(R.drawable.year_sub_header_bg_color);
            } else {
                upperToolbarContainer.setBackgroundColor(activity.getColor(R.color.magic_color_bg_cardview));
            }
        }

        titleView = activity.findViewById(R.id.todo_edit_top_toolbar_title);

        HwImageButton cancelButton = activity.findViewById(R.id.todo_edit_top_toolbar_cancel_button);
        // The edit views are cleared before the caller's listener runs, so the caller already sees
        // the bars hidden; the activity reference is kept, so edit mode can be entered again.
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearViews();
                if (cancelListener != null) {
                    cancelListener.onClick(v);
                }
            }
        });
    }

    /**
     * 退出编辑模式，并释放对视图和Activity的引用。
     */
    public final void release() {
        clearViews();
        this.activity = null;
    }

    /**
     * 当编辑模式中的选中项数量更改时调用，
     * 以更新工具栏标题。
     *
     * @param selectSize 已选中的项目数量
     */
    public final void updateSelectedCount(int selectSize) {
        if (titleView == null) {
            return;
        }

        // Zero uses its own string rather than the plural; for example 3 calls getQuantityString
        // with quantity 3 and format argument 3.
        if (selectSize == 0) {
            titleView.setText(R.string.count_zero_selected);
        } else {
            String displayTitle = activity
                .getResources()
                .getQuantityString(R.plurals.events_selected_item, selectSize, selectSize);
            titleView.setText(displayTitle);
        }
    }

    /**
     * 激活编辑模式，将常规工具栏和底部导航栏
     * 替换为编辑特定的能力界面。
     *
     * @param longClickListener 处理编辑操作执行的监听器（例如删除、移动、还原、全选）
     * @param cancelListener    激活时应用于取消按钮的监听器
     */
    public final void enterEditMode(View.OnClickListener longClickListener,
        View.OnClickListener cancelListener) {
        if (activity == null) {
            return;
        }

        // Other activities get no edit-mode UI at all.
        if (!(activity instanceof AllInOneActivity)) {
            return;
        }

        if (!CalendarUtils.isLandscapeLayoutAllowed(activity)
            || CalendarUtils.isPhoneLayout(activity)) {
            View bottomNavView = activity.findViewById(R.id.bottom_nav_view);
            bottomNavView.setVisibility(View.GONE);
        }
        initToolbar(cancelListener);
        initBottomBar(longClickListener);
    }

    /**
     * 根据当前的选择状态和上下文，更新底部工具栏的图标和状态
     * （例如，在垃圾箱/回收站中与主列表中的按钮）。
     *
     * @param size          已选中的项目数量
     * @param canMove       选中项是否可以移动
     * @param isAllSelected 所有项目是否已全选
     */
    public final void updateBottomBar(int size, boolean canMove, boolean isAllSelected) {
        // Refreshes the select-all label, icon and text colour; this runs only after initBottomBar
        // has cached the bar.
        if (activity != null && bottomBar != null) {
            // Landscape picks the _land drawables; the deselect drawable is shown while everything
            // is selected.
            boolean isLandscapeI = CalendarHelper2.isLandscape(activity);
            int selectedId = isLandscapeI
                ? R.drawable.ic_toolbar_03_deselect_all_land : R.drawable.ic_toolbar_03_deselect_all;
            int selectNoneId = isLandscapeI
                ? R.drawable.ic_toolbar_03_select_all_land : R.drawable.ic_toolbar_03_select_all;
            HwTextView selectAllText = bottomBar.findViewById(R.id.todo_edit_bar_select_all_text);
            HwImageView selectAllIcon = bottomBar.findViewById(R.id.todo_edit_bar_select_all_icon);

            // Returning here also skips the fragment-based icon visibility below.
            if (selectAllText == null) {
                return;
            }

            selectAllText.setText(isAllSelected ? R.string.action_mode_deselect_all : R.string.action_mode_select_all);
            selectAllIcon.setImageResource(isAllSelected ? selectedId : selectNoneId);

            // Stays 0, a fully transparent colour int, if the theme lookup is skipped or the
            // resource is not found.
            int textColor = 0;
            if (isAllSelected) {
                textColor = activity.getColor(R.color.magic_text_primary);
            } else {
                Context mContext = activity;
                if (mContext != null && mContext.getTheme() != null && mContext.getResources() != null) {
                    // Resolves the theme's textColorPrimary, following references, to a resource
                    // id and then converts it to a colour using the theme.
                    TypedValue typedValue = new TypedValue();
                    mContext.getTheme()
                        .resolveAttribute(android.R.attr.textColorPrimary, typedValue, true);
                    int colorId = typedValue.resourceId;
                    try {
                        // 根据颜色资源id，返回对应的颜色值
                        textColor = mContext.getResources().getColor(colorId, mContext.getTheme());
                    } catch (Resources.NotFoundException err) {
                        CalendarLog.logInfo("o", "If widget can't call color value, use default value");
                    }
                }
            }
            selectAllText.setTextColor(textColor);
        }

        if (fragmentRef == null || fragmentRef.get() == null) {
            return;
        }

        boolean isRecentlyDeleted = fragmentRef.get().isRecentlyDeleted();

        // In the trash, move is hidden in both variants and select-all stays visible. Delete and
        // restore switch together: with size 0 both Enable variants show, and with any selection
        // both plain ones do.
        if (isRecentlyDeleted) {
            // 当前若在垃圾箱界面
            if (fragmentRef.get() == null) {
                return;
            }
            // 1.隐藏移动图标
            if (moveIcon != null && moveIconEnable != null) {
                moveIcon.setVisibility(View.GONE);
                moveIconEnable.setVisibility(View.GONE);
            }

            // 2.全选图标 需要显示
            if (selectAllIcon != null) {
                selectAllIcon.setVisibility(View.VISIBLE);
            }

            // 3.根据选中数量切换删除和还原图标
            if (size == 0) {
                if (deleteIcon != null && deleteIconEnable != null) {
                    deleteIcon.setVisibility(View.GONE);
                    deleteIconEnable.setVisibility(View.VISIBLE);
                }
                if (restoreIcon != null && restoreIconEnable != null) {
                    restoreIcon.setVisibility(View.GONE);
                    restoreIconEnable.setVisibility(View.VISIBLE);
                }
            } else {
                if (deleteIcon != null && deleteIconEnable != null) {
                    deleteIcon.setVisibility(View.VISIBLE);
                    deleteIconEnable.setVisibility(View.GONE);
                }
                if (restoreIcon != null && restoreIconEnable != null) {
                    restoreIcon.setVisibility(View.VISIBLE);
                    restoreIconEnable.setVisibility(View.GONE);
                }
            }
        } else {
            // 当前在除垃圾箱外的其他界面
            if (fragmentRef.get() == null) {
                return;
            }

            // Outside the trash, restore is hidden in both variants and delete and move switch
            // according to the selection count.
            if (selectAllIcon != null) {
                selectAllIcon.setVisibility(View.VISIBLE);
            }

            // 需要隐藏 还原 图标
            if (restoreIcon != null && restoreIconEnable != null) {
                restoreIcon.setVisibility(View.GONE);
                restoreIconEnable.setVisibility(View.GONE);
            }

            // 除还原按钮外，这时候按照选中数量去设置显和隐
            if (size == 0) {
                if (moveIcon != null && moveIconEnable != null) {
                    moveIcon.setVisibility(View.GONE);
                    moveIconEnable.setVisibility(View.VISIBLE);
                }
                if (deleteIcon != null && deleteIconEnable != null) {
                    deleteIcon.setVisibility(View.GONE);
                    deleteIconEnable.setVisibility(View.VISIBLE);
                }
            } else {
                // size is non-zero in this branch, so canMove alone decides. For example, size 2
                // with canMove false shows moveIconEnable and hides the clickable move icon.
                boolean moveEnabled = size != 0 && canMove;
                // 移动按钮的两种状态只显示其中一个
                if (moveIcon != null && moveIconEnable != null) {
                    moveIcon.setVisibility(moveEnabled ? View.VISIBLE : View.GONE);
                    moveIconEnable.setVisibility(moveEnabled ? View.GONE : View.VISIBLE);
                }
                if (deleteIcon != null && deleteIconEnable != null) {
                    deleteIcon.setVisibility(View.VISIBLE);
                    deleteIconEnable.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * 根据抽屉展开状态更新长按工具栏的起始内边距，并显示该工具栏。
     */
    public final void updateToolbarPadding() {
        // The start padding is non-zero only when the landscape layout is allowed, the all-in-one
        // screen is in landscape and the drawer's expand image is visible; otherwise it is 0. Top,
        // right and bottom padding keep their current values. Needs a live activity that contains
        // the toolbar.
        final int leftPadding = activity.getResources().getDimensionPixelSize(
                R.dimen.slide_toolbar_expand_start);
        boolean imageVisible = DrawerManager.getInstance().isExpandImageVisible();
        int left = !CalendarUtils.isLandscapeLayoutAllowed(activity)
            || !CalendarUtils.isAllInOneLandscape(activity)
            || !imageVisible
            ? 0
            : leftPadding;
        View toolbar = activity.findViewById(R.id.todo_long_click_toolbar);
            toolbar.setPadding(left, toolbar.getPaddingTop(), toolbar.getPaddingRight(),
                toolbar.getPaddingBottom());
        toolbar.setVisibility(View.VISIBLE);
    }
}
