/*
 * Abstract base for activities in this app. onCreate locks the orientation, registers with
 * ActivityManager, inflates the layout from getLayoutId, builds the custom title bar, adjusts the
 * root view for the status bar, calls initData and then registers with EventBus; onDestroy undoes
 * the registrations and cancels the presenter. Network callbacks from ViewInterface (showDialog,
 * disDialog, onError, toLogin) share one loading dialog and the lazily built PresenterImpl. The
 * title helpers work on views inside titleView, so they only show on screen once initToolBar has
 * attached it.
 */
package com.live.whcd.biqicity.ui.base

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.ActivityInfo
import android.graphics.drawable.ColorDrawable
import android.media.AudioManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.provider.Settings
import android.text.InputFilter
import android.text.Spanned
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageButton
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.ActionBar
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.KeyboardUtils
import com.hx.project_kotlin.presenter.PresenterImpl
import com.live.whcd.biqicity.App
import com.live.whcd.biqicity.R
import com.live.whcd.biqicity.bean.ActivityResultModel
import com.live.whcd.biqicity.dialog.LoginDialog
import com.live.whcd.biqicity.eventbus.MessageEvent
import com.live.whcd.biqicity.ext.getResColor
import com.live.whcd.biqicity.ext.onClickDelay
import com.live.whcd.biqicity.net.ViewInterface
import com.live.whcd.biqicity.ui.activity.UpdatePayPasswordActivity
import com.live.whcd.biqicity.ui.widget.LoadingDialog
import com.live.whcd.biqicity.utils.ActivityManager
import com.live.whcd.biqicity.utils.DialogUtil
import com.live.whcd.biqicity.utils.RomUtils
import com.live.whcd.biqicity.utils.SPUtils
import com.live.whcd.biqicity.utils.UiUtils
import com.tbruyelle.rxpermissions2.RxPermissions
import com.trello.rxlifecycle3.components.support.RxAppCompatActivity
import com.umeng.analytics.MobclickAgent
import com.umeng.socialize.UMShareAPI
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration

import java.io.File
import java.io.IOException
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.HashMap
import java.util.Locale
import java.util.regex.Matcher
import java.util.regex.Pattern

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.textColor

/**
 * Subclasses must supply getLayoutId and initData; setIsPortrait, statusColorResId,
 * statusBarTextIsBlack, needFallInStatusBar and onMessageEvent have defaults they may override.
 */
abstract class BaseActivity : RxAppCompatActivity(), ViewInterface {
    /**
     * Set by initToolBar to the Toolbar that hosts titleView; it stays null when there is no
     * support action bar, and showToolBar then does nothing.
     */
    var toolbar: Toolbar? = null

    private var savedInstanceState: Bundle? = null
    /**
     * The loading dialog last created by showDialog; disDialog and isShowDialog inspect this
     * reference.
     */
    var dialog: Dialog? = null

    /**
     * Request code for the app-details settings screen opened by showPermission; that result also
     * reaches EventBus through onActivityResult.
     */
    private val SETTINGS_REQUEST_CODE = 2
    protected val REQUEST_CODE_CAMERA = 1
    protected val TYPE_IMAGE = 100

    /**
     * Filled by createImageFile; reading it before that call throws
     * UninitializedPropertyAccessException.
     */
    protected lateinit var mCurrentPhotoPath: String

    /**
     * One lazily created map that lives as long as the activity, so entries persist between
     * requests unless callers remove them.
     */
    protected val params: MutableMap<String, Any> by lazy { HashMap<String, Any>() }

    /**
     * Returns the same map instance as params, so writes through either name show up in both.
     */
    protected val params_2: MutableMap<String, Any>
        get() = params
    /**
     * The JVM getter is renamed so it does not clash with the explicit getPresenter() below, which
     * returns the same lazy instance.
     */
    @get:JvmName("presenterValue")
    val presenter: PresenterImpl by lazy { PresenterImpl(this) }

    fun getPresenter(): PresenterImpl = presenter

