// Stand-in for the app's API server, which can't be had here: its in-memory state (books and generated
// chapters, stories, lists, users and tokens, shelf, footprint, comments, replies, likes, coins, vouchers,
// votes, rewards, purchases, orders, feedback), seeded from seed.json, and the JSON shapes the app reads.
package apiserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.function.Function;

class Store {

    static class Book {
        int id, auid, end, view, free, unit, pre, votes, sold;
        boolean isFree, isPref, isLongFree;
        String title, contact, ch, cat, sub, tag, daodu, h, p;
        long ctime, utime, fs, fe;
        final List<Chapter> chapters = new ArrayList<>();

        int words() {
            int n = 0;
            for (Chapter c : chapters) n += c.words;
            return n;
        }
    }

    static class Chapter {
        Book book;
        int id, seq, words;
        String title, text;
    }

    static class Story {
        int id, auid, view, pics;
        String title, contact, cat, sub, tag, yu, txt;
        long ctime;
    }

    /** A book list (type bl) or a topic (type zt). */
    static class BookList {
        int id, click;
        String title, intro, tag;
        List<Integer> books = new ArrayList<>();
        long ctime;
    }

    static class User {
        int id, bi, votes, logins;
        String name, password, phone, contact, v, token = "", pic = "";
        long ltime, repliesSeen;
        final List<Voucher> vouchers = new ArrayList<>();
        final LinkedHashMap<Integer, Long> shelf = new LinkedHashMap<>();
        final List<long[]> reads = new ArrayList<>();          // {bid, cid, time}
        final Set<Integer> bought = new HashSet<>();             // chapter ids
        final LinkedHashMap<Integer, Long> subs = new LinkedHashMap<>(); // auto-buy: bid -> since
        final TreeSet<Long> checkins = new TreeSet<>();          // day numbers
        final Set<String> readMsgs = new HashSet<>();
    }

    static class Voucher {
        int id, dam, bam;
        long ctime, vtime;
        String acname;
    }

    /** A comment or a reply: what both have, and their likes (laudBase anonymous, lauds by user id). */
    static class Post {
        int id, laudBase;
        String cont;
        long ctime;
        final Set<Integer> lauds = new HashSet<>();

        int laudCount() {
            return laudBase + lauds.size();
        }
    }

    static class Comment extends Post {
        int bid, uid, money, votes, top;
        final List<Reply> replies = new ArrayList<>();
    }

    static class Reply extends Post {
        int cmid, ruid, buid;
    }

    static class Reward {
        int uid, bid, aid, money;
        long ctime;
    }

    static class Purchase {
        int uid, bid, cid, money;
        long ctime;
    }

    static class Order {
        String no;
        int uid, rmb, coins, tid;
        long ctime;
    }

    final String base;
    final JsonObject seed;
    int next = 100000;
    final Map<Integer, Book> books = new LinkedHashMap<>();
    final Map<Integer, Chapter> chapters = new HashMap<>();
    final Map<Integer, Story> stories = new LinkedHashMap<>();
    final Map<Integer, BookList> booklists = new LinkedHashMap<>();
    final Map<Integer, BookList> topics = new LinkedHashMap<>();
    final Map<Integer, User> users = new LinkedHashMap<>();
    final Map<Integer, Comment> comments = new LinkedHashMap<>();
    final Map<Integer, Reply> replies = new HashMap<>();
    final List<Reward> rewards = new ArrayList<>();
    final List<Purchase> purchases = new ArrayList<>();
    final List<Order> orders = new ArrayList<>();
    final List<Object[]> suggests = new ArrayList<>();          // {uid, cont, time}
    final Map<String, String[]> sms = new HashMap<>();          // phone -> {code, time}
    final Map<String, List<Chapter>> bundles = new HashMap<>();
    final Map<String, byte[]> uploads = new HashMap<>();

