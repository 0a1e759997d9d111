/*
 * Drives a video editing screen: it opens the video whose path arrives in the intent, plays it
 * through a GL preview, and lets the user pick a built-in filter, add image stickers and animated
 * GIF stickers, mix in background music, grab a frame and save the edited result. Each sticker is
 * bound to a time section chosen on the FrameListView strip. mCurView holds the one sticker still
 * being edited, and saveViewTimeAndHideRect commits its section before any other action.
 * mShortVideoEditorStatus mirrors the editor's playback state and is changed only by the start,
 * pause and stop helpers. GIF watermark settings live in mGifViewSettings so they can be shown or
 * hidden by time and re-added on resume. A successful save either returns the output path to the
 * caller or opens the publish screen.
 */
package com.live.whcd.biqicity.ui.activity

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Point
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.opengl.GLSurfaceView
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.SeekBar
import android.widget.TextView

import androidx.core.content.FileProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.live.whcd.biqicity.R
import com.live.whcd.biqicity.bean.VideoGifModel
import com.live.whcd.biqicity.bean.response.MusicModel
import com.live.whcd.biqicity.ext.judgeNull
import com.live.whcd.biqicity.ext.loadGif
import com.live.whcd.biqicity.ext.onClickDelay
import com.live.whcd.biqicity.ext.toast
import com.live.whcd.biqicity.http.LoadingDialog
import com.live.whcd.biqicity.qiniu.shortvideo.config.Config
import com.live.whcd.biqicity.qiniu.ui.FrameListView
import com.live.whcd.biqicity.qiniu.ui.FrameSelectorView
import com.live.whcd.biqicity.qiniu.ui.OnStickerOperateListener
import com.live.whcd.biqicity.qiniu.ui.sticker.StickerImageView
import com.live.whcd.biqicity.qiniu.util.Utils
import com.live.whcd.biqicity.simple.SimpleSeekBarChangeListener
import com.live.whcd.biqicity.ui.base.BaseActivity2
import com.live.whcd.biqicity.utils.ImgUtil
import com.qiniu.pili.droid.shortvideo.PLBuiltinFilter
import com.qiniu.pili.droid.shortvideo.PLGifWatermarkSetting
import com.qiniu.pili.droid.shortvideo.PLImageView
import com.qiniu.pili.droid.shortvideo.PLMediaFile
import com.qiniu.pili.droid.shortvideo.PLShortVideoEditor
import com.qiniu.pili.droid.shortvideo.PLVideoEditSetting
import com.qiniu.pili.droid.shortvideo.PLVideoFilterListener
import com.qiniu.pili.droid.shortvideo.PLVideoSaveListener

import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.util.ArrayList
import java.util.HashMap
import java.util.Timer
import java.util.TimerTask

import kotlin.concurrent.thread

class EditShortVideoActivity : BaseActivity2() {
    companion object {
        /**
         * Request code for MusicSelectActivity; onActivityResult acts only on results that carry
         * this code.
         */
        const val REQUEST_MUSIC = 1
    }

    /**
     * The chosen track; its name is shown on the music button and passed to the publish screen
     * after saving.
     */
    private var mMusicModel: MusicModel? = null

    /**
     * Opened on the chosen music file so its duration can scale the mix start position. It is
     * released when replaced and in onDestroy. While it is null, the mix settings popup is
     * refused.
     */
    private var mMusicMedia: PLMediaFile? = null
    /**
     * Name of the last tapped built-in filter, re-applied to the editor in onResume; null until a
     * filter is chosen.
     */
    private var mSelectedFilter: String? = null
    /**
     * Source video path from the "params" extra; when it is empty, no editor, preview or timer is
     * created.
     */
    private var mVideoPath = ""
    /**
     * Read from the "type" extra; a value of 1 makes a successful save hand the path back to the
     * caller instead of opening PublishVideoActivity.
     */
    var mSelectType: Int = 0
    /**
     * Local mirror of the editor's playback state, read by togglePlayback, startPlayback, the
     * frame strip listener and the scroll timer.
     */
    internal var mShortVideoEditorStatus = PLShortVideoEditorStatus.Idle

    /**
     * Null until initEditor runs, so entry points such as onResume, onPause, togglePlayback and
     * saveVideo check it first.
     */
    internal var mShortVideoEditor: PLShortVideoEditor? = null
    /**
     * Late-initialised in initShortVideoEditor; onDestroy checks isInitialized because an empty
     * video path skips that setup.
     */
    private lateinit var mMediaFile: PLMediaFile
    private lateinit var mScreenSize: Point

    /**
     * The three panel adapters are each built once, on the first tap of their tab, and reused
     * after that; the shared RecyclerView's current adapter is compared with them to tell which
     * panel is on screen.
     */
    private var mFilterAdapter: BaseQuickAdapter<PLBuiltinFilter, BaseViewHolder>? = null
    private var mTietuAdapter: BaseQuickAdapter<Bitmap, BaseViewHolder>? = null
    private var mGifAdapter: BaseQuickAdapter<VideoGifModel, BaseViewHolder>? = null

