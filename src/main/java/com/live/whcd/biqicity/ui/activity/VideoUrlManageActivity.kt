/*
 * Lets the current user view and change their advertisement URL. initData fills the edit box from
 * the cached user, and the right-hand title button calls confirm. confirm checks the agreement
 * box, then that the URL is not empty, then its format, and only then does commitNet send the user
 * info map to the server. On success the cached user is refreshed and the screen closes.
 */
package com.live.whcd.biqicity.ui.activity

import android.content.Intent
import android.widget.CheckBox
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import com.blankj.utilcode.util.KeyboardUtils
import com.live.whcd.biqicity.App
import com.live.whcd.biqicity.R
import com.live.whcd.biqicity.ext.getResColor
import com.live.whcd.biqicity.ext.judgeNull
import com.live.whcd.biqicity.ext.setGone
import com.live.whcd.biqicity.ext.toast
import com.live.whcd.biqicity.ext.userInfoMap
import com.live.whcd.biqicity.helper.UserHelper
import com.live.whcd.biqicity.http.ErrorModel
import com.live.whcd.biqicity.http.NetClient
import com.live.whcd.biqicity.http.NetResponse
import com.live.whcd.biqicity.http.NetworkScheduler
import com.live.whcd.biqicity.http.RestResult
import com.live.whcd.biqicity.ui.base.BaseTitleActivity
import com.live.whcd.biqicity.utils.Constants
import com.live.whcd.biqicity.utils.RegexUtil
import com.tencent.liteav.demo.play.utils.DensityUtil
import com.trello.rxlifecycle3.kotlin.bindToLifecycle

class VideoUrlManageActivity : BaseTitleActivity() {
    override fun getContentId(): Int {
        return R.layout.activity_video_url_manage
    }

    override fun initView() {
        initTitle()
        // Opens the upload agreement text so the user can read what the checkbox agrees to.
        findViewById<TextView>(R.id.tv_xieyi).setOnClickListener {
            val intent = Intent(this, AgreementActivity::class.java)
            intent.putExtra("type", Constants.APP.AGREEMENT_WEB_UPLOAD)
            startActivity(intent)
        }

        val editText = findViewById<EditText>(R.id.et_content)
        // Focus and keyboard are requested at once so the user can type without tapping the field.
        editText.requestFocus()
        KeyboardUtils.showSoftInput(editText)
    }

    private fun initTitle() {

        val rightTitle = findViewById<TextView>(R.id.tv_title_right)
        rightTitle.setGone(true)
        // The cast requires the title bar to place the right-hand view in a LinearLayout. That
        // view is resized to 50 by 23 dp with a 16 dp end margin to make a compact button.
        val params = rightTitle.layoutParams as LinearLayout.LayoutParams
        params.height = DensityUtil.dip2px(this, 23f)
        params.width = DensityUtil.dip2px(this, 50f)
        params.marginEnd = DensityUtil.dip2px(this, 16f)
        findViewById<TextView>(R.id.tv_title_right).setPadding(0, 0, 0, 0)
        findViewById<TextView>(R.id.tv_title_right).setTextColor(getResColor(R.color.white))
        findViewById<TextView>(R.id.tv_title_right).text = "提交"
        findViewById<TextView>(R.id.tv_title_right).setBackgroundResource(R.drawable.bg_maincolor_r99)

        findViewById<TextView>(R.id.tv_title_right).setOnClickListener {
            confirm()
        }
    }

    override fun initData() {
        val editText = findViewById<EditText>(R.id.et_content)
        // Shows the stored URL of the cached user for editing, and the next line puts the cursor
        // after its last character.
        editText.setText(App.mCurrentUser?.advertisementUrl.judgeNull())
        editText.setSelection(editText.text.toString().length)
    }

    private fun confirm() {
        val editText = findViewById<EditText>(R.id.et_content)
        val url = editText.text.toString()
        val box = findViewById<CheckBox>(R.id.cb_agree)
        // The agreement check runs first, so an empty or malformed URL is not reported until the
        // box is ticked.
        if(!box.isChecked){
            toast("请同意网址上传协议后上传")
            return
        }
        if (url.isEmpty()) {
            // Reuses the field's hint text as the prompt for an empty entry.
            toast(editText.hint.toString())
            return
        }
        if (!RegexUtil.isUrl(url)) {
            toast("请填写正确的全地址")
            return
        }
        commitNet(url)
    }

    private fun commitNet(url: String) {
        val infoMap = userInfoMap
        // The request sends userInfoMap with advertisementUrl set to the new value.
        infoMap["advertisementUrl"] = url
        NetClient.api.updateUserInfo(infoMap).compose(NetworkScheduler.compose())
            .bindToLifecycle(this@VideoUrlManageActivity)
            .subscribe(object : NetResponse<RestResult<Any>>(this) {
                override fun success(data: RestResult<Any>) {
                    // A response can arrive with isSuccess false. The server message is then shown
                    // and the screen stays open for correction.
                    if(data.isSuccess){
                        toast("修改成功")
                        UserHelper.refreshUserInfo(this@VideoUrlManageActivity)
                        finish()
                    }  else{
                        toast(data.msg)
                    }
                }

                override fun failure(statusCode: Int, errorModel: ErrorModel) {
                    toast(errorModel.message)
                }

            })
    }


}
