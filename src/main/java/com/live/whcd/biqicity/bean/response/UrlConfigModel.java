package com.live.whcd.biqicity.bean.response;

/**
 * Address prefix the server gives for its files (common/urlPrefix).
 */
public class UrlConfigModel {

    private String urlPrefix;

    public String getUrlPrefix() {
        return urlPrefix;
    }

    public void setUrlPrefix(String urlPrefix) {
        this.urlPrefix = urlPrefix;
    }
}