    /**
     * One entry per GIF sticker on screen: the key set drives changeGifVisiable, the values are
     * re-added to the editor in onResume, and onDeleteClicked removes an entry.
     */
    private val mGifViewSettings: HashMap<StickerImageView, PLGifWatermarkSetting> = HashMap<StickerImageView, PLGifWatermarkSetting>()

    /**
     * Created by initTimerTask and cancelled in onDestroy.
     */
    private var mScrollTimer: Timer? = null
    private var mScrollTimerTask: TimerTask? = null

    /**
     * The sticker currently selected for editing, whose time section is not yet committed; null
     * when nothing is selected.
     */
    private var mCurView: View? = null

    /**
     * Mix volumes as percentages matching the seek bar progress, sent to the editor divided by
     * 100, so 100 becomes 1.0f.
     */
    var mFgVolume = 100
    var mBgVolume = 100

    /**
     * Overwritten with the editor's duration in initShortVideoEditor.
     */
    private var mMixDuration = 5000L

    override fun statusTextBlack(): Boolean {
        return false
    }

    override fun statusColorResId(): Int {
        return R.color.transparent
    }

    /**
     * Views and listeners are wired before initData builds the editor, so click handlers exist by
     * the time playback starts.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_edit_short_video)
        initView()
        initData()
    }

    private fun initView() {
        initClick()
        // The posted click runs after onCreate returns, when initData has already built the
        // editor, so the filter panel opens by default. With no editor, loadFilter finds no filter
        // list and shows nothing.
        Handler().postDelayed({
            findViewById<TextView>(R.id.layout_filter).performClick()
        }, 100)
    }

    private fun initClick() {
        findViewById<ImageView>(R.id.layout_close).onClickDelay {
            finish()
        }
        findViewById<TextView>(R.id.layout_complete).onClickDelay {
            saveVideo()
        }
        // All three tabs share one RecyclerView. If it already shows this tab's adapter, a tap
        // only flips its visibility. If it shows another adapter or none, the tab's panel is
        // loaded, which swaps in its adapter and shows it. For example, tapping GIF while the
        // filter grid is visible swaps the grid to GIFs.
        findViewById<TextView>(R.id.layout_filter).onClickDelay {
            if (findViewById<RecyclerView>(R.id.rv).visibility == View.VISIBLE && findViewById<RecyclerView>(R.id.rv).adapter != null && findViewById<RecyclerView>(R.id.rv).adapter == mFilterAdapter) {
                findViewById<RecyclerView>(R.id.rv).visibility = View.GONE
            } else if (findViewById<RecyclerView>(R.id.rv).visibility == View.GONE && findViewById<RecyclerView>(R.id.rv).adapter != null && findViewById<RecyclerView>(R.id.rv).adapter == mFilterAdapter) {
                findViewById<RecyclerView>(R.id.rv).visibility = View.VISIBLE
            } else {
                loadFilter()
            }
        }
        findViewById<TextView>(R.id.layout_tietu).onClickDelay {
            if (findViewById<RecyclerView>(R.id.rv).visibility == View.VISIBLE && findViewById<RecyclerView>(R.id.rv).adapter != null && findViewById<RecyclerView>(R.id.rv).adapter == mTietuAdapter) {
                findViewById<RecyclerView>(R.id.rv).visibility = View.GONE
            } else if (findViewById<RecyclerView>(R.id.rv).visibility == View.GONE && findViewById<RecyclerView>(R.id.rv).adapter != null && findViewById<RecyclerView>(R.id.rv).adapter == mTietuAdapter) {
                findViewById<RecyclerView>(R.id.rv).visibility = View.VISIBLE
            } else {
                loadTietu()
            }
        }
        findViewById<TextView>(R.id.layout_gif).onClickDelay {
            if (findViewById<RecyclerView>(R.id.rv).visibility == View.VISIBLE && findViewById<RecyclerView>(R.id.rv).adapter != null && findViewById<RecyclerView>(R.id.rv).adapter == mGifAdapter) {
                findViewById<RecyclerView>(R.id.rv).visibility = View.GONE
            } else if (findViewById<RecyclerView>(R.id.rv).visibility == View.GONE && findViewById<RecyclerView>(R.id.rv).adapter != null && findViewById<RecyclerView>(R.id.rv).adapter == mGifAdapter) {
                findViewById<RecyclerView>(R.id.rv).visibility = View.VISIBLE
            } else {
                loadGif()
            }
        }
        findViewById<TextView>(R.id.tv_select_music).onClickDelay {
            val intent = Intent(this@EditShortVideoActivity, MusicSelectActivity::class.java)
            startActivityForResult(intent, REQUEST_MUSIC)
        }
        // Frame extraction and file writing run on a worker thread, away from the UI thread.
        findViewById<TextView>(R.id.layout_capture).onClickDelay {
            thread {
                savePreview()
            }
        }
        findViewById<GLSurfaceView>(R.id.preview).setOnClickListener { togglePlayback() }
        findViewById<ImageButton>(R.id.pause_playback).setOnClickListener { togglePlayback() }
        // The mix position depends on the music duration, so the popup needs a chosen track first.
        findViewById<TextView>(R.id.layout_set_music).setOnClickListener {
            if (mMusicMedia == null) {
                toast("请先选择音乐")
                return@setOnClickListener
            }
            showMusicSettingPop()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results are ignored unless they come from the music picker with RESULT_OK and carry a
        // MusicModel under "params".
        if (requestCode == REQUEST_MUSIC && resultCode == Activity.RESULT_OK && data != null) {
            val musicModel = data.getSerializableExtra("params")
            if (null != musicModel && musicModel is MusicModel) {
                addBackMusic(musicModel)
            }
        }
    }

    /**
     * Stores the track, shows its name and reopens mMusicMedia on the new file, releasing any
     * earlier one. The mix file is set on the editor only if an editor exists.
     */
    private fun addBackMusic(musicModel: MusicModel) {
        mMusicModel = musicModel
        findViewById<TextView>(R.id.tv_select_music).text = musicModel.musicName
        mMusicMedia?.release()
        mMusicMedia = PLMediaFile(musicModel.filePath)
        mShortVideoEditor?.setAudioMixFile(musicModel.filePath)
    }

