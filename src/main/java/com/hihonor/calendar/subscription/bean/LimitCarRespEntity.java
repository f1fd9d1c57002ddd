/*
 * Response type that binds BaseResp's type parameter to a single LimitCarDateEntity.
 */
package com.hihonor.calendar.subscription.bean;

public class LimitCarRespEntity extends BaseResp<LimitCarDateEntity> {

}
