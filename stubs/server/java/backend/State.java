// Stand-in for the app's backend server: the in-memory state it works on (members, tokens, the
// money ledger, articles, messages, check-ins, red envelopes, feedback), seeded from the one data
// file /backend-seed.json. BackendServer answers the app's calls from it.
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

class State {
    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");
    /** Message kinds, as the message screens number their tabs. */
    static final String SYSTEM = "1", RECRUIT = "2", WITHDRAW = "3";

    final JsonObject seed;
    final Map<String, Member> members = new LinkedHashMap<>();
    final Map<String, Member> byOpenid = new HashMap<>();
    final Map<String, Token> tokens = new HashMap<>();
    final List<Article> articles = new ArrayList<>();
    final List<Msg> messages = new ArrayList<>();
    final List<String> air = new ArrayList<>();
    final List<Map<String, Object>> feedback = new ArrayList<>();
    private int nextMember = 10001, nextMsg = 1;

    static class Member {
        String id, openid, nickname, sex, city, province, country, unionid, deviceToken, pageKey;
        boolean renamed, listed;
        Member parent;
        LocalDateTime joined = LocalDateTime.now();
        final List<Entry> ledger = new ArrayList<>();
        final Set<Integer> read = new HashSet<>(), deleted = new HashSet<>(), shared = new HashSet<>();
        final Map<Integer, LocalDate> reds = new HashMap<>();
        LocalDate lastSign;
        int streak, bestStreak, signCount, levelShown;
    }

    /** One line of a member's money: kind read, tribute, red, sign, prize, luck or withdraw. */
    record Entry(String kind, long cents, LocalDateTime time, String title, String image, String ref) {
    }

    record Token(Member member, LocalDateTime expires) {
    }

    static class Msg {
        int id;
        String type, title, content;
        Member owner; // null: a system message every member sees
        LocalDateTime time = LocalDateTime.now();
    }

    static class Article {
        int id, views, shares;
        String type, title, desc;
        long price;
    }

