/*
 * Tracks whether a target view is visible by recomputing its visible-area percentage on every
 * pre-draw pass, and reports an exposure event carrying the duration when a visible stretch ends.
 * Attaching stores the ad data, builds the event parameter map, registers this helper as a
 * pre-draw listener and checks visibility once. Detaching unregisters the listener and closes any
 * open stretch. A static map from view to helper keeps at most one helper registered per view. On
 * the first hidden-to-shown change, ad data whose expose state is "1" is switched to "0" and a
 * stored exhibition counter goes up by one.
 */
package com.hihonor.osoperationsdk.view.widget.exposure;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

import com.hihonor.osoperationsdk.common.LogUtils;
import com.hihonor.osoperationsdk.info.MediaAdData;
import com.hihonor.osoperationsdk.manager.ConfigManager;
import com.hihonor.osoperationsdk.manager.RecommendCardClient;
import com.hihonor.osoperationsdk.manager.TrackerManager;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 曝光状态监听实现类
 *
 */
public class ViewExposureHelper implements ViewTreeObserver.OnPreDrawListener {
    private static final String TAG = "ViewExposureHelper->";
    /**
     * Shared by all instances: registerObserver removes the listener of an earlier helper for the
     * same view before storing this one.
     */
    private static final Map<View, ViewExposureHelper> MONITOR_CACHE = new ConcurrentHashMap<>();

    private final View targetView;
    private final Rect mRect = new Rect();
    /**
     * Stays true from onViewShown until onViewHide, so each visible stretch starts and reports
     * only once.
     */
    private boolean mShow;//是否曝光出来，用于判断是否需要重复上报曝光事件
    private long mStartShowTime;//开始曝光时间，用于计算曝光持续时间
    private int mCurrentShowPercent;//当前曝光比例 >=0
    private static final int VALID_PERCENT_DEFAULT_RECT = 0; //判断曝光状态的最小曝光比例
    /**
     * With a threshold of 0, any visible percent above zero counts as shown.
     */
    private int validAreaPercent=VALID_PERCENT_DEFAULT_RECT;
    private LinkedHashMap<String, String> exposureMap=new LinkedHashMap<>();
    private MediaAdData adData;

    public ViewExposureHelper(View targetView) {
        this.targetView = targetView;
    }
    private void checkShow() {
        boolean isShow;
        // 是否曝光状态
        boolean isShowing = targetView.isShown() && targetView.getLocalVisibleRect(mRect);
        // 获得View的像素面积
        int showArea = targetView.getWidth() * targetView.getHeight();
        if (isShowing && showArea > 0) {
            // Example: a 200x100 view with a visible rect of 200x30 gives 6000*100/20000 = 30,
            // above 0, so it is shown. Integer division turns a sliver under 1% into 0, which
            // counts as hidden.
            int percent = (mRect.width() * mRect.height()) * 100 / showArea;//计算可视区域占比。
            currentShowPercent(percent);
            isShow = percent > validAreaPercent;//当前显示大于一定比例，才会执行回调事件
        } else {
            // A zero-area view that is otherwise showing counts as shown, with no percent
            // recorded.
            isShow = isShowing;
        }
        if (isShow) {
            onViewShown();
        } else {
            onViewHide();
        }
    }
    public void currentShowPercent(int percent) {
        mCurrentShowPercent = percent;
    }
    public void onViewHide() {
        if (mShow) {
            mShow = false;
            // Duration is measured from the time the stretch began.
            onViewHide(System.currentTimeMillis() - mStartShowTime, exposureMap);
            LogUtils.i(TAG,"view hide");
        }
    }
    private void onViewShown() {
        if (!mShow) {
            mShow = true;
            mStartShowTime = System.currentTimeMillis();
            onViewStartShow();
            // The percent is cleared after a new stretch starts and is set again by the next
            // check.
            mCurrentShowPercent = 0;
            LogUtils.i(TAG,"view shown");
        }
    }
    public void onViewStartShow() {
        LogUtils.i(TAG,"view start show");
        // Because the state is set to "0" here, the counter rises once per ad data object even if
        // the view is shown again.
        if(adData!=null&& "1".equals(adData.getExposeState())){
            LogUtils.d(TAG,"onViewStartShow setExhibitionValue");
            adData.setExposeState("0");
            int exhibitionCount = ConfigManager.getInstance().getExhibitionValue(RecommendCardClient.getInstance().getContext());
            ConfigManager.getInstance().setExhibitionValue(RecommendCardClient.getInstance().getContext(), ++exhibitionCount);
        }

    }
    private void registerObserver() {
        if (this.targetView == null) {
            return;
        }
        ViewTreeObserver observer = this.targetView.getViewTreeObserver();
        ViewExposureHelper last = MONITOR_CACHE.get(targetView);
        // ViewTreeObserver methods throw IllegalStateException once the observer is no longer
        // alive, hence the isAlive checks.
        if (last != null && observer.isAlive()) {
            observer.removeOnPreDrawListener(last);
        }
        MONITOR_CACHE.put(this.targetView, this);
        if (observer.isAlive()) {
            observer.addOnPreDrawListener(this);
        }
    }
    public void unregisterObserver() {
        if (this.targetView == null) {
            return;
        }
        ViewTreeObserver viewTreeObserver = targetView.getViewTreeObserver();
        if (viewTreeObserver.isAlive()) {
            viewTreeObserver.removeOnPreDrawListener(this);
        }
        // The map entry is removed even if it belongs to a different helper for the same view.
        MONITOR_CACHE.remove(targetView);
    }

