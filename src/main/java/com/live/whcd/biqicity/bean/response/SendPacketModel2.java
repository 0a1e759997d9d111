/*
 * Wraps a list of SendPacketModel entries behind a plain getter and setter.
 */
package com.live.whcd.biqicity.bean.response;

import java.util.ArrayList;
import java.util.List;

/**
 * A page of sent red packets (info/getAchorSendRedEnvelopList).
 */
public class SendPacketModel2 {

    /**
     * Empty by default; the setter stores the given list itself, not a copy.
     */
    private List<SendPacketModel> sendRedEnvelope = new ArrayList<>();

    public List<SendPacketModel> getSendRedEnvelope() {
        return sendRedEnvelope;
    }

    public void setSendRedEnvelope(List<SendPacketModel> sendRedEnvelope) {
        this.sendRedEnvelope = sendRedEnvelope;
    }
}
