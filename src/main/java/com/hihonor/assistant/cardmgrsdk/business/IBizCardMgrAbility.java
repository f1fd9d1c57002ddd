package com.hihonor.assistant.cardmgrsdk.business;

import android.content.Context;

import com.hihonor.assistant.cardmgrsdk.model.CardDisplayRequestArg;
import com.hihonor.assistant.cardmgrsdk.model.DisplayResult;

import java.util.List;
import java.util.Map;
import java.util.Optional;

/**
 * Deprecated contract for displaying, updating, removing and querying cards. Single-card calls
 * give back an Optional, which can be empty, while batch calls return a List or a String-keyed
 * Map. Implementations must keep these return shapes, since callers compile against this
 * interface.
 */
@Deprecated
public interface IBizCardMgrAbility {
    /**
     * 初始化
     *
     * @param context 应用上下文
     */
    void init(Context context);

    /**
     * 显示卡片
     *
     * @param arg 请求参数
     * @return 显示结果
     */
    Optional<DisplayResult> displayCard(CardDisplayRequestArg arg);

    /**
     * 显示卡片列表
     *
     * @param argList 请求参数
     * @return 显示结果列表
     */
    List<DisplayResult> displayCardList(List<CardDisplayRequestArg> argList);

    /**
     * 仅更新卡片
     *
     * @param arg 请求参数
     * @return 显示结果
     */
    Optional<DisplayResult> updateCard(CardDisplayRequestArg arg);

    /**
     * 移除卡片
     *
     * @param arg 请求参数
     * @return 显示结果
     */
    Optional<DisplayResult> removeCard(CardDisplayRequestArg arg);

    /**
     * 批量操作卡片
     *
     * @param argList 请求参数
     * @return 显示结果列表
     */
    List<DisplayResult> operateCardList(List<CardDisplayRequestArg> argList);

    /**
     * 查询卡片信息
     *
     * @param arg 请求参数
     * @return 卡片信息
     */
    int queryCardInfo(CardDisplayRequestArg arg);

    /**
     * 查询卡片信息列表
     *
     * @param argList 请求参数列表
     * @return 卡片信息映射
     */
    Map<String, Integer> queryCardInfoList(List<CardDisplayRequestArg> argList);
}
