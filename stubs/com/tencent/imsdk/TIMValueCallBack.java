// Stand-in for Tencent IM SDK (old TIM API): callback of an operation with a result.
package com.tencent.imsdk;

public interface TIMValueCallBack<T> {
    void onError(int code, String desc);

    void onSuccess(T t);
}
