/*
 * Holds one class entry as three strings with plain accessors: an id, a name and a picture
 * reference. Each is null until set, and none is checked.
 */
package com.live.whcd.biqicity.bean.response;

/**
 * A recommended class shown with its picture on the home page.
 */
public class RecommendTypeModel {

    private String classId;
    private String className;
    /**
     * Stored as given; no code here checks or loads the picture.
     */
    private String classPic;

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

    public String getClassPic() {
        return classPic;
    }

    public void setClassPic(String classPic) {
        this.classPic = classPic;
    }
}
