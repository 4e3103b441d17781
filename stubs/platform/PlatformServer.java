/*
 * Stand-in for the SDK's platform server (not the real one): a plain HTTP server on the loopback
 * address that the manifest's DY_BASE_URL setting names, started in-process by the tests and the
 * example. It answers {"code","message","data"} from what it is sent and what it keeps: the
 * accounts it registered, the SMS codes it issued (and prints), the tokens it gave out, real names,
 * roles, orders, vouchers, balances and VIP members. An order is billed its amount (at the discount
 * rate for discount form 1) less the chosen vouchers the player holds, plus the chosen plan; once it
 * counts as paid its vouchers are used up and the plan makes the player a member. Billing answers
 * unpaid, balances and vouchers are empty, and the discount form is 3 at rate 100, unless a test's
 * own call sets them.
 */
package platform;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.Period;
import java.time.format.DateTimeFormatter;
import java.time.format.ResolverStyle;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

public class PlatformServer {

    static class Account {
        String userId;
        String username;
        String password;
        String phone = "";
        String unionid;
        int certif;
        int age;
        long platformCoins;
        long specialCoins;
        int unread = 1;
        boolean vip;
        final List<JSONObject> coupons = new ArrayList<>();
    }

    static class Order {
        Account user;
        long bill;
        boolean plan;
        boolean paid;
        final List<JSONObject> coupons = new ArrayList<>();
    }

    private static HttpServer server;
    private static String baseUrl;
    private static final Random random = new Random();
    private static final Map<String, Account> accounts = new HashMap<>();
    private static final Map<String, Account> tokens = new HashMap<>();
    private static final Map<String, String> smsCodes = new HashMap<>();
    private static final Map<String, Order> orders = new HashMap<>();
    private static final List<Map<String, String>> roles = new ArrayList<>();
    private static final List<Map<String, String>> events = new ArrayList<>();
    private static int nextUserId = 10001;
    private static boolean paid;
    private static int discountType = 3;
    private static int discountRate = 100;

