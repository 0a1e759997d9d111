/*
 * Builds and shows the app's dialogs from an Activity: bottom pickers, centered or bottom item
 * lists, one- and two-button message dialogs, and text-entry dialogs for a report reason or a QQ
 * number. Most functions inflate a layout, fill its views, and attach click listeners that close
 * the dialog and pass the user's choice to a lambda from the caller. Then they set the content
 * view and show the dialog. The bottom variants call setDialogBottom between setContentView and
 * show. The QQ dialog goes further: its confirm button hands the typed value to setQQ, which sends
 * it to the server and runs the callback only on a successful result. Nothing is kept between
 * calls.
 */
package com.live.whcd.biqicity.utils

import android.app.Activity
import android.app.Dialog
import android.text.method.LinkMovementMethod
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.EditText
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.live.whcd.biqicity.R
import com.live.whcd.biqicity.ext.getResColor
import com.live.whcd.biqicity.ext.toast
import com.live.whcd.biqicity.ext.userInfoMap
import com.live.whcd.biqicity.helper.UserHelper
import com.live.whcd.biqicity.http.ErrorModel
import com.live.whcd.biqicity.http.NetClient
import com.live.whcd.biqicity.http.NetResponse
import com.live.whcd.biqicity.http.NetworkScheduler
import com.live.whcd.biqicity.http.RestResult
import com.trello.rxlifecycle3.components.support.RxAppCompatActivity
import com.trello.rxlifecycle3.kotlin.bindToLifecycle

/**
 * description: 对话框
 */
object DialogUtil {
    /**
     * Pins the window to the bottom edge, with full screen width and a height that follows the
     * content. The window is asserted non-null, so a dialog without a window throws here.
     */
    fun setDialogBottom(dialog : Dialog) {
        val window = dialog.window!!
        window.setGravity(Gravity.BOTTOM)
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
    }

    /**
     * The chosen lambda runs before the dialog is cancelled. The cancel row only cancels and calls
     * neither lambda.
     */
    fun showChooseImgDialog(activity: Activity,takephoto:()->Unit,album:()->Unit){
        val dialog = Dialog(activity, R.style.BottomDialog)
        val view = View.inflate(activity, R.layout.dialog_select_img, null)
        view.findViewById<View>(R.id.tv_takephoto).setOnClickListener { takephoto();dialog.cancel() }
        view.findViewById<View>(R.id.tv_album).setOnClickListener {album();dialog.cancel() }
        view.findViewById<View>(R.id.tv_cancel).setOnClickListener { dialog.cancel() }
        dialog.setContentView(view)
        setDialogBottom(dialog)
        dialog.show()
    }

    fun showCenterChooseItemDialog(activity: Activity,items:List<String>,complete:(index:Int)->Unit){
        val dialog = Dialog(activity, R.style.NormalDialog)
        val view = View.inflate(activity, R.layout.dialog_center_item, null)

        val recyclerView = view.findViewById<RecyclerView>(R.id.recyclerView)

        // Rows keep the order of items, so the position passed to complete indexes straight into
        // the list. For example, tapping the second row of listOf("A", "B") gives 1.
        val adapter = object : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_bottom_dialog,items){
            override fun convert(helper: BaseViewHolder, item: String) {
                helper.setText(R.id.tv_item,item)
            }
        }

        // complete runs first, then the dialog closes. Leaving by back or an outside touch never
        // calls complete.
        adapter.setOnItemClickListener { adapter, view, position ->
            complete(position)
            dialog.dismiss()
        }

