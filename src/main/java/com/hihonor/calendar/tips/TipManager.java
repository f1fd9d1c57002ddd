/*
 * Coordinates one-time guide bubbles: each tip type maps to a SharedPreferences flag, set to true
 * once the tip is shown, and isNeedShowTip reads that flag. Tips are linked through
 * TipView.mNextTipView into a chain whose head is mTipHeard. Dismiss listeners in TipView call
 * showNextTip, which moves the head along and shows the next tip whose flag is still false. The
 * toolbar tip is kept separately in mTipViews and started through showHeardTip. showTip needs
 * mActivity, which only the add methods that take an activity set.
 */
package com.hihonor.calendar.tips;

import android.app.Activity;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.WindowManager;

import com.android.calendar.AllInOneActivity;
import com.android.calendar.Utils;
import com.hihonor.calendar.common.utils.Log;
import com.hihonor.calendar.ocr.screenshot.smart.SmartScanTipsView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

public class TipManager {
    public static final String KEY_EXPAND_TIPS = "key_extend_setting_tips";
    public static final String KEY_PRIORITY_TIPS = "key_event_priority_tips";
    public static final String KEY_EDITORPHOTO_TIPS = "key_edit_photo_tips";
    public static final String KEY_SCANRESULT_TIPS = "key_scan_result_tips";
    public static final String KEY_GOTOBOOM_TIPS = "key_goto_boom_tips";
    public static final String KEY_EARLY_TIPS = "key_event_early_tips";

    /**
     * getKeyByType maps these values to the keys above; a type with no mapping, such as
     * TYPE_USE_TASK_TIP, falls back to KEY_FAB_CLOCK_TIPS.
     */
    public static final int TYPE_PRIORITY_TIP = 20;
    public static final int TYPE_EARLY_TIP = 21;
    public static final int TYPE_EDITOR_PHOTO_TIP = 22;
    public static final int TYPE_SCAN_RESULT_TIP = 23;
    public static final int TYPE_GOTO_BOOM_TIP = 24;
    public static final int TYPE_USE_TASK_TIP = 25;

    private static final int TYPE_TOOLBAR_EXPAND_TIP = 10;
    private static final String KEY_FAB_CLOCK_TIPS = "key_clock_alarm_tips";

    public static final int PRIORITY_TIPS_INFO_DELAY = 200;
    /**
     * 显示引导气泡的延时时间。
     */
    private static final int PRIORITY_TIP_DELAY = 50;
    private static final String TAG = "TipManager";
    private final SharedPreferences mPref =
            PreferenceManager.getDefaultSharedPreferences(Utils.getAppContext());
    /**
     * Holds tips by preference key for showHeardTip; addToolbarTip replaces any earlier entry
     * under KEY_EXPAND_TIPS.
     */
    private final HashMap<String, TipView> mTipViews = new HashMap<>();
    /**
     * Held weakly so the singleton does not keep a finished activity alive; showTip and
     * getMultiWindowDragHeight read it.
     */
    private WeakReference<Activity> mActivity;
    /**
     * Head of the tip chain, and the tip that dismissTipViewOnChange, updateTipLocation and
     * onPause treat as current.
     */
    private TipView mTipHeard;


    private TipManager() {

    }

    /**
     * The JVM initializes this holder on the first getInstance call, which creates the single
     * instance lazily and thread-safely without locking.
     */
    private static class TipManagerInstance {
        private static final TipManager instance = new TipManager();
    }

    public static TipManager getInstance() {
        return TipManagerInstance.instance;
    }

    /**
     * 事件优先级引导
     */
    public void addPriorityTipView(View anchor) {
        if (anchor == null) {
            return;
        }
        // The flag is written right after posting, 50 ms before the bubble appears, so a tip whose
        // show later fails is still recorded as shown.
        if (isNeedShowTip(KEY_PRIORITY_TIPS)) {
            TipView tipView = new EventPriorityTipView(TYPE_PRIORITY_TIP, anchor);
            // This replaces any existing chain, so scan-result or go-to tips added afterwards
            // attach behind this tip.
            mTipHeard = tipView;
            anchor.postDelayed(mTipHeard::showTipView, PRIORITY_TIP_DELAY);
            // update share pref
            updateSharePref(TYPE_PRIORITY_TIP);
        }
    }

