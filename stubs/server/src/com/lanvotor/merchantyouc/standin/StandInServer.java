package com.lanvotor.merchantyouc.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

/**
 * Stand-in merchant server for runs and tests (the real one can't be had here). It listens on a
 * free port of 127.0.0.1, keeps its tables in memory, loaded from standin/seed.json, and maps each
 * request function code to an operation through standin/codes.tsv (code, op, table, options).
 * Request body: {"header":{...},"request":{"function":"<code>",...}} (raw, or as a form field);
 * answer: {"header":{...},"response":{"result_code":"true"|"false","error_msg":...,...}}.
 */
public class StandInServer {
    private static final Charset UTF8 = Charset.forName("UTF-8");
    private static final Charset RAW = Charset.forName("ISO-8859-1");
    // request keys that describe the call, never row data
    private static final Set<String> ENVELOPE = new LinkedHashSet<String>(Arrays.asList(
            "function", "version", "token", "uid", "user_type", "router_method", "router_class",
            "page", "page_size", "pageSize", "pagesize", "page_info", "api_type", "header"));

    private static StandInServer shared;

    private HttpServer http;
    private String baseUrl;
    // the live channel (WebSocket, beside the HTTP port): hall terminals and technician shows
    private MockWebServer live;
    private String liveUrl;
    private final Map<String, WebSocket> hallTerminals = new HashMap<String, WebSocket>();
    private final Map<String, String> hallCustomers = new HashMap<String, String>();
    private final Map<WebSocket, String> techSockets = new HashMap<WebSocket, String>();
    private final Map<String, JsonArray> tables = new LinkedHashMap<String, JsonArray>();
    private final Map<String, JsonObject> settings = new HashMap<String, JsonObject>();
    private final Map<String, String[]> codes = new HashMap<String, String[]>();
    private final Map<String, JsonObject> sessions = new HashMap<String, JsonObject>();
    private final Map<String, String> smsCodes = new HashMap<String, String>();
    private final Map<String, String> checkTokens = new HashMap<String, String>();
    private final List<byte[]> files = new ArrayList<byte[]>();
    private final List<JsonObject> received = new ArrayList<JsonObject>();
    private final Set<String> unknownCodes = new LinkedHashSet<String>();
    private final Random random = new Random();
    // orders a scan left unpaid: the state that marking them paid gives them
    private final Map<JsonObject, JsonObject> onPaid = new IdentityHashMap<JsonObject, JsonObject>();
    /** What else a scan payment does once it is paid (a repay's marks, a card part of a multi-pay). */
    private final Map<JsonObject, Runnable> onPaidDo = new IdentityHashMap<JsonObject, Runnable>();
    private int busy;

    /** Starts the shared server with a fresh seed and returns its base URL. */
    public static synchronized String start() {
        stop();
        shared = new StandInServer();
        return shared.open();
    }

    public static synchronized void stop() {
        if (shared != null) {
            shared.close();
            shared = null;
        }
    }

    /** The running shared server (tables, sessions, log), or null. */
    public static synchronized StandInServer get() {
        return shared;
    }

    public String open() {
        try {
            http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            // the form the app derives other pages from ("base/MerchantAppServer/" -> "base/MerchantAIOperating/index")
            baseUrl = "http://127.0.0.1:" + http.getAddress().getPort() + "/app/MerchantAppServer/";
            openLive();
            // the seed's "{base}" stands for this server's root, e.g. for files it serves
            loadSeed();
            loadCodes();
            http.createContext("/", new HttpHandler() {
                @Override
                public void handle(HttpExchange exchange) throws IOException {
                    serve(exchange);
                }
            });
            http.start();
            return baseUrl;
        } catch (IOException e) {
            throw new IllegalStateException("stand-in server did not start", e);
        }
    }

    public void close() {
        if (http != null) {
            http.stop(0);
            http = null;
        }
        if (live != null) {
            try {
                live.shutdown();
            } catch (IOException ignored) {
            }
            live = null;
        }
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    // ---------------------------------------------------------------- API for tests

    /** The live rows of a table (created empty when absent). */
    public synchronized JsonArray table(String name) {
        JsonArray rows = tables.get(name);
        if (rows == null) {
            rows = new JsonArray();
            tables.put(name, rows);
        }
        return rows;
    }

    public synchronized JsonObject row(String table, String id) {
        return find(table, "id", id);
    }

    /** Sets one field of a row, e.g. what a device or a payment would change. */
    public synchronized void set(String table, String id, String field, String value) {
        JsonObject row = row(table, id);
        if (row == null) throw new IllegalArgumentException("no row " + table + "/" + id);
        row.addProperty(field, value);
    }

    /** Marks an order paid: the only way a scan payment (WeChat/Alipay) completes here. */
    public synchronized void markPaid(String table, String id) {
        set(table, id, "pay_status", "1");
        JsonObject row = row(table, id);
        // orders and repays: the state kept for this payment (pay way, its pay records), then its marks
        int had = row.has("pay_info") && row.get("pay_info").isJsonArray() ? row.getAsJsonArray("pay_info").size() : 0;
        JsonObject state = onPaid.remove(row);
        if (state != null) for (String k : state.keySet()) row.add(k, state.get(k));
        // the payment records this payment adds are dated now
        if (state != null && state.has("pay_info")) {
            JsonArray records = state.getAsJsonArray("pay_info");
            for (int i = had; i < records.size(); i++) records.get(i).getAsJsonObject().addProperty("time", now());
        }
        Runnable then = onPaidDo.remove(row);
        if (then != null) then.run();
        if (table.equals("wallet_recharges")) walletPaid(row(table, id));
    }

    /**
     * A shop wallet recharge once paid: an operating-fee recharge (type 2) adds its amount to the
     * shop's operate_balance and leaves a flow row of the operating account (account_type 2).
     */
    private void walletPaid(JsonObject order) {
        if (!"2".equals(str(order, "type"))) return;
        JsonObject wallet = find("shop_wallets", "id", str(order, "shop_id"));
        if (wallet == null) return;
        BigDecimal amount = decimal(str(order, "amount")).setScale(2, BigDecimal.ROUND_HALF_UP);
        wallet.addProperty("operate_balance", decimal(str(wallet, "operate_balance")).add(amount).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString());
        JsonObject flow = new JsonObject();
        flow.addProperty("id", nextId("wallet_flows"));
        flow.addProperty("merchant_id", str(wallet, "merchant_id"));
        flow.addProperty("shop_id", str(wallet, "id"));
        flow.addProperty("type", 1);
        flow.addProperty("type_name", "充值");
        flow.addProperty("account_type", "2");
        flow.addProperty("account_type_name", "运营费账户");
        flow.addProperty("amount", amount.toPlainString());
        flow.addProperty("actual_amount", amount.toPlainString());
        flow.addProperty("admin_name", str(order, "admin_name"));
        flow.addProperty("created_at", now());
        table("wallet_flows").add(flow);
    }

    public synchronized JsonObject settings(String group) {
        return settings.get(group);
    }

    /** The code the last SMS "sent" to this mobile carried. */
    public synchronized String smsCode(String mobile) {
        return smsCodes.get(mobile);
    }

    /** Signs an account in without the login screen; returns its token. */
    public synchronized String tokenFor(String mobile) {
        JsonObject account = find("accounts", "mobile", mobile);
        if (account == null) throw new IllegalArgumentException("no account " + mobile);
        String token = UUID.randomUUID().toString();
        sessions.put(token, account);
        return token;
    }

    /** True while this token is a live session (signed in and not logged out). */
    public synchronized boolean isSignedIn(String token) {
        return token != null && sessions.containsKey(token);
    }

    /** Requests received with this function code (all when code is null), oldest first. */
    public synchronized List<JsonObject> requests(String code) {
        List<JsonObject> list = new ArrayList<JsonObject>();
        for (JsonObject req : received) {
            if (code == null || code.equals(str(req, "function"))) list.add(req);
        }
        return list;
    }

    /** Function codes that came in with no entry in codes.tsv. */
    public synchronized Set<String> unknownCodes() {
        return new LinkedHashSet<String>(unknownCodes);
    }

    /** True while a request is being answered. */
    public synchronized boolean isBusy() {
        return busy > 0;
    }

    /** Same hash the seed's passwords carry: lower-case MD5 hex of the UTF-8 text. */
    public static String hash(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(UTF8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) sb.append(String.format("%02x", b & 0xff));
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    // ---------------------------------------------------------------- loading

    private void loadSeed() throws IOException {
        String root = baseUrl.substring(0, baseUrl.indexOf("/app/"));
        JsonObject seed = JsonParser.parseString(resource("standin/seed.json").replace("{base}", root).replace("{live}", liveUrl)).getAsJsonObject();
        JsonObject t = seed.getAsJsonObject("tables");
        for (String name : t.keySet()) tables.put(name, relative(t.getAsJsonArray(name).deepCopy()).getAsJsonArray());
        JsonObject s = seed.getAsJsonObject("settings");
        if (s != null) {
            for (String group : s.keySet()) settings.put(group, s.getAsJsonObject(group).deepCopy());
        }
    }

    /** Seed texts that start with "$today" get the day the server starts, so recent rows stay recent. */
    private static JsonElement relative(JsonElement e) {
        if (e.isJsonArray()) {
            JsonArray out = new JsonArray();
            for (JsonElement one : e.getAsJsonArray()) out.add(relative(one));
            return out;
        }
        if (e.isJsonObject()) {
            JsonObject out = new JsonObject();
            for (String k : e.getAsJsonObject().keySet()) out.add(k, relative(e.getAsJsonObject().get(k)));
            return out;
        }
        if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isString() && e.getAsString().startsWith("$today")) {
            return new JsonPrimitive(now().substring(0, 10) + e.getAsString().substring(6));
        }
        return e;
    }

    private void loadCodes() throws IOException {
        BufferedReader reader = new BufferedReader(new java.io.StringReader(resource("standin/codes.tsv")));
        String line;
        while ((line = reader.readLine()) != null) {
            if (line.trim().isEmpty() || line.startsWith("#")) continue;
            String[] cols = line.split("\t");
            String options = cols.length > 3 ? cols[3] : "";
            codes.put(cols[0].trim(), new String[]{cols[1].trim(), cols.length > 2 ? cols[2].trim() : "", options});
        }
    }

    private static String resource(String path) throws IOException {
        InputStream in = StandInServer.class.getClassLoader().getResourceAsStream(path);
        if (in == null) throw new IOException("missing resource " + path);
        return new String(readAll(in), UTF8);
    }

    // ---------------------------------------------------------------- HTTP

    private void serve(HttpExchange ex) throws IOException {
        synchronized (this) {
            busy++;
        }
        try {
            byte[] body = readAll(ex.getRequestBody());
            String path = ex.getRequestURI().getPath();
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            if (path.startsWith("/files/")) {
                int n = Integer.parseInt(path.substring(7));
                reply(ex, files.get(n), "application/octet-stream");
            } else if (path.startsWith("/static/") && !path.contains("..")) {
                // files the seed names ({base}/static/x): standin/static/x
                InputStream in = StandInServer.class.getClassLoader().getResourceAsStream("standin" + path);
                if (in == null) {
                    ex.sendResponseHeaders(404, -1);
                    ex.close();
                } else {
                    reply(ex, readAll(in), path.endsWith(".html") ? "text/html" : "application/octet-stream");
                }
            } else if (path.endsWith("/MerchantAIOperating/index")) {
                reply(ex, aiPage(ex.getRequestURI().getRawQuery()).getBytes(UTF8), "text/html");
            } else if (path.startsWith("/hall/")) {
                reply(ex, hallPhone(path, ex.getRequestURI().getRawQuery()).getBytes(UTF8), "text/plain");
            } else if (path.endsWith("uploadPic")) {
                reply(ex, upload(body, type).toString().getBytes(UTF8), "application/json");
            } else {
                JsonObject answer = new JsonObject();
                JsonObject header = new JsonObject();
                header.addProperty("data_type", "normal");
                header.addProperty("data_direction", "response");
                answer.add("header", header);
                answer.add("response", answer(findRequest(new String(body, UTF8), type)));
                reply(ex, answer.toString().getBytes(UTF8), "application/json");
            }
        } catch (Exception e) {
            JsonObject answer = new JsonObject();
            answer.add("response", fail("服务器错误: " + e));
            reply(ex, answer.toString().getBytes(UTF8), "application/json");
        } finally {
            synchronized (this) {
                busy--;
            }
        }
    }

    private static void reply(HttpExchange ex, byte[] bytes, String type) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        ex.sendResponseHeaders(200, bytes.length);
        OutputStream out = ex.getResponseBody();
        out.write(bytes);
        out.close();
    }

    /** The envelope is the raw body, or the first form field that holds a JSON object. */
    private static JsonObject findRequest(String body, String type) throws IOException {
        String text = body.trim();
        if (!text.startsWith("{")) {
            for (String pair : text.split("&")) {
                int eq = pair.indexOf('=');
                String value = URLDecoder.decode(eq < 0 ? pair : pair.substring(eq + 1), "UTF-8").trim();
                if (value.startsWith("{")) {
                    text = value;
                    break;
                }
            }
        }
        JsonObject envelope = JsonParser.parseString(text).getAsJsonObject();
        if (!envelope.has("request")) return envelope;
        // the header (this terminal's imei) comes along as the request's header field
        JsonObject request = envelope.getAsJsonObject("request");
        if (envelope.has("header") && envelope.get("header").isJsonObject()) request.add("header", envelope.get("header"));
        return request;
    }

    /** Multipart upload: keeps the file part and answers its address as data. */
    private synchronized JsonObject upload(byte[] body, String type) {
        JsonObject answer = new JsonObject();
        String boundary = type == null || !type.contains("boundary=") ? null
                : "--" + type.substring(type.indexOf("boundary=") + 9).replace("\"", "");
        String text = new String(body, RAW);
        byte[] file = null;
        if (boundary != null) {
            for (String part : text.split(java.util.regex.Pattern.quote(boundary))) {
                int start = part.indexOf("\r\n\r\n");
                if (start > 0 && part.substring(0, start).contains("filename=")) {
                    String content = part.substring(start + 4);
                    if (content.endsWith("\r\n")) content = content.substring(0, content.length() - 2);
                    file = content.getBytes(RAW);
                }
            }
        }
        if (file == null) {
            answer.addProperty("result_code", "false");
            answer.addProperty("msg", "没有收到文件");
            return answer;
        }
        files.add(file);
        answer.addProperty("result_code", "true");
        answer.addProperty("msg", "上传成功");
        answer.addProperty("data", baseUrl.substring(0, baseUrl.indexOf("/app/")) + "/files/" + (files.size() - 1));
        return answer;
    }

    // ---------------------------------------------------------------- live channel

