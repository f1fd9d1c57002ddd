/*
 * Stand-in for the Lark (Feishu) single sign-on SDK's reply: the auth code, or the error code.
 */
package com.ss.android.larksso;

public class CallBackData {
    public String code;
}
