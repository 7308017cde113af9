/*
 * Stand-in for the game's server: the user service, the pay service, the game service (notice,
 * version, platform key, orders, ad reports, maintenance notice), the log and statistics receivers
 * and the download hosts. The real server is not rebuilt here; this is a small loopback HTTP server
 * so that the project's code can run on this machine. It keeps accounts, guest devices, tokens, SMS
 * codes, real-name records, orders, roles and every request it received in memory.
 *
 * The user service answers under /user/, the pay service under /pay/ (the native base-URL
 * stand-ins read them from the system properties that useForThisJvm sets). The code's fixed host
 * names reach it as an HTTP proxy, so requests are told apart by their path alone.
 * Answers are {"errno":1000,"errmsg":...,"data":...}; 1000 is success, any other errno a failure.
 * SMS codes are printed to standard output and kept for lastSmsCode.
 */
package standin.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.ProtocolException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class GameServer {
    /** Settings and their defaults; a properties file named by "standin.settings" and setSetting override them. */
    private static final String[] DEFAULTS = {
            "announcement", "欢迎来到游戏<br>祝您游戏愉快", "display", "1",
            "supportMsg", "客服QQ: 800000000<br>服务时间: 9:00-21:00", "wechatMsg", "微信公众号: pelritec",
            "ext1", "", "ext2", "", "ext3", "",
            "toUpdate", "0", "versionCode", "2.1.2", "downloadUrl", "", "at", "",
            "indentify", "true", "underage", "true", "platformKey", "pelritec", "server", "",
            "forbiddenMsg", "服务器维护中,请稍后再试<br>开服时间另行通知",
            "unameLength", "6,20", "unameMsg", "请输入6-20位用户名", "pwdLength", "6,20", "pwdMsg", "请输入6-20位密码",
            "payChannels", "[{\"status\":true,\"name\":\"支付宝\",\"payChannel\":\"zfb\",\"childChannel\":\"zfb\"},"
                    + "{\"status\":true,\"name\":\"支付宝扫码\",\"payChannel\":\"zfb\",\"childChannel\":\"zfb_qr\"},"
                    + "{\"status\":true,\"name\":\"微信支付\",\"payChannel\":\"nowPay\",\"childChannel\":\"weixin\"},"
                    + "{\"status\":true,\"name\":\"微信扫码\",\"payChannel\":\"nowPay\",\"childChannel\":\"weixin_qr\"}]",
            "rebate", "0", "balance", "0", "tokenTtl", "604800", "chunked", "false", "logBusy", "0",
    };
    /** A 1x1 PNG, answered for ad images and QR codes. */
    private static final byte[] PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNkYPhfDwAChwGA60e6kgAAAABJRU5ErkJggg==");

    static final class Order {
        String id, uid, gameOrderId = "";
        int amount;
        boolean paid;
    }

    private final HttpServer http;
    private final ExecutorService executor;
    private final Map<String, String> settings = new HashMap<String, String>();
    private final Accounts accounts = new Accounts(this);
    private final Map<String, Order> orders = new LinkedHashMap<String, Order>();
    private final Map<String, List<Map<String, Object>>> roles = new HashMap<String, List<Map<String, Object>>>();
    private final Map<String, String> platformUids = new HashMap<String, String>();
    private final Set<String> registerReported = new HashSet<String>();
    private final List<String[]> received = new ArrayList<String[]>();
    private int nextOrder = 1;

    private GameServer(int port) throws IOException {
        for (int i = 0; i < DEFAULTS.length; i += 2) settings.put(DEFAULTS[i], DEFAULTS[i + 1]);
        String file = System.getProperty("standin.settings");
        if (file != null && !file.isEmpty()) {
            Properties p = new Properties();
            try (InputStream in = new FileInputStream(file)) {
                p.load(new InputStreamReader(in, StandardCharsets.UTF_8));
            }
            for (String key : p.stringPropertyNames()) settings.put(key, p.getProperty(key));
        }
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "standin-server");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(executor);
        http.createContext("/", this::handle);
    }

    /** Starts a server on 127.0.0.1; port 0 takes any free port. */
    public static GameServer start(int port) {
        try {
            GameServer server = new GameServer(port);
            server.http.start();
            return server;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
    }

    /** Points this JVM's code at the server: the native base URLs and the HTTP proxy. */
    public void useForThisJvm() {
        System.setProperty("pelritec.userBaseUrl", base() + "/user/");
        System.setProperty("pelritec.payBaseUrl", base() + "/pay/");
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port()));
        String direct = System.getProperty("http.nonProxyHosts", "");
        System.setProperty("http.nonProxyHosts", direct.isEmpty() ? "localhost|127.*|[::1]"
                : direct.contains("127.*") ? direct : direct + "|127.*");
    }

    public synchronized void setSetting(String key, String value) {
        settings.put(key, value);
    }

    /** The last SMS code sent for a phone number or a user name, or null. */
    public synchronized String lastSmsCode(String phoneOrUname) {
        return accounts.smsCodes.get(phoneOrUname);
    }

    /** Every request received on a path ending so: its fields as a JSON object, or its raw body. */
    public synchronized List<String> received(String pathSuffix) {
        List<String> list = new ArrayList<String>();
        for (String[] r : received) if (r[0].endsWith(pathSuffix)) list.add(r[1]);
        return list;
    }

    /** Adds a formal account as if registered; answers its uid. */
    public synchronized String createAccount(String uname, String password, String mobile) {
        return accounts.create(uname, md5(password), mobile == null ? "" : mobile, false).uid;
    }

    /** What the pay provider's notice does: marks an order (pay or game order id) paid. */
    public synchronized boolean markPaid(String orderId) {
        boolean found = false;
        for (Order o : orders.values()) {
            boolean match = o.id.equals(orderId) || o.gameOrderId.equals(orderId);
            o.paid |= match;
            found |= match;
        }
        return found;
    }

    public synchronized void addRole(String uid, String roleName, String serverName) {
        List<Map<String, Object>> list = roles.get(uid);
        if (list == null) roles.put(uid, list = new ArrayList<Map<String, Object>>());
        Map<String, Object> role = map("roleName", roleName, "serverName", serverName);
        if (!list.contains(role)) list.add(role);
    }

    public static void main(String[] args) {
        GameServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("[standin.server] listening on 127.0.0.1:" + server.port());
    }

    String setting(String key) {
        String value = settings.get(key);
        return value == null ? "" : value;
    }

    private String base() {
        return "http://127.0.0.1:" + port();
    }

    static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        for (int i = 0; i < keysAndValues.length; i += 2) m.put((String) keysAndValues[i], keysAndValues[i + 1]);
        return m;
    }

    static Map<String, Object> ok(Object data) {
        Map<String, Object> m = map("errno", 1000, "errmsg", "success");
        if (data != null) m.put("data", data);
        return m;
    }

    static Map<String, Object> fail(int errno, String errmsg) {
        return map("errno", errno, "errmsg", errmsg);
    }

    static String md5(String text) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static int number(String text, int otherwise) {
        try {
            return Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            return otherwise;
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            Request r = new Request(exchange);
            Object answer;
            boolean chunked;
            synchronized (this) {
                received.add(new String[] {r.path, r.text});
                if (!r.get("uid").isEmpty() && !r.get("roleName").isEmpty() && !r.get("serverName").isEmpty()) {
                    addRole(r.get("uid"), r.get("roleName"), r.get("serverName"));
                }
                answer = route(r);
                chunked = answer instanceof byte[] && "true".equals(setting("chunked"));
            }
            int status = answer == null ? 404 : 200;
            if (answer == null) answer = fail(404, "no such api: " + r.path);
            byte[] body = answer instanceof byte[] ? (byte[]) answer : Json.write(answer).getBytes(StandardCharsets.UTF_8);
            System.out.println("[standin.server] " + r.method + " " + r.host + r.path + " -> "
                    + (answer instanceof Map ? ((Map<?, ?>) answer).get("errno") : body.length + " bytes"));
            exchange.getResponseHeaders().set("Content-Type", answer instanceof byte[]
                    ? (r.path.endsWith(".apk") ? "application/vnd.android.package-archive" : "image/png")
                    : "application/json;charset=utf-8");
            // Past 200 idle connections the JDK server drops a kept one unannounced; a client reusing it gets no answer.
            exchange.getResponseHeaders().set("Connection", "close");
            // chunked=true answers downloads without a content length.
            exchange.sendResponseHeaders(status, chunked ? 0 : body.length);
            exchange.getResponseBody().write(body);
        } catch (ProtocolException e) {
            // A form it cannot read is refused as a server's form parser does: 400, and nothing is kept.
            System.out.println("[standin.server] " + exchange.getRequestURI() + " -> 400 " + e.getMessage());
            exchange.sendResponseHeaders(400, -1);
        } catch (RuntimeException e) {
            e.printStackTrace();
            exchange.sendResponseHeaders(500, -1);
        } finally {
            exchange.close();
        }
    }

    private Object route(Request r) throws UnsupportedEncodingException {
        String path = r.path;
        if (path.startsWith("/user/") && !path.equals("/user/getRoleByUid")) {
            return accounts.handle(path.substring("/user/".length()), r);
        }
        if (path.startsWith("/download/") || path.startsWith("/ad/")) {
            return path.endsWith(".apk") ? ("PK\u0003\u0004 stand-in apk " + path).getBytes(StandardCharsets.UTF_8) : PNG;
        }
        switch (path) {
            case "/user/getRoleByUid": {
                List<Map<String, Object>> list = roles.get(r.get("uid"));
                return ok(list == null ? new ArrayList<Object>() : list);
            }
            case "/pay/getAccount": {
                Accounts.Account a = accounts.byToken(r.get("token"));
                return a == null ? fail(1004, "登录已失效,请重新登录") : ok(map("uid", a.uid, "balance", String.valueOf(a.balance)));
            }
            case "/pay/payChannelsV2": {
                Accounts.Account a = accounts.byToken(r.get("token"));
                if (a == null) return fail(1004, "登录已失效,请重新登录");
                boolean check = "true".equals(setting("indentify"));
                boolean minor = !a.cardnum.isEmpty() && a.age() < 18;
                return ok(map("certification", !check ? "" : a.cardnum.isEmpty() ? "0" : "1",
                        "payable", check && minor && "true".equals(setting("underage")) ? "0" : "1",
                        "payChannels", new Json.Raw(Json.write(Json.read(setting("payChannels"))))));
            }
            case "/pay/createOrder":
                return createOrder(r);
            case "/pay/createQr":
                return PNG;
            case "/api/getMsg":
                return ok(map("announcement", setting("announcement"), "display", setting("display"),
                        "supportMsg", setting("supportMsg"), "wechatMsg", setting("wechatMsg"),
                        "ext1", setting("ext1"), "ext2", setting("ext2"), "ext3", setting("ext3")));
            case "/api/getVersion":
                return ok(map("toUpdate", "1".equals(setting("toUpdate")) && !setting("versionCode").equals(r.get("versionCode")),
                        "versionCode", setting("versionCode"),
                        "downloadUrl", setting("downloadUrl").isEmpty() ? base() + "/download/update.apk" : setting("downloadUrl"),
                        "at", at()));
            case "/api/platformKey":
                for (String name : setting("platformKey").trim().split("\\s*,\\s*")) {
                    if (md5(name).equalsIgnoreCase(r.get("platform"))) return ok(map("platform", name, "server", setting("server")));
                }
                return fail(1001, "未知平台");
            case "/api/getPlatformUid": {
                if (r.get("uid").isEmpty()) return fail(1001, "缺少用户ID");
                String pid = platformUids.get(r.get("uid"));
                if (pid == null) platformUids.put(r.get("uid"), pid = String.valueOf(900001 + platformUids.size()));
                // The code saves md5(pid_platform) as a cid and logs in with it as the device id.
                accounts.devices.put(md5(pid + "_" + r.get("platform")), r.get("uid"));
                return ok(map("pid", pid));
            }
            case "/Mpay/switchOrNot":
                return ok(map("isOk", number(setting("rebate"), 0) > 0 ? "1001" : "1000"));
            case "/Getorder/getOrder": {
                if (r.get("uid").isEmpty() || number(r.get("amount"), -1) < 0) return fail(1001, "订单参数错误");
                Order o = newOrder("G", r.get("uid"), number(r.get("amount"), 0));
                return ok(map("orderid", o.id, "channelRet", Json.write(map("scale", number(setting("rebate"), 0)))));
            }
            case "/adapi/reportornot":
                if ("reportRegister".equals(r.get("action"))) {
                    boolean first = registerReported.add(r.get("game") + "/" + r.get("uid"));
                    return ok(map("needReport", first, "regStatus", first ? 1 : 0));
                }
                if ("reportAmount".equals(r.get("action"))) {
                    Order o = orders.get(r.get("o"));
                    return o == null ? ok(map("needReport", false))
                            : ok(map("needReport", true, "payStatus", o.paid ? 1 : 0, "amount", o.paid ? o.amount : 0));
                }
                return fail(1001, "未知上报类型");
            case "/api/getForbiddenMsg":
                return setting("forbiddenMsg").isEmpty() ? fail(1001, "暂无维护信息") : ok(map("forbiddenMsg", setting("forbiddenMsg")));
            case "/log/logUpdate":
                // The next "logBusy" update reports find the receiver busy, as a loaded one answers; then it takes them.
                if (number(setting("logBusy"), 0) > 0) {
                    settings.put("logBusy", String.valueOf(number(setting("logBusy"), 0) - 1));
                    return fail(1005, "服务器繁忙,请稍后重试");
                }
                return ok(null);
            case "/v1/dass/mtp/up":
            case "/log/log":
            case "/mstat/report":
                return ok(null);
            default:
                return null;
        }
    }

    private Order newOrder(String prefix, String uid, int amount) {
        Order o = new Order();
        o.id = prefix + System.currentTimeMillis() + String.format("%04d", nextOrder++);
        o.uid = uid;
        o.amount = amount;
        orders.put(o.id, o);
        return o;
    }

    private Object createOrder(Request r) throws UnsupportedEncodingException {
        Accounts.Account a = accounts.byToken(r.get("token"));
        if (a == null) return fail(1004, "登录已失效,请重新登录");
        int amount = number(r.get("amount"), 0);
        if (amount <= 0) return fail(1001, "金额错误");
        Order o = newOrder("LY", a.uid, amount);
        o.gameOrderId = r.get("orderId");
        String codeUrl = base() + "/pay/scan/" + o.id;
        // A QR channel shows poststr (Alipay) or tn (WeChat) as a code; the others hand poststr to the payer.
        String poststr = r.get("channelId").endsWith("_qr") ? codeUrl : "out_trade_no=" + o.id + "&total_fee=" + amount
                + "&subject=" + r.get("goodsName") + "&pay_channel=" + r.get("payChannel") + "&child_channel=" + r.get("channelId");
        // NowPay's plugin reads its own request string: mhtOrderAmt and payChannelType (13 = WeChat).
        if ("nowpay".equalsIgnoreCase(r.get("payChannel")) && !r.get("channelId").endsWith("_qr")) {
            poststr = "appId=standin&mhtOrderNo=" + o.id + "&mhtOrderName=" + URLEncoder.encode(r.get("goodsName"), "UTF-8")
                    + "&mhtOrderAmt=" + amount + "&payChannelType=13&version=1.0.0";
        }
        String tn = base() + "/pay/createQr?codeUrl=" + URLEncoder.encode(codeUrl, "UTF-8");
        return ok(map("orderId", o.id, "payParam", Json.write(map("orderId", o.id, "poststr", poststr, "tn", tn))));
    }

    /** The "at" setting: "ad" or "notice" build one pointing at this server; other text goes as it is. */
    private String at() {
        String at = setting("at");
        if ("ad".equals(at)) {
            return Json.write(map("type", "ad", "ad", map("imageUrl", base() + "/ad/49ba59abbe56e057.png",
                    "downloadUrl", Arrays.asList(base() + "/download/ad.apk", base() + "/download/ad2.apk"))));
        }
        if ("notice".equals(at)) {
            return Json.write(map("type", "notice", "notice", map("title", "公告", "content", setting("announcement"),
                    "btnMsg", "立即更新", "downloadUrl", base() + "/download/update.apk", "type", 1, "isClose", true)));
        }
        return at;
    }
}
