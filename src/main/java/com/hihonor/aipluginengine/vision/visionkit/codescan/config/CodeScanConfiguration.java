/*
 * Holds barcode scan settings on top of the shared VisionConfiguration fields: detect mode,
 * maximum code count, a list of barcode format names and a flag for the open-source recognizer.
 * The constructor is private, so instances come only from Builder.build(), which copies the
 * builder's current values. fromBundle fills a Builder from fixed Bundle keys, and getParam writes
 * the format list and flag back under the same keys on top of the parent's Bundle. Detect mode and
 * maximum count are set only through the Builder; neither Bundle method carries them.
 */
package com.hihonor.aipluginengine.vision.visionkit.codescan.config;

import android.os.Bundle;

import com.hihonor.aipluginengine.vision.visionkit.common.VisionConfiguration;

import java.util.ArrayList;

/**
 * 条码扫描配置类
 *
 */
public class CodeScanConfiguration extends VisionConfiguration {

    /**
     * 功能码：二维码检测
     */
    public static final int QRCODESCAN_FUNC_SCAN = 33;

    /**
     * 默认检测模式
     */
    public static final int QRCODE_DETECTMODE_DEFAULT = 0;

    /**
     * 默认最大检测个数
     */
    public static final int QRCODE_DETECT_MAXCODE_NUM_DEFAULT = 3;

    /**
     * 检测模式
     */
    private int mDetectMode = QRCODE_DETECTMODE_DEFAULT;

    /**
     * 最大检测个数
     */
    private int maxCodeNum = QRCODE_DETECT_MAXCODE_NUM_DEFAULT;

    /**
     * 条码格式
     */
    private ArrayList<String> barcodeFormat;

    /**
     * 是否调动开源库识别
     */
    private boolean isOpenSourceCodeScan;

    /**
     * 构造方法
     *
     * @param builder 参数配置类
     */
    private CodeScanConfiguration(CodeScanConfiguration.Builder builder) {
        // The parent copies its shared fields from the same builder first; the lines after it add
        // only the scan-specific values.
        super(builder);
        mDetectMode = builder.mDetectMode;
        maxCodeNum = builder.maxCodeNum;
        // The list is assigned by reference, so the configuration and the builder share one list
        // instance.
        barcodeFormat = builder.barcodeFormat;
        isOpenSourceCodeScan = builder.isOpenSourceCodeScan;
    }

    /**
     * 构建配置对象
     *
     * @param bundle 配置
     * @return 配置对象
     */
    public static CodeScanConfiguration fromBundle(Bundle bundle) {
        // A null bundle yields every Builder default: mode 0, at most 3 codes, an empty format
        // list and the open-source flag set to true.
        if (bundle == null) {
            return new Builder().build();
        }
        // Missing keys take Bundle's defaults: 0 for ints, null for strings and the list, false
        // for booleans. A bundle without "isOpenSourceCodeScan" therefore turns the flag off,
        // while a null bundle keeps it on. A bundle without "barcodeFormat" replaces the builder's
        // empty list with null.
        return new Builder().setAppType(bundle.getInt("app_type"))
                .setProcessMode(bundle.getInt("process_mode"))
                .setClientPkgName(bundle.getString("client_pkg_name"))
                .setClientState(bundle.getInt("client_state"))
                .setClientVersion(bundle.getString("client_version"))
                .setBarcodeFormat(bundle.getStringArrayList("barcodeFormat"))
                .setOpenSourceCodeScan(bundle.getBoolean("isOpenSourceCodeScan")).build();
    }

    /**
     * 获取参数
     *
     * @return 参数
     */
    @Override
    public Bundle getParam() {
        // The two keys written here match the ones fromBundle reads, so the format list and the
        // flag survive a round trip through a Bundle.
        Bundle parms = super.getParam();
        parms.putStringArrayList("barcodeFormat", this.barcodeFormat);
        parms.putBoolean("isOpenSourceCodeScan", this.isOpenSourceCodeScan);
        return parms;
    }

    /**
     * 获取检测模式
     *
     * @return 检测模式
     */
    public int getDetectMode() {
        return mDetectMode;
    }

    /**
     * 获取检测最大个数
     *
     * @return 最大个数
     */
    public int getMaxCodeNum() {
        return maxCodeNum;
    }

    /**
     * 获取条码格式
     *
     * @return 条码格式
     */
    public ArrayList<String> getBarcodeFormat() {
        return barcodeFormat;
    }

    public boolean isOpenSourceCodeScan() {
        return isOpenSourceCodeScan;
    }

    /**
     * The self-typed generic parameter lets setters inherited from the parent return this subtype,
     * so a chain such as setAppType(...).setBarcodeFormat(...) still compiles.
     */
    public static class Builder extends VisionConfiguration.Builder<CodeScanConfiguration.Builder> {
        /**
         * 检测模式
         */
        private int mDetectMode = QRCODE_DETECTMODE_DEFAULT;

        /**
         * 最大检测个数
         */
        private int maxCodeNum = QRCODE_DETECT_MAXCODE_NUM_DEFAULT;

        /**
         * 条码格式
         */
        private ArrayList<String> barcodeFormat;

        /**
         * 是否调动开源库识别
         */
        private boolean isOpenSourceCodeScan = true;

        /**
         * 构造方法
         */
        public Builder() {
            // Starting with an empty list means build() without setBarcodeFormat gives an empty
            // list rather than null.
            this.barcodeFormat = new ArrayList<>();
        }

        /**
         * 构建配置类
         *
         * @return 配置类
         */
        public CodeScanConfiguration build() {
            return new CodeScanConfiguration(this);
        }

        /**
         * 设置检测模式
         *
         * @param mode 检测模式 {@link CodeScanConfiguration#QRCODE_DETECTMODE_DEFAULT}
         * @return 配置类
         */
        public CodeScanConfiguration.Builder setDetectMode(int mode) {
            this.mDetectMode = mode;
            return self();
        }

        /**
         * 设置检测最大个数
         *
         * @param num 检测最大个数
         * @return 配置类
         */
        public CodeScanConfiguration.Builder setMaxCodeNum(int num) {
            this.maxCodeNum = num;
            return self();
        }

        /**
         * 设置条码格式
         *
         * @param barcodeFormat 条码格式
         * @return 配置类
         */
        public CodeScanConfiguration.Builder setBarcodeFormat(ArrayList<String> barcodeFormat) {
            // Null is stored as given and replaces the default empty list.
            this.barcodeFormat = barcodeFormat;
            return self();
        }

        /**
         * 设置是否调动开源库识别
         *
         * @param isOpenSourceCodeScan 是否调动开源库识别
         * @return 配置类
         */
        public CodeScanConfiguration.Builder setOpenSourceCodeScan(boolean isOpenSourceCodeScan) {
            this.isOpenSourceCodeScan = isOpenSourceCodeScan;
            return self();
        }

        /**
         * self
         *
         * @return self
         */
        @Override
        protected CodeScanConfiguration.Builder self() {
            // Returning this is what lets the parent's setters keep the chain typed as this
            // Builder.
            return this;
        }
    }

}
