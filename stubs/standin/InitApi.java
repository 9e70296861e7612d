/*
 * Stand-in for the platform server's init endpoint (part of the stand-in server, see PlatformServer).
 */
package standin;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.imageio.ImageIO;

public class InitApi {

    /** The example game's app key; the SDK signs init with it. */
    public static final String EXAMPLE_APP_KEY = "example-app-key";

    /** What init answers; a test may change it before the SDK starts (e.g. bind_type "1" for phone mode). */
    public static class Config {
        public int isGray = 0;
        public String bindType = "2";
        public String allowRegister = "1";
        public String allowGoogle = "1";
        public String allowFacebook = "1";
        public String allowQuick = "1";
    }

    public static final Config config = new Config();

    static void register(PlatformServer server) {
        server.games.put(EXAMPLE_APP_KEY, EXAMPLE_APP_KEY);
        server.route("/account/init/config", req -> {
            String secret = server.games.get(req.get("app_key"));
            if (secret == null) {
                return PlatformServer.error(4001, "unknown app_key " + req.get("app_key"));
            }
            Map<String, String> signed = new TreeMap<>(req.params);
            signed.remove("sign");
            if (!md5Sign(signed, secret).equals(req.get("sign"))) {
                return PlatformServer.error(4002, "bad sign");
            }
            return PlatformServer.ok(initInfo(server.baseUrl()));
        });
        // The float ball's pictures: plain placeholders, one solid circle each (open, docked left, docked right).
        server.route("/img/ball.png", req -> circle(0xFF2E7D32));
        server.route("/img/left.png", req -> circle(0xFF1565C0));
        server.route("/img/right.png", req -> circle(0xFFC62828));
    }

    /** The sign the SDK's ApiUtil makes: MD5 of the params sorted by key as k=v joined by '&', then the secret. */
    static String md5Sign(Map<String, String> sorted, String secret) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : sorted.entrySet()) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(e.getKey()).append('=').append(e.getValue());
        }
        sb.append(secret);
        byte[] digest = MessageDigest.getInstance("MD5").digest(sb.toString().getBytes(StandardCharsets.UTF_8));
        return String.format("%032x", new BigInteger(1, digest));
    }

    private static Map<String, Object> initInfo(String base) {
        Map<String, Object> login = new LinkedHashMap<>();
        login.put("allow_register", config.allowRegister);
        login.put("allow_google", config.allowGoogle);
        login.put("allow_facebook", config.allowFacebook);
        login.put("allow_quick", config.allowQuick);

        List<Map<String, Object>> area = new ArrayList<>();
        area.add(country("Taiwan", "886"));
        area.add(country("Hong Kong", "852"));

        Map<String, Object> url = new LinkedHashMap<>();
        for (String page : new String[]{"agreement", "privacy", "service", "discard", "qa", "facebook"}) {
            url.put(page, base + "/page/" + page);
        }

        List<Map<String, Object>> items = new ArrayList<>();
        items.add(item(1, "icon_float_account", "Account", ""));
        items.add(item(2, "icon_float_gift", "News", base + "/page/news"));
        items.add(item(3, "icon_float_kefu", "Service", base + "/page/service"));
        items.add(item(4, "icon_float_discord", "Chat", base + "/page/discard"));
        items.add(item(5, "icon_float_switch_account", "Switch", ""));
        Map<String, Object> ball = new LinkedHashMap<>();
        ball.put("icon", base + "/img/ball.png");
        ball.put("left_icon", base + "/img/left.png");
        ball.put("right_icon", base + "/img/right.png");
        ball.put("url", "");
        ball.put("items", items);

        Map<String, Object> data = new LinkedHashMap<>();
        data.put("is_gray", config.isGray);
        data.put("bind_type", config.bindType);
        data.put("login", login);
        data.put("area", area);
        data.put("ball", ball);
        data.put("url", url);
        return data;
    }

    private static byte[] circle(int argb) throws Exception {
        BufferedImage image = new BufferedImage(96, 96, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = image.createGraphics();
        g.setColor(new Color(argb, true));
        g.fillOval(0, 0, 96, 96);
        g.dispose();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        return png.toByteArray();
    }

    private static Map<String, Object> country(String name, String code) {
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("name", name);
        map.put("num", code);
        return map;
    }

    private static Map<String, Object> item(int sort, String icon, String title, String value) {
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("sort", sort);
        map.put("icon", icon);
        map.put("title", title);
        map.put("key", "item" + sort);
        map.put("type", 0);
        map.put("value", value);
        return map;
    }
}
