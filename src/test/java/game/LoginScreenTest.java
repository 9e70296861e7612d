/*
 * Drives every way into the game through the real login activity. open runs the game's doLogin and
 * builds the YLoginActivity it started. Taps go through click, which refuses hidden or disabled
 * views and then idles the main looper. assertLoggedIn waits for the login callback and checks
 * UserManager, the account info and the static uid. The tests cover password, registration,
 * visitor, email code, Facebook and Google sign-ins, the stored token, the saved-account dropdown
 * and the policy links. Server-side state is read or changed through GameHarness.server.accounts.
 */
package game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.welbevo.stsdk.base.manager.SharePreferenceManager;
import com.welbevo.stsdk.login.activity.YLoginActivity;
import com.welbevo.stsdk.opensdk.common.Constants;
import com.welbevo.stsdk.opensdk.common.ResourceUtil;
import com.welbevo.stsdk.opensdk.platform.STSDK;
import com.welbevo.stsdk.opensdk.sdk.SDKMatrix;
import com.welbevo.stsdk.opensdk.view.FloatService;
import com.welbevo.stsdk.user.manager.UserManager;
import com.welbevo.stsdk.user.model.User;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Comparator;

/** Each way into the game through the login screen, from the example game's doLogin. */
@RunWith(RobolectricTestRunner.class)
public class LoginScreenTest {

    private ExampleGameActivity game;
    /**
     * Set by open; it stays null when a test logs in only through GameHarness.login.
     */
    private YLoginActivity screen;

