/*
 * Keeps the drawer's open or closed state in one process-wide instance and drives the expand
 * button, the settings button and the slide drawer of AllInOneActivity. addExpandImage, or
 * setExpandImageVisible with show set, must run first. It stores weak references to both buttons,
 * lays them out, and attaches a ClickDispatchListener. clickExtendImage hands the current state to
 * expandOrCollapse. That method flips the state, saves it under "three_columns_expend_status", and
 * then runs either the landscape shrink animation or a snapshot slide. closeTaskDrawerLayout
 * forces the closed state with no animation. The weak references let the instance outlive the
 * activity without holding its views.
 */
package com.hihonor.calendar.drawer;

import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.android.calendar.AllInOneActivity;
import com.android.calendar.CalendarUtils;
import com.android.calendar.ClickDispatchListener;
import com.hihonor.android.widget.HwToolbar;
import com.hihonor.calendar.R;
import com.hihonor.calendar.common.utils.CalendarHelper2;
import com.hihonor.calendar.common.utils.CalendarLog;
import com.hihonor.calendar.common.utils.CalendarReporter;
import com.hihonor.calendar.common.utils.DeviceUtils;
import com.hihonor.calendar.common.utils.ValmeBexUtil;
import com.hihonor.calendar.common.utils.MultiWindowUtil;
import com.hihonor.uikit.phone.hwimageview.widget.HwImageView;

import java.lang.ref.WeakReference;

/**
 * 侧滑栏管理类
 *
 */
public final class DrawerManager {

    /**
     * 展开按钮
     */
    private WeakReference<HwImageView> expandImageRef;

    /**
     * 设置按钮
     */
    private WeakReference<View> settingImageRef;

    /**
     * 是否展开
     */
    private volatile boolean expanded = false;

    /**
     * Package-private so that callers go through getInstance. InstanceHolder builds the single
     * instance on its first use, and class initialisation makes that creation thread-safe.
     */
    DrawerManager() {
    }

    /**
     * 获取侧滑栏管理类单例
     *
     * @return 侧滑栏管理类单例
     */
    public static DrawerManager getInstance() {
        return InstanceHolder.getInstance();
    }

    /**
     * Holder idiom: INSTANCE is created only when this nested class is first loaded, which happens
     * on the first getInstance call.
     */
    private static final class InstanceHolder {
        private static final DrawerManager INSTANCE = new DrawerManager();

        static DrawerManager getInstance() {
            return INSTANCE;
        }

    }

