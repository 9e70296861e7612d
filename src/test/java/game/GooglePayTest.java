/*
 * Exercises the Google Play pay path end to end against the local PlatformServer, with TestPlay
 * shadowing the billing library. setUp starts the game, logs a user in through the PayTest
 * helpers, sets the TWD currency symbol and turns the static Google channel flag on. tearDown
 * undoes the flag and TestPlay's static purchases. Each payment first runs without Play and fails,
 * which leaves a server order open. The test then hands in a Play purchase and checks how the
 * server's answer decides delivery, consumption and analytics logging.
 */
package game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.welbevo.stsdk.opensdk.platform.STSDK;
import com.welbevo.stsdk.pay.GooglePayManager;
import com.welbevo.stsdk.user.model.User;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.util.concurrent.TimeUnit;

import standin.PayApi;

/**
 * TestPlay replaces parts of the billing library, and listing BillingClientImpl among the
 * instrumented packages lets Robolectric's shadowing reach that class.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = TestPlay.class, instrumentedPackages = "com.android.billingclient.api.BillingClientImpl")
public class GooglePayTest {

    private ExampleGameActivity game;
    private User user;

    @Before
    public void setUp() throws Exception {
        game = PayTest.startGame();
        user = PayTest.login(game);
        // TWD is the currency the analytics log lines are expected to carry later.
        STSDK.getInstance().setCurrencySymbol("TWD");
        STSDK.setIsGoogleChannel(true);
    }

    @After
    public void tearDown() {
        // The channel flag and TestPlay.owned are static, so leaving either set would carry this
        // test's state into the next one.
        STSDK.setIsGoogleChannel(false);
        TestPlay.owned.clear();
        GameHarness.stop();
    }

    /** The game pays; without Play the run ends unpaid, and the order stays open for a purchase the test hands in. */
    private PayApi.Order order(String gameOrderId) throws Exception {
        STSDK.getInstance().doPay(game, PayTest.payInfo(user, gameOrderId));
        // Clearing the events after the first failure lets later waitFor calls see only events
        // caused by the handed-in purchase.
        GameHarness.waitFor(game, "onPayFailed 10");
        game.events.clear();
        // The server's own Order object is returned, so the tests can read paid after delivery or
        // set it beforehand to steer the server's answer; null if no order carries the game order
        // id.
        for (PayApi.Order order : GameHarness.server.orders.values()) {
            if (order.gameOrderId.equals(gameOrderId)) {
                return order;
            }
        }
        return null;
    }

    @Test
    public void withoutPlayTheRunEndsUnpaidWithTheLibrarysAnswer() throws Exception {
        STSDK.getInstance().doPay(game, PayTest.payInfo(user, "G1"));
        String failed = GameHarness.waitFor(game, "onPayFailed 10");
        // The failure message embeds the billing library's response text for a disconnected
        // service.
        assertTrue(failed, failed.contains("(code=5,extra=Response Code: SERVICE_DISCONNECTED"));
        assertTrue(game.events.contains("onPayFailed 19 "));
        // A fresh server holds just this one order, so the first value is it.
        PayApi.Order order = GameHarness.server.orders.values().iterator().next();
        assertEquals("example_game.gem_60", order.googleProductId);
        assertFalse(order.paid);
    }

    @Test
    public void aPurchaseIsVerifiedConsumedAndReportedWithTheKeptOrderInfo() throws Exception {
        PayApi.Order order = order("G2");
        // The purchase names the server's order id, which ties the delivery back to this order.
        TestPlay.buy(TestPlay.purchase(order.googleProductId, order.orderId, "token-2"));

        assertEquals("onPaySuccess SUCCESS", GameHarness.waitFor(game, "onPaySuccess"));
        assertTrue(order.paid);
        // An empty owned list means the purchase was consumed.
        assertTrue(TestPlay.owned.isEmpty());
        // Reporting is asynchronous; the other two tags are read without waiting, so this wait is
        // the only synchronisation before they are read.
        GameHarness.waitUntil(() -> !ShadowLog.getLogsForTag("FirebaseCenter").isEmpty());
        // AppsFlyerCenter gets the server's order id, while AdjustAnalytics gets the game's order
        // id G2 as the transactionId.
        assertEquals("purchase currency=TWD productId=example_game.gem_60 orderId=" + order.orderId + " price=30",
                ShadowLog.getLogsForTag("AppsFlyerCenter").get(0).msg);
        assertEquals("purchase transactionId=G2 price=30 currency=TWD", ShadowLog.getLogsForTag("AdjustAnalytics").get(0).msg);
    }

    @Test
    public void theServersAnswers4040And5000TakeTheirPaths() throws Exception {
        // 4040: the server delivered this purchase before, so it is only consumed (and not reported again).
        PayApi.Order order = order("G3");
        // An order already marked paid with this same token is what makes the server answer 4040.
        order.paid = true;
        order.purchaseToken = "token-3";
        TestPlay.buy(TestPlay.purchase(order.googleProductId, order.orderId, "token-3"));
        assertEquals("onPaySuccess SUCCESS", GameHarness.waitFor(game, "onPaySuccess"));
        assertTrue(TestPlay.owned.isEmpty());
        // No AppsFlyerCenter line shows that the repeated delivery was not reported.
        assertTrue(ShadowLog.getLogsForTag("AppsFlyerCenter").isEmpty());

        // 5000: the server can't verify it yet; one retry through Play's purchases 3 s later, then code 13, unconsumed.
        game.events.clear();
        TestPlay.buy(TestPlay.purchase(order.googleProductId, "P-not-synced", "token-4"));
        // idle alone does not move the clock, so the looper is advanced a second at a time, for up
        // to 100 s, until the scheduled retry has failed. The real sleep gives the network threads
        // time to answer.
        for (int i = 0; i < 100 && game.events.size() < 2; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
            Thread.sleep(50);
        }
        assertEquals("onPayFailed 10 訂單校驗失敗(code=13,extra=訂單尚未同步，請稍後重試)", GameHarness.waitFor(game, "onPayFailed 10"));
        // The purchase the server could not verify stays owned, because it was never consumed.
        assertEquals(1, TestPlay.owned.size());
    }

    @Test
    public void afterALoginOwnedPurchasesAreVerifiedAndConsumedSilently() throws Exception {
        PayApi.Order order = order("G5");
        // Paid on Play, but the game closed before it was delivered.
        TestPlay.owned.add(TestPlay.purchase(order.googleProductId, order.orderId, "token-5"));
        // What the login screen runs after each login.
        GooglePayManager.getInstance().repairGooglePurchaseAfterLogin();

        // The repair runs asynchronously, and the list empties once the purchase is consumed.
        GameHarness.waitUntil(TestPlay.owned::isEmpty);
        assertTrue(order.paid);
        // No event reached the game, so the repair delivers without any pay callback.
        assertTrue(game.events.isEmpty());
    }
}
