/*
 * Collects a report against one of four kinds of target, chosen by the "type" intent extra, and
 * shows target details from the ReportInfo in the "params" extra. initView builds the title bar
 * with its submit button, the list of reason radio buttons and the picture grid, and initData then
 * fills in the target rows. Images taken by camera or picked from the gallery are uploaded one by
 * one. Each successful upload puts an UploadModel into mPicList, which the grid adapter shares,
 * and a placeholder "add" item stays in that list while there are fewer than three pictures.
 * Submitting checks the reason, the details, the pictures and the QQ number, then posts a form map
 * that carries the picture URLs as JSON.
 */
package com.live.whcd.biqicity.ui.activity

import android.Manifest
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.Toast
import androidx.core.view.get
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.google.gson.Gson
import com.live.whcd.biqicity.R
import com.live.whcd.biqicity.bean.ReportInfo
import com.live.whcd.biqicity.bean.UploadModel
import com.live.whcd.biqicity.ext.getResColor
import com.live.whcd.biqicity.ext.getUserInfoMap
import com.live.whcd.biqicity.ext.judgeNull
import com.live.whcd.biqicity.ext.onClickDelay
import com.live.whcd.biqicity.http.ErrorModel
import com.live.whcd.biqicity.http.NetClient
import com.live.whcd.biqicity.http.NetResponse
import com.live.whcd.biqicity.http.NetworkScheduler
import com.live.whcd.biqicity.http.RestResult
import com.live.whcd.biqicity.oss.OssManager
import com.live.whcd.biqicity.oss.SimpleOnFileUploadListener
import com.live.whcd.biqicity.ui.base.BaseTitleActivity
import com.live.whcd.biqicity.utils.DialogUtil
import com.live.whcd.biqicity.utils.GlideEngine
import com.live.whcd.biqicity.utils.GlideUtils
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.tools.PictureFileUtils
import com.tbruyelle.rxpermissions2.RxPermissions
import com.tencent.liteav.demo.play.utils.DensityUtil
import com.trello.rxlifecycle3.kotlin.bindToLifecycle
import kotlinx.android.synthetic.main.activity_report.*
import java.io.File

class ReportActivity : BaseTitleActivity() {
    /**
     * Holds -1 until initView reads the intent extra; -1 means no report type was passed.
     */
    private var mReportType = -1
    private var mReportData: ReportInfo? = null

    companion object {
        //举报主播
        const val TYPE_REPORT_ANCHOR = 0;
        //举报用户
        const val TYPE_REPORT_USER = 1;
        //举报动态
        const val TYPE_REPORT_TREND = 2;
        //举报短视频
        const val TYPE_REPORT_VIDEO = 3;
    }

    override fun getContentId(): Int {
        return R.layout.activity_report
    }

    override fun statusColorResId(): Int {
        return R.color.main_color
    }

    override fun statusTextBlack(): Boolean {
        return false
    }

    override fun initView() {
        mReportType = intent.getIntExtra("type", -1)
        if (mReportType == -1) {
            Toast.makeText(this, "无举报类型,不能举报", Toast.LENGTH_SHORT).show()
            finish()
        }
        initTitle()
        initRb()
        initAdapter()
    }

    private fun initTitle() {
        // An unknown type leaves the title empty.
        tv_title.text = when (mReportType) {
            TYPE_REPORT_ANCHOR -> "举报主播"
            TYPE_REPORT_USER -> "举报用户"
            TYPE_REPORT_TREND -> "举报动态"
            TYPE_REPORT_VIDEO -> "举报短视频"
            else -> ""
        }
        toolbar.setBackgroundColor(getResColor(R.color.main_color))
        tv_title_right.text = "提交"
        iv_back.setImageResource(R.mipmap.ic_back_white)
        tv_title.setTextColor(Color.WHITE)
        with(tv_title_right) {
            visibility = View.VISIBLE
            setTextColor(getResColor(R.color.main_color))
            setBackgroundResource(R.drawable.bg_white_r16)
            // Padding and height are given in pixels, so the dp values are converted for the
            // current screen density first.
            val dp16 = DensityUtil.dip2px(this@ReportActivity, 16f)
            setPadding(dp16, 0, dp16, 0)
            height = DensityUtil.dip2px(this@ReportActivity, 26f)
            (layoutParams as LinearLayout.LayoutParams).run {
                marginEnd = dp16
                layoutParams = this
            }
            // The submit button runs commit, which validates the form before anything is sent.
            onClickDelay {
                commit()
            }
        }
    }

