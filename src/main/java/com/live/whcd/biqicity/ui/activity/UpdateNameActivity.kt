/*
 * Lets the user submit a new nickname. initView makes the title bar's right-hand text a confirm
 * button and shows the rename price, and initData pre-fills the field from the "params" intent
 * extra. A confirm click runs commit, which checks the text and passes it to uploadName. The
 * NetResponse callbacks then either close the screen or show the returned message.
 */
package com.live.whcd.biqicity.ui.activity

import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.live.whcd.biqicity.App
import com.live.whcd.biqicity.R
import com.live.whcd.biqicity.ext.getResColor
import com.live.whcd.biqicity.ext.judgeNull
import com.live.whcd.biqicity.ext.onClickDelay
import com.live.whcd.biqicity.ext.toast
import com.live.whcd.biqicity.helper.UserHelper
import com.live.whcd.biqicity.http.ErrorModel
import com.live.whcd.biqicity.http.NetClient
import com.live.whcd.biqicity.http.NetResponse
import com.live.whcd.biqicity.http.NetworkScheduler
import com.live.whcd.biqicity.http.RestResult
import com.live.whcd.biqicity.ui.base.BaseTitleActivity
import com.trello.rxlifecycle3.kotlin.bindToLifecycle

class UpdateNameActivity : BaseTitleActivity() {
    override fun initView() {
        findViewById<TextView>(R.id.tv_title_right).text = "确认"
        findViewById<TextView>(R.id.tv_title_right).setTextColor(getResColor(R.color.main_color))
        findViewById<TextView>(R.id.tv_title_right).visibility = View.VISIBLE
        findViewById<TextView>(R.id.tv_title_right).onClickDelay {
            commit()
        }
        // The price depends only on renameNum: 0 shows the free price and any other value shows
        // 10. With no current user the safe call yields null, which is not 0, so 10 is shown.
        findViewById<TextView>(R.id.tv_money).text = if(App.mCurrentUser?.renameNum == 0) "0银票" else "10银票"
    }

    override fun initData() {
        findViewById<EditText>(R.id.et_content).setText(intent.getStringExtra("params").judgeNull())
    }

    override fun getContentId(): Int {
        return R.layout.activity_update_name
    }

    fun commit() {
        val nick = findViewById<EditText>(R.id.et_content).text.toString()
        // Only an empty string is rejected, so a nickname made of spaces still goes to the
        // request.
        if (nick.isEmpty()){
            toast("请填写昵称")
            return
        }
        uploadName(nick)
    }

    private fun uploadName(userName:String){
        NetClient.api.modifyName(
            token = UserHelper.getUserToken(),userName = userName
        ).compose(NetworkScheduler.compose())
            .bindToLifecycle(this@UpdateNameActivity)
            .subscribe(object : NetResponse<RestResult<Any>>(this){
                override fun success(data: RestResult<Any>) {
                    // A delivered response can still be a rejection, and then the screen stays
                    // open and shows the returned message.
                    if (data.isSuccess){
                        toast("提交成功,请耐心等待审核")
                        finish()
                    }else{
                        toast(data.msg)
                    }
                }

                override fun failure(statusCode: Int, errorModel: ErrorModel) {
                    toast(errorModel.message)
                }
            })
    }
}
