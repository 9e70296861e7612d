/*
 * Robolectric tests for the STSDK float ball and the screens and dialogs reached from it or from
 * STSDK calls. The ball is found by scanning the Activity's WindowManager views for one holding
 * float_image, and synthetic MotionEvents from touch and tap drive it. Panel clicks open either
 * Activities, checked through the shadow's next started intent, or Dialogs, checked through
 * ShadowDialog. Other tests cover Discord, the web page, the service center, exit, real name,
 * logout, account switching and user settings. Results from other threads are awaited through
 * GameHarness.waitUntil and waitFor.
 */
package game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.valvavia.dl.bridge.floatwindow.FloatItem;
import com.welbevo.stsdk.base.manager.SharePreferenceManager;
import com.welbevo.stsdk.exit.activity.ExitActivity;
import com.welbevo.stsdk.hover.activity.HtmlActivity;
import com.welbevo.stsdk.login.activity.YLoginActivity;
import com.welbevo.stsdk.login.activity.YUserAccountActivity;
import com.welbevo.stsdk.opensdk.common.Constants;
import com.welbevo.stsdk.opensdk.common.ResourceUtil;
import com.welbevo.stsdk.opensdk.platform.STSDK;
import com.welbevo.stsdk.opensdk.sdk.SDKMatrix;
import com.welbevo.stsdk.pay.model.ConfigUrl;
import com.welbevo.stsdk.user.manager.UserManager;
import com.welbevo.stsdk.user.model.User;
import com.welbevo.stsdk.utils.GlobalUtil;
import com.welbevo.stsdk.verified.activity.VerifiedActivity;
import com.welbevo.stsdk.widget.dialog.DragWebDialog;
import com.welbevo.stsdk.widget.dialog.ServiceCenterDialog;
import com.welbevo.stsdk.widget.dialog.SwitchAccountDialog;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The float ball and the calls around it: Discord, web page, service center, exit, real name, logout, user. */
@RunWith(RobolectricTestRunner.class)
public class FloatAndServicesTest {

    @After
    public void tearDown() {
        GameHarness.stop();
    }

    @Test
    public void floatBallShowsMovesDocksRunsItsItemsAndGoesWithPauseAndLogout() throws Exception {
        ExampleGameActivity game = GameHarness.start();
        GameHarness.login(game, "ball01", "pass1234");
        // The float window appears only after login, so it is awaited rather than looked up once.
        ViewGroup root = waitForFloat(game);
        View ball = root.findViewById(id(game, "float_image"));
        // Child 1 of the float window is the panel with 5 items, hidden until the ball is tapped.
        ViewGroup panel = (ViewGroup) root.getChildAt(1);
        assertEquals(5, panel.getChildCount());
        assertEquals(View.GONE, panel.getVisibility());
        tap(ball);
        assertEquals(View.VISIBLE, panel.getVisibility());

        // The drag goes from x 5 to width minus 5 and from y 100 to 160. On release the window
        // docks to the right edge, so x becomes the full display width, while y keeps the 60-pixel
        // move.
        int width = game.getWindowManager().getDefaultDisplay().getWidth();
        int y = params(root).y;
        touch(ball, MotionEvent.ACTION_DOWN, 5, 100);
        touch(ball, MotionEvent.ACTION_MOVE, width - 5, 160);
        touch(ball, MotionEvent.ACTION_UP, width - 5, 160);
        assertEquals(width, params(root).x);
        assertEquals(y + 60, params(root).y);
        // Once docked on the right, the panel is the first child, placed before the ball.
        assertSame(panel, root.getChildAt(0));

        // Panel item i must open opens[i]. Each loop pass taps the ball first because every click
        // hides the panel again.
        Class<?>[] opens = {YUserAccountActivity.class, HtmlActivity.class, ServiceCenterDialog.class,
                DragWebDialog.class, SwitchAccountDialog.class};
        for (int i = 0; i < opens.length; i++) {
            tap(ball);
            panel.getChildAt(i).performClick();
            assertEquals(View.GONE, panel.getVisibility());
            // Activities are checked by the class name in the next started intent. Dialogs must be
            // the latest one and showing, and each is dismissed so the next pass starts clean.
            if (Activity.class.isAssignableFrom(opens[i])) {
                assertEquals(opens[i].getName(), shadowOf(game).getNextStartedActivity().getComponent().getClassName());
            } else {
                Dialog dialog = ShadowDialog.getLatestDialog();
                assertTrue(opens[i].isInstance(dialog) && dialog.isShowing());
                dialog.dismiss();
            }
        }
        // Right after use the background is not a ColorDrawable. After 5 seconds of idle
        // main-looper time it is one with color 0, which is fully transparent in ARGB.
        assertFalse(root.getBackground() instanceof ColorDrawable);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(0, ((ColorDrawable) root.getBackground()).getColor());

        // With the user deleted, the first item only shows the not-logged-in toast and starts no
        // Activity.
        UserManager.getInstance().deleteUser();
        tap(ball);
        panel.getChildAt(0).performClick();
        assertEquals("您尚未登錄，請先登入", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(game).getNextStartedActivity());

        // Pause removes the float window and resume brings it back still docked at the right edge.
        // After logout, a resume must not bring it back, even once posted main-thread work has
        // run.
        STSDK.getInstance().onPause(game);
        assertTrue(GameHarness.waitUntil(() -> floatRoot(game) == null));
        STSDK.getInstance().onResume(game);
        assertEquals(width, params(waitForFloat(game)).x);
        STSDK.getInstance().doLogout(game);
        assertTrue(GameHarness.waitUntil(() -> floatRoot(game) == null));
        STSDK.getInstance().onResume(game);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(floatRoot(game));
    }