    private fun initRb() {
        // The label of the checked button is sent as violateType. Trend and video reports share
        // one list, and an unknown type gets an empty list, which leaves no reason to choose.
        val rbList = when (mReportType) {
            TYPE_REPORT_ANCHOR -> arrayListOf("低俗色情", "反动", "游戏外挂", "未授权盗播", "黑屏", "非法行为", "其他")
            TYPE_REPORT_USER -> arrayListOf("举报头像", "举报昵称", "其他")
            TYPE_REPORT_TREND, TYPE_REPORT_VIDEO -> arrayListOf(
                "广告/垃圾内容/无意义信息",
                "暴力/反动/不良信息",
                "辱骂/人身攻击/争议性内容",
                "政治/宗教/不宜公开讨论内容",
                "其他"
            )
            else -> arrayListOf<String>()
        }
        val hMargin = DensityUtil.dip2px(this, 8f)
        rbList.forEach {
            (View.inflate(this, R.layout.item_rb_report, null) as RadioButton).run {
                text = it
                rg.addView(this)
                (layoutParams as LinearLayout.LayoutParams).run {
                    setMargins(hMargin, 0, hMargin, 0)
                    layoutParams = this
                }
            }
        }
    }

    override fun initData() {
        // The extra may be absent, so every field below is read through a safe call.
        mReportData = intent.getParcelableExtra("params")
        when (mReportType) {
            TYPE_REPORT_ANCHOR -> {
                tv_report_contnet1.text = mReportData?.anchorName.judgeNull()
                tv_report_title2.text = "房间名称"
                tv_report_contnet2.text = mReportData?.roomTitle.judgeNull()
            }
            TYPE_REPORT_USER -> {
                tv_report_contnet1.text = mReportData?.userName.judgeNull()
                // User reports show only the name row, so the second info row is hidden.
                layoug_content2.visibility = View.GONE
            }
            TYPE_REPORT_TREND -> {
                tv_report_contnet1.text = mReportData?.userName.judgeNull()
                tv_report_title2.text = "动态内容"
                tv_report_contnet2.text = mReportData?.trendContent
            }
            TYPE_REPORT_VIDEO -> {
                tv_report_contnet1.text = mReportData?.userName.judgeNull()
                tv_report_title2.text = "短视频标题"
                tv_report_contnet2.text = mReportData?.videoContent
            }
        }
    }

