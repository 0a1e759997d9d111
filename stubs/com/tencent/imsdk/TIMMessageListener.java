// Stand-in for Tencent IM SDK (old TIM API): receives new messages of the logged-in identity.
package com.tencent.imsdk;

import java.util.List;

public interface TIMMessageListener {
    boolean onNewMessages(List<TIMMessage> msgs);
}
