/*
 * An immutable description of an image's height, width, rotation and format, filled only through
 * the nested Builder. build copies the builder's current values, so later setter calls leave
 * objects already built unchanged. Unset values stay 0, except format, which defaults to -1.
 */
package com.hihonor.mcs.intelligence.visionkit.data;

import androidx.annotation.Keep;

public final class VisionImageMetadata {
    private int height = 0;

    private int width = 0;

    private int rotation = 0;

    private int format = -1;

    /**
     * Rotation codes are the indices 0 to 3, not degrees, and setRotation accepts any int without
     * checking it.
     */
    @Keep
    public static final int ROTATION_0 = 0;

    @Keep
    public static final int ROTATION_90 = 1;

    @Keep
    public static final int ROTATION_180 = 2;

    @Keep
    public static final int ROTATION_270 = 3;

    @Keep
    public int getFormat() {
        return this.format;
    }

    @Keep
    public int getHeight() {
        return this.height;
    }

    @Keep
    public int getRotation() {
        return this.rotation;
    }

    @Keep
    public int getWidth() {
        return this.width;
    }

    /**
     * Reachable only through Builder.build.
     */
    private VisionImageMetadata(Builder builder) {
        this.height = builder.mHeight;
        this.width = builder.mWidth;
        this.rotation = builder.mRotation;
        this.format = builder.mFormat;
    }

    @Keep
    public static class Builder {
        private int mHeight = 0;

        private int mWidth = 0;

        private int mRotation = 0;

        /**
         * -1 marks a format that was never set.
         */
        private int mFormat = -1;

        public VisionImageMetadata build() {
            return new VisionImageMetadata(this);
        }

        public Builder setFormat(int format) {
            this.mFormat = format;
            return this;
        }

        public Builder setHeight(int height) {
            this.mHeight = height;
            return this;
        }

        public Builder setRotation(int rotation) {
            this.mRotation = rotation;
            return this;
        }

        public Builder setWidth(int width) {
            this.mWidth = width;
            return this;
        }
    }
}