    /**
     * Builds a fresh popup each time. Its two volume bars start from the saved percentages and
     * push both volumes on every progress change. The position bar applies its value only when the
     * touch ends.
     */
    private fun showMusicSettingPop() {
        val popupWindow = PopupWindow(
            WindowManager.LayoutParams.MATCH_PARENT,
            WindowManager.LayoutParams.WRAP_CONTENT
        )
        val popupView = View.inflate(this, R.layout.pop_audio_mix, null)
        val sbFgVolume: SeekBar = popupView.findViewById(R.id.sb_fg_volume)
        sbFgVolume.progress = mFgVolume
        val sbBgVolume: SeekBar = popupView.findViewById(R.id.sb_bg_volume)
        sbBgVolume.progress = mBgVolume
        val sbMixPosition: SeekBar = popupView.findViewById(R.id.sb_mix_position)

        sbFgVolume.setOnSeekBarChangeListener(object : SimpleSeekBarChangeListener() {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                mFgVolume = progress
                // Both volumes are always sent together, so moving the foreground bar to 30 sends
                // 0.3f along with the unchanged background fraction.
                mShortVideoEditor!!.setAudioMixVolume(
                    mFgVolume / 100f,
                    mBgVolume / 100f
                )
            }
        })
        sbBgVolume.setOnSeekBarChangeListener(object : SimpleSeekBarChangeListener() {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                mBgVolume = progress
                mShortVideoEditor!!.setAudioMixVolume(
                    mFgVolume / 100f,
                    mBgVolume / 100f
                )
            }
        })
        sbMixPosition.setOnSeekBarChangeListener(object : SimpleSeekBarChangeListener() {
            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                // The start offset is the bar's fraction of the music length, and the range spans
                // one video length. For example, progress 50 of max 100 on 60000 ms of music gives
                // 30000 ms; a 10000 ms video then mixes 30000 to 40000 ms.
                val startTimeMs =
                    ((seekBar!!.progress.toFloat() / seekBar.max) * mMusicMedia?.durationMs.judgeNull()).toLong()
                mShortVideoEditor?.setAudioMixFileRange(startTimeMs, startTimeMs + mShortVideoEditor?.durationMs.judgeNull())
            }
        })
        popupWindow.contentView = popupView
        // A background drawable, outside touch and focus together let a tap outside close the
        // popup while the seek bars can still take input.
        popupWindow.setBackgroundDrawable(ColorDrawable(0x00000000))
        popupWindow.isOutsideTouchable = true
        popupWindow.isFocusable = true
        // The popup drops down below the frame strip.
        popupWindow.showAsDropDown(findViewById<FrameListView>(R.id.frame_list_view))
    }

    private fun initData() {
        // The editor is built only for a non-empty path, but the GIF assets are copied on a worker
        // thread either way.
        mSelectType = intent.getIntExtra("type", 0)
        mVideoPath = judgeNull(intent.getStringExtra("params"))
        if (mVideoPath.isNotEmpty()) {
            initEditor()
        }
        thread {
            initGifResources()
        }
    }

    /**
     * Order matters: initShortVideoEditor sets mMediaFile and mScreenSize, which initGlSurfaceView
     * reads, and creates the editor that startPlayback drives.
     */
    private fun initEditor() {
        initShortVideoEditor()
        initGlSurfaceView()
        startPlayback()
    }

    /**
     * Binds the editor to the GL preview, with output going to Config.EDITED_FILE_PATH and GIF
     * preview turned off. GIFs seen while editing are the StickerImageView views in
     * sticker_container_view; the editor only receives their watermark settings.
     */
    private fun initShortVideoEditor() {
        mScreenSize = Utils.getScreenSize(this)
        mMediaFile = PLMediaFile(mVideoPath)
        //prepare the ShortVideoEditor
        val videoEditSetting = PLVideoEditSetting()
        videoEditSetting.setSourceFilepath(mVideoPath)
        videoEditSetting.setDestFilepath(Config.EDITED_FILE_PATH)
        videoEditSetting.setGifPreviewEnabled(false)
        mShortVideoEditor = PLShortVideoEditor(findViewById<GLSurfaceView>(R.id.preview))
        mShortVideoEditor!!.setVideoEditSetting(videoEditSetting)

        // Replaces the 5000 ms default with the real video length.
        mMixDuration = mShortVideoEditor!!.durationMs

        findViewById<FrameListView>(R.id.frame_list_view).setVideoPath(mVideoPath)
        // Scrolling the strip pauses playback if it is running, seeks the editor to the scrolled
        // time, then refreshes GIF visibility on the UI thread.
        findViewById<FrameListView>(R.id.frame_list_view)
            .setOnVideoFrameScrollListener(object : FrameListView.OnVideoFrameScrollListener {
                override fun onVideoFrameScrollChanged(time: Long) {
                    if (mShortVideoEditorStatus == PLShortVideoEditorStatus.Playing) {
                        pausePlayback()
                    }
                    mShortVideoEditor?.seekTo(time.toInt())
                    runOnUiThread {
                        changeGifVisiable(time)
                    }
                }
            })
        // The timer is started only after the editor exists, because its task reads the editor's
        // position.
        initTimerTask()
    }

    /**
     * Gives the preview the full screen width and a height that keeps the video's aspect ratio.
     * For example, a 720x1280 video with rotation 90 is treated as 1280x720, so on a
     * 1080-pixel-wide screen the height is round(720 * 1080 / 1280) = round(607.5) = 608.
     */
    private fun initGlSurfaceView() {
        val container = findViewById<FrameLayout>(R.id.preview_layout)
        val containerLp = container.layoutParams as FrameLayout.LayoutParams
        val glSurfaceViewLp = findViewById<GLSurfaceView>(R.id.preview).layoutParams as FrameLayout.LayoutParams
        var width = mMediaFile.videoWidth
        var height = mMediaFile.videoHeight
        val rotation = mMediaFile.videoRotation
        // rotated videos are displayed with width and height swapped
        if (rotation == 90 || rotation == 270) {
            // Kotlin swap idiom: width takes height's old value, and the also block sets height to
            // width's old value.
            width = height.also { height = width }
        }
        glSurfaceViewLp.width = mScreenSize.x
        glSurfaceViewLp.height = Math.round(height.toFloat() * mScreenSize.x / width)
        findViewById<GLSurfaceView>(R.id.preview).layoutParams = glSurfaceViewLp
    }

    /**
     * From Idle, playback starts fresh with a frame listener; from Paused, it resumes. Calling it
     * while Playing does nothing.
     */
    private fun startPlayback() {
        if (mShortVideoEditorStatus == PLShortVideoEditorStatus.Idle) {
            mShortVideoEditor!!.startPlayback(object : PLVideoFilterListener {
                override fun onSurfaceCreated() {}
                override fun onSurfaceChanged(width: Int, height: Int) {}
                override fun onSurfaceDestroy() {}
                // Called for each frame; it returns the incoming texture unchanged, so frames pass
                // through untouched. It only posts the current position to the UI thread to show
                // or hide GIF stickers.
                override fun onDrawFrame(
                    texId: Int, texWidth: Int, texHeight: Int,
                    timestampNs: Long, transformMatrix: FloatArray
                ): Int {
                    val currentPosition = mShortVideoEditor!!.currentPosition
                    runOnUiThread {
                        changeGifVisiable(currentPosition.toLong())
                    }
                    return texId
                }
            })
            mShortVideoEditorStatus = PLShortVideoEditorStatus.Playing
            findViewById<ImageButton>(R.id.pause_playback).setImageResource(R.mipmap.ic_short_s_pause)

        } else if (mShortVideoEditorStatus == PLShortVideoEditorStatus.Paused) {
            mShortVideoEditor!!.resumePlayback()
            mShortVideoEditorStatus = PLShortVideoEditorStatus.Playing
            findViewById<ImageButton>(R.id.pause_playback).setImageResource(R.mipmap.ic_short_s_pause)

        }
    }

    /**
     * Re-applies the chosen filter and every stored GIF watermark, because onPause fully stops
     * playback. On the first resume the map is empty, and startPlayback does nothing since
     * initEditor already set Playing.
     */
    override fun onResume() {
        super.onResume()
        if (mShortVideoEditor == null) {
            return
        }
        mShortVideoEditor!!.setBuiltinFilter(mSelectedFilter)
        for (gifWatermarkSetting in mGifViewSettings.values) {
            mShortVideoEditor!!.addGifWatermark(gifWatermarkSetting)
        }
        startPlayback()
    }

    /**
     * Uses stop rather than pause, so the state becomes Idle and the next startPlayback begins
     * again with a new frame listener.
     */
    override fun onPause() {
        super.onPause()
        if (mShortVideoEditor != null) {
            stopPlayback()
        }
    }

    private fun stopPlayback() {
        mShortVideoEditor!!.stopPlayback()
        mShortVideoEditorStatus = PLShortVideoEditorStatus.Idle
        findViewById<ImageButton>(R.id.pause_playback).setImageResource(R.mipmap.ic_short_s_play)

    }

    internal fun pausePlayback() {
        mShortVideoEditor!!.pausePlayback()
        mShortVideoEditorStatus = PLShortVideoEditorStatus.Paused
        findViewById<ImageButton>(R.id.pause_playback).setImageResource(R.mipmap.ic_short_s_play)

    }

    /**
     * Either way, the selected sticker's time section is committed before playback changes.
     */
    fun togglePlayback() {
        if (mShortVideoEditor == null) {
            return
        }
        if (mShortVideoEditorStatus == PLShortVideoEditorStatus.Playing) {
            saveViewTimeAndHideRect()
            pausePlayback()
        } else {
            saveViewTimeAndHideRect()
            startPlayback()
        }
    }

    /**
     * A sticker whose start and end are both 0 has no section yet and is always shown. Otherwise
     * the range is inclusive: with 1000..3000, time 3000 shows it and 3001 hides it.
     */
    internal fun changeGifVisiable(timeMS: Long) {
        for (view in mGifViewSettings.keys) {
            if (view.startTime == 0L && view.endTime == 0L) {
                view.visibility = View.VISIBLE
            } else if (timeMS in view.startTime..view.endTime) {
                view.visibility = View.VISIBLE
            } else {
                view.visibility = View.GONE
            }
        }
    }

    private fun initTimerTask() {
        // TimerTask runs on the timer's own thread, so view work is posted to the UI thread.
        mScrollTimerTask = object : TimerTask() {
            override fun run() {
                runOnUiThread {
                    // The strip follows playback only while playing, so a paused user scroll is
                    // not pulled back.
                    if (mShortVideoEditorStatus == PLShortVideoEditorStatus.Playing) {
                        val currentTime = mShortVideoEditor!!.currentPosition.toLong()
                        findViewById<FrameListView>(R.id.frame_list_view).scrollToTime(currentTime)
                    }
                }
            }
        }

        mScrollTimer = Timer()
        // First run after 50 ms, then every 50 ms.
        mScrollTimer!!.schedule(mScrollTimerTask, 50, 50)
    }

    private fun loadFilter() {
        val filterList = mShortVideoEditor?.builtinFilterList
        // With no editor or no filters, the panel is left as it is.
        if (filterList.isNullOrEmpty()) {
            return
        }
        // Copies the filter array into a list for the adapter; it is used only when the adapter is
        // first built.
        val filters = filterList.toList()
        if (mFilterAdapter == null) {
            mFilterAdapter = object : BaseQuickAdapter<PLBuiltinFilter, BaseViewHolder>(
                R.layout.item_filter, filters
            ) {
                override fun convert(helper: BaseViewHolder, data: PLBuiltinFilter?) {
                    helper.setText(R.id.name, data!!.name)
                    helper.setImageBitmap(
                        R.id.icon,
                        assets.open(data.assetFilePath).use { BitmapFactory.decodeStream(it) }
                    )
                }
            }
            mFilterAdapter?.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener {
                override fun onItemClick(
                    adapter: BaseQuickAdapter<*, *>,
                    view: View,
                    position: Int
                ) {
                    val filter = adapter.getItem(position) as PLBuiltinFilter
                    // The name is kept so onResume can restore the same filter.
                    mSelectedFilter = filter.name
                    mShortVideoEditor?.setBuiltinFilter(filter.name)
                }
            })
        }
        findViewById<RecyclerView>(R.id.rv).layoutManager =
            GridLayoutManager(this, 4)
        findViewById<RecyclerView>(R.id.rv).adapter = mFilterAdapter
        findViewById<RecyclerView>(R.id.rv).visibility = View.VISIBLE

    }

    /**
     * Decodes every file under the "tietu" assets folder into a bitmap on each call and does
     * nothing when there are none.
     */
    private fun loadTietu() {
        val imageList = ArrayList<Bitmap>()
        assets.list("tietu")?.forEach { path ->
            imageList.add(assets.open("tietu/${path}").use { BitmapFactory.decodeStream(it) })
        }
        if (imageList.isEmpty()) {
            return
        }
        if (mTietuAdapter == null) {
            mTietuAdapter = object : BaseQuickAdapter<Bitmap, BaseViewHolder>(
                R.layout.item_filter, imageList
            ) {
                override fun convert(helper: BaseViewHolder, data: Bitmap?) {
                    helper.setImageBitmap(R.id.icon, data)
                }
            }
            mTietuAdapter?.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener {
                override fun onItemClick(
                    adapter: BaseQuickAdapter<*, *>,
                    view: View,
                    position: Int
                ) {
                    // The listener indexes the list captured when the adapter was built, which
                    // matches the adapter's own data.
                    addImageView(imageList[position])
                    findViewById<RecyclerView>(R.id.rv).visibility = View.GONE
                }
            })
        }
        findViewById<RecyclerView>(R.id.rv).layoutManager =
            GridLayoutManager(this, 4)
        findViewById<RecyclerView>(R.id.rv).adapter = mTietuAdapter
        findViewById<RecyclerView>(R.id.rv).visibility = View.VISIBLE

    }

    /**
     * Commits any earlier selection first. The new sticker is then handed to the editor as a
     * PLImageView, given a strip selector, and made the current selection, which pauses playback.
     */
    private fun addImageView(bitmap: Bitmap) {
        saveViewTimeAndHideRect()

        val imageView = View.inflate(this, R.layout.sticker_image_view, null) as StickerImageView
        imageView.setImageBitamp(bitmap)
        mShortVideoEditor?.addImageView(imageView as PLImageView);
        val view = imageView as View
        imageView.setOnStickerOperateListener(StickerOperateListener(view))
        addSelectorView(view)
        showViewBorder(view)
    }

    /**
     * The strip selector is stored in the view's selector_view tag, where saveViewTimeAndHideRect
     * and the sticker listener look it up.
     */
    private fun addSelectorView(view: View) {
        val selectedView = findViewById<FrameListView>(R.id.frame_list_view).addSelectorView()
        view.setTag(R.id.selector_view, selectedView)
    }

    /**
     * Marks the view as the one being edited and pauses playback so it can be placed against a
     * still frame.
     */
    private fun showViewBorder(view: View) {
        mCurView = view
        mCurView!!.isSelected = true
        pausePlayback()
    }

    /**
     * Copies every asset under "gif" into Config.GIF_STICKER_DIR, because loadGif points the
     * stickers at files in that folder. The whole copy is skipped when the folder already exists.
     * Files already present are skipped one by one. An IOException is printed and stops the
     * remaining copies.
     */
    private fun initGifResources() {
        try {
            val gifResourceDir = File(Config.GIF_STICKER_DIR)
            if (!gifResourceDir.exists()) {
                gifResourceDir.mkdirs()
            } else {
                return
            }
            val fileNames = assets.list("gif")
            for (fileName in fileNames!!) {
                val distFile = File(gifResourceDir, fileName)
                if (distFile.exists()) {
                    continue
                }
                val inputStream = assets.open("gif/$fileName")
                val outputStream = FileOutputStream(distFile)
                val buffers = ByteArray(1024)
                // Copies in 1024-byte chunks until read returns -1 at end of stream.
                while (true){
                    val readLength = inputStream.read(buffers)
                    if (readLength == -1) {
                        break
                    }
                    outputStream.write(buffers, 0, readLength)
                }
                outputStream.flush()
                inputStream.close()
                outputStream.close()
            }
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }

    private fun loadGif() {
        val gifList = ArrayList<VideoGifModel>()
        val names = assets.list("gif")
        names?.forEach {
            // For an asset named "cat.gif", the name becomes "cat" and the path becomes
            // Config.GIF_STICKER_DIR + "cat.gif", joined with no separator added.
            val name = it.replace(".gif", "")
            val url = Config.GIF_STICKER_DIR + name + ".gif"
            gifList.add(VideoGifModel(name, url))
        }
        if (gifList.isEmpty()) {
            return
        }
        if (mGifAdapter == null) {
            mGifAdapter = object : BaseQuickAdapter<VideoGifModel, BaseViewHolder>(
                R.layout.item_filter, gifList
            ) {
                override fun convert(helper: BaseViewHolder, data: VideoGifModel?) {
                    helper.setText(R.id.name, data!!.name)
                    helper.getView<ImageView>(R.id.icon).loadGif(data.path)
                }
            }
            mGifAdapter?.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener {
                override fun onItemClick(
                    adapter: BaseQuickAdapter<*, *>,
                    view: View,
                    position: Int
                ) {
                    val video = adapter.getItem(position) as VideoGifModel
                    addGif(video.path)
                    findViewById<RecyclerView>(R.id.rv).visibility = View.GONE
                }
            })
        }
        findViewById<RecyclerView>(R.id.rv).layoutManager =
            GridLayoutManager(this, 4)
        findViewById<RecyclerView>(R.id.rv).adapter = mGifAdapter
        findViewById<RecyclerView>(R.id.rv).visibility = View.VISIBLE

    }

    /**
     * Commits any earlier selection, then creates a playing GIF sticker with a strip selector. It
     * shows the sticker in the sticker container, builds its watermark from the view's current
     * geometry, records it in mGifViewSettings, adds it to the editor and selects it.
     */
    private fun addGif(gifPath: String) {
        saveViewTimeAndHideRect()
        val view = View.inflate(this, R.layout.sticker_image_view, null) as StickerImageView
        view.setGifFile(gifPath)
        view.startGifPlaying()

        val layoutView = view as View
        addSelectorView(layoutView)

        findViewById<FrameLayout>(R.id.sticker_container_view).addView(layoutView)
        findViewById<FrameLayout>(R.id.sticker_container_view).visibility = View.VISIBLE

        val gifWatermarkSetting = getGifSettingFromSticker(view)
        mGifViewSettings[view] = gifWatermarkSetting
        mShortVideoEditor?.addGifWatermark(gifWatermarkSetting)
        view.setOnStickerOperateListener(StickerOperateListener(layoutView))
        showViewBorder(layoutView)
    }

    /**
     * Builds a watermark from the sticker's time and geometry. The period is passed as start plus
     * duration, and position and size are divided by the preview's size. For example, viewX 270 in
     * a 1080-pixel-wide preview gives 0.25. Alpha 255 is fully opaque.
     */
    private fun getGifSettingFromSticker(stickerImageView: StickerImageView): PLGifWatermarkSetting {
        val gifWatermarkSetting = PLGifWatermarkSetting()
        gifWatermarkSetting.setFilePath(stickerImageView.gifPath)
        gifWatermarkSetting.setDisplayPeriod(
            stickerImageView.startTime,
            stickerImageView.endTime - stickerImageView.startTime
        )
        gifWatermarkSetting.setPosition(
            stickerImageView.viewX / findViewById<GLSurfaceView>(R.id.preview).width.toFloat(),
            stickerImageView.viewY / findViewById<GLSurfaceView>(R.id.preview).height.toFloat()
        )
        gifWatermarkSetting.setRotation(stickerImageView.imageDegree.toInt())
        gifWatermarkSetting.setAlpha(255)
        gifWatermarkSetting.setSize(
            stickerImageView.imageWidth * stickerImageView.imageScale / findViewById<GLSurfaceView>(
                R.id.preview
            ).width.toFloat(),
            stickerImageView.imageHeight * stickerImageView.imageScale / findViewById<GLSurfaceView>(
                R.id.preview
            ).height.toFloat()
        )
        return gifWatermarkSetting
    }

    /**
     * Commits the selected sticker's time section. The strip selector becomes a fixed rect, stored
     * in the rect_view tag, and the rect's section supplies the times. An image sticker gets start
     * and duration on the editor, so 2000..5000 becomes 2000 and 3000. A GIF sticker stores start
     * and end on itself and then re-syncs its watermark. Afterwards nothing is selected, and with
     * no selection the call does nothing.
     */
    private fun saveViewTimeAndHideRect() {
        if (mCurView != null) {
            val rectView = findViewById<FrameListView>(R.id.frame_list_view)
                .addSelectedRect(mCurView!!.getTag(R.id.selector_view) as View)
            mCurView!!.setTag(R.id.rect_view, rectView)
            val section = findViewById<FrameListView>(R.id.frame_list_view)
                .getSectionByRectView(rectView)

            if (mCurView is StickerImageView) {
                if ((mCurView as StickerImageView).gifPath == null) {
                    mShortVideoEditor!!.setViewTimeline(
                        mCurView,
                        section.startTime,
                        section.endTime - section.startTime
                    )
                } else {
                    (mCurView as StickerImageView).setTime(
                        section.startTime,
                        section.endTime
                    )
                    // Runs after setTime so the updated watermark carries the new section.
                    saveGifSetting()
                }
            } else {
                mShortVideoEditor!!.setViewTimeline(
                    mCurView,
                    section.startTime,
                    section.endTime - section.startTime
                )
            }
            mCurView!!.isSelected = false
            mCurView = null
        }
    }

    /**
     * Re-syncs the selected GIF sticker's watermark after its section or geometry changes.
     * Position and size are normalized against sticker_container_view's size. Non-GIF or empty
     * selections are ignored.
     */
    private fun saveGifSetting() {
        if (mCurView == null
            || mCurView !is StickerImageView
            || (mCurView as StickerImageView).gifPath == null
        ) {
            return
        }
        val imageView = mCurView as StickerImageView
        val watermarkSetting = mGifViewSettings[imageView]
        watermarkSetting!!.setDisplayPeriod(
            imageView.startTime,
            imageView.endTime - imageView.startTime
        )
        watermarkSetting.setPosition(
            imageView.viewX / findViewById<FrameLayout>(R.id.sticker_container_view).width.toFloat(),
            imageView.viewY / findViewById<FrameLayout>(R.id.sticker_container_view).height.toFloat()
        )
        watermarkSetting.setRotation(imageView.imageDegree.toInt())
        watermarkSetting.setAlpha(255)
        watermarkSetting.setSize(
            imageView.imageWidth * imageView.imageScale / findViewById<FrameLayout>(
                R.id.sticker_container_view
            ).width.toFloat(),
            imageView.imageHeight * imageView.imageScale / findViewById<FrameLayout>(
                R.id.sticker_container_view
            ).height.toFloat()
        )
        mShortVideoEditor!!.updateGifWatermark(watermarkSetting)
    }

    /**
     * The listener is registered before save starts. The open sticker is committed and playback
     * paused so the output includes the latest section. All outcomes dismiss the loading dialog,
     * and only success navigates.
     */
    private fun saveVideo() {
        if (mShortVideoEditor == null) {
            return
        }
        mShortVideoEditor!!.setVideoSaveListener(object : PLVideoSaveListener {
            override fun onSaveVideoSuccess(destFile: String?) {
                LoadingDialog.cancel()
                // With type 1 and a non-empty path, the caller receives the path; otherwise,
                // including an empty path, the publish screen opens.
                if (mSelectType == 1) {
                    if (!destFile.isNullOrEmpty()) {
                        finishAndReturn(destFile!!)
                        return
                    }
                }
                val intent =
                    Intent(this@EditShortVideoActivity, PublishVideoActivity::class.java)
                intent.putExtra("params", destFile)
                intent.putExtra("musicName", mMusicModel?.musicName)
                startActivity(intent)
                LoadingDialog.cancel()
            }

            override fun onSaveVideoFailed(errorCode: Int) {
                LoadingDialog.cancel()
            }

            override fun onSaveVideoCanceled() {
                LoadingDialog.cancel()
            }

            override fun onProgressUpdate(percentage: Float) {}
        })
        saveViewTimeAndHideRect()
        pausePlayback()
        mShortVideoEditor?.save()
        LoadingDialog.show(this, "保存中")
    }

    /**
     * Returns the saved path to the caller under "params" with RESULT_OK.
     */
    private fun finishAndReturn(outPath: String) {
        val intent = Intent()
        intent.putExtra("params", outPath)
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    /**
     * Runs on a worker thread. It reads the frame at the editor's current position, converts it to
     * a bitmap and saves it through ImgUtil as a JPEG in Config.IMG_STICKER_DIR, named by the
     * current time in milliseconds. A null frame saves nothing.
     */
    fun savePreview() {
        val frame = mMediaFile.getVideoFrameByTime(
            mShortVideoEditor?.currentPosition!!.toLong(),
            false
        )
        if (frame != null) {
            val frameBitmap: Bitmap = frame.toBitmap()
            ImgUtil.saveBmp2SD(
                this,
                frameBitmap,
                Config.IMG_STICKER_DIR,
                "${System.currentTimeMillis()}.jpeg"
            )
        }
    }

    /**
     * Opens the file in an external video player through this app's FileProvider, with read
     * permission granted. A missing player or any other launch error shows a toast.
     */
    private fun testPlay(filePath: String) {
        val intent = Intent(Intent.ACTION_VIEW)
        val videoUri: Uri = FileProvider.getUriForFile(
            this,
            "com.live.whcd.biqicity.fileprovider",
            File(filePath)
        )
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        intent.setDataAndType(videoUri, "video/*")
        try {
            startActivity(intent)
        } catch (e: Exception) {
            toast("播放失败")
        }
    }

    /**
     * Stops the scroll timer and its task, then releases both media files; the isInitialized check
     * covers screens opened without a video path.
     */
    override fun onDestroy() {
        super.onDestroy()
        mScrollTimer?.let {
            it.cancel()
            mScrollTimer = null
        }
        mScrollTimerTask?.let {
            it.cancel()
            mScrollTimerTask = null
        }
        if (::mMediaFile.isInitialized) {
            mMediaFile.release()
        }
        mMusicMedia?.release()
    }

    /**
     * Idle means stopped or never started, so startPlayback begins fresh; Paused means
     * startPlayback resumes.
     */
    internal enum class PLShortVideoEditorStatus {
        Idle,
        Playing,
        Paused
    }

    /**
     * One listener per sticker, bound to that sticker's view, so callbacks know which sticker they
     * act on.
     */
    private inner class StickerOperateListener(private val mView: View) :
        OnStickerOperateListener {

        /**
         * Tapping a different sticker commits the current one and then reopens the tapped one for
         * editing. Its rect on the strip is turned back into a visible selector at the same place
         * and the rect is removed, undoing what saveViewTimeAndHideRect did. This relies on the
         * tapped sticker having been committed before, which set its rect_view tag. Tapping the
         * sticker already selected does nothing.
         */
        override fun onStickerSelected() {
            if (mCurView != mView) {
                saveViewTimeAndHideRect()
                mCurView = mView

                mCurView!!.getTag(R.id.selector_view).apply {
                    this as FrameSelectorView
                    this.visibility = View.VISIBLE
                    val selectedRect = mCurView!!.getTag(R.id.rect_view) as View
                    findViewById<FrameListView>(R.id.frame_list_view).showSelectorByRectView(
                        this,
                        selectedRect
                    )
                    findViewById<FrameListView>(R.id.frame_list_view).removeRectView(selectedRect)
                }
            }
        }

        /**
         * GIF stickers are removed from the container, the editor's watermarks and the map; image
         * stickers are removed from the editor. The strip rect, present only if the sticker was
         * committed, and the selector are then removed, and the selection is cleared.
         */
        override fun onDeleteClicked() {
            if ((mView as StickerImageView).gifPath != null) {
                findViewById<FrameLayout>(R.id.sticker_container_view).removeView(mView)
                mShortVideoEditor!!.removeGifWatermark(mGifViewSettings[mView])
                mGifViewSettings.remove(mView)
            } else {
                mShortVideoEditor!!.removeImageView(mView as PLImageView);
            }
            if (mView.getTag(R.id.rect_view) != null) {
                val selectedRect = mView.getTag(R.id.rect_view) as View
                findViewById<FrameListView>(R.id.frame_list_view).removeRectView(selectedRect)
            }
            mView.getTag(R.id.selector_view).apply {
                findViewById<FrameListView>(R.id.frame_list_view).removeSelectorView(this as FrameSelectorView)
            }
            mCurView = null
        }

        override fun onEditClicked() {

        }
    }
}
