/*
 * Base for ad cards. Each subclass inflates its own layout in createAdView, which the constructors
 * call after storing the AdData, so contentView is set once construction ends. Shared helpers load
 * images with Glide, bind the safety links to URL click handlers, switch between the download and
 * info areas by promotion purpose, and connect the SDK's dislike and click callbacks. Those
 * callbacks reach the registered ClickListener and then report a tracking event with the ad's
 * request identifiers. Nothing is reported while no ClickListener is set. release frees the SDK ad
 * and drops the listener.
 */
package com.dorbebex.hosex.presentation.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.calendar.UrlClickListener;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.hihonor.adsdk.base.bean.DislikeInfo;
import com.hihonor.adsdk.base.callback.AdListener;
import com.hihonor.adsdk.base.callback.DislikeItemClickListener;
import com.hihonor.adsdk.base.widget.base.AdFlagCloseView;
import com.hihonor.adsdk.picturetextad.PictureTextAdRootView;
import com.dorbebex.hosex.presentation.webview.WebViewActivity;
import com.dorbebex.hosex.utils.Logger;

import data.AdData;

import java.util.LinkedHashMap;
import java.util.List;

import tracking.TrackManager;

import tracker.TrackerConfig;

/**
 * 卡片适配
 */
public abstract class MediaAd {
    private static final String TAG = "AdView->";
    /**
     * Set before createAdView runs; the helpers read its ad field without a null check.
     */
    public AdData mediaAdData;
    public View contentView;
    /**
     * Stays false when the two-argument constructor is used.
     */
    public boolean hasButton;

    /**
     * Called from the constructors, so subclass instance fields are not yet initialised when it
     * runs; a null return becomes contentView.
     */
    public abstract View createAdView(Context context);

    public ClickListener clickListener;

    public MediaAd(Context context, AdData mediaAdData, boolean hasButton) {
        this.mediaAdData = mediaAdData;
        this.hasButton = hasButton;
        // Must follow the assignments above, because createAdView reads mediaAdData and hasButton.
        contentView = createAdView(context);
    }

    public MediaAd(Context context, AdData mediaAdData) {
        this.mediaAdData = mediaAdData;
        contentView = createAdView(context);
    }

    /**
     * Builds an insertion-ordered map of the ad's identifiers and reports it under one fixed event
     * code. event_type is added only for actionType "1" or "-1"; any other value is reported
     * without it.
     */
    private void TrackAdItemClickEvent(AdData adData, String actionType) {
        TrackerConfig tracker = TrackManager.instance.tracker;
        LinkedHashMap map = new LinkedHashMap();
        map.put("request_id", adData.requestId);
        map.put("space_code", adData.spaceCode);
        map.put("ad_id", adData.adId);
        map.put("ad_unit_id", adData.adUnitId);
        map.put("ad_request_id", adData.adRequestId);
        switch (actionType) {
            case "1":
                map.put("event_type", "1");
                break;
            case "-1":
                map.put("event_type", "-1");
                break;
            default:
                break;
        }
        tracker.report("889801010005", map);
    }

    /**
     * Static entry point that opens url in WebViewActivity, using the context of the given view.
     */
    public static void openUrlOnClick(View view, String url) {
        launchWebView(url, view);
    }

    /**
     * Returns false only for an Activity that is destroyed or finishing; any other Context passes.
     */
    private boolean checkContext(Context context) {
        if (context instanceof Activity) {
            if (((Activity) context).isDestroyed() || ((Activity) context).isFinishing()) {
                Logger.e(TAG, "loadImage failed: Activity is destroyed or finishing");
                return false;
            }
            return true;
        }
        return true;
    }

    private static void launchWebView(String url, View view) {
        Context context = view.getContext();
        if (context == null) {
            Logger.e(TAG, "setClickListener context is null");
            return;
        }
        Intent intent = new Intent(context, WebViewActivity.class);
        // Starting an activity from a context that is not an Activity requires
        // FLAG_ACTIVITY_NEW_TASK, otherwise Android throws.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.putExtra("url", url);
        context.startActivity(intent);
    }

    /**
     * Returns null for a null or empty list or an index at or past the end, for example index 0 on
     * an empty list; callers here pass 0.
     */
    public String coverAdImageUrl(List<String> urls, int index) {
        if (urls == null || urls.isEmpty() || index >= urls.size()) return null;
        return urls.get(index);
    }

    public View getContentView() {
        return contentView;
    }

