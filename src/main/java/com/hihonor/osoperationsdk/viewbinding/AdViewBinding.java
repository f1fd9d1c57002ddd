/*
 * Data binding adapters that fill the views of a picture-text ad from its PictureTextExpressAd.
 * The download-button adapter picks the button's texts, background and text color from the ad's
 * promotion purpose and the small-style flag. The root-view adapter hands the ad to the root view,
 * and the two close-view adapters set its background and padding. The methods are static and share
 * no state beyond the log tag. With requireAll = false, data binding may call an adapter with only
 * some attributes bound, and any unbound boolean then arrives as false.
 */
package com.hihonor.osoperationsdk.viewbinding;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.databinding.BindingAdapter;

import com.hihonor.adsdk.base.R;
import com.hihonor.adsdk.base.api.feed.PictureTextExpressAd;
import com.hihonor.adsdk.base.widget.base.AdFlagCloseView;
import com.hihonor.adsdk.base.widget.download.HnDownloadButton;
import com.hihonor.adsdk.picturetextad.PictureTextAdRootView;
import com.hihonor.osoperationsdk.common.LogUtils;

/**
 * AdViewBinding
 *
 */
public class AdViewBinding {
    private static final String TAG = "AdViewBinding";

    /**
     * 更新下载按钮
     *
     * @param pictureTextExpressAd 代表对应的广告
     * @param isLittle             boolean true 代表小图样式，使用普通按钮样式；无按钮时隐藏下载按钮
     *                             false 代表使用强调按钮样式
     * @param hnDownloadButton     HnDownloadButton
     * @param isLittleHasButton    isLittleHasButton
     */
    @BindingAdapter(value = {"updateAdDownLoadView", "isLittle", "isLittleHasButton"}, requireAll = false)
    public static void updateDownLoadView(HnDownloadButton hnDownloadButton, PictureTextExpressAd pictureTextExpressAd,
                                          boolean isLittle, boolean isLittleHasButton) {
        LogUtils.d(TAG, "updateDownLoadView isLittle: " + isLittle);
        // Hidden only when the small style has no button; if isLittleHasButton is unbound it reads
        // as false, so any small layout that does not bind it hides the button. When isLittle is
        // false the button is always set up, whatever isLittleHasButton says.
        if (isLittle && !isLittleHasButton) {
            // 隐藏下载按钮不需要设置对应的下载按钮的按钮
            LogUtils.d(TAG, "little ad is no down button");
            // The branch returns here without touching the ad, so a null ad is tolerated only on
            // this path.
            hnDownloadButton.setVisibility(View.GONE);
        } else {
            // 需要处理下载按钮, 处理对应的下载按钮的类型
            hnDownloadButton.setBaseAd(pictureTextExpressAd);
            // 按钮背景与文本颜色资源
            int emphasizeMagic = R.drawable.honor_ads_hwbutton_emphasize_magic;
            int btnTextColor = R.color.honor_ads_hwbutton_selector_text_emphasize_magic;
            int defaultMagic = R.drawable.honor_ads_hwbutton_default_magic;
            int btnAdCallColor = R.color.honor_ads_hwbutton_selector_text_normal_magic;
            // getPromotionPurpose is called on the ad, so it must be non-null whenever the button
            // is shown. A nonzero purpose sets only the idle text to an open label. Zero means an
            // install flow: an install label while idle and an open label once done. For example,
            // purpose 0 with isLittle false gives hosex_installation while idle and hosex_open
            // when done.
            if (pictureTextExpressAd.getPromotionPurpose() != 0) {
                hnDownloadButton.setIdleText(hnDownloadButton.getContext()
                        .getString(isLittle ? com.hihonor.osoperationsdk.R.string.hosex_open_now
                                : com.hihonor.osoperationsdk.R.string.hosex_open));
                if (isLittle) {
                    hnDownloadButton.setIdleBackground(hnDownloadButton.getContext().getDrawable(defaultMagic));
                    hnDownloadButton.setIdleColor(hnDownloadButton.getContext().getResources()
                            .getColorStateList(btnAdCallColor, null));
                } else {
                    hnDownloadButton.setIdleBackground(hnDownloadButton.getContext().getDrawable(emphasizeMagic));
                    hnDownloadButton.setIdleColor(hnDownloadButton.getContext().getResources()
                            .getColorStateList(btnTextColor, null));
                }
            } else {
                hnDownloadButton.setIdleText(hnDownloadButton.getContext()
                        .getString(isLittle ? com.hihonor.osoperationsdk.R.string.hosex_install_now
                                : com.hihonor.osoperationsdk.R.string.hosex_installation));
                hnDownloadButton.setDoneText(hnDownloadButton.getContext()
                        .getString(isLittle ? com.hihonor.osoperationsdk.R.string.hosex_open_now
                                : com.hihonor.osoperationsdk.R.string.hosex_open));
                if (isLittle) {
                    hnDownloadButton.setIdleBackground(hnDownloadButton.getContext().getDrawable(defaultMagic));
                    hnDownloadButton.setIdleColor(hnDownloadButton.getContext().getResources()
                            .getColorStateList(btnAdCallColor, null));
                } else {
                    hnDownloadButton.setIdleBackground(hnDownloadButton.getContext().getDrawable(emphasizeMagic));
                    hnDownloadButton.setIdleColor(hnDownloadButton.getContext().getResources()
                            .getColorStateList(btnTextColor, null));
                }
            }
        }
    }

