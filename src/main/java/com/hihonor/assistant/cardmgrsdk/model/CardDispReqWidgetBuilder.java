/*
 * Builds display requests for Android widget-type cards by binding the generic parameter of
 * AbstractCardDispReqBuilder to itself, so inherited setters return this class and can be chained.
 * The widget class name is kept in the inherited extras map under "widgetClass", written by
 * setWidgetClass and read by getWidgetClass. build and buildMulti pass the configured builder to
 * the request argument constructors.
 */
package com.hihonor.assistant.cardmgrsdk.model;

/**
 * 卡片展示请求构造WIDGET类型构造者，提供一系列设置方法，同时提供这些设置参数的获取方法，方便做一些额外设置或读取
 *
 */
public class CardDispReqWidgetBuilder extends AbstractCardDispReqBuilder<CardDispReqWidgetBuilder> {
    /**
     * 构造方法，卡片所属业务和业务侧自定义的该展示请求ID
     *
     * @param business   卡片所属业务
     * @param businessId 业务侧自定义的该展示请求ID
     */
    public CardDispReqWidgetBuilder(String business, String businessId) {
        super(business, businessId);
    }

    /**
     * 构造方法，根据request对象属性构造一个builder
     *
     * @param request request对象，保存业务方请求信息，包含展示请求ID、卡片所属业务等
     */
    public CardDispReqWidgetBuilder(CardDisplayRequestArg request) {
        super(request);
    }

    /**
     * 构建卡片addCard请求参数
     *
     * @return 创建出来的{@link CardDisplayRequestArg}实例
     */
    @Deprecated
    public CardDisplayRequestArg build() {
        // Hands over the builder itself, not a copy of its fields.
        return new CardDisplayRequestArg(this);
    }

    /**
     * 构造多卡片展示请求参数
     *
     * @return 创建出来的{@link CardDisplayRequestMultiArgs}实例
     */
    public CardDisplayRequestMultiArgs buildMulti() {
        return new CardDisplayRequestMultiArgs(this);
    }

    /**
     * 获取Android原生卡片组件名
     *
     * @return Android原生卡片组件名
     */
    public String getWidgetClass() {
        // checkNotNull recreates extras if it is null, so this returns null rather than failing
        // when nothing was set.
        checkNotNull();
        return extras.get("widgetClass");
    }

    /**
     * 设置Android原生卡片组件名
     *
     * @param widgetClass Android原生卡片组件名
     * @return Builder本身
     */
    public CardDispReqWidgetBuilder setWidgetClass(String widgetClass) {
        // Overwrites any earlier value under "widgetClass", including one copied from a request in
        // the request-based constructor.
        checkNotNull();
        this.extras.put("widgetClass", widgetClass);
        return this;
    }

    /**
     * 对该类重载父类实现方法，实现链式调用
     */
    @Override
    public CardDispReqWidgetBuilder setSceneCardInfo(String sceneCardInfo) {
        // Same body as the parent version; overriding only narrows the declared return type to
        // this class.
        checkNotNull();
        this.extras.put("sceneCardInfo", sceneCardInfo);
        return this;
    }
}
