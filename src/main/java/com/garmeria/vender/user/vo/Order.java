/*
 * Holds one order with its payment type, price, score, time, point and goods lines. Each goods
 * line keeps a list of pick codes, one per item, and a code equal to the ten-zero string marks
 * that item as picked. setAllGoodsPicked writes that string into every slot, after which
 * hasUnpickedGoods returns false. getGoodsCount totals the codes across lines, and null lists
 * count as empty throughout.
 */
package com.garmeria.vender.user.vo;

import java.util.List;

public class Order
{
    public int pay_type;
    
    public String orderid;
    
    public float price;
    
    public int score;
    
    public String time;
    
    public List<GoodsInfo> goods_info;
    
    public Vender point_info;
    
    /**
     * Returns true at the first goods line that reports any code other than the picked marker.
     */
    public boolean hasUnpickedGoods()
    {
        boolean result = false;
        if (goods_info != null) {
            for (GoodsInfo info : goods_info) {
                if (info.hasUnpickedGoods()) {
                    result = true;
                    break;
                }
            }
        }
        return result;
    }
    
    public void setAllGoodsPicked()
    {
        if (goods_info != null) {
            for (GoodsInfo info : goods_info) {
                List<String> list = info.goods_code;
                if (list != null) {
                    for (int x = 0; x < list.size(); x++) {
                        // Slots are overwritten in place rather than removed, so getGoodsCount
                        // gives the same total before and after marking.
                        list.set(x, "0000000000");
                    }
                }
            }
        }
    }
    
    public int getGoodsCount()
    {
        int count = 0;
        if (goods_info != null) {
            for (GoodsInfo info : goods_info) {
                List<String> list = info.goods_code;
                if (list != null) {
                    // Counts every code, picked or not, so two lines with two and three codes give
                    // five.
                    count += list.size();
                }
            }
        }
        return count;
    }
    
    public static class GoodsInfo
    {
        public List<String> goods_code;
        
        public Goods goods_info;
        
        public boolean hasUnpickedGoods()
        {
            boolean result = false;
            if (goods_code != null) {
                for (String code : goods_code) {
                    // Only an exact match with the marker counts as picked; any other code makes
                    // the line unpicked.
                    if (!code.equals("0000000000")) {
                        result = true;
                        break;
                    }
                }
            }
            return result;
        }
        
    }
    
}
