/*
 * JSON shape with camelCase keys addScore and totScore, which must match the response exactly.
 */
package com.garmeria.vender.user.net.custom.entity;

import com.garmeria.vender.user.net.core.entity.JsonEntity;

/**
 * 积分红包：本次奖励的积分及奖励后的总积分。
 */
public class ScoreAwardEntity extends JsonEntity {
    public Data data;

    public static class Data {
        public int addScore;
        public int totScore;
    }
}
