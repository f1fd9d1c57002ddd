package com.hihonor.assistant.cardmgrsdk.model;

import android.text.TextUtils;

import androidx.concurrent.futures.a_2;


import java.util.HashMap;

/**
 * 卡片展示请求构造抽象类，注意此类有泛型信息，为了便于在继承类的方法中以抽象类为返回值，同时以链式调用的方式设置字段
 *
 * @param <T> 具体构造类的实现泛型
 */
public class AbstractCardDispReqBuilder<T> {
    /**
     * 卡片所属业务
     */
    protected final String business;

    /**
     * 展示请求流水ID，由业务方生成
     */
    protected final String businessId;
    /**
     * 卡片显示的位置标识。
     */
    @Deprecated
    protected int operation;
    /**
     * 卡片的业务参数，由业务方组织，透传给卡片
     */
    protected String businessParams;
    /**
     * 卡片类型标识，用于指示卡片的具体类型，若卡片不区分类型，可为空
     */
    protected String detailType;
    /**
     * 末日时间
     */
    protected long endTime;
    /**
     * 扩展字段，map类型，key-value由业务方和卡片自行定义
     */
    protected HashMap<String, String> extras = new HashMap<>();
    /**
     * 返回在数据区域的Json字符串
     */
    protected String viewData;
    /**
     * 卡片大类
     */
    protected String type;
    /**
     * 卡片版本号
     */
    protected long versionCode;
    /**
     * 卡片组件所在包名
     */
    protected String widgetPackage;

    /**
     * 构造方法，卡片所属业务和业务侧自定义的该展示请求ID
     *
     * @param business   卡片所属业务
     * @param businessId 业务侧自定义的该展示请求ID
     */
    public AbstractCardDispReqBuilder(String business, String businessId) {
        this.businessId = businessId;
        this.business = business;
    }

    /**
     * 构造方法，根据request对象属性构造一个builder
     *
     * @param request request对象，保存业务方请求信息，包含展示请求ID、卡片所属业务等
     */
    public AbstractCardDispReqBuilder(CardDisplayRequestArg request) {
        // Chains to the two-argument constructor first so the final fields are set. The rest
        // copies through the setters, so a null request throws immediately.
        this(request.getBusiness(), request.getBusinessId());
        this.operation(request.getOperation());
        this.businessParams(request.getBusinessParams());
        this.detailType(request.getDetailType());
        this.endTime(request.getEndTime());
        this.type(request.getType());
        this.widgetPackage(request.getWidgetPackage());
        this.viewData(request.getViewData());
        this.versionCode(request.getVersionCode());
        // Runs last and merges into this builder's own empty map, so entries are copied and the
        // request's map object is not shared. A null map from the request is skipped.
        this.extras(request.getExtras());
    }

    /**
     * 卡片的业务参数
     *
     * @param businessParams 卡片的业务参数
     * @return Builder本身
     */
    public T businessParams(String businessParams) {
        this.businessParams = businessParams;
        // Unchecked cast. It only holds when T is the concrete subclass itself, as in
        // CardDispReqJsBuilder extends AbstractCardDispReqBuilder<CardDispReqJsBuilder>. With any
        // other T the failure shows up at the caller's assignment, not here.
        return (T)this;
    }

    /**
     * 卡片类型标识
     *
     * @param detailType 卡片类型标识
     * @return Builder本身
     */
    public T detailType(String detailType) {
        this.detailType = detailType;
        return (T)this;
    }

    /**
     * 卡片过期时间
     *
     * @param endTime 卡片过期时间
     * @return Builder本身
     */
    public T endTime(long endTime) {
        this.endTime = endTime;
        return (T)this;
    }

    /**
     * 卡片扩展字段
     *
     * @param extras 卡片扩展字段
     * @return Builder本身
     */
    public T extras(HashMap<String, String> extras) {
        // Merges rather than replaces: keys already present are overwritten and other keys are
        // kept. A null argument leaves extras unchanged.
        checkNotNull();
        if (extras != null) {
            this.extras.putAll(extras);
        }
        return (T)this;
    }

