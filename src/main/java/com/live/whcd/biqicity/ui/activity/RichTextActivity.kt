/*
 * Shows rich text passed in through the intent. When the type extra equals
 * Constants.RICHTEXT.HELP, the "data" extra is parsed as JSON into Hellp. Its name becomes the
 * title and its context HTML is rendered into txtRic by RichText. RichText's state for this
 * activity is cleared on destroy.
 */
package com.live.whcd.biqicity.ui.activity

import android.os.Bundle
import com.google.gson.Gson
import com.live.whcd.biqicity.R
import com.live.whcd.biqicity.bean.response.Hellp
import com.live.whcd.biqicity.net.BaseResponse
import com.live.whcd.biqicity.ui.base.BaseActivity
import com.live.whcd.biqicity.utils.Constants
import com.zzhoujay.richtext.RichText
import kotlinx.android.synthetic.main.activity_rich_text.*

class RichTextActivity : BaseActivity() {

    private lateinit var mData: String
    private var type = 0

    override fun getLayoutId(): Int = R.layout.activity_rich_text

    override fun initData(savedInstanceState: Bundle?) {
        // A missing extra becomes "", so the lateinit field is always set and the empty check
        // below returns early.
        mData = intent.getStringExtra("data") ?: ""
        type = intent.getIntExtra(Constants.RICHTEXT.TYPE_NAME, 0)
        if (mData.isNullOrEmpty())
            return
        // The constant is the subject, so the branch runs only when type equals HELP; other types
        // leave the screen empty.
        when (Constants.RICHTEXT.HELP) {
            type -> {
                val hellp = Gson().fromJson(mData, Hellp::class.java)
                setTitleText(hellp.name)
                RichText.fromHtml(hellp.context)
                    .into(txtRic)
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()

        RichText.clear(this)
    }

    override fun onReceive(data: BaseResponse) {
        TODO("not implemented")
    }

    override fun onReceive(data: BaseResponse, type: Int) {
        TODO("not implemented")
    }
}
