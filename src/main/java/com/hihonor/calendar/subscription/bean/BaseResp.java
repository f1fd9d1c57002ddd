package com.hihonor.calendar.subscription.bean;

/**
 * Common envelope of the subscription server's answers: a result code, a message and the payload.
 */
public class BaseResp<T> {
    private T data;

    public T getData() {
        return data;
    }
}
