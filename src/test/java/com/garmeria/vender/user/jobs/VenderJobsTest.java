/*
 * Exercises the vender flow through a single MainActivity held in the main field. The fragment
 * tagged "f1" lists nearby venders, and a row click puts a TabMainFragment into its child
 * container. That menu's header leads to NearVenderActivity or ChangeLocationActivity, whose
 * results are handed back to main by hand. Helpers build main lazily, find these fragments by tag
 * and id, and poll with Waits.until, because lists fill in after the calls that start them.
 * ShoppingCart and AppState outlive each test, so the After method resets the cart's vender and
 * location.
 */
package com.garmeria.vender.user.jobs;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;
import android.widget.TextView;

import com.garmeria.vender.user.R;
import com.garmeria.vender.user.net.custom.entity.NearVenderListEntity;
import com.garmeria.vender.user.testing.AppTestCase;
import com.garmeria.vender.user.testing.Waits;
import com.garmeria.vender.user.ui.activity.ChangeLocationActivity;
import com.garmeria.vender.user.ui.activity.MainActivity;
import com.garmeria.vender.user.ui.activity.NearVenderActivity;
import com.garmeria.vender.user.ui.adapter.TabPagerAdapter;
import com.garmeria.vender.user.ui.fragment.TabMainFragment;
import com.garmeria.vender.user.util.AppState;
import com.garmeria.vender.user.util.ShoppingCart;
import com.garmeria.vender.user.view.SearchView;
import com.garmeria.vender.user.vo.Location;
import com.ogaclejapan.smarttablayout.SmartTabLayout;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.lang.ref.WeakReference;
import java.util.Arrays;

import static android.os.Looper.getMainLooper;
import static com.garmeria.vender.user.testing.Screens.row;
import static com.garmeria.vender.user.testing.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Nearby venders, search, menu and goods, change vender / location. */
public class VenderJobsTest extends AppTestCase {
    /**
     * Built by the first nearby() call, or by a test that presets permissions; nearby() checks for
     * null to decide whether to build it.
     */
    private MainActivity main;
    /**
     * The intent that opened the last ChangeLocationActivity, kept so pickPoi can hand that
     * activity's result back to main under the same request.
     */
    private Intent request;

    @After
    public void resetCartPlace() {
        // ShoppingCart comes from getInstance() and lives on between tests, so without this reset
        // the vender and place chosen by one test would carry into the next.
        ShoppingCart.getInstance().setVender(null);
        // The cart's Location object is reset field by field in place rather than replaced.
        Location location = ShoppingCart.getInstance().getLocation();
        location.latitude = 0;
        location.longitude = 0;
        location.city = "";
    }

    @Test
    public void locatesAndListsNearbyVendersWithDistance() {
        ListView list = nearby();
        assertEquals(4, list.getAdapter().getCount());
        assertEquals("福田中心售货点", row(list, 0, R.id.name));
        // The first row's distance is shown in metres, while the fourth row's distance ends in
        // "km".
        assertEquals("392m", row(list, 0, R.id.distance));
        assertTrue(row(list, 3, R.id.distance).endsWith("km"));
        // Locating also writes the position into the cart and the city into AppState; the 1e-6
        // delta absorbs double rounding.
        assertEquals(22.5431, ShoppingCart.getInstance().getLocation().latitude, 1e-6);
        assertEquals("深圳市", AppState.getLocation().city);
    }