    /**
     * This limit also decides when the placeholder is dropped in addPic and restored after a
     * delete.
     */
    private val mMaxSelectCount = 3 //最多选几张图片
    /**
     * The placeholder is recognised elsewhere both by identity (contains/remove) and by its
     * resource id in local.
     */
    private var mAddModel: UploadModel = UploadModel(R.mipmap.ic_add_pic) //添加图标
    private val mPicList = mutableListOf<UploadModel>()
    private lateinit var mAdapter: BaseQuickAdapter<UploadModel, BaseViewHolder>
    var mNewHeight = 0 //图片控件的高度
    private fun initAdapter() {
        // Three square cells fill the width after a 24dp allowance. For example, at 1080px wide
        // and 3x density: (1080 - 72) / 3 = 336px per side.
        mNewHeight = (resources.displayMetrics.widthPixels - DensityUtil.dip2px(this, 24f)) / 3
        mAdapter = object : BaseQuickAdapter<UploadModel, BaseViewHolder>(
            R.layout.item_add_pic,
            mPicList
        ) {
            override fun convert(helper: BaseViewHolder, item: UploadModel?) {
                val iv_pic = helper.getView<ImageView>(R.id.iv_pic)
                iv_pic.layoutParams.run {
                    width = mNewHeight
                    height = mNewHeight
                    iv_pic.layoutParams = this
                }
                GlideUtils.loadImg(iv_pic, item!!.local)
                // The delete icon shows on real pictures and stays hidden on the placeholder.
                helper.setGone(R.id.iv_delete, item.local != R.mipmap.ic_add_pic)
                helper.addOnClickListener(R.id.iv_delete)
                helper.addOnClickListener(R.id.iv_pic)
            }
        }
        mAdapter.setOnItemChildClickListener { adapter, view, position ->
            when (view.id) {
                R.id.iv_pic ->
                    if (mPicList[position] == mAddModel) {
                        openSelectImgDialog()
                    }
                R.id.iv_delete -> {
                    // After a removal the placeholder is re-appended if it is missing. For
                    // example, deleting one of three pictures leaves two, and the add cell returns
                    // at the end.
                    val model = adapter.getItem(position)
                    mPicList.remove(model)
                    mAdapter.notifyDataSetChanged()
                    if (mPicList.size < mMaxSelectCount && !mPicList.contains(mAddModel)) {
                        mPicList.add(mAddModel)
                    }
                }
            }
        }
        rv_pic.adapter = mAdapter
        //初始只显示添加按钮
        mPicList.add(mAddModel)
        mAdapter.notifyDataSetChanged()
    }
    /**
     * Returns how many more pictures may be chosen, with the placeholder left out of the count.
     * For example, one picture plus the placeholder gives 3 - 2 + 1 = 2, and three pictures give
     * 0.
     */
    internal fun getSelctCount(): Int {
        //添加按钮不计入已选图片数量
        return if (mPicList.contains(mAddModel)) {
            mMaxSelectCount - mPicList.size + 1
        } else {
            mMaxSelectCount - mPicList.size
        }
    }

