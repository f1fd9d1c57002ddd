package com.hihonor.zalmeren.vision.common;

import androidx.annotation.Keep;

/**
 * Image data parameters
 */
public final class VisionImageMetadata {
    /**
     * The image does not need to be rotated
     */
    @Keep
    public static final int ROTATION_0 = 0;

    /**
     * Rotation by 90 degrees
     */
    @Keep
    public static final int ROTATION_90 = 1;

    /**
     * Rotation by 180 degrees
     */
    @Keep
    public static final int ROTATION_180 = 2;

    /**
     * Rotation by 270 degrees
     */
    @Keep
    public static final int ROTATION_270 = 3;

    /**
     * Image height
     */
    private int height = 0;

    /**
     * Image width
     */
    private int width = 0;

    /**
     * The image rotates the degree when needed to normal display
     */
    private int rotation = 0;

    /**
     * Indicates the data format of the original image
     */
    private int format = -1;

    /**
     * Copies the builder's values once. No setters exist, so a built instance never changes, and
     * later builder calls do not affect it.
     */
    private VisionImageMetadata(Builder builder) {
        this.height = builder.mHeight;
        this.width = builder.mWidth;
        this.rotation = builder.mRotation;
        this.format = builder.mFormat;
    }

    /**
     * The height of the image
     *
     * @return The image height
     */
    @Keep
    public int getHeight() {
        return height;
    }

    /**
     * Image width
     *
     * @return Indicates the image width
     */
    @Keep
    public int getWidth() {
        return width;
    }

    /**
     * Image rotation Angle
     *
     * @return Rotation angle
     */
    @Keep
    public int getRotation() {
        return rotation;
    }

    /**
     * The image format
     *
     * @return indicates the format
     */
    @Keep
    public int getFormat() {
        return format;
    }

    /**
     * Defaults are height 0, width 0, rotation 0 and format -1. VisionImage.getBitmap treats a
     * zero width or height as no image.
     */
    @Keep
    public static class Builder {
        private int mHeight = 0;

        private int mWidth = 0;

        /**
         * There is no range check; any int is kept, not only the ROTATION_ constants 0 to 3.
         */
        private int mRotation = 0;

        /**
         * -1 stays in place when setFormat is never called.
         */
        private int mFormat = -1;

        /**
         * The image height is configured
         *
         * @param height Image height
         * @return The builder itself indicates the flow meta-data information builder
         */
        public Builder setHeight(int height) {
            this.mHeight = height;
            return this;
        }

        /**
         * The image width is configured
         *
         * @param width Image width
         * @return The builder itself indicates the flow meta-data information builder
         */
        public Builder setWidth(int width) {
            this.mWidth = width;
            return this;
        }

        /**
         * The image rotation degree is configured
         *
         * @param rotation Image rotation degrees
         * @return The builder itself indicates the flow meta-data information builder
         */
        public Builder setRotation(int rotation) {
            this.mRotation = rotation;
            return this;
        }

        /**
         * The image format is configured
         *
         * @param format Indicates the image format
         * @return The builder itself indicates the image metadata builder
         */
        public Builder setFormat(int format) {
            this.mFormat = format;
            return this;
        }

        /**
         * Image metadata information is generated
         *
         * @return Indicates the image metadata information
         */
        public VisionImageMetadata build() {
            // Values are not validated. The builder can be reused, and each call makes a new
            // snapshot.
            return new VisionImageMetadata(this);
        }
    }
}