    /** The float ball's service gives Robolectric no binder: it stays unbound, the float is another screen's job. */
    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        // Declaring the component unbindable makes its bind fail in Robolectric instead of handing
        // back a binder.
        shadowOf(app).declareComponentUnbindable(new ComponentName(app, FloatService.class));
    }

    /** The uid is static: left set, the next test's game would start the float ball on resume. */
    @After
    public void tearDown() {
        GameHarness.stop();
        Constants.setUid("");
    }

    @Test
    public void passportAndPasswordLogIn() throws Exception {
        game = GameHarness.start();
        User user = GameHarness.login(game, "alice01", "Passw0rd!");
        assertLoggedIn("alice01");
        // The token kept in preferences is the logged-in user's.
        assertEquals(user.getToken(), SharePreferenceManager.getInstance(game).getToken());
    }

    @Test
    public void aWrongPasswordShowsTheServersErrorAndAnEmptyOneCannotBeSent() throws Exception {
        game = GameHarness.start();
        GameHarness.server.accounts.create("alice01", "Passw0rd!");
        open();
        type("login_layout_login_user_user_edit", "alice01");
        // With only the account typed, the login button stays disabled.
        assertFalse(v("login_layout_login_user_login_btn").isEnabled());
        type("login_layout_login_user_psd_edit", "wrong-pass1");
        click("login_layout_login_user_login_btn");
        // The check is polled because the server's answer arrives asynchronously; the toast
        // carries the server's message, followed by its code 1002.
        assertTrue(GameHarness.waitUntil(() -> toast().startsWith("帳號或密碼錯誤(")));
        assertTrue(toast().contains(":1002,type:S)"));
        // A failed login neither calls back to the game nor closes the screen.
        assertFalse(heard("onLogin") || screen.isFinishing());
    }

    @Test
    public void registerPassesTheAgreementGateAndTheCaptcha() throws Exception {
        game = GameHarness.start();
        open();
        click("login_layout_login_user_reg_text");
        type("login_layout_register_user_edit", "bob_01");
        type("login_layout_register_psd_edit", "Passw0rd!");
        click("login_layout_register_login_btn");
        // Registering raises the agreement dialog, which must be confirmed before the account is
        // made.
        confirmAgreement();
        assertLoggedIn("bob_01");
        // The server holds the password exactly as typed.
        assertEquals("Passw0rd!", GameHarness.server.accounts.byPassport.get("bob_01").password);
    }

    @Test
    public void registerRefusesABadAccountNameAndAWeakPassword() throws Exception {
        game = GameHarness.start();
        open();
        click("login_layout_login_user_reg_text");
        type("login_layout_register_user_edit", "1bob");
        type("login_layout_register_psd_edit", "Passw0rd!");
        click("login_layout_register_login_btn");
        assertTrue(toast().startsWith("帳號長度為4-20位"));
        type("login_layout_register_user_edit", "bob_01");
        type("login_layout_register_psd_edit", "password");
        click("login_layout_register_login_btn");
        assertTrue(toast().startsWith("密碼必須為8-16位"));
        // Both refusals happen locally: no agreement dialog opened and no account reached the
        // server.
        assertNull(ShadowDialog.getLatestDialog());
        assertTrue(GameHarness.server.accounts.byPassport.isEmpty());
    }

    @Test
    public void aVisitorRegistersOnceAndComesBackWithTheKeptCredentials() throws Exception {
        game = GameHarness.start();
        open();
        click("login_layout_login_up_visitor");
        // The visitor form comes prefilled with a passport, and on first use the button reads the
        // "regis" string.
        String passport = text("login_layout_register_user_edit");
        assertEquals(ResourceUtil.getString(screen, "regis"), text("login_layout_register_login_btn"));
        click("login_layout_register_login_btn");
        confirmAgreement();
        String uid = assertLoggedIn(passport).getUid();
        SharePreferenceManager prefs = SharePreferenceManager.getInstance(game);
        // The visitor's passport and uid are kept in preferences. After logout the form is
        // prefilled from them, and the button reads "tide_login_in" instead.
        assertEquals(passport, prefs.getVisitorPassport());
        assertEquals(uid, prefs.getVisitorUid());

        STSDK.getInstance().doLogout(game);
        game.events.clear();
        open();
        click("login_layout_login_up_visitor");
        assertEquals(passport, text("login_layout_register_user_edit"));
        assertEquals(ResourceUtil.getString(screen, "tide_login_in"), text("login_layout_register_login_btn"));
        click("login_layout_register_login_btn");
        confirmAgreement();
        // The same uid comes back, so the second visitor login reused the stored account rather
        // than making a new one.
        assertEquals(uid, assertLoggedIn(passport).getUid());
    }

    @Test
    public void emailAndTheCodeTheServerSentLogIn() throws Exception {
        game = GameHarness.start();
        open();
        click("login_layout_login_up_email");
        assertEquals(View.VISIBLE, v("email_login_way_content_ll").getVisibility());
        // Sending with no email only shows the hint toast.
        click("register_send_code_btn");
        assertTrue(toast().startsWith(ResourceUtil.getString(screen, "login_input_email_hint")));
        type("login_layout_email_edit", "carol@example.com");
        click("register_send_code_btn");
        // The button turns disabled once the send goes through.
        assertTrue(GameHarness.waitUntil(() -> !v("register_send_code_btn").isEnabled()));
        String code = GameHarness.server.accounts.emailCodes.get("carol@example.com");
        // Whichever of the two codes differs from the server's is typed, so the first attempt is
        // sure to be wrong.
        type("reg_code_edit", code.equals("000000") ? "000001" : "000000");
        click("login_layout_login_email_login_btn");
        confirmAgreement();
        assertTrue(GameHarness.waitUntil(() -> toast().startsWith("驗證碼錯誤(")));
        type("reg_code_edit", code);
        // The second attempt confirms no dialog and the login goes through.
        click("login_layout_login_email_login_btn");
        assertEquals("carol@example.com", assertLoggedIn("carol@example.com").getEmail());
    }

    @Test
    public void facebookAndGoogleSignInsLogIn() throws Exception {
        game = GameHarness.start();
        open();
        click("login_layout_login_up_facebook");
        // A null passport skips the passport check; Facebook sign-in makes an fb_ passport and
        // stores login type "2".
        assertTrue(assertLoggedIn(null).getPassport().startsWith("fb_"));
        assertEquals("2", SharePreferenceManager.getInstance(game).getLoginType());
        // The registration event logged for analytics carries the same login type.
        assertTrue(AnalyticsTest.log("yfy_media_regist").get("content").getAsString().contains("\"login_type\":\"2\""));

        STSDK.getInstance().doLogout(game);
        game.events.clear();
        open();
        click("login_layout_login_up_google");
        assertTrue(assertLoggedIn(null).getPassport().startsWith("gg_"));
        assertEquals("3", SharePreferenceManager.getInstance(game).getLoginType());
    }

    @Test
    public void theStoredTokenLogsInWithoutTypingUntilItExpires() throws Exception {
        game = GameHarness.start();
        GameHarness.login(game, "alice01", "Passw0rd!");
        game.events.clear();
        open();
        // The form stays hidden, since the stored token logs in on its own.
        assertEquals(View.GONE, v("login_layout").getVisibility());
        assertLoggedIn("alice01");

        // Changing the token on the server makes the stored one stale. The screen then shows the
        // form and a toast, clears the stored token and sends no login callback.
        GameHarness.server.accounts.byPassport.get("alice01").token = "revoked";
        game.events.clear();
        open();
        assertTrue(GameHarness.waitUntil(() -> v("login_layout").getVisibility() == View.VISIBLE));
        assertTrue(toast().startsWith("登錄已過期，請重新登錄("));
        assertEquals("", SharePreferenceManager.getInstance(game).getToken());
        assertFalse(heard("onLogin"));
    }

    @Test
    public void aSavedAccountIsPickedOrDeletedFromTheDropdown() throws Exception {
        game = GameHarness.start();
        GameHarness.login(game, "alice01", "Passw0rd!");
        STSDK.getInstance().doLogout(game);
        GameHarness.login(game, "bob_01", "Passw0rd!");
        STSDK.getInstance().doLogout(game);
        game.events.clear();
        open();
        click("login_layout_login_user_account_img");
        ListView list = (ListView) v("login_layout_quick_spinner_listView");
        assertTrue(list.isShown());
        // With two accounts logged in before, the dropdown shows three rows.
        assertEquals(3, list.getAdapter().getCount());
        // Row 1's delete icon opens a confirm dialog. Confirming removes the row and leaves
        // alice01 in the account field.
        list.getAdapter().getView(1, null, list).findViewById(id("login_item_delete")).performClick();
        Dialog delete = ShadowDialog.getLatestDialog();
        delete.findViewById(id("dialog_delete_confirm")).performClick();
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("alice01", text("login_layout_login_user_user_edit"));

        // Picking row 1 of the shortened list and logging in signs alice01 in.
        shadowOf(list).performItemClick(1);
        click("login_layout_login_user_login_btn");
        assertLoggedIn("alice01");
    }

    @Test
    public void theAgreementAndPrivacyLinksOpenTheConfiguredPages() throws Exception {
        game = GameHarness.start();
        open();
        click("login_layout_login_user_reg_text");
        TextView pact = (TextView) v("login_layout_register_pact_privacy");
        Spanned text = (Spanned) pact.getText();
        ClickableSpan[] links = text.getSpans(0, text.length(), ClickableSpan.class);
        // The spans are sorted by their start in the text, so index 0 is the agreement link and
        // index 1 the privacy link.
        Arrays.sort(links, Comparator.comparingInt(text::getSpanStart));
        assertEquals("《用戶協議》", text.subSequence(text.getSpanStart(links[0]), text.getSpanEnd(links[0])).toString());
        links[0].onClick(pact);
        assertEquals(SDKMatrix.configUrl.getAgreement(), opened());
        // The sleep runs past the one-second guard so the second tap is not dropped.
        Thread.sleep(1100); // the links drop a second tap within a second
        links[1].onClick(pact);
        assertEquals(SDKMatrix.configUrl.getPrivacy(), opened());
    }

    /** The game's doLogin and the login screen it starts. */
    private void open() {
        STSDK.getInstance().doLogin(game);
        screen = GameHarness.next(game, YLoginActivity.class);
    }

    private int id(String name) {
        return ResourceUtil.getId(screen, name);
    }

    private View v(String name) {
        return screen.findViewById(id(name));
    }

    private String text(String name) {
        return ((TextView) v(name)).getText().toString();
    }

    private void type(String name, String text) {
        v(name).requestFocus();
        ((TextView) v(name)).setText(text);
    }

    /** A tap as the user makes it: only on a view that is shown and enabled. */
    private void click(String name) throws InterruptedException {
        View view = v(name);
        assertTrue(name + " shown", view.isShown());
        assertTrue(name + " enabled", view.isEnabled());
        view.performClick();
        // The condition holds at once, so this idles the main looper a single time and runs
        // whatever the tap posted.
        GameHarness.waitUntil(() -> true);
    }

    private static String toast() {
        Toast toast = ShadowToast.getLatestToast();
        // The toast uses a custom view whose text sits in toast_msg; with no toast shown, the
        // result is an empty string.
        return toast == null ? "" : ((TextView) toast.getView().findViewById(
                ResourceUtil.getId(toast.getView().getContext(), "toast_msg"))).getText().toString();
    }

    private void confirmAgreement() throws InterruptedException {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull("agreement dialog", dialog);
        dialog.findViewById(id("dialog_agreement_confirm")).performClick();
        GameHarness.waitUntil(() -> true);
    }

    private String opened() {
        Intent intent = shadowOf((Activity) screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        // Each link opens its configured URL through an ACTION_VIEW intent.
        return intent.getDataString();
    }

    private boolean heard(String prefix) {
        return game.events.stream().anyMatch(e -> e.startsWith(prefix));
    }

    /** After a login: the game heard it, UserManager holds the user, the bind info came and the uid is set. */
    private User assertLoggedIn(String passport) throws InterruptedException {
        String event = GameHarness.waitFor(game, "onLogin");
        User user = UserManager.getInstance().getUser();
        // The event text is onLoginSuccess followed by the user's JS string.
        assertEquals("onLoginSuccess " + user.toJsString(), event);
        if (passport != null) {
            assertEquals(passport, user.getPassport());
        }
        // The account info arrives after the callback, so it is polled for until its passport
        // matches the user's.
        assertTrue(GameHarness.waitUntil(() -> UserManager.getInstance().getAccountInfo() != null
                && user.getPassport().equals(UserManager.getInstance().getAccountInfo().passport)));
        assertEquals(user.getUid(), Constants.getUid());
        // The screen must be closing after the login, or be null when no screen was opened through
        // open.
        assertTrue(screen == null || screen.isFinishing());
        return user;
    }
}
