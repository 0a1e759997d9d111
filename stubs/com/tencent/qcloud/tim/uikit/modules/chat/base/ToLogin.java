// Stand-in for the project's customised TUIKit: EventBus event posted when a guest tries to send
// in the live chat, asking the app to show its login.
package com.tencent.qcloud.tim.uikit.modules.chat.base;

public class ToLogin {
}
