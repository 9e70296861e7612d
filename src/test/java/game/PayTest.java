/*
 * Tests the SDK pay flow from doPay to the onPaySuccess and onPayFailed events that the example
 * game records and GameHarness.waitFor awaits. setUp starts the game with no user, logs in "payer"
 * and sets the currency; tearDown resets bindBeforePay and stops the harness. Robolectric does not
 * launch the activities the SDK starts. So next() takes the pending intent, checks its class and
 * builds that activity, and results are passed back by hand with receiveResult. The cases are a
 * visitor asked to bind, an order error shown and then reported, paying on the web page through
 * the order check, and closing the check early.
 */
package game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.welbevo.stsdk.base.manager.SharePreferenceManager;
import com.welbevo.stsdk.hover.activity.HtmlActivity;
import com.welbevo.stsdk.login.activity.YUserAccountActivity;
import com.welbevo.stsdk.login.dialog.VisitorPayTipsDialog;
import com.welbevo.stsdk.opensdk.common.Constants;
import com.welbevo.stsdk.opensdk.common.ResourceUtil;
import com.welbevo.stsdk.opensdk.platform.STSDK;
import com.welbevo.stsdk.pay.activity.CreateOrderActivity;
import com.welbevo.stsdk.pay.activity.YOrderAppPayActivity;
import com.welbevo.stsdk.pay.model.PayInfo;
import com.welbevo.stsdk.user.manager.UserManager;
import com.welbevo.stsdk.user.model.User;
import com.welbevo.stsdk.widget.dialog.InformationDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

import standin.PayApi;

@RunWith(RobolectricTestRunner.class)
public class PayTest {

    private ExampleGameActivity game;
    private User user;

    @Before
    public void setUp() throws Exception {
        game = startGame();
        user = login(game);
        // With the product price "30", the symbol "TWD" is shown on the pay screen as "NT$ 30".
        STSDK.getInstance().setCurrencySymbol("TWD");
    }

    @After
    public void tearDown() {
        PayApi.config.bindBeforePay = false;
        GameHarness.stop();
    }

    /** The SDK's singletons outlive a test here; a game that starts has no user yet. */
    static ExampleGameActivity startGame() throws Exception {
        // The UserManager singleton and Constants keep the user, account info and uid across
        // tests, so they are cleared before the game starts.
        UserManager.getInstance().setUser(null);
        UserManager.getInstance().setAccountInfo(null);
        Constants.setUid("");
        return GameHarness.start();
    }

    static User login(ExampleGameActivity game) throws Exception {
        return GameHarness.login(game, "payer", "pw123456");
    }

    /**
     * Builds a pay request for the given user with fixed product, price and sign values. Only the
     * game order id varies, and tests use it to tell orders and events apart.
     */
    static PayInfo payInfo(User user, String gameOrderId) {
        PayInfo info = new PayInfo();
        info.setGameOrderId(gameOrderId);
        info.setProductId("gem_60");
        info.setProductName("60 鑽石");
        info.setProductPrices("30");
        info.setGameCode("example_game");
        info.setUid(user.getUid());
        info.setPassPort(user.getPassport());
        info.setSign("game-sign");
        info.setTimeStamp("1700000000");
        return info;
    }

    /**
     * The wait result is not asserted. If the dialog never shows, the latest dialog is cast
     * anyway, and a null latest dialog comes back as null.
     */
    static <T extends Dialog> T shownDialog(Class<T> type) throws InterruptedException {
        GameHarness.waitUntil(() -> ShadowDialog.getLatestDialog() != null && type.isInstance(ShadowDialog.getLatestDialog())
                && ShadowDialog.getLatestDialog().isShowing());
        return type.cast(ShadowDialog.getLatestDialog());
    }

