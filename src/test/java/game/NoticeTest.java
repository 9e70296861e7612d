/*
 * Drives the game's notice dialog under Robolectric. Each test starts the game through
 * GameHarness, waits until a dialog of the wanted type is the latest one showing, and then clicks
 * its views, which it finds by resource name. setUp clears the notice, preference and user
 * singletons and turns allowNotice on; tearDown turns it off and stops the harness. The tests
 * cover the notices shown at start, read marks and the hide-for-today date kept in preferences,
 * the three yfy-action link kinds, login notices that close into the coupon dialog, and a hidden
 * day where only the coupon dialog appears.
 */
package game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ListView;
import android.widget.TextView;

import com.selvabex.sdk.base.SharedPreferencesUtil;
import com.selvabex.sdk.notice.NoticeDialog;
import com.selvabex.sdk.notice.NoticeManager;
import com.valvavia.haizhua.jswebbridge.library.activity.YFYSdkWebActivity;
import com.welbevo.stsdk.user.manager.UserManager;
import com.welbevo.stsdk.widget.dialog.CouponDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.Locale;

import standin.Accounts;
import standin.YfyApi;

@RunWith(RobolectricTestRunner.class)
public class NoticeTest {

    /** The singletons outlive a test: start each test with no notices, throttles, saved marks or user. */
    @Before
    public void setUp() throws Exception {
        // Clearing these statics drops any singleton or cached value left by an earlier test in
        // the same JVM. Without it, a test could see an earlier test's notices, throttle time or
        // logged-in user.
        resetStatics(NoticeManager.class, SharedPreferencesUtil.class, UserManager.class);
        // This is set before GameHarness.start so that the served config lets notices show.
        YfyApi.config.allowNotice = 1;
    }

    @After
    public void tearDown() {
        YfyApi.config.allowNotice = 0;
        GameHarness.stop();
    }

