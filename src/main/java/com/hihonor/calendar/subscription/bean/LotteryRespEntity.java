/*
 * Response type that binds BaseResp's type parameter to a list of LotteryEntity.
 */
package com.hihonor.calendar.subscription.bean;

import java.util.List;

public class LotteryRespEntity extends BaseResp<List<LotteryEntity>> {
}
