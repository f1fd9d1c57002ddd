/*
 * Top-level response for an event-list request. It adds a WpsEventListInfo payload to the
 * inherited message and result fields.
 */
package com.hihonor.calendar.wps.model.bean;

import androidx.appcompat.view.menu.a_2;

public class WpsEventListBean extends WpsBaseResponseBean {
    public WpsEventListInfo data;

    public WpsEventListInfo getEventListInfo() {
        return this.data;
    }

    public void setEventListInfo(WpsEventListInfo wpsEventListInfo) {
        this.data = wpsEventListInfo;
    }

    @Override
    public String toString() {
        // result is appended without surrounding quotes, unlike in the two calendar responses.
        return a_2.f(new StringBuilder("WpsEventListBean{data=").append(this.data).append(", message='")
                .append(this.message).append("', result="), this.result, '}');
    }
}
