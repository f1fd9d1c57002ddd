package com.hihonor.calendar.subscription.bean;

import java.util.List;

/**
 * Response wrapper whose BaseResp payload is a list of SportEntity projects.
 */
public class SportRespEntity extends BaseResp<List<SportEntity>> {
}