    /**
     * 加载图片 logo、cover、video cover
     */
    public void loadImageUrl(ImageView imageView, String url, Context context, int placeholderRes) {
        // Stops before calling Glide when the context is null or is an Activity that is destroyed
        // or finishing.
        if (context == null) return;
        if (!checkContext(context)) return;
        // Clips the image to its view outline, so a rounded background also rounds the picture.
        imageView.setClipToOutline(true);
        Glide.with(context).load(url).apply(new RequestOptions().O(placeholderRes).l(placeholderRes)).into(imageView);
    }

    /**
     * The listener is notified first, then the click is reported with event_type 1; with no
     * listener, neither step happens.
     */
    public void onAdItemClick() {
        if (clickListener != null) {
            clickListener.onClick();
            TrackAdItemClickEvent(mediaAdData, "1");
        }
    }

    /**
     * Same order as onAdItemClick, reporting event_type -1.
     */
    public void onAdItemDisLikeClick() {
        if (clickListener != null) {
            clickListener.onDislikeClick();
            TrackAdItemClickEvent(mediaAdData, "-1");
        }
    }

    /**
     * Exceptions from freeing the ad are caught and logged; the listener is cleared only if the ad
     * release returns normally.
     */
    public void release() {
        try {
            mediaAdData.ad.release();
            clickListener = null;
        } catch (Exception e) {
            Logger.e(TAG,"release error");
        }


    }

    /**
     * 设置点击监听器
     *
     * @param adRootView  ad布局
     * @param adCloseView “广告”标识view
     */
    public void setAdLayoutItemClick(PictureTextAdRootView adRootView, AdFlagCloseView adCloseView) {
        // With either view null, neither the dislike handler nor the ad click listener is
        // attached.
        if (adRootView == null || adCloseView == null) {
            Logger.i(TAG, "adLayout or adCloseView is null");
            return;
        }
        adRootView.setAdCloseView(adCloseView);
        adRootView.setDislikeItemClickListener(new DislikeItemClickListener() {
            @Override
            public void onFeedItemClick(int i, DislikeInfo dislikeInfo, View v) {
                if (dislikeInfo != null) {
                    Logger.i(TAG, "DislikeItemClick text: " + dislikeInfo.getText() +
                            "adRequestId: " + mediaAdData.ad.getRequestId());
                }
                // Reports the dislike and then frees the SDK ad, so after a dislike this card's ad
                // has been released.
                onAdItemDisLikeClick();
                mediaAdData.ad.release();
            }

            @Override
            public void onCancel() {
                Logger.d(TAG, "onCancel");
            }

            @Override
            public void onShow() {
                Logger.d(TAG, "onShow");
            }
        });

        //媒体广告的点击在广告监听器回调中汇报
        mediaAdData.ad.setAdListener(new AdListener() {
            @Override
            public void onAdClicked() {
                onAdItemClick();
            }
        });

    }

    public void setClickListener(ClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void setSixElementsClick(TextView tv, TextView oem, TextView developer) {
        // Binds the privacy, permissions and intro links only when the promotion purpose is 0; an
        // empty intro URL falls back to the home page.
        if (mediaAdData.ad.getPromotionPurpose() == 0) {
            setClickListener(tv, mediaAdData.ad.getPrivacyAgreementUrl());
            setClickListener(oem, mediaAdData.ad.getPermissionsUrl());
            setClickListener(developer, mediaAdData.ad.getIntroUrl().isEmpty() ? mediaAdData.ad.getHomePage() : mediaAdData.ad.getIntroUrl());
        }
    }

    public void updateDownAndInfoView(View download, View infoLayout) {
        // Purpose 0 or 2 shows the download area and hides the info layout; any other value does
        // the reverse.
        if (mediaAdData.ad.getPromotionPurpose() == 0 || mediaAdData.ad.getPromotionPurpose() == 2) {
            download.setVisibility(View.VISIBLE);
            infoLayout.setVisibility(View.GONE);
        } else {
            download.setVisibility(View.GONE);
            infoLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 设置点击监听器
     *
     * @param view 目标view
     * @param url  链接
     */
    private void setClickListener(View view, String url) {
        // Skips binding when the view is null or the url is null or empty, leaving the view
        // without a click handler.
        if (view == null || url == null || url.isEmpty()) {
            Logger.e(TAG, "setClickListener url isEmpty");
            return;
        }
        view.setOnClickListener(new UrlClickListener(10, url));
    }
}
