/*
 * Integer codes for initialization state: initializing is 1, ready is 2.
 */
package com.hihonor.adsdk.base.init;

/**
 * 变量常量类
 */
public interface InitStateConstants {
    int STATE_INITIALIZING = 1;

    int STATE_READY = 2;

}
