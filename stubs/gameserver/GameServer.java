// Stand-in for the game's server: answers the SDK's api/... paths on 127.0.0.1 with {code, msg, data}, from in-memory state.
package gameserver;

import com.android.billingclient.api.ProductDetails;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import java.io.IOException;
import java.lang.management.ManagementFactory;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import javax.management.MBeanServer;
import javax.management.ObjectName;

public final class GameServer implements GameServerMBean {

    /** The port of ZENVONO_API_URL (http://127.0.0.1:18088/) in src/main/AndroidManifest.xml. */
    public static final int PORT = 18088;
    public static final String BASE = "http://127.0.0.1:" + PORT + "/";
    private static final List<String> OAUTH_TYPES = Arrays.asList("facebook", "google", "line");
    /** Web pages the SDK opens from the same base. */
    private static final List<String> PAGES = Arrays.asList("ai_chat/", "protocol.html", "community.html");
    private static GameServer instance;

    /** Every request in arrival order: path (no leading '/', no query) and its parameters, _sign included. */
    public final List<Map.Entry<String, Map<String, String>>> received;
    /** The last code that api/user/email/send mailed to each address. */
    public final Map<String, String> mailbox;

    private final List<Account> accounts = new ArrayList<>();
    private final Map<String, Account> binds = new HashMap<>();      // "type:openid" -> account
    private final Map<String, Order> orders = new LinkedHashMap<>();
    private final Map<String, String> installs = new HashMap<>();    // _imei -> install referrer
    private final Map<String, Integer> clicks = new HashMap<>();     // ucid -> ad clicks
    private final Map<String, Integer> packStatus = new HashMap<>(); // uid/title_id -> status (1 new, 3 read, 4 asked for help)
    private final List<Pack> packs = Arrays.asList(
            new Pack("1", "Welcome pack", "Gifts for new players", "<p>Claim your welcome gifts in the shop.</p>", "2024-01-01 00:00:00", 1, 1),
            new Pack("2", "Weekly pack", "This week's offer", "<p>The weekly offer renews every Monday.</p>", "2024-01-08 00:00:00", 2, 0));
    private final Map<String, Object> adSwitches = map("s1", 1, "s2", 1);
    private final List<String> playRules = Arrays.asList("a1", "i1", "a2", "f1");
    private final Random random = new Random();

    private GameServer(List<Map.Entry<String, Map<String, String>>> received, Map<String, String> mailbox) {
        this.received = received;
        this.mailbox = mailbox;
    }

    /** Starts the server once per JVM, on daemon threads; later calls answer the same one. */
    @SuppressWarnings("unchecked")
    public static synchronized GameServer start() {
        if (instance != null) {
            return instance;
        }
        try {
            MBeanServer beans = ManagementFactory.getPlatformMBeanServer();
            ObjectName name = new ObjectName("gameserver:type=GameServer");
            synchronized (beans) {
                if (beans.isRegistered(name)) {
                    // Started by this class under another class loader: share that server's records.
                    instance = new GameServer((List<Map.Entry<String, Map<String, String>>>) beans.getAttribute(name, "Received"),
                            (Map<String, String>) beans.getAttribute(name, "Mailbox"));
                    return instance;
                }
                GameServer server = new GameServer(Collections.synchronizedList(new ArrayList<>()), Collections.synchronizedMap(new HashMap<>()));
                HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
                http.createContext("/", server::handle);
                http.setExecutor(Executors.newSingleThreadExecutor(r -> daemon(r, "stand-in game server")));
                // The dispatcher thread takes its daemon flag from the thread that starts it.
                Thread starter = daemon(http::start, "stand-in game server start");
                starter.start();
                starter.join();
                beans.registerMBean(server, name);
                instance = server;
            }
        } catch (Exception e) {
            throw new IllegalStateException("[stand-in game server] cannot listen on " + BASE, e);
        }
        System.out.println("[stand-in game server] listening on " + BASE);
        return instance;
    }

    @Override
    public List<Map.Entry<String, Map<String, String>>> getReceived() {
        return received;
    }