    @Test
    public void asksForLocationPermissionsThenLocates() {
        // All three permissions are denied first, so the activity has to ask for them as it
        // starts.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.READ_PHONE_STATE);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowActivity.PermissionsRequest asked = shadowOf(main).getLastRequestedPermission();
        assertEquals(Arrays.asList(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.READ_PHONE_STATE), Arrays.asList(asked.requestedPermissions));
        assertEquals("", AppState.getLocation().city);

        // Phone state alone: the device fails to locate, and nothing of that failure is kept.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // The activity is told only phone state was granted; the asserts after idle show that no
        // city and no position were recorded from that attempt.
        main.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED});
        // Runs the tasks posted to the main looper, so any location attempt has finished before
        // the asserts.
        shadowOf(getMainLooper()).idle();
        assertEquals("", AppState.getLocation().city);
        assertEquals(0, ShoppingCart.getInstance().getLocation().latitude, 0);

        // A later grant reaches the fragment that asked, which locates then.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // The support library packs the asking fragment's index into the bits above the low 16 of
        // the request code, so the fragment itself is given only the low 16 bits.
        main.getSupportFragmentManager().findFragmentByTag("f1").onRequestPermissionsResult(asked.requestCode & 0xffff, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED});
        // One of the three permissions is still denied, hence the warning toast, yet locating goes
        // ahead and the city is filled.
        assertEquals("某些权限被拒绝, 可能导致定位失败", ShadowToast.getTextOfLatestToast());
        nearby();
        assertEquals("深圳市", AppState.getLocation().city);
    }

    @Test
    public void searchesVendersByKeyword() {
        nearby();
        SearchView search = venderView().findViewById(R.id.searchView);
        venderView().findViewById(R.id.ivRightImage).performClick();
        // A keyword of two spaces is rejected with a toast, so whitespace-only input counts as
        // empty.
        search(search, "  ");
        assertEquals("请输入搜索关键字", ShadowToast.getTextOfLatestToast());
        search(search, "华强北");
        // Results arrive after the search action, so the test polls until exactly one hit is
        // listed.
        Waits.until("search hit", () -> count(search.getListView()) == 1);
        assertEquals("华强北售货点", row(search.getListView(), 0, R.id.name));
        search(search, "没有这个点");
        Waits.until("no result", () -> search.findViewById(R.id.no_result).getVisibility() == View.VISIBLE);
        // When there is no result, the no_result view shows and the list itself is hidden.
        assertEquals(View.GONE, search.getListView().getVisibility());
    }

    @Test
    public void choosesVenderBrowsesGoodsAddsToCartAndGoesBack() {
        TabMainFragment menu = openMenu();
        assertEquals("深圳市福田区深南大道6008号", text(menu.getView(), R.id.venderAddr));
        SmartTabLayout tabs = menu.getView().findViewById(R.id.fragmentTabs);
        assertEquals("零食", ((TextView) tabs.getTabAt(1)).getText().toString());
        // Waits until the first goods page for this vender lists 3 goods.
        ListView goods = goodsPage(menu, 3);
        assertEquals("可口可乐 330ml", row(goods, 0, R.id.goodsName));
        // getView with a null convertView builds a fresh row bound to item 0; clicking its add
        // button puts one unit under key "g101" in the cart's counts.
        goods.getAdapter().getView(0, null, goods).findViewById(R.id.add).performClick();
        assertEquals(Integer.valueOf(1), ShoppingCart.getInstance().getGoodsCounts().get("g101"));

        // Back while the menu is open closes the menu rather than asking to exit, so no toast
        // appears in this test at all.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        Waits.until("menu closed", () -> menu() == null);
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void menuViewMadeAgainShowsTheLoadedMenu() {
        TabMainFragment menu = openMenu();
        FragmentManager parent = menu.getFragmentManager();
        // commitNow detaches at once, tearing down the fragment's view before the reflective step
        // below.
        parent.beginTransaction().detach(menu).commitNow();
        // as the collector does once nothing holds the old view
        ReflectionHelpers.<WeakReference<View>>getField(menu, "cachedView").clear();
        // With cachedView cleared, attaching has to build a new view, which must still show the
        // vender and goods already loaded.
        parent.beginTransaction().attach(menu).commitNow();
        assertEquals("福田中心售货点", text(menu.getView(), R.id.venderName));
        goodsPage(menu, 3);
    }

    @Test
    public void changesVenderFromHeaderAndReloadsPages() {
        TabMainFragment menu = openMenu();
        menu.getView().findViewById(R.id.venderName).performClick();
        // The header click starts NearVenderActivity for a result; Robolectric does not launch it,
        // so it is built here from that same intent.
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        NearVenderActivity near = Robolectric.buildActivity(NearVenderActivity.class, started.intent).setup().get();
        ListView list = near.findViewById(R.id.list);
        Waits.until("venders", () -> count(list) == 4);
        // Rows are matched by point id 1003, not by position, so the order of the list does not
        // matter.
        for (int i = 0; i < 4; i++) {
            if (((NearVenderListEntity.PointInfo) list.getAdapter().getItem(i)).pointinfo.id == 1003) {
                list.performItemClick(null, i, i);
            }
        }
        // Picking a row sets the cart's vender and finishes the picker; main only learns of it
        // when the result is passed back by hand below.
        assertTrue(near.isFinishing());
        assertEquals(1003, ShoppingCart.getInstance().getVender().id);
        shadowOf(main).receiveResult(started.intent, shadowOf(near).getResultCode(), shadowOf(near).getResultIntent());
        Waits.until("new vender", () -> "华强北售货点".equals(text(menu.getView(), R.id.venderName)));
        // The new vender's first goods page lists 2 goods.
        goodsPage(menu, 2);
    }

    @Test
    public void changesLocationFromHeaderAndReloadsMenuOrSaysNoPoint() {
        TabMainFragment menu = openMenu();
        ChangeLocationActivity change = openChangeLocation(menu);
        assertEquals("深圳市", text(change, R.id.city));
        assertEquals(Arrays.asList("深圳市", "广州市"), AppState.getCityList());
        AutoCompleteTextView input = change.findViewById(R.id.locationTag);
        ListView pois = change.findViewById(R.id.list);
        input.setText("福田区");
        enter(input);
        // The first POI page holds 16 rows plus one footer.
        Waits.until("first page", () -> count(pois) == 16 && pois.getFooterViewsCount() == 1);
        // Pending looper tasks run before the count is checked again, so the count is confirmed
        // still 16 with nothing left pending.
        shadowOf(getMainLooper()).idle();
        assertEquals(16, count(pois));
        // Row 15 is the sixteenth and last; after clicking it, the list grows to 17 and the footer
        // goes away.
        pois.getAdapter().getView(15, null, pois).performClick();
        Waits.until("load more", () -> count(pois) == 17 && pois.getFooterViewsCount() == 0);
        change.findViewById(R.id.cityParent).performClick();
        ((ListView) change.findViewById(R.id.city_list)).performItemClick(null, 1, 1);
        assertEquals("广州市", text(change, R.id.city));
        pickPoi(change, "广州南站");
        assertEquals("广州市", ShoppingCart.getInstance().getLocation().city);
        // This place has no vender: the cart keeps the new city, its vender is cleared, and the
        // menu hides its vender header after the toast.
        assertNull(ShoppingCart.getInstance().getVender());
        Waits.until("no point", () -> "附近没有售货机".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.GONE, menu.getView().findViewById(R.id.venderParent).getVisibility());

        // The second visit opens with the city chosen last time.
        change = openChangeLocation(menu);
        assertEquals("广州市", text(change, R.id.city));
        pickPoi(change, "天河城");
        // A place with a point reloads the menu for the vender found by location, and the header
        // shows again.
        Waits.until("menu by location", () -> "天河城售货点".equals(text(menu.getView(), R.id.venderName)));
        assertEquals(View.VISIBLE, menu.getView().findViewById(R.id.venderParent).getVisibility());
    }

    /**
     * Clicking the address line must start ChangeLocationActivity for a result. The intent is kept
     * in request, and the method waits until the city label is filled, which happens after setup.
     */
    private ChangeLocationActivity openChangeLocation(TabMainFragment menu) {
        menu.getView().findViewById(R.id.venderAddr).performClick();
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(ChangeLocationActivity.class.getName(), started.intent.getComponent().getClassName());
        ChangeLocationActivity change = Robolectric.buildActivity(ChangeLocationActivity.class, started.intent).setup().get();
        request = started.intent;
        Waits.until("city list", () -> !text(change, R.id.city).isEmpty());
        return change;
    }

    /**
     * Types the keyword and waits until the first suggestion equals it, then presses Enter, waits
     * for a single POI and picks it. The activity must answer RESULT_OK, and that answer goes to
     * main under the kept request, so openChangeLocation must run first.
     */
    private void pickPoi(ChangeLocationActivity change, String keyword) {
        AutoCompleteTextView input = change.findViewById(R.id.locationTag);
        input.setText(keyword);
        Waits.until("suggestion", () -> input.getAdapter() != null && keyword.equals(input.getAdapter().getItem(0)));
        enter(input);
        ListView pois = change.findViewById(R.id.list);
        Waits.until("poi", () -> count(pois) == 1);
        pois.performItemClick(null, 0, 0);
        assertEquals(Activity.RESULT_OK, shadowOf(change).getResultCode());
        shadowOf(main).receiveResult(request, Activity.RESULT_OK,
                shadowOf(change).getResultIntent());
    }

    /**
     * Builds main only if a test has not already done so, then waits until the nearby list has at
     * least one row.
     */
    private ListView nearby() {
        if (main == null) {
            main = Robolectric.buildActivity(MainActivity.class).setup().get();
        }
        ListView list = venderView().findViewById(R.id.list);
        Waits.until("nearby venders", () -> count(list) > 0);
        return list;
    }

    /**
     * Clicks the first nearby vender and waits until the child container holds a menu showing that
     * vender's name.
     */
    private TabMainFragment openMenu() {
        nearby().performItemClick(null, 0, 0);
        Waits.until("menu", () -> menu() != null && "福田中心售货点".equals(text(menu().getView(), R.id.venderName)));
        return menu();
    }

    /**
     * The page is looked up through the adapter because ViewPager makes page views lazily. The
     * wait covers a missing page, a page with no view yet and a list still short of the expected
     * count; only page 0 is ever checked.
     */
    private ListView goodsPage(TabMainFragment menu, int goods) {
        TabPagerAdapter pages = (TabPagerAdapter) ((ViewPager) menu.getView().findViewById(R.id.fragmentPager)).getAdapter();
        Waits.until("goods page", () -> {
            Fragment page = pages.getPage(0);
            return page != null && page.getView() != null && count(page.getView().findViewById(R.id.list)) == goods;
        });
        return pages.getPage(0).getView().findViewById(R.id.list);
    }

    private View venderView() {
        return main.getSupportFragmentManager().findFragmentByTag("f1").getView();
    }

    /**
     * Returns null while the child container of "f1" is empty, which the Back test waits for.
     */
    private TabMainFragment menu() {
        return (TabMainFragment) main.getSupportFragmentManager().findFragmentByTag("f1")
                .getChildFragmentManager().findFragmentById(R.id.flMainFragmentContent);
    }

    /** The Enter key as a keyboard sends it: pressed, then released. */
    private static void enter(View input) {
        input.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        input.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
    }

    /**
     * Sets the text, then sends the IME search action, as a keyboard's search key does.
     */
    private static void search(SearchView search, String keyword) {
        search.getEditText().setText(keyword);
        search.getEditText().onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    /**
     * A list with no adapter yet counts as 0, so waits can poll a list before it is filled.
     */
    static int count(ListView list) {
        return list.getAdapter() == null ? 0 : list.getAdapter().getCount();
    }
}
