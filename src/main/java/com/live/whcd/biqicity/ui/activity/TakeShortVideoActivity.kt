/*
 * Records short video in segments with the Qiniu PLShortVideoRecorder, or lets the user pick a
 * video from the gallery, and hands the resulting path to EditShortVideoActivity or back to the
 * caller. onCreate prepares the recorder before wiring the buttons, and the record button
 * alternates between beginSectionInternal and endSectionInternal. Those methods and the recorder
 * callbacks push or pop two stacks of running totals in step with the segmented progress bar spb,
 * and they switch the upload, delete and complete buttons by section count. confirm joins the
 * sections behind a loading dialog and opens the editor. mSelectType decides whether a picked or
 * edited path is returned through setResult.
 */
package com.live.whcd.biqicity.ui.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import androidx.core.content.FileProvider
import com.live.whcd.biqicity.R
import com.live.whcd.biqicity.ext.getResColor
import com.live.whcd.biqicity.ext.judgeNull
import com.live.whcd.biqicity.ext.onClickDelay
import com.live.whcd.biqicity.ext.toast
import com.live.whcd.biqicity.http.LoadingDialog
import com.live.whcd.biqicity.qiniu.shortvideo.config.Config
import com.live.whcd.biqicity.qiniu.shortvideo.ui.SectionProgressBar
import com.live.whcd.biqicity.ui.base.BaseActivity2
import com.live.whcd.biqicity.utils.DialogUtil
import com.live.whcd.biqicity.utils.GlideEngine
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.qiniu.pili.droid.shortvideo.PLAudioEncodeSetting
import com.qiniu.pili.droid.shortvideo.PLCameraSetting
import com.qiniu.pili.droid.shortvideo.PLFaceBeautySetting
import com.qiniu.pili.droid.shortvideo.PLMicrophoneSetting
import com.qiniu.pili.droid.shortvideo.PLRecordSetting
import com.qiniu.pili.droid.shortvideo.PLRecordStateListener
import com.qiniu.pili.droid.shortvideo.PLShortVideoRecorder
import com.qiniu.pili.droid.shortvideo.PLVideoEncodeSetting
import com.qiniu.pili.droid.shortvideo.PLVideoSaveListener
import kotlinx.android.synthetic.main.activity_take_short_video.*
import java.io.File
import java.util.Stack

class TakeShortVideoActivity : BaseActivity2(),PLRecordStateListener {
    /**
     * Request codes that let onActivityResult tell a gallery pick apart from an editor result.
     */
    private val REQUEST_VIDEO = 1
    private val REQUEST_EDIT4TAKE = 2

    private lateinit var mShortVideoRecorder:PLShortVideoRecorder

    /**
     * True from a successful beginSection until endSectionInternal or onRecordCompleted; it blocks
     * upload, effects and confirm while set.
     */
    private var mRecording = false

    private var mHasReady = false

    private var mSectionCount = 0

    private var mFlashEnabled = false

    /**
     * Wall-clock start of the current section, which endSectionInternal subtracts from the current
     * time to get the section's length.
     */
    private var mSectionBeginTSMs:Long = 0

    /**
     * Fixed at 1.0, so dividing by it leaves durations unchanged and the video total equals the
     * record total.
     */
    private val mRecordSpeed = 1.0

    /**
     * Each entry is the running total after a section, not that section's own length, so the top
     * of the stack is the current total; for example, sections of 3000 and 4000 ms give [3000,
     * 7000]. Popping on delete restores the previous total.
     */
    private val mDurationRecordStack:Stack<Long> = Stack<Long>()
    private val mDurationVideoStack:Stack<Double> = Stack<Double>()

    private lateinit var mRecordSetting: PLRecordSetting

    /**
     * TYPE_NONE by default; TYPE_ONLY_TAKE makes the final path go back to the caller instead of
     * only opening the editor.
     */
    var mSelectType = 0

