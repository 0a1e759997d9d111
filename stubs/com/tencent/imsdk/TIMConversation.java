// Stand-in for Tencent IM SDK (old TIM API): a C2C or group conversation of the logged-in
// identity, backed by the in-memory IM (ImServer).
package com.tencent.imsdk;

import java.util.List;

public class TIMConversation {
    private final TIMConversationType type;
    private final String peer;

    TIMConversation(TIMConversationType type, String peer) {
        this.type = type;
        this.peer = peer == null ? "" : peer;
    }

    public TIMConversationType getType() {
        return type;
    }

    public String getPeer() {
        return peer;
    }

    /**
     * Sends msg from the logged-in identity. Errors: 6014 when nobody is logged in, 10007 when
     * sending to a group the sender has not joined.
     */
    public void sendMessage(final TIMMessage msg, final TIMValueCallBack<TIMMessage> cb) {
        final String me = TIMManager.getInstance().getLoginUser();
        if (me.isEmpty()) {
            TIMManager.fail(cb, 6014, "not logged in");
            return;
        }
        int code = ImServer.send(me, type, peer, msg);
        if (code != 0) {
            TIMManager.fail(cb, code, code == 10007 ? "not a member of group " + peer : "send failed");
            return;
        }
        TIMManager.succeed(cb, msg);
    }

    /** The latest message of this conversation held by the logged-in identity, or null. */
    public TIMMessage getLastMsg() {
        List<TIMMessage> msgs = ImServer.messages(TIMManager.getInstance().getLoginUser(), type, peer);
        return msgs.isEmpty() ? null : msgs.get(msgs.size() - 1);
    }

    /** Up to count stored messages, oldest first (the last one is the newest). */
    public void getLocalMessage(int count, TIMMessage lastMsg, TIMValueCallBack<List<TIMMessage>> cb) {
        List<TIMMessage> msgs = ImServer.messages(TIMManager.getInstance().getLoginUser(), type, peer);
        if (count > 0 && msgs.size() > count) msgs = msgs.subList(msgs.size() - count, msgs.size());
        TIMManager.succeed(cb, msgs);
    }

    public long getUnreadMessageNum() {
        return ImServer.unread(TIMManager.getInstance().getLoginUser(), type, peer);
    }

    /** Marks the whole conversation read. */
    public void setReadMessage(TIMMessage lastRead, TIMCallBack cb) {
        ImServer.markRead(TIMManager.getInstance().getLoginUser(), type, peer);
        if (cb != null) TIMManager.succeed(cb);
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof TIMConversation)) return false;
        TIMConversation c = (TIMConversation) o;
        return c.type == type && c.peer.equals(peer);
    }

    @Override
    public int hashCode() {
        return type.hashCode() * 31 + peer.hashCode();
    }

    @Override
    public String toString() {
        return type + ":" + peer;
    }
}
