/*
 * A reward-ad player view that, on the V2 player path, sizes an existing texture view from the
 * video's own dimensions instead of using the parent's texture-view handling. It logs under its
 * own tag. Its no-argument start replays the stored mVideoUrl with caching on, and only when an
 * adapter exists.
 */
package com.hihonor.adsdk.base.player;

import android.content.Context;
import android.util.AttributeSet;

import com.hihonor.adsdk.base.bean.Video;
import com.hihonor.adsdk.common.log.AdLogger;
import com.hihonor.adsdk.common.video.AdVideoSize;
import com.hihonor.adsdk.common.video.util.ExoVersionUtils;

public class HnRewardPlayerViewV2 extends HnRewardPlayerView {

    private static final String LOG_TAG = "HnRewardPlayerViewV2";


    public HnRewardPlayerViewV2(Context context) {
        super(context);
    }

    public HnRewardPlayerViewV2(Context context,
                                AttributeSet attrs) {
        super(context, attrs);
    }

    public HnRewardPlayerViewV2(Context context,
                                AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void addTextureView() {
        // The parent method runs when there is no texture view or the player is not V2.
        if (mTextureView != null && ExoVersionUtils.isV2()) {
            // A null calSize means no size has been computed yet; with no mVideo the view stays
            // unsized.
            if (calSize == null) {
                Video video = mVideo;
                if (video != null) {
                    setVideoViewSize(
                            new AdVideoSize(video.getVideoWidth(), mVideo.getVideoHeight()),
                            adaptSizeBaseMode, baseSize);
                }
            }
        } else {
            super.addTextureView();
        }
    }

    @Override
    public String getLogTag() {
        return LOG_TAG;
    }

    @Override
    public void start() {
        AdLogger.i(getLogTag(), "play");
        // Without an adapter this returns silently, with no analytics report.
        if (!hasAdapter()) {
            return;
        }
        start(mVideoUrl, true);
    }
}
