// Stand-in for the project's customised TUIKit: payload of a TIMCustomElem, a type and a JSON
// string. Types read by the app: 1 anchor red packet, 2 site-wide red packet, 3 gift banner,
// 5 anchor violation. The stand-in TUIKit also reads 4 horn (data = the horn JSON) and 6 radio
// (data = a RadioMessage JSON).
package com.tencent.qcloud.tim.uikit.modules.chat.bean;

public class BaseCustomMsg {
    public int type;
    public String data = "";

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