    Store(String base, JsonObject seed) {
        this.base = base;
        this.seed = seed;
        long now = now();
        List<String> sentences = strings(seed.getAsJsonArray("sentences"));
        List<String> titles = strings(seed.getAsJsonArray("titles"));
        List<JsonObject> bookSeeds = new ArrayList<>();
        for (JsonElement e : seed.getAsJsonArray("books")) bookSeeds.add(e.getAsJsonObject());
        for (JsonElement e : seed.getAsJsonArray("series")) bookSeeds.addAll(series(e.getAsJsonObject()));
        for (JsonObject j : bookSeeds) {
            Book b = new Book();
            b.id = j.get("id").getAsInt();
            b.auid = j.has("auid") ? j.get("auid").getAsInt() : 0;
            b.title = str(j, "title");
            b.contact = str(j, "contact");
            b.ch = str(j, "ch");
            b.cat = str(j, "cat");
            b.sub = str(j, "sub");
            b.tag = str(j, "tag");
            b.h = str(j, "h");
            b.p = str(j, "p");
            b.daodu = fill(str(j, "daodu"), b);
            b.end = j.get("end").getAsInt();
            b.view = j.get("view").getAsInt();
            b.free = j.get("free").getAsInt();
            b.unit = j.getAsJsonArray("price").get(0).getAsInt();
            b.pre = j.getAsJsonArray("price").get(1).getAsInt();
            b.ctime = now - j.get("cd").getAsLong() * 86400 - 3600;
            b.utime = now - j.get("ud").getAsLong() * 86400 - 600L * (b.id % 13);
            b.fs = now + j.getAsJsonArray("win").get(0).getAsLong() * 3600;
            b.fe = now + j.getAsJsonArray("win").get(1).getAsLong() * 3600;
            String flag = str(j, "flag");
            b.isFree = flag.equals("free");
            b.isPref = flag.equals("pref");
            b.isLongFree = flag.equals("long");
            int n = j.get("n").getAsInt();
            for (int s = 1; s <= n; s++) {
                Chapter c = new Chapter();
                c.book = b;
                c.seq = s;
                c.id = b.id * 1000 + s;
                int round = (s - 1) / titles.size();
                c.title = "第" + s + "章 " + fill(titles.get((s * 7 + b.id) % titles.size()), b) + (round > 0 ? "·" + "二三四五".charAt(round - 1) : "");
                StringBuilder t = new StringBuilder();
                for (int i = 0; i < 10 + s % 5; i++) {
                    t.append("　　");
                    for (int k = 0; k < 2; k++)
                        t.append(fill(sentences.get((b.id * 31 + s * 7 + i * 5 + k * 3) % sentences.size()), b));
                    t.append('\n');
                }
                c.text = t.toString();
                c.words = c.text.length();
                b.chapters.add(c);
                chapters.put(c.id, c);
            }
            books.put(b.id, b);
        }
        for (JsonElement e : seed.getAsJsonArray("stories")) {
            JsonObject j = e.getAsJsonObject();
            Story s = new Story();
            s.id = j.get("id").getAsInt();
            s.auid = j.has("auid") ? j.get("auid").getAsInt() : 0;
            s.title = str(j, "title");
            s.contact = str(j, "contact");
            s.cat = str(j, "cat");
            s.sub = str(j, "sub");
            s.tag = str(j, "tag");
            s.yu = str(j, "yu");
            s.txt = str(j, "txt");
            s.view = j.get("view").getAsInt();
            s.pics = j.get("pics").getAsInt();
            s.ctime = now - j.get("d").getAsLong() * 86400 - 1800L * (s.id % 9);
            stories.put(s.id, s);
        }
        loadLists(seed.getAsJsonArray("booklists"), booklists, now);
        loadLists(seed.getAsJsonArray("topics"), topics, now);
        for (JsonElement e : seed.getAsJsonArray("users")) {
            JsonObject j = e.getAsJsonObject();
            User u = new User();
            u.id = j.get("id").getAsInt();
            u.name = str(j, "name");
            u.password = str(j, "password");
            u.phone = str(j, "phone");
            u.contact = str(j, "contact");
            u.v = str(j, "v");
            u.bi = j.get("bi").getAsInt();
            u.votes = j.get("votes").getAsInt();
            users.put(u.id, u);
            for (JsonElement v : j.getAsJsonArray("vouchers"))
                addVoucher(u, v.getAsJsonArray().get(0).getAsInt(), v.getAsJsonArray().get(1).getAsInt(), "新用户礼包");
            int i = 0;
            for (JsonElement bid : j.getAsJsonArray("shelf")) u.shelf.put(bid.getAsInt(), now - 86400L * i++);
            for (JsonElement h : j.getAsJsonArray("history")) {
                JsonArray a = h.getAsJsonArray();
                u.reads.add(new long[]{a.get(0).getAsInt(), a.get(0).getAsInt() * 1000L + a.get(1).getAsInt(),
                        now - a.get(2).getAsLong() * 86400 - 3600 + 60L * a.get(1).getAsInt()});
            }
        }
        for (JsonElement e : seed.getAsJsonArray("comments")) {
            JsonObject j = e.getAsJsonObject();
            long t = now - j.get("d").getAsLong() * 86400;
            Comment c = addComment(j.get("bid").getAsInt(), users.get(j.get("uid").getAsInt()), str(j, "cont"), 0, 0, t);
            c.laudBase = j.get("laud").getAsInt();
            c.top = j.has("top") ? j.get("top").getAsInt() : 0;
            if (j.has("re")) {
                for (JsonElement r : j.getAsJsonArray("re")) {
                    JsonArray a = r.getAsJsonArray();
                    t += 3600;
                    addReply(c, users.get(a.get(0).getAsInt()), a.get(2).getAsInt() == 0 ? c.uid : a.get(2).getAsInt(), a.get(1).getAsString(), t);
                }
            }
        }
        for (JsonElement e : seed.getAsJsonArray("rewards")) {
            JsonArray a = e.getAsJsonArray();
            reward(users.get(a.get(0).getAsInt()), a.get(1).getAsInt(), a.get(2).getAsInt(), a.get(3).getAsInt(), now - a.get(4).getAsLong() * 86400);
        }
    }

