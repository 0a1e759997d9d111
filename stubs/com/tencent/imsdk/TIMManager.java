// Stand-in for Tencent IM SDK (old TIM API): the login and message hub of this process, over
// the in-memory IM (ImServer). One identity is logged in at a time; messages that reach it are
// handed to every registered listener on the main looper, as are all callbacks.
package com.tencent.imsdk;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class TIMManager {
    private static final TIMManager INSTANCE = new TIMManager();

    private volatile String loginUser = "";
    private final CopyOnWriteArrayList<TIMMessageListener> listeners = new CopyOnWriteArrayList<>();
    private volatile TIMUserStatusListener userStatusListener;

    private TIMManager() {
    }

    public static TIMManager getInstance() {
        return INSTANCE;
    }

    /** The logged-in identifier, "" when nobody is logged in. */
    public String getLoginUser() {
        return loginUser;
    }

    public void login(String identifier, String userSig, TIMCallBack cb) {
        if (identifier == null || identifier.isEmpty()) {
            fail(cb, 6017, "empty identifier");
            return;
        }
        loginUser = identifier;
        succeed(cb);
    }

    /** Logs in again as identifier (no signature needed in the in-memory IM). */
    public void autoLogin(String identifier, TIMCallBack cb) {
        login(identifier, "", cb);
    }

    public void logout(TIMCallBack cb) {
        loginUser = "";
        succeed(cb);
    }

    public void addMessageListener(TIMMessageListener listener) {
        if (listener != null) listeners.addIfAbsent(listener);
    }

    public void removeMessageListener(TIMMessageListener listener) {
        listeners.remove(listener);
    }

    public void setUserStatusListener(TIMUserStatusListener listener) {
        userStatusListener = listener;
    }

    public TIMConversation getConversation(TIMConversationType type, String peer) {
        return new TIMConversation(type, peer);
    }

    /** The logged-in identity's conversations, the most recently active first. */
    public List<TIMConversation> getConversationList() {
        return ImServer.conversations(loginUser);
    }

    public boolean deleteConversationAndLocalMsgs(TIMConversationType type, String peer) {
        return ImServer.deleteConversation(loginUser, type, peer);
    }

    // ---- used by the in-memory IM ----

    void deliver(final TIMMessage msg) {
        post(new Runnable() {
            @Override
            public void run() {
                for (TIMMessageListener l : listeners) {
                    List<TIMMessage> list = new ArrayList<>();
                    list.add(msg);
                    l.onNewMessages(list);
                }
            }
        });
    }

    void forceOffline() {
        loginUser = "";
        post(new Runnable() {
            @Override
            public void run() {
                TIMUserStatusListener l = userStatusListener;
                if (l != null) l.onForceOffline();
            }
        });
    }

    static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    static void succeed(final TIMCallBack cb) {
        if (cb == null) return;
        post(new Runnable() {
            @Override
            public void run() {
                cb.onSuccess();
            }
        });
    }

    static <T> void succeed(final TIMValueCallBack<T> cb, final T value) {
        if (cb == null) return;
        post(new Runnable() {
            @Override
            public void run() {
                cb.onSuccess(value);
            }
        });
    }

    static void fail(final TIMCallBack cb, final int code, final String desc) {
        if (cb == null) return;
        post(new Runnable() {
            @Override
            public void run() {
                cb.onError(code, desc);
            }
        });
    }

    static void fail(final TIMValueCallBack<?> cb, final int code, final String desc) {
        if (cb == null) return;
        post(new Runnable() {
            @Override
            public void run() {
                cb.onError(code, desc);
            }
        });
    }
}
