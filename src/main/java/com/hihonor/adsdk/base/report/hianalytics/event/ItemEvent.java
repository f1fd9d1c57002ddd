package com.hihonor.adsdk.base.report.hianalytics.event;

import com.hihonor.adsdk.base.report.hianalytics.event.callback.ReportCallback;

/**
 * 点击事件上报
 */
public class ItemEvent extends BaseEvent {
    /**
     * 构造
     *
     * @param itemPos 位置
     * @param id 标识
     * @param reportCallBack 回调
     */
    public ItemEvent(int itemPos, String id, ReportCallback reportCallBack) {
        // Only item_pos is set at construction; every other key appears only if its setter is
        // called.
        super(id, reportCallBack);
        params.put("item_pos", String.valueOf(itemPos));
    }

    /**
     * setDpMethod
     *
     * @param dpMethod dpMethod
     * @return ItemEvent
     */
    public ItemEvent setDpMethod(int dpMethod) {
        // Setters return this so calls can be chained; calling one again replaces the earlier
        // value for that key.
        params.put("dp_method", String.valueOf(dpMethod));
        return this;
    }

    @Override
    public String getEventCode() {
        return "8817000062";
    }

    @Override
    public int getPriority() {
        return 0;
    }

    @Override
    public int getReportType() {
        return 1;
    }

    /**
     * setLoadUrl
     *
     * @param loadUrl loadUrl
     * @return ItemEvent
     */
    public ItemEvent setLoadUrl(String loadUrl) {
        params.put("load_url", loadUrl);
        return this;
    }

    /**
     * setSupportUnlockFree
     *
     * @param supportUnlockFree supportUnlockFree
     * @return ItemEvent
     */
    public ItemEvent setSupportUnlockFree(int supportUnlockFree) {
        params.put("support_unlock_free", String.valueOf(supportUnlockFree));
        return this;
    }

    /**
     * setType
     *
     * @param type type
     * @return ItemEvent
     */
    public ItemEvent setType(int type) {
        // type is not set by the constructor, so the key is absent unless this is called.
        params.put("type", String.valueOf(type));
        return this;
    }

    /**
     * 设置是否起画中画
     *
     * @param startPip isPip
     * @return ItemEvent
     */
    public ItemEvent setPictureInPicture(boolean startPip){
        // Sent as "true" or "false", not as 1 or 0 like the int setters.
        params.put("start_picture_in_picture", String.valueOf(startPip));
        return this;
    }
}
