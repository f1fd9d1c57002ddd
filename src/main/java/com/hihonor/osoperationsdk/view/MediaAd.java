/*
 * Base for ad views that inflate their layout once, during construction, and wire shared behaviour
 * onto it. Each subclass builds its layout in createAdView and calls the helpers here for several
 * tasks: loading the logo and cover with Glide, setting the " | " separators, choosing which info
 * row shows, and binding the privacy, permission and source links that open WebViewActivity.
 * Clicks and dislikes reported by the ad SDK go to the ClickListener and are then tracked with
 * action type "1" or "-1". release frees the underlying ad data and drops the listener.
 */
package com.hihonor.osoperationsdk.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.hihonor.adsdk.base.bean.DislikeInfo;
import com.hihonor.adsdk.base.callback.AdListener;
import com.hihonor.adsdk.base.callback.DislikeItemClickListener;
import com.hihonor.adsdk.base.widget.base.AdFlagCloseView;
import com.hihonor.adsdk.picturetextad.PictureTextAdRootView;
import com.hihonor.android.widget.HwTextView;
import com.hihonor.android.widget.ImageView;
import com.hihonor.osoperationsdk.common.LogUtils;
import com.hihonor.osoperationsdk.databinding.HosexItemSixElementsBinding;
import com.hihonor.osoperationsdk.info.MediaAdData;
import com.hihonor.osoperationsdk.listener.ClickListener;
import com.hihonor.osoperationsdk.manager.TrackerManager;
import com.hihonor.osoperationsdk.webview.WebViewActivity;

import java.util.List;

/**
 * 广告基类
 */
public abstract class MediaAd {
    private static final String TAG = "AdView->";
    /**
     * Read at click time, not at construction, so it can be set after the view is built. While it
     * is null, clicks and dislikes are neither forwarded nor tracked.
     */
    public ClickListener clickListener;
    /**
     * Stays false when the two-argument constructor is used.
     */
    public boolean hasButton;
    public MediaAdData mediaAdData;
    public View contentView;
    private static final String dividingLine = " | ";

    /**
     * Both fields are assigned before createAdView runs, because subclasses read mediaAdData and
     * hasButton inside that call. Assigning them after it would leave them null or false there.
     */
    public MediaAd(Context context, MediaAdData mediaAdData, boolean hasButton) {
        this.mediaAdData = mediaAdData;
        this.hasButton = hasButton;
        contentView = createAdView(context);
    }

    public MediaAd(Context context, MediaAdData mediaAdData) {
        this.mediaAdData = mediaAdData;
        contentView = createAdView(context);
    }

    /**
     * Called from the base constructor, before any subclass constructor body or instance field
     * initializer runs. A null result leaves contentView null.
     */
    public abstract View createAdView(Context context);

    private void TrackAdItemClickEvent(MediaAdData mediaAdData, String actionType) {
        TrackerManager.getInstance().trackAdItemClickEvent(mediaAdData, actionType);
    }

    public static void openUrlOnClick(View view, String url) {
        startWebViewForUrl(url, view);
    }