    /**
     * 展开或收起侧边栏
     *
     * @param activity activity
     * @param expand 当前是否展开
     */
    public final void expandOrCollapse(AllInOneActivity activity, boolean expand) {
        // Nothing can be toggled until addExpandImage has stored both references.
        if (expandImageRef == null || settingImageRef == null) {
            return;
        }
        WeakReference<HwImageView> oldExpandImageRef = expandImageRef;
        HwImageView oldExpandImage = oldExpandImageRef.get();
        if (oldExpandImage == null) {
            return;
        }
        // The button is disabled so that a repeated tap cannot start a second transition. If an
        // animation is already running, the button is enabled again and the call is dropped.
        oldExpandImage.setClickable(false);
        WeakReference<SlideDrawerLayout> drawerLayoutRef =
                new WeakReference<>((SlideDrawerLayout) activity.findViewById(R.id.app_slide_layout));
        SlideDrawerLayout drawerLayout = drawerLayoutRef.get();
        if (drawerLayout == null) {
            return;
        }
        // A new helper is built on every call and tied to the drawer's callback; isAnimating is
        // asked of that helper.
        FolderSideAnimationUtils animUtils = new FolderSideAnimationUtils(activity, drawerLayout.getCallBack());
        if (animUtils.isAnimating()) {
            oldExpandImage.setClickable(true);
            return;
        }
        activity.refreshTabView();
        // Expanded mode is used when ValmeBexUtil.isFoldExpanded() is true or the activity is not
        // in curved landscape.
        animUtils.setExpanded(ValmeBexUtil.isFoldExpanded() || !DeviceUtils.isCurvedLandscape(activity));
        // The argument means "currently open", so the new state is its inverse. For example,
        // expand=true gives 0 (closing) and expand=false gives 1 (opening). A value of 1 is saved
        // as true and passed to the reporter.
        int newState = !expand ? 1 : 0;
        SharedPreferences.Editor editor = CalendarHelper2.getPreferences(activity).edit();
        // The flag and the field are updated before any animation starts, so both already hold the
        // new state while it runs.
        editor.putBoolean("three_columns_expend_status", newState != 0).apply();
        setExpanded(newState != 0);
        CalendarReporter.reportTypeSpaced(newState);
        // In all-in-one landscape the drawer stays laid out beside the content and the content is
        // shrunk. In every other mode a snapshot slide is chosen by direction.
        if (CalendarUtils.isAllInOneLandscape(activity)) {
            drawerLayout.updateExpandState(newState != 0);
            View coverView = activity.findViewById(R.id.phone_cover_layout);
            View viewPager = activity.findViewById(R.id.normal_content);
            drawerLayout.setVisibility(View.VISIBLE);
            // Falls back to a fresh lookup if the weak reference has been cleared.
            View settingImageTmp = settingImageRef.get();
            if (settingImageTmp == null) {
                settingImageTmp = activity.findViewById(R.id.setting_image);
            }
            animUtils.doShirkAnimForPhone(newState != 0,
                    drawerLayout, viewPager, settingImageTmp, oldExpandImage, coverView, activity);
        } else {
            // Opening (the drawer was closed) prepares the expand snapshot, and closing prepares
            // the slide snapshots.
            if (!expand) {
                animUtils.prepareExpandSnapshot(drawerLayout, oldExpandImage);
            } else {
                animUtils.prepareSlideSnapshots(drawerLayout, oldExpandImage);
            }
        }
    }

    /**
     * 初始化展开按钮并设置点击监听
     *
     * @param activity activity
     */
    public void addExpandImage(final AllInOneActivity activity) {
        // Both references are replaced on every call. The layout must contain expend_imageView,
        // because get() is dereferenced below without a null check.
        expandImageRef = new WeakReference<>((HwImageView) activity.findViewById(R.id.expend_imageView));
        settingImageRef = new WeakReference<>(activity.findViewById(R.id.setting_image));

        updateExpandMarginStart(activity);
        // A Z translation of 1 in all-in-one landscape draws the button above sibling views that
        // have the same elevation. Elsewhere it is reset to 0.
        expandImageRef.get().setTranslationZ(
                CalendarUtils.isAllInOneLandscape(activity) ? 1.0F : 0.0F);
        // The listener is attached only once, so repeated calls, such as those from
        // setExpandImageVisible, keep the existing one.
        if (!expandImageRef.get().hasOnClickListeners()) {
            View.OnClickListener listener = new ClickDispatchListener(2, this, activity);
            expandImageRef.get().setOnClickListener(listener);
        }
    }

    /**
     * 更新张开/收起icon
     */
    public final void updateExpandIcon() {
        // In RTL the two icons are swapped. When expanded, an LTR layout shows the "off" icon and
        // an RTL layout shows the "open" icon, and the reverse applies when collapsed.
        if (expandImageRef != null && expandImageRef.get() != null) {
            if (InstanceHolder.getInstance().expanded) {
                expandImageRef.get().setImageResource(CalendarUtils.isRtlLocale()
                        ? R.drawable.public_sidebar_open_bold : R.drawable.public_sidebar_off_bold);
            } else {
                expandImageRef.get().setImageResource(CalendarUtils.isRtlLocale() ?
                        R.drawable.public_sidebar_off_bold : R.drawable.public_sidebar_open_bold);
            }
        }
    }

