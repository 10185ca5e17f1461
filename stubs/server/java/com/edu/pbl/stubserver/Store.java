/*
 * Replacement server (stand-in): the in-memory store of the replacement back-end - generic tables of JSON rows
 * (seeded from stubs/server/seed.json), the signed-in tokens, the stored files, the JSON envelope and its token
 * check. Part of StubServer.
 */
package com.edu.pbl.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Collectors;

final class Store {

    /** One action of one endpoint: returns the reply's data (JsonArray, JsonObject = one element, List, Paged, null). */
    interface Act {
        Object run(Ctx c) throws Exception;
    }

    /** A business error: HTTP 200 {success:false, message, messageCode}. */
    static final class Fail extends RuntimeException {
        Fail(String message) {
            super(message);
        }
    }

    /** A paged list: data plus recordCount (the count of all matches). */
    static final class Paged {
        final JsonArray data = new JsonArray();
        int recordCount;

        Paged(List<JsonObject> all, int page, int size) {
            recordCount = all.size();
            int from = size <= 0 ? 0 : Math.max(page - 1, 0) * size;
            int to = size <= 0 ? all.size() : Math.min(all.size(), from + size);
            for (int k = from; k < to; k++) {
                data.add(all.get(k));
            }
        }
    }

    /** The request: data (object, or array in arr), the signed-in user (me) and the token. */
    static final class Ctx {
        JsonObject d = new JsonObject();
        JsonArray arr;
        JsonObject me;
        String token;

        String s(String k) {
            return Store.s(d, k);
        }

        int i(String k) {
            return Store.i(d, k);
        }

        String emp() {
            String e = s("employeeID");
            return e != null && !e.isEmpty() ? e : me == null ? null : Store.s(me, "employeeID");
        }
    }

    static final Map<String, List<JsonObject>> tables = new HashMap<>();
    static final Map<String, Integer> seq = new HashMap<>();
    static final Map<String, String> tokens = new ConcurrentHashMap<>();
    static final Set<String> replaced = new HashSet<>();
    static final Map<String, byte[]> blobs = new HashMap<>();
    static final Map<String, Act> acts = new HashMap<>();
    /** Actions that need no signed-in user (before login, password recovery, registration). */
    static final Set<String> open = Set.of("User login", "User register", "User createUser", "User checkEmployeeID",
            "User queryByPhone", "User setPassword", "User checkPassword", "Ali sendMessage",
            "UpdateVersion updateTerminal", "ServerSetting getServerInfo");

    static {
        ActionsAccount.register();
        ActionsClass.register();
        ActionsDebrief.register();
    }

    private Store() {
    }

    static void on(String endpointAction, Act a) {
        acts.put(endpointAction, a);
    }

    /** An action that sets a field of the row whose ID the data names to a fixed value. */
    static Act mark(String table, String idKey, String field, Object value) {
        return c -> {
            need(table, c.s(idKey)).add(field, prim(value));
            return null;
        };
    }

    /** An action that copies one data field into the row whose ID the data names. */
    static Act copyField(String table, String idKey, String field) {
        return c -> {
            need(table, c.s(idKey)).add(field, c.d.get(field));
            return null;
        };
    }

