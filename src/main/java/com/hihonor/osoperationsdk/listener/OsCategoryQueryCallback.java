package com.hihonor.osoperationsdk.listener;

import com.hihonor.osoperationsdk.info.OsMultiCategoryInfo;

import java.util.List;

/**
 * 分类查询回调 用于封装返回值
 */
public interface OsCategoryQueryCallback {

    /**
     * 根据查询条件查询asset返回的结果回调
     *
     * @param i    回调状态码
     * @param list MultiCategoryInfo列表
     */
    void onResult(int i, List<OsMultiCategoryInfo> list);
}
