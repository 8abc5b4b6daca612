// Stand-in for the app's backend server (the real one can't be had): a small working replacement
// on the JDK's com.sun.net.httpserver. It speaks the app's envelope (form or query fields api,
// appkey, ver, from, crc and the call's own fields; replies {"stat":0,"data":{...}} or a non-zero
// stat with "error"), checks the crc signature and the member's token, and does every call's work
// on the in-memory State. It also serves what its replies name: article, share, invite and the
// AES-guarded draw/withdraw pages, generated PNG images (each member's invite QR code drawn by
// zxing) and the update apk.
// Tests and the launcher call startInProcess(); main(args) runs it alone on port args[0].
package backend;

import backend.State.Article;
import backend.State.Entry;
import backend.State.Member;
import backend.State.Msg;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.client.j2se.MatrixToImageWriter;
import com.google.zxing.qrcode.QRCodeWriter;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import static java.nio.charset.StandardCharsets.UTF_8;

public class BackendServer {
    static final String APP_KEY = "YOUR_APP_KEY", APP_SECRET = "YOUR_APP_SECRET";
    private static BackendServer inProcess;

    private final HttpServer http;
    private final int port;
    private final State state;
    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final SecureRandom random = new SecureRandom();

    /** A refused call: replied as {"stat":stat,"error":message}. */
    static class Refused extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int stat;

        Refused(int stat, String message) {
            super(message);
            this.stat = stat;
        }

