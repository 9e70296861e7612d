/*
 * Stand-in for the platform server's account store (part of the stand-in server, see PlatformServer): accounts with
 * passwords (as the SDK sends them), tokens and bindings, and the last code sent to each email, in memory.
 */
package standin;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.Predicate;

public class Accounts {

    public static class Account {
        public String uid;
        public String passport;
        public String password;
        public String token = "";
        public String loginType = "1";
        public String email = "";
        public String phone = "";
        public String faceBookId = "";
        public String googleId = "";
        public String appleId = "";
        /** Coupons (/account/getUserCoupon), see YfyApi.coupon. */
        public final List<Map<String, Object>> coupons = new CopyOnWriteArrayList<>();
        /** Cloud saves (/user/archive): game code -> Base64 content. */
        public final Map<String, String> archives = new ConcurrentHashMap<>();
        public String realName = "";
        public String idCard = "";
    }

    private final AtomicLong nextUid = new AtomicLong(100001);
    public final Map<String, Account> byPassport = new ConcurrentHashMap<>();
    /** The last code sent to each email address (SendCodeEmail); a test reads it as the user reads the mail. */
    public final Map<String, String> emailCodes = new ConcurrentHashMap<>();

    /** Makes an account; null when the passport is taken. */
    public synchronized Account create(String passport, String password) {
        if (byPassport.containsKey(passport)) {
            return null;
        }
        Account account = new Account();
        account.uid = String.valueOf(nextUid.getAndIncrement());
        account.passport = passport;
        account.password = password;
        byPassport.put(passport, account);
        return account;
    }

    public Account byToken(String token) {
        if (token == null || token.isEmpty()) {
            return null;
        }
        for (Account account : byPassport.values()) {
            if (token.equals(account.token)) {
                return account;
            }
        }
        return null;
    }

    /** The first account that passes the test (e.g. by email or by a provider id), or null. */
    public Account find(Predicate<Account> test) {
        for (Account account : byPassport.values()) {
            if (test.test(account)) {
                return account;
            }
        }
        return null;
    }

    /** A login hands out a new token; the old one stops working. */
    public Map<String, Object> login(Account account, boolean first) {
        account.token = UUID.randomUUID().toString().replace("-", "");
        return user(account, first);
    }

    /** The User the SDK parses (user.model.User). */
    public static Map<String, Object> user(Account account, boolean first) {
        Map<String, Object> user = new LinkedHashMap<>();
        user.put("uid", account.uid);
        user.put("token", account.token);
        user.put("passport", account.passport);
        user.put("show_user", account.passport);
        user.put("is_first", first ? 1 : 0);
        user.put("login_type", account.loginType);
        user.put("email", account.email);
        return user;
    }

    /** The AccountInfo the SDK parses (user.model.AccountInfo). */
    public static Map<String, Object> info(Account account) {
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("uid", account.uid);
        info.put("passport", account.passport);
        info.put("phone", account.phone);
        info.put("email", account.email);
        info.put("faceBookId", account.faceBookId);
        info.put("googleId", account.googleId);
        info.put("appleId", account.appleId);
        return info;
    }

    /** The last code sent to each phone (SendCodeNew, area code + number); a test reads it as the user reads the text. */
    public final Map<String, String> phoneCodes = new ConcurrentHashMap<>();
    /** Passports whose phone code was just checked (PhoneVerify, bindPhone): each may reset its password once. */
    public final Set<String> verified = ConcurrentHashMap.newKeySet();
}
