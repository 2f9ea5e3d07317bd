// Stand-in for the game's server (not rebuilt here): a small HTTP server on this machine, port
// 18080, keeping its state in memory. Each POST carries JSON and is answered {code, message, data},
// code 200 on success. It serves the red-packet routes, the WeChat subscribe record and the avatar
// uploads, and hands uploaded images back under /images/.
package gameserver;

import com.elrevan.init.common.net.HttpCode;
import com.elrevan.init.common.utils.WSJsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class GameServer implements HttpHandler {
    public static final int PORT = 18080;
    private static HttpServer server;

    private final Map<String, Map<String, Object>> bindings = new LinkedHashMap<>();
    private final List<Map<String, Object>> withdrawals = new ArrayList<>();
    private final List<Map<String, Object>> subscribes = new ArrayList<>();
    private final List<Map<String, Object>> redPacks = new ArrayList<>();
    private final List<byte[]> images = new ArrayList<>();

    /** Starts the server once; a server already listening on the port (from this JVM) is kept. */
    public static synchronized void start() throws IOException {
        if (server != null) {
            return;
        }
        try {
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), PORT), 0);
        } catch (BindException e) {
            return;
        }
        server.createContext("/", new GameServer());
        server.start();
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring(1);
        byte[] body;
        String type = "application/json; charset=utf-8";
        synchronized (this) {
            if (path.startsWith("images/")) {
                int index = Integer.parseInt(path.substring(7, path.indexOf('.')));
                body = index < images.size() ? images.get(index) : new byte[0];
                type = "image/" + path.substring(path.indexOf('.') + 1);
            } else {
                Object answer;
                try {
                    @SuppressWarnings("unchecked")
                    Map<String, Object> request = WSJsonParser.GSON.fromJson(read(exchange.getRequestBody()), LinkedHashMap.class);
                    answer = route(path, request, exchange.getRequestHeaders().getFirst("Host"));
                } catch (Exception e) {
                    answer = reply(500, e.toString(), null);
                }
                body = WSJsonParser.GSON.toJson(answer).getBytes("UTF-8");
            }
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    private Object route(String path, Map<String, Object> request, String host) throws Exception {
        String userId = text(request.get("user_id"));
        String account = text(request.get("account"));
        String bindKey = userId + ":" + text(request.get("redpackettype"));
        if (path.equals("redpacket/bindStatus")) {
            Map<String, Object> binding = bindings.get(bindKey);
            return binding == null ? reply(404, "未绑定", null) : reply(200, "已绑定", binding);
        } else if (path.equals("redpacket/bindAccount") || path.equals("redpacket/sendRedPacket")) {
            if (account.isEmpty()) {
                return reply(400, "账号不能为空", null);
            }
            Map<String, Object> binding = new LinkedHashMap<>();
            binding.put("third_account", account);
            binding.put("nickname", URLDecoder.decode(text(request.get("nick_name")), "UTF-8"));
            bindings.put(bindKey, binding);
            if (path.equals("redpacket/bindAccount")) {
                return reply(200, "绑定成功", binding);
            }
            Map<String, Object> withdrawal = new LinkedHashMap<>();
            for (String key : Arrays.asList("user_id", "cash", "redpackettype", "account", "passback")) {
                withdrawal.put(key, request.get(key));
            }
            withdrawals.add(withdrawal);
            return reply(200, "提现成功", withdrawal);
        } else if (path.equals(HttpCode.isSendRed)) {
            boolean bound = false;
            for (String key : bindings.keySet()) {
                if (key.startsWith(userId + ":")) {
                    bound = true;
                }
            }
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("user_id", userId);
            data.put("bind", bound);
            return reply(200, "成功", data);
        } else if (path.equals(HttpCode.getRedList)) {
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map<String, Object> withdrawal : withdrawals) {
                if (userId.equals(text(withdrawal.get("user_id")))) {
                    list.add(withdrawal);
                }
            }
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("list", list);
            return reply(200, "成功", data);
        } else if (path.equals(HttpCode.getRedConfig)) {
            Map<String, Object> config = new LinkedHashMap<>();
            config.put("open", true);
            config.put("min_cash", 30);
            config.put("cash_list", Arrays.asList(30, 50, 100));
            return reply(200, "成功", config);
        } else if (path.equals("createSubscribe")) {
            subscribes.add(request);
            return reply(200, "订阅成功", null);
        } else if (path.equals("send/RedPack")) {
            redPacks.add(request);
            return reply(200, "完成", null);
        } else if (path.equals("filter/api/upload") || path.equals(HttpCode.isPutIMg) || path.equals(HttpCode.putHeadIng)) {
            if (text(request.get("token")).isEmpty()) {
                return reply(401, "token不能为空", null);
            }
            if (path.equals(HttpCode.isPutIMg)) {
                return reply(200, "可以上传", null);
            }
            images.add(Base64.getMimeDecoder().decode(text(request.get("data"))));
            String url = "http://" + host + "/images/" + (images.size() - 1) + "." + text(request.get("ext"));
            if (path.equals("filter/api/upload")) {
                return reply(200, "上传成功", url);
            }
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("head_img", url);
            return reply(200, "上传成功", data);
        }
        return reply(404, "no route " + path, null);
    }

    private static Map<String, Object> reply(int code, String message, Object data) {
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("code", code);
        reply.put("message", message);
        reply.put("data", data);
        return reply;
    }

    private static String text(Object value) {
        return value == null ? "" : String.valueOf(value);
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) > 0) {
            bytes.write(buffer, 0, n);
        }
        return bytes.toString("UTF-8");
    }
}