        Refused(String message) {
            this(1, message);
        }
    }

    /**
     * Starts the server once per JVM on a free port and points the app's URL settings at it. A copy
     * of this class in another class loader (another Robolectric sandbox) finds the running one
     * through the "backend.port" property and hands back a handle on it.
     */
    public static synchronized BackendServer startInProcess() {
        if (inProcess == null) {
            String running = System.getProperty("backend.port");
            // A copy in another class loader finds backend.port already set and must not bind a
            // second server: its handle has no HttpServer and a null state, so only baseUrl()
            // works on it.
            inProcess = running == null ? new BackendServer(0) : new BackendServer(Integer.parseInt(running), null);
            // Set after the first start, so every later sandbox reuses this port.
            System.setProperty("backend.port", String.valueOf(inProcess.port));
            System.setProperty("laizhuan.api.url", inProcess.baseUrl() + "rest/");
            System.setProperty("laizhuan.share.url", inProcess.baseUrl() + "laizhuan/soft/");
        }
        return inProcess;
    }

    public static void main(String[] args) throws InterruptedException {
        BackendServer server = new BackendServer(Integer.parseInt(args[0]));
        System.out.println("backend: " + server.baseUrl() + "rest/ (share pages " + server.baseUrl() + "laizhuan/soft/)");
        // Blocks for good: the server threads are all daemons, so main returning would end the
        // process.
        new CountDownLatch(1).await();
    }

    private BackendServer(int port) {
        state = new State();
        try {
            // Listens on loopback only; port 0 lets the OS pick a free port, which is read back
            // below.
            http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        // Requests run in parallel on this pool, which is why every use of state is under
        // synchronized (state).
        http.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "backend");
            t.setDaemon(true);
            return t;
        }));
        http.createContext("/", this::serve);
        // The dispatcher thread takes its daemon flag from the thread that starts it: a daemon,
        // so that the server never keeps a test JVM alive (main waits on its own).
        Thread starter = new Thread(http::start);
        starter.setDaemon(true);
        starter.start();
        try {
            // Waiting here makes sure the server is bound and running before the port is read and
            // handed out.
            starter.join();
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
        // The real port, which differs from the argument when 0 was passed.
        this.port = http.getAddress().getPort();
    }

    /** A handle on the server another class loader started. */
    private BackendServer(int port, State none) {
        this.port = port;
        this.http = null;
        this.state = none;
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + port + "/";
    }

    // ---------------------------------------------------------------- HTTP

    private void serve(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            // The body is read before routing because the page forms post their fields in it.
            String body = new String(ex.getRequestBody().readAllBytes(), UTF_8);
            // The path starts with "/", so "/img/qr/7.png" splits into ["img", "qr", "7.png"].
            String[] part = path.substring(1).split("/");
            if (path.startsWith("/rest") || path.matches("/laizhuan/soft/?")) {
                Map<String, String> p = form(ex.getRequestURI().getRawQuery());
                // Body fields overwrite query fields of the same name, and both count toward the
                // crc.
                p.putAll(form(body));
                send(ex, 200, "application/json; charset=utf-8", call(p).getBytes(UTF_8));
            } else if (path.startsWith("/img/qr/") && part.length == 3 && path.endsWith(".png")) {
                // Drops ".png" from the last segment, so "7.png" gives the QR code of member 7's
                // invite URL.
                send(ex, 200, "image/png", qr(inviteUrl(part[2].substring(0, part[2].length() - 4))));
            } else if (part[0].equals("img") && path.endsWith(".png")) {
                // The colour comes from the folder and the file name, e.g. "/img/pay/wechat.png"
                // is always the pay green.
                send(ex, 200, "image/png", png(48, 48, color(part[1], part[part.length - 1])));
            } else if (path.equals("/download/" + apkName())) {
                // The smallest zip there is (an empty archive), standing in for the update apk.
                byte[] apk = new byte[22];
                // The end-of-central-directory record with all counts zero; the other 18 bytes
                // stay 0.
                System.arraycopy(new byte[]{'P', 'K', 5, 6}, 0, apk, 0, 4);
                send(ex, 200, "application/vnd.android.package-archive", apk);
            } else if (part[0].equals("page") && part.length == 2) {
                html(ex, webPage(part[1], body));
            } else if (part[0].equals("news") && part.length == 2) {
                html(ex, articlePage(part[1], null));
            } else if (path.startsWith("/laizhuan/soft/article/") && part.length >= 4) {
                html(ex, articlePage(part[3], part.length > 4 ? part[4] : null));
            } else if (path.startsWith("/laizhuan/inviteapp/") && part.length == 3) {
                html(ex, invitePage(part[2]));
            } else {
                send(ex, 404, "text/plain; charset=utf-8", "not found".getBytes(UTF_8));
            }
        } catch (Refused r) {
            // Only a refusal from a page handler lands here as a 403 page; call() turns its own
            // refusals into JSON with status 200.
            send(ex, 403, "text/html; charset=utf-8", page("出错了", "<p class=\"error\">" + esc(r.getMessage()) + "</p>").getBytes(UTF_8));
        } catch (Exception e) {
            e.printStackTrace();
            // Any other failure, including one inside call(), gives a 500 with the exception text.
            send(ex, 500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(UTF_8));
        } finally {
            // Closed on every path, so a failed request still ends the client's wait.
            ex.close();
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        ex.getResponseBody().write(body);
    }

    private static void html(HttpExchange ex, String html) throws IOException {
        send(ex, 200, "text/html; charset=utf-8", html.getBytes(UTF_8));
    }

    static Map<String, String> form(String text) {
        Map<String, String> map = new LinkedHashMap<>();
        // A missing query gives an empty map.
        if (text == null) return map;
        for (String pair : text.split("&")) {
            // Skips the empty pieces left by "&&" or a trailing "&".
            if (pair.isEmpty()) continue;
            int i = pair.indexOf('=');
            // A key without "=" maps to ""; a repeated key keeps its last value.
            map.put(URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), UTF_8),
                    i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), UTF_8));
        }
        return map;
    }

    /** SHA-1 (lowercase hex) of the sorted k=v pairs but crc, joined with "&", plus the secret. */
    static String crc(Map<String, String> params) {
        StringBuilder text = new StringBuilder();
        // Keys are sorted by String order and the values go in decoded, so the client must sign
        // the same text, e.g. "api=x&appkey=k" followed directly by the secret.
        for (Map.Entry<String, String> e : new TreeMap<>(params).entrySet()) {
            if (e.getKey().equals("crc") || e.getValue() == null) continue;
            if (text.length() > 0) text.append('&');
            text.append(e.getKey()).append('=').append(e.getValue());
        }
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-1").digest((text + APP_SECRET).getBytes(UTF_8)))
                hex.append(String.format("%02x", b));
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private String call(Map<String, String> p) {
        Map<String, Object> reply = new LinkedHashMap<>();
        try {
            // The signature is checked before the appkey; both refusals carry stat 1.
            if (!crc(p).equals(p.get("crc"))) throw new Refused("签名校验失败");
            if (!APP_KEY.equals(p.get("appkey"))) throw new Refused("appkey无效");
            Map<String, Object> data;
            // One lock around every call, so API calls see and change state one at a time.
            synchronized (state) {
                data = api(p.getOrDefault("api", ""), p);
            }
            reply.put("stat", 0);
            reply.put("data", data);
        } catch (Refused r) {
            // Keeps the refusal's stat, e.g. 2 from member() when a login is needed.
            reply.put("stat", r.stat);
            reply.put("error", r.getMessage());
        }
        return gson.toJson(reply);
    }

    // ---------------------------------------------------------------- the calls

    private Map<String, Object> api(String api, Map<String, String> p) {
        switch (api) {
            case "member.login": return login(p);
            case "member.logout": {
                Member m = member(p);
                // Only the token sent is dropped; the member's other tokens stay valid.
                state.tokens.remove(p.get("token"));
                return obj("message", "已退出登录", "member_id", m.id);
            }
            case "member.upinfo": {
                Member m = member(p);
                String nick = p.getOrDefault("appnick", "").trim();
                if (nick.isEmpty()) throw new Refused("昵称不能为空");
                // length() counts UTF-16 units, not characters.
                if (nick.length() > 20) throw new Refused("昵称不能超过20个字");
                m.nickname = nick;
                // Marks the nickname as chosen here, so later logins no longer replace it.
                m.renamed = true;
                return obj("message", "昵称修改成功", "nickname", nick);
            }
            case "laizhuan.home": return home(member(p));
            case "message.noread": return noread(member(p));
            case "message.list": {
                Member m = member(p);
                return obj("sys_message", messages(m, State.SYSTEM), "recruit_message", messages(m, State.RECRUIT),
                        "withdraw_message", messages(m, State.WITHDRAW));
            }
            case "message.detail": {
                Member m = member(p);
                Msg g = message(m, p);
                // Opening a message marks it read.
                m.read.add(g.id);
                return row(m, g);
            }
            case "message.op": {
                Member m = member(p);
                Msg g = message(m, p);
                String op = p.getOrDefault("op", "");
                if (op.equals("1")) m.read.add(g.id);
                else if (op.equals("2")) m.deleted.add(g.id);
                else throw new Refused("未知的消息操作");
                return obj("id", String.valueOf(g.id), "op", op);
            }
            case "news.list": return newsList(p);
            case "news.share": return newsShare(member(p), p);
            case "member.profit": return profit(member(p), p);
            case "member.follower": {
                Member m = member(p);
                // number() raises page below 1 to 1; pagesize is capped at 50.
                int page = number(p, "page", 1), size = Math.min(50, number(p, "pagesize", 10));
                List<Map<String, Object>> rows = followerRows(m);
                return obj("page", page, "pagesize", size, "total", rows.size(), "list", page(rows, page, size));
            }
            case "member.rank": {
                String type = p.getOrDefault("type", "");
                LocalDateTime now = LocalDateTime.now();
                Map<String, Object> data = new LinkedHashMap<>();
                // An empty type returns all three boards; an unknown one leaves data empty and is
                // refused.
                if (type.isEmpty() || type.equals("1")) data.put("week", rankRows(now.minusDays(7)));
                if (type.isEmpty() || type.equals("2")) data.put("month", rankRows(now.minusDays(30)));
                if (type.isEmpty() || type.equals("3")) data.put("all", rankRows(null));
                if (data.isEmpty()) throw new Refused("未知的排行榜类型");
                return data;
            }
            case "member.level": {
                Member m = optionalMember(p);
                // Without a token this answers "not logged in", but a stale token is still refused
                // with stat 2.
                return obj("isLogin", m == null ? "0" : "1", "level", m == null ? "0" : String.valueOf(state.level(m)));
            }
            case "member.invite": {
                Member m = member(p);
                return obj("member_id", m.id, "qr_img_url", baseUrl() + "img/qr/" + m.id + ".png",
                        "share_url", inviteUrl(m.id));
            }
            case "member.sign": return sign(member(p));
            case "red.home": return redHome(member(p));
            case "red.getRed": return getRed(member(p), p);
            case "setting.edition": {
                return obj("version", edition("version"), "vername", edition("vername"),
                        "android", baseUrl() + "download/" + apkName(), "shareurl", baseUrl().replaceAll("/$", ""),
                        "apps", state.seed.getAsJsonObject("edition").get("apps"));
            }
            case "setting.feedback": {
                Member m = member(p);
                String content = p.getOrDefault("content", "").trim();
                if (content.isEmpty()) throw new Refused("反馈内容不能为空");
                state.feedback.add(obj("member_id", m.id, "content", content, "mobile", p.get("mobile"),
                        "email", p.get("email"), "qq", p.get("qq"), "create_time", State.now()));
                return obj("success", "感谢您的反馈，我们会尽快处理", "id", state.feedback.size());
            }
            case "setting.problem": return obj("list", state.seed.get("problems"));
            case "setting.tutorial": return obj("list", state.seed.get("tutorial"));
            case "webpage.draw":
            case "webpage.home": {
                Member m = member(p);
                // A fresh key on every call: pages opened with an older key are refused from then
                // on.
                m.pageKey = hex(8);
                // Drops "webpage.", giving "draw" or "home".
                String url = baseUrl() + "page/" + api.substring(8);
                return obj("sig", Aes.encrypt(gson.toJson(obj("url", url, "key", m.pageKey))));
            }
            case "": throw new Refused("缺少api参数");
            default: throw new Refused("未知接口: " + api);
        }
    }

    private Map<String, Object> login(Map<String, String> p) {
        String openid = p.getOrDefault("openid", "").trim();
        if (openid.isEmpty()) throw new Refused("缺少openid");
        Member m = state.byOpenid.get(openid);
        boolean isNew = m == null;
        if (isNew) {
            m = state.newMember(openid);
            // An unknown or absent parentid leaves the member without a parent.
            Member parent = state.members.get(p.getOrDefault("parentid", ""));
            // A parentid naming the new member itself is ignored.
            if (parent != m) m.parent = parent;
        }
        String nickname = p.getOrDefault("nickname", "").trim();
        if (!m.renamed && !nickname.isEmpty()) m.nickname = nickname;
        if (m.nickname == null) m.nickname = "会员" + m.id;
        // Fields left out keep their stored values.
        m.sex = p.getOrDefault("sex", m.sex);
        m.city = p.getOrDefault("city", m.city);
        m.province = p.getOrDefault("province", m.province);
        m.country = p.getOrDefault("country", m.country);
        m.unionid = p.getOrDefault("unionid", m.unionid);
        m.deviceToken = p.getOrDefault("device_token", m.deviceToken);
        // Only a first login with a parent notifies that parent.
        if (isNew && m.parent != null)
            state.addMsg(State.RECRUIT, m.parent, "新徒弟加入", m.nickname + " 接受了你的邀请，成为你的第"
                    + state.followers(m.parent).size() + "个徒弟");
        String token = hex(16);
        // Every login issues a new token; earlier ones stay valid until they expire.
        state.tokens.put(token, new State.Token(m, LocalDateTime.now().plusDays(state.seed.get("tokenDays").getAsInt())));
        Map<String, Object> info = memberInfo(m);
        info.put("is_new", isNew ? "1" : "0");
        return obj("token", token, "memberInfo", info);
    }

    private Member member(Map<String, String> p) {
        String token = p.getOrDefault("token", "");
        if (token.isEmpty()) throw new Refused(2, "请先登录");
        State.Token t = state.tokens.get(token);
        // An expired token is removed on use; stat 2 tells the app to log in again.
        if (t == null || t.expires().isBefore(LocalDateTime.now())) {
            state.tokens.remove(token);
            throw new Refused(2, "登录已失效，请重新登录");
        }
        return t.member();
    }

    private Member optionalMember(Map<String, String> p) {
        return p.getOrDefault("token", "").isEmpty() ? null : member(p);
    }

    private Map<String, Object> memberInfo(Member m) {
        return obj("member_id", m.id, "nickname", m.nickname, "headimgurl", head(m), "level", String.valueOf(state.level(m)),
                "sex", m.sex, "city", m.city, "province", m.province, "country", m.country,
                "parentid", m.parent == null ? "" : m.parent.id);
    }

    private String head(Member m) {
        return baseUrl() + "img/head/" + m.id + ".png";
    }

    private Map<String, Object> home(Member m) {
        int level = state.level(m);
        String param = "";
        // param is the lowest envelope type from 1 to 5 in state "2", or empty when there is none.
        for (int t = 1; t <= 5 && param.isEmpty(); t++) if (state.redState(m, t).equals("2")) param = String.valueOf(t);
        // A level reached since the last envelope offer is announced (rank dialog) before it.
        String levelExplain = "0";
        // A level rise is reported only along with an envelope offer, and once, since levelShown
        // moves up to it.
        if (!param.isEmpty() && level > m.levelShown) {
            levelExplain = String.valueOf(level);
            m.levelShown = level;
        }
        // Today's profit is counted from local midnight.
        LocalDateTime today = LocalDate.now().atStartOfDay();
        Map<String, Object> info = memberInfo(m);
        info.putAll(obj("surplus", State.money(State.balance(m)), "profit_today", State.money(State.profit(m, today)),
                "profit_total", State.money(State.profit(m, null)), "follower_count", state.followersToday(m),
                "follower_total", state.followers(m).size(),
                "profit_follower", State.money(State.sum(m, e -> e.kind().equals("tribute"))),
                "is_red", param.isEmpty() ? "0" : "2", "param", param, "level_explain", levelExplain));
        return obj("memberInfo", info);
    }

    private Map<String, Object> noread(Member m) {
        int unread = 0;
        Msg system = null;
        for (Msg g : state.inbox(m)) {
            if (!m.read.contains(g.id)) unread++;
            if (system == null && g.type.equals(State.SYSTEM)) system = g;
        }
        // Always as many broadcast lines as the seed has, newest first.
        List<String> air = new ArrayList<>();
        int n = state.seed.getAsJsonArray("air").size();
        // Takes the last n lines in reverse; state.air must hold at least n, or get() throws.
        for (int i = state.air.size() - 1; i >= state.air.size() - n; i--) air.add(state.air.get(i));
        return obj("noread", unread, "system_msg", system == null ? obj() : row(m, system), "air", air);
    }

    private Map<String, Object> messages(Member m, String type) {
        List<Map<String, Object>> unread = new ArrayList<>(), read = new ArrayList<>();
        for (Msg g : state.inbox(m))
            if (g.type.equals(type)) (m.read.contains(g.id) ? read : unread).add(row(m, g));
        return obj("unread_total", unread.size(), "read_total", read.size(), "unread", unread, "read", read);
    }

    private Msg message(Member m, Map<String, String> p) {
        // Ids compare as text; a missing id matches nothing and is refused.
        for (Msg g : state.inbox(m)) if (String.valueOf(g.id).equals(p.get("id"))) return g;
        throw new Refused("消息不存在或已删除");
    }

    private static Map<String, Object> row(Member m, Msg g) {
        return obj("id", String.valueOf(g.id), "type", g.type, "title", g.title, "content", g.content,
                "create_time", g.time.format(State.TIME), "is_read", m.read.contains(g.id) ? 1 : 0);
    }

    private Map<String, Object> newsList(Map<String, String> p) {
        Member m = optionalMember(p);
        // A missing or empty type means "1".
        String type = p.getOrDefault("type", "").isEmpty() ? "1" : p.get("type");
        if (!type.equals("1") && !type.equals("2")) throw new Refused("未知的文章类型");
        int page = number(p, "page", 1), size = Math.min(50, number(p, "pagesize", 10));
        List<Map<String, Object>> rows = new ArrayList<>();
        // Inserting at 0 reverses the stored order, so the last article added comes first.
        for (Article a : state.articles) if (a.type.equals(type)) rows.add(0, article(a, m));
        // "1" only on a member's first listing; always "0" without a login.
        String firstTime = m != null && !m.listed ? "1" : "0";
        if (m != null) m.listed = true;
        return obj("page", page, "pagesize", size, "total", rows.size(), "first_time", firstTime, "list", page(rows, page, size));
    }

    private Map<String, Object> article(Article a, Member m) {
        return obj("id", String.valueOf(a.id), "type", a.type, "title", a.title, "desc", a.desc, "price", State.money(a.price),
                "view_count", a.views, "share_count", a.shares, "image", baseUrl() + "img/article/" + a.id + ".png",
                "read_url", baseUrl() + "news/" + a.id,
                "share_url", baseUrl() + "laizhuan/soft/article/" + a.id + (m == null ? "" : "/" + m.id));
    }

    private Article findArticle(String id) {
        for (Article a : state.articles) if (String.valueOf(a.id).equals(id)) return a;
        throw new Refused("文章不存在");
    }

    /** A share counts every time; the article's reward is credited the first time a member shares it. */
    private Map<String, Object> newsShare(Member m, Map<String, String> p) {
        Article a = findArticle(p.get("page_id"));
        // The count rises on every share, repeats included.
        a.shares++;
        long reward = 0;
        // Set.add is false on a repeat, so a repeat pays 0.
        if (m.shared.add(a.id)) {
            reward = a.price;
            state.credit(m, "read", reward, a.title, baseUrl() + "img/article/" + a.id + ".png", String.valueOf(a.id));
            if (m.parent != null) {
                // Integer division rounds down, e.g. a rate of 10 on a 5-cent reward gives 0, and
                // nothing is credited.
                long tribute = reward * State.cents(state.seedText("tribute")) / 100;
                if (tribute > 0) state.credit(m.parent, "tribute", tribute, m.nickname, head(m), m.id);
            }
        }
        return obj("page_id", String.valueOf(a.id), "share_count", a.shares, "money", State.money(reward),
                "surplus", State.money(State.balance(m)));
    }

    private Map<String, Object> profit(Member m, Map<String, String> p) {
        String type = p.getOrDefault("type", "");
        // An empty type or "0" returns all four lists.
        boolean all = type.isEmpty() || type.equals("0");
        int page = number(p, "page", 1);
        Map<String, Object> data = obj("page", page);
        if (all || type.equals("1")) {
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Entry e : State.lines(m, "read"))
                rows.add(obj("id", e.ref(), "title", e.title(), "read_time", e.time().format(State.TIME),
                        "status", "已到账", "cash", State.money(e.cents()), "image", e.image()));
            data.put("read", rows);
        }
        // Only followers and draws are paged, 10 rows at a time; read and withdraw rows all come
        // back.
        if (all || type.equals("2")) data.put("follower", page(followerRows(m), page, 10));
        if (all || type.equals("3")) {
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Entry e : State.lines(m, "withdraw"))
                rows.add(obj("type_explain", e.title(), "create_time", e.time().format(State.TIME), "status_explain", "提现成功",
                        "cash", State.money(-e.cents()), "msg", baseUrl() + "img/pay/wechat.png"));
            data.put("withdraw", rows);
        }
        if (all || type.equals("4")) {
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Entry e : State.lines(m, "luck")) {
                // ref holds the prize index; luck_id shows it 1-based.
                JsonObject prize = prize(Integer.parseInt(e.ref()));
                long won = State.cents(prize.get("money").getAsString());
                rows.add(obj("explain", e.title(), "times", e.time().format(State.TIME),
                        "luck_explain", won > 0 ? "获得" + State.money(won) + "元" : "未中奖", "money", State.money(-e.cents()),
                        "luck_id", String.valueOf(Integer.parseInt(e.ref()) + 1),
                        "double_cash", prize.has("double") ? "1" : "0"));
            }
            data.put("userLuckLog", page(rows, page, 10));
        }
        if (data.size() == 1) throw new Refused("未知的收益类型");
        return data;
    }

    private List<Map<String, Object>> followerRows(Member m) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Member f : state.followers(m)) {
            // Sums this member's tribute entries whose ref is that follower's id.
            long tribute = State.sum(m, e -> e.kind().equals("tribute") && e.ref().equals(f.id));
            rows.add(obj("member_id", f.id, "nickname", f.nickname, "headimgurl", head(f),
                    "subscribe_time", f.joined.format(State.TIME), "status", tribute > 0 ? "已进贡" : "未进贡",
                    "profit", State.money(tribute)));
        }
        return rows;
    }

    private List<Map<String, Object>> rankRows(LocalDateTime since) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Member m : state.ranking(since)) {
            // Top 20 only; a null since covers all time.
            if (rows.size() == 20) break;
            rows.add(obj("rank", rows.size() + 1, "member_id", m.id, "nickname", m.nickname, "headimgurl", head(m),
                    "cash", State.money(State.profit(m, since))));
        }
        return rows;
    }

    /** The daily check-in: consecutive days, the day's reward, refused the second time a day. */
    private Map<String, Object> sign(Member m) {
        LocalDate today = LocalDate.now();
        if (today.equals(m.lastSign)) throw new Refused("今天已经签到");
        // The streak goes on only if the last check-in was yesterday; any gap restarts it at 1.
        m.streak = today.minusDays(1).equals(m.lastSign) ? m.streak + 1 : 1;
        m.bestStreak = Math.max(m.bestStreak, m.streak);
        m.lastSign = today;
        // The post-increment makes first 1 only on the very first check-in.
        int first = m.signCount++ == 0 ? 1 : 0;
        JsonArray rewards = state.seed.getAsJsonArray("signRewards");
        // Past the table's end the last reward repeats, e.g. with 7 rewards day 9 pays rewards[6].
        long reward = State.cents(rewards.get(Math.min(m.streak, rewards.size()) - 1).getAsString());
        state.credit(m, "sign", reward, "签到第" + m.streak + "天", null, null);
        return obj("days", m.streak, "money", State.money(reward), "first", first);
    }

    private Map<String, Object> redHome(Member m) {
        // Count and total in cents of this member's envelope entries.
        long[] mine = {0, 0};
        for (Entry e : State.lines(m, "red")) {
            mine[0]++;
            mine[1] += e.cents();
        }
        long[] fresh = state.redsGiven(1, 4, null), task = state.redsGiven(5, 5, LocalDate.now());
        return obj("is_register", state.redState(m, 1), "is_invitation", state.redState(m, 2),
                "is_share", state.redState(m, 3), "is_checkin", state.redState(m, 4),
                "is_task_red", state.redState(m, 5), "is_task_withdrawals", state.redState(m, 6),
                "user_red_total_count", mine[0], "user_red_total_money", State.money(mine[1]),
                "red_total_count", fresh[0], "red_total_money", State.money(fresh[1]),
                "task_red_total_count", task[0], "task_red_total_money", State.money(task[1]));
    }

    /** Claims envelope red_type (1..5) once; code "1" while another one waits, else "2". */
    private Map<String, Object> getRed(Member m, Map<String, String> p) {
        // The fallback of 0 makes a missing or bad red_type fall outside 1..5.
        int type = number(p, "red_type", 0);
        if (type < 1 || type > 5) throw new Refused("红包类型错误");
        String now = state.redState(m, type);
        // Only state "2" pays out.
        if (now.equals("1")) throw new Refused("这个红包已经领过了");
        if (now.equals("0")) throw new Refused("还没有完成这个红包的任务");
        long money = State.cents(state.seed.getAsJsonObject("reds").get(String.valueOf(type)).getAsString());
        m.reds.put(type, LocalDate.now());
        state.credit(m, "red", money, "红包", null, String.valueOf(type));
        state.broadcast("【" + m.nickname + "】抢到了" + State.money(money) + "元红包");
        String code = "2";
        // "1" while some other envelope can still be claimed.
        for (int t = 1; t <= 5; t++) if (state.redState(m, t).equals("2")) code = "1";
        return obj("money", State.money(money), "code", code, "red_type", String.valueOf(type),
                "surplus", State.money(State.balance(m)));
    }

    // ---------------------------------------------------------------- pages

    /**
     * The draw ("draw") and withdraw ("home") pages. The app posts enc = AES of
     * [{"token":..,"key":..}] with the key the webpage.* call issued; the page's own forms post the
     * same enc back with an action.
     */
    private String webPage(String name, String body) {
        if (!name.equals("draw") && !name.equals("home")) throw new Refused("页面不存在");
        Map<String, String> f = form(body);
        String enc = f.getOrDefault("enc", "");
        JsonObject who;
        try {
            JsonElement e = JsonParser.parseString(Aes.decrypt(enc));
            // Takes either a one-element array or a bare object.
            who = (e.isJsonArray() ? e.getAsJsonArray().get(0) : e).getAsJsonObject();
        } catch (Exception e) {
            // Any failure to decode, decrypt or parse gives the same refusal.
            throw new Refused("请求无效");
        }
        // Pages bypass call(), so they take the state lock here.
        synchronized (state) {
            // No token in enc makes member() refuse with stat 2, shown as a 403 page.
            Member m = member(Map.of("token", who.has("token") ? who.get("token").getAsString() : ""));
            // The key must be the one from the member's latest webpage.* call.
            if (m.pageKey == null || !who.has("key") || !m.pageKey.equals(who.get("key").getAsString()))
                throw new Refused("页面已失效，请重新打开");
            String note = "", action = f.getOrDefault("action", "");
            // Without a matching action the page only shows the balance.
            if (name.equals("draw") && action.equals("draw")) note = draw(m);
            if (name.equals("home") && action.equals("withdraw")) note = withdraw(m, f.getOrDefault("amount", ""));
            // The same enc goes back with every form post, so later actions pass the same checks.
            String hidden = "<input type=\"hidden\" name=\"enc\" value=\"" + esc(enc) + "\">";
            String head = "<p>" + esc(m.nickname) + "，余额 <b id=\"surplus\">" + State.money(State.balance(m)) + "</b> 元</p>"
                    + (note.isEmpty() ? "" : "<p id=\"note\">" + esc(note) + "</p>");
            if (name.equals("draw"))
                return page("好运抽奖", head + "<p>每次抽奖 " + state.seedText("drawCost") + " 元</p>"
                        + "<form method=\"post\" action=\"/page/draw\">" + hidden
                        + "<input type=\"hidden\" name=\"action\" value=\"draw\"><button>抽奖</button></form>");
            String min = State.money(state.withdrawMin(m));
            return page("我要提现", head + "<p>会员等级 " + state.level(m) + "，满 " + min + " 元即可提现</p>"
                    + "<form method=\"post\" action=\"/page/home\">" + hidden
                    + "<input type=\"hidden\" name=\"action\" value=\"withdraw\">"
                    + "<input name=\"amount\" value=\"" + min + "\"> 元 <button>提现到微信</button></form>");
        }
    }

    private String draw(Member m) {
        long cost = State.cents(state.seedText("drawCost"));
        // The balance must cover a draw's cost.
        if (State.balance(m) < cost) return "余额不足，不能抽奖";
        int index = random.nextInt(state.seed.getAsJsonArray("prizes").size());
        JsonObject prize = prize(index);
        long won = State.cents(prize.get("money").getAsString());
        // The cost is debited on every draw, even when nothing is won; the prize index is the ref.
        state.credit(m, "luck", -cost, prize.get("name").getAsString(), null, String.valueOf(index));
        // A win is credited as a separate entry.
        if (won > 0) state.credit(m, "prize", won, prize.get("name").getAsString(), null, String.valueOf(index));
        return won > 0 ? "恭喜抽中" + prize.get("name").getAsString() + "，获得" + State.money(won) + "元" : "没有抽中，再试一次吧";
    }

    private String withdraw(Member m, String amountText) {
        long amount;
        try {
            amount = State.cents(amountText);
        } catch (NumberFormatException e) {
            // Text that cents() cannot parse is answered with this note and moves no money.
            return "请输入提现金额";
        }
        long min = state.withdrawMin(m);
        // The minimum depends on the member's level.
        if (amount < min) return "满 " + State.money(min) + " 元才能提现";
        if (amount > State.balance(m)) return "余额不足";
        state.credit(m, "withdraw", -amount, "微信提现", null, null);
        // Sets envelope type 6 to today.
        m.reds.put(6, LocalDate.now());
        state.addMsg(State.WITHDRAW, m, "提现成功", "你申请的" + State.money(amount) + "元提现已到账");
        state.broadcast("【" + m.nickname + "】成功提现" + State.money(amount) + "元");
        return "提现成功：" + State.money(amount) + "元";
    }

    private String articlePage(String id, String sharerId) {
        synchronized (state) {
            Article a = findArticle(id);
            // Every page load counts as a view.
            a.views++;
            // An unknown sharer id shows no sharer line.
            Member sharer = sharerId == null ? null : state.members.get(sharerId);
            return page(a.title, (sharer == null ? "" : "<p>" + esc(sharer.nickname) + " 分享给你</p>")
                    + "<img src=\"/img/article/" + a.id + ".png\"><p>" + esc(a.desc) + "</p><p>阅读 " + a.views + "</p>");
        }
    }

    private String invitePage(String memberId) {
        synchronized (state) {
            Member m = state.members.get(memberId);
            if (m == null) throw new Refused("邀请人不存在");
            return page("来赚邀请", "<p>" + esc(m.nickname) + " 邀请你一起来赚钱</p><img src=\"/img/qr/" + m.id + ".png\">"
                    + "<p><a href=\"/download/" + apkName() + "\">下载来赚</a></p>");
        }
    }

    private static String page(String title, String body) {
        // Only the title is escaped; callers escape their own text in body.
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + esc(title) + "</title></head><body><h3>"
                + esc(title) + "</h3>" + body + "</body></html>";
    }

    // ---------------------------------------------------------------- helpers

    private JsonObject prize(int index) {
        return state.seed.getAsJsonArray("prizes").get(index).getAsJsonObject();
    }

    private String edition(String key) {
        return state.seed.getAsJsonObject("edition").get(key).getAsString();
    }

    private String apkName() {
        return "laizhuan-" + edition("version") + ".apk";
    }

    private String hex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder s = new StringBuilder();
        for (byte x : b) s.append(String.format("%02x", x));
        return s.toString();
    }

    static Map<String, Object> obj(Object... kv) {
        Map<String, Object> map = new LinkedHashMap<>();
        // kv alternates key and value; null values become "".
        for (int i = 0; i < kv.length; i += 2) map.put((String) kv[i], kv[i + 1] == null ? "" : kv[i + 1]);
        return map;
    }

    private static int number(Map<String, String> p, String key, int fallback) {
        try {
            // Values below 1 are raised to 1, or to 0 when the fallback is 0; e.g. "-3" gives 1
            // for page. Blank or non-numeric text gives the fallback.
            return Math.max(fallback == 0 ? 0 : 1, Integer.parseInt(p.getOrDefault(key, "").trim()));
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    private static <T> List<T> page(List<T> rows, int page, int size) {
        // A page past the end gives an empty list; e.g. 25 rows, page 3, size 10 gives rows 20 to
        // 24.
        int from = Math.min(rows.size(), (page - 1) * size);
        return new ArrayList<>(rows.subList(from, Math.min(rows.size(), from + size)));
    }

    private static String esc(String s) {
        // null becomes the text "null".
        return String.valueOf(s).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static int color(String kind, String name) {
        switch (kind) {
            case "pay": return 0x1aad19;
            // Masking with 0xbf and OR-ing with 0x40 keeps each channel between 0x40 and 0xff.
            default: return 0x404040 | (name.hashCode() & 0xbfbfbf);
        }
    }

    private String inviteUrl(String memberId) {
        return baseUrl() + "laizhuan/inviteapp/" + memberId;
    }

    /** A QR code of the text, as a PNG. */
    static byte[] qr(String text) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        MatrixToImageWriter.writeToStream(new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 240, 240), "PNG", out);
        return out.toByteArray();
    }

    /** A solid w x h RGB PNG. */
    static byte[] png(int w, int h, int rgb) throws IOException {
        ByteArrayOutputStream raw = new ByteArrayOutputStream(), z = new ByteArrayOutputStream();
        for (int y = 0; y < h; y++) {
            // Filter type 0 (none) at the start of every row.
            raw.write(0);
            for (int x = 0; x < w; x++) raw.writeBytes(new byte[]{(byte) (rgb >> 16), (byte) (rgb >> 8), (byte) rgb});
        }
        try (DeflaterOutputStream d = new DeflaterOutputStream(z)) {
            d.write(raw.toByteArray());
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.writeBytes(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        // Bit depth 8, colour type 2 (RGB), default compression and filter, no interlace.
        chunk(out, "IHDR", ByteBuffer.allocate(13).putInt(w).putInt(h).put(new byte[]{8, 2, 0, 0, 0}).array());
        chunk(out, "IDAT", z.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
        CRC32 crc = new CRC32();
        // The CRC covers the chunk type and data but not the length.
        crc.update(type.getBytes(UTF_8));
        crc.update(data);
        out.writeBytes(ByteBuffer.allocate(4).putInt(data.length).array());
        out.writeBytes(type.getBytes(UTF_8));
        out.writeBytes(data);
        out.writeBytes(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
    }

    /**
     * The AES of the web-page calls, the contract of com.norrono.library.util.AESUtil:
     * AES/ECB/PKCS5Padding with its 16-byte key over UTF-8 text, cipher text as URL-safe Base64.
     */
    static class Aes {
        private static final SecretKeySpec KEY = new SecretKeySpec("YOUR_AES_KEY_16B".getBytes(UTF_8), "AES");

        static String encrypt(String text) {
            try {
                Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
                cipher.init(Cipher.ENCRYPT_MODE, KEY);
                return Base64.getUrlEncoder().encodeToString(cipher.doFinal(text.getBytes(UTF_8)));
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }

        static String decrypt(String text) throws Exception {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, KEY);
            // Uses the URL-safe alphabet, so text using '+' or '/' does not decode.
            return new String(cipher.doFinal(Base64.getUrlDecoder().decode(text.trim())), UTF_8);
        }
    }
}