    /**
     * 获取卡片所属业务
     *
     * @return 卡片所属业务
     */
    public String getBusiness() {
        return business;
    }

    /**
     * 获取业务侧自定义的该展示请求ID
     *
     * @return 业务侧自定义的该展示请求ID
     */
    public String getBusinessId() {
        return businessId;
    }

    /**
     * 获取卡片的业务参数，由业务方组织，透传给卡片
     *
     * @return 卡片的业务参数
     */
    public String getBusinessParams() {
        return businessParams;
    }

    /**
     * 获取展示卡片语言
     *
     * @return 卡片展示语言
     */
    public String getCardLanguageTag() {
        checkNotNull();
        // Returns null when no languageTag was set.
        return extras.get("languageTag");

    }

    /**
     * 获取卡片类型标识，用于指示卡片的具体类型，若卡片不区分类型，可为空
     *
     * @return 卡片类型标识
     */
    public String getDetailType() {
        return detailType;
    }

    /**
     * 获取末日时间
     *
     * @return 末日时间
     */
    public long getEndTime() {
        return endTime;
    }

    /**
     * 获取扩展字段，map类型，key-value由业务方和卡片自行定义
     *
     * @return 扩展字段
     */
    public HashMap<String, String> getExtras() {
        // Returns the live map, not a copy, so caller changes alter this builder. Unlike the other
        // extras accessors it skips checkNotNull, so it can return null.
        return extras;
    }

    /**
     * 获取卡片显示的位置标识。
     *
     * @return 卡片位置标识
     */
    public int getOperation() {
        return operation;
    }

    /**
     * 获取sessionId
     *
     * @return sessionId
     */
    public String getSessionId() {
        checkNotNull();
        return extras.get("sessionId");
    }

    /**
     * 获取接入业务的卡片标识，由业务自行定义标识
     *
     * @return 卡片扩展字段中的title字段
     */
    public String getTitle() {
        checkNotNull();
        return extras.get("title");
    }

    /**
     * 获取卡片类型
     *
     * @return 卡片类型
     */
    public String getType() {
        return type;
    }

    /**
     * 获取业务侧自定义的卡片uuid
     *
     * @return 卡片uuid
     */
    public String getUuid() {
        checkNotNull();
        return extras.get("uuid");

    }

    /**
     * 获取业务侧自定义的卡片VersionCode
     *
     * @return 卡片VersionCode
     */
    public long getVersionCode() {
        return versionCode;
    }

    /**
     * 获取返回在数据区域的Json字符串
     *
     * @return 数据区域的Json字符串
     */
    public String getViewData() {
        return viewData;
    }

    /**
     * 获取卡片组件所在包名
     *
     * @return 卡片组件所在包名
     */
    public String getWidgetPackage() {
        return widgetPackage;
    }

    /**
     * 卡片显示的位置标识。
     *
     * @param operation 卡片显示的位置标识
     * @return Builder本身
     */
    @Deprecated
    public T operation(int operation) {
        this.operation = operation;
        return (T)this;
    }

    /**
     * 增加单个卡片扩展字段
     *
     * @param key 卡片扩展字段的key
     * @param val 卡片扩展字段的val
     * @return Builder本身
     */
    public T putExtras(String key, String val) {
        checkNotNull();
        // Overwrites any value under the same key, including keys written by setTitle, uuid or
        // setSessionId. HashMap accepts null keys and values.
        extras.put(key, val);
        return (T)this;
    }

