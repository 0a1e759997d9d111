package com.hx.project_kotlin.presenter

import com.live.whcd.biqicity.net.ApiSevice
import com.live.whcd.biqicity.net.BaseResponse
import com.live.whcd.biqicity.net.MyFilter
import com.live.whcd.biqicity.net.RetrofitHelper
import com.live.whcd.biqicity.net.RxJavaUtils
import com.live.whcd.biqicity.net.ViewInterface

import io.reactivex.Observable
import io.reactivex.disposables.Disposable

/**
 * Presenter base class: every request reports through MyFilter to viewInterface, tagged with the
 * caller's type.
 */
abstract class BasePresenter(private val viewInterface:ViewInterface) {

    /**
     * Holds only the latest subscription; each new request overwrites it, so cancle() disposes
     * only the most recent one.
     */
    var disposable :Disposable?=null
    private val sevice: ApiSevice
    private val filter: MyFilter

    init {
        // The !! makes construction throw if getRetrofit() returns null.
        sevice = RetrofitHelper().getRetrofit()!!.create(ApiSevice::class.java)


        filter = MyFilter(viewInterface)

        println("初始化BasePresenter")
    }

    fun getSevice(): ApiSevice = sevice

    /** The tag of the requests being issued. */
    abstract fun getNetType(): Int

    fun setObservable(msg:String,observable: Observable<BaseResponse>){
        setObservable(msg,observable,0)
    }

    /**
     * Shows msg in a dialog, and the dialog closes on both success and error (before the answer is
     * handed on, as below); type is handed back so MyFilter can tell requests apart.
     */
    fun setObservable(msg:String, observable: Observable<BaseResponse>, type: Int){
        viewInterface.showDialog(msg,true)
        this.disposable = observable.compose(RxJavaUtils().applySchedulers<BaseResponse>())
            .subscribe({ baseResponse -> viewInterface.disDialog()
                filter.onSuccess(baseResponse, type)
            }) { e -> viewInterface.disDialog()
                filter.onError(e, type)}

    }

    fun setObservable(observable: Observable<BaseResponse>,type: Int){
        // The loading ends (which cancels this presenter's request) before the answer is handed
        // on, so a request that the answer's handler starts is not cancelled with it.
        this.disposable = observable.compose(RxJavaUtils().applySchedulers<BaseResponse>())
                .subscribe({ baseResponse -> viewInterface.disDialog()
                    filter.onSuccess(baseResponse,type)
                }) { e -> viewInterface.disDialog()
                    filter.onError(e,type)
                }

    }

    /**
     *复合请求
     */
    fun setZipObservable(msg:String,observables:List<Observable<BaseResponse>>,type: Int){
        viewInterface.showDialog(msg,true)
        // merge emits responses in arrival order, not list order, and calls onSuccess once per
        // response. The dialog closes before the last one is handed on, and the first error ends the whole stream.
        var remaining = observables.size
        this.disposable = Observable.merge(observables)
            .compose(RxJavaUtils().applySchedulers<BaseResponse>())
            .subscribe({ baseResponse: BaseResponse ->
                remaining--
                if (remaining == 0) {
                    viewInterface.disDialog()
                }
                filter.onSuccess(baseResponse,type)
            }) { e ->
                viewInterface.disDialog()
                filter.onError(e,type)
            }
    }

    fun setZipObservable(observables:List<Observable<BaseResponse>>, type: Int){
        this.disposable = Observable.merge(observables).compose(RxJavaUtils().applySchedulers<BaseResponse>())
            .subscribe({ baseResponse -> filter.onSuccess(baseResponse,type)
             }) { e ->
                filter.onError(e,type)
            }
    }


    /**
     * Does nothing when no request was started or it is already disposed.
     */
    fun cancle() {
        if (disposable == null) {
            return
        }
        if (!disposable!!.isDisposed) {
            disposable!!.dispose()
        }
    }

}
