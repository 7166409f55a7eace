package stub.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.*;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.*;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in for the SDK server, which is not to be had: a plain JDK HTTP server on 127.0.0.1 that
 * answers the SDK's form-urlencoded POSTs with {"code","msg","data"} replies computed from the
 * request and its in-memory state. Business errors are code 1 with a Chinese message. An order
 * stays unpaid (status 1) until a test calls {@link #markPaid(String)}; no request pays it, save
 * one that the user's own coins cover whole.
 * The clock (for ages, minors' play time and monthly pay totals) is settable by tests.
 */
public class SdkServer {


    /** One account. Tests read the fields; the server writes them. */
    public static class User {
        public String uid, username, password, phone, token, idCard, realName, deviceID;
        public LocalDate birth;
        public int accountType;   // 1 name, 2 phone, 3 silent
        public int logins;
        public long coins;
    }

    /** One order as created by /order/create. */
    public static class Order {
        public String orderID, uid, productID, ticketID;
        public String platformOrderID = "";
        public int payType, price, reportPrice;   // price, reportPrice in fen
        public long coinUsed;
        public int status = 1;   // 1 unpaid, 3 paid
        public LocalDateTime paidAt;
        public Map<String, String> params;
    }

    private static class Ticket {
        String id, uid, text, expireTime;
        int money, price, used;
    }

    private static class Session {
        String id, uid;
        LocalDateTime start;
        long seconds;
        boolean stopped;
    }

    private static class BizError extends RuntimeException {
        private static final long serialVersionUID = 1L;

        BizError(String msg) {
            super(msg);
        }
    }

    /** China's statutory holidays (whole rest periods) of the years listed; other years use the fixed-date ones. */
    private static final String HOLIDAYS = "2025-01-01,2025-01-28/2025-02-04,2025-04-04/2025-04-06,"
            + "2025-05-01/2025-05-05,2025-05-31/2025-06-02,2025-10-01/2025-10-08,"
            + "2026-01-01/2026-01-03,2026-02-15/2026-02-23,2026-04-04/2026-04-06,2026-05-01/2026-05-05,"
            + "2026-06-19/2026-06-21,2026-09-25/2026-09-27,2026-10-01/2026-10-07";

    private final HttpServer http;
    private final ExecutorService executor;
    private final String base;
    private final Random random = new Random();
    private volatile Clock clock = Clock.system(ZoneId.of("Asia/Shanghai"));

    private final Set<LocalDate> holidays = new HashSet<>();
    private final Set<Integer> holidayYears = new HashSet<>();
    private final List<User> users = new ArrayList<>();
    private final Map<String, Map<String, String>> smsCodes = new HashMap<>();
    private final Map<String, String> lastSmsCodes = new HashMap<>();
    private final List<Order> orders = new ArrayList<>();
    private final List<Ticket> tickets = new ArrayList<>();
    private final Map<String, Session> sessions = new LinkedHashMap<>();
    private final Map<String, Map<String, String>> roles = new HashMap<>();
    private final List<Map<String, Object>> notices = new ArrayList<>();
    private final List<Map<String, Object>> moreGames = new ArrayList<>();
    private final Map<String, Object> config = new LinkedHashMap<>();
    private final List<String> paths = new ArrayList<>();
    private final List<Map<String, String>> requests = new ArrayList<>();
    private int seq = 100000;

    private SdkServer(HttpServer http, ExecutorService executor) {
        this.http = http;
        this.executor = executor;
        this.base = "http://127.0.0.1:" + http.getAddress().getPort();
        for (String part : HOLIDAYS.split(",")) {
            String[] range = part.split("/");
            LocalDate to = LocalDate.parse(range[range.length - 1]);
            for (LocalDate d = LocalDate.parse(range[0]); !d.isAfter(to); d = d.plusDays(1)) {
                holidays.add(d);
                holidayYears.add(d.getYear());
            }
        }
        defaultConfig();
    }

    public static SdkServer start(int port) throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        ExecutorService executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "sdk-server");
            t.setDaemon(true);
            return t;
        });
        final SdkServer server = new SdkServer(http, executor);
        http.createContext("/", server::exchange);
        http.setExecutor(executor);
        http.start();
        return server;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
    }

    // ---- test-facing API ----

    public void setClock(Clock clock) {
        this.clock = clock;
    }

    public synchronized void setConfig(String key, Object value) {
        config.put(key, value);
    }

    public synchronized String lastSmsCode(String phone) {
        return lastSmsCodes.get(phone);
    }

    /** The account whose username or phone is name, or null. */
    public synchronized User user(String name) {
        for (User u : users) {
            if (name.equals(u.username) || name.equals(u.phone)) return u;
        }
        return null;
    }

    /** Registers a name account as /user/registerWithName would. */
    public synchronized User addUser(String username, String password) {
        User u = newUser(1);
        u.username = username;
        u.password = password;
        return u;
    }

    public synchronized void setCoins(String uid, long coins) {
        byUid(uid).coins = coins;
    }

    /** Gives the user a ticket worth money (fen) usable from an order price of price (fen); returns its id. */
    public synchronized String addTicket(String uid, String text, int money, int price) {
        Ticket t = new Ticket();
        t.id = "T" + (++seq);
        t.uid = byUid(uid).uid;
        t.text = text;
        t.money = money;
        t.price = price;
        t.expireTime = today().plusDays(30).toString();
        tickets.add(t);
        return t.id;
    }

    public synchronized void addNotice(int posType, String title, String content) {
        notices.add(map("posType", posType, "title", title, "content", content));
    }

    public synchronized void addMoreGame(String name, String iconUrl, String downloadUrl, String desc) {
        moreGames.add(map("name", name, "iconUrl", iconUrl, "downloadUrl", downloadUrl, "desc", desc));
    }

    /** The billing side's confirmation: the only way an order becomes paid (status 3). */
    public synchronized void markPaid(String orderID) {
        Order o = order(orderID);
        if (o == null) throw new IllegalArgumentException("no order " + orderID);
        settle(o);
    }

    /** Pays an order: takes the coins and the ticket it used. */
    private void settle(Order o) {
        if (o.status == 3) return;
        o.status = 3;
        o.paidAt = now();
        o.platformOrderID = "WX" + o.orderID;
        User u = byUid(o.uid);
        u.coins = Math.max(0, u.coins - o.coinUsed);
        for (Ticket t : tickets) {
            if (t.id.equals(o.ticketID)) {
                t.used = 1;
            }
        }
    }

    public synchronized Order order(String orderID) {
        for (Order o : orders) {
            if (o.orderID.equals(orderID)) return o;
        }
        return null;
    }

    public synchronized List<Order> orders() {
        return new ArrayList<>(orders);
    }

    /** The last role upload of the user (the request's params), or null. */
    public synchronized Map<String, String> role(String uid) {
        return roles.get(uid);
    }

    /** Seconds counted over all online sessions of the user. */
    public synchronized long onlineSeconds(String uid) {
        long total = 0;
        for (Session s : sessions.values()) {
            if (s.uid.equals(uid)) {
                total += s.seconds;
            }
        }
        return total;
    }

    /** Paths of all requests seen, in order. */
    public synchronized List<String> paths() {
        return new ArrayList<>(paths);
    }

    /** Params of each request seen on path, in order. */
    public synchronized List<Map<String, String>> requests(String path) {
        List<Map<String, String>> out = new ArrayList<>();
        for (int i = 0; i < paths.size(); i++) {
            if (paths.get(i).equals(path)) {
                out.add(requests.get(i));
            }
        }
        return out;
    }

    // ---- HTTP ----

    private void exchange(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            Map<String, String> p = new LinkedHashMap<>();
            form(ex.getRequestURI().getRawQuery(), p);
            form(new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8), p);
            int status = 200;
            String type = "application/json; charset=utf-8";
            String out;
            synchronized (this) {
                paths.add(path);
                requests.add(Collections.unmodifiableMap(p));
                if ("GET".equals(ex.getRequestMethod())) {
                    type = "text/html; charset=utf-8";
                    out = page(path, p);
                } else {
                    Object reply;
                    try {
                        reply = envelope(0, "success", route(path, p));
                    } catch (BizError e) {
                        reply = envelope(1, e.getMessage(), null);
                    }
                    if (reply == null) {
                        status = 404;
                        reply = envelope(404, "接口不存在:" + path, null);
                    }
                    out = Json.write(reply);
                }
            }
            byte[] bytes = out.getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", type);
            ex.sendResponseHeaders(status, bytes.length);
            OutputStream os = ex.getResponseBody();
            os.write(bytes);
            os.close();
        } catch (RuntimeException e) {
            byte[] bytes = Json.write(envelope(500, String.valueOf(e), null)).getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(500, bytes.length);
            ex.getResponseBody().write(bytes);
        } finally {
            ex.close();
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) > 0) {
            bos.write(buf, 0, n);
        }
        return bos.toByteArray();
    }

    private static void form(String raw, Map<String, String> into) throws UnsupportedEncodingException {
        if (raw == null || raw.isEmpty()) return;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
        }
    }

    private static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            m.put((String) kv[i], kv[i + 1]);
        }
        return m;
    }

    private static Map<String, Object> envelope(int code, String msg, Object data) {
        if (code == 0 && data == null) return null;
        Map<String, Object> m = map("code", code, "msg", msg);
        if (data != null) {
            m.put("data", data);
        }
        return m;
    }

    /** The web pages the config and orders point at (protocols, user center, the H5 pay page). */
    private String page(String path, Map<String, String> p) {
        String body = path;
        if (path.equals("/pay/h5")) {
            Order o = order(p.get("orderID"));
            body = o == null ? "订单不存在" : "订单 " + o.orderID + " 待支付 " + o.reportPrice / 100.0 + " 元"
                    + " <a href=\"" + base + "/pay/return?orderID=" + o.orderID + "\">完成</a>";
        }
        return "<html><head><meta charset=\"utf-8\"><title>" + path + "</title></head><body>" + body + "</body></html>";
    }

    /** Returns the reply data, null for an unknown path; throws BizError for a code-1 reply. */
    private Object route(String path, Map<String, String> p) {
        switch (path) {
            case "/user/login": return login(p);
            case "/user/registerWithName": return registerWithName(p);
            case "/user/registerWithPhone": return registerWithPhone(p);
            case "/user/fastReg": return fastReg();
            case "/user/autoLogin": return autoLogin(p);
            case "/user/silentLogin": return silentLogin(p);
            case "/user/oneKeyLogin": return oneKeyLogin(p);
            case "/user/loginWithPhone": return loginWithPhone(p);
            case "/user/smsCode": return smsCode(p);
            case "/user/bind": return bind(p);
            case "/user/resetPassword": return resetPassword(p);
            case "/user/idCardVerify": return idCardVerify(p);
            case "/user/limit/query": return limit(byUid(p.get("uid")));
            case "/user/message": return message(p);
            case "/user/role/upload": return roleUpload(p);
            case "/user/online/start": return onlineStart(p);
            case "/user/online/update": return onlineUpdate(p, false);
            case "/user/online/query": return onlineUpdate(p, false);
            case "/user/online/stop": return onlineUpdate(p, true);
            case "/order/payInfo": return payInfo(p);
            case "/order/create": return createOrder(p);
            case "/order/query":
            case "/order/coin/query": return queryOrder(p);
            case "/order/coinRule": return "1积分可抵扣0.1元，单笔订单最多抵扣全部金额；积分不可提现、不可转让。";
            case "/order/ticketRule": return "订单金额达到优惠券使用门槛时可用，每笔订单限用一张，过期作废。";
            case "/game/getProtocal": return protocol();
            case "/game/config": return new LinkedHashMap<>(config);
            case "/game/moreGames": return moreGamesData();
            default: return null;
        }
    }

    // ---- users ----

    private User newUser(int accountType) {
        User u = new User();
        u.uid = String.valueOf(++seq);
        u.accountType = accountType;
        u.token = token();
        users.add(u);
        return u;
    }

    private String token() {
        return Long.toHexString(random.nextLong()) + Long.toHexString(random.nextLong());
    }

    private String randomText(String chars, int n) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            sb.append(chars.charAt(random.nextInt(chars.length())));
        }
        return sb.toString();
    }

    private User byUid(String uid) {
        for (User u : users) {
            if (u.uid.equals(uid)) return u;
        }
        throw new BizError("用户不存在");
    }

    private User byPhone(String phone) {
        for (User u : users) {
            if (phone != null && phone.equals(u.phone)) return u;
        }
        return null;
    }

    private int age(User u) {
        return u.birth == null ? 0 : Period.between(u.birth, today()).getYears();
    }

    /** UUser data for a successful login; newAccount is true on the account's first login. */
    private Map<String, Object> userData(User u, boolean newToken) {
        if (newToken) {
            u.token = token();
        }
        Map<String, Object> m = map("uid", u.uid, "token", u.token,
                "loginName", u.username != null ? u.username : u.phone, "accountType", u.accountType, "age", age(u),
                "needRealName", u.idCard == null, "needBind", u.phone == null, "newAccount", u.logins == 0,
                "hideFloatingView", false);
        u.logins++;
        return m;
    }

    private static String need(Map<String, String> p, String key, String msg) {
        String v = p.get(key);
        if (v == null || v.trim().isEmpty()) throw new BizError(msg);
        return v;
    }

    private Object login(Map<String, String> p) {
        String name = need(p, "username", "请输入账号");
        String password = need(p, "password", "请输入密码");
        User u = user(name);
        if (u == null) throw new BizError("用户不存在");
        if (!password.equals(u.password)) throw new BizError("密码错误");
        return userData(u, true);
    }

    private Object registerWithName(Map<String, String> p) {
        String name = need(p, "username", "请输入账号");
        String password = need(p, "password", "请输入密码");
        if (user(name) != null) throw new BizError("该账号已存在");
        User u = addUser(name, password);
        u.deviceID = p.get("deviceID");
        return userData(u, false);
    }

    private Object registerWithPhone(Map<String, String> p) {
        String phone = phone(p);
        String password = need(p, "password", "请输入密码");
        if (byPhone(phone) != null) throw new BizError("该手机号已注册");
        useCode(phone, p.get("code"), null);
        User u = newUser(2);
        u.phone = phone;
        u.password = password;
        u.deviceID = p.get("deviceID");
        return userData(u, false);
    }

    /** A guest account with a generated name and password; the client then logs in with them. */
    private Object fastReg() {
        String name;
        do {
            name = "yk" + randomText("0123456789", 8);
        } while (user(name) != null);
        User u = addUser(name, randomText("abcdefghjkmnpqrstuvwxyz23456789", 8));
        return map("username", u.username, "password", u.password);
    }

    private Object autoLogin(Map<String, String> p) {
        User u;
        try {
            u = byUid(p.get("uid"));
        } catch (BizError e) {
            u = null;
        }
        if (u == null || !u.token.equals(p.get("token"))) throw new BizError("登录已失效，请重新登录");
        return userData(u, false);
    }

    /** Same device, same account: the first silent login of a device creates it. */
    private Object silentLogin(Map<String, String> p) {
        String device = need(p, "deviceID", "设备标识为空");
        for (User u : users) {
            if (u.accountType == 3 && device.equals(u.deviceID)) return userData(u, true);
        }
        String name;
        do {
            name = "sl" + randomText("0123456789", 8);
        } while (user(name) != null);
        User u = newUser(3);
        u.username = name;
        u.password = randomText("abcdefghjkmnpqrstuvwxyz23456789", 8);
        u.deviceID = device;
        return userData(u, false);
    }

    /** The one-click sign-in service's token is "jv:" followed by the phone number it verified. */
    private Object oneKeyLogin(Map<String, String> p) {
        String token = p.get("loginToken");
        if (token == null || !token.matches("jv:1\\d{10}")) throw new BizError("一键登录校验失败，请使用其他方式登录");
        return phoneAccount(token.substring(3), p.get("deviceID"));
    }

    private Object loginWithPhone(Map<String, String> p) {
        String phone = phone(p);
        useCode(phone, p.get("code"), null);
        return phoneAccount(phone, p.get("deviceID"));
    }

    private Object phoneAccount(String phone, String deviceID) {
        User u = byPhone(phone);
        if (u == null) {
            u = newUser(2);
            u.phone = phone;
            u.deviceID = deviceID;
            return userData(u, false);
        }
        return userData(u, true);
    }

    private static String phone(Map<String, String> p) {
        String phone = need(p, "phoneNum", "请输入手机号");
        if (!phone.matches("1\\d{10}")) throw new BizError("手机号格式不正确");
        return phone;
    }

    private Object smsCode(Map<String, String> p) {
        String phone = phone(p);
        String type = p.get("validType") == null ? "" : p.get("validType");
        if ("2".equals(type) && byPhone(phone) == null) throw new BizError("该手机号未注册");
        // No text message goes out: the code is only stored here, and tests read it through
        // lastSmsCode instead of a phone receiving it.
        String code = String.format("%06d", random.nextInt(1000000));
        Map<String, String> byType = smsCodes.get(phone);
        if (byType == null) {
            byType = new HashMap<>();
            smsCodes.put(phone, byType);
        }
        byType.put(type, code);
        lastSmsCodes.put(phone, code);
        return map();
    }

    /** Checks and consumes a code sent to phone (with validType type, or any type when null). */
    private void useCode(String phone, String code, String type) {
        Map<String, String> byType = smsCodes.get(phone);
        if (byType != null && code != null) {
            for (Map.Entry<String, String> e : byType.entrySet()) {
                if (code.equals(e.getValue()) && (type == null || type.equals(e.getKey()))) {
                    byType.remove(e.getKey());
                    return;
                }
            }
        }
        throw new BizError("验证码错误");
    }

    private Object bind(Map<String, String> p) {
        User u = byUid(p.get("uid"));
        String phone = phone(p);
        User other = byPhone(phone);
        if (other != null && other != u) throw new BizError("该手机号已绑定其他账号");
        useCode(phone, p.get("code"), null);
        u.phone = phone;
        return map();
    }

    private Object resetPassword(Map<String, String> p) {
        String phone = phone(p);
        String password = need(p, "password", "请输入新密码");
        User u = byPhone(phone);
        if (u == null) throw new BizError("该手机号未注册");
        useCode(phone, p.get("code"), "2");
        u.password = password;
        return map();
    }

    /** Name and an 18-character ID number; the birth date inside it gives the age on the server's clock. */
    private Object idCardVerify(Map<String, String> p) {
        User u = byUid(p.get("uid"));
        String name = need(p, "name", "请输入姓名");
        String id = need(p, "idCard", "请输入身份证号").trim();
        LocalDate birth;
        try {
            // Only the shape of the number and the birth date inside it are checked here. The
            // national ID standard makes the last character a check digit computed from the first
            // 17, and this code does not verify it, so a number with a wrong last character still
            // passes.
            if (!id.matches("\\d{17}[\\dXx]")) throw new DateTimeParseException("", id, 0);
            birth = LocalDate.parse(id.substring(6, 14), DateTimeFormatter.BASIC_ISO_DATE);
        } catch (DateTimeParseException e) {
            throw new BizError("身份证号码格式不正确");
        }
        if (birth.isAfter(today())) throw new BizError("身份证号码格式不正确");
        u.idCard = id.toUpperCase();
        u.realName = name;
        u.birth = birth;
        // limitState 1: a minor who may not play now (outside the allowed hours)
        boolean limited = age(u) < 18 && Boolean.TRUE.equals(((Map<?, ?>) limit(u)).get("inLimitTime"));
        return map("limitState", limited ? 1 : 0, "age", age(u));
    }

    // ---- minors' play time ----

    private LocalDateTime now() {
        return LocalDateTime.now(clock);
    }

    private LocalDate today() {
        return LocalDate.now(clock);
    }

    private boolean isPlayDay(LocalDate d) {
        DayOfWeek w = d.getDayOfWeek();
        if (w == DayOfWeek.FRIDAY || w == DayOfWeek.SATURDAY || w == DayOfWeek.SUNDAY) return true;
        if (holidayYears.contains(d.getYear())) return holidays.contains(d);
        int m = d.getMonthValue();
        int day = d.getDayOfMonth();
        return (m == 1 && day == 1) || (m == 5 && day <= 5) || (m == 10 && day <= 7);
    }

    /** Adults: no limit. Minors: only 20:00-21:00 on Fri/Sat/Sun and statutory holidays. */
    private Object limit(User u) {
        int age = age(u);
        LocalDateTime now = now();
        boolean inLimit = false;
        long left = Integer.MAX_VALUE;
        if (age < 18) {
            LocalDateTime from = now.toLocalDate().atTime(20, 0);
            LocalDateTime to = now.toLocalDate().atTime(21, 0);
            inLimit = !(isPlayDay(now.toLocalDate()) && !now.isBefore(from) && now.isBefore(to));
            left = inLimit ? 0 : Duration.between(now, to).getSeconds();
        }
        int paid = 0;
        for (Order o : orders) {
            if (o.uid.equals(u.uid) && o.status == 3 && YearMonth.from(o.paidAt).equals(YearMonth.from(now))) {
                paid += o.price;
            }
        }
        return map("inLimitTime", inLimit, "leftSeconds", left, "paidAmount", paid);
    }

    // ---- notices, roles, online time ----

    private Object message(Map<String, String> p) {
        String posType = p.get("posType");
        for (int i = notices.size() - 1; i >= 0; i--) {
            if (String.valueOf(notices.get(i).get("posType")).equals(posType)) {
                Map<String, Object> m = new LinkedHashMap<>(notices.get(i));
                m.remove("posType");
                return m;
            }
        }
        return map("title", "", "content", "");   // no notice: empty content
    }

    private Object roleUpload(Map<String, String> p) {
        User u = byUid(p.get("uid"));
        need(p, "roleID", "角色ID为空");
        roles.put(u.uid, Collections.unmodifiableMap(new LinkedHashMap<>(p)));
        return map();
    }

    private Object onlineStart(Map<String, String> p) {
        User u = byUid(p.get("uid"));
        Session s = new Session();
        s.id = "S" + (++seq) + randomText("0123456789abcdef", 6);
        s.uid = u.uid;
        s.start = now();
        sessions.put(s.id, s);
        return onlineData(s);
    }

    private Object onlineUpdate(Map<String, String> p, boolean stop) {
        User u = byUid(p.get("uid"));
        Session s = sessions.get(p.get("sessionID"));
        if (s == null || !s.uid.equals(u.uid)) throw new BizError("会话不存在");
        if (s.stopped) throw new BizError("会话已结束");
        s.seconds = Math.max(0, Duration.between(s.start, now()).getSeconds());
        s.stopped = stop;
        return onlineData(s);
    }

    private Object onlineData(Session s) {
        return map("sessionId", s.id, "onlineSeconds", s.seconds);
    }

    // ---- pay ----

    private Object payInfo(Map<String, String> p) {
        User u = byUid(p.get("uid"));
        Map<String, Object> wx = map("id", 6, "name", "微信支付", "method", "weixin_h5", "discount", 0, "balance", 0);
        List<Object> ticketList = new ArrayList<>();
        for (Ticket t : tickets) {
            if (t.uid.equals(u.uid) && t.used == 0) {
                ticketList.add(map("id", t.id, "expireTime", t.expireTime, "text", t.text, "userID", t.uid,
                        "money", t.money, "price", t.price, "used", t.used));
            }
        }
        return map("coin", u.coins, "methods", Collections.singletonList(wx), "ticketList", ticketList);
    }

    private static int number(String v, String msg) {
        try {
            return v == null || v.isEmpty() ? 0 : Integer.parseInt(v.trim());
        } catch (NumberFormatException e) {
            throw new BizError(msg);
        }
    }

    private Object createOrder(Map<String, String> p) {
        User u = byUid(p.get("uid"));
        Order o = new Order();
        o.price = number(p.get("price"), "订单金额不正确");
        if (o.price <= 0) throw new BizError("订单金额不正确");
        o.coinUsed = Math.min(number(p.get("costCoinNum"), "积分数量不正确"), o.price / 10);
        if (o.coinUsed > u.coins) throw new BizError("平台币不足");
        int ticketMoney = 0;
        String ticketID = p.get("ticketID");
        if (ticketID != null && !ticketID.isEmpty() && !"0".equals(ticketID)) {
            Ticket ticket = null;
            for (Ticket t : tickets) {
                if (t.id.equals(ticketID) && t.uid.equals(u.uid) && t.used == 0) {
                    ticket = t;
                }
            }
            if (ticket == null) throw new BizError("优惠券不可用");
            if (ticket.price > o.price) throw new BizError("未达到优惠券使用门槛");
            ticketMoney = ticket.money;
            o.ticketID = ticketID;
        }
        o.orderID = "O" + now().format(DateTimeFormatter.ofPattern("yyyyMMddHHmmss")) + (++seq);
        o.uid = u.uid;
        o.productID = p.get("productID") == null ? "" : p.get("productID");
        o.payType = number(p.get("payType"), "支付方式不正确");
        o.reportPrice = (int) Math.max(0, o.price - o.coinUsed * 10 - ticketMoney);
        o.params = Collections.unmodifiableMap(new LinkedHashMap<>(p));
        orders.add(o);
        if (o.coinUsed > 0 && o.coinUsed == o.price / 10) {
            settle(o);   // the coins cover the price as the app counts it (price / 10): no pay method follows
        }
        Map<String, Object> pay = map("webUrl", base + "/pay/h5?orderID=" + o.orderID, "referUrl", base + "/",
                "redirectUrl", base + "/pay/return?orderID=" + o.orderID);
        return map("orderID", o.orderID, "productID", o.productID, "realProductID", o.productID,
                "orderData", Json.write(pay), "payType", o.payType, "reportPrice", o.reportPrice, "status", o.status);
    }

    private Object queryOrder(Map<String, String> p) {
        Order o = order(p.get("orderID"));
        if (o == null || !o.uid.equals(p.get("uid"))) throw new BizError("订单不存在");
        return map("orderID", o.orderID, "platformOrderID", o.platformOrderID, "status", o.status,
                "productID", o.productID, "reportPrice", o.reportPrice);
    }

    // ---- game ----

    private void defaultConfig() {
        for (String k : new String[]{"ucAppID", "ucAppChannel", "ucAppName", "oeAppID", "logoURL", "floatIconURL",
                "topOnAppID", "topOnSenarioID", "topOnPlacementID", "topOnAppKey", "gdtAppSecretKey", "gdtUseActionSetId",
                "csjAppID", "csjPlacementID", "ksAppID", "ksAppName", "buglyAppID", "toBidAppID", "toBidAdID"}) {
            config.put(k, "");
        }
        for (String k : new String[]{"showFloatingView", "loginNormalType", "onlineReportOpen", "idCardCheck",
                "idCardLimit", "showIdCardAfterLogin", "showIdCardBeforePay"}) {
            config.put(k, 1);
        }
        config.put("autoBindPhone", 0);
        config.put("coinSupport", 0);
        config.put("onlineReportInterval", 300);
        config.put("userProtocolURL", base + "/protocol/user");
        config.put("privacyProtocolURL", base + "/protocol/privacy");
        config.put("userCenterURL", base + "/uc");
        config.put("kefuQQ", "800012345");
        config.put("loginType", "normal");
        config.put("version", new LinkedHashMap<String, Object>());
    }

    private Object protocol() {
        return map("userProtocolURL", config.get("userProtocolURL"),
                "privacyProtocolURL", config.get("privacyProtocolURL"));
    }

    private Object moreGamesData() {
        return map("games", new ArrayList<>(moreGames));
    }
}
