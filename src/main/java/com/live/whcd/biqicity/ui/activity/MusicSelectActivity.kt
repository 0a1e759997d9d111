/*
 * Shows a searchable, paged list of remote music tracks, lets the user preview one by streaming
 * it, and hands the chosen track back to the calling activity. onCreate calls initView, which
 * connects pull-to-refresh, load-more and the keyword box to loadData, then initData starts the
 * first refresh. mPage is shared by those paths: a refresh resets it to 1, and each successful
 * response moves it forward. Tapping "use" downloads the track's mp3 if it is not already on disk,
 * then returns the model with RESULT_OK under the extra "params". A single MediaPlayer field is
 * shared by play, pause and onDestroy, and mIsDownLoading blocks row buttons while a download
 * runs.
 */
package com.live.whcd.biqicity.ui.activity

import android.app.Activity
import android.content.Intent
import android.media.MediaPlayer
import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.blankj.utilcode.util.FileUtils
import com.blankj.utilcode.util.PathUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.live.whcd.biqicity.R
import com.live.whcd.biqicity.bean.response.BasePageModel2
import com.live.whcd.biqicity.bean.response.MusicModel
import com.live.whcd.biqicity.ext.toast
import com.live.whcd.biqicity.http.ErrorModel
import com.live.whcd.biqicity.http.NetClient
import com.live.whcd.biqicity.http.NetResponse
import com.live.whcd.biqicity.http.NetworkScheduler
import com.live.whcd.biqicity.http.RestResult
import com.live.whcd.biqicity.http.download.FileDownLoad
import com.live.whcd.biqicity.http.download.FileDownloadListener
import com.live.whcd.biqicity.simple.SimpleTextWatcher
import com.live.whcd.biqicity.ui.base.BaseActivity2
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import com.trello.rxlifecycle3.kotlin.bindToLifecycle
import kotlinx.android.synthetic.main.activity_music_select.*
import kotlin.concurrent.thread