    @Test
    public void initNoticesShowTheInitSceneWithReadMarksHideTodayAndLinks() throws Exception {
        ExampleGameActivity game = GameHarness.start();
        NoticeDialog dialog = dialog(NoticeDialog.class);
        ListView list = view(dialog, "notice_list");
        WebView web = view(dialog, "notice_web");
        // The start scene holds two notices, and the first opens without a click, so its title and
        // HTML can be checked straight away.
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("版本更新公告", text(dialog.getWindow().getDecorView(), "notice_title"));
        assertTrue(html(web).contains("DEMO 新版本上線"));

        // Clicking the row at position 1 loads the second notice's HTML. Afterwards the read marks
        // under key "2" hold both notice ids, "1" and "2", while key "1" stays empty.
        list.performItemClick(null, 1, 1);
        assertTrue(html(web).contains("新活動開始了"));
        SharedPreferencesUtil sp = SharedPreferencesUtil.getInstance(game);
        assertEquals(new HashSet<>(Arrays.asList("1", "2")), sp.getHaveRead("2").keySet());
        assertTrue(sp.getHaveRead("1").isEmpty());

        // The hide-today row toggles. The first click stores today's date in the yyyy/MM/dd form
        // that today() builds, and the second click clears it back to null.
        View hideToday = view(dialog, "notice_select_ll");
        hideToday.performClick();
        assertEquals(today(), sp.getFilterTime());
        hideToday.performClick();
        assertNull(sp.getFilterTime());

        String page = GameHarness.server.baseUrl() + "/page/notice/1?lang=zh";
        WebViewClient links = shadowOf(web).getWebViewClient();
        // Links are fed straight to the WebViewClient instead of being clicked in the HTML.
        // openweb must open the SDK web activity on the page, outweb must pass the same URL to an
        // ACTION_VIEW intent, and wxapp is only logged with its user and path under the SDK's log
        // tag.
        links.shouldOverrideUrlLoading(web, "yfy-action://openweb?url=" + page);
        YFYSdkWebActivity webPage = GameHarness.next(game, YFYSdkWebActivity.class);
        // The web activity's content view wraps a container whose first child is the WebView, and
        // this cast chain depends on that layout.
        ViewGroup root = (ViewGroup) ((ViewGroup) webPage.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(page, shadowOf((WebView) root.getChildAt(0)).getLastLoadedUrl());
        links.shouldOverrideUrlLoading(web, "yfy-action://outweb?url=" + page);
        Intent browser = shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(page, browser.getDataString());
        links.shouldOverrideUrlLoading(web, "yfy-action://wxapp?user=gh_demo&path=pages/index");
        assertEquals("jumpMiniProgram user = gh_demo path = pages/index sent = false",
                ShadowLog.getLogsForTag("ShengTianSDK").get(0).msg);

        view(dialog, "notice_close").performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void loginNoticesCloseIntoTheUsersCoupons() throws Exception {
        ExampleGameActivity game = GameHarness.start();
        // The start notice must be closed before login, and idling the main looper lets that close
        // finish first.
        view(dialog(NoticeDialog.class), "notice_close").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The account is given two coupons of types 1 and 2, so the coupon dialog later has two
        // rows to check.
        Accounts.Account account = GameHarness.server.accounts.create("coupon_user", "pw123456");
        account.coupons.add(YfyApi.coupon("新手禮包券", 1, "50", "300", "2030-12-31"));
        account.coupons.add(YfyApi.coupon("週末折扣券", 2, "8", "0", "2030-06-30"));
        GameHarness.login(game, "coupon_user", "pw123456");

        NoticeDialog login = dialog(NoticeDialog.class);
        assertEquals(1, ((ListView) view(login, "notice_list")).getAdapter().getCount());
        assertEquals("登入公告", text(login.getWindow().getDecorView(), "notice_title"));
        Thread.sleep(1000); // closing the init notice asked for the coupon dialog too, which allows one a second
        view(login, "notice_close").performClick();

        CouponDialog coupons = dialog(CouponDialog.class);
        ListView list = view(coupons, "coupon_list");
        // The coupon list is filled asynchronously, so the test waits for an adapter before
        // counting rows.
        assertTrue(GameHarness.waitUntil(() -> list.getAdapter() != null));
        assertEquals(2, list.getAdapter().getCount());
        // Each row is built through getView with no recycled view. Its fields are read by id and
        // joined with spaces so that one assertion compares them all.
        View first = list.getAdapter().getView(0, null, list);
        assertEquals("新手禮包券 50 滿減券 滿 300 可用 有效期至 2030-12-31", text(first, "coupon_item_name") + " "
                + text(first, "coupon_item_amount") + " " + text(first, "coupon_item_type") + " "
                + text(first, "coupon_item_condition") + " " + text(first, "coupon_item_valid_period"));
        View second = list.getAdapter().getView(1, null, list);
        assertEquals("8折 折扣券 無門檻", text(second, "coupon_item_amount") + text(second, "coupon_item_unit") + " "
                + text(second, "coupon_item_type") + " " + text(second, "coupon_item_condition"));
        view(coupons, "iv_close").performClick();
        assertFalse(coupons.isShowing());
    }

    @Test
    public void hiddenTodayShowsNoNoticeAndTheCouponDialogSaysNone() throws Exception {
        // Saving today's date as the filter time before start means no notice dialog may appear
        // for the whole test.
        SharedPreferencesUtil.getInstance(RuntimeEnvironment.getApplication()).setFilterTime(today());
        ExampleGameActivity game = GameHarness.start();
        GameHarness.login(game, "plain_user", "pw123456");

        CouponDialog coupons = dialog(CouponDialog.class);
        TextView empty = view(coupons, "coupon_empty");
        // The empty label becomes visible only after the coupon query answers, so the test polls
        // for it.
        assertTrue(GameHarness.waitUntil(() -> empty.getVisibility() == View.VISIBLE));
        assertEquals("暫無優惠券", empty.getText().toString());
        // Every dialog shown during the test is checked, not only the latest one, so a notice
        // shown and then covered by the coupon dialog would still fail.
        for (Dialog shown : ShadowDialog.getShownDialogs()) {
            assertFalse(shown instanceof NoticeDialog);
        }
    }

    /**
     * Sets each static, non-final field of the given classes to 0L if its type is long, and to
     * null otherwise. Final fields are skipped because Field.set throws on static finals.
     */
    static void resetStatics(Class<?>... classes) throws Exception {
        for (Class<?> type : classes) {
            for (Field field : type.getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers()) && !Modifier.isFinal(field.getModifiers())) {
                    field.setAccessible(true);
                    field.set(null, field.getType() == long.class ? (Object) 0L : null);
                }
            }
        }
    }

    /**
     * Polls until the latest shown dialog is of the given type and showing. The assertion message
     * is the type's simple name, so a timeout says which dialog never came.
     */
    private static <T extends Dialog> T dialog(Class<T> type) throws InterruptedException {
        assertTrue(type.getSimpleName(), GameHarness.waitUntil(() ->
                type.isInstance(ShadowDialog.getLatestDialog()) && ShadowDialog.getLatestDialog().isShowing()));
        return type.cast(ShadowDialog.getLatestDialog());
    }

    @SuppressWarnings("unchecked")
    private static <T extends View> T view(Dialog dialog, String id) {
        return (T) dialog.findViewById(id(id));
    }

    private static String text(View parent, String id) {
        return ((TextView) parent.findViewById(id(id))).getText().toString();
    }

    /**
     * Resolves an id by name in the application package. An unknown name gives 0, and findViewById
     * then returns null.
     */
    private static int id(String name) {
        android.content.Context app = RuntimeEnvironment.getApplication();
        return app.getResources().getIdentifier(name, "id", app.getPackageName());
    }

    /**
     * Notice content is loaded with loadDataWithBaseURL, so the shadow's last such call holds the
     * current HTML.
     */
    private static String html(WebView web) {
        return shadowOf(web).getLastLoadDataWithBaseURL().data;
    }

    /**
     * Gives today's date in the same yyyy/MM/dd form the hide-today setting stores, so the two can
     * be compared as strings.
     */
    private static String today() {
        return new SimpleDateFormat("yyyy/MM/dd", Locale.CHINA).format(new Date());
    }
}
