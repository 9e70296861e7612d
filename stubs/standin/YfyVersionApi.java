/*
 * Stand-in for the YFY server's SDK version endpoint (part of the stand-in server, see PlatformServer): it answers the
 * latest release of the game on its channel, which a test may change.
 */
package standin;

import java.util.LinkedHashMap;
import java.util.Map;

public class YfyVersionApi {

    /** The latest release the server offers; 0 = none published yet, so no app is older. */
    public static int versionCode = 0;
    public static String versionName = "";
    public static String content = "";
    public static boolean force = false;

    static void register(PlatformServer server) {
        server.route("/sdk/version", req -> {
            if (req.get("game_code").isEmpty() || !req.get("version_code").matches("\\d+")) {
                return PlatformServer.error(400, "game_code and version_code required");
            }
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("version_code", versionCode);
            data.put("version_name", versionName);
            data.put("content", content);
            data.put("url", server.baseUrl() + "/download/" + req.get("game_code") + "_" + req.get("channel_id")
                    + "_" + versionCode + ".apk");
            data.put("force", force);
            return PlatformServer.ok(data);
        });
    }
}