    private void loadLists(JsonArray src, Map<Integer, BookList> into, long now) {
        for (JsonElement e : src) {
            JsonObject j = e.getAsJsonObject();
            BookList l = new BookList();
            l.id = j.get("id").getAsInt();
            l.title = str(j, "title");
            l.intro = str(j, "intro");
            l.tag = str(j, "tag");
            l.click = j.has("click") ? j.get("click").getAsInt() : 0;
            l.ctime = now - (j.has("d") ? j.get("d").getAsLong() : 0) * 86400;
            for (JsonElement b : j.getAsJsonArray("books")) l.books.add(b.getAsInt());
            into.put(l.id, l);
        }
    }

    // ------------------------------------------------------------------ rules

    static long now() {
        return System.currentTimeMillis() / 1000;
    }

    static long day(long t) {
        return (t + 8 * 3600) / 86400;   // calendar day in China time
    }

    int id() {
        return ++next;
    }

    String img(String kind, Object id) {
        return base + "img/" + kind + "/" + id + ".png";
    }

    String avatar(User u) {
        return u.pic.isEmpty() ? img("avatar", u.id) : u.pic;
    }

    String authorPic(String contact, int auid) {
        User u = users.get(auid);
        return u != null ? avatar(u) : img("author", Math.abs(contact.hashCode()));
    }

    static boolean inWindow(Book b, long t) {
        return b.fs <= t && t < b.fe;
    }

    /** Free at t: in the window and is_free or is_long_free. */
    static boolean free(Book b, long t) {
        return inWindow(b, t) && (b.isFree || b.isLongFree);
    }

    /** Coins per thousand characters now: free in the window (is_free / is_long_free), discounted when is_pref in it, is_long_free keeps the discount outside it. */
    static int unit(Book b, long t) {
        boolean in = inWindow(b, t);
        if (free(b, t)) return 0;
        if ((in && b.isPref) || (!in && b.isLongFree)) return b.pre;
        return b.unit;
    }

    static int price(Chapter c, int unit) {
        return c.seq <= c.book.free || unit == 0 ? 0 : Math.max(1, (c.words * unit + 999) / 1000);
    }

    /** What the user still has to pay for the chapter now (0 when free or bought). */
    int due(User u, Chapter c) {
        return u != null && u.bought.contains(c.id) ? 0 : price(c, unit(c.book, now()));
    }

    int bookPrice(Book b, int unit) {
        int sum = 0;
        for (Chapter c : b.chapters) sum += price(c, unit);
        return sum;
    }

