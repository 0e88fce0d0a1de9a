/*
 * Stand-in for the conference cloud (the REST server behind the app's Retrofit APIs in
 * com.valvotra.conferencephone.api), which can't be had here. It runs on loopback on the JDK's
 * HTTP server and keeps its state in memory: accounts by phone, SMS codes (printed instead of
 * texted), tokens, companies and members, table devices, meetings and their records, uploaded
 * files, the published upgrade and privacy-policy versions. Answers use the app's envelope
 * {data, code, msg} with code "0" for success; a call that needs a login and has no known token
 * answers 9720002. Tests start it with start(0), seed it with the add* and publish* members and
 * read the last code texted to a phone with lastSmsCode(mobile).
 */
package com.valvotra.stub.cloud;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.DataFormatter;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

public class CloudServer {

    /** Answer codes; "0" is success, 9720002 makes the app log out. */
    public static final String BAD_INPUT = "9720001", NOT_LOGGED_IN = "9720002", WRONG_CODE = "9720003",
            NOT_FOUND = "9720004", NOT_ALLOWED = "9720005", TAKEN = "9720006";
    private static final long CODE_TTL = 5 * 60_000L;
    private static final Pattern MOBILE = Pattern.compile("1\\d{10}");

    static final class Account { String id, mobile, region = "+86", name = "", avatar = ""; }
    static final class Code { String code; long at; }
    /** Field names are the JSON keys of the app's OrgData. */
    static final class Org { String address = "", admin_id = "", area = "", id = "", industry = "", mobile = "", name = "", region = "+86", size = ""; }
    static final class Member { String id, orgId, name = "", mobile = "", region = "+86"; boolean admin; }
    static final class Device {
        String id, sn, name = "", orgId, translationTime = "0", translationTimeLimit = "0", wordsCount = "0", wordsCountLimit = "0";
        boolean online;
    }
    static final class Meeting {
        String id, num, sn, orgId, title = "", creator = "", reserveMemberId = "", duration = "0", actualStart, actualEnd;
        long start, end;
        List<String> participants = new ArrayList<>();
        Set<String> recordDeletedBy = new HashSet<>();
    }
    static final class Release { String id, version, url, description, time; }
    static final class Part { String filename; byte[] data; }

    /** A refused call: answered as {code, msg}. */
    static final class Fail extends RuntimeException {
        final String code;
        Fail(String code, String msg) { super(msg); this.code = code; }
    }

    private final Gson gson = new Gson();
    private final SecureRandom random = new SecureRandom();
    private long seq = 1000, lastNum;
    private final Map<String, Account> accounts = new LinkedHashMap<>();       // by id
    private final Map<String, String> tokens = new HashMap<>();                // token -> account id
    private final Map<String, Code> codes = new HashMap<>();                   // purpose:mobile -> code
    private final Map<String, String> lastCodes = new HashMap<>();             // mobile -> last code texted
    private final Map<String, Org> orgs = new LinkedHashMap<>();
    private final Map<String, Member> members = new LinkedHashMap<>();
    private final Map<String, Device> devices = new LinkedHashMap<>();         // by sn
    private final Map<String, Meeting> meetings = new LinkedHashMap<>();
    private final Map<String, byte[]> files = new HashMap<>();
    private final Map<String, Release> releases = new HashMap<>();             // by app key
    private final Map<String, Release> privacy = new HashMap<>();              // by key; version in Release.version
    private HttpServer server;
    private String base;

    // ---- life cycle ----