    /**
     * 照片编辑引导
     */
    public void addEditPhotoTipView(WeakReference<Activity> activity, View anchor) {
        if (anchor == null) {
            return;
        }
        if (isNeedShowTip(KEY_EDITORPHOTO_TIPS)) {
            mActivity = activity;
            TipView tipView = new SmartScanTipsView(TYPE_EDITOR_PHOTO_TIP, anchor);
            mTipHeard = tipView;
            anchor.postDelayed(mTipHeard::showTipView, PRIORITY_TIP_DELAY);
            // update share pref
            updateSharePref(TYPE_EDITOR_PHOTO_TIP);
        }
    }

    /**
     * 智能识别结果页面引导
     */
    public void addScanResultView(WeakReference<Activity> activity, View anchor) {
        if (anchor == null) {
            return;
        }
        mActivity = activity;

        // The new tip is linked at the end of the chain only when a head exists, and is dropped
        // otherwise. Its flag is not checked here; showNextTip checks it when the chain reaches
        // this tip.
        TipView tipView = new SmartScanTipsView(TYPE_SCAN_RESULT_TIP, anchor);
        if (mTipHeard != null) {
            TipView tempTipView = mTipHeard;
            while (tempTipView.mNextTipView != null) {
                tempTipView = tempTipView.mNextTipView;
            }
            tempTipView.mNextTipView = tipView;
            Log.i(TAG, "add scanResultTip tip to heard");
        }
    }

    /**
     * 跳转智能识别页面引导
     */
    public void addGoToBoomView(WeakReference<Activity> activity, View anchor) {
        if (anchor == null) {
            return;
        }
        mActivity = activity;

        // This uses the same tail append as addScanResultView. For example, after
        // addEditPhotoTipView and addScanResultView the chain becomes editor-photo → scan-result →
        // go-to tip.
        TipView tipView = new SmartScanTipsView(TYPE_GOTO_BOOM_TIP, anchor);
        if (mTipHeard != null) {
            TipView tempTipView = mTipHeard;
            while (tempTipView.mNextTipView != null) {
                tempTipView = tempTipView.mNextTipView;
            }
            tempTipView.mNextTipView = tipView;
            Log.i(TAG, "add GoToBoomView tip to heard");
        }
    }

    /**
     * 事件提前通知引导
     */
    public void addEarlyTipView(View anchor) {
        if (anchor == null) {
            return;
        }
        if (isNeedShowTip(KEY_EARLY_TIPS)) {
            TipView tipView = new EventPriorityTipView(TYPE_EARLY_TIP, anchor);
            // This tip is not made the head, so dismissTipViewOnChange, updateTipLocation and
            // onPause do not reach it.
            anchor.postDelayed(tipView::showTipView, PRIORITY_TIP_DELAY);
            // update share pref
            updateSharePref(TYPE_EARLY_TIP);
        }
    }

    /**
     * 底部工具栏引导
     */
    public void addToolbarTip(WeakReference<Activity> activity, View anchor) {
        mActivity = activity;

        ToolbarTipView tipView = new ToolbarTipView(TYPE_TOOLBAR_EXPAND_TIP, anchor);
        mTipViews.put(KEY_EXPAND_TIPS, tipView);
        Log.i(TAG, "add Expand tip");
    }

    public void showNextTip() {
        if (mTipHeard != null) {
            // The head moves forward before anything is shown, so mTipHeard becomes null once the
            // last tip has been passed.
            TipView tempTipView = mTipHeard.mNextTipView;
            mTipHeard = tempTipView;
            if (tempTipView != null) {
                if (isNeedShowTip(getKeyByType(mTipHeard.mType))) {
                    showTip(mTipHeard);
                } else {
                    // Tips already recorded as shown are skipped by recursing. For example, with
                    // scan-result → go-to and the scan-result flag already set, the head moves to
                    // the go-to tip and that tip is shown.
                    showNextTip();
                }
            }
        }
    }

    public void showHeardTip() {
        // Discards any existing chain and rebuilds it from mTipViews; with only the toolbar entry,
        // the chain is that single tip.
        mTipHeard = null;
        TipView tempTipView = null;
        ArrayList<TipView> mList = new ArrayList<>();
        TipView mTipView = mTipViews.get(KEY_EXPAND_TIPS);
        if (mTipView != null) {
            mList.add(mTipView);
        }
        // Links the list entries in order: the first becomes the head, and each later entry
        // becomes the previous entry's next tip.
        for (TipView tipView : mList) {
            if (mTipHeard == null) {
                mTipHeard = tipView;
            } else if (tempTipView != null) {
                tempTipView.mNextTipView = tipView;
            }
            tempTipView = tipView;
        }
        if (mTipHeard != null) {
            showTip(mTipHeard);
        }
    }

