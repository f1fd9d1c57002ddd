package com.hihonor.calendar.myday.presenter;

/**
 * “我的一天”界面的Presenter类
 */
public interface IMyDayPresenter {
    /**
     * 开始加载或刷新每日易忘的所有数据
     */
    void loadALLData();

    /**
     * 区别场景加载天气卡片数据
     *
     * @param isInitialLoad true：是启动加载，此时会初始化加载位置信息；false：是刷新，复用之前的地理位置信息；
     */
    void loadWeatherData(boolean isInitialLoad);

    /**
     * 根据provider从DB更新数据
     */
    void onProviderListenerChanged(String provider);
}
