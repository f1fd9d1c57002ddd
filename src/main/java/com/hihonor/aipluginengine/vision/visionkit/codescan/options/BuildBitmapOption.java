/*
 * Carries the settings for drawing a generated QR code image: margin, background color, code
 * color, an optional logo bitmap and an error correction level. Values are set through the Builder
 * and copied into the object by build(). Plain setters then allow any field to change afterwards.
 * Nothing here renders; the values are only stored and returned to whatever draws the image.
 */
package com.hihonor.aipluginengine.vision.visionkit.codescan.options;

import android.graphics.Bitmap;

/**
 * 生成二维码图片配置项
 *
 */
public class BuildBitmapOption {
    private int margin;
    private int bitmapBackgroundColor;
    /**
     * Holds the color of the code itself; the Builder sets it through setBitmapColor and the
     * object through setBimapColor.
     */
    private int bimapColor;
    /**
     * May be null when no logo was given; the reference is held, not copied.
     */
    private Bitmap logoBitmap;
    private ErrorCorrectionLevel errorCorrection;

    /**
     * Each field is copied from the builder one by one; the logo Bitmap is shared by reference
     * with the builder.
     */
    private BuildBitmapOption(Builder builder) {
        this.margin = builder.margin;
        this.bitmapBackgroundColor = builder.bitmapBackgroundColor;
        this.bimapColor = builder.bimapColor;
        this.logoBitmap = builder.logoBitmap;
        this.errorCorrection = builder.errorCorrection;
    }

    /**
     * 获取二维码周围空白宽度
     *
     * @return 空白宽度
     */
    public int getMargin() {
        return this.margin;
    }

    /**
     * 设置二维码周围空白宽度
     *
     * @param margin 空白宽度
     */
    public void setMargin(int margin) {
        this.margin = margin;
    }

    /**
     * 获取生成图片的背景颜色
     *
     * @return 背景颜色
     */
    public int getBitmapBackgroundColor() {
        return this.bitmapBackgroundColor;
    }

    /**
     * 设置生成图片的背景颜色
     *
     * @param bitmapBackgroundColor 背景颜色
     */
    public void setBitmapBackgroundColor(int bitmapBackgroundColor) {
        this.bitmapBackgroundColor = bitmapBackgroundColor;
    }

    /**
     * 获取二维码图片颜色
     *
     * @return 颜色
     */
    public int getBimapColor() {
        return this.bimapColor;
    }

    /**
     * 设置二维码颜色
     *
     * @param bimapColor 颜色
     */
    public void setBimapColor(int bimapColor) {
        this.bimapColor = bimapColor;
    }

    /**
     * 获取二维码中logo的图片
     *
     * @return 图片
     */
    public Bitmap getLogoBitmap() {
        return logoBitmap;
    }

    /**
     * 设置二维码中logo的图片
     *
     * @param logoBitmap 图片
     */
    public void setLogoBitmap(Bitmap logoBitmap) {
        this.logoBitmap = logoBitmap;
    }

    /**
     * 获取纠错级别
     *
     * @return 纠错级别
     */
    public ErrorCorrectionLevel getErrorCorrection() {
        return errorCorrection;
    }

    /**
     * 设置纠错级别
     *
     * @param errorCorrection 纠错级别
     */
    public void setErrorCorrection(ErrorCorrectionLevel errorCorrection) {
        this.errorCorrection = errorCorrection;
    }

    @Override
    public String toString() {
        // Fields print under their own names, except the level, which prints as
        // ErrorCorrectionLevel= followed by the enum constant name, or null.
        return "HnsBuildBitmapOption{" + "margin=" + margin + ", bitmapBackgroundColor=" + bitmapBackgroundColor
                + ", bimapColor=" + bimapColor + ", logoBitmap=" + logoBitmap
                + "," + "ErrorCorrectionLevel=" + errorCorrection + '}';
    }

    /**
     * Each of the four levels carries a string equal to its own constant name, so getValue()
     * matches name(); for example, M.getValue() is "M".
     */
    public enum ErrorCorrectionLevel {
        /**
         * L类型
         */
        L("L"),
        /**
         * M类型
         */
        M("M"),
        /**
         * Q类型
         */
        Q("Q"),
        /**
         * H类型
         */
        H("H");

        private final String value;

        ErrorCorrectionLevel(String value) {
            this.value = value;
        }

        /**
         * 获取纠错级别
         *
         * @return 纠错级别
         */
        public String getValue() {
            return value;
        }
    }

    /**
     * Builder构造类
     */
    public static final class Builder {
        private int margin;

        private int bitmapBackgroundColor;

        private int bimapColor;

        private Bitmap logoBitmap;

        /**
         * Unset ints stay 0, so margin is 0 and both colors are 0, which as an Android ARGB color
         * int is fully transparent. The logo stays null.
         */
        private ErrorCorrectionLevel errorCorrection = ErrorCorrectionLevel.L;

        /**
         * 设置空白宽度
         *
         * @param margin 空白宽度
         * @return 构造类
         */
        public Builder setBitmapMargin(int margin) {
            this.margin = margin;
            return this;
        }

        /**
         * 设置背景颜色
         *
         * @param bitmapBackgroundColor 背景颜色
         * @return 构造类
         */
        public Builder setBitmapBackgroundColor(int bitmapBackgroundColor) {
            this.bitmapBackgroundColor = bitmapBackgroundColor;
            return this;
        }

        /**
         * 设置二维码颜色
         *
         * @param bimapColor 二维码颜色
         * @return 构造类
         */
        public Builder setBitmapColor(int bimapColor) {
            this.bimapColor = bimapColor;
            return this;
        }

        /**
         * 设置二维码logo图片
         *
         * @param logoBitmap 二维码logo图片
         * @return 构造类
         */
        public Builder setLogoBitmap(Bitmap logoBitmap) {
            this.logoBitmap = logoBitmap;
            return this;
        }

        /**
         * 设置纠错级别 取值范围L,M,Q,H,默认赋值为L
         *
         * @param errorCorrection 纠错级别 L,M,Q,H,默认赋值为L
         * @return 构造类
         */
        public Builder setErrorCorrectionLevel(ErrorCorrectionLevel errorCorrection) {
            // Null is accepted and stored, replacing the L default.
            this.errorCorrection = errorCorrection;
            return this;
        }

        /**
         * 构建
         *
         * @return 生成二维码配置对象
         */
        public BuildBitmapOption build() {
            // Every call makes a new option from the builder's current values, so one builder can
            // produce several options.
            return new BuildBitmapOption(this);
        }
    }
}
