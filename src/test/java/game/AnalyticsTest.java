/*
 * Robolectric tests that drive the analytics plugin end to end. Each test starts the game and logs
 * in through GameHarness, makes SDK calls, and then searches the JSON bodies collected in
 * GameHarness.server's trackedEvents and clientLogs lists. The helpers await, event and log poll
 * those lists through GameHarness.waitUntil. The helper messages filters Robolectric's ShadowLog
 * to check what the SDKs logged and in which order. Tests that idle the main looper for 60 seconds
 * do so that work posted with delays on the main thread runs before they look for its output.
 */
package game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.provider.Settings;
import android.view.View;

import com.google.gson.JsonObject;
import com.selvabex.sdk.UserExtraData;
import com.selvabex.sdk.YFYSDK;
import com.selvabex.sdk.YGamesSDK;
import com.selvabex.sdk.extra.ExtraInnerYFYSDK;
import com.selvabex.sdk.plugin.AnalyticsApplicationProxy;
import com.selvabex.sdk.plugin.YFYAnalytics;
import com.selvabex.sdk.plugin.analytics.utils.StAnalyticsPluginUtils;
import com.valvavia.analytics.android.sdk.util.HarmonyUtils;
import com.valvavia.analytics.android.sdk.util.StPendingEventStore;
import com.welbevo.stsdk.opensdk.platform.STSDK;
import com.valvavia.analytics.android.sdk.ValvaviaDataAPI;
import com.valvavia.xq.log.android.ValvaviaLog;
import com.welbevo.stsdk.user.model.User;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import standin.PlatformServer;