    State() {
        try (InputStream in = State.class.getResourceAsStream("/backend-seed.json")) {
            seed = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (Exception e) {
            throw new IllegalStateException("backend-seed.json missing from the classpath", e);
        }
        for (JsonElement e : seed.getAsJsonArray("articles")) {
            JsonObject o = e.getAsJsonObject();
            Article a = new Article();
            a.id = articles.size() + 1;
            a.type = o.get("type").getAsString();
            a.title = o.get("title").getAsString();
            a.desc = o.get("desc").getAsString();
            a.price = cents(o.get("price").getAsString());
            articles.add(a);
        }
        for (JsonElement e : seed.getAsJsonArray("messages")) {
            JsonObject o = e.getAsJsonObject();
            addMsg(SYSTEM, null, o.get("title").getAsString(), o.get("content").getAsString());
        }
        for (JsonElement e : seed.getAsJsonArray("air")) air.add(e.getAsString());
    }

    String seedText(String key) {
        return seed.get(key).getAsString();
    }

    static long cents(String money) {
        return new BigDecimal(money.trim()).movePointRight(2).longValue();
    }

    static String money(long cents) {
        return BigDecimal.valueOf(cents, 2).toPlainString();
    }

    Member newMember(String openid) {
        Member m = new Member();
        m.id = String.valueOf(nextMember++);
        m.openid = openid;
        members.put(m.id, m);
        byOpenid.put(openid, m);
        return m;
    }

    Msg addMsg(String type, Member owner, String title, String content) {
        Msg g = new Msg();
        g.id = nextMsg++;
        g.type = type;
        g.owner = owner;
        g.title = title;
        g.content = content;
        messages.add(g);
        return g;
    }

    /** The messages a member sees, newest first. */
    List<Msg> inbox(Member m) {
        List<Msg> list = new ArrayList<>();
        for (Msg g : messages)
            if ((g.owner == null || g.owner == m) && !m.deleted.contains(g.id)) list.add(0, g);
        return list;
    }

    void credit(Member m, String kind, long cents, String title, String image, String ref) {
        m.ledger.add(new Entry(kind, cents, LocalDateTime.now(), title, image, ref));
    }

    static long sum(Member m, Predicate<Entry> which) {
        long total = 0;
        for (Entry e : m.ledger) if (which.test(e)) total += e.cents();
        return total;
    }

    static long balance(Member m) {
        return sum(m, e -> true);
    }

    /** Everything earned (positive lines) since the given time; null for all time. */
    static long profit(Member m, LocalDateTime since) {
        return sum(m, e -> e.cents() > 0 && (since == null || !e.time().isBefore(since)));
    }

    static List<Entry> lines(Member m, String kind) {
        List<Entry> list = new ArrayList<>();
        for (Entry e : m.ledger) if (e.kind().equals(kind)) list.add(0, e);
        return list;
    }

    List<Member> followers(Member m) {
        List<Member> list = new ArrayList<>();
        for (Member f : members.values()) if (f.parent == m) list.add(0, f);
        return list;
    }

    int followersToday(Member m) {
        int n = 0;
        for (Member f : followers(m)) if (f.joined.toLocalDate().equals(LocalDate.now())) n++;
        return n;
    }

    /** The highest seed level whose income and follower marks the member has reached. */
    int level(Member m) {
        int level = 0, followers = followers(m).size();
        long total = profit(m, null);
        var levels = seed.getAsJsonArray("levels");
        for (int i = 0; i < levels.size(); i++) {
            JsonObject l = levels.get(i).getAsJsonObject();
            if (total >= cents(l.get("income").getAsString()) && followers >= l.get("followers").getAsInt()) level = i;
        }
        return level;
    }

    /** The least a member may withdraw: the withdrawal mark of the member's level. */
    long withdrawMin(Member m) {
        return cents(seed.getAsJsonArray("levels").get(level(m)).getAsJsonObject().get("withdraw").getAsString());
    }

    /**
     * State of red envelope 1..6 for a member: "1" taken, "2" can be taken now, "0" not earned yet.
     * 1 new member, 2 first follower, 3 first share, 4 seven check-ins in a row, 5 five followers
     * today (daily), 6 the day's withdrawal task (daily: balance at the level's withdrawal mark; taken by
     * withdrawing).
     */
    String redState(Member m, int type) {
        LocalDate taken = m.reds.get(type);
        boolean daily = type >= 5;
        if (taken != null && (!daily || taken.equals(LocalDate.now()))) return "1";
        boolean earned = switch (type) {
            case 1 -> true;
            case 2 -> !followers(m).isEmpty();
            case 3 -> !m.shared.isEmpty();
            case 4 -> m.bestStreak >= 7;
            case 5 -> followersToday(m) >= 5;
            case 6 -> balance(m) >= withdrawMin(m);
            default -> false;
        };
        return earned ? "2" : "0";
    }

    /** Red envelope money given out, across all members, for the given types since a day. */
    long[] redsGiven(int from, int to, LocalDate since) {
        long count = 0, total = 0;
        for (Member m : members.values())
            for (Entry e : m.ledger)
                if (e.kind().equals("red") && Integer.parseInt(e.ref()) >= from && Integer.parseInt(e.ref()) <= to
                        && (since == null || !e.time().toLocalDate().isBefore(since))) {
                    count++;
                    total += e.cents();
                }
        return new long[]{count, total};
    }

    /** Members ordered by what they earned since the given time, best first. */
    List<Member> ranking(LocalDateTime since) {
        List<Member> list = new ArrayList<>(members.values());
        list.sort(Comparator.comparingLong((Member m) -> -profit(m, since)).thenComparing(m -> m.id));
        return list;
    }

    void broadcast(String line) {
        air.add(line);
    }

    static String now() {
        return LocalDateTime.now().format(TIME);
    }
}
