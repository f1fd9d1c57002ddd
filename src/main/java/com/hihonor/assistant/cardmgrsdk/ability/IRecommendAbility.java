package com.hihonor.assistant.cardmgrsdk.ability;

import com.hihonor.assistant.cardmgrsdk.IDisplayCardChangeListener;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 召回卡片的业务
 */
public interface IRecommendAbility<R, S> extends ICardAbility {
    /**
     * 注册推荐卡片的刷新/成功/降级回调
     *
     * @param listener 实现类加remove方法
     * @return false:入参错误
     */
    boolean registerRecommendCardChangeListener(IDisplayCardChangeListener listener);

    /**
     * 获取推荐的卡片
     * <p>
     * 通过调用该接口，先通过本方法批量获取到已安装应用的召回卡片，包括卡片内容和name等状态属性；
     * 然后App结合返回的卡片内容和已安装应用列表自己完成卡片展示；
     * 不合规舍弃，卡片有效期即卡片centent中有效期字段。
     *
     * @param type       召回类型
     * @param isAll      是否获取全部
     * @param timestamp  数据反馈契约时间
     * @param isUserData 是否使用用户数据
     * @param showCount  推荐卡片展示数量
     * @return 推荐卡片列表
     */
    R getRecommendApps(String type, boolean isAll, long timestamp, boolean isUserData, int showCount);


    /**
     * 当前是否打开召回卡片开关
     *
     * @return true:打开
     */
    boolean isOpenAgreement();

    /**
     * 是否打开意图识别开关
     *
     * @return true:打开
     */
    boolean isOpenIntelli();

    /**
     * App处理召回卡片内的app业务，比如阈值判断和安装等业务
     *
     * @param type      离线服务类型
     * @param data      离线服务类型内容
     * @param eventData 扩展参数
     * @return 处理完数据
     */
    R handleBusiness(String type, Map<String, Object> data, String eventData);

    /**
     * App处理召回卡片内的app业务，比如阈值判断和安装等业务
     *
     * @param type      离线服务类型
     * @param data      离线服务类型内容
     * @param eventData 扩展参数
     * @return 处理完数据
     */
    R handleBusiness(String type, List<Map<String, Object>> data, String eventData);

    /**
     * 同步发送推荐卡片事件
     *
     * @param event     事件
     * @param data      对象参数，类型可选为classification，channel
     * @param extraData 对象参数，结果会传递给rec引擎
     * @return 调用是事件控制结果
     */
    int handleCardEvent(String event, String extraData, S data);

    /**
     * 发送App向Rec
     *
     * @param event   事件名称
     * @param data    事件数据
     * @param redData Rec的参数
     * @param sdkData App的参数，自定义，rec不关心
     * @return 是否成功
     */
    int handleCardEvent(String event, String data, S redData, HashMap<String, Object> sdkData);

    /**
     * 数据事件处理
     *
     * @param event 事件名称
     */
    void handleEvent(String event);

    /**
     * 设置该应用是否接收推荐卡片，无论是否覆盖安装或卸载卡片本身，状态改变后仍然会保留改动
     *
     * @param isOpen 是否接收推荐卡片
     * @return 操作码
     */
    int sendRecommendState(boolean isOpen);

    /**
     * 不在推荐该应用的卡片
     *
     * @param pkgName 应用包名
     * @return 操作码
     */
    int unRecommendApp(String pkgName);

    /**
     * 取消注册推荐卡片的监听器
     *
     * @return true:成功
     */
    boolean unRegisterRecommendCardChangeListener();
}
