package com.hihonor.calendar.subscription.cardtemplate;

import android.content.Context;

import com.hihonor.calendar.subscription.model.CardTemplateInfo;

/**
 * 卡片模板管理接口
 */
public interface ICardTemplateManager {
    /**
     * 删除卡片模版信息
     *
     * @param context context
     * @param serviceId 服务id
     */
    long deleteCardTemplateInfo(Context context, String serviceId);

    /**
     * 获取卡片模版文件
     *
     * @param context context
     * @param serviceId 服务id
     * @return 文件内容
     */
    String getCardTemplateFile(Context context, String serviceId);

    /**
     * 更新模版信息
     *
     * @param context context
     * @param templateInfo 模版信息对象
     */
    void updateCardTemplateInfo(Context context, CardTemplateInfo templateInfo);
}
