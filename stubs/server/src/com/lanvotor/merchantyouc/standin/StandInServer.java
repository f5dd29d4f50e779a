package com.lanvotor.merchantyouc.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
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
import java.util.Collections;
import java.util.Comparator;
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
        String table = entry[1];
        Map<String, String> opt = options(entry[2]);
        String token = str(req, "token");
        JsonObject session = token == null ? null : sessions.get(token);
        if (!empty(token) && session == null) return fail("登录已失效，请重新登录");
        for (String field : list(opt.get("need"))) {
            if (empty(str(req, field))) return fail("缺少参数: " + field);
        }
        String missing = markMissing(req, opt);
        if (missing != null) return fail("记录不存在: " + missing);
        JsonObject refused = refuse(req, opt, session);
        if (refused != null) return refused;
        String match = opt.containsKey("match") ? opt.get("match") : "id";
        String key = opt.containsKey("key") ? opt.get("key") : match;
        String as = opt.get("as");
        // save: an edit when the key field is given, else an add; answers the stored row as data
        boolean save = op.equals("save");
        if (save) op = empty(str(req, key)) ? "add" : "edit";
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
                JsonArray data = new JsonArray();
                for (int i = 0; i < rows.size(); i++) {
                    if (page <= 0 || size <= 0 || (i >= (page - 1) * size && i < page * size)) data.add(present(rows.get(i), req, opt, session));
                }
                if (as == null) as = "data";
                putAt(ok, as, data);
                counts(ok, table, req, opt, session);
                if (op.equals("list")) {
                    ok.addProperty("page", "" + page);
                    ok.addProperty("page_size", "" + size);
                } else {
                    ok.addProperty("count", rows.size());
                    if (as.contains(".")) {
                        JsonObject holder = ok.getAsJsonObject(as.substring(0, as.indexOf('.')));
                        holder.addProperty("total", "" + rows.size());
                        holder.addProperty("count", "" + rows.size());
                        sum(holder, rows, opt);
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
            if (empty(id)) return fail("缺少参数: " + key);
            if (opt.containsKey("via")) {
                // the key names a row of another table whose column holds this table's id
                String[] via = opt.get("via").split("\\.");
                JsonObject other = find(via[0], "id", id);
                if (other == null) return fail("记录不存在: " + id);
                id = str(other, via[1]);
            }
            List<JsonObject> rows = new ArrayList<JsonObject>();
            for (String one : id.split(",")) {
                JsonObject row = opt.containsKey("find") ? findLast(table, opt.get("find"), one) : findWhere(table, match, one, opt);
                if (row == null) return fail("记录不存在: " + one);
                rows.add(row);
            }
            if (op.equals("get")) {
                put(ok, as == null ? "data" : as, present(rows.get(0), req, opt, session), opt);
            } else if (op.equals("edit")) {
                for (JsonObject row : rows) {
                    copyFields(req, row, opt, key);
                    describe(row, opt, session);
                    group(row, req, opt);
                }
                if (save) {
                    ok.addProperty("insert_id", str(rows.get(0), "id"));
                    ok.addProperty("id", str(rows.get(0), "id"));
                    ok.add("data", rows.get(0).deepCopy());
                }
            } else {
                for (JsonObject row : rows) table(table).remove(row);
            }
        } else if (op.equals("add")) {
            JsonObject row = new JsonObject();
            copyFields(req, row, opt, save ? key : null);
            for (String field : list(opt.get("unique"))) {
                if (find(table, field, str(row, field)) != null) return fail("已存在: " + str(row, field));
            }
            if (opt.containsKey("use")) {
                String[] u = opt.get("use").split(":");
                JsonObject counter = find(u[0], "id", str(req, u[1]));
                if (counter == null || parse(str(counter, u[2]), 0) <= 0) return fail("次数不足");
                counter.addProperty(u[2], "" + (parse(str(counter, u[2]), 0) - 1));
            }
            if (session != null && !row.has("merchant_id")) row.addProperty("merchant_id", str(session, "merchant_id"));
            row.addProperty("id", nextId(table));
            row.addProperty("create_time", now());
            for (String pair : list(opt.get("init"))) {
                String col = pair.substring(0, pair.indexOf(':'));
                String v = pair.substring(pair.indexOf(':') + 1);
                if (v.equals("$now")) v = now();
                else if (v.startsWith("$me.")) v = str(session, v.substring(4));
                if (!row.has(col) && v != null) row.addProperty(col, v.replace("$id", str(row, "id")));
            }
            describe(row, opt, session);
            table(table).add(row);
            ok.addProperty("insert_id", str(row, "id"));
            ok.addProperty("id", str(row, "id"));
            if (as != null) ok.addProperty(as, str(row, "id"));
            if (save) ok.add("data", row.deepCopy());
        } else if (op.equals("toggle")) {
            JsonObject row = find(table, match, str(req, key));
            if (row == null) return fail("记录不存在: " + str(req, key));
            String flip = opt.get("flip");
            String col = flip.substring(0, flip.indexOf(':'));
            String[] ab = flip.substring(flip.indexOf(':') + 1).split("/");
            row.addProperty(col, ab[0].equals(str(row, col)) ? ab[1] : ab[0]);
            describe(row, opt, session);
        } else if (op.equals("clear")) {
            List<JsonObject> rows = select(table, req, opt, session);
            for (JsonObject row : rows) table(table).remove(row);
            ok.addProperty("count", rows.size());
        } else if (op.equals("set")) {
            JsonObject group = settings.get(groupKey(table, req));
            if (group == null) settings.put(groupKey(table, req), group = new JsonObject());
            copyFields(req, group, opt, null);
            describe(group, opt, session);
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
                describe(session, opt, session);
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
            data.addProperty("uid", str(account, "id"));
            data.addProperty("name", str(account, "name"));
            ok.add("data", data);
        } else if (op.equals("copy")) {
            return copy(req, table, session);
        } else if (op.equals("logout")) {
            return logout(token);
        } else {
            return fail("未知操作: " + op);
        }
        for (String pair : list(opt.get("const"))) {
            ok.addProperty(pair.substring(0, pair.indexOf(':')), pair.substring(pair.indexOf(':') + 1));
        }
        mark(req, opt, ok);
        return ok;
    }

    /**
     * A row as answered by list/get: alias=col:name,.. also answers a column under another name;
     * nest=child:fk:field[:1|:col=v],.. puts the child table's rows whose fk holds the row's id
     * under field (":1": the newest one only, as an object; ":col=v": only those whose col is v);
     * the request's by= fields filter the children as they filter a list.
     */
    private JsonObject present(JsonObject stored, JsonObject req, Map<String, String> opt, JsonObject session) {
        JsonObject row = stored.deepCopy();
        for (String pair : list(opt.get("alias"))) {
            String[] p = pair.split(":");
            if (row.has(p[0]) && !row.has(p[1])) row.add(p[1], row.get(p[0]).deepCopy());
        }
        for (String spec : list(opt.get("nest"))) {
            String[] p = spec.split(":");
            String when = p.length > 3 ? p[3] : "";
            Map<String, String> by = new HashMap<String, String>();
            JsonObject byReq = new JsonObject();
            if (opt.containsKey("by")) by.put("by", opt.get("by"));
            for (String f : list(opt.get("by"))) if (req.has(f)) byReq.add(f, req.get(f));
            JsonArray children = new JsonArray();
            for (JsonObject child : select(p[0], byReq, by, session)) {
                boolean match = String.valueOf(str(row, "id")).equals(str(child, p[1]));
                if (match && when.contains("=")) match = when.substring(when.indexOf('=') + 1).equals(str(child, when.substring(0, when.indexOf('='))));
                if (match) children.add(child.deepCopy());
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
        // skip=f:v|v  no marks when the request field holds one of these values
        if (opt.containsKey("skip")) {
            String[] p = opt.get("skip").split(":");
            if (Arrays.asList(p[1].split("\\|")).contains(str(req, p[0]))) return;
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
                if (value.startsWith("@")) value = str(req, value.substring(1)) != null ? str(req, value.substring(1)) : str(ok, value.substring(1));
                row.addProperty(col, value);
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

    /**
     * Rows of the signed-in merchant matching the request's ids (x_id fields and by= fields that are
     * columns; values "", "0", "-1" don't filter), its exact= fields and the where= filters.
     */
    private List<JsonObject> select(String table, JsonObject req, Map<String, String> opt, JsonObject session) {
        JsonArray rows = table(table);
        Map<String, String> exact = new HashMap<String, String>();
        for (String f : list(opt.get("exact"))) {
            String[] p = f.split(":", 2);
            exact.put(p[0], p.length > 1 ? p[1] : "");
        }
        Map<String, String> filters = new LinkedHashMap<String, String>();
        for (String k : req.keySet()) {
            String col = mapped(opt, k);
            String v = str(req, k);
            if (ENVELOPE.contains(k) || empty(v) || !hasColumn(rows, col)) continue;
            boolean filter;
            if (exact.containsKey(k)) {
                filter = !v.equals(exact.get(k));
            } else {
                boolean idField = col.equals("id") || col.endsWith("_id") || list(opt.get("by")).contains(k);
                filter = idField && !"0".equals(v) && !"-1".equals(v);
            }
            if (filter) filters.put(col, v);
        }
        for (Map.Entry<String, String> w : where(opt).entrySet()) {
            if (!filters.containsKey(w.getKey())) filters.put(w.getKey(), w.getValue());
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
     * After an add, edit or toggle: set=col:v,.. writes fixed values; join=src:table.col>dest,..
     * stores in dest the col of the rows whose ids src holds (src: a comma list or an array, or
     * arr.field for each element of the array arr; names joined with 、); label=col>dest:v=text/
     * v=text,.. names a coded column; step=col appends {status, admin_name, time} to the row's
     * list column col.
     */
    private void describe(JsonObject row, Map<String, String> opt, JsonObject session) {
        for (String pair : list(opt.get("set"))) {
            row.addProperty(pair.substring(0, pair.indexOf(':')), pair.substring(pair.indexOf(':') + 1));
        }
        for (String spec : list(opt.get("join"))) {
            String src = spec.substring(0, spec.indexOf(':'));
            String[] from = spec.substring(spec.indexOf(':') + 1, spec.indexOf('>')).split("\\.");
            String dest = spec.substring(spec.indexOf('>') + 1);
            if (src.contains(".")) {
                JsonElement arr = row.get(src.substring(0, src.indexOf('.')));
                if (arr == null || !arr.isJsonArray()) continue;
                for (JsonElement e : arr.getAsJsonArray()) {
                    if (!e.isJsonObject()) continue;
                    String names = names(from[0], from[1], idsOf(e.getAsJsonObject().get(src.substring(src.indexOf('.') + 1))));
                    if (names != null) e.getAsJsonObject().addProperty(dest, names);
                }
            } else {
                String names = names(from[0], from[1], idsOf(row.get(src)));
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
        if (opt.containsKey("step")) {
            JsonElement steps = row.get(opt.get("step"));
            if (steps == null || !steps.isJsonArray()) row.add(opt.get("step"), steps = new JsonArray());
            JsonObject step = new JsonObject();
            step.addProperty("status", str(row, "status"));
            step.addProperty("admin_name", session == null ? "" : str(session, "name"));
            step.addProperty("time", now());
            steps.getAsJsonArray().add(step);
        }
    }

    private static void put(JsonObject ok, String name, JsonObject value, Map<String, String> opt) {
        if ("1".equals(opt.get("top"))) {
            for (String k : value.keySet()) ok.add(k, value.get(k));
        } else {
            ok.add(name, value);
        }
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

    /** The col values of the rows with these ids, joined with 、 (null when none is found). */
    private String names(String table, String col, List<String> ids) {
        StringBuilder sb = new StringBuilder();
        for (String id : ids) {
            JsonObject row = find(table, "id", id);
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

    // ---------------------------------------------------------------- own rows, checks, logout

    /** verify= and sms= (see codes.tsv): checks made before the operation. */
    private JsonObject refuse(JsonObject req, Map<String, String> opt, JsonObject session) {
        if (opt.containsKey("verify")) {
            String[] p = opt.get("verify").split(":");
            JsonObject row = session == null ? null : findLast(p[0], "uid", str(session, "id"));
            String given = str(req, p[2]);
            if (row == null || empty(given) || !given.equals(str(row, p[1]))) return fail("密码错误");
        }
        if (opt.containsKey("sms")) {
            String[] p = opt.get("sms").split(":");
            String mobile = str(req, p[0]);
            if (!empty(mobile)) {
                String code = str(req, p[1]);
                if (empty(code) || !code.equals(smsCodes.get(mobile))) return fail("验证码错误");
                smsCodes.remove(mobile);
            }
        }
        return null;
    }

    /** obj=col:f,..: these request fields also stored together as one object under col. */
    private static void group(JsonObject row, JsonObject req, Map<String, String> opt) {
        if (!opt.containsKey("obj")) return;
        String spec = opt.get("obj");
        JsonObject value = new JsonObject();
        for (String f : list(spec.substring(spec.indexOf(':') + 1))) {
            if (req.has(f)) value.add(f, req.get(f).deepCopy());
        }
        row.add(spec.substring(0, spec.indexOf(':')), value);
    }

    /** sum=col>name,..: the total of the rows' col, answered as name in the answer's object. */
    private static void sum(JsonObject holder, List<JsonObject> rows, Map<String, String> opt) {
        for (String spec : list(opt.get("sum"))) {
            double total = 0;
            for (JsonObject row : rows) total += number(str(row, spec.substring(0, spec.indexOf('>'))));
            holder.addProperty(spec.substring(spec.indexOf('>') + 1), String.format("%.2f", total));
        }
    }

    /** op logout: ends the session of the request's token. */
    private JsonObject logout(String token) {
        if (empty(token) || sessions.remove(token) == null) return fail("请先登录");
        return ok();
    }
}
