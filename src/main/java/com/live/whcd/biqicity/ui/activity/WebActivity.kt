/*
 * Shows either a URL or an HTML string in a WebView, chosen by intent extras read in initView.
 * initData loads the content and then attaches clients that update the title bar from the page
 * title and drive a progress bar. Back presses walk the WebView history before closing the screen,
 * and the WebView is destroyed along with the activity.
 */
package com.live.whcd.biqicity.ui.activity

import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ProgressBar
import android.widget.TextView
import com.live.whcd.biqicity.R
import com.live.whcd.biqicity.ext.judgeNull
import com.live.whcd.biqicity.ui.base.BaseTitleActivity

class WebActivity : BaseTitleActivity() {

    private var mContent: String? = null
    /**
     * Defaults to TYPE_WEB. initView overwrites it with the type extra, which also falls back to
     * TYPE_WEB.
     */
    private var mType: Int? = 2
    private var mTitle :String? = null
    companion object{
        const val TYPE_HTML = 1
        const val TYPE_WEB = 2
    }

    override fun getContentId(): Int {
        return R.layout.activity_web
    }

    override fun statusColorResId(): Int {
        return R.color.white
    }

    override fun statusTextBlack(): Boolean {
        return true
    }

    override fun initView() {
        // A title passed in the intent is kept. When it is empty, onPageFinished may replace it
        // with the page's own title.
        mTitle = intent.getStringExtra("title").judgeNull()
        mType = intent.getIntExtra("type", TYPE_WEB)
        mContent = intent.getStringExtra("params").judgeNull()
        findViewById<TextView>(R.id.tv_title).text = mTitle
        findViewById<WebView>(R.id.web).settings.apply {
            javaScriptEnabled = true
        }
    }

    override fun initData() {
        when (mType) {
            TYPE_HTML -> {
                // TYPE_HTML treats params as markup rather than an address; every other type value
                // loads it as a URL.
                findViewById<WebView>(R.id.web).loadData(
                    mContent,
                    "text/html; charset=UTF-8",
                    null
                )
            }
            TYPE_WEB -> {
                findViewById<WebView>(R.id.web).loadUrl(mContent)
            }
            else -> {
                findViewById<WebView>(R.id.web).loadUrl(mContent)
            }
        }

        findViewById<WebView>(R.id.web).webViewClient = object: WebViewClient() {
            override fun onPageFinished(web: WebView, url:String) {
                super.onPageFinished(web, url)
                val title = web.title
                if(mTitle.isNullOrEmpty() && !title.isNullOrEmpty())
                    findViewById<TextView>(R.id.tv_title).text = title
            }
        }
        findViewById<WebView>(R.id.web).webChromeClient = object: WebChromeClient() {
            // Unlike onPageFinished, this sets any non-empty reported title, even when a title was
            // passed in the intent.
            override fun onReceivedTitle(view: WebView?, title: String?) {
                super.onReceivedTitle(view, title)
                title?.let {
                    if(title.isNullOrEmpty())
                        return@let
                    findViewById<TextView>(R.id.tv_title).text = title
                }
            }
            override fun onProgressChanged(view: WebView?, newProgress: Int) {
                super.onProgressChanged(view, newProgress)
                findViewById<ProgressBar>(R.id.pb).progress = newProgress
                // At 99 or above the bar hides. At a lower value such as 40, the bar shows again
                // if an earlier load had hidden it.
                if (newProgress>=99){
                    findViewById<ProgressBar>(R.id.pb).visibility = View.GONE
                }else{
                    if (findViewById<ProgressBar>(R.id.pb).visibility == View.GONE)
                        findViewById<ProgressBar>(R.id.pb).visibility = View.VISIBLE
                }
            }
        }
    }

    override fun onBackPressed() {
        // Back first steps through pages visited inside the WebView and only leaves the screen
        // from the first page.
        if(findViewById<WebView>(R.id.web).canGoBack())
            findViewById<WebView>(R.id.web).goBack()
        else
            super.onBackPressed()
    }

    override fun onDestroy() {
        findViewById<WebView>(R.id.web).destroy()
        super.onDestroy()
    }
}
