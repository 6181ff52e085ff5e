package stub.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.Period;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.Deflater;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

/**
 * Stand-in for the game SDK's own server (sign-in, SMS codes, real-name check, play time, roles,
 * billing, the post-login dialogs, ad and customer-service config) and for the host app's report
 * URLs and web-game door page. Not a rebuild: plain in-memory state behind the JDK's HttpServer on
 * 127.0.0.1. SMS codes are printed instead of sent; orders stay unpaid unless a test marks them
 * paid, and no account is banned unless a test bans it.
 */
public class SdkServer {

    /** A report the host app posted: kind is error, watch or log; zipEntries only for log. */
    public record Report(String kind, Map<String, String> fields, List<String> zipEntries) {
    }

    private record Product(String sku, String name, BigDecimal amount, double percent) {
        BigDecimal money() {
            return amount.multiply(BigDecimal.valueOf(percent)).setScale(2, RoundingMode.HALF_UP);
        }

        int payPoints() {
            return money().multiply(BigDecimal.TEN).intValue();
        }
    }

    private static final class User {
        final String uid;
        String mobile = "", password = "", openId = "", name = "", idCard = "";
        String token = "", sign = "", giftCode = "";
        final List<String> roleNames = new ArrayList<>();
        LocalDate birth, noRemindDay;
        boolean weComDone, banned;
        int points;

        User(String uid) {
            this.uid = uid;
        }

        int age() {
            return birth == null ? 0 : Period.between(birth, LocalDate.now()).getYears();
        }
    }

    private static final class Order {
        String orderNo, uid, payType;
        Product product;
        boolean paid;
    }

    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final Pattern NAME = Pattern.compile("(?<!file)name=\"([^\"]*)\"");
    private static final Pattern FILENAME = Pattern.compile("filename=\"([^\"]*)\"");

    private final SecureRandom random = new SecureRandom();
    private final Map<String, String> settings = new ConcurrentHashMap<>(Map.ofEntries(
            // init switches (InitializeHelper)
            Map.entry("show_privacy_policy", "1"), Map.entry("switchStatus", "1"),
            Map.entry("ifAuth", "1"), Map.entry("logSwitch", "1"), Map.entry("agreePrivate", "0"),
            Map.entry("taptapLoginSwitch", "1"), Map.entry("ryAppKey", ""), Map.entry("jlAppId", ""),
            Map.entry("tapAppId", ""), Map.entry("forceUpdate", "2"), Map.entry("latestVersion", ""),
            Map.entry("updateDescription", "New version available"),
            // a non-empty text makes init fail with it, as a server under maintenance would
            Map.entry("maintenance", ""),
            // endpoints, space-separated, whose requests get no reply, as on a lost network
            Map.entry("drop", ""),
            // post-login dialogs (GameHelper) and welfare
            Map.entry("invite.delayTime", "60"), Map.entry("invite.isOpen", "1"),
            Map.entry("invite.awardStatus", "1"), Map.entry("invite.des", "Review the game for a gift"),
            Map.entry("invite.useTapRedirect", "0"), Map.entry("invite.validIntTime", "10"),
            Map.entry("daily.delayTime", "30"), Map.entry("daily.dec", "Daily sign-in rewards"),
            Map.entry("wecom.isOpen", "1"), Map.entry("wecom.delayTime", "20"),
            Map.entry("wecom.des", "Add our WeCom for perks"),
            Map.entry("gift.open", "1"), Map.entry("gift.count", "100"), Map.entry("points.new", "0"),
            // reward ads (RewardAdManager)
            Map.entry("tap.open", "1"), Map.entry("tap.withMediaId", "1000001"),
            Map.entry("tap.withMediaName", "stub-media"), Map.entry("tap.withMediaKey", "stub-key"),
            Map.entry("tap.gameChannel", "stub"), Map.entry("tap.withSpaceId", "100001"),
            Map.entry("tap.weight", "50"), Map.entry("csj.open", "1"), Map.entry("csj.appID", "5000001"),
            Map.entry("csj.appName", "stub-app"), Map.entry("csj.adId", "900000001"),
            Map.entry("csj.weight", "50"), Map.entry("csj.minCsjTimes", "1"),
            // customer service (FloatCustomerView)
            Map.entry("customer.qq", "10001"), Map.entry("customer.account", "<p>Account help</p>"),
            Map.entry("customer.pay", "<p>Payment help</p>"), Map.entry("customer.game", "<p>Game help</p>")));
    private final Map<String, Product> products = new LinkedHashMap<>();
    private final List<User> users = new ArrayList<>();
    private final Map<String, String> smsCodes = new HashMap<>();
    private final Map<String, Order> orders = new HashMap<>();
    private final Map<String, Map<String, String>> lastRequests = new HashMap<>();
    private final List<Map<String, String>> playTimeReports = new ArrayList<>();
    private final List<Map<String, String>> roleReports = new ArrayList<>();
    private final List<Report> reports = new ArrayList<>();
    private int nextUid = 10001, giftCodesIssued;
    private HttpServer http;