    /**
     * 设置卡片类型，取值0到2，已有类型时新类型加在前面并以逗号分隔
     *
     * @param cardDisplayType 卡片类型
     * @return Builder本身
     */
    public T setCardDisplayType(int cardDisplayType) {
        // Values outside 0 to 2 are ignored silently and the builder is returned unchanged.
        if (cardDisplayType >= 0 && cardDisplayType <= 2) {
            checkNotNull();
            // The "" default applies only when the key is absent. A key mapped to null yields
            // null, which TextUtils.isEmpty also treats as empty.
            String cardTypeStr = extras.getOrDefault("cardType", "");
            final String[] types = new String[] {"native", "widget", "js"};
            // The new type goes in front. For example, an existing "widget" followed by a call
            // with 2 gives "js,widget". Repeating a value is not deduplicated.
            extras.put("cardType", TextUtils.isEmpty(cardTypeStr) ? types[cardDisplayType]
                    : types[cardDisplayType] + "," + cardTypeStr);
        }
        return (T)this;
    }

    /**
     * 设置展示卡片语言
     *
     * @param languageTag 展示卡语言
     * @return Builder本身
     */
    public T setCardLanguageTag(String languageTag) {
        checkNotNull();
        this.extras.put("languageTag", languageTag);
        return (T)this;
    }

    /**
     * 在卡片类型中加入external标识
     *
     * @return 当前builder
     */
    public T setExternalApp() {
        checkNotNull();
        String cardTypeStr = extras.getOrDefault("cardType", "");
        // An empty or absent cardType becomes just "external", with no leading comma.
        extras.put("cardType",
                TextUtils.isEmpty(cardTypeStr) ? "external" : a_2.c(cardTypeStr, ",external"));
        return (T)this;
    }

    /**
     * 检查extras对象，若未初始化，则主动初始化一个空对象
     */
    public void checkNotNull() {
        // extras is protected and not final, so a subclass can null it. Every method that reads or
        // writes extras, except getExtras, calls this first.
        if (this.extras == null) {
            this.extras = new HashMap<>();
        }
    }

    /**
     * 设置场景卡卡片信息,业务方可根据需要自定义
     *
     * @param sceneCardInfo 场景卡卡片信息
     * @return Builder本身
     */
    public T setSceneCardInfo(String sceneCardInfo) {
        checkNotNull();
        this.extras.put("sceneCardInfo", sceneCardInfo);
        return (T)this;
    }

    /**
     * 设置该卡片的sessionId
     *
     * @param sessionId sessionId值
     * @return Builder本身
     */
    public T setSessionId(String sessionId) {
        checkNotNull();
        this.extras.put("sessionId", sessionId);
        return (T)this;
    }

    /**
     * 设置接入业务的卡片标识，由业务自行定义标识
     *
     * @param title 卡片ID
     * @return Builder本身
     */
    public T setTitle(String title) {
        checkNotNull();
        this.extras.put("title", title);
        return (T)this;
    }

    /**
     * 卡片大类
     *
     * @param type 卡片大类
     * @return Builder本身
     */
    public T type(String type) {
        this.type = type;
        return (T)this;
    }

    /**
     * 设置业务侧自定义的卡片uuid
     *
     * @param uuid 卡片uuid
     * @return Builder本身
     */
    public T uuid(String uuid) {
        checkNotNull();
        this.extras.put("uuid", uuid);
        return (T)this;
    }

    /**
     * 设置业务侧自定义的卡片VersionCode
     *
     * @param versionCode 卡片VersionCode
     * @return Builder本身
     */
    public T versionCode(long versionCode) {
        this.versionCode = versionCode;
        return (T)this;
    }

    /**
     * 返回在数据区域的Json字符串
     *
     * @param viewData 返回在数据区域的Json字符串
     * @return Builder本身
     */
    public T viewData(String viewData) {
        this.viewData = viewData;
        return (T)this;
    }

    /**
     * 卡片组件所在包名
     *
     * @param widgetPackage 卡片组件所在包名
     * @return Builder本身
     */
    public T widgetPackage(String widgetPackage) {
        this.widgetPackage = widgetPackage;
        return (T)this;
    }
}