        recyclerView.adapter = adapter
        dialog.setContentView(view)
        dialog.show()

    }

    /**
     * Works like the centered list but uses the bottom style. It adds a cancel row that closes the
     * dialog without calling complete.
     */
    fun showBottomChooseItemDialog(activity: Activity,items:List<String>,complete:(index:Int)->Unit){
        val dialog = Dialog(activity, R.style.BottomDialog)
        val view = View.inflate(activity, R.layout.dialog_bottom_item, null)

        val recyclerView = view.findViewById<RecyclerView>(R.id.recyclerView)

        val adapter = object : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_bottom_dialog,items){
            override fun convert(helper: BaseViewHolder, item: String) {
                helper.setText(R.id.tv_item,item)
            }
        }

        adapter.setOnItemClickListener { adapter, view, position ->
            complete(position)
            dialog.dismiss()
        }

        recyclerView.adapter = adapter
        view.findViewById<View>(R.id.tv_cancel).setOnClickListener { dialog.cancel() }
        dialog.setContentView(view)
        setDialogBottom(dialog)
        dialog.show()

    }

    /**
     * 显示单确认对话框
     * @param activity
     * @param title 标题
     * @param content 内容
     * @param confirmtext  确认文本
     * @param listener
     */
    fun showSingleTitleContentDialog(activity: Activity, title: String, content: CharSequence,
                                     confirmtext: String,confirmColor:Int = getResColor(R.color.dialog_confirm), listener: () -> Unit) {
        // The dialog is not cancellable, and outside touches do nothing, so the confirm button is
        // the only way to close it and the listener always gets a call.
        val dialog = Dialog(activity, R.style.NormalDialog)
        dialog.setCanceledOnTouchOutside(false)
        dialog.setCancelable(false)
        val view = LayoutInflater.from(activity).inflate(R.layout.dialog_single_title_content, null)
        val tv_title = view.findViewById<TextView>(R.id.tv_doubledialog_title)
        tv_title.text = title
        val tv_content = view.findViewById<TextView>(R.id.tv_doubledialog_content)
        // LinkMovementMethod lets clickable spans inside a Spanned content respond to taps. A
        // plain String just shows as text.
        tv_content.movementMethod = LinkMovementMethod.getInstance()
        tv_content.text = content
        val btn_ok = view.findViewById<Button>(R.id.btn_doubledialog_ok)
        btn_ok.text = confirmtext
        btn_ok.setTextColor(confirmColor)
        btn_ok.setOnClickListener {
            // The dialog is dismissed before the listener runs, so it is already off screen when
            // the listener executes.
            dialog.dismiss()
            listener.invoke()
        }
        dialog.setContentView(view)
        dialog.show()
    }

    /**
     * 显示双按钮对话框
     * @param activity
     * @param title 标题
     * @param content 内容
     * @param canceltext  取消文本
     * @param confirmtext  确认文本
     * @param listener
     */
    fun showDoubleTitleContentDialog(activity: Activity, title: String, content: CharSequence,
                                     canceltext: String,
                                     confirmtext: String,confirmColor:Int = getResColor(R.color.dialog_confirm), listener: (Boolean,Dialog) -> Unit) {
        // This dialog is also not cancellable, so one of the two buttons always ends it.
        val dialog = Dialog(activity, R.style.NormalDialog)
        dialog.setCanceledOnTouchOutside(false)
        dialog.setCancelable(false)
        val view = LayoutInflater.from(activity).inflate(R.layout.dialog_double_title_content, null)
        val tv_title = view.findViewById<TextView>(R.id.tv_doubledialog_title)
        tv_title.text = title
        val tv_content = view.findViewById<TextView>(R.id.tv_doubledialog_content)
        tv_content.movementMethod = LinkMovementMethod.getInstance()
        tv_content.text = content

        val btn_cancel = view.findViewById<Button>(R.id.btn_doubledialog_cancel)
        btn_cancel.text = canceltext
        btn_cancel.setOnClickListener {
            dialog.dismiss()
            // The listener gets false for cancel and true for confirm, along with the dialog
            // instance, which is already dismissed at that point.
            listener.invoke(false,dialog)
        }


        val btn_ok = view.findViewById<Button>(R.id.btn_doubledialog_ok)
        btn_ok.text = confirmtext
        btn_ok.setTextColor(confirmColor)
        btn_ok.setOnClickListener {
            dialog.dismiss()
            listener.invoke(true,dialog)
        }
        dialog.setContentView(view)
        dialog.show()
    }

    /**
     * 显示举报对话框
     * @param activity
     * @param title 标题
     * @param listener
     */
    fun showReportDialog(activity: Activity, title: String, listener: (reason: String) -> Unit) {
        // A touch outside closes this dialog. setCancelable is left at its default, so the back
        // key does too; in both cases the listener is not called.
        val dialog = Dialog(activity, R.style.NormalDialog)
        dialog.setCanceledOnTouchOutside(true)
        val view = LayoutInflater.from(activity).inflate(R.layout.dialog_report, null)
        val tv_title = view.findViewById<TextView>(R.id.tv_title)
        tv_title.text = title
        val et_text = view.findViewById<EditText>(R.id.et_text)
        view.findViewById<EditText>(R.id.btn_cancel).setOnClickListener {
            dialog.dismiss()
        }
        view.findViewById<EditText>(R.id.btn_ok).setOnClickListener {
            dialog.dismiss()
            val text = et_text.text.toString()
            // Empty input shows a toast and skips the listener. Input made only of spaces counts
            // as non-empty and is passed on unchanged.
            if (0 == text.length) {
                toast("请填写举报内容")
                return@setOnClickListener
            }
            listener.invoke(text)
        }
        dialog.setContentView(view)
        dialog.show()
    }

    /**
     * 显示设置QQ的对话框
     * @param activity
     */
    fun showSetQQDialog(activity: RxAppCompatActivity,complete:(qq:String)->Unit = {}) {
        // Outside touches are ignored, but the back key still cancels the dialog without calling
        // complete.
        val dialog = Dialog(activity, R.style.NormalDialog)
        dialog.setCanceledOnTouchOutside(false)
        val view = LayoutInflater.from(activity).inflate(R.layout.dialog_set_qq, null)
        val tv_title = view.findViewById<TextView>(R.id.tv_title)
        tv_title.text = "设置联系QQ"
        val et_text = view.findViewById<EditText>(R.id.et_text)
        view.findViewById<EditText>(R.id.btn_cancel).setOnClickListener {
            dialog.dismiss()
        }
        view.findViewById<EditText>(R.id.btn_ok).setOnClickListener {
            dialog.dismiss()
            val qq = et_text.text.toString()
            if (0 == qq.length) {
                toast("请填写QQ")
                return@setOnClickListener
            }
            // The dialog reference goes to setQQ, which dismisses it again once the server accepts
            // the change.
            setQQ(activity,qq,dialog,complete)
        }
        dialog.setContentView(view)
        dialog.show()
    }

    /**
     * Puts the qq entry into userInfoMap and sends that map through updateUserInfo.
     * bindToLifecycle ends the subscription at the matching lifecycle event of activity, so a
     * reply that arrives later is dropped.
     */
    private fun setQQ(activity: RxAppCompatActivity,qq:String,dialog: Dialog,complete:(qq:String)->Unit) {
        val infoMap = userInfoMap
        infoMap.put("qq", qq)
        NetClient.api.updateUserInfo(infoMap)
                .compose(NetworkScheduler.compose())
                .bindToLifecycle(activity)
                .subscribe(object : NetResponse<RestResult<Any>>(activity) {
                    override fun success(data: RestResult<Any>) {
                        // A response can reach success and still carry isSuccess false. In that
                        // case the server message is toasted and complete is not called.
                        if (data.isSuccess) {
                            toast("设置成功")
                            complete(qq)
                            dialog.dismiss()
                            // Runs last, after the toast, the callback and the dismissal.
                            UserHelper.refreshUserInfo(activity)
                        } else {
                            toast(data.msg)
                        }
                    }

                    // Failures reported through NetResponse only toast the error message. complete
                    // is not called and the request is not repeated.
                    override fun failure(statusCode: Int, errorModel: ErrorModel) {
                        toast(errorModel.message)
                    }
                })
    }

}
