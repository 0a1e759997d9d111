/*
 * Renders Article items as list rows with a title, like and comment counts, a category tag and a
 * cover image loaded from articlePic.
 */
package com.live.whcd.biqicity.ui.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.live.whcd.biqicity.R
import com.live.whcd.biqicity.bean.response.Article
import com.live.whcd.biqicity.ext.loadUrl

class ArticleAdapter(data: MutableList<Article>) : BaseQuickAdapter<Article, BaseViewHolder>(R.layout.item_article, data) {
    override fun convert(helper: BaseViewHolder, item: Article) {
        // The counts and articleClz go through string templates because setText needs text; a null
        // value would show as null.
        helper.setText(R.id.txtTitle, item.articleTitle)
            .setText(R.id.txtGoodNum, "${item.goodNum}")
            .setText(R.id.txtCommentNum, "${item.commentNum}")
            .setText(R.id.txtTag, "${item.articleClz}")

        val ivCover = helper.getView<ImageView>(R.id.image)
        loadUrl(ivCover, item.articlePic)
    }
}
