package com.live.whcd.biqicity.bean.response;

/**
 * Result of binding a phone: the token of the account now logged in.
 */
public class TokenInfoModel {

    private String token;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