    /**
     * 点击展开/收起按钮
     *
     * @param activity activity
     */
    public void clickExtendImage(AllInOneActivity activity) {
        if (expandImageRef == null || activity == null) {
            CalendarLog.logWarnDetail("DrawerManager", "clickExtendImage expand view is null");
            return;
        }
        // Passes the current state, which expandOrCollapse reads as "currently open" and then
        // inverts.
        expandOrCollapse(activity, isExpanded());
    }

    /**
     * 关闭任务侧边栏
     *
     * @param activity activity
     */
    public void closeTaskDrawerLayout(AllInOneActivity activity) {
        CalendarLog.logInfoDetail("DrawerManager", "closeTaskDrawerLayout");
        // State and preference are written at once, with no animation, so the next toggle starts
        // from closed.
        setExpanded(false);
        SharedPreferences.Editor editor = CalendarHelper2.getPreferences(activity).edit();
        //关闭时立即更新状态
        editor.putBoolean("three_columns_expend_status", false).apply();
        updateExpandIcon();
        View coverView = activity.findViewById(R.id.phone_cover_layout);
        View viewPager = activity.findViewById(R.id.normal_content);
        // Only the drawer is null-checked. The cover and content views must exist in the layout,
        // because they are dereferenced below.
        SlideDrawerLayout drawerLayout = (SlideDrawerLayout) activity.findViewById(R.id.app_slide_layout);
        if (drawerLayout != null) {
            drawerLayout.updateTitle();
            drawerLayout.setVisibility(View.GONE);
        }
        // Clears any horizontal shift the drawer animation left on the content.
        viewPager.setTranslationX(0);
        coverView.setVisibility(View.GONE);
    }

    /**
     * Is expanded boolean.
     *
     * @return true if the left folder bar is in expanded state.
     */
    public final boolean isExpanded() {
        return expanded;
    }

    /**
     * Returns false when the button was never set up, when its view has been collected, or when it
     * is INVISIBLE or GONE.
     */
    public final boolean isExpandImageVisible() {
        return expandImageRef != null
                && expandImageRef.get() != null
                && expandImageRef.get().getVisibility() == View.VISIBLE;
    }

    /**
     * Written by the toggle paths and by closeTaskDrawerLayout. The field is volatile, so a read
     * on another thread sees the latest write.
     */
    public final void setExpanded(boolean expand) {
        this.expanded = expand;
        // The accessibility description names the action a tap would do next: "collapse" while
        // expanded and "more" while collapsed.
        if (expandImageRef != null && expandImageRef.get() != null) {
            if (expand) {
                expandImageRef.get().setContentDescription(
                        CalendarUtils.getAppContext().getString(R.string.calendar_collapse_less));
            } else {
                expandImageRef.get().setContentDescription(
                        CalendarUtils.getAppContext().getString(R.string.calendar_collapse_more));
            }
        }
        androidx.concurrent.futures.b_2.g("DrawerManager", new StringBuilder(" set open state is  "), this.expanded);
    }

    /**
     * 显示={@code show}参数相应的Icon
     *
     * @param ac activity
     * @param show 是否显示展开收起icon
     */
    public final void setExpandImageVisible(AllInOneActivity ac, boolean show) {
        if (ac == null) {
            return;
        }
        // The reference is replaced even when hiding. The layout must contain expend_imageView,
        // which setDrawerEnabled checks before calling here.
        WeakReference<HwImageView> imageRef =
                new WeakReference<>((HwImageView) ac.findViewById(R.id.expend_imageView));
        expandImageRef = imageRef;
        if (show) {
            expandImageRef.get().setVisibility(View.VISIBLE);
            // Showing runs addExpandImage again, which refreshes the margins and Z translation and
            // attaches the listener if it is missing.
            addExpandImage(ac);
        } else {
            expandImageRef.get().setVisibility(View.GONE);
        }
    }

