/*
 * Shows a live-room settings screen: it loads the anchor's current settings and tag list from the
 * server, lets the user edit them while edit mode is on, and submits everything as one form map.
 * Data flows from loadData into bindData, which fills the views and the private id and URL fields.
 * Child screens and the picture picker report back through onActivityResult, which updates those
 * same fields. commit then reads the fields and views, validates them in a fixed order and hands
 * the map to commitNet. The mCanModify flag gates every editing click handler, and mList with
 * mTagAdapter is shared by the initial load, the tag dialog and addTag.
 */
package com.live.whcd.biqicity.ui.activity

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.live.whcd.biqicity.R
import com.live.whcd.biqicity.bean.UploadModel
import com.live.whcd.biqicity.bean.response.AnchorTag
import com.live.whcd.biqicity.bean.response.Clz
import com.live.whcd.biqicity.bean.response.LiveSettingModel
import com.live.whcd.biqicity.bean.response.Tag
import com.live.whcd.biqicity.bean.response.TowClz
import com.live.whcd.biqicity.ext.getUserInfoMap
import com.live.whcd.biqicity.ext.judgeNull
import com.live.whcd.biqicity.ext.loadUrl
import com.live.whcd.biqicity.ext.onClickDelay
import com.live.whcd.biqicity.ext.toast
import com.live.whcd.biqicity.helper.UserHelper
import com.live.whcd.biqicity.http.ErrorModel
import com.live.whcd.biqicity.http.NetClient
import com.live.whcd.biqicity.http.NetResponse
import com.live.whcd.biqicity.http.NetworkScheduler
import com.live.whcd.biqicity.http.RestResult
import com.live.whcd.biqicity.oss.OssManager
import com.live.whcd.biqicity.oss.SimpleOnFileUploadListener
import com.live.whcd.biqicity.ui.base.BaseActivity2
import com.live.whcd.biqicity.utils.Constants
import com.live.whcd.biqicity.utils.DialogUtil
import com.live.whcd.biqicity.utils.GlideEngine
import com.live.whcd.biqicity.utils.RegexUtil
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.trello.rxlifecycle3.kotlin.bindToLifecycle
import kotlinx.android.synthetic.main.activity_live_setting2.*

import java.io.File

class LiveSetting2Activity : BaseActivity2() {

    /**
     * Request codes for the child editing screens; onActivityResult dispatches on them, so they
     * must stay distinct from each other and from the picker codes 909 and 188.
     */
    private val REQUEST_CODE_CLASSIFY: Int = 0x01
    private val REQUEST_CODE_TITLE: Int = 0x02
    private val REQUEST_CODE_GONGGAO: Int = 0x03
    private val REQUEST_CODE_JIESHAO: Int = 0x04
    /**
     * Marks which image slot the next picked picture belongs to; the iv_cover or iv_ad click sets
     * it just before showSelectAlbum opens the picker.
     */
    private val TYPE_SELECT_LIVE_PIC: Int = 16
    private val TYPE_SELECT_AD_PIC: Int = 17
    private var mTypeSelectPic: Int = TYPE_SELECT_LIVE_PIC

    /**
     * Every row, image and tag click handler in initView does nothing unless this is true; tv_edit
     * flips it, and bindData forces it on for setInfoType 2.
     */
    var mCanModify: Boolean = false

    /**
     * Remote URLs of the cover and ad images, sent by commit as "pic" and "posterPic"; an empty
     * string means no image, and the ad delete button resets the ad URL to empty.
     */
    private var mCurrentLivePicUrl: String = ""
    private var mCurrentLiveAdUrl: String = ""

    /**
     * Backs mTagAdapter and is only ever appended to, by the tag-list load and by addTag; the
     * checked row is whichever tagId equals mCurrentSelectTagId.
     */
    private val mList: ArrayList<Tag> = arrayListOf()
    private var mCurrentSelectTagId: String = ""

    private lateinit var mTagAdapter: BaseQuickAdapter<Tag, BaseViewHolder>
    /**
     * Read only in commit, for liveId; it stays null if the settings request fails, and then
     * liveID is built from judgeNull of null.
     */
    var mSettingModel: LiveSettingModel? = null

