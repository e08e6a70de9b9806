/*
 * Serves the app's HTTP calls from in-memory state: start() loads the reference data, registers
 * each route and only then begins serving, and every request is answered while holding the
 * instance lock, which the public query methods also take. The caller is found by matching the
 * userToken header against every user; a route outside the open set with no matching user gets
 * 401, an exception thrown by a handler gets 500, and an unknown path gets 404. Verification codes
 * are six random digits, printed and logged as "[sms] to <account>: <code>" lines that lastCode
 * searches from the newest, and each code is removed once it has been used. user() returns a
 * read-only deep copy, so callers cannot change the state.
 */
package com.prinelin.pengpeng.backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.imageio.ImageIO;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.math.RoundingMode;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.time.Instant;
import java.time.LocalDate;
import java.time.Period;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;
import java.util.function.IntBinaryOperator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for PengPeng's HTTP backend (the host of HttpClient.getBaseUrl(), every ApiRequests endpoint the app
 * calls): a com.sun.net.httpserver server on 127.0.0.1 that keeps accounts, verification codes, profiles,
 * photos, likes, blacklist, coins, gifts, orders, certifications, activities, matchmaker teams and groups in
 * memory and computes each {"status","msg","data"} answer from that state and the request; the caller is the
 * user of the "userToken" header. Reference lists (areas, industries, labels, questions, gifts, coin packages,
 * banners, activities, a few demo users) come from backend-data.json beside this file.
 * StubBackend.start() binds a free port and points the app at it (system property pengpeng.api.url).
 */
public class StubBackend {
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final int PAGE = 20;          // 列表每页条数
    private static final int HOME = 10;          // 首页推荐每页人数
    private static final long DAY = 24L * 3600 * 1000;
    private static final String[] GROUP_NAMES = {"company", "school", "groups"};   // 群组类型 1 企业 2 高校 3 团体

    /** 一个接口: 请求 -> 应答 */
    private interface Api {
        Object answer(Req r) throws Exception;
    }

    private static class Req {
        final Map<String, String> params = new HashMap<>();
        User me;
        String fileName;
        byte[] file;

        String s(String key) {
            String v = params.get(key);
            return v == null ? "" : v.trim();
        }

        int n(String key) {
            Integer v = num(s(key));
            return v == null ? 0 : v;
        }
    }

    private static class User {
        int id, kPMoney, dPMoney, isVip, activityMsgNum, matchmakerMsgNum;
        String account, password, userToken, rongYunToken, openId, hobby, character;
        Integer matchmakerId;                       // 所在的个人红娘队伍
        final Map<String, Object> zxUser = new LinkedHashMap<>(), details = new LinkedHashMap<>(),
                spouse = new LinkedHashMap<>(), device = new LinkedHashMap<>();
        final List<Map<String, Object>> imgs = new ArrayList<>(), qas = new ArrayList<>(), records = new ArrayList<>(),
                messages = new ArrayList<>(), orders = new ArrayList<>(), addresses = new ArrayList<>(), feedbacks = new ArrayList<>();
        final Set<Integer> likes = new LinkedHashSet<>(), activities = new LinkedHashSet<>();
        final Map<Integer, Integer> blacks = new LinkedHashMap<>();               // 记录 id -> 被拉黑的用户
        final List<Integer> gifts = new ArrayList<>();                            // 收到的礼物
        final Map<Integer, Map<String, Object>> approvals = new TreeMap<>();      // 认证类型 -> 认证

        String name() {
            return (String) zxUser.get("userName");
        }

        boolean married() {
            return Integer.valueOf(3).equals(zxUser.get("isMatchmaker"));
        }
    }

    private static class Group {
        int id, type, adminId, msgNum;
        String token;
        final Map<String, Object> info = new LinkedHashMap<>();
        final Set<Integer> members = new LinkedHashSet<>();
    }

    /** 入队申请: 个人红娘队伍 (group=false, owner=红娘) 或群组 (group=true, owner=群组) */
    private static class Apply {
        int id, owner, userId, applyState, rewardState, pMoney;
        boolean group;
        long addTime;
    }

    private final Map<String, Api> apis = new HashMap<>();
    private final Set<String> open = new HashSet<>();                 // 无需登录的接口
    private final Map<Integer, User> users = new LinkedHashMap<>();
    private final Map<Integer, Group> groups = new LinkedHashMap<>();
    private final List<Apply> applies = new ArrayList<>();
    private final Map<String, String> codes = new HashMap<>();        // 账号 -> 未使用的验证码
    private final Map<String, byte[]> files = new HashMap<>();
    private final List<String> log = new ArrayList<>();
    private final Random random = new Random();
    private final long started = System.currentTimeMillis();
    private HttpServer server;
    private String base;
    private JsonObject data;
    private int seq = 100;

    public static StubBackend start() {
        try {
            StubBackend b = new StubBackend();
            b.server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            b.base = "http://127.0.0.1:" + b.server.getAddress().getPort();
            b.load();
            b.server.createContext("/", b::handle);
            b.server.start();
            System.setProperty("pengpeng.api.url", b.base);
            return b;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public String url() {
        return base;
    }

    public void stop() {
        server.stop(0);
    }

    /** 最近一次发给该手机号/邮箱的验证码 */
    public synchronized String lastCode(String account) {
        String prefix = "[sms] to " + account + ": ";
        for (int i = log.size() - 1; i >= 0; i--) {
            String line = log.get(i);
            if (line.startsWith(prefix) && line.substring(prefix.length()).matches("\\d{6}")) {
                return line.substring(prefix.length());
            }
        }
        return null;
    }

    /** 短信/邮件网关的日志 */
    public synchronized List<String> log() {
        return new ArrayList<>(log);
    }

    /** 该账号的全部状态 (只读快照) */
    @SuppressWarnings("unchecked")
    public synchronized Map<String, Object> user(String account) {
        User u = byAccount(account);
        if (u == null) {
            return null;
        }
        List<Object> myGroups = new ArrayList<>();
        for (Group g : groups.values()) {
            if (g.members.contains(u.id)) {
                myGroups.add(map("id", g.id, "type", g.type, "adminId", g.adminId, "info", g.info, "members", g.members));
            }
        }
        return (Map<String, Object>) frozen(map("userId", u.id, "account", u.account, "password", u.password,
                "userToken", u.userToken, "rongYunToken", u.rongYunToken, "openId", u.openId, "zxUser", u.zxUser,
                "zxUserDetails", u.details, "zxUserSpouseStandard", u.spouse, "hobbyJson", u.hobby,
                "characterJson", u.character, "imgs", u.imgs, "qas", u.qas, "kPMoney", u.kPMoney, "dPMoney", u.dPMoney,
                "likes", u.likes, "blacks", u.blacks.values(), "gifts", u.gifts, "records", u.records, "orders", u.orders,
                "approvals", u.approvals, "addresses", u.addresses, "feedbacks", u.feedbacks, "device", u.device,
                "activities", u.activities, "messages", u.messages, "matchmakerId", u.matchmakerId, "groups", myGroups));
    }

    // ---------------------------------------------------------------- 启动与请求

    private void load() throws IOException {
        String text;
        try (InputStream in = StubBackend.class.getResourceAsStream("backend-data.json")) {
            text = new String(in.readAllBytes(), StandardCharsets.UTF_8).replace("{base}", base);
        }
        data = JsonParser.parseString(text).getAsJsonObject();
        // 资料里引用的图片: 按名字生成纯色图
        Matcher m = Pattern.compile("/files/([\\w.-]+\\.png)").matcher(text);
        while (m.find()) {
            int color = m.group(1).hashCode() & 0xFFFFFF | 0x404040;
            files.put(m.group(1), png(120, 120, (x, y) -> color));
        }
        // 用户 1 是发通知的系统账号
        newUser("system").zxUser.put("userName", "嘭嘭小助手");
        for (JsonElement e : data.getAsJsonArray("users")) {
            JsonObject o = e.getAsJsonObject();
            User u = newUser(o.get("account").getAsString());
            u.password = o.get("password").getAsString();
            entryInfo(u, str(o, "userName"), millis(str(o, "birthday")), o.get("sex").getAsInt(),
                    o.get("isMatchmaker").getAsInt(), str(o, "headImg"));
            u.zxUser.put("presentAddressStr", areaNames(str(o, "address")));
            for (Map.Entry<String, JsonElement> d : o.getAsJsonObject("details").entrySet()) {
                JsonPrimitive v = d.getValue().getAsJsonPrimitive();
                u.details.put(d.getKey(), v.isNumber() ? (Object) v.getAsInt() : v.getAsString());
            }
            u.hobby = str(o, "hobby");
            u.kPMoney = o.get("kPMoney").getAsInt();
        }
        for (JsonElement e : data.getAsJsonArray("users")) {
            String matchmaker = str(e.getAsJsonObject(), "matchmaker");
            if (matchmaker != null) {
                byAccount(str(e.getAsJsonObject(), "account")).matchmakerId = byAccount(matchmaker).id;
            }
        }
        routes();
    }

    private void handle(HttpExchange ex) throws IOException {
        int code = 200;
        String type = "application/json; charset=utf-8";
        byte[] out;
        synchronized (this) {
            String path = ex.getRequestURI().getPath();
            byte[] file = path.startsWith("/files/") ? files.get(path.substring(7)) : null;
            if (file != null) {
                out = file;
                type = path.endsWith(".png") ? "image/png" : "image/jpeg";
            } else if (path.equals("/invite.html")) {
                // 邀请页 (banner 和邀请二维码指向它): 有 invitationUserToken 时写明邀请人
                Map<?, ?> invitation = (Map<?, ?>) invitationInfo(request(ex)).get("data");
                String title = invitation == null ? "邀请你加入嘭嘭" : (String) invitation.get("name");
                String des = invitation == null ? "嘭嘭，让靠谱的朋友帮你脱单" : (String) invitation.get("des");
                out = ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>"
                        + title + "</h1><p>" + des + "</p></body></html>").getBytes(StandardCharsets.UTF_8);
                type = "text/html; charset=utf-8";
            } else {
                Api api = apis.get(path);
                Object answer;
                if (api == null) {
                    code = 404;
                    answer = fail("404", "没有这个接口");
                } else {
                    Req r = request(ex);
                    try {
                        answer = r.me == null && !open.contains(path) ? fail("401", "请先登录") : api.answer(r);
                    } catch (Exception e) {
                        code = 500;
                        answer = fail("500", String.valueOf(e));
                    }
                }
                out = GSON.toJson(answer).getBytes(StandardCharsets.UTF_8);
            }
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private Req request(HttpExchange ex) throws IOException {
        Req r = new Req();
        byte[] body = ex.getRequestBody().readAllBytes();
        String contentType = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        form(r.params, ex.getRequestURI().getRawQuery());
        if (contentType.startsWith("application/x-www-form-urlencoded")) {
            form(r.params, new String(body, StandardCharsets.UTF_8));
        } else if (contentType.startsWith("multipart/form-data")) {
            multipart(r, body, contentType.substring(contentType.indexOf("boundary=") + 9));
        }
        String token = ex.getRequestHeaders().getFirst("userToken");
        for (User u : users.values()) {
            if (u.userToken.equals(token)) {
                r.me = u;
            }
        }
        return r;
    }

    private static void form(Map<String, String> params, String query) {
        if (query == null || query.isEmpty()) {
            return;
        }
        for (String kv : query.split("&")) {
            int i = kv.indexOf('=');
            params.put(URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), StandardCharsets.UTF_8),
                    i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8));
        }
    }