    companion object{
        const val TYPE_NONE = 0
        const val TYPE_ONLY_TAKE = 1
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_take_short_video)
        // Keeps the screen awake during capture.
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        // setContentView must run first because prepare needs the glsv preview view, and the
        // lateinit recorder must exist before any click handler can reach it.
        initQiniu()
        initClick()
        initData()
    }


    private fun initData(){
        mSelectType = intent.getIntExtra("type",0)
    }

    /**
     * 初始化监听事件
     */
    private fun initClick(){
        layout_record.setOnClickListener {
            // One button toggles recording: it starts a section when idle and ends the current one
            // otherwise.
            if (mRecording) {
                endSectionInternal();
            } else {
                beginSectionInternal();
            }
        }

        layout_close.setOnClickListener {
            onBackPressed()
        }

        // After deleteLastSection the recorder calls onSectionDecreased, which pops the stacks and
        // the bar's last breakpoint.
        layout_delete.onClickDelay {
            this.mShortVideoRecorder.deleteLastSection()
        }

        layout_switch_flash.setOnClickListener { switchFlash() }

        layout_switch_camera.onClickDelay { switchCamare() }

        layout_complete.onClickDelay { confirm() }

        // Effects and gallery upload are ignored while a section is recording.
        layout_texiao.onClickDelay {
            if (!mRecording) {
                showTexiaoDialog()
            }
        }

        layout_upload.onClickDelay {
            if (!mRecording) {
                uploadVideo()
            }
        }
    }

    /**
     * 上传视频
     */
    private fun uploadVideo(){
        // Opens the gallery for a single video, with compression at quality 70 and no camera
        // entry; the result comes back under REQUEST_VIDEO.
        PictureSelector.create(this)
                .openGallery(PictureMimeType.ofVideo())
                .compress(true)
                .isCamera(false)
                .previewImage(false)
                .compressQuality(70)
                .maxSelectNum(1)
                .loadImageEngine(GlideEngine.createGlideEngine())
                .forResult(REQUEST_VIDEO)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if(requestCode==REQUEST_VIDEO&&resultCode== Activity.RESULT_OK){
            // Takes the first result; maxSelectNum(1) limits the selection to one video.
            val media = PictureSelector.obtainMultipleResult(data)[0] as LocalMedia
            // Accepts 5000 to 30000 ms and at most 200,000,000 bytes; for example, a 4000 ms clip
            // is rejected and a 30000 ms clip passes.
            if(media.duration<5000L||media.duration>30000L||media.size>200000000L){
                toast("视频在5-30秒内或200M以内")
                return
            }
            // Prefers androidQToPath, then compressPath, then path, and uses an empty string if
            // all are null.
            val path = media.androidQToPath ?: media.compressPath ?: media.path ?: ""
            if(mSelectType==TYPE_ONLY_TAKE){
                finishAndReturn(path)
            }else{
                startEditActivity(path)
            }
        }else if(requestCode==REQUEST_EDIT4TAKE&&resultCode== Activity.RESULT_OK){
            // The editor returns its output path in the "params" extra; an empty or missing value
            // leaves this activity open.
            val params = data!!.getStringExtra("params")
            if(!params.isNullOrEmpty()){
                finishAndReturn(params)
            }
        }
    }

    /**
     * activity返回
     */
    private fun finishAndReturn(path:String){
        val intent = Intent()
        // The caller reads the resulting path from the "params" extra.
        intent.putExtra("params",path)
        setResult(Activity.RESULT_OK,intent)
        finish()
    }


    private fun initQiniu() {
        mShortVideoRecorder = PLShortVideoRecorder()
        // The listener is set before prepare so readiness and section callbacks reach this
        // activity.
        mShortVideoRecorder.setRecordStateListener(this)

        initOption()
    }

    private fun initOption(){
        // 设置视频预览采集大小
        val cameraSetting = PLCameraSetting()
        // Front camera, 16:9 preview at the 480P level.
        cameraSetting.cameraId = PLCameraSetting.CAMERA_FACING_ID.CAMERA_FACING_FRONT
        cameraSetting.cameraPreviewSizeRatio = PLCameraSetting.CAMERA_PREVIEW_SIZE_RATIO.RATIO_16_9
        cameraSetting.cameraPreviewSizeLevel = PLCameraSetting.CAMERA_PREVIEW_SIZE_LEVEL.PREVIEW_SIZE_LEVEL_480P

        val microphoneSetting = PLMicrophoneSetting()

        // 设置视频编码相关参数
        val videoEncodeSetting =  PLVideoEncodeSetting(this)
        videoEncodeSetting.setEncodingSizeLevel(PLVideoEncodeSetting.VIDEO_ENCODING_SIZE_LEVEL.VIDEO_ENCODING_SIZE_LEVEL_720P_3)
        // 1024 * 1000 gives a 1,024,000 bps video bitrate at 25 fps, with hardware encoding for
        // both video and audio.
        videoEncodeSetting.setEncodingBitrate(1024 * 1000)
        videoEncodeSetting.setEncodingFps(25)
        videoEncodeSetting.setHWCodecEnabled(true)

        // 设置音频编码相关参数
        val audioEncodeSetting = PLAudioEncodeSetting()
        audioEncodeSetting.setHWCodecEnabled(true)

        val faceBeautySetting = PLFaceBeautySetting(0.5f,0.5f,0.5f)

        mRecordSetting = PLRecordSetting()
        // A 30,000 ms cap; reaching it ends recording through onRecordCompleted, and it matches
        // the gallery's 30 s upper bound.
        mRecordSetting.setMaxRecordDuration(30*1000)
        // 设置视频的缓存文件夹
        mRecordSetting.setVideoCacheDir(Config.VIDEO_STORAGE_DIR)
        // The joined output is written to Config.RECORD_FILE_PATH, the same file testPlay opens.
        mRecordSetting.setVideoFilepath(Config.RECORD_FILE_PATH)

        mShortVideoRecorder.prepare(glsv,cameraSetting,microphoneSetting,videoEncodeSetting,audioEncodeSetting,faceBeautySetting,mRecordSetting)

        initSpb()
    }

    private fun initSpb(){
        // The first mark at 5000 ms matches the minimum length confirm requires, and the bar's
        // total span is the 30 s record limit.
        spb.setFirstPointTime(5*1000)
        spb.setTotalTime(this,mRecordSetting.maxRecordDuration)
        spb.setBarColor(getResColor(R.color.main_color))
    }

    /**
     * 更新拍摄过程中按钮
     */
    private fun updateRecordingBtns(isRecording:Boolean){
        // Upload is hidden when recording starts and is shown again only by onSectionCountChanged
        // once the section count drops to zero.
        if (isRecording) {
            // 录制时隐藏上传按钮
            layout_upload.visibility = View.GONE
            // 切换拍摄按钮图标
            layout_record.setImageResource(R.mipmap.ic_publish_short_pause)
        } else {
            layout_record.setImageResource(R.mipmap.ic_publish_short_start)
        }
        // Switching cameras is disabled while a section is recording.
        layout_switch_camera.isEnabled = !isRecording
    }

    /**
     * 开始录制
     */
    private fun beginSectionInternal(){
        // If beginSection returns false, no state changes and only a toast is shown.
        if(mShortVideoRecorder.beginSection()){
            mRecording = true
            mSectionBeginTSMs = System.currentTimeMillis()
            spb.setCurrentState(SectionProgressBar.State.START)
            updateRecordingBtns(true)
        }else{
            toast("无法开始视频段录制")
        }
    }

    /**
     * 结束录制
     */
    private fun endSectionInternal(){
        // Worked example: with 7000 on top of the record stack and a 4000 ms section, 11000 is
        // pushed to the record stack and 4000 / 1.0 + 7000 = 11000.0 to the video stack.
        val dcurrentDuration = System.currentTimeMillis() - mSectionBeginTSMs
        val dlastTotalRecDuration: Long = if (mDurationRecordStack.isEmpty()) 0 else mDurationRecordStack.peek()
        val dcurrentTotalRecDuration = dlastTotalRecDuration + dcurrentDuration
        val dcurrentVideoDuration: Double = dcurrentDuration / mRecordSpeed
        val dlastTotalVideoDuration: Double = if (mDurationVideoStack.isEmpty()) 0.0 else mDurationVideoStack.peek()
        val dcurrentTotalVideoDuration = dcurrentVideoDuration + dlastTotalVideoDuration
        mDurationRecordStack.push(dcurrentTotalRecDuration)
        mDurationVideoStack.push(dcurrentTotalVideoDuration)

        // The breakpoint goes at the cumulative total, on the video timeline when speed is
        // variable and on the record timeline otherwise.
        if (mRecordSetting.IsRecordSpeedVariable()) {
            spb.addBreakPointTime(dcurrentTotalVideoDuration.toLong())
        } else {
            spb.addBreakPointTime(dcurrentTotalRecDuration)
        }

        spb.setCurrentState(SectionProgressBar.State.PAUSE)
        // The stacks and the bar are updated before endSection, so they are already current when
        // the recorder reports onSectionIncreased.
        mShortVideoRecorder.endSection()
        mRecording = false
    }

    override fun onResume() {
        super.onResume()
        // Resume, pause and destroy tie the camera and recorder to the activity lifecycle.
        mShortVideoRecorder.resume()
    }

    override fun onPause() {
        super.onPause()
        mShortVideoRecorder.pause()
    }

    override fun onDestroy() {
        super.onDestroy()
        mShortVideoRecorder.destroy()
    }

    override fun onSectionIncreased(incDuration: Long, totalDuration: Long, sectionCount: Int) {
        // Clamps at the limit: with a last total of 28000 and incDuration 3000, 31000 ≥ 30000, so
        // 30000 is passed; below the limit the last total is passed unchanged.
        var dlastTotalVideoDuration: Double = if (mDurationVideoStack.isEmpty()) 0.0 else mDurationVideoStack.peek()
        val breach = incDuration / mRecordSpeed + dlastTotalVideoDuration
        if(breach>=mRecordSetting.maxRecordDuration){
            dlastTotalVideoDuration = mRecordSetting.maxRecordDuration.toDouble()
        }
        onSectionCountChanged(sectionCount, dlastTotalVideoDuration.toLong())
    }

    override fun onSectionDecreased(decDuration: Long, totalDuration: Long, sectionCount: Int) {
        // Removes the bar's breakpoint and pops both stacks together so they stay aligned with the
        // sections; the empty checks stop pop from throwing EmptyStackException.
        spb.removeLastBreakPoint()
        if (!mDurationVideoStack.isEmpty()) {
            mDurationVideoStack.pop()
        }
        if (!mDurationRecordStack.isEmpty()) {
            mDurationRecordStack.pop()
        }
        val dlastTotalVideoDuration: Double = if (mDurationVideoStack.isEmpty()) 0.0 else mDurationVideoStack.peek()
        onSectionCountChanged(sectionCount, dlastTotalVideoDuration.toLong())
    }

    override fun onReady() {
        mHasReady = true
    }

    override fun onDurationTooShort() {

    }

    override fun onRecordStarted() {
        // Recorder callbacks are wrapped in runOnUiThread so view changes run on the main thread.
        runOnUiThread{
            updateRecordingBtns(true)
        }
    }

    override fun onRecordStopped() {
        runOnUiThread{
            updateRecordingBtns(false)
        }
    }

    override fun onRecordCompleted() {
        runOnUiThread{
            // At the maximum duration no endSectionInternal runs, so this pushes 30000 to both
            // stacks and adds the final breakpoint, leaving them as endSectionInternal would.
            mRecording = false
            mDurationRecordStack.push(mRecordSetting.maxRecordDuration)
            mDurationVideoStack.push(mRecordSetting.maxRecordDuration.toDouble())
            spb.addBreakPointTime(mRecordSetting.maxRecordDuration)
            spb.setCurrentState(SectionProgressBar.State.PAUSE)
            toast("拍摄完成")
        }
    }

    override fun onSectionRecording(sectionDurationMs: Long, videoDurationMs: Long, sectionCount: Int) {

    }

    override fun onError(errorCode: Int) {

    }

    private fun onSectionCountChanged(count:Int,totalTime:Long){
        mSectionCount = count

        runOnUiThread {
            // A count above zero shows delete and complete and hides upload; a count of zero
            // reverses all three.
            if(mSectionCount>0){
                layout_upload.visibility = View.GONE
                layout_delete.visibility = View.VISIBLE
                layout_complete.visibility = View.VISIBLE
            }else{
                layout_upload.visibility = View.VISIBLE
                layout_delete.visibility = View.GONE
                layout_complete.visibility = View.GONE
            }
        }
    }

    /**
     * 切换摄像头
     */
    private fun switchCamare(){
        mShortVideoRecorder.switchCamera()
    }

    /**
     * 切换闪关灯
     */
    private fun switchFlash(){
        // The flag flips and is applied only when the current camera supports flash.
        if (!mShortVideoRecorder.isFlashSupport) {
            toast("当前摄像头不支持闪光灯")
            return
        }

        mFlashEnabled = !mFlashEnabled

        mShortVideoRecorder.setFlashEnabled(mFlashEnabled)
    }

    /**
     * 确定拍摄视频
     */
    private fun confirm(){
        if(mRecording){
            toast("当前正在拍摄，无法拼接！")
            return
        }
        // Rejects a bar total under 5000 ms, the same minimum marked in initSpb.
        if(spb.getCurrentTotalTime()<5*1000){
            toast("视频过短")
            return
        }

        // Joining runs asynchronously; the dialog shown after the call is cancelled in the
        // failure, success and cancel callbacks, and on success the path from judgeNull goes to
        // the editor.
        mShortVideoRecorder.concatSections(object :PLVideoSaveListener{
            override fun onSaveVideoFailed(errorCode: Int) {
                LoadingDialog.cancel()
            }

            override fun onSaveVideoSuccess(filePath: String?) {
                LoadingDialog.cancel()
                val path = judgeNull(filePath)
                startEditActivity(path)
            }

            override fun onSaveVideoCanceled() {
                LoadingDialog.cancel()
            }

            override fun onProgressUpdate(percentage: Float) {
            }
        })

        LoadingDialog.show(this)
    }

    /**
     * 启动剪辑界面
     */
    private fun startEditActivity(path:String){
        val intent = Intent(this,EditShortVideoActivity::class.java)
        intent.putExtra("params",path)
        // In TYPE_ONLY_TAKE the editor is started for a result so its output returns through
        // REQUEST_EDIT4TAKE to finishAndReturn; otherwise it is started plainly and this activity
        // stays open.
        if(mSelectType==TYPE_ONLY_TAKE){
            intent.putExtra("type",mSelectType)
            startActivityForResult(intent,REQUEST_EDIT4TAKE)
        }else{
            startActivity(intent)
        }
    }

    /**
     * 用系统播放器播放录制的视频
     */
    private fun testPlay(){
        val intent = Intent(Intent.ACTION_VIEW)
        // Shares the recorded file through the FileProvider authority with a read grant, and shows
        // a toast if no player can be started.
        val uri = FileProvider.getUriForFile(this, "com.live.whcd.biqicity.fileprovider",
                File(Config.RECORD_FILE_PATH)
        )
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        intent.setDataAndType(uri, "video/*")
        try {
            startActivity(intent)
        } catch (e: Exception) {
            toast("播放失败")
        }
    }

    override fun onBackPressed() {
        // Asks for confirmation first; only the right-hand button calls the superclass back
        // handling.
        DialogUtil.showDoubleTitleContentDialog(this,"提示","是否退出当前编辑",
        "取消","确定") { isRightBtnClick, _ ->
            if (isRightBtnClick){
                super@TakeShortVideoActivity.onBackPressed()
            }
        }
    }

    private fun showTexiaoDialog(){

    }

    /**
     * A transparent status bar with light text over the camera preview.
     */
    override fun statusColorResId(): Int {
        return R.color.transparent
    }

    override fun statusTextBlack(): Boolean {
        return false
    }
}
