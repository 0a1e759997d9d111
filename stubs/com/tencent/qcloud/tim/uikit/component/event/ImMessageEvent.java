// Stand-in for the project's customised TUIKit: EventBus event posted by the chat kit.
// TYPE_LABA: a horn arrived (data = the horn JSON); ANCHOR_LIVE_FORBIDDEN: the anchor of the
// room being watched was stopped for a violation (data = the notice JSON); SEND_DANMU: a chat
// line was sent from the live chat input (data = the sent JSON text).
package com.tencent.qcloud.tim.uikit.component.event;

public class ImMessageEvent {
    public static final int TYPE_LABA = 1;
    public static final int ANCHOR_LIVE_FORBIDDEN = 2;
    public static final int SEND_DANMU = 3;

    private final int type;
    private final Object data;

    public ImMessageEvent(int type, Object data) {
        this.type = type;
        this.data = data;
    }

    public int getType() {
        return type;
    }

    public Object getData() {
        return data;
    }
}
