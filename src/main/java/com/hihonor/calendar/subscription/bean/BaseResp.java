package com.hihonor.calendar.subscription.bean;

/**
 * Common envelope of the subscription server's answers: a result code, a message and the payload.
 */
public class BaseResp<T> {
    private int code;

    private String msg;

    private T data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setData(T data) {
        this.data = data;
    }
}
