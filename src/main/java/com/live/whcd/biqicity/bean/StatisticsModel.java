/*
 * Bundles three public boxed Long values into one Serializable object. Nothing checks them, so any
 * of them may be null.
 */
package com.live.whcd.biqicity.bean;

import java.io.Serializable;

public class StatisticsModel implements Serializable {
    public Long time;
    public Long person;
    public Long fire;

    public StatisticsModel(Long time, Long person, Long fire) {
        this.time = time;
        this.person = person;
        this.fire = fire;
    }
}
