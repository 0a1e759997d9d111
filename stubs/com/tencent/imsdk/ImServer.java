// Stand-in for Tencent IM SDK: the in-memory IM service behind TIMManager, TIMGroupManager and
// TIMConversation. It keeps groups with their members and, per identity, the conversations with
// their messages and unread counts. A message sent to a C2C peer or to a group is stored for the
// sender and every receiver; a receiver that is the identity logged in on this process gets it
// through the message listeners. sendAs lets a test or the backend stand-in send as another
// identity (for example a system notice to a group), forceOffline plays a login from another
// device, reset empties everything.
package com.tencent.imsdk;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class ImServer {
    private static final class Conv {
        final TIMConversation conversation;
        final List<TIMMessage> messages = new ArrayList<>();
        int unread;
        long lastActive;

        Conv(TIMConversation conversation) {
            this.conversation = conversation;
        }
    }

    private static final Object LOCK = new Object();
    private static final Map<String, Set<String>> groups = new HashMap<>();
    private static final Map<String, Map<String, Conv>> convs = new HashMap<>();
    private static long seq;

    private ImServer() {
    }

    /**
     * Sends msg as sender to peer (a user id for C2C, a group id for Group); the sender need not
     * be logged in here nor be a group member.
     */
    public static void sendAs(String sender, TIMConversationType type, String peer, TIMMessage msg) {
        dispatch(sender, type, peer, msg);
    }

    /** The login of identifier on this process is taken over by another device. */
    public static void forceOffline(String identifier) {
        TIMManager m = TIMManager.getInstance();
        if (!m.getLoginUser().isEmpty() && m.getLoginUser().equals(identifier)) m.forceOffline();
    }

    /** The members of a group in join order, or null when no such group exists. */
    public static List<String> members(String groupId) {
        synchronized (LOCK) {
            Set<String> s = groups.get(groupId);
            return s == null ? null : new ArrayList<>(s);
        }
    }

    /** The messages identity holds in its conversation with peer (C2C), oldest first. */
    public static List<TIMMessage> c2cMessages(String identity, String peer) {
        return messages(identity, TIMConversationType.C2C, peer);
    }

    /** Forgets all groups, conversations and the login. */
    public static void reset() {
        synchronized (LOCK) {
            groups.clear();
            convs.clear();
        }
        TIMManager.getInstance().logout(null);
    }

    // ---- package-private service calls ----

    static int send(String sender, TIMConversationType type, String peer, TIMMessage msg) {
        if (type == TIMConversationType.Group) {
            synchronized (LOCK) {
                Set<String> s = groups.get(peer);
                if (s == null || !s.contains(sender)) return 10007;
            }
        }
        dispatch(sender, type, peer, msg);
        return 0;
    }

    private static void dispatch(String sender, TIMConversationType type, String peer, TIMMessage msg) {
        String me = TIMManager.getInstance().getLoginUser();
        List<TIMMessage> toDeliver = new ArrayList<>();
        synchronized (LOCK) {
            msg.msgId = "msg-" + (++seq);
            msg.sender = sender;
            msg.timestamp = System.currentTimeMillis() / 1000;
            msg.self = sender.equals(me);
            msg.conversation = new TIMConversation(type, peer);
            long now = seq;
            List<String> receivers = new ArrayList<>();
            if (type == TIMConversationType.Group) {
                Set<String> s = groups.get(peer);
                if (s != null) receivers.addAll(s);
            } else {
                receivers.add(peer);
            }
            receivers.remove(sender);
            Conv own = conv(sender, type, peer, true);
            own.messages.add(msg);
            own.lastActive = now;
            for (String r : receivers) {
                String convPeer = type == TIMConversationType.Group ? peer : sender;
                Conv c = conv(r, type, convPeer, true);
                TIMMessage copy = msg.copyFor(c.conversation, false);
                c.messages.add(copy);
                c.unread++;
                c.lastActive = now;
                if (r.equals(me)) toDeliver.add(copy);
            }
        }
        for (TIMMessage m : toDeliver) TIMManager.getInstance().deliver(m);
    }

    private static Conv conv(String identity, TIMConversationType type, String peer, boolean create) {
        Map<String, Conv> map = convs.get(identity);
        if (map == null) {
            if (!create) return null;
            map = new LinkedHashMap<>();
            convs.put(identity, map);
        }
        String key = type + ":" + peer;
        Conv c = map.get(key);
        if (c == null && create) {
            c = new Conv(new TIMConversation(type, peer));
            map.put(key, c);
        }
        return c;
    }

    static List<TIMMessage> messages(String identity, TIMConversationType type, String peer) {
        synchronized (LOCK) {
            Conv c = conv(identity, type, peer, false);
            return c == null ? new ArrayList<TIMMessage>() : new ArrayList<>(c.messages);
        }
    }

    static long unread(String identity, TIMConversationType type, String peer) {
        synchronized (LOCK) {
            Conv c = conv(identity, type, peer, false);
            return c == null ? 0 : c.unread;
        }
    }

    static void markRead(String identity, TIMConversationType type, String peer) {
        synchronized (LOCK) {
            Conv c = conv(identity, type, peer, false);
            if (c != null) c.unread = 0;
        }
    }

    static List<TIMConversation> conversations(String identity) {
        synchronized (LOCK) {
            Map<String, Conv> map = convs.get(identity);
            if (map == null) return new ArrayList<>();
            List<Conv> list = new ArrayList<>(map.values());
            Collections.sort(list, new Comparator<Conv>() {
                @Override
                public int compare(Conv a, Conv b) {
                    return Long.compare(b.lastActive, a.lastActive);
                }
            });
            List<TIMConversation> out = new ArrayList<>();
            for (Conv c : list) out.add(c.conversation);
            return out;
        }
    }

    static boolean deleteConversation(String identity, TIMConversationType type, String peer) {
        synchronized (LOCK) {
            Map<String, Conv> map = convs.get(identity);
            return map != null && map.remove(type + ":" + peer) != null;
        }
    }

    static void join(String groupId, String identity) {
        synchronized (LOCK) {
            Set<String> s = groups.get(groupId);
            if (s == null) {
                s = new LinkedHashSet<>();
                groups.put(groupId, s);
            }
            s.add(identity);
        }
    }

    static boolean quit(String groupId, String identity) {
        synchronized (LOCK) {
            Set<String> s = groups.get(groupId);
            return s != null && s.remove(identity);
        }
    }
}
