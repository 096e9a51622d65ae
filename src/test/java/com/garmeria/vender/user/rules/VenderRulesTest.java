/*
 * Checks three pieces of app logic under Robolectric by tracing chosen numbers through them: the
 * distance label NearVenderAdapter puts in each row, how TabPagerAdapter moves its item ids, and
 * ShoppingCart's counts, totals, version and change broadcasts. ShoppingCart is one instance for
 * the whole process, so clearCart empties it after every test and each test measures against
 * baselines taken at its start.
 */
package com.garmeria.vender.user.rules;

import android.app.Application;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.PagerAdapter;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.garmeria.vender.user.R;
import com.garmeria.vender.user.net.custom.entity.NearVenderListEntity;
import com.garmeria.vender.user.ui.adapter.NearVenderAdapter;
import com.garmeria.vender.user.ui.adapter.TabPagerAdapter;
import com.garmeria.vender.user.util.ShoppingCart;
import com.garmeria.vender.user.vo.Goods;
import com.garmeria.vender.user.vo.Vender;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import static com.garmeria.vender.user.testing.Screens.goods;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Rules the vender and cart jobs rest on: distance text, pager item ids, cart bookkeeping. */
@RunWith(RobolectricTestRunner.class)
public class VenderRulesTest {
    /**
     * The Robolectric application is the context for the adapter and views, and its shadow keeps
     * every broadcast sent so far.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void clearCart() {
        // The cart singleton outlives each test, so emptying it here keeps one test's goods out of
        // the next.
        ShoppingCart.getInstance().clear();
    }

    @Test
    public void distanceShowsMetresUpTo1000AndTruncatedKmAbove() {
        NearVenderListEntity entity = new NearVenderListEntity();
        entity.data = new NearVenderListEntity.Data();
        entity.data.point_info = new ArrayList<>();
        // These values test the boundaries and the truncation: 0 and 1000 stay in metres, 1001
        // becomes 1.0km, 2399 shows 2.3km rather than a rounded 2.4km, and 12050 shows 12.0km.
        int[] metres = {0, 1000, 1001, 2399, 12050};
        for (int m : metres) {
            NearVenderListEntity.PointInfo point = new NearVenderListEntity.PointInfo();
            point.pointinfo = new Vender();
            point.distance = m;
            entity.data.point_info.add(point);
        }
        NearVenderAdapter adapter = new NearVenderAdapter(app, entity);
        FrameLayout parent = new FrameLayout(app);
        String[] shown = new String[metres.length];
        for (int i = 0; i < metres.length; i++) {
            // A null convertView makes the adapter build a fresh row for each position.
            shown[i] = ((TextView) adapter.getView(i, null, parent).findViewById(R.id.distance)).getText().toString();
        }
        assertEquals(Arrays.asList("0m", "1000m", "1.0km", "2.3km", "12.0km"), Arrays.asList(shown));
        // An entity whose data was never set must give no rows rather than fail.
        assertEquals(0, new NearVenderAdapter(app, new NearVenderListEntity()).getCount());
    }

    @Test
    public void advanceItemIdsMovesIdsPastAllCurrentPages() {
        // The set-up activity supplies the FragmentManager that the pager adapter needs.
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FragmentPagerItems pages = FragmentPagerItems.with(activity)
                .add("a", Fragment.class).add("b", Fragment.class).add("c", Fragment.class).create();
        TabPagerAdapter adapter = new TabPagerAdapter(activity.getSupportFragmentManager(), pages);
        assertEquals(2, adapter.getItemId(2));
        adapter.advanceItemIds(0);
        // After the advance, position 0 answers 3, which is past ids 0 to 2 of the three pages.
        assertEquals(3, adapter.getItemId(0));
        pages.remove(2);
        adapter.advanceItemIds(1);
        assertEquals(7, adapter.getItemId(1));
        // POSITION_NONE tells the ViewPager that its items are gone, so it drops them and builds
        // its pages again under the new ids.
        assertEquals(PagerAdapter.POSITION_NONE, adapter.getItemPosition(pages));
    }

    @Test
    public void cartCountsTotalsVersionAndBroadcasts() {
        ShoppingCart cart = ShoppingCart.getInstance();
        // The cart and the broadcast record may already hold changes, so the later checks count
        // from these two baselines.
        int version = cart.getVersion();
        int broadcasts = cartBroadcasts();
        Goods water = goods("g1", 1.1f);
        Goods chips = goods("g2", 6.5f);
        cart.addGoods(water);
        // A second Goods object with the same id counts under g1 and adds no second entry to the
        // list.
        cart.addGoods(goods("g1", 1.1f));
        cart.addGoods(water);
        cart.addGoods(chips);
        assertEquals(Arrays.asList(water, chips), cart.getGoodsList());
        assertEquals(Integer.valueOf(3), cart.getGoodsCounts().get("g1"));
        // 3 x 1.1 + 6.5 = 9.8, and the zero delta requires the cart's float sum to equal 9.8f
        // exactly.
        assertEquals(9.8f, cart.getTotalPrice(), 0f);

        cart.removeGoods(chips);
        cart.removeGoods(chips);
        cart.removeGoods(goods("g1", 1.1f));
        assertEquals(Collections.singletonList(water), cart.getGoodsList());
        assertEquals(Integer.valueOf(2), cart.getGoodsCounts().get("g1"));
        assertEquals(2.2f, cart.getTotalPrice(), 0f);
        // There are seven add and remove calls but six bumps: removing chips again, with none
        // left, is the one call expected to change nothing.
        assertEquals(version + 6, cart.getVersion());
        assertEquals(broadcasts + 6, cartBroadcasts());

        cart.clear();
        assertEquals(0, cart.getGoodsList().size() + cart.getGoodsCounts().size());
        assertEquals(0f, cart.getTotalPrice(), 0f);
        assertEquals(version + 7, cart.getVersion());
    }

    private int cartBroadcasts() {
        int n = 0;
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            // Broadcasts are counted by action over everything sent since the app started, which
            // is why the test compares differences from its baselines.
            if ("com.garmeria.vender.user.ACTION_SHOPPING_CART_CHANGED".equals(intent.getAction())) {
                n++;
            }
        }
        return n;
    }
}