    /**
     * Only an Activity that is finishing or destroyed is rejected; application and other contexts
     * always pass. Glide.with throws for a destroyed Activity, so loading is skipped instead.
     */
    private boolean checkContext(Context context) {
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            if (activity.isDestroyed() || activity.isFinishing()) {
                LogUtils.e(TAG, "loadImage failed: Activity is destroyed or finishing");
                return false;
            }
        }
        return true;
    }

    private static void startWebViewForUrl(String url, View view) {
        Context context = view.getContext();
        if (context == null) {
            LogUtils.e(TAG, "setClickListener context is null");
            return;
        }
        Intent launchIntent = new Intent(context, WebViewActivity.class);
        // startActivity from a context that is not an Activity throws unless
        // FLAG_ACTIVITY_NEW_TASK is set.
        if (!(context instanceof Activity)) {
            launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        launchIntent.putExtra("url", url);
        context.startActivity(launchIntent);
    }

    /**
     * Returns null instead of throwing for a null or empty list or an index past the end. For a
     * two-item list, index 0 gives the first URL and index 2 gives null.
     */
    public String coverAdImageUrl(List<String> imageList, int index) {
        return (imageList != null && !imageList.isEmpty() && index < imageList.size()) ?
                imageList.get(index) : null;
    }

    public View getContentView() {
        return contentView;
    }

    public void loadImageUrl(ImageView imageView, String imageUrl, Context context,
                             int placeholderResId) {
        if (context == null) {
            return;
        }
        if (!checkContext((context))) {
            return;
        }
        imageView.setClipToOutline(true);
        // 同一资源既作加载中占位图，也作加载失败图
        Glide.with(context)
                .load(imageUrl)
                .apply(new RequestOptions().placeholder(placeholderResId).error(placeholderResId))
                .into(imageView);
    }

    /**
     * The listener is called first, then the click is tracked. With no listener set neither
     * happens, so clicks before setClickListener are not recorded.
     */
    protected void onAdItemClick() {
        if (clickListener != null) {
            clickListener.onClick();
            TrackAdItemClickEvent(mediaAdData, "1");
        }
    }

    public void onAdItemDisLikeClick() {
        if (clickListener != null) {
            clickListener.onDislikeClick();
            TrackAdItemClickEvent(mediaAdData, "-1");
        }
    }

    /**
     * If getData() or its release throws, the error is only logged and clickListener stays set,
     * since its reset comes after that call.
     */
    public void release() {
        try {
            mediaAdData.getData().release();
            clickListener = null;
        } catch (Exception e) {
            LogUtils.e(TAG, "release error");
        }
    }

    /**
     * If either view is null nothing is registered, including the ad-click listener, so later
     * clicks and dislikes are not forwarded.
     */
    public void setAdLayoutItemClick(PictureTextAdRootView adLayout, AdFlagCloseView closeView) {
        if (adLayout == null || closeView == null) {
            LogUtils.i(TAG, "adLayout or adCloseView is null");
            return;
        }
        adLayout.setAdCloseView(closeView);
        adLayout.setDislikeItemClickListener(new DislikeItemClickListener() {
            @Override
            public void onShow() {
                LogUtils.d(TAG, "onShow");
            }

            @Override
            public void onCancel() {
                LogUtils.d(TAG, "onCancel");
            }

            @Override
            public void onFeedItemClick(int position, DislikeInfo dislikeInfo, View view) {
                if (dislikeInfo != null) {
                    LogUtils.i(TAG,
                            "DislikeItemClick text: "
                                    + dislikeInfo.getText()
                                    + "adRequestId: "
                                    + mediaAdData.getData().getRequestId());
                }
                // Forwarding and tracking run while the ad data has not yet been released.
                onAdItemDisLikeClick();
                mediaAdData.getData().release();
            }
        });
        // The SDK click callback goes through onAdItemClick, which checks clickListener only when
        // the click happens.
        mediaAdData.getData().setAdListener(new AdListener() {
            @Override
            public void onAdClicked() {
                onAdItemClick();
            }
        });
    }

    public void setClickListener(ClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void setDividingLine(HosexItemSixElementsBinding clSixElementsInclude) {
        if (clSixElementsInclude == null) {
            return;
        }
        clSixElementsInclude.lineOne.setText(dividingLine);
        clSixElementsInclude.lineTwo.setText(dividingLine);
        clSixElementsInclude.lineThree.setText(dividingLine);
    }

    /**
     * Links are bound only when the promotion purpose is 0. For any other value the three text
     * views get no click handler from here.
     */
    public void setSixElementsClick(HwTextView tvPrivacyHw, HwTextView tvPermissionsHw,
                                    HwTextView tvSourceHw) {
        if (mediaAdData.getData().getPromotionPurpose() == 0) {
            setClickListener(tvPrivacyHw, mediaAdData.getData().getPrivacyAgreementUrl());
            setClickListener(tvPermissionsHw, mediaAdData.getData().getPermissionsUrl());
            // The source link prefers the intro URL and falls back to the home page when the intro
            // URL is null or empty. If the fallback is also empty, setClickListener skips the
            // view.
            setClickListener(tvSourceHw,
                    mediaAdData.getData().getIntroUrl() == null || mediaAdData.getData().getIntroUrl().isEmpty()
                            ? mediaAdData.getData().getHomePage() : mediaAdData.getData().getIntroUrl());
        }
    }

    /**
     * Purposes 0 and 2 show downView and hide infoView; any other value, for example 1, does the
     * opposite. Both views must be non-null.
     */
    public void updateDownAndInfoView(View downView, View infoView) {
        if (mediaAdData.getData().getPromotionPurpose() == 0
                || mediaAdData.getData().getPromotionPurpose() == 2) {
            downView.setVisibility(View.VISIBLE);
            infoView.setVisibility(View.GONE);
        } else {
            downView.setVisibility(View.GONE);
            infoView.setVisibility(View.VISIBLE);
        }
    }

    public void setClickListener(View view, String url) {
        // A missing view or URL leaves the view without a handler, so no page opens for it.
        if (view == null || url == null || url.isEmpty()) {
            LogUtils.e(TAG, "setClickListener url isEmpty");
            return;
        }
        view.setOnClickListener(v -> openUrlOnClick(v, url));
    }
}
