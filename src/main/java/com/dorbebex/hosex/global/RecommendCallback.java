/*
 * Receives either a loaded value or an integer error code.
 */
package com.dorbebex.hosex.global;

public interface RecommendCallback<T> {
    void loaded(T data);
    void loadFail(int errorCode);
}