    /** Empties the store and loads the seed file (system property stubserver.seed, else stubs/server/seed.json). */
    static synchronized void reset() throws Exception {
        tables.clear();
        seq.clear();
        tokens.clear();
        replaced.clear();
        blobs.clear();
        seq.put("TempQuestion", 10000); // question ids stay apart across the three question tables
        seq.put("GroupQuestion", 20000);
        File f = new File(System.getProperty("stubserver.seed", "stubs/server/seed.json"));
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
        String text = new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8)
                .replace("${today}", day.format(new Date()))
                .replace("${tomorrow}", day.format(new Date(System.currentTimeMillis() + 86400000L)));
        for (Map.Entry<String, JsonElement> e : JsonParser.parseString(text).getAsJsonObject().entrySet()) {
            if (e.getKey().startsWith("_")) {
                continue;
            }
            for (JsonElement r : e.getValue().getAsJsonArray()) {
                JsonObject row = r.getAsJsonObject();
                if (row.has("password")) {
                    row.addProperty("password", h2(s(row, "password")));
                }
                if (row.has("content") || row.has("base64")) {
                    // a seeded file: its bytes are the content text (or base64), the row keeps file, size and md5
                    String key = "upload/" + e.getKey() + "/" + s(row, "ID");
                    byte[] b = row.has("base64") ? Base64.getDecoder().decode(s(row, "base64"))
                            : s(row, "content").getBytes(StandardCharsets.UTF_8);
                    blobs.put(key, b);
                    row.remove("content");
                    row.remove("base64");
                    row.addProperty("file", key);
                    row.addProperty("md5", md5(b));
                    row.addProperty("size", b.length);
                }
                add(e.getKey(), row);
            }
        }
    }

    // ---------------------------------------------------------------- envelope

    static synchronized JsonObject call(String endpoint, JsonObject in) {
        String key = endpoint + " " + s(in, "action");
        Act a = acts.getOrDefault(key, acts.get(endpoint + " *"));
        if (a == null) {
            return fail("不支持的请求: " + key, null);
        }
        Ctx c = new Ctx();
        c.token = s(in, "token");
        JsonElement data = in.get("data");
        if (data != null && data.isJsonObject()) {
            c.d = data.getAsJsonObject();
        } else if (data != null && data.isJsonArray()) {
            c.arr = data.getAsJsonArray();
        }
        String emp = c.token == null ? null : tokens.get(c.token);
        if (emp == null && !open.contains(key)) {
            return replaced.contains(c.token) ? fail("您的账号已在其他设备登录，请重新登录", "TokenError0002")
                    : fail("登录已过期，请重新登录", "TokenError0001");
        }
        c.me = emp == null ? null : user(emp);
        try {
            return ok(a.run(c));
        } catch (Fail f) {
            return fail(f.getMessage(), null);
        } catch (Exception ex) {
            ex.printStackTrace();
            return fail("请求数据有误: " + ex, null);
        }
    }

    static JsonObject ok(Object r) {
        JsonObject o = new JsonObject();
        o.addProperty("success", true);
        JsonArray data = new JsonArray();
        if (r instanceof Paged) {
            data = ((Paged) r).data;
            o.addProperty("recordCount", ((Paged) r).recordCount);
        } else if (r instanceof JsonArray) {
            data = (JsonArray) r;
        } else if (r instanceof JsonObject) {
            data.add((JsonObject) r);
        } else if (r instanceof List) {
            for (Object x : (List<?>) r) {
                data.add((JsonElement) x);
            }
        }
        JsonArray out = new JsonArray();
        data.forEach(x -> out.add(x.isJsonObject() ? pub(x.getAsJsonObject()) : x));
        o.add("data", out);
        o.addProperty("message", "");
        return o;
    }

    static JsonObject fail(String message, String code) {
        JsonObject o = new JsonObject();
        o.addProperty("success", false);
        o.add("data", new JsonArray());
        o.addProperty("message", message);
        o.addProperty("messageCode", code == null ? "" : code);
        return o;
    }

    /** A copy without the password hash. */
    static JsonObject pub(JsonObject row) {
        JsonObject c = row.deepCopy();
        c.remove("password");
        return c;
    }

    // ---------------------------------------------------------------- files

    static synchronized String putFile(String name, byte[] b) {
        JsonObject f = add("File", o("name", name, "size", b.length, "md5", md5(b)));
        String key = "upload/" + s(f, "ID");
        f.addProperty("file", key);
        blobs.put(key, b);
        return key;
    }

    static synchronized JsonObject upload(String endpoint, Map<String, String> form, Map<String, byte[]> files) {
        String emp = tokens.get(form.get("token"));
        if (emp == null) {
            return replaced.contains(form.get("token")) ? fail("您的账号已在其他设备登录，请重新登录", "TokenError0002")
                    : fail("登录已过期，请重新登录", "TokenError0001");
        }
        if (files.isEmpty()) {
            return fail("没有文件", null);
        }
        Map.Entry<String, byte[]> f = files.entrySet().iterator().next();
        String key = putFile(f.getKey(), f.getValue());
        JsonObject r = new JsonObject();
        r.addProperty("success", true);
        if ("LogoUpload".equals(endpoint)) {
            JsonObject u = user(form.getOrDefault("employeeID", emp));
            if (u == null) {
                return fail("用户不存在", null);
            }
            u.addProperty("avatar", key);
            u.addProperty("avatarVersion", i(u, "avatarVersion") + 1);
            u.addProperty("imageUrl", imageUrl(key));
            r.addProperty("message", "上传成功");
        } else {
            r.addProperty("upload", key);
            r.addProperty("message", "");
        }
        return r;
    }

    /** A URL that serves a stored file's bytes (what Glide loads for avatars and organization pictures). */
    static String imageUrl(String key) {
        return "http://127.0.0.1:" + StubServer.port() + "/pbl/Download?action=image&ID=" + key;
    }

    static final Map<String, String> downloadTables = Map.of("queryScenarioFile", "MedicalCaseScenarioFile",
            "queryDiagnosisAnalysisFile", "DiagnosisAnalysisFile", "queryQuestionAnswerFile", "QuestionAnswerFile",
            "queryHomeWorkAnswerFile", "HomeWorkAnswerFile", "queryHomeworkCommonViewFile", "CommonViewFile",
            "queryTeacherPhoto", "TeacherInfo", "queryAuthorPhoto", "MedicalCaseAuthor");

    /** /Download action+ID: the bytes of the row's file (or of the stored file named ID); null if none. */
    static synchronized byte[] download(String action, String id, String token) {
        if (token != null && !token.isEmpty() && !tokens.containsKey(token)) {
            return null;
        }
        String table = downloadTables.get(String.valueOf(action));
        JsonObject row = table == null || id == null ? null : byId(table, id);
        String key = row != null ? s(row, "file") : id;
        return key == null ? null : blobs.get(key);
    }

    /**
     * Replaces a list of file references sent by the app ({file, type, name, showOrder, ID?, action?}) with stored
     * rows of table (each with its own ID, the file's md5 and the owner key), dropping those marked deleteByID.
     */
    static void syncFiles(String table, String ownerKey, Object owner, JsonArray in) {
        if (in == null) {
            return;
        }
        for (JsonElement e : in) {
            JsonObject f = e.getAsJsonObject();
            String act = s(f, "action");
            if ("deleteByID".equals(act) || "delete".equals(act)) {
                t(table).remove(byId(table, s(f, "ID")));
                continue;
            }
            if (f.has("ID") && byId(table, s(f, "ID")) != null) {
                continue;
            }
            JsonObject row = f.deepCopy();
            row.remove("ID");
            row.remove("action");
            row.add(ownerKey, prim(owner));
            byte[] b = blobs.get(s(f, "file"));
            row.addProperty("md5", b == null ? "" : md5(b));
            add(table, row);
        }
    }

    // ---------------------------------------------------------------- rows

    static List<JsonObject> t(String table) {
        return tables.computeIfAbsent(table, k -> new ArrayList<>());
    }

    static JsonObject add(String table, JsonObject row) {
        int max = seq.getOrDefault(table, 0);
        if (row.has("ID") && !row.get("ID").isJsonNull()) {
            seq.put(table, Math.max(max, i(row, "ID")));
        } else {
            row.remove("ID");
            seq.put(table, max + 1);
            row.addProperty("ID", max + 1);
        }
        t(table).add(row);
        return row;
    }

    static JsonObject byId(String table, Object id) {
        return first(table, "ID", id);
    }

    static JsonObject need(String table, Object id) {
        JsonObject r = byId(table, id);
        if (r == null) {
            throw new Fail("记录不存在: " + table + " " + id);
        }
        return r;
    }

    /** Rows whose keys equal the given values (compared as text); a null value matches every row. */
    static List<JsonObject> where(String table, Object... kv) {
        return t(table).stream().filter(r -> matches(r, kv)).collect(Collectors.toList());
    }

    static JsonObject first(String table, Object... kv) {
        for (JsonObject r : t(table)) {
            if (matches(r, kv)) {
                return r;
            }
        }
        return null;
    }

    static boolean matches(JsonObject r, Object... kv) {
        for (int k = 0; k < kv.length; k += 2) {
            if (kv[k + 1] != null && !String.valueOf(kv[k + 1]).equals(s(r, (String) kv[k]))) {
                return false;
            }
        }
        return true;
    }

    static void remove(String table, Object... kv) {
        t(table).removeIf(r -> matches(r, kv));
    }

    static JsonObject user(String employeeID) {
        return employeeID == null ? null : first("User", "employeeID", employeeID);
    }

    static JsonObject userByUuid(String uuid) {
        return uuid == null ? null : first("User", "userUUID", uuid);
    }

    /** A user as the member lists show one (names under both spellings the callers read). */
    static JsonObject person(String employeeID) {
        JsonObject u = user(employeeID);
        JsonObject p = o("employeeID", employeeID);
        if (u != null) {
            p.add("userID", u.get("ID"));
            p.add("userUUID", u.get("userUUID"));
            p.add("employeeName", u.get("name"));
            p.add("name", u.get("name"));
            p.add("role", u.get("role"));
            p.add("phone", u.get("phone"));
            p.add("imageUrl", u.get("imageUrl"));
            p.add("avatar", u.get("imageUrl"));
            p.add("userAvatar", u.get("imageUrl"));
            p.add("avatarVersion", u.get("avatarVersion"));
            p.add("userAvatarVersion", u.get("avatarVersion"));
        }
        return p;
    }

    static String name(String employeeID) {
        JsonObject u = user(employeeID);
        return u == null ? "" : s(u, "name");
    }

    // ---------------------------------------------------------------- values

    static String s(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        if (e == null || e.isJsonNull()) {
            return null;
        }
        return e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static int i(JsonObject o, String k) {
        String v = s(o, k);
        try {
            return v == null || v.isEmpty() ? 0 : (int) Double.parseDouble(v);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static JsonArray a(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        if (e != null && e.isJsonPrimitive()) {
            e = JsonParser.parseString(e.getAsString());
        }
        return e != null && e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
    }

    static JsonElement prim(Object v) {
        if (v == null) {
            return JsonNull.INSTANCE;
        }
        if (v instanceof JsonElement) {
            return (JsonElement) v;
        }
        if (v instanceof Number) {
            return new JsonPrimitive((Number) v);
        }
        if (v instanceof Boolean) {
            return new JsonPrimitive((Boolean) v);
        }
        if (v instanceof List) {
            JsonArray a = new JsonArray();
            ((List<?>) v).forEach(x -> a.add(prim(x)));
            return a;
        }
        return new JsonPrimitive(String.valueOf(v));
    }

    /** A JSON object from key, value pairs. */
    static JsonObject o(Object... kv) {
        JsonObject o = new JsonObject();
        for (int k = 0; k < kv.length; k += 2) {
            o.add((String) kv[k], prim(kv[k + 1]));
        }
        return o;
    }

    /** Copies the given keys (those present) from one object into another. */
    static JsonObject copy(JsonObject from, JsonObject to, String... keys) {
        for (String k : keys) {
            if (from.has(k)) {
                to.add(k, from.get(k).deepCopy());
            }
        }
        return to;
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    static String uuid() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    static String md5(byte[] b) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte x : MessageDigest.getInstance("MD5").digest(b)) {
                sb.append(String.format("%02x", x & 0xFF));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The stored form of a password: md5hex(md5hex(plain)), which is what login sends. */
    static String h2(String plain) {
        return md5(md5(plain.getBytes(StandardCharsets.UTF_8)).getBytes(StandardCharsets.UTF_8));
    }
}
