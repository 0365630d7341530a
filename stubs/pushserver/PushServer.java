// Stand-in for the push server that the SDK talks to: a small working replacement on this
// machine's loopback (JDK's com.sun.net.httpserver). It keeps the devices (token, identity, tags,
// push flags, segment, inbox), the app's messages and in-app campaigns, read from push-server.json
// beside it, and answers each SDK request from that state. POST /<route> takes the request as JSON
// and answers {"code", "message", "data"}; GET /image/<name> serves a campaign image.
package pushserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class PushServer {
    private final HttpServer server;
    private final JSONObject data;
    private final Map<String, Device> devices = new LinkedHashMap<>();
    private final List<JSONObject> messages = new ArrayList<>();
    // opens, clicks and views
    private final Map<String, Integer> counts = new HashMap<>();
    private int sequence;

    private static final class Device {
        String identity;
        final Set<String> tags = new LinkedHashSet<>();
        boolean pushEnable = true;
        boolean advertisePushEnable = true;
        boolean pushAlive = true;
        JSONObject segment;
        JSONObject info = new JSONObject();
        final List<JSONObject> inbox = new ArrayList<>();
    }

    private static final class Refusal extends Exception {
        final String code;

        Refusal(String code, String message) {
            super(message);
            this.code = code;
        }
    }

    /** Starts the server on the port of address, the SDK's server setting. */
    public static PushServer start(String address) throws IOException, JSONException {
        return new PushServer(URI.create(address).getPort());
    }

    private PushServer(int port) throws IOException, JSONException {
        data = new JSONObject(new String(read("push-server.json"), StandardCharsets.UTF_8));
        JSONArray seeded = data.getJSONArray("devices");
        for (int i = 0; i < seeded.length(); i++) {
            JSONObject seed = seeded.getJSONObject(i);
            Device device = device(seed.getString("token"));
            device.identity = seed.optString("identity", null);
            device.tags.addAll(split(seed.optString("tags")));
        }
        JSONArray list = data.getJSONArray("messages");
        for (int i = 0; i < list.length(); i++) {
            messages.add(list.getJSONObject(i));
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    private static byte[] read(String name) throws IOException {
        try (InputStream in = PushServer.class.getResourceAsStream(name)) {
            if (in == null) {
                throw new IOException("missing " + name);
            }
            return in.readAllBytes();
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring(1);
        byte[] body;
        String type = "application/json; charset=utf-8";
        if (path.startsWith("image/")) {
            body = read(path.substring("image/".length()));
            type = "image/png";
        } else {
            JSONObject reply = new JSONObject();
            try {
                JSONObject request = new JSONObject(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
                JSONObject answer;
                synchronized (this) {
                    answer = answer(path, request);
                }
                reply.put("code", "200").put("message", "success").put("data", answer);
            } catch (Refusal refusal) {
                putError(reply, refusal.code, refusal.getMessage());
            } catch (JSONException e) {
                putError(reply, "400", "bad request: " + e.getMessage());
            }
            body = reply.toString().getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static void putError(JSONObject reply, String code, String message) {
        try {
            reply.put("code", code).put("message", message);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private JSONObject answer(String route, JSONObject request) throws JSONException, Refusal {
        if (!data.getString("appKey").equals(request.optString("appKey"))
                || !data.getString("appSecret").equals(request.optString("appSecret"))) {
            throw new Refusal("401", "unknown app key or secret");
        }
        String token = request.getString("token");
        Device device = device(token);
        JSONObject result = new JSONObject();
        switch (route) {
            case "setDevice":
                device.info = new JSONObject().put("os", request.opt("os")).put("osVersion", request.opt("osVersion"))
                        .put("model", request.opt("model")).put("appPackage", request.opt("appPackage"));
                break;
            case "checkPush":
                find(device, request.getString("msgTag"));
                counts.merge("open", 1, Integer::sum);
                break;
            case "setPushEnable":
                device.pushEnable = request.getBoolean("enable");
                break;
            case "setAdvertisePushEnable":
                device.advertisePushEnable = request.getBoolean("enable");
                break;
            case "setPushAlive":
                device.pushAlive = request.getBoolean("alive");
                break;
            case "setIdentity":
                device.identity = request.optString("identity", null);
                break;
            case "setUniqueIdentity":
                String identity = request.getString("identity");
                for (Device other : devices.values()) {
                    if (other != device && identity.equals(other.identity)) {
                        other.identity = null;
                        if (request.getBoolean("isAlarm")) {
                            other.inbox.add(0, new JSONObject().put("msgTag", "u" + (++sequence)).put("mode", "identity")
                                    .put("title", identity).put("content", request.opt("msg")));
                        }
                    }
                }
                device.identity = identity;
                break;
            case "removeIdentity":
                device.identity = null;
                break;
            case "initTag":
                device.tags.clear();
                device.tags.addAll(split(request.getString("tags")));
                break;
            case "addTag":
                device.tags.addAll(split(request.getString("tags")));
                break;
            case "removeTag":
                device.tags.removeAll(split(request.getString("tags")));
                break;
            case "getDeviceTag":
                result.put("tags", new JSONArray(device.tags));
                break;
            case "getAllTag":
                Set<String> all = new LinkedHashSet<>();
                for (Device each : devices.values()) {
                    all.addAll(each.tags);
                }
                result.put("tags", new JSONArray(all));
                break;
            case "getPushList":
            case "getPushListPage":
                List<JSONObject> list = pushList(device);
                int page = request.optInt("page", 1);
                int size = request.optInt("listcnt", Math.max(1, list.size()));
                if (page < 1 || size < 1) {
                    throw new Refusal("400", "page and listcnt start at 1");
                }
                int from = Math.min(list.size(), (page - 1) * size);
                result.put("total", list.size()).put("page", page)
                        .put("list", new JSONArray(list.subList(from, Math.min(list.size(), from + size))));
                break;
            case "getPushContent":
                result = find(device, request.getString("msgTag"));
                break;
            case "getDeviceInfo":
                result = new JSONObject(device.info.toString()).put("token", token).put("identity", device.identity)
                        .put("tags", new JSONArray(device.tags)).put("pushEnable", device.pushEnable)
                        .put("advertisePushEnable", device.advertisePushEnable).put("pushAlive", device.pushAlive)
                        .put("segment", device.segment);
                break;
            case "getAppReport":
                result.put("devices", devices.size()).put("messages", messages.size())
                        .put("opens", counts.getOrDefault("open", 0)).put("clicks", counts.getOrDefault("click", 0))
                        .put("views", counts.getOrDefault("view", 0));
                break;
            case "sendSegment":
                device.segment = request.getJSONObject("segment");
                break;
            case "getInAppPush":
                String target = request.getString("target");
                JSONArray campaigns = data.getJSONArray("campaigns");
                JSONArray shown = new JSONArray();
                for (int i = 0; i < campaigns.length(); i++) {
                    JSONObject campaign = campaigns.getJSONObject(i);
                    boolean targeted = campaign.has("tag");
                    if (targeted ? !target.equals("default") && device.tags.contains(campaign.getString("tag"))
                            : !target.equals("target")) {
                        shown.put(new JSONObject(campaign.toString()).put("image", "image/" + campaign.getString("image")));
                    }
                }
                result.put("list", shown);
                break;
            case "campaignClick":
            case "campaignView":
                String campaignId = request.getString("c_idx");
                JSONArray known = data.getJSONArray("campaigns");
                boolean found = false;
                for (int i = 0; i < known.length(); i++) {
                    found |= campaignId.equals(known.getJSONObject(i).getString("c_idx"));
                }
                if (!found) {
                    throw new Refusal("404", "no campaign " + campaignId);
                }
                counts.merge(route.equals("campaignClick") ? "click" : "view", 1, Integer::sum);
                break;
            default:
                throw new Refusal("404", "no route " + route);
        }
        return result;
    }

    private Device device(String token) {
        return devices.computeIfAbsent(token, key -> new Device());
    }

    /** The device's own messages, newest first, then the app's messages. */
    private List<JSONObject> pushList(Device device) {
        List<JSONObject> list = new ArrayList<>(device.inbox);
        list.addAll(messages);
        return list;
    }

    private JSONObject find(Device device, String msgTag) throws Refusal {
        for (JSONObject message : pushList(device)) {
            if (msgTag.equals(message.optString("msgTag"))) {
                return message;
            }
        }
        throw new Refusal("404", "no message " + msgTag);
    }

    private static List<String> split(String tags) {
        List<String> list = new ArrayList<>();
        for (String tag : tags.split(",")) {
            if (!tag.trim().isEmpty()) {
                list.add(tag.trim());
            }
        }
        return list;
    }
}
