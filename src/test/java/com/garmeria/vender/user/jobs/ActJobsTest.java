/*
 * Covers the activities tab and the ad page. An ad row opens a detail page, and scrolling that
 * page's web view can show a red-packet dialog. Opening the dialog either awards points and
 * reloads the user, or shows a failure holder. Dialogs are found through Robolectric's list of
 * shown dialogs, and scrollToEnd compares the last packet before and after the scroll to tell
 * whether the scroll showed a new one.
 */
package com.garmeria.vender.user.jobs;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TabWidget;

import com.garmeria.vender.user.R;
import com.garmeria.vender.user.testing.AppTestCase;
import com.garmeria.vender.user.testing.Waits;
import com.garmeria.vender.user.ui.activity.ActDetailsActivity;
import com.garmeria.vender.user.ui.activity.MainActivity;
import com.garmeria.vender.user.util.ActivityStack;
import com.garmeria.vender.user.util.UserSession;
import com.garmeria.vender.user.view.DialogRedPackge;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static com.garmeria.vender.user.testing.Screens.click;
import static com.garmeria.vender.user.testing.Screens.open;
import static com.garmeria.vender.user.testing.Screens.signInFreshUser;
import static com.garmeria.vender.user.testing.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Activities tab, ad page and its red packet. */
public class ActJobsTest extends AppTestCase {
    @After
    public void clearStack() {
        ActivityStack.getInstance().getActivities().clear();
    }

    @Test
    public void adPageEndOpensRedPacketOncePerUser() {
        // Signs in a new user and returns its phone, which later appears as the uid in the ad
        // link.
        String phone = signInFreshUser();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Tab index 1 is the activities tab; its fragment is then looked up by the tag f2.
        click(((TabWidget) main.findViewById(android.R.id.tabs)).getChildTabViewAt(1));
        ListView list = main.getSupportFragmentManager().findFragmentByTag("f2").getView().findViewById(R.id.list);
        Waits.until("ads listed", () -> list.getAdapter() != null);
        assertEquals(3 + 2, list.getAdapter().getCount());
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("夏日饮料节", text(row, R.id.name));
        // Clicking row 1 starts the detail page, and the started intent is captured rather than
        // launched.
        list.performItemClick(row, 1, 0);
        Intent details = shadowOf(main).getNextStartedActivity();
        // The link carries the uid and adId query parameters in that order, followed by further
        // parameters that are not checked.
        assertTrue(details.getStringExtra("url").startsWith("http://api.ad-platform.example/ad/ad1.html?uid=" + phone + "&adId=ad1&"));

        DialogRedPackge packet = scrollToEnd(details);
        assertEquals("夏日饮料节", packet.unopenHolder.srcTv.getText().toString());
        click(packet.unopenHolder.open);
        // The success holder's fields are filled only after the open request returns, so the wait
        // checks for the non-null view.
        Waits.until("packet opened", () -> packet.openSuccessHolder.awardScore != null);
        assertEquals("恭喜获得50积分", packet.openSuccessHolder.awardScore.getText().toString());
        assertEquals("您当前共有50积分", packet.openSuccessHolder.remainScore.getText().toString());
        // Opening the packet also reloads the user, so the session's score rises to the 50 shown
        // in the dialog.
        Waits.until("user data reloaded", () -> UserSession.getUser().total_score == 50);

        // A second scroll by the same user shows a new packet, but opening it shows the failure
        // holder and leaves the dialog showing.
        DialogRedPackge again = scrollToEnd(details);
        click(again.unopenHolder.open);
        Waits.until("failure shown", () -> again.openFailureHolder.close != null);
        assertTrue(again.isShowing());
    }

    @Test
    public void signedOutGetsLoginHintAndOtherErrorsToastAndClose() {
        Intent details = new Intent(RuntimeEnvironment.getApplication(), ActDetailsActivity.class)
                .putExtra("url", "http://api.ad-platform.example/ad/ad3.html").putExtra("ad_id", "ad3")
                .putExtra("ad_name", "零食满减").putExtra("ad_award_score", "20");
        // When signed out, no packet is shown; the toast asks the user to log in.
        assertNull(scrollToEnd(details));
        assertEquals("登录后浏览活动才能领取积分红包哦", ShadowToast.getTextOfLatestToast());

        UserSession.setPhone("13800000001");
        UserSession.setToken("expired-token");
        DialogRedPackge packet = scrollToEnd(details);
        click(packet.unopenHolder.open);
        Waits.until("packet closed", () -> !packet.isShowing());
        // With an expired token the packet closes and the toast reports that the login has
        // expired.
        assertEquals("登录已过期，请重新登录", ShadowToast.getTextOfLatestToast());
    }

    /** Opens the ad page and scrolls its web view to the end; answers the red packet shown, if any. */
    private static DialogRedPackge scrollToEnd(Intent details) {
        ActDetailsActivity page = open(ActDetailsActivity.class, details);
        // The packet shown before the scroll is kept so that a dialog left over from an earlier
        // page is not returned again.
        DialogRedPackge before = shown(DialogRedPackge.class);
        // Scrolling 800 pixels down triggers the page's end-of-content check, which shows the
        // packet.
        page.findViewById(R.id.webView).scrollTo(0, 800);
        DialogRedPackge packet = shown(DialogRedPackge.class);
        // The comparison is by identity: if the scroll showed no new packet, the last one is the
        // same object and null is returned.
        return packet == before ? null : packet;
    }

    /** The last dialog of this type that was shown. */
    private static <T extends Dialog> T shown(Class<T> type) {
        T found = null;
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            // Every shown dialog is visited and a later match replaces an earlier one, so the most
            // recently shown instance wins.
            found = type.isInstance(d) ? type.cast(d) : found;
        }
        return found;
    }
}