class MusicSelectActivity : BaseActivity2() {
    /**
     * Backing list for the adapter. Each model's isPlaying flag decides the row's play or pause
     * icon, so play and pause rewrite every flag before refreshing the list.
     */
    private val mList = ArrayList<MusicModel>()
    private lateinit var mAdapter: BaseQuickAdapter<MusicModel, BaseViewHolder>
    /**
     * Next page to request. It is 1 for a fresh load, and loadData only clears mList when it is 1.
     */
    var mPage = 1
    private var mIsDownLoading = false


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_music_select)
        initView()
        initData()
    }

    /**
     * 和view相关
     */
    fun initView() {
        iv_back.setOnClickListener {
            finish()
        }
        initAdapter()
        srl.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                // Resetting to 1 makes loadData clear the list and the no-more-data flag instead
                // of appending.
                mPage = 1
                loadData()
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                loadData()
            }
        })
        et_keyword.addTextChangedListener(object : SimpleTextWatcher() {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Every text change starts a refresh, which goes through onRefresh, so each search
                // begins again at page 1.
                srl.autoRefresh()
            }
        })
    }

    private fun initAdapter() {
        mAdapter = object : BaseQuickAdapter<MusicModel, BaseViewHolder>(R.layout.item_music, mList) {
            override fun convert(helper: BaseViewHolder, data: MusicModel?) {
                helper.setText(R.id.tv_name, data!!.musicName)
                helper.setText(R.id.tv_author, data.author)
                helper.addOnClickListener(R.id.iv_play, R.id.tv_use)
                val isPlaying = data.isPlaying
                helper.setImageResource(R.id.iv_play, if (isPlaying) R.mipmap.ic_music_pause else R.mipmap.ic_music_play)
                // The label depends on whether the mp3 already exists at the local path, and the
                // disk is checked on every bind.
                helper.setText(R.id.tv_use, if (checkMusicExist(data.musicName)) "使用" else "下载并使用")
            }
        }
        mAdapter.onItemClickListener = BaseQuickAdapter.OnItemClickListener { _, _, _ ->
        }
        mAdapter.setOnItemChildClickListener { adapter, view, position ->
            val musicModel = adapter.getItem(position) as MusicModel
            // Taps on both play and use are dropped until the download fails, because a successful
            // download closes the screen.
            if (mIsDownLoading) {
                return@setOnItemChildClickListener
            }
            when (view.id) {
                R.id.iv_play -> {
                    if (musicModel.isPlaying) {
                        pause()
                    } else {
                        play(position)
                    }
                }
                R.id.tv_use -> {
                    downloadAndReturn(position)
                }
            }
        }
        val emptyView = View.inflate(this, R.layout.layout_empty_common, null)
        val tvMsg = emptyView.findViewById<TextView>(R.id.tv_msg)
        tvMsg.text = "暂无音乐"
        mAdapter.emptyView = emptyView
        rv.adapter = mAdapter
    }

    private fun pause() {
        // Clears every row's flag, not only the playing one, so no row is left showing a pause
        // icon.
        mList.forEach {
            it.isPlaying = false
        }
        mMediaPlayer?.release()
        mMediaPlayer = null
        mAdapter.notifyDataSetChanged()
    }

    private fun checkMusicExist(musicName: String): Boolean {
        return FileUtils.isFileExists(getMusicFilePath(musicName))
    }

    private fun getMusicFilePath(musicName: String): String {
        // For musicName "abc" this gives the external Downloads directory plus "/music/abc.mp3".
        // The name is used unchanged, so two tracks with the same name share one file.
        return PathUtils.getExternalDownloadsPath() + "/music/" + musicName + ".mp3"
    }

    private fun downloadAndReturn(position: Int) {
        val returnMusicModel = mList[position]
        // The path is stored before the existence check, so the returned model carries the local
        // file path on both the cached and the downloaded route.
        returnMusicModel.filePath = getMusicFilePath(returnMusicModel.musicName)
        if (checkMusicExist(returnMusicModel.musicName)) {
            finishAndReturn(returnMusicModel)
            return
        }
        val url = returnMusicModel.resourceUrl
        val filePath = getMusicFilePath(returnMusicModel.musicName)
        val tv_use = mAdapter.getViewByPosition(rv, position, R.id.tv_use) as TextView
        tv_use.text = "0%"
        // Until the download ends, the child-click handler ignores play and use taps.
        mIsDownLoading = true
        FileDownLoad.download(url, filePath, object : FileDownloadListener {
            override fun onComplete(success: Boolean, filePath: String?) {
                if (success) {
                    finishAndReturn(returnMusicModel)
                } else {
                    runOnUiThread {
                        mIsDownLoading = false
                        tv_use.text = "下载并使用"
                    }
                }
            }

            override fun onProgress(progress: Long, total: Long) {
                // Posted to the UI thread because it changes a view.
                runOnUiThread {
                    // Example: progress 512 of total 2048 gives 0.25 × 100 = 25, which is
                    // formatted with no decimals as "25", and the label shows "25%".
                    val text = String.format("%.0f", (progress.toFloat() / total) * 100)
                    tv_use.text = "$text%"
                }
            }
        })
    }

    fun finishAndReturn(musicModel: MusicModel) {
        val intent = Intent()
        // putExtra needs MusicModel to be Parcelable or Serializable. The caller reads the track
        // from the "params" extra.
        intent.putExtra("params", musicModel)
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    private var mMediaPlayer: MediaPlayer? = null
    private fun play(position: Int) {
        mList.forEach {
            it.isPlaying = false
        }
        // The old player is stopped if it is playing, then released. A new MediaPlayer is made
        // on every play.
        if (mMediaPlayer != null) {
            if (mMediaPlayer!!.isPlaying) {
                mMediaPlayer!!.stop()
            }
            mMediaPlayer!!.release()
            mMediaPlayer = null
        }
        val player = MediaPlayer()
        mMediaPlayer = player
        val url = mList[position].resourceUrl
        // prepare() on a network source blocks, so set-up runs on a worker thread.
        thread {
            try {
                player.setDataSource(url)
                player.prepare()
                runOnUiThread {
                    // If pause, another play or onDestroy replaced or cleared the field while
                    // prepare ran, this player is not started.
                    if (mMediaPlayer === player) {
                        player.start()
                    }
                }
            } catch (e: Exception) {
                toast("播放失败")
            }
        }
        // The flag is set right away, before preparation finishes, so the row shows the pause icon
        // while the stream is still loading.
        mList[position].isPlaying = true
        mAdapter.notifyDataSetChanged()
    }

    /**
     * 和数据相关
     */
    fun initData() {
        srl.autoRefresh()
    }

    private fun loadData() {
        // A new first-page request re-enables load-more before the response arrives.
        if (mPage == 1) {
            srl.setNoMoreData(false)
        }
        val params = HashMap<String, Any>()
        params["keyword"] = et_keyword.text.toString()
        params["page"] = mPage.toString()
        // Ten rows per page. The page number is sent as a string and the row count as a number.
        params["rows"] = 10
        NetClient.api.getMusicList(params)
            .compose(NetworkScheduler.compose())
            .bindToLifecycle(this)
            .subscribe(object : NetResponse<RestResult<BasePageModel2<MusicModel>>>(this, false) {
                override fun success(data: RestResult<BasePageModel2<MusicModel>>) {
                    if (data.isSuccess) {
                        if (mPage == 1) {
                            srl.setNoMoreData(false)
                            mList.clear()
                        }
                        // An empty first page leaves mList empty, so the adapter's empty view
                        // appears. An empty later page only turns off load-more.
                        if (data.data?.rows == null || data.data?.rows!!.isEmpty()) {
                            if (mPage == 1) {

                            } else {
                                srl.setNoMoreData(true)
                            }
                        } else {
                            mList.addAll(data.data?.rows!!)
                        }
                        mAdapter.notifyDataSetChanged()
                        // The page advances after every successful response, including an empty
                        // one.
                        mPage++
                    } else {
                        // A response with isSuccess false keeps the list and mPage unchanged and
                        // only shows its message.
                        toast(data.msg)
                    }
                }

                override fun failure(statusCode: Int, errorModel: ErrorModel) {
                    toast(errorModel.message)
                }

                // Both the refresh and the load-more indicators are stopped, whichever one started
                // this request.
                override fun end() {
                    srl.finishRefresh()
                    srl.finishLoadMore()
                }

            })
    }

    override fun onDestroy() {
        // Releases any preview player so it does not keep playing after the activity is gone.
        // Clearing the field also stops a pending prepare from starting playback.
        if (mMediaPlayer != null) {
            mMediaPlayer?.release()
        }
        mMediaPlayer = null
        super.onDestroy()
    }

}