/** The analytics plugin (data SDK and client-log SDK) from the example's start to the stand-in collectors. */
@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest {

    /**
     * Runs after every test so the next one starts from a fresh harness; the collector-down test
     * assigns a new GameHarness.server, and that is the one stopped here.
     */
    @After
    public void tearDown() {
        GameHarness.stop();
    }

    static ExampleGameActivity start() throws Exception {
        return GameHarness.start();
    }

    /**
     * Every login in this class uses the same password, so only the passport tells the test
     * accounts apart on the server.
     */
    static User login(ExampleGameActivity game, String passport) throws Exception {
        return GameHarness.login(game, passport, "secret");
    }

    /**
     * Polls rather than reading once because events arrive from SDK threads. The one-element array
     * lets the lambda hand out the match, since a captured local must be effectively final. The
     * first matching item in list order wins. If none matches before waitUntil returns, found[0]
     * stays null and the assertNotNull fails, printing the list's contents.
     */
    static JsonObject await(List<JsonObject> arrived, Predicate<JsonObject> match) throws InterruptedException {
        JsonObject[] found = new JsonObject[1];
        GameHarness.waitUntil(() -> {
            for (JsonObject item : arrived) {
                if (match.test(item)) {
                    found[0] = item;
                    return true;
                }
            }
            return false;
        });
        assertNotNull("none matched in " + arrived, found[0]);
        return found[0];
    }

    /**
     * Matches on the top-level event name first, so match only sees bodies with that name; passing
     * e -> true takes the first such body that arrived.
     */
    static JsonObject event(String name, Predicate<JsonObject> match) throws InterruptedException {
        return await(GameHarness.server.trackedEvents, e -> name.equals(e.get("event").getAsString()) && match.test(e));
    }

    /**
     * The has check skips log bodies that have no type field before the name comparison runs.
     */
    static JsonObject log(String type) throws InterruptedException {
        return await(GameHarness.server.clientLogs, l -> l.has("type") && type.equals(l.get("type").getAsString()));
    }

    /**
     * ShadowLog keeps every line logged since its last reset. This keeps those whose tag matches
     * exactly and whose message starts with the prefix, in logged order.
     */
    static List<String> messages(String tag, String prefix) {
        List<String> found = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            if (item.tag.equals(tag) && item.msg.startsWith(prefix)) {
                found.add(item.msg);
            }
        }
        return found;
    }

    @Test
    public void pendingEventsSavedFromSeveralThreadsAtOnceAreAllKept() throws Exception {
        // Test of StPendingEventStore under concurrent saves from several threads.
        android.content.Context context = RuntimeEnvironment.getApplication();
        // Drains whatever earlier code left in the store, so each round's count below covers only
        // that round's saves.
        StPendingEventStore.pollAll(context);
        // Each of the 20 rounds runs 8 threads that save 5 events each, 40 in all. Every thread is
        // joined before polling, so a save lost to a race makes the count come up short. Repeating
        // the round gives such a race more chances to show.
        for (int round = 0; round < 20; round++) {
            List<Thread> threads = new ArrayList<>();
            for (int t = 0; t < 8; t++) {
                threads.add(new Thread(() -> {
                    for (int i = 0; i < 5; i++) {
                        StPendingEventStore.save(context, "{}", "app_click", 1, "session");
                    }
                }));
            }
            threads.forEach(Thread::start);
            for (Thread thread : threads) {
                thread.join();
            }
            assertEquals(40, StPendingEventStore.pollAll(context).size());
        }
    }

    @Test
    public void theApplicationRunsTheProxiesInOrder() throws Exception {
        // No start call is needed, because these lines come from the application Robolectric
        // creates before the test. The list must hold exactly these two entries in this order, so
        // adding or reordering Application proxies changes the expected string.
        List<String> created = messages("YFYSDK", "创建Application代理");
        assertEquals("[创建Application代理 com.selvabex.sdk.plugin.AnalyticsApplicationProxy, "
                + "创建Application代理 com.selvabex.sdk.plugin.reward.RewardAdApplicationPoxy]", created.toString());
        // the analytics bootstrap had its context (attachBaseContext first) and started the SDKs with consent
        assertEquals(1, messages("ST_Analytics_Plugin", "同意隐私协议").size());
        // the reward-ad plugin's init (on its own thread) was started after the analytics bootstrap
        GameHarness.waitUntil(() -> !messages("YFY_REWARD_AD", "准备初始化广告SDK").isEmpty());
        // Collects every captured message in log order so that indexOf compares where each line
        // was first logged.
        List<String> order = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            order.add(item.msg);
        }
        assertTrue(order.indexOf("onProxyCreate  数据部SDK初始化") < order.indexOf("准备初始化广告SDK"));
    }

    @Test
    public void dataSdkEventsReachTheCollector() throws Exception {
        ExampleGameActivity game = start();
        // The first app_start body must carry channel DEMO and os_type 1, both checked as literal
        // values.
        JsonObject appStart = event("app_start", e -> true);
        assertEquals("DEMO", appStart.get("channel").getAsString());
        assertEquals(1, appStart.get("os_type").getAsInt());

        User user = login(game, "player1");
        // The login event's login_id must be the uid of the user the login returned.
        assertEquals(user.getUid(), event("login", e -> true).get("login_id").getAsString());

        UserExtraData extraData = new UserExtraData();
        extraData.setServerID("s1");
        extraData.setServerName("一服");
        extraData.setRoleID("r9");
        extraData.setRoleName("勇者");
        YFYAnalytics.getInstance().enter(extraData);
        // After enter, only heartbeats sent later can carry the role fields. The predicate below
        // therefore skips any app_heart without player_server_id.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        JsonObject heart = event("app_heart", e -> e.getAsJsonObject("properties").has("player_server_id"));
        JsonObject role = heart.getAsJsonObject("properties");
        // Joining the four role fields into one string checks them all in a single assertion whose
        // failure message shows every value.
        assertEquals("s1 一服 r9 勇者", role.get("player_server_id").getAsString() + " " + role.get("player_server_name").getAsString()
                + " " + role.get("player_role_id").getAsString() + " " + role.get("player_role_name").getAsString());
        assertEquals(user.getUid(), heart.get("business_id").getAsString());

        // The click body must report the label argument and, as screen, the game Activity's class
        // name.
        ExtraInnerYFYSDK.getInstance().onClickEvent(game, new View(game), "menu", "open", "shop", "1", null);
        JsonObject click = event("click", e -> true).getAsJsonObject("properties");
        assertEquals("shop", click.get("label").getAsString());
        assertEquals(ExampleGameActivity.class.getName(), click.get("screen").getAsString());

        STSDK.getInstance().doLogout(game);
        assertEquals(user.getUid(), event("logout", e -> true).get("login_id").getAsString());
    }

    @Test
    public void clientLogsReachTheCollector() throws Exception {
        ExampleGameActivity game = start();
        // The channel init log must carry business channel, level info, app_id and channel_code
        // DEMO, and pid "1", all as strings.
        JsonObject init = log("channel_init_suc");
        assertEquals("channel", init.get("business").getAsString());
        assertEquals("info", init.get("level").getAsString());
        assertEquals("DEMO", init.get("app_id").getAsString());
        assertEquals("DEMO", init.get("channel_code").getAsString());
        assertEquals("1", init.get("pid").getAsString());

        User user = login(game, "player2");
        JsonObject login = log("channel_login_suc");
        assertTrue(login.get("content").getAsString().contains("uid=" + user.getUid()));

        // A media login produces its own log type, whose business field must be yfy rather than
        // channel.
        YGamesSDK.getInstance().onMediaLogin(user.getUid(), "1");
        assertEquals("yfy", log("yfy_media_login").get("business").getAsString());
        STSDK.getInstance().doLogout(game);
    }

    @Test
    public void whileTheCollectorIsDownEventsAndLogsAreKept() throws Exception {
        ExampleGameActivity game = start();
        // Waiting for this log first makes sure the SDKs had started and reached the collector
        // before it goes down.
        log("channel_init_suc");
        // Stops the collector while the game and SDKs keep running. Resetting ShadowLog drops
        // earlier lines, so the keep messages found below come only from sends made while the
        // collector is down.
        GameHarness.stop();
        ShadowLog.reset();
        ExtraInnerYFYSDK.getInstance().onClickEvent(game, null, "menu", "open", "kept", "1", null);
        YFYAnalytics.getInstance().customLog("kept log", "yfy_test");
        // Both SDKs must log a line starting with keep, the data SDK under ValvaviaDataAPI and the
        // log SDK under ValvaviaLog, before the collector comes back.
        assertTrue(GameHarness.waitUntil(() -> !messages("ValvaviaDataAPI", "keep").isEmpty()
                && !messages("ValvaviaLog", "keep").isEmpty()));

        // Restarts on the same fixed PORT so the hosts the SDKs already hold reach it again.
        // Assigning GameHarness.server lets event, log and tearDown use the new instance.
        GameHarness.server = PlatformServer.start(PlatformServer.PORT);
        // A new log and 60 seconds of main-looper time follow. The click and log made while the
        // collector was down must then arrive with their original label and content.
        YFYAnalytics.getInstance().customLog("after", "yfy_test");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertEquals("kept", event("click", e -> true).getAsJsonObject("properties").get("label").getAsString());
        assertEquals("kept log", log("yfy_test").get("content").getAsString());
    }

    @Test
    public void channelsPickTheBootstrapPath() throws Exception {
        // The harness start loads YFYSDK's params, which the code below changes before building
        // proxies by hand.
        start();
        // channel 61 starts only the click reporter (the params are read again at the next start)
        YFYSDK.getInstance().getSDKParams().put("YFY_CHANNEL_CODE", "61");
        ShadowLog.reset();
        // A fresh proxy is driven in the same order the application uses: attach the base context,
        // then create.
        AnalyticsApplicationProxy proxy = new AnalyticsApplicationProxy();
        proxy.onProxyAttachBaseContext(RuntimeEnvironment.getApplication());
        proxy.onProxyCreate();
        // With channel 61, no line starting with onProxyCreate is logged under
        // ST_Analytics_Plugin.
        assertTrue(messages("ST_Analytics_Plugin", "onProxyCreate").isEmpty());

        // the Douyin cloud channel sends the app start once its check is over
        YFYSDK.getInstance().getSDKParams().put("YFY_CHANNEL_CODE", "356");
        // Clearing the list makes the event call below find the app_start from this proxy, not the
        // one sent by the earlier start.
        GameHarness.server.trackedEvents.clear();
        proxy = new AnalyticsApplicationProxy();
        proxy.onProxyAttachBaseContext(RuntimeEnvironment.getApplication());
        proxy.onProxyCreate();
        // this start named the placeholder hosts again: back to the collectors before anything is sent
        ValvaviaDataAPI.sharedInstance().setHost(GameHarness.server.baseUrl());
        ValvaviaLog.getInstance().init(RuntimeEnvironment.getApplication(), GameHarness.server.baseUrl());
        event("app_start", e -> true);
    }

    @Test
    public void theDeviceIsNotHarmonyAndGivesItsAndroidId() {
        // The value written into Robolectric's secure settings must be exactly what getAndroid
        // returns, and the Robolectric device must not be reported as Harmony.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
        assertEquals("a1b2c3", StAnalyticsPluginUtils.getAndroid(RuntimeEnvironment.getApplication()));
        assertFalse(HarmonyUtils.isHarmonyOs());
    }
}
