/*
 * Robolectric end-to-end tests of the forgotten-password and account-center flows, driven by
 * typing into and clicking real views looked up by resource name, against the account server
 * GameHarness starts. server.accounts holds the accounts and the email and phone codes the server
 * sent, so tests read codes from there. Each click idles the main looper, server replies are
 * awaited with waitUntil, and dialogs are found among the shown ones. InitApi.config.bindType
 * picks email ("2") or phone ("1") binding, so phone tests set it before start and tearDown
 * restores "2".
 */
package game;

import static game.GameHarness.server;
import static game.GameHarness.waitFor;
import static game.GameHarness.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.welbevo.stsdk.base.manager.SharePreferenceManager;
import com.welbevo.stsdk.findpsd.activity.YCheckBindActivity;
import com.welbevo.stsdk.login.activity.YBindDefaultPhoneActivity;
import com.welbevo.stsdk.login.activity.YEmailVerifyActivity;
import com.welbevo.stsdk.login.activity.YUserAccountActivity;
import com.welbevo.stsdk.login.dialog.ModifyPasswordNoBindEmailTipDialog;
import com.welbevo.stsdk.opensdk.common.Constants;
import com.welbevo.stsdk.opensdk.common.ResourceUtil;
import com.welbevo.stsdk.opensdk.platform.STSDK;
import com.welbevo.stsdk.opensdk.sdk.SDKMatrix;
import com.welbevo.stsdk.user.manager.UserManager;
import com.welbevo.stsdk.user.model.AccountInfo;
import com.welbevo.stsdk.widget.dialog.AgreementDialog;
import com.welbevo.stsdk.widget.dialog.BindDefaultPhoneDialog;
import com.welbevo.stsdk.widget.dialog.BindPhoneDialog;
import com.welbevo.stsdk.widget.dialog.DeleteAccountDialog;
import com.welbevo.stsdk.widget.dialog.ModifyPasswordDialog;
import com.welbevo.stsdk.widget.dialog.ModifyPasswordTipDialog;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.Accounts;
import standin.InitApi;

