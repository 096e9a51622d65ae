/*
 * JSON shape for nearby machines: each entry under data.point_info wraps a Vender object in
 * pointinfo, together with its distance.
 */
package com.garmeria.vender.user.net.custom.entity;

import com.garmeria.vender.user.net.core.entity.JsonEntity;
import com.garmeria.vender.user.vo.Vender;

import java.util.List;

/**
 * 附近售货机（点位）列表。
 */
public class NearVenderListEntity extends JsonEntity {
    public Data data;

    public static class Data {
        public List<PointInfo> point_info;
    }

    public static class PointInfo {
        /**
         * The name pointinfo differs from the list key point_info only by the underscore, and each
         * must match its own response key.
         */
        public Vender pointinfo;
        /**
         * 距离，单位米
         */
        public int distance;
    }
}
