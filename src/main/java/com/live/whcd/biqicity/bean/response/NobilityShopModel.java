/*
 * Represents one shop entry with descriptive strings and a list of PropPriceBean price options.
 * Both classes are plain mutable beans that store and return values as given. Nothing here
 * computes a price: currency, originaCurrency, discount and fireDay are held side by side, with no
 * relation enforced among them.
 */
package com.live.whcd.biqicity.bean.response;

import java.util.List;

public class NobilityShopModel {

    private String nobilityInfo;
    private String nobilityImg;
    private String code;
    private String nobilityName;
    private List<PropPriceBean> propPrice;

    public String getNobilityInfo() {
        return nobilityInfo;
    }

    public void setNobilityInfo(String nobilityInfo) {
        this.nobilityInfo = nobilityInfo;
    }

    public String getNobilityImg() {
        return nobilityImg;
    }

    public void setNobilityImg(String nobilityImg) {
        this.nobilityImg = nobilityImg;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getNobilityName() {
        return nobilityName;
    }

    public void setNobilityName(String nobilityName) {
        this.nobilityName = nobilityName;
    }

    /**
     * Returns the stored list reference, which is null until set. Callers iterating it must check
     * for null, and changes made through the returned list alter this object.
     */
    public List<PropPriceBean> getPropPrice() {
        return propPrice;
    }

    public void setPropPrice(List<PropPriceBean> propPrice) {
        this.propPrice = propPrice;
    }

    /**
     * Static nested, so a price entry can be built without a NobilityShopModel instance.
     */
    public static class PropPriceBean {

        private String id;
        private String showName;
        private int currency;
        private String info;
        private int originaCurrency;
        /**
         * A double, so any arithmetic with it is subject to binary rounding (0.1 is not exact).
         * The amounts beside it are ints, so a product must be rounded back to int explicitly.
         */
        private double discount;
        private int fireDay;

        public int getFireDay() {
            return fireDay;
        }

        public void setFireDay(int fireDay) {
            this.fireDay = fireDay;
        }

        public double getDiscount() {
            return discount;
        }

        public void setDiscount(double discount) {
            this.discount = discount;
        }

        public int getOriginaCurrency() {
            return originaCurrency;
        }

        public void setOriginaCurrency(int originaCurrency) {
            this.originaCurrency = originaCurrency;
        }

        public int getCurrency() {
            return currency;
        }

        public void setCurrency(int currency) {
            this.currency = currency;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getShowName() {
            return showName;
        }

        public void setShowName(String showName) {
            this.showName = showName;
        }

        public String getInfo() {
            return info;
        }

        public void setInfo(String info) {
            this.info = info;
        }
    }
}
