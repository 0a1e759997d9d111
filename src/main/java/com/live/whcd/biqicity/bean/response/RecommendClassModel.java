/*
 * Holds one class entry as three strings with plain accessors. Nothing here checks that parentId
 * names a real class, and each field stays null until set.
 */
package com.live.whcd.biqicity.bean.response;

/**
 * A live class (index/findTypeClassAndClassRecommend); parentId is its first-level class.
 */
public class RecommendClassModel {

    private String classId;
    private String className;
    /**
     * Null until set; no code here treats a null or empty value specially.
     */
    private String parentId;

    public String getClassId() {
        return classId;
    }

    public void setClassId(String classId) {
        this.classId = classId;
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }
}
