// Stand-in for Tencent IM SDK (old TIM API): told when the login is taken over elsewhere.
package com.tencent.imsdk;

public interface TIMUserStatusListener {
    void onForceOffline();

    void onUserSigExpired();
}
