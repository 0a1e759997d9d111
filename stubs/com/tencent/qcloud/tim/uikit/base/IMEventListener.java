// Stand-in for TUIKit: app-wide IM events, set with TUIKit.setIMEventListener.
package com.tencent.qcloud.tim.uikit.base;

import com.tencent.imsdk.TIMMessage;

import java.util.List;

public class IMEventListener {
    /** The login was taken over by another device; the IM login is gone. */
    public void onForceOffline() {
    }

    public void onUserSigExpired() {
    }

    /** Every new message that reaches the logged-in identity. */
    public void onNewMessages(List<TIMMessage> msgs) {
    }
}