    @Override
    public boolean onPreDraw() {
        checkShow();
        // Returning true lets the draw go ahead; the listener only observes.
        return true;
    }
    public void onDetachedFromWindow() {
        LogUtils.i(TAG,"view detach from window");
        unregisterObserver();
        // Unregistering first stops pre-draw checks from reopening a stretch; onViewHide then
        // reports the one still open.
        onViewHide();
    }
    public void onViewAttachedToWindow(MediaAdData adData) {
        this.adData=adData;
        // Rebuilt on every attach, which drops the duration and event type written into the
        // previous map.
        exposureMap=setExposureMap(adData);
        LogUtils.i(TAG,"view attached to window ");
        registerObserver();
        // Checks right away so a view that is already visible starts its stretch without waiting
        // for a draw.
        checkShow();
    }
    /**
     * 上报曝光事件
     *
     * @param duration 曝光时长
     * @param exposureMap 上报事件的参数
     */
    private void onViewHide(long duration, LinkedHashMap<String, String> exposureMap) {
        // These keys are written into the shared map, so each report overwrites the values from
        // the previous stretch.
        exposureMap.put("exposure_duration", String.valueOf(duration));
        exposureMap.put("event_type", "0");
        TrackerManager.getInstance().trackAdExposureEvent(exposureMap);
    }
    public void AdExposureFailed(MediaAdData adData){
        LogUtils.i(TAG,"isValidVisibleArea : " + isValidVisibleArea());
        if(!isValidVisibleArea()){
            if(adData!=null){
                TrackerManager.getInstance().trackAdExposureFailEvent(adData, "");
            }
        }
    }
    public boolean isValidVisibleArea() {//判断当前view的可视区域是否有效
        // Stricter than checkShow because it also requires the window to have focus.
        boolean isShowing = targetView.isShown() && targetView.getLocalVisibleRect(mRect) && targetView.hasWindowFocus();
        LogUtils.d(TAG,"isValidVisibleArea,start isShowing: " + isShowing);
        int area = targetView.getWidth() * targetView.getHeight();
        if (isShowing && area > 0) {
            int showArea = mRect.width() * mRect.height();
            LogUtils.d(TAG,"isValidVisibleArea,area: " + area + ",showArea: " + showArea);
            int percent = showArea * 100 / area;
            currentShowPercent(percent);
            // A percent equal to the threshold, such as 0, is treated as not visible.
            if (percent <= validAreaPercent) {
                LogUtils.d(TAG,"isValidVisibleArea,set isShowing false");
                isShowing = false;
            }
        }
        LogUtils.d(TAG,"isValidVisibleArea,return isShowing: " + isShowing);
        return isShowing;
    }
    /**
     * 生成需要上报曝光事件的参数
     * @param adData 推荐卡片数据
     *@return exposureMap 上报事件的参数
     */
    public LinkedHashMap<String, String> setExposureMap(MediaAdData adData){
        LinkedHashMap<String, String> exposureMap=new LinkedHashMap<>();
        // Null data gives an empty map, so a hide report then carries only the duration and event
        // type.
        if(adData!=null){
            exposureMap.put("request_id",adData.getRequestId());
            exposureMap.put("space_code",adData.getSpaceCode());
            exposureMap.put("ad_id",adData.getAdId());
            exposureMap.put("ad_unit_id",adData.getAdUnitId());
            exposureMap.put("ad_request_id",adData.getAdRequestId());
        }
        return exposureMap;
    }
}
