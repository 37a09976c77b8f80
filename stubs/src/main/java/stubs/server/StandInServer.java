/*
 * Stand-in for the servers that can't be had here: the SDK's statistics server, its pay server
 * (transaction ids, pay report, game-server report, log upload), its notice server, and the game's
 * login-check server. One small HTTP server on 127.0.0.1 (JDK com.sun.net.httpserver) that does
 * each endpoint's work and answers in the form the calling code reads; it keeps every request body
 * it is sent, per path, in order.
 */
package stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicLong;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

public final class StandInServer {

    private final HttpServer server;
    private final ExecutorService executor = Executors.newCachedThreadPool();
    private final Map<String, List<String>> received = new HashMap<String, List<String>>();
    private final AtomicLong transSeq = new AtomicLong();

    private StandInServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.setExecutor(executor);
    }

    public static StandInServer start(int port) {
        try {
            StandInServer s = new StandInServer(port);
            s.server.start();
            return s;
        } catch (IOException e) {
            throw new IllegalStateException("cannot bind 127.0.0.1:" + port, e);
        }
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    /** Request bodies sent to this path, in the order they came. */
    public List<String> received(String path) {
        synchronized (received) {
            List<String> list = received.get(path);
            return list == null ? Collections.<String>emptyList() : new ArrayList<String>(list);
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String body = readBody(ex.getRequestBody());
        synchronized (received) {
            List<String> list = received.get(path);
            if (list == null) {
                list = new ArrayList<String>();
                received.put(path, list);
            }
            list.add(body);
        }
        Map<String, String> form = parseForm(body);
        try {
            if (path.equals("/stat/datacollection/sdk")) {
                reply(ex, 200, "application/json", stat(form));
            } else if (path.equals("/upay_sdk/common/genTransId.json")
                    || path.startsWith("/upay_sdk/common/genTransId/")) {
                reply(ex, 200, "application/json", json("transId", newTransId()));
            } else if (path.equals("/upay_sdk/pay/reportData") || path.equals("/upay_sdk/pay/test/reportData")) {
                boolean ok = !isEmpty(form.get("signedData")) && !isEmpty(form.get("encryptedData"));
                reply(ex, 200, "application/json", json("respCode", ok ? "201" : "400"));
            } else if (path.equals("/upay_sdk/common/reportStatGameServer")) {
                boolean ok = !isEmpty(form.get("serverId"));
                reply(ex, 200, "application/json", json("respCode", ok ? "200" : "400"));
            } else if (path.equals("/upay_sdk/common/uploadLog")) {
                reply(ex, 200, "application/json", json("code", isJsonArray(form.get("data")) ? "200" : "400"));
            } else if (path.equals("/notice/queryPushInformation")) {
                JsonObject o = new JsonObject();
                o.addProperty("code", "200");
                o.addProperty("message", baseUrl() + "notice/page.html");
                reply(ex, 200, "application/json", o.toString());
            } else if (path.equals("/notice/page.html")) {
                reply(ex, 200, "text/html; charset=utf-8", "<html><body><h1>Notice</h1>"
                        + "<a href=\"HyperlinkClick=" + baseUrl() + "notice/page.html\">more</a></body></html>");
            } else if (path.equals("/webApi/login.do")) {
                reply(ex, 200, "application/json", login(form));
            } else {
                reply(ex, 404, "text/plain", "not found");
            }
        } catch (Exception e) {
            reply(ex, 500, "text/plain", String.valueOf(e));
        }
    }

    /** Accepts a report only when hash is the md5 of "dataJsonArray=...&time=...&key=SDK". */
    private static String stat(Map<String, String> form) throws Exception {
        String data = form.get("dataJsonArray");
        String time = form.get("time");
        boolean ok = isJsonArray(data) && time != null
                && md5Hex("dataJsonArray=" + data + "&time=" + time + "&key=SDK").equals(form.get("hash"));
        return json("resultCode", ok ? "2000" : "4001");
    }

    private static boolean isJsonArray(String data) {
        try {
            return data != null && JsonParser.parseString(data).getAsJsonArray().size() > 0;
        } catch (Exception e) {
            return false;
        }
    }

    /** The game's login check: partner "1005" and a session id give rc 1000 and a guid per uid. */
    private static String login(Map<String, String> form) {
        JsonObject o = new JsonObject();
        String ext = form.get("ext");
        if ("1005".equals(form.get("partnerId")) && !isEmpty(form.get("sid"))) {
            o.addProperty("rc", "1000");
            o.addProperty("guid", UUID.nameUUIDFromBytes(("guid:" + ext).getBytes(StandardCharsets.UTF_8)).toString());
        } else {
            o.addProperty("rc", "1001");
            o.addProperty("guid", "");
        }
        return o.toString();
    }

    private String newTransId() {
        return System.currentTimeMillis() + String.format("%04d", transSeq.incrementAndGet());
    }

    private static String json(String key, String value) {
        JsonObject o = new JsonObject();
        o.addProperty(key, value);
        return o.toString();
    }

    private static void reply(HttpExchange ex, int status, String type, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length);
        OutputStream out = ex.getResponseBody();
        out.write(bytes);
        out.close();
    }

    private static String readBody(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) != -1) {
            bytes.write(buf, 0, n);
        }
        return new String(bytes.toByteArray(), StandardCharsets.UTF_8);
    }

    /** Decodes an application/x-www-form-urlencoded body. */
    public static Map<String, String> parseForm(String body) {
        Map<String, String> form = new HashMap<String, String>();
        for (String pair : body.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            form.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return form;
    }

    private static String md5Hex(String text) throws Exception {
        byte[] d = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
        StringBuilder sb = new StringBuilder();
        for (byte b : d) {
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }
}
