/*
 * Stand-in for the platform server's pay endpoints (part of the stand-in server, see PlatformServer): order creation,
 * the MyCard web pay gateway with its pay page, the game's order check and the Google purchase notify. Orders are kept
 * in memory (PlatformServer.orders); only the pay page and a verified Google purchase mark an order paid.
 */
package standin;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.atomic.AtomicLong;

public class PayApi {

    /** Pay policy; a test may change it. */
    public static class Config {
        /** When true, an account with no binding (phone, email, Facebook, Google) may not order: code 5010. */
        public boolean bindBeforePay = false;
    }

    public static final Config config = new Config();

    /** One order made by /pay/order/create. */
    public static class Order {
        public String orderId;
        public String gameOrderId;
        public String uid;
        public String productId;
        public String googleProductId;
        public String productName;
        public String price;
        public boolean paid;
        /** The Google purchase token that paid the order, or "" when it was paid on the web. */
        public String purchaseToken = "";
    }

    private static final AtomicLong nextOrder = new AtomicLong(1);

    static void register(PlatformServer server) {
        Map<String, Order> orders = server.orders;
        server.route("/pay/order/create", req -> {
            if (req.get("sign").isEmpty()) {
                return PlatformServer.error(4001, "缺少簽名");
            }
            Accounts.Account account = byUid(server.accounts, req.get("uid"));
            if (account == null) {
                return PlatformServer.error(4004, "帳號不存在");
            }
            if (req.get("product_id").isEmpty() || req.get("game_order_id").isEmpty()) {
                return PlatformServer.error(4002, "缺少商品或遊戲訂單號");
            }
            if (config.bindBeforePay && account.phone.isEmpty() && account.email.isEmpty()
                    && account.faceBookId.isEmpty() && account.googleId.isEmpty()) {
                return PlatformServer.error(5010, "請先綁定帳號再儲值");
            }
            Order order = new Order();
            order.orderId = "P" + System.currentTimeMillis() + nextOrder.getAndIncrement();
            order.gameOrderId = req.get("game_order_id");
            order.uid = account.uid;
            order.productId = req.get("product_id");
            order.googleProductId = (req.get("game_code") + "." + order.productId).toLowerCase();
            order.productName = req.get("product_name");
            order.price = req.get("price");
            orders.put(order.orderId, order);

            Map<String, String> signed = new TreeMap<>();
            signed.put("order_id", order.orderId);
            signed.put("uid", order.uid);
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("order_id", order.orderId);
            data.put("google_product_id", order.googleProductId);
            data.put("sign", InitApi.md5Sign(signed, req.get("game_code")));
            return PlatformServer.ok(data);
        });

        server.route("/pay/gateway/index/v3", req -> {
            Order order = orders.get(req.get("order_id"));
            if (order == null || !order.uid.equals(req.get("uid"))) {
                return PlatformServer.envelope(4004, "訂單不存在", new LinkedHashMap<>());
            }
            if (!"mycard".equals(req.get("sourceCode"))) {
                return PlatformServer.envelope(4007, "不支持的儲值方式", new LinkedHashMap<>());
            }
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("depositOrderId", "D" + order.orderId);
            data.put("body", server.baseUrl() + "/pay/web/mycard?order_id=" + order.orderId);
            return PlatformServer.ok(data);
        });

        // The web pay page: opening it pays the order, as the pay provider's page does once the user has paid.
        server.route("/pay/web/mycard", req -> {
            Order order = orders.get(req.get("order_id"));
            if (order == null) {
                return "<html><body>訂單不存在</body></html>";
            }
            order.paid = true;
            return "<html><body>" + order.productName + " " + order.price + " 儲值成功，請關閉頁面返回遊戲</body></html>";
        });

        server.route("/pay/order/check-game", req -> {
            Order order = null;
            for (Order o : orders.values()) {
                if (o.gameOrderId.equals(req.get("order_id"))) {
                    order = o;
                }
            }
            if (order == null) {
                return PlatformServer.error(4004, "訂單不存在");
            }
            if (!order.paid) {
                return PlatformServer.error(4006, "訂單未支付");
            }
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("order_id", order.orderId);
            data.put("game_order_id", order.gameOrderId);
            data.put("product_id", order.productId);
            data.put("price", order.price);
            return PlatformServer.ok(data);
        });

        // Answers in the shape the SDK parses itself: status "success", or a code (5000: try again, 4040: done before).
        server.route("/pay/notify/google", req -> {
            String token = req.get("token");
            Order order = orders.get(req.get("order_id"));
            if (token.isEmpty()) {
                return notifyAnswer("fail", 4001, "購買憑證無效");
            }
            if (order == null) {
                return notifyAnswer("fail", 5000, "訂單尚未同步，請稍後重試");
            }
            if (!order.uid.equals(req.get("uid")) || !order.googleProductId.equals(req.get("product_id"))) {
                return notifyAnswer("fail", 4003, "訂單與購買不符");
            }
            if (order.paid) {
                return token.equals(order.purchaseToken)
                        ? notifyAnswer("fail", 4040, "訂單已發貨")
                        : notifyAnswer("fail", 4003, "訂單已支付");
            }
            order.paid = true;
            order.purchaseToken = token;
            return notifyAnswer("success", 200, order.orderId);
        });
    }

    private static Accounts.Account byUid(Accounts accounts, String uid) {
        for (Accounts.Account account : accounts.byPassport.values()) {
            if (account.uid.equals(uid)) {
                return account;
            }
        }
        return null;
    }

    private static Map<String, Object> notifyAnswer(String status, int code, String msg) {
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("status", status);
        map.put("code", code);
        map.put("msg", msg);
        return map;
    }
}
