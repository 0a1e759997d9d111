// Stand-in for Tencent IM SDK (old TIM API): group details with the result code of the lookup
// (0, or 10010 when no such group exists in the in-memory IM).
package com.tencent.imsdk.ext.group;

public class TIMGroupDetailInfoResult extends TIMGroupDetailInfo {
    private final int resultCode;
    private final String resultInfo;

    public TIMGroupDetailInfoResult(String groupId, long memberNum, int resultCode, String resultInfo) {
        this.groupId = groupId;
        this.memberNum = memberNum;
        this.resultCode = resultCode;
        this.resultInfo = resultInfo;
    }

    public int getResultCode() {
        return resultCode;
    }

    public String getResultInfo() {
        return resultInfo;
    }
}
