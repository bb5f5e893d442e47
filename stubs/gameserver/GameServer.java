package gameserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Stand-in for the game's server (the reward SDK's API, the red packet and user APIs, the
 * customer-service config, event reports, the captcha and the pages the app opens), which is not
 * rebuilt here. One small HTTP server on 127.0.0.1:18080 keeps a user for each login code (the
 * app sends the device's OAID) with a token, coins, balloons, a red packet balance, the day's
 * claims, signed days, opened red packets, paid day keys and withdrawals, and the goods' stock. It
 * answers each path the app calls with JSON in the shape its parsing code reads, computed from the
 * request and that state. A refused call answers a non-200 status with {"code", "message"}: 400
 * for an empty login code, 401 without a valid token, H4026 for a second new-user withdrawal,
 * H4027 for too few coins, H4028 for unknown or sold-out goods and unknown red packet codes, H4032
 * for a red packet or day key already paid, H4033 for a day not yet signed.
 */
public class GameServer {
    public static final int PORT = 18080;
    /** Coins per cent of withdrawal amount. */
    private static final int COINS_PER_CENT = 100;
    /** The goods that can be withdrawn only once per user. */
    private static final String NEW_USER_CODE = "W001";
    /** A claim of reward type n pays n + 1 times its base amount, this one when none is posted, and a tenth as balloons. */
    private static final long REWARD_COINS = 100;
    /** Continue and direct views a day; the quotas are what the posted counters leave of it. */
    private static final int DAILY_VIEWS = 3;
    /** Every this many claims of a day, the reply asks for the captcha on the next claim. */
    private static final int VERIFY_EVERY = 3;
    /** The red packet of a signed day. */
    private static final long OPEN_AMOUNT = 50;
    /** Red packets paid by code. */
    private static final Map<String, Long> REWARDS = Map.of("NF0001", 30L);
    /** The pages the app opens, by path, with their titles. */
    private static final Map<String, String> PAGES = Map.of("/user_agreement.html", "用户协议",
            "/privacy_policy.html", "隐私政策", "/captcha", "安全验证");

    private static HttpServer server;
    private static final Map<String, Integer> failures = new HashMap<>();
    private static final Map<String, JSONObject> lastBodies = new HashMap<>();
    private static int logins;
    private static int reports;
    private static final Map<String, Integer> stock = new HashMap<>();
    /** Users by login code, and by token. */
    private static final Map<String, User> users = new LinkedHashMap<>();
    private static final Map<String, User> tokens = new HashMap<>();
    /** The user of the last login or request with a token; the test helpers read it. */
    private static User user;

    /** Starts the server once per JVM, on daemon threads. */
    public static synchronized void ensureStarted() {
        if (server != null) {
            return;
        }
        reset();
        try {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
        } catch (BindException e) {
            return; // already served by another class loader of this JVM
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        server.createContext("/", GameServer::handle);
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "game-server");
            t.setDaemon(true);
            return t;
        }));
        server.start();
    }

    /** Back to no users, so each login code starts a fresh user with 5000 coins, and full stock. */
    public static synchronized void reset() {
        failures.clear();
        lastBodies.clear();
        users.clear();
        tokens.clear();
        user = null;
        reports = 0;
        stock.clear();
        stock.put("W001", 10);
        stock.put("W002", 5);
        stock.put("W003", 0);
    }

    /** The next times requests to path answer 500. */
    public static synchronized void failNext(String path, int times) {
        failures.put(path, times);
    }

    /** The body of the last request to path, or null. */
    public static synchronized JSONObject getLastBody(String path) {
        return lastBodies.get(path);
    }

    public static synchronized long getCoins() {
        return user.coins;
    }

    public static synchronized void setCoins(long value) {
        user.coins = value;
    }

    public static synchronized long getRedPacket() {
        return user.redPacket;
    }

    public static synchronized int getRecordCount() {
        return user.records.size();
    }

    public static synchronized int getReports() {
        return reports;
    }

    private static void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String query = ex.getRequestURI().getQuery();
        JSONObject body;
        int status = 200;
        byte[] out;
        String type = "application/json; charset=utf-8";
        try (InputStream in = ex.getRequestBody()) {
            String text = read(in).trim();
            body = text.startsWith("{") ? new JSONObject(text) : new JSONObject();
            synchronized (GameServer.class) {
                lastBodies.put(path, body);
                Object reply;
                Integer fail = failures.get(path);
                if (fail != null && fail > 0) {
                    failures.put(path, fail - 1);
                    reply = error(500, "500", "服务器错误");
                } else if ("/apk/demo.apk".equals(path)) {
                    reply = apk();
                    type = "application/vnd.android.package-archive";
                } else if (PAGES.containsKey(path)) {
                    reply = ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + PAGES.get(path)
                            + "</title></head><body><h1>" + PAGES.get(path) + "</h1></body></html>").getBytes(StandardCharsets.UTF_8);
                    type = "text/html; charset=utf-8";
                } else if (needsToken(path) && !tokens.containsKey(ex.getRequestHeaders().getFirst("token"))) {
                    reply = error(401, "401", "请先登录");
                } else {
                    if (needsToken(path)) {
                        user = tokens.get(ex.getRequestHeaders().getFirst("token"));
                        user.roll();
                    }
                    reply = answer(path, query, body, ex);
                }
                if (reply instanceof Failure) {
                    status = ((Failure) reply).status;
                    reply = ((Failure) reply).json;
                }
                out = reply instanceof byte[] ? (byte[]) reply : reply.toString().getBytes(StandardCharsets.UTF_8);
            }
        } catch (Exception e) {
            status = 400;
            out = error(400, "400", String.valueOf(e)).json.toString().getBytes(StandardCharsets.UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private static boolean needsToken(String path) {
        return path.startsWith("/api/v1/") && !path.equals("/api/v1/users/login") && !path.equals("/api/v1/users/dt");
    }

    private static Object answer(String path, String query, JSONObject body, HttpExchange ex) throws Exception {
        switch (path) {
            case "/api/v1/users/login":
                String code = param(query, "code");
                if (code.isEmpty()) {
                    return error(400, "400", "登录码为空");
                }
                user = users.computeIfAbsent(code, c -> new User(users.size() + 1));
                String token = "token-" + ++logins;
                tokens.put(token, user);
                return new JSONObject().put("accessToken", token).put("stopInitAdSrc", new JSONArray());
            case "/api/v1/users":
                return new JSONObject().put("uuid", user.uuid).put("avatar", "").put("nickname", user.nickname)
                        .put("coins", user.coins).put("balloons", user.balloons).put("rewardCount", user.rewardCount);
            case "/api/v1/users/dt":
            case "/1":
            case "/2":
                // app type, status and ad control: the keys the app reads are not known here
                return new JSONObject();
            case "/":
                reports++;
                return new JSONObject();
            case "/api/v1/captcha/report":
                // the session report is kept as the last body of its path; its keys are hidden
                return new JSONObject();
            case "/api/v1/task/adar":
                long baseAmount = body.optLong("baseAmount") > 0 ? body.optLong("baseAmount") : REWARD_COINS;
                long paid = baseAmount * (1 + body.optInt("rewardType"));
                user.coins += paid;
                user.balloons += paid / 10;
                user.rewardCount++;
                user.adViews++;
                return new JSONObject().put("coins", paid).put("balloons", paid / 10).put("extraAmount", 0)
                        .put("rewardCount", user.rewardCount).put("rewardCountChanged", true)
                        .put("continueViewQuota", Math.max(0, DAILY_VIEWS - body.optInt("continueViewContinueShowNum")))
                        .put("directViewQuota", Math.max(0, DAILY_VIEWS - body.optInt("directViewShowNum")))
                        .put("vcVerify", user.adViews % VERIFY_EVERY == 0);
            case "/api/v1/task/behavior":
                if (!user.paidKeys.add(body.optString("key"))) {
                    return error(400, "H4032", "今天的奖励已领取");
                }
                user.coins += 50;
                user.balloons += 5;
                return new JSONObject().put("coins", 50).put("balloons", 5);
            case "/api/v1/withdraw":
                return withdraw(body.optString("code"));
            case "/api/v1/exchange":
                long amount = body.isNull("amount") ? user.coins : body.getLong("amount");
                if (amount <= 0 || amount > user.coins) {
                    return error(400, "H4027", "金币不足");
                }
                user.coins -= amount;
                user.redPacket += amount / COINS_PER_CENT;
                return new JSONObject();
            case "/api/v1/withdraw/goods":
                return new JSONObject().put("goods", goods());
            case "/api/v1/withdraw/records":
                return new JSONArray(user.records);
            case "/api/v1/redpacket/sign/status":
                boolean changed = user.signedDays != user.statusCount;
                user.statusCount = user.signedDays;
                return new JSONObject().put("valid", true).put("count", user.signedDays).put("countChanged", changed);
            case "/api/v1/redpacket/sign":
                if (user.signedToday) {
                    return error(400, "H4031", "今天已签到");
                }
                user.signedToday = true;
                user.signedDays++;
                return new JSONObject().put("success", true);
            case "/api/v1/redpacket/user":
                // the pending red packet: the signed days not yet opened
                return new JSONObject().put("todayCheckedIn", user.signedToday).put("signedDays", user.signedDays)
                        .put("redPacketBalance", user.redPacket)
                        .put("pendingRedPacket", Math.max(0, user.signedDays - user.openedDays.size()) * OPEN_AMOUNT);
            case "/api/v1/redpacket/sign/task":
                JSONArray tasks = new JSONArray();
                for (int day = 1; day <= 7; day++) {
                    tasks.put(new JSONObject().put("title", "第" + day + "天"));
                }
                return new JSONObject().put("todayAlreadyClockIn", user.signedToday).put("needViewAdCount", 5)
                        .put("alreadyViewAdCount", user.adViews).put("canCompletedCount", user.adViews >= 5 ? 1 : 0)
                        .put("tasks", tasks);
            case "/api/v1/redpacket/withdraw/items":
                return new JSONArray().put(new JSONObject().put("code", "R001").put("amount", 30).put("minAmount", 30)
                        .put("requiredCount", 7).put("currentCount", user.signedDays).put("doneCount", user.signedDays).put("totalCount", 7));
            case "/api/v1/redpacket/reward":
                Long number = REWARDS.get(body.optString("code"));
                return number == null ? error(400, "H4028", "没有这个红包") : payRedPacket(number);
            case "/api/v1/redpacket/open":
                if (body.optInt("day") > user.signedDays) {
                    return error(400, "H4033", "还未签到到这一天");
                }
                if (!user.openedDays.add(body.optInt("day"))) {
                    return error(400, "H4032", "这一天的红包已领取");
                }
                return payRedPacket(OPEN_AMOUNT);
            case "/api/v1/redpacket/ranking":
                List<User> ranked = new ArrayList<>(users.values());
                ranked.sort((a, b) -> Long.compare(b.redPacket, a.redPacket));
                JSONArray ranking = new JSONArray();
                for (User u : ranked) {
                    ranking.put(new JSONObject().put("nickname", u.nickname).put("avatar", "").put("amount", u.redPacket));
                }
                return ranking;
            case "/api/v1/redpacket/broadcasts":
                JSONArray lines = new JSONArray();
                for (User u : users.values()) {
                    for (JSONObject record : u.records) {
                        lines.put(new JSONObject().put("content", u.nickname + " 提现了 " + record.getString("money") + " 元"));
                    }
                }
                return lines;
            case "/config/customer_service.json":
                return new JSONObject().put("service_qq", "123456789").put("service_qq_w", "987654321");
            case "/config/apk-feed-v2.json":
                String base = "http://" + ex.getRequestHeaders().getFirst("Host");
                return new JSONArray().put(new JSONObject().put("name", "示例游戏").put("url", base + "/apk/demo.apk")
                        .put("pkg", "com.example.demo").put("icon", "").put("desc", "一个示例应用"));
            default:
                return error(404, "404", "not found: " + path);
        }
    }

    private static Object withdraw(String code) throws Exception {
        Integer left = stock.get(code);
        if (left == null || left <= 0) {
            return error(400, "H4028", "商品已抢完");
        }
        if (NEW_USER_CODE.equals(code) && user.withdrawnCodes.contains(code)) {
            return error(400, "H4026", "新人提现仅限一次");
        }
        long amount = amountOf(code);
        if (user.coins < amount * COINS_PER_CENT) {
            return error(400, "H4027", "金币不足");
        }
        user.coins -= amount * COINS_PER_CENT;
        stock.put(code, left - 1);
        user.withdrawnCodes.add(code);
        user.records.add(0, new JSONObject().put("id", String.valueOf(user.records.size() + 1)).put("method", "wechat")
                .put("money", String.format(Locale.US, "%.2f", amount / 100.0)).put("taskState", "审核中")
                .put("time", new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date()))
                .put("remark", "微信提现").put("note", "").put("amount", amount));
        return new JSONObject().put("success", true);
    }

    private static long amountOf(String code) {
        return "W001".equals(code) ? 30 : "W002".equals(code) ? 100 : 500;
    }

    private static JSONArray goods() throws Exception {
        JSONArray list = new JSONArray();
        int order = 0;
        for (String code : new String[]{"W001", "W002", "W003"}) {
            long amount = amountOf(code);
            list.put(new JSONObject().put("code", code).put("amount", amount).put("price", amount * COINS_PER_CENT)
                    .put("requiredCoins", amount * COINS_PER_CENT).put("stock", stock.get(code)).put("sortOrder", order++)
                    .put("status", user.withdrawnCodes.contains(code) ? 1 : 0).put("amountType", 1)
                    .put("remainTimes", NEW_USER_CODE.equals(code) && user.withdrawnCodes.contains(code) ? 0 : 1));
        }
        return list;
    }

    private static JSONObject payRedPacket(long number) throws Exception {
        user.redPacket += number;
        return new JSONObject().put("success", true).put("number", number).put("totalNumber", user.redPacket);
    }

    /** The value of name in the query, or "". */
    private static String param(String query, String name) {
        for (String pair : query == null ? new String[0] : query.split("&")) {
            if (pair.startsWith(name + "=")) {
                return pair.substring(name.length() + 1);
            }
        }
        return "";
    }

    /** A small apk: a zip holding a manifest entry. */
    private static byte[] apk() throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry("AndroidManifest.xml"));
            zip.write("<manifest package=\"com.example.demo\"/>".getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        }
        return bytes.toByteArray();
    }

    private static Failure error(int status, String code, String message) {
        try {
            return new Failure(status, new JSONObject().put("code", code).put("message", message));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    /** One login code's account. */
    private static class User {
        final String uuid;
        final String nickname;
        long coins = 5000;
        long balloons;
        long redPacket;
        int rewardCount;
        /** The day the counters below belong to. */
        String day = "";
        int adViews;
        boolean signedToday;
        int signedDays;
        /** Signed days at the last sign status answer. */
        int statusCount;
        final Set<Integer> openedDays = new HashSet<>();
        final Set<String> paidKeys = new HashSet<>();
        final Set<String> withdrawnCodes = new HashSet<>();
        final List<JSONObject> records = new ArrayList<>();

        User(int number) {
            uuid = "user-" + number;
            nickname = "玩家" + number;
        }

        /** A new day starts without claims or sign-in. */
        void roll() {
            String today = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date());
            if (!today.equals(day)) {
                day = today;
                adViews = 0;
                signedToday = false;
            }
        }
    }

    /** A refused call: its status and {"code", "message"}. */
    private static class Failure {
        final int status;
        final JSONObject json;

        Failure(int status, JSONObject json) {
            this.status = status;
            this.json = json;
        }
    }
}