    /**
     * Starts the server on the host and port of the base address; a second call does nothing.
     */
    public static synchronized void start(String base) throws IOException {
        if (server != null) {
            return;
        }
        URI uri = URI.create(base);
        baseUrl = base.endsWith("/") ? base : base + "/";
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName(uri.getHost()), uri.getPort()), 0);
        server.createContext("/", PlatformServer::handle);
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    /** For tests: whether Alipay and WeChat orders submitted or queried from now on count as paid. */
    public static synchronized void setPaid(boolean value) {
        paid = value;
    }

    /** For tests: the discount form of pay/info (1 rate, 2 vouchers, 3 vouchers and VIP plans) and its rate in percent. */
    public static synchronized void setDiscount(int type, int rate) {
        discountType = type;
        discountRate = rate;
    }

    /** For tests: the coin balances of a player, in fen. */
    public static synchronized void setBalance(String userId, long platformCoins, long specialCoins) {
        Account account = accounts.get(userId);
        account.platformCoins = platformCoins;
        account.specialCoins = specialCoins;
    }

    /** For tests: gives a player a voucher worth the amount in yuan. */
    public static synchronized void addCoupon(String userId, String name, double amount) {
        JSONObject coupon = new JSONObject();
        try {
            coupon.put("id", "c" + random.nextInt(1_000_000)).put("name", name).put("amount", amount);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        accounts.get(userId).coupons.add(coupon);
    }

    /** The SMS code last issued for a phone number, as it was printed. */
    public static synchronized String smsCode(String phone) {
        return smsCodes.get(phone);
    }

    public static synchronized List<Map<String, String>> roles() {
        return new ArrayList<>(roles);
    }

    public static synchronized List<Map<String, String>> events() {
        return new ArrayList<>(events);
    }

    private static void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring(1);
        Map<String, String> params = parse(exchange.getRequestURI().getRawQuery());
        try (InputStream in = exchange.getRequestBody()) {
            params.putAll(parse(new String(in.readAllBytes(), StandardCharsets.UTF_8)));
        }
        byte[] body;
        String type = "application/json; charset=UTF-8";
        if (path.equals("poster.png")) {
            body = poster();
            type = "image/png";
        } else if (path.startsWith("page/")) {
            body = page(path, params).getBytes(StandardCharsets.UTF_8);
            type = "text/html; charset=UTF-8";
        } else {
            String answer;
            synchronized (PlatformServer.class) {
                try {
                    answer = answer(path, params);
                } catch (Exception e) {
                    answer = fail(500, "服务器错误：" + e);
                }
            }
            body = answer.getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static Map<String, String> parse(String form) {
        Map<String, String> params = new HashMap<>();
        if (form == null || form.isEmpty()) {
            return params;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            params.put(key, value);
        }
        return params;
    }

    private static String answer(String path, Map<String, String> p) throws Exception {
        if (p.getOrDefault("app_id", "").isEmpty()) {
            return fail(1000, "缺少appId");
        }
        switch (path) {
            case "user/register":
                return register();
            case "user/login":
                return passwordLogin(p.getOrDefault("username", ""), p.getOrDefault("password", ""));
            case "user/sms":
                return sendSms(p.getOrDefault("phone", ""));
            case "user/login_code":
                return codeLogin(p.getOrDefault("phone", ""), p.getOrDefault("code", ""));
            case "user/login_phone":
                return isPhone(p.get("phone")) ? login(byPhone(p.get("phone")), null) : fail(1003, "手机号码格式不正确");
            case "user/login_wx":
                return weiXinLogin(p.getOrDefault("unionid", ""));
            case "event/log":
            case "device/report":
                events.add(p);
                return ok(new JSONObject());
            default:
                break;
        }
        Account user = tokens.get(p.getOrDefault("token", ""));
        if (user == null) {
            return fail(1401, "登录已失效，请重新登录");
        }
        switch (path) {
            case "user/bind_wx":
                return bindWeiXin(user, p.getOrDefault("unionid", ""));
            case "user/check_bind_wx":
                return ok(new JSONObject().put("is_bind", user.unionid == null ? 0 : 1));
            case "user/real_name":
                return realName(user, p.getOrDefault("name", "").trim(), p.getOrDefault("id_number", "").trim());
            case "user/certification":
                return ok(new JSONObject().put("certif", user.certif).put("age", user.age));
            case "user/member_init":
                return ok(new JSONObject().put("mobile_bind_dialog", user.phone.isEmpty() ? 1 : 0));
            case "user/poster":
                return ok(new JSONObject().put("poster_url", baseUrl + "poster.png").put("jump_url", baseUrl + "page/activity"));
            case "role/upload":
                p.put("user_id", user.userId);
                roles.add(p);
                return ok(new JSONObject());
            case "message/unread":
                return ok(new JSONObject().put("count", user.unread));
            case "pay/info":
                return payInfo(user, amount(p));
            case "pay/discount":
                return discount(user, amount(p));
            case "pay/coupons":
                return ok(new JSONObject().put("coupons", new JSONArray(user.coupons)));
            case "pay/vip_desc":
                return ok(new JSONObject().put("amount", yuan(vipSaving(amount(p)))));
            case "pay/submit":
                return submit(user, p);
            case "pay/limit":
                return user.certif == 1 ? ok(new JSONObject())
                        : fail(1010, "根据国家相关规定，未完成实名认证的用户暂无法充值，请先完成实名认证。");
            case "pay/query":
                Order order = orders.get(p.get("order_num"));
                if (order != null && paid) {
                    settle(order);
                }
                return order != null && order.paid ? ok(new JSONObject().put("orderNum", p.get("order_num"))) : fail(1011, "订单未支付");
            default:
                return fail(404, "接口不存在：" + path);
        }
    }

    private static String ok(JSONObject data) throws Exception {
        return new JSONObject().put("code", 200).put("message", "成功").put("data", data).toString();
    }

    private static String fail(int code, String message) {
        try {
            return new JSONObject().put("code", code).put("message", message).toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static Account newAccount(String username) {
        Account account = new Account();
        account.userId = String.valueOf(nextUserId++);
        account.username = username == null ? "dy" + account.userId : username;
        accounts.put(account.userId, account);
        return account;
    }

    private static Account find(java.util.function.Predicate<Account> test) {
        for (Account account : accounts.values()) {
            if (test.test(account)) {
                return account;
            }
        }
        return null;
    }

    private static String login(Account account, String message) throws Exception {
        String token = UUID.randomUUID().toString();
        tokens.put(token, account);
        JSONObject data = new JSONObject()
                .put("user_id", account.userId).put("username", account.username).put("token", token)
                .put("age", account.age).put("certif", account.certif).put("mobile", account.phone)
                .put("nickname", account.username).put("sex", "").put("avatar", "").put("game_id", "1")
                .put("float_ball", 1).put("minor_status", account.certif == 1 && account.age < 18 ? 1 : 0);
        if (message != null) {
            data.put("password", account.password);
        }
        return new JSONObject().put("code", 200).put("message", message == null ? "登录成功" : message).put("data", data).toString();
    }

    private static String register() throws Exception {
        Account account = newAccount(null);
        StringBuilder password = new StringBuilder();
        for (int i = 0; i < 8; i++) {
            password.append("abcdefghjkmnpqrstuvwxyz23456789".charAt(random.nextInt(31)));
        }
        account.password = password.toString();
        return login(account, "注册成功");
    }

    private static String passwordLogin(String username, String password) throws Exception {
        if (username.isEmpty() || password.isEmpty()) {
            return fail(1001, "请输入账号和密码");
        }
        Account account = find(a -> username.equals(a.username));
        if (account == null || !password.equals(account.password)) {
            return fail(1002, "账号或密码错误");
        }
        return login(account, null);
    }

    private static boolean isPhone(String phone) {
        return phone != null && phone.matches("1\\d{10}");
    }

    private static String sendSms(String phone) throws Exception {
        if (!isPhone(phone)) {
            return fail(1003, "手机号码格式不正确");
        }
        String code = String.format("%06d", random.nextInt(1_000_000));
        smsCodes.put(phone, code);
        System.out.println("[platform] SMS code for " + phone + ": " + code);
        return new JSONObject().put("code", 200).put("message", "验证码已发送").put("data", new JSONObject()).toString();
    }

    private static Account byPhone(String phone) {
        Account account = find(a -> phone.equals(a.phone));
        if (account == null) {
            account = newAccount(phone);
            account.phone = phone;
        }
        return account;
    }

    private static String codeLogin(String phone, String code) throws Exception {
        if (!isPhone(phone)) {
            return fail(1003, "手机号码格式不正确");
        }
        if (code.isEmpty() || !code.equals(smsCodes.get(phone))) {
            return fail(1004, "验证码错误");
        }
        smsCodes.remove(phone);
        return login(byPhone(phone), null);
    }

    private static String weiXinLogin(String unionid) throws Exception {
        if (unionid.isEmpty()) {
            return fail(1005, "微信授权信息缺失");
        }
        Account account = find(a -> unionid.equals(a.unionid));
        if (account == null) {
            account = newAccount(null);
            account.unionid = unionid;
        }
        return login(account, null);
    }

    private static String bindWeiXin(Account user, String unionid) throws Exception {
        if (unionid.isEmpty()) {
            return fail(1005, "微信授权信息缺失");
        }
        Account owner = find(a -> unionid.equals(a.unionid));
        if (owner != null && owner != user) {
            return fail(1006, "该微信已绑定其他账号");
        }
        user.unionid = unionid;
        return ok(new JSONObject());
    }

    /**
     * Checks the name and an 18-digit ID number (its birth date and check digit) and takes the age
     * from the birth date.
     */
    private static String realName(Account user, String name, String idNumber) throws Exception {
        if (name.isEmpty()) {
            return fail(1007, "请输入真实姓名");
        }
        LocalDate birth = birthDate(idNumber);
        if (birth == null) {
            return fail(1008, "身份证号码不正确");
        }
        user.certif = 1;
        user.age = Period.between(birth, LocalDate.now()).getYears();
        return ok(new JSONObject().put("real", 1).put("age", user.age));
    }

    private static LocalDate birthDate(String id) {
        if (!id.matches("\\d{17}[\\dXx]")) {
            return null;
        }
        int[] weights = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (id.charAt(i) - '0') * weights[i];
        }
        if ("10X98765432".charAt(sum % 11) != Character.toUpperCase(id.charAt(17))) {
            return null;
        }
        try {
            LocalDate birth = LocalDate.parse(id.substring(6, 14),
                    DateTimeFormatter.ofPattern("uuuuMMdd").withResolverStyle(ResolverStyle.STRICT));
            return birth.isAfter(LocalDate.now()) ? null : birth;
        } catch (Exception e) {
            return null;
        }
    }

    private static long amount(Map<String, String> p) {
        try {
            return Long.parseLong(p.getOrDefault("amount", ""));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static String yuan(long fen) {
        return BigDecimal.valueOf(fen).movePointLeft(2).setScale(2).toPlainString();
    }

    /** A VIP member saves a tenth of each order. */
    private static long vipSaving(long amount) {
        return amount / 10;
    }

    private static JSONArray vipPlans() throws Exception {
        return new JSONArray()
                .put(new JSONObject().put("key", "month").put("title", "月卡会员").put("amount", "18.00").put("recommend", 1))
                .put(new JSONObject().put("key", "week").put("title", "周卡会员").put("amount", "6.00").put("recommend", 0));
    }

    /**
     * The discount form and rate, vouchers and the VIP plans on the amount the game asked for.
     */
    private static String payInfo(Account user, long amount) throws Exception {
        if (amount <= 0) {
            return fail(1009, "订单金额错误");
        }
        JSONObject data = new JSONObject()
                .put("order_amount", amount).put("show_pay_ali", 1).put("show_pay_wx", 1)
                .put("coupon_nums", user.coupons.size())
                .put("platform_coins", yuan(user.platformCoins)).put("game_special_coins", yuan(user.specialCoins))
                .put("pay_type", discountType).put("order_discount", discountRate).put("ali_random", "")
                .put("is_vip", user.vip ? 1 : 0).put("vip_total_discount", 0).put("vip_url", baseUrl + "page/vip?title=%E4%BC%9A%E5%91%98")
                .put("vip_gear", vipPlans());
        return ok(data);
    }

    /**
     * The largest voucher that the order can use.
     */
    private static String discount(Account user, long amount) throws Exception {
        JSONObject best = null;
        for (JSONObject coupon : user.coupons) {
            if (best == null || coupon.optDouble("amount") > best.optDouble("amount")) {
                best = coupon;
            }
        }
        JSONArray ids = new JSONArray();
        double discount = 0;
        if (best != null && amount > 0) {
            ids.put(best.optString("id"));
            discount = best.optDouble("amount");
        }
        return ok(new JSONObject().put("discount", discount).put("coupon_ids", ids));
    }

    /**
     * Bills the order as the sheet prices it: the amount at the rate of discount form 1, less the
     * named vouchers the player holds (not below zero), plus the price of the named plan.
     */
    private static String submit(Account user, Map<String, String> p) throws Exception {
        long amount = amount(p);
        if (amount <= 0) {
            return fail(1009, "订单金额错误");
        }
        Order order = new Order();
        order.user = user;
        order.bill = discountType == 1 ? Math.round(amount * discountRate / 100.0) : amount;
        List<String> couponIds = Arrays.asList(p.getOrDefault("coupon_ids", "").split(","));
        for (JSONObject coupon : user.coupons) {
            if (couponIds.contains(coupon.optString("id"))) {
                order.coupons.add(coupon);
                order.bill -= Math.round(coupon.optDouble("amount") * 100);
            }
        }
        order.bill = Math.max(order.bill, 0);
        JSONArray plans = vipPlans();
        for (int i = 0; i < plans.length(); i++) {
            if (plans.getJSONObject(i).getString("key").equals(p.get("vip_id"))) {
                order.bill += new BigDecimal(plans.getJSONObject(i).getString("amount")).movePointRight(2).longValue();
                order.plan = true;
            }
        }
        String payType = p.getOrDefault("pay_type", "");
        String orderNum = "DY" + System.currentTimeMillis() + random.nextInt(1000);
        JSONObject data = new JSONObject().put("orderNum", orderNum);
        switch (payType) {
            case "PLATFORM":
            case "SPECIAL":
                long balance = payType.equals("PLATFORM") ? user.platformCoins : user.specialCoins;
                if (balance < order.bill) {
                    return fail(1012, "余额不足");
                }
                if (payType.equals("PLATFORM")) {
                    user.platformCoins -= order.bill;
                } else {
                    user.specialCoins -= order.bill;
                }
                orders.put(orderNum, order);
                settle(order);
                return ok(data.put("payStatus", 1));
            case "ALIPAY":
                data.put("payStatus", 0).put("alipay_type", 0)
                        .put("payString", "out_trade_no=" + orderNum + "&total_amount=" + yuan(order.bill));
                break;
            case "WEIXIN":
                data.put("payStatus", 0).put("payString", baseUrl + "page/wxpay?order=" + orderNum);
                break;
            default:
                return fail(1013, "请选择支付方式");
        }
        orders.put(orderNum, order);
        if (paid) {
            settle(order);
        }
        return ok(data);
    }

    /**
     * A paid order uses up its vouchers, and its plan makes the player a member.
     */
    private static void settle(Order order) {
        order.paid = true;
        order.user.coupons.removeAll(order.coupons);
        order.user.vip |= order.plan;
    }

    private static String page(String path, Map<String, String> p) {
        if (path.equals("page/message")) {
            synchronized (PlatformServer.class) {
                Account user = tokens.get(p.getOrDefault("token", ""));
                if (user != null) {
                    user.unread = 0;
                }
            }
        }
        return "<html><body><h3>" + path + "</h3></body></html>";
    }

    private static byte[] poster() throws IOException {
        BufferedImage image = new BufferedImage(300, 400, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(new Color(0xFF7043));
        g.fillRect(0, 0, 300, 400);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }
}