    /**
     * 图文广告样式初始化配置
     *
     * @param pictureTextAdRootView PictureTextAdRootView
     * @param pictureTextExpressAd  PictureTextExpressAd
     */
    @BindingAdapter(value = "updateAdRootView", requireAll = false)
    public static void updatePictureTextAdRootView(PictureTextAdRootView pictureTextAdRootView,
                                                   PictureTextExpressAd pictureTextExpressAd) {
        // getBrand is called on the ad before it is passed on, so a null ad fails at this log
        // line.
        LogUtils.d(TAG, "updatePictureTextAdRootView ad brand : " + pictureTextExpressAd.getBrand());
        pictureTextAdRootView.setAd(pictureTextExpressAd);
    }

    /**
     * 设置关闭数据样式
     *
     * @param flagCloseView          AdFlagCloseView
     * @param pictureTextExpressAd   PictureTextExpressAd
     * @param isLittleCloseBtnHasBgc isLittleCloseBtnHasBgc
     */
    @BindingAdapter(value = {"updateAdFlagCloseView", "isLittleClose"}, requireAll = false)
    public static void updateFlagCloseView(AdFlagCloseView flagCloseView, PictureTextExpressAd pictureTextExpressAd,
                                           boolean isLittleCloseBtnHasBgc) {
        // The ad argument is not read. False, which is also the value when isLittleClose is
        // unbound, applies the cancel background drawable with a padding of 2 on each side. True
        // makes the background color transparent and removes the padding.
        if (!isLittleCloseBtnHasBgc) {
            flagCloseView.setBackground(flagCloseView.getContext()
                    .getDrawable(com.hihonor.osoperationsdk.R.drawable.hosex_icon_big_cancel_bg));
            flagCloseView.setViewPadding(2, 2, 2, 2);
        } else {
            flagCloseView.setBgColor(Color.TRANSPARENT);
            flagCloseView.setViewPadding(0, 0, 0, 0);
        }
    }

    /**
     * 清空背景色后设置背景图片
     *
     * @param adFlagCloseView AdFlagCloseView
     * @param drawable        资源图片
     */
    @BindingAdapter(value = {"drawableId"}, requireAll = false)
    public static void updateAdFlagViewBg(AdFlagCloseView adFlagCloseView, Drawable drawable) {
        // The view's own background color is set to transparent first, and then the drawable bound
        // through drawableId becomes the background.
        adFlagCloseView.setBgColor(Color.TRANSPARENT);
        adFlagCloseView.setBackground(drawable);
    }
}