    int vouchers(User u) {
        int sum = 0;
        long now = now();
        for (Voucher v : u.vouchers) if (v.vtime > now) sum += v.bam;
        return sum;
    }

    Voucher addVoucher(User u, int dam, int days, String name) {
        Voucher v = new Voucher();
        v.id = id();
        v.dam = v.bam = dam;
        v.ctime = now();
        v.vtime = v.ctime + days * 86400L;
        v.acname = name;
        u.vouchers.add(v);
        return v;
    }

    /** Takes the amount from valid vouchers (soonest to expire first), then from coins; refuses when they don't cover it. */
    void charge(User u, int amount) {
        if (amount > vouchers(u) + u.bi) throw new ApiServer.ApiError(1004, "余额不足，请先充值");
        List<Voucher> vs = new ArrayList<>(u.vouchers);
        vs.sort(Comparator.comparingLong(v -> v.vtime));
        long now = now();
        for (Voucher v : vs) {
            if (amount == 0) break;
            if (v.vtime <= now) continue;
            int take = Math.min(v.bam, amount);
            v.bam -= take;
            amount -= take;
        }
        u.bi -= amount;
    }

    /** Buys the chapters still due, charging their sum at once; answers the amount charged. */
    int buy(User u, List<Chapter> cs) {
        List<Purchase> ps = new ArrayList<>();
        int total = 0;
        long now = now();
        for (Chapter c : cs) {
            Purchase p = new Purchase();
            p.uid = u.id;
            p.bid = c.book.id;
            p.cid = c.id;
            p.money = due(u, c);
            p.ctime = now;
            total += p.money;
            if (p.money > 0) ps.add(p);
        }
        charge(u, total);
        for (Purchase p : ps) {
            purchases.add(p);
            u.bought.add(p.cid);
            books.get(p.bid).sold++;
        }
        return total;
    }

    /** The last chapter the user read in the book (null if none). */
    Chapter lastRead(User u, int bid) {
        long[] last = null;
        if (u != null) for (long[] r : u.reads) if (r[0] == bid && (last == null || r[2] >= last[2])) last = r;
        return last == null ? null : chapters.get((int) last[1]);
    }

    /** How far into its book the chapter last read is, "0" when none. */
    static String percent(Chapter read) {
        return read == null ? "0" : String.format(Locale.US, "%.1f", read.seq * 100.0 / read.book.chapters.size());
    }

    Comment addComment(int bid, User u, String cont, int money, int votes, long t) {
        Comment c = new Comment();
        c.id = id();
        c.bid = bid;
        c.uid = u.id;
        c.cont = cont;
        c.money = money;
        c.votes = votes;
        c.ctime = t;
        comments.put(c.id, c);
        return c;
    }

    Reply addReply(Comment c, User u, int buid, String cont, long t) {
        Reply r = new Reply();
        r.id = id();
        r.cmid = c.id;
        r.ruid = u.id;
        r.buid = buid;
        r.cont = cont;
        r.ctime = t;
        c.replies.add(r);
        replies.put(r.id, r);
        return r;
    }

    /** A reward to a book (also shown as a reward comment) or to a short story. */
    void reward(User u, int bid, int aid, int money, long t) {
        Reward r = new Reward();
        r.uid = u.id;
        r.bid = bid;
        r.aid = aid;
        r.money = money;
        r.ctime = t;
        rewards.add(r);
        if (bid > 0) addComment(bid, u, "打赏了" + money + "鬼币，支持作者！", money, 0, t);
    }

    Book book(int id) {
        Book b = books.get(id);
        if (b == null) throw new ApiServer.ApiError(1003, "书籍不存在");
        return b;
    }

    /** The chapter bundle served at /bundle/ID: [{seq, txt}] with txt encoded for decode_chapter(txt, ""). */
    String bundle(String id) {
        List<Chapter> cs = bundles.get(id);
        if (cs == null) return null;
        JsonArray a = new JsonArray();
        for (Chapter c : cs) a.add(o("seq", String.valueOf(c.seq), "txt", ApiServer.encodeChapter(c.text, "")));
        return ApiServer.GSON.toJson(a);
    }

    int commentCount(int bid) {
        int n = 0;
        for (Comment c : comments.values()) if (c.bid == bid) n++;
        return n;
    }

    // ------------------------------------------------------------------ JSON shapes

