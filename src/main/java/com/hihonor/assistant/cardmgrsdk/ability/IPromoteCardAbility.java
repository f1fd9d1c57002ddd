package com.hihonor.assistant.cardmgrsdk.ability;

import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.Consumer;

/**
 * 促显卡片,召回卡片的业务
 */
public interface IPromoteCardAbility<T, R, O> extends ICardAbility {

    /**
     * 获取促显数据
     *
     * @param cardTypes 卡片类型
     * @return 卡片促显数据
     */
    Optional<R> getPromoteCards(List<T> cardTypes);

    /**
     * 异步获取促显数据
     *
     * @param cardTypes 卡片类型
     * @param consumer  解析回调
     */
    void getPromoteCards(List<T> cardTypes, Consumer<Object> consumer);

    /**
     * 同步发送卡片反馈信息，包括点击反馈和滑动反馈
     *
     * @param feedBacks 反馈信息
     * @return 结果码
     */
    int sendPromoteCardFeedBack(List<O> feedBacks);

    /**
     * 异步发送卡片反馈信息，包括点击反馈和滑动反馈
     *
     * @param feedBacks 反馈信息
     * @param consumer  解析回调
     */
    void sendPromoteCardFeedBack(List<O> feedBacks, Consumer<Object> consumer);

    /**
     * 发送卡片开关状态
     *
     * @param switchMap 开关状态
     */
    void sendSwitchState(Map<String, Object> switchMap);

    /**
     * 发送卡片开关状态
     *
     * @param switchMap 开关状态
     * @param consumer  解析回调
     */
    void sendSwitchState(Map<String, Object> switchMap, Consumer<Object> consumer);
}