    @Test
    public void theFloatComesWithLoginAfterClosedActivitiesAndMovesToTheResumedOne() throws Exception {
        // Clears the uid so the game starts logged out and the float cannot appear before the
        // login below.
        Constants.setUid("");
        ExampleGameActivity game = GameHarness.start();
        // A game Activity recreated many times (each one paused, then destroyed) is still the one resumed.
        for (int i = 0; i < 100; i++) {
            STSDK.getInstance().onPause(game);
            STSDK.getInstance().onDestroy(game);
            STSDK.getInstance().onResume(game);
        }
        GameHarness.login(game, "ball02", "pass1234");
        // After the repeated pause, destroy and resume cycles, the float still appears on the game
        // Activity once the user logs in.
        waitForFloat(game);

        // Resuming a second Activity must move the float into a window whose context is that
        // Activity.
        Activity other = Robolectric.buildActivity(Activity.class).setup().get();
        STSDK.getInstance().onResume(other);
        assertTrue(GameHarness.waitUntil(() -> floatRoot(other) != null && floatRoot(other).getContext() == other));
    }

    @Test
    public void discordOpensOnTheInitUrlAndGoesBackMovesMinimisesAndCloses() throws Exception {
        ExampleGameActivity game = GameHarness.start();
        STSDK.getInstance().showDiscord();
        DragWebDialog dialog = (DragWebDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        WebView web = discordWebView(dialog);
        // The web view loads configUrl's Discord address, and with canGoBack set the back button
        // calls goBack exactly once.
        assertEquals(SDKMatrix.configUrl.getDiscard(), shadowOf(web).getLastLoadedUrl());
        shadowOf(web).setCanGoBack(true);
        dialog.findViewById(id(game, "iv_back")).performClick();
        assertEquals(1, shadowOf(web).getGoBackInvocations());

        View bar = dialog.findViewById(id(game, "rl_drag"));
        // A drag of 30 right and 70 down on the bar leaves the dialog window at x 40, y 80,
        // checked as absolute window positions.
        touch(bar, MotionEvent.ACTION_DOWN, 50, 50);
        touch(bar, MotionEvent.ACTION_MOVE, 80, 120);
        assertEquals(40, dialog.getWindow().getAttributes().x);
        assertEquals(80, dialog.getWindow().getAttributes().y);

        // Minimise and close both hide the same dialog instance, and showDiscord shows it again.
        // After close the view is reloaded with the Discord address.
        dialog.findViewById(id(game, "iv_min")).performClick();
        assertFalse(dialog.isShowing());
        STSDK.getInstance().showDiscord();
        assertTrue(dialog.isShowing());
        dialog.findViewById(id(game, "iv_close")).performClick();
        assertFalse(dialog.isShowing());
        STSDK.getInstance().showDiscord();
        assertTrue(dialog.isShowing());
        assertEquals(SDKMatrix.configUrl.getDiscard(), shadowOf(discordWebView(dialog)).getLastLoadedUrl());
        STSDK.getInstance().dismissDiscord();
        assertFalse(dialog.isShowing());

        // With an empty ConfigUrl, showDiscord creates no new dialog and does not reshow the old
        // one.
        SDKMatrix.configUrl = new ConfigUrl();
        STSDK.getInstance().showDiscord();
        assertSame(dialog, ShadowDialog.getLatestDialog());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void doFloatUrlOpensTheWebPage() throws Exception {
        ExampleGameActivity game = GameHarness.start();
        String url = GameHarness.server.baseUrl() + "/page/news";
        // A URL string passed to doFloat opens HtmlActivity on that URL, and its close button
        // finishes it.
        STSDK.getInstance().doFloat(url);
        HtmlActivity html = GameHarness.next(game, HtmlActivity.class);
        assertEquals(url, shadowOf((WebView) html.findViewById(id(html, "html_webview"))).getLastLoadedUrl());
        html.findViewById(id(html, "web_close_iv")).performClick();
        assertTrue(html.isFinishing());
    }

    @Test
    public void serviceCenterOpensFaqOnlineServiceWithUidDiscordAndFacebook() throws Exception {
        ExampleGameActivity game = GameHarness.start();
        User user = GameHarness.login(game, "service01", "pass1234");
        // A FloatItem with sort 3 opens the service center dialog.
        STSDK.getInstance().doFloat(item(3));
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Each link fires an ACTION_VIEW intent. The online-service address gets the uid and
        // type=1 appended, and the Discord button swaps this dialog for a showing DragWebDialog.
        assertEquals(SDKMatrix.configUrl.getQa(), clickAndOpenedUrl(game, dialog, "login_layout_login_up_faq"));
        assertEquals(SDKMatrix.configUrl.getService() + "?uid=" + user.getUid() + "&type=1",
                clickAndOpenedUrl(game, dialog, "login_layout_login_up_service"));
        assertEquals(SDKMatrix.configUrl.getFacebook(), clickAndOpenedUrl(game, dialog, "login_layout_login_up_facebook"));
        dialog.findViewById(id(game, "login_layout_login_up_discard")).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(ShadowDialog.getLatestDialog() instanceof DragWebDialog && ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void exitConfirmTellsTheGameAndClearsTheUidCancelGoesBack() throws Exception {
        ExampleGameActivity game = GameHarness.start();
        GameHarness.login(game, "exit01", "pass1234");
        STSDK.getInstance().doExit(game);
        ExitActivity exit = GameHarness.next(game, ExitActivity.class);
        // The right button only finishes the exit screen without telling the game. The left button
        // sends onExit and clears the stored uid.
        exit.findViewById(id(exit, "exit_right_btn")).performClick();
        assertTrue(exit.isFinishing());
        assertFalse(game.events.contains("onExit"));

        STSDK.getInstance().doExit(game);
        exit = GameHarness.next(game, ExitActivity.class);
        exit.findViewById(id(exit, "exit_left_btn")).performClick();
        assertTrue(exit.isFinishing() && game.events.contains("onExit"));
        assertEquals("", Constants.getUid());
    }

    @Test
    public void realNameQueryAndVerification() throws Exception {
        ExampleGameActivity game = GameHarness.start();
        User user = GameHarness.login(game, "real01", "pass1234");
        // The query callback gets code 16 with a JSON body while the account exists on the server.
        SharePreferenceManager.getInstance(game).setToken(user.getToken());
        List<String> results = new CopyOnWriteArrayList<>();
        STSDK.getInstance().queryAddiction(game, (code, msg) -> results.add(code + " " + msg));
        assertTrue(GameHarness.waitUntil(() -> results.size() == 1));
        assertEquals("16 {\"is_auth\":0,\"is_adult\":0}", results.get(0));

        STSDK.getInstance().doVerifyIdCard(game);
        VerifiedActivity verified = GameHarness.next(game, VerifiedActivity.class);
        ((EditText) verified.findViewById(id(game, "verified_name"))).setText("王小明");
        EditText card = verified.findViewById(id(game, "verified_card"));
        card.setText("110105194912310021");
        verified.findViewById(id(game, "verified_verify")).performClick();
        // The first card number is rejected with a toast; the second, differing only in its last
        // character, passes, and the SDK sends onRealNameSuccess and finishes the screen.
        assertTrue(GameHarness.waitUntil(() -> toastText().startsWith("身分證號碼有誤")));
        card.setText("11010519491231002X");
        verified.findViewById(id(game, "verified_verify")).performClick();
        assertEquals("onRealNameSuccess {\"is_auth\":1,\"is_adult\":1}", GameHarness.waitFor(game, "onRealNameSuccess"));
        assertTrue(verified.isFinishing());

        STSDK.getInstance().queryAddiction(game, (code, msg) -> results.add(code + " " + msg));
        assertTrue(GameHarness.waitUntil(() -> results.size() == 2));
        assertEquals("16 {\"is_auth\":1,\"is_adult\":1}", results.get(1));
        // Once the account is gone from the server, the query answers code 18 and a message
        // starting with 帳號不存在.
        GameHarness.server.accounts.byPassport.remove(user.getPassport());
        STSDK.getInstance().queryAddiction(game, (code, msg) -> results.add(code + " " + msg));
        assertTrue(GameHarness.waitUntil(() -> results.size() == 3));
        assertTrue(results.get(2), results.get(2).startsWith("18 帳號不存在"));
    }

    @Test
    public void logoutClearsTheSessionAndSwitchAccountLogsOut() throws Exception {
        ExampleGameActivity game = GameHarness.start();
        User user = GameHarness.login(game, "logout01", "pass1234");
        SharePreferenceManager prefs = SharePreferenceManager.getInstance(game);
        prefs.setToken(user.getToken());
        prefs.setTokenShowPassport(user.getPassport());
        prefs.setLoginAccountEmail("logout01@example.com");
        waitForFloat(game);
        STSDK.getInstance().doLogout(game);
        assertEquals("onLogoutSuccess", GameHarness.waitFor(game, "onLogout"));
        assertEquals("", Constants.getUid());
        assertNull(UserManager.getInstance().getUser());
        // Concatenating the three values gives an empty string only if each is "", since a null
        // would add the text null.
        assertEquals("", prefs.getToken() + prefs.getTokenShowPassport() + prefs.getLoginAccountEmail());
        assertTrue(GameHarness.waitUntil(() -> floatRoot(game) == null));
        // No stored token: the login screen shows its form, not a token login.
        STSDK.getInstance().doLogin(game);
        // With no stored token, doLogin starts YLoginActivity.
        assertEquals(YLoginActivity.class.getName(), shadowOf(game).getNextStartedActivity().getComponent().getClassName());

        GameHarness.login(game, "logout02", "pass1234");
        STSDK.getInstance().doSwitchAccount(game);
        // Switching accounts first logs out, which makes the second onLogoutSuccess.
        assertTrue(GameHarness.waitUntil(() -> count(game, "onLogoutSuccess") == 2));
        GameHarness.login(game, "logout03", "pass1234");
        // A FloatItem with sort 5 opens a dialog whose delete confirmation also ends in a logout,
        // the third one.
        STSDK.getInstance().doFloat(item(5));
        ShadowDialog.getLatestDialog().findViewById(id(game, "dialog_delete_confirm")).performClick();
        assertTrue(GameHarness.waitUntil(() -> count(game, "onLogoutSuccess") == 3));
        assertEquals("", Constants.getUid());
    }

    @Test
    public void userGettersAndSettingsReachWhatReadsThem() throws Exception {
        ExampleGameActivity game = GameHarness.start();
        STSDK sdk = STSDK.getInstance();
        // Logging out first makes the getters answer "" and null before any login.
        sdk.doLogout(game, false);
        assertEquals("", sdk.doGetUserId(game));
        assertNull(sdk.getUser(game));
        User user = GameHarness.login(game, "user01", "pass1234");
        assertEquals(user.getUid(), sdk.doGetUserId(game));
        assertEquals(user.getPassport(), sdk.getUser(game).getPassport());

        // A null area code or an empty channel leaves the earlier value in place.
        STSDK.setAccountAreaCode("TW");
        STSDK.setAccountAreaCode(null);
        assertEquals("TW", GlobalUtil.buildApiStaticsParams(new HashMap<>()).get("account_area_code"));
        STSDK.setChannel("example_tw");
        STSDK.setChannel("");
        assertEquals("example_tw", Constants.getChanelId());
        sdk.setCurrencySymbol("NT$");
        assertEquals("NT$", GlobalUtil.getCurrencySymbol());
        // Area code and currency symbol live in shared state, so they are reset here for later
        // tests in the same run.
        Constants.accountAreaCode = "";
        sdk.setCurrencySymbol(null);
    }

    /**
     * Resolves a view id by its resource name through ResourceUtil, so tests need no R class.
     */
    static int id(Activity activity, String name) {
        return ResourceUtil.getId(activity, name);
    }

    /**
     * Only sort is set, and doFloat picks what to open from it: 3 opens the service center and 5
     * the delete dialog here.
     */
    static FloatItem item(int sort) {
        FloatItem item = new FloatItem();
        item.setSort(sort);
        return item;
    }

    /**
     * Counts game events by prefix, so an entry starting with onLogoutSuccess followed by any
     * detail still counts.
     */
    static long count(ExampleGameActivity game, String event) {
        return game.events.stream().filter(e -> e.startsWith(event)).count();
    }

    /** The float ball's window among the game's windows, or null. */
    static ViewGroup floatRoot(Activity game) {
        // Checks every view added through this Activity's window manager and returns the first
        // that contains float_image. A null result is how tests see that the float was removed.
        ShadowWindowManagerImpl windows = Shadow.extract(game.getWindowManager());
        for (View view : windows.getViews()) {
            if (view.findViewById(id(game, "float_image")) != null) {
                return (ViewGroup) view;
            }
        }
        return null;
    }

    /**
     * Asserts that the float appeared, then looks it up again to return it.
     */
    static ViewGroup waitForFloat(Activity game) throws InterruptedException {
        assertTrue(GameHarness.waitUntil(() -> floatRoot(game) != null));
        return floatRoot(game);
    }

    /**
     * The cast holds for views added directly to a window, as the float root is.
     */
    static WindowManager.LayoutParams params(View root) {
        return (WindowManager.LayoutParams) root.getLayoutParams();
    }

    /**
     * Down time, event time and meta state are all 0. Because the event is dispatched straight to
     * the view, x and y are in the view's own coordinates.
     */
    static void touch(View view, int action, float x, float y) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    /** A tap on the ball where its window is. */
    static void tap(View ball) {
        // Touches 10 pixels left of the window's x, but never below 10: a window at x 480 is
        // tapped at 470, and one at x 0 at 10. Down and up at the same point make a tap, not a
        // drag.
        int x = Math.max(params(ball.getRootView()).x - 10, 10);
        touch(ball, MotionEvent.ACTION_DOWN, x, 100);
        touch(ball, MotionEvent.ACTION_UP, x, 100);
    }

    static WebView discordWebView(DragWebDialog dialog) {
        // The web view is the last child of the container, so a reloaded view is found after any
        // other children.
        ViewGroup container = dialog.findViewById(ResourceUtil.getId(dialog.getContext(), "web_view_container"));
        return (WebView) container.getChildAt(container.getChildCount() - 1);
    }

    /**
     * The click must start an ACTION_VIEW intent, and its data string is the opened URL.
     */
    static String clickAndOpenedUrl(Activity game, Dialog dialog, String viewId) {
        dialog.findViewById(id(game, viewId)).performClick();
        Intent intent = shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        return intent.getDataString();
    }

    /** The text of the latest SDK toast (STToast's view). */
    static String toastText() {
        // Returns "" when no toast was shown or the toast has no custom view; otherwise it reads
        // the toast_msg TextView inside it.
        View view = ShadowToast.getLatestToast() == null ? null : ShadowToast.getLatestToast().getView();
        return view == null ? "" : ((TextView) view.findViewById(ResourceUtil.getId(view.getContext(), "toast_msg"))).getText().toString();
    }
}