    public SdkServer() {
        addProduct("sku_6", "60 Gems", "6.00", 1.0);
        addProduct("sku_30", "300 Gems", "30.00", 0.8);
    }

    public void start() throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    public void stop() {
        http.stop(0);
    }

    public String rootUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    /** The value for HttpConfig.Url (system property dalverex.url). */
    public String baseUrl() {
        return rootUrl() + "api/";
    }

    public String reportErrorUrl() {
        return rootUrl() + "report/error";
    }

    public String reportWatchUrl() {
        return rootUrl() + "report/watch";
    }

    public String reportLogUrl() {
        return rootUrl() + "report/log";
    }

    public String gameDoorUrl() {
        return rootUrl() + "game/index.html";
    }

    // ---- test accessors and switches ----

    /** Settings the answers are built from (init switches, dialogs, ads, ...); change before the call. */
    public Map<String, String> settings() {
        return settings;
    }

    public synchronized void addProduct(String sku, String name, String amount, double percent) {
        products.put(sku, new Product(sku, name, new BigDecimal(amount), percent));
    }

    public synchronized String lastSmsCode(String mobile) {
        return smsCodes.get(mobile);
    }

    /** Billing stand-in: only this call pays an order; a points order then spends the points. */
    public synchronized boolean markOrderPaid(String orderNo) {
        Order order = orders.get(orderNo);
        if (order == null || order.paid) return false;
        if ("3".equals(order.payType)) {
            User user = find(u -> u.uid.equals(order.uid));
            if (user.points < order.product.payPoints()) return false;
            user.points -= order.product.payPoints();
        }
        order.paid = true;
        return true;
    }

    /** Only this call bans an account: its play-time reports are then answered 1011. */
    public synchronized void ban(String uid) {
        find(u -> u.uid.equals(uid)).banned = true;
    }

    public synchronized void setPoints(String uid, int points) {
        find(u -> u.uid.equals(uid)).points = points;
    }

    public synchronized int points(String uid) {
        return find(u -> u.uid.equals(uid)).points;
    }

    /** Form params of the last request to an endpoint path such as "v2/init". */
    public synchronized Map<String, String> lastRequest(String endpoint) {
        return lastRequests.get(endpoint);
    }

    public synchronized List<Map<String, String>> playTimeReports() {
        return new ArrayList<>(playTimeReports);
    }

    public synchronized List<Map<String, String>> roleReports() {
        return new ArrayList<>(roleReports);
    }

    public synchronized List<Report> reports() {
        return new ArrayList<>(reports);
    }

