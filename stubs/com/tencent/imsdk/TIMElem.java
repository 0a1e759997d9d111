// Stand-in for Tencent IM SDK (old TIM API): one element (text, custom data) of a message.
package com.tencent.imsdk;

public class TIMElem {
    protected TIMElemType type = TIMElemType.Invalid;

    public TIMElemType getType() {
        return type;
    }
}
