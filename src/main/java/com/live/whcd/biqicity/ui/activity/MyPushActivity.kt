/*
 * Hosts MyPushFragment in the container and registers itself as that fragment's load listener.
 * When the fragment reports a loaded MyPush, it is stored and setGone(true) is called on the
 * submit button. Submit opens PushRecommendActivity with that MyPush as JSON under "data" plus the
 * anchorId extra. The right title text opens FireGoldMoreActivity with type 4.
 */
package com.live.whcd.biqicity.ui.activity

import android.os.Bundle
import com.google.gson.Gson
import com.live.whcd.biqicity.R
import com.live.whcd.biqicity.bean.response.MyPush
import com.live.whcd.biqicity.ext.onClickDelay
import com.live.whcd.biqicity.ext.setGone
import com.live.whcd.biqicity.net.BaseResponse
import com.live.whcd.biqicity.ui.base.BaseActivity
import com.live.whcd.biqicity.ui.fragment.MyPushFragment
import kotlinx.android.synthetic.main.activity_my_push.*
import org.jetbrains.anko.internals.AnkoInternals

/**
 * @Description:竞价推荐
 */
class MyPushActivity : BaseActivity(), MyPushFragment.onLoadLisenter {

    /**
     * Assigned only in loadSuccess; reading it before then throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var mPush: MyPush

    override fun loadSuccess(push: MyPush) {
        mPush = push
        btnSubmit.setGone(true)
    }

    override fun getLayoutId(): Int = R.layout.activity_my_push

    override fun initData(savedInstanceState: Bundle?) {
        // Read once here and captured by the submit click lambda; null if the extra is absent.
        val anchorId = intent.getStringExtra("anchorId")
        // The activity itself is passed to the fragment's constructor as the listener that
        // receives loadSuccess.
        supportFragmentManager.beginTransaction().replace(R.id.container, MyPushFragment(this), "MyPushFragment").commit()
        btnSubmit.onClickDelay {
            AnkoInternals.internalStartActivity(
                this, PushRecommendActivity::class.java,
                arrayOf("data" to Gson().toJson(mPush), "anchorId" to anchorId)
            )
        }
        rightTextView.setGone(true)
        rightTextView.text = "竞价规则"
        rightTextView.onClickDelay {
            AnkoInternals.internalStartActivity(this, FireGoldMoreActivity::class.java, arrayOf("type" to 4))
        }
    }

    override fun onReceive(data: BaseResponse) {
        TODO("not implemented")
    }

    override fun onReceive(data: BaseResponse, type: Int) {
        TODO("not implemented")
    }

}
