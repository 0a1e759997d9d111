/*
 * Runs a screen for composing a post with text and up to nine pictures or a single video,
 * uploading each file as soon as it is picked and publishing the collected URLs at the end.
 * mPicList backs the grid adapter and always ends with the add-tile mAddModel while there is room,
 * so the selection count and exit logic are derived from its size. Picker and camera results come
 * back through onActivityResult, then go to uploadPic or uploadVideo, whose OssManager callbacks
 * call addPic. The busy flags block new picks while uploads run. publish reads the same list, the
 * cover path and the text, and sends them after the user confirms.
 */
package com.live.whcd.biqicity.ui.activity

import android.Manifest
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import androidx.core.content.FileProvider
import androidx.core.net.toFile
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.google.gson.Gson
import com.live.whcd.biqicity.R
import com.live.whcd.biqicity.bean.UploadModel
import com.live.whcd.biqicity.ext.judgeNull
import com.live.whcd.biqicity.ext.onLoginClickDelay
import com.live.whcd.biqicity.ext.toast
import com.live.whcd.biqicity.http.NetClient
import com.live.whcd.biqicity.http.NetResponse
import com.live.whcd.biqicity.http.NetworkScheduler
import com.live.whcd.biqicity.http.ErrorModel
import com.live.whcd.biqicity.http.RestResult
import com.live.whcd.biqicity.oss.OssManager
import com.live.whcd.biqicity.oss.SimpleOnFileUploadListener
import com.live.whcd.biqicity.simple.SimpleTextWatcher
import com.live.whcd.biqicity.ui.base.BaseActivity2
import com.live.whcd.biqicity.utils.DialogUtil
import com.live.whcd.biqicity.utils.GlideEngine
import com.live.whcd.biqicity.utils.GlideUtils
import com.live.whcd.biqicity.utils.OtherUtil
import com.live.whcd.biqicity.utils.SensitiveWordUtil
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.tools.PictureFileUtils
import com.tbruyelle.rxpermissions2.RxPermissions
import com.tencent.liteav.demo.play.utils.DensityUtil
import com.tencent.qcloud.tim.uikit.utils.FileUtil
import com.tencent.qcloud.tim.uikit.utils.ToastUtil
import com.trello.rxlifecycle3.kotlin.bindToLifecycle
import kotlinx.android.synthetic.main.activity_publish_wanba.*
import java.io.File
import kotlin.concurrent.thread

class PublishWanbaActivity : BaseActivity2() {

    companion object{
        /**
         * Grid capacity counting pictures and the add tile together. The request codes below are
         * matched in onActivityResult to route each returned Intent.
         */
        const val MAX_SELECT_COUNT = 9
        const val REQUEST_CARAME = 1
        const val REQUEST_ALBUM = 2
        const val REQUEST_VIDEO = 3
        private const val REQUEST_AT = 4
        private const val REQUEST_TOPIC = 5
        const val REQUEST_TAKE_VIDEO = 6
    }

    /**
     * Grid adapter over mPicList, built in initAdapter before anything calls notifyDataSetChanged.
     */
    private lateinit var mAdapter: BaseQuickAdapter<UploadModel, BaseViewHolder>
    /**
     * Derived from the counter that uploadPic raises and its callbacks lower, so it stays true
     * until the last picture of a batch reports back.
     */
    val mIsUploadingPic get() = mPendingPicCount > 0
    var mIsUploadingVideo = false
    /**
     * Side length in pixels of each square grid tile, set once in initView.
     */
    var mNewHeight = 0
    private var mPendingPicCount = 0

    private val mPicList: MutableList<UploadModel> = mutableListOf()

    /**
     * Remote URL of the uploaded video cover. It stays empty until uploadFengmian succeeds, is
     * cleared when the video is deleted, and is sent as coverImg.
     */
    var mCurrentVideoCoverPath = ""

