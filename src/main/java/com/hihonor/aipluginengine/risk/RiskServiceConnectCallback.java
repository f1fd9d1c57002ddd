package com.hihonor.aipluginengine.risk;

/**
 * 本地服务绑定回调
 *
 */
public interface RiskServiceConnectCallback {
  /**
   * onServiceConnect
   * 本地服务绑定回调
   *
   * @param resultCode 连接状态码
   * @param resultMessage 连接状态描述
   */
  void onServiceConnect(int resultCode, String resultMessage);

  /**
   * onServiceDisconnected
   * 本地服务断开绑定回调
   *
   */
  default void onServiceDisconnected(){};
}