    // ---- HTTP ----

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            String query = ex.getRequestURI().getRawQuery();
            byte[] body = ex.getRequestBody().readAllBytes();
            String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
            String auth = String.valueOf(ex.getRequestHeaders().getFirst("authorization"));
            synchronized (this) {
                if (path.startsWith("/api/")) {
                    String endpoint = path.substring(5);
                    Map<String, String> params = form(new String(body, UTF_8));
                    lastRequests.put(endpoint, params);
                    if (List.of(settings.get("drop").split(" ")).contains(endpoint)) return;
                    User user = auth.startsWith("Bearer") ? find(u -> !u.token.isEmpty()
                            && u.token.equals(auth.substring(6).trim())) : null;
                    send(ex, 200, "application/json", GSON.toJson(api(endpoint, params, user)).getBytes(UTF_8));
                } else if (path.startsWith("/report/")) {
                    reports.add(report(path.substring(8), type, body));
                    send(ex, 200, "application/json", "{\"code\":0,\"msg\":\"ok\"}".getBytes(UTF_8));
                } else if (path.startsWith("/img/")) {
                    send(ex, 200, "image/png", png(path.hashCode() & 0xFFFFFF));
                } else if (path.equals("/game/index.html")) {
                    send(ex, 200, "text/html", gamePage(form(query)));
                } else if (path.equals("/pay/page")) {
                    Order o = orders.get(form(query).get("orderNo"));
                    send(ex, 200, "text/html", html("Pay", o == null ? "Unknown order" : "Order " + esc(o.orderNo)
                            + ": " + esc(o.product.name()) + ", " + o.product.money() + (o.paid ? ", paid" : ", awaiting payment")));
                } else if (path.startsWith("/page/")) {
                    send(ex, 200, "text/html", html(esc(path.substring(6)), "Placeholder page."));
                } else {
                    send(ex, 404, "text/plain", "not found".getBytes(UTF_8));
                }
            }
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(UTF_8));
        } finally {
            ex.close();
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type + (type.startsWith("image") ? "" : "; charset=utf-8"));
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static Map<String, String> form(String text) {
        Map<String, String> map = new LinkedHashMap<>();
        if (text == null || text.isEmpty()) return map;
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            map.put(URLDecoder.decode(key, UTF_8), eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), UTF_8));
        }
        return map;
    }

    // ---- the SDK API ----

    private JsonObject api(String endpoint, Map<String, String> p, User user) {
        String mobile = p.getOrDefault("mobile", "");
        String password = p.getOrDefault("password", "");
        switch (endpoint) {
            case "v2/init":
                if (!settings.get("maintenance").isEmpty()) return fail(settings.get("maintenance"));
                return ok(init(p.getOrDefault("gameVersion", "")));
            case "v2/sendmsg": {
                if (!mobile.matches("1\\d{10}")) return fail("Invalid mobile number");
                String code = String.format("%06d", random.nextInt(1_000_000));
                smsCodes.put(mobile, code);
                System.out.println("[sms] " + mobile + " code " + code);
                return envelope(1, "Code sent", new JsonObject());
            }
            case "v2/login/mobileLogin": {
                if (!takeCode(mobile, p.get("code"))) return fail("Wrong verification code");
                User u = find(x -> x.mobile.equals(mobile));
                if (u != null) return login(u, false);
                u = newUser();
                u.mobile = mobile;
                return login(u, true);
            }
            case "v2/login/passwordLogin": {
                User u = find(x -> x.mobile.equals(mobile));
                if (u == null || u.password.isEmpty() || !u.password.equals(password)) {
                    return fail("Wrong mobile or password");
                }
                return login(u, false);
            }
            case "v2/login/forgetPassword": {
                User u = find(x -> x.mobile.equals(mobile));
                if (u == null) return fail("Mobile not registered");
                if (password.isEmpty() || !password.equals(p.get("password_confirm"))) return fail("Passwords differ");
                if (!takeCode(mobile, p.get("code"))) return fail("Wrong verification code");
                u.password = password;
                return envelope(1, "Password reset", new JsonObject());
            }
            case "v2/user/secondLogin":
                if (user == null || !user.mobile.equals(mobile)) return fail("Login expired, please sign in again");
                return login(user, false);
            case "v2/login/tapLogin": {
                String openId = p.getOrDefault("openId", "");
                if (openId.isEmpty()) return fail("Missing openId");
                User u = find(x -> x.openId.equals(openId));
                if (u != null) return login(u, false);
                u = newUser();
                u.openId = openId;
                return login(u, true);
            }
            case "v2/login/roleLogin": {
                String roleName = p.getOrDefault("roleName", "");
                if (roleName.isEmpty()) return fail("Missing role name");
                User u = find(x -> x.roleNames.contains(roleName));
                if (u != null) return login(u, false);
                u = newUser();
                u.roleNames.add(roleName);
                return login(u, true);
            }
            case "v2/updatePlayGameTime": {
                Map<String, String> report = new LinkedHashMap<>(p);
                report.put("uid", user == null ? "" : user.uid);
                playTimeReports.add(report);
                System.out.println("[updatePlayGameTime] uid " + report.get("uid") + " randKey " + p.get("randKey"));
                int code = user == null ? 1012 : user.age() > 0 && user.age() < 18 ? 1010 : user.banned ? 1011 : 1;
                String msg = switch (code) {
                    case 1010 -> "Play time limit reached for minors";
                    case 1011 -> "This account is banned";
                    case 1012 -> "Login expired, please sign in again";
                    default -> "ok";
                };
                return envelope(code, msg, new JsonObject());
            }
            default:
                break;
        }
        if (endpoint.startsWith("v2/getAdConfig/")) return ok(adConfig());
        if (endpoint.startsWith("getCustomer/")) {
            return ok(obj("qq", settings.get("customer.qq"), "account", settings.get("customer.account"),
                    "pay", settings.get("customer.pay"), "game", settings.get("customer.game")));
        }
        if (user == null) return fail("Login expired, please sign in again");
        return userApi(endpoint, p, user, mobile, password);
    }

    /** Endpoints that need a signed-in user (authorization: Bearer<token>). */
    private JsonObject userApi(String endpoint, Map<String, String> p, User u, String mobile, String password) {
        switch (endpoint) {
            case "v2/user/setPassword":
                if (password.isEmpty()) return fail("Password is empty");
                u.password = password;
                return envelope(1, "Password set", new JsonObject());
            case "v2/user/alertPassword":
                if (u.password.isEmpty() || !u.password.equals(p.get("oldPassword"))) return fail("Wrong old password");
                if (password.isEmpty() || !password.equals(p.get("password_confirm"))) return fail("Passwords differ");
                u.password = password;
                return envelope(1, "Password changed", new JsonObject());
            case "v2/user/verifyMsgCode":
                if (u.mobile.isEmpty() || !u.mobile.equals(mobile)) return fail("Not the bound mobile");
                if (!takeCode(mobile, p.get("code"))) return fail("Wrong verification code");
                return envelope(1, "Mobile verified", new JsonObject());
            case "v2/user/alertMobile":
                if (find(x -> x != u && x.mobile.equals(mobile)) != null) return fail("Mobile already bound");
                if (!takeCode(mobile, p.get("code"))) return fail("Wrong verification code");
                u.mobile = mobile;
                return envelope(1, "Mobile bound", new JsonObject());
            case "v2/user/verifyRealName": {
                if (u.birth != null) return fail("Real name already verified");
                String name = p.getOrDefault("name", "").trim();
                String idCard = p.getOrDefault("idCard", "").trim().toUpperCase();
                LocalDate birth = birthDate(idCard);
                if (name.isEmpty() || birth == null) return fail("Name or ID number is invalid");
                u.name = name;
                u.idCard = idCard;
                u.birth = birth;
                return ok(obj("age", String.valueOf(u.age())));
            }
            case "v2/user/getUserInfo":
                return ok(obj("uid", u.uid, "mobile", u.mobile, "isPassword", u.password.isEmpty() ? "0" : "1",
                        "name", u.name, "idCard", u.idCard, "points", String.valueOf(u.points),
                        "isReal", u.birth != null, "age", u.age()));
            case "v2/user/chooseRole": {
                Map<String, String> report = new LinkedHashMap<>(p);
                report.put("uid", u.uid);
                roleReports.add(report);
                System.out.println("[chooseRole] uid " + u.uid + " server " + p.get("serverId") + " " + p.get("serverName") + " role "
                        + p.get("roleId") + " " + p.get("nickName") + " level " + p.get("level") + " " + p.get("vip"));
                String nickName = p.getOrDefault("nickName", "");
                if (!nickName.isEmpty() && !u.roleNames.contains(nickName)) u.roleNames.add(nickName);
                return ok(obj("delayTime", settings.get("invite.delayTime"),
                        "dailySignInDelayTime", settings.get("daily.delayTime")));
            }
            case "v2/order/getProductInfo": {
                Product pr = products.get(p.get("sku"));
                if (pr == null) return fail("Unknown product");
                return ok(obj("name", pr.name(), "amount", pr.amount().toPlainString(),
                        "discount", pr.amount().subtract(pr.money()).toPlainString(),
                        "money", pr.money().toPlainString(), "points", String.valueOf(u.points),
                        "payPoints", String.valueOf(pr.payPoints()), "switchStatus", settings.get("switchStatus"),
                        "percent", pr.percent()));
            }
            case "v2/order/payOrder":
                return payOrder(p, u);
            case "v2/order/checkOrder": {
                Order o = orders.get(p.get("orderNo"));
                if (o == null || !o.uid.equals(u.uid)) return fail("Order not found");
                return ok(obj("orderNo", o.orderNo, "status", o.paid ? "1" : "0",
                        "amount", o.product.money().toPlainString(), "payType", o.payType,
                        "product", obj("tradeName", o.product.name(), "sku", o.product.sku())));
            }
            case "v2/getInviteInfo":
                return ok(obj("isOpen", settings.get("invite.isOpen"), "awardStatus", settings.get("invite.awardStatus"),
                        "des", settings.get("invite.des"), "otherUrl", rootUrl() + "page/review.html",
                        "images", images("invite"), "useTapRedirect", settings.get("invite.useTapRedirect"),
                        "validIntTime", Long.parseLong(settings.get("invite.validIntTime"))));
            case "v2/getCode": {
                if (!"1".equals(settings.get("gift.open"))) return fail("The gift event is closed");
                if (u.giftCode.isEmpty()) {
                    if (giftCodesIssued >= Integer.parseInt(settings.get("gift.count"))) return fail("All gift codes are taken");
                    u.giftCode = "GIFT" + hex(4).toUpperCase();
                    giftCodesIssued++;
                }
                return envelope(1, "ok", GSON.toJsonTree(u.giftCode));
            }
            case "v2/getCodeLater": {
                int type = !"1".equals(settings.get("gift.open")) ? 1 : !u.giftCode.isEmpty() ? 2
                        : giftCodesIssued >= Integer.parseInt(settings.get("gift.count")) ? 3 : 4;
                return ok(obj("type", type, "code", u.giftCode));
            }
            case "v2/dailySignIn":
                return ok(obj("noRemind", LocalDate.now().equals(u.noRemindDay) ? "1" : "0",
                        "url", rootUrl() + "page/signin.html", "images", rootUrl() + "img/daily.png",
                        "dec", settings.get("daily.dec")));
            case "v2/noRemind":
                u.noRemindDay = LocalDate.now();
                return ok(new JsonObject());
            case "v2/getWeixinInfo":
                return ok(obj("isOpen", "1".equals(settings.get("wecom.isOpen")) && !u.weComDone ? "1" : "0",
                        "data", obj("delayTime", settings.get("wecom.delayTime"), "des", settings.get("wecom.des"),
                                "url", rootUrl() + "page/wecom.html", "imgs", images("wecom"))));
            case "v2/inviteWeixin":
            case "v2/inviteWeixinMark":
                u.weComDone = true;
                return ok(new JsonObject());
            default:
                return fail("Unknown endpoint " + endpoint);
        }
    }

    private JsonObject init(String gameVersion) {
        JsonObject data = new JsonObject();
        for (String key : List.of("show_privacy_policy", "switchStatus", "ifAuth", "logSwitch", "agreePrivate",
                "taptapLoginSwitch", "ryAppKey", "jlAppId", "tapAppId", "forceUpdate", "updateDescription")) {
            data.addProperty(key, settings.get(key));
        }
        data.addProperty("userProtocolUrl", rootUrl() + "page/user.html");
        data.addProperty("privacyPolicyUrl", rootUrl() + "page/privacy.html");
        String latest = settings.get("latestVersion");
        data.addProperty("versionIsNew", latest.isEmpty() || compareVersions(gameVersion, latest) >= 0 ? "1" : "0");
        data.addProperty("packageUrl", rootUrl() + "page/download.html");
        return data;
    }

    private JsonObject adConfig() {
        JsonObject data = new JsonObject();
        if ("1".equals(settings.get("tap.open"))) {
            data.add("tap", fromSettings("tap.", "withMediaId", "withMediaName", "withMediaKey", "gameChannel",
                    "withSpaceId", "weight"));
        }
        if ("1".equals(settings.get("csj.open"))) {
            data.add("chuangshanjia", fromSettings("csj.", "appID", "appName", "adId", "weight", "minCsjTimes"));
        }
        return data;
    }

    private JsonObject payOrder(Map<String, String> p, User u) {
        Product pr = products.get(p.get("sku"));
        String payType = p.getOrDefault("payType", "");
        if (pr == null) return fail("Unknown product");
        if (!List.of("1", "2", "3").contains(payType)) return fail("Unknown pay type");
        if (payType.equals("3") && !"1".equals(settings.get("switchStatus"))) return fail("Points pay is off");
        if (payType.equals("3") && u.points < pr.payPoints()) return fail("Not enough points");
        Order o = new Order();
        o.orderNo = LocalDate.now().format(DateTimeFormatter.BASIC_ISO_DATE) + String.format("%08d", random.nextInt(100_000_000));
        o.uid = u.uid;
        o.payType = payType;
        o.product = pr;
        orders.put(o.orderNo, o);
        if (payType.equals("3")) return ok(obj("orderNo", o.orderNo));
        return ok(obj("orderNo", o.orderNo, "url", rootUrl() + "pay/page?orderNo=" + o.orderNo,
                "host", rootUrl().substring(0, rootUrl().length() - 1)));
    }

    private JsonObject login(User u, boolean created) {
        u.token = hex(16);
        u.sign = hex(16);
        return ok(obj("uid", u.uid, "token", u.token, "sign", u.sign, "isReal", u.birth != null, "age", u.age(),
                "isLoginUser", created ? "0" : "1", "isPassword", !u.password.isEmpty()));
    }

    private User newUser() {
        User u = new User(String.valueOf(nextUid++));
        u.points = Integer.parseInt(settings.get("points.new"));
        users.add(u);
        return u;
    }

    private User find(Predicate<User> test) {
        return users.stream().filter(test).findFirst().orElse(null);
    }

    /** A code is good for one successful use. */
    private boolean takeCode(String mobile, String code) {
        if (code == null || !code.equals(smsCodes.get(mobile))) return false;
        smsCodes.remove(mobile);
        return true;
    }

    /** Birth date from an 18-character ID number (digits 7-14 are yyyyMMdd), or null. */
    private static LocalDate birthDate(String idCard) {
        if (!idCard.matches("\\d{17}[\\dX]")) return null;
        try {
            LocalDate birth = LocalDate.parse(idCard.substring(6, 14), DateTimeFormatter.BASIC_ISO_DATE);
            return birth.isAfter(LocalDate.now()) ? null : birth;
        } catch (DateTimeParseException e) {
            return null;
        }
    }

    private static int compareVersions(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = Integer.compare(i < x.length ? number(x[i]) : 0, i < y.length ? number(y[i]) : 0);
            if (d != 0) return d;
        }
        return 0;
    }

    private static int number(String s) {
        String digits = s.replaceAll("\\D", "");
        return digits.isEmpty() ? 0 : Integer.parseInt(digits);
    }

    private List<String> images(String prefix) {
        return List.of(rootUrl() + "img/" + prefix + "1.png", rootUrl() + "img/" + prefix + "2.png",
                rootUrl() + "img/" + prefix + "3.png");
    }

    private JsonObject fromSettings(String prefix, String... keys) {
        JsonObject o = new JsonObject();
        for (String key : keys) o.addProperty(key, settings.get(prefix + key));
        return o;
    }

    private String hex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02x", x));
        return sb.toString();
    }

    private static JsonObject obj(Object... keyValues) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < keyValues.length; i += 2) o.add((String) keyValues[i], GSON.toJsonTree(keyValues[i + 1]));
        return o;
    }

    private static JsonObject envelope(int code, String msg, JsonElement data) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("msg", msg);
        o.add("data", data);
        return o;
    }

    private static JsonObject ok(JsonElement data) {
        return envelope(1, "success", data);
    }

    private static JsonObject fail(String msg) {
        return envelope(0, msg, new JsonObject());
    }

    // ---- host reports, pages and images ----

    private static Report report(String kind, String type, byte[] body) throws IOException {
        List<String> entries = new ArrayList<>();
        Map<String, String> fields = new LinkedHashMap<>();
        if (type.startsWith("multipart/form-data")) {
            String boundary = "--" + type.substring(type.indexOf("boundary=") + 9).split(";")[0].replace("\"", "");
            for (String part : new String(body, ISO_8859_1).split(Pattern.quote(boundary))) {
                int split = part.indexOf("\r\n\r\n");
                if (split < 0) continue;
                String head = part.substring(0, split);
                byte[] content = part.substring(split + 4, part.length() - 2).getBytes(ISO_8859_1);
                Matcher name = NAME.matcher(head), file = FILENAME.matcher(head);
                if (!name.find()) continue;
                if (file.find()) {
                    fields.put(name.group(1), file.group(1));
                    try (ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(content))) {
                        for (ZipEntry e; (e = zip.getNextEntry()) != null; ) entries.add(e.getName());
                    }
                } else {
                    fields.put(name.group(1), new String(content, UTF_8));
                }
            }
        } else if (type.contains("json")) {
            JsonParser.parseString(new String(body, UTF_8)).getAsJsonObject().entrySet().forEach(e -> fields.put(
                    e.getKey(), e.getValue().isJsonPrimitive() ? e.getValue().getAsString() : e.getValue().toString()));
        } else {
            fields.putAll(form(new String(body, UTF_8)));
        }
        return new Report(kind, fields, entries);
    }

    /** The web game's stand-in: greets the player when sdkUid and sign match a current login. */
    private byte[] gamePage(Map<String, String> q) {
        User u = find(x -> !x.sign.isEmpty() && x.uid.equals(q.get("sdkUid")) && x.sign.equals(q.get("sign")));
        return html("Game", u == null ? "Sign-in not recognised."
                : "Player " + u.uid + " signed in on channel " + esc(q.getOrDefault("channel", "")) + ".");
    }

    private static byte[] html(String title, String text) {
        return ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>"
                + title + "</h1><p>" + text + "</p></body></html>").getBytes(UTF_8);
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    /** An 8x8 PNG of one solid colour. */
    private static byte[] png(int rgb) {
        byte[] raw = new byte[8 * (1 + 8 * 3)];
        for (int i = 0; i < raw.length; i++) {
            int x = i % 25;
            raw[i] = (byte) (x == 0 ? 0 : rgb >> (16 - 8 * ((x - 1) % 3)));
        }
        Deflater deflater = new Deflater();
        deflater.setInput(raw);
        deflater.finish();
        byte[] packed = new byte[raw.length + 64];
        int length = deflater.deflate(packed);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.writeBytes(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        chunk(out, "IHDR", ByteBuffer.allocate(13).putInt(8).putInt(8).put((byte) 8).put((byte) 2).array());
        chunk(out, "IDAT", Arrays.copyOf(packed, length));
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
        CRC32 crc = new CRC32();
        crc.update(type.getBytes(ISO_8859_1));
        crc.update(data);
        out.writeBytes(ByteBuffer.allocate(4).putInt(data.length).array());
        out.writeBytes(type.getBytes(ISO_8859_1));
        out.writeBytes(data);
        out.writeBytes(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
    }
}