    public void showHeardTip(String tipKey) {
        TipView tipView = mTipViews.get(tipKey);
        if (tipView != null) {
            showTip(tipView);
        }
    }

    /**
     * 是否需要显示tip（尚未显示过）
     */
    public boolean isNeedShowTip(String tipKey) {
        // Defaults to shown, so a missing preferences object suppresses every tip. A key that was
        // never written reads false, which means the tip is still needed.
        boolean isShowed = true;
        if (mPref != null) {
            isShowed = mPref.getBoolean(tipKey, false);
        }
        return !isShowed;
    }

    /**
     * 关闭当前正在显示的Tip
     */
    public void dismissTipViewOnChange() {
        // If the dismissed bubble's dismiss listener calls showNextTip, dismissing it also moves
        // the chain on to the next tip.
        if (mTipHeard != null && mTipHeard.isShowing()) {
            mTipHeard.dismiss();
        }
    }

    /**
     * 更新当前正在显示的Tip的位置
     */
    public void updateTipLocation() {
        if (mTipHeard != null && mTipHeard.isShowing()) {
            mTipHeard.updateTipLocation();
        }
    }

    /**
     * 显示指定的tip并记录为已显示
     */
    private void showTip(TipView tipView) {
        // Precondition: one of the add methods that takes an activity must already have set
        // mActivity.
        Activity activity = mActivity.get();
        if (activity == null
                || activity.isDestroyed()
                || activity.isFinishing()) {
            Log.w(TAG, " activity is not running");
            return;
        }
        // The flag is written after the try block, so a tip whose window token was rejected is
        // still recorded as shown. If the activity is not running, the method returns earlier and
        // leaves the flag unset.
        try {
            tipView.showTipView();
        } catch (WindowManager.BadTokenException e) {
            Log.e(TAG, "show tip bad token");
        }
        // update share pref
        updateSharePref(tipView.mType);
    }

    private void updateSharePref(int type) {
        String key = getKeyByType(type);
        if (mPref != null) {
            // apply() writes to disk asynchronously but updates the in-memory value at once, so
            // isNeedShowTip sees the change immediately.
            mPref.edit().putBoolean(key, true).apply();
        }
    }

    private String getKeyByType(int type) {
        String key = KEY_FAB_CLOCK_TIPS;
        if (type == TYPE_TOOLBAR_EXPAND_TIP) {
            key = KEY_EXPAND_TIPS;
        }
        if (type == TYPE_PRIORITY_TIP) {
            key = KEY_PRIORITY_TIPS;
        } else if (type == TYPE_EARLY_TIP) {
            key = KEY_EARLY_TIPS;
        } else if (type == TYPE_EDITOR_PHOTO_TIP) {
            key = KEY_EDITORPHOTO_TIPS;
        } else if (type == TYPE_SCAN_RESULT_TIP) {
            key = KEY_SCANRESULT_TIPS;
        } else if (type == TYPE_GOTO_BOOM_TIP) {
            key = KEY_GOTOBOOM_TIPS;
        }
        return key;
    }

    /**
     * 为了获取多窗口控制高度来定位引导气泡
     */
    public int getMultiWindowDragHeight() {
        if (mActivity == null || mActivity.get() == null) {
            return 0;
        }
        // Precondition: the referenced activity must be an AllInOneActivity, or this cast throws.
        AllInOneActivity activity = (AllInOneActivity) mActivity.get();
        Resources res = activity.getResources();
        // Looks up the drag bar by resource name in the androidhnext package at run time. The
        // height is returned only when that view exists in the decor view and is visible;
        // otherwise the result is 0.
        int resHandle = res.getIdentifier("hw_multiwindow_bottom_drag_bar", "id", "androidhnext");
        View view = activity.getWindow().getDecorView().findViewById(resHandle);
        if (view == null || view.getVisibility() != View.VISIBLE) {
            return 0;
        }
        return res.getDimensionPixelSize(res.getIdentifier(
                "hw_multiwindow_height_of_drag_bar", "dimen", "androidhnext"));
    }

    public void clear() {
        // Drops the references only; a tip that is currently showing is not dismissed here.
        mTipViews.remove(KEY_EXPAND_TIPS);
        mTipHeard = null;
    }

    /**
     * 页面暂停时关闭正在显示的tip
     */
    public void onPause() {
        if (mTipHeard != null) {
            dismissTipViewOnChange();
        }
    }
}
