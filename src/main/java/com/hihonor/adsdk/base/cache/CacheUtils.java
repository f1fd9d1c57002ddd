/*
 * Preloads the media of every ad in a response so it is cached before display. For each non-null
 * ad it preloads the listed images, the main video and its cover, the expand asset's image and
 * video, and the float-layer video. Every image URL ends in preloadImage, which builds a
 * GlideLoadBuild tagged with the ad's unit id and analytics event bean. Main and expand videos go
 * to the ReportManager video preloader, while the float video goes to VideoCacheManager. Missing
 * pieces are logged and skipped, so one ad's gaps do not stop the others.
 */
package com.hihonor.adsdk.base.cache;

import android.content.Context;
import android.text.TextUtils;

import com.hihonor.adsdk.base.HnAds;
import com.hihonor.adsdk.base.bean.BaseAdInfo;
import com.hihonor.adsdk.base.bean.BaseAdInfoResp;
import com.hihonor.adsdk.base.bean.ExpandAsset;
import com.hihonor.adsdk.base.bean.FloatLayerMaterial;
import com.hihonor.adsdk.base.bean.Img;
import com.hihonor.adsdk.base.bean.Video;
import com.hihonor.adsdk.base.net.glide.GlideLoadBuild;
import com.hihonor.adsdk.base.report.hianalytics.util.HiAnalyticsEvents;
import com.hihonor.adsdk.common.dialog.CollectionUtils;
import com.hihonor.adsdk.common.log.AdLogger;
import com.hihonor.adsdk.common.video.report.ReportManager;
import com.hihonor.adsdk.common.video.report.VideoCacheManager;

import java.util.List;

/**
 * Cache utils
 */
public final class CacheUtils {
    private static final String TAG = "CacheUtils";

    private CacheUtils() {
    }

    /**
     * preload AD resources
     *
     * @param baseAdInfoResp responses of AD
     */
    public static void preloadAdResources(BaseAdInfoResp baseAdInfoResp) {
        // A null response or an empty ad list leaves nothing to preload, so the method returns
        // without logging.
        if (baseAdInfoResp == null) {
            return;
        }
        List<BaseAdInfo> list = baseAdInfoResp.getList();
        if (CollectionUtils.isEmpty(list)) {
            return;
        }
        // Null entries are skipped. The four preload steps run in a fixed order for each ad and do
        // not depend on one another's outcome.
        for (BaseAdInfo baseAdInfo : list) {
            if (baseAdInfo == null) {
                continue;
            }
            preloadImages(baseAdInfo);
            preloadVideo(baseAdInfo);
            preloadExpandAsset(baseAdInfo);
            preloadFloatVideo(baseAdInfo);
        }
    }

    private static void preloadFloatVideo(BaseAdInfo baseAdInfo) {
        FloatLayerMaterial floatLayerMaterial = baseAdInfo.getFloatLayerMaterial();
        if (floatLayerMaterial == null) {
            AdLogger.info(TAG, "preload preloadFloatVideo fail. cause by floatLayerMaterial is null.");
            return;
        }
        // Unlike preloadVideoResource, the float video is handed to VideoCacheManager, and no
        // cover image is preloaded for it.
        Context context = HnAds.get().getContext();
        // Download floating video files.
        VideoCacheManager.getInstance().preload(context, floatLayerMaterial.getVideoUrl());
    }

    private static void preloadImages(BaseAdInfo baseAdInfo) {
        AdLogger.info(TAG, "preload image.");
        List<String> imgUrls = baseAdInfo.getImgUrls();
        if (CollectionUtils.isEmpty(imgUrls)) {
            AdLogger.debug(TAG, "preloadImg fail cause by: ad imgUrls is empty.");
            return;
        }
        // Each URL is handled on its own, so an empty entry in the middle of the list skips only
        // that entry.
        for (String url : imgUrls) {
            preloadImage(baseAdInfo, url);
        }
    }

    private static void preloadVideo(BaseAdInfo baseAdInfo) {
        AdLogger.info(TAG, "preload video.");
        preloadVideoResource(baseAdInfo, baseAdInfo.getVideo());
    }

    private static void preloadExpandAsset(BaseAdInfo baseAdInfo) {
        ExpandAsset expandAsset = baseAdInfo.getExpandAsset();
        if (expandAsset == null) {
            AdLogger.info(TAG, "preload expandAsset fail. cause by expandAsset is null.");
            return;
        }
        // The expand image and expand video are checked separately, so either may be null without
        // stopping the other.
        Img expandImage = expandAsset.getExpandImage();
        if (expandImage != null) {
            preloadImage(baseAdInfo, expandImage.getImgUrl());
        }
        Video expandVideo = expandAsset.getExpandVideo();
        if (expandVideo != null) {
            preloadVideoResource(baseAdInfo, expandVideo);
        }
    }

    private static void preloadVideoResource(BaseAdInfo baseAdInfo, Video video) {
        if (video == null) {
            AdLogger.info(TAG, "preload video fail. cause by video is null.");
            return;
        }
        Context context = HnAds.get().getContext();
        // Download the video file, then its cover image.
        ReportManager.getInstance().getVideoReport().preload(context, video.getVideoUrl());
        // The cover goes through preloadImage, which drops a null or empty URL with a log, so a
        // video without a cover still has its file preloaded.
        preloadImage(baseAdInfo, video.getCoverUrl());
    }

    private static void preloadImage(BaseAdInfo baseAdInfo, String url) {
        // TextUtils.isEmpty treats null and the empty string alike. The log carries the ad id so
        // the ad with the missing URL can be found.
        if (TextUtils.isEmpty(url)) {
            AdLogger.info(TAG, "preloadImg fail cause by: ad imgUrl is empty."
                    + "id: " + baseAdInfo.getAdId());
            return;
        }
        // The unit id and event bean are attached so the preload is associated with this ad's unit
        // and analytics event.
        GlideLoadBuild glideLoadBuild = new GlideLoadBuild.Builder()
                .setContext(HnAds.get().getContext())
                .setUrl(url)
                .setAdUnitId(baseAdInfo.getAdUnitId())
                .setBaseEventBean(HiAnalyticsEvents.buildEventBean(baseAdInfo))
                .build();
        glideLoadBuild.preload();
    }
}