    /** Starts on 127.0.0.1:port (0 = any free port) and returns the base URL http://127.0.0.1:PORT. */
    public synchronized String start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        server.createContext("/", this::handle);
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        return base;
    }

    /** Not under the lock: stopping waits for the dispatcher, which may be waiting for the lock in handle. */
    public void stop() {
        HttpServer s;
        synchronized (this) { s = server; server = null; }
        if (s != null) s.stop(0);
    }

    public synchronized String baseUrl() { return base; }

    /** java CloudServer [port] [table-sn ...]: each sn given is seeded as an online table device with no company. */
    public static void main(String[] args) throws IOException {
        CloudServer cloud = new CloudServer();
        for (int i = 1; i < args.length; i++) cloud.addDevice(args[i], "会议桌 " + args[i], null, true);
        String url = cloud.start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("Conference cloud stand-in at " + url + " (run the app with -Dconference.cloud=" + url + ")");
    }

    // ---- seeding and reading, for tests ----

    public synchronized String addAccount(String mobile, String name) {
        Account a = accountByMobile(mobile);
        if (a == null) {
            a = new Account();
            a.id = nextId();
            a.mobile = mobile;
            accounts.put(a.id, a);
        }
        a.name = name == null ? "" : name;
        return a.id;
    }

    /** A fresh token for a signed-in account, as account/login would hand out. */
    public synchronized String newToken(String accountId) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, accountId);
        return token;
    }

    /** A company whose admin is the given account (also made its admin member); returns the org id. */
    public synchronized String addCompany(String name, String adminAccountId) {
        Account a = accounts.get(adminAccountId);
        Org o = new Org();
        o.id = nextId();
        o.name = name;
        o.admin_id = adminAccountId;
        o.mobile = a.mobile;
        orgs.put(o.id, o);
        addMember(o.id, a.name.isEmpty() ? a.mobile : a.name, a.mobile, true);
        return o.id;
    }

    public synchronized String addMember(String orgId, String name, String mobile, boolean admin) {
        Member m = new Member();
        m.id = nextId();
        m.orgId = orgId;
        m.name = name;
        m.mobile = mobile;
        m.admin = admin;
        members.put(m.id, m);
        return m.id;
    }

    /** A table device; orgId null leaves it unbound. */
    public synchronized void addDevice(String sn, String name, String orgId, boolean online) {
        Device d = new Device();
        d.id = nextId();
        d.sn = sn;
        d.name = name;
        d.orgId = orgId;
        d.online = online;
        devices.put(sn, d);
    }

    public synchronized void setDeviceOnline(String sn, boolean online) { devices.get(sn).online = online; }

    /** A meeting on a table (its company is the table's); times in epoch ms. Returns the meeting id. */
    public synchronized String addMeeting(String sn, String title, long start, long end, String creatorAccountId,
                                          String reserveMemberId, String... participantMemberIds) {
        Meeting m = new Meeting();
        m.id = nextId();
        m.num = nextMeetingNum();
        m.sn = sn;
        m.orgId = devices.get(sn).orgId;
        m.title = title;
        m.start = start;
        m.end = end;
        m.duration = String.valueOf((end - start) / 60_000);
        m.creator = creatorAccountId == null ? "" : creatorAccountId;
        m.reserveMemberId = reserveMemberId == null ? "" : reserveMemberId;
        m.participants.addAll(Arrays.asList(participantMemberIds));
        meetings.put(m.id, m);
        return m.id;
    }

    /** Publishes an app release; findUpgrade offers it to versions older than it. */
    public synchronized void publishUpgrade(String appKey, String version, String url, String description) {
        Release r = new Release();
        r.id = nextId();
        r.version = version;
        r.url = url;
        r.description = description;
        r.time = String.valueOf(System.currentTimeMillis());
        releases.put(appKey, r);
    }

    public synchronized void publishPrivacy(String key, int version, String description) {
        Release r = new Release();
        r.id = nextId();
        r.version = String.valueOf(version);
        r.description = description;
        r.time = String.valueOf(System.currentTimeMillis());
        privacy.put(key, r);
    }

    /** The last verification code texted to a phone (login or logoff), or null. */
    public synchronized String lastSmsCode(String mobile) { return lastCodes.get(mobile); }

    public synchronized String accountIdOf(String mobile) {
        Account a = accountByMobile(mobile);
        return a == null ? null : a.id;
    }

    // ---- HTTP ----

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            byte[] body = ex.getRequestBody().readAllBytes();
            Map<String, Object> answer = new LinkedHashMap<>();
            synchronized (this) {
                byte[] file = path.startsWith("/files/") ? files.get(path.substring(7)) : null;
                if (file != null) {
                    ex.getResponseHeaders().set("Content-Type", path.endsWith(".png") ? "image/png" : "image/jpeg");
                    ex.sendResponseHeaders(200, file.length);
                    ex.getResponseBody().write(file);
                    return;
                }
                try {
                    In in = new In(ex, body);
                    Object data = this;
                    if (path.equals("/psp/api/app/findUpgrade")) data = findUpgrade(in);
                    else if (path.startsWith("/app/v2.0/eprivacy/latest/")) data = privacy(path.substring(26));
                    else if (path.startsWith("/api/")) data = api(path.substring(5), in, ex.getRequestHeaders().getFirst("token"));
                    if (data == this) {
                        ex.sendResponseHeaders(404, -1);
                        return;
                    }
                    answer.put("data", data);
                    answer.put("code", "0");
                    answer.put("msg", "success");
                } catch (Fail f) {
                    answer.put("code", f.code);
                    answer.put("msg", f.getMessage());
                } catch (JsonParseException e) {
                    answer.put("code", BAD_INPUT);
                    answer.put("msg", "请求格式错误");
                }
            }
            byte[] out = gson.toJson(answer).getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            ex.sendResponseHeaders(200, out.length);
            ex.getResponseBody().write(out);
        } catch (RuntimeException e) {
            e.printStackTrace();
            ex.sendResponseHeaders(500, -1);
        } finally {
            ex.close();
        }
    }

    /** One call's input: query parameters, a JSON body or multipart parts, read by key alike. */
    final class In {
        final Map<String, String> query = new HashMap<>();
        JsonObject json = new JsonObject();
        Map<String, Part> parts = new HashMap<>();

        In(HttpExchange ex, byte[] body) {
            String raw = ex.getRequestURI().getRawQuery();
            if (raw != null) for (String kv : raw.split("&")) {
                int eq = kv.indexOf('=');
                if (eq > 0) query.put(decode(kv.substring(0, eq)), decode(kv.substring(eq + 1)));
            }
            String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
            if (type.startsWith("multipart/")) parts = multipart(type, body);
            else if (body.length > 0) {
                JsonElement e = JsonParser.parseString(new String(body, StandardCharsets.UTF_8));
                if (e.isJsonObject()) json = e.getAsJsonObject();
            }
        }

        String s(String key) {
            if (query.containsKey(key)) return query.get(key);
            JsonElement e = json.get(key);
            if (e != null && e.isJsonPrimitive()) return e.getAsString();
            Part p = parts.get(key);
            return p == null ? null : new String(p.data, StandardCharsets.UTF_8).trim();
        }

        String need(String key) {
            String v = s(key);
            if (v == null || v.trim().isEmpty()) throw new Fail(BAD_INPUT, "缺少参数：" + key);
            return v.trim();
        }

        int i(String key, int otherwise) {
            try { return Integer.parseInt(s(key).trim()); } catch (RuntimeException e) { return otherwise; }
        }

        long time(String key) {
            try { return Long.parseLong(need(key)); } catch (NumberFormatException e) { throw new Fail(BAD_INPUT, "时间格式错误"); }
        }

        List<String> list(String key) {
            List<String> out = new ArrayList<>();
            JsonElement e = json.get(key);
            if (e != null && e.isJsonArray()) for (JsonElement x : e.getAsJsonArray()) out.add(x.getAsString());
            return out;
        }
    }

    private Object api(String call, In in, String token) {
        switch (call) {
            case "account/sendLoginVerifyCode": return sendCode("login", in.need("mobile"), in.s("region"));
            case "account/login": return login(in);
        }
        String aid = token == null ? null : tokens.get(token);
        Account me = aid == null ? null : accounts.get(aid);
        if (me == null) throw new Fail(NOT_LOGGED_IN, "登录已失效，请重新登录");
        switch (call) {
            case "account/uploadAccountAvatar": return uploadAvatar(in);
            case "account/updateAccountInfo": return updateAccount(me, in);
            case "account/sendLogoffVerifyCode":
                if (!in.need("mobile").equals(me.mobile)) throw new Fail(BAD_INPUT, "手机号与当前账号不符");
                return sendCode("logoff", me.mobile, in.s("region"));
            case "account/logoff": return logoff(me, in);
            case "org/search": return orgSearch(me, in);
            case "org/findOrgDetail": return org(in.need("org_id"));
            case "org/create": return createOrg(me, in);
            case "org/update": return updateOrg(me, in);
            case "orgMember/findAccountMemberInfo": return findMemberInfo(in);
            case "orgMember/addByScanDeviceQrCode": return joinByScan(in);
            case "orgMember/update": return updateMember(me, in);
            case "orgMember/search": return searchMembers(me, in);
            case "orgMember/add": return addMemberCall(me, in);
            case "orgMember/delete": return deleteMember(me, in);
            case "orgMember/batchAddOrgMember": return batchAdd(me, in.need("org_id"), rowsOf(in.json.get("import_member_list")));
            case "orgMember/importOrgMemberByExcel": return batchAdd(me, in.need("org_id"), readSheet(in.parts.get("import_file")));
            case "device/findBySn": return deviceView(device(in.need("sn")));
            case "device/bind": return bind(me, in);
            case "device/unbind": return unbind(me, in);
            case "device/page": return pageDevices(me, in);
            case "meeting/page": return pageMeetings(in);
            case "meeting/reserve": return reserve(me, in);
            case "meeting/updateInfo": return updateMeeting(me, in);
            case "meeting/delete": return deleteMeeting(me, in);
            case "meeting/addMemberToFastMeeting": return joinFastMeeting(in);
            case "meeting/record": return records(me, in);
            case "meeting/deleteRecord":
                meeting(in.need("meeting_id")).recordDeletedBy.add(orElse(in.s("account_id"), me.id));
                return null;
            default: return this;
        }
    }

    // ---- account ----

    private Object sendCode(String purpose, String mobile, String region) {
        mobile = checkMobile(mobile);
        Code c = new Code();
        c.code = String.format("%06d", random.nextInt(1_000_000));
        c.at = System.currentTimeMillis();
        codes.put(purpose + ":" + mobile, c);
        lastCodes.put(mobile, c.code);
        System.out.println("[cloud stand-in] SMS to " + orElse(region, "+86") + " " + mobile + ": verification code " + c.code);
        return null;
    }

    private void useCode(String purpose, String mobile, String given) {
        Code c = codes.get(purpose + ":" + mobile);
        if (c == null || !c.code.equals(given) || System.currentTimeMillis() - c.at > CODE_TTL)
            throw new Fail(WRONG_CODE, "验证码错误或已过期");
        codes.remove(purpose + ":" + mobile);
    }

    private Object login(In in) {
        String mobile = checkMobile(in.need("mobile"));
        useCode("login", mobile, in.need("verify_code"));
        String id = accountIdOf(mobile);
        if (id == null) id = addAccount(mobile, "");
        Account a = accounts.get(id);
        return map("account_id", a.id, "avatar", a.avatar, "name", a.name, "token", newToken(a.id));
    }

    private Object uploadAvatar(In in) {
        Part p = in.parts.get("avatarFile");
        if (p == null || p.data.length == 0) throw new Fail(BAD_INPUT, "请选择头像图片");
        String name = nextId() + (p.filename != null && p.filename.toLowerCase().endsWith(".png") ? ".png" : ".jpg");
        files.put(name, p.data);
        return map("url", base + "/files/" + name);
    }

    private Object updateAccount(Account me, In in) {
        me.name = in.need("name");
        String avatar = in.s("avatar");
        if (avatar != null && !avatar.isEmpty()) me.avatar = avatar;
        return null;
    }

    private Object logoff(Account me, In in) {
        useCode("logoff", me.mobile, in.need("verify_code"));
        accounts.remove(me.id);
        tokens.values().removeIf(me.id::equals);
        return null;
    }

    // ---- companies and members ----

    private Object orgSearch(Account me, In in) {
        boolean adminOnly = "true".equals(in.s("admin"));
        List<Org> list = orgs.values().stream().filter(o -> {
            Member m = memberOf(o.id, me.mobile);
            return o.admin_id.equals(me.id) || (m != null && (m.admin || !adminOnly));
        }).collect(Collectors.toList());
        return page(list, in);
    }

    private Object createOrg(Account me, In in) {
        String id = addCompany(in.need("name"), me.id);
        Org o = orgs.get(id);
        o.address = orElse(in.s("address"), "");
        o.area = orElse(in.s("area"), "");
        o.industry = orElse(in.s("industry"), "");
        o.mobile = orElse(in.s("mobile"), me.mobile);
        o.region = orElse(in.s("region"), "+86");
        o.size = orElse(in.s("size"), "");
        return o;
    }

    private Object updateOrg(Account me, In in) {
        Org o = mustAdmin(me, in.need("org_id"));
        o.name = in.need("name");
        o.industry = orElse(in.s("industry"), o.industry);
        o.size = orElse(in.s("size"), o.size);
        o.area = orElse(in.s("area"), o.area);
        o.address = orElse(in.s("address"), o.address);
        return null;
    }

    private Object findMemberInfo(In in) {
        Org o = org(in.need("org_id"));
        Account a = accounts.get(in.need("account_id"));
        Member m = a == null ? null : memberOf(o.id, a.mobile);
        if (m == null) throw new Fail(NOT_FOUND, "您还不是该企业的成员");
        return memberView(m);
    }

    private Object joinByScan(In in) {
        Org o = org(in.need("org_id"));
        Account a = accounts.get(in.need("account_id"));
        if (a == null) throw new Fail(NOT_FOUND, "账号不存在");
        Member m = memberOf(o.id, a.mobile);
        if (m == null) m = members.get(addMember(o.id, a.name.isEmpty() ? a.mobile : a.name, a.mobile, false));
        return memberView(m);
    }

    private Object updateMember(Account me, In in) {
        Org o = org(in.need("org_id"));
        Member m = member(o.id, in.need("member_id"));
        if (!m.mobile.equals(me.mobile)) mustAdmin(me, o.id);
        String name = in.need("name");
        String mobile = in.s("mobile");
        if (mobile != null && !mobile.equals(m.mobile)) {
            if (accountByMobile(m.mobile) != null) throw new Fail(NOT_ALLOWED, "该用户已注册，手机号无法修改。");
            mobile = checkMobile(mobile);
            if (memberOf(o.id, mobile) != null) throw new Fail(TAKEN, "该手机号已是企业成员");
            m.mobile = mobile;
            m.region = orElse(in.s("region"), m.region);
        }
        m.name = name;
        return null;
    }

    private Object searchMembers(Account me, In in) {
        Org o = mustMember(me, in.need("org_id"));
        String q = orElse(in.s("search"), "").trim();
        List<Map<String, Object>> list = members.values().stream().filter(m -> m.orgId.equals(o.id))
                .map(this::memberView)
                .filter(v -> q.isEmpty() || v.get("name").toString().contains(q) || v.get("mobile").toString().contains(q)
                        || v.get("account_name").toString().contains(q))
                .collect(Collectors.toList());
        return page(list, in);
    }

    private Object addMemberCall(Account me, In in) {
        Org o = mustAdmin(me, in.need("org_id"));
        Map<String, Object> tip = tryAdd(o.id, in.s("name"), in.s("mobile"));
        if (tip != null) throw new Fail((String) tip.get("error_code"), (String) tip.get("reason"));
        return memberView(memberOf(o.id, digits(in.s("mobile"))));
    }

    private Object deleteMember(Account me, In in) {
        Org o = mustAdmin(me, in.need("org_id"));
        Member m = member(o.id, in.need("member_id"));
        if (m.admin) throw new Fail(NOT_ALLOWED, "不能删除企业管理员");
        members.remove(m.id);
        return null;
    }

    /** Adds each {name, mobile} row it can; the rest come back with an error code and reason. */
    private Object batchAdd(Account me, String orgId, List<String[]> rows) {
        Org o = mustAdmin(me, orgId);
        List<Map<String, Object>> failed = new ArrayList<>();
        for (String[] row : rows) {
            Map<String, Object> tip = tryAdd(o.id, row[0], row[1]);
            if (tip != null) failed.add(tip);
        }
        return map("import_member_exception_list", failed);
    }

    private Map<String, Object> tryAdd(String orgId, String name, String mobile) {
        name = orElse(name, "").trim();
        mobile = digits(mobile);
        String code = null, reason = null;
        if (name.isEmpty()) { code = BAD_INPUT; reason = "姓名不能为空"; }
        else if (!MOBILE.matcher(mobile).matches()) { code = BAD_INPUT; reason = "手机号格式错误"; }
        else if (memberOf(orgId, mobile) != null) { code = TAKEN; reason = "该手机号已是企业成员"; }
        else addMember(orgId, name, mobile, false);
        return code == null ? null : map("mobile", mobile, "name", name, "error_code", code, "reason", reason);
    }

    private List<String[]> rowsOf(JsonElement list) {
        List<String[]> rows = new ArrayList<>();
        if (list != null && list.isJsonArray()) for (JsonElement e : list.getAsJsonArray()) {
            JsonObject o = e.getAsJsonObject();
            rows.add(new String[]{text(o.get("name")), text(o.get("mobile"))});
        }
        return rows;
    }

    /** The first sheet of an .xls: a header row naming the columns (name, mobile), then one member a row. */
    private List<String[]> readSheet(Part file) {
        if (file == null || file.data.length == 0) throw new Fail(BAD_INPUT, "请上传通讯录文件");
        List<String[]> rows = new ArrayList<>();
        try (HSSFWorkbook book = new HSSFWorkbook(new ByteArrayInputStream(file.data))) {
            Sheet sheet = book.getSheetAt(0);
            DataFormatter f = new DataFormatter();
            int nameCol = 0, mobileCol = 1;
            Row header = sheet.getRow(sheet.getFirstRowNum());
            if (header != null) for (int c = 0; c < header.getLastCellNum(); c++) {
                String h = f.formatCellValue(header.getCell(c)).toLowerCase();
                if (h.contains("手机") || h.contains("电话") || h.contains("mobile") || h.contains("phone")) mobileCol = c;
                else if (h.contains("姓名") || h.contains("name")) nameCol = c;
            }
            for (int r = sheet.getFirstRowNum() + 1; r <= sheet.getLastRowNum(); r++) {
                Row row = sheet.getRow(r);
                if (row == null) continue;
                String name = f.formatCellValue(row.getCell(nameCol)).trim(), mobile = f.formatCellValue(row.getCell(mobileCol)).trim();
                if (!name.isEmpty() || !mobile.isEmpty()) rows.add(new String[]{name, mobile});
            }
        } catch (IOException | RuntimeException e) {
            throw new Fail(BAD_INPUT, "文件格式错误，请使用通讯录导入模板（.xls）");
        }
        return rows;
    }

    // ---- devices ----

    private Object bind(Account me, In in) {
        Device d = device(in.need("sn"));
        Org o = mustAdmin(me, in.need("org_id"));
        if (d.orgId != null && !d.orgId.equals(o.id)) throw new Fail(TAKEN, "该会议桌已绑定其他企业");
        d.orgId = o.id;
        return null;
    }

    private Object unbind(Account me, In in) {
        Device d = device(in.need("sn"));
        Org o = mustAdmin(me, in.need("org_id"));
        if (!o.id.equals(d.orgId)) throw new Fail(NOT_FOUND, "该会议桌不属于此企业");
        d.orgId = null;
        return null;
    }

    private Object pageDevices(Account me, In in) {
        Org o = mustMember(me, in.need("org_id"));
        return page(devices.values().stream().filter(d -> o.id.equals(d.orgId)).map(this::deviceView).collect(Collectors.toList()), in);
    }

    private Map<String, Object> deviceView(Device d) {
        Org o = d.orgId == null ? null : orgs.get(d.orgId);
        return map("id", d.id, "sn", d.sn, "name", d.name, "org_id", d.orgId, "org_name", o == null ? "" : o.name,
                "status", o == null ? "1" : "2", "online_status", d.online, "online_flag", d.online,
                "translation_time", d.translationTime, "translation_time_limit", d.translationTimeLimit,
                "translation_words_count", d.wordsCount, "translation_words_count_limit", d.wordsCountLimit);
    }

    // ---- meetings ----

    private Object pageMeetings(In in) {
        String sn = in.need("device_sn"), orgId = orElse(in.s("org_id"), "");
        long from = in.time("start_time"), to = in.time("end_time");
        List<String> statuses = in.list("status");
        List<Map<String, Object>> list = meetings.values().stream()
                .filter(m -> m.sn.equals(sn) && (orgId.isEmpty() || orgId.equals(m.orgId)) && m.end >= from && m.start <= to
                        && (statuses.isEmpty() || statuses.contains(status(m))))
                .sorted(Comparator.comparingLong(m -> m.start)).map(this::meetingView).collect(Collectors.toList());
        return page(list, in);
    }

    private Object reserve(Account me, In in) {
        Device d = device(in.need("device_sn"));
        Org o = mustMember(me, in.need("org_id"));
        if (!o.id.equals(d.orgId)) throw new Fail(NOT_ALLOWED, "该会议桌不属于当前企业");
        Meeting m = new Meeting();
        m.sn = d.sn;
        m.orgId = o.id;
        m.creator = me.id;
        fill(m, in);
        m.id = nextId();
        m.num = nextMeetingNum();
        meetings.put(m.id, m);
        return meetingView(m);
    }

    private Object updateMeeting(Account me, In in) {
        Meeting m = meeting(in.need("id"));
        if (!m.creator.equals(me.id)) throw new Fail(NOT_ALLOWED, "只有预约人可以修改该会议");
        fill(m, in);
        return null;
    }

    /** Title, times, host and participants as reserve and updateInfo send them, checked against the company and the table's other meetings. */
    private void fill(Meeting m, In in) {
        String title = in.need("title");
        long start = in.time("start_time"), end = in.time("end_time");
        if (end <= start) throw new Fail(BAD_INPUT, "会议结束时间须晚于开始时间");
        String host = in.need("reserve_member_id");
        member(m.orgId, host);
        List<String> people = in.list("participant_ids");
        for (String p : people) member(m.orgId, p);
        for (Meeting other : meetings.values())
            if (other != m && other.sn.equals(m.sn) && !"2".equals(status(other)) && other.start < end && start < other.end)
                throw new Fail(TAKEN, "该时间段会议桌已被预约");
        m.title = title;
        m.start = start;
        m.end = end;
        m.duration = orElse(in.s("duration"), String.valueOf((end - start) / 60_000));
        m.reserveMemberId = host;
        m.participants = people;
    }

    private Object deleteMeeting(Account me, In in) {
        Meeting m = meeting(in.need("id"));
        if (!m.creator.equals(me.id)) throw new Fail(NOT_ALLOWED, "只有预约人可以取消该会议");
        meetings.remove(m.id);
        return null;
    }

    private Object joinFastMeeting(In in) {
        Meeting m = meeting(in.need("meeting_id"));
        Account a = accounts.get(in.need("account_id"));
        Member member = a == null ? null : memberOf(m.orgId, a.mobile);
        if (member == null) throw new Fail(NOT_ALLOWED, "您不是该企业的成员");
        if (!m.participants.contains(member.id)) m.participants.add(member.id);
        return null;
    }

    /** Ended meetings the account created, hosted or took part in, less those it deleted; order 2 sorts by title, else newest first. */
    private Object records(Account me, In in) {
        Account a = accounts.getOrDefault(orElse(in.s("account_id"), me.id), me);
        Predicate<String> mine = id -> { Member x = members.get(id); return x != null && x.mobile.equals(a.mobile); };
        Comparator<Meeting> order = "2".equals(in.s("order")) ? Comparator.comparing(m -> m.title)
                : Comparator.comparingLong((Meeting m) -> m.start).reversed();
        List<Map<String, Object>> list = meetings.values().stream()
                .filter(m -> "2".equals(status(m)) && !m.recordDeletedBy.contains(a.id)
                        && (m.creator.equals(a.id) || mine.test(m.reserveMemberId) || m.participants.stream().anyMatch(mine)))
                .sorted(order).map(this::meetingView).collect(Collectors.toList());
        return page(list, in);
    }

    /** 0 upcoming, 1 under way, 2 ended. */
    private static String status(Meeting m) {
        long now = System.currentTimeMillis();
        if (m.actualEnd != null || now >= m.end) return "2";
        return m.actualStart != null || now >= m.start ? "1" : "0";
    }

    private Map<String, Object> meetingView(Meeting m) {
        Device d = devices.get(m.sn);
        Member host = members.get(m.reserveMemberId);
        String status = status(m);
        return map("id", m.id, "meeting_num", m.num, "device_sn", m.sn, "device_name", d == null ? "" : d.name, "title", m.title,
                "status", status, "duration", m.duration, "start_time", String.valueOf(m.start), "end_time", String.valueOf(m.end),
                "actual_start_time", m.actualStart != null ? m.actualStart : status.equals("0") ? null : String.valueOf(m.start),
                "actual_end_time", m.actualEnd != null ? m.actualEnd : status.equals("2") ? String.valueOf(m.end) : null,
                "meeting_creator_id", m.creator, "reserve_member", host == null ? null : memberView(host),
                "participant_list", m.participants.stream().map(members::get).filter(x -> x != null).map(this::memberView).collect(Collectors.toList()));
    }

    // ---- upgrade and privacy ----

    private Object findUpgrade(In in) {
        String key = in.need("app_key");
        Release r = releases.get(key);
        if (r == null || compareVersions(r.version, orElse(in.s("version"), "0")) <= 0) return new HashMap<>();
        return map("id", r.id, "app_id", key, "version", r.version, "url", r.url, "description", r.description,
                "create_time", r.time, "update_time", r.time);
    }

    private Object privacy(String key) {
        Release r = privacy.get(key);
        return map("key", key, "id", r == null ? "" : r.id, "version", r == null ? 0 : Integer.parseInt(r.version),
                "description", r == null ? "" : r.description, "create_by", "", "create_time", r == null ? "" : r.time);
    }

    private static int compareVersions(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length ? Integer.parseInt(x[i].replaceAll("\\D", "0")) : 0;
            int q = i < y.length ? Integer.parseInt(y[i].replaceAll("\\D", "0")) : 0;
            if (p != q) return Integer.compare(p, q);
        }
        return 0;
    }

    // ---- lookups ----

    private Account accountByMobile(String mobile) {
        for (Account a : accounts.values()) if (a.mobile.equals(mobile)) return a;
        return null;
    }

    private Org org(String id) {
        Org o = orgs.get(id);
        if (o == null) throw new Fail(NOT_FOUND, "企业不存在");
        return o;
    }

    private Member memberOf(String orgId, String mobile) {
        for (Member m : members.values()) if (m.orgId.equals(orgId) && m.mobile.equals(mobile)) return m;
        return null;
    }

    private Member member(String orgId, String id) {
        Member m = members.get(id);
        if (m == null || !m.orgId.equals(orgId)) throw new Fail(NOT_FOUND, "企业成员不存在");
        return m;
    }

    private Org mustMember(Account me, String orgId) {
        Org o = org(orgId);
        if (memberOf(o.id, me.mobile) == null) throw new Fail(NOT_ALLOWED, "您不是该企业的成员");
        return o;
    }

    private Org mustAdmin(Account me, String orgId) {
        Org o = org(orgId);
        Member m = memberOf(o.id, me.mobile);
        if (m == null || !m.admin) throw new Fail(NOT_ALLOWED, "抱歉，您不是该企业的管理员");
        return o;
    }

    private Device device(String sn) {
        Device d = devices.get(sn);
        if (d == null) throw new Fail(NOT_FOUND, "设备不存在，请确认会议桌二维码");
        return d;
    }

    private Meeting meeting(String id) {
        Meeting m = meetings.get(id);
        if (m == null) throw new Fail(NOT_FOUND, "会议不存在");
        return m;
    }

    /** Member JSON as ContactsData and OrgMemberData read it; the account is the one with the member's phone. */
    private Map<String, Object> memberView(Member m) {
        Account a = accountByMobile(m.mobile);
        return map("id", m.id, "org_id", m.orgId, "account_id", a == null ? "" : a.id, "name", m.name, "mobile", m.mobile,
                "region", m.region, "admin", m.admin, "bind_account", a != null,
                "account_name", a == null ? "" : a.name, "account_avatar", a == null ? "" : a.avatar);
    }

    // ---- helpers ----

    private String nextId() { return String.valueOf(++seq); }

    /** 13 digits, like the table's conference ids. */
    private String nextMeetingNum() {
        lastNum = Math.max(lastNum + 1, System.currentTimeMillis());
        return String.valueOf(lastNum);
    }

    private String checkMobile(String mobile) {
        mobile = mobile.replace(" ", "");
        if (!MOBILE.matcher(mobile).matches()) throw new Fail(BAD_INPUT, "手机号格式错误");
        return mobile;
    }

    private static Map<String, Object> page(List<?> all, In in) {
        int size = Math.max(1, in.i("size", 20)), page = Math.max(1, in.i("page", 1));
        int from = Math.min(all.size(), (page - 1) * size), to = Math.min(all.size(), from + size);
        return map("page", page, "size", String.valueOf(size), "total", String.valueOf(all.size()),
                "total_page", String.valueOf((all.size() + size - 1) / size), "rows", new ArrayList<>(all.subList(from, to)));
    }

    private static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    private static String orElse(String v, String otherwise) { return v == null || v.isEmpty() ? otherwise : v; }

    private static String digits(String mobile) { return orElse(mobile, "").replace(" ", "").replace("-", ""); }

    private static String text(JsonElement e) { return e == null || e.isJsonNull() ? "" : e.getAsString(); }

    private static String decode(String s) { return URLDecoder.decode(s, StandardCharsets.UTF_8); }

    /** Parts of a multipart/form-data body by name, with the file name where a part has one. */
    private static Map<String, Part> multipart(String type, byte[] body) {
        Map<String, Part> parts = new HashMap<>();
        Matcher b = Pattern.compile("boundary=\"?([^\";]+)").matcher(type);
        if (!b.find()) return parts;
        byte[] delim = ("--" + b.group(1)).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length + 2;
            int next = indexOf(body, delim, start);
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (next < 0 || headEnd < 0 || headEnd > next) break;
            String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
            Matcher n = Pattern.compile("[; ]name=\"([^\"]*)\"").matcher(head), f = Pattern.compile("filename=\"([^\"]*)\"").matcher(head);
            if (n.find()) {
                Part p = new Part();
                p.filename = f.find() ? decode(f.group(1)) : null;
                p.data = Arrays.copyOfRange(body, headEnd + 4, next - 2);
                parts.put(n.group(1), p);
            }
            pos = next;
        }
        return parts;
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = Math.max(0, from); i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) if (hay[i + j] != needle[j]) continue outer;
            return i;
        }
        return -1;
    }
}
