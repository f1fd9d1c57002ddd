package com.hihonor.calendar.common.interf;

/**
 * 账户/登录状态监听
 *
 */
public interface IClassicIdAccountListener {

    /**
     * 账户信息发生改变
     */
    void onAccountChanged();

    /**
     * 用户登录状态变更
     */
    void onLoginStatusChanged();

}
