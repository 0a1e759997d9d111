/*
 * Builds screens inside a shared title layout. onCreate sets that layout, makes the back arrow
 * call onBackPressed, and shows the activity title. It then inflates the subclass's getContentId()
 * layout into fl_container and calls initView and initData. Subclass views can therefore be found
 * from initView onward.
 */
package com.live.whcd.biqicity.ui.base

import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.live.whcd.biqicity.R

abstract class BaseTitleActivity : BaseActivity2() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_base_title)
        initTitleBar()
        initView()
        initData()
    }

    open fun initTitleBar() {
        findViewById<ImageView>(R.id.iv_back)?.let {
            it.setOnClickListener {
                onBackPressed()
            }
        }
        findViewById<TextView>(R.id.tv_title)?.let {
            it.text = this.title
        }
        // An override of initTitleBar that skips super leaves fl_container empty, because the
        // content is only inflated here.
        View.inflate(this, getContentId(), findViewById<FrameLayout>(R.id.fl_container))
    }

    protected abstract fun getContentId(): Int

    protected abstract fun initView()
    protected abstract fun initData()

    fun showLine(show: Boolean) {
        findViewById<View>(R.id.line)?.let {
            it.visibility = if (show) View.VISIBLE else View.GONE
        }
    }


}
