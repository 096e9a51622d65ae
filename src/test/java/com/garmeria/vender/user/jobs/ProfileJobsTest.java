/*
 * Walks the me tab of MainActivity and the screens it opens, signing in with fixed phone and
 * password pairs whose server data gives the counts checked here. meTab starts MainActivity,
 * switches to the fourth tab and returns the view of fragment f4. tap clicks an entry there and
 * returns the intent it started, which open then launches as the next screen. Lists are read
 * through their adapters once Waits.until sees them filled, and texts through Screens.text or
 * allText. clearStack empties ActivityStack after each test, so activities from one test are not
 * held into the next.
 */
package com.garmeria.vender.user.jobs;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TabWidget;
import android.widget.TextView;

import com.garmeria.vender.user.R;
import com.garmeria.vender.user.testing.AppTestCase;
import com.garmeria.vender.user.testing.Waits;
import com.garmeria.vender.user.ui.activity.AboutActivity;
import com.garmeria.vender.user.ui.activity.FeedbackActivity;
import com.garmeria.vender.user.ui.activity.MainActivity;
import com.garmeria.vender.user.ui.activity.MainTempActivity;
import com.garmeria.vender.user.ui.activity.MyDownlineActivity;
import com.garmeria.vender.user.ui.activity.MyPointActivity;
import com.garmeria.vender.user.ui.activity.MyPointChannelListActivity;
import com.garmeria.vender.user.ui.activity.MyPointLineActivity;
import com.garmeria.vender.user.ui.activity.MyQrcodeActivity;
import com.garmeria.vender.user.ui.activity.MyUplineActivity;
import com.garmeria.vender.user.ui.activity.UsageTermsActivity;
import com.garmeria.vender.user.ui.activity.WebActivity;
import com.garmeria.vender.user.util.ActivityStack;
import com.garmeria.vender.user.util.UserSession;
import com.garmeria.vender.user.view.DialogConfirm;
import com.garmeria.vender.user.view.SettingsView;
import com.garmeria.vender.user.view.TitleBar;
import com.garmeria.vender.user.vo.UserData;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static com.garmeria.vender.user.testing.Screens.click;
import static com.garmeria.vender.user.testing.Screens.latestDialog;
import static com.garmeria.vender.user.testing.Screens.open;
import static com.garmeria.vender.user.testing.Screens.signIn;
import static com.garmeria.vender.user.testing.Screens.text;
import static com.garmeria.vender.user.testing.Screens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The profile (me tab) and the screens it opens. */
public class ProfileJobsTest extends AppTestCase {
    /**
     * Set by meTab and read by tap and by the tab switches below, so meTab must run first in every
     * test that uses them.
     */
    private MainActivity main;

    @After
    public void clearStack() {
        ActivityStack.getInstance().getActivities().clear();
    }

    @Test
    public void meTabShowsSignedInUserAndLogsOutOnConfirm() {
        // The first account has no upline, two downlines and two points; its unpicked order count
        // decides whether the records entry shows a prompt.
        UserData user = signIn("13800000001", "123456");
        View me = meTab();
        // The phone is shown with its middle four digits masked.
        assertEquals("138****0001", text(me, R.id.phone));
        assertEquals(View.GONE, me.findViewById(R.id.login).getVisibility());
        SettingsView orders = me.findViewById(R.id.consumeRecords);
        assertEquals(user.unpicked_order_num > 0 ? View.VISIBLE : View.GONE, orders.promptTv.getVisibility());
        if (user.unpicked_order_num > 0) {
            assertEquals(user.unpicked_order_num + "个订单未取货", orders.promptTv.getText().toString());
        }
        assertEquals("我的积分：" + user.total_score, ((SettingsView) me.findViewById(R.id.accountScore)).textTv.getText().toString());
        assertEquals("无", prompt(me, R.id.myUpline));
        assertEquals("2个", prompt(me, R.id.myDownline));
        assertEquals("2个", prompt(me, R.id.myPoint));
        assertEquals(View.VISIBLE, me.findViewById(R.id.myPoint).getVisibility());
        assertEquals(View.GONE, me.findViewById(R.id.want_be_owner).getVisibility());

        // Logout happens only after the confirm dialog's ok; the tab then switches to the
        // signed-out layout with the point line hidden.
        click(me.findViewById(R.id.logout));
        click(latestDialog(DialogConfirm.class).findViewById(R.id.ok));
        assertFalse(UserSession.isLoggedIn());
        assertEquals(View.VISIBLE, me.findViewById(R.id.login).getVisibility());
        assertEquals(View.VISIBLE, me.findViewById(R.id.want_be_owner).getVisibility());
        assertEquals(View.GONE, me.findViewById(R.id.myPointLine).getVisibility());
        assertEquals("已退出登录", ShadowToast.getTextOfLatestToast());

        // Switching to the first tab and back re-renders the me tab, which now shows the point
        // line for the signed-in user.
        signIn("13800000001", "123456");
        TabWidget tabs = main.findViewById(android.R.id.tabs);
        click(tabs.getChildTabViewAt(0));
        click(tabs.getChildTabViewAt(3));
        me = main.getSupportFragmentManager().findFragmentByTag("f4").getView();
        assertEquals(View.VISIBLE, me.findViewById(R.id.myPointLine).getVisibility());
    }