    private static void multipart(Req r, byte[] body, String boundary) {
        String s = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : s.split("--" + Pattern.quote(boundary))) {
            int head = part.indexOf("\r\n\r\n");
            Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(part);
            if (head < 0 || !name.find() || name.start() > head) {
                continue;
            }
            byte[] content = part.substring(head + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1);
            Matcher file = Pattern.compile("filename=\"([^\"]*)\"").matcher(part.substring(0, head));
            if (file.find()) {
                r.fileName = file.group(1);
                r.file = content;
            } else {
                r.params.put(name.group(1), new String(content, StandardCharsets.UTF_8));
            }
        }
    }

    private void api(String path, Api api) {
        apis.put(path, api);
    }

    private void open(String path, Api api) {
        apis.put(path, api);
        open.add(path);
    }

    // ---------------------------------------------------------------- 接口

    private void routes() {
        // 账号
        open("/api/send/sendSms", r -> sendCode(r.s("mobilePhone")));
        open("/api/send/sendMail", r -> sendCode(r.s("mailInfo")));
        open("/api/eas/getAccountStatic", r -> {
            User u = byAccount(r.s("account"));
            return ok(u == null ? 0 : u.password == null ? 2 : 1);
        });
        open("/api/eas/registeredUserInfoByPass", r -> {
            String account = r.s("accountNumber"), password = r.s("pasStr");
            User u = byAccount(account);
            int type = r.n("type");
            if (type == 1) {
                if (u == null) {
                    return fail("-2002", "该账号未注册");
                }
                if (u.password == null) {
                    return fail("-2004", "该账号尚未设置密码");
                }
                return password.equals(u.password) ? signIn(u, "2001", "2002") : fail("-2003", "密码错误");
            }
            if (type < 2 || type > 4) {
                return fail("-2001", "类型有误");
            }
            if (type == 2 && u != null) {
                return fail("-2001", "该账号已注册");
            }
            if (type != 2 && u == null) {
                return fail("-2002", "该账号未注册");
            }
            if (password.isEmpty()) {
                return fail("-2006", "密码不能为空");
            }
            if (!useCode(account, r.s("verificationCode"))) {
                return fail("-2005", "验证码错误");
            }
            u = u == null ? newUser(account) : u;
            u.password = password;
            return signIn(u, "2001", "2002");
        });
        open("/api/eas/accountNumberCheckVerificationCode", r -> {
            String account = r.s("accountNumber");
            if (!useCode(account, r.s("verificationCode"))) {
                return fail("-2005", "验证码错误");
            }
            User u = byAccount(account);
            return signIn(u == null ? newUser(account) : u, "2001", "2002");
        });
        open("/api/eas/registeredUserInfo", r -> {
            String phone = r.s("mobilePhone");
            if (!useCode(phone, r.s("verificationCode"))) {
                return answer("-2005", "验证码错误", map());
            }
            User u = byAccount(phone);
            u = u == null ? newUser(phone) : u;
            if (!r.s("openId").isEmpty()) {
                u.openId = r.s("openId");
            }
            return signIn(u, "2001", "2002");
        });
        open("/api/eas/wx/getEntryInfoByOpenId", r -> {
            JsonObject wx = JsonParser.parseString(r.s("wxData")).getAsJsonObject();
            String openId = wx.has("openid") ? str(wx, "openid") : str(wx, "uid");
            if (openId == null || openId.isEmpty()) {
                return fail("-2001", "微信授权信息有误");
            }
            for (User u : users.values()) {
                if (openId.equals(u.openId)) {
                    return signIn(u, "2003", "2002");
                }
            }
            return answer("2001", "请绑定手机号", openId);
        });
        api("/api/uer/v1904/updateZxUserEntryInfo", r -> {
            String birthday = millis(r.s("birthday"));
            Integer marital = code("maritalStatus", r.s("maritalStatus")), children = code("haveChildren", r.s("haveChildren"));
            if (r.s("userName").isEmpty() || birthday == null || marital == null || children == null) {
                return fail("-2001", "请完善基本信息");
            }
            entryInfo(r.me, r.s("userName"), birthday, r.n("sex"), r.n("isMatchmaker"), r.s("headImg"));
            r.me.details.put("maritalStatus", marital);
            r.me.details.put("haveChildren", children);
            return ok(null);
        });
        api("/api/mobile/deviceInfo/subDeviceInfo", r -> {
            r.me.device.putAll(r.params);
            return ok(null);
        });

        // 资料
        api("/api/uer/getUserDetails", r -> {
            User t = users.get(r.n("userId"));
            return t == null ? fail("-2001", "用户不存在") : ok(details(r.me, t));
        });
        api("/api/uer/updateUserDetailsInfo", r -> updateDetails(r.me, r.s("var1"), r.s("var2"), r.n("type")));
        api("/api/uer/updateUserDetailsOnceInfo", r -> {
            String birthday = millis(r.s("birthday"));
            Integer marital = code("maritalStatus", r.s("maritalStatus")), children = code("haveChildren", r.s("haveChildren"));
            if (r.s("userName").isEmpty() || birthday == null || marital == null || children == null) {
                return fail("-2001", "请完善基本信息");
            }
            entryInfo(r.me, r.s("userName"), birthday, r.n("sex"), (Integer) r.me.zxUser.get("isMatchmaker"), (String) r.me.zxUser.get("headImg"));
            r.me.details.put("maritalStatus", marital);
            r.me.details.put("haveChildren", children);
            return ok(null);
        });
        api("/api/uplo/imgs", r -> {
            if (r.file == null) {
                return fail("-2001", "没有收到图片");
            }
            String name = seq() + "-" + r.fileName.replaceAll("[^\\w.-]", "_");
            files.put(name, r.file);
            return ok(map("img", base + "/files/" + name));
        });
        api("/api/uer/addUserDetailsImg", r -> {
            int sort = r.n("sort");
            if (r.s("imgUrl").isEmpty() || sort < 1 || sort > 6) {
                return fail("-2001", "参数有误");
            }
            r.me.imgs.removeIf(i -> (int) i.get("imgSort") == sort);
            Map<String, Object> img = map("id", seq(), "imgSort", sort, "imgUrl", r.s("imgUrl"));
            r.me.imgs.add(img);
            r.me.imgs.sort(Comparator.comparing(i -> (int) i.get("imgSort")));
            return ok(img);
        });
        api("/api/uer/removeUserDetailsImg", r ->
                r.me.imgs.removeIf(i -> (int) i.get("id") == r.n("imgId")) ? ok(null) : fail("-2001", "照片不存在"));
        api("/api/uer/getUserDetailsImg", r -> ok(map("userName", r.me.name(), "imgUrl", r.me.zxUser.get("headImg"))));
        api("/api/uer/getUserInfoByUserId", r -> {
            User u = users.get(r.n("userId"));
            return u == null ? fail("-2001", "用户不存在")
                    : ok(map("userId", u.id, "userName", u.name(), "imgUrl", u.zxUser.get("headImg")));
        });
        api("/api/uer/getUserInfoByUserToken", r -> {
            Map<String, Object> m = map("isMatchmaker", r.me.zxUser.get("isMatchmaker"), "userRoleStat", roleStat(r.me));
            m.putAll(groupNames(r.me));
            return ok(m);
        });
        api("/api/uer/getUserHome", r -> {
            User u = r.me;
            List<User> team = team(u.id);
            Set<User> mates = new HashSet<>();
            for (Group g : groups.values()) {
                if (g.members.contains(u.id)) {
                    g.members.forEach(id -> mates.add(users.get(id)));
                }
            }
            Map<String, Object> m = map("id", u.id, "userToken", u.userToken, "userName", u.name(),
                    "headImg", u.zxUser.get("headImg"), "declaration", u.details.get("declaration"), "isVIp", u.isVip,
                    "ilikeNewSize", u.likes.size(), "likeMeAllSize", likers(u, 2).size(), "likeEachAllSize", likers(u, 3).size(),
                    "ranksSize", team.size(), "marriedSize", team.stream().filter(User::married).count(),
                    "kPMoney", u.kPMoney, "dPMoney", u.dPMoney, "showGroupName", u.zxUser.get("showGroupName"),
                    "matchmakerApplyMsgNum", applies.stream().filter(a -> !a.group && a.owner == u.id && a.applyState == 0).count(),
                    "groupBoy", mates.stream().filter(x -> Integer.valueOf(1).equals(x.zxUser.get("sex"))).count(),
                    "groupGirl", mates.stream().filter(x -> Integer.valueOf(0).equals(x.zxUser.get("sex"))).count());
            m.putAll(groupNames(u));
            for (String name : GROUP_NAMES) {      // 还没选过称号: 展示所在的第一个队伍
                m.putIfAbsent("showGroupName", m.get(name + "Name"));
            }
            return ok(m);
        });
        api("/api/uer/updateShowGroupName", r -> {
            if (r.s("showGroupName").isEmpty()) {
                return fail("-2001", "称号不能为空");
            }
            r.me.zxUser.put("showGroupName", r.s("showGroupName"));
            return ok(null);
        });

        // 参考资料
        open("/api/asse/getAreaByLevelAndCode", r -> {
            String parent = r.n("level") <= 1 ? "" : r.s("code");
            List<Object> list = new ArrayList<>();
            for (Map.Entry<String, JsonElement> e : data.getAsJsonObject("areas").entrySet()) {
                if (e.getKey().length() == parent.length() + 3 && e.getKey().startsWith(parent)) {
                    list.add(map("code", e.getKey(), "name", e.getValue().getAsString()));
                }
            }
            return ok(list);
        });
        open("/api/asse/getIndustryAllJson", r -> ok(idNames(data.getAsJsonArray("industries"))));
        open("/api/asse/getOccupationByIndustryId", r -> {
            JsonObject industry = find("industries", r.n("industryId"));
            return industry == null ? fail("-2001", "行业不存在") : ok(idNames(industry.getAsJsonArray("occupations")));
        });
        open("/api/lab/getLabelByType", r -> {
            JsonArray labels = data.getAsJsonObject("labels").getAsJsonArray(String.valueOf(r.n("type")));
            List<Object> list = new ArrayList<>();
            for (int i = 0; labels != null && i < labels.size(); i++) {
                list.add(map("id", r.n("type") * 100 + i + 1, "type", r.n("type"), "info", labels.get(i).getAsString()));
            }
            return ok(list);
        });
        open("/api/lab/getZxQaProblem", r -> {
            JsonArray problems = data.getAsJsonArray("problems");
            List<Object> list = new ArrayList<>();
            for (int i = 0; i < problems.size(); i++) {
                list.add(map("id", i + 1, "problemInfo", problems.get(i).getAsString()));
            }
            return ok(list);
        });
        open("/api/reco/getBannerList", r -> ok(data.get("banners")));

        // 首页推荐与喜欢
        api("/api/reco/getRecommendUserListRandCount", r -> ok((candidates(r.me).size() + HOME - 1) / HOME));
        api("/api/reco/getRecommendUserListRand", r -> {
            List<Object> list = new ArrayList<>();
            for (User u : page(candidates(r.me), r.n("pageNum") + 1, HOME)) {      // 页码从 0 开始
                list.add(map("userId", u.id, "userName", u.name(), "headImg", u.zxUser.get("headImg"), "isVip", u.isVip,
                        "beLiked", r.me.likes.contains(u.id) ? 1 : null, "birthday", u.zxUser.get("birthday"),
                        "presentAddressStr", u.zxUser.get("presentAddressStr"), "constellation", u.details.get("constellation"),
                        "schoolName", u.details.get("school"),
                        "matchmakerName", u.matchmakerId == null ? null : users.get(u.matchmakerId).name(),
                        "detailsImgNum", u.imgs.size()));
            }
            return ok(list);
        });
        api("/api/uer/updateUserLikeState", r -> {
            User to = users.get(r.n("beUserId"));
            if (to == null || to == r.me || to.id == 1) {
                return fail("-2001", "用户不存在");
            }
            if (r.n("likeState") == 1) {
                r.me.likes.add(to.id);
            } else {
                r.me.likes.remove(to.id);
            }
            return ok(likeState(r.me, to));
        });
        api("/api/uer/getUserLikeByType", r -> {
            List<Object> list = new ArrayList<>();
            for (User u : likers(r.me, r.n("type"))) {
                list.add(brief(u));
            }
            return ok(page(list, r.n("pageNum"), PAGE));
        });
        api("/api/asse/addUserBlack", r -> {
            User to = users.get(r.n("beUserId"));
            if (to == null || to == r.me) {
                return fail("-2001", "用户不存在");
            }
            if (!r.me.blacks.containsValue(to.id)) {
                r.me.blacks.put(seq(), to.id);
            }
            return ok(null);
        });
        api("/api/asse/getUserBlackList", r -> {
            List<Object> list = new ArrayList<>();
            for (Map.Entry<Integer, Integer> e : r.me.blacks.entrySet()) {
                Map<String, Object> m = brief(users.get(e.getValue()));
                m.put("id", e.getKey());
                list.add(m);
            }
            return ok(list);
        });
        api("/api/asse/removeUserBlack", r -> r.me.blacks.remove(r.n("id")) == null ? fail("-2001", "记录不存在") : ok(null));

        // 礼物与嘭嘭豆
        api("/api/gift/getGiftInfoList", r -> ok(map("zxGiftInfos", data.get("gifts"), "zxUserMoney", map("kPMoney", r.me.kPMoney))));
        api("/api/gift/givingGift", r -> {
            User to = users.get(r.n("beUserId"));
            JsonObject gift = find("gifts", r.n("giftInfoId"));
            if (to == null) {
                return fail("-2002", "接收人参数错误");
            }
            if (to == r.me || to.id == 1 || blocked(r.me, to)) {
                return fail("-2001", "权限不足，不能送礼物");
            }
            if (gift == null) {
                return fail("-2004", "礼物不存在");
            }
            int price = gift.get("pMoney").getAsInt();
            if (r.me.kPMoney < price) {
                return fail("-2003", "嘭嘭豆余额不足");
            }
            r.me.kPMoney -= price;
            record(r.me, -price, "赠送" + to.name() + gift.get("giftName").getAsString());
            to.gifts.add(gift.get("id").getAsInt());
            return ok(r.me.kPMoney);
        });
        api("/api/gift/getGiftListByUser", r -> {
            Map<Integer, Map<String, Object>> sum = new LinkedHashMap<>();
            for (int id : r.me.gifts) {
                JsonObject gift = find("gifts", id);
                sum.computeIfAbsent(id, k -> map("giftInfoId", k, "giftName", gift.get("giftName").getAsString(),
                        "giftImgStandard", gift.get("giftImgStandard").getAsString(), "countSize", 0))
                        .merge("countSize", 1, (a, b) -> (int) a + (int) b);
            }
            return ok(new ArrayList<>(sum.values()));
        });
        api("/api/order/getPpdUserMoney", r -> ok(map("kPMoney", r.me.kPMoney, "dPMoney", r.me.dPMoney)));
        open("/api/order/getPpdInfoList", r -> ok(map("zxPpInfos", data.get("packages"))));
        api("/api/order/getPmFlowing", r -> ok(page(r.me.records, r.n("pageNum"), PAGE)));
        api("/api/order/purchase", r -> {
            int type = r.n("type"), num = r.n("ppdNum");
            String money;
            if (type != 1 && type != 2) {
                return fail("-2001", "请选择支付方式");
            }
            if (r.n("byType") == 1) {
                JsonObject pkg = find("packages", r.n("ppdInfoId"));
                if (pkg == null || pkg.get("pNum").getAsInt() == 0) {
                    return fail("-2002", "套餐不存在");
                }
                num = pkg.get("pNum").getAsInt();
                money = pkg.get("pMoney").getAsString();
            } else if (num > 0) {
                money = BigDecimal.valueOf(num).divide(data.get("coinsPerYuan").getAsBigDecimal(), 2, RoundingMode.HALF_UP).toPlainString();
            } else {
                return fail("-2002", "请输入购买数量");
            }
            // 只记下未支付的订单; 嘭嘭豆到账要等支付结果, 这里没有支付
            String orderNo = "PP" + seq();
            r.me.orders.add(map("orderNo", orderNo, "type", type, "ppdNum", num, "byMoney", money, "paid", false, "addTime", now()));
            if (type == 1) {
                return ok(map("orderNo", orderNo, "requestData", "app_id=pengpeng&method=alipay.trade.app.pay&out_trade_no="
                        + orderNo + "&total_amount=" + money + "&subject=" + num + "嘭嘭豆"));
            }
            Map<String, Object> pay = map("appid", "wxpengpeng", "partnerid", "pengpeng", "prepayid", "wx" + orderNo,
                    "packageValue", "Sign=WXPay", "noncestr", Long.toHexString(random.nextLong()),
                    "timestamp", String.valueOf(System.currentTimeMillis() / 1000));
            pay.put("sign", md5(pay.toString()).toUpperCase());
            return ok(pay);
        });

        // 认证、邀请、反馈、地址
        api("/api/mobile/approval/getApprovalByUser", r -> ok(approval(r.me)));
        api("/api/mobile/approval/getApproval", r -> {
            Map<String, Object> a = r.me.approvals.get(r.n("type"));
            return ok(a == null ? List.of() : List.of(a));
        });
        api("/api/mobile/approval/addApproval", r -> {
            int type = r.n("type");       // 1 房 2 车 3 学历 4 身份
            Map<String, Object> old = r.me.approvals.get(type);
            if (type < 1 || type > 4) {
                return fail("-2001", "认证类型有误");
            }
            if (old != null && (int) old.get("status") != 3) {
                return fail("-2002", "该认证已提交");
            }
            if (r.s("img1").isEmpty()) {
                return fail("-2003", "请上传认证照片");
            }
            Map<String, Object> a = map("type", type, "status", 1, "addTime", now());     // 1 审核中 2 已认证 3 未通过
            for (String k : new String[]{"img1", "img2", "carNumber", "schoolName", "name", "idcard", "education"}) {
                a.put(k, r.s(k));
            }
            r.me.approvals.put(type, a);
            return ok(null);
        });
        open("/api/invi/getInvitationInfo", this::invitationInfo);
        api("/api/invi/getUserInvitationQRCode", r -> {
            Map<String, Object> m = map("personalQRCode", qr(invitation(r.me.userToken, 1, 0)));
            String[] keys = {"enterpriseQRCode", "schoolQRCode", "groupRCode"};
            for (int type = 1; type <= 3; type++) {
                Group g = groupOf(r.me, type);
                m.put(keys[type - 1], g == null ? "" : qr(invitation(g.token, 2, g.id)));
            }
            return ok(m);
        });
        api("/api/send/msg", r -> {
            if (r.s("accountNumber").isEmpty()) {
                return fail("-2001", "号码不能为空");
            }
            write("[sms] to " + r.s("accountNumber") + ": " + r.me.name() + "邀请你加入嘭嘭，下载地址 "
                    + invitation(r.me.userToken, 1, 0));
            return ok(null);
        });
        api("/api/asse/addZxFeedbackInfo", r -> {
            if (r.s("info").isEmpty()) {
                return fail("-2001", "请填写反馈内容");
            }
            r.me.feedbacks.add(map("type", r.n("type"), "info", r.s("info"), "addTime", now()));
            return ok(null);
        });
        api("/api/mobile/act/zxReceiveAddress/zxReceiveAddress", r -> {
            if (r.s("name").isEmpty() || r.s("phone").isEmpty()) {
                return fail("-2001", "请填写姓名和电话");
            }
            r.me.addresses.add(new LinkedHashMap<>(r.params));
            return ok(null);
        });

        // 活动与消息
        open("/api/mobile/act/getActivityList", r -> {
            List<Object> list = new ArrayList<>();
            for (JsonElement a : data.getAsJsonArray("activities")) {
                list.add(activity(a.getAsJsonObject(), r.me, false));
            }
            return ok(map("list", page(list, r.n("pageNum"), r.n("pageSize")), "total", list.size()));
        });
        api("/api/mobile/act/user/getMyActivity", r -> {
            List<Object> list = new ArrayList<>();
            for (int id : r.me.activities) {
                list.add(activity(find("activities", id), r.me, true));
            }
            return ok(map("list", page(list, r.n("pageNum"), r.n("pageSize")), "total", list.size()));
        });
        // 报名 (活动网页调用的接口)
        api("/api/mobile/act/enrollActivity", r -> {
            JsonObject a = find("activities", r.n("id"));
            if (a == null) {
                return fail("-2001", "活动不存在");
            }
            Map<String, Object> act = activity(a, r.me, false);
            String theme = a.get("activityTheme").getAsString();
            String sex = Integer.valueOf(1).equals(r.me.zxUser.get("sex")) ? "man" : "women";
            int fee = a.get("feeType").getAsInt() == 1 ? a.get("fee").getAsInt() : 0;
            if ((int) act.get("activityState") == 2) {
                return fail("-2002", "活动已结束");
            }
            if (r.me.activities.contains(a.get("id").getAsInt())) {
                return fail("-2003", "您已报名该活动");
            }
            if ((int) act.get(sex + "EnterNumber") >= a.get(sex.equals("man") ? "totalManNumber" : "totalWomenNumber").getAsInt()) {
                return fail("-2004", "报名人数已满");
            }
            if (r.me.kPMoney < fee) {
                return fail("-2005", "嘭嘭豆余额不足");
            }
            if (fee > 0) {
                r.me.kPMoney -= fee;
                record(r.me, -fee, "报名活动" + theme);
            }
            r.me.activities.add(a.get("id").getAsInt());
            r.me.messages.add(0, map("id", seq(), "msgTitle", "报名成功",
                    "msgContent", "您已成功报名活动「" + theme + "」，请准时参加", "sendTime", now()));
            r.me.activityMsgNum++;
            return ok(null);
        });
        api("/api/mobile/act/getMyActivityMessage", r -> ok(map("list", page(r.me.messages, r.n("pageNum"), r.n("pageSize")))));
        api("/api/mobile/act/getNewestActivityMessage", r -> ok(r.me.messages.isEmpty() ? null : r.me.messages.get(0)));
        api("/api/uer/getMsgNum", r -> ok(map("activityMsgNum", r.me.activityMsgNum, "matchmakerMsgNum", r.me.matchmakerMsgNum,
                "groupMsgNum", groups.values().stream().filter(g -> g.adminId == r.me.id).mapToInt(g -> g.msgNum).sum())));
        api("/api/asse/removeUserMsgNumByType", r -> {
            switch (r.n("type")) {      // 1 红娘消息 2 群组申请 3 活动消息
                case 1:
                    r.me.matchmakerMsgNum = 0;
                    break;
                case 2:
                    groups.values().stream().filter(g -> g.adminId == r.me.id).forEach(g -> g.msgNum = 0);
                    break;
                case 3:
                    r.me.activityMsgNum = 0;
                    break;
                default:
                    return fail("-2001", "类型有误");
            }
            return ok(null);
        });

        // 个人红娘队伍
        api("/api/matc/getMatchmakerInfoBymatchmakerUserId", r -> {
            User m = users.get(r.n("matchmakerUserId"));
            if (m == null || m.id == 1) {
                return fail("-2001", "红娘不存在");
            }
            List<User> team = team(m.id);
            Apply a = lastApply(false, m.id, r.me.id);
            int inRanks = Integer.valueOf(m.id).equals(r.me.matchmakerId) ? 2 : a != null && a.applyState == 0 ? 1 : 0;
            return ok(map("userId", m.id, "userName", m.name(), "headImg", m.zxUser.get("headImg"),
                    "isMatchmaker", m.zxUser.get("isMatchmaker"), "userRoleStat", roleStat(r.me), "matchmakerToken", m.userToken,
                    "matchmakerMsgNum", m == r.me ? m.matchmakerMsgNum : 0, "ranksSize", team.size(),
                    "marriedSize", team.stream().filter(User::married).count(), "inRanks", inRanks));
        });
        api("/api/matc/getMatchmakerRanksInfoBymatchmakerUserId", r ->
                ok(page(members(team(r.n("matchmakerUserId")), r.n("type")), r.n("pageNum"), PAGE)));
        api("/api/matc/getMatchmakerRanksUserInfo", r -> ok(sections(team(r.me.id))));
        api("/api/matc/applyMatchmakerNoYes", r -> {
            User m = users.get(r.n("matchmakerUserId"));
            Apply old = m == null ? null : lastApply(false, m.id, r.me.id);
            if (m == null || m == r.me || m.id == 1) {
                return fail("-2001", "红娘不存在");
            }
            if (r.me.matchmakerId != null) {
                return fail("-2002", "您已加入红娘队伍");
            }
            if (old != null && old.applyState == 0) {
                return fail("-2003", "您已申请，请等待红娘同意");
            }
            newApply(false, m.id, r.me.id, data.get("matchmakerReward").getAsInt());
            m.matchmakerMsgNum++;
            return ok(null);
        });
        api("/api/matc/matchmakerAgreeApply", r -> {
            Apply a = applyOf(r.n("id"), false, r.me.id);
            if (a == null || a.applyState != 0) {
                return fail("-2001", "申请不存在");
            }
            User u = users.get(a.userId);
            if (u.matchmakerId != null) {
                return fail("-2002", "对方已加入其他红娘队伍");
            }
            a.applyState = 1;
            u.matchmakerId = r.me.id;
            return ok(null);
        });
        api("/api/matc/receiveReward", r -> {
            Apply a = applyOf(r.n("id"), false, r.me.id);
            if (a == null || a.applyState != 1 || a.rewardState != 0) {
                return fail("-2001", "没有可领取的奖励");
            }
            a.rewardState = 1;
            r.me.dPMoney += a.pMoney;
            record(r.me, a.pMoney, "红娘奖励");
            return ok(r.me.dPMoney);
        });
        api("/api/matc/getRewardList", r -> ok(page(applyList(false, r.me.id), r.n("pageNum"), PAGE)));
        api("/api/matc/matchmakerKickOutApply", r -> {
            User u = users.get(r.n("userId"));
            if (u == null || !Integer.valueOf(r.me.id).equals(u.matchmakerId)) {
                return fail("-2001", "该用户不在您的队伍中");
            }
            u.matchmakerId = null;
            Apply a = lastApply(false, r.me.id, u.id);
            if (a != null) {
                a.applyState = 3;
            }
            return ok(1);
        });
        api("/api/matc/getMatchmakerListByUserInfo", r -> {
            List<Object> all = matchmakers(r.me, "");
            int from = 0;
            if (!r.s("pageJson").isEmpty()) {
                from = Math.min(all.size(), JsonParser.parseString(r.s("pageJson")).getAsJsonObject().get("matchmakerNum").getAsInt());
            }
            List<Object> list = new ArrayList<>(all.subList(from, Math.min(all.size(), from + PAGE)));
            Map<String, Object> answer = ok(list);
            answer.put("pageInfo", map("matchmakerState", from + list.size() < all.size() ? 1 : 0, "matchmakerNum", from + list.size()));
            return answer;
        });
        api("/api/matc/getMatchmakerListByStr", r -> ok(page(matchmakers(r.me, r.s("str")), r.n("pageNum"), PAGE)));

        // 群组 (企业、高校、团体红娘队伍)
        api("/api/grou/addGroupInfo", r -> {
            int type = r.n("type");
            if (type < 1 || type > 3 || r.s("name").isEmpty() || r.s("linkMan").isEmpty() || r.s("linkManPhone").isEmpty()) {
                return fail("-2001", "请完善队伍信息");
            }
            if (groupOf(r.me, type) != null) {
                return fail("-2002", "您已加入同类队伍");
            }
            Group g = new Group();
            g.id = seq();
            g.type = type;
            g.adminId = r.me.id;
            g.token = UUID.randomUUID().toString().replace("-", "");
            for (String k : new String[]{"name", "linkMan", "linkManPhone", "linkPhone", "address", "license", "logo"}) {
                g.info.put(k, r.s(k));
            }
            g.members.add(r.me.id);
            groups.put(g.id, g);
            return ok(map("id", g.id));
        });
        api("/api/grou/searchGroupInfo", r -> {
            List<Object> list = new ArrayList<>();
            for (Group g : groups.values()) {
                if ((r.n("type") == 0 || g.type == r.n("type")) && ((String) g.info.get("name")).contains(r.s("str"))) {
                    list.add(company(g, r.me));
                }
            }
            return ok(page(list, r.n("pageNum"), PAGE));
        });
        api("/api/grou/getGroupInfoAdminState", r -> {
            Group g = groupOf(r.me, r.n("type"));
            return ok(g != null && g.adminId == r.me.id ? 1 : 0);
        });
        api("/api/grou/getGroupRanksInfoByGroupId", r -> {
            Group g = groups.get(r.n("groupId"));
            if (g == null) {
                return fail("-2001", "队伍不存在");
            }
            Map<String, Object> m = company(g, r.me);
            m.putAll(map("groupId", g.id, "groupUserToken", g.token, "groupMsgNum", g.adminId == r.me.id ? g.msgNum : 0,
                    "marriedSize", g.members.stream().filter(id -> users.get(id).married()).count()));
            return ok(m);
        });
        api("/api/grou/getGroupRanksUserByGroupId", r -> {
            Group g = groups.get(r.n("groupId"));
            return g == null ? fail("-2001", "队伍不存在") : ok(page(members(usersOf(g.members), r.n("type")), r.n("pageNum"), PAGE));
        });
        api("/api/grus/applyGroupUser", r -> {
            Group g = groups.get(r.n("groupId"));
            Apply old = g == null ? null : lastApply(true, g.id, r.me.id);
            if (g == null) {
                return fail("-2001", "队伍不存在");
            }
            if (g.members.contains(r.me.id)) {
                return fail("-2002", "您已在该队伍中");
            }
            if (groupOf(r.me, g.type) != null) {
                return fail("-2003", "您已加入同类队伍");
            }
            if (old != null && old.applyState == 0) {
                return fail("-2004", "您已申请，请等待管理员同意");
            }
            newApply(true, g.id, r.me.id, 0);
            g.msgNum++;
            return ok(null);
        });
        api("/api/grus/getGroupApplyUserList", r -> {
            Group g = groups.get(r.n("groupId"));
            return g == null || g.adminId != r.me.id ? fail("-2001", "您不是该队伍的管理员")
                    : ok(page(applyList(true, g.id), r.n("pageNum"), PAGE));
        });
        api("/api/grus/groupUserAgreeApply", r -> {
            Apply a = applyOf(r.n("id"), true, null);
            Group g = a == null ? null : groups.get(a.owner);
            if (g == null || g.adminId != r.me.id || a.applyState != 0) {
                return fail("-2001", "申请不存在");
            }
            if (groupOf(users.get(a.userId), g.type) != null) {
                return fail("-2002", "对方已加入同类队伍");
            }
            a.applyState = 1;
            g.members.add(a.userId);
            return ok(null);
        });
        api("/api/grus/getGroupUserList", r -> {
            Group g = groups.get(r.n("groupId"));
            if (g == null || g.adminId != r.me.id) {
                return fail("-2001", "您不是该队伍的管理员");
            }
            List<User> others = usersOf(g.members);
            others.remove(r.me);
            // 第一组是管理员自己: 名单首行, 不显示组名
            Map<String, Object> admin = brief(r.me);
            admin.put("id", r.me.id);
            Map<String, Object> m = map("管理员", Collections.singletonList(admin));
            m.putAll(sections(others));
            return ok(m);
        });
        api("/api/grus/groupUserTransferApply", r -> {
            Group g = adminGroupOf(r.me, r.n("id"));
            if (g == null) {
                return fail("-2001", "该用户不在您管理的队伍中");
            }
            g.adminId = r.n("id");
            return ok(1);
        });
        api("/api/grus/groupUserKickOutApply", r -> {
            Group g = adminGroupOf(r.me, r.n("id"));
            if (g == null) {
                return fail("-2001", "该用户不在您管理的队伍中");
            }
            g.members.remove(r.n("id"));
            Apply a = lastApply(true, g.id, r.n("id"));
            if (a != null) {
                a.applyState = 3;
            }
            return ok(1);
        });
    }

    // ---------------------------------------------------------------- 账号

    private User newUser(String account) {
        User u = new User();
        u.id = users.size() + 1;
        u.account = account;
        u.userToken = UUID.randomUUID().toString().replace("-", "");
        u.rongYunToken = u.id + "@rong-" + Long.toHexString(random.nextLong());     // 融云 token: 用户 id@...
        users.put(u.id, u);
        return u;
    }

    private User byAccount(String account) {
        for (User u : users.values()) {
            if (u.account.equals(account)) {
                return u;
            }
        }
        return null;
    }

    private Object sendCode(String account) {
        if (account.isEmpty()) {
            return fail("-2001", "手机号或邮箱不能为空");
        }
        String code = String.format("%06d", random.nextInt(1000000));
        codes.put(account, code);
        write("[sms] to " + account + ": " + code);
        return ok(null);
    }

    private boolean useCode(String account, String code) {
        if (code.isEmpty() || !code.equals(codes.get(account))) {
            return false;
        }
        codes.remove(account);
        return true;
    }

    private void write(String line) {
        log.add(line);
        System.out.println(line);
    }

    private static boolean hasBase(User u) {
        return u.name() != null && u.zxUser.get("birthday") != null;
    }

    /** 登录成功: 基本信息齐全 / 未填写基本信息 各回一个状态 */
    private static Map<String, Object> signIn(User u, String complete, String incomplete) {
        return answer(hasBase(u) ? complete : incomplete, "成功",
                map("userToken", u.userToken, "rongYunToken", u.rongYunToken, "userId", u.id));
    }

    private static void entryInfo(User u, String userName, String birthday, int sex, int isMatchmaker, String headImg) {
        u.zxUser.put("userName", userName);
        u.zxUser.put("headImg", headImg == null || headImg.isEmpty() ? null : headImg);
        u.zxUser.put("birthday", birthday);
        u.zxUser.put("sex", sex);
        u.zxUser.put("isMatchmaker", isMatchmaker);
    }

    // ---------------------------------------------------------------- 资料

    private Map<String, Object> details(User me, User t) {
        User mm = t.matchmakerId == null ? null : users.get(t.matchmakerId);
        Group g = null;
        for (int type = 1; g == null && type <= 3; type++) {
            g = groupOf(t, type);
        }
        Map<String, Object> m = map("matching", matching(me, t), "likeState", likeState(me, t),
                "matchmakerType", mm != null ? 0 : g != null ? 1 : 2, "zxUser", t.zxUser, "zxUserDetails", t.details,
                "zxUserDetailsImgs", t.imgs, "zxUserHobby", map("hobbyJson", t.hobby), "zxUserCharacter", map("characterJson", t.character),
                "zxUserQas", t.qas, "zxUserSpouseStandard", t.spouse,
                "beUser", map("headImg", me.zxUser.get("headImg"), "isMatchmaker", me.zxUser.get("isMatchmaker")),
                "approval", approval(t));
        if (mm != null) {
            m.put("zxUserMatchmaker", map("id", mm.id, "userName", mm.name(), "headImg", mm.zxUser.get("headImg"),
                    "isMatchmaker", mm.zxUser.get("isMatchmaker"), "showGroupName", mm.zxUser.get("showGroupName")));
        } else if (g != null) {
            m.put("zxGroupInfo", map("id", g.id, "type", g.type, "inRanks", g.adminId == me.id ? 1 : 3,
                    "name", g.info.get("name"), "logo", g.info.get("logo")));
        }
        return m;
    }

    /** EditActivity 的每一项: var1 / var2 / type */
    private Object updateDetails(User u, String v1, String v2, int type) {
        switch (type) {
            case 1: u.details.put("bloodType", v1); break;
            case 2: u.details.put("height", v1); break;
            case 3: u.details.put("weight", v1); break;
            case 4: u.details.put("registeredAddress", v1); break;
            case 5: u.details.put("declaration", v1); break;
            case 6: u.hobby = v1; break;
            case 7: u.character = v1; break;
            case 8: u.details.put("occupationId", num(v1)); u.details.put("occupation", v2); break;      // 行业
            case 9: u.details.put("positionId", num(v1)); u.details.put("position", v2); break;          // 职位
            case 11: u.details.put("school", v1); break;
            case 13: u.details.put("haveCar", num(v1)); break;
            case 14: u.details.put("haveHouse", num(v1)); break;
            case 18: u.details.put("constellation", v1); break;
            case 10:
            case 12:
            case 16: {
                String key = type == 10 ? "income" : type == 12 ? "education" : "workingState";
                Integer code = code(key, v1);
                if (code == null) {
                    return fail("-2002", "选项有误");
                }
                u.details.put(key, type == 10 ? (Object) String.valueOf(code) : code);
                break;
            }
            case 15: {      // 问答: var1 问题, var2 回答 (空则删除)
                Map<String, Object> qa = u.qas.stream().filter(q -> v1.equals(q.get("problemStr"))).findFirst().orElse(null);
                if (qa == null && !v2.isEmpty()) {
                    u.qas.add(map("problemStr", v1, "answerStr", v2));
                } else if (qa != null && v2.isEmpty()) {
                    u.qas.remove(qa);
                } else if (qa != null) {
                    qa.put("answerStr", v2);
                }
                break;
            }
            case 17:
            case 22:
            case 25: {      // 现居地 / 择偶居住地 / 择偶户籍: 地区编码
                String names = areaNames(v1);
                if (names == null) {
                    return fail("-2002", "地区不存在");
                }
                (type == 17 ? u.zxUser : u.spouse).put(type == 17 ? "presentAddressStr" : type == 22 ? "livingPlace" : "domicile", names);
                break;
            }
            case 19:
            case 20:
            case 31: {      // 择偶身高 / 体重 / 年龄范围
                String key = type == 19 ? "height" : type == 20 ? "weight" : "age";
                u.spouse.put(key + "LowerLimit", num(v1));
                u.spouse.put(key + "UpperLimit", num(v2));
                break;
            }
            case 21: u.spouse.put("educationLowerLimit", num(v1)); break;
            case 23: u.spouse.put("maritalStatus", num(v1)); break;
            case 24: u.spouse.put("haveChildren", num(v1)); break;
            case 26: u.spouse.put("haveHouse", num(v1)); break;
            case 27: u.spouse.put("haveCar", num(v1)); break;
            case 28: u.spouse.put("annualIncome", num(v1)); break;
            case 30: u.spouse.put("constellation", v1); break;
            default:
                return fail("-2001", "未知的资料类型");
        }
        return ok(null);
    }

    /** 选项文字 (或直接是编码) -> 编码 */
    private Integer code(String kind, String text) {
        if (text.matches("-?\\d+")) {
            return Integer.valueOf(text);
        }
        JsonElement code = data.getAsJsonObject("codes").getAsJsonObject(kind).get(text);
        return code == null ? null : code.getAsInt();
    }

    /** 地区编码 -> "省,市,区" */
    private String areaNames(String code) {
        JsonObject areas = data.getAsJsonObject("areas");
        if (code == null || !areas.has(code)) {
            return null;
        }
        StringBuilder names = new StringBuilder();
        for (int len = 3; len <= code.length(); len += 3) {
            names.append(len > 3 ? "," : "").append(areas.get(code.substring(0, len)).getAsString());
        }
        return names.toString();
    }

    /** 匹配度: 我的择偶标准中对方满足的比例 */
    private static int matching(User me, User t) {
        int set = 0, hit = 0;
        Map<String, Object> s = me.spouse, d = t.details;
        Object[][] ranges = {{"age", age(t)}, {"height", num(d.get("height"))}, {"weight", num(d.get("weight"))}};
        for (Object[] range : ranges) {
            Integer lo = (Integer) s.get(range[0] + "LowerLimit"), hi = (Integer) s.get(range[0] + "UpperLimit"), v = (Integer) range[1];
            if (lo != null && hi != null) {
                set++;
                hit += v != null && v >= lo && v <= hi ? 1 : 0;
            }
        }
        for (String k : new String[]{"haveChildren", "haveCar", "haveHouse", "educationLowerLimit", "maritalStatus"}) {
            Integer want = (Integer) s.get(k);
            if (want == null || want < 0) {
                continue;           // -1 不限
            }
            set++;
            if (k.equals("educationLowerLimit")) {      // 0 专科及以上 ... 3 博士及以上; 学历 3 专科 ... 6 博士
                Integer edu = num(d.get("education"));
                hit += edu != null && edu >= want + 3 ? 1 : 0;
            } else if (k.equals("maritalStatus")) {     // 0 未婚 1 离异 2 丧偶; 婚姻 0 未婚 1 已婚 2 离异 3 丧偶
                hit += Integer.valueOf(want == 0 ? 0 : want + 1).equals(d.get(k)) ? 1 : 0;
            } else {
                hit += want.equals(d.get(k)) ? 1 : 0;
            }
        }
        return me == t || set == 0 ? 0 : hit * 100 / set;
    }

    private static Integer age(User u) {
        Object birthday = u.zxUser.get("birthday");
        if (birthday == null) {
            return null;
        }
        LocalDate date = Instant.ofEpochMilli(Long.parseLong((String) birthday)).atZone(ZoneId.systemDefault()).toLocalDate();
        return Period.between(date, LocalDate.now()).getYears();
    }

    /** 0 互不喜欢 1 相互喜欢 2 我喜欢对方 3 对方喜欢我 */
    private static int likeState(User me, User t) {
        boolean mine = me.likes.contains(t.id), theirs = t.likes.contains(me.id);
        return mine && theirs ? 1 : mine ? 2 : theirs ? 3 : 0;
    }

    /** 1 我喜欢的 2 喜欢我的 3 相互喜欢 4 新朋友 (喜欢我而我还没回应) */
    private List<User> likers(User me, int type) {
        List<User> list = new ArrayList<>();
        for (User u : users.values()) {
            boolean mine = me.likes.contains(u.id), theirs = u.likes.contains(me.id);
            if (type == 1 ? mine : type == 2 ? theirs : type == 3 ? mine && theirs : type == 4 && theirs && !mine) {
                list.add(u);
            }
        }
        return list;
    }

    private static boolean blocked(User a, User b) {
        return a.blacks.containsValue(b.id) || b.blacks.containsValue(a.id);
    }

    /** 首页推荐: 资料齐全的其他单身用户, 互相没有拉黑 */
    private List<User> candidates(User me) {
        List<User> list = new ArrayList<>();
        for (User u : users.values()) {
            if (u != me && u.id != 1 && hasBase(u) && !u.married() && !blocked(me, u)) {
                list.add(u);
            }
        }
        return list;
    }

    private static Map<String, Object> brief(User u) {
        return map("userId", u.id, "userName", u.name(), "headImg", u.zxUser.get("headImg"), "sex", u.zxUser.get("sex"),
                "birthday", u.zxUser.get("birthday"), "presentAddressStr", u.zxUser.get("presentAddressStr"),
                "isMatchmaker", u.zxUser.get("isMatchmaker"));
    }

    /** 1 房 2 车 3 学历 4 身份: 已认证为 1 */
    private static Map<String, Object> approval(User u) {
        Map<String, Object> m = new LinkedHashMap<>();
        String[] keys = {"house", "car", "education", "identity"};
        int total = 0;
        for (int type = 1; type <= 4; type++) {
            Map<String, Object> a = u.approvals.get(type);
            int passed = a != null && (int) a.get("status") == 2 ? 1 : 0;
            m.put(keys[type - 1], passed);
            total += passed;
        }
        m.put("total", total);
        return m;
    }

    /** 1 已有背书红娘或已加入队伍 2 还没有 */
    private int roleStat(User u) {
        return u.matchmakerId != null || groups.values().stream().anyMatch(g -> g.members.contains(u.id)) ? 1 : 2;
    }

    // ---------------------------------------------------------------- 红娘与群组

    private List<User> team(int matchmakerId) {
        List<User> list = new ArrayList<>();
        for (User u : users.values()) {
            if (Integer.valueOf(matchmakerId).equals(u.matchmakerId)) {
                list.add(u);
            }
        }
        return list;
    }

    private List<User> usersOf(Collection<Integer> ids) {
        List<User> list = new ArrayList<>();
        ids.forEach(id -> list.add(users.get(id)));
        return list;
    }

    /** type 1 单身 2 已婚 */
    private static List<Object> members(List<User> list, int type) {
        List<Object> out = new ArrayList<>();
        for (User u : list) {
            if (u.married() == (type == 2)) {
                out.add(brief(u));
            }
        }
        return out;
    }

    /** 管理名单: 单身、已婚两组 */
    @SuppressWarnings("unchecked")
    private static Map<String, Object> sections(List<User> list) {
        Map<String, Object> m = map("单身队伍", new ArrayList<>(), "已婚队伍", new ArrayList<>());
        for (User u : list) {
            Map<String, Object> item = brief(u);
            item.put("id", u.id);
            ((List<Object>) m.get(u.married() ? "已婚队伍" : "单身队伍")).add(item);
        }
        return m;
    }

    /** 红娘: 已婚用户 (3), 或队伍里有人的单身用户 (2) */
    private List<Object> matchmakers(User me, String str) {
        List<Object> list = new ArrayList<>();
        for (User u : users.values()) {
            int size = team(u.id).size();
            if (u != me && u.id != 1 && hasBase(u) && (u.married() || size > 0) && u.name().contains(str)) {
                list.add(map("userId", u.id, "userName", u.name(), "headImg", u.zxUser.get("headImg"),
                        "isMatchmaker", u.married() ? 3 : 2, "ranksSize", size));
            }
        }
        return list;
    }

    private Group groupOf(User u, int type) {
        for (Group g : groups.values()) {
            if (g.type == type && g.members.contains(u.id)) {
                return g;
            }
        }
        return null;
    }

    private Group adminGroupOf(User admin, int memberId) {
        for (Group g : groups.values()) {
            if (g.adminId == admin.id && memberId != admin.id && g.members.contains(memberId)) {
                return g;
            }
        }
        return null;
    }

    /** companyId/companyName, schoolId/schoolName, groupsId/groupsName */
    private Map<String, Object> groupNames(User u) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int type = 1; type <= 3; type++) {
            Group g = groupOf(u, type);
            if (g != null) {
                m.put(GROUP_NAMES[type - 1] + "Id", g.id);
                m.put(GROUP_NAMES[type - 1] + "Name", g.info.get("name"));
            }
        }
        return m;
    }

    /** inRanks: 0 已申请 1 已加入 2 未加入 */
    private Map<String, Object> company(Group g, User me) {
        Apply a = lastApply(true, g.id, me.id);
        int inRanks = g.members.contains(me.id) ? 1 : a != null && a.applyState == 0 ? 0 : 2;
        return map("id", g.id, "userId", g.adminId, "type", g.type, "inRanks", inRanks, "name", g.info.get("name"),
                "logo", g.info.get("logo"), "linkMan", g.info.get("linkMan"), "ranksSize", g.members.size());
    }

    private void newApply(boolean group, int owner, int userId, int pMoney) {
        Apply a = new Apply();
        a.id = seq();
        a.group = group;
        a.owner = owner;
        a.userId = userId;
        a.pMoney = pMoney;
        a.addTime = System.currentTimeMillis();
        applies.add(a);
    }

    private Apply lastApply(boolean group, int owner, int userId) {
        Apply last = null;
        for (Apply a : applies) {
            if (a.group == group && a.owner == owner && a.userId == userId) {
                last = a;
            }
        }
        return last;
    }

    private Apply applyOf(int id, boolean group, Integer owner) {
        for (Apply a : applies) {
            if (a.id == id && a.group == group && (owner == null || a.owner == owner)) {
                return a;
            }
        }
        return null;
    }

    /** 申请列表, 新的在前. applyState 0 待同意 1 已同意 3 已退出 5 已过期 (未填资料超过 24 小时) */
    private List<Object> applyList(boolean group, int owner) {
        List<Object> list = new ArrayList<>();
        for (int i = applies.size() - 1; i >= 0; i--) {
            Apply a = applies.get(i);
            if (a.group != group || a.owner != owner) {
                continue;
            }
            User u = users.get(a.userId);
            Map<String, Object> vo = brief(u);
            vo.put("mobilePhone", u.account);
            boolean expired = !hasBase(u) && a.applyState == 0 && System.currentTimeMillis() - a.addTime > DAY;
            list.add(map("id", a.id, "userId", u.id, "accountNumber", u.account, "addTime", String.valueOf(a.addTime),
                    "haveBaseInfo", hasBase(u) ? 1 : 0, "applyState", expired ? 5 : a.applyState, "rewardState", a.rewardState,
                    "pMoney", a.pMoney, "zxUserInfoVo", vo));
        }
        return list;
    }

    // ---------------------------------------------------------------- 活动、嘭嘭豆、二维码

    /** 活动列表: activityState 0 已报名 1 可报名 2 已结束; 我的活动: 0 未开始 1 进行中 2 已结束 */
    private Map<String, Object> activity(JsonObject a, User me, boolean mine) {
        long start = started + a.get("startDays").getAsLong() * DAY, end = start + a.get("days").getAsLong() * DAY;
        long now = System.currentTimeMillis();
        int id = a.get("id").getAsInt(), men = 0, women = 0;
        for (User u : users.values()) {
            if (u.activities.contains(id)) {
                if (Integer.valueOf(1).equals(u.zxUser.get("sex"))) {
                    men++;
                } else {
                    women++;
                }
            }
        }
        int state = now < start ? 0 : now < end ? 1 : 2;
        Map<String, Object> m = new LinkedHashMap<>();
        a.entrySet().forEach(e -> m.put(e.getKey(), e.getValue()));
        m.remove("startDays");
        m.remove("days");
        m.putAll(map("startTime", String.valueOf(start), "endTime", String.valueOf(end), "activityState", mine || state == 2 ? state : me != null && me.activities.contains(id) ? 0 : 1,
                "manEnterNumber", men, "womenEnterNumber", women));
        return m;
    }

    private static void record(User u, int change, String describe) {
        u.records.add(0, map("describeInfo", describe, "addTime", now(), "changeType", change < 0 ? 0 : 1,
                "flowingPMoney", Math.abs(change)));
    }

    private Map<String, Object> invitationInfo(Req r) {
        String token = r.s("invitationUserToken");
        if ("2".equals(r.s("invitationType"))) {
            Group g = groups.get(r.n("invitationKey"));
            if (g != null && g.token.equals(token)) {
                return ok(map("name", g.info.get("name") + "邀请你加入红娘队伍", "img", g.info.get("logo"),
                        "des", "加入" + g.info.get("name") + "，认识更多靠谱的单身朋友"));
            }
        } else {
            for (User u : users.values()) {
                if (u.userToken.equals(token)) {
                    return ok(map("name", u.name() + "邀请你加入嘭嘭", "img", u.zxUser.get("headImg"),
                            "des", "嘭嘭，让靠谱的朋友帮你脱单"));
                }
            }
        }
        return fail("-2001", "邀请信息不存在");
    }

    private String invitation(String token, int type, int key) {
        return base + "/invite.html?invitationUserToken=" + token + "&invitationType=" + type + "&invitationKey=" + key;
    }

    /** 生成 (一次) 编码了 text 的二维码图片, 返回它的地址 */
    private String qr(String text) throws Exception {
        String name = "qr-" + md5(text).substring(0, 16) + ".png";
        if (!files.containsKey(name)) {
            BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300);
            files.put(name, png(m.getWidth(), m.getHeight(), (x, y) -> m.get(x, y) ? 0 : 0xFFFFFF));
        }
        return base + "/files/" + name;
    }

    private static byte[] png(int w, int h, IntBinaryOperator pixel) {
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < w; x++) {
            for (int y = 0; y < h; y++) {
                img.setRGB(x, y, pixel.applyAsInt(x, y));
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(img, "png", out);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return out.toByteArray();
    }

    // ---------------------------------------------------------------- 小工具

    private static Map<String, Object> ok(Object data) {
        return answer("200", "成功", data);
    }

    private static Map<String, Object> fail(String status, String msg) {
        return answer(status, msg, null);
    }

    private static Map<String, Object> answer(String status, String msg, Object data) {
        return map("status", status, "msg", msg, "data", data);
    }

    private static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            m.put((String) kv[i], kv[i + 1]);
        }
        return m;
    }

    /** 页码从 1 开始 */
    private static <T> List<T> page(List<T> all, int pageNum, int size) {
        size = size <= 0 ? PAGE : size;
        int from = (Math.max(pageNum, 1) - 1) * size;
        return from >= all.size() ? new ArrayList<>() : new ArrayList<>(all.subList(from, Math.min(all.size(), from + size)));
    }

    private JsonObject find(String list, int id) {
        for (JsonElement e : data.getAsJsonArray(list)) {
            if (e.getAsJsonObject().get("id").getAsInt() == id) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static List<Object> idNames(JsonArray array) {
        List<Object> list = new ArrayList<>();
        for (JsonElement e : array) {
            list.add(map("id", e.getAsJsonObject().get("id").getAsInt(), "name", e.getAsJsonObject().get("name").getAsString()));
        }
        return list;
    }

    private static String str(JsonObject o, String key) {
        return o.has(key) ? o.get(key).getAsString() : null;
    }

    private static Integer num(Object v) {
        try {
            return v == null ? null : Integer.valueOf(String.valueOf(v).trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** "1990-1-2" 或毫秒数 -> 毫秒数 */
    private static String millis(String date) {
        if (date == null || date.matches("\\d+")) {
            return date;
        }
        try {
            return String.valueOf(new SimpleDateFormat("yyyy-MM-dd").parse(date).getTime());
        } catch (ParseException e) {
            return null;
        }
    }

    private static String now() {
        return String.valueOf(System.currentTimeMillis());
    }

    private int seq() {
        return ++seq;
    }

    private static String md5(String s) throws Exception {
        byte[] digest = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
        return String.format("%032x", new BigInteger(1, digest));
    }

    /** 只读的深拷贝 */
    private static Object frozen(Object o) {
        if (o instanceof Map) {
            Map<String, Object> m = new LinkedHashMap<>();
            ((Map<?, ?>) o).forEach((k, v) -> m.put(String.valueOf(k), frozen(v)));
            return Collections.unmodifiableMap(m);
        }
        if (o instanceof Collection) {
            List<Object> l = new ArrayList<>();
            ((Collection<?>) o).forEach(e -> l.add(frozen(e)));
            return Collections.unmodifiableList(l);
        }
        return o;
    }
}