    /**
     * Class ids sent as "fristClz" and "towClz"; mSecondClzIds holds several ids joined by commas.
     */
    private var mFristClzId: String = ""
    private var mSecondClzIds: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_live_setting2)

        // initView must run before initData, because initView creates the lateinit mTagAdapter and
        // the tag-list response calls notifyDataSetChanged on it.
        initView()
        initData()
    }

    private fun initData() {
        loadData()
    }

    private fun initView() {
        layout_back.setOnClickListener { onBackPressed() }

        tv_edit.setOnClickListener {
            mCanModify = !mCanModify
            refreshStatus()
        }

        layout_commit.onClickDelay {
            commit()
        }

        // In view mode these rows are inert; the arrows shown by refreshStatus are only a visual
        // hint, and the real gate is mCanModify.
        layout_classify.setOnClickListener {
            if (mCanModify) {
                val intent = Intent(this, LiveSettingClassifyActivity::class.java)
                startActivityForResult(intent, REQUEST_CODE_CLASSIFY)
            }
        }

        layout_title.setOnClickListener {
            if (mCanModify) {
                val intent = Intent(this, LiveSettingRoomActivity::class.java)
                // The current text goes out as "data" so the child screen starts from it; the
                // edited value comes back under "params" in onActivityResult.
                intent.putExtra("data", tv_room_title.text.toString())
                startActivityForResult(intent, REQUEST_CODE_TITLE)
            }
        }

        layout_notice.setOnClickListener {
            if (mCanModify) {
                val intent = Intent(this, LiveSettingNoticeActivity::class.java)
                intent.putExtra("data", tv_room_gonggao.text.toString())
                startActivityForResult(intent, REQUEST_CODE_GONGGAO)
            }
        }

        layout_desc.setOnClickListener {
            if (mCanModify) {
                val intent = Intent(this, LiveSettingAnchorIntroActivity::class.java)
                intent.putExtra("data", tv_room_desc.text.toString())
                startActivityForResult(intent, REQUEST_CODE_JIESHAO)
            }
        }

        layout_tag.setOnClickListener {
            if (mCanModify) {
                showTagDialog()
            }
        }

        // The agreement page opens whatever the edit mode, since the user must be able to read it
        // before ticking cb_agree.
        tv_xieyi.setOnClickListener {
            val intent = Intent(this, AgreementActivity::class.java)
            intent.putExtra("type", Constants.APP.AGREEMENT_WEB_UPLOAD)
            startActivity(intent)
        }

        iv_cover.setOnClickListener {
            if (mCanModify) {
                mTypeSelectPic = TYPE_SELECT_LIVE_PIC
                showSelectAlbum()
            }
        }

        iv_ad.setOnClickListener {
            if (mCanModify) {
                mTypeSelectPic = TYPE_SELECT_AD_PIC
                showSelectAlbum()
            }
        }

        initAdapter()
    }

    private fun showSelectAlbum() {
        // The first lambda takes a photo and the second picks one from the gallery; both compress
        // at quality 70 and return through onActivityResult with 909 or 188, which share one
        // branch there.
        DialogUtil.showChooseImgDialog(this, {
            PictureSelector.create(this)
                .openCamera(PictureMimeType.ofImage())
                .compress(true)
                .previewImage(false)
                .compressQuality(70) //图片质量
                .loadImageEngine(GlideEngine.createGlideEngine())
                .forResult(909)
        }, {
            PictureSelector.create(this)
                .openGallery(PictureMimeType.ofImage())
                .isCamera(false)
                .previewImage(false)
                .compress(true)
                .previewVideo(false)
                .compressQuality(70) //图片质量
                .maxSelectNum(1)
                .loadImageEngine(GlideEngine.createGlideEngine())
                .forResult(188)
        })
    }

    /**
     * Toggles only the commit button, the row arrows and the inline editors; the row clicks
     * themselves are gated separately by mCanModify in initView.
     */
    private fun refreshStatus() {
        if (mCanModify) {
            tv_edit.text = "取消编辑"

            layout_commit.visibility = View.VISIBLE

            iv_more_classify.visibility = View.VISIBLE
            iv_more_title.visibility = View.VISIBLE
            iv_more_gonggao.visibility = View.VISIBLE
            iv_more_jieshao.visibility = View.VISIBLE
            iv_more_biaoqian.visibility = View.VISIBLE

            et_fans_name.isEnabled = true
            rb_use_stream_pic.isEnabled = true
            rb_use_custom_pic.isEnabled = true
            et_web_guangwang.isEnabled = true
            et_web_download.isEnabled = true
            et_web_recharge.isEnabled = true
            et_web_ad_url.isEnabled = true
        } else {
            tv_edit.text = "编辑"

            layout_commit.visibility = View.GONE

            iv_more_classify.visibility = View.GONE
            iv_more_title.visibility = View.GONE
            iv_more_gonggao.visibility = View.GONE
            iv_more_jieshao.visibility = View.GONE
            iv_more_biaoqian.visibility = View.GONE

            et_fans_name.isEnabled = false
            rb_use_stream_pic.isEnabled = false
            rb_use_custom_pic.isEnabled = false
            et_web_guangwang.isEnabled = false
            et_web_download.isEnabled = false
            et_web_recharge.isEnabled = false
            et_web_ad_url.isEnabled = false
        }
    }

    private fun initAdapter() {
        // convert recomputes the checked state from mCurrentSelectTagId, so a click only has to
        // store the new id and redraw the whole list; the previously checked row unchecks on that
        // redraw.
        mTagAdapter = object : BaseQuickAdapter<Tag, BaseViewHolder>(R.layout.item_anchor_tag, mList) {
            override fun convert(helper: BaseViewHolder, item: Tag) {
                helper.setText(R.id.tv_tag, item.tagName)
                helper.setChecked(R.id.tv_tag, mCurrentSelectTagId == item.tagId)
            }
        }
        mTagAdapter.setOnItemClickListener { adapter, view, position ->
            val item: Tag = adapter.getItem(position) as Tag
            mCurrentSelectTagId = item.tagId
            adapter.notifyDataSetChanged()
        }
    }

    /**
     * The two requests run independently and may finish in either order, which is fine because
     * neither response depends on the other; because the tag response appends, a second call would
     * duplicate tags.
     */
    private fun loadData() {
        NetClient.api.getLiveSettingInfo(UserHelper.getUserToken())
            .compose(NetworkScheduler.compose())
            .bindToLifecycle(this)
            .subscribe(object : NetResponse<RestResult<LiveSettingModel>>(this) {
                override fun success(data: RestResult<LiveSettingModel>) {
                    if (data.isSuccess) {
                        mSettingModel = data.data
                        bindData(data.data!!)
                    } else {
                        toast(data.msg)
                    }
                }

                override fun failure(statusCode: Int, errorModel: ErrorModel) {
                    toast(errorModel.message)
                }
            })
        NetClient.api.getTagList(UserHelper.getUserToken())
            .compose(NetworkScheduler.compose())
            .bindToLifecycle(this)
            .subscribe(object : NetResponse<RestResult<AnchorTag>>(this) {
                override fun success(data: RestResult<AnchorTag>) {
                    if (data.isSuccess && data.data != null) {
                        mList.addAll(data.data!!.tagList)
                        mTagAdapter.notifyDataSetChanged()
                    } else {
                        toast(data.msg)
                    }
                }

                override fun failure(statusCode: Int, errorModel: ErrorModel) {
                    toast(errorModel.message)
                }
            })
    }

    private fun bindData(data: LiveSettingModel) {
        // Deleting the ad hides the delete icon, clears the URL so commit sends an empty
        // posterPic, and puts the placeholder image back.
        iv_ad_delete.setOnClickListener {
            it.visibility = View.GONE
            mCurrentLiveAdUrl = ""
            iv_ad.loadUrl(R.mipmap.ic_take_photo)
        }
        // setInfoType：0 申请中，1 已通过，2 暂未申请直播间
        when (data.setInfoType) {
            0 -> {
                tv_notice.text = "您的直播间还在申请中,请耐心等待"
                tv_status.text = "申请中"

                tv_edit.visibility = View.GONE
                layout_status.visibility = View.VISIBLE
            }

            1 -> {
                tv_notice.text = "修改直播间信息，审核通过后才能展示"
                tv_status.text = "已通过"

                tv_edit.visibility = View.VISIBLE
                layout_status.visibility = View.GONE
            }

            2 -> {
                tv_notice.text = "如未填写直播间信息，开播时需填写直播间相关信息并提交审核才能开播"
                tv_status.text = "暂未申请直播间"

                tv_edit.visibility = View.VISIBLE
                layout_status.visibility = View.VISIBLE

                // State 2 turns edit mode on at once, and the return skips all field filling
                // below, so the views keep their layout defaults and both class ids stay empty
                // unless the classify screen sets them.
                mCanModify = true
                refreshStatus()
                return
            }

            else -> {
                tv_edit.visibility = View.GONE
                layout_status.visibility = View.GONE
            }
        }

        tv_roomId.text = judgeNull(data.roomId)

        mFristClzId = judgeNull(data.fristLiveClzId)
        mSecondClzIds = judgeNull(data.towLiveClzId)
        // Joined with "-" and no spaces; after the classify screen returns, onActivityResult shows
        // " - " with spaces and a list of second names instead.
        tv_live_classify.text = "${data.fristLiveClz}-${data.towLiveClz}"

        tv_room_title.text = judgeNull(data.roomTitle)

        tv_room_gonggao.text = judgeNull(data.notice)

        tv_room_desc.text = judgeNull(data.introduce)

        // Stored directly so the matching row already shows as checked when the tag dialog first
        // opens.
        mCurrentSelectTagId = data.tagId
        tv_room_tag.text = judgeNull(data.liveTag)

        et_fans_name.setText(judgeNull(data.fansBrandGradeName))

        // picStatus 0 checks the stream radio and 1 the custom radio; any other value leaves both
        // unchecked, and commit then refuses to submit until one is picked.
        when (data.picStatus) {
            0 -> {
                rb_use_stream_pic.isChecked = true
            }

            1 -> {
                rb_use_custom_pic.isChecked = true
            }

            else -> {

            }
        }
        mCurrentLivePicUrl = data.livePic
        iv_cover.loadUrl(data.livePic)

        et_web_guangwang.setText(data.officialUrl)
        et_web_download.setText(data.downloadUrl)
        et_web_recharge.setText(data.rechargeUrl)

        // The ad image and link are only filled when isAdvertisement is 1; otherwise
        // mCurrentLiveAdUrl stays empty and the delete icon stays hidden. An empty posterPic also
        // keeps the icon hidden.
        if (data.isAdvertisement == 1) {
            mCurrentLiveAdUrl = data.posterPic
            if (mCurrentLiveAdUrl.isNotEmpty()) {
                iv_ad_delete.visibility = View.VISIBLE
            }
            iv_ad.loadUrl(mCurrentLiveAdUrl)
            et_web_ad_url.setText(data.posterUrl)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled screen or a result with no Intent is ignored, so the shown values and stored
        // ids stay as they were.
        if (resultCode == Activity.RESULT_OK && data != null) {
            when (requestCode) {
                REQUEST_CODE_CLASSIFY -> {
                    // Example: first class X and second classes with names A, B and ids 3, 7 give
                    // sb "A,B," and sb2 "3,7,", so the label becomes "X - A,B" and mSecondClzIds
                    // becomes "3,7".
                    val param: Pair<Clz, ArrayList<TowClz>> = data.getSerializableExtra("params") as Pair<Clz, ArrayList<TowClz>>
                    var ss: String = ""
                    var sss: String = ""
                    val sb: StringBuilder = StringBuilder()
                    val sb2: StringBuilder = StringBuilder()
                    for (towClz in param.second) {
                        sb.append(towClz.towClzName).append(",")
                        sb2.append(towClz.towClzId).append(",")
                    }
                    // Both builders grow together, so checking sb alone is enough; with an empty
                    // second list nothing is trimmed, both strings stay empty and the label ends
                    // in " - ".
                    if (sb.endsWith(",")) {
                        ss = sb.substring(0, sb.length - 1)
                        sss = sb2.substring(0, sb2.length - 1)
                    }
                    tv_live_classify.text = "${param.first.firstClzName} - $ss"
                    mFristClzId = param.first.firstClzId
                    mSecondClzIds = sss
                }
                REQUEST_CODE_TITLE -> {
                    val param: String? = data.getStringExtra("params")
                    tv_room_title.text = param
                }
                REQUEST_CODE_GONGGAO -> {
                    val param: String? = data.getStringExtra("params")
                    tv_room_gonggao.text = param
                }
                REQUEST_CODE_JIESHAO -> {
                    val param: String? = data.getStringExtra("params")
                    tv_room_desc.text = param
                }

                909, 188 -> {
                    val selectList: List<LocalMedia> = PictureSelector.obtainMultipleResult(data)
                    val localMedia: LocalMedia? = selectList[0]
                    if (localMedia != null) {
                        if (mTypeSelectPic == TYPE_SELECT_AD_PIC) {
                            val w: Int = localMedia.width
                            val h: Int = localMedia.height
                            // The ad image must be exactly six times as wide as it is tall:
                            // 1200x200 passes, 1200x201 is rejected and nothing is uploaded.
                            if (w != h * 6) {
                                toast("广告图尺寸必须为6:1")
                                return
                            }
                        }
                        // The compressed copy is uploaded because both picker modes are built with
                        // compress(true).
                        val path: String = localMedia.compressPath
                        // The target image is decided by mTypeSelectPic as it stands when the
                        // upload starts, not when it finishes.
                        val selectType: Int = mTypeSelectPic
                        OssManager.upload(path, object : SimpleOnFileUploadListener() {
                            override fun onSuccess(url: String) {
                                // An empty URL is ignored, keeping the previous image and URL. The
                                // preview shows the local compressed file through
                                // UploadModel.local, while the remote URL is kept for commit.
                                if (url.isNotEmpty()) {
                                    val uri: Uri = Uri.fromFile(File(localMedia.compressPath))
                                    val uploadResultModel: UploadModel = UploadModel(uri, url)
                                    if (selectType == TYPE_SELECT_LIVE_PIC) {
                                        mCurrentLivePicUrl = url
                                        iv_cover.loadUrl(uploadResultModel.local)
                                    } else if (selectType == TYPE_SELECT_AD_PIC) {
                                        mCurrentLiveAdUrl = url
                                        iv_ad.loadUrl(uploadResultModel.local)
                                        iv_ad_delete.visibility = View.VISIBLE
                                    }
                                }
                            }
                        })
                    }
                }
            }
        }
    }

    private fun showTagDialog() {
        // Each open builds a new Dialog around the shared mTagAdapter. Tag clicks write
        // mCurrentSelectTagId at once and btn_cancel only dismisses, so commit sends the last
        // clicked id; tv_room_tag changes only through btn_ok.
        val dialog: Dialog = Dialog(this, R.style.NormalDialog)
        // Taps outside the dialog do not close it, so the user has to pick btn_ok or btn_cancel.
        dialog.setCanceledOnTouchOutside(false)
        val rootView: View = LayoutInflater.from(this)
            .inflate(R.layout.dialog_select_tag, null)

        val rv: RecyclerView = rootView.findViewById(R.id.rv)
        rv.adapter = mTagAdapter

        val et_tag: EditText = rootView.findViewById(R.id.et_custom_tag)
        rootView.findViewById<TextView>(R.id.tv_add).setOnClickListener {
            val customTag: String = et_tag.text.toString()
            if (customTag.isEmpty()) {
                toast("请填写自定义标签")
                return@setOnClickListener
            }
            et_tag.setText("")
            // The input is cleared before the request; the new tag shows up at the end of the list
            // only after the server returns it, and it is not selected automatically.
            addTag(customTag)
        }

        rootView.findViewById<TextView>(R.id.btn_cancel).setOnClickListener {
            dialog.dismiss()
        }

        rootView.findViewById<TextView>(R.id.btn_ok).setOnClickListener {
            if (mCurrentSelectTagId.isEmpty()) {
                toast("请选择标签")
                return@setOnClickListener
            }
            // Finds the label for the selected id; if no tag in mList has that id, tv_room_tag
            // keeps its old text.
            for (tag in mList) {
                if (tag.tagId == mCurrentSelectTagId) {
                    tv_room_tag.text = tag.tagName
                }
            }
            dialog.dismiss()
        }

        dialog.setContentView(rootView)
        dialog.show()
    }

    private fun addTag(tagName: String) {
        NetClient.api.addTag(tagName, UserHelper.getUserToken())
            .compose(NetworkScheduler.compose())
            .bindToLifecycle(this)
            .subscribe(object : NetResponse<RestResult<Tag>>(this) {
                override fun success(data: RestResult<Tag>) {
                    if (data.isSuccess && data.data != null) {
                        mList.add(data.data!!)
                        mTagAdapter.notifyDataSetChanged()
                    } else {
                        toast(data.msg)
                    }
                }

                override fun failure(statusCode: Int, errorModel: ErrorModel) {
                    toast(errorModel.message)
                }
            })
    }

    /**
     * Checks run in order and stop at the first failure with a toast, so nothing is sent. Class
     * ids and liveID go in unchecked, the URL fields are optional but must pass RegexUtil.isUrl
     * when filled, and the agreement checkbox is checked last.
     */
    private fun commit() {
        val map: HashMap<String, String> = getUserInfoMap()
        map["fristClz"] = mFristClzId
        map["towClz"] = mSecondClzIds
        map["liveID"] = judgeNull(mSettingModel?.liveId)
        val title: String = tv_room_title.text.toString()
        if (title.isEmpty()) {
            toast("请填写直播间标题")
            return
        }
        map["roomTitle"] = title
        val gonggao: String = tv_room_gonggao.text.toString()
        if (gonggao.isEmpty()) {
            toast("请填写直播间公告")
            return
        }
        map["notice"] = gonggao
        val jieshao: String = tv_room_desc.text.toString()
        if (jieshao.isEmpty()) {
            toast("请填写直播间简介")
            return
        }
        map["introduce"] = jieshao

        if (mCurrentSelectTagId.isEmpty()) {
            toast("请选择标签")
            return
        }
        map["tagId"] = mCurrentSelectTagId

        val fansBrandGradeName: String = et_fans_name.text.toString()
        if (fansBrandGradeName.isEmpty()) {
            toast("请填写粉丝牌昵称")
            return
        }
        map["fansBrandGradeName"] = fansBrandGradeName

        if (rb_use_stream_pic.isChecked || rb_use_custom_pic.isChecked) {

        } else {
            toast("请设置封面使用")
            return
        }

        // livePicType is "0" when the stream radio is checked and "1" otherwise; pic is sent even
        // when no cover was ever uploaded.
        map["livePicType"] = if (rb_use_stream_pic.isChecked) "0" else "1"
        map["pic"] = mCurrentLivePicUrl

        val officialUrl: String = et_web_guangwang.text.toString()
        if (officialUrl.isNotEmpty() && !RegexUtil.isUrl(officialUrl)) {
            toast("请填写正确的官网地址")
            return
        }
        map["officialUrl"] = officialUrl
        val downloadUrl: String = et_web_download.text.toString()
        // When a filled download URL fails isUrl, the message shown depends on whether it ends in
        // .zip, .rar or .7z; either way submission stops.
        if (downloadUrl.isNotEmpty() && !RegexUtil.isUrl(downloadUrl)) {
            if (!(downloadUrl.endsWith(".zip") || downloadUrl.endsWith(".rar") || downloadUrl.endsWith(
                    ".7z"
                ))
            ) {
                toast("下载地址必须以.zip/.rar/.7z结尾")
            } else {
                toast("请填写正确的下载地址")
            }
            return
        }
        map["downloadUrl"] = downloadUrl
        val rechargeUrl: String = et_web_recharge.text.toString()
        if (rechargeUrl.isNotEmpty() && !RegexUtil.isUrl(rechargeUrl)) {
            toast("请填写正确的充值地址")
            return
        }
        map["rechargeUrl"] = rechargeUrl

        // The ad fields are sent without validation, and posterUrl is sent even when no ad image
        // is set.
        map["posterPic"] = mCurrentLiveAdUrl
        map["posterUrl"] = et_web_ad_url.text.toString()

        if (cb_agree.isChecked) {

        } else {
            toast("请同意协议")
            return
        }

        commitNet(map)
    }

    private fun commitNet(map: HashMap<String, String>) {
        // On success the server's message is shown in a dialog and its button finishes the screen;
        // on failure only a toast appears and the entered data stays on screen.
        NetClient.api.updateOrAddLive(map)
            .compose(NetworkScheduler.compose())
            .bindToLifecycle(this)
            .subscribe(object : NetResponse<RestResult<Any>>(this) {
                override fun success(data: RestResult<Any>) {
                    if (data.isSuccess) {
                        DialogUtil.showSingleTitleContentDialog(this@LiveSetting2Activity, "提示", data.msg, "我知道了") {
                            finish()
                        }
                    } else {
                        toast(data.msg)
                    }
                }

                override fun failure(statusCode: Int, errorModel: ErrorModel) {
                    toast(errorModel.message)
                }
            })
    }

    override fun onBackPressed() {
        // Back, including layout_back, leaves only after the user confirms in the dialog; finish()
        // after a successful commit skips this confirmation.
        DialogUtil.showDoubleTitleContentDialog(this, "提示", "确定退出设置?", "取消", "确定") { isOK, dialog ->
            if (isOK) {
                super.onBackPressed()
            }
        }
    }
}
