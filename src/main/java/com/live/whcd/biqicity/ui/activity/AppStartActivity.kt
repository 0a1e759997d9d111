/*
 * Splash screen that fades the root layout in while requesting live category data, then routes the
 * user once the fade ends. The request starts in initData, and its result comes back through the
 * single-argument onReceive, which stores it on App. When the 3000 ms animation ends, a first-use
 * flag from SPUtils decides the route: first-time users see the agreement dialog, and everyone
 * else goes straight to MainActivity. The dialog reports its outcome through a Boolean callback:
 * agreeing opens GuideActivity, and refusing only finishes this activity.
 */
package com.live.whcd.biqicity.ui.activity

import android.app.Dialog
import android.os.Build
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.view.WindowManager
import android.view.animation.Animation
import android.view.animation.AlphaAnimation
import android.widget.RelativeLayout
import android.widget.TextView
import com.blankj.utilcode.util.BarUtils
import com.google.gson.Gson
import com.live.whcd.biqicity.App
import com.live.whcd.biqicity.R
import com.live.whcd.biqicity.bean.response.HomeLiveClassify
import com.live.whcd.biqicity.ext.getResColor
import com.live.whcd.biqicity.net.ApiSevice
import com.live.whcd.biqicity.net.BaseResponse
import com.live.whcd.biqicity.net.RetrofitHelper
import com.live.whcd.biqicity.ui.base.BaseActivity
import com.live.whcd.biqicity.utils.SPUtils
import org.jetbrains.anko.startActivity

class AppStartActivity : BaseActivity() {


    /**
     * Created when the activity is constructed, so the !! throws at that point if getRetrofit
     * returns null.
     */
    val sevice = RetrofitHelper().getRetrofit()!!.create(ApiSevice::class.java)

    override fun initToolBar() {
        BarUtils.setStatusBarVisibility(this, false)
        // layoutInDisplayCutoutMode exists from API 28, and short-edges mode lets the splash draw
        // into the cutout area behind the hidden status bar.
        if (Build.VERSION.SDK_INT >= 28) {
            //全面屏
            val lp = window.attributes
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
            val decorView = window.decorView
            decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            // Assigning the attributes back to the window makes the cutout change take effect.
            window.attributes = lp
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_app_start
    }

    override fun initData(savedInstanceState: Bundle?) {
        showToolBar(false)
        // The request is started before the animation, so it runs during the 3 s fade rather than
        // delaying navigation.
        getPresenter().setType_2(0).getLiveClz()
        val animation = AlphaAnimation(0.8f, 1.0f)
        animation.duration = 3000
        val animationListener = (object : Animation.AnimationListener {
            override fun onAnimationRepeat(animation: Animation?) {
            }

            override fun onAnimationEnd(animation: Animation?) {
                // The default of true means a missing key counts as first use.
                val isFristUse = SPUtils.getInstance().get("isFristUse", true) as Boolean
                if (isFristUse) {
                    showXieyiDialog {
                        if (it) {
                            startActivity<GuideActivity>()
                            finish()
                        } else {
                            finish()
                        }
                    }

                } else {
                    startActivity<MainActivity>()
                    finish()
                }
            }

            override fun onAnimationStart(animation: Animation?) {
            }

        })
        animation.setAnimationListener(animationListener)
        findViewById<RelativeLayout>(R.id.rlView).startAnimation(animation)
    }

    fun showXieyiDialog(complete: (Boolean) -> Unit) {
        val dialog = Dialog(this, R.style.NormalDialog)
        val view = View.inflate(this, R.layout.dialog_xieyi, null)
        val tvContent = view.findViewById<TextView>(R.id.tvContent)
        val content = getString(R.string.xieyi)
        val spannableStringBuilder = SpannableStringBuilder(content)
        val xieyi = "《用户服务协议》"
        // The xieyi string must contain both bracketed titles, because a -1 start makes setSpan
        // throw.
        val start = content.indexOf(xieyi, 0, false)
        spannableStringBuilder.setSpan(getClickSpan(), start, start + xieyi.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        val yinsi = "《隐私政策》"
        val start2 = content.indexOf(yinsi, 0, false)

        // A separate span object is needed per range, since setting the same span again would move
        // it rather than add a second one.
        spannableStringBuilder.setSpan(getClickSpan(), start2, start2 + yinsi.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        tvContent.text = spannableStringBuilder
        // Without LinkMovementMethod the TextView would not pass taps to the ClickableSpans.
        tvContent.movementMethod = LinkMovementMethod.getInstance()
        view.findViewById<TextView>(R.id.tv_refuse).setOnClickListener {
            dialog.dismiss()
            complete(false)
        }
        view.findViewById<TextView>(R.id.tv_agree).setOnClickListener {
            dialog.dismiss()
            complete(true)
        }
        dialog.setContentView(view)
        // Back presses cannot close the dialog, so complete runs only from one of the two buttons.
        dialog.setCancelable(false)
        dialog.show()
    }

    private fun getClickSpan(): ClickableSpan {
        return (object : ClickableSpan() {

            override fun onClick(widget: View) {
                // Both links open the same agreement list screen.
                startActivity<AgreementListActivity>()
            }

            override fun updateDrawState(ds: TextPaint) {
                ds.color = getResColor(R.color.main_color)
                // This colours the link text with main_color and drops the default link underline.
                ds.isUnderlineText = false
            }
        })
    }

    override fun onReceive(data: BaseResponse) {
        // data.data is serialized back to JSON so Gson can rebuild it as the typed
        // HomeLiveClassify, whatever generic form it was first parsed into.
        val json = Gson().toJson(data.data)
        val beans = Gson().fromJson(json, HomeLiveClassify::class.java)
        App.setClassfiy(beans)
    }

    /**
     * Failures are ignored, so navigation still happens after the fade, just without category data
     * on App.
     */
    override fun onError(throwable: Throwable, type: Int) {
    }

    override fun onReceive(data: BaseResponse, type: Int) {
    }


    override fun toLogin() {
    }
}
