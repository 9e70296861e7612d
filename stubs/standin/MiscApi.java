/*
 * Stand-in for the platform server's real-name endpoints (/account/idcard/check, /account/idcard/auth) and for the web
 * pages that init's url and ball values point at (/page/<name>), served as small HTML (part of the stand-in server, see
 * PlatformServer).
 */
package standin;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.LinkedHashMap;
import java.util.Map;

public class MiscApi {

    /** Page name -> title of the pages init's url and ball items point at. */
    static final Map<String, String> PAGES = new LinkedHashMap<>();

    static {
        PAGES.put("agreement", "用戶協議");
        PAGES.put("privacy", "隱私政策");
        PAGES.put("service", "線上客服");
        PAGES.put("discard", "Discord 聊天室");
        PAGES.put("qa", "常見問題");
        PAGES.put("facebook", "Facebook 粉絲團");
        PAGES.put("news", "最新活動");
    }

    static void register(PlatformServer server) {
        Accounts accounts = server.accounts;
        server.route("/account/idcard/check", req -> {
            Accounts.Account account = accounts.byPassport.get(req.get("passport"));
            if (account == null) {
                return PlatformServer.error(1003, "帳號不存在");
            }
            return PlatformServer.ok(realName(account));
        });
        server.route("/account/idcard/auth", req -> {
            Accounts.Account account = accounts.byToken(req.header("wztoken"));
            if (account == null) {
                return PlatformServer.error(1004, "登錄已過期，請重新登錄");
            }
            if (req.get("name").trim().isEmpty()) {
                return PlatformServer.error(1011, "請輸入真實姓名");
            }
            if (birthDate(req.get("id_card")) == null) {
                return PlatformServer.error(1012, "身分證號碼有誤");
            }
            account.realName = req.get("name").trim();
            account.idCard = req.get("id_card").toUpperCase();
            return PlatformServer.ok(realName(account));
        });
        for (Map.Entry<String, String> page : PAGES.entrySet()) {
            server.route("/page/" + page.getKey(), req -> page(page.getValue(), req));
        }
    }

    /** The RealNameInfo the SDK parses: is_auth 1 once an id card is stored, is_adult 1 when its holder is 18 or more. */
    static Map<String, Object> realName(Accounts.Account account) {
        LocalDate birth = birthDate(account.idCard);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("is_auth", birth == null ? 0 : 1);
        data.put("is_adult", birth != null && !birth.plusYears(18).isAfter(LocalDate.now()) ? 1 : 0);
        return data;
    }

    /** The birth date of an 18-character resident id number (digits 7-14), or null when the number or its check code is wrong. */
    static LocalDate birthDate(String id) {
        if (id == null || !id.matches("\\d{17}[\\dXx]")) {
            return null;
        }
        int[] weights = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (id.charAt(i) - '0') * weights[i];
        }
        if ("10X98765432".charAt(sum % 11) != Character.toUpperCase(id.charAt(17))) {
            return null;
        }
        try {
            LocalDate birth = LocalDate.parse(id.substring(6, 14), DateTimeFormatter.BASIC_ISO_DATE);
            return birth.isAfter(LocalDate.now()) ? null : birth;
        } catch (DateTimeParseException e) {
            return null;
        }
    }

    /** A small page: its title, and the uid and game the link was opened with. */
    static String page(String title, PlatformServer.Req req) {
        StringBuilder html = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>")
                .append(title).append("</title></head><body><h1>").append(title).append("</h1>");
        for (String key : new String[]{"game", "uid"}) {
            if (!req.get(key).isEmpty()) {
                html.append("<p>").append(key).append(": ").append(escape(req.get(key))).append("</p>");
            }
        }
        return html.append("</body></html>").toString();
    }

    static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
