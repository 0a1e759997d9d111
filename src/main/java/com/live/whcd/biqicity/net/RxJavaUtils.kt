/*
 * Provides a transformer for compose that subscribes upstream on the IO scheduler and delivers
 * results on the Android main thread.
 */
package com.live.whcd.biqicity.net

import io.reactivex.ObservableTransformer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * @des 线程调度工具类
 */
class RxJavaUtils {

    companion object

    /**
     * 给Observable对象设置响应线程,需要跟compose操作符配合使用
     *
     * @param <T> 被观察者泛型
     * @return ObservableTransformer
     */
    fun <T> applySchedulers(): ObservableTransformer<T, T> =
        ObservableTransformer { it.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()) }
}
