/*
 * Edits the user's type 0 withdrawal account, made of an account number and a phone number.
 * lazyLoadData fetches the type "0" accounts and fills both fields from the first one, which it
 * keeps in mModel. The confirm button runs commit, which checks that neither field is empty. It
 * then updates the kept account by id, or adds a new one when none was loaded. After a successful
 * save the account is loaded again, so mModel and the fields match the server.
 */
package com.live.whcd.biqicity.ui.fragment

import android.widget.EditText
import android.widget.TextView

import com.live.whcd.biqicity.R
import com.live.whcd.biqicity.bean.response.DrawAccountModel
import com.live.whcd.biqicity.ext.onLoginClickDelay
import com.live.whcd.biqicity.ext.toast
import com.live.whcd.biqicity.http.ErrorModel
import com.live.whcd.biqicity.http.NetClient
import com.live.whcd.biqicity.http.NetResponse
import com.live.whcd.biqicity.http.NetworkScheduler
import com.live.whcd.biqicity.http.RestResult
import com.live.whcd.biqicity.ui.base.BaseLazyFragmentX
import com.trello.rxlifecycle3.kotlin.bindToLifecycle

import io.reactivex.Observable

class PointAccountAliFragment : BaseLazyFragmentX() {

    /**
     * Holds the account that was loaded. Being non-null is what makes addAccount send an update
     * instead of an add.
     */
    private var mModel: DrawAccountModel? = null

    override fun getFragmentLayoutID(): Int {
        return R.layout.activity_point_ali
    }

    override fun initView() {
        requireView().findViewById<TextView>(R.id.layout_confirm).onLoginClickDelay{ commit() }
    }

    override fun initData() {
    }

    override fun lazyLoadData() {
        loadData()
    }

    fun loadData() {
        NetClient.api.getDrawAccount("0")
            .compose(NetworkScheduler.compose())
            .bindToLifecycle(this)
            .subscribe(object :NetResponse<RestResult<ArrayList<DrawAccountModel>>>(){
                override fun success(data: RestResult<ArrayList<DrawAccountModel>>) {
                    if (data.isSuccess){
                        // A null or empty list leaves the fields untouched, mModel null and
                        // mHasLoaded unset.
                        if (!data.data.isNullOrEmpty()){
                            // Only the first returned account is shown and edited.
                            val item = data.data!![0]
                            bindData(item)
                            mHasLoaded = true
                        }

                    }
                }

                override fun failure(statusCode: Int, errorModel: ErrorModel) {
                    toast(errorModel.message)
                }

            })
    }

    private fun bindData(item: DrawAccountModel) {
        mModel = item
        requireView().findViewById<EditText>(R.id.et_account).setText(item.accountNumber)
        requireView().findViewById<EditText>(R.id.et_phone).setText(item.phoneNumber)
    }

    private fun commit() {
        val parms = HashMap<String, Any>()
        val text = requireView().findViewById<EditText>(R.id.et_account).text.toString()
        // An empty field shows its own hint as a toast and stops before any request. A field with
        // only spaces is not empty and passes.
        if (text.isEmpty()) {
            toast(requireView().findViewById<EditText>(R.id.et_account).hint)
            return
        } else {
            parms["accountNumber"] = text
        }
        val text1 = requireView().findViewById<EditText>(R.id.et_phone).text.toString()
        if (text1.isEmpty()) {
            toast(requireView().findViewById<EditText>(R.id.et_phone).hint)
            return
        } else {
            parms["phoneNumber"] = text1
        }
        // The type sent matches the "0" used when loading.
        parms["type"] = 0
        addAccount(parms)
    }

    private fun addAccount(params: HashMap<String, Any>) {
        var netWorkObservable: Observable<RestResult<Any>>
        if (mModel != null) {
            // The loaded account's id goes into the same params map so the server knows which
            // account to update.
            params["id"] = mModel!!.id
            netWorkObservable = NetClient.api.updateDrawAccount(params)
        } else {
            netWorkObservable = NetClient.api.addDrawAccount(params)
        }
        netWorkObservable.compose(NetworkScheduler.compose()).bindToLifecycle(this)
            .subscribe(object : NetResponse<RestResult<Any>>(context) {
                override fun success(data: RestResult<Any>) {
                    // Success needs both the flag and non-null data. A success flag with null data
                    // still shows data.msg.
                    if (data.isSuccess && data.data != null) {
                        toast("成功")
                        // Reloading fills mModel after an add, so a second confirm updates that
                        // account instead of adding another.
                        loadData()
                    } else {
                        toast(data.msg)
                    }
                }

                override fun failure(statusCode: Int, errorModel: ErrorModel) {
                    toast(errorModel.message)
                }
            })
    }
}
