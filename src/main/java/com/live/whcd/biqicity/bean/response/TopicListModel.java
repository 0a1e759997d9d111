/*
 * Holds one topic's name, cover image and two int counters as a plain bean; the getters return the
 * last values set, or null and 0 for an unset instance.
 */
package com.live.whcd.biqicity.bean.response;

public class TopicListModel {

    private String topicName;
    private String coverImg;
    private int discussNum;
    private int readNum;

    public String getTopicName() {
        return topicName;
    }

    public void setTopicName(String topicName) {
        this.topicName = topicName;
    }

    public String getCoverImg() {
        return coverImg;
    }

    public void setCoverImg(String coverImg) {
        this.coverImg = coverImg;
    }

    public int getDiscussNum() {
        return discussNum;
    }

    public void setDiscussNum(int discussNum) {
        this.discussNum = discussNum;
    }

    public int getReadNum() {
        return readNum;
    }

    public void setReadNum(int readNum) {
        this.readNum = readNum;
    }
}
