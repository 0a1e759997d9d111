/*
 * Shows one agreement or info page as HTML. The int extra "type" (default 1) is sent to the
 * presenter's getAppAgreement and also picks the title. The single-argument onReceive converts the
 * reply into AppAgreement and renders its context field into txtRic with RichText.
 */
package com.live.whcd.biqicity.ui.activity

import android.os.Bundle
import android.widget.TextView
import com.google.gson.Gson
import com.live.whcd.biqicity.R
import com.live.whcd.biqicity.bean.response.AppAgreement
import com.live.whcd.biqicity.net.BaseResponse
import com.live.whcd.biqicity.ui.base.BaseActivity
import com.live.whcd.biqicity.utils.Constants
import com.zzhoujay.richtext.RichText

class AgreementActivity : BaseActivity() {

    override fun initData(savedInstanceState: Bundle?) {

        val intType = intent.getIntExtra("type", 1)
        getPresenter().getAppAgreement(intType)
        // A type matching none of these six constants sets no title here.
        if(intType==Constants.APP.AGREEMENT_USER){
            setTitleText("用户服务协议")
        }else if(intType==Constants.APP.AGREEMENT_INVI){
            setTitleText("邀请攻略")
        }else if(intType==Constants.APP.AGREEMENT_RECHARGE){
            setTitleText("充值服务协议")
        }else if(intType==Constants.APP.AGREEMENT_ABOUNT_US){
            setTitleText("关于我们")
        }else if(intType==Constants.APP.AGREEMENT_LIVE){
            setTitleText("直播教程")
        }else if(intType== Constants.APP.AGREEMENT_WEB_UPLOAD){
            setTitleText("网址上传协议")
        }
    }



    override fun onReceive(data: BaseResponse, type: Int) {
    }


    override fun onReceive(data: BaseResponse) {
        // data.data arrives untyped, so it is serialized back to JSON and parsed as AppAgreement.
        val json = Gson().toJson(data.data)
        val agreement = Gson().fromJson(json, AppAgreement::class.java)
        RichText.fromHtml(agreement.context).into(findViewById<TextView>(R.id.txtRic))
    }

    override fun getLayoutId(): Int = R.layout.activity_agreement
}
