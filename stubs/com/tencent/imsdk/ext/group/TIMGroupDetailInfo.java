// Stand-in for Tencent IM SDK (old TIM API): details of a group, here its id and member count.
package com.tencent.imsdk.ext.group;

public class TIMGroupDetailInfo {
    protected String groupId = "";
    protected long memberNum;

    public String getGroupId() {
        return groupId;
    }

    public long getMemberNum() {
        return memberNum;
    }
}