    /**
     * Placeholder add tile; it is recognised by reference, or by its local value equal to the
     * add-picture resource, which is how convert and publish skip it.
     */
    private var mAddModel = UploadModel(R.mipmap.ic_add_pic2)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_publish_wanba)
        window.statusBarColor = Color.TRANSPARENT
        initView()
        initData()
    }

    override fun statusColorResId(): Int {
        return R.color.transparent
    }

    private fun initView() {
        initAdapter()
        // Screen width minus 24dp split three ways; e.g. 1080px at density 3 gives (1080 − 72) / 3
        // = 336px per tile.
        mNewHeight = (resources.displayMetrics.widthPixels - DensityUtil.dip2px(this,24f))/3
        mPicList.add(mAddModel)
        mAdapter.notifyDataSetChanged()

        layout_cancel.setOnClickListener { onBackPressed() }
        layout_publish.onLoginClickDelay { publish() }
        layout_at.onLoginClickDelay {
            startActivityForResult(Intent(this,SearchAtActivity::class.java),REQUEST_AT)
        }
        layout_topic.onLoginClickDelay {
            startActivityForResult(Intent(this,SearchTopicActivity::class.java),REQUEST_TOPIC)
        }
        et_content.addTextChangedListener(object : SimpleTextWatcher() {

            // Guards against re-entering while the content is being reformatted
            var flag = true

            override fun onTextChanged(
                s: CharSequence?,
                start: Int,
                before: Int,
                count: Int
            ) {
                if (flag) {
                    synchronized(this) {
                        flag = false
                        // The cursor is saved before handleWanbaContent works on the field and put
                        // back afterwards, so typing does not make it jump.
                        val cursorIndex = et_content.selectionStart
                        OtherUtil.handleWanbaContent(et_content,s.toString(),false)
                        et_content.setSelection(cursorIndex)
                        flag = true
                    }
                }
            }

        })
    }

    private fun initAdapter(){
        mAdapter = object : BaseQuickAdapter<UploadModel, BaseViewHolder>(R.layout.item_add_pic,mPicList){
            // Every tile is sized to mNewHeight square; the play overlay shows only for videos and
            // the delete button for everything but the add tile.
            override fun convert(helper: BaseViewHolder, item: UploadModel?) {
                helper.getView<ImageView>(R.id.iv).run {
                    val layoutParams = layoutParams
                    layoutParams.width = mNewHeight
                    layoutParams.height = mNewHeight
                    this.layoutParams = layoutParams
                    GlideUtils.loadImg(this,item!!.local)
                }

                helper.setGone(R.id.rl_play,item!!.isVideo)
                helper.setGone(R.id.iv_delete,item.local != R.mipmap.ic_add_pic2)


                helper.addOnClickListener(R.id.iv_delete,R.id.iv,R.id.rl_play)
            }

        }
        mAdapter.setOnItemChildClickListener { adapter, view, i ->
            val item = adapter.getItem(i) as UploadModel
            when(view.id){
                R.id.iv->{
                    // Only the add tile opens the picker, and only when neither a video nor any
                    // picture upload is still running.
                    if(mPicList[i] == mAddModel){
                        when {
                            mIsUploadingVideo -> {
                                toast("视频上传中,请稍后...")
                            }
                            mIsUploadingPic -> {
                                toast("图片上传中,请稍后...")
                            }
                            else -> {
                                openSelectImgDialog()
                            }
                        }
                    }
                }
                R.id.iv_delete->{
                    // After a removal the add tile is appended again if the grid has room and
                    // lacks it; e.g. deleting the only video leaves an empty list, so the add tile
                    // returns.
                    mPicList.remove(adapter.getItem(i) as UploadModel)
                    if(item.isVideo){
                        mCurrentVideoCoverPath = ""
                    }
                    mAdapter.notifyDataSetChanged()
                    if(mPicList.size < MAX_SELECT_COUNT && !mPicList.contains(mAddModel)){
                        mPicList.add(mAddModel)
                    }
                }
                R.id.rl_play-> {

                    if(item.isVideo){
                        val intent = Intent(Intent.ACTION_VIEW)
                        // item.local was made with Uri.fromFile in the upload callbacks, so toFile
                        // can turn it back into a File. It is then wrapped as a content Uri under
                        // the app's provider authority so an external player may read it.
                        val contentUri: Uri = FileProvider.getUriForFile(this, "com.live.whcd.biqicity.fileprovider", (item.local as Uri).toFile());
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                        intent.setDataAndType(contentUri, "video/*")
                        try {
                            // A missing video player throws here; the catch turns that into a
                            // toast instead of a crash.
                            startActivity(intent)
                        }catch (e:Exception){
                            toast("播放失败")
                        }
                    }
                }
            }
        }
        rv.adapter = mAdapter
    }

    private fun initData() {
        // The caller may pass a topic name, which fills the editor; judgeNull handles the case
        // where the extra is absent.
        val topicName = judgeNull(intent.getStringExtra("topic_name"))
        et_content.setText(topicName)
    }


    /**
     * Free slots left. The add tile is not a real item, so it is added back: [p, p, p, add] gives
     * 9 − 4 + 1 = 6, while nine real items give 0.
     */
    private fun getSelctCount() : Int{
        return if(mPicList.contains(mAddModel)){
            MAX_SELECT_COUNT-mPicList.size+1
        }else{
            MAX_SELECT_COUNT-mPicList.size
        }
    }

    private fun openSelectImgDialog() {
        RxPermissions(this).request(
            Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE
        ).subscribe { isGranted ->
            if (isGranted) {
                val array = arrayListOf("相册")
                // Video is offered only when nothing is selected yet (all 9 slots free), because a
                // video and pictures cannot be mixed.
                if(getSelctCount() == MAX_SELECT_COUNT){
                    array.add("视频")
                }
                DialogUtil.showBottomChooseItemDialog(this, array) { it ->
                    when (it) {
                        0 -> {
                            PictureSelector.create(this)
                                .openGallery(PictureMimeType.ofImage())
                                .isCamera(true)
                                .previewImage(false)
                                .compress(true)
                                .previewVideo(false)
                                .compressQuality(70)
                                .maxSelectNum(getSelctCount())
                                .loadImageEngine(GlideEngine.createGlideEngine())
                                .forResult(REQUEST_ALBUM)
                        }
                        1 -> {
                            startActivityForResult(Intent(this,TakeShortVideoActivity::class.java).putExtra("type",1),REQUEST_TAKE_VIDEO)
                        }
                    }
                }
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == RESULT_OK && data != null) {
            when (requestCode) {
                REQUEST_CARAME, REQUEST_ALBUM->{
                    val selectList: List<LocalMedia> = PictureSelector.obtainMultipleResult(data)
                    selectList.forEach {
                        // Prefers the Android Q copy, then the compressed file, then the raw path;
                        // items with none are skipped rather than uploaded.
                        val realPath = when {
                            it.androidQToPath != null -> it.androidQToPath
                            it.compressPath != null -> it.compressPath
                            it.path != null -> it.path
                            else -> ""
                        }
                        if (realPath.isEmpty()) {
                            return@forEach
                        }
                        uploadPic(realPath)
                    }
                }
                REQUEST_VIDEO->{
                    val selectVideo: List<LocalMedia> = PictureSelector.obtainMultipleResult(data)
                    selectVideo[0].run {
                        // Rejects a video longer than 1000*30 (30 s in milliseconds) or larger
                        // than 30,000,000 bytes before anything is uploaded.
                        if(duration > 1000*30 || size > 30*1000000){
                            toast("视频不能超过30秒或30M")
                            return
                        }
                    }
                    val selectPath = when {
                        selectVideo[0].androidQToPath != null -> selectVideo[0].androidQToPath
                        selectVideo[0].compressPath != null -> selectVideo[0].compressPath
                        else -> selectVideo[0].path
                    } ?: ""
                    uploadVideo(selectPath)

                }
                REQUEST_TAKE_VIDEO->{
                    // The recorder returns its file path in the "params" extra; an empty or
                    // missing path means nothing was recorded.
                    val videoPath = data.getStringExtra("params")
                    if(!videoPath.isNullOrEmpty()){
                        uploadVideo(videoPath)
                    }
                }
                REQUEST_AT->{
                    // Mentions are inserted with a leading @, while topic names go in unchanged.
                    handleContent("@${data.getStringExtra("params")}")
                }
                REQUEST_TOPIC->{
                    handleContent("${data.getStringExtra("params")}")
                }
            }
        }
    }

    private fun handleContent(content: String){
        val preContent = et_content.text.toString()
        val stringBuilder = StringBuilder()
        val insertIndex = et_content.selectionStart
        if(preContent.isEmpty()){
            stringBuilder.append(content)
        }else{
            stringBuilder.append(preContent.substring(0,insertIndex))
            stringBuilder.append(content)
            stringBuilder.append(preContent.substring(insertIndex))
        }
        val resultContent = if(stringBuilder.length > 500){
            stringBuilder.toString().substring(0,500)
        } else stringBuilder.toString()
        et_content.setText(resultContent)
        var cursor = insertIndex + content.length
        if(cursor > 500){
            cursor = 500
        }
        et_content.setSelection(cursor)
    }

    private fun uploadPic(path: String) {
        // Every upload in a batch counts towards one busy flag; it clears when the last one finishes.
        mPendingPicCount++
        OssManager.upload(path, object : SimpleOnFileUploadListener() {
            override fun onSuccess(filePath: String) {
                if (filePath.isNotEmpty()) {
                    // The grid shows the local file while filePath holds the remote URL that
                    // publish sends; an empty URL adds nothing but still lowers the counter.
                    val uri = Uri.fromFile(File(path))
                    addPic(UploadModel(uri,filePath))
                }
                mPendingPicCount--
            }

            override fun onError() {
                toast("上传失败")
                mPendingPicCount--
            }
        })

    }

    private fun uploadVideo(path: String) {
        // Progress starts at 1 so the bar is visibly non-empty before the first onProgress
        // arrives.
        pb.visibility = View.VISIBLE
        mIsUploadingVideo = true
        pb.progress = 1
        OssManager.upload(path, object : SimpleOnFileUploadListener() {
            override fun onSuccess(filePath: String) {
                pb.visibility = View.GONE
                mIsUploadingVideo = false
                if (filePath.isNotEmpty()) {
                    val uri = Uri.fromFile(File(path))
                    val uploadModel = UploadModel(uri,filePath,true)
                    addPic(uploadModel)
                    // The cover is uploaded only after the video itself succeeds, using the same
                    // model's local Uri.
                    uploadFengmian(uploadModel)
                }
            }

            override fun onProgress(currentSize: Long, totalSize: Long) {
                // Byte counts are narrowed to Int to fit the ProgressBar's range.
                pb.max = totalSize.toInt()
                pb.progress = currentSize.toInt()
            }

            override fun onError() {
                pb.visibility = View.GONE
                mIsUploadingVideo = false
                toast("视频上传失败")
            }
        })
    }

    private fun uploadFengmian(uploadModel: UploadModel){
        // Glide's submit().get() blocks, so the first frame is fetched and saved off the main
        // thread. Any failure there simply leaves no cover.
        thread {
            val fengMianLocalPath = try {
                Glide.with(this)
                .asBitmap()
                .load(uploadModel.local)
                .submit()
                .get()
                .run {
                    FileUtil.saveBitmap("",this)
                }
            } catch (e: Exception) {
                return@thread
            }
            OssManager.upload(fengMianLocalPath, object : SimpleOnFileUploadListener() {
                override fun onSuccess(filePath: String) {
                    if (filePath.isNotEmpty()) {
                        // An empty result or an upload error leaves the cover path unchanged.
                        mCurrentVideoCoverPath = filePath
                    }
                }

                override fun onError() {
                }
            })

        }
    }

    private fun addPic(uploadModel: UploadModel){
        // New items go to the front so the add tile stays last. With eight pictures plus the add
        // tile, a ninth makes the size 10, so the add tile is dropped; a video drops it at once.
        mPicList.add(0,uploadModel)
        if(mPicList.size > MAX_SELECT_COUNT || uploadModel.isVideo){
            mPicList.remove(mAddModel)
        }
        mAdapter.notifyDataSetChanged()
    }

    override fun onBackPressed() {
        // Leaves straight away only when the text is empty and the grid holds just the add tile;
        // otherwise it asks first so edits are not lost.
        if(et_content.text.toString().isEmpty() && getSelctCount() >= MAX_SELECT_COUNT){
            finish()
        }else{
            showExitDialog()
        }
    }

    private fun showExitDialog(){
        DialogUtil.showDoubleTitleContentDialog(this,"提示","确定要退出该次编辑吗?","取消","确定"){ isOk,_->
            if(isOk){
                finish()
            }
        }
    }

    private fun publish(){
        val content = et_content.text.toString()
        if(content.isEmpty()){
            toast("说点什么吧")
            return
        }
        if(SensitiveWordUtil.contains(content)){
            ToastUtil.toastShortMessage("发送内容中包含敏感词")
            return
        }
        val uploadValue = mutableListOf<String?>()
        // "0" means no media. Otherwise the last real item decides: "2" for a video, "1" for
        // pictures. The remote URLs are sent as a JSON array.
        var uploadType = "0"
        mPicList.forEach {
            if(it.local != R.mipmap.ic_add_pic2){
                uploadType = if(it.isVideo) "2" else "1"
                uploadValue.add(it.url)
            }
        }
        val uploadJsonArray = Gson().toJson(uploadValue)
        val infoMap = HashMap<String,String>()
        infoMap["resourceType"] = uploadType
        infoMap["resourceUrl"] = uploadJsonArray
        infoMap["coverImg"] = mCurrentVideoCoverPath
        infoMap["content"] = content
        // The map is built before the confirmation dialog, so it captures the text, list and cover
        // path as they were when publish was tapped.
        DialogUtil.showDoubleTitleContentDialog(this,"提示","确认发布此动态吗？","取消","确定"){ isOk,_ ->
            if (isOk) {
                val requestBody = NetClient.api.publishWanbaDynamics(infoMap)
                    .compose(NetworkScheduler.compose())
                requestBody.bindToLifecycle(this).subscribe(object :
                    NetResponse<RestResult<Any?>>(this) {
                    override fun success(data: RestResult<Any?>) {
                        // The server message is shown either way; the screen closes only on
                        // success.
                        if (data.isSuccess) {
                            toast(data.msg)
                            finish()
                        }else{
                            toast(data.msg)
                        }
                    }
                    override fun failure(statusCode: Int, errorModel: ErrorModel) {
                        // 失败
                        toast(errorModel.message)
                    }
                })
            }
        }

    }

    override fun onDestroy() {
        // Clears the picker's cached image files and then its whole cache directory, and cancels
        // pending OSS uploads, before the Activity is torn down.
        PictureFileUtils.deleteCacheDirFile(this, PictureMimeType.ofImage())
        // 全部清除
        PictureFileUtils.deleteAllCacheDirFile(this)
        OssManager.cancelTask()
        super.onDestroy()
    }
}
