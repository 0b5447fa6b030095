/* Stand-in for the app's backend (the server behind cn.raldatro.goodearn.network.ApiService), not the real server: an in-memory HTTP server for tests and manual runs. */
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.imageio.ImageIO;

/**
 * Answers the paths of ApiService from state kept in memory and seeded from seed.json. Start it with
 * {@code BackendServer.start(0)} (a free port), read {@code baseUrl()}, and {@code stop()} it when done.
 * The user is the one whose token arrives in the MODULETOKEN header. Errors are HTTP 200 with
 * {"code": non-zero, "error": msg}; unknown paths are 404.
 */
public final class BackendServer {

    // Non-zero codes of the error envelope.
    public static final int E_PARAM = 1, E_NOT_FOUND = 2, E_AUTH = 401, E_CODE = 1001, E_BALANCE = 1002,
            E_ALIPAY = 1003, E_CONFLICT = 1004, E_SIGN = 1005, E_TAOBAO = 1006, E_MAINTENANCE = 503;

    // Field names of the app's beans; only these names go out.
    static final String[] PRODUCT = {"goodsId", "goodsName", "goodsImageUrl", "thumbUrl", "goodsGalleryUrls", "clickUrl",
            "platform", "mallName", "merchantType", "categoryId", "categoryName", "minGroupPrice", "minNormalPrice",
            "couponDiscount", "hasCoupon", "couponStartTime", "couponEndTime", "couponMinOrderAmount",
            "couponRemainQuantity", "couponTotalQuantity", "promotionRate", "salesTip", "descTxt", "servTxt", "lgstTxt",
            "createTime", "userType"};
    static final String[] BANNER = {"id", "name", "url", "bannerType", "bannerTypeId", "orderNum", "platform", "status",
            "targetId", "targetType", "createTime", "updateTime"};
    static final String[] CHANNEL = {"id", "name", "icon", "platform", "type", "config"};
    static final String[] CATEGORY = {"id", "name", "icon", "platform", "platformId", "platformIds"};
    static final String[] TABBAR = {"id", "name", "type", "config", "icon", "iconSelect", "mSelectColor", "mUnSelectColor"};
    static final String[] LOAD_BANNER = {"bannerType", "url"};
    static final String[] UPGRADE = {"version", "versionName", "downloadUrl", "packageName", "packageSize", "updateIntro", "updateType"};
    // HomeBean.BroadcastsEntity, HotSearchBean and OfficeNoticeBean declare no fields yet.
    static final String[] BROADCAST = {}, HOT_WORD = {}, OFFICIAL_NOTICE = {};
    static final String[] COMMISSION_NOTICE = {"createTime", "goodsName", "commission"};

    private static final long DAY = 86400000L;
    private static final Pattern PHONE = Pattern.compile("1\\d{10}");

    private final HttpServer http;
    private final ExecutorService pool;
    private final String base;
    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final SecureRandom random = new SecureRandom();
    private final long started = System.currentTimeMillis();
    private final Map<String, Route> routes = new HashMap<>();

    // State.
    private final JsonObject seed;
    private final BigDecimal exclusiveShare, ordinaryShare;
    private final int pageSize, homeProducts;
    private final List<Product> products = new ArrayList<>();
    private final List<JsonObject> categories = new ArrayList<>(), channels = new ArrayList<>(), banners = new ArrayList<>();
    private final List<User> users = new ArrayList<>();
    private final List<Order> orders = new ArrayList<>();
    private final List<Withdrawal> withdrawals = new ArrayList<>();
    private final Map<String, User> tokens = new HashMap<>();
    private final Map<String, String> codes = new HashMap<>();        // purpose:phone -> code
    private final Map<String, String> lastCodes = new HashMap<>();    // phone -> last code issued
    private final Map<Long, String> verifiedOldPhone = new HashMap<>(); // user id -> phone checked by code
    private final Set<String> awaitingInvite = new HashSet<>();       // phones logged in without an inviter yet
    private final Map<String, Integer> searchCounts = new HashMap<>();
    private final Map<String, Upload> uploads = new HashMap<>();
    private final Map<String, String> shortLinks = new HashMap<>();
    private final List<JsonObject> receivedLogs = new ArrayList<>();
    private final Map<String, byte[]> images = new HashMap<>();
    private byte[] packageFile;
    private final List<String> downloadRanges = new ArrayList<>(); // Range header of each package request, "" when none
    private boolean logsRefused;
    private boolean launchPublished = true; // an operator can take the launch config offline
    private String maintenanceNotice;       // set while the service is down for maintenance
    private boolean failing;                // set while the service fails outright
    private long nextUserId, nextOrderNo = 1;

    static final class Route {
        final String method;
        final Handler handler;
        final boolean raw;
        Route(String method, Handler handler, boolean raw) { this.method = method; this.handler = handler; this.raw = raw; }
    }

    interface Handler { JsonElement handle(Req r) throws IOException; }

    static final class ApiError extends RuntimeException {
        final int code;
        ApiError(int code, String msg) { super(msg); this.code = code; }
    }

    static final class Product {
        JsonObject out; long id; int platform, sales, seq; long finalPrice; String categoryId, recommendWord;
        Set<Integer> channels = new HashSet<>(), tabs = new HashSet<>();
    }

    static final class User {
        long id, created, lastLogin, typeModified; String mobile, nickname, avatar, inviteCode, inviteBy, pid, realName,
                alipayAccount, wxOpenid, pushToken; int type, registerType, status; Long taobaoRid, taobaoSid; boolean root;
        final Set<String> readNotices = new HashSet<>();
        final LinkedHashMap<String, Long> collections = new LinkedHashMap<>(); // "platform:goodsId" -> time
    }

    static final class Order { String orderNo; User owner; Product product; long payAmount, created; Long received; boolean invalid; int seq; }

    static final class Withdrawal { User user; int amount, status; long created; }

    static final class Upload { final String type; final byte[] data; Upload(String t, byte[] d) { type = t; data = d; } }

    static final class Income { final Order order; final long amount; Income(Order o, long a) { order = o; amount = a; } }

    static final class Req {
        String method, path; Map<String, List<String>> query = new LinkedHashMap<>(); byte[] body; Headers headers; User user;

        String first(String name) { List<String> v = query.get(name); return v == null || v.isEmpty() ? null : v.get(0); }

        List<String> all(String name) { List<String> v = query.get(name); return v == null ? Collections.<String>emptyList() : v; }
    }

    // ---------------------------------------------------------------- life cycle

    /** Starts the server on 127.0.0.1:port (0 picks a free port). */
    public static BackendServer start(int port) throws IOException {
        return new BackendServer(port);
    }

