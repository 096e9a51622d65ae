/*
 * Checks Order.hasUnpickedGoods, getGoodsCount and setAllGoodsPicked on hand-built goods_info
 * lists, where a code equal to PICKED marks a unit as picked.
 */
package com.garmeria.vender.user.rules;

import com.garmeria.vender.user.vo.Order;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** vo.Order: picked/unpicked rules the records list, details and pick flow rest on. */
public class OrderRulesTest {
    /**
     * The code the tests treat as picked; any other code counts as unpicked.
     */
    private static final String PICKED = "0000000000";

    private static Order.GoodsInfo info(String... codes) {
        Order.GoodsInfo info = new Order.GoodsInfo();
        // Passing null gives a GoodsInfo whose goods_code list is null, which both methods have to
        // tolerate.
        info.goods_code = codes == null ? null : new ArrayList<>(Arrays.asList(codes));
        return info;
    }

    @Test
    public void unpickedUntilEveryCodeIsPickedAndCountKeepsPickedCodes() {
        Order order = new Order();
        assertFalse(order.hasUnpickedGoods());
        assertEquals(0, order.getGoodsCount());

        order.goods_info = Arrays.asList(info(PICKED, PICKED), info((String[]) null));
        assertFalse(order.hasUnpickedGoods());
        order.goods_info = Arrays.asList(info(PICKED, PICKED), info((String[]) null), info(PICKED, "1234567890", PICKED));
        assertTrue(order.hasUnpickedGoods());
        // The count sums every code, picked or not: 2 + 0 + 3 = 5.
        assertEquals(5, order.getGoodsCount());

        // Picking rewrites the codes in place and keeps their number, so the count stays 5.
        order.setAllGoodsPicked();
        assertFalse(order.hasUnpickedGoods());
        assertEquals(5, order.getGoodsCount());
        assertEquals(Arrays.asList(PICKED, PICKED, PICKED), order.goods_info.get(2).goods_code);
    }
}
