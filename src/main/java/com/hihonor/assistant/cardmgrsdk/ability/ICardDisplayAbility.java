package com.hihonor.assistant.cardmgrsdk.ability;

import android.os.Bundle;
import android.view.View;

import com.hihonor.assistant.cardmgrsdk.model.CardInfo;
import com.hihonor.assistant.cardmgrsdk.model.CardsResponse;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.function.Function;

/**
 *  卡片展示能力
 */
public interface ICardDisplayAbility<T, R> extends ICardAbility {
    /**
     * 设置请求结果解析器
     *
     * @param requestResultParser 请求结果解析器
     */
    void setResponseParser(Function<Optional<Bundle>, Optional<? extends CardsResponse>> requestResultParser);

    /**
     * 获取已排序的记忆体决策链路对象
     *
     * @param cardTypes 卡片类型
     * @param timeStamp 最近一次拉取的时间戳
     * @return 已排序的记忆体决策链路对象
     */
    Optional<R> getSortedCards(List<T> cardTypes, int timeStamp);

    /**
     * 获取已排序的记忆体决策链路对象
     *
     * @param cardTypes 卡片类型
     * @param timeStamp 最近拉取的时间戳
     * @param datas     携带载荷
     * @return 已排序的记忆体决策链路对象
     */
    Optional<R> getSortedCards(List<T> cardTypes, int timeStamp, String datas);

    /**
     * 获取已排序的记忆体决策链路对象
     *
     * @param cardTypes 卡片类型
     * @param timeStamp 最近拉取的时间戳
     * @param datas     携带载荷
     * @param fields    取回数据的字段
     * @return 已排序的记忆体决策链路对象
     */
    Optional<R> getSortedCards(List<T> cardTypes, int timeStamp, String datas, ArrayList<String> fields);

    /**
     * 获取已排序的记忆体决策链路对象
     *
     * @param cardTypes 卡片类型
     * @param timeStamp 最近拉取的时间戳
     * @param datas     携带载荷
     * @param fields    取回数据的字段
     * @param ids       id
     * @return 已排序的记忆体决策链路对象
     */
    Optional<R> getSortedCards(List<T> cardTypes, int timeStamp, String datas, ArrayList<String> fields, int[] ids);

    /**
     * 获取已排序的记忆体决策链路对象
     *
     * @param cardTypes 卡片类型
     * @param timeStamp 最近拉取的时间戳
     * @param datas     携带载荷
     * @param fields    取回数据的字段
     * @param ids       id
     * @param extra     额外的payload
     * @return 已排序的记忆体决策链路对象
     */
    Optional<R> getSortedCards(List<T> cardTypes, int timeStamp, String datas, ArrayList<String> fields, int[] ids, Bundle extra);

    /**
     * 获取记忆体决策链路对象,实现智能化
     *
     * @param cardTypes 卡片类型
     * @param timeStamp 最近一次拉取的时间戳
     * @return 已排序的记忆体决策链路对象
     */
    Optional<R> getIntelligentCards(List<T> cardTypes, int timeStamp);


    /**
     * 获取记忆体决策链路对象,实现智能化
     *
     * @param cardTypes 卡片类型
     * @param timeStamp 最近拉取的时间戳
     * @param datas     携带载荷
     * @return 已排序的记忆体决策链路对象
     */
    Optional<R> getIntelligentCards(List<T> cardTypes, int timeStamp, String datas);

    /**
     * 获取记忆体决策链路对象,实现智能化
     *
     * @param cardTypes 卡片类型
     * @param timeStamp 最近拉取的时间戳
     * @param datas     携带载荷
     * @param fields    取回数据
     * @return 已排序的记忆体决策链路对象
     */
    Optional<R> getIntelligentCards(List<T> cardTypes, int timeStamp, String datas, ArrayList<String> fields);

    /**
     * 获取记忆体决策链路对象,实现智能化
     *
     * @param cardTypes 卡片类型
     * @param timeStamp 最近拉取的时间戳
     * @param datas     携带载荷
     * @param fields    取回数据的字段
     * @param ids       id
     * @return 已排序的记忆体决策链路对象
     */
    Optional<R> getIntelligentCards(List<T> cardTypes, int timeStamp, String datas, ArrayList<String> fields, int[] ids);

    /**
     * 获取记忆体决策链路对象,实现智能化
     *
     * @param cardTypes 卡片类型
     * @param timeStamp 最近拉取的时间戳
     * @param datas     携带载荷
     * @param fields    取回数据的字段
     * @param ids       id
     * @param extra     额外的payload
     * @return 已排序的记忆体决策链路对象
     */
    Optional<R> getIntelligentCards(List<T> cardTypes, int timeStamp, String datas, ArrayList<String> fields, int[] ids, Bundle extra);

    /**
     * 获取卡片视图
     *
     * @param entity 卡片数据
     * @return 卡片视图
     */
    Optional<View> applyView(CardInfo entity);

    /**
     * 上报失败卡片
     *
     * @param cardTypes 卡片类型列表
     * @return 是否上报成功
     */
    boolean reportFailCards(List<T> cardTypes);
}
