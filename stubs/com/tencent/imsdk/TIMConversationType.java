// Stand-in for Tencent IM SDK (old TIM API): kind of a conversation.
package com.tencent.imsdk;

public enum TIMConversationType {
    Invalid, C2C, Group, System
}
