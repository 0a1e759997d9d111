/*
 * Extension and top-level helpers for click throttling, image loading, screen navigation, null
 * defaults, number formatting and toasts. Every throttled click goes through onClickDelay, which
 * shares one global state in ViewClickDelay. onLoginClickDelay and onSetPwdClickDelay wrap it and
 * check first for a login token or a transaction-password flag. The functions from setGone onward
 * repeat several helpers with the receiver as the first argument. Each has its own JVM name
 * because its compiled signature would otherwise match that of the extension it wraps.
 */
package com.live.whcd.biqicity.ext

import android.content.Context
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView

import androidx.annotation.ColorRes
import androidx.annotation.StringRes
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.ToastUtils
import com.live.whcd.biqicity.R
import com.live.whcd.biqicity.dialog.LoginDialog
import com.live.whcd.biqicity.ext.ViewClickDelay.SPACE_TIME
import com.live.whcd.biqicity.ext.ViewClickDelay.hash
import com.live.whcd.biqicity.ext.ViewClickDelay.lastClickTime
import com.live.whcd.biqicity.helper.UserHelper
import com.live.whcd.biqicity.ui.ActivityBuilder
import com.live.whcd.biqicity.ui.activity.MultiPicActivity
import com.live.whcd.biqicity.ui.base.BaseActivity
import com.live.whcd.biqicity.ui.base.BaseFragment
import com.live.whcd.biqicity.ui.widget.DefaultTextWatcher
import com.live.whcd.biqicity.utils.Constants
import com.live.whcd.biqicity.utils.GlideUtils
import com.live.whcd.biqicity.utils.SPUtils
import com.live.whcd.biqicity.utils.SensitiveWordUtil
import com.live.whcd.biqicity.utils.UiUtils

import org.jetbrains.anko.internals.AnkoInternals

/**
 *@description ：控件相关扩展
 */

//防重复点击
fun View.onClickDelay(clickAction: (view: View) -> Unit) {
    setOnClickListener {
        // The hash and time are shared across all views, so a click on a different view always
        // fires at once and restarts the window. Repeat clicks on the same view fire only after
        // SPACE_TIME ms. Example with 600: clicks at 0, 400 and 700 fire at 0 and 700. The click
        // at 400 is dropped and does not move lastClickTime.
        if (this.hashCode() != hash) {
            hash = this.hashCode()
            lastClickTime = System.currentTimeMillis()
            clickAction(it)
        } else {
            val currentTime = System.currentTimeMillis()
            if (currentTime - lastClickTime > SPACE_TIME) {
                lastClickTime = currentTime
                clickAction(it)
            }
        }
    }
}


fun View.onLoginClickDelay(clickAction: (view: View) -> Unit) {
    onClickDelay {
        val userId = UserHelper.userToken
        // With no token, the action is skipped and a login dialog is shown instead. If the context
        // matches neither type, the click does nothing.
        if (userId.isEmpty()) {
            when (context) {
                is AppCompatActivity -> LoginDialog.show((context as AppCompatActivity).supportFragmentManager)
                is Fragment -> LoginDialog.show((context as Fragment).childFragmentManager)
            }
        } else {
            clickAction(it)
        }
    }
}

fun View.onSetPwdClickDelay(clickAction: () -> Unit) {
    onClickDelay {
        val userInfo = SPUtils.getInstance().userInfo
        // With no stored user info, nothing happens. An isTransaction of 0 sends the user to set a
        // password instead of running the action.
        if (userInfo != null) {
            if (userInfo.isTransaction == 0) {
                when (context) {
                    is BaseActivity -> (context as BaseActivity).toSetPassword()
                    is BaseFragment -> (context as BaseFragment).toSetPassword()
                }
            } else {
                clickAction()
            }
        }
    }
}


fun Fragment.toWebActivity(url: String) {
    if (url.isNotEmpty())
        // Empty URLs are ignored. context!! throws if the fragment is not attached.
        ActivityBuilder.startWebActivity(context!!, type = 2, title = "", content = url)
}

//根据某个文本输入框的监听，来控制当前按钮的enable
fun Button.enable(et: EditText, method: () -> Boolean) {
    et.addTextChangedListener(object : DefaultTextWatcher() {
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            // The result is re-evaluated on each text change of et only, so the button keeps its
            // current state until the first edit.
            isEnabled = method()
        }
    })
}

fun View.setGone(visible: Boolean){
    // A false value hides with GONE rather than INVISIBLE, so the view also gives up its layout
    // space.
    visibility = if(visible) View.VISIBLE else View.GONE
}

// 大于等于10000(一万)且不大于1000000000000000(1千万亿)时以"万"为单位显示
fun Int.showFire(): String = if (10000 <= this.toLong() && 1000000000000000 >= this.toLong()) String.format(
    "%.1f",this/10000.0
) + "万" else this.toString()