    /** The book as every list shape reads it (ListBook, Tile, FreeBook, GoodPick, RankBook, SearchBook ...). */
    JsonObject book(Book b, User u) {
        int full = bookPrice(b, b.unit);
        return o("id", b.id, "title", b.title, "pic", img("book", b.id), "contact", b.contact, "daodu", b.daodu,
                "tag", b.tag, "end", String.valueOf(b.end), "num", b.words(), "attr3", b.cat,
                "unit_price", b.unit, "unit_price_pre", b.pre, "price_yj", full,
                "price_yhj", b.isFree || b.isLongFree ? 0 : bookPrice(b, b.pre),
                "free_start", b.fs, "free_end", b.fe, "ctime", b.ctime, "utime", b.utime,
                "mpic", authorPic(b.contact, b.auid), "class_name", b.cat,
                "bookshelf", u != null && u.shelf.containsKey(b.id) ? "1" : "0",
                "is_free", b.isFree ? 1 : 0, "is_pref", b.isPref ? 1 : 0, "is_long_free", b.isLongFree ? 1 : 0);
    }

    JsonObject bookInfo(Book b, User u) {
        JsonObject j = book(b, u);
        Chapter first = b.chapters.get(0), last = b.chapters.get(b.chapters.size() - 1);
        Chapter read = lastRead(u, b.id);
        int shelfCount = 0;
        for (User x : users.values()) if (x.shelf.containsKey(b.id)) shelfCount++;
        int cmts = commentCount(b.id);
        j.add("zhang", el(b.chapters.size()));
        j.add("view", el(b.view));
        j.add("zhu", el(shelfCount));
        j.add("hudong", el(cmts + b.votes));
        j.add("copyright", el(""));
        j.add("upic", el(authorPic(b.contact, b.auid)));
        j.add("zid", el(b.auid));
        j.add("chapter_one_id", el(first.id));
        j.add("chapter_one_title", el(first.title));
        j.add("chapter_new_id", el(last.id));
        j.add("chapter_new_title", el(last.title));
        j.add("chapter_count", el(b.chapters.size()));
        j.add("chapter_free_count", el(Math.min(b.free, b.chapters.size())));
        j.add("cmt_count", el(cmts));
        j.add("last_read_aid", el(read == null ? 0 : read.id));
        return j;
    }

    /** Chapter (TOC / download list): bi = what this user still pays for it, pay "1" when bought. */
    JsonObject chapter(Chapter c, User u) {
        return o("id", c.id, "seq", c.seq, "title", c.title, "bi", String.valueOf(due(u, c)),
                "pay", u != null && u.bought.contains(c.id) ? "1" : "0");
    }

    /** GhostStory / SearchStory / RankBook(ggs) shape of a short story. */
    JsonObject story(Story s) {
        List<String> pics = new ArrayList<>();
        for (int i = 1; i <= s.pics; i++) pics.add(img("story", s.id + "-" + i));
        String d = s.txt.replace("\n", "");
        return o("id", s.id, "title", s.title, "pic", String.join(",", pics), "mpic", authorPic(s.contact, s.auid),
                "contact", s.contact, "ctime", String.valueOf(s.ctime), "tag", s.tag, "end", "1",
                "daodu", d.length() > 40 ? d.substring(0, 40) + "…" : d, "view", s.view);
    }

    /** BookListCard / Subject / Banner-free card of a book list or topic (kind "list" or "topic"). */
    JsonObject card(BookList l, String kind) {
        JsonObject j = o("id", l.id, "title", l.title, "intro", l.intro, "tag", l.tag, "num", l.books.size(),
                "click", l.click, "ctime", l.ctime, "pic", img(kind, l.id));
        for (int i = 0; i < 3; i++) j.add("pic" + (i + 1), el(i < l.books.size() ? img("book", l.books.get(i)) : ""));
        return j;
    }

    JsonObject comment(Comment c, User viewer) {
        User u = users.get(c.uid);
        return o("id", c.id, "bid", c.bid, "uid", c.uid, "pic", avatar(u), "name", u.contact, "ctime", c.ctime,
                "laud", c.laudCount(), "money", String.valueOf(c.money), "votes", c.votes, "cont", c.cont,
                "is_laud", viewer != null && c.lauds.contains(viewer.id) ? 1 : 0, "reply_num", c.replies.size(), "top", c.top);
    }

