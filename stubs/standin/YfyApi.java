/*
 * Stand-in for the YFY server's init info, notices and cloud saves, and the platform server's user coupons (part of
 * the stand-in server, see PlatformServer). Users are the platform accounts (Accounts), found by uid or token.
 */
package standin;

import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class YfyApi {

    /** What the YFY server answers; a test may replace it before the SDK starts. */
    public static class Config {
        /** 0 by default, so that notices cover no other screen; the notice tests switch them on. */
        public int allowNotice = 0;
        /** The notices /notice/list answers; null: two at init (pop_scene 2) and one at login (pop_scene 1). */
        public List<Map<String, Object>> notices;
    }

    public static Config config = new Config();

    static void register(PlatformServer server) {
        Accounts accounts = server.accounts;
        server.route("/sdk/init", req -> {
            if (req.get("game_code").isEmpty()) {
                return PlatformServer.error(4001, "game_code is required");
            }
            Map<String, Object> info = new LinkedHashMap<>();
            info.put("allow_notice", config.allowNotice);
            return PlatformServer.ok(info);
        });
        server.route("/notice/list", req -> {
            if (req.get("game_code").isEmpty()) {
                return PlatformServer.error(4001, "game_code is required");
            }
            return PlatformServer.ok(config.notices != null ? config.notices : defaultNotices(server.baseUrl(), req.get("game_code")));
        });
        server.route("/account/getUserCoupon", req -> {
            Accounts.Account account = accounts.byToken(req.header("wztoken"));
            if (account == null) {
                return PlatformServer.error(1004, "登錄已過期，請重新登錄");
            }
            return PlatformServer.ok(account.coupons);
        });
        server.route("/user/archive/save", req -> {
            Accounts.Account account = byUid(accounts, req.get("uid"));
            if (account == null) {
                return PlatformServer.error(4004, "用戶不存在");
            }
            String content = req.get("content");
            if (content.isEmpty()) {
                return PlatformServer.error(4005, "存檔內容為空");
            }
            try {
                Base64.getDecoder().decode(content);
            } catch (IllegalArgumentException e) {
                return PlatformServer.error(4006, "存檔內容格式錯誤");
            }
            account.archives.put(req.get("game_code"), content);
            return PlatformServer.ok(null);
        });
        server.route("/user/archive", req -> {
            Accounts.Account account = byUid(accounts, req.get("uid"));
            if (account == null) {
                return PlatformServer.error(4004, "用戶不存在");
            }
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("content", account.archives.get(req.get("game_code")));
            return PlatformServer.ok(data);
        });
    }

    /** A coupon as /account/getUserCoupon lists it: type 1 amount off, 2 discount; condition "0" for none. */
    public static Map<String, Object> coupon(String name, int type, String amount, String condition, String endTime) {
        Map<String, Object> coupon = new LinkedHashMap<>();
        coupon.put("name", name);
        coupon.put("type", type);
        coupon.put("amount", amount);
        coupon.put("condition", condition);
        coupon.put("end_time", endTime);
        return coupon;
    }

    private static Map<String, Object> notice(int id, int popScene, String title, String content) {
        Map<String, Object> notice = new LinkedHashMap<>();
        notice.put("id", id);
        notice.put("title", title);
        notice.put("content", content);
        notice.put("pop_scene", popScene);
        return notice;
    }

    private static List<Map<String, Object>> defaultNotices(String base, String gameCode) {
        List<Map<String, Object>> notices = new ArrayList<>();
        notices.add(notice(1, 2, "版本更新公告", "<h3>" + gameCode + " 新版本上線</h3>"
                + "<a href=\"yfy-action://openweb?url=" + base + "/page/notice/1\">查看詳情</a>"));
        notices.add(notice(2, 2, "活動公告", "<p>新活動開始了</p>"
                + "<a href=\"yfy-action://outweb?url=" + base + "/page/news\">官網</a> "
                + "<a href=\"yfy-action://wxapp?user=gh_" + gameCode.toLowerCase() + "&path=pages/index\">小程序</a>"));
        notices.add(notice(3, 1, "登入公告", "<p>歡迎回到 " + gameCode + "</p>"));
        return notices;
    }

    private static Accounts.Account byUid(Accounts accounts, String uid) {
        for (Accounts.Account account : accounts.byPassport.values()) {
            if (account.uid.equals(uid)) {
                return account;
            }
        }
        return null;
    }
}