    val rxPermissions by lazy { RxPermissions(this) }

    /**
     * Holds a builder, not a dialog: showDialog reconfigures it and calls create() each time,
     * producing a fresh Dialog per request.
     */
    private val loadingDialog by lazy {
        LoadingDialog
                .Builder(this)
                .setMessage("加载中...")
                .setCancelable(true)
                .setCancelOutside(true)
    }

    /**
     * A single Toast reused by showTip; its default text is replaced by a custom layout whose
     * tvMsg is rewritten before each show.
     */
    private val lanToast by lazy {
        val toast = Toast.makeText(this, "不可以给自己送礼", Toast.LENGTH_SHORT)

        val view = layoutInflater.inflate(R.layout.layout_toast_lan, null, false)
        toast.view = view

        toast.setGravity(Gravity.CENTER, 0, 0)
        toast
    }


    /**
     * Return false in a subclass to leave the orientation unlocked; onCreate reads this before
     * setContentView.
     */
    open fun setIsPortrait(): Boolean {
        return true
    }

    /**
     * Inflated without a parent and attached by initToolBar as the action bar's custom view; the
     * title helpers look up tvTitle and btnBack inside it.
     */
    val titleView by lazy {
        LayoutInflater.from(this).inflate(R.layout.title_view, null, false)
    }

    val audioManager by lazy {
        getSystemService(Context.AUDIO_SERVICE) as AudioManager
    }

    /**
     * Order matters: setContentView must come before initToolBar and rootView, and initData runs
     * before EventBus registration, so events posted during initData do not reach this activity.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        this.savedInstanceState = savedInstanceState
        if (setIsPortrait()) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
        ActivityManager.getInstance().addActivity(this)
        setContentView(getLayoutId())

        initToolBar()
        // When a subclass asks to draw under the status bar, the layout root stops reserving space
        // for the system bars.
        rootView.fitsSystemWindows = !needFallInStatusBar()
        initData(savedInstanceState)

        EventBus.getDefault().register(this)
    }


    /**
     * Replaces any existing filters on the EditText with one that rejects a whole typed or pasted
     * chunk if it holds any character outside the allowed set.
     */
    protected fun setNotInputEmoji(editText: EditText) {
        editText.filters = arrayOf(object : InputFilter {
            // Negated character class: a find() hit means the input contains at least one
            // character that is not listed.
            private var pattern = Pattern.compile(
                    "[^a-zA-Z0-9\\u4E00-\\u9FA5_,.?!:;…~_\\-\"\"/@*+'()<>{}/[/]()<>{}\\[\\]=%&$|\\/♀♂#¥£¢€\"^` ，。？！：；……～“”、“（）”、（——）‘’＠‘·’＆＊＃《》￥《〈〉》〈＄〉［］￡［］｛｝｛｝￠【】【】％〖〗〖〗／〔〕〔〕＼『』『』＾「」「」｜﹁﹂｀．]")

            override fun filter(source: CharSequence, start: Int, end: Int, dest: Spanned, dstart: Int, dend: Int): CharSequence? {
                var matcher: Matcher = pattern.matcher(source)
                // Returning an empty string drops the entire source range, not just the offending
                // character; returning null keeps the input unchanged.
                if (matcher.find()) {
                    val toast = Toast.makeText(this@BaseActivity, "不能输入emoji表情", Toast.LENGTH_SHORT)
                    toast.show()
                    return ""
                } else {
                    return null
                }
            }
        })
    }

    /**
     * 创建能够存放原图的文件
     */
    @Throws(IOException::class)
    private fun createImageFile(): File {
        // The yyyyMMdd_HHmmss stamp only changes once per second, so two calls within the same
        // second produce the same file name.
        val timeStamp = SimpleDateFormat("yyyyMMdd_HHmmss", Locale.ENGLISH).format(Date())
        val imageFileName = "Ebay-$timeStamp.jpg"
        val storageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
        // mkdir creates only the last directory level; if the directory is absent and cannot be
        // made, the method logs and throws before mCurrentPhotoPath is set.
        if (!storageDir.exists() && !storageDir.mkdir()) {
            Log.e("TAG", "Throwing Errors....")
            throw IOException()
        }
        // Only a File object is built here; nothing is created on disk.
        val f = File(storageDir, imageFileName)
        mCurrentPhotoPath = f.absolutePath
        return f
    }

