/*
 * Stand-in for the platform server's account endpoints (part of the stand-in server, see PlatformServer): verification
 * codes by mail and text (kept in Accounts.emailCodes / phoneCodes instead of being sent), phone and email binding,
 * password reset and change, and binding a Facebook or Google sign-in to the logged-in account. SendCodeEmail serves
 * every type the SDK sends ("1" reset, "2" bind, "5" email login).
 */
package standin;

import java.security.SecureRandom;
import java.util.Map;

public class AccountApi {

    private static final SecureRandom RANDOM = new SecureRandom();

    static void register(PlatformServer server) {
        Accounts accounts = server.accounts;

        server.route("/account/login/email/sendCode", req -> {
            if (!LoginApi.captchaOk(req)) {
                return status(4003, "安全驗證失敗");
            }
            String email = req.get("email");
            String type = req.get("type");
            if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
                return status(1008, "郵箱格式錯誤");
            }
            Accounts.Account owner = byEmail(accounts, email);
            if ("1".equals(type) && owner == null) {
                return status(1003, "該郵箱未綁定帳號");
            }
            if ("2".equals(type) && owner != null) {
                return status(1010, "該郵箱已被綁定");
            }
            accounts.emailCodes.put(email, newCode());
            return status(200, "success");
        });
        server.route("/account/login/email/password", req -> {
            String email = req.get("email");
            Accounts.Account account = byEmail(accounts, email);
            if (account == null) {
                return status(1003, "該郵箱未綁定帳號");
            }
            if (!useCode(accounts.emailCodes, email, req.get("code"))) {
                return status(1006, "驗證碼錯誤");
            }
            account.password = req.get("password");
            return status(200, "success");
        });
        server.route("/account/login/email/bind", req -> {
            Accounts.Account account = accounts.byToken(req.header("wztoken"));
            if (account == null) {
                return PlatformServer.error(4400, "登錄已過期，請重新登錄");
            }
            String email = req.get("email");
            Accounts.Account owner = byEmail(accounts, email);
            if (owner != null && owner != account) {
                return PlatformServer.error(1010, "該郵箱已被綁定");
            }
            if (!useCode(accounts.emailCodes, email, req.get("code"))) {
                return PlatformServer.error(1006, "驗證碼錯誤");
            }
            account.email = email;
            if (!req.get("password").isEmpty()) {
                account.password = req.get("password");
            }
            return PlatformServer.ok(Accounts.info(account));
        });

        server.route("/account/login/phone/sendCodeNew", req -> {
            // A phone given is the number to bind; otherwise the code goes to the passport's bound phone.
            String phone = req.get("phone");
            if (phone.isEmpty()) {
                Accounts.Account account = accounts.byPassport.get(req.get("passport"));
                if (account == null) {
                    return status(1003, "帳號不存在");
                }
                if (account.phone.isEmpty()) {
                    return status(1011, "帳號未綁定手機");
                }
                phone = account.phone;
            }
            accounts.phoneCodes.put(phone, newCode());
            return status(200, "success");
        });
        server.route("/account/login/phone/verify", req -> {
            Accounts.Account account = accounts.byPassport.get(req.get("passport"));
            if (account == null) {
                return PlatformServer.error(1003, "帳號不存在");
            }
            if (account.phone.isEmpty() || !useCode(accounts.phoneCodes, account.phone, req.get("code"))) {
                return PlatformServer.error(1006, "驗證碼錯誤");
            }
            accounts.verified.add(account.passport);
            return PlatformServer.ok(Accounts.info(account));
        });
        server.route("/account/phoneBind/verify", req -> {
            Accounts.Account account = accounts.byToken(req.header("wztoken"));
            if (account == null) {
                return PlatformServer.error(4400, "登錄已過期，請重新登錄");
            }
            String phone = req.get("phone");
            for (Accounts.Account other : accounts.byPassport.values()) {
                if (other != account && phone.equals(other.phone)) {
                    return PlatformServer.error(1010, "該手機號已被綁定");
                }
            }
            if (!useCode(accounts.phoneCodes, phone, req.get("code"))) {
                return PlatformServer.error(1006, "驗證碼錯誤");
            }
            account.phone = phone;
            accounts.verified.add(account.passport);
            return PlatformServer.ok(Accounts.info(account));
        });
        server.route("/account/password/reset", req -> {
            // Only right after the passport's phone code was checked (PhoneVerify or bindPhone), once.
            Accounts.Account account = accounts.byPassport.get(req.get("passport"));
            if (account == null) {
                return PlatformServer.error(1003, "帳號不存在");
            }
            if (!accounts.verified.remove(account.passport)) {
                return PlatformServer.error(1012, "請先完成手機驗證");
            }
            account.password = req.get("password");
            // A reset answers 200 without data.
            return PlatformServer.ok(null);
        });

        server.route("/account/login/accessToken/blind/Facebook", req -> bindThird(accounts, req, true));
        server.route("/account/login/accessToken/blind/Google", req -> bindThird(accounts, req, false));
    }

    /** The sign-in stand-ins hand out tokens "fb_" / "gg_" + the provider's user id, which the account keeps. */
    private static Object bindThird(Accounts accounts, PlatformServer.Req req, boolean facebook) {
        Accounts.Account account = accounts.byToken(req.header("wztoken"));
        if (account == null) {
            return PlatformServer.error(4400, "登錄已過期，請重新登錄");
        }
        String token = req.get("access_token");
        String prefix = facebook ? "fb_" : "gg_";
        if (!token.startsWith(prefix) || token.length() <= prefix.length()) {
            return PlatformServer.error(1007, "授權失敗，請重試");
        }
        String id = token.substring(prefix.length());
        for (Accounts.Account other : accounts.byPassport.values()) {
            if (other != account && id.equals(facebook ? other.faceBookId : other.googleId)) {
                return PlatformServer.error(1010, "該帳號已被綁定");
            }
        }
        if (facebook) {
            account.faceBookId = id;
        } else {
            account.googleId = id;
        }
        return PlatformServer.ok(Accounts.info(account));
    }

    private static Accounts.Account byEmail(Accounts accounts, String email) {
        for (Accounts.Account account : accounts.byPassport.values()) {
            if (!email.isEmpty() && email.equalsIgnoreCase(account.email)) {
                return account;
            }
        }
        return null;
    }

    /** True when the code is the one sent to the key; a right code is used up. */
    private static boolean useCode(Map<String, String> codes, String key, String code) {
        return !code.isEmpty() && codes.remove(key, code);
    }

    private static String newCode() {
        return String.format("%06d", RANDOM.nextInt(1000000));
    }

    /** The raw answer of the send-code and email-password calls, which the SDK parses itself. */
    private static Map<String, Object> status(int code, String msg) {
        return LoginApi.raw(code == 200 ? "success" : "fail", code, msg, "");
    }
}
