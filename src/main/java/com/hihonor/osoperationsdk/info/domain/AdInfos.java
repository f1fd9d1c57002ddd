package com.hihonor.osoperationsdk.info.domain;

import com.google.gson.annotations.SerializedName;

/**
 * 广告坑位信息类
 *
 */
public class AdInfos {
    /**
     * Both positions are stored exactly as given, with no range check. A missing JSON key yields
     * 0, which cannot be told apart from an explicit 0.
     */
    @SerializedName("groupPosition")
    private int groupPosition;
    @SerializedName("innerPosition")
    private int innerPosition;

    /**
     * 构造方法
     *
     * @param groupPosition 内容信息流组间位置
     * @param innerPosition 内容信息流组内序列
     */
    public AdInfos(int groupPosition, int innerPosition) {
        this.groupPosition = groupPosition;
        this.innerPosition = innerPosition;
    }

    /**
     * 获取内容信息流组间位置
     *
     * @return 内容信息流组间位置
     */
    public int getGroupPosition() {
        return groupPosition;
    }

    /**
     * 获取内容信息流组内序列
     *
     * @return 内容信息流组内序列
     */
    public int getInnerPosition() {
        return innerPosition;
    }

    /**
     * 设置内容信息流组间位置
     *
     * @param groupPosition 内容信息流组间位置
     */
    public void setGroupPosition(int groupPosition) {
        this.groupPosition = groupPosition;
    }

    /**
     * 设置内容信息流组内序列
     *
     * @param innerPosition 内容信息流组内序列
     */
    public void setInnerPosition(int innerPosition) {
        this.innerPosition = innerPosition;
    }
}
