package com.hihonor.osoperationsdk.listener;

import com.hihonor.osoperationsdk.info.OsMaterialBasicV2;

import java.util.List;

/**
 * OS共享碎片查询回调 用于封装返回值
 */
public interface OsMaterialQueryCallback {

    /**
     * 共享碎片查询结果回调
     *
     * @param i     回调状态码
     * @param list  回调MaterialBasicV2列表
     * @param total 数据总数, 获取数据时返回查询条件下的所有数据总个数
     */
    void onResult(int i, List<OsMaterialBasicV2> list, int total);
}