    JsonObject reply(Reply r, User viewer) {
        User ru = users.get(r.ruid), bu = users.get(r.buid);
        return o("id", r.id, "cmid", r.cmid, "ruid", r.ruid, "rname", ru.contact, "rpic", avatar(ru),
                "buid", r.buid, "bname", bu == null ? "" : bu.contact, "ctime", r.ctime,
                "laud", String.valueOf(r.laudCount()), "is_laud", viewer != null && r.lauds.contains(viewer.id) ? 1 : 0,
                "cont", r.cont, "pic", avatar(ru), "name", ru.contact);
    }

    /** UserInfo as the app stores it (all strings). */
    JsonObject user(User u) {
        return o("id", String.valueOf(u.id), "utype", "1", "bi", String.valueOf(u.bi), "vouchers", String.valueOf(vouchers(u)),
                "votes", String.valueOf(u.votes), "name", u.name, "qq", "", "wx", "", "wb", "", "contact", u.contact,
                "pic", avatar(u), "phone", u.phone, "login", String.valueOf(u.logins), "ltime", String.valueOf(u.ltime),
                "token", u.token, "v", u.v);
    }

    // ------------------------------------------------------------------ JSON helpers

    static JsonObject o(Object... kv) {
        JsonObject j = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) j.add((String) kv[i], el(kv[i + 1]));
        return j;
    }

    static JsonElement el(Object v) {
        if (v == null) return JsonNull.INSTANCE;
        if (v instanceof JsonElement) return (JsonElement) v;
        if (v instanceof Number) return new JsonPrimitive((Number) v);
        return new JsonPrimitive(String.valueOf(v));
    }

    static <T> JsonArray map(Collection<T> items, Function<T, ? extends JsonElement> f) {
        JsonArray a = new JsonArray();
        for (T t : items) a.add(f.apply(t));
        return a;
    }

    static <T> List<T> first(List<T> items, int n) {
        return new ArrayList<>(items.subList(0, Math.min(n, items.size())));
    }

    /** Page p (1-based) of the list; an empty page is status 9999, except page 1 when emptyFirstOk. */
    static <T> List<T> page(List<T> items, int p, int size, boolean emptyFirstOk) {
        int from = (p - 1) * size;
        if (from >= items.size()) {
            if (p == 1 && emptyFirstOk) return new ArrayList<>();
            throw new ApiServer.ApiError(9999, p == 1 ? "暂无数据" : "没有更多了");
        }
        return new ArrayList<>(items.subList(from, Math.min(items.size(), from + size)));
    }

    /**
     * The books of a series line: book i is its template with each "step" field raised by i steps, each "vary"
     * field taking value i (cycling), and the title a[i] + b[i / |a|] (both cycling).
     */
    private static List<JsonObject> series(JsonObject s) {
        List<JsonObject> l = new ArrayList<>();
        JsonArray a = s.getAsJsonArray("a"), b = s.getAsJsonArray("b");
        for (int i = 0; i < s.get("count").getAsInt(); i++) {
            JsonObject j = s.getAsJsonObject("book").deepCopy();
            for (Map.Entry<String, JsonElement> x : s.getAsJsonObject("step").entrySet())
                j.addProperty(x.getKey(), j.get(x.getKey()).getAsLong() + i * x.getValue().getAsLong());
            for (Map.Entry<String, JsonElement> x : s.getAsJsonObject("vary").entrySet())
                j.add(x.getKey(), x.getValue().getAsJsonArray().get(i % x.getValue().getAsJsonArray().size()));
            j.addProperty("title", a.get(i % a.size()).getAsString() + b.get(i / a.size() % b.size()).getAsString());
            l.add(j);
        }
        return l;
    }

    private static List<String> strings(JsonArray a) {
        List<String> l = new ArrayList<>();
        for (JsonElement e : a) l.add(e.getAsString());
        return l;
    }

    private static String str(JsonObject j, String k) {
        return j.has(k) ? j.get(k).getAsString() : "";
    }

    private static String fill(String s, Book b) {
        return s.replace("{h}", b.h).replace("{p}", b.p);
    }
}