    /**
     * Clears the in-memory and stored user, then shows the login dialog; unlike toDialogLogin, it
     * posts no LOGIN_OUT event.
     */
    override fun toLogin() {
        App.mCurrentUser = null
        SPUtils.getInstance().putUserId("")
        SPUtils.getInstance().putUserInfo(null)
        LoginDialog.show(supportFragmentManager)
    }

    /**
     * Reuses lanToast, so a quick second call replaces the text of the same toast.
     */
    fun showTip(msg: String) {
        val tvMsg = lanToast.view.findViewById<TextView>(R.id.tvMsg)
        tvMsg.text = msg
        lanToast.show()
    }

    fun toDialogLogin() {
        App.mCurrentUser = null
        SPUtils.getInstance().putUserId("")
        SPUtils.getInstance().putUserInfo(null)
        LoginDialog.show(supportFragmentManager)

        // Lets other EventBus subscribers react to the logout.
        EventBus.getDefault().post(MessageEvent(MessageEvent.LOGIN_OUT))
    }

    /**
     * Only the positive button result opens the pay-password screen.
     */
    fun toSetPassword() {
        DialogUtil.showDoubleTitleContentDialog(this, "提示", "你暂未设置交易密码", "取消", "设置密码") { result, _ ->
            if (result) {
                startActivity<UpdatePayPasswordActivity>()
            }
        }
    }


    /**
     * Compares exact classes, so subclasses of these exceptions fall through to the last branch
     * and show their own message; a NullPointerException, or any other error without a message,
     * shows nothing.
     */
    override fun onError(throwable: Throwable, type: Int) {

        // Hides the loading dialog first; disDialog also calls presenter.cancle().
        disDialog()
        if (throwable.javaClass == UnknownHostException::class.java) {
            val toast = Toast.makeText(this, "没有网络！", Toast.LENGTH_SHORT)
            toast.show()
        } else if (throwable.javaClass == SocketTimeoutException::class.java) {
            val toast = Toast.makeText(this, "网络繁忙,请稍后再试~", Toast.LENGTH_SHORT)
            toast.show()
        } else if (throwable.javaClass == NullPointerException::class.java) {
        } else if (throwable.javaClass == ConnectException::class.java) {
            val toast = Toast.makeText(this, "没有网络哦，亲~", Toast.LENGTH_SHORT)
            toast.show()
        } else if (throwable.javaClass == IllegalStateException::class.java) {
            val toast = Toast.makeText(this, "服务器出错", Toast.LENGTH_SHORT)
            toast.show()
        } else {
            if (throwable.message != null) {
                val toast = Toast.makeText(this, throwable.message, Toast.LENGTH_SHORT)
                toast.show()
            }
        }
    }