    @Override
    public Map<String, String> getMailbox() {
        return mailbox;
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath().replaceFirst("^/+", "");
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            Map<String, String> params = new TreeMap<>();
            if (path.equals("event")) {
                params.put("body", body);
            } else {
                form(exchange.getRequestURI().getRawQuery(), params);
                form(body, params);
            }
            received.add(new AbstractMap.SimpleImmutableEntry<>(path, Collections.unmodifiableMap(params)));
            Map<String, String> shown = new TreeMap<>(params);
            shown.remove("_sign");
            System.out.println("[stand-in game server] " + path + " " + shown);
            int status = 200;
            String type = "application/json; charset=utf-8";
            String out;
            if (PAGES.contains(path)) {
                type = "text/html; charset=utf-8";
                out = "<html><body><p>" + path + "</p></body></html>";
            } else {
                try {
                    Object data = answer(path, params);
                    if (data == null) {
                        status = 404;
                        out = envelope(0, "No such path: " + path, null);
                    } else {
                        out = envelope(1, "ok", data);
                    }
                } catch (Refused r) {
                    out = envelope(0, r.getMessage(), r.data);
                } catch (JSONException | IllegalArgumentException e) {
                    out = envelope(0, "Malformed request: " + e.getMessage(), null);
                } catch (RuntimeException e) {
                    e.printStackTrace();
                    status = 500;
                    out = envelope(0, "Server error: " + e, null);
                }
            }
            byte[] bytes = out.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", type);
            exchange.sendResponseHeaders(status, bytes.length);
            exchange.getResponseBody().write(bytes);
        } finally {
            exchange.close();
        }
    }

    /** The data of a code-1 reply; null for an unknown path. Refusals throw Refused (code 0, readable msg). */
    private Object answer(String path, Map<String, String> p) throws JSONException {
        switch (path) {
            case "api/app/initialize":
                return map("is_af_login", true, "login_type", 1, "service", map("interval", 60000),
                        "protocol", map("url", BASE + "protocol.html"), "is_google", true, "bind_email", true);
            case "api/app/area":
                return map("area", Arrays.asList(map("name", "Singapore", "area", "65"), map("name", "Malaysia", "area", "60")));
            case "api/app/ins":
                installs.put(p.getOrDefault("_imei", ""), p.getOrDefault("install_referrer", ""));
                return map();
            case "api/account/username":
                return map("username", freeName("player"), "password", randomText(8, "abcdefghjkmnpqrstuvwxyz23456789"));
            case "api/account/register": {
                String name = p.getOrDefault("username", "");
                if (!name.matches("(?=.*\\D).{6,15}")) {
                    throw no("The username must be 6-15 characters and not only digits");
                }
                if (named(name) != null) {
                    throw no("This username is already taken");
                }
                return user(create(name, checkPassword(p.get("password")), false, p), 1);
            }
            case "api/account/login": {
                Account a = named(p.getOrDefault("username", ""));
                if (a == null || a.deleted) {
                    throw no(a == null ? "This account does not exist" : "This account has been deleted");
                }
                if (a.password.isEmpty() || !a.password.equals(p.get("password"))) {
                    throw no("Wrong password");
                }
                return user(a, 0);
            }
            case "api/account/token/login":
                return user(live(p), 0);
            case "api/account/guest/login": {
                String imei = p.getOrDefault("_imei", "");
                if (imei.isEmpty()) {
                    throw no("Missing device id");
                }
                Account a = find(x -> x.guest && !x.deleted && x.imei.equals(imei));
                return a != null ? user(a, 0) : user(create(freeName("guest"), p.getOrDefault("password", ""), true, p), 1);
            }
            case "api/account/oauth/login": {
                String key = oauthKey(p);
                Account a = binds.get(key);
                if (a != null) {
                    return user(a, 0);
                }
                a = create(freeName(p.get("type")), "", false, p);
                binds.put(key, a);
                return user(a, 1);
            }
            case "api/account/get_user_names": {
                Map<String, Object> names = map();
                JSONArray tokens = new JSONArray(p.getOrDefault("tokens", "[]"));
                for (int i = 0; i < tokens.length(); i++) {
                    String token = tokens.getJSONObject(i).optString("_token");
                    Account a = find(x -> !x.deleted && x.token.equals(token));
                    if (a != null) {
                        names.put(token, a.username);
                    }
                }
                return names;
            }
            case "api/account/users_click": {
                String ucid = p.getOrDefault("ucid", "");
                return map("ucid", ucid, "clicks", clicks.merge(ucid, 1, Integer::sum));
            }
            case "api/account/abtest/list": {
                String asked = p.getOrDefault("params", ""), attribution = p.getOrDefault("adjust_attribution", "");
                String network = attribution.isEmpty() ? "Organic" : new JSONObject(attribution).optString("network", "Organic");
                String group = ((p.getOrDefault("_device_id", "") + network).hashCode() & 1) == 0 ? "A" : "B";
                return map("group", group, "small_game_id", group.equals("A") ? 1 : 2, "network", network,
                        "params", asked.isEmpty() ? map() : new JSONObject(asked));
            }
            case "api/user/set/ad":
                live(p);
                return map("sw", adSwitches, "play_rules", playRules);
            case "api/user/report_role": {
                Account a = live(p);
                boolean isNew = a.roles.put(p.getOrDefault("zone_id", "") + "/" + p.getOrDefault("role_id", ""), p) == null;
                // Help asked on a pack (status 4) leaves the help desk's answer unread.
                boolean helpAnswered = packStatus.entrySet().stream().anyMatch(e -> e.getKey().startsWith(a.uid + "/") && e.getValue() == 4);
                return map("is_show_ball", "1", "community_url", BASE + "community.html", "open_ai_chat", true,
                        "ai_not_read", helpAnswered, "is_new", isNew);
            }
            case "api/user/share/invite": {
                Account a = live(p);
                String code = a.uid + "_" + p.getOrDefault("role_id", "");
                List<Object> invited = new ArrayList<>();
                for (Account b : accounts) {
                    Map<String, String> referrer = new HashMap<>();
                    form(installs.get(b.imei), referrer);
                    if (b != a && code.equals(referrer.get("invite"))) {
                        invited.add(map("openid", b.openid, "reg_time", b.created));
                    }
                }
                return map("invite_list", invited, "share_url", BASE + "share?invite=" + code);
            }
            case "api/user/bind_list": {
                Account a = live(p);
                Map<String, Object> list = map();
                for (String type : OAUTH_TYPES) {
                    list.put(type, map("is_bind", bindOf(a, type) != null));
                }
                return list;
            }
            case "api/user/bind_oauth": {
                Account a = live(p);
                String key = oauthKey(p);
                Account owner = binds.get(key);
                if (owner == a) {
                    return map("result", true);
                }
                if (bindOf(a, p.get("type")) != null) {
                    throw no("This account is already linked to another " + p.get("type") + " account");
                }
                if (owner != null && !"1".equals(p.get("forced"))) {
                    return map("result", false); // linked to another account: the client asks, then sends forced=1
                }
                binds.put(key, a);
                return map("result", true);
            }
            case "api/user/email/send": {
                Account a = live(p);
                String email = p.getOrDefault("email", "");
                if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
                    throw no("Please enter a valid e-mail address");
                }
                String code = randomText(6, "0123456789");
                // Unlike the game's server, which would mail this code, nothing is sent here: the
                // code is only kept in mailbox and printed, so a test reads it from there.
                mailbox.put(email, code);
                System.out.println("[stand-in game server] mailed code " + code + " to " + email);
                return map("_token", a.token, "result", true);
            }
            case "api/user/email/bind": {
                Account a = live(p);
                String email = p.getOrDefault("email", "");
                if (!p.getOrDefault("code", "").equals(mailbox.get(email))) {
                    throw no("Wrong verification code");
                }
                if (find(x -> x != a && !x.deleted && x.email.equalsIgnoreCase(email)) != null) {
                    throw no("This e-mail is linked to another account");
                }
                mailbox.remove(email);
                a.email = email;
                return map("_token", a.token, "result", true);
            }
            case "api/user/push/set_key":
                // A device registers its key at start, before any login; a login ties it to the account.
                if (p.containsKey("_token")) {
                    live(p).pushKey = p.getOrDefault("device_key", "");
                }
                return map();
            case "api/user/token_reset_password":
                live(p).password = checkPassword(p.get("password"));
                return map("result", true);
            case "api/user/by_oldpassword_reset": {
                Account a = live(p);
                if (a.password.isEmpty() || !a.password.equals(p.get("old_password"))) {
                    throw no("The old password is wrong");
                }
                a.password = checkPassword(p.get("new_password"));
                return map("result", true);
            }
            case "api/user/account_delete": {
                Account a = live(p);
                a.deleted = true;
                a.deletedAt = System.currentTimeMillis() / 1000;
                binds.values().removeIf(b -> b == a);
                return deletion(a);
            }
            case "api/user/account_delete/status": {
                Account a = find(x -> x.token.equals(p.get("_token"))); // a deleted account still sees its status
                return deletion(a != null ? a : live(p));
            }
            case "api/pay/order/new": {
                Account a = live(p);
                String product = p.getOrDefault("product_id", "");
                String fee = product.isEmpty() ? p.getOrDefault("fee", "") // a product order takes its store price
                        : String.format(Locale.US, "%.2f", ProductDetails.priceCents(product) / 100.0);
                if (product.isEmpty() && p.getOrDefault("subject", "").isEmpty()) {
                    throw no("Missing product");
                }
                if (!fee.matches("\\d+(\\.\\d+)?")) {
                    throw no("Invalid amount");
                }
                Order o = new Order("ZV" + (100001 + orders.size()), a.uid, product);
                orders.put(o.id, o);
                Map<String, Object> d = map("order_id", o.id, "order_name", product.isEmpty() ? p.get("subject") : product,
                        "fee", fee, "fee_USD", fee, "iap", !product.isEmpty(), "vorderid", p.getOrDefault("vorderid", ""));
                if (!product.isEmpty()) {
                    d.put("product_id", product);
                }
                return d;
            }
            case "api/pay/googleplay/request":
                return pay(p.get("order_id"), p.get("token"), null);
            case "pay_callback/googlepay": {
                String message = new String(Base64.getMimeDecoder().decode(p.getOrDefault("message", "")), StandardCharsets.UTF_8);
                JSONObject note = new JSONObject(message).getJSONObject("subscriptionNotification");
                return pay(p.get("sn"), note.optString("purchaseToken"), note.optString("subscriptionId"));
            }
            case "api/ball/get_title": {
                String uid = p.getOrDefault("ucid", "");
                List<Object> items = new ArrayList<>();
                for (int i = 0; i < packs.size(); i++) {
                    Pack k = packs.get(i);
                    int status = packStatus.getOrDefault(uid + "/" + k.id(), 1);
                    items.add(map("title_id", k.id(), "title", k.title(), "description", k.description(), "index", i,
                            "level", k.level(), "rank", status, "status", status, "time", k.time()));
                }
                return map("items", items);
            }
            case "api/ball/get_info": {
                Pack k = pack(p.get("title_id"));
                return map("title_name", k.title(), "content", k.content(), "gm_entrance", k.gmEntrance(),
                        "push_start_time", k.time(), "_token", p.getOrDefault("_token", ""));
            }
            case "api/ball/update_status": {
                Pack k = pack(p.get("title_id"));
                String status = p.getOrDefault("status", "");
                if (!status.matches("[1-4]")) {
                    throw no("Invalid status");
                }
                Account a = find(x -> !x.deleted && x.token.equals(p.get("_token")));
                packStatus.put((a == null ? "" : a.uid) + "/" + k.id(), Integer.parseInt(status));
                return map("title_id", k.id(), "status", status);
            }
            case "event": {
                Object event = new JSONTokener(p.get("body")).nextValue();
                if (!(event instanceof JSONObject || event instanceof JSONArray)) {
                    throw no("The event body must be a JSON object or array");
                }
                return map();
            }
            case "error-statistics":
                return map();
            default:
                return null;
        }
    }

    /** Pays an order with a purchase token once; the same token again answers ok, so an unconsumed purchase can finish. */
    private Object pay(String id, String token, String product) {
        Map<String, Object> d = map("order_id", id, "is_test", 0);
        Order o = orders.get(id);
        if (o == null) {
            throw no("Unknown order", d);
        }
        if (token == null || token.isEmpty()) {
            throw no("Missing purchase token", d);
        }
        if (product != null && !product.equals(o.product)) {
            throw no("The purchase is for another product", d);
        }
        if (o.token == null) {
            if (orders.values().stream().anyMatch(x -> token.equals(x.token))) {
                throw no("This purchase was used for another order", d);
            }
            o.token = token;
        } else if (!o.token.equals(token)) {
            throw no("This order was paid with another purchase", d);
        }
        return d;
    }

    private Map<String, Object> deletion(Account a) {
        String orderSns = orders.values().stream().filter(o -> o.uid.equals(a.uid) && o.token != null).map(o -> o.id).collect(Collectors.joining(","));
        return map("has_apply", a.deleted ? 1 : 0, "status", a.deleted ? 1 : -1, "request_time", a.deletedAt,
                "audit_time", a.deletedAt, "audit_days", 15, "game_account_id", a.uid, "order_sns", orderSns);
    }

    /** The user object that every login answers (app/model/UserInfo.parse). */
    private static Map<String, Object> user(Account a, int actionType) {
        return map("uid", a.uid, "username", a.username, "token", a.token, "openid", a.openid, "mobile", "", "avatar", "",
                "balance", "0", "email", a.email, "is_guest", a.guest ? 1 : 0, "actiontype", actionType, "country_2code", a.country);
    }

    private Account create(String name, String password, boolean guest, Map<String, String> p) {
        Account a = new Account();
        a.uid = String.valueOf(100000001 + accounts.size());
        a.username = name;
        a.password = password;
        a.token = UUID.randomUUID().toString().replace("-", "");
        a.openid = "zv" + a.uid;
        a.imei = p.getOrDefault("_imei", "");
        String locale = p.getOrDefault("_locale", "");
        a.country = locale.contains("-") ? locale.substring(locale.indexOf('-') + 1).toUpperCase(Locale.ROOT) : "";
        a.guest = guest;
        a.created = System.currentTimeMillis() / 1000;
        accounts.add(a);
        return a;
    }

    /** The account of the request's _token; refused when it is missing, unknown or deleted. */
    private Account live(Map<String, String> p) {
        Account a = find(x -> !x.deleted && x.token.equals(p.get("_token")));
        if (a == null) {
            throw no(p.containsKey("_token") ? "Your login has expired, please log in again" : "Please log in first");
        }
        return a;
    }

    private Account find(Predicate<Account> test) {
        return accounts.stream().filter(test).findFirst().orElse(null);
    }

    private Account named(String name) {
        return find(a -> a.username.equals(name));
    }

    private String freeName(String prefix) {
        String name;
        do {
            name = prefix + randomText(5, "0123456789");
        } while (named(name) != null);
        return name;
    }

    private String bindOf(Account a, String type) {
        return binds.entrySet().stream().filter(e -> e.getValue() == a && e.getKey().startsWith(type + ":"))
                .map(Map.Entry::getKey).findFirst().orElse(null);
    }

    private Pack pack(String id) {
        return packs.stream().filter(k -> k.id().equals(id)).findFirst().orElseThrow(() -> no("Unknown title"));
    }

    private String randomText(int length, String alphabet) {
        StringBuilder s = new StringBuilder();
        while (s.length() < length) {
            s.append(alphabet.charAt(random.nextInt(alphabet.length())));
        }
        return s.toString();
    }

    private static String oauthKey(Map<String, String> p) {
        if (!OAUTH_TYPES.contains(p.get("type"))) {
            throw no("Unknown sign-in type");
        }
        if (p.getOrDefault("openid", "").isEmpty()) {
            throw no("Missing openid");
        }
        return p.get("type") + ":" + p.get("openid");
    }

    private static String checkPassword(String password) {
        if (password == null || password.length() < 6 || password.length() > 20) {
            throw no("The password must be 6-20 characters");
        }
        return password;
    }

    private static void form(String text, Map<String, String> into) {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            if (!pair.isEmpty()) {
                into.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8),
                        eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
    }

    private static String envelope(int code, String msg, Object data) {
        Map<String, Object> m = map("code", code, "msg", msg);
        if (data != null) {
            m.put("data", data);
        }
        return new JSONObject(m).toString();
    }

    private static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            m.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return m;
    }

    private static Thread daemon(Runnable r, String name) {
        Thread t = new Thread(r, name);
        t.setDaemon(true);
        return t;
    }

    private static Refused no(String msg) {
        return new Refused(msg, null);
    }

    private static Refused no(String msg, Object data) {
        return new Refused(msg, data);
    }

    /** A refusal: answered as code 0 with a readable msg (and data where a callback reads it on failure). */
    private static final class Refused extends RuntimeException {
        final Object data;

        Refused(String msg, Object data) {
            super(msg);
            this.data = data;
        }
    }

    private static final class Account {
        String uid, username, password, token, openid, imei, country, email = "", pushKey = "";
        boolean guest, deleted;
        long created, deletedAt;
        final Map<String, Map<String, String>> roles = new LinkedHashMap<>(); // "zone_id/role_id" -> last report
    }

    private static final class Order {
        final String id, uid, product;
        String token; // the purchase token that paid it

        Order(String id, String uid, String product) {
            this.id = id;
            this.uid = uid;
            this.product = product;
        }
    }

    private record Pack(String id, String title, String description, String content, String time, int level, int gmEntrance) {
    }
}
