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
import java.util.Locale;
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
        for (String name : t.keySet()) tables.put(name, t.getAsJsonArray(name).deepCopy());
        JsonObject s = seed.getAsJsonObject("settings");
        if (s != null) {
            for (String group : s.keySet()) settings.put(group, s.getAsJsonObject(group).deepCopy());
        }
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
        Map<String, String> opt = options(entry[2]);
        String table = switchTable(entry[1], req, opt);
        String token = str(req, "token");
        JsonObject session = token == null ? null : sessions.get(token);
        if (!empty(token) && session == null) return fail("登录已失效，请重新登录");
        for (String field : list(opt.get("need"))) {
            if (empty(str(req, field))) return fail("缺少参数: " + field);
        }
        if (opt.containsKey("sms")) {
            String mobile = str(req, "mobile");
            String sms = first(req, "sms_code", "identifying_code");
            if (empty(sms) || mobile == null || !sms.equals(smsCodes.get(mobile))) return fail("验证码错误");
            smsCodes.remove(mobile);
        }
        String match = opt.containsKey("match") ? opt.get("match") : "id";
        String key = opt.containsKey("key") ? opt.get("key") : match;
        if (op.equals("save")) op = empty(str(req, key)) ? "add" : "edit";
        if (op.startsWith("vip_")) return vipOp(op, req, table, opt, session);
        JsonObject ok = ok();
        if (op.equals("clear")) {
            List<JsonObject> rows = select(table, req, opt, session);
            for (JsonObject row : rows) table(table).remove(row);
            ok.addProperty("total", rows.size());
        } else if (op.equals("list") || op.equals("count")) {
            List<JsonObject> rows = select(table, req, opt, session);
            if (op.equals("count")) {
                ok.addProperty("count", rows.size());
            } else {
                int page = parse(first(req, "page"), 0);
                int size = parse(first(req, "page_size", "pageSize", "pagesize"), 15);
                JsonArray data = new JsonArray();
                for (int i = 0; i < rows.size(); i++) {
                    if (page <= 0 || size <= 0 || (i >= (page - 1) * size && i < page * size)) data.add(view(rows.get(i), opt));
                }
                // group=col:name>list answers one object per value of col (its name, its rows under list)
                String group = opt.get("group");
                if (group != null) {
                    String col = group.substring(0, group.indexOf(':'));
                    String name = group.substring(group.indexOf(':') + 1, group.indexOf('>'));
                    String inner = group.substring(group.indexOf('>') + 1);
                    Map<String, JsonObject> groups = new LinkedHashMap<String, JsonObject>();
                    for (JsonElement e : data) {
                        JsonObject row = e.getAsJsonObject();
                        JsonObject g = groups.get(str(row, col));
                        if (g == null) {
                            g = new JsonObject();
                            g.addProperty(col, str(row, col));
                            g.addProperty(name, str(row, name));
                            g.add(inner, new JsonArray());
                            groups.put(str(row, col), g);
                        }
                        g.getAsJsonArray(inner).add(row);
                    }
                    data = new JsonArray();
                    for (JsonObject g : groups.values()) data.add(g);
                }
                String as = opt.containsKey("as") ? opt.get("as") : "data";
                if (as.contains(".")) {
                    JsonObject outer = new JsonObject();
                    outer.add(as.substring(as.indexOf('.') + 1), data);
                    ok.add(as.substring(0, as.indexOf('.')), outer);
                } else {
                    ok.add(as, data);
                }
                ok.addProperty("page", "" + page);
                ok.addProperty("page_size", "" + size);
            }
            ok.addProperty("total", rows.size());
            if (opt.containsKey("count_as")) ok.addProperty(opt.get("count_as"), "" + rows.size());
            if (opt.containsKey("today")) {
                int today = 0;
                for (JsonObject row : rows) {
                    String created = str(row, "create_time");
                    if (created != null && created.startsWith(now().substring(0, 10))) today++;
                }
                ok.addProperty(opt.get("today"), "" + today);
            }
        } else if (op.equals("find")) {
            JsonObject found = null;
            for (JsonElement e : table(table)) {
                JsonObject row = e.getAsJsonObject();
                if (session != null && row.has("merchant_id") && !String.valueOf(str(session, "merchant_id")).equals(str(row, "merchant_id"))) continue;
                for (String field : list(opt.get("by"))) {
                    if (found == null && !empty(str(req, field)) && str(req, field).equals(str(row, mapped(opt, field)))) found = row;
                }
            }
            if (found == null) return fail(opt.containsKey("none") ? opt.get("none").replace('_', ' ') : "记录不存在");
            put(ok, opt.containsKey("as") ? opt.get("as") : "data", view(found, opt), opt);
        } else if (op.equals("get") || op.equals("edit") || op.equals("delete")) {
            String id = str(req, key);
            if (empty(id)) return fail("缺少参数: " + key);
            List<JsonObject> rows = new ArrayList<JsonObject>();
            for (String one : id.split(",")) {
                JsonObject row = find(table, match, one);
                if (row == null) return fail("记录不存在: " + one);
                rows.add(row);
            }
            if (op.equals("get")) {
                put(ok, opt.containsKey("as") ? opt.get("as") : "data", view(rows.get(0), opt), opt);
            } else if (op.equals("edit")) {
                for (JsonObject row : rows) {
                    copyFields(req, row, opt, key);
                    setFields(row, opt);
                    // flip=col:a,b switches the column between two values (an enable/disable button)
                    String flip = opt.get("flip");
                    if (flip != null) {
                        String col = flip.substring(0, flip.indexOf(':'));
                        String[] two = flip.substring(flip.indexOf(':') + 1).split(",");
                        row.addProperty(col, two[0].equals(str(row, col)) ? two[1] : two[0]);
                    }
                }
            } else {
                for (JsonObject row : rows) table(table).remove(row);
            }
            log(req, opt);
        } else if (op.equals("add")) {
            // each=f:col: one row per comma-separated value of request field f, stored as col
            String each = opt.get("each");
            String[] values = each == null ? new String[]{null} : String.valueOf(str(req, each.substring(0, each.indexOf(':')))).split(",");
            List<JsonObject> added = new ArrayList<JsonObject>();
            for (String value : values) {
                JsonObject row = new JsonObject();
                copyFields(req, row, opt, each == null ? null : each.substring(0, each.indexOf(':')));
                if (each != null) row.addProperty(each.substring(each.indexOf(':') + 1), value);
                for (String field : list(opt.get("unique"))) {
                    if (find(table, field, str(row, field)) != null) return fail("已存在: " + str(row, field));
                }
                if (session != null && !row.has("merchant_id")) row.addProperty("merchant_id", str(session, "merchant_id"));
                row.addProperty("create_time", now());
                setFields(row, opt);
                // init=col:value,..: what a new row starts with when the request leaves it out
                for (String pair : list(opt.get("init"))) {
                    String col = pair.substring(0, pair.indexOf(':'));
                    if (!row.has(col)) row.addProperty(col, pair.substring(pair.indexOf(':') + 1));
                }
                added.add(row);
            }
            for (JsonObject row : added) {
                row.addProperty("id", nextId(table));
                table(table).add(row);
            }
            log(req, opt);
            ok.addProperty("insert_id", str(added.get(0), "id"));
            ok.addProperty("id", str(added.get(0), "id"));
        } else if (op.equals("set")) {
            JsonObject group = settings.get(groupKey(table, req));
            if (group == null) settings.put(groupKey(table, req), group = new JsonObject());
            copyFields(req, group, opt, null);
            setFields(group, opt);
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
            String sms = first(req, "identifying_code", "sms_code");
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
        JsonObject with = opt.containsKey("with") ? settings.get(opt.get("with")) : null;
        if (with != null) {
            for (String k : with.keySet()) if (!ok.has(k)) ok.add(k, with.get(k).deepCopy());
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
            if (idField && (!ENVELOPE.contains(k) || list(opt.get("by")).contains(k)) && !empty(v) && !"0".equals(v) && !"-1".equals(v) && hasColumn(rows, col)) {
                filters.put(col, v);
            }
        }
        if (session != null && hasColumn(rows, "merchant_id")) filters.put("merchant_id", str(session, "merchant_id"));
        // search=f[,g]: keep rows whose text holds the first of these request fields that is filled
        String search = null;
        for (String field : list(opt.get("search"))) {
            if (search == null && !empty(str(req, field))) search = str(req, field);
        }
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

    // ---------------------------------------------------------------- VIP members

    /**
     * Member operations that move money or state (codes.tsv, VIP section):
     * vip_add      registers a member (unique vip_card); a card fee to pay leaves it inactive (status 2)
     * vip_order    an order of kind=recharge|admin|register|upgrade for the member of vip_card (or
     *              mobile); paid at once unless pay_platform is a scan payment (1 Alipay, 2 WeChat),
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
            boolean fee = "1".equals(str(req, "registration_fee_status")) && money(str(req, "registration_fee")) > 0;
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
            order.addProperty("ahead_user_name", str(member, "ahead_user_name"));
            order.addProperty("admin_name", empty(str(req, "commission_admin_name")) ? str(session, "name") : str(req, "commission_admin_name"));
            order.addProperty("timestamp", now());
            order.addProperty("create_time", now());
            if (kind.equals("recharge") || kind.equals("admin")) {
                String acct = str(req, "recharge_account");
                String presentAcct = str(req, "present_account");
                double present = money(str(req, "present_amount"));
                String ruleId = str(req, "rule_id");
                if (kind.equals("recharge") && !empty(ruleId) && !"0".equals(ruleId)) {
                    JsonObject rule = find("vip_recharge_rules", "id", ruleId);
                    if (rule == null) return fail("充值规则不存在");
                    acct = str(rule, "recharge_account");
                    presentAcct = str(rule, "present_account");
                    present = money(str(rule, "present_amount"));
                }
                if (empty(account(acct))) return fail("请选择充值金额到账账户");
                if (money(str(req, "recharge_amount")) <= 0) return fail("充值金额要大于0");
                order.addProperty("recharge_account", acct);
                order.addProperty("present_account", presentAcct);
                order.addProperty("recharge_amount", str(req, "recharge_amount"));
                order.addProperty("present_amount", String.format(Locale.US, "%.2f", present));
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
                    credit(member, str(order, "recharge_account"), -money(str(order, "recharge_amount")));
                    credit(member, str(order, "present_account"), -money(str(order, "present_amount")));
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
            credit(member, str(order, "recharge_account"), money(str(order, "recharge_amount")));
            credit(member, str(order, "present_account"), money(str(order, "present_amount")));
        } else if ("register".equals(kind)) {
            member.addProperty("status", "1");
            member.addProperty("status_name", "正常");
            member.addProperty("activation_time", now());
        } else if ("upgrade".equals(kind)) {
            member.addProperty("level", str(order, "level"));
        }
        order.addProperty("applied", "1");
    }

    private static void credit(JsonObject member, String code, double amount) {
        String col = account(code);
        if (col == null || amount == 0) return;
        member.addProperty(col, String.format(Locale.US, "%.2f", money(str(member, col)) + amount));
    }

    private static String account(String code) {
        if ("1".equals(code)) return "account";
        if ("2".equals(code)) return "room_account";
        if ("3".equals(code)) return "present_account";
        return null;
    }

    private String payName(String platform) {
        JsonObject types = settings.get("pay_types");
        if (types != null && types.has("custom_paytype")) {
            for (JsonElement e : types.getAsJsonArray("custom_paytype")) {
                if (String.valueOf(platform).equals(str(e.getAsJsonObject(), "pay_platform"))) {
                    return str(e.getAsJsonObject(), "pay_platform_name");
                }
            }
        }
        return platform;
    }

    private static double money(String s) {
        try {
            return Double.parseDouble(s.trim());
        } catch (Exception e) {
            return 0;
        }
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
     * The answered copy of a row. join=col@table[.tcol]:src>dst,..|.. adds columns of the row of
     * table whose tcol (default id) equals this row's col; alias=dst:src,.. repeats a column under
     * the name another screen reads. Neither overwrites a column the row has.
     */
    private JsonObject view(JsonObject row, Map<String, String> opt) {
        JsonObject copy = row.deepCopy();
        String joins = opt.get("join");
        if (joins != null) {
            for (String join : joins.split("\\|")) {
                int at = join.indexOf('@');
                int colon = join.indexOf(':', at);
                if (at < 0 || colon < 0) continue;
                // arr[].col@..: joins every element of the array column arr on its own col
                if (join.substring(0, at).contains("[].")) {
                    String arr = join.substring(0, join.indexOf("[]."));
                    JsonElement elements = copy.get(arr);
                    if (elements == null || !elements.isJsonArray()) continue;
                    Map<String, String> one = new HashMap<String, String>();
                    one.put("join", join.substring(arr.length() + 3));
                    JsonArray joined = new JsonArray();
                    for (JsonElement e : elements.getAsJsonArray()) joined.add(e.isJsonObject() ? view(e.getAsJsonObject(), one) : e);
                    copy.add(arr, joined);
                    continue;
                }
                String target = join.substring(at + 1, colon);
                String tcol = target.contains(".") ? target.substring(target.indexOf('.') + 1) : "id";
                if (target.contains(".")) target = target.substring(0, target.indexOf('.'));
                String ref = str(copy, join.substring(0, at));
                if (ref == null) continue;
                // a comma-separated reference ("1,3") joins each row and answers their values comma-separated
                List<JsonObject> others = new ArrayList<JsonObject>();
                for (String one : ref.split(",")) {
                    JsonObject other = find(target, tcol, one.trim());
                    if (other != null) others.add(other);
                }
                if (others.isEmpty()) continue;
                for (String pair : list(join.substring(colon + 1))) {
                    String src = pair.contains(">") ? pair.substring(0, pair.indexOf('>')) : pair;
                    String dst = pair.contains(">") ? pair.substring(pair.indexOf('>') + 1) : pair;
                    if (copy.has(dst) || !others.get(0).has(src)) continue;
                    if (others.size() == 1) {
                        copy.add(dst, others.get(0).get(src).deepCopy());
                    } else {
                        StringBuilder joined = new StringBuilder();
                        for (JsonObject other : others) joined.append(joined.length() == 0 ? "" : ",").append(str(other, src));
                        copy.addProperty(dst, joined.toString());
                    }
                }
            }
        }
        for (String pair : list(opt.get("alias"))) {
            String dst = pair.substring(0, pair.indexOf(':'));
            String src = pair.substring(pair.indexOf(':') + 1);
            if (!copy.has(dst) && copy.has(src)) copy.add(dst, copy.get(src).deepCopy());
        }
        return copy;
    }

    /**
     * set=col:value,..: fixed values an add or edit stores, e.g. the state an action leaves;
     * num=col,..: keeps only the leading number of a value sent with its unit ("30天" -> "30").
     */
    private static void setFields(JsonObject row, Map<String, String> opt) {
        for (String pair : list(opt.get("set"))) {
            row.addProperty(pair.substring(0, pair.indexOf(':')), pair.substring(pair.indexOf(':') + 1));
        }
        for (String col : list(opt.get("num"))) {
            java.util.regex.Matcher m = java.util.regex.Pattern.compile("^-?[0-9.]+").matcher(String.valueOf(str(row, col)));
            if (m.find()) row.addProperty(col, m.group());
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