    /**
     * The live channel: a WebSocket server beside the HTTP port ("{live}" in the seed). Each
     * connection signs in with its first message: a hall terminal with the merchant's token
     * (ReqJsonCreate.hallWebJson), a technician show or console with its group (techWebJson).
     */
    private void openLive() throws IOException {
        // its start and stop notes would fill every test's log
        java.util.logging.Logger.getLogger(MockWebServer.class.getName()).setLevel(java.util.logging.Level.WARNING);
        live = new MockWebServer();
        live.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                return new MockResponse().withWebSocketUpgrade(new WebSocketListener() {
                    @Override
                    public void onMessage(WebSocket socket, String text) {
                        liveSignIn(socket, text);
                    }
                });
            }
        });
        live.start(InetAddress.getByName("127.0.0.1"), 0);
        liveUrl = "ws://127.0.0.1:" + live.getPort();
    }

    /**
     * A hall terminal gets the url its login code shows (event 199); a technician show gets the
     * artists of its show room (personnelList) and a console the chosen ones (consoleInfos).
     */
    private synchronized void liveSignIn(WebSocket socket, String text) {
        JsonObject msg = JsonParser.parseString(text).getAsJsonObject();
        if (msg.has("channel")) {
            if (sessions.get(str(msg, "token")) == null) {
                socket.close(1008, "登录已失效");
                return;
            }
            String key = UUID.randomUUID().toString();
            hallTerminals.put(key, socket);
            JsonObject out = new JsonObject();
            out.addProperty("type", 199);
            out.addProperty("url", baseUrl.substring(0, baseUrl.indexOf("/app/")) + "/hall/login?key=" + key);
            socket.send(out.toString());
        } else if ("login".equals(str(msg, "data_type"))) {
            techSockets.put(socket, String.valueOf(str(msg, "group")));
            JsonArray all = new JsonArray();
            JsonArray chosen = new JsonArray();
            for (JsonElement e : table("show_techs")) {
                if (!techSockets.get(socket).equals(str(e.getAsJsonObject(), "show_room_id"))) continue;
                all.add(e.deepCopy());
                if ("1".equals(str(e.getAsJsonObject(), "select_status"))) chosen.add(e.deepCopy());
            }
            socket.send(techMessage("personnelList", all).toString());
            socket.send(techMessage("consoleInfos", chosen).toString());
        }
    }

    /** After an artist is chosen or let go: each show and console of her show room hears it. */
    private void liveTechs() {
        for (Map.Entry<WebSocket, String> e : techSockets.entrySet()) {
            JsonObject room = find("show_rooms", "id", e.getValue());
            JsonArray status = new JsonArray();
            JsonArray chosen = new JsonArray();
            for (JsonElement t : table("show_techs")) {
                JsonObject tech = t.getAsJsonObject();
                if (!e.getValue().equals(str(tech, "show_room_id"))) continue;
                boolean selected = "1".equals(str(tech, "select_status"));
                JsonObject one = new JsonObject();
                one.addProperty("id", str(tech, "id"));
                one.addProperty("selected", selected ? 1 : 0);
                one.addProperty("room_id", str(room, "room_id"));
                status.add(one);
                if (selected) chosen.add(tech.deepCopy());
            }
            e.getKey().send(techMessage("updatePersonnelStatus", status).toString());
            e.getKey().send(techMessage("consoleInfos", chosen).toString());
        }
    }

    private static JsonObject techMessage(String type, JsonArray list) {
        JsonObject dta = new JsonObject();
        dta.add("list", list);
        JsonObject out = new JsonObject();
        out.addProperty("msg_type", type);
        out.add("dta", dta);
        return out;
    }

    /**
     * What the customer's phone opens from a hall terminal's code (key: the terminal; uid: the
     * customer's WeChat id): /hall/login signs the customer in on that terminal (event 200),
     * /hall/validate confirms one of the customer's member cards (vip_id) for a payment (event 202).
     */
    private synchronized String hallPhone(String path, String query) throws IOException {
        Map<String, String> q = new HashMap<String, String>();
        if (query != null) {
            for (String pair : query.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) q.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        String key = q.get("key");
        WebSocket terminal = key == null ? null : hallTerminals.get(key);
        if (terminal == null) return "二维码已失效";
        String root = baseUrl.substring(0, baseUrl.indexOf("/app/"));
        JsonObject out = new JsonObject();
        if (path.equals("/hall/login")) {
            JsonObject user = find("hall_users", "id", q.get("uid"));
            if (user == null) return "请用微信扫码";
            JsonObject data = new JsonObject();
            data.addProperty("uid", str(user, "id"));
            data.addProperty("token", UUID.randomUUID().toString());
            data.addProperty("nickname", str(user, "nickname"));
            data.addProperty("avatar", str(user, "avatar"));
            data.addProperty("vip_register_url", root + "/hall/register?shop_id=");
            data.addProperty("vip_validate_url", root + "/hall/validate?key=" + key + "&");
            hallCustomers.put(key, str(user, "id"));
            out.addProperty("type", 200);
            out.add("data", data);
        } else if (path.equals("/hall/validate")) {
            JsonObject card = find("hall_vips", "id", q.get("vip_id"));
            boolean own = card != null && str(card, "hall_uid") != null && str(card, "hall_uid").equals(hallCustomers.get(key));
            out.addProperty("type", 202);
            out.addProperty("success", own);
            if (!own) out.addProperty("error_msg", "会员卡验证失败");
        } else {
            return "页面不存在";
        }
        terminal.send(out.toString());
        return "操作成功";
    }

    /**
     * The AI operations page (MerchantAIOperating/index?token=..): the signed-in merchant's service
     * calls, newest first; tapping one asks the app (window.wx) to open that call.
     */
    private synchronized String aiPage(String query) throws IOException {
        String token = null;
        for (String pair : query == null ? new String[0] : query.split("&")) {
            if (pair.startsWith("token=")) token = URLDecoder.decode(pair.substring(6), "UTF-8");
        }
        JsonObject session = token == null ? null : sessions.get(token);
        StringBuilder html = new StringBuilder("<!DOCTYPE html>\n<html>\n<head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width\"><title>AI运营</title></head>\n<body>\n");
        if (session == null) {
            html.append("<p>登录已失效，请重新登录</p>\n");
        } else {
            List<JsonObject> calls = new ArrayList<JsonObject>();
            for (JsonElement e : table("tasks")) {
                JsonObject task = e.getAsJsonObject();
                if ("call".equals(str(task, "kind")) && String.valueOf(str(session, "merchant_id")).equals(str(task, "merchant_id"))) calls.add(task);
            }
            Collections.sort(calls, new Comparator<JsonObject>() {
                @Override
                public int compare(JsonObject a, JsonObject b) {
                    return String.valueOf(str(b, "time")).compareTo(String.valueOf(str(a, "time")));
                }
            });
            html.append("<h3>服务记录</h3>\n");
            if (calls.isEmpty()) html.append("<p>暂无服务记录</p>\n");
            for (JsonObject call : calls) {
                String state = "1".equals(str(call, "status")) ? "待处理" : "2".equals(str(call, "status")) ? "处理中" : "已完成";
                html.append("<p onclick=\"wx.actionFromJsWithParam('").append(escape(str(call, "id"))).append("')\">")
                        .append(escape(str(call, "room_name"))).append(" ").append(escape(str(call, "content")))
                        .append("<br>").append(escape(str(call, "time"))).append(" ").append(state).append("</p>\n");
            }
        }
        return html.append("</body>\n</html>\n").toString();
    }

    private static String escape(String text) {
        return String.valueOf(text).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
                .replace("\"", "&quot;").replace("'", "&#39;");
    }

    // ---------------------------------------------------------------- operations

    private synchronized JsonObject answer(JsonObject req) {
        String code = str(req, "function");
        received.add(req);
        String[] entry = codes.get(code);
        if (entry == null) {
            unknownCodes.add(code);
            return fail("未知接口: " + code);
        }
        String op = entry[0];
        Map<String, String> opt = options(entry[2]);
        String table = switchTable(entry[1], req, opt);
        String token = str(req, "token");
        JsonObject session = token == null ? null : sessions.get(token);
        if (!empty(token) && session == null) return fail("登录已失效，请重新登录");
        req = unwrap(req, opt);
        for (String pair : list(opt.get("strip"))) {
            // strip=f:prefix: the request field f without this prefix (the staff picker's "princess_")
            String[] p = pair.split(":");
            String v = str(req, p[0]);
            if (v != null && v.startsWith(p[1])) {
                req = req.deepCopy();
                req.addProperty(p[0], v.substring(p[1].length()));
            }
        }
        for (String field : list(opt.get("need"))) {
            if (empty(first(req, field.split("\\|")))) return fail("缺少参数: " + field); // a|b: either will do
        }
        if (opt.containsKey("sms")) {
            // sms=m:c[:f=v]: the code field c must hold the code last sent to the mobile field m,
            // used up by a call that passes (only when the request field f is v; a missing f is "")
            String[] p = opt.get("sms").split(":");
            String f = p.length < 3 ? null : str(req, p[2].substring(0, p[2].indexOf('=')));
            if (p.length < 3 || p[2].substring(p[2].indexOf('=') + 1).equals(f == null ? "" : f)) {
                String mobile = str(req, p[0]);
                String sms = str(req, p[1]);
                if (empty(sms) || empty(mobile) || !sms.equals(smsCodes.get(mobile))) return fail("验证码错误");
                smsCodes.remove(mobile);
            }
        }
        String missing = markMissing(req, opt);
        if (missing != null) return fail("记录不存在: " + missing);
        JsonObject refused = refuse(req, opt, session);
        if (refused != null) return refused;
        String match = opt.containsKey("match") ? opt.get("match") : "id";
        String key = opt.containsKey("key") ? opt.get("key") : match;
        if (key.contains("|")) {
            // key=a|b|c: the first of these request fields that is filled, matched against its own
            // column unless match= names one
            for (String k : key.split("\\|")) {
                if (!empty(str(req, k))) {
                    if (!opt.containsKey("match")) match = k;
                    key = k;
                    break;
                }
            }
        }
        String as = opt.get("as");
        // check=: a row the request names is refused unless the request's check fields match it
        String wrong = checkRow(table, req, opt, key, match);
        if (wrong != null) return fail(wrong);
        JsonObject more = orderOps(op, table, req, opt, session, key, match);
        if (more != null) return more;
        // save: an edit when the key field is given, else an add; answers the stored row as data
        boolean save = op.equals("save");
        if (save) op = empty(str(req, key)) ? "add" : "edit";
        if (op.equals("replace")) {
            // replace: the rows whose by= fields equal the request's give way to the added ones (each=)
            List<JsonObject> gone = new ArrayList<JsonObject>();
            for (JsonElement e : table(table)) {
                boolean same = session == null || !e.getAsJsonObject().has("merchant_id") || String.valueOf(str(session, "merchant_id")).equals(str(e.getAsJsonObject(), "merchant_id"));
                for (String f : list(opt.get("by"))) same &= String.valueOf(str(req, f)).equals(str(e.getAsJsonObject(), f));
                if (same) gone.add(e.getAsJsonObject());
            }
            for (JsonObject row : gone) table(table).remove(row);
            op = "add";
        }
        if (op.equals("sign_rows")) {
            // the artists' signs of a day, read as the totals read them
            return signRows(req, table, session);
        }
        if (op.equals("tech_states")) {
            // the artists by how they stand now, and who signed in today
            return techStates(req, table, opt, session);
        }
        JsonObject ok = ok();
        if (op.equals("list") || op.equals("rows") || op.equals("count") || op.equals("tally")) {
            List<JsonObject> rows = select(table, req, opt, session);
            if (op.equals("count")) {
                ok.addProperty("count", rows.size());
                ok.addProperty("total", rows.size());
            } else if (op.equals("tally")) {
                putAt(ok, as == null ? "count" : as, new JsonPrimitive("" + rows.size()));
            } else {
                sort(rows, opt.get("sort"));
                int page = parse(first(req, "page"), 0);
                int size = parse(first(req, "page_size", "pageSize", "pagesize"), 15);
                // some lists send their paging nested: "page_info":{"page":..,"pageSize":..}
                JsonObject info = req.has("page_info") && req.get("page_info").isJsonObject() ? req.getAsJsonObject("page_info") : null;
                if (info != null) {
                    page = parse(first(info, "page"), page);
                    size = parse(first(info, "page_size", "pageSize"), size);
                }
                JsonArray data = new JsonArray();
                for (int i = 0; i < rows.size(); i++) {
                    if (page <= 0 || size <= 0 || (i >= (page - 1) * size && i < page * size)) data.add(present(rows.get(i), req, opt, session));
                }
                if (as == null) as = "data";
                putAt(ok, as, opt.containsKey("group") ? group(data, opt.get("group")) : data);
                counts(ok, table, req, opt, session);
                for (String spec : list(opt.get("sum"))) {
                    // sum=path:col[:c=v]: col of the rows (those whose c is v) added up, under path
                    String[] p = spec.split(":");
                    BigDecimal total = BigDecimal.ZERO;
                    for (JsonObject row : rows) {
                        if (p.length > 2 && !p[2].substring(p[2].indexOf('=') + 1).equals(str(row, p[2].substring(0, p[2].indexOf('='))))) continue;
                        total = total.add(decimal(str(row, p[1])));
                    }
                    putAt(ok, p[0], new JsonPrimitive(total.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString()));
                }
                if (opt.containsKey("me") && session != null) {
                    // me=name: the signed-in account's name and mobile
                    JsonObject me = new JsonObject();
                    me.addProperty("name", str(session, "name"));
                    me.addProperty("mobile", str(session, "mobile"));
                    ok.add(opt.get("me"), me);
                }
                if (opt.containsKey("today")) {
                    // today=k[:table]: how many of the rows (of table, when named: those of the request's
                    // ids, whatever is searched) were created in the business day under way
                    String[] t = opt.get("today").split(":");
                    Map<String, String> all = new HashMap<String, String>(opt);
                    all.remove("search");
                    int today = 0;
                    for (JsonObject row : t.length > 1 ? select(t[1], req, all, session) : rows) if (within(str(row, "create_time"), businessDay(null))) today++;
                    ok.addProperty(t[0], "" + today);
                }
                if (op.equals("list")) {
                    ok.addProperty("page", "" + page);
                    ok.addProperty("page_size", "" + size);
                } else {
                    ok.addProperty("count", rows.size());
                    if (as.contains(".")) {
                        JsonObject holder = ok.getAsJsonObject(as.substring(0, as.indexOf('.')));
                        holder.addProperty("total", "" + rows.size());
                        holder.addProperty("count", "" + rows.size());
                        if (opt.containsKey("parent")) {
                            String[] p = opt.get("parent").split(":");
                            JsonObject parent = find(p[0], p[2], str(req, p[1]));
                            if (parent == null) return fail("记录不存在: " + str(req, p[1]));
                            for (String k : parent.keySet()) if (!holder.has(k)) holder.add(k, parent.get(k).deepCopy());
                        }
                    }
                }
                ok.addProperty("total", rows.size());
            }
        } else if (op.equals("get") || op.equals("edit") || op.equals("delete")) {
            String id = key.startsWith("@") ? str(session, key.substring(1)) : str(req, key);
            if (empty(id) && op.equals("get") && opt.containsKey("blank")) {
                // nothing chosen yet: an empty answer (blank=empty) or none at all (blank=none)
                if ("empty".equals(opt.get("blank"))) put(ok, as == null ? "data" : as, new JsonObject(), opt);
                return ok;
            }
            boolean all = op.equals("edit") && "1".equals(opt.get("all"));
            if (empty(id) && !all) return fail("缺少参数: " + key);
            if (opt.containsKey("via")) {
                // the key names a row of another table whose column holds this table's id
                String[] via = opt.get("via").split("\\.");
                JsonObject other = find(via[0], "id", id);
                if (other == null) return fail("记录不存在: " + id);
                id = str(other, via[1]);
            }
            List<JsonObject> rows = new ArrayList<JsonObject>();
            if (all) {
                // all=1: every row a list with the same request shows
                rows = select(table, req, opt, session);
                if (rows.isEmpty()) return fail("没有可操作的记录");
            }
            for (String one : all ? new String[0] : id.split(",")) {
                JsonObject row = opt.containsKey("find") ? findLast(table, opt.get("find").split(",")[0], one, also(req, opt.get("find"))) : findWhere(table, match, one, opt);
                if (row == null && op.equals("get") && opt.containsKey("zero")) row = zero(req, opt, one);
                if (row == null && opt.containsKey("running")) {
                    // running=table[:col]: a running bill (get) or an edit of it goes to its order
                    String[] r = opt.get("running").split(":");
                    if (op.equals("get")) row = runningBill(r[0], r.length > 1 ? r[1] : match, one);
                    if (op.equals("edit")) row = findLast(r[0], r.length > 1 ? r[1] : match, one);
                }
                if (row == null) return fail(opt.containsKey("miss") ? opt.get("miss") : "记录不存在: " + one);
                rows.add(row);
            }
            if (!op.equals("get") && opt.containsKey("when")) {
                // when=col:v|v: a row in another state is refused
                String[] w = opt.get("when").split(":");
                for (JsonObject row : rows) {
                    if (!Arrays.asList(w[1].split("\\|")).contains(str(row, w[0]))) return fail("当前状态不可操作");
                }
            }
            if (op.equals("get")) {
                JsonObject one = present(rows.get(0), req, opt, session);
                put(ok, as == null ? "data" : as, one, opt);
                for (String f : list(opt.get("also"))) {
                    if (rows.get(0).has(f)) ok.add(f, rows.get(0).get(f).deepCopy());
                }
            } else if (op.equals("edit")) {
                for (JsonObject row : rows) {
                    if (!all) copyFields(req, row, opt, key);
                    if (opt.containsKey("put")) {
                        // put=f:v: the request field v stored under the column the request field f names
                        String[] p = opt.get("put").split(":");
                        if (!empty(str(req, p[0])) && req.has(p[1])) row.add(str(req, p[0]), req.get(p[1]).deepCopy());
                    }
                    if (opt.containsKey("inc")) row.addProperty(opt.get("inc"), "" + (parse(str(row, opt.get("inc")), 0) + 1));
                    store(row, req, opt, session);
                    keepObject(row, req, opt);
                    if (opt.containsKey("back")) back(row, opt.get("back"));
                }
                ok.addProperty("count", rows.size());
                if (save) {
                    ok.addProperty("insert_id", str(rows.get(0), "id"));
                    ok.addProperty("id", str(rows.get(0), "id"));
                    ok.add("data", rows.get(0).deepCopy());
                }
            } else if (opt.containsKey("inuse")) {
                // inuse=t:col:flag: rows still named by table t's col stay; flag says whether they went
                String[] p = opt.get("inuse").split(":");
                boolean free = true;
                for (JsonObject row : rows) free &= find(p[0], p[1], str(row, "id")) == null;
                if (free) for (JsonObject row : rows) table(table).remove(row);
                ok.addProperty(p[2], free);
            } else {
                for (JsonObject row : rows) table(table).remove(row);
            }
            log(req, opt);
        } else if (op.equals("add")) {
            // each=f:col: one row per comma-separated value of the request field f, stored as col
            String each = opt.get("each");
            String eachField = each == null ? null : each.substring(0, each.indexOf(':'));
            List<String> values = each == null ? Arrays.asList((String) null) : idsOf(req.get(eachField));
            List<JsonObject> added = new ArrayList<JsonObject>();
            for (String value : values) {
                JsonObject row = new JsonObject();
                copyFields(req, row, opt, save ? key : eachField);
                if (each != null) row.addProperty(each.substring(each.indexOf(':') + 1), value);
                for (String field : list(opt.get("unique"))) {
                    if (find(table, field, str(row, field)) != null) return fail("已存在: " + str(row, field));
                }
                added.add(row);
            }
            if (opt.containsKey("use")) {
                String[] u = opt.get("use").split(":");
                JsonObject counter = find(u[0], "id", str(req, u[1]));
                if (counter == null || parse(str(counter, u[2]), 0) <= 0) return fail("次数不足");
                counter.addProperty(u[2], "" + (parse(str(counter, u[2]), 0) - 1));
            }
            if (opt.containsKey("less") && !added.isEmpty()) {
                String lacking = less(added.get(0), req, opt, session);
                if (lacking != null) return fail(lacking);
            }
            if (opt.containsKey("card")) {
                // card=f:v>c:a:col|col,..: with the request field f at v (arr.f: a part of the
                // request's array arr, its own amount a), the member of the card c (as sent, or as
                // the row's joins name it: a room bill's attached card) pays the amount a from these
                // balances in order, refusing more than they hold
                Map<String, Double> due = new LinkedHashMap<String, Double>();
                String cardField = null;
                for (String spec : opt.get("card").split(",")) {
                    String[] c = spec.split(":");
                    String[] vc = c[1].split(">");
                    String f = c[0].substring(c[0].indexOf('.') + 1);
                    JsonElement arr = c[0].contains(".") ? req.get(c[0].substring(0, c[0].indexOf('.'))) : req;
                    JsonArray parts = new JsonArray();
                    if (arr != null && arr.isJsonArray()) parts.addAll(arr.getAsJsonArray()); else parts.add(arr);
                    for (JsonElement part : parts) {
                        if (!part.isJsonObject() || !vc[0].equals(str(part.getAsJsonObject(), f))) continue;
                        due.put(c[3], (due.containsKey(c[3]) ? due.get(c[3]) : 0) + number(str(part.getAsJsonObject(), c[2])));
                        cardField = vc[1];
                    }
                }
                if (cardField != null) {
                    name(added.get(0), opt);
                    JsonObject member = find("members", "vip_card", str(added.get(0), cardField));
                    if (member == null) return fail("请先验证会员卡");
                    JsonObject had = member.deepCopy();
                    for (Map.Entry<String, Double> d : due.entrySet()) {
                        // every part is checked before any is taken
                        BigDecimal held = BigDecimal.ZERO;
                        for (String col : d.getKey().split("\\|")) held = held.add(decimal(str(member, col)));
                        if (BigDecimal.valueOf(d.getValue()).setScale(2, BigDecimal.ROUND_HALF_UP).compareTo(held) > 0) return fail("会员卡余额不足");
                    }
                    for (Map.Entry<String, Double> d : due.entrySet()) cardPay(member, d.getValue(), d.getKey().split("\\|"));
                    // what each balance gave stays on the row (card_<col>: the day's report reads it)
                    for (JsonObject row : added) {
                        for (String cols : due.keySet()) {
                            for (String col : cols.split("\\|")) row.addProperty("card_" + col, fmt(number(str(had, col)) - number(str(member, col))));
                        }
                    }
                }
            }
            for (JsonObject row : added) {
                if (session != null && !row.has("merchant_id")) row.addProperty("merchant_id", str(session, "merchant_id"));
                row.addProperty("id", nextId(table));
                row.addProperty("create_time", now());
                for (String pair : pairs(opt.get("init"))) {
                    String col = pair.substring(0, pair.indexOf(':'));
                    if (!row.has(col)) row.addProperty(col, value(pair.substring(pair.indexOf(':') + 1), row, req, session));
                }
                store(row, req, opt, session);
                table(table).add(row);
                record(row, req, opt, session);
            }
            log(req, opt);
            if (added.isEmpty()) return ok; // each= with an empty list
            JsonObject row = added.get(0);
            ok.addProperty("insert_id", str(row, "id"));
            ok.addProperty("id", str(row, "id"));
            if (as != null) ok.addProperty(as, str(row, "id"));
            if (opt.containsKey("own")) {
                // own=type (a room opening): its own order, answered as order_id
                JsonObject own = openingOrder(row, opt.get("own"), session);
                ok.addProperty("order_id", str(own, "id"));
                ok.addProperty("have_goods", str(own, "have_goods"));
            }
            if (save) ok.add("data", row.deepCopy());
        } else if (op.equals("toggle")) {
            JsonObject row = find(table, match, str(req, key));
            if (row == null) return fail("记录不存在: " + str(req, key));
            String flip = opt.get("flip");
            String col = flip.substring(0, flip.indexOf(':'));
            String[] ab = flip.substring(flip.indexOf(':') + 1).split("/");
            row.addProperty(col, ab[0].equals(str(row, col)) ? ab[1] : ab[0]);
            store(row, req, opt, session);
        } else if (op.equals("clear")) {
            List<JsonObject> rows = select(table, req, opt, session);
            for (JsonObject row : rows) table(table).remove(row);
            ok.addProperty("count", rows.size());
        } else if (op.equals("set")) {
            JsonObject group = settings.get(groupKey(table, req));
            if (group == null) settings.put(groupKey(table, req), group = new JsonObject());
            copyFields(req, group, opt, null);
            store(group, req, opt, session);
        } else if (op.equals("settings")) {
            JsonObject group = settings.get(groupKey(table, req));
            if (group == null) group = settings.get(table + ":" + str(req, "api_type"));
            if (group == null) group = settings.get(table);
            group = group == null ? new JsonObject() : group.deepCopy();
            // open=way:name: a room in use (room_id, no api_type) is offered that way too (后买单)
            if (opt.containsKey("open") && empty(str(req, "api_type")) && openOrder(str(req, "room_id")) != null && group.has("custom_paytype")) {
                JsonObject way = new JsonObject();
                way.addProperty("pay_platform", opt.get("open").split(":")[0]);
                way.addProperty("pay_platform_name", opt.get("open").split(":")[1]);
                group.getAsJsonArray("custom_paytype").add(way);
            }
            put(ok, opt.containsKey("as") ? opt.get("as") : "data", group, opt);
        } else if (op.equals("ok")) {
            ok.addProperty("msg", "操作成功");
        } else if (op.equals("login")) {
            return login(req, table);
        } else if (op.equals("me") || op.equals("me_set")) {
            if (session == null) return fail("请先登录");
            if (op.equals("me")) {
                JsonObject me = session.deepCopy();
                me.remove("password");
                name(me, opt);
                put(ok, "data", me, opt);
            } else {
                copyFields(req, session, opt, null);
                store(session, req, opt, session);
            }
        } else if (op.equals("sms")) {
            String mobile = str(req, "mobile");
            if (empty(mobile)) return fail("缺少参数: mobile");
            boolean known = find(table, "mobile", mobile) != null;
            if ("register".equals(str(req, "scenario")) && known) return fail("该手机号已注册");
            if ("forget_passwd".equals(str(req, "scenario")) && !known) return fail("该手机号未注册");
            smsCodes.put(mobile, String.format("%06d", random.nextInt(1000000)));
        } else if (op.equals("sms_check") || op.equals("register")) {
            String mobile = str(req, "mobile");
            String sms = first(req, "identifying_code", "sms_code", "verify_code");
            if (empty(mobile) || empty(sms) || !sms.equals(smsCodes.get(mobile))) return fail("验证码错误");
            smsCodes.remove(mobile);
            if (op.equals("sms_check")) {
                String checktoken = UUID.randomUUID().toString();
                checkTokens.put(checktoken, mobile);
                ok.addProperty("checktoken", checktoken);
            } else {
                if (find(table, "mobile", mobile) != null) return fail("该手机号已注册");
                String password = String.format("%06d", random.nextInt(1000000));
                String id = nextId(table);
                JsonObject account = new JsonObject();
                account.addProperty("id", id);
                account.addProperty("merchant_id", id);
                account.addProperty("mobile", mobile);
                account.addProperty("name", mobile);
                account.addProperty("password", hash(password));
                account.addProperty("user_type", "1");
                account.addProperty("menus", "all");
                table(table).add(account);
                JsonObject data = new JsonObject();
                data.addProperty("password", password);
                ok.add("data", data);
            }
        } else if (op.equals("reset_pwd")) {
            String mobile = str(req, "mobile");
            if (mobile == null || !mobile.equals(checkTokens.get(str(req, "checktoken")))) return fail("验证已失效，请重新获取验证码");
            String pwd = str(req, "new_passwd1");
            if (empty(pwd) || !pwd.equals(str(req, "new_passwd2"))) return fail("两次输入的密码不一致");
            JsonObject account = find(table, "mobile", mobile);
            if (account == null) return fail("该手机号未注册");
            account.addProperty("password", hash(pwd));
            checkTokens.remove(str(req, "checktoken"));
        } else if (op.equals("check_pwd") || op.equals("change_pwd")) {
            if (session == null) return fail("请先登录");
            String field = opt.containsKey("field") ? opt.get("field") : "password";
            String given = first(req, "password", "old_password");
            if (empty(given) || !hash(given).equals(str(session, field))) return fail("密码错误");
            if (op.equals("change_pwd")) {
                String pwd = str(req, "new_password1");
                if (empty(pwd) || !pwd.equals(str(req, "new_password2"))) return fail("两次输入的密码不一致");
                session.addProperty(field, hash(pwd));
            }
        } else if (op.equals("admin_check")) {
            String who = first(req, "mobile", "work_number", "paypresent_keyword");
            JsonObject account = find(table, "mobile", who);
            if (account == null) account = find(table, "work_number", who);
            if (account == null) return fail("账号不存在");
            String pwd = first(req, "password", "paypresent_password");
            boolean card = "1".equals(opt.get("card")); // a swiped card identifies without a password
            if (!card && (empty(pwd) || !hash(pwd).equals(str(account, "password")))) return fail("密码错误");
            String menuId = str(req, "menu_id");
            if (!empty(menuId) && !holds(account, menuId)) return fail("该账号没有此权限");
            JsonObject data = new JsonObject();
            data.addProperty("id", str(account, "id"));
            data.addProperty("uid", str(account, "id"));
            data.addProperty("name", str(account, "name"));
            data.addProperty("username", str(account, "name"));
            data.addProperty("work_number", str(account, "work_number"));
            String bondsman = str(req, "bondsman_work_number");
            if (!empty(bondsman)) {
                // a hung bill's bondsman (a201), checked as the staff member is
                JsonObject other = find(table, "work_number", bondsman);
                if (other == null) return fail("担保人不存在");
                if (!card && (empty(str(req, "bondsman_password")) || !hash(str(req, "bondsman_password")).equals(str(other, "password")))) return fail("担保人密码错误");
                data.addProperty("bondsman_id", str(other, "id"));
                data.addProperty("bondsman_name", str(other, "name"));
                data.addProperty("bondsman_work_number", str(other, "work_number"));
            }
            ok.add("data", data);
        } else if (op.equals("copy")) {
            return copy(req, table, opt, session);
        } else if (op.equals("logout")) {
            return logout(token);
        } else if (op.equals("daily")) {
            return daily(req, opt, session);
        } else if (op.equals("bind") || op.equals("bound")) {
            return terminal(op, req, table, opt, session);
        } else if (SHOP_OPS.contains(op)) {
            return shopOp(op, req, table, opt, session);
        } else if (ROOM_OPS.contains(op)) {
            return roomOp(op, req, table, opt, session);
        } else if (op.startsWith("vip_")) {
            return vipOp(op, req, table, opt, session);
        } else if (STAFF_OPS.contains(op)) {
            return staffOp(op, req, table, session);
        } else {
            return fail("未知操作: " + op);
        }
        // with=group: the answer also carries a settings group's fields
        JsonObject with = opt.containsKey("with") ? settings.get(opt.get("with")) : null;
        if (with != null) {
            for (String k : with.keySet()) if (!ok.has(k)) ok.add(k, with.get(k).deepCopy());
        }
        constants(ok, opt);
        mark(req, opt, ok);
        closing(ok, req, opt);
        if (table.equals("show_techs") && (op.equals("edit") || op.equals("ok"))) liveTechs();
        if (opt.containsKey("chosen")) chosen(req, opt.get("chosen"));
        if (op.equals("add") && opt.containsKey("approval")) askApproval(find(table, "id", str(ok, "insert_id")), opt.get("approval"), session);
        if (op.equals("add") && opt.containsKey("issue")) issue(find(table, "id", str(ok, "insert_id")), opt.get("issue"));
        if (opt.containsKey("repair")) repairDecided(req, opt.get("repair"));
        return ok;
    }

    /**
     * bind / bound: a device bound to this terminal, the one the request's header names (imei),
     * which the row keeps in imei. bind: the row (id) is bound to it and any other row bound to
     * it is freed; bound: the row bound to it, as a get answers it (none: an empty object).
     */
    private JsonObject terminal(String op, JsonObject req, String table, Map<String, String> opt, JsonObject session) {
        JsonElement header = req.get("header");
        String imei = header != null && header.isJsonObject() ? str(header.getAsJsonObject(), "imei") : null;
        JsonObject ok = ok();
        if (op.equals("bound")) {
            JsonObject row = empty(imei) ? null : findLast(table, "imei", imei);
            put(ok, "data", row == null ? new JsonObject() : present(row, req, opt, session), opt);
            return ok;
        }
        if (empty(imei)) return fail("无法识别本机");
        JsonObject row = find(table, "id", str(req, "id"));
        if (row == null) return fail("记录不存在: " + str(req, "id"));
        for (JsonElement e : table(table)) {
            if (imei.equals(str(e.getAsJsonObject(), "imei"))) e.getAsJsonObject().addProperty("imei", "");
        }
        row.addProperty("imei", imei);
        return ok;
    }

    /**
     * A row as answered by list/get: fields=f,.. keeps only these stored columns; join= and label=
     * name its ids and codes (see name); alias=col:name,.. also answers a column under another name;
     * nest=child:fk:field[:1|:col=v],.. puts the child table's rows whose fk holds the row's id
     * under field (":1": the newest one only, as an object; ":col=v": only those whose col is v);
     * the request's by= fields filter the children as they filter a list; words=col:from=to/..
     * answers col's text with each from replaced by to.
     */
    private JsonObject present(JsonObject stored, JsonObject req, Map<String, String> opt, JsonObject session) {
        JsonObject row = keepFields(stored.deepCopy(), opt);
        name(row, opt);
        for (String pair : list(opt.get("alias"))) {
            String[] p = pair.split(":");
            if (row.has(p[0]) && !row.has(p[1])) row.add(p[1], row.get(p[0]).deepCopy());
        }
        for (String pair : list(opt.get("over"))) {
            // over=col:name: a row that holds col answers it as name, in place of name's own
            String[] p = pair.split(":");
            if (row.has(p[0])) row.add(p[1], row.get(p[0]).deepCopy());
        }
        for (String col : list(opt.get("drop"))) row.remove(col);
        for (String spec : list(opt.get("words"))) {
            // words=col:from=to/..: the answered text of col says the app's words for stored tokens
            String v = str(row, spec.substring(0, spec.indexOf(':')));
            if (v == null) continue;
            for (String pair : spec.substring(spec.indexOf(':') + 1).split("/")) {
                v = v.replace(pair.substring(0, pair.indexOf('=')), pair.substring(pair.indexOf('=') + 1));
            }
            row.addProperty(spec.substring(0, spec.indexOf(':')), v);
        }
        for (String pair : list(opt.get("def"))) {
            // def=col:v: a row that holds no col answers v (a setting no edit has made yet)
            String[] p = pair.split(":", 2);
            if (empty(str(row, p[0]))) row.addProperty(p[0], p[1]);
        }
        for (String spec : list(opt.get("pct"))) {
            // pct=col:rate[-base]: col's part above base, times the percent in rate (a bill's
            // manager discount of 85 on what is still unpaid)
            String[] p = spec.split("[:-]");
            BigDecimal base = p.length > 2 ? decimal(str(row, p[2])) : BigDecimal.ZERO;
            BigDecimal rate = empty(str(row, p[1])) ? new BigDecimal(100) : decimal(str(row, p[1]));
            BigDecimal part = decimal(str(row, p[0])).subtract(base).multiply(rate).divide(new BigDecimal(100));
            row.addProperty(p[0], base.add(part).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString());
        }
        for (String spec : list(opt.get("upto"))) {
            // upto=name:f:col/div: the request field f, at most col divided by div (the amount a
            // member's points can pay)
            String[] p = spec.split("[:/]");
            BigDecimal div = decimal(str(row, p[3]));
            BigDecimal most = div.signum() == 0 ? BigDecimal.ZERO : decimal(str(row, p[2])).divide(div, 2, BigDecimal.ROUND_DOWN);
            row.addProperty(p[0], decimal(str(req, p[1])).min(most).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString());
        }
        for (String pair : list(opt.get("since"))) {
            // since=col>name: how long ago the time in col was ("3小时")
            String[] p = pair.split(">");
            long at = seconds(str(stored, p[0]));
            if (at <= 0) continue;
            long minutes = Math.max(0, (System.currentTimeMillis() / 1000 - at) / 60);
            row.addProperty(p[1], minutes < 60 ? minutes + "分钟" : minutes < 1440 ? minutes / 60 + "小时" : minutes / 1440 + "天");
        }
        for (String spec : list(opt.get("count"))) {
            // count=name:table:col: how many rows of table hold the row's id in col
            String[] p = spec.split(":");
            int n = 0;
            for (JsonElement e : table(p[1])) if (idsOf(e.getAsJsonObject().get(p[2])).contains(str(stored, "id"))) n++;
            row.addProperty(p[0], n);
        }
        for (String spec : list(opt.get("tot"))) {
            // tot=name:table:fk[=col]:sum[:c=v]: sum added up over the rows of table whose fk holds
            // the row's id (or its col), those whose c is v
            String[] p = spec.split(":");
            String own = p[2].contains("=") ? str(stored, p[2].substring(p[2].indexOf('=') + 1)) : str(stored, "id");
            String fk = p[2].contains("=") ? p[2].substring(0, p[2].indexOf('=')) : p[2];
            BigDecimal total = BigDecimal.ZERO;
            for (JsonElement e : table(p[1])) {
                JsonObject r = e.getAsJsonObject();
                if (own == null || !own.equals(str(r, fk))) continue;
                if (p.length > 4 && !p[4].substring(p[4].indexOf('=') + 1).equals(str(r, p[4].substring(0, p[4].indexOf('='))))) continue;
                total = total.add(decimal(str(r, p[3])));
            }
            row.addProperty(p[0], total.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString());
        }
        if (opt.containsKey("day")) {
            // day=name:shop|room[:opened]: what this shop or room took in the business day so far
            // (takings), and how often the room was opened in it
            String[] p = opt.get("day").split(":");
            boolean room = "room".equals(p[1]);
            String[] day = businessDay(null);
            row.addProperty(p[0], money(takings(room ? str(stored, "shop_id") : str(stored, "id"), room ? str(stored, "id") : null, day)[0]));
            if (p.length > 2) {
                int opened = 0;
                for (JsonElement e : table("room_orders")) {
                    JsonObject o = e.getAsJsonObject();
                    if (String.valueOf(str(stored, "id")).equals(str(o, "room_id")) && within(first(o, "create_time", "start_time"), day)) opened++;
                }
                row.addProperty(p[2], opened);
            }
        }
        if (opt.containsKey("bill")) {
            // bill=col:f,..: a room order answers col as its bill (12004) reckons f, and its pay
            // records (detail) less what 退款退货 gave back of their orders, as the bill's lines
            JsonObject bill = roomBill(stored, new JsonObject(), new HashMap<String, String>(), null).getAsJsonObject("data");
            for (String pair : list(opt.get("bill"))) row.add(pair.split(":")[0], bill.get(pair.split(":")[1]).deepCopy());
            JsonArray records = new JsonArray();
            Map<String, Double> refunded = new HashMap<String, Double>();
            for (JsonElement e : row.has("detail") ? row.getAsJsonArray("detail") : records) {
                JsonObject record = e.getAsJsonObject();
                double paid = number(str(record, "actual_pay")), left = lessRefunded(refunded, str(record, "order_id"), paid);
                if (left < paid && left < 0.005) continue;
                if (left < paid) record.addProperty("actual_pay", fmt(left));
                records.add(record);
            }
            if (row.has("detail")) row.add("detail", records);
        }
        for (String spec : list(opt.get("nest"))) {
            // "a:fk:f/b:fk2:g": b's rows go on into each row of a the same way
            String[] p = spec.split("/")[0].split(":");
            Map<String, String> deeper = new HashMap<String, String>();
            if (spec.contains("/")) deeper.put("nest", spec.substring(spec.indexOf('/') + 1));
            // field.opt=..: an option for the nested rows under field
            for (String k : opt.keySet()) if (k.startsWith(p[2] + ".")) deeper.put(k.substring(p[2].length() + 1), opt.get(k));
            String when = p.length > 3 ? p[3] : "";
            Map<String, String> by = new HashMap<String, String>();
            JsonObject byReq = new JsonObject();
            if (opt.containsKey("by")) by.put("by", opt.get("by"));
            for (String f : list(opt.get("by"))) if (req.has(f)) byReq.add(f, req.get(f));
            JsonArray children = new JsonArray();
            for (JsonObject child : select(p[0], byReq, by, session)) {
                boolean match = String.valueOf(str(row, "id")).equals(str(child, p[1]));
                if (match && when.contains("=")) match = when.substring(when.indexOf('=') + 1).equals(str(child, when.substring(0, when.indexOf('='))));
                if (match && deeper.isEmpty()) children.add(child.deepCopy());
                if (match && !deeper.isEmpty()) {
                    deeper.putAll(by);
                    children.add(present(child, req, deeper, session));
                }
            }
            if ("1".equals(when)) {
                if (children.size() > 0) row.add(p[2], children.get(children.size() - 1));
            } else {
                row.add(p[2], children);
            }
        }
        return row;
    }

    /**
     * mark=table:field:col=v/col=v;..  after a successful call, sets columns of the row of table
     * whose id the request field holds (v "@name": the request's or the answer's field name).
     * Checked before the call: a given id with no such row is refused. "field>col" picks instead
     * the newest row whose column col holds the field's value ("field>col&c=v": and whose c is v;
     * none: nothing is set).
     */
    private String markMissing(JsonObject req, Map<String, String> opt) {
        if (!opt.containsKey("mark")) return null;
        for (String spec : opt.get("mark").split(";")) {
            String[] p = spec.split(":", 3);
            String id = str(req, p[1]);
            if (!p[1].contains(">") && !empty(id) && find(p[0], "id", id) == null) return id;
        }
        return null;
    }

    private void mark(JsonObject req, Map<String, String> opt, JsonObject ok) {
        if (!opt.containsKey("mark")) return;
        // skip=f:v|v,..  no marks when the request field holds one of these values ("arr.f": any
        // element of the request's array arr, e.g. a WeChat part of mult_pay)
        for (String spec : list(opt.get("skip"))) {
            String[] p = spec.split(":");
            List<String> values = Arrays.asList(p[1].split("\\|"));
            JsonElement arr = p[0].contains(".") ? req.get(p[0].substring(0, p[0].indexOf('.'))) : null;
            if (arr != null && arr.isJsonArray()) {
                for (JsonElement e : arr.getAsJsonArray()) if (e.isJsonObject() && values.contains(str(e.getAsJsonObject(), p[0].substring(p[0].indexOf('.') + 1)))) return;
            }
            if (values.contains(str(req, p[0]))) return;
        }
        for (String spec : opt.get("mark").split(";")) {
            String[] p = spec.split(":", 3);
            JsonObject row = null;
            if (p[1].contains(">")) {
                String[] c = p[1].split("&");
                String value = str(req, c[0].substring(0, c[0].indexOf('>')));
                if (value != null) row = findLast(p[0], c[0].substring(c[0].indexOf('>') + 1), value, Arrays.copyOfRange(c, 1, c.length));
            } else {
                row = find(p[0], "id", str(req, p[1]));
            }
            if (row == null) continue;
            for (String pair : p[2].split("/")) {
                String col = pair.substring(0, pair.indexOf('='));
                String value = pair.substring(pair.indexOf('=') + 1);
                boolean many = value.startsWith("[") && value.endsWith("]");
                if (many) value = value.substring(1, value.length() - 1);
                if (value.startsWith("@")) value = str(req, value.substring(1)) != null ? str(req, value.substring(1)) : str(ok, value.substring(1));
                if (many) {
                    // [v]: a list column holding v (none when v is empty)
                    JsonArray values = new JsonArray();
                    for (String v : list(value)) values.add(v);
                    row.add(col, values);
                } else {
                    row.addProperty(col, value);
                }
            }
        }
    }

    /** mobile + password (sent as typed; stored hashed); answers the session and the menu tree. */
    private JsonObject login(JsonObject req, String table) {
        JsonObject account = find(table, "mobile", str(req, "mobile"));
        if (account == null) return fail("账号不存在");
        String pwd = str(req, "password");
        if (empty(pwd) || !hash(pwd).equals(str(account, "password"))) return fail("密码错误");
        String token = UUID.randomUUID().toString();
        sessions.put(token, account);
        JsonObject ok = ok();
        JsonObject extra = settings.get("login");
        if (extra != null) for (String k : extra.keySet()) ok.add(k, extra.get(k).deepCopy());
        for (String k : new String[]{"mobile", "name", "user_type", "merchant_id", "administrator"}) {
            if (account.has(k)) ok.add(k, account.get(k).deepCopy());
        }
        ok.addProperty("token", token);
        ok.addProperty("uid", str(account, "id"));
        ok.addProperty("url", baseUrl);
        ok.add("menus", menuTree("0", account));
        int shops = 0;
        JsonObject first = null;
        for (JsonElement e : table("shops")) {
            if (String.valueOf(str(account, "merchant_id")).equals(str(e.getAsJsonObject(), "merchant_id"))) {
                if (first == null) first = e.getAsJsonObject();
                shops++;
            }
        }
        JsonObject info = new JsonObject();
        info.addProperty("id", str(account, "merchant_id"));
        info.addProperty("name", str(account, "name"));
        info.addProperty("mobile", str(account, "mobile"));
        info.addProperty("shop_num", "" + shops);
        String shopId = account.has("default_shop_id") ? str(account, "default_shop_id") : first == null ? null : str(first, "id");
        JsonObject shop = find("shops", "id", shopId);
        if (shop != null) {
            info.addProperty("default_shop_id", str(shop, "id"));
            info.addProperty("default_shop_name", str(shop, "name"));
        }
        ok.add("merchant_info", info);
        return ok;
    }

    /** One module (table) per page from the template shop "0" into the merchant's newest shop. */
    private JsonObject copy(JsonObject req, String modules, Map<String, String> opt, JsonObject session) {
        if (session == null) return fail("请先登录");
        JsonObject target = null;
        for (JsonElement e : table("shops")) {
            if (String.valueOf(str(session, "merchant_id")).equals(str(e.getAsJsonObject(), "merchant_id"))) target = e.getAsJsonObject();
        }
        if (opt.containsKey("to")) {
            // to=f: the shop the request field f names
            target = find("shops", "id", str(req, opt.get("to")));
            if (target == null) return fail("记录不存在: " + str(req, opt.get("to")));
        }
        if (target == null) return fail("请先添加门店");
        // from=f: the shop the request field f names (default the template rows, shop_id 0)
        String source = opt.containsKey("from") ? String.valueOf(str(req, opt.get("from"))) : "0";
        String[] names = modules.split(",");
        int page = Math.max(0, parse(str(req, "page"), 0));
        int count = 0;
        if (page < names.length) {
            List<JsonObject> copies = new ArrayList<JsonObject>();
            for (JsonElement e : table(names[page])) {
                if (source.equals(str(e.getAsJsonObject(), "shop_id"))) {
                    JsonObject row = e.getAsJsonObject().deepCopy();
                    row.addProperty("shop_id", str(target, "id"));
                    row.addProperty("merchant_id", str(session, "merchant_id"));
                    copies.add(row);
                }
            }
            for (JsonObject row : copies) {
                row.addProperty("id", nextId(names[page]));
                table(names[page]).add(row);
            }
            count = copies.size();
        }
        JsonObject ok = ok();
        JsonObject data = new JsonObject();
        data.addProperty("next_page", "" + (page + 1));
        data.addProperty("total", "" + names.length);
        data.addProperty("module_name", page < names.length ? names[page] : "");
        ok.addProperty("count", count);
        ok.add("data", data);
        return ok;
    }

    private JsonArray menuTree(String parent, JsonObject account) {
        JsonArray list = new JsonArray();
        for (JsonElement e : table("menus")) {
            JsonObject m = e.getAsJsonObject();
            if (parent.equals(str(m, "parentid")) && holds(account, str(m, "id"))) {
                JsonObject item = new JsonObject();
                item.addProperty("id", str(m, "id"));
                item.addProperty("name", str(m, "name"));
                item.addProperty("parentid", parent);
                item.add("child_data", menuTree(str(m, "id"), account));
                list.add(item);
            }
        }
        return list;
    }

    private static boolean holds(JsonObject account, String menuId) {
        String menus = str(account, "menus");
        return "all".equals(menus) || (menus != null && Arrays.asList(menus.split(",")).contains(menuId));
    }

    /**
     * Rows of the signed-in merchant matching the request's ids (x_id fields and by= fields that are
     * columns; values "", "0", "-1" don't filter), its exact= fields and the where= filters.
     */
    private List<JsonObject> select(String table, JsonObject req, Map<String, String> opt, JsonObject session) {
        JsonArray rows = "vip_expends".equals(table) ? vipSpends() : table(table);
        if (opt.containsKey("settled")) {
            // settled=table: also the bill of each paid order of table that has no row here, as 12002 reckons it
            rows = rows.deepCopy();
            for (JsonElement e : table(opt.get("settled"))) {
                JsonObject o = e.getAsJsonObject();
                if ("1".equals(str(o, "pay_status")) && find(table, "bill_no", str(o, "bill_no")) == null) rows.add(runningBill(opt.get("settled"), "unique_key", str(o, "unique_key")));
            }
        }
        Map<String, String> exact = new HashMap<String, String>();
        for (String f : list(opt.get("exact"))) {
            String[] p = f.split(":", 2);
            exact.put(p[0], p.length > 1 ? p[1] : "");
        }
        Map<String, String> filters = new LinkedHashMap<String, String>();
        for (String k : req.keySet()) {
            String col = mapped(opt, k);
            // a list of ids, or of objects holding the column (goods: [{goods_id: ..}]): any of them
            String v = req.get(k).isJsonArray() ? joined(req.getAsJsonArray(k), col) : str(req, k);
            boolean by = list(opt.get("by")).contains(k);
            // an exact= field filters even when no row holds its column (a customer's own rows: none)
            if ((ENVELOPE.contains(k) && !by) || empty(v) || (!hasColumn(rows, col) && !exact.containsKey(k))) continue;
            boolean filter;
            if (exact.containsKey(k)) {
                filter = !v.equals(exact.get(k));
            } else {
                boolean idField = col.equals("id") || col.endsWith("_id") || by;
                filter = idField && !"0".equals(v) && !"-1".equals(v);
            }
            if (filter) filters.put(col, v);
        }
        for (Map.Entry<String, String> w : where(opt).entrySet()) {
            if (!filters.containsKey(w.getKey())) filters.put(w.getKey(), w.getValue());
        }
        if (session != null && hasColumn(rows, "merchant_id")) filters.put("merchant_id", str(session, "merchant_id"));
        // search=f[:col|col][,g..]: the first of these request fields that is filled, in the row's text or these columns
        String search = null;
        String[] searchCols = null;
        for (String spec : list(opt.get("search"))) {
            String[] p = spec.split(":", 2);
            if (search == null && !empty(str(req, p[0]))) {
                search = str(req, p[0]);
                searchCols = p.length > 1 ? p[1].split("\\|") : null;
            }
        }
        searchCols = sought(req, opt.get("sought"), searchCols);
        List<String> in = list(opt.get("in"));
        String[] within = opt.containsKey("within") ? opt.get("within").split(":") : null;
        List<JsonObject> result = new ArrayList<JsonObject>();
        Set<String> seen = new LinkedHashSet<String>();
        for (JsonElement e : rows) {
            JsonObject row = e.getAsJsonObject();
            boolean match = true;
            for (Map.Entry<String, String> f : filters.entrySet()) {
                if (in.contains(f.getKey())) {
                    // in=col: the row's column is a list; one of the request's values is enough
                    List<String> held = idsOf(row.get(f.getKey()));
                    held.retainAll(Arrays.asList(f.getValue().split(",")));
                    match &= !held.isEmpty();
                } else {
                    match &= row.has(f.getKey()) && Arrays.asList(f.getValue().split(",")).contains(str(row, f.getKey()));
                }
            }
            if (match && !empty(search)) {
                if (searchCols == null) {
                    match = row.toString().contains(search);
                } else {
                    boolean found = false;
                    for (String col : searchCols) found |= String.valueOf(str(row, col)).contains(search);
                    match = found;
                }
            }
            if (match && within != null) {
                // within=from:to:col: the day in col lies between the request's from and to
                String day = String.valueOf(str(row, within[2]));
                String from = str(req, within[0]), to = str(req, within[1]);
                day = day.substring(0, Math.min(10, day.length()));
                if (!empty(from) && day.compareTo(from.substring(0, Math.min(10, from.length()))) < 0) match = false;
                if (!empty(to) && day.compareTo(to.substring(0, Math.min(10, to.length()))) > 0) match = false;
            }
            if (match && opt.containsKey("on") && !empty(str(req, opt.get("on").split(":")[0]))) {
                // on=f:col[|col]: the time in col (the first filled) lies in the business day (08:00 to 08:00) the request field f names
                String[] d = opt.get("on").split(":");
                match = within(first(row, d[1].split("\\|")), businessDay(str(req, d[0])));
            }
            if (match && opt.containsKey("only")) match = !empty(str(row, opt.get("only"))) && !"[]".equals(str(row, opt.get("only")));
            if (match && opt.containsKey("held")) {
                // held=table:col: only the rows whose id a row of table holds in col
                String[] h = opt.get("held").split(":");
                match = find(h[0], h[1], str(row, "id")) != null;
            }
            // distinct=col: the first row of each value of col
            if (match && opt.containsKey("distinct")) match = seen.add(String.valueOf(str(row, opt.get("distinct"))));
            if (match) result.add(row);
        }
        return result;
    }

    /** sought=f:v=col|col/..: the search kind sent in the request field f names the columns search= looks in. */
    private static String[] sought(JsonObject req, String spec, String[] cols) {
        if (spec == null) return cols;
        String kind = str(req, spec.substring(0, spec.indexOf(':')));
        for (String pair : spec.substring(spec.indexOf(':') + 1).split("/")) {
            if (kind != null && pair.startsWith(kind + "=")) return pair.substring(kind.length() + 1).split("\\|");
        }
        return cols;
    }

    /** where=col:v|v,..: fixed filters (a request field naming the same column wins). */
    private static Map<String, String> where(Map<String, String> opt) {
        Map<String, String> map = new LinkedHashMap<String, String>();
        for (String pair : list(opt.get("where"))) {
            map.put(pair.substring(0, pair.indexOf(':')), pair.substring(pair.indexOf(':') + 1).replace('|', ','));
        }
        return map;
    }

    /** The first row whose column holds the value and that passes the where= filters. */
    private JsonObject findWhere(String table, String column, String value, Map<String, String> opt) {
        Map<String, String> filters = where(opt);
        for (JsonElement e : table(table)) {
            JsonObject row = e.getAsJsonObject();
            if (!value.equals(str(row, column))) continue;
            boolean match = true;
            for (Map.Entry<String, String> f : filters.entrySet()) {
                match &= Arrays.asList(f.getValue().split(",")).contains(str(row, f.getKey()));
            }
            if (match) return row;
        }
        return null;
    }

    /** sort=col or -col: orders rows by a numeric column (- : descending). */
    private static void sort(List<JsonObject> rows, String spec) {
        if (spec == null) return;
        final String col = spec.replace("-", "");
        final int sign = spec.startsWith("-") ? -1 : 1;
        Collections.sort(rows, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                return sign * Double.compare(number(str(a, col)), number(str(b, col)));
            }
        });
    }

    /** counts=name:col:v,..: the count of the rows in scope (by= fields aside) whose col is v. */
    private void counts(JsonObject ok, String table, JsonObject req, Map<String, String> opt, JsonObject session) {
        if (!opt.containsKey("counts")) return;
        Map<String, String> scope = new HashMap<String, String>(opt);
        scope.remove("by");
        List<JsonObject> rows = select(table, req, scope, session);
        for (String spec : list(opt.get("counts"))) {
            String[] p = spec.split(":");
            int n = 0;
            for (JsonObject row : rows) if (p[2].equals(str(row, p[1]))) n++;
            ok.addProperty(p[0], n);
        }
    }

    private static void copyFields(JsonObject req, JsonObject row, Map<String, String> opt, String skip) {
        for (String k : req.keySet()) {
            if (ENVELOPE.contains(k) || k.equals(skip)) continue;
            row.add(mapped(opt, k), req.get(k).deepCopy());
        }
    }

    /**
     * What an add, edit, toggle, pay, take or set leaves on the stored row: set=col:v,.. fixed
     * values; num=col,.. keeps only the leading number of a value sent with its unit ("30天" ->
     * "30"); the names of join= and label= (see name); step=col appends {status, admin_name, time}
     * to the row's list column col.
     */
    private void store(JsonObject row, JsonObject req, Map<String, String> opt, JsonObject session) {
        for (String pair : pairs(opt.get("set"))) {
            row.addProperty(pair.substring(0, pair.indexOf(':')), value(pair.substring(pair.indexOf(':') + 1), row, req, session));
        }
        if (opt.containsKey("ahead") && seconds(str(row, opt.get("ahead").split(":")[0])) > System.currentTimeMillis() / 1000) {
            // ahead=col:c=v/..: a row whose time col lies ahead of now takes these values (an
            // expired deposit given a later end is valid again)
            for (String pair : opt.get("ahead").split(":", 2)[1].split("/")) row.addProperty(pair.substring(0, pair.indexOf('=')), pair.substring(pair.indexOf('=') + 1));
        }
        for (String col : list(opt.get("drop"))) row.remove(col);
        for (String col : list(opt.get("csv"))) {
            // csv=col,..: a list sent as an array is kept as comma-separated text
            if (row.has(col) && row.get(col).isJsonArray()) row.addProperty(col, joined(row.getAsJsonArray(col), null));
        }
        for (String col : list(opt.get("num"))) {
            java.util.regex.Matcher m = java.util.regex.Pattern.compile("^-?[0-9.]+").matcher(String.valueOf(str(row, col)));
            if (m.find()) row.addProperty(col, m.group());
        }
        for (String spec : list(opt.get("times"))) {
            // times=col:n: the value stored is the one sent times n (a rate of 8.5 zhe kept as 85 percent)
            String col = spec.substring(0, spec.indexOf(':'));
            if (empty(str(row, col))) continue;
            row.addProperty(col, decimal(str(row, col)).multiply(decimal(spec.substring(spec.indexOf(':') + 1))).stripTrailingZeros().toPlainString());
        }
        for (String spec : list(opt.get("zhe"))) {
            // zhe=col>dest: a rate in percent named in zhe (92 -> 9.2折, 90 -> 9折, 100 -> 不打折)
            String col = spec.substring(0, spec.indexOf('>'));
            if (empty(str(row, col))) continue;
            BigDecimal rate = decimal(str(row, col));
            row.addProperty(spec.substring(spec.indexOf('>') + 1), rate.compareTo(new BigDecimal(100)) == 0 ? "不打折"
                    : rate.divide(BigDecimal.TEN).stripTrailingZeros().toPlainString() + "折");
        }
        name(row, opt);
        for (String spec : list(opt.get("rename"))) {
            // rename=arr.from>to: each object of the array column also gets from's value as to
            JsonElement entries = row.get(spec.substring(0, spec.indexOf('.')));
            String from = spec.substring(spec.indexOf('.') + 1, spec.indexOf('>'));
            if (entries == null || !entries.isJsonArray()) continue;
            for (JsonElement e : entries.getAsJsonArray()) {
                if (e.isJsonObject() && e.getAsJsonObject().has(from)) e.getAsJsonObject().add(spec.substring(spec.indexOf('>') + 1), e.getAsJsonObject().get(from));
            }
        }
        for (String spec : list(opt.get("diff"))) {
            // diff=col:a-b stores a minus b (a scan pay, with no a taken, none)
            String[] ab = spec.substring(spec.indexOf(':') + 1).split("-");
            if (empty(str(row, ab[0]))) continue;
            BigDecimal d = decimal(str(row, ab[0])).subtract(decimal(str(row, ab[1])));
            row.addProperty(spec.substring(0, spec.indexOf(':')), d.stripTrailingZeros().toPlainString());
        }
        for (String spec : list(opt.get("serial"))) {
            // serial=col:prefix numbers a new row: prefix, date, id
            String col = spec.substring(0, spec.indexOf(':'));
            if (!row.has(col)) row.addProperty(col, spec.substring(spec.indexOf(':') + 1)
                    + new SimpleDateFormat("yyyyMMdd").format(new Date()) + String.format("%04d", parse(str(row, "id"), 0)));
        }
        if (opt.containsKey("step")) step(row, opt.get("step"), row, req, session);
        if ("1".equals(opt.get("span"))) roomSpan(row, req);
        if (opt.containsKey("push")) {
            // push=table:col>list:name=v/..: the same kind of entry, appended to the list column of
            // the row of table whose col equals this row's (a refund of a payment logged on its bill)
            String[] p = opt.get("push").split(":", 3);
            String col = p[1].substring(0, p[1].indexOf('>'));
            JsonObject other = find(p[0], col, str(row, col));
            if (other != null) step(other, p[1].substring(p[1].indexOf('>') + 1) + ":" + p[2], row, req, session);
        }
    }

    /** step=col[:name=v/name=v]: appends an entry (default {status, admin_name, time}) to the list column col of target. */
    private static void step(JsonObject target, String spec, JsonObject row, JsonObject req, JsonObject session) {
        String[] p = spec.split(":", 2);
        JsonElement steps = target.get(p[0]);
        if (steps == null || !steps.isJsonArray()) target.add(p[0], steps = new JsonArray());
        JsonObject step = new JsonObject();
        if (p.length == 1) {
            step.addProperty("status", str(row, "status"));
            step.addProperty("admin_name", session == null ? "" : str(session, "name"));
            step.addProperty("time", now());
        }
        for (String pair : p.length > 1 ? p[1].split("/") : new String[0]) {
            step.addProperty(pair.substring(0, pair.indexOf('=')), value(pair.substring(pair.indexOf('=') + 1), row, req, session));
        }
        steps.getAsJsonArray().add(step);
    }

    /**
     * record=table[&f=v]>col=v/..;..: an add, or a pay once paid (a scan still waiting adds none),
     * also adds a row of table of these values (as step=; {x}: the stored row's column x), when the
     * request field f is v (a bill hung by its payment, a taking a staff member holds until confirmed).
     */
    private void record(JsonObject row, JsonObject req, Map<String, String> opt, JsonObject session) {
        for (String spec : opt.containsKey("record") ? opt.get("record").split(";") : new String[0]) {
            String[] p = spec.substring(0, spec.indexOf('>')).split("[&=]");
            if (p.length > 1 && !p[2].equals(str(req, p[1]))) continue;
            JsonObject added = new JsonObject();
            added.addProperty("id", nextId(p[0]));
            for (String pair : spec.substring(spec.indexOf('>') + 1).split("/")) {
                added.addProperty(pair.substring(0, pair.indexOf('=')), value(pair.substring(pair.indexOf('=') + 1), row, req, session));
            }
            table(p[0]).add(added);
        }
    }

    /** A value of set=, init= or step=: $now, $today, $minute (now to the minute), $me.col, @field (the request's, else the row's) or text ($id: the row's id; '~': a space). */
    private static String value(String spec, JsonObject row, JsonObject req, JsonObject session) {
        StringBuilder sb = new StringBuilder();
        for (String part : spec.split("~", -1)) {
            if (sb.length() > 0) sb.append(' ');
            if (part.equals("$now")) sb.append(now());
            else if (part.equals("$today")) sb.append(now().substring(0, 10));
            else if (part.equals("$minute")) sb.append(now().substring(0, 16));
            else if (part.startsWith("$me.")) sb.append(session == null ? "" : String.valueOf(str(session, part.substring(4))));
            else if (part.startsWith("@")) {
                String v = str(req, part.substring(1));
                sb.append(String.valueOf(empty(v) ? str(row, part.substring(1)) : v));
            } else {
                String text = part.replace("$id", String.valueOf(str(row, "id")));
                for (String k : row.keySet()) text = text.replace("{" + k + "}", String.valueOf(str(row, k)));
                sb.append(text);
            }
        }
        return sb.toString();
    }

    /** col:v pairs of set=/init=; a value may hold commas ("functions:3,47"): a pair starts at ",name:". */
    private static List<String> pairs(String spec) {
        List<String> out = new ArrayList<String>();
        if (spec == null || spec.isEmpty()) return out;
        for (String pair : spec.split(",(?=[A-Za-z_][A-Za-z0-9_]*:)")) out.add(pair);
        return out;
    }

    /** find=col,f:col,..: the request field f's value must also be in col ("col=v" conditions). */
    private static String[] also(JsonObject req, String find) {
        List<String> conditions = new ArrayList<String>();
        for (String pair : list(find)) {
            if (pair.contains(":")) conditions.add(pair.substring(pair.indexOf(':') + 1) + "=" + String.valueOf(str(req, pair.substring(0, pair.indexOf(':')))));
        }
        return conditions.toArray(new String[0]);
    }

    /** unwrap=f: the fields of the request's nested object f count as request fields (a copy). */
    private static JsonObject unwrap(JsonObject req, Map<String, String> opt) {
        if (!opt.containsKey("unwrap") || !req.has(opt.get("unwrap")) || !req.get(opt.get("unwrap")).isJsonObject()) return req;
        JsonObject flat = req.deepCopy();
        JsonObject inner = flat.remove(opt.get("unwrap")).getAsJsonObject();
        for (String k : inner.keySet()) flat.add(k, inner.get(k));
        return flat;
    }

    /** group=col: the rows as an object of lists, one per value of col. */
    private static JsonObject group(JsonArray rows, String column) {
        JsonObject groups = new JsonObject();
        for (JsonElement e : rows) {
            String g = String.valueOf(str(e.getAsJsonObject(), column));
            if (!groups.has(g)) groups.add(g, new JsonArray());
            groups.getAsJsonArray(g).add(e);
        }
        return groups;
    }

    /**
     * The names a row's ids and codes stand for, on a stored row and on every answered row:
     * join=src:table[tcol].col>dest,.. stores in dest the col of the rows of table whose id (or
     * tcol) src holds (src: a comma list or an array, or arr.field for each element of the array
     * arr; names joined with 、, or as a chooser answers them for the dests picked=dest,.. names:
     * joined with commas, 全部 when they are every row of the table); label=col>dest:v=text/v=text,..
     * names a coded column.
     */
    private void name(JsonObject row, Map<String, String> opt) {
        for (String spec : list(opt.get("join"))) {
            String src = spec.substring(0, spec.indexOf(':'));
            String from = spec.substring(spec.indexOf(':') + 1, spec.indexOf('>'));
            String col = from.substring(from.lastIndexOf('.') + 1);
            String table = from.substring(0, from.lastIndexOf('.'));
            String by = "id";
            if (table.endsWith("]")) {
                by = table.substring(table.indexOf('[') + 1, table.length() - 1);
                table = table.substring(0, table.indexOf('['));
            }
            String dest = spec.substring(spec.indexOf('>') + 1);
            if (src.contains(".")) {
                JsonElement arr = row.get(src.substring(0, src.indexOf('.')));
                if (arr == null || !arr.isJsonArray()) continue;
                for (JsonElement e : arr.getAsJsonArray()) {
                    if (!e.isJsonObject()) continue;
                    String names = names(table, by, col, idsOf(e.getAsJsonObject().get(src.substring(src.indexOf('.') + 1))));
                    if (names != null) e.getAsJsonObject().addProperty(dest, names);
                }
            } else {
                String names = names(table, by, col, idsOf(row.get(src)));
                if (names != null && list(opt.get("picked")).contains(dest)) {
                    names = names.split("、").length == table(table).size() ? "全部" : names.replace("、", ",");
                }
                if (names != null) row.addProperty(dest, names);
            }
        }
        for (String spec : list(opt.get("label"))) {
            String v = str(row, spec.substring(0, spec.indexOf('>')));
            for (String pair : spec.substring(spec.indexOf(':') + 1).split("/")) {
                if (v != null && pair.startsWith(v + "=")) {
                    row.addProperty(spec.substring(spec.indexOf('>') + 1, spec.indexOf(':')), pair.substring(v.length() + 1));
                }
            }
        }
    }

    private static void put(JsonObject ok, String name, JsonObject value, Map<String, String> opt) {
        if ("1".equals(opt.get("top"))) {
            for (String k : value.keySet()) ok.add(k, value.get(k));
        } else {
            ok.add(name, value);
        }
    }

    // ---------------------------------------------------------------- room ops: room time and moves

    /** Room answers computed from a room's prices and its order's time (quotes, moves, paid time). */
    private static final Set<String> ROOM_OPS = new LinkedHashSet<String>(Arrays.asList(
            "room_quote", "room_move", "room_time", "room_bill", "room_close"));

    private JsonObject roomOp(String op, JsonObject req, String table, Map<String, String> opt, JsonObject session) {
        if (session == null) return fail("请先登录");
        if (op.equals("room_time")) return roomTime(req, table, opt, session);
        if (op.equals("room_bill")) return roomBill(req, table, opt, session);
        if (op.equals("room_close")) return roomClose(req, table, opt, session);
        JsonObject order = op.equals("room_quote") ? find(table, "id", str(req, "order_id")) : findLast(table, "room_id", String.valueOf(str(req, "original_room_id")));
        if (order == null) return fail("订单不存在");
        JsonObject prices = find("room_prices", "room_id", first(req, "room_id", "original_room_id"));
        if (prices == null) return fail("包厢价格不存在");
        JsonObject data = prices.deepCopy();
        if (op.equals("room_quote")) {
            // pre-buy (type 6) runs from the order's start, an extension (7) from its end; with no
            // end asked, the order's end is the earliest one
            long from = seconds(str(order, "7".equals(str(req, "type")) ? "end_time" : "start_time"));
            long to = empty(str(req, "end_time")) ? seconds(str(order, "end_time")) : seconds(str(req, "end_time"));
            // priced as another room type only when one other than the room's own is chosen
            JsonObject room = find("rooms", "id", str(req, "room_id"));
            JsonObject type = room == null || String.valueOf(str(req, "change_room_type")).equals(str(room, "room_type")) ? null : find("room_types", "id", str(req, "change_room_type"));
            double[] rate = hourly(prices, type);
            double hours = Math.max(0, to - from) / 3600.0;
            data.addProperty("cost", fmt(rate[0] * hours));
            data.addProperty("vip_cost", fmt(rate[1] * hours));
            data.addProperty("time", minute(to));
            data.addProperty("vip_card", str(order, "card_no"));
        } else {
            // room_move: both rooms priced for the order's time (a block at its slot's price);
            // without room_id, the original room's own cost
            JsonObject before = find("room_prices", "room_id", str(order, "room_id"));
            if (before == null) return fail("包厢价格不存在");
            double[] was = roomCost(before, order);
            double[] will = roomCost(prices, order);
            data.addProperty("original_cost", fmt(was[0]));
            data.addProperty("new_cost", fmt(will[0]));
            data.addProperty("new_vip_cost", fmt(will[1]));
            data.addProperty("cost", fmt(empty(str(req, "room_id")) ? was[0] : will[0] - was[0]));
            data.addProperty("time", str(order, "time"));
            JsonObject slot = slot(prices, order);
            if (slot != null) {
                JsonObject timing = new JsonObject();
                timing.addProperty("id", str(slot, "id"));
                timing.addProperty("time_str", str(slot, "start_time") + "-" + str(slot, "end_time"));
                data.add("timing_info", timing);
            }
        }
        JsonObject ok = ok();
        ok.add("data", data);
        return ok;
    }

    /**
     * room_time: time paid on a room order (pre-buy, extension, block): the order (order_id) takes
     * the request's fields (mapped) and its new end (span=), and logs the payment in its detail;
     * a WeChat/Alipay payment on an order stays unpaid and changes nothing. Without order_id the
     * paid time is a new order (a block opening a free room), as an add.
     */
    private JsonObject roomTime(JsonObject req, String table, Map<String, String> opt, JsonObject session) {
        String id = str(req, "order_id");
        JsonObject order = empty(id) ? null : find(table, "id", id);
        if (!empty(id) && order == null) return fail("订单不存在");
        JsonObject ok = ok();
        boolean scan = "1".equals(str(req, "pay_platform")) || "2".equals(str(req, "pay_platform"));
        if (req.has("mult_pay") && req.get("mult_pay").isJsonArray()) {
            for (JsonElement e : req.getAsJsonArray("mult_pay")) scan |= e.isJsonObject() && Arrays.asList("1", "2").contains(str(e.getAsJsonObject(), "pay_platform"));
        }
        if (order != null && scan) {
            ok.addProperty("order_id", id);
            ok.addProperty("msg", "等待顾客扫码支付");
            return ok;
        }
        if (order == null) {
            order = new JsonObject();
            order.addProperty("merchant_id", str(session, "merchant_id"));
            order.addProperty("id", nextId(table));
            order.addProperty("create_time", now());
            order.addProperty("admin_id", str(session, "id"));
            table(table).add(order);
        }
        // a pre-buy (6) or an extension (7) keeps the kind of time the order already holds (a
        // block stays a block, with its slot) and only moves its end
        String kind = str(order, "time_type"), slotId = str(order, "time_id");
        copyFields(req, order, opt, "order_id");
        if (!empty(kind) && Arrays.asList("6", "7").contains(str(req, "type"))) {
            order.addProperty("time_type", kind);
            if (slotId == null) order.remove("time_id");
            else order.addProperty("time_id", slotId);
        }
        store(order, req, opt, session);
        if (!order.has("detail") || !order.get("detail").isJsonArray()) order.add("detail", new JsonArray());
        JsonObject paid = new JsonObject();
        String type = str(req, "type");
        paid.addProperty("order_id", str(order, "id"));
        paid.addProperty("type", type);
        paid.addProperty("type_name", "6".equals(type) ? "时间预买" : "7".equals(type) ? "续时" : "包断");
        paid.addProperty("timestamp", now().substring(0, 16));
        paid.addProperty("pay_platform", str(req, "pay_platform"));
        JsonObject way = find("pay_types", "pay_platform", str(req, "pay_platform"));
        paid.addProperty("pay_platform_name", way == null ? payName(str(req, "pay_platform")) : str(way, "name"));
        paid.addProperty("actual_pay", fmt(number(str(req, "compare_pay"))));
        paid.addProperty("pay_amount", fmt(number(str(req, "compare_pay"))));
        paid.addProperty("refund_amount", "0");
        // a block opening a free room by scan is logged unpaid: its bill still asks for it
        paid.addProperty("pay_status", scan ? "0" : "1");
        paid.addProperty("admin_id", str(session, "id"));
        order.getAsJsonArray("detail").add(paid);
        ok.addProperty("order_id", str(order, "id"));
        ok.addProperty("insert_id", str(order, "id"));
        ok.addProperty("msg", "支付成功");
        mark(req, opt, ok);
        return ok;
    }

    /**
     * own=2|5: a room opening's own order, where the order list and detail read it (room_sub_orders,
     * under the opening's unique_key): 开房套餐 (2) with its packages, the price the opening asked and
     * its pay way, paid unless by scan or after-pay; 计时开房 (5) with its room, time and minimum, paid
     * at checkout. Its money is booked on the room order (the bill, the day's books), so it holds no
     * pay_status, and so are its refunds (10589). Its type also as order_type, and its pay way as
     * order_pay_platform, as 退款退货 reads them (a package's order is refunded whole).
     */
    private JsonObject openingOrder(JsonObject opening, String type, JsonObject session) {
        boolean pack = "2".equals(type);
        List<String> names = new ArrayList<String>();
        double price = packages(opening, names);
        double pay = !pack ? 0 : empty(str(opening, "compare_pay")) ? price : number(str(opening, "compare_pay"));
        boolean paid = pack;
        for (String[] part : parts(opening, "pay_platform", fmt(pay))) paid &= !Arrays.asList("1", "2", "10").contains(part[0]);
        String id = nextId("room_sub_orders"), shopId = shopOf(opening), platform = pack ? str(opening, "pay_platform") : "";
        JsonObject o = new JsonObject();
        o.addProperty("id", id);
        o.addProperty("order_id", id);
        o.addProperty("merchant_id", str(session, "merchant_id"));
        o.addProperty("shop_id", shopId);
        o.addProperty("shop_name", str(find("shops", "id", shopId), "name"));
        o.addProperty("room_id", str(opening, "room_id"));
        o.addProperty("room_name", str(find("rooms", "id", str(opening, "room_id")), "room_name"));
        o.addProperty("unique_key", str(opening, "unique_key"));
        o.addProperty("type", type);
        o.addProperty("order_type", type);
        o.addProperty("type_show", pack ? "开房套餐" : "计时开房");
        o.addProperty("title", pack ? joinNames(names) : "计时开房");
        o.addProperty("status", paid ? "1" : "-1");
        o.addProperty("status_show", paid ? "已付款" : "待支付");
        o.addProperty("pay_platform", platform);
        o.addProperty("order_pay_platform", platform);
        o.addProperty("pay_platform_show", payName(platform));
        o.addProperty("amount", fmt(pay));
        o.addProperty("actual_pay", fmt(pay));
        o.addProperty("preferential_price", fmt(Math.max(0, price - pay)));
        double taken = empty(str(opening, "payment_amount")) ? pay : number(str(opening, "payment_amount"));
        o.addProperty("payment_amount", fmt(taken));
        o.addProperty("change_amount", fmt(taken - pay));
        JsonObject member = find("members", "vip_card", str(opening, "card_no"));
        String customer = member == null ? "散客" : str(member, "vip_user_name");
        o.addProperty("ahead_user_name", customer);
        o.addProperty("pay_user", paid ? customer : "");
        if (member != null) o.addProperty("vip_card", str(member, "vip_card"));
        // what each of the card's balances gave the opening (card=), which a refund gives back, and
        // the parts of a multi-pay (mult_pay), the pay ways a refund goes back on
        for (String col : new String[]{"card_room_account", "card_account", "mult_pay"}) {
            if (opening.has(col)) o.add(col, opening.get(col).deepCopy());
        }
        if (!pack) {
            o.addProperty("total_time", str(opening, "time"));
            o.addProperty("min_consumption", fmt(number(str(opening, "minimum_consumption"))));
        }
        // the packages (at their price) and, paid, a pay record a pay way by the signed-in staff
        JsonArray lines = new JsonArray(), pays = new JsonArray();
        for (String packageId : list(str(opening, "package_info_id"))) {
            JsonObject p = find("packages", "id", packageId);
            if (p == null) continue;
            JsonObject line = new JsonObject();
            line.addProperty("id", packageId);
            line.addProperty("name", str(p, "package_name"));
            line.addProperty("quantity", "1");
            line.addProperty("goods_unit_name", "份");
            line.addProperty("price", fmt(number(str(p, "actual_price"))));
            line.addProperty("actual_amount", fmt(number(str(p, "actual_price"))));
            // what the package holds (detail): its goods and its presents, with their unit from the goods table
            JsonArray detail = new JsonArray();
            for (String kind : new String[]{"goods", "present"}) {
                for (JsonElement g : p.has(kind) && p.get(kind).isJsonArray() ? p.getAsJsonArray(kind) : new JsonArray()) {
                    JsonObject part = g.getAsJsonObject().deepCopy(), goods = find("goods", "id", str(part, "id"));
                    part.addProperty("name", first(part, "name", "goods_name"));
                    if (empty(str(part, "goods_unit_name")) && goods != null) part.addProperty("goods_unit_name", first(goods, "goods_unit_name", "unit"));
                    if (kind.equals("present")) part.addProperty("is_present", 1);
                    detail.add(part);
                }
            }
            line.add("detail", detail);
            lines.add(line);
        }
        for (String[] part : paid ? parts(opening, "pay_platform", fmt(pay)) : new ArrayList<String[]>()) {
            JsonObject record = new JsonObject();
            record.addProperty("pay_id", "" + (pays.size() + 1));
            record.addProperty("pay_platform", payName(part[0]));
            record.addProperty("refund_way", payName(part[0]));
            record.addProperty("actual_pay", fmt(number(part[1])));
            record.addProperty("refundable_balance", fmt(number(part[1])));
            record.addProperty("admin_name", str(session, "name"));
            record.addProperty("time", now());
            pays.add(record);
        }
        o.add("goods_info", lines);
        o.add("pay_info", pays);
        o.add("refund_info", new JsonArray());
        o.add("order_process", new JsonArray());
        o.addProperty("refundable_balance", fmt(paid ? pay : 0));
        o.addProperty("is_can_refund", paid);
        o.addProperty("print_order", true);
        o.addProperty("notice_status", "1");
        o.addProperty("have_goods", pack ? "1" : "2");
        o.addProperty("pay_scene", "1");
        o.addProperty("pay_scene_type", "收银台");
        o.addProperty("remark", empty(str(opening, "remark")) ? "" : str(opening, "remark"));
        o.addProperty("admin_id", str(session, "id"));
        o.addProperty("admin_name", str(session, "name"));
        o.addProperty("work_number", str(session, "work_number"));
        // 流水号: the shop's orders of the day, this one counted
        int no = 1;
        for (JsonElement e : table("room_sub_orders")) {
            if (String.valueOf(shopId).equals(str(e.getAsJsonObject(), "shop_id")) && String.valueOf(str(e.getAsJsonObject(), "timestamp")).startsWith(now().substring(0, 10))) no++;
        }
        o.addProperty("no", "" + no);
        o.addProperty("create_time", now());
        o.addProperty("timestamp", now().substring(0, 16));
        table("room_sub_orders").add(o);
        return o;
    }

    /**
     * span=1 (room orders): the room's type name, start_time (now when not held), end_time (the
     * one sent; else, when none is held or a block is bought, start plus the block's slot or the
     * room's price unit) and time, the length ("2小时30分钟").
     */
    private void roomSpan(JsonObject order, JsonObject req) {
        JsonObject room = find("rooms", "id", str(order, "room_id"));
        if (room != null && empty(str(order, "room_type_name"))) order.addProperty("room_type_name", str(room, "room_type_name"));
        if (seconds(str(order, "start_time")) <= 0) order.addProperty("start_time", now().substring(0, 16));
        long start = seconds(str(order, "start_time"));
        JsonObject prices = find("room_prices", "room_id", str(order, "room_id"));
        JsonObject slot = slot(prices, order);
        if (seconds(str(order, "end_time")) <= start || (slot != null && empty(str(req, "end_time")))) {
            // a package runs for its packages' time, a block for its slot, else one price unit
            long minutes = 0;
            for (String id : list(str(order, "package_info_id"))) minutes += parse(str(find("packages", "id", id), "package_time"), 0);
            if (minutes <= 0) minutes = slot != null ? slotMinutes(slot)
                    : prices == null ? 60 : parse(String.valueOf(str(prices, "time")).replaceAll("[^0-9].*", ""), 60);
            order.addProperty("end_time", minute(start + minutes * 60));
        }
        long minutes = (seconds(str(order, "end_time")) - start) / 60;
        order.addProperty("time", (minutes >= 60 ? minutes / 60 + "小时" : "") + (minutes % 60 > 0 || minutes == 0 ? minutes % 60 + "分钟" : ""));
    }

    /** How long a price slot runs, in minutes (a slot past midnight ends the next day). */
    private static long slotMinutes(JsonObject slot) {
        long minutes = (seconds("2000-01-01 " + str(slot, "end_time")) - seconds("2000-01-01 " + str(slot, "start_time"))) / 60;
        return minutes <= 0 ? minutes + 24 * 60 : minutes;
    }

    /** The slot of the room's prices a block order (time_type 8 or 9) bought, or null. */
    private static JsonObject slot(JsonObject prices, JsonObject order) {
        if (prices == null || !Arrays.asList("8", "9").contains(str(order, "time_type")) || !prices.has("detail")) return null;
        for (JsonElement e : prices.getAsJsonArray("detail")) {
            if (String.valueOf(str(order, "time_id")).equals(str(e.getAsJsonObject(), "id"))) return e.getAsJsonObject();
        }
        return null;
    }

    /** A room's price and member price an hour (of its price unit): its default slot's, or a room type's. */
    private static double[] hourly(JsonObject prices, JsonObject type) {
        if (type != null) return new double[]{number(str(type, "price")), number(str(type, "price"))};
        double unit = parse(String.valueOf(str(prices, "time")).replaceAll("[^0-9].*", ""), 60) / 60.0;
        double price = number(str(prices, "price")), vip = price;
        for (JsonElement e : prices.has("detail") ? prices.getAsJsonArray("detail") : new JsonArray()) {
            if ("1".equals(str(e.getAsJsonObject(), "is_default"))) vip = number(str(e.getAsJsonObject(), "vip_price"));
        }
        return new double[]{price / unit, vip / unit};
    }

    /**
     * What a room costs for the order's time: a block's slot price and the hours it was extended
     * past its slot by the hour, else its hourly price times the hours.
     */
    private static double[] roomCost(JsonObject prices, JsonObject order) {
        JsonObject slot = slot(prices, order);
        double hours = Math.max(0, seconds(str(order, "end_time")) - seconds(str(order, "start_time"))) / 3600.0;
        double[] rate = hourly(prices, null);
        if (slot == null) return new double[]{rate[0] * hours, rate[1] * hours};
        double more = Math.max(0, hours - slotMinutes(slot) / 60.0);
        return new double[]{number(str(slot, "bd_price")) + rate[0] * more, number(str(slot, "bd_vip_price")) + rate[1] * more};
    }

    /**
     * room_bill: the bill of the room's newest order, the way the checkout page reads it. Its
     * time fee: bought time (pre-buy, extension, block: time_type 6-9) at roomCost; a timed
     * opening (open_type 2) by the started price unit (whole units when the room's timing is 1)
     * from its start until now; a package none (its time is in the package). Where a minimum is
     * set and the goods reach it the time fee is waived; below it a minimum_type other than 1
     * charges at least up to the minimum. Paid: the paid goods (less what their order refunded),
     * the package (less what its own order refunded) when not paid by scan, the time payments
     * logged paid; all once the bill is paid. The rule page reads the room's price rule (timing,
     * minimum_type, detail) and the order's times; vip_info, the member card attached to the
     * order. def= and pct= apply as to a get.
     */
    private JsonObject roomBill(JsonObject req, String table, Map<String, String> opt, JsonObject session) {
        JsonObject order = findLast(table, "room_id", String.valueOf(str(req, "room_id")));
        if (order == null) return fail("订单不存在");
        return roomBill(order, req, opt, session);
    }

    private JsonObject roomBill(JsonObject order, JsonObject req, Map<String, String> opt, JsonObject session) {
        JsonObject prices = find("room_prices", "room_id", str(order, "room_id"));
        JsonObject room = find("rooms", "id", str(order, "room_id"));
        JsonObject bill = order.deepCopy();
        JsonArray paidGoods = new JsonArray(), unpaidGoods = new JsonArray();
        double goods = 0, paid = 0;
        // a line of an order (order_id) is less the goods 退款退货 (10589) named of it (its order's
        // charged entry of that name, refund_quantity), then less what else that refund gave back of the
        // order, its lines in turn, as the books take the refund; refunded whole, no line
        Map<String, Double> refunded = new HashMap<String, Double>();
        for (String list : new String[]{"paid_goods", "unpaid_goods"}) {
            JsonElement lines = order.get(list);
            if (lines == null || !lines.isJsonArray()) continue;
            for (JsonElement e : lines.getAsJsonArray()) {
                JsonObject line = e.getAsJsonObject().deepCopy();
                String of = str(line, "order_id");
                JsonObject sub = empty(of) ? null : find("room_sub_orders", "order_id", of);
                BigDecimal count = decimal(first(line, "quantity") == null ? "1" : str(line, "quantity")), back = BigDecimal.ZERO;
                double named = 0;
                for (JsonElement g : sub != null && sub.has("goods_info") && sub.get("goods_info").isJsonArray() ? sub.getAsJsonArray("goods_info") : new JsonArray()) {
                    JsonObject entry = g.getAsJsonObject();
                    named += number(str(entry, "refund_quantity")) * number(str(entry, "price"));
                    if (number(str(entry, "actual_amount")) > 0 && String.valueOf(str(line, "goods_name")).equals(first(entry, "goods_name", "name"))) back = back.add(decimal(str(entry, "refund_quantity")));
                }
                if (sub != null && !refunded.containsKey(of)) refunded.put(of, Math.max(0, number(str(sub, "refund_amount")) - named));
                if (back.signum() > 0) line.addProperty("quantity", count.subtract(back).max(BigDecimal.ZERO).toPlainString());
                double amount = number(str(line, "price")) * count.subtract(back).max(BigDecimal.ZERO).doubleValue();
                double left = lessRefunded(refunded, of, amount);
                if (left < amount || back.signum() > 0) {
                    amount = left;
                    if (amount < 0.005) continue;
                    line.addProperty("amount", fmt(amount));
                }
                if (empty(str(line, "amount"))) line.addProperty("amount", fmt(amount));
                if (str(line, "goods_unit_name") == null) {
                    JsonObject g = find("goods", "goods_name", str(line, "goods_name"));
                    line.addProperty("goods_unit_name", g == null || str(g, "unit") == null ? "" : str(g, "unit"));
                }
                goods += amount;
                if (list.equals("paid_goods")) paid += amount;
                (list.equals("paid_goods") ? paidGoods : unpaidGoods).add(line);
            }
        }
        // a package opening: the packages at their price (what the opening asked, compare_pay, not
        // the cash handed over), paid unless by scan
        if (!empty(str(order, "package_info_id"))) {
            List<String> names = new ArrayList<String>();
            double price = packages(order, names);
            if (!empty(str(order, "compare_pay"))) price = number(str(order, "compare_pay"));
            // less what 退款退货 (10589) gave back of the opening's own order; refunded whole, no line
            JsonObject own = findLast("room_sub_orders", "unique_key", String.valueOf(str(order, "unique_key")), "type=2");
            double back = own == null ? 0 : number(str(own, "refund_amount"));
            price -= back;
            boolean scan = Arrays.asList("1", "2").contains(str(order, "pay_platform"));
            JsonElement mult = order.get("mult_pay");
            if (mult != null && mult.isJsonArray()) {
                for (JsonElement e : mult.getAsJsonArray()) scan |= e.isJsonObject() && Arrays.asList("1", "2").contains(str(e.getAsJsonObject(), "pay_platform"));
            }
            JsonObject line = billLine(joinNames(names), "份", price);
            goods += price;
            if (!scan) paid += price;
            if (back <= 0 || price > 0) (scan ? unpaidGoods : paidGoods).add(line);
        }
        // time: bought (6-9), timed (open_type 2), else none
        double[] time = {0, 0};
        String length = str(order, "time");
        boolean timing = prices != null && "1".equals(str(prices, "timing"));
        if (prices != null && Arrays.asList("6", "7", "8", "9").contains(str(order, "time_type"))) {
            time = roomCost(prices, order);
        } else if (prices != null && "2".equals(str(order, "open_type"))) {
            long unit = parse(String.valueOf(str(prices, "time")).replaceAll("[^0-9].*", ""), 60) * 60L;
            // until now, or until it was settled
            String settled = "1".equals(str(order, "pay_status")) ? settledAt(order) : null;
            long used = Math.max(0, (settled == null ? System.currentTimeMillis() / 1000 : seconds(settled)) - seconds(str(order, "start_time")));
            double units = timing ? Math.max(1, (used + unit - 1) / unit) : used / (double) unit;
            double[] rate = hourly(prices, null);
            time = new double[]{rate[0] * units * unit / 3600.0, rate[1] * units * unit / 3600.0};
            long minutes = Math.round(units * unit / 60.0);
            length = (minutes >= 60 ? minutes / 60 + "小时" : "") + (minutes % 60 > 0 || minutes == 0 ? minutes % 60 + "分钟" : "");
        }
        JsonElement logged = order.get("detail");
        if (logged != null && logged.isJsonArray()) {
            for (JsonElement e : logged.getAsJsonArray()) {
                JsonObject entry = e.getAsJsonObject();
                if (!Arrays.asList("6", "7", "8", "9").contains(str(entry, "type"))) continue;
                JsonObject line = billLine(str(entry, "type_name"), "", number(str(entry, "actual_pay")));
                if ("0".equals(str(entry, "pay_status"))) {
                    unpaidGoods.add(line);
                } else {
                    paid += number(str(entry, "actual_pay"));
                    paidGoods.add(line);
                }
            }
        }
        double minimum = number(str(order, "minimum_consumption"));
        String minimumType = first(order, "minimum_type");
        if (minimumType == null && prices != null) minimumType = str(prices, "minimum_type");
        double[] fee = time.clone();
        for (int i = 0; i < 2; i++) {
            if (minimum > 0 && goods >= minimum) fee[i] = 0;
            else if (minimum > 0 && !"1".equals(minimumType)) fee[i] = Math.max(time[i], minimum - goods);
        }
        double total = goods + fee[0];
        if ("1".equals(str(order, "pay_status"))) {
            // settled: all of it is paid, its lines too
            paid = total;
            paidGoods.addAll(unpaidGoods);
            unpaidGoods = new JsonArray();
        }
        bill.addProperty("type", 2);
        bill.addProperty("room_name", room == null ? str(order, "room_name") : str(room, "room_name"));
        bill.addProperty("price", fmt(fee[0]));
        bill.addProperty("vip_price", fmt(fee[1]));
        bill.addProperty("minimum_consumption", fmt(minimum));
        bill.addProperty("vip_minimum_consumption", fmt(empty(str(order, "vip_minimum_consumption")) ? minimum : number(str(order, "vip_minimum_consumption"))));
        bill.addProperty("sum", fmt(goods));
        bill.addProperty("amount_total", fmt(total));
        bill.addProperty("unpaid_no_ml_amount", fmt(total));
        bill.addProperty("paid_amount", fmt(paid));
        bill.addProperty("unpaid_amount", fmt(Math.max(0, total - paid)));
        if (empty(str(order, "manager_amount"))) bill.addProperty("manager_amount", "-1");
        if (empty(str(order, "online_amount"))) bill.addProperty("online_amount", "0");
        bill.addProperty("customers_num", first(order, "customers_num", "time_customers_num") == null ? "0" : first(order, "customers_num", "time_customers_num"));
        bill.addProperty("time_str", length == null ? "" : length);
        bill.add("paid_goods", paidGoods);
        bill.add("unpaid_goods", unpaidGoods);
        // the rule page: the room's price rule
        bill.addProperty("timing", prices == null ? "0" : String.valueOf(str(prices, "timing")));
        bill.addProperty("minimum_type", parse(minimumType, 2));
        bill.add("detail", prices != null && prices.has("detail") ? prices.get("detail").deepCopy() : new JsonArray());
        // the member card attached to the order (90052 or a501 on its unique_key)
        JsonObject member = empty(str(order, "vip_card")) ? null : find("members", "vip_card", str(order, "vip_card"));
        if (member != null) {
            JsonObject level = find("vip_levels", "level", str(member, "level"));
            JsonObject info = new JsonObject();
            for (String f : new String[]{"id", "vip_card", "mobile", "points", "account", "room_account", "present_account"}) info.addProperty(f, str(member, f));
            info.addProperty("username", str(member, "vip_user_name"));
            info.addProperty("level", parse(str(member, "level"), 0));
            info.addProperty("level_name", level == null ? "" : str(level, "name"));
            info.addProperty("discount_rate", level == null ? "100" : str(level, "discount_rate"));
            info.addProperty("room_discount_rate", level == null ? "100" : str(level, "room_discount_rate"));
            bill.add("vip_info", info);
        }
        JsonObject ok = ok();
        put(ok, opt.containsKey("as") ? opt.get("as") : "data", present(bill, req, opt, session), opt);
        return ok;
    }

    /**
     * What is left of amount, a line of the order of (its order_id), once 退款退货 (10589) gave
     * back of that order: refunded holds what is still to take off each order, its lines in turn.
     */
    private double lessRefunded(Map<String, Double> refunded, String of, double amount) {
        if (empty(of)) return amount;
        if (!refunded.containsKey(of)) refunded.put(of, number(str(find("room_sub_orders", "order_id", of), "refund_amount")));
        double off = Math.min(amount, refunded.get(of));
        refunded.put(of, refunded.get(of) - off);
        return amount - off;
    }

    /**
     * running=table (12002): a room's bill, running or settled in the app, has no bills row: the
     * bill of the order of table whose col holds id, as the room bill reckons it, in the bill
     * detail's fields, with its payments and refunds (null: none).
     */
    private JsonObject runningBill(String table, String col, String id) {
        JsonObject order = findLast(table, col, id);
        if (order == null) return null;
        JsonObject bill = roomBill(order, new JsonObject(), new HashMap<String, String>(), null).getAsJsonObject("data");
        List<String> names = new ArrayList<String>();
        packages(order, names);
        String timeType = str(order, "time_type");
        bill.addProperty("order_title", !names.isEmpty() ? joinNames(names)
                : "6".equals(timeType) ? "时间预买" : Arrays.asList("8", "9").contains(timeType) ? "包断" : "计时开房");
        // 翻台次数: the room's openings of the business day it opened in, up to this one
        String start = String.valueOf(str(order, "start_time"));
        String[] day = businessDay(new SimpleDateFormat("yyyy-MM-dd").format(new Date((seconds(start) - 8 * 3600) * 1000)));
        int opened = 0;
        for (JsonElement e : table(table)) {
            JsonObject o = e.getAsJsonObject();
            String at = String.valueOf(str(o, "start_time"));
            if (String.valueOf(str(order, "room_id")).equals(str(o, "room_id")) && within(at, day) && at.compareTo(start) <= 0) opened++;
        }
        bill.addProperty("room_open_count", opened);
        bill.addProperty("no", str(order, "id"));
        bill.addProperty("time", str(order, "start_time"));
        bill.addProperty("bill_id", str(order, "unique_key"));
        bill.addProperty("amount", str(bill, "amount_total"));
        bill.addProperty("actual_pay", str(bill, "amount_total"));
        bill.addProperty("unpay_amount", str(bill, "unpaid_amount"));
        bill.addProperty("goods_amount_total", str(bill, "sum"));
        bill.addProperty("minimum_amount", str(bill, "minimum_consumption"));
        bill.addProperty("no_minimum_amount", fmt(Math.max(0, number(str(bill, "amount_total")) - number(str(bill, "minimum_consumption")))));
        bill.addProperty("total_time", str(bill, "time_str"));
        JsonObject goods = new JsonObject();
        goods.addProperty("refund_amount", "0.00");
        goods.add("paid_data", bill.get("paid_goods"));
        goods.add("unpaid_data", bill.get("unpaid_goods"));
        bill.add("goods_info", goods);
        // its payments (12007; a scan once paid) and what 退款 (12010) gave back of them; 退款 once paid
        JsonArray pays = new JsonArray(), refunds = new JsonArray();
        for (JsonElement e : table("bill_pays")) {
            JsonObject pay = e.getAsJsonObject();
            if (!String.valueOf(str(order, "unique_key")).equals(str(pay, "unique_key")) || !"1".equals(str(pay, "pay_status"))) continue;
            JsonObject admin = find("accounts", "id", str(pay, "admin_id"));
            JsonObject log = new JsonObject();
            log.addProperty("pay_id", str(pay, "id"));
            log.addProperty("type", str(pay, "type"));
            log.addProperty("pay_platform", str(pay, "pay_platform"));
            log.addProperty("amount", str(pay, "actual_pay"));
            log.addProperty("actual_pay", str(pay, "actual_pay"));
            log.addProperty("admin_name", admin == null ? "" : str(admin, "name"));
            log.addProperty("time", str(pay, "create_time"));
            pays.add(log);
            for (JsonElement r : table("bill_refunds")) {
                JsonObject back = r.getAsJsonObject();
                if (!String.valueOf(str(pay, "id")).equals(str(back, "pay_id"))) continue;
                JsonObject refund = new JsonObject();
                refund.addProperty("refund_way", first(pay, "refund_way", "pay_platform"));
                refund.addProperty("refund_amount", fmt(number(str(back, "refund_amount"))));
                refund.addProperty("admin_name", str(back, "admin_name"));
                refund.addProperty("time", str(back, "created_at"));
                refunds.add(refund);
            }
        }
        bill.add("pay_log", pays);
        bill.add("refund_log", refunds);
        bill.addProperty("bill_refund_priv", "1".equals(str(order, "pay_status")));
        // the day it was settled (12001 lists it on that day)
        bill.addProperty("pay_time", settledAt(order));
        JsonObject member = bill.getAsJsonObject("vip_info");
        if (member != null) {
            bill.addProperty("vip_name", str(member, "username"));
            bill.addProperty("account", str(member, "account"));
            bill.addProperty("vip_points", str(member, "points"));
        }
        return bill;
    }

    /** When a room order was settled: the time of its newest paid payment (bill_pays), else null. */
    private String settledAt(JsonObject order) {
        String at = null;
        for (JsonElement e : table("bill_pays")) {
            JsonObject pay = e.getAsJsonObject();
            if (String.valueOf(str(order, "unique_key")).equals(str(pay, "unique_key")) && "1".equals(str(pay, "pay_status"))) at = str(pay, "create_time");
        }
        return at;
    }

    /**
     * room_close: the room's order (open_log_id, else the newest of room_id) is closed, its
     * close_time now (once), and its room takes set= (to cleaning: status 3, 清扫完成 offered).
     */
    private JsonObject roomClose(JsonObject req, String table, Map<String, String> opt, JsonObject session) {
        String id = str(req, "open_log_id");
        JsonObject order = empty(id) ? findLast(table, "room_id", String.valueOf(str(req, "room_id"))) : find(table, "id", id);
        if (!empty(id) && order == null) return fail("订单不存在");
        JsonObject room = find("rooms", "id", order == null ? str(req, "room_id") : str(order, "room_id"));
        if (room == null) return fail("包厢不存在");
        if (order != null && !order.has("close_time")) order.addProperty("close_time", now());
        store(room, req, opt, session);
        JsonObject ok = ok();
        ok.addProperty("msg", "操作成功");
        return ok;
    }

    /**
     * closing=f (bill payments, once the marks are done): when the room order whose unique_key is
     * the field f of the request (or of the paid row) reads paid, its after-pay goods orders read
     * paid (已付款; the bill's payment books their money), and the answer's data asks to close
     * the room: show_dialog, open_log_id (the order's id) and left_time, what its bought time
     * (a package, a block, a pre-buy) still runs; the room in use offers 关房 (8) for 结账买单 (22)
     * and no more 取消开房 (29).
     */
    private void closing(JsonObject ok, JsonObject paid, Map<String, String> opt) {
        if (!opt.containsKey("closing")) return;
        JsonObject order = findLast("room_orders", "unique_key", String.valueOf(str(paid, opt.get("closing"))));
        if (order == null || !"1".equals(str(order, "pay_status"))) return;
        // its after-pay goods orders are paid with it (their money is the bill's payment's)
        for (JsonElement e : table("room_sub_orders")) {
            JsonObject o = e.getAsJsonObject();
            if (!String.valueOf(str(order, "unique_key")).equals(str(o, "unique_key")) || !"10".equals(str(o, "pay_platform"))) continue;
            o.addProperty("status", "1");
            o.addProperty("status_show", "已付款");
        }
        // its 计时开房 order reads paid too, in the bill's pay way, at the bill's time fee, with the
        // cash handed at that checkout and its change (the money is the bill payment's: no
        // pay_status, so the books, goods and spends leave it out)
        JsonObject timed = findLast("room_sub_orders", "unique_key", String.valueOf(str(order, "unique_key")), "type=5");
        if (timed != null) {
            double taken = number(str(paid, empty(str(paid, "payment_amount")) ? "actual_pay" : "payment_amount"));
            timed.addProperty("payment_amount", fmt(taken));
            timed.addProperty("change_amount", fmt(taken - number(str(paid, "actual_pay"))));
            timed.addProperty("status", "1");
            timed.addProperty("status_show", "已付款");
            timed.addProperty("pay_platform", str(order, "pay_platform"));
            timed.addProperty("pay_platform_show", payName(str(order, "pay_platform")));
            timed.addProperty("pay_user", str(timed, "ahead_user_name"));
            timed.addProperty("amount", str(roomBill(order, new JsonObject(), new HashMap<String, String>(), null).getAsJsonObject("data"), "price"));
        }
        JsonObject data = ok.has("data") && ok.get("data").isJsonObject() ? ok.getAsJsonObject("data") : new JsonObject();
        ok.add("data", data);
        data.addProperty("show_dialog", true);
        data.addProperty("open_log_id", str(order, "id"));
        boolean bought = !empty(str(order, "package_info_id")) || Arrays.asList("6", "7", "8", "9").contains(str(order, "time_type"));
        long minutes = (seconds(str(order, "end_time")) - System.currentTimeMillis() / 1000) / 60;
        data.addProperty("left_time", !bought || minutes <= 0 ? ""
                : (minutes >= 60 ? minutes / 60 + "小时" : "") + (minutes % 60 > 0 ? minutes % 60 + "分钟" : ""));
        JsonObject room = find("rooms", "id", str(order, "room_id"));
        if (room == null || !"1".equals(str(room, "status"))) return;
        List<String> functions = new ArrayList<String>();
        for (String f : list(str(room, "functions"))) {
            if (!f.equals("29")) functions.add(f.equals("22") ? "8" : f);
        }
        room.addProperty("functions", String.join(",", functions));
    }

    private static JsonObject billLine(String name, String unit, double price) {
        JsonObject line = new JsonObject();
        line.addProperty("goods_name", name);
        line.addProperty("quantity", "1");
        line.addProperty("goods_unit_name", unit);
        line.addProperty("price", fmt(price));
        line.addProperty("amount", fmt(price));
        return line;
    }

    private static String joinNames(List<String> names) {
        StringBuilder b = new StringBuilder();
        for (String n : names) b.append(b.length() == 0 ? "" : "、").append(n);
        return b.toString();
    }

    private static String minute(long seconds) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(seconds * 1000));
    }

    // ---------------------------------------------------------------- shop ops: cashier, gifts, goods

    /** Operations whose work a generic list/get/add can't express (prices, payments, shifts, gift quotas). */
    private static final Set<String> SHOP_OPS = new LinkedHashSet<String>(Arrays.asList(
            "index", "cashier_shop", "room_info", "order", "scan_pay", "order_state",
            "shift", "shift_orders", "shift_users", "present_goods", "present_remain", "present_check",
            "present", "present_rule", "goods_state"));

    private JsonObject shopOp(String op, JsonObject req, String table, Map<String, String> opt, JsonObject session) {
        if (op.equals("index")) return index(opt, session);
        if (session == null) return fail("请先登录");
        if (op.equals("cashier_shop")) return cashierShop(req, session);
        if (op.equals("room_info")) return roomInfo(req);
        if (op.equals("order")) return order(req, table, session);
        if (op.equals("scan_pay") || op.equals("order_state")) return orderPay(op, req, table, opt);
        if (op.equals("shift") || op.equals("shift_orders") || op.equals("shift_users")) return shift(op, req, table, session);
        if (op.equals("present_rule")) return presentRule(req, table);
        if (op.equals("goods_state")) return goodsState(req, table, session);
        return presents(op, req, table, session);
    }

    /**
     * index=table:col:value:as,..  answers, per table, a map from each row's col to the list of its
     * value (a list column is flattened): barcode -> goods ids, goods id -> flavours.
     */
    private JsonObject index(Map<String, String> opt, JsonObject session) {
        JsonObject ok = ok();
        for (String spec : list(opt.get("index"))) {
            String[] p = spec.split(":");
            JsonObject map = new JsonObject();
            for (JsonObject row : select(p[0], new JsonObject(), new HashMap<String, String>(), session)) {
                String k = str(row, p[1]);
                JsonElement v = row.get(p[2]);
                if (empty(k) || v == null || v.isJsonNull()) continue;
                if (!map.has(k)) map.add(k, new JsonArray());
                if (v.isJsonArray()) map.getAsJsonArray(k).addAll(v.getAsJsonArray());
                else map.getAsJsonArray(k).add(v.getAsString());
            }
            ok.add(p[3], map);
        }
        return ok;
    }

    /** The account's cashier shop: read (no shop_id sent) or bind (shop_id of one of its shops). */
    private JsonObject cashierShop(JsonObject req, JsonObject session) {
        JsonObject ok = ok();
        String bind = str(req, "shop_id");
        if (!empty(bind)) {
            JsonObject shop = find("shops", "id", bind);
            if (shop == null || !String.valueOf(str(session, "merchant_id")).equals(str(shop, "merchant_id"))) return fail("门店不存在");
            session.addProperty("cashier_shop_id", bind);
            return ok;
        }
        JsonObject data = new JsonObject();
        JsonObject shop = find("shops", "id", str(session, "cashier_shop_id"));
        data.addProperty("shop_id", shop == null ? "0" : str(shop, "id"));
        if (shop != null) {
            data.addProperty("shop_name", str(shop, "name"));
            data.addProperty("small_change_type", shop.has("small_change_type") ? str(shop, "small_change_type") : "0");
        }
        ok.add("data", data);
        return ok;
    }

    /** A room's name and type, with its shop's small-change rules for orders and after-pay. */
    private JsonObject roomInfo(JsonObject req) {
        JsonObject room = find("rooms", "id", str(req, "room_id"));
        if (room == null) return fail("包厢不存在");
        JsonObject shop = find("shops", "id", str(room, "shop_id"));
        JsonObject ok = ok();
        ok.addProperty("room_name", str(room, "room_name"));
        ok.addProperty("room_type_name", str(room, "room_type_name"));
        JsonObject data = new JsonObject();
        data.addProperty("order", shop != null && shop.has("small_change_order") ? str(shop, "small_change_order") : "0");
        data.addProperty("after_pay", shop != null && shop.has("small_change_after_pay") ? str(shop, "small_change_after_pay") : "0");
        ok.add("data", data);
        return ok;
    }

    /**
     * A cashier order: prices the goods sent (type 1 goods, 2 packages at their sale price; 3/4
     * gifts free) from the tables, refuses unknown or sold-out goods; get_actual_pay=1 only quotes.
     * Otherwise it stores the order: WeChat/Alipay (1, 2, also as part of a multi-pay split) and
     * after-pay (10) stay unpaid, cash must cover the price, a multi-pay split must add up to it,
     * every other way is paid at once. For a room in use it joins the room's order (joinRoom),
     * where after-pay is paid with the room's bill.
     */
    private JsonObject order(JsonObject req, String table, JsonObject session) {
        JsonObject room = find("rooms", "id", str(req, "room_id"));
        if (room == null) return fail("请选择包厢");
        JsonArray goods = req.has("goods") && req.get("goods").isJsonArray() ? req.getAsJsonArray("goods") : new JsonArray();
        if (goods.size() == 0) return fail("请添加商品");
        double amount = 0, pay = 0, noPoints = 0, pointsPay = 0, vipSave = 0;
        String platform = str(req, "pay_platform");
        // the member card sent with the order: its member prices apply (its level's
        // vip_level<n>_price) unless the way is after-pay or the gift account, or the pay ways
        // setting limits member prices (vip_price_limit 1) to paying by the card
        String cardNo = str(req, "card_no");
        JsonObject member = empty(cardNo) ? null : find("members", "vip_card", cardNo);
        if (!empty(cardNo) && member == null) return fail("会员不存在");
        JsonObject paySet = settings.get("paytype");
        boolean limited = paySet != null && paySet.has("extra_data") && "1".equals(str(paySet.getAsJsonObject("extra_data"), "vip_price_limit"));
        boolean vipPrices = member != null && !"10".equals(platform) && !"15".equals(platform) && (!limited || "3".equals(platform));
        JsonObject level = vipPrices ? find("vip_levels", "level", str(member, "level")) : null;
        // the order's lines as the order detail reads them (goods_info), each with its type as sent
        // (1 goods, 2 a package, 3/4 presents), presents at no charge
        JsonArray lines = new JsonArray();
        for (JsonElement e : goods) {
            JsonObject item = e.getAsJsonObject();
            int type = parse(str(item, "type"), 1);
            int quantity = parse(str(item, "quantity"), 0);
            JsonObject row = find(type == 2 || type == 4 ? "goods_packages" : "goods", "id", str(item, "id"));
            if (row == null) return fail("商品不存在: " + str(item, "id"));
            String name = row.has("goods_name") ? str(row, "goods_name") : str(row, "name");
            if ("1".equals(str(row, "guqing"))) return fail(name + "已沽清");
            JsonObject line = new JsonObject();
            line.addProperty("id", str(row, "id"));
            line.addProperty("goods_name", name);
            line.addProperty("name", name);
            line.addProperty("goods_unit_name", first(row, "goods_unit_name", "unit", "package_unit_name"));
            line.addProperty("quantity", "" + quantity);
            line.addProperty("flavors", flavours(item, str(line, "goods_unit_name")));
            line.addProperty("type", "" + type);
            // a package's line holds what it holds (detail), as many as the packages sold; a goods line holds nothing
            JsonArray detail = new JsonArray();
            line.add("detail", detail);
            if (type == 2 || type == 4) {
                for (JsonElement g : row.has("goods") ? row.getAsJsonArray("goods") : new JsonArray()) {
                    JsonObject part = g.getAsJsonObject().deepCopy();
                    part.addProperty("name", str(part, "goods_name"));
                    part.addProperty("quantity", "" + quantity * parse(str(part, "quantity"), 0));
                    for (JsonElement f : item.has("flavors_goods") ? item.getAsJsonArray("flavors_goods") : new JsonArray()) {
                        if (str(part, "id").equals(str(f.getAsJsonObject(), "id"))) part.addProperty("flavors", flavours(f.getAsJsonObject(), "份"));
                    }
                    detail.add(part);
                }
            }
            if (type == 3 || type == 4) {
                line.addProperty("is_present", 1);
                line.addProperty("price", "0.00");
                line.addProperty("actual_amount", "0.00");
                if (quantity > 0) lines.add(line);
                continue;
            }
            if (quantity <= 0) return fail(name + "数量有误");
            double unit = number(type == 2 ? str(row, "actual_price") : first(row, "discount_price", "price"));
            double vipUnit = vipPrices ? number(str(row, "vip_level" + str(member, "level") + "_price")) : 0;
            if (vipUnit > 0 && "1".equals(str(row, "discount_status")) && level != null) vipUnit = vipUnit * number(str(level, "goods_discount_rate")) / 100;
            if (vipUnit > 0 && vipUnit < unit) {
                vipSave += quantity * (unit - vipUnit);
                unit = vipUnit;
            }
            double linePay = quantity * unit;
            amount += quantity * number(type == 2 ? str(row, "price") : first(row, "cost_price", "price"));
            pay += linePay;
            // goods whose vip_points_pay is -1 can't be paid with points
            if ("-1".equals(str(row, "vip_points_pay"))) noPoints += linePay;
            line.addProperty("price", fmt(linePay / quantity));
            line.addProperty("actual_amount", fmt(linePay));
            lines.add(line);
        }
        // the coupon sent (its hall_coupons row by reward_no) takes its value off the goods, once:
        // the order stored spends it (status 2)
        JsonObject coupon = find("hall_coupons", "card", str(req, "reward_no"));
        if (coupon != null && "2".equals(str(coupon, "status"))) coupon = null;
        if (coupon != null) pay = Math.max(0, pay - number(str(coupon, "value")));
        if ("1".equals(str(req, "is_manager_pay"))) pay = number(str(req, "actual_pay"));
        // points paid (use_point of the card use_point_vip_card, worth use_point_amount) lower the pay
        JsonObject pointsCard = find("members", "vip_card", str(req, "use_point_vip_card"));
        double points = number(str(req, "use_point"));
        if (number(str(req, "use_point_amount")) > 0 && !"1".equals(str(req, "get_actual_pay"))) {
            if (pointsCard == null) return fail("会员不存在");
            if (points > number(str(pointsCard, "points"))) return fail("会员卡积分不足~");
            pointsPay = Math.min(number(str(req, "use_point_amount")), pay - noPoints);
            pay -= pointsPay;
        }
        JsonObject data = new JsonObject();
        data.addProperty("amount", fmt(amount));
        data.addProperty("actual_pay", fmt(pay));
        data.addProperty("discount_price", fmt(amount - pay));
        data.addProperty("vip_preferential_price", fmt(vipSave));
        data.addProperty("no_vip_points_amount", fmt(noPoints));
        data.addProperty("free_amount", fmt(pay));
        JsonObject ok = ok();
        if ("1".equals(str(req, "get_actual_pay"))) {
            ok.add("data", data);
            return ok;
        }
        if (empty(platform)) return fail("请选择支付方式");
        if (platform.equals("4") && !empty(str(req, "payment_amount")) && number(str(req, "payment_amount")) < pay - 0.001) {
            return fail("收款金额不足");
        }
        if (platform.equals("14")) {
            double split = 0;
            if (req.has("mult_pay") && req.get("mult_pay").isJsonArray()) {
                for (JsonElement e : req.getAsJsonArray("mult_pay")) split += number(str(e.getAsJsonObject(), "actual_pay"));
            }
            if (Math.abs(split - pay) > 0.001) return fail("多种支付合计与应付金额不符");
        }
        boolean later = platform.equals("1") || platform.equals("2") || platform.equals("10");
        if (platform.equals("14")) {
            for (JsonElement e : req.getAsJsonArray("mult_pay")) {
                String way = str(e.getAsJsonObject(), "pay_platform");
                if (("1".equals(way) || "2".equals(way)) && number(str(e.getAsJsonObject(), "actual_pay")) > 0) later = true;
            }
        }
        // the member card (3, also as a part of a multi-pay) pays from the card's balance
        double fromCard = platform.equals("3") ? pay : 0;
        if (platform.equals("14")) {
            for (JsonElement e : req.getAsJsonArray("mult_pay")) {
                if ("3".equals(str(e.getAsJsonObject(), "pay_platform"))) fromCard += number(str(e.getAsJsonObject(), "actual_pay"));
            }
        }
        if (fromCard > 0) {
            if (member == null) return fail("请先验证会员卡");
            if (fromCard > number(str(member, "account")) + 0.001) return fail("会员卡余额不足");
            // with a scan part the card part is taken once that scan is paid
            if (!later) cardPay(member, fromCard, "account");
        }
        JsonObject row = new JsonObject();
        String id = nextId(table);
        row.addProperty("id", id);
        row.addProperty("merchant_id", str(session, "merchant_id"));
        row.addProperty("shop_id", str(req, "shop_id"));
        row.addProperty("shop_name", str(find("shops", "id", str(req, "shop_id")), "name"));
        row.addProperty("room_id", str(room, "id"));
        row.addProperty("room_name", str(room, "room_name"));
        row.addProperty("order_id", id);
        row.addProperty("order_no", new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + id);
        row.addProperty("order_type", "1");
        row.addProperty("type", "1");
        row.addProperty("type_show", "酒水订单");
        row.addProperty("title", "酒水订单");
        // amount is what the order costs after its discounts (the detail's 实收金额, the price the
        // staff pay collects); cost_price keeps the list-price total
        row.addProperty("amount", fmt(pay));
        row.addProperty("cost_price", fmt(amount));
        row.addProperty("actual_pay", fmt(pay));
        row.addProperty("preferential_price", fmt(amount - pay));
        if (vipSave > 0) row.addProperty("vip_preferential_price", fmt(vipSave));
        // what the cashier took and gave back (cash: the typed amount; otherwise the price)
        double taken = empty(str(req, "payment_amount")) ? pay : number(str(req, "payment_amount"));
        row.addProperty("payment_amount", fmt(taken));
        row.addProperty("change_amount", fmt(taken - pay));
        row.addProperty("pay_platform", platform);
        row.addProperty("pay_platform_show", payName(platform));
        // what the card's general balance gave (card_<col>, as card= keeps it; a refund gives it back)
        if (fromCard > 0) row.addProperty("card_account", fmt(fromCard));
        if (pointsPay > 0) row.addProperty("vip_points_amount", fmt(pointsPay));
        // the customer: the member whose card was used (to pay or for points), else a walk-in
        String card = first(req, "card_no", "use_point_vip_card");
        JsonObject customer = card == null ? null : find("members", "vip_card", card);
        row.addProperty("ahead_user_name", customer == null ? "散客" : str(customer, "vip_user_name"));
        row.addProperty("pay_user", customer == null ? "散客" : str(customer, "vip_user_name"));
        if (customer != null) row.addProperty("vip_card", card);
        // 流水号: the shop's orders of the day, this one counted
        int no = 1;
        for (JsonElement e : table(table)) {
            JsonObject o = e.getAsJsonObject();
            if (String.valueOf(str(o, "shop_id")).equals(str(req, "shop_id")) && String.valueOf(str(o, "timestamp")).startsWith(now().substring(0, 10))) no++;
        }
        row.addProperty("no", "" + no);
        boolean hall = !empty(str(req, "hall_token"));
        row.addProperty("pay_scene", hall ? "2" : "1");
        row.addProperty("pay_scene_type", hall ? "包厢点单" : "收银台");
        // the orders list reads status; a scan order is paid only by a test's markPaid, an
        // after-pay one with its room's bill (closing)
        row.addProperty("pay_status", later ? "0" : "1");
        row.addProperty("status", later ? "-1" : "1");
        row.addProperty("status_show", later ? "待支付" : "已付款");
        row.addProperty("have_goods", "1");
        row.add("goods", goods.deepCopy());
        row.add("goods_info", lines);
        // the payment records (pay_info) the detail and the refund page read: one a way (each part
        // of a multi-pay), taken by the signed-in staff; an after-pay order has none until repaid
        JsonArray pays = new JsonArray();
        JsonArray parts = platform.equals("14") && req.has("mult_pay") && req.get("mult_pay").isJsonArray() ? req.getAsJsonArray("mult_pay") : null;
        for (int i = 0; !platform.equals("10") && i < (parts == null ? 1 : parts.size()); i++) {
            String way = parts == null ? platform : str(parts.get(i).getAsJsonObject(), "pay_platform");
            double part = parts == null ? pay : number(str(parts.get(i).getAsJsonObject(), "actual_pay"));
            if (part <= 0) continue;
            JsonObject record = new JsonObject();
            record.addProperty("pay_id", "" + (i + 1));
            record.addProperty("pay_platform", payName(way));
            record.addProperty("refund_way", payName(way));
            record.addProperty("actual_pay", fmt(part));
            record.addProperty("refundable_balance", fmt(part));
            record.addProperty("admin_name", str(session, "name"));
            // a scan payment's record gets its time once it is paid (markPaid)
            if (!later) record.addProperty("time", now());
            pays.add(record);
        }
        JsonObject paid = later ? new JsonObject() : row;
        paid.add("pay_info", pays);
        paid.addProperty("refundable_balance", fmt(pay));
        paid.addProperty("is_can_refund", pays.size() > 0);
        if (later) {
            paid.addProperty("status", "1");
            paid.addProperty("status_show", "已付款");
            paid.addProperty("is_can_paycheck", false);
            onPaid.put(row, paid);
            if (fromCard > 0) {
                final double part = fromCard;
                onPaidDo.put(row, new Runnable() {
                    @Override
                    public void run() {
                        cardPay(member, part, "account");
                    }
                });
            }
            row.add("pay_info", new JsonArray());
            row.addProperty("is_can_refund", false);
            // a scan payment not yet paid is the payment exception the detail can check (a521)
            row.addProperty("is_can_paycheck", !platform.equals("10"));
        }
        if (req.has("mult_pay")) row.add("mult_pay", req.get("mult_pay").deepCopy());
        row.addProperty("remark", str(req, "remark"));
        row.addProperty("admin_id", str(session, "id"));
        row.addProperty("admin_name", str(session, "name"));
        row.addProperty("work_number", str(session, "work_number"));
        row.addProperty("create_time", now());
        row.addProperty("timestamp", now().substring(0, 16));
        table(table).add(row);
        // goods for a room in use join its order: paid at once or after-pay now, by scan once paid
        final JsonObject open = openOrder(str(room, "id"));
        if (open != null) {
            row.addProperty("unique_key", str(open, "unique_key"));
            if (!later || platform.equals("10")) {
                joinRoom(open, row);
            } else {
                final Runnable before = onPaidDo.get(row);
                onPaidDo.put(row, new Runnable() {
                    @Override
                    public void run() {
                        if (before != null) before.run();
                        joinRoom(open, row);
                    }
                });
            }
        }
        if (coupon != null) coupon.addProperty("status", "2");
        if (pointsCard != null && number(str(req, "use_point_amount")) > 0 && !later) {
            pointsCard.addProperty("points", decimal(str(pointsCard, "points")).subtract(BigDecimal.valueOf(points)).stripTrailingZeros().toPlainString());
        }
        ok.addProperty("order_id", id);
        ok.addProperty("have_goods", "1");
        data.addProperty("order_id", id);
        ok.add("data", data);
        return ok;
    }

    /** The order of a room in use (the room's newest, neither closed nor paid), or null. */
    private JsonObject openOrder(String roomId) {
        JsonObject room = find("rooms", "id", roomId);
        JsonObject order = room == null || !"1".equals(str(room, "status")) ? null : findLast("room_orders", "room_id", roomId);
        return order == null || order.has("close_time") || "1".equals(str(order, "pay_status")) ? null : order;
    }

    /**
     * A goods order joins its room's order as the seed's B01 shows: its lines (presents apart)
     * under the room order's paid_goods, or unpaid_goods when after-pay (10), and a 点单 row in
     * its detail.
     */
    private void joinRoom(JsonObject open, JsonObject order) {
        boolean after = "10".equals(str(order, "pay_platform"));
        String list = after ? "unpaid_goods" : "paid_goods";
        if (!open.has(list) || !open.get(list).isJsonArray()) open.add(list, new JsonArray());
        for (JsonElement e : order.getAsJsonArray("goods_info")) {
            JsonObject g = e.getAsJsonObject();
            if (number(str(g, "actual_amount")) <= 0) continue;
            JsonObject line = new JsonObject();
            line.addProperty("order_id", str(order, "id"));
            for (String f : new String[]{"goods_name", "quantity", "price", "goods_unit_name"}) line.addProperty(f, str(g, f));
            open.getAsJsonArray(list).add(line);
        }
        if (!open.has("detail") || !open.get("detail").isJsonArray()) open.add("detail", new JsonArray());
        JsonObject row = new JsonObject();
        row.addProperty("order_id", str(order, "id"));
        row.addProperty("type", "2");
        row.addProperty("type_name", "点单");
        row.addProperty("timestamp", str(order, "timestamp"));
        row.addProperty("pay_platform", str(order, "pay_platform"));
        row.addProperty("pay_platform_name", payName(str(order, "pay_platform")));
        row.addProperty("actual_pay", str(order, "actual_pay"));
        row.addProperty("pay_amount", after ? "0.00" : str(order, "actual_pay"));
        row.addProperty("refund_amount", "0");
        row.addProperty("have_goods", "1");
        open.getAsJsonArray("detail").add(row);
    }

    /**
     * scan_pay: the customer's pay code against an order. Only an order marked paid (a test's own
     * markPaid) succeeds; an unpaid one answers status "2", the payment exception. With mark=, a
     * paid row's own fields name what is marked (a bill's scan payment marks the bill's order paid).
     * order_state: tells whether the order is paid. key=f: the request field naming the order
     * (default order_id).
     */
    private JsonObject orderPay(String op, JsonObject req, String table, Map<String, String> opt) {
        JsonObject order = find(table, "id", str(req, opt.containsKey("key") ? opt.get("key") : "order_id"));
        if (order == null) return fail("订单不存在");
        boolean paid = "1".equals(str(order, "pay_status"));
        JsonObject ok = ok();
        if (op.equals("scan_pay")) {
            order.addProperty("auth_code", str(req, "auth_code"));
            if (paid) {
                order.addProperty("status", "1");
                order.addProperty("status_show", "已付款");
                mark(order, opt, ok);
            }
            ok.addProperty("status", paid ? "1" : "2");
            ok.addProperty("order_id", str(order, "id"));
            JsonObject data = new JsonObject();
            data.addProperty("open_log_id", order.has("open_log_id") ? str(order, "open_log_id") : str(order, "id"));
            ok.add("data", data);
            if (paid) closing(ok, order, opt);
        } else {
            JsonObject data = new JsonObject();
            data.addProperty("pay_status", str(order, "pay_status"));
            data.addProperty("msg", paid ? "订单已支付" : "订单未支付");
            ok.add("data", data);
        }
        return ok;
    }

    /**
     * A cashier's shift runs over what they took that no handover holds yet: their paid orders,
     * the rooms they opened and, as the day's books count them, what those openings, room bills
     * and bought time took, and their member recharges (by pay way, apart from the money), less
     * what they refunded in it (order and bill refunds, off the pay way each went back on; those by
     * card swipe and in cash also apart, swipe_refund_amount and cash_refund_amount).
     * shift: the summary up to the request's time (as of now without one), with the shop's
     * handover setting (turnover_pre, vip_turnover_pre); with amount it hands the shift over
     * (stores a handover row that takes those rows). shift_orders: the orders (order_type 1) or
     * the room-order payments (4, 账单) of one handover (id) or of the open shift, with their
     * total. shift_users: who can hand over.
     */
    private JsonObject shift(String op, JsonObject req, String table, JsonObject session) {
        JsonObject ok = ok();
        if (op.equals("shift_users")) {
            JsonArray data = new JsonArray();
            for (JsonElement e : table("accounts")) {
                JsonObject a = e.getAsJsonObject();
                if (!String.valueOf(str(session, "merchant_id")).equals(str(a, "merchant_id"))) continue;
                JsonObject u = new JsonObject();
                u.addProperty("id", str(a, "id"));
                u.addProperty("name", str(a, "name"));
                data.add(u);
            }
            ok.add("data", data);
            return ok;
        }
        String handover = str(req, "id");
        if (op.equals("shift_orders") && !empty(handover) && find(table, "id", handover) == null) return fail("记录不存在: " + handover);
        String until = empty(str(req, "time")) ? now().substring(0, 16) : str(req, "time");
        List<JsonObject> orders = new ArrayList<JsonObject>();
        for (JsonElement e : table("room_sub_orders")) {
            JsonObject o = e.getAsJsonObject();
            if (!"1".equals(str(o, "pay_status"))) continue;
            if (op.equals("shift_orders") && !empty(handover)) {
                if (handover.equals(str(o, "handover_id"))) orders.add(o);
            } else if (String.valueOf(str(session, "id")).equals(str(o, "admin_id")) && !o.has("handover_id")
                    && String.valueOf(str(o, "create_time")).substring(0, 16).compareTo(until) <= 0) {
                orders.add(o);
            }
        }
        JsonObject shop = find("shops", "id", str(session, "cashier_shop_id"));
        // what the cashier took as the day's books count it (their orders, the packages of the
        // rooms they opened, room bills and time; member recharges apart) and the rooms they opened
        List<Entry> taken = new ArrayList<Entry>();
        List<JsonObject> opened = new ArrayList<JsonObject>();
        for (JsonElement e : table("shops")) {
            String shopId = str(e.getAsJsonObject(), "id");
            if (shop == null ? !String.valueOf(str(session, "merchant_id")).equals(str(e.getAsJsonObject(), "merchant_id")) : !shopId.equals(str(shop, "id"))) continue;
            for (Entry en : books(shopId, new String[]{"", until + ":99"})) {
                // a refund made in the shift comes off its sum (not off its sales)
                if (!("已支付".equals(en.status) || "已退款".equals(en.status) && op.equals("shift")) || "4".equals(en.kind)) continue;
                if (op.equals("shift_orders") && !empty(handover) ? handover.equals(str(en.src, "handover_id"))
                        : String.valueOf(str(session, "id")).equals(str(en.src, "admin_id")) && !en.src.has("handover_id")) taken.add(en);
            }
            for (JsonElement r : table("room_orders")) {
                JsonObject o = r.getAsJsonObject();
                if (shopId.equals(shopOf(o)) && String.valueOf(str(session, "id")).equals(str(o, "admin_id")) && !o.has("handover_id")
                        && String.valueOf(str(o, "create_time")).substring(0, 16).compareTo(until) <= 0) opened.add(o);
            }
        }
        if (op.equals("shift_orders")) {
            String platform = str(req, "pay_platform");
            JsonArray info = new JsonArray();
            double shown = 0;
            if (empty(str(req, "order_type")) || "1".equals(str(req, "order_type"))) {
                for (JsonObject o : orders) {
                    if (!empty(platform) && !platform.equals(str(o, "pay_platform"))) continue;
                    JsonObject row = o.deepCopy();
                    row.addProperty("pay_platform_name", payName(str(o, "pay_platform")));
                    row.addProperty("status_name", "1".equals(str(o, "pay_status")) ? "已支付" : "未支付");
                    row.addProperty("type_name", "点单");
                    row.addProperty("timestamp", str(o, "create_time"));
                    info.add(row);
                    shown += number(str(o, "actual_pay"));
                }
            }
            // 账单: what the shift took on room orders (bills paid or hung at checkout, packages paid as rooms opened, time)
            Entry before = null;
            for (Entry en : "4".equals(str(req, "order_type")) ? taken : new ArrayList<Entry>()) {
                // the part of a bill payment that paid the bill's after-pay goods (1) is on that payment's row
                boolean goods = "1".equals(en.kind) && en.src != en.row;
                if ((!"6".equals(en.kind) && !goods) || (!empty(platform) && !platform.equals(en.platform))) continue;
                boolean same = before != null && before.src == en.src && before.platform.equals(en.platform);
                JsonObject row = same ? info.get(info.size() - 1).getAsJsonObject() : new JsonObject();
                row.addProperty("id", goods ? str(en.src, "id") : en.ref);
                row.addProperty("actual_pay", fmt(en.amount + (same ? number(str(row, "actual_pay")) : 0)));
                row.addProperty("pay_platform_name", platformName(en.platform));
                row.addProperty("timestamp", en.time);
                if (!same) info.add(row);
                shown += en.amount;
                before = en;
            }
            JsonObject data = new JsonObject();
            data.addProperty("turnover", fmt(shown));
            data.addProperty("order_num", info.size());
            data.add("order_info", info);
            ok.add("data", data);
            return ok;
        }
        JsonObject last = null;
        for (JsonElement e : table(table)) {
            if (String.valueOf(str(session, "id")).equals(str(e.getAsJsonObject(), "admin_id"))) last = e.getAsJsonObject();
        }
        String[][] ways = {{"1", "wx_amount"}, {"2", "ali_amount"}, {"3", "vip_amount"}, {"4", "cash_amount"},
                {"16", "hanging_amount"}, {"5", "swipe_amount"}, {"8", "group_amount"}, {"v1", "vip_wx_amount"},
                {"v2", "vip_ali_amount"}, {"v4", "vip_cash_amount"}, {"v5", "vip_swipe_amount"}, {"v21", "vip_admin_amount"}};
        JsonObject sum = new JsonObject();
        double turnover = 0, recharged = 0, swiped = 0, cashed = 0;
        for (String[] way : ways) {
            double v = 0;
            for (Entry en : taken) if (way[0].equals(("3".equals(en.kind) ? "v" : "") + en.platform)) v += en.amount;
            sum.addProperty(way[1], fmt(v));
        }
        for (Entry en : taken) {
            if ("3".equals(en.kind)) recharged += en.amount;
            else turnover += en.amount;
            // what went back by card swipe (刷卡, 5) and in cash (现金, 4)
            if ("已退款".equals(en.status) && "5".equals(en.platform)) swiped -= en.amount;
            if ("已退款".equals(en.status) && "4".equals(en.platform)) cashed -= en.amount;
        }
        sum.addProperty("turnover", fmt(turnover));
        sum.addProperty("swipe_refund_amount", fmt(swiped));
        sum.addProperty("cash_refund_amount", fmt(cashed));
        sum.addProperty("order_num", orders.size());
        sum.addProperty("admin_name", str(session, "name"));
        sum.addProperty("mobile", str(session, "mobile"));
        sum.addProperty("shop_name", shop == null ? "" : str(shop, "name"));
        sum.addProperty("open_room_times", "" + opened.size());
        sum.addProperty("vip_turnover", fmt(recharged));
        if (!req.has("amount")) {
            sum.addProperty("start_time", last == null ? "0" : "" + seconds(str(last, "end_time")));
            // whether the money and the recharges show: the shop's handover setting
            JsonObject setting = settings.get("handover");
            for (String flag : new String[]{"turnover_pre", "vip_turnover_pre"}) {
                if (setting != null && setting.has(flag)) ok.add(flag, setting.get(flag));
            }
            ok.add("data", sum);
            return ok;
        }
        if (empty(str(req, "amount"))) return fail("请输入交接金额");
        String id = nextId(table);
        JsonObject row = sum;
        row.addProperty("id", id);
        row.addProperty("merchant_id", str(session, "merchant_id"));
        row.addProperty("shop_id", shop == null ? "" : str(shop, "id"));
        row.addProperty("admin_id", str(session, "id"));
        row.addProperty("amount", str(req, "amount"));
        row.addProperty("remark", str(req, "remark"));
        row.addProperty("start_time", last == null ? "" : str(last, "end_time"));
        row.addProperty("end_time", until);
        row.addProperty("time", until);
        row.addProperty("create_time", now());
        table(table).add(row);
        for (JsonObject o : orders) o.addProperty("handover_id", id);
        for (Entry en : taken) en.src.addProperty("handover_id", id);
        for (JsonObject o : opened) o.addProperty("handover_id", id);
        JsonObject data = new JsonObject();
        data.addProperty("id", id);
        ok.add("data", data);
        return ok;
    }

    /** A gift rule's goods (named from the goods and package tables) as data, its goods types as type_data. */
    private JsonObject presentRule(JsonObject req, String table) {
        JsonObject rule = find(table, "id", str(req, "id"));
        if (rule == null) return fail("记录不存在: " + str(req, "id"));
        JsonArray data = new JsonArray();
        if (rule.has("goods_info")) {
            for (JsonElement e : rule.getAsJsonArray("goods_info")) {
                JsonObject item = e.getAsJsonObject().deepCopy();
                boolean pack = "0".equals(str(item, "type"));
                JsonObject g = find(pack ? "goods_packages" : "goods", "id", str(item, "goods_id"));
                if (g != null) {
                    item.addProperty("goods_name", pack ? str(g, "name") : str(g, "goods_name"));
                    item.addProperty("goods_unit_name", pack ? "份" : str(g, "goods_unit_name"));
                    item.addProperty("goods_type", pack ? "0" : str(g, "goods_type"));
                    item.addProperty("ware_type", str(g, "ware_type"));
                }
                data.add(item);
            }
        }
        JsonObject ok = ok();
        ok.add("data", data);
        ok.add("type_data", rule.has("goods_type_info") ? rule.get("goods_type_info").deepCopy() : new JsonArray());
        return ok;
    }

    /**
     * Goods with their sold-out state (guqing "1"). With an id it sets guqing on that goods
     * (goods_type 0 or table goods_packages: the package). Otherwise it lists goods (goods_type "":
     * all types, "0": packages, else that type) of a shop (all shops when none), filtered by guqing
     * ("1" sold out, "-1" not, "": all) and name or initials, as data.rows.
     */
    private JsonObject goodsState(JsonObject req, String table, JsonObject session) {
        JsonObject ok = ok();
        String type = str(req, "goods_type");
        boolean packs = "0".equals(type) || table.equals("goods_packages");
        if (!empty(str(req, "id"))) {
            JsonObject row = find(packs ? "goods_packages" : "goods", "id", str(req, "id"));
            if (row == null) return fail("记录不存在: " + str(req, "id"));
            if (!"1".equals(str(req, "guqing")) && !"-1".equals(str(req, "guqing"))) return fail("缺少参数: guqing");
            row.addProperty("guqing", str(req, "guqing"));
            return ok;
        }
        String shopId = str(req, "shop_id");
        String guqing = str(req, "guqing");
        String name = str(req, "name");
        List<JsonObject> rows = new ArrayList<JsonObject>();
        for (JsonObject g : select(packs ? "goods_packages" : "goods", new JsonObject(), new HashMap<String, String>(), session)) {
            if (!empty(shopId) && !shopId.equals(str(g, "shop_id"))) continue;
            if (!packs && !empty(type) && !type.equals(str(g, "goods_type"))) continue;
            String state = "1".equals(str(g, "guqing")) ? "1" : "-1";
            if (!empty(guqing) && !guqing.equals(state)) continue;
            String label = packs ? str(g, "name") : str(g, "goods_name");
            if (!empty(name) && !String.valueOf(label).contains(name) && !String.valueOf(str(g, "acronym")).contains(name.toUpperCase())) continue;
            JsonObject row = g.deepCopy();
            row.addProperty("name", label);
            row.addProperty("guqing", state);
            if (packs) row.addProperty("goods_type_name", "商品套餐");
            // A package's goods and presents are named (and given their unit) from the goods table,
            // else from their own stored goods_name; its goods_names lists its goods ("啤酒x6,果盘x1").
            StringBuilder names = new StringBuilder();
            for (String part : packs ? new String[]{"goods", "present"} : new String[0]) {
                if (!row.has(part) || !row.get(part).isJsonArray()) continue;
                for (JsonElement e : row.getAsJsonArray(part)) {
                    JsonObject item = e.getAsJsonObject();
                    JsonObject goods = find("goods", "id", str(item, "id"));
                    item.addProperty("name", goods == null ? str(item, "goods_name") : str(goods, "goods_name"));
                    if (empty(str(item, "goods_unit_name")) && goods != null) item.addProperty("goods_unit_name", str(goods, "goods_unit_name"));
                    if (part.equals("goods")) names.append(names.length() == 0 ? "" : ",").append(str(item, "name")).append("x").append(str(item, "quantity"));
                }
            }
            if (packs) row.addProperty("goods_names", names.toString());
            JsonObject shop = find("shops", "id", str(g, "shop_id"));
            row.addProperty("shop_name", shop == null ? "" : str(shop, "name"));
            rows.add(row);
        }
        int page = parse(str(req, "page"), 0);
        int size = parse(str(req, "page_size"), 15);
        JsonArray list = new JsonArray();
        for (int i = 0; i < rows.size(); i++) {
            if (page <= 0 || (i >= (page - 1) * size && i < page * size)) list.add(rows.get(i));
        }
        JsonObject data = new JsonObject();
        data.add("rows", list);
        data.addProperty("total", rows.size());
        ok.add("data", data);
        return ok;
    }

    /**
     * Gifts. The giver is the request's uid (an admin identified by card or password) or the
     * signed-in account; their gift rule (present_rule_id) limits each goods and goods type per
     * day (quantity 0: no limit); without a rule nothing is limited. present_goods lists the
     * giftable goods by type (router class getPresentsList) or packages by package type, with
     * what is left; present_remain the day/month money left; present_check and present refuse a
     * room that doesn't exist, a gift over what is left, and (present_check_pwd) a wrong password.
     */
    private JsonObject presents(String op, JsonObject req, String table, JsonObject session) {
        JsonObject giver = empty(str(req, "uid")) ? session : find("accounts", "id", str(req, "uid"));
        if (giver == null) return fail("赠送人不存在");
        JsonObject rule = find("present_rules", "id", str(giver, "present_rule_id"));
        String today = now().substring(0, 10);
        Map<String, Integer> given = new HashMap<String, Integer>();
        double day = 0, month = 0;
        for (JsonElement e : table(table)) {
            JsonObject p = e.getAsJsonObject();
            if (!String.valueOf(str(giver, "id")).equals(str(p, "uid"))) continue;
            String time = String.valueOf(str(p, "create_time"));
            if (time.startsWith(today.substring(0, 7))) month += number(str(p, "present_amount"));
            if (!time.startsWith(today)) continue;
            day += number(str(p, "present_amount"));
            for (JsonElement g : p.getAsJsonArray("goods")) {
                JsonObject item = g.getAsJsonObject();
                boolean pack = "2".equals(str(item, "type"));
                JsonObject row = find(pack ? "goods_packages" : "goods", "id", str(item, "id"));
                String[] keys = {(pack ? "p" : "g") + str(item, "id"), (pack ? "tp" : "tg") + (row == null ? "" : str(row, pack ? "ware_type" : "goods_type"))};
                for (String k : keys) {
                    Integer n = given.get(k);
                    given.put(k, (n == null ? 0 : n) + parse(str(item, "quantity"), 0));
                }
            }
        }
        JsonObject ok = ok();
        if (op.equals("present_remain")) {
            JsonObject data = new JsonObject();
            data.addProperty("balance", left(str(giver, "present_month_limit"), month));
            data.addProperty("day_balance", left(str(giver, "present_day_limit"), day));
            JsonObject set = settings.get("present");
            data.addProperty("present_check_pwd", set != null && "1".equals(str(set, "present_check_pwd")) ? "1" : "-1");
            ok.add("data", data);
            return ok;
        }
        String shopId = empty(str(req, "shop_id")) ? str(giver, "default_shop_id") : str(req, "shop_id");
        boolean wares = "getPresentsWaresList".equals(str(req, "router_class"));
        if (op.equals("present_goods")) {
            JsonObject shop = find("shops", "id", shopId);
            ok.addProperty("shop_id", shopId);
            ok.addProperty("shop_name", shop == null ? "" : str(shop, "name"));
            Map<String, JsonObject> groups = new LinkedHashMap<String, JsonObject>();
            for (JsonObject g : select(wares ? "goods_packages" : "goods", new JsonObject(), new HashMap<String, String>(), session)) {
                if (!String.valueOf(shopId).equals(str(g, "shop_id"))) continue;
                String groupId = wares ? str(g, "ware_type") : str(g, "goods_type");
                int typeLeft = quota(rule, "goods_type_info", "id", groupId, wares, given, (wares ? "tp" : "tg") + groupId);
                int goodsLeft = quota(rule, "goods_info", "goods_id", str(g, "id"), wares, given, (wares ? "p" : "g") + str(g, "id"));
                if (rule != null && typeLeft == -2 && goodsLeft == -2) continue;
                JsonObject group = groups.get(groupId);
                if (group == null) {
                    group = new JsonObject();
                    JsonObject t = wares ? null : find("goods_types", "id", groupId);
                    group.addProperty(wares ? "ware_type" : "id", groupId);
                    if (!wares) group.addProperty("goods_type", groupId);
                    group.addProperty(wares ? "ware_type_name" : "goods_type_name", wares ? str(g, "ware_type_name") : t == null ? "" : str(t, "name"));
                    group.addProperty("type_quantity", typeLeft < 0 ? -1 : typeLeft);
                    group.add("goods_info", new JsonArray());
                    groups.put(groupId, group);
                }
                JsonObject row = g.deepCopy();
                row.addProperty("quantity_left", goodsLeft < 0 ? -1 : goodsLeft);
                group.getAsJsonArray("goods_info").add(row);
            }
            JsonArray list = new JsonArray();
            for (JsonObject group : groups.values()) list.add(group);
            if (wares) {
                JsonObject data = new JsonObject();
                data.add("rows", list);
                ok.add("data", data);
            } else {
                ok.add("data", list);
            }
            return ok;
        }
        JsonObject room = find("rooms", "id", str(req, "room_id"));
        if (room == null) return fail("请选择要赠送的包厢");
        double amount = number(str(req, "present_amount"));
        if (!"1".equals(str(giver, "user_type"))) {
            if (!empty(str(giver, "present_day_limit")) && amount > number(str(giver, "present_day_limit")) - day + 0.001) return fail("日赠送余额不足");
            if (!empty(str(giver, "present_month_limit")) && amount > number(str(giver, "present_month_limit")) - month + 0.001) return fail("月赠送余额不足");
        }
        if (op.equals("present_check")) return ok;
        JsonArray goods = req.has("goods") && req.get("goods").isJsonArray() ? req.getAsJsonArray("goods") : new JsonArray();
        if (goods.size() == 0) return fail("请选择要赠送的商品");
        JsonObject set = settings.get("present");
        if (set != null && "1".equals(str(set, "present_check_pwd"))) {
            String pwd = str(req, "password");
            if (empty(pwd) || !hash(pwd).equals(str(session, "password"))) return fail("密码错误");
        }
        for (JsonElement e : goods) {
            JsonObject item = e.getAsJsonObject();
            boolean pack = "2".equals(str(item, "type"));
            JsonObject g = find(pack ? "goods_packages" : "goods", "id", str(item, "id"));
            if (g == null) return fail("商品不存在: " + str(item, "id"));
            if (rule == null) continue;
            int n = parse(str(item, "quantity"), 0);
            int goodsLeft = quota(rule, "goods_info", "goods_id", str(g, "id"), pack, given, (pack ? "p" : "g") + str(g, "id"));
            String typeId = pack ? str(g, "ware_type") : str(g, "goods_type");
            int typeLeft = quota(rule, "goods_type_info", "id", typeId, pack, given, (pack ? "tp" : "tg") + typeId);
            if ((goodsLeft == -2 && typeLeft == -2) || (goodsLeft >= 0 && n > goodsLeft) || (typeLeft >= 0 && n > typeLeft)) {
                return fail((pack ? str(g, "name") : str(g, "goods_name")) + "赠送数量不足");
            }
        }
        JsonObject row = new JsonObject();
        row.addProperty("id", nextId(table));
        row.addProperty("merchant_id", str(session, "merchant_id"));
        row.addProperty("shop_id", shopId);
        row.addProperty("room_id", str(room, "id"));
        row.addProperty("room_name", str(room, "room_name"));
        row.addProperty("amount", str(req, "amount"));
        row.addProperty("present_amount", str(req, "present_amount"));
        row.add("goods", goods.deepCopy());
        row.addProperty("remark", str(req, "remark"));
        row.addProperty("uid", str(giver, "id"));
        row.addProperty("admin_name", str(giver, "name"));
        row.addProperty("create_time", now());
        table(table).add(row);
        ok.addProperty("error_msg", "赠送成功");
        ok.addProperty("insert_id", str(row, "id"));
        return ok;
    }

    /**
     * What a gift rule leaves of one goods (list goods_info, by goods_id) or goods type (list
     * goods_type_info, by id; is_ware "1" for package types): -1 no limit, -2 not in the rule
     * (or no rule: -1), else the rule's quantity less what was given today (goods only: given key).
     */
    private int quota(JsonObject rule, String list, String column, String id, boolean ware, Map<String, Integer> given, String key) {
        if (rule == null) return -1;
        if (!rule.has(list)) return -2;
        for (JsonElement e : rule.getAsJsonArray(list)) {
            JsonObject item = e.getAsJsonObject();
            boolean itemWare = list.equals("goods_info") ? "0".equals(str(item, "type")) : "1".equals(str(item, "is_ware"));
            if (!String.valueOf(id).equals(str(item, column)) || itemWare != ware) continue;
            int quantity = parse(str(item, "quantity"), 0);
            if (quantity <= 0) return -1;
            Integer n = key == null ? null : given.get(key);
            return Math.max(0, quantity - (n == null ? 0 : n));
        }
        return -2;
    }

    /** The values as comma text; an object holding field gives that field's value. */
    private static String joined(JsonArray values, String field) {
        StringBuilder sb = new StringBuilder();
        for (JsonElement e : values) {
            if (sb.length() > 0) sb.append(',');
            boolean held = field != null && e.isJsonObject() && e.getAsJsonObject().has(field);
            sb.append(e.isJsonPrimitive() ? e.getAsString() : held ? str(e.getAsJsonObject(), field) : e.toString());
        }
        return sb.toString();
    }

    /** A pay way's name as the pay ways setting (00066) names it, else as the checkout's (bill_pay) does. */
    private String payName(String platform) {
        for (String group : new String[] {"paytype", "paytype:bill_pay"}) {
            JsonObject set = settings.get(group);
            if (set != null && set.has("custom_paytype")) {
                for (JsonElement e : set.getAsJsonArray("custom_paytype")) {
                    if (String.valueOf(platform).equals(str(e.getAsJsonObject(), "pay_platform"))) return str(e.getAsJsonObject(), "pay_platform_name");
                }
            }
        }
        return "14".equals(platform) ? "多支付" : "10".equals(platform) ? "后买单" : "";
    }

    private static String left(String limit, double used) {
        return empty(limit) ? "-1" : fmt(Math.max(0, number(limit) - used));
    }

    private static String fmt(double v) {
        return String.format(java.util.Locale.US, "%.2f", v);
    }

    private static long seconds(String time) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(time).getTime() / 1000;
        } catch (Exception e) {
            return 0;
        }
    }

    // ---------------------------------------------------------------- staff: employees, roles, stocktaking

    private static final Set<String> STAFF_OPS = new LinkedHashSet<String>(Arrays.asList(
            "employee_save", "employee_get", "mobile_check", "role_menus", "stock_info", "stock_done", "staff_pick", "send_rules", "group_admins", "clock_check", "clock"));

    /**
     * employee_save (an employee and the sign-in account that goes with it), employee_get (its
     * shops and what it manages, named), mobile_check (whether a mobile may be given to an
     * employee), role_menus (the menus a role may open, as a tree), stock_info (a warehouse's last
     * stocktaking), stock_done (finishes a stocktaking: the counted amounts become the stock).
     */
    private JsonObject staffOp(String op, JsonObject req, String table, JsonObject session) {
        if (op.equals("employee_save")) return employeeSave(req, table, session);
        if (op.equals("employee_get")) return employeeGet(req, table, session);
        if (op.equals("mobile_check")) return mobileCheck(req, table);
        if (op.equals("role_menus")) return roleMenus(req, table, session);
        if (op.equals("staff_pick")) return staffPick(req, table, session);
        if (op.equals("group_admins")) return groupAdmins(req, table, session);
        if (op.equals("clock_check")) return clockCheck(req);
        if (op.equals("clock")) return clock(req, table);
        if (op.equals("send_rules")) {
            JsonObject row = find(table, "id", str(req, "admin_id"));
            if (row == null) return fail("记录不存在: " + str(req, "admin_id"));
            sendRules(row, req);
            return ok();
        }
        return stock(op, req, table);
    }

    /** 2001/2005: saves an employee and the sign-in account that goes with it. */
    private JsonObject employeeSave(JsonObject req, String table, JsonObject session) {
        if (session == null) return fail("请先登录");
        String id = str(req, "id");
        JsonObject row = empty(id) ? null : find(table, "id", id);
        if (!empty(id) && row == null) return fail("记录不存在: " + id);
        String mobile = str(req, "mobile");
        String old = str(req, "old_user_id");
        for (JsonElement e : table(table)) {
            JsonObject other = e.getAsJsonObject();
            if (other != row && mobile.equals(str(other, "mobile")) && !String.valueOf(str(other, "id")).equals(old)) {
                return fail("该手机号已是员工: " + mobile);
            }
        }
        if (!empty(old) && "false".equals(str(req, "check_status"))) {
            // the number was verified by SMS: its former holder gives it up
            JsonObject former = find(table, "id", old);
            if (former != null && mobile.equals(str(former, "mobile")) && former != row) table(table).remove(former);
            JsonObject account = find("accounts", "id", old);
            if (account != null && mobile.equals(str(account, "mobile"))) table("accounts").remove(account);
        }
        boolean adding = row == null;
        if (adding) {
            row = new JsonObject();
            row.addProperty("id", nextId(table));
            row.addProperty("merchant_id", str(session, "merchant_id"));
            row.addProperty("status", 1);
            row.addProperty("create_time", now());
        }
        for (String k : req.keySet()) {
            if (ENVELOPE.contains(k) || Arrays.asList("id", "password", "discount_pwd", "check_status", "old_user_id").contains(k)) continue;
            row.add(k, req.get(k).deepCopy());
        }
        JsonObject role = find("roles", "id", str(req, "role_id"));
        if (role != null) {
            row.addProperty("job", str(role, "role_name"));
            row.addProperty("job_name", str(role, "role_name"));
        }
        List<String> shops = idsOf(req.get("shop_ids"));
        if (!shops.isEmpty()) {
            JsonObject shop = find("shops", "id", shops.get(0));
            row.addProperty("shop_id", shops.get(0));
            row.addProperty("default_shop_id", shops.get(0));
            row.addProperty("default_shop_name", shop == null ? "" : str(shop, "name"));
        }
        StringBuilder groups = new StringBuilder();
        if (req.has("group_info")) {
            for (JsonElement g : req.getAsJsonArray("group_info")) {
                if (groups.length() > 0) groups.append(',');
                groups.append(str(g.getAsJsonObject(), "group_id"));
            }
        }
        row.addProperty("group_ids", groups.toString());
        if (!req.has("group_info")) row.remove("group_info");
        for (String f : new String[]{"personnel_group_info", "user_group_info", "store_priv"}) {
            if (!req.has(f)) row.remove(f);
        }
        sendRules(row, req);
        if (adding) {
            row.addProperty("account_balance", str(req, "account_limit"));
            row.addProperty("present_account_balance", str(req, "present_account_limit"));
            row.addProperty("present_account_day_balance", str(req, "present_account_day_limit"));
            row.addProperty("hanging_account_balance", str(req, "hanging_account_limit"));
            table(table).add(row);
        }
        // the employee signs in with the mobile and the password set here
        JsonObject account = null;
        for (JsonElement e : table("accounts")) {
            if (String.valueOf(str(row, "id")).equals(str(e.getAsJsonObject(), "employee_id"))) account = e.getAsJsonObject();
        }
        if (account == null) account = find("accounts", "mobile", mobile);
        if (account == null) {
            account = new JsonObject();
            account.addProperty("id", nextId("accounts"));
            account.addProperty("merchant_id", str(session, "merchant_id"));
            account.addProperty("user_type", "2");
            account.addProperty("administrator", "-1");
            table("accounts").add(account);
        }
        account.addProperty("employee_id", str(row, "id"));
        account.addProperty("mobile", mobile);
        account.addProperty("name", str(row, "name"));
        account.addProperty("work_number", str(row, "work_number"));
        if (row.has("default_shop_id")) account.addProperty("default_shop_id", str(row, "default_shop_id"));
        if (!empty(str(req, "password"))) account.addProperty("password", hash(str(req, "password")));
        if (role != null) account.addProperty("menus", menuIds(role));
        JsonObject ok = ok();
        ok.addProperty("insert_id", str(row, "id"));
        ok.addProperty("id", str(row, "id"));
        return ok;
    }

    /** 2004: the shops of an employee (all of the merchant's, chosen ones select 1) and what it manages, named. */
    private JsonObject employeeGet(JsonObject req, String table, JsonObject session) {
        JsonObject row = find(table, "id", str(req, "id"));
        if (row == null) return fail("记录不存在: " + str(req, "id"));
        JsonObject ok = ok();
        JsonArray shops = new JsonArray();
        List<String> chosen = idsOf(row.get("shop_ids"));
        if (chosen.isEmpty() && row.has("shop_id")) chosen.add(str(row, "shop_id"));
        for (JsonElement e : table("shops")) {
            JsonObject shop = e.getAsJsonObject();
            if (session != null && !String.valueOf(str(session, "merchant_id")).equals(str(shop, "merchant_id"))) continue;
            JsonObject one = new JsonObject();
            one.addProperty("id", str(shop, "id"));
            one.addProperty("name", str(shop, "name"));
            one.addProperty("select", chosen.contains(str(shop, "id")) ? 1 : 0);
            shops.add(one);
        }
        ok.add("shops", shops);
        ok.add("group_info", named(row.get("group_info"), "group_id", "employee_groups", "group_name"));
        ok.add("personnel_group_info", named(row.get("personnel_group_info"), "group_id", "tech_groups", "group_name"));
        ok.add("user_group_info", named(row.get("user_group_info"), "group_id", "employee_groups", "group_name"));
        ok.add("user_area_info", named(row.get("permissions_area_id"), "id", "area_rules", "name"));
        ok.add("user_goods_type_info", named(row.get("permissions_goods_type_id"), "id", "goods_rules", "name"));
        ok.add("store_priv_info", named(row.get("store_priv"), "store_id", "warehouses", "store_name"));
        return ok;
    }

    /** b13045: may an artist be clocked on in this room by hand? Only in a room that is open. */
    private JsonObject clockCheck(JsonObject req) {
        JsonObject room = find("rooms", "id", str(req, "room_id"));
        if (room == null) return fail("记录不存在: " + str(req, "room_id"));
        boolean open = "1".equals(str(room, "status"));
        JsonObject data = new JsonObject();
        data.addProperty("status", open ? "true" : "false");
        data.addProperty("msg", open ? "" : "该包厢未开台，不能手动上钟");
        JsonObject ok = ok();
        ok.add("data", data);
        return ok;
    }

    /**
     * b13046: an artist's clock (the rows of clock_log_data). type 5 clocks on in room_id (her
     * work_times and sh_count grow); on the clock log_id, 1 (with cancel_reason) and 2 end it, 3
     * locks and 4 unlocks it.
     */
    private JsonObject clock(JsonObject req, String table) {
        JsonObject tech = find(table, "id", str(req, "pson_id"));
        if (tech == null) return fail("记录不存在: " + str(req, "pson_id"));
        if (!tech.has("clock_log_data") || !tech.get("clock_log_data").isJsonArray()) tech.add("clock_log_data", new JsonArray());
        JsonArray log = tech.getAsJsonArray("clock_log_data");
        String type = str(req, "type");
        if ("5".equals(type)) {
            JsonObject room = find("rooms", "id", str(req, "room_id"));
            if (room == null) return fail("记录不存在: " + str(req, "room_id"));
            int next = 0;
            for (JsonElement t : table(table)) {
                JsonElement rows = t.getAsJsonObject().get("clock_log_data");
                if (rows == null || !rows.isJsonArray()) continue;
                for (JsonElement e : rows.getAsJsonArray()) next = Math.max(next, parse(str(e.getAsJsonObject(), "log_id"), 0));
            }
            JsonObject entry = new JsonObject();
            entry.addProperty("log_id", "" + (next + 1));
            entry.addProperty("room_name", str(room, "room_name"));
            entry.addProperty("start_time", now());
            entry.addProperty("end_time", "");
            JsonArray buttons = new JsonArray();
            for (String b : new String[]{"1", "2", "3"}) buttons.add(b);
            entry.add("buttons", buttons);
            log.add(entry);
            tech.addProperty("ct_status", "1");
            tech.addProperty("room_id", str(room, "id"));
            tech.addProperty("room_name", str(room, "room_name"));
            tech.addProperty("start_time", now());
            tech.addProperty("latest_status", str(room, "room_name") + "上钟");
            tech.addProperty("work_times", "" + (parse(str(tech, "work_times"), 0) + 1));
            tech.addProperty("sh_count", "" + (parse(str(tech, "sh_count"), 0) + 1));
            return ok();
        }
        JsonObject entry = null;
        for (JsonElement e : log) if (String.valueOf(str(e.getAsJsonObject(), "log_id")).equals(str(req, "log_id"))) entry = e.getAsJsonObject();
        if (entry == null) return fail("记录不存在: " + str(req, "log_id"));
        if (!empty(str(entry, "end_time"))) return fail("当前状态不可操作");
        JsonArray buttons = new JsonArray();
        if ("1".equals(type) || "2".equals(type)) {
            entry.addProperty("end_time", now());
            if ("1".equals(type)) entry.addProperty("cancel_reason", str(req, "cancel_reason"));
            tech.addProperty("ct_status", "-1");
            tech.addProperty("room_id", "");
            tech.addProperty("room_name", "");
            tech.addProperty("lock_status", "-1");
            tech.addProperty("latest_status", "空闲");
        } else if ("3".equals(type) || "4".equals(type)) {
            tech.addProperty("lock_status", "3".equals(type) ? "1" : "-1");
            for (String b : new String[]{"1", "2", "3".equals(type) ? "4" : "3"}) buttons.add(b);
        } else {
            return fail("当前状态不可操作");
        }
        entry.add("buttons", buttons);
        return ok();
    }

    /**
     * chosen=3|-1 (b13012, b13024): a show's artist chosen for the show's room stands chosen there
     * (ct_status 3) when she was free; a choice withdrawn frees her when she still stands chosen.
     * Each choice adds its notice.
     */
    private void chosen(JsonObject req, String state) {
        JsonObject show = find("show_techs", "id", str(req, "id"));
        if ("3".equals(state)) notice(show);
        JsonObject artist = find("technicians", "id", str(show, "pson_id"));
        if (artist == null || !("3".equals(state) ? "-1" : "3").equals(str(artist, "ct_status"))) return;
        JsonObject room = "3".equals(state) ? find("rooms", "id", str(find("show_rooms", "id", str(show, "show_room_id")), "room_id")) : null;
        artist.addProperty("ct_status", state);
        artist.addProperty("room_id", room == null ? "" : str(room, "id"));
        artist.addProperty("room_name", room == null ? "" : str(room, "room_name"));
        artist.addProperty("latest_status", room == null ? "空闲" : str(room, "room_name") + "被选中");
    }

    /**
     * A choice's notice ("A01 选中了 小雪", the show's room and artist) kept in show_notices, as the
     * console's message list reads it (content, created_at), and told to the consoles of that room.
     */
    private void notice(JsonObject show) {
        JsonObject notice = new JsonObject();
        notice.addProperty("id", nextId("show_notices"));
        notice.addProperty("merchant_id", str(show, "merchant_id"));
        notice.addProperty("content", str(find("show_rooms", "id", str(show, "show_room_id")), "room_name") + " 选中了 " + str(show, "stage_name"));
        notice.addProperty("created_at", now());
        table("show_notices").add(notice);
        JsonArray one = new JsonArray();
        one.add(notice.deepCopy());
        JsonObject out = new JsonObject();
        out.addProperty("msg_type", "noticeMsg");
        out.add("dta", one);
        for (Map.Entry<WebSocket, String> e : techSockets.entrySet()) {
            if (e.getValue().equals(str(show, "show_room_id"))) e.getKey().send(out.toString());
        }
    }

    /**
     * b915: the administrators of a group (type 1 employees, 2 technicians) become the users sent,
     * named; the staff picker gives technicians as "princess_<id>".
     */
    private JsonObject groupAdmins(JsonObject req, String table, JsonObject session) {
        String group = str(req, "group_id");
        String type = str(req, "type");
        String merchant = session == null ? null : str(session, "merchant_id");
        List<JsonObject> gone = new ArrayList<JsonObject>();
        for (JsonElement e : table(table)) {
            JsonObject row = e.getAsJsonObject();
            if (group.equals(str(row, "group_id")) && type.equals(str(row, "type"))
                    && (merchant == null || merchant.equals(str(row, "merchant_id")))) gone.add(row);
        }
        for (JsonObject row : gone) table(table).remove(row);
        for (String id : idsOf(req.get("user_ids"))) {
            String user = id.replace("princess_", "");
            JsonObject who = find("2".equals(type) ? "technicians" : "employees", "id", user);
            if (who == null) return fail("记录不存在: " + id);
            JsonObject row = new JsonObject();
            row.addProperty("id", nextId(table));
            if (merchant != null) row.addProperty("merchant_id", merchant);
            row.addProperty("group_id", group);
            row.addProperty("type", type);
            row.addProperty("user_id", user);
            row.addProperty("user_name", "2".equals(type) ? first(who, "stage_name", "name") : str(who, "name"));
            table(table).add(row);
        }
        return ok();
    }

    /**
     * The send rules an employee gives by (present_setting_info: [{rule_id, shop_id}]): kept as
     * present_setting_info_arr, their names as the text present_setting_info that the form shows.
     */
    private void sendRules(JsonObject row, JsonObject req) {
        row.remove("present_setting_info");
        row.remove("present_setting_info_arr");
        JsonElement rules = req.get("present_setting_info");
        if (rules == null || !rules.isJsonArray()) return;
        StringBuilder names = new StringBuilder();
        for (JsonElement e : rules.getAsJsonArray()) {
            JsonObject rule = find("present_rules", "id", str(e.getAsJsonObject(), "rule_id"));
            if (rule == null) continue;
            if (names.length() > 0) names.append(',');
            names.append(str(rule, "name"));
        }
        row.add("present_setting_info_arr", rules.deepCopy());
        row.addProperty("present_setting_info", names.toString());
    }

    /**
     * 130011 (also 13001, b901): the staff picker's rows as data.rows. type 1 (princess 1) lists
     * the technicians that passed review, as "princess_<id>" with stage name and waist tag; else
     * the enabled employees (discount_permit 1: only those who may give discounts). Filtered by
     * shop, group and the name or number searched for, paged by page/page_size.
     */
    private JsonObject staffPick(JsonObject req, String table, JsonObject session) {
        boolean tech = "1".equals(first(req, "type", "princess"));
        String shop = str(req, "shop_id");
        String group = str(req, "group_id");
        String search = str(req, "name");
        List<JsonObject> rows = new ArrayList<JsonObject>();
        for (JsonElement e : table(tech ? "technicians" : table)) {
            JsonObject row = e.getAsJsonObject();
            if (session != null && !String.valueOf(str(session, "merchant_id")).equals(str(row, "merchant_id"))) continue;
            if (!"1".equals(str(row, "status"))) continue;
            List<String> shops = idsOf(row.get(tech || !row.has("shop_ids") ? "shop_id" : "shop_ids"));
            if (!empty(shop) && !shops.contains(shop)) continue;
            List<String> groups = idsOf(row.get(tech ? "group_id" : "group_ids"));
            if (!empty(group) && !"0".equals(group) && !groups.contains(group)) continue;
            if (!tech && "1".equals(str(req, "discount_permit")) && !"1".equals(str(row, "discount_permit"))) continue;
            String name = tech ? first(row, "stage_name", "name") : str(row, "name");
            String number = first(row, tech ? "waist_tag" : "work_number");
            if (!empty(search) && !String.valueOf(name).contains(search) && !String.valueOf(number).contains(search)) continue;
            String groupName = names(tech ? "tech_groups" : "employee_groups", "id", "name", groups);
            JsonObject one = new JsonObject();
            one.addProperty("id", (tech ? "princess_" : "") + str(row, "id"));
            one.addProperty("name", name);
            one.addProperty("work_number", number == null ? "" : number);
            one.addProperty("group_name", groupName == null ? "" : groupName);
            one.addProperty("shop_id", shops.isEmpty() ? "" : shops.get(0));
            if (!tech) {
                one.addProperty("discount_low", empty(str(row, "discount_low")) ? "" : str(row, "discount_low"));
                one.addProperty("discount_high", empty(str(row, "discount_high")) ? "" : str(row, "discount_high"));
            }
            rows.add(one);
        }
        if ("_work_number".equals(str(req, "order"))) sort(rows, "work_number");
        int page = parse(str(req, "page"), 0);
        int size = parse(str(req, "page_size"), 15);
        JsonArray data = new JsonArray();
        for (int i = 0; i < rows.size(); i++) {
            if (page <= 0 || (i >= (page - 1) * size && i < page * size)) data.add(rows.get(i));
        }
        JsonObject ok = ok();
        JsonObject holder = new JsonObject();
        holder.add("rows", data);
        holder.addProperty("total", "" + rows.size());
        ok.add("data", holder);
        return ok;
    }

    /** Entries (ids, or objects holding idField) with the name of their row in table under nameField. */
    private JsonArray named(JsonElement entries, String idField, String table, String nameField) {
        JsonArray out = new JsonArray();
        if (entries == null || !entries.isJsonArray()) return out;
        for (JsonElement e : entries.getAsJsonArray()) {
            JsonObject one = e.isJsonObject() ? e.getAsJsonObject().deepCopy() : new JsonObject();
            if (!e.isJsonObject()) one.addProperty(idField, e.getAsString());
            JsonObject found = find(table, "id", str(one, idField));
            if (found != null) one.addProperty(nameField, str(found, "name"));
            if (found != null && !one.has("shop_id")) one.addProperty("shop_id", str(found, "shop_id"));
            out.add(one);
        }
        return out;
    }

    /**
     * b911: may this mobile be given to the employee (id, empty when adding)? check_status false
     * when it belongs to a merchant's main account (old_user_type 1) or to another employee (2).
     */
    private JsonObject mobileCheck(JsonObject req, String table) {
        String mobile = str(req, "mobile");
        String id = str(req, "id");
        JsonObject data = new JsonObject();
        data.addProperty("check_status", true);
        for (JsonElement e : table(table)) {
            JsonObject other = e.getAsJsonObject();
            if (mobile != null && mobile.equals(str(other, "mobile")) && !String.valueOf(str(other, "id")).equals(id)) {
                data.addProperty("check_status", false);
                data.addProperty("old_user_id", str(other, "id"));
                data.addProperty("old_user_type", "2");
            }
        }
        JsonObject account = find("accounts", "mobile", mobile);
        if (account != null && "1".equals(str(account, "user_type"))) {
            data.addProperty("check_status", false);
            data.addProperty("old_user_id", str(account, "id"));
            data.addProperty("old_user_type", "1");
        }
        JsonObject ok = ok();
        ok.add("data", data);
        return ok;
    }

    /** 2007: the menus the signer may grant, as a tree (app menus, from_platform 1), those of the role (role_id) select 1. */
    private JsonObject roleMenus(JsonObject req, String table, JsonObject session) {
        JsonObject role = find(table, "id", str(req, "role_id"));
        if (role == null) return fail("记录不存在: " + str(req, "role_id"));
        List<String> chosen = Arrays.asList(menuIds(role).split(","));
        JsonObject data = new JsonObject();
        data.add("app_menu", roleTree("0", chosen, session));
        data.add("pc_menu", new JsonArray());
        JsonObject ok = ok();
        ok.add("data", data);
        return ok;
    }

    private JsonArray roleTree(String parent, List<String> chosen, JsonObject session) {
        JsonArray list = new JsonArray();
        for (JsonElement e : table("menus")) {
            JsonObject m = e.getAsJsonObject();
            if (!parent.equals(str(m, "parentid")) || (session != null && !holds(session, str(m, "id")))) continue;
            JsonObject item = new JsonObject();
            item.addProperty("id", str(m, "id"));
            item.addProperty("name", str(m, "name"));
            item.addProperty("parentid", parent);
            item.addProperty("select", chosen.contains(str(m, "id")) ? 1 : 0);
            item.addProperty("from_platform", "1");
            item.add("child_data", roleTree(str(m, "id"), chosen, session));
            list.add(item);
        }
        return list;
    }

    /** The menu ids a role's menu_ids holds (entries {id,..} or ids), comma-joined. */
    private static String menuIds(JsonObject role) {
        StringBuilder sb = new StringBuilder();
        JsonElement ids = role.get("menu_ids");
        if (ids != null && ids.isJsonArray()) {
            for (JsonElement e : ids.getAsJsonArray()) {
                if (sb.length() > 0) sb.append(',');
                sb.append(e.isJsonObject() ? str(e.getAsJsonObject(), "id") : e.getAsString());
            }
        }
        return sb.toString();
    }

    /**
     * stock_info (a306): the warehouse's last stocktaking time (end of its newest finished one;
     * "" before the first). stock_done (a312): finishes a stocktaking; each counted goods' stock in
     * the warehouse becomes the counted amount.
     */
    private JsonObject stock(String op, JsonObject req, String table) {
        if (op.equals("stock_info")) {
            String last = "";
            for (JsonElement e : table(table)) {
                JsonObject one = e.getAsJsonObject();
                if (String.valueOf(str(req, "store_id")).equals(str(one, "store_id")) && "1".equals(str(one, "status"))
                        && String.valueOf(str(one, "end_time")).compareTo(last) > 0) last = str(one, "end_time");
            }
            JsonObject data = new JsonObject();
            data.addProperty("last_time", last);
            JsonObject ok = ok();
            ok.add("data", data);
            return ok;
        }
        JsonObject row = find(table, "id", str(req, "id"));
        if (row == null) return fail("记录不存在: " + str(req, "id"));
        if (!"2".equals(str(row, "status"))) return fail("盘点单已完成");
        List<JsonObject> items = new ArrayList<JsonObject>();
        for (JsonElement e : table("stock_items")) {
            if (String.valueOf(str(row, "id")).equals(str(e.getAsJsonObject(), "stocktaking_id"))) items.add(e.getAsJsonObject());
        }
        if (items.isEmpty()) return fail("请选择盘点商品");
        for (JsonObject item : items) {
            for (JsonElement e : table("store_goods")) {
                JsonObject goods = e.getAsJsonObject();
                if (String.valueOf(str(row, "store_id")).equals(str(goods, "store_id"))
                        && String.valueOf(str(item, "merchant_goods_id")).equals(str(goods, "merchant_goods_id"))) {
                    goods.addProperty("system_stock", str(item, "actual_stock"));
                }
            }
        }
        String end = str(row, "end_time");
        row.addProperty("end_time", empty(end) ? now() : end.length() == 10 ? end + " 08:00:00" : end);
        row.addProperty("status", "1");
        return ok();
    }

    // ---------------------------------------------------------------- VIP members

    /**
     * Member operations that move money or state (codes.tsv, VIP section):
     * vip_add      registers a member (unique vip_card); a card fee to pay leaves it inactive (status 2)
     * vip_order    an order of kind=recharge|admin|register|upgrade for the member of vip_card (or
     *              mobile); paid at once unless pay_platform is a scan payment (1 WeChat, 2 Alipay),
     *              which stays unpaid until a test marks it paid (markPaid)
     * vip_paid     finishes a scan-paid order (request id) once it is paid, else refuses
     * vip_void     voids a paid recharge (request order_id) and takes its amounts back off the card
     * vip_weal_use uses quantity times of a member's (vip_id) benefit weal_id, logged in opt log
     * vip_weal_free a benefit (request id) with can_del: false while a level or a member holds it
     * Money goes to the member's account (code 1), room_account (2) or present_account (3).
     */
    private JsonObject vipOp(String op, JsonObject req, String table, Map<String, String> opt, JsonObject session) {
        if (session == null) return fail("请先登录");
        JsonObject ok = ok();
        if (op.equals("vip_add")) {
            if (find(table, "vip_card", str(req, "vip_card")) != null) return fail("会员卡号已存在");
            JsonObject member = new JsonObject();
            copyFields(req, member, opt, null);
            member.addProperty("merchant_id", str(session, "merchant_id"));
            member.addProperty("id", nextId(table));
            member.addProperty("create_time", now());
            // the form sends the days the card lasts (0 = 永久有效); the member keeps the day it ends
            Calendar end = Calendar.getInstance();
            end.add(Calendar.DAY_OF_MONTH, (int) number(str(req, "expiry_date")));
            member.addProperty("expiry_date", number(str(req, "expiry_date")) > 0 ? new SimpleDateFormat("yyyy-MM-dd").format(end.getTime()) : "永久有效");
            boolean fee = "1".equals(str(req, "registration_fee_status")) && number(str(req, "registration_fee")) > 0;
            // first_vip_level_id names a level row; the member keeps that row's level number
            JsonObject level = find("vip_levels", "id", str(req, "first_vip_level_id"));
            member.addProperty("level", level == null ? "1" : str(level, "level"));
            member.addProperty("status", fee ? "2" : "1");
            member.addProperty("status_name", fee ? "未激活" : "正常");
            if (!fee) member.addProperty("activation_time", now());
            for (String col : new String[]{"account", "room_account", "present_account"}) member.addProperty(col, "0.00");
            member.addProperty("points", "0");
            table(table).add(member);
            ok.addProperty("id", str(member, "id"));
            return ok;
        }
        if (op.equals("vip_order")) {
            String kind = opt.get("kind");
            JsonObject member = find("members", "vip_card", str(req, "vip_card"));
            if (member == null && !empty(str(req, "mobile"))) member = find("members", "mobile", str(req, "mobile"));
            if (member == null) return fail("会员不存在");
            JsonObject order = new JsonObject();
            copyFields(req, order, opt, null);
            order.addProperty("id", nextId(table));
            order.addProperty("merchant_id", str(session, "merchant_id"));
            order.addProperty("kind", kind);
            order.addProperty("shop_id", str(req, "receipt_shop_id"));
            order.addProperty("vip_card", str(member, "vip_card"));
            order.addProperty("vip_mobile", str(member, "mobile"));
            order.addProperty("vip_user_name", str(member, "vip_user_name"));
            order.addProperty("ahead_user_name", empty(str(member, "ahead_user_name")) ? "" : str(member, "ahead_user_name"));
            order.addProperty("admin_name", empty(str(req, "commission_admin_name")) ? str(session, "name") : str(req, "commission_admin_name"));
            order.addProperty("admin_id", str(session, "id"));
            order.addProperty("timestamp", now());
            order.addProperty("create_time", now());
            if (kind.equals("recharge") || kind.equals("admin")) {
                String acct = str(req, "recharge_account");
                String presentAcct = str(req, "present_account");
                double present = number(str(req, "present_amount"));
                String ruleId = str(req, "rule_id");
                if (kind.equals("recharge") && !empty(ruleId) && !"0".equals(ruleId)) {
                    JsonObject rule = find("vip_recharge_rules", "id", ruleId);
                    if (rule == null) return fail("充值规则不存在");
                    acct = str(rule, "recharge_account");
                    presentAcct = str(rule, "present_account");
                    present = number(str(rule, "present_amount"));
                }
                if (empty(account(acct))) return fail("请选择充值金额到账账户");
                if (number(str(req, "recharge_amount")) <= 0) return fail("充值金额要大于0");
                order.addProperty("recharge_account", acct);
                order.addProperty("present_account", presentAcct);
                order.addProperty("recharge_amount", str(req, "recharge_amount"));
                order.addProperty("present_amount", fmt(present));
                order.addProperty("recharge_invalid_priv", kind.equals("recharge"));
            }
            String platform = str(req, "pay_platform");
            order.addProperty("pay_platform_name", payName(platform));
            boolean scan = ("1".equals(platform) || "2".equals(platform)) && !kind.equals("admin");
            order.addProperty("pay_status", scan ? "0" : "1");
            order.addProperty("status", scan ? 0 : 1);
            order.addProperty("status_name", scan ? "待支付" : "已支付");
            if (!scan) applyOrder(order);
            table(table).add(order);
            ok.addProperty("id", str(order, "id"));
            return ok;
        }
        if (op.equals("vip_paid")) {
            JsonObject order = find(table, "id", str(req, "id"));
            if (order == null) return fail("订单不存在: " + str(req, "id"));
            if (!"1".equals(str(order, "pay_status"))) return fail("顾客尚未完成支付，请稍后再试");
            order.addProperty("status", 1);
            order.addProperty("status_name", "已支付");
            applyOrder(order);
            ok.addProperty("id", str(order, "id"));
            return ok;
        }
        if (op.equals("vip_void")) {
            JsonObject order = find(table, "id", str(req, "order_id"));
            if (order == null) return fail("记录不存在: " + str(req, "order_id"));
            if ("4".equals(str(order, "status"))) return fail("该充值已作废");
            if ("1".equals(str(order, "applied"))) {
                JsonObject member = find("members", "vip_card", str(order, "vip_card"));
                if (member != null) {
                    credit(member, str(order, "recharge_account"), -number(str(order, "recharge_amount")));
                    credit(member, str(order, "present_account"), -number(str(order, "present_amount")));
                }
                order.addProperty("applied", "0");
            }
            order.addProperty("status", 4);
            order.addProperty("status_name", "已作废");
            return ok;
        }
        if (op.equals("vip_weal_free")) {
            JsonObject weal = find(table, "id", str(req, "id"));
            if (weal == null) return fail("记录不存在: " + str(req, "id"));
            boolean used = false;
            for (String[] holder : new String[][]{{"vip_levels", "weal_info"}, {"members", "weals"}}) {
                for (JsonElement e : table(holder[0])) {
                    JsonElement list = e.getAsJsonObject().get(holder[1]);
                    if (list == null || !list.isJsonArray()) continue;
                    for (JsonElement w : list.getAsJsonArray()) {
                        used |= str(weal, "id").equals(str(w.getAsJsonObject(), "id"));
                    }
                }
            }
            JsonObject data = weal.deepCopy();
            data.addProperty("can_del", !used);
            ok.add("data", data);
            return ok;
        }
        if (op.equals("vip_weal_use")) {
            JsonObject member = find(table, "id", str(req, "vip_id"));
            if (member == null) return fail("会员不存在");
            int quantity = parse(str(req, "quantity"), 0);
            if (quantity <= 0) return fail("使用次数要大于0");
            JsonArray weals = member.has("weals") ? member.getAsJsonArray("weals") : new JsonArray();
            for (JsonElement e : weals) {
                JsonObject weal = e.getAsJsonObject();
                if (!String.valueOf(str(req, "weal_id")).equals(str(weal, "id"))) continue;
                int left = parse(str(weal, "left_times"), 0);
                if (quantity > left) return fail("剩余次数不足");
                weal.addProperty("left_times", "" + (left - quantity));
                JsonObject log = new JsonObject();
                log.addProperty("id", nextId(opt.get("log")));
                log.addProperty("vip_id", str(member, "id"));
                log.addProperty("type", "1");
                log.addProperty("name", str(weal, "name"));
                log.addProperty("quantity", "" + quantity);
                log.addProperty("content", "使用" + str(weal, "name") + quantity + "次");
                log.addProperty("admin_name", str(session, "name"));
                log.addProperty("create_time", now());
                table(opt.get("log")).add(log);
                return ok;
            }
            return fail("该会员没有此权益");
        }
        return fail("未知操作: " + op);
    }

    /** A paid order takes effect once: money onto the card, a card activated, a level changed. */
    private void applyOrder(JsonObject order) {
        if ("1".equals(str(order, "applied"))) return;
        JsonObject member = find("members", "vip_card", str(order, "vip_card"));
        if (member == null) return;
        String kind = str(order, "kind");
        if ("recharge".equals(kind) || "admin".equals(kind)) {
            credit(member, str(order, "recharge_account"), number(str(order, "recharge_amount")));
            credit(member, str(order, "present_account"), number(str(order, "present_amount")));
        } else if ("register".equals(kind)) {
            member.addProperty("status", "1");
            member.addProperty("status_name", "正常");
            member.addProperty("activation_time", now());
        } else if ("upgrade".equals(kind)) {
            member.addProperty("level", str(order, "level"));
        }
        order.addProperty("applied", "1");
    }

    /**
     * Takes due from the member's balances, the columns in this order (room_account, then
     * account), refusing more than they hold together; the hall's copies of the card
     * (hall_vips of the same vip_card) show the same balances. Answers the refusal, else null.
     */
    private String cardPay(JsonObject member, double due, String... cols) {
        BigDecimal left = BigDecimal.valueOf(Math.max(0, due)).setScale(2, BigDecimal.ROUND_HALF_UP);
        BigDecimal held = BigDecimal.ZERO;
        for (String col : cols) held = held.add(decimal(str(member, col)));
        if (left.compareTo(held) > 0) return "会员卡余额不足";
        for (String col : cols) {
            BigDecimal take = left.min(decimal(str(member, col)).max(BigDecimal.ZERO));
            member.addProperty(col, decimal(str(member, col)).subtract(take).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString());
            left = left.subtract(take);
            hallCopy(member, col);
        }
        return null;
    }

    /** The hall's copies of the member's card (hall_vips of the same vip_card) take its balance col. */
    private void hallCopy(JsonObject member, String col) {
        for (JsonElement e : table("hall_vips")) {
            if (String.valueOf(str(member, "vip_card")).equals(str(e.getAsJsonObject(), "vip_card"))) e.getAsJsonObject().addProperty(col, str(member, col));
        }
    }

    private static void credit(JsonObject member, String code, double amount) {
        String col = account(code);
        if (col == null || amount == 0) return;
        member.addProperty(col, fmt(number(str(member, col)) + amount));
    }

    private static String account(String code) {
        if ("1".equals(code)) return "account";
        if ("2".equals(code)) return "room_account";
        if ("3".equals(code)) return "present_account";
        return null;
    }

    // ---------------------------------------------------------------- daily report (运营日报)

    /** What a payment of the day's books was for; 6 (包厢账单) counts as 5 where kinds are summed. */
    private static final String[] DAILY_KINDS = {"", "商品消费", "套餐消费", "会员充值", "会员办卡", "包厢消费", "包厢账单"};

    /** One amount of a shop's books: a payment in one pay way, or (below zero) a refund. */
    private static class Entry {
        String time, platform, kind, status, ref, label, roomName, scene, sceneName, account, haveGoods;
        double amount;
        JsonObject row, src; // src: the stored row that took the money (a bill payment, a time bought) or gave it back (a refund)
    }

    /** One goods line of the day: sold, given or sent out in a package. */
    private static class Line {
        JsonObject goods;
        double quantity, amount;
        String time;
    }

    /**
     * daily: the shop's report of a business day, 08:00 to 08:00 the next (request time, or date,
     * else the day under way; the shop_id sent, else the account's shop), added up on each request
     * from the stored rows (books): paid orders (room_sub_orders) in their pay ways on the day of
     * their last payment and their refunds on the day of the refund; payments on room orders (bill payments, 12007, less their refunds,
     * bill_refunds; a package paid as the room opened; bought time); paid member recharges and
     * card fees. page= picks the report: sales (by pay way and kind, a701), detail (the entries
     * of one pay way and kind, a702), platforms (11001), kinds (11002), kind_goods (110021),
     * goods_rows (a703), scenes (11003), rooms (11004), vip (11005), opinions (11006), goods (the
     * goods sold, given and sent out in packages, 11007).
     */
    private JsonObject daily(JsonObject req, Map<String, String> opt, JsonObject session) {
        if (session == null) return fail("请先登录");
        String shopId = empty(str(req, "shop_id")) ? str(session, "default_shop_id") : str(req, "shop_id");
        JsonObject shop = find("shops", "id", shopId);
        if (shop == null && empty(str(req, "shop_id"))) shop = find("shops", "merchant_id", str(session, "merchant_id"));
        if (shop == null || !String.valueOf(str(session, "merchant_id")).equals(str(shop, "merchant_id"))) return fail("门店不存在");
        shopId = str(shop, "id");
        String day = first(req, "time", "date");
        String page = String.valueOf(opt.get("page"));
        JsonObject ok = ok();
        ok.addProperty("shop_id", shopId);
        ok.addProperty("shop_name", str(shop, "name"));
        String[] hours = businessDay(day);
        List<Entry> books = books(shopId, hours);
        if (page.equals("sales")) return sales(ok, books, req);
        if (page.equals("rooms")) return rooms(ok, shopId, hours, books);
        if (page.equals("detail")) ok.add("data", detail(books, req));
        else if (page.equals("kind_goods")) ok.add("data", kindGoods(shopId, hours, books, str(req, "type")));
        else if (page.equals("goods_rows")) ok.add("data", goodsRows(shopId, hours, req));
        else if (page.equals("vip")) ok.add("data", vipDay(shopId, hours, books));
        else if (page.equals("opinions")) ok.add("data", opinions(shopId, hours));
        else if (page.equals("goods")) ok.add("data", goodsSale(shopId, hours, req));
        else return summed(ok, books, page);
        return ok;
    }

    /** platforms, kinds, scenes (11001-11003): the day's amounts by pay way, kind (6 in 5) or pay scene (sales only). */
    private JsonObject summed(JsonObject ok, List<Entry> books, String page) {
        Map<String, double[]> sums = new LinkedHashMap<String, double[]>();
        Map<String, String> names = new HashMap<String, String>();
        double sum = 0;
        for (Entry e : sorted(books, page.equals("kinds"))) {
            if (page.equals("scenes") && Arrays.asList("3", "4").contains(e.kind)) continue;
            String key = page.equals("platforms") ? e.platform : page.equals("kinds") ? ("6".equals(e.kind) ? "5" : e.kind) : e.scene;
            if (!sums.containsKey(key)) sums.put(key, new double[1]);
            sums.get(key)[0] += e.amount;
            names.put(key, page.equals("platforms") ? platformName(key) : page.equals("kinds") ? DAILY_KINDS[parse(key, 0)] : e.sceneName);
            sum += e.amount;
        }
        JsonArray data = new JsonArray();
        for (String key : sums.keySet()) {
            JsonObject row = new JsonObject();
            String[] cols = page.equals("platforms") ? new String[]{"pay_platform", "pay_platform_name"}
                    : page.equals("kinds") ? new String[]{"type", "type_name"} : new String[]{"pay_scene", "pay_scene_name"};
            row.addProperty(cols[0], key);
            row.addProperty(cols[1], names.get(key));
            row.addProperty("actual_pay", money(sums.get(key)[0]));
            row.addProperty("percent", percent(sums.get(key)[0], sum));
            data.add(row);
        }
        ok.addProperty("sum", money(sum));
        ok.add("data", data);
        return ok;
    }

    /**
     * a701: online (WeChat, Alipay) and offline totals and each pay way with its kinds (id: the
     * pay way, then the kind's digit); type 1 keeps the offline ways, 2 the online ones;
     * recharges and card fees only with include_vip_charge 1. The offline ways besides cash,
     * card and credit are named in customer_pay_platform_str.
     */
    private JsonObject sales(JsonObject ok, List<Entry> books, JsonObject req) {
        String type = String.valueOf(str(req, "type"));
        boolean recharges = "1".equals(str(req, "include_vip_charge"));
        double online = 0, offline = 0;
        Map<String, JsonObject> ways = new LinkedHashMap<String, JsonObject>();
        Map<String, double[]> kinds = new HashMap<String, double[]>();
        StringBuilder others = new StringBuilder();
        for (Entry e : sorted(books, false)) {
            boolean isOnline = Arrays.asList("1", "2").contains(e.platform);
            if (!recharges && Arrays.asList("3", "4").contains(e.kind)) continue;
            if (("1".equals(type) && isOnline) || ("2".equals(type) && !isOnline)) continue;
            if (isOnline) online += e.amount;
            else offline += e.amount;
            JsonObject way = ways.get(e.platform);
            if (way == null) {
                way = new JsonObject();
                way.addProperty("id", e.platform);
                way.addProperty("name", platformName(e.platform));
                way.addProperty("pay_platform", e.platform);
                way.addProperty("amount", "0.00");
                way.add("detail", new JsonArray());
                ways.put(e.platform, way);
                if (!isOnline && !Arrays.asList("4", "5", "10", "16").contains(e.platform)) others.append(others.length() == 0 ? "" : ",").append(platformName(e.platform));
            }
            way.addProperty("amount", money(number(str(way, "amount")) + e.amount));
            String item = e.platform + e.kind;
            if (!kinds.containsKey(item)) {
                kinds.put(item, new double[1]);
                JsonObject kind = new JsonObject();
                kind.addProperty("id", item);
                kind.addProperty("type_name", DAILY_KINDS[parse(e.kind, 0)]);
                way.getAsJsonArray("detail").add(kind);
            }
            kinds.get(item)[0] += e.amount;
        }
        JsonArray data = new JsonArray();
        for (JsonObject way : ways.values()) {
            for (JsonElement k : way.getAsJsonArray("detail")) {
                k.getAsJsonObject().addProperty("actual_price", money(kinds.get(str(k.getAsJsonObject(), "id"))[0]));
            }
            data.add(way);
        }
        ok.addProperty("online_amount", money(online));
        ok.addProperty("offline_amount", money(offline));
        ok.addProperty("total_amount", money(online + offline));
        ok.addProperty("customer_pay_platform_str", others.toString());
        ok.add("data", data);
        return ok;
    }

    /** a702: the entries of one pay way and kind (a701's item id), their count and amount, one page of them. */
    private JsonObject detail(List<Entry> books, JsonObject req) {
        String id = String.valueOf(str(req, "id"));
        String platform = id.substring(0, Math.max(0, id.length() - 1));
        String kind = id.substring(Math.max(0, id.length() - 1));
        int page = Math.max(1, parse(str(req, "page"), 1));
        int size = Math.max(1, parse(str(req, "page_size"), 15));
        double amount = 0;
        int total = 0;
        JsonArray rows = new JsonArray();
        for (Entry e : books) {
            if (!e.platform.equals(platform) || !e.kind.equals(kind)) continue;
            amount += e.amount;
            if (total++ < (page - 1) * size || rows.size() >= size) continue;
            JsonObject row = new JsonObject();
            row.addProperty("order_id", e.ref);
            row.addProperty("room_name", e.roomName == null ? "" : e.roomName);
            row.addProperty("create_time", e.time);
            row.addProperty("status_name", e.status);
            row.addProperty("actual_pay", money(e.amount));
            row.addProperty("have_goods", e.haveGoods == null ? "2" : e.haveGoods);
            rows.add(row);
        }
        JsonObject data = new JsonObject();
        // how the list reads its rows: orders (1), room bills (2), recharges (3), card fees (4)
        data.addProperty("type", "6".equals(kind) ? 2 : "3".equals(kind) ? 3 : "4".equals(kind) ? 4 : 1);
        data.addProperty("title", platformName(platform) + "-" + (kind.matches("[1-6]") ? DAILY_KINDS[parse(kind, 0)] : ""));
        data.addProperty("amount", money(amount));
        data.addProperty("total", "" + total);
        data.add("rows", rows);
        return data;
    }

    /**
     * 110021: what one kind of the day (11002's type) holds: the goods sold by goods type (1),
     * packages (2), recharges and card fees by member (3, 4), the rooms' payments with their time (5).
     */
    private JsonArray kindGoods(String shopId, String[] day, List<Entry> books, String type) {
        Map<String, JsonObject> rows = new LinkedHashMap<String, JsonObject>();
        if ("1".equals(type)) {
            for (Line line : lines(shopId, day, "sold")) {
                String typeId = str(line.goods, "goods_type");
                JsonObject row = rows.get(typeId);
                if (row == null) {
                    JsonObject goodsType = find("goods_types", "id", typeId);
                    row = new JsonObject();
                    // the packages sold on goods orders (goods_type 0) are one row, as the package lists name them
                    row.addProperty("goods_name", goodsType != null ? str(goodsType, "name") : "0".equals(typeId) ? "商品套餐" : "");
                    row.addProperty("goods_type", parse(typeId, 0));
                    row.addProperty("total", "0.00");
                    rows.put(typeId, row);
                }
                row.addProperty("total", money(number(str(row, "total")) + line.amount));
            }
            return values(rows);
        }
        for (Entry e : books) {
            String kind = "6".equals(e.kind) ? "5" : e.kind;
            if (!kind.equals(type)) continue;
            // rooms: one row per room order (or order) and whether paid or refunded; the others by name
            String key = "5".equals(kind) ? System.identityHashCode(e.row) + e.status : String.valueOf(e.label);
            JsonObject row = rows.get(key);
            if (row == null) {
                row = new JsonObject();
                row.addProperty("goods_name", "5".equals(kind) ? String.valueOf(e.roomName) : String.valueOf(e.label));
                row.addProperty("goods_type", parse(kind, 0));
                String length = first(e.row, "total_time", "time_str", "time");
                row.addProperty("quantity", "5".equals(kind) ? (length == null ? "" : length) : "0");
                row.addProperty("goods_unit_name", "5".equals(kind) ? "" : "2".equals(kind) ? "份" : "笔");
                row.addProperty("total", "0.00");
                rows.put(key, row);
            }
            if (!"5".equals(kind) && e.amount > 0) row.addProperty("quantity", "" + (parse(str(row, "quantity"), 0) + 1));
            row.addProperty("total", money(number(str(row, "total")) + e.amount));
        }
        return values(rows);
    }

    /**
     * a703: the goods of one goods type sold that day (merchant_goods_id, quantity, total), or with
     * merchant_goods_id each sale of that goods (time, quantity, price, total); paged.
     */
    private JsonObject goodsRows(String shopId, String[] day, JsonObject req) {
        String goodsId = str(req, "merchant_goods_id");
        Map<String, JsonObject> rows = new LinkedHashMap<String, JsonObject>();
        double amount = 0;
        for (Line line : lines(shopId, day, "sold")) {
            if (!String.valueOf(str(req, "goods_type")).equals(str(line.goods, "goods_type"))) continue;
            if (!empty(goodsId) && !goodsId.equals(str(line.goods, "id"))) continue;
            String key = empty(goodsId) ? str(line.goods, "id") : "" + rows.size();
            JsonObject row = rows.get(key);
            if (row == null) {
                row = new JsonObject();
                row.addProperty("merchant_goods_id", str(line.goods, "id"));
                row.addProperty("goods_name", first(line.goods, "goods_name", "name"));
                row.addProperty("goods_unit_name", first(line.goods, "goods_unit_name", "unit", "package_unit_name"));
                row.addProperty("quantity", "0");
                row.addProperty("total", "0.00");
                if (!empty(goodsId)) {
                    row.addProperty("time", line.time);
                    row.addProperty("discount_price", money(line.quantity == 0 ? 0 : line.amount / line.quantity));
                }
                rows.put(key, row);
            }
            row.addProperty("quantity", quantity(number(str(row, "quantity")) + line.quantity));
            row.addProperty("total", money(number(str(row, "total")) + line.amount));
            amount += line.amount;
        }
        int page = Math.max(1, parse(str(req, "page"), 1));
        int size = Math.max(1, parse(str(req, "page_size"), 15));
        JsonArray all = values(rows), shown = new JsonArray();
        for (int i = (page - 1) * size; i < Math.min(all.size(), page * size); i++) shown.add(all.get(i));
        JsonObject data = new JsonObject();
        data.addProperty("total", "" + all.size());
        data.addProperty("amount", money(amount));
        data.add("rows", shown);
        return data;
    }

    /**
     * 11004: the rooms opened that day by room type (room orders started that day, and opening
     * orders, 2 and 5, of no room order), each type's share of them, and what its rooms took.
     */
    private JsonObject rooms(JsonObject ok, String shopId, String[] day, List<Entry> books) {
        Map<String, double[]> types = new LinkedHashMap<String, double[]>();
        for (JsonElement e : table("room_types")) {
            if (shopId.equals(str(e.getAsJsonObject(), "shop_id"))) types.put(str(e.getAsJsonObject(), "name"), new double[2]);
        }
        Set<String> opened = new LinkedHashSet<String>();
        int count = 0;
        for (String table : new String[]{"room_orders", "room_sub_orders"}) {
            for (JsonElement e : table(table)) {
                JsonObject o = e.getAsJsonObject();
                boolean roomOrder = table.equals("room_orders");
                if (!shopId.equals(shopOf(o))) continue;
                if (!within(first(o, roomOrder ? "start_time" : "timestamp", "create_time"), day)) continue;
                if (!roomOrder && (!Arrays.asList("2", "5").contains(str(o, "type")) || opened.contains(str(o, "unique_key")))) continue;
                if (roomOrder && !empty(str(o, "unique_key"))) opened.add(str(o, "unique_key"));
                String type = roomType(o);
                if (!types.containsKey(type)) types.put(type, new double[2]);
                types.get(type)[0]++;
                count++;
            }
        }
        for (Entry e : books) {
            if (Arrays.asList("3", "4").contains(e.kind)) continue;
            String type = roomType(e.row);
            if (!types.containsKey(type)) types.put(type, new double[2]);
            types.get(type)[1] += e.amount;
        }
        JsonArray data = new JsonArray();
        for (String type : types.keySet()) {
            double[] t = types.get(type);
            if (t[0] == 0 && Math.abs(t[1]) < 0.005) continue;
            JsonObject row = new JsonObject();
            row.addProperty("room_type_name", type);
            row.addProperty("count", "" + (int) t[0]);
            row.addProperty("income", money(t[1]));
            row.addProperty("percent", percent(t[0], count));
            data.add(row);
        }
        ok.addProperty("sum", "" + count);
        ok.add("data", data);
        return ok;
    }

    /**
     * 11005: the day's paid member recharges (what was paid, and what each account got), the
     * spending by member card (what each account gave; a refund gives back), new members and
     * card fees.
     */
    private JsonObject vipDay(String shopId, String[] day, List<Entry> books) {
        // [0] paid, [1] present, [2] general, [3] room account
        double[] recharge = new double[4], consume = new double[4];
        String[] accounts = {"", "present_account", "account", "room_account"};
        for (JsonElement e : table("vip_recharges")) {
            JsonObject r = e.getAsJsonObject();
            if (!shopId.equals(str(r, "shop_id")) || !"1".equals(str(r, "pay_status")) || "4".equals(str(r, "status"))) continue;
            if (!within(first(r, "create_time", "timestamp"), day)) continue;
            recharge[0] += number(str(r, "recharge_amount"));
            int paid = Arrays.asList(accounts).indexOf(account(str(r, "recharge_account")));
            int given = Arrays.asList(accounts).indexOf(account(str(r, "present_account")));
            if (paid > 0) recharge[paid] += number(str(r, "recharge_amount"));
            if (given > 0) recharge[given] += number(str(r, "present_amount"));
        }
        double fees = 0;
        for (Entry e : books) {
            if ("4".equals(e.kind)) fees += e.amount;
            if (!"3".equals(e.platform)) continue;
            consume[0] += e.amount;
            consume[Math.max(1, Arrays.asList(accounts).indexOf(e.account))] += e.amount;
        }
        int members = 0;
        for (JsonElement e : table("members")) {
            JsonObject m = e.getAsJsonObject();
            if (shopId.equals(str(m, "shop_id")) && within(str(m, "create_time"), day)) members++;
        }
        JsonObject data = new JsonObject();
        String[] names = {"total", "present_account", "account", "room_account"};
        for (int i = 0; i < 4; i++) {
            data.addProperty("recharge_" + names[i], money(recharge[i]));
            data.addProperty("consume_" + names[i], money(consume[i]));
        }
        data.addProperty("new_total", "" + members);
        data.addProperty("register_total", money(fees));
        return data;
    }

    /** 11006: the day's opinions (by whether handled) and comments (by rating), and the comments' stars by what they rate. */
    private JsonObject opinions(String shopId, String[] day) {
        Map<String, Integer> opinion = new LinkedHashMap<String, Integer>(), comment = new LinkedHashMap<String, Integer>();
        String[][] rated = {{"service_star", "服务质量"}, {"decorate_star", "环境卫生"}, {"service_efficiency_star", "服务速度"},
                {"installation_star", "音响质量"}, {"food_taste_star", "食品口味"}};
        int[][] stars = new int[rated.length][6];
        for (JsonElement e : table("opinions")) {
            JsonObject o = e.getAsJsonObject();
            if (!shopId.equals(str(o, "shop_id")) || !within(str(o, "timestamp"), day)) continue;
            String tag = "1".equals(str(o, "status")) ? "已处理" : "未处理";
            opinion.put(tag, opinion.containsKey(tag) ? opinion.get(tag) + 1 : 1);
        }
        for (JsonElement e : table("comments")) {
            JsonObject c = e.getAsJsonObject();
            if (!shopId.equals(str(c, "shop_id")) || !within(str(c, "create_time"), day)) continue;
            String tag = String.valueOf(str(c, "comment_name"));
            comment.put(tag, comment.containsKey(tag) ? comment.get(tag) + 1 : 1);
            for (int i = 0; i < rated.length; i++) {
                int star = parse(str(c, rated[i][0]), 0);
                if (star >= 1 && star <= 5) stars[i][star]++;
            }
        }
        JsonObject data = new JsonObject();
        data.add("opinion", tags(opinion));
        data.add("comment", tags(comment));
        data.addProperty("opinion_count", "" + total(opinion));
        data.addProperty("comment_count", "" + total(comment));
        JsonArray star = new JsonArray();
        for (int i = 0; i < rated.length && !comment.isEmpty(); i++) {
            Map<String, Integer> detail = new LinkedHashMap<String, Integer>();
            for (int s = 5; s >= 1; s--) detail.put(s + "星", stars[i][s]);
            JsonObject row = new JsonObject();
            row.addProperty("name", rated[i][1]);
            row.addProperty("count", "" + total(detail));
            row.add("detail", tags(detail));
            star.add(row);
        }
        data.add("star", star);
        return data;
    }

    private static JsonArray tags(Map<String, Integer> counts) {
        JsonArray rows = new JsonArray();
        for (String text : counts.keySet()) {
            JsonObject row = new JsonObject();
            row.addProperty("text", text);
            row.addProperty("count", counts.get(text));
            row.addProperty("percent", percent(counts.get(text), total(counts)));
            rows.add(row);
        }
        return rows;
    }

    private static int total(Map<String, Integer> counts) {
        int n = 0;
        for (Integer c : counts.values()) n += c;
        return n;
    }

    /**
     * 11007: the goods of the day by goods type: sold (type 1, less what 商品转赠送 gave of them),
     * given (2: gifts on orders, given by staff or by 商品转赠送, a package's presents) and sent out
     * inside packages (3), all of them (0);
     * goods_type narrows to one goods type, store_id to the goods the chosen warehouses stock
     * ("all": every one).
     */
    private JsonArray goodsSale(String shopId, String[] day, JsonObject req) {
        String type = String.valueOf(str(req, "type"));
        String store = String.valueOf(str(req, "store_id"));
        List<String> stores = list(store);
        Map<String, JsonObject> rows = new LinkedHashMap<String, JsonObject>();
        String[] kinds = {"kept", "given", "sent"};
        for (int k = 0; k < kinds.length; k++) {
            if (!type.equals("" + (k + 1)) && !type.equals("0") && !type.equals("null")) continue;
            for (Line line : lines(shopId, day, kinds[k])) {
                String goodsId = str(line.goods, "id");
                if (!empty(str(req, "goods_type")) && !str(req, "goods_type").equals(str(line.goods, "goods_type"))) continue;
                boolean stocked = store.equals("all") || store.equals("null");
                for (JsonElement e : table("store_goods")) {
                    stocked |= goodsId.equals(str(e.getAsJsonObject(), "merchant_goods_id")) && stores.contains(str(e.getAsJsonObject(), "store_id"));
                }
                if (!stocked) continue;
                JsonObject row = rows.get(goodsId);
                if (row == null) {
                    JsonObject goodsType = find("goods_types", "id", str(line.goods, "goods_type"));
                    row = new JsonObject();
                    row.addProperty("goods_name", str(line.goods, "goods_name"));
                    row.addProperty("goods_type", parse(str(line.goods, "goods_type"), 0));
                    row.addProperty("goods_type_name", goodsType == null ? "" : str(goodsType, "name"));
                    row.addProperty("goods_unit_name", first(line.goods, "goods_unit_name", "unit"));
                    row.addProperty("quantity", "0");
                    rows.put(goodsId, row);
                }
                row.addProperty("quantity", quantity(number(str(row, "quantity")) + line.quantity));
            }
        }
        List<JsonObject> sorted = new ArrayList<JsonObject>(rows.values());
        sort(sorted, "goods_type");
        JsonArray data = new JsonArray();
        for (JsonObject row : sorted) data.add(row);
        return data;
    }

    /**
     * The goods lines of the shop's day: sold (the goods of orders paid that day and the packages
     * of goods orders, gifts aside), kept (their counts less what 商品转赠送 gave of them), given
     * (the gifts on those orders, what 商品转赠送 gave of their goods and packages, what staff gave,
     * 2018, and the presents of packages opened with a room) or sent (the goods inside the packages sold or opened with a room, less
     * what 商品转赠送 gave); what 退款退货 gave back of a room's opening package is neither.
     */
    private List<Line> lines(String shopId, String[] day, String what) {
        List<Line> out = new ArrayList<Line>();
        for (JsonElement e : table("room_sub_orders")) {
            JsonObject o = e.getAsJsonObject();
            // an after-pay order paid with its room's bill (closing) is sold when that bill was paid
            boolean billed = billed(o);
            String at = billed ? settledAt(find("room_orders", "unique_key", str(o, "unique_key"))) : paidTime(o);
            if (!shopId.equals(str(o, "shop_id")) || !("1".equals(str(o, "pay_status")) || billed) || !within(at, day)) continue;
            JsonElement items = o.get("goods_info");
            for (JsonElement i : items != null && items.isJsonArray() ? items.getAsJsonArray() : new JsonArray()) {
                JsonObject item = i.getAsJsonObject();
                double quantity = number(str(item, "quantity")) + number(str(item, "present_quantity"));
                JsonObject goods = named(item, "goods", "goods_name");
                boolean present = "1".equals(str(item, "is_present"));
                // a line's count (what 商品转赠送 gave of it, present_quantity, still sold as paid, but
                // given, not kept) less what 退款退货 gave back of it (refund_quantity), its amount in proportion
                double back = number(str(item, "refund_quantity"));
                double amount = empty(str(item, "actual_amount")) ? quantity * number(str(item, "price")) : number(str(item, "actual_amount")) * (back > 0 ? quantity / (quantity + back) : 1);
                double gift = present ? 0 : number(str(item, "present_quantity"));
                if (what.equals("kept")) quantity -= gift;
                if (goods != null && quantity > 0 && present == what.equals("given") && !what.equals("sent")) line(out, goods, quantity, amount, at);
                if (goods != null && gift > 0 && what.equals("given")) line(out, goods, gift, 0, at);
                // a package's goods are sent, those of what 商品转赠送 gave of it given
                JsonObject pack = goods == null ? named(item, "goods_packages", "name") : null;
                // and a package sold on a goods order (商品消费) is sold as itself, at its amount
                if (pack != null && quantity > 0 && !present && what.equals("sold") && "1".equals(str(o, "type"))) line(out, pack, quantity, amount, at);
                if (pack != null && (what.equals("sent") || what.equals("given"))) contents(out, pack.get("goods"), what.equals("sent") ? quantity - gift : gift, at);
            }
        }
        if (what.equals("sold") || what.equals("kept")) return out;
        for (JsonElement e : table("presents")) {
            JsonObject p = e.getAsJsonObject();
            if (!what.equals("given") || !shopId.equals(str(p, "shop_id")) || !within(str(p, "create_time"), day)) continue;
            for (JsonElement g : p.has("goods") && p.get("goods").isJsonArray() ? p.getAsJsonArray("goods") : new JsonArray()) {
                JsonObject item = g.getAsJsonObject();
                JsonObject pack = "2".equals(str(item, "type")) ? find("goods_packages", "id", str(item, "id")) : null;
                if (pack != null) contents(out, pack.get("goods"), number(str(item, "quantity")), str(p, "create_time"));
                else contents(out, wrap(item), 1, str(p, "create_time"));
            }
        }
        for (JsonElement e : table("room_orders")) {
            JsonObject o = e.getAsJsonObject();
            if (!shopId.equals(shopOf(o)) || !within(str(o, "create_time"), day)) continue;
            // what 商品转赠送 gave of a package (present_quantity of its line on the opening's own order) is given, not sent;
            // what 退款退货 gave back of it (refund_quantity) neither sent nor its presents given
            JsonObject own = findLast("room_sub_orders", "unique_key", String.valueOf(str(o, "unique_key")), "type=2");
            JsonObject gifts = group(own == null ? new JsonArray() : own.getAsJsonArray("goods_info"), "id");
            for (String id : list(str(o, "package_info_id"))) {
                JsonObject pack = find("packages", "id", id);
                double gift = gifts.has(id) ? number(str(gifts.getAsJsonArray(id).get(0).getAsJsonObject(), "present_quantity")) : 0;
                double back = gifts.has(id) ? number(str(gifts.getAsJsonArray(id).get(0).getAsJsonObject(), "refund_quantity")) : 0;
                if (pack != null) contents(out, pack.get(what.equals("given") ? "present" : "goods"), (what.equals("given") ? 1 : 1 - gift) - back, str(o, "create_time"));
                if (pack != null && what.equals("given")) contents(out, pack.get("goods"), gift, str(o, "create_time"));
            }
        }
        return out;
    }

    /** An after-pay (10) goods order that closing() marked paid with its room's bill, whose payments paid it. */
    private static boolean billed(JsonObject o) {
        return "0".equals(str(o, "pay_status")) && "10".equals(str(o, "pay_platform")) && "1".equals(str(o, "status"));
    }

    private static JsonArray wrap(JsonObject one) {
        JsonArray list = new JsonArray();
        list.add(one);
        return list;
    }

    /** The goods of a package's list (or a gift's), times n (none at 0), as lines of no amount. */
    private void contents(List<Line> out, JsonElement items, double n, String time) {
        for (JsonElement i : items != null && items.isJsonArray() ? items.getAsJsonArray() : new JsonArray()) {
            JsonObject goods = named(i.getAsJsonObject(), "goods", "goods_name");
            if (goods != null && n > 0) line(out, goods, n * number(str(i.getAsJsonObject(), "quantity")), 0, time);
        }
    }

    private static void line(List<Line> out, JsonObject goods, double quantity, double amount, String time) {
        Line line = new Line();
        line.goods = goods;
        line.quantity = quantity;
        line.amount = amount;
        line.time = time;
        out.add(line);
    }

    /** The row of table an order's line names: its id, checked by name where the line has one. */
    private JsonObject named(JsonObject item, String table, String nameCol) {
        JsonObject row = find(table, "id", first(item, "id", "goods_id"));
        String name = first(item, "goods_name", "name");
        return row == null || (name != null && !name.equals(str(row, nameCol))) ? null : row;
    }

    /**
     * The shop's books of a day, as entries: each paid order in its pay ways (each part of a
     * multi-pay) on the day of its last pay record, its refunds on theirs; each paid bill payment
     * (what it paid of the bill's after-pay goods as goods sold) less its refunds; a package paid
     * as its room opened (a scan or after-pay goes into the bill; a card pays from the room
     * account first), bought time; paid recharges and card fees.
     */
    private List<Entry> books(String shopId, String[] day) {
        List<Entry> out = new ArrayList<Entry>();
        for (JsonElement e : table("room_sub_orders")) {
            JsonObject o = e.getAsJsonObject();
            if (!shopId.equals(str(o, "shop_id"))) continue;
            String kind = "1".equals(str(o, "type")) ? "1" : "2".equals(str(o, "type")) ? "2" : "5";
            if ("1".equals(str(o, "pay_status"))) {
                for (String[] part : parts(o, "pay_platform", str(o, "actual_pay"))) book(out, day, paidTime(o), part[0], number(part[1]), kind, o, "已支付");
            }
            JsonElement refunds = o.get("refund_info");
            // an opening's own order (no pay_status) is paid on its room order: its refunds come off there,
            // in the opening's pay way as the own order keeps it (a checkout, 12007, marks the room order with its own)
            JsonObject on = o.has("pay_status") ? null : find("room_orders", "unique_key", str(o, "unique_key"));
            for (JsonElement r : refunds != null && refunds.isJsonArray() ? refunds.getAsJsonArray() : new JsonArray()) {
                JsonObject back = r.getAsJsonObject();
                Entry refund = book(out, day, str(back, "create_time"), platformOf(first(back, "refund_way", "pay_platform"), o), -number(str(back, "refund_amount")), on == null ? kind : "6", on == null ? o : on, "已退款");
                if (refund != null) refund.src = back;
            }
        }
        // a bill's payments pay its after-pay goods (billed) first, in turn: that part is goods sold (1)
        Map<JsonObject, double[]> owed = new IdentityHashMap<JsonObject, double[]>();
        for (JsonElement e : table("bill_pays")) {
            JsonObject pay = e.getAsJsonObject();
            JsonObject bill = billOf(pay);
            if (!shopId.equals(first(pay, "shop_id") != null ? str(pay, "shop_id") : shopOf(bill)) || !"1".equals(str(pay, "pay_status"))) continue;
            for (String[] part : parts(pay, "order_pay_platform", str(pay, "actual_pay"))) {
                double left = number(part[1]);
                for (JsonElement g : table("room_sub_orders")) {
                    JsonObject o = g.getAsJsonObject();
                    if (!billed(o) || !String.valueOf(str(pay, "unique_key")).equals(str(o, "unique_key"))) continue;
                    if (!owed.containsKey(o)) owed.put(o, new double[]{number(str(o, "actual_pay"))});
                    double share = Math.max(0, Math.min(left, owed.get(o)[0]));
                    owed.get(o)[0] -= share;
                    left -= share;
                    Entry goods = book(out, day, str(pay, "create_time"), part[0], share, "1", o, "已支付");
                    if (goods != null) goods.src = pay;
                }
                Entry paid = book(out, day, str(pay, "create_time"), part[0], left, "6", bill, "已支付");
                if (paid != null) paid.ref = str(pay, "id");
                if (paid != null) paid.src = pay;
            }
        }
        for (JsonElement e : table("bill_refunds")) {
            JsonObject back = e.getAsJsonObject();
            JsonObject pay = find("bill_pays", "id", str(back, "pay_id"));
            JsonObject bill = pay == null ? null : billOf(pay);
            if (pay == null || !shopId.equals(first(pay, "shop_id") != null ? str(pay, "shop_id") : shopOf(bill))) continue;
            Entry refund = book(out, day, str(back, "created_at"), str(pay, "order_pay_platform"), -number(str(back, "refund_amount")), "6", bill, "已退款");
            if (refund != null) refund.ref = str(pay, "id");
            if (refund != null) refund.src = back;
        }
        for (JsonElement e : table("room_orders")) {
            JsonObject o = e.getAsJsonObject();
            if (!shopId.equals(shopOf(o))) continue;
            // the opening's pay way, as its own order keeps it (a checkout, 12007, marks the room order with its own)
            JsonObject own = findLast("room_sub_orders", "unique_key", String.valueOf(str(o, "unique_key")), "type=2");
            JsonObject opening = own == null ? o : o.deepCopy();
            if (own != null) opening.addProperty("pay_platform", str(own, "pay_platform"));
            String platform = str(opening, "pay_platform");
            boolean later = empty(platform) || Arrays.asList("1", "2", "10").contains(platform);
            for (String[] part : parts(opening, "pay_platform", null)) later |= Arrays.asList("1", "2").contains(part[0]);
            if (!empty(str(o, "package_info_id")) && !later) {
                List<String> names = new ArrayList<String>();
                double price = packages(o, names);
                String due = first(o, "compare_pay", "payment_amount");
                List<String[]> parts = parts(opening, "pay_platform", due == null ? fmt(price) : due);
                if ("3".equals(platform) && o.has("card_room_account")) {
                    // the card paid from its room account first (card=)
                    parts = Arrays.asList(new String[]{"3", str(o, "card_room_account"), "room_account"}, new String[]{"3", str(o, "card_account"), "account"});
                }
                for (String[] part : parts) {
                    Entry paid = book(out, day, str(o, "create_time"), part[0], number(part[1]), "6", o, "已支付");
                    if (paid == null) continue;
                    paid.label = joinNames(names);
                    if (part.length > 2) paid.account = part[2];
                }
            }
            JsonElement logged = o.get("detail");
            for (JsonElement d : logged != null && logged.isJsonArray() ? logged.getAsJsonArray() : new JsonArray()) {
                JsonObject time = d.getAsJsonObject();
                if (!Arrays.asList("6", "7", "8", "9").contains(str(time, "type")) || "0".equals(str(time, "pay_status"))) continue;
                Entry bought = book(out, day, str(time, "timestamp"), str(time, "pay_platform"), number(str(time, "actual_pay")), "6", o, "已支付");
                if (bought != null) bought.src = time;
            }
        }
        for (JsonElement e : table("vip_recharges")) {
            JsonObject r = e.getAsJsonObject();
            if (!shopId.equals(str(r, "shop_id")) || !"1".equals(str(r, "pay_status")) || "4".equals(str(r, "status"))) continue;
            for (String[] part : parts(r, "pay_platform", str(r, "recharge_amount"))) book(out, day, first(r, "create_time", "timestamp"), part[0], number(part[1]), "3", r, "已支付");
        }
        for (JsonElement e : table("vip_orders")) {
            JsonObject r = e.getAsJsonObject();
            if (!shopId.equals(str(r, "shop_id")) || !"1".equals(str(r, "pay_status")) || !"register".equals(str(r, "kind"))) continue;
            JsonObject member = find("members", "vip_card", str(r, "vip_card"));
            double fee = number(str(member, "registration_fee"));
            if (fee <= 0) fee = number(str(r, "payment_amount")) - number(str(r, "change_amount"));
            for (String[] part : parts(r, "pay_platform", fmt(fee))) book(out, day, str(r, "create_time"), part[0], number(part[1]), "4", r, "已支付");
        }
        return out;
    }

    /** What a room order's packages (package_info_id) cost at their price; their names go into names. */
    private double packages(JsonObject order, List<String> names) {
        double price = 0;
        for (String id : list(str(order, "package_info_id"))) {
            JsonObject pack = find("packages", "id", id);
            if (pack == null) continue;
            price += number(str(pack, "actual_price"));
            names.add(str(pack, "package_name"));
        }
        return price;
    }

    /** Adds an entry of the day, from day[0] up to day[1] (none for another day, no pay way or nothing paid). */
    private Entry book(List<Entry> out, String[] day, String time, String platform, double amount, String kind, JsonObject row, String status) {
        if (!within(time, day) || empty(platform) || Math.abs(amount) < 0.005) return null;
        Entry e = new Entry();
        e.row = row == null ? new JsonObject() : row;
        e.src = e.row;
        e.time = time;
        e.platform = platform;
        e.amount = amount;
        e.kind = kind;
        e.status = status;
        e.ref = str(e.row, "id");
        e.label = first(e.row, "title", "vip_user_name", "vip_card");
        JsonObject room = find("rooms", "id", str(e.row, "room_id"));
        e.roomName = room != null ? str(room, "room_name") : str(e.row, "room_name");
        e.scene = empty(str(e.row, "pay_scene")) ? "1" : str(e.row, "pay_scene");
        e.sceneName = empty(str(e.row, "pay_scene_type")) ? "收银台" : str(e.row, "pay_scene_type");
        e.account = "account";
        e.haveGoods = str(e.row, "have_goods");
        out.add(e);
        return e;
    }

    /** The pay ways of a row: each part of a multi-pay (14, mult_pay), else its one way with this amount. */
    private static List<String[]> parts(JsonObject row, String platformCol, String amount) {
        List<String[]> out = new ArrayList<String[]>();
        JsonElement mult = row.get("mult_pay");
        if ("14".equals(str(row, platformCol)) && mult != null && mult.isJsonArray()) {
            for (JsonElement e : mult.getAsJsonArray()) {
                if (e.isJsonObject()) out.add(new String[]{str(e.getAsJsonObject(), "pay_platform"), str(e.getAsJsonObject(), "actual_pay")});
            }
        } else {
            out.add(new String[]{str(row, platformCol), amount});
        }
        return out;
    }

    /** When an order was paid: its last pay record's time, else when it was made. */
    private static String paidTime(JsonObject order) {
        String time = first(order, "timestamp", "create_time");
        JsonElement pays = order.get("pay_info");
        for (JsonElement p : pays != null && pays.isJsonArray() ? pays.getAsJsonArray() : new JsonArray()) {
            if (p.isJsonObject() && !empty(str(p.getAsJsonObject(), "time"))) time = str(p.getAsJsonObject(), "time");
        }
        return time == null ? "" : time;
    }

    /** The room order a bill payment pays (by unique_key), else the bill it was kept on (bill_no). */
    private JsonObject billOf(JsonObject pay) {
        JsonObject order = find("room_orders", "unique_key", str(pay, "unique_key"));
        return order != null ? order : find("bills", "bill_no", str(pay, "bill_no"));
    }

    private String shopOf(JsonObject row) {
        if (row == null) return null;
        if (!empty(str(row, "shop_id"))) return str(row, "shop_id");
        return str(find("rooms", "id", str(row, "room_id")), "shop_id");
    }

    private String roomType(JsonObject row) {
        JsonObject room = find("rooms", "id", str(row, "room_id"));
        String type = room != null ? str(room, "room_type_name") : str(row, "room_type_name");
        return type == null ? "其他" : type;
    }

    /** A pay way's name: the shop's own pay ways, the pay types, else the fixed ones. */
    private String platformName(String code) {
        String name = payName(code);
        JsonObject way = find("pay_types", "pay_platform", code);
        if (empty(name) && way != null) name = str(way, "name");
        String[] fixed = {"1", "微信", "2", "支付宝", "3", "会员卡", "4", "现金", "5", "刷卡", "10", "后买单", "11", "免单"};
        for (int i = 0; empty(name) && i < fixed.length; i += 2) {
            if (fixed[i].equals(code)) name = fixed[i + 1];
        }
        return empty(name) ? "其他支付" : name;
    }

    /** The pay way of an order that a refund record names (the record keeps the way's name). */
    private String platformOf(String name, JsonObject order) {
        List<String[]> ways = parts(order, "pay_platform", null);
        for (String[] way : ways) {
            String known = platformName(way[0]);
            if (name != null && (name.startsWith(known) || known.startsWith(name))) return way[0];
        }
        return ways.get(0)[0];
    }

    /** The entries in order of pay way (or of kind), as numbers. */
    private static List<Entry> sorted(List<Entry> books, final boolean byKind) {
        List<Entry> out = new ArrayList<Entry>(books);
        Collections.sort(out, new Comparator<Entry>() {
            @Override
            public int compare(Entry a, Entry b) {
                return Integer.valueOf(parse(byKind ? a.kind : a.platform, 99)).compareTo(parse(byKind ? b.kind : b.platform, 99));
            }
        });
        return out;
    }

    private static JsonArray values(Map<String, JsonObject> rows) {
        JsonArray out = new JsonArray();
        for (JsonObject row : rows.values()) out.add(row);
        return out;
    }

    private static String money(double v) {
        return Math.abs(v) < 0.005 ? "0.00" : fmt(v);
    }

    private static String quantity(double v) {
        return BigDecimal.valueOf(v).stripTrailingZeros().toPlainString();
    }

    /** part of whole in percent, one decimal at most ("33.3", "50"); "0" of nothing. */
    private static String percent(double part, double whole) {
        if (Math.abs(whole) < 0.005) return "0";
        return BigDecimal.valueOf(part * 100 / whole).setScale(1, BigDecimal.ROUND_HALF_UP).stripTrailingZeros().toPlainString();
    }

    // ---------------------------------------------------------------- table options

    /** switch=f:v1=t1,v2=t2: the request field f picks the table (else the code's own table). */
    private static String switchTable(String table, JsonObject req, Map<String, String> opt) {
        String sw = opt.get("switch");
        if (sw == null || sw.indexOf(':') < 0) return table;
        String value = str(req, sw.substring(0, sw.indexOf(':')));
        for (String pair : list(sw.substring(sw.indexOf(':') + 1))) {
            if (value != null && pair.startsWith(value + "=")) return pair.substring(value.length() + 1);
        }
        return table;
    }

    /**
     * approval=type (a1201): a report just made waits for approval: a pending (-1 待审批) row of
     * approvals of this type stands for it (relation_id), with its shop, room, reporter and what
     * was reported, as the approval lists read it.
     */
    private void askApproval(JsonObject repair, String type, JsonObject session) {
        JsonObject row = new JsonObject();
        row.addProperty("id", nextId("approvals"));
        for (String f : new String[]{"merchant_id", "shop_id", "shop_name", "room_name"}) row.addProperty(f, empty(str(repair, f)) ? "" : str(repair, f));
        row.addProperty("type", type);
        JsonObject kind = find("approve_types", "id", type);
        row.addProperty("type_name", kind == null ? "" : str(kind, "name"));
        row.addProperty("relation_id", str(repair, "id"));
        JsonObject room = find("rooms", "id", str(repair, "room_id"));
        row.addProperty("room_area", room == null ? "" : str(room, "room_area"));
        JsonObject staff = find("employees", "mobile", str(session, "mobile"));
        row.addProperty("user_name", str(repair, "contect"));
        row.addProperty("work_number", empty(str(session, "work_number")) ? "" : str(session, "work_number"));
        row.addProperty("group_name", staff == null ? "" : str(staff, "group_name"));
        row.addProperty("admin_name", str(repair, "contect"));
        row.addProperty("status", "-1");
        row.addProperty("status_name", "待审批");
        row.addProperty("remark", str(repair, "describe"));
        JsonObject detail = new JsonObject();
        detail.addProperty("staff", str(repair, "staff"));
        detail.addProperty("describe", str(repair, "describe"));
        row.add("detail", detail);
        row.addProperty("create_time", now());
        table("approvals").add(row);
    }

    /**
     * repair=type (a1809): a decision on an approval of this type settles the report it stands for
     * (relation_id) as the repair screens read it: approved (1) 已完成 (status 2), refused (2) 不通过
     * (3), the decision's remark its deal.
     */
    private void repairDecided(JsonObject req, String type) {
        JsonObject approval = find("approvals", "id", str(req, "id"));
        JsonObject repair = approval == null || !type.equals(str(approval, "type")) ? null : find("repairs", "id", str(approval, "relation_id"));
        if (repair == null) return;
        boolean approved = "1".equals(str(approval, "status"));
        repair.addProperty("status", approved ? 2 : 3);
        repair.addProperty("status_name", approved ? "已完成" : "不通过");
        repair.addProperty("deal", empty(str(approval, "apply_remark")) ? "" : str(approval, "apply_remark"));
    }

    /**
     * issue=table (23002): the coupons a new activity sends, each of its gift_info quantity times to
     * each member of ahead_user_id, as rows of table: 未使用, got now, expiring by the coupon's
     * validity (days from now, a day later when it starts tomorrow; else its own expire_time).
     */
    private void issue(JsonObject activity, String target) {
        SimpleDateFormat minuteFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        if (!activity.has("gift_info") || !activity.get("gift_info").isJsonArray()) return;
        for (String member : idsOf(activity.get("ahead_user_id"))) {
            for (JsonElement e : activity.getAsJsonArray("gift_info")) {
                JsonObject coupon = find("coupons", "id", str(e.getAsJsonObject(), "gift_id"));
                if (coupon == null) continue;
                Calendar expire = Calendar.getInstance();
                int days = parse(str(coupon, "validity"), 0);
                expire.add(Calendar.DAY_OF_MONTH, days + ("2".equals(str(coupon, "start_time")) ? 1 : 0));
                for (int i = 0; i < parse(str(e.getAsJsonObject(), "quantity"), 0); i++) {
                    JsonObject row = new JsonObject();
                    row.addProperty("id", nextId(target));
                    row.addProperty("merchant_id", str(activity, "merchant_id"));
                    row.addProperty("activity_id", str(activity, "id"));
                    row.addProperty("ahead_user_id", member);
                    row.addProperty("gift_id", str(coupon, "id"));
                    row.addProperty("gift_name", str(coupon, "name"));
                    row.addProperty("status", "1");
                    row.addProperty("status_name", "未使用");
                    row.addProperty("get_time", minuteFormat.format(new Date()));
                    row.addProperty("use_time", "");
                    row.addProperty("expire_time", days > 0 ? minuteFormat.format(expire.getTime()) : str(coupon, "expire_time"));
                    table(target).add(row);
                }
            }
        }
    }

    /** log=table: a successful add, edit or delete also keeps what was sent as a row of table. */
    private void log(JsonObject req, Map<String, String> opt) {
        String logTable = opt.get("log");
        if (logTable == null) return;
        JsonObject row = new JsonObject();
        copyFields(req, row, opt, null);
        row.addProperty("id", nextId(logTable));
        row.addProperty("timestamp", now());
        table(logTable).add(row);
    }

    // ---------------------------------------------------------------- helpers

    private JsonObject find(String table, String column, String value) {
        if (value == null) return null;
        for (JsonElement e : table(table)) {
            if (value.equals(str(e.getAsJsonObject(), column))) return e.getAsJsonObject();
        }
        return null;
    }

    /** The newest row whose column holds the value (and whose columns match the "c=v" conditions). */
    private JsonObject findLast(String table, String column, String value, String... conditions) {
        JsonObject last = null;
        for (JsonElement e : table(table)) {
            JsonObject row = e.getAsJsonObject();
            boolean match = value.equals(str(row, column));
            for (String c : conditions) match &= c.substring(c.indexOf('=') + 1).equals(str(row, c.substring(0, c.indexOf('='))));
            if (match) last = row;
        }
        return last;
    }

    private String nextId(String table) {
        int max = 0;
        for (JsonElement e : table(table)) max = Math.max(max, parse(str(e.getAsJsonObject(), "id"), 0));
        return "" + (max + 1);
    }

    private String groupKey(String group, JsonObject req) {
        String shop = str(req, "shop_id");
        return empty(shop) ? group : group + ":" + shop;
    }

    private static boolean hasColumn(JsonArray rows, String column) {
        for (JsonElement e : rows) if (e.getAsJsonObject().has(column)) return true;
        return false;
    }

    private static String mapped(Map<String, String> opt, String key) {
        for (String pair : list(opt.get("map"))) {
            if (pair.startsWith(key + ":")) return pair.substring(key.length() + 1);
        }
        return key;
    }

    /** "need=a,b as=shop_list" -> {need: "a,b", as: "shop_list"} */
    private static Map<String, String> options(String text) {
        Map<String, String> map = new HashMap<String, String>();
        for (String part : text.trim().split("\\s+")) {
            int eq = part.indexOf('=');
            if (eq > 0) map.put(part.substring(0, eq), part.substring(eq + 1));
        }
        return map;
    }

    private static List<String> list(String csv) {
        List<String> list = new ArrayList<String>();
        if (csv != null) for (String s : csv.split(",")) if (!s.trim().isEmpty()) list.add(s.trim());
        return list;
    }

    static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        if (e == null || e.isJsonNull()) return null;
        return e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    /** The flavours chosen as sent ([{flavor, quantity}]), as the cart row names them: 常温1瓶,冰镇2瓶 (a package's item: 冰镇1份). */
    private static String flavours(JsonObject item, String unit) {
        String shown = "";
        for (JsonElement f : item.has("flavors") ? item.getAsJsonArray("flavors") : new JsonArray()) {
            shown += (shown.isEmpty() ? "" : ",") + str(f.getAsJsonObject(), "flavor") + str(f.getAsJsonObject(), "quantity") + unit;
        }
        return shown;
    }

    private static String first(JsonObject o, String... keys) {
        for (String k : keys) if (!empty(str(o, k))) return str(o, k);
        return null;
    }

    private static boolean empty(String s) {
        return s == null || s.isEmpty();
    }

    private static int parse(String s, int fallback) {
        try {
            return Integer.parseInt(s.trim());
        } catch (Exception e) {
            return fallback;
        }
    }

    private static JsonObject ok() {
        JsonObject o = new JsonObject();
        o.addProperty("result_code", "true");
        o.addProperty("error_msg", "");
        return o;
    }

    private static JsonObject fail(String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("result_code", "false");
        o.addProperty("error_msg", msg);
        return o;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
        in.close();
        return out.toByteArray();
    }

    private static List<String> idsOf(JsonElement e) {
        List<String> ids = new ArrayList<String>();
        if (e == null || e.isJsonNull()) return ids;
        if (e.isJsonArray()) {
            for (JsonElement one : e.getAsJsonArray()) ids.add(one.getAsString());
        } else {
            ids.addAll(list(e.getAsString()));
        }
        return ids;
    }

    /** The col values of the rows whose column by holds these ids, joined with 、 (null when none is found). */
    private String names(String table, String by, String col, List<String> ids) {
        StringBuilder sb = new StringBuilder();
        for (String id : ids) {
            JsonObject row = find(table, by, id);
            if (row == null || str(row, col) == null) continue;
            if (sb.length() > 0) sb.append("、");
            sb.append(str(row, col));
        }
        return sb.length() == 0 ? null : sb.toString();
    }

    /** Puts value under name, or under a.b as member b of object a (made when absent). */
    private static void putAt(JsonObject ok, String name, JsonElement value) {
        if (!name.contains(".")) {
            ok.add(name, value);
            return;
        }
        String outer = name.substring(0, name.indexOf('.'));
        if (!ok.has(outer) || !ok.get(outer).isJsonObject()) ok.add(outer, new JsonObject());
        ok.getAsJsonObject(outer).add(name.substring(name.indexOf('.') + 1), value);
    }

    private static double number(String s) {
        try {
            return Double.parseDouble(s.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    // ---------------------------------------------------------------- pay, take, total (orders, bills, deposits)

    /**
     * Ops for orders, bills and deposits: pay marks a row paid, take takes amounts out of a row,
     * total sums a nested list over rows; the report totals (totalOp) add up the stored books.
     * Their answers get const= too. Returns null for the other ops.
     */
    private JsonObject orderOps(String op, String table, JsonObject req, Map<String, String> opt, JsonObject session, String key, String match) {
        JsonObject ok;
        if (op.equals("pay")) {
            ok = pay(req, table, opt, session, key, match);
        } else if (op.equals("take")) {
            ok = take(req, table, opt, session, key, match);
        } else if (op.equals("total")) {
            ok = total(req, table, opt, session);
        } else if (TOTAL_OPS.contains(op)) {
            ok = totalOp(op, req, table, opt, session);
        } else {
            return null;
        }
        if ("true".equals(str(ok, "result_code"))) {
            constants(ok, opt);
            mark(req, opt, ok);
        }
        return ok;
    }

    /** const=k:v,..: constant fields of the answer; k may be a.b (member b of object a, e.g. data.msg). */
    private static void constants(JsonObject ok, Map<String, String> opt) {
        for (String pair : list(opt.get("const"))) {
            putAt(ok, pair.substring(0, pair.indexOf(':')), new JsonPrimitive(pair.substring(pair.indexOf(':') + 1)));
        }
    }

    /**
     * pay: marks one row (key/match) paid: the paid= column gets its value and set= is applied,
     * the request's fields are kept. A WeChat/Alipay scan (pay_platform 1 or 2, or a part of mult_pay)
     * stays unpaid and only answers the row's id (as order_id and id); only a test's own call (markPaid/set) completes it. A row that
     * already holds the paid value is refused.
     */
    private JsonObject pay(JsonObject req, String table, Map<String, String> opt, JsonObject session, String key, String match) {
        JsonObject row = find(table, match, str(req, key));
        if (row == null) return fail("记录不存在: " + str(req, key));
        String paid = opt.containsKey("paid") ? opt.get("paid") : "pay_status:1";
        String col = paid.substring(0, paid.indexOf(':'));
        String value = paid.substring(paid.indexOf(':') + 1);
        if (value.equals(str(row, col))) return fail("订单已支付，请勿重复支付");
        JsonObject ok = ok();
        ok.addProperty("order_id", str(row, "id"));
        ok.addProperty("id", str(row, "id"));
        String platform = str(req, "pay_platform");
        boolean scan = "1".equals(platform) || "2".equals(platform);
        // a multi-pay (mult_pay) with a WeChat/Alipay part waits for that scan as a whole
        if (req.has("mult_pay") && req.get("mult_pay").isJsonArray()) {
            for (JsonElement e : req.getAsJsonArray("mult_pay")) scan |= e.isJsonObject() && Arrays.asList("1", "2").contains(str(e.getAsJsonObject(), "pay_platform"));
        }
        if (scan) {
            // kept until the customer's payment is marked paid (markPaid): the row as this pay
            // would leave it (pay way, its pay record, no repay), then the marks; till then the
            // unpaid scan is the payment exception the detail can check
            JsonObject after = row.deepCopy();
            copyFields(req, after, opt, key);
            after.addProperty(col, value);
            store(after, req, opt, session);
            row.addProperty("is_can_paycheck", true);
            after.addProperty("is_can_paycheck", false);
            JsonObject state = new JsonObject();
            for (String k : after.keySet()) {
                if (!after.get(k).equals(row.get(k))) state.add(k, after.get(k));
            }
            onPaid.put(row, state);
            final Map<String, String> options = new HashMap<String, String>(opt);
            options.remove("skip"); // paid now: the marks a scan skipped apply
            onPaidDo.put(row, new Runnable() {
                @Override
                public void run() {
                    mark(req, options, ok);
                }
            });
            ok.addProperty("msg", "等待顾客扫码支付");
            return ok;
        }
        onPaid.remove(row);
        onPaidDo.remove(row);
        copyFields(req, row, opt, key);
        row.addProperty(col, value);
        store(row, req, opt, session);
        record(row, req, opt, session);
        mark(req, opt, ok);
        ok.addProperty("msg", "支付成功");
        return ok;
    }

    /**
     * take: takes amounts out of one row (key/match), refusing more than it holds.
     * amount=reqField:col takes one number from a column; items=reqList:rowList:idField takes each
     * listed entry's qty=reqQty:rowQty (default quantity) from the row's entry with the same id
     * (an empty list takes nothing, e.g. a refund of goods alone; neither: goods= alone, a gift
     * of goods). taken=list keeps the taken
     * entries (with batch, create_time and the keep= fields), sum=col adds up what was taken,
     * keep=f,.. stores those request fields, done=col:v,.. applies when every entry is down to 0,
     * set= always; goods= as below. dry=1 only answers the entries as they would be taken (under
     * as=, default data.goods). Answers the batch (deposit_batch) and the amount taken.
     */
    private JsonObject take(JsonObject req, String table, Map<String, String> opt, JsonObject session, String key, String match) {
        JsonObject row = find(table, match, str(req, key));
        if (row == null) return fail("记录不存在: " + str(req, key));
        BigDecimal total = BigDecimal.ZERO;
        JsonArray taken = new JsonArray();
        boolean allGone = true;
        if (opt.containsKey("amount")) {
            String[] a = opt.get("amount").split(":");
            // amount=f:paid-used: what is left is paid minus used, and used grows by what is taken
            String[] cols = a[1].split("-");
            BigDecimal want = decimal(str(req, a[0]));
            BigDecimal have = decimal(str(row, cols[0]));
            if (cols.length > 1) have = have.subtract(decimal(str(row, cols[1])));
            if (want.signum() <= 0) return fail("金额必须大于0");
            if (want.compareTo(have) > 0) return fail("超出可退金额: " + have.toPlainString());
            total = want;
            allGone = want.compareTo(have) == 0;
            if (!"1".equals(opt.get("dry")) && cols.length > 1) {
                row.addProperty(cols[1], decimal(str(row, cols[1])).add(want).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString());
            } else if (!"1".equals(opt.get("dry"))) {
                row.addProperty(a[1], have.subtract(want).toPlainString());
            }
        } else if (opt.containsKey("items")) {
            String[] it = opt.get("items").split(":");
            String[] qty = (opt.containsKey("qty") ? opt.get("qty") : "quantity:quantity").split(":");
            JsonArray wanted = req.has(it[0]) && req.get(it[0]).isJsonArray() ? req.getAsJsonArray(it[0]) : new JsonArray();
            JsonArray held = row.has(it[1]) && row.get(it[1]).isJsonArray() ? row.getAsJsonArray(it[1]) : new JsonArray();
            List<BigDecimal> left = new ArrayList<BigDecimal>();
            for (JsonElement h : held) left.add(decimal(str(h.getAsJsonObject(), qty[1])));
            for (JsonElement w : wanted) {
                String one = str(w.getAsJsonObject(), it[2]);
                BigDecimal want = decimal(str(w.getAsJsonObject(), qty[0]));
                int at = -1;
                for (int i = 0; i < held.size(); i++) {
                    if (one != null && one.equals(str(held.get(i).getAsJsonObject(), it[2]))) at = i;
                }
                if (at < 0) return fail("记录不存在: " + one);
                if (want.signum() <= 0) continue;
                JsonObject entry = held.get(at).getAsJsonObject();
                if (want.compareTo(left.get(at)) > 0) {
                    String name = first(entry, "goods_name", "name", "pay_platform");
                    return fail("超出可取数量: " + (name == null ? one : name) + " " + left.get(at).toPlainString());
                }
                left.set(at, left.get(at).subtract(want));
                total = total.add(want);
                JsonObject copy = entry.deepCopy();
                copy.addProperty(qty[1], want.toPlainString());
                if (!qty[0].equals(qty[1])) copy.addProperty(qty[0], want.toPlainString());
                taken.add(copy);
            }
            if (wanted.size() > 0 && taken.size() == 0) return fail("数量必须大于0");
            for (BigDecimal b : left) allGone &= b.signum() == 0;
            if (!"1".equals(opt.get("dry"))) {
                for (int i = 0; i < held.size(); i++) held.get(i).getAsJsonObject().addProperty(qty[1], left.get(i).toPlainString());
            }
        }
        JsonObject ok = ok();
        if ("1".equals(opt.get("dry"))) {
            putAt(ok, opt.containsKey("as") ? opt.get("as") : "data.goods", taken);
            return ok;
        }
        // goods=reqList:rowList:col: the goods the request names (id, quantity, type) go by their count
        // off the row's first entry of that id and type (none reads as 0), with any left, which
        // keeps it in col (refund_quantity)
        String[] g = opt.containsKey("goods") ? opt.get("goods").split(":") : null;
        for (JsonElement w : g != null && req.has(g[0]) && req.get(g[0]).isJsonArray() ? req.getAsJsonArray(g[0]) : new JsonArray()) {
            for (JsonElement h : row.has(g[1]) && row.get(g[1]).isJsonArray() ? row.getAsJsonArray(g[1]) : new JsonArray()) {
                JsonObject entry = h.getAsJsonObject();
                BigDecimal back = decimal(str(w.getAsJsonObject(), "quantity")).min(decimal(str(entry, "quantity")));
                if (!String.valueOf(str(entry, "id")).equals(str(w.getAsJsonObject(), "id")) || parse(str(entry, "type"), 0) != parse(str(w.getAsJsonObject(), "type"), 0) || back.signum() <= 0) continue;
                entry.addProperty("quantity", decimal(str(entry, "quantity")).subtract(back).toPlainString());
                entry.addProperty(g[2], decimal(str(entry, g[2])).add(back).toPlainString());
                break;
            }
        }
        String batch = nextBatch();
        if (opt.containsKey("taken")) {
            JsonArray log = row.has(opt.get("taken")) && row.get(opt.get("taken")).isJsonArray() ? row.getAsJsonArray(opt.get("taken")) : new JsonArray();
            String now = now();
            for (JsonElement e : taken) {
                // each entry says when, in which batch, by whom and (keep=) why
                e.getAsJsonObject().addProperty("batch", batch);
                e.getAsJsonObject().addProperty("create_time", now);
                e.getAsJsonObject().addProperty("admin_name", str(session, "name"));
                e.getAsJsonObject().addProperty("admin_id", str(session, "id"));
                for (String k : list(opt.get("keep"))) {
                    if (req.has(k)) e.getAsJsonObject().add(k, req.get(k).deepCopy());
                }
                log.add(e);
            }
            row.add(opt.get("taken"), log);
        }
        if (opt.containsKey("sum")) row.addProperty(opt.get("sum"), decimal(str(row, opt.get("sum"))).add(total).toPlainString());
        for (String k : list(opt.get("keep"))) {
            if (req.has(k)) row.add(k, req.get(k).deepCopy());
        }
        if (allGone) {
            for (String pair : list(opt.get("done"))) {
                row.addProperty(pair.substring(0, pair.indexOf(':')), pair.substring(pair.indexOf(':') + 1));
            }
        }
        if (opt.containsKey("card")) cardBack(row, taken, total, opt);
        store(row, req, opt, session);
        if (opt.containsKey("log")) {
            // log=table: the take is also kept as a row of table, with when and by whom
            JsonObject entry = new JsonObject();
            copyFields(req, entry, opt, null);
            entry.addProperty("id", nextId(opt.get("log")));
            entry.addProperty("created_at", now());
            entry.addProperty("admin_name", str(session, "name"));
            entry.addProperty("admin_id", str(session, "id"));
            table(opt.get("log")).add(entry);
        }
        ok.addProperty("deposit_batch", batch);
        ok.addProperty("taken", total.toPlainString());
        return ok;
    }

    /**
     * card=f:v|v>c:col|col (take): what is taken of a card's pay (the entries taken whose f is one
     * of v, by their qty=; with amount=, all of it where the row's f is) goes back on the member of
     * the row's card c, onto the balances it came from (the row's card_<col>, as card= and the
     * cashier keep them), in this order, each up to what it gave and has not had back (card_<col>
     * less by as much); the hall's copies of the card follow.
     */
    private void cardBack(JsonObject row, JsonArray taken, BigDecimal total, Map<String, String> opt) {
        String[] c = opt.get("card").split(">");
        String[] way = c[0].split(":"), to = c[1].split(":");
        List<String> ways = Arrays.asList(way[1].split("\\|"));
        String qty = (opt.containsKey("qty") ? opt.get("qty") : "quantity:quantity").split(":")[1];
        BigDecimal left = !opt.containsKey("items") && ways.contains(str(row, way[0])) ? total : BigDecimal.ZERO;
        for (JsonElement e : taken) {
            if (ways.contains(str(e.getAsJsonObject(), way[0]))) left = left.add(decimal(str(e.getAsJsonObject(), qty)));
        }
        JsonObject member = find("members", "vip_card", str(row, to[0]));
        for (String col : to[1].split("\\|")) {
            BigDecimal back = left.min(decimal(str(row, "card_" + col)));
            if (member == null || back.signum() <= 0) continue;
            row.addProperty("card_" + col, decimal(str(row, "card_" + col)).subtract(back).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString());
            member.addProperty(col, decimal(str(member, col)).add(back).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString());
            hallCopy(member, col);
            left = left.subtract(back);
        }
    }

    /**
     * less=table:f:col,..: the signed-in account's row of table (its uid) gives up the request
     * field f from each col, refused when the first col holds less; net=col:rate stores on the new
     * row col = f less the percent in that row's rate column ("0.6%": 30 gives 29.82).
     */
    private String less(JsonObject row, JsonObject req, Map<String, String> opt, JsonObject session) {
        String[] p = opt.get("less").split(":");
        JsonObject from = session == null ? null : findLast(p[0], "uid", str(session, "id"));
        if (from == null) return "记录不存在: " + p[0];
        BigDecimal want = decimal(str(req, p[1]));
        List<String> cols = list(p[2]);
        if (want.signum() <= 0) return "金额必须大于0";
        if (want.compareTo(decimal(str(from, cols.get(0)))) > 0) return "余额不足";
        for (String col : cols) {
            from.addProperty(col, decimal(str(from, col)).subtract(want).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString());
        }
        if (opt.containsKey("net")) {
            String[] n = opt.get("net").split(":");
            BigDecimal rate = decimal(String.valueOf(str(from, n[1])).replace("%", ""));
            BigDecimal fee = want.multiply(rate).divide(new BigDecimal(100)).setScale(2, BigDecimal.ROUND_HALF_UP);
            row.addProperty(n[0], want.subtract(fee).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString());
        }
        return null;
    }

    /**
     * back=table:col:amount>balance: the edited row's amount goes back to the balance of the newest
     * row of table whose col is the row's (a refunded deduction back on the artist's account).
     */
    private void back(JsonObject row, String spec) {
        String[] p = spec.split(":");
        String amount = p[2].substring(0, p[2].indexOf('>'));
        String balance = p[2].substring(p[2].indexOf('>') + 1);
        JsonObject to = str(row, p[1]) == null ? null : findLast(p[0], p[1], str(row, p[1]));
        if (to == null) return;
        to.addProperty(balance, decimal(str(to, balance)).add(decimal(str(row, amount))).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString());
    }

    /**
     * zero=col:v,..: get with find=: where no row matches (a day without business) the answer is a
     * row of these values with the request's find fields (the key in its column), named by join=;
     * "data.col:v" puts col inside the object data, and a bare zero= answers the find fields alone.
     */
    private JsonObject zero(JsonObject req, Map<String, String> opt, String id) {
        JsonObject row = new JsonObject();
        List<String> find = list(opt.get("find"));
        row.addProperty(find.get(0), id);
        for (String pair : find.subList(1, find.size())) {
            String f = pair.substring(0, pair.indexOf(':'));
            if (req.has(f)) row.add(pair.substring(pair.indexOf(':') + 1), req.get(f).deepCopy());
        }
        for (String pair : opt.get("zero").split(",(?=[A-Za-z_][A-Za-z0-9_.]*:)")) {
            if (pair.isEmpty()) continue;
            // "data.col:v": col inside the object data
            String col = pair.substring(0, pair.indexOf(':'));
            JsonObject in = row;
            if (col.contains(".")) {
                String outer = col.substring(0, col.indexOf('.'));
                if (!row.has(outer)) row.add(outer, new JsonObject());
                in = row.getAsJsonObject(outer);
                col = col.substring(col.indexOf('.') + 1);
            }
            in.addProperty(col, pair.substring(pair.indexOf(':') + 1));
        }
        return row;
    }

    private int batches;

    private String nextBatch() {
        return "" + (++batches);
    }

    /**
     * total: sums a nested list over the selected rows, one answer row per per= value with
     * sum= added up, paged. The list is lists=a,b,.. picked by the request field pick= (1 = a,
     * 2 = b). With day=f (the deposits' summary) the request field f names a business day (08:00 to
     * 08:00): a (what is held) is each row's list as it stood at that day's end (rows made by then,
     * neither void (void=col:v) nor gone by then (gone=col:v:timecol, a confiscation), with what b
     * logs as taken after that day back in); b (what was taken) only its entries made within the
     * day. room=f:col keeps the rows whose room (rooms, by room_id) holds the request field f in col.
     */
    private JsonObject total(JsonObject req, String table, Map<String, String> opt, JsonObject session) {
        List<String> items = list(opt.get("lists"));
        int pick = Math.max(1, parse(str(req, opt.get("pick")), 1));
        if (pick > items.size()) return fail("参数错误: " + opt.get("pick"));
        String group = opt.containsKey("per") ? opt.get("per") : "id";
        String sum = opt.containsKey("sum") ? opt.get("sum") : "quantity";
        String[] day = opt.containsKey("day") ? businessDay(str(req, opt.get("day"))) : null;
        String[] gone = opt.containsKey("gone") ? opt.get("gone").split(":") : null;
        String[] room = opt.containsKey("room") ? opt.get("room").split(":") : null;
        String[] none = opt.containsKey("void") ? opt.get("void").split(":") : null;
        Map<String, JsonObject> groups = new LinkedHashMap<String, JsonObject>();
        for (JsonObject row : select(table, req, opt, session)) {
            if (!row.has(items.get(pick - 1)) || !row.get(items.get(pick - 1)).isJsonArray()) continue;
            if (room != null && !empty(str(req, room[0]))) {
                JsonObject where = find("rooms", "id", str(row, "room_id"));
                if (where == null || !str(req, room[0]).equals(str(where, room[1]))) continue;
            }
            if (day != null && String.valueOf(first(row, "create_time")).compareTo(day[1]) >= 0) continue;
            if (day != null && pick == 1 && none != null && none[1].equals(str(row, none[0]))) continue;
            if (day != null && pick == 1 && gone != null && gone[1].equals(str(row, gone[0]))
                    && (empty(str(row, gone[2])) || str(row, gone[2]).compareTo(day[1]) < 0)) continue;
            JsonArray taken = items.size() > 1 && row.has(items.get(1)) && row.get(items.get(1)).isJsonArray() ? row.getAsJsonArray(items.get(1)) : new JsonArray();
            for (JsonElement e : row.getAsJsonArray(items.get(pick - 1))) {
                JsonObject item = e.getAsJsonObject();
                BigDecimal amount = decimal(str(item, sum));
                if (day != null && pick == 1) {
                    // held at the day's end: what is left now and what was taken since
                    for (JsonElement t : taken) {
                        JsonObject take = t.getAsJsonObject();
                        if (String.valueOf(str(item, group)).equals(str(take, group)) && String.valueOf(str(take, "create_time")).compareTo(day[1]) >= 0) {
                            amount = amount.add(decimal(str(take, sum)));
                        }
                    }
                } else if (day != null && !within(str(item, "create_time"), day)) {
                    continue;
                }
                String g = str(item, group);
                JsonObject acc = groups.get(g);
                if (acc == null) {
                    acc = item.deepCopy();
                    acc.addProperty(sum, "0");
                    groups.put(g, acc);
                }
                acc.addProperty(sum, decimal(str(acc, sum)).add(amount).toPlainString());
            }
        }
        JsonArray data = new JsonArray();
        for (JsonObject acc : groups.values()) {
            if (day == null || decimal(str(acc, sum)).signum() != 0) data.add(acc);
        }
        JsonObject ok = ok();
        ok.add("data", paged(data, req));
        ok.addProperty("total", data.size());
        return ok;
    }

    /** The rows of the page the request asks for (page, page_size; all without a page). */
    private static JsonArray paged(JsonArray rows, JsonObject req) {
        int page = parse(first(req, "page"), 0);
        int size = parse(first(req, "page_size"), 15);
        if (page <= 0 || size <= 0) return rows;
        JsonArray out = new JsonArray();
        for (int i = (page - 1) * size; i < Math.min(rows.size(), page * size); i++) out.add(rows.get(i));
        return out;
    }

    /**
     * The business day a date (yyyy-MM-dd..) names, from 08:00 to 08:00 the next day, as
     * {"yyyy-MM-dd 08:00", "next day 08:00"}; without a date, the day now lies in (before 08:00,
     * yesterday's), as the app's date pickers and the data console count it.
     */
    private static String[] businessDay(String date) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        Calendar day = Calendar.getInstance();
        Date named = null;
        try {
            named = format.parse(date);
        } catch (Exception e) {
            // none sent: the day now lies in
        }
        if (named != null) day.setTime(named);
        else if (day.get(Calendar.HOUR_OF_DAY) < 8) day.add(Calendar.DAY_OF_MONTH, -1);
        String from = format.format(day.getTime());
        day.add(Calendar.DAY_OF_MONTH, 1);
        return new String[]{from + " 08:00", format.format(day.getTime()) + " 08:00"};
    }

    /** Whether a time ("yyyy-MM-dd HH:mm..") lies within a business day. */
    private static boolean within(String time, String[] day) {
        return time != null && time.compareTo(day[0]) >= 0 && time.compareTo(day[1]) < 0;
    }

    // ---------------------------------------------------------------- report totals: data console, artists' sign-ins

    private static final Set<String> TOTAL_OPS = new LinkedHashSet<String>(Arrays.asList(
            "console", "console_rooms", "console_members", "sign_totals"));

    /**
     * The shop's (shop_id) business day so far, reckoned from the stored books on each request.
     * console (1017a): what the day's paid orders, room openings and room bills took
     * (consume_amount; vip_consume the part paid from member cards), the members' recharges, the
     * members present, the rooms opened that day, the rooms in use, and the rooms by state
     * (room_summary: free, in use, under repair, being cleaned). console_rooms (1018a): the rooms
     * in use (of the room_type sent) with what they have spent, high once it reaches the open
     * order's minimum consumption, else low. console_members (1019a): the members present in the
     * rooms in use, their level, this visit's spending (their room's) and all they have spent.
     */
    private JsonObject totalOp(String op, JsonObject req, String table, Map<String, String> opt, JsonObject session) {
        if (op.equals("sign_totals")) return signTotals(req, table, session);
        String shop = String.valueOf(str(req, "shop_id"));
        List<JsonObject> rooms = new ArrayList<JsonObject>();
        int[] states = new int[4];
        for (JsonElement e : table("rooms")) {
            JsonObject room = e.getAsJsonObject();
            if (!shop.equals(str(room, "shop_id"))) continue;
            int state = parse(str(room, "status"), 0);
            states[state >= 1 && state <= 3 ? state : 0]++;
            if (state == 1) rooms.add(room);
        }
        JsonArray members = new JsonArray();
        Map<String, Double> spent = new HashMap<String, Double>();
        for (JsonObject room : rooms) {
            spent.put(str(room, "id"), roomSpend(room));
            members.addAll(roomMembers(room, spent.get(str(room, "id"))));
        }
        JsonObject ok = ok();
        if (op.equals("console_members")) {
            ok.add("data", members);
            return ok;
        }
        if (op.equals("console_rooms")) {
            JsonObject data = new JsonObject();
            data.add("high", new JsonArray());
            data.add("low", new JsonArray());
            for (JsonObject room : rooms) {
                if (!empty(str(req, "room_type")) && !str(req, "room_type").equals(str(room, "room_type"))) continue;
                JsonObject order = findLast("room_orders", "room_id", str(room, "id"));
                double spend = spent.get(str(room, "id"));
                JsonObject row = new JsonObject();
                row.addProperty("room_id", str(room, "id"));
                row.addProperty("room_name", str(room, "room_name"));
                row.addProperty("room_type", str(room, "room_type"));
                row.addProperty("room_type_name", str(room, "room_type_name"));
                row.addProperty("consume", fmt(spend));
                boolean vip = false;
                for (JsonElement m : members) vip |= str(room, "id").equals(str(m.getAsJsonObject(), "room_id"));
                row.addProperty("vip", vip);
                boolean given = false;
                String since = order == null ? null : first(order, "start_time", "create_time");
                for (JsonElement p : table("presents")) {
                    JsonObject present = p.getAsJsonObject();
                    given |= str(room, "id").equals(str(present, "room_id")) && (since == null || String.valueOf(str(present, "create_time")).compareTo(since) >= 0);
                }
                row.addProperty("present", given);
                double minimum = order == null ? 0 : number(str(order, "minimum_consumption"));
                data.getAsJsonArray(spend >= minimum ? "high" : "low").add(row);
            }
            ok.add("data", data);
            return ok;
        }
        String[] day = businessDay(null);
        double[] took = takings(shop, null, day);
        double recharged = 0;
        for (JsonElement e : table("vip_recharges")) {
            JsonObject r = e.getAsJsonObject();
            if (shop.equals(str(r, "shop_id")) && "1".equals(str(r, "pay_status")) && !"4".equals(str(r, "status"))
                    && within(first(r, "create_time", "timestamp"), day)) recharged += number(str(r, "recharge_amount"));
        }
        int opened = 0;
        for (JsonElement e : table("room_orders")) {
            JsonObject o = e.getAsJsonObject();
            if (shop.equals(str(o, "shop_id")) && within(first(o, "create_time", "start_time"), day)) opened++;
        }
        JsonObject data = new JsonObject();
        data.addProperty("shop_id", shop);
        data.addProperty("consume_amount", fmt(took[0]));
        data.addProperty("vip_consume", fmt(took[1]));
        data.addProperty("vip_recharge", fmt(recharged));
        data.addProperty("vip_come_num", "" + members.size());
        data.addProperty("open_room_count", "" + opened);
        data.addProperty("consume_room_count", "" + rooms.size());
        JsonArray summary = new JsonArray();
        for (int state : states) {
            JsonObject bar = new JsonObject();
            bar.addProperty("quantity", "" + state);
            summary.add(bar);
        }
        data.add("room_summary", summary);
        ok.add("data", data);
        return ok;
    }

    /**
     * What the shop took in a business day, and the part of it paid from member cards: the daily
     * report's books of that day (orders, refunds, room openings, bought time, room bills), less
     * the members' recharges and card fees; of one room's orders only, unless room is null.
     */
    private double[] takings(String shop, String room, String[] day) {
        double[] took = {0, 0};
        for (Entry e : books(shop, day)) {
            if ("3".equals(e.kind) || "4".equals(e.kind) || (room != null && !room.equals(str(e.row, "room_id")))) continue;
            took[0] += e.amount;
            if ("3".equals(e.platform)) took[1] += e.amount;
        }
        return took;
    }

    /**
     * What a room in use has spent: its open order's bill, as the room bill (12004) reckons it,
     * and the orders placed for the room since it opened (refunded ones aside).
     */
    private double roomSpend(JsonObject room) {
        JsonObject req = new JsonObject();
        req.addProperty("room_id", str(room, "id"));
        JsonObject bill = roomBill(req, "room_orders", new HashMap<String, String>(), null);
        if (!bill.has("data")) return 0;
        JsonObject order = bill.getAsJsonObject("data");
        double spend = number(str(order, "amount_total"));
        String since = String.valueOf(first(order, "start_time", "create_time"));
        for (JsonElement e : table("room_sub_orders")) {
            JsonObject o = e.getAsJsonObject();
            if (!String.valueOf(str(room, "id")).equals(str(o, "room_id")) || "4".equals(str(o, "status"))) continue;
            // the bill's own lines (its order's unique_key) are in its total already
            if (!empty(str(o, "unique_key")) && str(o, "unique_key").equals(str(order, "unique_key"))) continue;
            if (String.valueOf(first(o, "timestamp", "create_time")).compareTo(since) >= 0) spend += number(str(o, "actual_pay"));
        }
        return spend;
    }

    /**
     * vip_expends, the members' spends, read from what their cards paid: each paid order
     * (room_sub_orders) and each paid bill payment (bill_pays) of a member's card with a part in
     * 会员卡 (3) or 赠送账户 (15), also within a multi-pay, that part its amount (a package opening's
     * own order by what it was opened with); an order's row opens the order (id its order_id), a
     * bill's the bill (its unique_key, id its bill_no); newest first.
     */
    private JsonArray vipSpends() {
        List<JsonObject> rows = new ArrayList<JsonObject>();
        for (String table : new String[]{"room_sub_orders", "bill_pays"}) {
            boolean bill = table.equals("bill_pays");
            JsonArray stored = table(table);
            // the later made first: rows of one second stay newest first
            for (int i = stored.size() - 1; i >= 0; i--) {
                JsonObject paid = stored.get(i).getAsJsonObject();
                JsonObject member = find("members", "vip_card", str(paid, "vip_card"));
                // a room opening's own order holds no pay_status: a package's (2) stands paid as it was
                // opened (status 1) and once refunded (4), as a refunded order stays paid; a timed one's (5) is paid through its bill
                String own = bill ? "" : String.valueOf(str(paid, "order_type"));
                if (member == null || "5".equals(own) || !("2".equals(own) ? Arrays.asList("1", "4").contains(str(paid, "status")) : "1".equals(str(paid, "pay_status")))) continue;
                double card = 0;
                for (String[] part : parts(paid, bill ? "order_pay_platform" : "pay_platform", str(paid, "actual_pay"))) {
                    if ("3".equals(part[0]) || "15".equals(part[0])) card += number(part[1]);
                }
                JsonObject order = bill ? billOf(paid) : paid;
                if (card <= 0 || order == null) continue;
                JsonObject row = new JsonObject();
                row.addProperty("id", str(paid, bill ? "bill_no" : "order_id"));
                row.addProperty("type", bill ? "2" : "1");
                row.addProperty("amount", fmt(card));
                row.addProperty("status_show", bill ? "已付款" : str(order, "status_show"));
                row.addProperty("have_goods", bill ? "1" : str(order, "have_goods"));
                if (bill) row.addProperty("unique_key", str(paid, "unique_key"));
                for (String f : new String[]{"merchant_id", "shop_id", "vip_card"}) row.addProperty(f, str(paid, f));
                for (String f : new String[]{"ahead_user_id", "ahead_user_name", "vip_user_name", "mobile"}) row.addProperty(f, empty(str(member, f)) ? "" : str(member, f));
                row.addProperty("timestamp", bill ? str(paid, "create_time") : paidTime(paid));
                rows.add(row);
            }
        }
        Collections.sort(rows, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                return String.valueOf(str(b, "timestamp")).compareTo(String.valueOf(str(a, "timestamp")));
            }
        });
        JsonArray out = new JsonArray();
        for (JsonObject row : rows) out.add(row);
        return out;
    }

    /**
     * The members present in a room in use: those room_members places there, the card its open
     * order was opened with and the cards of the orders placed for it since, each once: name, card,
     * level, since when (the order's start), this visit's spending and all the member has spent
     * (the bills its card paid and paid orders by the card, less refunds).
     */
    private JsonArray roomMembers(JsonObject room, double spend) {
        String roomId = String.valueOf(str(room, "id"));
        JsonObject order = findLast("room_orders", "room_id", roomId);
        String since = order == null ? "" : String.valueOf(first(order, "start_time", "create_time"));
        List<String> cards = new ArrayList<String>();
        for (JsonElement e : table("room_members")) {
            JsonObject member = roomId.equals(str(e.getAsJsonObject(), "room_id")) ? find("members", "id", str(e.getAsJsonObject(), "member_id")) : null;
            if (member != null && !cards.contains(str(member, "vip_card"))) cards.add(str(member, "vip_card"));
        }
        String opener = order == null ? null : first(order, "card_no", "vip_card", "use_point_vip_card");
        if (opener != null && !cards.contains(opener)) cards.add(opener);
        for (JsonElement e : table("room_sub_orders")) {
            JsonObject o = e.getAsJsonObject();
            String card = str(o, "vip_card");
            if (roomId.equals(str(o, "room_id")) && !empty(card) && !cards.contains(card)
                    && String.valueOf(first(o, "timestamp", "create_time")).compareTo(since) >= 0) cards.add(card);
        }
        JsonArray rows = new JsonArray();
        for (String card : cards) {
            JsonObject member = find("members", "vip_card", card);
            if (member == null) continue;
            double all = 0;
            for (JsonElement e : vipSpends()) {
                // the bills its card paid (its orders are counted below)
                if (card.equals(str(e.getAsJsonObject(), "vip_card")) && "2".equals(str(e.getAsJsonObject(), "type"))) all += number(str(e.getAsJsonObject(), "amount"));
            }
            for (JsonElement e : table("room_sub_orders")) {
                JsonObject o = e.getAsJsonObject();
                if (card.equals(str(o, "vip_card")) && "1".equals(str(o, "pay_status"))) all += number(str(o, "actual_pay")) - number(str(o, "refund_amount"));
            }
            JsonObject level = find("vip_levels", "level", str(member, "level"));
            JsonObject row = new JsonObject();
            row.addProperty("room_id", roomId);
            row.addProperty("room_name", str(room, "room_name"));
            row.addProperty("username", str(member, "vip_user_name"));
            row.addProperty("vip_card", card);
            row.addProperty("vip_level", level == null ? "" : str(level, "name"));
            row.addProperty("time", since.length() > 16 ? since.substring(0, 16) : since);
            row.addProperty("consume", fmt(spend));
            row.addProperty("consumption", fmt(all));
            rows.add(row);
        }
        return rows;
    }

    /**
     * sign_totals (a1307): one row per artist group of the shop (group_id and director_uid narrow
     * them), reckoned for the business day sent (time) from its approved artists (group_members),
     * their sign rows of that day (the newest counts) and the 补签到 corrections made for that day
     * (tech_punches type 2): how many reported each way (sign_type1..5: 签到, 例假, 陪宴, 私事,
     * 其他), came late (-2), left early (-3), signed out (sign_out_at) and did not sign (no row, or
     * 未报备 -1). A correction stands for a 签到 where the artist had none or came late.
     */
    private JsonObject signTotals(JsonObject req, String table, JsonObject session) {
        String[] day = businessDay(str(req, "time"));
        JsonArray data = new JsonArray();
        for (JsonElement e : table("tech_groups")) {
            JsonObject group = e.getAsJsonObject();
            if (session != null && !String.valueOf(str(session, "merchant_id")).equals(str(group, "merchant_id"))) continue;
            boolean shown = true;
            for (String f : new String[]{"shop_id", "director_uid"}) shown &= empty(str(req, f)) || str(req, f).equals(str(group, f));
            if (!shown || (!empty(str(req, "group_id")) && !str(req, "group_id").equals(str(group, "id")))) continue;
            int[] ways = new int[6];
            int members = 0, late = 0, early = 0, out = 0, none = 0;
            for (JsonElement t : table("technicians")) {
                JsonObject artist = t.getAsJsonObject();
                if (!String.valueOf(str(group, "id")).equals(str(artist, "group_id")) || !"1".equals(str(artist, "status"))) continue;
                members++;
                JsonObject sign = signRow(artist, table, day);
                int way = signWay(artist, sign, day);
                if (way >= 1 && way <= 5) ways[way]++;
                else if (way == -2) late++;
                else if (way == -3) early++;
                else none++;
                if (sign != null && !empty(str(sign, "sign_out_at"))) out++;
            }
            JsonObject row = new JsonObject();
            row.addProperty("id", str(group, "id"));
            row.addProperty("shop_id", str(group, "shop_id"));
            JsonObject shop = find("shops", "id", str(group, "shop_id"));
            row.addProperty("shop_name", shop == null ? "" : str(shop, "name"));
            row.addProperty("group_id", str(group, "id"));
            row.addProperty("group_name", str(group, "name"));
            row.addProperty("director_name", empty(str(group, "director_name")) ? "" : str(group, "director_name"));
            row.addProperty("group_members", "" + members);
            for (int i = 1; i <= 5; i++) row.addProperty("sign_type" + i, "" + ways[i]);
            row.addProperty("late", "" + late);
            row.addProperty("early", "" + early);
            row.addProperty("sign_out", "" + out);
            row.addProperty("no_sign_members", "" + none);
            data.add(row);
        }
        JsonObject ok = ok();
        ok.add("data", paged(data, req));
        ok.addProperty("total", data.size());
        return ok;
    }

    /** An artist's sign row of a business day, the last one, or null. */
    private JsonObject signRow(JsonObject artist, String table, String[] day) {
        JsonObject sign = null;
        for (JsonElement s : table(table)) {
            JsonObject row = s.getAsJsonObject();
            if (String.valueOf(str(artist, "id")).equals(str(row, "pson_id")) && within(str(row, "created_at"), day)) sign = row;
        }
        return sign;
    }

    /** How an artist signed that day: her sign row's type, 1 once a 补签到 (b13041 type 2) fixes none or late, -1 for none. */
    private int signWay(JsonObject artist, JsonObject sign, String[] day) {
        int way = sign == null ? -1 : parse(str(sign, "type"), -1);
        for (JsonElement p : table("tech_punches")) {
            JsonObject punch = p.getAsJsonObject();
            boolean fixes = "2".equals(str(punch, "type")) && String.valueOf(str(artist, "id")).equals(str(punch, "pson_uid"))
                    && String.valueOf(str(punch, "datetime")).startsWith(day[0].substring(0, 10));
            if (fixes && (way == -1 || way == -2)) way = 1;
        }
        return way;
    }

    /**
     * sign_rows (a1301): the shop's approved artists (of the group_id sent) as the totals
     * (sign_totals) read their signs on the day sent: each artist's last sign row, a 签到 where a
     * 补签到 fixes none or a late one; of the type sent (all but 未报备 without one); 未报备 (type
     * -1) gives each artist without a sign a row of its own (the search text in the stage name or
     * waist tag).
     */
    private JsonObject signRows(JsonObject req, String table, JsonObject session) {
        String[] day = businessDay(str(req, "time"));
        String search = str(req, "search");
        JsonArray rows = new JsonArray();
        for (JsonElement t : table("technicians")) {
            JsonObject artist = t.getAsJsonObject();
            if (session != null && !String.valueOf(str(session, "merchant_id")).equals(str(artist, "merchant_id"))) continue;
            if (!"1".equals(str(artist, "status")) || (!empty(str(req, "shop_id")) && !str(req, "shop_id").equals(str(artist, "shop_id")))) continue;
            if (!empty(str(req, "group_id")) && !str(req, "group_id").equals(str(artist, "group_id"))) continue;
            if (!empty(search) && !String.valueOf(str(artist, "stage_name")).contains(search) && !String.valueOf(str(artist, "waist_tag")).contains(search)) continue;
            JsonObject sign = signRow(artist, table, day);
            int way = signWay(artist, sign, day);
            if (empty(str(req, "type")) ? way == -1 : way != parse(str(req, "type"), 0)) continue;
            JsonObject row = sign == null ? new JsonObject() : sign.deepCopy();
            if (sign == null) {
                row.addProperty("pson_id", str(artist, "id"));
                for (String f : new String[]{"shop_id", "shop_name", "stage_name", "waist_tag", "group_name", "director_name"}) {
                    row.addProperty(f, empty(str(artist, f)) ? "" : str(artist, f));
                }
                row.addProperty("created_at", "");
                row.addProperty("sign_out_at", "");
            }
            if (sign == null || way != parse(str(sign, "type"), -1)) {
                row.addProperty("type", "" + way);
                row.addProperty("type_name", way == -1 ? "未报备" : "签到");
            }
            rows.add(row);
        }
        JsonObject ok = ok();
        ok.add("data", paged(rows, req));
        ok.addProperty("total", rows.size());
        return ok;
    }

    /**
     * tech_states (20005): the approved artists a list shows (shop, group, search), with counts=
     * of how they stand now, and how many signed in the business day now (sign_num) as the sign
     * totals (a1307) read it. ct_status sent lists those that stand so (-1 free), -2 those signed
     * in; each row says her sign of the day (sign_status 1 once signed in, sign_type_name, sign_time).
     */
    private JsonObject techStates(JsonObject req, String table, Map<String, String> opt, JsonObject session) {
        String state = str(req, "ct_status");
        JsonObject all = req.deepCopy();
        all.remove("ct_status");
        String[] day = businessDay(null);
        int signed = 0;
        JsonArray rows = new JsonArray();
        for (JsonObject artist : select(table, all, opt, session)) {
            JsonObject sign = signRow(artist, "tech_signs", day);
            int way = signWay(artist, sign, day);
            JsonObject row = artist.deepCopy();
            row.addProperty("sign_status", way == 1 ? "1" : "0");
            row.addProperty("sign_type_name", way == 1 ? "签到" : sign == null ? "" : String.valueOf(str(sign, "type_name")));
            row.addProperty("sign_time", sign == null ? "" : String.valueOf(str(sign, "created_at")));
            if (way == 1) signed++;
            if (empty(state) || ("-2".equals(state) ? way == 1 : state.equals(str(row, "ct_status")))) rows.add(row);
        }
        JsonObject ok = ok();
        ok.add("data", paged(rows, req));
        counts(ok, table, all, opt, session);
        ok.addProperty("sign_num", signed);
        ok.addProperty("total", rows.size());
        return ok;
    }

    /**
     * check=f:col,..: a row the request names (key/match) is refused unless each request field f
     * equals its column col, e.g. a booking opened with its check code. A row not found is left
     * to the op.
     */
    private String checkRow(String table, JsonObject req, Map<String, String> opt, String key, String match) {
        if (!opt.containsKey("check")) return null;
        JsonObject row = find(table, match, str(req, key));
        if (row == null) return null;
        for (String pair : list(opt.get("check"))) {
            String field = pair.substring(0, pair.indexOf(':'));
            String given = str(req, field);
            if (empty(given) || !given.equals(str(row, pair.substring(pair.indexOf(':') + 1)))) return "校验不通过: " + field;
        }
        return null;
    }

    /** fields=f,..: only these stored columns of a row, where a bean reads a column of the same name as another thing. */
    private static JsonObject keepFields(JsonObject row, Map<String, String> opt) {
        if (opt.containsKey("fields")) {
            for (String k : new ArrayList<String>(row.keySet())) if (!list(opt.get("fields")).contains(k)) row.remove(k);
        }
        return row;
    }

    private static BigDecimal decimal(String s) {
        try {
            return new BigDecimal(s.trim());
        } catch (Exception e) {
            return BigDecimal.ZERO;
        }
    }

    // ---------------------------------------------------------------- own rows, checks, logout

    /** verify= (see codes.tsv): a check made before the operation. */
    private JsonObject refuse(JsonObject req, Map<String, String> opt, JsonObject session) {
        if (opt.containsKey("verify")) {
            String[] p = opt.get("verify").split(":");
            boolean byId = p.length > 3; // table:col:f:r: the row whose id is the request field r, holding f's hash
            JsonObject row = byId ? find(p[0], "id", str(req, p[3])) : session == null ? null : findLast(p[0], "uid", str(session, "id"));
            String given = str(req, p[2]);
            if (row == null || empty(given) || !(byId ? hash(given) : given).equals(str(row, p[1]))) return fail("密码错误");
        }
        return null;
    }

    /** obj=col:f,..: these request fields also stored together as one object under col. */
    private static void keepObject(JsonObject row, JsonObject req, Map<String, String> opt) {
        if (!opt.containsKey("obj")) return;
        String spec = opt.get("obj");
        JsonObject value = new JsonObject();
        for (String f : list(spec.substring(spec.indexOf(':') + 1))) {
            if (req.has(f)) value.add(f, req.get(f).deepCopy());
        }
        row.add(spec.substring(0, spec.indexOf(':')), value);
    }

    /** op logout: ends the session of the request's token. */
    private JsonObject logout(String token) {
        if (empty(token) || sessions.remove(token) == null) return fail("请先登录");
        return ok();
    }
}
