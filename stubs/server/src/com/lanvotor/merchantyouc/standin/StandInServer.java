package com.lanvotor.merchantyouc.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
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
            "page", "page_size", "pageSize", "pagesize", "api_type"));

    private static StandInServer shared;

    private HttpServer http;
    private String baseUrl;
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
            loadSeed();
            loadCodes();
            http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            http.createContext("/", new HttpHandler() {
                @Override
                public void handle(HttpExchange exchange) throws IOException {
                    serve(exchange);
                }
            });
            http.start();
            baseUrl = "http://127.0.0.1:" + http.getAddress().getPort() + "/app/MerchantAppServer/index";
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
        JsonObject seed = JsonParser.parseString(resource("standin/seed.json")).getAsJsonObject();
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
            return new com.google.gson.JsonPrimitive(now().substring(0, 10) + e.getAsString().substring(6));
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
        return envelope.has("request") ? envelope.getAsJsonObject("request") : envelope;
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
        String table = entry[1];
        Map<String, String> opt = options(entry[2]);
        String token = str(req, "token");
        JsonObject session = token == null ? null : sessions.get(token);
        if (!empty(token) && session == null) return fail("登录已失效，请重新登录");
        for (String field : list(opt.get("need"))) {
            if (empty(str(req, field))) return fail("缺少参数: " + field);
        }
        String key = opt.containsKey("key") ? opt.get("key") : "id";
        JsonObject staff = staff(op, req, table, opt, session, key);
        if (staff != null) return staff;
        JsonObject ok = ok();
        if (op.equals("list") || op.equals("count")) {
            List<JsonObject> rows = select(table, req, opt, session);
            if (op.equals("count")) {
                ok.addProperty("count", rows.size());
            } else {
                int page = parse(first(req, "page"), 0);
                int size = parse(first(req, "page_size", "pageSize", "pagesize"), 15);
                JsonArray data = new JsonArray();
                for (int i = 0; i < rows.size(); i++) {
                    if (page <= 0 || size <= 0 || (i >= (page - 1) * size && i < page * size)) data.add(rows.get(i).deepCopy());
                }
                ok.add(opt.containsKey("as") ? opt.get("as") : "data", data);
                ok.addProperty("page", "" + page);
                ok.addProperty("page_size", "" + size);
            }
            ok.addProperty("total", rows.size());
        } else if (op.equals("get") || op.equals("edit") || op.equals("delete")) {
            String id = str(req, key);
            if (empty(id)) return fail("缺少参数: " + key);
            List<JsonObject> rows = new ArrayList<JsonObject>();
            for (String one : id.split(",")) {
                JsonObject row = find(table, "id", one);
                if (row == null) return fail("记录不存在: " + one);
                rows.add(row);
            }
            if (op.equals("get")) {
                put(ok, opt.containsKey("as") ? opt.get("as") : "data", rows.get(0).deepCopy(), opt);
            } else if (op.equals("edit")) {
                for (JsonObject row : rows) copyFields(req, row, opt, key);
            } else {
                for (JsonObject row : rows) table(table).remove(row);
            }
        } else if (op.equals("add")) {
            JsonObject row = new JsonObject();
            copyFields(req, row, opt, null);
            for (String field : list(opt.get("unique"))) {
                if (find(table, field, str(row, field)) != null) return fail("已存在: " + str(row, field));
            }
            if (session != null && !row.has("merchant_id")) row.addProperty("merchant_id", str(session, "merchant_id"));
            row.addProperty("id", nextId(table));
            row.addProperty("create_time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
            table(table).add(row);
            ok.addProperty("insert_id", str(row, "id"));
            ok.addProperty("id", str(row, "id"));
        } else if (op.equals("set")) {
            JsonObject group = settings.get(groupKey(table, req));
            if (group == null) settings.put(groupKey(table, req), group = new JsonObject());
            copyFields(req, group, opt, null);
        } else if (op.equals("settings")) {
            JsonObject group = settings.get(groupKey(table, req));
            if (group == null) group = settings.get(table);
            put(ok, opt.containsKey("as") ? opt.get("as") : "data", group == null ? new JsonObject() : group.deepCopy(), opt);
        } else if (op.equals("ok")) {
            ok.addProperty("msg", "操作成功");
        } else if (op.equals("login")) {
            return login(req, table);
        } else if (op.equals("me") || op.equals("me_set")) {
            if (session == null) return fail("请先登录");
            if (op.equals("me")) {
                JsonObject me = session.deepCopy();
                me.remove("password");
                put(ok, "data", me, opt);
            } else {
                copyFields(req, session, opt, null);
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
            if (empty(pwd) || !hash(pwd).equals(str(account, "password"))) return fail("密码错误");
            String menuId = str(req, "menu_id");
            if (!empty(menuId) && !holds(account, menuId)) return fail("该账号没有此权限");
            JsonObject data = new JsonObject();
            data.addProperty("id", str(account, "id"));
            data.addProperty("name", str(account, "name"));
            ok.add("data", data);
        } else if (op.equals("copy")) {
            return copy(req, table, session);
        } else {
            return fail("未知操作: " + op);
        }
        for (String pair : list(opt.get("const"))) {
            ok.addProperty(pair.substring(0, pair.indexOf(':')), pair.substring(pair.indexOf(':') + 1));
        }
        return ok;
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
    private JsonObject copy(JsonObject req, String modules, JsonObject session) {
        if (session == null) return fail("请先登录");
        JsonObject target = null;
        for (JsonElement e : table("shops")) {
            if (String.valueOf(str(session, "merchant_id")).equals(str(e.getAsJsonObject(), "merchant_id"))) target = e.getAsJsonObject();
        }
        if (target == null) return fail("请先添加门店");
        String[] names = modules.split(",");
        int page = Math.max(0, parse(str(req, "page"), 0));
        if (page < names.length) {
            List<JsonObject> copies = new ArrayList<JsonObject>();
            for (JsonElement e : table(names[page])) {
                if ("0".equals(str(e.getAsJsonObject(), "shop_id"))) {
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
        }
        JsonObject ok = ok();
        JsonObject data = new JsonObject();
        data.addProperty("next_page", "" + (page + 1));
        data.addProperty("total", "" + names.length);
        data.addProperty("module_name", page < names.length ? names[page] : "");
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

    /** Rows of the signed-in merchant matching the request's ids (x_id fields that are columns). */
    private List<JsonObject> select(String table, JsonObject req, Map<String, String> opt, JsonObject session) {
        JsonArray rows = table(table);
        Map<String, String> filters = new LinkedHashMap<String, String>();
        for (String k : req.keySet()) {
            String col = mapped(opt, k);
            String v = str(req, k);
            boolean idField = col.equals("id") || col.endsWith("_id") || list(opt.get("by")).contains(k);
            if (idField && !ENVELOPE.contains(k) && !empty(v) && !"0".equals(v) && !"-1".equals(v) && hasColumn(rows, col)) {
                filters.put(col, v);
            }
        }
        if (session != null && hasColumn(rows, "merchant_id")) filters.put("merchant_id", str(session, "merchant_id"));
        String search = opt.containsKey("search") ? str(req, opt.get("search")) : null;
        List<JsonObject> result = new ArrayList<JsonObject>();
        for (JsonElement e : rows) {
            JsonObject row = e.getAsJsonObject();
            boolean match = true;
            for (Map.Entry<String, String> f : filters.entrySet()) {
                match &= row.has(f.getKey()) && Arrays.asList(f.getValue().split(",")).contains(str(row, f.getKey()));
            }
            if (match && !empty(search)) match = row.toString().contains(search);
            if (match) result.add(row);
        }
        return result;
    }

    private static void copyFields(JsonObject req, JsonObject row, Map<String, String> opt, String skip) {
        for (String k : req.keySet()) {
            if (ENVELOPE.contains(k) || k.equals(skip)) continue;
            row.add(mapped(opt, k), req.get(k).deepCopy());
        }
    }

    private static void put(JsonObject ok, String name, JsonObject value, Map<String, String> opt) {
        if ("1".equals(opt.get("top"))) {
            for (String k : value.keySet()) ok.add(k, value.get(k));
        } else {
            ok.add(name, value);
        }
    }

    // ---------------------------------------------------------------- staff, goods and records

    /**
     * Ops of the staff, goods and records part (codes.tsv, issue 10 section); null for other ops.
     * query    a list with more filters than list:
     *            exact=f[:all],..   also filters on "0" and "-1" (the value all means no filter)
     *            in=col,..          the row's column is a comma list or an array; it matches when
     *                               it holds one of the request's values
     *            where=col:v|v,..   fixed filters
     *            within=from:to:col the date in col lies between the request's from and to (days)
     *            search=f[:col|col] the row's text (or these columns) contains the request field f
     *          A request value that is an array filters like a comma list. The page goes under
     *          as= (dotted: data.rows), each row with
     *            alias=col>name,..  a column again under another name (when the row has no name)
     *            join=field>name:table.col,..  the names of the rows the field's ids point to
     *            since=col>name     how long ago the time in col was ("3小时")
     *            count=name:table:col  how many rows of table hold the row's id in col
     *            nest=name:table:fk[:col>name/..]  the child rows of table whose fk is the row's id
     *            drop=col,..        columns left out
     *          and sum=path:col[:col2=v] adds up col of the matching rows (two decimals);
     *          me=name answers the signed-in merchant ({name, mobile}) under name.
     * upsert   adds when the key field is empty, else edits that row (unknown id refused):
     *          unique=col,.. init=col:v,.. (add only) set=col:v,.. join= text= diff= serial=
     *          csv=col,.. (an array kept as comma text) rename=arr.from>to (in each object of
     *          arr); answers insert_id / id, and the row under as= when given.
     * change   edits the row(s) the key names, copying the request's fields but skip=f,..;
     *          all=1 changes every row a query with the same options shows (fields not copied);
     *          when=col:v|v refuses a row in another state; flip=col:a/b; set= join= text=;
     *          log=col:template appends the value (for name=v/name=v an object) to the list col;
     *          scan=f: a scan payment (f is 1 or 2) changes nothing and answers the id, unpaid.
     * replace  removes the rows whose by= fields equal the request's and adds one per element of
     *          the list field each=f:col, with join=.
     * Values of init/set/log: $now, $today, $me.col, $id, @field (request, else row) or text,
     * '~' standing for a space. text=col:name_col:v=t/v=t names a coded column; diff=col:a-b
     * stores a minus b; serial=col:prefix numbers the row (prefix, date, id); join looks each id
     * (comma list or array) up in table by the column named like the field, else by id.
     * Special: employee_save, employee_get, mobile_check, role_menus, stock_info, stock_done.
     */
    private JsonObject staff(String op, JsonObject req, String table, Map<String, String> opt, JsonObject session, String key) {
        if (op.equals("query")) {
            List<JsonObject> rows = query(table, req, opt, session);
            int page = parse(first(req, "page"), 0);
            int size = parse(first(req, "page_size", "pageSize", "pagesize"), 15);
            JsonArray data = new JsonArray();
            for (int i = 0; i < rows.size(); i++) {
                if (page <= 0 || size <= 0 || (i >= (page - 1) * size && i < page * size)) data.add(view(rows.get(i), opt, session));
            }
            JsonObject ok = ok();
            putPath(ok, opt.containsKey("as") ? opt.get("as") : "data", data);
            for (String spec : list(opt.get("sum"))) {
                String[] p = spec.split(":");
                double total = 0;
                for (JsonObject row : rows) {
                    if (p.length > 2 && !p[2].substring(p[2].indexOf('=') + 1).equals(str(row, p[2].substring(0, p[2].indexOf('='))))) continue;
                    try {
                        total += Double.parseDouble(str(row, p[1]));
                    } catch (Exception ignored) {
                    }
                }
                putPath(ok, p[0], String.format("%.2f", total));
            }
            if (opt.containsKey("me") && session != null) {
                JsonObject me = new JsonObject();
                me.addProperty("name", str(session, "name"));
                me.addProperty("mobile", str(session, "mobile"));
                ok.add(opt.get("me"), me);
            }
            ok.addProperty("total", rows.size());
            return constants(ok, opt);
        }
        if (op.equals("upsert")) {
            String id = str(req, key);
            boolean adding = empty(id);
            JsonObject row = adding ? new JsonObject() : find(table, "id", id);
            if (row == null) return fail("记录不存在: " + id);
            for (String col : list(opt.get("unique"))) {
                String value = str(req, col);
                for (JsonElement e : table(table)) {
                    if (e.getAsJsonObject() != row && value != null && value.equals(str(e.getAsJsonObject(), col))) return fail("已存在: " + value);
                }
            }
            copyFields(req, row, opt, key);
            if (adding) {
                if (session != null && !row.has("merchant_id")) row.addProperty("merchant_id", str(session, "merchant_id"));
                row.addProperty("id", nextId(table));
                row.addProperty("create_time", now());
                fill(row, opt.get("init"), req, session);
            }
            after(row, req, opt, session);
            for (String spec : list(opt.get("serial"))) {
                String col = spec.substring(0, spec.indexOf(':'));
                if (!row.has(col)) row.addProperty(col, spec.substring(spec.indexOf(':') + 1)
                        + new SimpleDateFormat("yyyyMMdd").format(new Date()) + String.format("%04d", parse(str(row, "id"), 0)));
            }
            if (adding) table(table).add(row);
            JsonObject ok = ok();
            ok.addProperty("insert_id", str(row, "id"));
            ok.addProperty("id", str(row, "id"));
            if (opt.containsKey("as")) putPath(ok, opt.get("as"), row.deepCopy());
            return constants(ok, opt);
        }
        if (op.equals("change")) {
            List<JsonObject> rows = new ArrayList<JsonObject>();
            boolean all = "1".equals(opt.get("all"));
            if (all) {
                rows = query(table, req, opt, session);
                if (rows.isEmpty()) return fail("没有可操作的记录");
            } else {
                String id = str(req, key);
                if (empty(id)) return fail("缺少参数: " + key);
                for (String one : id.split(",")) {
                    JsonObject row = find(table, "id", one);
                    if (row == null) return fail("记录不存在: " + one);
                    rows.add(row);
                }
            }
            if (opt.containsKey("when")) {
                String[] w = opt.get("when").split(":");
                for (JsonObject row : rows) {
                    if (!Arrays.asList(w[1].split("\\|")).contains(str(row, w[0]))) return fail("当前状态不可操作");
                }
            }
            JsonObject ok = ok();
            String scan = opt.get("scan");
            if (scan != null && ("1".equals(str(req, scan)) || "2".equals(str(req, scan)))) {
                ok.addProperty("id", rows.isEmpty() ? "" : str(rows.get(0), "id"));
                return constants(ok, opt);
            }
            List<String> skip = list(opt.get("skip"));
            for (JsonObject row : rows) {
                if (!all) {
                    for (String k : req.keySet()) {
                        if (ENVELOPE.contains(k) || k.equals(key) || skip.contains(k)) continue;
                        row.add(mapped(opt, k), req.get(k).deepCopy());
                    }
                }
                if (opt.containsKey("flip")) {
                    String[] f = opt.get("flip").split("[:/]");
                    row.addProperty(f[0], f[1].equals(str(row, f[0])) ? f[2] : f[1]);
                }
                after(row, req, opt, session);
                for (String spec : list(opt.get("log"))) {
                    String col = spec.substring(0, spec.indexOf(':'));
                    JsonElement entries = row.get(col);
                    if (entries == null || !entries.isJsonArray()) row.add(col, entries = new JsonArray());
                    String template = spec.substring(spec.indexOf(':') + 1);
                    if (template.contains("=")) {
                        // an entry object: name=value/name=value
                        JsonObject entry = new JsonObject();
                        for (String pair : template.split("/")) {
                            entry.addProperty(pair.substring(0, pair.indexOf('=')), value(pair.substring(pair.indexOf('=') + 1), row, req, session));
                        }
                        entries.getAsJsonArray().add(entry);
                    } else {
                        entries.getAsJsonArray().add(value(template, row, req, session));
                    }
                }
            }
            ok.addProperty("id", rows.isEmpty() ? "" : str(rows.get(0), "id"));
            ok.addProperty("count", rows.size());
            return constants(ok, opt);
        }
        if (op.equals("replace")) {
            List<String> by = list(opt.get("by"));
            List<JsonElement> gone = new ArrayList<JsonElement>();
            for (JsonElement e : table(table)) {
                boolean match = true;
                for (String f : by) match &= String.valueOf(str(req, f)).equals(str(e.getAsJsonObject(), f));
                if (match) gone.add(e);
            }
            for (JsonElement e : gone) table(table).remove(e);
            String[] each = opt.get("each").split(":");
            for (String one : values(req.get(each[0]))) {
                JsonObject row = new JsonObject();
                row.addProperty("id", nextId(table));
                if (session != null) row.addProperty("merchant_id", str(session, "merchant_id"));
                for (String f : by) row.addProperty(f, str(req, f));
                row.addProperty(each[1], one);
                after(row, req, opt, session);
                table(table).add(row);
            }
            return constants(ok(), opt);
        }
        if (op.equals("employee_save")) return employeeSave(req, table, session);
        if (op.equals("employee_get")) return employeeGet(req, table, session);
        if (op.equals("mobile_check")) return mobileCheck(req, table);
        if (op.equals("role_menus")) return roleMenus(req, table, session);
        if (op.equals("stock_info") || op.equals("stock_done")) return stock(op, req, table);
        return null;
    }

    /** The rows a query shows (see staff), scoped to the signed-in merchant. */
    private List<JsonObject> query(String table, JsonObject req, Map<String, String> opt, JsonObject session) {
        JsonArray rows = table(table);
        Map<String, String> exact = new HashMap<String, String>();
        for (String spec : list(opt.get("exact"))) {
            exact.put(spec.contains(":") ? spec.substring(0, spec.indexOf(':')) : spec, spec.contains(":") ? spec.substring(spec.indexOf(':') + 1) : null);
        }
        List<String> in = list(opt.get("in"));
        Map<String, List<String>> filters = new LinkedHashMap<String, List<String>>();
        for (String k : req.keySet()) {
            if (ENVELOPE.contains(k)) continue;
            String col = mapped(opt, k);
            List<String> v = values(req.get(k));
            boolean wanted = col.equals("id") || col.endsWith("_id") || !col.equals(k) || list(opt.get("by")).contains(k) || exact.containsKey(k);
            if (!wanted || v.isEmpty() || !hasColumn(rows, col)) continue;
            if (exact.containsKey(k)) {
                if (v.contains(exact.get(k))) continue;
            } else if (v.contains("0") || v.contains("-1")) {
                continue;
            }
            filters.put(col, v);
        }
        for (String spec : list(opt.get("where"))) {
            filters.put(spec.substring(0, spec.indexOf(':')), Arrays.asList(spec.substring(spec.indexOf(':') + 1).split("\\|")));
        }
        if (session != null && hasColumn(rows, "merchant_id")) filters.put("merchant_id", Arrays.asList(str(session, "merchant_id")));
        String[] searchSpec = opt.containsKey("search") ? opt.get("search").split(":") : null;
        String search = searchSpec == null ? null : str(req, searchSpec[0]);
        String[] within = opt.containsKey("within") ? opt.get("within").split(":") : null;
        List<JsonObject> result = new ArrayList<JsonObject>();
        for (JsonElement e : rows) {
            JsonObject row = e.getAsJsonObject();
            boolean match = true;
            for (Map.Entry<String, List<String>> f : filters.entrySet()) {
                if (in.contains(f.getKey())) {
                    List<String> held = values(row.get(f.getKey()));
                    held.retainAll(f.getValue());
                    match &= !held.isEmpty();
                } else {
                    match &= f.getValue().contains(str(row, f.getKey()));
                }
            }
            if (match && !empty(search)) {
                if (searchSpec.length > 1) {
                    boolean found = false;
                    for (String col : searchSpec[1].split("\\|")) found |= String.valueOf(str(row, col)).contains(search);
                    match = found;
                } else {
                    match = row.toString().contains(search);
                }
            }
            if (match && within != null) {
                String day = str(row, within[2]);
                String from = str(req, within[0]), to = str(req, within[1]);
                day = day == null ? "" : day.substring(0, Math.min(10, day.length()));
                if (!empty(from) && day.compareTo(from.substring(0, Math.min(10, from.length()))) < 0) match = false;
                if (!empty(to) && day.compareTo(to.substring(0, Math.min(10, to.length()))) > 0) match = false;
            }
            if (match) result.add(row);
        }
        return result;
    }

    /** A row as a query answers it: alias, join, count and nest (see staff). */
    private JsonObject view(JsonObject row, Map<String, String> opt, JsonObject session) {
        JsonObject out = row.deepCopy();
        for (String col : list(opt.get("drop"))) out.remove(col);
        for (String pair : list(opt.get("alias"))) {
            String[] p = pair.split(">");
            if (row.has(p[0]) && !row.has(p[1])) out.add(p[1], row.get(p[0]).deepCopy());
        }
        join(out, opt.get("join"));
        for (String pair : list(opt.get("since"))) {
            // since=col>name: how long ago the time in col was, e.g. "3小时"
            String[] p = pair.split(">");
            try {
                long minutes = (System.currentTimeMillis() - new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(str(row, p[0])).getTime()) / 60000;
                out.addProperty(p[1], minutes < 60 ? Math.max(0, minutes) + "分钟" : minutes < 1440 ? minutes / 60 + "小时" : minutes / 1440 + "天");
            } catch (Exception ignored) {
            }
        }
        for (String spec : list(opt.get("count"))) {
            String[] p = spec.split(":");
            int n = 0;
            for (JsonElement e : table(p[1])) {
                if (values(e.getAsJsonObject().get(p[2])).contains(str(row, "id"))) n++;
            }
            out.addProperty(p[0], n);
        }
        for (String spec : list(opt.get("nest"))) {
            String[] p = spec.split(":");
            JsonArray children = new JsonArray();
            for (JsonElement e : table(p[1])) {
                if (!String.valueOf(str(row, "id")).equals(str(e.getAsJsonObject(), p[2]))) continue;
                JsonObject child = e.getAsJsonObject().deepCopy();
                for (String pair : p.length > 3 ? p[3].split("/") : new String[0]) {
                    String[] a = pair.split(">");
                    if (child.has(a[0]) && !child.has(a[1])) child.add(a[1], child.get(a[0]).deepCopy());
                }
                children.add(child);
            }
            out.add(p[0], children);
        }
        return out;
    }

    /** set=, join=, text= and diff= of upsert and change (see staff). */
    private void after(JsonObject row, JsonObject req, Map<String, String> opt, JsonObject session) {
        fill(row, opt.get("set"), req, session);
        join(row, opt.get("join"));
        String text = opt.get("text");
        if (text != null) {
            String[] p = text.split(":");
            for (String pair : p[2].split("/")) {
                if (pair.substring(0, pair.indexOf('=')).equals(str(row, p[0]))) row.addProperty(p[1], pair.substring(pair.indexOf('=') + 1));
            }
        }
        for (String col : list(opt.get("csv"))) {
            // csv=col,..: a list the request sent as an array is kept as comma-separated text
            if (row.has(col) && row.get(col).isJsonArray()) {
                StringBuilder sb = new StringBuilder();
                for (String one : values(row.get(col))) sb.append(sb.length() > 0 ? "," : "").append(one);
                row.addProperty(col, sb.toString());
            }
        }
        for (String spec : list(opt.get("rename"))) {
            // rename=arr.from>to: each object of the array column also gets from's value as to
            String arr = spec.substring(0, spec.indexOf('.'));
            String from = spec.substring(spec.indexOf('.') + 1, spec.indexOf('>'));
            JsonElement entries = row.get(arr);
            if (entries == null || !entries.isJsonArray()) continue;
            for (JsonElement e : entries.getAsJsonArray()) {
                if (e.isJsonObject() && e.getAsJsonObject().has(from)) e.getAsJsonObject().add(spec.substring(spec.indexOf('>') + 1), e.getAsJsonObject().get(from));
            }
        }
        for (String spec : list(opt.get("diff"))) {
            String col = spec.substring(0, spec.indexOf(':'));
            String[] ab = spec.substring(spec.indexOf(':') + 1).split("-");
            try {
                double d = Double.parseDouble(str(row, ab[0])) - Double.parseDouble(str(row, ab[1]));
                row.addProperty(col, d == Math.rint(d) ? String.valueOf((long) d) : String.format("%.2f", d));
            } catch (Exception ignored) {
            }
        }
    }

    private void fill(JsonObject row, String specs, JsonObject req, JsonObject session) {
        for (String pair : list(specs)) {
            String col = pair.substring(0, pair.indexOf(':'));
            row.addProperty(col, value(pair.substring(pair.indexOf(':') + 1), row, req, session));
        }
    }

    /** $now, $today, $me.col, $id, @field (request, else row) or text, '~' for a space. */
    private String value(String spec, JsonObject row, JsonObject req, JsonObject session) {
        StringBuilder sb = new StringBuilder();
        for (String part : spec.split("~", -1)) {
            if (sb.length() > 0) sb.append(' ');
            if (part.equals("$now")) sb.append(now());
            else if (part.equals("$today")) sb.append(now().substring(0, 10));
            else if (part.equals("$id")) sb.append(str(row, "id"));
            else if (part.startsWith("$me.")) sb.append(String.valueOf(str(session, part.substring(4))));
            else if (part.startsWith("@")) {
                String v = str(req, part.substring(1));
                sb.append(String.valueOf(empty(v) ? str(row, part.substring(1)) : v));
            } else sb.append(part);
        }
        return sb.toString();
    }

    /** join=field>target:table.col,.. (see staff). */
    private void join(JsonObject row, String specs) {
        for (String spec : list(specs)) {
            String field = spec.substring(0, spec.indexOf('>'));
            String target = spec.substring(spec.indexOf('>') + 1, spec.indexOf(':'));
            String t = spec.substring(spec.indexOf(':') + 1, spec.lastIndexOf('.'));
            String col = spec.substring(spec.lastIndexOf('.') + 1);
            if (!row.has(field)) continue;
            StringBuilder names = new StringBuilder();
            for (String id : values(row.get(field))) {
                JsonObject found = hasColumn(table(t), field) ? find(t, field, id) : null;
                if (found == null) found = find(t, "id", id);
                if (found == null || str(found, col) == null) continue;
                if (names.length() > 0) names.append("、");
                names.append(str(found, col));
            }
            row.addProperty(target, names.toString());
        }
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
        List<String> shops = values(req.get("shop_ids"));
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
        List<String> chosen = values(row.get("shop_ids"));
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

    /** A request or row value as a list: array elements (strings), or a comma list. */
    private static List<String> values(JsonElement e) {
        List<String> list = new ArrayList<String>();
        if (e == null || e.isJsonNull()) return list;
        if (e.isJsonArray()) {
            for (JsonElement one : e.getAsJsonArray()) if (one.isJsonPrimitive()) list.add(one.getAsString());
        } else if (e.isJsonPrimitive()) {
            for (String s : e.getAsString().split(",")) if (!s.isEmpty()) list.add(s);
        }
        return list;
    }

    /** Puts value at a dotted path ("data.rows"), creating the objects on the way. */
    private static void putPath(JsonObject target, String path, JsonElement value) {
        String[] names = path.split("\\.");
        JsonObject at = target;
        for (int i = 0; i < names.length - 1; i++) {
            if (!at.has(names[i]) || !at.get(names[i]).isJsonObject()) at.add(names[i], new JsonObject());
            at = at.getAsJsonObject(names[i]);
        }
        at.add(names[names.length - 1], value);
    }

    private static void putPath(JsonObject target, String path, String value) {
        putPath(target, path, new com.google.gson.JsonPrimitive(value));
    }

    private static JsonObject constants(JsonObject ok, Map<String, String> opt) {
        for (String pair : list(opt.get("const"))) {
            ok.addProperty(pair.substring(0, pair.indexOf(':')), pair.substring(pair.indexOf(':') + 1));
        }
        return ok;
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    // ---------------------------------------------------------------- helpers

    private JsonObject find(String table, String column, String value) {
        if (value == null) return null;
        for (JsonElement e : table(table)) {
            if (value.equals(str(e.getAsJsonObject(), column))) return e.getAsJsonObject();
        }
        return null;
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
        if (csv != null) for (String s : csv.split(",")) if (!s.isEmpty()) list.add(s);
        return list;
    }

    static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        if (e == null || e.isJsonNull()) return null;
        return e.isJsonPrimitive() ? e.getAsString() : e.toString();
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
}
