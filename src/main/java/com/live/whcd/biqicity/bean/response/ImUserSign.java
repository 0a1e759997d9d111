package com.live.whcd.biqicity.bean.response;

/**
 * IM login signature: userSig for a logged-in user (basic/getUserSig), imUserId with userSign
 * for a guest (basic/getIMUserId).
 */
public class ImUserSign {

    private String imUserId;
    private String userSign;
    private String userSig;

    public String getImUserId() {
        return imUserId;
    }

    public void setImUserId(String imUserId) {
        this.imUserId = imUserId;
    }

    public String getUserSign() {
        return userSign;
    }

    public void setUserSign(String userSign) {
        this.userSign = userSign;
    }

    public String getUserSig() {
        return userSig;
    }

    public void setUserSig(String userSig) {
        this.userSig = userSig;
    }
}
