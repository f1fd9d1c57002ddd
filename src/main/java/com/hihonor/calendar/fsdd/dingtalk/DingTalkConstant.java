/*
 * Holds two fixed query values for an authorization request.
 */
package com.hihonor.calendar.fsdd.dingtalk;

public class DingTalkConstant {

    // 响应类型 code
    public static final String DDRESPONSETYPE = "code";
    // 总是验证用户，即需授权给应用
    public static final String DDPROMPT = "login%20consent";

}