    @Test
    public void downlineListFromTheProfile() {
        signIn("13800000001", "123456");
        MyDownlineActivity downline = open(MyDownlineActivity.class, tap(meTab(), R.id.myDownline));
        ListView list = downline.findViewById(R.id.list);
        // Rows arrive asynchronously, so the count is awaited; getView with a null convertView
        // binds a fresh row to read.
        Waits.until("downline listed", () -> list.getAdapter().getCount() == 2);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("138****0002", text(row, R.id.phone));
        assertEquals("2016-04-12 15:30:00", text(row, R.id.time));
    }

    @Test
    public void uplineShownAndZeroDownlineToasts() {
        // The second account has the first as its upline and no downline, so the downline entry
        // only shows a toast and starts nothing.
        signIn("13800000002", "654321");
        View me = meTab();
        assertEquals("138****0001", prompt(me, R.id.myUpline));
        click(me.findViewById(R.id.myDownline));
        assertEquals("您还没有下线", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).getNextStartedActivity());
        MyUplineActivity upline = open(MyUplineActivity.class, tap(me, R.id.myUpline));
        assertEquals("138****0001", text(upline.getWindow().getDecorView(), R.id.phone));
    }

    @Test
    public void myQrcodeEncodesTheSignedInPhone() throws Exception {
        signIn("13800000001", "123456");
        MyQrcodeActivity qrcode = open(MyQrcodeActivity.class, tap(meTab(), R.id.myQrcode));
        // The image view holds a bitmap drawable; its ARGB pixels feed ZXing's luminance source,
        // binarizer and QR reader, which must read back the signed-in phone.
        Bitmap b = ((BitmapDrawable) ((ImageView) qrcode.findViewById(R.id.qrcode)).getDrawable()).getBitmap();
        int[] pixels = new int[b.getWidth() * b.getHeight()];
        b.getPixels(pixels, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
        BinaryBitmap image = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(b.getWidth(), b.getHeight(), pixels)));
        assertEquals("13800000001", new QRCodeReader().decode(image).getText());
    }

    @Test
    public void myPointsShowFlowsAndOpenChannelsByStringId() {
        signIn("13800000001", "123456");
        MyPointActivity points = open(MyPointActivity.class, tap(meTab(), R.id.myPoint));
        ListView list = points.findViewById(R.id.list);
        // The adapter is set only once the points answer has arrived.
        Waits.until("points listed", () -> list.getAdapter() != null);
        View root = points.getWindow().getDecorView();
        assertEquals("今日流量：48", text(root, R.id.todayTotalFlow));
        assertEquals("本月流量：1730", text(root, R.id.thisMonthFlow));
        assertEquals(2, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("福田中心售货点", text(row, R.id.name));

        // The click passes the vender id as a String extra rather than an int; the channel list
        // then loads that point's eight channels and is titled with its name.
        list.performItemClick(row, 0, 0);
        Intent toChannels = shadowOf(points).getNextStartedActivity();
        assertEquals("1001", toChannels.getStringExtra("point_id"));
        MyPointChannelListActivity channels = open(MyPointChannelListActivity.class, toChannels);
        ListView goods = channels.findViewById(R.id.list);
        Waits.until("channels listed", () -> goods.getAdapter() != null);
        assertEquals(8, goods.getAdapter().getCount());
        assertEquals("福田中心售货点", ((TitleBar) channels.findViewById(R.id.titleBar)).title.getText().toString());
    }

    @Test
    public void mainTempButtonsOpenPointsAndPointLine() {
        // MainTempActivity opens without signing in; its buttons start the points screen and the
        // point line screen.
        MainTempActivity temp = Robolectric.buildActivity(MainTempActivity.class).setup().get();
        click(temp.findViewById(R.id.myPoint));
        assertEquals(MyPointActivity.class.getName(), shadowOf(temp).getNextStartedActivity().getComponent().getClassName());
        click(temp.findViewById(R.id.myPointLine));
        MyPointLineActivity line = open(MyPointLineActivity.class, shadowOf(temp).getNextStartedActivity());
        assertTrue(allText(line.getWindow().getDecorView()).contains("包机线路："));
    }

    @Test
    public void feedbackChecksEmptyTextThenSubmitsAndClears() {
        // Feedback opens even when signed out; an empty text is refused by a toast before any
        // request is made.
        FeedbackActivity feedback = open(FeedbackActivity.class, tap(meTab(), R.id.feedback));
        click(feedback.findViewById(R.id.submitBtn));
        assertEquals("反馈内容不能为空", ShadowToast.getTextOfLatestToast());
        type(feedback, R.id.feedbackEt, "希望增加更多饮料");
        type(feedback, R.id.contactStyleEt, "13800000001");
        click(feedback.findViewById(R.id.submitBtn));
        // Both fields are cleared only after the server accepts the feedback.
        Waits.until("submitted", () -> "提交成功，感谢您的反馈".equals(ShadowToast.getTextOfLatestToast()));
        View root = feedback.getWindow().getDecorView();
        assertEquals("", text(root, R.id.feedbackEt));
        assertEquals("", text(root, R.id.contactStyleEt));
    }

    @Test
    public void aboutShowsVersion() {
        AboutActivity about = open(AboutActivity.class, tap(meTab(), R.id.about));
        assertEquals("版本号：1.4.1", text(about.getWindow().getDecorView(), R.id.version));
    }

    /**
     * When signed out, the tab shows login and the owner entry, which opens a WebActivity on the
     * join guidance page.
     */
    @Test
    public void signedOutMeTabOpensOwnerPage() {
        View me = meTab();
        assertEquals(View.VISIBLE, me.findViewById(R.id.login).getVisibility());
        WebActivity web = open(WebActivity.class, tap(me, R.id.want_be_owner));
        assertEquals("http://api.shop.example/page/joinGuidance",
                shadowOf((WebView) web.findViewById(R.id.webView)).getLastLoadedUrl());
    }

    @Test
    public void usageTermsPage() {
        UsageTermsActivity terms = Robolectric.buildActivity(UsageTermsActivity.class).setup().get();
        // The terms text is found by joining every TextView on the screen.
        assertTrue(allText(terms.getWindow().getDecorView()).contains("使用条款\n\n1. 用户注册"));
    }

    /**
     * setup() creates and resumes MainActivity; the fourth tab's fragment is tagged f4.
     */
    private View meTab() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(((TabWidget) main.findViewById(android.R.id.tabs)).getChildTabViewAt(3));
        return main.getSupportFragmentManager().findFragmentByTag("f4").getView();
    }

    /**
     * getNextStartedActivity removes the intent it returns, so each tap yields only what that
     * click started, or null if it started nothing.
     */
    private Intent tap(View me, int id) {
        click(me.findViewById(id));
        return shadowOf(main).getNextStartedActivity();
    }

    /**
     * Reads the promptTv of a SettingsView entry, where the counts and the upline phone appear.
     */
    private static String prompt(View me, int id) {
        return ((SettingsView) me.findViewById(id)).promptTv.getText().toString();
    }

    /**
     * Walks the view tree depth-first: a TextView adds its text and a newline, a ViewGroup adds
     * its children in order, and any other view adds nothing because the loop condition fails at
     * once. Children of a TextView are never visited; this also covers subclasses such as EditText
     * and Button.
     */
    private static String allText(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText() + "\n";
        }
        StringBuilder texts = new StringBuilder();
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            texts.append(allText(((ViewGroup) view).getChildAt(i)));
        }
        return texts.toString();
    }
}
