/*
 * Holds one page of articles as a list of ArticleListBean entries, each with id, title, brief
 * text, picture URL, time and class, all Strings. Nothing here parses, checks or trims them.
 */
package com.live.whcd.biqicity.bean.response;

import java.util.ArrayList;
import java.util.List;

/**
 * A page of articles (index/getArticle).
 */
public class ArticleListModel {

    /**
     * Starts empty, so a new object yields an empty page instead of null; setArticleList stores
     * the list it is given.
     */
    private List<ArticleListBean> articleList = new ArrayList<>();

    public List<ArticleListBean> getArticleList() {
        return articleList;
    }

    public void setArticleList(List<ArticleListBean> articleList) {
        this.articleList = articleList;
    }

    public static class ArticleListBean {

        private String articleId;
        private String articleTitle;
        private String articleBref;
        /**
         * A URL kept exactly as given.
         */
        private String articlePic;
        /**
         * Kept as a raw String; no date parsing happens here.
         */
        private String articleTime;
        /**
         * The class as sent, a String.
         */
        private String articleClz;

        public String getArticleId() {
            return articleId;
        }

        public void setArticleId(String articleId) {
            this.articleId = articleId;
        }

        public String getArticleTitle() {
            return articleTitle;
        }

        public void setArticleTitle(String articleTitle) {
            this.articleTitle = articleTitle;
        }

        public String getArticleBref() {
            return articleBref;
        }

        public void setArticleBref(String articleBref) {
            this.articleBref = articleBref;
        }

        public String getArticlePic() {
            return articlePic;
        }

        public void setArticlePic(String articlePic) {
            this.articlePic = articlePic;
        }

        public String getArticleTime() {
            return articleTime;
        }

        public void setArticleTime(String articleTime) {
            this.articleTime = articleTime;
        }

        public String getArticleClz() {
            return articleClz;
        }

        public void setArticleClz(String articleClz) {
            this.articleClz = articleClz;
        }
    }
}