    /**
     * The title setup runs only when the theme provides a support action bar; the back button and
     * status bar colouring are applied either way.
     */
    open fun initToolBar() {
        val actionBar = supportActionBar
        if (actionBar != null) {
            val layoutParams = ActionBar.LayoutParams(
                    ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT)
            layoutParams.gravity = Gravity.CENTER_HORIZONTAL
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM)
            actionBar.setDisplayShowHomeEnabled(false)
            actionBar.setDisplayShowCustomEnabled(true)
            actionBar.setDisplayShowTitleEnabled(false)
            actionBar.setCustomView(titleView, layoutParams)
            // After setCustomView, the title view's parent is the action bar's Toolbar; this cast
            // fails if it is not.
            toolbar = titleView.parent as Toolbar
            toolbar!!.setContentInsetsAbsolute(0, 0)
            actionBar.setBackgroundDrawable(ColorDrawable(UiUtils.getInstance().getColor(R.color.white)))
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                actionBar.elevation = 0f
            }
            // Starts with the activity's label; subclasses can change it later with setTitleText.
            setTitleText(title.toString())
        }
        // findViewById returns null when the layout has no btnBack, and then no click handler is
        // set.
        findViewById<ImageButton>(R.id.btnBack)?.onClickDelay {
            onBackPressed()
        }

        // The colour and the dark-text flag come from the two overridable hooks below.
        BarUtils.setStatusBarColor(this@BaseActivity, getResColor(statusColorResId()))
        BarUtils.setStatusBarLightMode(this@BaseActivity, statusBarTextIsBlack())

    }

    open fun statusColorResId(): Int {
        return R.color.white
    }

    open fun statusBarTextIsBlack(): Boolean {
        return true
    }

    /**
     * Dispatches on the ROM type from RomUtils: 1, 2 and 3 each pick a different light-status-bar
     * call, and any other value leaves the bar untouched.
     */
    fun setLightStatusBar(activity: Activity, dark: Boolean) {
        val type: Int = RomUtils.getLightStatusBarAvailableRomType()
        when (type) {
            1 -> {
                RomUtils.MIUISetStatusBarLightMode(activity, dark)
            }
            2 -> {
                RomUtils.setFlymeLightStatusBar(activity, dark)
            }
            3 -> {
                RomUtils.setAndroidNativeLightStatusBar(activity, dark)
            }
        }
    }

    protected abstract fun getLayoutId(): Int

    protected fun getRightTextView(): TextView {
        return findViewById(R.id.tvRight)
    }

    protected fun getRightImageButton(): ImageButton {
        return findViewById(R.id.btnRight)
    }

    /**
     * Returning true lets the content draw behind the status bar; see onCreate.
     */
    open fun needFallInStatusBar(): Boolean {
        return false
    }


    /**
     * Paired with onPause so the analytics agent sees each resume and pause.
     */
    override fun onResume() {
        super.onResume()
        MobclickAgent.onResume(this)
    }

    override fun onPause() {
        super.onPause()
        MobclickAgent.onPause(this)
    }


    /*
     * 设置Toolbar是否显示
     */
    protected fun showToolBar(show: Boolean) {
        // Does nothing before initToolBar, or when there is no action bar.
        if (toolbar != null) {
            if (show) {
                toolbar!!.visibility = View.VISIBLE
            } else {
                toolbar!!.visibility = View.GONE
            }
        }
    }

    protected fun showBackIcon(show: Boolean) {
        val btnBack = findViewById<ImageButton>(R.id.btnBack)
        if (btnBack != null) {
            if (show) {
                btnBack.visibility = View.VISIBLE
            } else {
                btnBack.visibility = View.GONE
            }
        }
    }

    /**
     * These helpers search titleView, not the window, so the ids must exist in title_view.
     */
    protected fun setBackImg(imgId: Int) {
        titleView.findViewById<ImageButton>(R.id.btnBack).setImageResource(imgId)
    }

    protected fun setTitleText(title: String) {
        titleView.findViewById<TextView>(R.id.tvTitle).text = title
    }

    protected fun setTitleTextColor(colorId: Int) {
        titleView.findViewById<TextView>(R.id.tvTitle).textColor = UiUtils.getInstance().getColor(colorId)
    }


    /**
     * After the framework teardown, cancels pending presenter work and removes this activity from
     * ActivityManager and EventBus.
     */
    override fun onDestroy() {
        super.onDestroy()
        presenter.cancle()
        ActivityManager.getInstance().removeActivity(this)

        EventBus.getDefault().unregister(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    open fun onMessageEvent(event: MessageEvent) {

    }


    /**
     * Handles the home button, then still passes the item on to the superclass.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            onBackPressed()
        }
        return super.onOptionsItemSelected(item)
    }


    /**
     * Changes the shared builder, so the message and cancelable setting persist until the next
     * call; cancelling the dialog also cancels the presenter.
     */
    override fun showDialog(msg: String, cancelable: Boolean) {
        loadingDialog.setMessage(msg).setCancelable(cancelable).setCancelOutside(cancelable)
        loadingDialog?.setOnCancleLisenter(DialogInterface.OnCancelListener {
            presenter.cancle()
        })
        // Dismisses the previous dialog before creating a new one, so only one loading dialog is
        // referenced at a time.
        if (dialog?.isShowing == true) dialog?.dismiss()
        dialog = loadingDialog.create()
        dialog?.show()
    }

    /**
     * Calls presenter.cancle() even when no dialog was showing.
     */
    override fun disDialog() {
        if (dialog != null && dialog!!.isShowing) {
            dialog!!.dismiss()
        }
        presenter.cancle()
    }

    private fun cancleDialog(type: Int) {
    }


    protected fun setLinearLayoutManagerVertical(recyclerView: RecyclerView) {
        val linearLayoutManager = LinearLayoutManager(this)
        linearLayoutManager.orientation = RecyclerView.VERTICAL
        recyclerView.layoutManager = linearLayoutManager
    }

    protected fun setLinearLayoutManagerHorizontal(recyclerView: RecyclerView) {
        val linearLayoutManager = LinearLayoutManager(this)
        linearLayoutManager.orientation = RecyclerView.HORIZONTAL
        recyclerView.layoutManager = linearLayoutManager
    }

    /**
     * Each call adds another decoration, so calling this twice on one list draws two dividers.
     */
    protected fun addItemDecoration(recyclerView: RecyclerView) {
        recyclerView.addItemDecoration(HorizontalDividerItemDecoration.Builder(this)
                .color(UiUtils.getInstance().getColor(R.color.color_dedede)).build())
    }

    protected fun addItemDecoration(recyclerView: RecyclerView, leftMargin: Int, rightMargin: Int) {
        recyclerView.addItemDecoration(HorizontalDividerItemDecoration.Builder(this)
                .color(UiUtils.getInstance().getColor(R.color.color_dedede)).margin(
                leftMargin, rightMargin).build())
    }

    /**
     * GridLayoutManager rejects a spanCount below 1.
     */
    protected fun setGridLayoutManager(recyclerView: RecyclerView, spanCount: Int) {
        recyclerView.layoutManager = GridLayoutManager(this, spanCount)
    }

    /**
     * First child of the window content frame, which is the root of the getLayoutId layout; only
     * valid after setContentView.
     */
    protected val rootView: View
        get() = (findViewById<View>(android.R.id.content) as ViewGroup).getChildAt(0)


    /**
     * Returns false when no dialog has been created yet.
     */
    fun isShowDialog(): Boolean {
        var isShowing = false
        if (dialog != null) {
            isShowing = dialog!!.isShowing
        }
        return isShowing
    }

    open protected abstract fun initData(savedInstanceState: Bundle?)

    /**
     * Opens this app's details page in system settings; the result comes back through
     * onActivityResult with SETTINGS_REQUEST_CODE.
     */
    fun showPermission() {
        AlertDialog.Builder(this).setTitle("开启权限")
                .setMessage("当前权限未开启，请到设置中开启相应权限")
                .setPositiveButton("设置") { _, _ ->
                    val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                    val uri = Uri.fromParts("package", packageName, null)
                    intent.data = uri
                    startActivityForResult(intent, SETTINGS_REQUEST_CODE)
                }
                .setNegativeButton("取消", null)
                .show()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Every result is rebroadcast as ActivityResultModel so other subscribers can react, then
        // passed on to UMShareAPI.
        EventBus.getDefault().post(ActivityResultModel(requestCode, resultCode, data))
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Cancels presenter work and hides the soft keyboard before the default back handling.
     */
    override fun onBackPressed() {
        presenter.cancle()
        KeyboardUtils.hideSoftInput(this)
        super.onBackPressed()
    }

}
