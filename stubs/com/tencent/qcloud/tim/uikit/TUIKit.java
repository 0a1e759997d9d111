// Stand-in for the project's customised TUIKit entry point: login/logout over the IM stand-in
// (com.tencent.imsdk), the app-wide IMEventListener, and the project's shared fields (sensitive
// words checked before sending, live-room flags, the user's avatar). It also turns horn and radio
// notices (custom group messages, BaseCustomMsg type 4 and 6) into EventBus events, and hands each
// live-room payload (a group text message holding a LiveChatBean's JSON) to the screens as that JSON
// String, as the older anchor screen (OpenLiveActivity) subscribes to it.
package com.tencent.qcloud.tim.uikit;

import android.content.Context;

import com.google.gson.Gson;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMCustomElem;
import com.tencent.imsdk.TIMElem;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMMessageListener;
import com.tencent.imsdk.TIMTextElem;
import com.tencent.imsdk.TIMUserStatusListener;
import com.tencent.qcloud.tim.uikit.base.IMEventListener;
import com.tencent.qcloud.tim.uikit.base.IUIKitCallBack;
import com.tencent.qcloud.tim.uikit.component.event.ImMessageEvent;
import com.tencent.qcloud.tim.uikit.modules.chat.bean.BaseCustomMsg;
import com.tencent.qcloud.tim.uikit.modules.chat.bean.RadioMessage;

import org.greenrobot.eventbus.EventBus;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

public class TUIKit {
    /** Words that may not be sent. */
    public static List<String> sensitives = new ArrayList<>();
    /** True while a live room's chat is the active one. */
    public static boolean isLive = false;
    public static String userIcon = "";
    public static String mCurrentLiveGroupId = "";
    public static String mCurrentUserId = "";

    private static Context appContext;
    private static IMEventListener imEventListener;

    static {
        TIMManager.getInstance().addMessageListener(new TIMMessageListener() {
            @Override
            public boolean onNewMessages(List<TIMMessage> msgs) {
                for (TIMMessage msg : msgs) handleNotice(msg);
                if (imEventListener != null) imEventListener.onNewMessages(msgs);
                return false;
            }
        });
        TIMManager.getInstance().setUserStatusListener(new TIMUserStatusListener() {
            @Override
            public void onForceOffline() {
                if (imEventListener != null) imEventListener.onForceOffline();
            }

            @Override
            public void onUserSigExpired() {
                if (imEventListener != null) imEventListener.onUserSigExpired();
            }
        });
    }

    public static void init(Context context, int sdkAppID) {
        appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /** The application context given to init, else the running application. */
    public static Context getAppContext() {
        if (appContext == null) {
            try {
                appContext = (Context) Class.forName("android.app.ActivityThread")
                        .getMethod("currentApplication").invoke(null);
            } catch (Exception ignored) {
            }
        }
        return appContext;
    }

    public static void login(String userid, String usersig, final IUIKitCallBack callback) {
        TIMManager.getInstance().login(userid, usersig, new TIMCallBack() {
            @Override
            public void onError(int code, String desc) {
                if (callback != null) callback.onError("TUIKit", code, desc);
            }

            @Override
            public void onSuccess() {
                if (callback != null) callback.onSuccess(null);
            }
        });
    }

    public static void logout(final IUIKitCallBack callback) {
        TIMManager.getInstance().logout(new TIMCallBack() {
            @Override
            public void onError(int code, String desc) {
                if (callback != null) callback.onError("TUIKit", code, desc);
            }

            @Override
            public void onSuccess() {
                if (callback != null) callback.onSuccess(null);
            }
        });
    }

    public static void setIMEventListener(IMEventListener listener) {
        imEventListener = listener;
    }

    private static void handleNotice(TIMMessage msg) {
        if (msg.getConversation() == null || msg.getConversation().getType() != TIMConversationType.Group) return;
        TIMElem elem = msg.getElement(0);
        if (elem instanceof TIMTextElem) {
            String text = ((TIMTextElem) elem).getText().replaceAll("&quot;", "\"");
            if (text.startsWith("{")) EventBus.getDefault().post(text);
            return;
        }
        if (!(elem instanceof TIMCustomElem)) return;
        try {
            String json = new String(((TIMCustomElem) elem).getData(), Charset.forName("UTF-8"));
            BaseCustomMsg custom = new Gson().fromJson(json, BaseCustomMsg.class);
            if (custom == null) return;
            if (custom.getType() == 4) {
                EventBus.getDefault().post(new ImMessageEvent(ImMessageEvent.TYPE_LABA, custom.getData()));
            } else if (custom.getType() == 6) {
                RadioMessage radio = new Gson().fromJson(custom.getData(), RadioMessage.class);
                if (radio != null) EventBus.getDefault().post(radio);
            }
        } catch (Exception ignored) {
            // not a notice this kit knows
        }
    }
}
