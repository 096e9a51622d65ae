/*
 * JSON shape for one machine: data.vender_id holds the whole Vender object rather than an id, and
 * main_menu_list gives each category's name and type code.
 */
package com.garmeria.vender.user.net.custom.entity;

import com.garmeria.vender.user.net.core.entity.JsonEntity;
import com.garmeria.vender.user.vo.Vender;

import java.util.List;

/**
 * 售货机及其商品分类菜单。
 */
public class VenderEntity extends JsonEntity {
    public Data data;

    public static class Data {
        public Vender vender_id;
        public List<GoodsType> main_menu_list;
    }

    public static class GoodsType {
        public String name;
        public int type;
    }
}
