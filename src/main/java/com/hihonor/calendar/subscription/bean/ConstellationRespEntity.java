/*
 * Fixes BaseResp's type argument to ConstellationDateEntity without adding members.
 */
package com.hihonor.calendar.subscription.bean;

public class ConstellationRespEntity extends BaseResp<ConstellationDateEntity> {

}
