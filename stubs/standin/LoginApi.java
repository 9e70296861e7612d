/*
 * Stand-in for the platform server's login endpoints (part of the stand-in server, see PlatformServer): account and
 * password, register, stored token, email code, Facebook and Google access tokens, and the bind info read after login.
 * Register, email code and email login take the captcha stand-in's result (GTCaptcha4Client) and check it.
 */
package standin;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Map;
import java.util.regex.Pattern;

public class LoginApi {

    /** The captcha id the example app is configured with (string gt_captcha_id). */
    static final String CAPTCHA_ID = "example_captcha_id";
    private static final Pattern PASSPORT = Pattern.compile("^[a-zA-Z][a-zA-Z0-9_]{3,19}$");

    static void register(PlatformServer server) {
        Accounts accounts = server.accounts;
        server.route("/account/login/passport", req -> {
            String passport = req.get("passport");
            Accounts.Account account = accounts.byPassport.get(passport);
            if (account == null) {
                account = accounts.find(a -> passport.equalsIgnoreCase(a.email));
            }
            if (account == null || !account.password.equals(req.get("password"))) {
                return PlatformServer.error(1002, "帳號或密碼錯誤");
            }
            return PlatformServer.ok(accounts.login(account, false));
        });
        server.route("/account/token/check", req -> {
            Accounts.Account account = accounts.byToken(req.header("wztoken"));
            if (account == null) {
                return PlatformServer.error(4400, "登錄已過期，請重新登錄");
            }
            return PlatformServer.ok(Accounts.user(account, false));
        });
        server.route("/account/login/phone/get", req -> {
            Accounts.Account account = accounts.byPassport.get(req.get("passport"));
            if (account == null) {
                return PlatformServer.error(1003, "帳號不存在");
            }
            return PlatformServer.ok(Accounts.info(account));
        });
        server.route("/account/register/new", req -> {
            if (!captchaOk(req)) {
                return raw("fail", 4003, "安全驗證失敗", "");
            }
            String passport = req.get("passport");
            if (!PASSPORT.matcher(passport).matches() || req.get("password").isEmpty()) {
                return raw("fail", 1009, "帳號或密碼格式錯誤", "");
            }
            Accounts.Account account = accounts.create(passport, req.get("password"));
            if (account == null) {
                return raw("fail", 1005, "帳號已存在", "");
            }
            return raw("success", 200, "success", accounts.login(account, true));
        });
        server.route("/account/login/email/login", req -> {
            if (!captchaOk(req)) {
                return PlatformServer.error(4003, "安全驗證失敗");
            }
            String email = req.get("email");
            if (req.get("code").isEmpty() || !req.get("code").equals(accounts.emailCodes.get(email))) {
                return PlatformServer.error(1006, "驗證碼錯誤");
            }
            accounts.emailCodes.remove(email);
            Accounts.Account account = accounts.find(a -> email.equalsIgnoreCase(a.email));
            boolean first = account == null;
            if (first) {
                account = accounts.create(email, "");
                account.email = email;
                account.loginType = "4";
            }
            return PlatformServer.ok(accounts.login(account, first));
        });
        server.route("/account/login/accessToken/Facebook", req -> thirdLogin(accounts, req.get("access_token"), "fb_", "2"));
        server.route("/account/login/accessToken/Google", req -> thirdLogin(accounts, req.get("access_token"), "gg_", "3"));
    }

    /**
     * The sign-in stand-ins hand out tokens "fb_"/"gg_" + the provider's user id; an unknown user gets a new account.
     */
    private static Map<String, Object> thirdLogin(Accounts accounts, String token, String prefix, String loginType) {
        if (!token.startsWith(prefix) || token.length() <= prefix.length()) {
            return PlatformServer.error(1007, "授權失敗，請重試");
        }
        String userId = token.substring(prefix.length());
        boolean facebook = "2".equals(loginType);
        Accounts.Account account = accounts.find(a -> userId.equals(facebook ? a.faceBookId : a.googleId));
        boolean first = account == null;
        if (first) {
            account = accounts.create(prefix + userId.substring(0, Math.min(10, userId.length())), "");
            if (facebook) {
                account.faceBookId = userId;
            } else {
                account.googleId = userId;
            }
            account.loginType = loginType;
        }
        return PlatformServer.ok(accounts.login(account, first));
    }

    /** The answer of the endpoints the SDK reads as raw JSON: the envelope with a status. */
    static Map<String, Object> raw(String status, int code, String msg, Object data) {
        Map<String, Object> map = PlatformServer.envelope(code, msg, data);
        map.put("status", status);
        return map;
    }

    /** The second check of a captcha result: the output the captcha stand-in makes for this app's captcha id. */
    static boolean captchaOk(PlatformServer.Req req) throws Exception {
        String text = CAPTCHA_ID + ":" + req.get("lot_number") + ":" + req.get("gen_time");
        byte[] digest = MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8));
        return !req.get("pass_token").isEmpty()
                && String.format("%064x", new BigInteger(1, digest)).equals(req.get("captcha_output"));
    }
}