    private BackendServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        base = "http://127.0.0.1:" + http.getAddress().getPort() + "/";
        seed = new JsonParser().parse(readSeed().replace("{base}", base)).getAsJsonObject();
        JsonObject rules = seed.getAsJsonObject("rules");
        exclusiveShare = new BigDecimal(rules.get("exclusiveFanShare").getAsString());
        ordinaryShare = new BigDecimal(rules.get("ordinaryFanShare").getAsString());
        pageSize = rules.get("pageSize").getAsInt();
        homeProducts = rules.get("homeProductsPerChannel").getAsInt();
        loadSeed();
        registerRoutes();
        http.createContext("/", this::serve);
        pool = Executors.newCachedThreadPool(r -> { Thread t = new Thread(r, "backend-stand-in"); t.setDaemon(true); return t; });
        http.setExecutor(pool);
        http.start();
    }

    /** "http://127.0.0.1:PORT/", the base URL for Retrofit. */
    public String baseUrl() { return base; }

    public int port() { return http.getAddress().getPort(); }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    /** The last verification code issued for a phone (also printed to stdout), or null. */
    public synchronized String issuedCode(String phone) { return lastCodes.get(phone); }

    /** Publishes a new version record for an os (0 = Android): its version number and update type (1 = forced). */
    public synchronized void publishVersion(int os, int version, int updateType) {
        JsonObject v = seed.getAsJsonObject("versions").getAsJsonObject(String.valueOf(os));
        v.addProperty("version", version);
        v.addProperty("updateType", updateType);
    }

    /** Publishes or takes offline the launch config (tab bars, configs, splash adverts): offline, api/load has no data. */
    public synchronized void publishLaunch(boolean published) { launchPublished = published; }

    /** While a notice is set the service is down for maintenance: every api/ path answers code E_MAINTENANCE with it. */
    public synchronized void maintenance(String notice) { maintenanceNotice = notice; }

    /** While set, the service fails: every api/ path answers HTTP 500. */
    public synchronized void fail(boolean on) { failing = on; }

    /** While set, the log store is down: api/log answers HTTP 500 and keeps nothing. */
    public synchronized void refuseLogs(boolean refuse) { logsRefused = refuse; }

    /** The Range header of each package download request so far, "" for a request without one. */
    public synchronized List<String> downloadRanges() { return new ArrayList<>(downloadRanges); }

    /** What api/log accepted so far: one object {uploadTime, data} per upload, data being the parsed rows. */
    public synchronized List<JsonObject> receivedLogs() {
        List<JsonObject> copy = new ArrayList<>();
        for (JsonObject o : receivedLogs) copy.add(o.deepCopy());
        return copy;
    }

    public static void main(String[] args) throws Exception {
        BackendServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("backend stand-in listening on " + server.baseUrl());
        Thread.currentThread().join();
    }

    private static String readSeed() throws IOException {
        try (InputStream in = BackendServer.class.getResourceAsStream("seed.json")) {
            if (in != null) return new String(readAll(in), StandardCharsets.UTF_8);
        }
        List<File> candidates = new ArrayList<>();
        if (System.getProperty("backend.seed") != null) candidates.add(new File(System.getProperty("backend.seed")));
        String rel = "stubs/backend/backend/seed.json";
        candidates.add(new File(System.getProperty("user.dir"), rel));
        try {
            File dir = new File(BackendServer.class.getProtectionDomain().getCodeSource().getLocation().toURI());
            candidates.add(new File(dir, "backend/seed.json"));
            for (File d = dir; d != null; d = d.getParentFile()) candidates.add(new File(d, rel));
        } catch (Exception ignored) {
            // no code source: the other candidates remain
        }
        for (File f : candidates) {
            if (f.isFile()) return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
        }
        throw new IOException("seed.json not found on the class path nor at " + candidates);
    }

    // ---------------------------------------------------------------- seed

    private void loadSeed() {
        for (JsonElement e : seed.getAsJsonArray("categories")) {
            JsonObject c = e.getAsJsonObject();
            if (!c.has("icon")) c.addProperty("icon", base + "img/cat-" + c.get("id").getAsInt() + ".png");
            categories.add(c);
        }
        for (JsonElement e : seed.getAsJsonArray("channels")) channels.add(e.getAsJsonObject());
        for (JsonElement e : seed.getAsJsonArray("banners")) {
            JsonObject b = e.getAsJsonObject();
            if (!b.has("url")) b.addProperty("url", base + "img/banner-" + b.get("id").getAsInt() + ".png");
            String t = time(daysAgo(b));
            b.addProperty("createTime", t);
            b.addProperty("updateTime", t);
            banners.add(b);
        }
        int seq = 0;
        for (JsonElement e : seed.getAsJsonArray("products")) products.add(product(e.getAsJsonObject(), seq++));
        for (JsonElement e : seed.getAsJsonArray("users")) {
            JsonObject s = e.getAsJsonObject();
            User u = new User();
            u.id = s.get("id").getAsLong();
            u.mobile = s.get("mobile").getAsString();
            u.nickname = s.get("nickname").getAsString();
            u.type = s.get("type").getAsInt();
            u.inviteCode = s.get("inviteCode").getAsString();
            u.inviteBy = str(s, "inviteBy");
            u.root = s.has("root") && s.get("root").getAsBoolean();
            u.realName = str(s, "realName");
            u.alipayAccount = str(s, "alipayAccount");
            u.wxOpenid = str(s, "wxOpenid");
            u.taobaoRid = s.has("taobaoRid") ? s.get("taobaoRid").getAsLong() : null;
            u.taobaoSid = s.has("taobaoSid") ? s.get("taobaoSid").getAsLong() : null;
            u.created = u.lastLogin = u.typeModified = daysAgo(s);
            u.avatar = base + "img/avatar-" + u.id + ".png";
            u.pid = "8888_" + u.id;
            users.add(u);
            if (s.has("token")) tokens.put(s.get("token").getAsString(), u);
            nextUserId = Math.max(nextUserId, u.id + 1);
        }
        for (JsonElement e : seed.getAsJsonArray("orders")) {
            JsonObject s = e.getAsJsonObject();
            Order o = new Order();
            o.owner = userByMobile(s.get("user").getAsString());
            o.product = productById(s.get("goodsId").getAsString(), -1);
            o.payAmount = o.product.finalPrice * (s.has("quantity") ? s.get("quantity").getAsInt() : 1);
            o.created = daysAgo(s);
            o.received = s.has("receivedDaysAgo") ? Long.valueOf(dayTime(s.get("receivedDaysAgo").getAsInt())) : null;
            o.invalid = s.has("invalid") && s.get("invalid").getAsBoolean();
            addOrder(o);
        }
        for (JsonElement e : seed.getAsJsonArray("withdrawals")) {
            JsonObject s = e.getAsJsonObject();
            Withdrawal w = new Withdrawal();
            w.user = userByMobile(s.get("user").getAsString());
            w.amount = s.get("amount").getAsInt();
            w.status = s.get("status").getAsInt();
            w.created = daysAgo(s);
            withdrawals.add(w);
        }
    }

    private Product product(JsonObject s, int seq) {
        Product p = new Product();
        p.seq = seq;
        p.id = Long.parseLong(s.get("goodsId").getAsString());
        p.platform = s.get("platform").getAsInt();
        p.sales = s.get("sales").getAsInt();
        p.categoryId = s.get("categoryId").getAsString();
        p.recommendWord = str(s, "recommendWord");
        for (JsonElement c : s.getAsJsonArray("channels")) p.channels.add(c.getAsInt());
        for (JsonElement c : s.getAsJsonArray("tabs")) p.tabs.add(c.getAsInt());
        JsonObject o = new JsonObject();
        for (String f : PRODUCT) if (s.has(f)) o.add(f, s.get(f).deepCopy());
        String img = base + "img/p" + p.id;
        o.addProperty("goodsImageUrl", img + ".png");
        o.addProperty("thumbUrl", img + "-thumb.png");
        JsonArray gallery = new JsonArray();
        for (int i = 1; i <= (s.has("gallery") ? s.get("gallery").getAsInt() : 1); i++) gallery.add(img + "-" + i + ".png");
        o.add("goodsGalleryUrls", gallery);
        o.addProperty("clickUrl", base + "item?platform=" + p.platform + "&id=" + p.id);
        JsonObject cat = categoryByPlatformId(p.platform, Long.parseLong(p.categoryId));
        if (cat != null) o.addProperty("categoryName", cat.get("name").getAsString());
        long price = s.get("minGroupPrice").getAsLong();
        JsonObject coupon = s.getAsJsonObject("coupon");
        long discount = 0;
        o.addProperty("hasCoupon", coupon != null);
        if (coupon != null) {
            discount = coupon.get("discount").getAsLong();
            long start = startOfDay(started) - DAY;
            o.addProperty("couponDiscount", String.valueOf(discount));
            o.addProperty("couponStartTime", start / 1000);
            o.addProperty("couponEndTime", (start + (coupon.get("days").getAsLong() + 1) * DAY) / 1000 - 1);
            o.addProperty("couponMinOrderAmount", coupon.get("minOrder").getAsLong());
            o.addProperty("couponRemainQuantity", String.valueOf(coupon.get("remain").getAsLong()));
            o.addProperty("couponTotalQuantity", String.valueOf(coupon.get("total").getAsLong()));
        } else {
            o.addProperty("couponDiscount", ""); // the lists read it as text, "" for none (String.valueOf, isEmpty)
        }
        p.finalPrice = Math.max(0, price - discount);
        o.addProperty("salesTip", String.valueOf(p.sales));
        o.addProperty("createTime", time(daysAgo(s)));
        p.out = o;
        return p;
    }

    private void addOrder(Order o) {
        o.seq = orders.size();
        o.orderNo = new SimpleDateFormat("yyyyMMdd", Locale.CHINA).format(new Date(o.created)) + String.format("%06d", nextOrderNo++);
        orders.add(o);
    }

    // ---------------------------------------------------------------- routes

    private void get(String path, Handler h) { routes.put(path, new Route("GET", h, false)); }

    private void post(String path, Handler h) { routes.put(path, new Route("POST", h, false)); }

    private void registerRoutes() {
        get("api/load", r -> load());
        get("api/index", r -> home(intP(r, "id")));
        get("api/banners", r -> bannerList(optInt(r, "id"), intP(r, "type")));
        get("api/channel/info", r -> channelOut(channel(intP(r, "channelId"))));
        get("api/channel/products", r -> {
            int id = channel(intP(r, "channelId")).get("id").getAsInt();
            List<Product> list = new ArrayList<>();
            for (Product p : products) if (p.channels.contains(id)) list.add(p);
            return productPage(list, r, pageP(r), pageSize);
        });
        get("api/tabbar/goods", r -> {
            int id = intP(r, "id");
            if (tabbar(id) == null) throw new ApiError(E_NOT_FOUND, "没有这个标签页: " + id);
            List<Product> list = new ArrayList<>();
            for (Product p : products) if (p.tabs.contains(id)) list.add(p);
            return productPage(list, r, pageP(r), pageSize);
        });
        get("api/top/products", this::topProducts);
        get("api/index/category", r -> {
            JsonArray a = new JsonArray();
            for (JsonObject c : categories) if (!c.has("parent")) a.add(pick(c, CATEGORY));
            return a;
        });
        get("api/category/list", r -> {
            int platform = intP(r, "platform");
            JsonObject parent = categoryByPlatformId(platform, longP(r, "platformId"));
            if (parent == null || parent.has("parent")) throw new ApiError(E_NOT_FOUND, "没有这个分类");
            JsonArray a = new JsonArray();
            for (JsonObject c : categories) {
                if (c.has("parent") && c.get("parent").getAsInt() == parent.get("id").getAsInt()) a.add(pick(c, CATEGORY));
            }
            JsonObject vo = new JsonObject();
            vo.add("categories", a);
            return vo;
        });
        get("api/category/goods", this::categoryGoods);
        get("api/search", this::search);
        get("api/search/words", r -> hotWords());
        routes.put("api/goods/detail", new Route("GET", this::goodDetail, true));
        post("api/goods/collect", r -> collect(r, true));
        post("api/goods/collect/cancel", r -> collect(r, false));
        get("api/goods/collect/list", this::collections);
        get("api/goods/pdd/url", r -> {
            User u = auth(r);
            Product p = productById(String.valueOf(longP(r, "id")), 0);
            return str("pinduoduo://com.xunmeng.pinduoduo/duo_coupon_landing.html?goods_id=" + p.id + "&pid=" + u.pid);
        });
        get("api/goods/share", this::share);
        get("api/activity/taobao/activitylink", r -> {
            User u = auth(r);
            String scene = strP(r, "sceneId");
            JsonElement url = seed.getAsJsonObject("activities").get(scene);
            if (url == null) throw new ApiError(E_NOT_FOUND, "活动不存在: " + scene);
            if (u.taobaoRid == null) throw new ApiError(E_TAOBAO, "请先完成淘宝授权");
            String s = url.getAsString();
            return str(s + (s.contains("?") ? "&" : "?") + "relationId=" + u.taobaoRid);
        });
        post("api/log", this::log);
        post("api/upload", this::upload);
        post("api/user/login/code", r -> issueCode("login", phoneP(r, "mobile")));
        post("api/user/login", this::login);
        post("api/user/login/invite", this::loginByInvite);
        get("api/user/invite/info", r -> publicUser(inviter(strP(r, "inviteBy"))));
        get("api/user/info", r -> userBean(auth(r)));
        get("api/fan/invite", r -> {
            User u = auth(r);
            User inviter = u.inviteBy == null ? null : userByInviteCode(u.inviteBy);
            if (inviter == null) throw new ApiError(E_NOT_FOUND, "没有邀请人");
            return publicUser(inviter);
        });
        get("api/fan/list", this::fanList);
        get("api/fan/expect", r -> {
            User u = auth(r);
            long fanId = longP(r, "fanId");
            for (User f : allFans(u)) if (f.id == fanId) return fanDetail(u, f);
            throw new ApiError(E_NOT_FOUND, "不是你的粉丝: " + fanId);
        });
        get("api/order/list", r -> {
            User u = auth(r);
            int type = intP(r, "type");
            if (type < 0 || type > 2) throw new ApiError(E_PARAM, "type 只能是 0、1、2");
            List<Order> list = new ArrayList<>();
            for (Order o : orders) {
                int st = status(o);
                if (o.owner == u && (type == 0 || type == 1 && (st == 0 || st == 1) || type == 2 && st == 2)) list.add(o);
            }
            return orderPage(list, r);
        });
        get("api/order/search", r -> {
            User u = auth(r);
            String word = r.first("param") == null ? "" : r.first("param").trim();
            List<Order> list = new ArrayList<>();
            for (Order o : orders) {
                if (o.owner == u && !word.isEmpty() && (o.orderNo.contains(word) || matches(o.product, word))) list.add(o);
            }
            return orderPage(list, r);
        });
        get("api/withdraw/list", this::withdrawList);
        post("api/withdraw/withdraw", this::withdraw);
        post("api/withdraw/bind/code", r -> { auth(r); return issueCode("alipay", phoneP(r, "mobile")); });
        post("api/withdraw/bind", this::bindAlipay);
        post("api/setting/na", this::saveSettings);
        post("api/setting/bind/code", r -> {
            User u = auth(r);
            String phone = phoneP(r, "mobile");
            if (!phone.equals(u.mobile)) throw new ApiError(E_PARAM, "不是当前绑定的手机号");
            return issueCode("old", phone);
        });
        post("api/setting/bind/valid", r -> {
            User u = auth(r);
            String phone = phoneP(r, "mobile");
            if (!phone.equals(u.mobile)) throw new ApiError(E_PARAM, "不是当前绑定的手机号");
            checkCode("old", phone, strP(r, "code"));
            verifiedOldPhone.put(u.id, phone);
            return JsonNull.INSTANCE;
        });
        post("api/setting/bind/new/code", r -> {
            User u = auth(r);
            String phone = phoneP(r, "mobile");
            User other = userByMobile(phone);
            if (other != null) throw new ApiError(E_CONFLICT, other == u ? "与当前手机号相同" : "该手机号已被使用");
            return issueCode("new", phone);
        });
        post("api/setting/bind/new", r -> {
            User u = auth(r);
            String from = phoneP(r, "mobileFrom"), to = phoneP(r, "mobileTo");
            if (!from.equals(u.mobile) || !from.equals(verifiedOldPhone.get(u.id))) throw new ApiError(E_CODE, "请先验证原手机号");
            if (userByMobile(to) != null) throw new ApiError(E_CONFLICT, "该手机号已被使用");
            checkCode("new", to, strP(r, "code"));
            verifiedOldPhone.remove(u.id);
            u.mobile = to;
            return JsonNull.INSTANCE;
        });
        post("api/wx/user/login", this::wxLogin);
        post("api/wx/user/unbind", r -> {
            User u = auth(r);
            if (blank(u.wxOpenid)) throw new ApiError(E_CONFLICT, "未绑定微信");
            u.wxOpenid = null;
            return JsonNull.INSTANCE;
        });
        get("api/profit/index", this::profitIndex);
        get("api/profit/monthly", this::profitMonthly);
        get("api/profit/daily", r -> {
            User u = auth(r);
            long day = dateP(r, "date");
            return profit(u, day, addDays(day, 1), ymd(day, "yyyyMMdd"));
        });
        get("api/notice/commission", this::commissionNotices);
        get("api/notice/fan", this::fanNotices);
        get("api/notice/unread", r -> {
            User u = auth(r);
            int commission = 0, fan = 0;
            for (Income i : incomes(u)) if (!u.readNotices.contains(noticeKey(i))) commission++;
            for (User f : allFans(u)) if (!u.readNotices.contains("f" + f.id)) fan++;
            JsonObject o = new JsonObject();
            o.addProperty("commission", commission);
            o.addProperty("fan", fan);
            return o;
        });
        routes.put("api/notice/official", new Route("GET", r -> officialNotice(), true));
        routes.put("api/version", new Route("GET", this::version, true));
    }

    // ---------------------------------------------------------------- dispatch

    private void serve(HttpExchange ex) throws IOException {
        try {
            Req r = new Req();
            r.method = ex.getRequestMethod();
            r.headers = ex.getRequestHeaders();
            String path = ex.getRequestURI().getRawPath().replaceFirst("^/+", "");
            r.path = URLDecoder.decode(path, "UTF-8");
            parseQuery(ex.getRequestURI().getRawQuery(), r.query);
            r.body = readAll(ex.getRequestBody());
            String ct = r.headers.getFirst("Content-Type");
            if (ct != null && ct.startsWith("application/x-www-form-urlencoded")) {
                parseQuery(new String(r.body, StandardCharsets.UTF_8), r.query);
            }
            synchronized (this) {
                if (r.path.startsWith("api/")) api(ex, r);
                else other(ex, r);
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain; charset=utf-8", ("server error: " + e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private void api(HttpExchange ex, Req r) throws IOException {
        Route route = routes.get(r.path);
        if (route == null) {
            send(ex, 404, "application/json; charset=utf-8", "{\"code\":404,\"error\":\"no such path\"}".getBytes(StandardCharsets.UTF_8));
            return;
        }
        if (!route.method.equals(r.method)) {
            ex.getResponseHeaders().set("Allow", route.method);
            send(ex, 405, "application/json; charset=utf-8", ("{\"code\":405,\"error\":\"use " + route.method + "\"}").getBytes(StandardCharsets.UTF_8));
            return;
        }
        JsonObject envelope;
        try {
            // An unknown token makes a guest: public paths still answer, user paths refuse (see auth).
            String token = r.headers.getFirst("MODULETOKEN");
            if (token != null && !token.isEmpty()) r.user = tokens.get(token);
            if (maintenanceNotice != null) throw new ApiError(E_MAINTENANCE, maintenanceNotice);
            if (failing) throw new IllegalStateException("service failing");
            JsonElement result = route.handler.handle(r);
            if (route.raw) {
                envelope = result.getAsJsonObject();
            } else {
                envelope = new JsonObject();
                envelope.addProperty("code", 0);
                if (result != null && !result.isJsonNull()) envelope.add("data", result);
            }
        } catch (ApiError e) {
            envelope = new JsonObject();
            envelope.addProperty("code", e.code);
            envelope.addProperty("error", e.getMessage());
        }
        send(ex, 200, "application/json; charset=utf-8", gson.toJson(envelope).getBytes(StandardCharsets.UTF_8));
    }

    /** The non-API paths that the data points at: images, uploads, the package, short links and small pages. */
    private void other(HttpExchange ex, Req r) throws IOException {
        String p = r.path;
        if (p.startsWith("img/") && p.endsWith(".png")) {
            send(ex, 200, "image/png", image(p.substring(4)));
        } else if (p.startsWith("files/") && uploads.containsKey(p.substring(6))) {
            Upload u = uploads.get(p.substring(6));
            send(ex, 200, u.type, u.data);
        } else if (p.startsWith("download/")) {
            download(ex, r, p.substring(9));
        } else if (p.startsWith("s/") && shortLinks.containsKey(p.substring(2))) {
            ex.getResponseHeaders().set("Location", shortLinks.get(p.substring(2)));
            send(ex, 302, "text/plain", new byte[0]);
        } else if (p.equals("item")) {
            Product pr;
            try {
                pr = productById(r.first("id"), Integer.parseInt(String.valueOf(r.first("platform"))));
            } catch (RuntimeException e) {
                send(ex, 404, "text/plain; charset=utf-8", "no such item".getBytes(StandardCharsets.UTF_8));
                return;
            }
            page(ex, pr.out.get("goodsName").getAsString(), "<img src='" + pr.out.get("goodsImageUrl").getAsString()
                    + "'><p>¥" + yuan(pr.finalPrice) + "</p><p>" + html(pr.out.get("mallName").getAsString()) + "</p>");
        } else if (p.startsWith("page/") && p.length() > 5) {
            page(ex, p.substring(5), "<p>" + html(p.substring(5)) + "</p>");
        } else if (p.equals("taobao/auth")) {
            page(ex, "淘宝授权", "<p id='s'>等待授权…</p><script>function getParams(t){fetch('done?token='+encodeURIComponent(t))"
                    + ".then(function(r){return r.text()}).then(function(x){document.getElementById('s').innerHTML=x;"
                    + "appWebkit.backToApp(x=='授权成功')}).catch(function(){appWebkit.backToApp(false)})}</script>");
        } else if (p.equals("taobao/done")) {
            User u = tokens.get(String.valueOf(r.first("token")));
            if (u == null) {
                send(ex, 200, "text/plain; charset=utf-8", "登录已失效".getBytes(StandardCharsets.UTF_8));
                return;
            }
            if (u.taobaoRid == null) {
                u.taobaoRid = 2000000L + u.id;
                u.taobaoSid = 3000000L + u.id;
            }
            send(ex, 200, "text/plain; charset=utf-8", "授权成功".getBytes(StandardCharsets.UTF_8));
        } else {
            send(ex, 404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
        }
    }

    private void page(HttpExchange ex, String title, String body) throws IOException {
        String s = "<!DOCTYPE html><html><head><meta charset='utf-8'><title>" + html(title) + "</title></head><body><h3>"
                + html(title) + "</h3>" + body + "</body></html>";
        send(ex, 200, "text/html; charset=utf-8", s.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] data) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        boolean head = "HEAD".equals(ex.getRequestMethod());
        ex.sendResponseHeaders(status, head ? -1 : data.length == 0 ? -1 : data.length);
        if (!head && data.length > 0) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(data);
            }
        }
    }

    // ---------------------------------------------------------------- launch, home, banners, channels

    private JsonElement load() {
        if (!launchPublished) return JsonNull.INSTANCE;
        JsonObject o = new JsonObject();
        JsonArray splash = new JsonArray();
        for (JsonElement e : seed.getAsJsonArray("splash")) splash.add(pick(e.getAsJsonObject(), LOAD_BANNER));
        JsonArray configs = new JsonArray();
        for (Map.Entry<String, JsonElement> e : seed.getAsJsonObject("configs").entrySet()) {
            JsonObject c = new JsonObject();
            c.addProperty("key", e.getKey());
            c.addProperty("val", e.getValue().getAsString());
            configs.add(c);
        }
        JsonArray tabs = new JsonArray();
        for (JsonElement e : seed.getAsJsonArray("tabbars")) tabs.add(pick(e.getAsJsonObject(), TABBAR));
        o.add("banners", splash);
        o.add("configs", configs);
        o.add("tabbars", tabs);
        return o;
    }

    private JsonElement home(int tabId) {
        JsonObject tab = tabbar(tabId);
        JsonObject h = seed.getAsJsonObject("home").getAsJsonObject(String.valueOf(tabId));
        if (tab == null || tab.get("type").getAsInt() != 0 || h == null) throw new ApiError(E_NOT_FOUND, "没有这个首页: " + tabId);
        JsonArray broadcasts = new JsonArray();
        for (JsonElement e : h.getAsJsonArray("broadcasts")) broadcasts.add(pick(e.getAsJsonObject(), BROADCAST));
        JsonObject pps = new JsonObject();
        for (Map.Entry<String, JsonElement> slot : h.getAsJsonObject("pps").entrySet()) {
            JsonArray list = new JsonArray();
            for (JsonElement id : slot.getValue().getAsJsonArray()) {
                JsonObject ch = channelOrNull(id.getAsInt());
                if (ch == null) continue;
                JsonObject item = new JsonObject();
                item.add("channel", channelOut(ch));
                if (slot.getKey().equals("4")) {
                    List<Product> ps = new ArrayList<>();
                    for (Product p : products) if (p.channels.contains(id.getAsInt())) ps.add(p);
                    JsonArray out = new JsonArray();
                    for (Product p : sortProducts(ps, Collections.<String>emptyList(), null)) {
                        if (out.size() < homeProducts) out.add(p.out.deepCopy());
                    }
                    item.add("products", out);
                }
                list.add(item);
            }
            pps.add(slot.getKey(), list);
        }
        JsonObject o = new JsonObject();
        o.add("broadcasts", broadcasts);
        o.add("pps", pps);
        return o;
    }

    private JsonElement bannerList(Integer id, int type) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject b : banners) {
            if (b.get("status").getAsInt() == 1 && b.get("bannerType").getAsInt() == type
                    && (id == null || b.get("bannerTypeId").getAsInt() == id)) list.add(b);
        }
        list.sort(Comparator.comparingInt(b -> b.get("orderNum").getAsInt()));
        JsonArray a = new JsonArray();
        for (JsonObject b : list) a.add(pick(b, BANNER));
        return a;
    }

    private JsonObject channelOrNull(int id) {
        for (JsonObject c : channels) if (c.get("id").getAsInt() == id) return c;
        return null;
    }

    private JsonObject channel(int id) {
        JsonObject c = channelOrNull(id);
        if (c == null) throw new ApiError(E_NOT_FOUND, "没有这个频道: " + id);
        return c;
    }

    private JsonObject channelOut(JsonObject c) { return pick(c, CHANNEL); }

    private JsonObject tabbar(int id) {
        for (JsonElement e : seed.getAsJsonArray("tabbars")) if (e.getAsJsonObject().get("id").getAsInt() == id) return e.getAsJsonObject();
        return null;
    }

    // ---------------------------------------------------------------- products

    private JsonElement topProducts(Req r) {
        int sortType = intP(r, "sortType");
        Comparator<Product> c;
        if (sortType == 1) c = Comparator.comparingInt((Product p) -> p.sales).reversed();
        else if (sortType == 2) c = Comparator.comparingLong((Product p) -> p.finalPrice * Long.parseLong(p.out.get("promotionRate").getAsString())).reversed();
        else throw new ApiError(E_PARAM, "sortType 只能是 1(爆款) 或 2(分享)");
        sortProducts(products, r.all("sort"), null); // only checks the values; sortType decides the order
        List<Product> list = new ArrayList<>(products);
        list.sort(c.thenComparingInt(p -> p.seq));
        JsonArray items = new JsonArray();
        for (Product p : list) items.add(p.out.deepCopy());
        JsonArray sortOrders = new JsonArray();
        sortOrders.add(order(sortType == 1 ? "sale" : "commission", false));
        return page(items, pageP(r), pageSize, sortOrders, true);
    }

    private JsonElement categoryGoods(Req r) {
        int platform = intP(r, "platform");
        long platformId = longP(r, "platformId");
        Set<Long> ids = new HashSet<>();
        ids.add(platformId);
        String extra = r.first("platformIds");
        if (extra != null) {
            for (String s : extra.split(",")) {
                if (s.trim().isEmpty()) continue;
                try {
                    ids.add(Long.parseLong(s.trim()));
                } catch (NumberFormatException e) {
                    throw new ApiError(E_PARAM, "platformIds 格式错误");
                }
            }
        }
        List<Product> list = new ArrayList<>();
        for (Product p : products) {
            if (p.platform != platform) continue;
            long cat = Long.parseLong(p.categoryId);
            JsonObject c = categoryByPlatformId(platform, cat);
            JsonObject parent = c != null && c.has("parent") ? categoryById(c.get("parent").getAsInt()) : null;
            if (ids.contains(cat) || parent != null && ids.contains(parent.get("platformId").getAsLong())) list.add(p);
        }
        return productPage(list, r, pageP(r), pageSize);
    }

    private JsonElement search(Req r) {
        int platform = intP(r, "platform");
        String word = strP(r, "word").trim();
        if (word.isEmpty()) throw new ApiError(E_PARAM, "请输入搜索词");
        boolean withCoupon = boolP(r, "withCoupon");
        int page = pageP(r);
        if (page == 1) searchCounts.merge(word, 1, Integer::sum);
        List<Product> list = new ArrayList<>();
        for (Product p : products) {
            if (p.platform == platform && matches(p, word) && (!withCoupon || couponLeft(p))) list.add(p);
        }
        return productPage(list, r, page, pageSize);
    }

    private static boolean couponLeft(Product p) {
        return p.out.get("hasCoupon").getAsBoolean() && Long.parseLong(p.out.get("couponRemainQuantity").getAsString()) > 0;
    }

    /** Every space-separated term must occur in the title (case ignored). */
    private static boolean matches(Product p, String word) {
        String title = p.out.get("goodsName").getAsString().toLowerCase(Locale.ROOT);
        for (String t : word.toLowerCase(Locale.ROOT).split("\\s+")) if (!t.isEmpty() && !title.contains(t)) return false;
        return true;
    }

    private JsonElement hotWords() {
        Map<String, Integer> ranks = new LinkedHashMap<>();
        for (JsonElement e : seed.getAsJsonArray("hotWords")) ranks.put(e.getAsJsonObject().get("word").getAsString(), 0);
        for (Map.Entry<String, Integer> e : searchCounts.entrySet()) ranks.merge(e.getKey(), e.getValue(), Integer::sum);
        List<Map.Entry<String, Integer>> list = new ArrayList<>(ranks.entrySet());
        list.sort((a, b) -> b.getValue() - a.getValue()); // stable: seed order breaks ties
        JsonArray a = new JsonArray();
        for (int i = 0; i < list.size() && i < 10; i++) {
            JsonObject w = new JsonObject();
            w.addProperty("word", list.get(i).getKey());
            a.add(pick(w, HOT_WORD));
        }
        return a;
    }

    private JsonElement goodDetail(Req r) {
        Product p = productById(String.valueOf(longP(r, "id")), intP(r, "platform"));
        JsonObject data = new JsonObject();
        data.addProperty("collect", r.user != null && r.user.collections.containsKey(p.platform + ":" + p.id));
        data.add("goodsVo", p.out.deepCopy());
        data.addProperty("recommendWord", p.recommendWord == null ? "" : p.recommendWord);
        JsonObject o = new JsonObject();
        o.addProperty("code", 0);
        o.add("data", data);
        return o;
    }

    private JsonElement collect(Req r, boolean add) {
        User u = auth(r);
        Product p = productById(String.valueOf(longP(r, "id")), intP(r, "platform"));
        String key = p.platform + ":" + p.id;
        if (add) {
            if (u.collections.containsKey(key)) throw new ApiError(E_CONFLICT, "已经收藏过了");
            u.collections.put(key, System.currentTimeMillis());
        } else if (u.collections.remove(key) == null) {
            throw new ApiError(E_NOT_FOUND, "没有收藏这个商品");
        }
        return JsonNull.INSTANCE;
    }

    private JsonElement collections(Req r) {
        User u = auth(r);
        int platform = intP(r, "platform");
        boolean asc = false;
        for (String s : r.all("sort")) {
            if (s.trim().isEmpty()) continue;
            String[] f = s.split(",");
            if (!f[0].trim().equals("create_time")) throw new ApiError(E_PARAM, "不支持的排序: " + s);
            asc = f.length > 1 && f[1].trim().equalsIgnoreCase("asc");
        }
        List<Map.Entry<String, Long>> list = new ArrayList<>(u.collections.entrySet());
        if (!asc) Collections.reverse(list);
        JsonArray items = new JsonArray();
        for (Map.Entry<String, Long> e : list) {
            String[] k = e.getKey().split(":");
            if (Integer.parseInt(k[0]) == platform) items.add(productById(k[1], platform).out.deepCopy());
        }
        JsonArray orders = new JsonArray();
        orders.add(order("create_time", asc));
        return page(items, pageP(r), sizeP(r), orders, true);
    }

    private JsonElement share(Req r) {
        User u = auth(r);
        Product p = productById(String.valueOf(longP(r, "id")), intP(r, "platform"));
        String click = r.first("clickUrl");
        String target;
        if (p.platform == 0) {
            target = "https://mobile.yangkeduo.com/duo_coupon_landing.html?goods_id=" + p.id + "&pid=" + u.pid;
        } else {
            target = blank(click) ? p.out.get("clickUrl").getAsString() : click;
            if (u.taobaoRid != null) target += (target.contains("?") ? "&" : "?") + "relationId=" + u.taobaoRid;
        }
        String code = Long.toString(shortLinks.size() + 1000L, 36) + Integer.toString(random.nextInt(36 * 36), 36);
        shortLinks.put(code, target);
        JsonObject o = new JsonObject();
        o.addProperty("qrcode", base + "img/qr-" + code + ".png");
        o.addProperty("shortUrl", base + "s/" + code);
        return o;
    }

    /** Sorts by the app's sort values: "" (default order), "sale" (sales, descending), "price,asc|desc" (price after coupon). */
    private List<Product> sortProducts(List<Product> in, List<String> sort, JsonArray ordersOut) {
        Comparator<Product> c = null;
        for (String s : sort) {
            if (s == null || s.trim().isEmpty()) continue;
            String[] f = s.split(",");
            String col = f[0].trim(), dir = f.length > 1 ? f[1].trim().toLowerCase(Locale.ROOT) : "";
            if (!dir.isEmpty() && !dir.equals("asc") && !dir.equals("desc")) throw new ApiError(E_PARAM, "排序方向只能是 asc 或 desc: " + s);
            Comparator<Product> next;
            boolean asc;
            if (col.equals("sale")) {
                asc = dir.equals("asc");
                next = Comparator.comparingInt(p -> p.sales);
            } else if (col.equals("price")) {
                asc = !dir.equals("desc");
                next = Comparator.comparingLong(p -> p.finalPrice);
            } else {
                throw new ApiError(E_PARAM, "不支持的排序: " + s);
            }
            if (!asc) next = next.reversed();
            c = c == null ? next : c.thenComparing(next);
            if (ordersOut != null) ordersOut.add(order(col, asc));
        }
        List<Product> out = new ArrayList<>(in);
        Comparator<Product> bySeq = Comparator.comparingInt(p -> p.seq);
        out.sort(c == null ? bySeq : c.thenComparing(bySeq));
        return out;
    }

    private JsonObject productPage(List<Product> list, Req r, int page, int size) {
        JsonArray orders = new JsonArray();
        JsonArray items = new JsonArray();
        for (Product p : sortProducts(list, r.all("sort"), orders)) items.add(p.out.deepCopy());
        return page(items, page, size, orders, true);
    }

    private static JsonObject order(String column, boolean asc) {
        JsonObject o = new JsonObject();
        o.addProperty("asc", asc);
        o.addProperty("column", column);
        return o;
    }

    /** One page: current, pages, records; with full also size, total, searchCount and orders (ChannelProdListBean). */
    private static JsonObject page(JsonArray all, int page, int size, JsonArray orders, boolean full) {
        JsonArray records = new JsonArray();
        for (int i = (page - 1) * size; i < all.size() && i < page * size; i++) records.add(all.get(i));
        JsonObject o = new JsonObject();
        o.addProperty("current", page);
        o.addProperty("pages", (all.size() + size - 1) / size);
        if (full) {
            o.addProperty("searchCount", true);
            o.addProperty("size", size);
            o.addProperty("total", all.size());
            o.add("orders", orders == null ? new JsonArray() : orders);
        }
        o.add("records", records);
        return o;
    }

    private Product productById(String goodsId, int platform) {
        for (Product p : products) {
            if (String.valueOf(p.id).equals(goodsId) && (platform < 0 || p.platform == platform)) return p;
        }
        throw new ApiError(E_NOT_FOUND, "商品不存在: " + goodsId + (platform < 0 ? "" : " (platform " + platform + ")"));
    }

    private JsonObject categoryByPlatformId(int platform, long platformId) {
        for (JsonObject c : categories) {
            if (c.get("platform").getAsInt() == platform && c.get("platformId").getAsLong() == platformId) return c;
        }
        return null;
    }

    private JsonObject categoryById(int id) {
        for (JsonObject c : categories) if (c.get("id").getAsInt() == id) return c;
        return null;
    }

    // ---------------------------------------------------------------- users and login

    private JsonElement issueCode(String purpose, String phone) {
        String code = String.format("%04d", random.nextInt(10000));
        codes.put(purpose + ":" + phone, code);
        lastCodes.put(phone, code);
        System.out.println("code for " + phone + ": " + code);
        return JsonNull.INSTANCE;
    }

    private void checkCode(String purpose, String phone, String code) {
        String expected = codes.get(purpose + ":" + phone);
        if (expected == null || !expected.equals(code)) throw new ApiError(E_CODE, "验证码错误或已过期");
        codes.remove(purpose + ":" + phone);
    }

    private JsonElement login(Req r) {
        String phone = phoneP(r, "mobile");
        checkCode("login", phone, strP(r, "code"));
        String openid = r.first("openid");
        User u = userByMobile(phone);
        if (!blank(openid)) {
            User bound = userByOpenid(openid);
            if (bound != null && bound != u) throw new ApiError(E_CONFLICT, "该微信已绑定其他手机号");
        }
        if (u == null) {
            u = new User();
            u.id = nextUserId++;
            u.mobile = phone;
            u.nickname = "用户" + phone.substring(7);
            u.inviteCode = "GE" + u.id;
            u.avatar = base + "img/avatar-" + u.id + ".png";
            u.pid = "8888_" + u.id;
            u.created = u.typeModified = System.currentTimeMillis();
            u.registerType = blank(openid) ? 0 : 1;
            users.add(u);
        }
        if (!blank(openid)) u.wxOpenid = openid;
        if (!blank(r.first("pt"))) u.pushToken = r.first("pt");
        u.lastLogin = System.currentTimeMillis();
        boolean invited = u.root || u.inviteBy != null;
        if (!invited) awaitingInvite.add(phone);
        return session(u);
    }

    private JsonElement loginByInvite(Req r) {
        String phone = phoneP(r, "mobile");
        User u = userByMobile(phone);
        if (u == null || !awaitingInvite.contains(phone)) throw new ApiError(E_AUTH, "请先用验证码登录");
        User inviter = inviter(strP(r, "inviteBy"));
        if (inviter == u) throw new ApiError(E_PARAM, "自己不能邀请自己");
        u.inviteBy = inviter.inviteCode;
        awaitingInvite.remove(phone);
        return session(u);
    }

    private JsonElement wxLogin(Req r) {
        JsonObject body = jsonBody(r);
        String openid = body.has("openid") ? body.get("openid").getAsString() : body.has("openId") ? body.get("openId").getAsString() : null;
        if (blank(openid)) throw new ApiError(E_PARAM, "缺少 openid");
        if (blank(str(body, "code"))) throw new ApiError(E_PARAM, "缺少 code");
        User u = userByOpenid(openid);
        if (u == null) {
            // Not bound yet: a user with only the openid and no phone, so the app asks for one.
            JsonObject bean = new JsonObject();
            bean.addProperty("wxOpenid", openid);
            JsonObject o = new JsonObject();
            o.add("user", bean);
            o.addProperty("invited", false);
            return o;
        }
        u.lastLogin = System.currentTimeMillis();
        return session(u);
    }

    /** User: a new token for the user, and whether the user has an inviter. */
    private JsonObject session(User u) {
        byte[] b = new byte[16];
        random.nextBytes(b);
        StringBuilder token = new StringBuilder();
        for (byte x : b) token.append(String.format("%02x", x));
        tokens.put(token.toString(), u);
        JsonObject o = new JsonObject();
        o.add("user", userBean(u));
        o.addProperty("token", token.toString());
        o.addProperty("invited", u.root || u.inviteBy != null);
        return o;
    }

    private User inviter(String codeOrPhone) {
        User u = userByInviteCode(codeOrPhone);
        if (u == null) u = userByMobile(codeOrPhone);
        if (u == null) throw new ApiError(E_NOT_FOUND, "邀请码不存在");
        return u;
    }

    private User auth(Req r) {
        String token = r.headers == null ? null : r.headers.getFirst("MODULETOKEN");
        if (r.user == null) throw new ApiError(E_AUTH, token == null || token.isEmpty() ? "请先登录" : "登录已失效，请重新登录");
        return r.user;
    }

    private User userByMobile(String m) { for (User u : users) if (u.mobile.equals(m)) return u; return null; }

    private User userByInviteCode(String c) { for (User u : users) if (u.inviteCode.equalsIgnoreCase(c)) return u; return null; }

    private User userByOpenid(String o) { for (User u : users) if (o.equals(u.wxOpenid)) return u; return null; }

    private JsonObject userBean(User u) {
        JsonObject o = new JsonObject();
        if (u.taobaoRid != null) o.addProperty("taobaoRid", u.taobaoRid);
        if (u.taobaoSid != null) o.addProperty("taobaoSid", u.taobaoSid);
        if (u.alipayAccount != null) o.addProperty("alipayAccount", u.alipayAccount);
        o.addProperty("authed", u.taobaoRid != null);
        o.addProperty("avatar", u.avatar);
        long[] m = money(u);
        o.addProperty("cashAvailableCt", m[0] - m[2]);
        o.addProperty("cashCt", m[2]);
        o.addProperty("createTime", time(u.created));
        o.addProperty("fanExclusiveCt", exclusiveFans(u).size());
        o.addProperty("fanOrdinaryCt", ordinaryFans(u).size());
        o.addProperty("id", u.id);
        if (u.inviteBy != null) o.addProperty("inviteBy", u.inviteBy);
        o.addProperty("inviteCode", u.inviteCode);
        o.addProperty("lastLoginTime", time(u.lastLogin));
        o.addProperty("mobile", u.mobile);
        o.addProperty("nickname", u.nickname);
        o.addProperty("pid", u.pid);
        if (u.realName != null) o.addProperty("realName", u.realName);
        o.addProperty("registerType", u.registerType);
        o.addProperty("settleCt", m[0]);
        o.addProperty("status", u.status);
        o.addProperty("type", u.type);
        o.addProperty("typeModifyTime", time(u.typeModified));
        o.addProperty("unsettleCt", m[1]);
        if (u.wxOpenid != null) o.addProperty("wxOpenid", u.wxOpenid);
        return o;
    }

    /** What another user may see: who they are and how to reach them. */
    private JsonObject publicUser(User u) {
        JsonObject o = new JsonObject();
        o.addProperty("id", u.id);
        o.addProperty("avatar", u.avatar);
        o.addProperty("nickname", u.nickname);
        o.addProperty("inviteCode", u.inviteCode);
        o.addProperty("mobile", u.mobile);
        o.addProperty("type", u.type);
        o.addProperty("createTime", time(u.created));
        return o;
    }

    private JsonElement saveSettings(Req r) {
        User u = auth(r);
        JsonObject body = jsonBody(r);
        String nickname = str(body, "nickname"), avatar = str(body, "avatar");
        if (nickname == null && avatar == null) throw new ApiError(E_PARAM, "没有要修改的内容");
        if (nickname != null && (nickname.trim().isEmpty() || nickname.length() > 20)) throw new ApiError(E_PARAM, "昵称需为1到20个字");
        if (avatar != null && !avatar.matches("https?://\\S+")) throw new ApiError(E_PARAM, "头像地址无效");
        if (nickname != null) u.nickname = nickname.trim();
        if (avatar != null) u.avatar = avatar;
        return JsonNull.INSTANCE;
    }

    private JsonElement upload(Req r) throws IOException {
        auth(r);
        String ct = r.headers.getFirst("Content-Type");
        Matcher m = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(ct == null ? "" : ct);
        if (ct == null || !ct.startsWith("multipart/") || !m.find()) throw new ApiError(E_PARAM, "需要 multipart 上传");
        byte[] body = r.body;
        byte[] delim = ("--" + m.group(1)).getBytes(StandardCharsets.ISO_8859_1);
        byte[] next = ("\r\n--" + m.group(1)).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;
            start += 2;
            int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (headerEnd < 0) break;
            String headers = new String(body, start, headerEnd - start, StandardCharsets.UTF_8);
            int end = indexOf(body, next, headerEnd + 4);
            if (end < 0) break;
            Matcher fn = Pattern.compile("filename=\"([^\"]*)\"").matcher(headers);
            if (fn.find()) {
                byte[] data = Arrays.copyOfRange(body, headerEnd + 4, end);
                if (data.length == 0) throw new ApiError(E_PARAM, "文件为空");
                String name = fn.group(1);
                String ext = name.lastIndexOf('.') >= 0 ? name.substring(name.lastIndexOf('.')).toLowerCase(Locale.ROOT) : "";
                Matcher pt = Pattern.compile("(?i)content-type:\\s*([^\\r\\n]+)").matcher(headers);
                String type = pt.find() ? pt.group(1).trim() : "";
                if (!type.startsWith("image/") && !type.startsWith("text/")) {
                    String guess = URLConnection.guessContentTypeFromName(name);
                    type = guess != null ? guess : "application/octet-stream";
                }
                String id = "u" + (uploads.size() + 1) + "-" + Integer.toHexString(random.nextInt()) + ext.replaceAll("[^.a-z0-9]", "");
                uploads.put(id, new Upload(type, data));
                return str(base + "files/" + id);
            }
            pos = end + 2;
        }
        throw new ApiError(E_PARAM, "没有收到文件");
    }

    // ---------------------------------------------------------------- money

    private BigDecimal config(String key) {
        JsonElement v = seed.getAsJsonObject("configs").get(key);
        return v == null ? BigDecimal.ZERO : new BigDecimal(v.getAsString());
    }

    /** The owner's commission: paid amount x promotionRate/1000 x commissionRate x the owner's level rate, in whole fen. */
    private long selfCommission(Order o) {
        return BigDecimal.valueOf(o.payAmount).multiply(new BigDecimal(o.product.out.get("promotionRate").getAsString()))
                .divide(BigDecimal.valueOf(1000)).multiply(config("commissionRate"))
                .multiply(config("commissionRateLevel" + o.owner.type)).setScale(0, RoundingMode.DOWN).longValue();
    }

    /** 0 paid, 1 received, 2 settled (the 25th of the month after receipt has passed), 3 invalid. */
    private int status(Order o) {
        if (o.invalid) return 3;
        if (o.received == null) return 0;
        return System.currentTimeMillis() >= settleTime(o.received) ? 2 : 1;
    }

    private static long settleTime(long received) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(startOfDay(received));
        c.set(Calendar.DAY_OF_MONTH, 1);
        c.add(Calendar.MONTH, 1);
        c.set(Calendar.DAY_OF_MONTH, 25);
        return c.getTimeInMillis();
    }

    private List<User> exclusiveFans(User u) {
        List<User> list = new ArrayList<>();
        for (User f : users) if (u.inviteCode.equalsIgnoreCase(String.valueOf(f.inviteBy))) list.add(f);
        return list;
    }

    private List<User> ordinaryFans(User u) {
        List<User> list = new ArrayList<>();
        for (User f : exclusiveFans(u)) list.addAll(exclusiveFans(f));
        return list;
    }

    private List<User> allFans(User u) {
        List<User> list = new ArrayList<>(exclusiveFans(u));
        list.addAll(ordinaryFans(u));
        return list;
    }

    /** What each order brings the user: own orders in full, exclusive fans' and ordinary fans' at their shares. */
    private List<Income> incomes(User u) {
        Set<User> ex = new HashSet<>(exclusiveFans(u)), ord = new HashSet<>(ordinaryFans(u));
        List<Income> list = new ArrayList<>();
        for (Order o : orders) {
            BigDecimal share = o.owner == u ? BigDecimal.ONE : ex.contains(o.owner) ? exclusiveShare : ord.contains(o.owner) ? ordinaryShare : null;
            if (share != null) list.add(new Income(o, share.multiply(BigDecimal.valueOf(selfCommission(o))).setScale(0, RoundingMode.DOWN).longValue()));
        }
        return list;
    }

    /** {settled, unsettled, withdrawn (pending or paid out)}; the balance is settled - withdrawn. */
    private long[] money(User u) {
        long[] m = new long[3];
        for (Income i : incomes(u)) {
            int st = status(i.order);
            if (st == 2) m[0] += i.amount;
            else if (st != 3) m[1] += i.amount;
        }
        for (Withdrawal w : withdrawals) if (w.user == u && w.status != 2) m[2] += w.amount;
        return m;
    }

    private JsonElement withdraw(Req r) {
        User u = auth(r);
        int cash = intP(r, "cash");
        if (cash <= 0) throw new ApiError(E_PARAM, "提现金额必须大于0");
        if (blank(u.alipayAccount)) throw new ApiError(E_ALIPAY, "请先绑定支付宝");
        long[] m = money(u);
        if (cash > m[0] - m[2]) throw new ApiError(E_BALANCE, "余额不足，可提现 " + yuan(m[0] - m[2]) + " 元");
        Withdrawal w = new Withdrawal();
        w.user = u;
        w.amount = cash;
        w.created = System.currentTimeMillis();
        withdrawals.add(w);
        return JsonNull.INSTANCE;
    }

    private JsonElement withdrawList(Req r) {
        User u = auth(r);
        boolean asc = createTimeAsc(r.all("sort"), false);
        List<Withdrawal> list = new ArrayList<>();
        for (Withdrawal w : withdrawals) if (w.user == u) list.add(w);
        list.sort(Comparator.comparingLong(w -> w.created));
        if (!asc) Collections.reverse(list);
        JsonArray items = new JsonArray();
        for (Withdrawal w : list) {
            JsonObject o = new JsonObject();
            o.addProperty("amount", w.amount);
            o.addProperty("createTime", time(w.created));
            o.addProperty("status", w.status);
            items.add(o);
        }
        return page(items, pageP(r), sizeP(r), null, false);
    }

    private JsonElement bindAlipay(Req r) {
        User u = auth(r);
        JsonObject b = jsonBody(r);
        String name = str(b, "realName"), account = str(b, "alipayAccount"), mobile = str(b, "mobile"), code = str(b, "code");
        if (blank(name) || blank(account)) throw new ApiError(E_PARAM, "请填写姓名和支付宝账号");
        if (blank(mobile) || !PHONE.matcher(mobile).matches()) throw new ApiError(E_PARAM, "手机号格式错误");
        checkCode("alipay", mobile, code);
        u.realName = name.trim();
        u.alipayAccount = account.trim();
        return JsonNull.INSTANCE;
    }

    private JsonElement profitIndex(Req r) {
        User u = auth(r);
        long today = startOfDay(System.currentTimeMillis());
        long month = monthStart(today, 0);
        long[] m = money(u);
        JsonObject o = new JsonObject();
        o.addProperty("cashAvailableCt", m[0] - m[2]);
        o.addProperty("cashCt", m[2]);
        o.add("monthProfit", profit(u, month, monthStart(today, 1), ymd(month, "yyyyMM")));
        o.addProperty("settleCt", m[0]);
        o.add("todayProfit", profit(u, today, addDays(today, 1), ymd(today, "yyyyMMdd")));
        o.addProperty("unsettledCt", m[1]);
        o.add("yesterdayProfit", profit(u, addDays(today, -1), today, ymd(addDays(today, -1), "yyyyMMdd")));
        return o;
    }

    /** last = 0: the month of date; last = n: the n whole months before it. */
    private JsonElement profitMonthly(Req r) {
        User u = auth(r);
        long day = dateP(r, "date");
        int last = intP(r, "last");
        if (last < 0 || last > 24) throw new ApiError(E_PARAM, "last 只能是 0 到 24");
        JsonArray a = new JsonArray();
        if (last == 0) a.add(profit(u, monthStart(day, 0), monthStart(day, 1), ymd(monthStart(day, 0), "yyyyMM")));
        for (int i = last; i >= 1; i--) a.add(profit(u, monthStart(day, -i), monthStart(day, -i + 1), ymd(monthStart(day, -i), "yyyyMM")));
        return a;
    }

    /** Commission and orders (own and fans', not invalid) created in [from, to), and the fans who joined then. */
    private JsonObject profit(User u, long from, long to, int id) {
        long money = 0;
        int count = 0, fans = 0;
        for (Income i : incomes(u)) {
            if (status(i.order) != 3 && i.order.created >= from && i.order.created < to) {
                money += i.amount;
                count++;
            }
        }
        for (User f : allFans(u)) if (f.created >= from && f.created < to) fans++;
        JsonObject o = new JsonObject();
        o.addProperty("commissionEstimate", money);
        o.addProperty("fanEstimate", fans);
        o.addProperty("id", id);
        o.addProperty("orderEstimate", count);
        return o;
    }

    // ---------------------------------------------------------------- fans, orders, notices

    private JsonElement fanList(Req r) {
        User u = auth(r);
        int fanType = intP(r, "fanType");
        if (fanType != 0 && fanType != 1) throw new ApiError(E_PARAM, "fanType 只能是 0(专属) 或 1(普通)");
        String name = r.first("nickname") == null ? "" : r.first("nickname").trim().toLowerCase(Locale.ROOT);
        List<User> list = new ArrayList<>();
        for (User f : fanType == 0 ? exclusiveFans(u) : ordinaryFans(u)) {
            if (name.isEmpty() || f.nickname.toLowerCase(Locale.ROOT).contains(name) || f.mobile.contains(name)) list.add(f);
        }
        String sort = r.first("sort") == null ? "" : r.first("sort").trim();
        Comparator<User> c = Comparator.comparingLong(f -> f.created);
        if (!sort.isEmpty()) {
            String[] s = sort.split(",");
            if (s[0].trim().equals("fan_count")) c = Comparator.comparingInt(f -> allFans(f).size());
            else if (!s[0].trim().equals("create_time")) throw new ApiError(E_PARAM, "不支持的排序: " + sort);
            if (s.length > 1 && s[1].trim().equalsIgnoreCase("desc")) c = c.reversed();
            else if (s.length > 1 && !s[1].trim().equalsIgnoreCase("asc")) throw new ApiError(E_PARAM, "排序方向只能是 asc 或 desc");
        }
        list.sort(c.thenComparingLong(f -> f.id));
        JsonArray items = new JsonArray();
        for (User f : list) items.add(fanDetail(u, f));
        return page(items, pageP(r), sizeP(r), null, false);
    }

    /** A fan seen by u; the commissions are what the fan's orders of today and this month bring u. */
    private JsonObject fanDetail(User u, User f) {
        long today = startOfDay(System.currentTimeMillis()), month = monthStart(today, 0);
        long daily = 0, monthly = 0;
        for (Income i : incomes(u)) {
            if (i.order.owner != f || status(i.order) == 3) continue;
            if (i.order.created >= today) daily += i.amount;
            if (i.order.created >= month) monthly += i.amount;
        }
        JsonObject o = new JsonObject();
        o.addProperty("userId", f.id);
        o.addProperty("avatar", f.avatar);
        o.addProperty("nickname", f.nickname);
        o.addProperty("mobile", f.mobile);
        o.addProperty("inviteCode", f.inviteCode);
        o.addProperty("fanCount", allFans(f).size());
        o.addProperty("type", f.type);
        o.addProperty("dailyCommission", daily);
        o.addProperty("monthCommission", monthly);
        return o;
    }

    private JsonElement orderPage(List<Order> list, Req r) {
        boolean asc = createTimeAsc(r.all("sort"), false);
        list.sort(Comparator.comparingLong((Order o) -> o.created).thenComparingInt(o -> o.seq));
        if (!asc) Collections.reverse(list);
        JsonArray items = new JsonArray();
        for (Order o : list) {
            int st = status(o);
            JsonObject j = new JsonObject();
            j.addProperty("orderNo", o.orderNo);
            j.addProperty("goodsName", o.product.out.get("goodsName").getAsString());
            j.addProperty("thumbUrl", o.product.out.get("thumbUrl").getAsString());
            j.addProperty("platform", o.product.platform);
            j.addProperty("payAmount", o.payAmount);
            j.addProperty("selfCommission", selfCommission(o));
            j.addProperty("status", st);
            j.addProperty("createTime", time(o.created));
            long updated = o.created;
            if (o.received != null) {
                j.addProperty("confirmTime", time(o.received));
                updated = o.received;
            }
            if (st == 2) {
                j.addProperty("settleTime", ymdText(settleTime(o.received)));
                updated = settleTime(o.received);
            }
            if (st == 3) updated = Math.max(updated, o.created + DAY / 2);
            j.addProperty("updateTime", time(updated));
            items.add(j);
        }
        return page(items, pageP(r), sizeP(r), null, false);
    }

    /** type 0: commission earned (orders not invalid), 1: after-sale deductions (invalid orders). Listed notices become read. */
    private JsonElement commissionNotices(Req r) {
        User u = auth(r);
        int type = intP(r, "type");
        if (type != 0 && type != 1) throw new ApiError(E_PARAM, "type 只能是 0(获得佣金) 或 1(售后扣除)");
        List<Income> list = new ArrayList<>();
        for (Income i : incomes(u)) if ((status(i.order) == 3) == (type == 1)) list.add(i);
        list.sort(Comparator.comparingLong((Income i) -> i.order.created).reversed());
        int page = pageP(r);
        JsonArray items = new JsonArray();
        for (Income i : list) {
            JsonObject n = new JsonObject();
            n.addProperty("goodsName", i.order.product.out.get("goodsName").getAsString());
            n.addProperty("commission", i.amount);
            n.addProperty("createTime", time(i.order.created));
            items.add(pick(n, COMMISSION_NOTICE));
        }
        for (int k = (page - 1) * pageSize; k < list.size() && k < page * pageSize; k++) u.readNotices.add(noticeKey(list.get(k)));
        return page(items, page, pageSize, null, false);
    }

    private static String noticeKey(Income i) { return "c" + i.order.orderNo; }

    private JsonElement fanNotices(Req r) {
        User u = auth(r);
        List<User> list = allFans(u);
        list.sort(Comparator.comparingLong((User f) -> f.created).thenComparingLong(f -> f.id).reversed());
        int page = pageP(r);
        JsonArray items = new JsonArray();
        for (User f : list) {
            JsonObject n = new JsonObject();
            n.addProperty("createTime", time(f.created));
            n.addProperty("fanUserNickname", f.nickname);
            items.add(n);
        }
        for (int k = (page - 1) * pageSize; k < list.size() && k < page * pageSize; k++) u.readNotices.add("f" + list.get(k).id);
        return page(items, page, pageSize, null, false);
    }

    private JsonElement officialNotice() {
        JsonObject latest = null;
        for (JsonElement e : seed.getAsJsonArray("officialNotices")) {
            JsonObject n = e.getAsJsonObject();
            if (latest == null || daysAgo(n) > daysAgo(latest)) latest = n;
        }
        return latest == null ? new JsonObject() : pick(latest, OFFICIAL_NOTICE);
    }

    // ---------------------------------------------------------------- log, version, download, images

    private JsonElement log(Req r) {
        if (logsRefused) throw new IllegalStateException("log store unavailable");
        JsonObject b = jsonBody(r);
        String data = str(b, "data"), sign = str(b, "sign"), uploadTime = str(b, "uploadTime");
        if (blank(data) || blank(sign)) throw new ApiError(E_PARAM, "缺少 data 或 sign");
        if (!md5(data).equals(sign)) throw new ApiError(E_SIGN, "签名错误");
        JsonElement rows;
        try {
            rows = new JsonParser().parse(data);
        } catch (RuntimeException e) {
            throw new ApiError(E_PARAM, "data 不是 JSON");
        }
        JsonObject kept = new JsonObject();
        kept.addProperty("uploadTime", uploadTime);
        kept.add("data", rows);
        receivedLogs.add(kept);
        return JsonNull.INSTANCE;
    }

    /** Same as cn.raldatro.goodearn.util.sign.SignUtil.sign: MD5 of the UTF-8 text, 32 lowercase hex digits. */
    static String md5(String s) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte x : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) hex.append(String.format("%02x", x));
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private JsonElement version(Req r) {
        int os = intP(r, "os");
        JsonObject o = new JsonObject();
        o.addProperty("code", 0);
        JsonObject v = seed.getAsJsonObject("versions").getAsJsonObject(String.valueOf(os));
        if (v != null) {
            JsonObject u = pick(v, UPGRADE);
            u.addProperty("downloadUrl", base + "download/" + v.get("packageName").getAsString());
            u.addProperty("packageSize", (int) Math.max(1, (v.get("packageBytes").getAsLong() + (1 << 20) - 1) >> 20));
            o.add("data", u);
        }
        return o;
    }

    private void download(HttpExchange ex, Req r, String name) throws IOException {
        JsonObject v = null;
        for (Map.Entry<String, JsonElement> e : seed.getAsJsonObject("versions").entrySet()) {
            if (e.getValue().getAsJsonObject().get("packageName").getAsString().equals(name)) v = e.getValue().getAsJsonObject();
        }
        if (v == null) {
            send(ex, 404, "text/plain", "no such package".getBytes(StandardCharsets.UTF_8));
            return;
        }
        byte[] data = packageBytes(v);
        long total = data.length, start = 0, end = total - 1;
        int status = 200;
        Headers h = ex.getResponseHeaders();
        h.set("Accept-Ranges", "bytes");
        String range = r.headers.getFirst("Range");
        downloadRanges.add(range == null ? "" : range);
        if (range != null) {
            Matcher m = Pattern.compile("bytes=(\\d*)-(\\d*)").matcher(range.trim());
            boolean ok = m.matches() && !(m.group(1).isEmpty() && m.group(2).isEmpty());
            if (ok) {
                if (m.group(1).isEmpty()) {
                    start = Math.max(0, total - Long.parseLong(m.group(2)));
                } else {
                    start = Long.parseLong(m.group(1));
                    if (!m.group(2).isEmpty()) end = Math.min(end, Long.parseLong(m.group(2)));
                }
                ok = start <= end && start < total;
            }
            if (!ok) {
                h.set("Content-Range", "bytes */" + total);
                send(ex, 416, "text/plain", new byte[0]);
                return;
            }
            status = 206;
            h.set("Content-Range", "bytes " + start + "-" + end + "/" + total);
        }
        h.set("Content-Disposition", "attachment; filename=\"" + name + "\"");
        send(ex, status, "application/vnd.android.package-archive", Arrays.copyOfRange(data, (int) start, (int) end + 1));
    }

    /** The package: a text header naming the version, then a fixed byte pattern up to packageBytes. */
    private byte[] packageBytes(JsonObject v) {
        if (packageFile == null) {
            byte[] b = new byte[v.get("packageBytes").getAsInt()];
            byte[] head = ("GOODEARN STAND-IN PACKAGE " + v.get("versionName").getAsString() + " (not an installable app)\n").getBytes(StandardCharsets.UTF_8);
            for (int i = 0; i < b.length; i++) b[i] = i < head.length ? head[i] : (byte) (i * 31 + 7);
            packageFile = b;
        }
        return packageFile;
    }

    /** A small PNG of one colour, picked from the name. */
    private byte[] image(String name) throws IOException {
        byte[] png = images.get(name);
        if (png == null) {
            BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
            int rgb = Color.HSBtoRGB((name.hashCode() & 0xffff) / 65535f, 0.45f, 0.92f);
            for (int y = 0; y < 64; y++) for (int x = 0; x < 64; x++) img.setRGB(x, y, rgb);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(img, "png", out);
            png = out.toByteArray();
            images.put(name, png);
        }
        return png;
    }

    // ---------------------------------------------------------------- parameters and helpers

    private static String strP(Req r, String name) {
        String v = r.first(name);
        if (v == null) throw new ApiError(E_PARAM, "缺少参数 " + name);
        return v;
    }

    private static int intP(Req r, String name) {
        try {
            return Integer.parseInt(strP(r, name).trim());
        } catch (NumberFormatException e) {
            throw new ApiError(E_PARAM, "参数 " + name + " 应为整数");
        }
    }

    private static Integer optInt(Req r, String name) {
        String v = r.first(name);
        return v == null || v.trim().isEmpty() ? null : intP(r, name);
    }

    private static long longP(Req r, String name) {
        try {
            return Long.parseLong(strP(r, name).trim());
        } catch (NumberFormatException e) {
            throw new ApiError(E_PARAM, "参数 " + name + " 应为整数");
        }
    }

    private static boolean boolP(Req r, String name) {
        String v = strP(r, name).trim();
        if (!v.equals("true") && !v.equals("false")) throw new ApiError(E_PARAM, "参数 " + name + " 应为 true 或 false");
        return v.equals("true");
    }

    private static String phoneP(Req r, String name) {
        String v = strP(r, name).trim();
        if (!PHONE.matcher(v).matches()) throw new ApiError(E_PARAM, "手机号格式错误");
        return v;
    }

    private static int pageP(Req r) {
        int p = intP(r, "page");
        if (p < 1) throw new ApiError(E_PARAM, "page 从 1 开始");
        return p;
    }

    private static int sizeP(Req r) {
        int s = intP(r, "size");
        if (s < 1 || s > 100) throw new ApiError(E_PARAM, "size 只能是 1 到 100");
        return s;
    }

    private static long dateP(Req r, String name) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        f.setLenient(false);
        try {
            return f.parse(strP(r, name).trim()).getTime();
        } catch (ParseException e) {
            throw new ApiError(E_PARAM, "参数 " + name + " 应为 yyyy-MM-dd");
        }
    }

    private static boolean createTimeAsc(List<String> sort, boolean dflt) {
        boolean asc = dflt;
        for (String s : sort) {
            if (s == null || s.trim().isEmpty()) continue;
            String[] f = s.split(",");
            if (!f[0].trim().equals("create_time")) throw new ApiError(E_PARAM, "不支持的排序: " + s);
            asc = f.length > 1 && f[1].trim().equalsIgnoreCase("asc");
        }
        return asc;
    }

    private JsonObject jsonBody(Req r) {
        try {
            JsonElement e = new JsonParser().parse(new String(r.body, StandardCharsets.UTF_8));
            if (e.isJsonObject()) return e.getAsJsonObject();
        } catch (RuntimeException ignored) {
            // falls through to the error below
        }
        throw new ApiError(E_PARAM, "请求体应为 JSON 对象");
    }

    private static JsonObject pick(JsonObject src, String[] fields) {
        JsonObject o = new JsonObject();
        for (String f : fields) if (src.has(f) && !src.get(f).isJsonNull()) o.add(f, src.get(f).deepCopy());
        return o;
    }

    private static JsonElement str(String s) { return new com.google.gson.JsonPrimitive(s); }

    private static String str(JsonObject o, String name) {
        return o.has(name) && !o.get(name).isJsonNull() ? o.get(name).getAsString() : null;
    }

    private static boolean blank(String s) { return s == null || s.trim().isEmpty(); }

    private static String yuan(long fen) { return BigDecimal.valueOf(fen).movePointLeft(2).setScale(2, RoundingMode.DOWN).toPlainString(); }

    private static String html(String s) { return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("'", "&#39;"); }

    private static void parseQuery(String raw, Map<String, List<String>> into) throws IOException {
        if (raw == null || raw.isEmpty()) return;
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            String v = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
            into.computeIfAbsent(k, x -> new ArrayList<>()).add(v);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = Math.max(0, from); i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) if (hay[i + j] != needle[j]) continue outer;
            return i;
        }
        return -1;
    }

    // ---------------------------------------------------------------- time

    /** A time on the day daysAgo days before the start: as far into that day as the start is into today, halved. */
    private long dayTime(int daysAgo) {
        long today = startOfDay(started);
        return addDays(today, -daysAgo) + (started - today) / 2;
    }

    private long daysAgo(JsonObject o) { return dayTime(o.has("daysAgo") ? o.get("daysAgo").getAsInt() : 0); }

    private static long startOfDay(long t) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(t);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    private static long addDays(long t, int days) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(t);
        c.add(Calendar.DAY_OF_MONTH, days);
        return c.getTimeInMillis();
    }

    /** The first day of the month of t, moved by the given number of months. */
    private static long monthStart(long t, int months) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(startOfDay(t));
        c.set(Calendar.DAY_OF_MONTH, 1);
        c.add(Calendar.MONTH, months);
        return c.getTimeInMillis();
    }

    private static int ymd(long t, String pattern) { return Integer.parseInt(new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(t))); }

    private static String ymdText(long t) { return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(t)); }

    private static String time(long t) { return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date(t)); }
}
