// Stand-in for Tencent IM SDK (old TIM API): a message, a list of elements. The in-memory IM
// (ImServer) fills in sender, conversation and time when it is sent.
package com.tencent.imsdk;

import java.util.ArrayList;
import java.util.List;

public class TIMMessage {
    final List<TIMElem> elements = new ArrayList<>();
    String msgId = "";
    String sender = "";
    boolean self;
    long timestamp = System.currentTimeMillis() / 1000;
    TIMConversation conversation;

    public TIMMessage() {
    }

    /** Adds an element; returns 0 (ok) or 1 for a null element. */
    public int addElement(TIMElem elem) {
        if (elem == null) return 1;
        elements.add(elem);
        return 0;
    }

    /** The element at index i, or null. */
    public TIMElem getElement(int i) {
        return i >= 0 && i < elements.size() ? elements.get(i) : null;
    }

    public int getElementCount() {
        return elements.size();
    }

    /** The conversation this message belongs to, seen from the identity holding the message. */
    public TIMConversation getConversation() {
        return conversation;
    }

    public String getSender() {
        return sender;
    }

    public boolean isSelf() {
        return self;
    }

    public String getMsgId() {
        return msgId;
    }

    /** Send time in seconds. */
    public long timestamp() {
        return timestamp;
    }

    /** A copy as held by another identity (same elements, own conversation view). */
    TIMMessage copyFor(TIMConversation conv, boolean self) {
        TIMMessage m = new TIMMessage();
        m.elements.addAll(elements);
        m.msgId = msgId;
        m.sender = sender;
        m.timestamp = timestamp;
        m.conversation = conv;
        m.self = self;
        return m;
    }
}
