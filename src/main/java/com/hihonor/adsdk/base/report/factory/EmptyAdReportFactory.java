/*
 * Implements ObjectFactory for EmptyAdReport, and each call to create builds a new EmptyAdReport,
 * with no cached instance or shared state between calls.
 */
package com.hihonor.adsdk.base.report.factory;

import com.hihonor.adsdk.base.report.ObjectFactory;
import com.hihonor.adsdk.base.report.impl.EmptyAdReport;

/**
 * 空广告上报工厂实现类
 *
 */
public class EmptyAdReportFactory implements ObjectFactory<EmptyAdReport> {
    /**
     * 创建空广告上报对象
     *
     * @return EmptyAdReport 上报处理类实例
     */
    @Override
    public EmptyAdReport create() {
        return new EmptyAdReport();
    }
}