    /**
     * 权限判断和弹框
     */
    private fun openSelectImgDialog() {
        // The result is true only when all three permissions are granted; otherwise no dialog is
        // shown.
        RxPermissions(this)
            .request(
                Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE
            )
            .subscribe {
                if (it) {
                    // The camera uses request code 909 and the gallery 188, and both are read back
                    // in onActivityResult. The gallery is capped at the number of remaining slots.
                    DialogUtil.showChooseImgDialog(this,
                        takephoto = {
                            PictureSelector.create(this@ReportActivity)
                                .openCamera(PictureMimeType.ofImage())
                                .compress(true)
                                .previewImage(false)
                                .compressQuality(70)
                                .loadImageEngine(GlideEngine.createGlideEngine()).forResult(909)
                        },
                        album = {
                            PictureSelector.create(this@ReportActivity)
                                .openGallery(PictureMimeType.ofImage()) //只获取图片
                                .isCamera(false)
                                .previewImage(false)
                                .compress(true)
                                .previewVideo(false)
                                .compressQuality(70)
                                .maxSelectNum(getSelctCount())
                                .loadImageEngine(GlideEngine.createGlideEngine()).forResult(188)
                        })
                }
            }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == RESULT_OK) {
            when (requestCode) {
                188, 909 -> {
                    // Camera and gallery results are handled the same way, as a list of chosen
                    // media.
                    val result = PictureSelector.obtainMultipleResult(data)
                    result.forEach {
                        // Takes the Android Q path first, then the compressed path, then the raw
                        // path. A file with none of these is skipped.
                        val path = it.androidQToPath ?: it.compressPath ?: it.path ?: ""
                        //上传到oss
                        if (path.isNotEmpty()) {
                            val localPath = path
                            // Only onSuccess is overridden here, so a picture enters the grid only
                            // once its upload reports a non-empty remote path.
                            OssManager.upload(
                                localPath,
                                object : SimpleOnFileUploadListener() {
                                    override fun onSuccess(filePath: String) {
                                        if (filePath.isNotEmpty()) {
                                            // The model keeps the local file URI for display and
                                            // the remote path for submission.
                                            val uri = Uri.fromFile(File(localPath))
                                            addPic(UploadModel(uri, filePath))
                                        }
                                    }
                                })
                        }
                    }
                }
            }
        }
    }
    private fun addPic(model: UploadModel) {
        // New pictures go in at the front so the placeholder stays last. For example, with two
        // pictures plus the placeholder, a third makes the size 4 > 3, so the placeholder is
        // removed.
        mPicList.add(0,model)
        if (mPicList.size > mMaxSelectCount) {
            mPicList.remove(mAddModel)
        }
        mAdapter.notifyDataSetChanged()
    }

    private fun getCheckCbStr(): String {
        // Returns the text of the first checked button, or an empty string when none is checked.
        for (i in 0 until rg.childCount) {
            val rb = rg[i] as RadioButton
            if (rb.isChecked) {
                return rb.text.toString()
            }
        }
        return ""
    }

    private fun commit() {
        val violateType = getCheckCbStr()
        if (violateType.isEmpty()) {
            Toast.makeText(this, "请选择举报类型", Toast.LENGTH_SHORT).show()
            return
        }
        if (violateType == "其他" && et_content.text.toString().isEmpty()) {
            Toast.makeText(this, "请填写举报详情", Toast.LENGTH_SHORT).show()
            return
        }
        // Details are required whatever reason is chosen.
        if (et_content.text.toString().isEmpty()) {
            Toast.makeText(this, "请填写举报详情", Toast.LENGTH_SHORT).show()
            return
        }
        // The check counts only uploaded pictures, not the placeholder.
        if (getPicList().isEmpty()) {
            Toast.makeText(this, "请上传图片", Toast.LENGTH_SHORT).show()
            return
        }
        if (et_qq.text.toString().isEmpty()) {
            Toast.makeText(this, "请填写联系qq", Toast.LENGTH_SHORT).show()
            return
        }
        commitNet()
    }

    private fun commitNet() {
        // Report fields are added on top of the map returned by getUserInfoMap.
        val map = getUserInfoMap()
        map["type"] = mReportType.toString()
        map["violateType"] = getCheckCbStr()
        map["violateUserId"] = mReportData?.userId.judgeNull()
        // violateTitle carries the room title for anchors, an empty string for users and the
        // content id for trends and videos.
        when (mReportType) {
            TYPE_REPORT_ANCHOR -> map["violateTitle"] = mReportData?.roomTitle.judgeNull()
            TYPE_REPORT_USER -> map["violateTitle"] = ""
            TYPE_REPORT_TREND -> map["violateTitle"] = mReportData?.trendId.judgeNull()
            TYPE_REPORT_VIDEO -> map["violateTitle"] = mReportData?.videoId.judgeNull()
        }
        map["violateContext"] = et_content.text.toString()
        map["qq"] = et_qq.text.toString()
        // The remote paths are sent as a JSON array string, for example ["a.jpg","b.jpg"].
        map["pic"] = Gson().toJson(getPicList())
        // The request is bound to this activity's lifecycle. A successful response closes the
        // screen; otherwise the server's message is shown and the form stays open.
        NetClient.api.report(map)
            .compose(NetworkScheduler.compose<RestResult<Any>>())
            .bindToLifecycle(this)
            .subscribe(object : NetResponse<RestResult<Any>>(this) {
                override fun success(data: RestResult<Any>) {
                    if (data.isSuccess) {
                        Toast.makeText(this@ReportActivity, "举报成功", Toast.LENGTH_SHORT).show()
                        finish()
                    } else {
                        Toast.makeText(this@ReportActivity, data.msg, Toast.LENGTH_SHORT).show()
                    }
                }

                // Transport or status errors only show the error message; the form is kept for
                // another try.
                override fun failure(statusCode: Int, errorModel: ErrorModel) {
                    Toast.makeText(this@ReportActivity, errorModel.message, Toast.LENGTH_SHORT)
                        .show()
                }
            }
            )
    }

    /**
     * 获取图片地址 List
     */
    private fun getPicList(): ArrayList<String> {
        val tempList = arrayListOf<String>()
        mPicList.forEach {
            // The placeholder is skipped by its resource id, so only real remote paths are
            // returned.
            if (it.local != R.mipmap.ic_add_pic) tempList.add(it.url)
        }
        return tempList
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clears the image cache and all cache files of the picture library for this context when
        // the screen is destroyed.
        PictureFileUtils.deleteCacheDirFile(this, PictureMimeType.ofImage())
        PictureFileUtils.deleteAllCacheDirFile(this)
    }
}
