/*
 * Wraps one page of owned items. Each ResultBean holds a name, a picture, a description and an int
 * count, with plain accessors and no logic.
 */
package com.live.whcd.biqicity.bean.response;

import java.util.ArrayList;
import java.util.List;

/**
 * A page of the props the user owns (horn/MyPropBag).
 */
public class MyDaojuModel {

    /**
     * Starts as an empty list. getResult returns this same instance, so edits made through it
     * change the model.
     */
    private List<ResultBean> result = new ArrayList<>();

    public List<ResultBean> getResult() {
        return result;
    }

    public void setResult(List<ResultBean> result) {
        this.result = result;
    }

    public static class ResultBean {

        private String propName;
        private String propPic;
        private String propDescribe;
        /**
         * An int that reads as 0 until set; no accessor checks its range.
         */
        private int num;

        public String getPropName() {
            return propName;
        }

        public void setPropName(String propName) {
            this.propName = propName;
        }

        public String getPropPic() {
            return propPic;
        }

        public void setPropPic(String propPic) {
            this.propPic = propPic;
        }

        public String getPropDescribe() {
            return propDescribe;
        }

        public void setPropDescribe(String propDescribe) {
            this.propDescribe = propDescribe;
        }

        public int getNum() {
            return num;
        }

        public void setNum(int num) {
            this.num = num;
        }
    }
}