/** Forgot password and the account center, driven through their screens as a user does. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    /**
     * OLD is the password accounts are created and first logged in with; NEW is the one each reset
     * or change sets and then logs in with.
     */
    static final String OLD = "Old#pass1";
    static final String NEW = "New#pass2";

    @After
    public void tearDown() {
        GameHarness.stop();
        // Restores the email binding that tests without their own setting rely on, and clears the
        // stored uid.
        InitApi.config.bindType = "2";
        Constants.setUid("");
    }

    // ---- forgot password (started as the login screen's "find" link starts it)

    @Test
    public void forgotPasswordWithABoundEmailResetsItByEmailCode() throws Exception {
        ExampleGameActivity game = start();
        // create returns the account, whose fields are set directly to give it a binding before
        // the flow starts.
        server.accounts.create("fe_user", OLD).email = "fe@example.com";
        YCheckBindActivity check = findPassword(game, "fe_user");
        YEmailVerifyActivity page = GameHarness.next(check, YEmailVerifyActivity.class);
        assertEquals("找回密碼", text(v(page, "tv_verify_email_title")));
        emailPage(page, "fe@example.com", NEW);
        assertEquals("密碼重設成功，請重新登入", toast());
        assertLogsInWithTheNewPassword(game, "fe_user");
    }

    @Test
    public void forgotPasswordWithABoundPhoneVerifiesTheCodeAndResets() throws Exception {
        InitApi.config.bindType = "1";
        ExampleGameActivity game = start();
        server.accounts.create("fp_user", OLD).phone = "886912345678";
        YBindDefaultPhoneActivity page = GameHarness.next(findPassword(game, "fp_user"), YBindDefaultPhoneActivity.class);
        String code = phoneCode("886912345678");
        // Picks a code certain to differ from the real one: "000001" when the sent code is
        // "000000", otherwise "000000".
        typeCode(v(page, "et_verify"), code.equals("000000") ? "000001" : "000000");
        assertTrue(waitUntil(() -> toast().startsWith("驗證碼錯誤(")));
        typeCode(v(page, "et_verify"), code);
        ModifyPasswordDialog dialog = dialog(ModifyPasswordDialog.class);
        // A mismatched confirmation is refused with a toast and the dialog stays open for the
        // second try.
        newPassword(dialog, NEW, "Other#pass3");
        assertTrue(toast().startsWith("兩次輸入密碼不一致("));
        newPassword(dialog, NEW, NEW);
        // A successful reset logs the game out, which the game reports as onLogoutSuccess.
        assertNotNull(waitFor(game, "onLogoutSuccess"));
        assertTrue(page.isFinishing());
        assertLogsInWithTheNewPassword(game, "fp_user");
    }

    @Test
    public void forgotPasswordAsksForTheAccountAndSendsUnboundAccountsToService() throws Exception {
        ExampleGameActivity game = start();
        server.accounts.create("fn_user", OLD).phone = "886912345678";
        // With an empty passport findPassword does not wait for the screen to finish; it stays
        // open with the "enter account" toast.
        YCheckBindActivity check = findPassword(game, "");
        assertTrue(toast().startsWith("請輸入帳號("));
        type(v(check, "findpds_new_psd_edit"), "fn_user");
        click(v(check, "findpds_confirm_btn"));
        // Although the account has a phone, under the email binding type it counts as unbound and
        // the user is sent to customer service.
        assertTrue(waitUntil(() -> toast().equals("當前帳號未綁定任何方式，請聯絡客服找回密碼")));
        assertFalse(check.isFinishing());
    }

    // ---- account center

    @Test
    public void accountCenterShowsTheUidAndBindingsAndCopiesTheUid() throws Exception {
        ExampleGameActivity game = start();
        Accounts.Account account = server.accounts.create("ac_user", OLD);
        account.email = "ac@example.com";
        account.googleId = "gg_1";
        YUserAccountActivity center = center(game, "ac_user");
        assertEquals(account.uid, text(v(center, "float_current_account")));
        // Under the email binding type the phone row carries the email label and follows the email
        // binding, so row "phone" reads as bound.
        assertEquals("郵箱", text(v(center, "float_bind_phone")));
        assertBound(center, "phone", true);
        assertBound(center, "facebook", false);
        assertBound(center, "google", true);
        click(v(center, "copy_account_passport_tv"));
        ClipboardManager clipboard = (ClipboardManager) game.getSystemService(Context.CLIPBOARD_SERVICE);
        // Copy puts the uid, not the passport, on the clipboard.
        assertEquals(account.uid, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("複製成功", toast());
    }

    @Test
    public void bindPhonePicksTheAreaSendsACodeAndBinds() throws Exception {
        InitApi.config.bindType = "1";
        ExampleGameActivity game = start();
        YUserAccountActivity center = center(game, "bp_user");
        assertBound(center, "phone", false);
        click(v(center, "rl_float_bind_phone"));
        BindPhoneDialog dialog = dialog(BindPhoneDialog.class);
        // Starts at +886; picking position 1 switches to the area labelled Hong Kong, so the typed
        // 91234567 is sent as 85291234567.
        assertEquals("+886", text(v(dialog, "login_layout_find_psd_select_country_code")));
        pickArea(dialog, 1);
        assertEquals("Hong Kong", text(v(dialog, "login_layout_country_code")));
        type(v(dialog, "login_layout_login_phone_phone_edit"), "91234567");
        bindPhone(dialog, "85291234567");
        assertTrue(waitUntil(() -> "綁定成功".equals(toast()) && !dialog.isShowing()));
        // A bound row is disabled, so waiting for that covers the account refresh after binding.
        assertTrue(waitUntil(() -> !v(center, "rl_float_bind_phone").isEnabled()));
        assertBound(center, "phone", true);
        assertEquals("85291234567", server.accounts.byPassport.get("bp_user").phone);
    }

    @Test
    public void bindEmailSendsATypeTwoCodeAndBinds() throws Exception {
        ExampleGameActivity game = start();
        YUserAccountActivity center = center(game, "be_user");
        click(v(center, "rl_float_bind_phone"));
        // peek leaves the intent queued, unlike get; the request is kept so the page's result can
        // be fed back with returnResult.
        Intent request = shadowOf(center).peekNextStartedActivity();
        YEmailVerifyActivity page = GameHarness.next(center, YEmailVerifyActivity.class);
        // When only binding, the password section is hidden, so emailPage gets a null password.
        assertEquals(View.GONE, v(page, "ll_password_input").getVisibility());
        emailPage(page, "be@example.com", null);
        returnResult(center, request, page);
        assertEquals("綁定成功", toast());
        assertTrue(waitUntil(() -> !v(center, "rl_float_bind_phone").isEnabled()));
        assertEquals("be@example.com", server.accounts.byPassport.get("be_user").email);
    }

    @Test
    public void bindFacebookAndGoogleThroughTheirSignIns() throws Exception {
        ExampleGameActivity game = start();
        // The sign-in ids the host app declares as manifest meta-data.
        PackageInfo app = shadowOf(game.getPackageManager()).getInternalMutablePackageInfo(game.getPackageName());
        // A fresh Bundle replaces the metaData, holding only these three keys.
        app.applicationInfo.metaData = new Bundle();
        app.applicationInfo.metaData.putString("com.facebook.sdk.ApplicationId", "1001");
        app.applicationInfo.metaData.putString("com.facebook.sdk.ClientToken", "fb-client");
        app.applicationInfo.metaData.putString("GOOGLE_CLIENT_TOKEN", "gg-client");
        YUserAccountActivity center = center(game, "bt_user");
        // Each row is clicked in turn and waited on until it is disabled, which the bound state
        // brings.
        for (String row : new String[]{"facebook", "google"}) {
            click(v(center, "rl_float_bind_" + row));
            assertTrue(row, waitUntil(() -> !v(center, "rl_float_bind_" + row).isEnabled()));
            assertBound(center, row, true);
        }
        Accounts.Account account = server.accounts.byPassport.get("bt_user");
        assertFalse(account.faceBookId.isEmpty() || account.googleId.isEmpty());
    }

    @Test
    public void modifyPasswordWithABoundEmail() throws Exception {
        ExampleGameActivity game = start();
        server.accounts.create("me_user", OLD).email = "me@example.com";
        YUserAccountActivity center = center(game, "me_user");
        click(v(center, "rl_float_account_modify_password"));
        Intent request = shadowOf(center).peekNextStartedActivity();
        YEmailVerifyActivity page = GameHarness.next(center, YEmailVerifyActivity.class);
        // With an email already bound, the page fills the field with it.
        assertEquals("me@example.com", text(v(page, "et_email_input")));
        type(v(page, "et_verify_code"), "123456");
        click(v(page, "button_confirm"));
        // A code without a new password is refused and the page stays, so emailPage can finish it
        // with a null email, keeping the filled address.
        assertEquals("請輸入新密碼", toast());
        emailPage(page, null, NEW);
        returnResult(center, request, page);
        assertLoggedOutAndNewPasswordWorks(game, center, "me_user");
    }

    @Test
    public void modifyPasswordWithoutEmailBindsOneWithTheNewPassword() throws Exception {
        ExampleGameActivity game = start();
        YUserAccountActivity center = center(game, "mn_user");
        click(v(center, "rl_float_account_modify_password"));
        // Without an email a tip dialog comes first; its confirm opens the email page, which both
        // binds the email and sets the password.
        click(v(dialog(ModifyPasswordNoBindEmailTipDialog.class), "dialog_delete_confirm"));
        Intent request = shadowOf(center).peekNextStartedActivity();
        YEmailVerifyActivity page = GameHarness.next(center, YEmailVerifyActivity.class);
        emailPage(page, "mn@example.com", NEW);
        returnResult(center, request, page);
        assertLoggedOutAndNewPasswordWorks(game, center, "mn_user");
        assertEquals("mn@example.com", server.accounts.byPassport.get("mn_user").email);
    }

    @Test
    public void modifyPasswordWithABoundPhone() throws Exception {
        InitApi.config.bindType = "1";
        ExampleGameActivity game = start();
        server.accounts.create("mp_user", OLD).phone = "886987654321";
        YUserAccountActivity center = center(game, "mp_user");
        click(v(center, "rl_float_account_modify_password"));
        BindDefaultPhoneDialog dialog = dialog(BindDefaultPhoneDialog.class);
        // The code is read once the server holds it; the countdown label then ends with the retry
        // suffix.
        String code = phoneCode("886987654321");
        // Closed during the code's countdown and shown again, the dialog can send a code again.
        assertTrue(waitUntil(() -> ((TextView) v(dialog, "tv_get_code")).getText().toString().endsWith("秒后重試")));
        dialog.dismiss();
        dialog.show();
        assertTrue(v(dialog, "tv_get_code").isEnabled());
        typeCode(v(dialog, "et_verify"), code);
        newPassword(dialog(ModifyPasswordDialog.class), NEW, NEW);
        assertLoggedOutAndNewPasswordWorks(game, center, "mp_user");
        // The phone dialog is closed as well once the password has changed.
        assertFalse(dialog.isShowing());
    }

    @Test
    public void modifyPasswordWithoutPhoneBindsOneFirst() throws Exception {
        InitApi.config.bindType = "1";
        ExampleGameActivity game = start();
        YUserAccountActivity center = center(game, "mq_user");
        click(v(center, "rl_float_account_modify_password"));
        click(v(dialog(ModifyPasswordTipDialog.class), "dialog_delete_confirm"));
        BindPhoneDialog dialog = dialog(BindPhoneDialog.class);
        // The area stays at +886, so the number is sent as 886912345678.
        type(v(dialog, "login_layout_login_phone_phone_edit"), "912345678");
        bindPhone(dialog, "886912345678");
        newPassword(dialog(ModifyPasswordDialog.class), NEW, NEW);
        assertLoggedOutAndNewPasswordWorks(game, center, "mq_user");
        assertEquals("886912345678", server.accounts.byPassport.get("mq_user").phone);
    }

    @Test
    public void deleteAccountOpensTheServicePageWithUidAndType5() throws Exception {
        ExampleGameActivity game = start();
        YUserAccountActivity center = center(game, "da_user");
        click(v(center, "rl_float_account_delete"));
        click(v(dialog(DeleteAccountDialog.class), "dialog_delete_confirm"));
        // get takes the started browser intent; its data is the configured service address with
        // uid and type=5.
        Intent browser = shadowOf(center).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        String uid = server.accounts.byPassport.get("da_user").uid;
        assertEquals(SDKMatrix.configUrl.getService() + "?uid=" + uid + "&type=5", browser.getDataString());
    }

    // ---- helpers

    /** The game, started; the float ball (another screen, shown after login) stays out of these tests. */
    static ExampleGameActivity start() throws Exception {
        return GameHarness.start();
    }

    /** The login screen's "find" link: YCheckBindActivity, then the passport and confirm. */
    static YCheckBindActivity findPassword(Activity game, String passport) throws Exception {
        // Built directly with an intent from the game; setup runs the screen's lifecycle through
        // to resumed.
        YCheckBindActivity check = Robolectric.buildActivity(YCheckBindActivity.class,
                new Intent(game, YCheckBindActivity.class)).setup().get();
        type(v(check, "findpds_new_psd_edit"), passport);
        click(v(check, "findpds_confirm_btn"));
        // Only a non-empty passport lets the screen finish after confirm.
        if (!passport.isEmpty()) {
            assertTrue(waitUntil(check::isFinishing));
        }
        return check;
    }

    /** Logs in (keeping the token as the login screen does) and opens the account center from the game. */
    static YUserAccountActivity center(ExampleGameActivity game, String passport) throws Exception {
        SharePreferenceManager.getInstance(game).setToken(GameHarness.login(game, passport, OLD).getToken());
        STSDK.getInstance().showAccountCenter();
        YUserAccountActivity center = GameHarness.next(game, YUserAccountActivity.class);
        // Waits until UserManager's account info belongs to this passport, so the checks never
        // read a previous or missing account.
        assertTrue(waitUntil(() -> {
            AccountInfo info = UserManager.getInstance().getAccountInfo();
            return info != null && passport.equals(info.passport);
        }));
        return center;
    }

    /** Sends the email code, types it (and the password when given) and confirms; the page finishes. */
    static void emailPage(YEmailVerifyActivity page, String email, String password) throws Exception {
        if (email != null) {
            type(v(page, "et_email_input"), email);
        }
        // Read back from the field, so a prefilled address works when email is null.
        String address = text(v(page, "et_email_input"));
        click(v(page, "tv_send_code_btn"));
        // Codes are keyed by address; the wait covers the send's round trip.
        assertTrue(waitUntil(() -> server.accounts.emailCodes.containsKey(address)));
        type(v(page, "et_verify_code"), server.accounts.emailCodes.get(address));
        if (password != null) {
            type(v(page, "et_password_input"), password);
        }
        click(v(page, "button_confirm"));
        assertTrue(waitUntil(page::isFinishing));
    }

    /** Sends the code to the typed phone and confirms; the agreement is not ticked, so its dialog asks first. */
    static void bindPhone(BindPhoneDialog dialog, String phone) throws Exception {
        // The code button sends it; phoneCode waits until the server holds a code for the full
        // number.
        click(v(dialog, "login_layout_login_phone_code_btn"));
        type(v(dialog, "login_layout_login_phone_code_edit"), phoneCode(phone));
        click(v(dialog, "findpds_confirm_btn"));
        // Confirming the agreement dialog ticks the checkbox, which the next line checks.
        click(v(dialog(AgreementDialog.class), "dialog_agreement_confirm"));
        assertTrue(((CheckBox) v(dialog, "login_layout_register_pact_cbx")).isChecked());
    }

    static void pickArea(BindPhoneDialog dialog, int position) {
        click(v(dialog, "login_layout_country_code"));
        // The latest popup in the app is the area menu that the click just opened.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView list = popup.getContentView().findViewById(ResourceUtil.getId(dialog.getContext(), "recycle_menu_list"));
        // The null row view is enough, since MenuPopupWindow's listener uses only the position.
        list.performItemClick(null, position, position);
    }

    static void newPassword(ModifyPasswordDialog dialog, String password, String again) throws Exception {
        type(v(dialog, "findpds_new_psd_edit"), password);
        type(v(dialog, "findpds_new_psd_confirm_edit"), again);
        // Nothing is awaited here; callers check the toast or wait for the logout.
        click(v(dialog, "findpds_confirm_btn"));
    }

    static void assertLoggedOutAndNewPasswordWorks(ExampleGameActivity game, Activity center, String passport)
            throws Exception {
        assertNotNull(waitFor(game, "onLogoutSuccess"));
        assertTrue(waitUntil(center::isFinishing));
        assertLogsInWithTheNewPassword(game, passport);
    }

    static void assertLogsInWithTheNewPassword(ExampleGameActivity game, String passport) throws Exception {
        assertEquals(passport, GameHarness.login(game, passport, NEW).getPassport());
    }

    static void assertBound(Activity center, String row, boolean bound) {
        // A bound row shows empty text and is disabled, an unbound one shows the bind label and is
        // enabled; the row name serves as the assertion message.
        assertEquals(row, bound ? "" : "綁定", text(v(center, "float_tv_bind_" + row)));
        assertEquals(row, !bound, v(center, "rl_float_bind_" + row).isEnabled());
    }

    static void returnResult(Activity from, Intent request, Activity page) throws Exception {
        // Hands the page's result code and intent to the opener as its activity result.
        shadowOf(from).receiveResult(request, shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());
        waitUntil(() -> true);
    }

    static String phoneCode(String phone) throws Exception {
        // Keys include the area code, such as 886912345678.
        assertTrue(waitUntil(() -> server.accounts.phoneCodes.containsKey(phone)));
        return server.accounts.phoneCodes.get(phone);
    }

    /** Types into the VerCodeInputView's field. */
    static void typeCode(View input, String code) throws Exception {
        ViewGroup group = (ViewGroup) input;
        // The EditText is found by type, not index; setting its text runs the view's watcher and,
        // at six digits, its completion listener.
        for (int i = 0; i < group.getChildCount(); i++) {
            if (group.getChildAt(i) instanceof EditText) {
                ((EditText) group.getChildAt(i)).setText(code);
            }
        }
        waitUntil(() -> true);
    }

    static <T extends Dialog> T dialog(Class<T> type) throws Exception {
        // A one-element array because the lambda cannot assign a local; it keeps the last matching
        // dialog that is showing.
        Object[] found = new Object[1];
        assertTrue(type.getSimpleName(), waitUntil(() -> {
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                if (type.isInstance(d) && d.isShowing()) {
                    found[0] = d;
                }
            }
            return found[0] != null;
        }));
        return type.cast(found[0]);
    }

    static String toast() {
        Toast toast = ShadowToast.getLatestToast();
        // Returns "" with no toast, so the string checks inside waits never hit null.
        if (toast == null) {
            return "";
        }
        // The message is read from the toast view's toast_msg TextView.
        return text(toast.getView().findViewById(ResourceUtil.getId(toast.getView().getContext(), "toast_msg")));
    }

    static View v(Activity activity, String id) {
        return activity.findViewById(ResourceUtil.getId(activity, id));
    }

    static View v(Dialog dialog, String id) {
        return dialog.findViewById(ResourceUtil.getId(dialog.getContext(), id));
    }

    static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    static void type(View view, String text) {
        ((TextView) view).setText(text);
    }

    static void click(View view) {
        view.performClick();
        // Idling runs the work the click posted to the main thread before the next check.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }
}
