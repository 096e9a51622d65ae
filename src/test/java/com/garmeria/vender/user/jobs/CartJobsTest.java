/*
 * Tests the cart tab of MainActivity with the static ShoppingCart: rows with add and remove, the
 * tab badge, totals, the pay type chooser and the score field. Two goods are added after the
 * activity is built, then tab 2 is selected and the test waits for fragment f3 to have a view. The
 * pay type and the cart contents are static, so both are reset after each test.
 */
package com.garmeria.vender.user.jobs;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import com.garmeria.vender.user.R;
import com.garmeria.vender.user.testing.AppTestCase;
import com.garmeria.vender.user.testing.Waits;
import com.garmeria.vender.user.ui.activity.MainActivity;
import com.garmeria.vender.user.util.ShoppingCart;
import com.garmeria.vender.user.util.UserSession;
import com.garmeria.vender.user.view.DialogSelector;
import com.garmeria.vender.user.vo.Goods;
import com.garmeria.vender.user.vo.UserData;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import static com.garmeria.vender.user.testing.Screens.goods;
import static com.garmeria.vender.user.testing.Screens.row;
import static com.garmeria.vender.user.testing.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** The cart tab (rows with +/-, badge, totals, pay type chooser) and its score-deduction rules. */
public class CartJobsTest extends AppTestCase {
    private MainActivity main;
    /**
     * Prices 3.0 and 6.5 give a starting total of 9.5.
     */
    private final Goods cola = goods("g101", 3.0f);
    private final Goods chips = goods("g201", 6.5f);

    @After
    public void resetCart() {
        // Pay type 1 is restored, because choosing a pay type in one test would otherwise carry
        // into the next.
        ShoppingCart.setPayType(1);
        ShoppingCart.getInstance().clear();
    }

    @Test
    public void cartShowsRowsBadgeTotalsAndChoosesPayType() {
        View cart = openCart();
        ListView list = cart.findViewById(R.id.list);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("￥9.5", text(cart, R.id.totalPrice));
        // The badge counts items in the cart: one of each of two goods gives 2.
        assertEquals("2", badge().getText().toString());

        View add = list.getAdapter().getView(0, null, list).findViewById(R.id.add);
        // Two adds on row 0 raise cola to 3, and removing row 1 drops chips, so the total is 3
        // times 3.0, which is 9.0, and the badge reads 3.
        add.performClick();
        add.performClick();
        list.getAdapter().getView(1, null, list).findViewById(R.id.remove).performClick();
        Waits.until("cart refreshed", () -> "￥9.0".equals(text(cart, R.id.totalPrice)));
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("3", row(list, 0, R.id.count));
        assertEquals("3", badge().getText().toString());
        assertEquals("￥9.0", text(cart, R.id.payPrice));

        cart.findViewById(R.id.payTypeDesc).performClick();
        DialogSelector chooser = (DialogSelector) ShadowDialog.getLatestDialog();
        // Choosing item 0 sets pay type 2, closes the chooser and updates the description text.
        chooser.getListView().performItemClick(null, 0, 0);
        assertFalse(chooser.isShowing());
        assertEquals(2, ShoppingCart.getPayType());
        assertEquals("支付方式：微信支付 更改", text(cart, R.id.payTypeDesc));

        ShoppingCart.getInstance().clear();
        // Clearing the cart shows the empty view and hides the pay area and the badge.
        Waits.until("empty cart", () -> cart.findViewById(R.id.emptyShoppingCartParent).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, cart.findViewById(R.id.payParent).getVisibility());
        assertEquals(View.GONE, badge().getVisibility());
    }

    @Test
    public void scoreFieldKeepsOnlyScoresWithinUserScoreAndTotal() {
        UserData user = new UserData();
        // A user score of 1000 is higher than the cart can use, so the field's limit comes from
        // the total.
        user.total_score = 1000;
        UserSession.setUser(user);
        View cart = openCart();
        EditText score = cart.findViewById(R.id.useScore);
        // At 100 points per yuan, the 9.5 total allows at most 950 points, which is below the
        // user's 1000; the field starts at that maximum and leaves 0.0 to pay.
        assertEquals("950", score.getText().toString());
        assertEquals("￥0.0", text(cart, R.id.payPrice));

        score.setText("300");
        // 300 points deduct 3.0, leaving 9.5 minus 3.0, which is 6.5.
        assertEquals("积分抵扣：￥3.0", text(cart, R.id.deductionPrice));
        assertEquals("￥6.5", text(cart, R.id.payPrice));
        // A trailing space is accepted and still counts as 300.
        score.setText("300 ");
        assertEquals("积分抵扣：￥3.0", text(cart, R.id.deductionPrice));
        // Each refused entry keeps the previous 300: a leading zero, a letter, 1200 over the
        // user's score, 980 over the 950 limit, and a number too large for an int.
        for (String refused : new String[]{"0300", "3a", "1200", "980", "99999999999"}) {
            score.setText(refused);
            assertEquals(refused, "300", score.getText().toString());
        }
        assertEquals("￥6.5", text(cart, R.id.payPrice));

        // An empty field is allowed and counts as zero, so the full 9.5 is payable.
        score.setText("");
        assertEquals("", score.getText().toString());
        assertEquals("积分抵扣：￥0.0", text(cart, R.id.deductionPrice));
        assertEquals("￥9.5", text(cart, R.id.payPrice));
    }

    /**
     * The goods are added after the activity is built, so the cart tab shows them only once it
     * refreshes or is created.
     */
    private View openCart() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShoppingCart.getInstance().addGoods(cola);
        ShoppingCart.getInstance().addGoods(chips);
        ((TabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(2);
        Waits.until("cart tab", () -> main.getSupportFragmentManager().findFragmentByTag("f3") != null
                && main.getSupportFragmentManager().findFragmentByTag("f3").getView() != null);
        return main.getSupportFragmentManager().findFragmentByTag("f3").getView();
    }

    private TextView badge() {
        // The badge lives in the indicator view of tab 2, not in the cart fragment.
        return ((TabWidget) main.findViewById(android.R.id.tabs)).getChildTabViewAt(2).findViewById(R.id.badge);
    }
}
