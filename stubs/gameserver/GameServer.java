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
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Stand-in for the game's server (the reward SDK's API, the red packet and user APIs, the
 * customer-service config, event reports and the apk feed), which is not rebuilt here. One small
 * HTTP server on 127.0.0.1:18080 keeps one user with a token, coins, balloons, a red packet
 * balance, signed days, withdrawals and goods, and answers each path the app calls with JSON in
 * the shape its parsing code reads. A refused call answers a non-200 status with
 * {"code", "message"}: 401 without a valid token, H4026 for a second new-user withdrawal, H4027
 * for too few coins, H4028 for unknown or sold-out goods.
 */
public class GameServer {
    public static final int PORT = 18080;
    /** Coins per cent of withdrawal amount. */
    private static final int COINS_PER_CENT = 100;
    /** The goods that can be withdrawn only once per user. */
    private static final String NEW_USER_CODE = "W001";

    private static HttpServer server;
    private static final Map<String, Integer> failures = new HashMap<>();
    private static final Map<String, JSONObject> lastBodies = new HashMap<>();
    private static String token;
    private static int logins;
    private static long coins;
    private static long balloons;
    private static long redPacket;
    private static int rewardCount;
    private static int adViews;
    private static int signedDays;
    private static boolean signedToday;
    private static int reports;
    private static final Map<String, Integer> stock = new HashMap<>();
    private static final Set<String> withdrawnCodes = new HashSet<>();
    private static final List<JSONObject> records = new ArrayList<>();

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

    /** Back to a fresh user with 5000 coins, logged out, and full stock. */
    public static synchronized void reset() {
        failures.clear();
        lastBodies.clear();
        token = null;
        coins = 5000;
        balloons = 0;
        redPacket = 0;
        rewardCount = 0;
        adViews = 0;
        signedDays = 0;
        signedToday = false;
        reports = 0;
        stock.clear();
        stock.put("W001", 10);
        stock.put("W002", 5);
        stock.put("W003", 0);
        withdrawnCodes.clear();
        records.clear();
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
        return coins;
    }

    public static synchronized void setCoins(long value) {
        coins = value;
    }

    public static synchronized long getRedPacket() {
        return redPacket;
    }

    public static synchronized int getRecordCount() {
        return records.size();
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
                } else if (needsToken(path) && (token == null || !token.equals(ex.getRequestHeaders().getFirst("token")))) {
                    reply = error(401, "401", "请先登录");
                } else {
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
                logins++;
                token = "token-" + logins;
                return new JSONObject().put("accessToken", token).put("stopInitAdSrc", new JSONArray());
            case "/api/v1/users":
                return new JSONObject().put("uuid", "user-1").put("avatar", "").put("nickname", "玩家1")
                        .put("coins", coins).put("balloons", balloons).put("rewardCount", rewardCount);
            case "/api/v1/users/dt":
            case "/1":
            case "/2":
                // app type, status and ad control: the keys the app reads are not known here
                return new JSONObject();
            case "/":
                reports++;
                return new JSONObject();
            case "/api/v1/task/adar":
                coins += 100;
                balloons += 10;
                rewardCount++;
                adViews++;
                return new JSONObject().put("coins", 100).put("balloons", 10).put("extraAmount", 0)
                        .put("rewardCount", rewardCount).put("rewardCountChanged", true)
                        .put("continueViewQuota", 1).put("directViewQuota", 1).put("vcVerify", false);
            case "/api/v1/task/behavior":
                coins += 50;
                balloons += 5;
                return new JSONObject().put("coins", 50).put("balloons", 5);
            case "/api/v1/withdraw":
                return withdraw(body.optString("code"));
            case "/api/v1/exchange":
                long amount = body.isNull("amount") ? coins : body.getLong("amount");
                if (amount <= 0 || amount > coins) {
                    return error(400, "H4027", "金币不足");
                }
                coins -= amount;
                redPacket += amount / COINS_PER_CENT;
                return new JSONObject();
            case "/api/v1/withdraw/goods":
                return new JSONObject().put("goods", goods());
            case "/api/v1/withdraw/records":
                return new JSONArray(records);
            case "/api/v1/redpacket/sign/status":
                return new JSONObject().put("valid", true).put("count", signedDays).put("countChanged", false);
            case "/api/v1/redpacket/sign":
                if (signedToday) {
                    return error(400, "H4031", "今天已签到");
                }
                signedToday = true;
                signedDays++;
                return new JSONObject().put("success", true);
            case "/api/v1/redpacket/user":
                return new JSONObject().put("todayCheckedIn", signedToday).put("signedDays", signedDays)
                        .put("redPacketBalance", redPacket).put("pendingRedPacket", 0);
            case "/api/v1/redpacket/sign/task":
                JSONArray tasks = new JSONArray();
                for (int day = 1; day <= 7; day++) {
                    tasks.put(new JSONObject().put("title", "第" + day + "天"));
                }
                return new JSONObject().put("todayAlreadyClockIn", signedToday).put("needViewAdCount", 5)
                        .put("alreadyViewAdCount", adViews).put("canCompletedCount", adViews >= 5 ? 1 : 0)
                        .put("tasks", tasks);
            case "/api/v1/redpacket/withdraw/items":
                return new JSONArray().put(new JSONObject().put("code", "R001").put("amount", 30).put("minAmount", 30)
                        .put("requiredCount", 7).put("currentCount", signedDays).put("doneCount", signedDays).put("totalCount", 7));
            case "/api/v1/redpacket/reward":
                return payRedPacket(30);
            case "/api/v1/redpacket/open":
                if (body.optInt("day") > signedDays) {
                    return error(400, "H4033", "还未签到到这一天");
                }
                return payRedPacket(50);
            case "/api/v1/redpacket/ranking":
                return new JSONArray().put(new JSONObject().put("nickname", "玩家1").put("avatar", "").put("amount", redPacket));
            case "/api/v1/redpacket/broadcasts":
                JSONArray lines = new JSONArray();
                for (JSONObject record : records) {
                    lines.put(new JSONObject().put("content", "玩家1 提现了 " + record.getString("money") + " 元"));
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
        if (NEW_USER_CODE.equals(code) && withdrawnCodes.contains(code)) {
            return error(400, "H4026", "新人提现仅限一次");
        }
        long amount = amountOf(code);
        if (coins < amount * COINS_PER_CENT) {
            return error(400, "H4027", "金币不足");
        }
        coins -= amount * COINS_PER_CENT;
        stock.put(code, left - 1);
        withdrawnCodes.add(code);
        records.add(0, new JSONObject().put("id", String.valueOf(records.size() + 1)).put("method", "wechat")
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
                    .put("status", withdrawnCodes.contains(code) ? 1 : 0).put("amountType", 1)
                    .put("remainTimes", NEW_USER_CODE.equals(code) && withdrawnCodes.contains(code) ? 0 : 1));
        }
        return list;
    }

    private static JSONObject payRedPacket(long number) throws Exception {
        redPacket += number;
        return new JSONObject().put("success", true).put("number", number).put("totalNumber", redPacket);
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
