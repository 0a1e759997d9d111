/*
 * Holds one province of a three-level address tree as plain getters and setters. A ProvinceBean
 * owns its CityBean list and each CityBean owns its AreaBean list, so a picker walks province,
 * then city, then area by following getChildren at each level. The nested classes are static and
 * keep no link back to their parent.
 */
package com.live.whcd.biqicity.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * Province of the assets/area.json tree (province, city, area). name is the text shown in the
 * picker, value the code sent to the server. toString() returns name, which a picker shows.
 */
public class ProvinceBean {

    private String name;
    private String value;
    /**
     * Starts as an empty list, so getChildren on a new object returns a list rather than null;
     * setChildren stores whatever list it is given, null included.
     */
    private List<CityBean> children = new ArrayList<>();

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public List<CityBean> getChildren() {
        return children;
    }

    public void setChildren(List<CityBean> children) {
        this.children = children;
    }

    @Override
    public String toString() {
        // Returns null when name was never set.
        return name;
    }

    public static class CityBean {

        private String name;
        private String value;
        /**
         * Same rule as the province level: empty list on a new object, replaced as is by
         * setChildren.
         */
        private List<AreaBean> children = new ArrayList<>();

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }

        public List<AreaBean> getChildren() {
            return children;
        }

        public void setChildren(List<AreaBean> children) {
            this.children = children;
        }

        @Override
        public String toString() {
            return name;
        }
    }

    public static class AreaBean {

        private String name;
        private String value;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }

        @Override
        public String toString() {
            return name;
        }
    }
}
