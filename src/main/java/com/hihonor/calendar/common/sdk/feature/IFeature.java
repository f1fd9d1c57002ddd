package com.hihonor.calendar.common.sdk.feature;

/**
 * App特能的顶层类
 *
 */
public interface IFeature {
}
