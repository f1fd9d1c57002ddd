/*
 * Records a touch click on an ad as event type 2. It stores the down and up coordinates, plus an
 * encoded JSON extension with the click type, in the inherited params map. The longer constructors
 * also store pressures, screen density and a mapped sld value. The setters return this, so timing
 * and size fields can be chained after construction.
 */
package com.hihonor.adsdk.base.report.track;

import com.hihonor.adsdk.common.dialog.DisplayUtil;
import com.hihonor.adsdk.common.dialog.ExtEncoder;

public class ClickEvent extends TrackEventBase {
    /**
     * sld code
     */
    public interface SldCode {
        /**
         * 未知code
         */
        int SLD_UNKNOWN = -1;

        /**
         * 0
         */
        int SLD_ZERO = 0;

        /**
         * 1
         */
        int SLD_ONE = 1;

        /**
         * 2
         */
        int SLD_TWO = 2;

        /**
         * 3
         */
        int SLD_THREE = 3;
    }

    /**
     * setDownTime
     *
     * @param downTime downTime
     * @return ClickEvent
     */
    public ClickEvent setDownTime(long downTime) {
        // Each setter returns this so calls chain, for example new
        // ClickEvent(...).setDownTime(t1).setUpTime(t2).
        params.put("__DOWN_TIME__", String.valueOf(downTime));
        return this;
    }

    /**
     * setUpTime
     *
     * @param upTime upTime
     * @return ClickEvent
     */
    public ClickEvent setUpTime(long upTime) {
        params.put("__UP_TIME__", String.valueOf(upTime));
        return this;
    }

    /**
     * setWidth
     *
     * @param width width
     * @return ClickEvent
     */
    public ClickEvent setWidth(int width) {
        params.put("__WIDTH__", String.valueOf(width));
        return this;
    }

    /**
     * setHeight
     *
     * @param height height
     * @return ClickEvent
     */
    public ClickEvent setHeight(int height) {
        params.put("__HEIGHT__", String.valueOf(height));
        return this;
    }

    @Override
    public int getEventType() {
        return 2;
    }

    /**
     * Minimal form: it writes the coordinates plus an extension holding only the click type, and
     * no pressure, density or __SLD__ keys.
     */
    public ClickEvent(int downX, int downY, int upX, int upY, int clickType) {
        params.put("__DOWN_X__", "" + downX);
        params.put("__DOWN_Y__", "" + downY);
        params.put("__UP_X__", "" + upX);
        params.put("__UP_Y__", "" + upY);

        String ext = "{\"type\":\"" + clickType + "\"}";
        params.put("__EXT__", ExtEncoder.encode(ext));
    }

    public ClickEvent(int downX, int downY, int upX, int upY, int clickType,
                      float clickPressure, float downClickPressure, int clickSubType) {
        // Delegates with sldCode 0, which toSldCode maps to "0".
        this(downX, downY, upX, upY, clickType, clickPressure, downClickPressure, clickSubType, 0);
    }

    /**
     * @param downX              downX
     * @param downY              downY
     * @param upX                upX
     * @param upY                upY
     * @param clickType          clickType
     * @param clickPressure      clickPressure
     * @param downClickPressure  downClickPressure
     * @param clickSubType       clickSubType
     * @param sldCode            sld code
     */
    public ClickEvent(int downX, int downY, int upX, int upY, int clickType,
                      float clickPressure, float downClickPressure, int clickSubType, int sldCode) {
        params.put("__DOWN_X__", "" + downX);
        params.put("__DOWN_Y__", "" + downY);
        params.put("__UP_X__", "" + upX);
        params.put("__UP_Y__", "" + upY);
        params.put("__CLICK_PRESSURE__", "" + clickPressure);
        // __UP_CLICK_PRESSURE__ is filled from clickPressure, so it holds the same value as
        // __CLICK_PRESSURE__.
        params.put("__UP_CLICK_PRESSURE__", "" + clickPressure);
        params.put("__DOWN_CLICK_PRESSURE__", "" + downClickPressure);
        // The caller's sld code is translated before it is stored, so 4 becomes "3" and an
        // unlisted 7 becomes "-1".
        String sld = toSldCode(sldCode);
        params.put("__SLD__", sld);
        // Density is read from DisplayUtil when the event is constructed.
        params.put("__DENSITY__", String.valueOf(DisplayUtil.getDensity()));
        // For clickType 1 and clickSubType 2 the extension is {"type":"1","clickSubType":"2"}
        // before encoding.
        String ext = "{\"type\":\"" + clickType + "\",\"clickSubType\":\"" +
            clickSubType + "\"}";
        params.put("__EXT__", ExtEncoder.encode(ext));
    }

    /**
     * Maps an input sld code to the reported value: 0, 1 and 2 pass through, 3 maps to 0, 4 maps
     * to 3, and anything else, including -1, maps to -1.
     */
    private String toSldCode(int input) {
        int result;
        switch (input) {
            case SldCode.SLD_ZERO:
                result = 0;
                break;
            case SldCode.SLD_ONE:
                result = 1;
                break;
            case SldCode.SLD_TWO:
                result = 2;
                break;
            case SldCode.SLD_THREE:
                result = 0;
                break;
            case 4:
                result = 3;
                break;
            default:
                result = -1;
                break;
        }
        return String.valueOf(result);
    }
}
