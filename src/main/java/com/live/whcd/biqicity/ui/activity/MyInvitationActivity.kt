/*
 * Builds the invitation screen: buttons open the profit-details and inviter lists, and the share
 * button offers a register link carrying the current user's invitation code. On start, it sends
 * two presenter requests, one for the invitation totals and one for the agreement text. The two
 * onReceive overloads handle the replies: the untyped one fills in the totals, and the typed one
 * renders the agreement.
 */
package com.live.whcd.biqicity.ui.activity

import android.os.Bundle

import com.google.gson.Gson
import com.live.whcd.biqicity.App
import com.live.whcd.biqicity.R
import com.live.whcd.biqicity.bean.ShareInfo
import com.live.whcd.biqicity.bean.response.AppAgreement
import com.live.whcd.biqicity.bean.response.MyInvitation
import com.live.whcd.biqicity.ext.onClickDelay
import com.live.whcd.biqicity.net.BaseResponse
import com.live.whcd.biqicity.ui.base.BaseActivity
import com.live.whcd.biqicity.ui.dialog.ShareDialog
import com.live.whcd.biqicity.utils.Constants
import com.trello.rxlifecycle3.components.support.RxAppCompatActivity
import com.zzhoujay.richtext.RichText
import kotlinx.android.synthetic.main.activity_my_invitation.*

import org.jetbrains.anko.sdk27.coroutines.onClick
import org.jetbrains.anko.setTextColorResource
import org.jetbrains.anko.startActivity

class MyInvitationActivity : BaseActivity() {
    override fun initData(savedInstanceState: Bundle?) {
        rightTextView.setTextColorResource(R.color.colorGray)

        btnProfitDetails.onClickDelay {
            startActivity<ProfitDetailsActivity>()
        }

        btnInvitationPeople.onClickDelay {
            startActivity<InvitersActivity>()
        }

        btnShare.onClick {

            // 调用分享功能 分享
            var url = "https://m.share.example/register?inviteCode=${App.mCurrentUser?.invitationCode}"
            val shareInfo = ShareInfo().apply {
                this.url = url
            }
            ShareDialog.show(this@MyInvitationActivity as RxAppCompatActivity, shareInfo)
        }


        // setType is chained before each request, tagging the totals request with 0 and the
        // agreement request with 1.
        presenter
                .setType(0)
                .getMyInvitation(params)

        //加载协议
        presenter.setType(1).getAppAgreement(Constants.APP.AGREEMENT_INVI)

    }

    override fun onReceive(data: BaseResponse) {
        // Converts whatever object data.data holds into MyInvitation by serializing it to JSON and
        // parsing it back.
        val result = Gson().toJson(data.data)
        val myInvitation = Gson().fromJson(result, MyInvitation::class.java)

        txtProfitGoldCoin.text = myInvitation.allGold.toString()
        txtInvitationNum.text = myInvitation.allPeople.toString()
    }

    override fun onReceive(data: BaseResponse, type: Int) {
        // Uses the same JSON round trip as the other overload, here targeting AppAgreement.
        val result = Gson().toJson(data.data)
        val appAgreement = Gson().fromJson(result, AppAgreement::class.java) as AppAgreement

        // The agreement content is HTML, which RichText renders into txtShareContext.
        RichText.fromHtml(appAgreement.context).into(txtShareContext)
    }

    override fun getLayoutId() = R.layout.activity_my_invitation
}
