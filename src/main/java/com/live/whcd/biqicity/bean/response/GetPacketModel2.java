/*
 * Wraps one page of taken red packets; each entry is a GetPacketModel.
 */
package com.live.whcd.biqicity.bean.response;

import java.util.ArrayList;
import java.util.List;

/**
 * A page of taken red packets (info/getReceiveRedEnvelopeList).
 */
public class GetPacketModel2 {

    /**
     * Starts empty rather than null; the setter stores the given list as is.
     */
    private List<GetPacketModel> receiveRedEnvelopeList = new ArrayList<>();

    public List<GetPacketModel> getReceiveRedEnvelopeList() {
        return receiveRedEnvelopeList;
    }

    public void setReceiveRedEnvelopeList(List<GetPacketModel> receiveRedEnvelopeList) {
        this.receiveRedEnvelopeList = receiveRedEnvelopeList;
    }
}