/**
 * Example: 12345 becomes "1.2万" and 9999 stays "9999". For Int the upper bound can never be
 * reached.
 */
fun Long.showFire(): String = if (10000 <= this && 1000000000000000 >= this) String.format(
    "%.1f",this/10000.0
) + "万" else this.toString()


/**
 * ImageView加载
 */
fun ImageView.loadUrl(url: Any?, defautImage: Int = R.mipmap.ic_default_img, corner: Int = 0,showGif:Boolean=false) {
    GlideUtils.loadImg(this, url, defautImage, showGif, corner = corner)
}
fun ImageView.loadUrlNoCache(url: Any?, defautImage: Int = R.mipmap.ic_default_img) {
    GlideUtils.loadImg(this, url, defautImage, false, false)
}
fun ImageView.loadGif(url: Any?, defautImage: Int = R.mipmap.ic_default_img) {
    GlideUtils.loadImg(this, url, defautImage, true)
}
fun ImageView.loadAvatar(url: Any?){
    GlideUtils.loadAvatar(this, url)
}

//预览图片
fun Context.startPreview(photos: List<String>, position: Int) {
    // Passes the photo list as "params" and the start index as "position".
    AnkoInternals.internalStartActivity(
        this, MultiPicActivity::class.java,
        arrayOf("params" to photos, "position" to position)
    )
}

fun CharSequence?.judgeNull(default:CharSequence = ""):CharSequence{
    // An empty value is treated like null and replaced by the default.
    return if(isNullOrEmpty()) default else this!!
}

/**
 * Only null is replaced, so 0 is kept.
 */
fun Int?.judgeNull(default:Int = 0): Int = this ?: default

fun Long?.judgeNull(default:Long = 0) = this ?: default

fun String?.judgeNull(default:String = "") = if(isNullOrEmpty()) default else this!!

fun Any?.handlePicHttp(): Any? =
    if (this != null && this is String && this.isNotEmpty() && !contains("http") && !contains("/storage")) Constants.OSS.BUCKET_PREFIX + this else this

fun getResColor(@ColorRes colorId: Int): Int = UiUtils.getInstance().getColor(colorId)

fun toast(@StringRes resInt: Int) {
    // A resource toast appears only while the app is in the foreground, unlike the text overload
    // below.
    if (AppUtils.isAppForeground()) ToastUtils.showShort(resInt)
}

fun toast(message: CharSequence) = ToastUtils.showShort(message)

fun String.checkSensitive() = SensitiveWordUtil.contains(judgeNull())

fun getUserInfoMap(): HashMap<String, String> {
    // A new map is built on each call from the current token and user id.
    val map = HashMap<String, String>()
    map["token"] = UserHelper.userToken
    map["userId"] = UserHelper.userId
    return map
}

// The same helpers in the call form that much of the code uses: the receiver as first argument.
@JvmName("setGoneOf")
fun setGone(view: View, visible: Boolean) = view.setGone(visible)

@JvmName("judgeNullOf")
fun judgeNull(value: String?, default: String = "") = value.judgeNull(default)

@JvmName("showFireOf")
fun showFire(value: Int) = value.showFire()

@JvmName("showFireOf")
fun showFire(value: Long) = value.showFire()

@JvmName("loadUrlOf")
fun loadUrl(iv: ImageView, url: Any?, defautImage: Int = R.mipmap.ic_default_img) = iv.loadUrl(url, defautImage)

@JvmName("loadAvatarOf")
fun loadAvatar(iv: ImageView, url: Any?) = iv.loadAvatar(url)

@JvmName("onClickDelayOf")
fun onClickDelay(view: View, clickAction: (view: View) -> Unit) = view.onClickDelay(clickAction)

@JvmName("onLoginClickDelayOf")
fun onLoginClickDelay(view: View, clickAction: (view: View) -> Unit) = view.onLoginClickDelay(clickAction)

@JvmName("enableOf")
fun enable(button: Button, et: EditText, method: () -> Boolean) = button.enable(et, method)

@JvmName("startPreviewOf")
fun startPreview(context: Context, photos: List<String>, position: Int) = context.startPreview(photos, position)

@JvmName("toastCharSequenceOf")
fun CharSequence.toast() = toast(this)

@JvmName("toastIntOf")
fun Int.toast() = toast(this)

@JvmName("getResColorIntOf")
fun Int.getResColor() = getResColor(this)

fun RecyclerView.setLinearLayoutManagerVertical() {
    // Vertical and not reversed.
    layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
}

val userInfoMap: HashMap<String, String>
    /**
     * Rebuilt on every read, so it always reflects the current login.
     */
    @JvmName("userInfoMapValue") get() = getUserInfoMap()

@JvmName("toWebActivityOf")
fun toWebActivity(fragment: Fragment, url: String) = fragment.toWebActivity(url)
