/*
 * Wraps one page of store items. Each ResultBean holds an id, a name, a picture, a description and
 * an int price, through plain accessors with no logic.
 */
package com.live.whcd.biqicity.bean.response;

import java.util.ArrayList;
import java.util.List;

/**
 * A page of the props store (horn/propList).
 */
public class StoreDaojuModel {

    /**
     * Empty by default. The getter returns the same list, so edits made through it change this
     * page.
     */
    private List<ResultBean> result = new ArrayList<>();

    public List<ResultBean> getResult() {
        return result;
    }

    public void setResult(List<ResultBean> result) {
        this.result = result;
    }

    /**
     * A separate type from the ResultBean of MyDaojuModel: it adds id and price and has no num.
     */
    public static class ResultBean {

        private String id;
        private String propName;
        private String propPic;
        private String propDescribe;
        /**
         * An int that reads as 0 until set; no method checks it.
         */
        private int price;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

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

        public int getPrice() {
            return price;
        }

        public void setPrice(int price) {
            this.price = price;
        }
    }
}
