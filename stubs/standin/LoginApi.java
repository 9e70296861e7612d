/*
 * Stand-in for the platform server's login endpoints (part of the stand-in server, see PlatformServer).
 */
package standin;

public class LoginApi {

    static void register(PlatformServer server) {
        Accounts accounts = server.accounts;
        server.route("/account/login/passport", req -> {
            Accounts.Account account = accounts.byPassport.get(req.get("passport"));
            if (account == null || !account.password.equals(req.get("password"))) {
                return PlatformServer.error(1002, "帳號或密碼錯誤");
            }
            return PlatformServer.ok(accounts.login(account, false));
        });
        server.route("/account/token/check", req -> {
            Accounts.Account account = accounts.byToken(req.header("wztoken"));
            if (account == null) {
                return PlatformServer.error(1004, "登錄已過期，請重新登錄");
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
    }
}