    /**
     * Batch editing turns the drawer off: its expand/collapse icon is hidden, so the drawer cannot
     * be opened until editing ends and the icon comes back.
     */
    public final void setDrawerEnabled(AllInOneActivity ac, boolean enabled) {
        // This guard covers the unchecked get() in setExpandImageVisible.
        if (ac == null || ac.findViewById(R.id.expend_imageView) == null) {
            return;
        }
        setExpandImageVisible(ac, enabled);
    }

    /**
     * 更新展开/收起按钮、设置按钮布局参数
     *
     * @param ac activity
     */
    public void updateExpandMarginStart(AllInOneActivity ac) {
        if (expandImageRef == null) {
            CalendarLog.logWarnDetail("DrawerManager", "updateExpandMarginStart view not init");
            return;
        }
        HwImageView expandImgView = expandImageRef.get();
        if (expandImgView == null) {
            return;
        }
        int margin;
        // All-in-one landscape uses the default start dimension, and every other mode uses the
        // slide-specific margin.
        if (CalendarUtils.isAllInOneLandscape(ac)) {
            margin = ac.getResources().getDimensionPixelSize(R.dimen.magic_dimens_default_start);
        } else {
            margin = ac.getResources().getDimensionPixelSize(R.dimen.slide_expand_margin_start);
        }
        // The margin is applied only when the button sits in a FrameLayout; with any other parent
        // type it is skipped.
        FrameLayout.LayoutParams params =
                (expandImgView.getLayoutParams() instanceof FrameLayout.LayoutParams)
                        ? (FrameLayout.LayoutParams) expandImgView.getLayoutParams() : null;
        if (params != null) {
            params.rightMargin = margin;
            expandImgView.setLayoutParams(params);
        }

        // Vertical alignment with the task toolbar is done only in all-in-one landscape.
        if (CalendarUtils.isAllInOneLandscape(ac)) {
            if (settingImageRef == null) {
                settingImageRef = new WeakReference<>(ac.findViewById(R.id.setting_image));
            }
            View settingImage = settingImageRef.get();
            if (settingImage == null) {
                settingImage = ac.findViewById(R.id.setting_image);
            }
            if (settingImage == null) {
                return;
            }
            LinearLayout.LayoutParams settingParams = (LinearLayout.LayoutParams) settingImage.getLayoutParams();
            int statusBarHeight = CalendarHelper2.getStatusBarHeight(ac.getResources());
            // The status bar height is subtracted only in split-screen mode or in a non-landscape
            // orientation. For example, full-screen landscape uses 0.
            int statusHeight = statusBarHeight;
            //非分屏模式且横屏时不扣除状态栏高度
            if (!MultiWindowUtil.isSplitScreenMode(ac)
                    && ac.getScreenOrientation() == Configuration.ORIENTATION_LANDSCAPE) {
                statusHeight = 0;
            }
            RelativeLayout toolBarLayout = ac.findViewById(R.id.task_toolbar_container);
            if (toolBarLayout != null) {
                HwToolbar taskToolBar = toolBarLayout.findViewById(R.id.taskToolBar);
                int paddingTop = taskToolBar.getPaddingTop();
                // The toolbar's layout height, minus any status bar part, is the band the buttons
                // are placed in.
                int iknowTotalHeight = taskToolBar.getLayoutParams().height - statusHeight;
                int expandImageHeight = expandImgView.getLayoutParams().height;
                // The same top margin is given to both the expand and settings buttons, so the two
                // line up.
                int top = androidx.appcompat.widget.a_2.b(iknowTotalHeight, expandImageHeight, 2, paddingTop);
                if (params != null) {
                    params.topMargin = top;
                }
                settingParams.topMargin = top;
            }
            // Applied even when the toolbar is missing, in which case the settings button keeps
            // its earlier top margin.
            settingImage.setLayoutParams(settingParams);
        }
    }
}
