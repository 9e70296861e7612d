/*
 * Stand-in for the analytics collector (the data SDK's {host}/track) and the client-log collector ({host}/log), remote
 * services that can't be had here (part of the stand-in server, see PlatformServer). Each post is kept as it arrived, in
 * PlatformServer.trackedEvents and PlatformServer.clientLogs, so a run can read what the SDKs sent.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.List;

public class CollectorApi {

    static void register(PlatformServer server) {
        server.route("/track", req -> keep(req, "events", server.trackedEvents));
        server.route("/log", req -> keep(req, "logs", server.clientLogs));
    }

    /** A post without its array fails (HTTP 500), and the SDK keeps what it sent. */
    private static Object keep(PlatformServer.Req req, String field, List<JsonObject> into) {
        JsonArray items = JsonParser.parseString(req.body).getAsJsonObject().getAsJsonArray(field);
        if (items == null) {
            throw new IllegalArgumentException("no " + field);
        }
        for (JsonElement item : items) {
            into.add(item.getAsJsonObject());
        }
        return PlatformServer.ok(items.size());
    }
}
