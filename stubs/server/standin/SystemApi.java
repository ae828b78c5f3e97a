package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * Stand-in for the API's System module as the start calls it: the city list (System/getArea, which
 * the start screen imports through CityLoader), the bank list (System/getBank, saved by BankUtils)
 * and the version record (System/version, read by Version.parse from the reply's top level). The
 * lists and the record are the reference data of stubs/server/data.
 */
public final class SystemApi {
    private static JsonObject version;

    private SystemApi() {
    }

    static void register() {
        ApiServer.route("System/getArea", call -> ApiServer.ok(ApiServer.data("cities.json")));
        ApiServer.route("System/getBank", call -> ApiServer.ok(ApiServer.data("banks.json")));
        ApiServer.route("System/version", call -> {
            Map<String, Object> reply = ApiServer.reply(200, "成功", null);
            reply.remove("data");
            for (Map.Entry<String, JsonElement> e : version.entrySet()) reply.put(e.getKey(), e.getValue());
            return reply;
        });
        loadVersion();
        ApiServer.onReset(SystemApi::loadVersion);
    }

    /**
     * Replaces the version record (the JSON of version.json's shape), as the server's operators
     * would when they publish a build. reset() brings back the file's record.
     */
    public static void setVersion(String json) {
        version = ApiServer.GSON.fromJson(json, JsonObject.class);
    }

    /** The file's record; its package URLs, written as paths, are served by the stand-in. */
    private static void loadVersion() {
        JsonObject v = ApiServer.data("version.json").getAsJsonObject().deepCopy();
        for (String key : new String[]{"version_url", "hot_url"}) {
            String path = v.get(key).getAsString();
            byte[] body = ("可以可以 v" + v.get("version").getAsString() + " " + path).getBytes(StandardCharsets.UTF_8);
            if (path.startsWith("/")) v.addProperty(key, ApiServer.download(path, body));
        }
        version = v;
    }
}
