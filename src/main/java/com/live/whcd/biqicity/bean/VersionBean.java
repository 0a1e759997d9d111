package com.live.whcd.biqicity.bean;

/**
 * Latest app version from common/version. must is 1 for a forced update; versionCode is a
 * numeric string compared with the installed version code.
 */
public class VersionBean {

    private String versionCode;
    private String versionName;
    private int must;
    private String downloadUrl;
    private String content;

    public String getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(String versionCode) {
        this.versionCode = versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public int getMust() {
        return must;
    }

    public void setMust(int must) {
        this.must = must;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
