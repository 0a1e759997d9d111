/*
 * Stores one prop record with name, picture, description, code and count, plus a public checked
 * flag that starts false; values are kept and returned without checks.
 */
package com.live.whcd.biqicity.bean.response;

public class MyLabaModel {

    public boolean checked = false ;
    private String pId;
    private String propName;
    private String propPic;
    private String propDescribe;
    private String propCode;
    private int num;

    /**
     * Because the getter is getPId, the JavaBeans Introspector names this property PId, not pId,
     * since decapitalize leaves a name whose first two letters are uppercase.
     */
    public String getPId() {
        return pId;
    }

    public void setPId(String pId) {
        this.pId = pId;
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

    public String getPropCode() {
        return propCode;
    }

    public void setPropCode(String propCode) {
        this.propCode = propCode;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }
}
