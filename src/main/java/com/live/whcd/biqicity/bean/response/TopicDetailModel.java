/*
 * Plain holder for a topic's header: its name, cover picture and two counters, each field reached
 * through a getter and setter that only store or return it.
 */
package com.live.whcd.biqicity.bean.response;

/**
 * A topic's header (topic/info).
 */
public class TopicDetailModel {

    private String topicName;
    private String coverImg;
    /**
     * Counts are plain int, so 0 also stands for a count that was never set.
     */
    private int readNum;
    private int discussNum;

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

    public int getReadNum() {
        return readNum;
    }

    public void setReadNum(int readNum) {
        this.readNum = readNum;
    }

    public int getDiscussNum() {
        return discussNum;
    }

    public void setDiscussNum(int discussNum) {
        this.discussNum = discussNum;
    }
}
