package com.hihonor.calendar.common.sdk.feature;

import android.content.Context;

/**
 * App特能入口定义文件的属性类，按需加载对应的特能实现文件名
 *
 */
public abstract class IFeatureEntry {
    private final Context mHostContext;

    /**
     * AppFeatureLoader creates subclasses reflectively through this exact single-Context
     * constructor, so subclasses must keep it.
     */
    public IFeatureEntry(Context context) {
        mHostContext = context;
    }

    /**
     * 按特能名称加载特能实现
     * @param clazz 特能类名
     * @return IFeature 特能接口实现
     */
    public abstract IFeature loadFeature(String clazz);

    /**
     * 按特能名称释放特能实现
     * @param feature 特能接口实现
     * @return 结果
     */
    public abstract int releaseFeature(IFeature feature);

}