    /**
     * Waits for an activity started from the given one and consumes its intent, asserting it
     * targets the expected class. It then builds that activity through create, start and resume,
     * and returns the controller so the test can drive its lifecycle.
     */
    static <T extends Activity> ActivityController<T> next(Activity from, Class<T> type) throws InterruptedException {
        GameHarness.waitUntil(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup();
    }

    private void click(Activity activity, String id) {
        activity.findViewById(ResourceUtil.getId(activity, id)).performClick();
    }

    @Test
    public void aVisitorWithoutBindingIsAskedBeforePaying() throws Exception {
        // Storing visitor info for this uid makes the user an unbound visitor, so doPay shows the
        // tips dialog before paying.
        SharePreferenceManager.getInstance(game).setVisitorInfo("payer", "pw123456", user.getUid());

        STSDK.getInstance().doPay(game, payInfo(user, "G1"));
        // The right button cancels: the pay fails with code 11, and the account activity is
        // started so the user can bind.
        shownDialog(VisitorPayTipsDialog.class).findViewById(ResourceUtil.getId(game, "dialog_right_tv")).performClick();
        assertEquals("onPayFailed 11 儲值已取消", GameHarness.waitFor(game, "onPayFailed"));
        assertEquals(YUserAccountActivity.class.getName(), shadowOf(game).getNextStartedActivity().getComponent().getClassName());

        STSDK.getInstance().doPay(game, payInfo(user, "G2"));
        // The left button goes on to pay, which opens the pay screen and creates an order on the
        // server.
        shownDialog(VisitorPayTipsDialog.class).findViewById(ResourceUtil.getId(game, "dialog_left_tv")).performClick();
        next(game, YOrderAppPayActivity.class);
        assertEquals("G2", GameHarness.server.orders.values().iterator().next().gameOrderId);
    }

    @Test
    public void anOrderErrorIsShownThenFailsThePayAnd5010OpensTheAccountCenter() throws Exception {
        // With bindBeforePay set, the server rejects the order, and its message appears in an
        // InformationDialog.
        PayApi.config.bindBeforePay = true;
        STSDK.getInstance().doPay(game, payInfo(user, "G1"));
        InformationDialog dialog = shownDialog(InformationDialog.class);
        TextView text = dialog.findViewById(ResourceUtil.getId(game, "dialog_information_tv"));
        assertTrue(text.getText().toString().contains("請先綁定帳號再儲值"));
        dialog.findViewById(ResourceUtil.getId(game, "dialog_information_btn")).performClick();

        String failed = GameHarness.waitFor(game, "onPayFailed");
        // The failure is code 10 with the server message followed by a bracketed detail that
        // includes ":5010,type:S)". That 5010 error also opens the account activity.
        assertTrue(failed, failed.startsWith("onPayFailed 10 請先綁定帳號再儲值(") && failed.contains(":5010,type:S)"));
        assertEquals(YUserAccountActivity.class.getName(), shadowOf(game).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theInAppScreenPaysWithMyCardOnTheWebAndPollsTheOrder() throws Exception {
        STSDK.getInstance().doPay(game, payInfo(user, "G1"));
        YOrderAppPayActivity screen = next(game, YOrderAppPayActivity.class).get();
        // Closing the pay screen before paying reports a cancel with code 11.
        click(screen, "order_pay_close");
        assertEquals("onPayFailed 11 儲值已取消", GameHarness.waitFor(game, "onPayFailed"));

        STSDK.getInstance().doPay(game, payInfo(user, "G2"));
        screen = next(game, YOrderAppPayActivity.class).get();
        TextView price = screen.findViewById(ResourceUtil.getId(screen, "order_price_tv"));
        assertEquals("NT$ 30", price.getText().toString());
        assertTrue(screen.findViewById(ResourceUtil.getId(screen, "order_pay_cb_mycard")).isSelected());
        // The pay button starts CreateOrderActivity, which in turn starts HtmlActivity on the
        // payment page.
        click(screen, "order_pay_btn");

        ActivityController<CreateOrderActivity> checking = next(screen, CreateOrderActivity.class);
        HtmlActivity page = next(checking.get(), HtmlActivity.class).get();
        // Pausing and stopping the check activity mirrors it going behind the page; it is
        // restarted later so it can check the order again on resume.
        checking.pause().stop();
        // The user pays on the page (this host's WebView loads nothing, so the test opens it), then closes it.
        String url = shadowOf((android.webkit.WebView) page.findViewById(ResourceUtil.getId(page, "html_webview"))).getLastLoadedUrl();
        // The host WebView loads nothing, so fetching the page URL directly plays the user paying.
        // The served page then reports success.
        HttpURLConnection web = (HttpURLConnection) new URL(url).openConnection();
        assertTrue(new Scanner(web.getInputStream(), "UTF-8").useDelimiter("\\A").next().contains("儲值成功"));
        click(page, "web_close_iv");
        // Passes the page's result code and intent to the check activity, as the system would when
        // the page finishes.
        shadowOf(checking.get()).receiveResult(page.getIntent(),
                shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());
        checking.restart().start().resume();

        String paid = GameHarness.waitFor(game, "onPaySuccess");
        assertTrue(paid, paid.contains("\"game_order_id\":\"G2\""));
        assertTrue(checking.get().isFinishing());
        // Events are cleared so that the next onPayFailed can only come from handing the check's
        // result to the pay screen.
        game.events.clear();
        // The pay screen gets the check's result code with no data, finishes, and reports code 19
        // with an empty message.
        shadowOf(screen).receiveResult(checking.get().getIntent(), shadowOf(checking.get()).getResultCode(), null);
        assertTrue(screen.isFinishing());
        assertEquals("onPayFailed 19 ", GameHarness.waitFor(game, "onPayFailed"));
    }

    @Test
    public void closingTheOrderCheckReportsOnlyWhatTheCheckFinds() throws Exception {
        // Both orders close the check from its own close button; only G3 is paid on the page
        // before that happens.
        for (String order : new String[]{"G3", "G4"}) {
            game.events.clear();
            STSDK.getInstance().doPay(game, payInfo(user, order));
            YOrderAppPayActivity screen = next(game, YOrderAppPayActivity.class).get();
            click(screen, "order_pay_btn");
            ActivityController<CreateOrderActivity> checking = next(screen, CreateOrderActivity.class);
            HtmlActivity page = next(checking.get(), HtmlActivity.class).get();
            if (order.equals("G3")) {
                String url = shadowOf((android.webkit.WebView) page.findViewById(ResourceUtil.getId(page, "html_webview"))).getLastLoadedUrl();
                // Opening and closing the page's stream is enough for the server to mark G3 as
                // paid.
                new URL(url).openConnection().getInputStream().close();
            }
            click(checking.get(), "pay_check_close_iv");
            if (order.equals("G3")) {
                GameHarness.waitFor(game, "onPaySuccess");
                // After a success, the game must not also receive any failure event for the same
                // pay.
                assertTrue(game.events.toString(), game.events.stream().noneMatch(e -> e.startsWith("onPayFailed")));
            } else {
                // An unpaid order closed at the check reports a cancel with code 11 and the
                // message "Pay Cancel".
                assertEquals("onPayFailed 11 Pay Cancel", GameHarness.waitFor(game, "onPayFailed"));
            }
        }
    }
}
