/*
 * Fixes BaseResp's type argument to HistoryDateEntity without adding members.
 */
package com.hihonor.calendar.subscription.bean;

public class HistoryRespEntity extends BaseResp<HistoryDateEntity> {

}
