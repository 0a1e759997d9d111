package com.live.whcd.biqicity.bean.response;

import java.io.Serializable;

/**
 * Background music (music/list). filePath is set once the file is downloaded and isPlaying while
 * its preview plays; Serializable so the choice is returned as an extra.
 */
public class MusicModel implements Serializable {

    private String musicName;
    private String author;
    private String resourceUrl;
    private String filePath;
    private boolean isPlaying;

    public String getMusicName() {
        return musicName;
    }

    public void setMusicName(String musicName) {
        this.musicName = musicName;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getResourceUrl() {
        return resourceUrl;
    }

    public void setResourceUrl(String resourceUrl) {
        this.resourceUrl = resourceUrl;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public boolean isPlaying() {
        return isPlaying;
    }

    public void setPlaying(boolean isPlaying) {
        this.isPlaying = isPlaying;
    }
}
