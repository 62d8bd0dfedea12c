// Stand-in for the app's API server, which can't be had here: the catalogue paths (home, channels, classes,
// tags, special zones, lists, topics, rankings, search, book detail, chapters, comments, stories, upgrade),
// every answer computed from the Store.
package apiserver;

import apiserver.ApiServer.ApiError;
import apiserver.ApiServer.Handler;
import apiserver.ApiServer.Req;
import apiserver.Store.Book;
import apiserver.Store.BookList;
import apiserver.Store.Chapter;
import apiserver.Store.Comment;
import apiserver.Store.Story;
import apiserver.Store.User;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;
import java.util.function.ToLongFunction;

import static apiserver.Store.el;
import static apiserver.Store.first;
import static apiserver.Store.map;
import static apiserver.Store.now;
import static apiserver.Store.o;
import static apiserver.Store.page;

/**
 * chapter.php (the reader's path) — params: bid, cid (chapter id as in chapter_list.php /
 * p/member_download_list.php), and uid + token when logged in. Answers result {txt}, txt encoded for
 * PublicUtils.decode_chapter(txt, "") (the same key "" as the download bundle). A paid chapter the user
 * hasn't bought answers status 1007 (msg toastable) with result {bi (price), coins, vouchers}, unless the
 * user has auto-purchase on for the book (p/member_purchase_book.php pay=1) and the balance covers it:
 * then it is bought and answered.
 */
class Catalog {

    static void register(Map<String, Handler> routes) {
        routes.put("get_time.php", r -> now());
        routes.put("upgrade.php", Catalog::upgrade);
        routes.put("recharge_amt.php", r -> o("des", r.s.seed.getAsJsonObject("recharge").get("des"),
                "list", r.s.seed.getAsJsonObject("recharge").get("list")));
        routes.put("home.php", Catalog::home);
        routes.put("recommend.php", Catalog::recommend);
        routes.put("channel.php", Catalog::channel);
        routes.put("class.php", r -> classes(r, r.s("type").equals("tag")));
        routes.put("tag.php", r -> classes(r, true));
        routes.put("special.php", Catalog::special);
        routes.put("booklist_cont.php", Catalog::listContent);
        routes.put("booklist_tag.php", r -> map(sorted(r.s.booklists.values(),
                l -> (l.tag + "," + l.title).contains(r.s("kw")), l -> l.click), l -> r.s.card(l, "list")));
        routes.put("leaderboard.php", Catalog::leaderboard);
        routes.put("free_book_list.php", r -> map(page(freeNow(r.s), r.p(), 20, true), b -> r.s.book(b, null)));
        routes.put("story.php", Catalog::story);
        // more than the nine the search screen shows, so its 换一批 has another batch to page to
        routes.put("search_rec.php", r -> map(first(sorted(r.s, b -> true, b -> b.view), 18), b -> r.s.book(b, null)));
        routes.put("search.php", Catalog::search);
        routes.put("book.php", Catalog::book);
        routes.put("chapter_list.php", Catalog::chapterList);
        routes.put("chapter.php", Catalog::chapter);
        routes.put("comment.php", Catalog::comments);
        routes.put("comment_hot.php", r -> o("comment_list", commentPage(r, hot(r.s, r.i("bid", 0)), false)));
        routes.put("comment_reward.php", Catalog::commentReward);
        routes.put("comment_reply.php", r -> {
            Comment c = comment(r.s, r.i("cmid", 0));
            User viewer = r.optUser();
            return map(page(c.replies, r.p(), 30, false), x -> r.s.reply(x, viewer));
        });
    }

    // ------------------------------------------------------------------ helpers

    /** The items passing the filter, highest key first (equal keys keep their order). */
    static <T> List<T> sorted(Collection<T> all, Predicate<T> filter, ToLongFunction<T> key) {
        List<T> l = new ArrayList<>();
        for (T x : all) if (filter.test(x)) l.add(x);
        l.sort(Comparator.comparingLong(key).reversed());
        return l;
    }

    static List<Book> sorted(Store s, Predicate<Book> filter, ToLongFunction<Book> key) {
        return sorted(s.books.values(), filter, key);
    }

    static JsonArray books(Store s, List<Book> l, int n, User u) {
        return map(first(l, n), b -> s.book(b, u));
    }

    /** Editors' weight: how many lists and topics carry the book, then its views. */
    static long pick(Store s, Book b) {
        long n = 0;
        for (BookList l : s.booklists.values()) if (l.books.contains(b.id)) n++;
        for (BookList l : s.topics.values()) if (l.books.contains(b.id)) n++;
        return n * 1000000 + b.view;
    }

    /** Views per day since the book came out. */
    static long potential(Book b) {
        return b.view * 100L / Math.max(1, (now() - b.ctime) / 86400);
    }

    static long praise(Store s, Book b) {
        long n = b.votes;
        for (Comment c : s.comments.values()) if (c.bid == b.id) n += 1 + c.laudCount();
        return n;
    }

    /** The books free now, the soonest to end first. */
    static List<Book> freeNow(Store s) {
        long now = now();
        return sorted(s, b -> Store.free(b, now), b -> -b.fe);
    }

    static boolean ch(Book b, String ch) {
        return ch.isEmpty() || b.ch.equals(ch);
    }

    static JsonObject categories(Store s) {
        return s.seed.getAsJsonObject("classes");
    }

    // ------------------------------------------------------------------ start-up

    static Object upgrade(Req r) {
        JsonObject u = r.s.seed.getAsJsonObject("upgrade");
        return o("up", r.i("vcode", 0) < u.get("vcode").getAsInt() ? 1 : 0,
                "url", r.s.base + "apk/guijj-" + u.get("ver").getAsString() + ".apk",
                "ver_last", u.get("ver"), "des", u.get("des"), "slo", u.get("slo"));
    }

    static Object home(Req r) {
        Store s = r.s;
        long now = now();
        JsonArray banners = new JsonArray();
        for (JsonElement e : s.seed.getAsJsonArray("banners")) {
            JsonArray a = e.getAsJsonArray();
            int type = a.get(0).getAsInt(), id = a.get(1).getAsInt();
            String title = a.size() > 2 ? a.get(2).getAsString() : "", pic = "";
            if (type == 1) { title = s.book(id).title; pic = s.img("book", id); }
            if (type == 2) { title = s.booklists.get(id).title; pic = s.img("list", id); }
            if (type == 3) { title = s.topics.get(id).title; pic = s.img("topic", id); }
            banners.add(o("id", id, "title", title, "pic", pic, "banner", s.img("banner", type + "-" + id), "type", String.valueOf(type)));
        }
        return o("s1", books(s, sorted(s, b -> true, b -> pick(s, b)), 6, null),
                "s2", books(s, freeNow(s), 3, null),
                "s3", books(s, sorted(s, b -> Store.inWindow(b, now) && b.isPref, b -> -b.fe), 3, null),
                "s4", books(s, sorted(s, b -> b.ch.equals("u"), b -> b.view), 3, null),
                "s5", books(s, sorted(s, b -> b.ch.equals("n"), b -> b.view), 3, null),
                "s6", books(s, sorted(s, b -> true, b -> b.view), 3, null),
                "s7", books(s, sorted(s, Catalog::potentialNew, Catalog::potential), 3, null),
                "s8", map(first(sorted(s.booklists.values(), l -> true, l -> l.click), 2), l -> s.card(l, "list")),
                "s9", map(s.topics.values(), l -> s.card(l, "topic")),
                "s10", books(s, sorted(s, b -> true, b -> b.utime), 30, null),
                "message", map(first(sorted(s, b -> true, b -> b.utime), 5), b -> o("id", b.id, "btit", b.title, "pic", s.img("book", b.id))),
                "s11", banners);
    }

    static boolean potentialNew(Book b) {
        return now() - b.ctime < 90 * 86400L;
    }

    static Object recommend(Req r) {
        Store s = r.s;
        User u = r.optUser();
        List<Book> l = sorted(s, b -> u == null || !u.shelf.containsKey(b.id), b -> b.view);
        if (l.isEmpty()) l = sorted(s, b -> true, b -> b.view);
        JsonArray a = new JsonArray();
        for (Book b : first(l, 10)) {
            Chapter hl = b.chapters.get(Math.min(b.free, b.chapters.size() - 1));
            Chapter read = s.lastRead(u, b.id);
            String des = hl.text.replace("　", "").replace("\n", "");
            a.add(o("bid", b.id, "aid", hl.id, "pic", s.img("book", b.id), "tit", hl.title, "des", des.substring(0, Math.min(60, des.length())),
                    "aid_read", read == null ? b.chapters.get(0).id : read.id, "btit", b.title, "end", String.valueOf(b.end),
                    "bpic", s.img("book", b.id), "contact", b.contact));
        }
        return a;
    }

    // ------------------------------------------------------------------ channels, classes, zones

    static Object channel(Req r) {
        Store s = r.s;
        String ch = r.s("type");
        if (!ch.equals("n") && !ch.equals("u")) throw new ApiError(1003, "频道不存在");
        long now = now();
        List<Book> picks = sorted(s, b -> ch(b, ch), b -> pick(s, b));
        List<Book> free = sorted(s, b -> ch(b, ch) && Store.free(b, now), b -> -b.fe);
        List<Book> first = sorted(s, b -> ch(b, ch), b -> b.ctime);
        List<Book> potential = sorted(s, b -> ch(b, ch) && potentialNew(b), Catalog::potential);
        switch (r.s("set")) {
            case "": break;
            case "12": return map(first(sorted(s, b -> ch(b, ch), b -> b.view), 4), b -> o("id", b.id, "title", b.title,
                    "pic", s.img("book", b.id), "banner", s.img("banner", "c-" + b.id)));
            case "4": return books(s, free, 100, null);
            case "8": return books(s, picks, 100, null);
            case "9": return books(s, sorted(s, b -> ch(b, ch), b -> praise(s, b)), 100, null);
            case "10": return books(s, first, 100, null);
            case "11": return books(s, potential, 100, null);
            default: throw new ApiError(1003, "栏目不存在");
        }
        JsonArray cats = new JsonArray();
        for (Map.Entry<String, JsonElement> e : categories(s).getAsJsonObject(ch).entrySet()) {
            List<Book> in = sorted(s, b -> ch(b, ch) && b.cat.equals(e.getKey()), b -> b.view);
            cats.add(o("name", e.getKey(), "intro", "共" + in.size() + "本", "kw", e.getKey(),
                    "pic", in.isEmpty() ? s.img("cat", ch + "-" + cats.size()) : s.img("book", in.get(0).id)));
        }
        return o("set1", books(s, picks, 3, null), "set2", books(s, sorted(s, b -> ch(b, ch), b -> b.view), 6, null),
                "set3", books(s, sorted(s, b -> ch(b, ch), Book::words), 6, null), "set4", books(s, free, 3, null),
                "set5", books(s, first, 6, null), "set6", books(s, potential, 6, null),
                "set7", books(s, sorted(s, b -> ch(b, ch), b -> b.utime), 30, null), "category", cats);
    }

    /** The parent category of a sub-category name in the channel, or null. */
    static String parent(Store s, String ch, String sub) {
        JsonObject cats = categories(s).getAsJsonObject(ch);
        if (cats != null)
            for (Map.Entry<String, JsonElement> e : cats.entrySet())
                for (JsonElement x : e.getValue().getAsJsonArray()) if (x.getAsString().equals(sub)) return e.getKey();
        return null;
    }

    /**
     * class.php (type u|n|d, kw = category or "全部"; type tag: the tag list of kw, as tag.php) and tag.php
     * (sub-category mode: type + kw = sub-category; tag mode: no type, kw = a tag). sid_name = "全部" + the
     * category's sub-categories.
     */
    static Object classes(Req r, boolean tag) {
        Store s = r.s;
        String type = r.s("type").equals("tag") ? "" : r.s("type"), kw = r.s("kw"), order = r.s("o");
        boolean all = kw.isEmpty() || kw.equals("全部");
        String cat = tag ? parent(s, type, kw) : (all ? null : kw);
        StringBuilder sid = new StringBuilder("全部");
        for (Map.Entry<String, JsonElement> channel : categories(s).entrySet()) {
            JsonObject cats = channel.getValue().getAsJsonObject();
            if (cat != null && cats.has(cat)) for (JsonElement x : cats.getAsJsonArray(cat)) sid.append(',').append(x.getAsString());
        }
        if (type.equals("d")) {
            List<Story> l = sorted(s.stories.values(),
                    st -> all || (tag ? st.sub.equals(kw) || st.tag.contains(kw) : st.cat.equals(kw)),
                    st -> order.equals("month") || order.equals("rec") ? st.view : st.ctime);
            return o("sid_name", sid.toString(), "story_list", map(page(l, r.p(), 30, true), s::story));
        }
        Predicate<Book> f;
        if (tag && type.isEmpty()) f = b -> all || (b.tag + "," + b.cat + "," + b.sub).contains(kw);
        else if (tag) f = b -> ch(b, type) && (b.sub.equals(kw) || b.tag.contains(kw));
        else f = b -> all ? ch(b, type) : b.cat.equals(kw);
        Predicate<Book> filter = order.equals("end") ? f.and(b -> b.end == 1) : f;
        List<Book> l = sorted(s, filter, b -> order.equals("month") ? b.view : b.utime);
        return o("sid_name", sid.toString(), "book_list", map(page(l, r.p(), 30, true), b -> s.book(b, null)));
    }

    static Object special(Req r) {
        Store s = r.s;
        long now = now();
        String type = r.s("type");
        Predicate<Book> freeNow = b -> Store.free(b, now);
        Predicate<Book> end = b -> b.end == 1;
        Predicate<Book> prefNow = b -> Store.inWindow(b, now) && b.isPref;
        switch (type) {
            case "m":
            case "w": {
                Predicate<Book> base = type.equals("m") ? freeNow : end;
                // the app titles them: m 最新 / w 红文, 潜力, 男频, 女频
                return o(type + "1", books(s, sorted(s, base, b -> type.equals("m") ? b.utime : b.view), 6, null),
                        type + "2", books(s, sorted(s, base, Catalog::potential), 3, null),
                        type + "3", books(s, sorted(s, base.and(b -> b.ch.equals("n")), b -> b.view), 3, null),
                        type + "4", books(s, sorted(s, base.and(b -> b.ch.equals("u")), b -> b.view), 3, null));
            }
            case "x":
                return o("x1", books(s, sorted(s, prefNow, b -> -b.fe), 10, null),
                        "x2", books(s, freeNow(s), 10, null),
                        "x3", books(s, sorted(s, b -> b.fs > now && b.ch.equals("n"), b -> -b.fs), 3, null),
                        "x4", books(s, sorted(s, b -> b.fs > now && b.ch.equals("u"), b -> -b.fs), 3, null),
                        "x5", books(s, sorted(s, b -> b.fe <= now && b.fe > b.fs, b -> b.fe), 3, null));
            case "t":
                return o("t1", books(s, sorted(s, prefNow, b -> -b.fe), 10, null),
                        "t2", books(s, sorted(s, b -> true, b -> b.ctime), 6, null),
                        "t3", books(s, sorted(s, end, b -> b.view), 3, null),
                        "t4", books(s, sorted(s, b -> b.fs > now && b.isPref, b -> -b.fs), 3, null),
                        "t5", books(s, sorted(s, b -> b.isPref || b.isLongFree, b -> b.view), 6, null),
                        "t6", books(s, sorted(s, b -> true, b -> praise(s, b)), 3, null),
                        "t7", books(s, sorted(s, b -> true, Catalog::potential), 6, null));
            case "bl":
                return o("hot_new", map(sorted(s.booklists.values(), l -> true, l -> l.ctime), l -> s.card(l, "list")),
                        "pop", map(sorted(s.booklists.values(), l -> true, l -> l.click), l -> s.card(l, "list")));
            case "zt":
                return map(s.topics.values(), l -> s.card(l, "topic"));
            default:
                throw new ApiError(1003, "专区不存在");
        }
    }

    /** booklist_cont.php: type bl (book list, counts a click) or zt (topic), id. */
    static Object listContent(Req r) {
        Store s = r.s;
        boolean topic = r.s("type").equals("zt");
        BookList l = (topic ? s.topics : s.booklists).get(r.i("id", 0));
        if (l == null) throw new ApiError(1003, topic ? "专题不存在" : "书单不存在");
        if (!topic) l.click++;
        JsonObject j = s.card(l, topic ? "topic" : "list");
        JsonArray books = new JsonArray();
        for (int id : l.books) books.add(s.book(s.book(id), null));
        j.add("book_list", books);
        return j;
    }

    /** leaderboard.php: rx sales, dj views, wj finished, nza/uza boy/girl praise, ggs stories; week/month/year by update time; lf rewards. */
    static Object leaderboard(Req r) {
        Store s = r.s;
        String type = r.s("type");
        long now = now();
        if (type.equals("lf")) {
            return books(s, sorted(s, b -> true, b -> {
                long sum = 0;
                for (Store.Reward w : s.rewards) if (w.bid == b.id) sum += w.money;
                return sum * 100000 + b.view;
            }), 20, null);
        }
        JsonObject res = new JsonObject();
        long[] spans = {7, 30, 365};
        String[] names = {"week", "month", "year"};
        for (int i = 0; i < 3; i++) {
            long since = now - spans[i] * 86400;
            JsonArray a;
            if (type.equals("ggs")) {
                a = map(sorted(s.stories.values(), st -> st.ctime >= since, st -> st.view), s::story);
            } else {
                Predicate<Book> f;
                ToLongFunction<Book> key;
                switch (type) {
                    case "rx": f = b -> true; key = b -> b.sold * 100000L + b.view; break;
                    case "dj": f = b -> true; key = b -> b.view; break;
                    case "wj": f = b -> b.end == 1; key = b -> b.view; break;
                    case "nza": f = b -> b.ch.equals("n"); key = b -> praise(s, b); break;
                    case "uza": f = b -> b.ch.equals("u"); key = b -> praise(s, b); break;
                    default: throw new ApiError(1003, "榜单不存在");
                }
                a = books(s, sorted(s, f.and(b -> b.utime >= since), key), 20, null);
            }
            res.add(names[i], a);
        }
        return res;
    }

    // ------------------------------------------------------------------ stories, search, book

    static Object story(Req r) {
        Store s = r.s;
        Story st = s.stories.get(r.i("sid", 0));
        if (st == null) throw new ApiError(1003, "故事不存在");
        st.view++;
        List<Integer> ids = new ArrayList<>(s.stories.keySet());
        int i = ids.indexOf(st.id);
        List<Story> rec = sorted(s.stories.values(), x -> x != st, x -> (x.cat.equals(st.cat) ? 1000000L : 0) + x.view);
        JsonObject j = s.story(st);
        j.add("txt", el(st.txt));
        j.add("yu", el(st.yu));
        j.add("id_up", el(i > 0 ? String.valueOf(ids.get(i - 1)) : ""));
        j.add("id_do", el(i < ids.size() - 1 ? String.valueOf(ids.get(i + 1)) : ""));
        j.add("story_rec", map(first(rec, 4), x -> o("bid", x.id, "title", x.title)));
        return j;
    }

    /** search.php: type 1 books / 2 short stories, kw matched in title, author, tags and class; o=utime newest first, else most read. */
    static Object search(Req r) {
        Store s = r.s;
        String kw = r.s("kw").toLowerCase();
        boolean byTime = !r.s("o").equals("view");
        if (r.s("type").equals("2")) {
            List<Story> l = sorted(s.stories.values(),
                    st -> (st.title + " " + st.contact + " " + st.tag + " " + st.cat + " " + st.sub).toLowerCase().contains(kw),
                    st -> byTime ? st.ctime : st.view);
            return map(page(l, r.p(), 20, true), s::story);
        }
        User u = r.optUser();
        List<Book> l = sorted(s, b -> (b.title + " " + b.contact + " " + b.tag + " " + b.cat + " " + b.sub).toLowerCase().contains(kw),
                b -> byTime ? b.utime : b.view);
        return map(page(l, r.p(), 20, true), b -> s.book(b, u));
    }

    /** book.php: bid (+uid); counts a view. */
    static Object book(Req r) {
        Store s = r.s;
        Book b = s.book(r.i("bid", 0));
        User u = r.optUser();
        b.view++;
        // every other book, same class then same channel first: detail's 换一批 rotates only above six picks
        List<Book> still = sorted(s, x -> x != b,
                x -> (x.cat.equals(b.cat) ? 2000000L : 0) + (x.ch.equals(b.ch) ? 1000000L : 0) + x.view);
        List<BookList> lists = sorted(s.booklists.values(), l -> true, l -> (l.books.contains(b.id) ? 1000000L : 0) + l.click);
        Set<Integer> others = new LinkedHashSet<>();
        for (User x : s.users.values()) {
            boolean reader = x.shelf.containsKey(b.id);
            for (long[] rd : x.reads) reader |= rd[0] == b.id;
            if (!reader) continue;
            for (long[] rd : x.reads) if (rd[0] != b.id) others.add((int) rd[0]);
            for (int id : x.shelf.keySet()) if (id != b.id) others.add(id);
        }
        for (Book x : sorted(s, x -> x != b, x -> x.view)) others.add(x.id);
        List<Book> dataOther = new ArrayList<>();
        for (int id : others) dataOther.add(s.book(id));
        List<Comment> cmts = comments(s, b.id);
        return o("book_info", s.bookInfo(b, u), "book_still", books(s, still, 9, u),
                "book_list", map(first(lists, 3), l -> s.card(l, "list")),
                "book_cmt", map(first(cmts, 3), c -> s.comment(c, u)), "data_other", books(s, dataOther, 6, u));
    }

    /** chapter_list.php: bid (+uid) → volumes {id, title, chapter_list}: the free chapters, then the VIP ones. */
    static Object chapterList(Req r) {
        Store s = r.s;
        Book b = s.book(r.i("bid", 0));
        User u = r.optUser();
        List<Chapter> free = new ArrayList<>(), vip = new ArrayList<>();
        for (Chapter c : b.chapters) (c.seq <= b.free ? free : vip).add(c);
        JsonArray vols = new JsonArray();
        if (!free.isEmpty()) vols.add(o("id", b.id * 10 + 1, "title", "免费章节", "chapter_list", map(free, c -> s.chapter(c, u))));
        if (!vip.isEmpty()) vols.add(o("id", b.id * 10 + 2, "title", "VIP章节", "chapter_list", map(vip, c -> s.chapter(c, u))));
        return vols;
    }

    static Chapter chapterOf(Store s, Book b, int cid) {
        Chapter c = s.chapters.get(cid);
        if (c == null || c.book != b) throw new ApiError(1003, "章节不存在");
        return c;
    }

    static Object chapter(Req r) {
        Store s = r.s;
        Book b = s.book(r.i("bid", 0));
        Chapter c = chapterOf(s, b, r.i("cid", 0));
        User u = r.optUser();
        int due = s.due(u, c);
        if (due > 0 && u != null && u.subs.containsKey(b.id) && due <= s.vouchers(u) + u.bi) {
            s.buy(u, List.of(c));
            due = 0;
        }
        if (due > 0) {
            throw new ApiError(1007, u == null ? "本章为付费章节，请登录后购买" : "本章需要" + due + "鬼币，请购买后阅读",
                    o("bi", due, "coins", u == null ? 0 : u.bi, "vouchers", u == null ? 0 : s.vouchers(u)));
        }
        if (u != null) u.reads.add(new long[]{b.id, c.id, now()});
        return o("txt", ApiServer.encodeChapter(c.text, ""));
    }

    // ------------------------------------------------------------------ comments

    /** The book's comments: pinned first, then newest. */
    static List<Comment> comments(Store s, int bid) {
        return sorted(s.comments.values(), c -> c.bid == bid, c -> c.top * 10000000000L + c.ctime);
    }

    /** Hot comments: likes plus twice the replies reach 5, most first. */
    static List<Comment> hot(Store s, int bid) {
        return sorted(comments(s, bid), c -> heat(c) >= 5, Catalog::heat);
    }

    static long heat(Comment c) {
        return c.laudCount() + 2L * c.replies.size();
    }

    static Comment comment(Store s, int cmid) {
        Comment c = s.comments.get(cmid);
        if (c == null) throw new ApiError(1003, "评论不存在");
        return c;
    }

    static JsonArray commentPage(Req r, List<Comment> l, boolean emptyFirstOk) {
        User viewer = r.optUser();
        return map(page(l, r.p(), 30, emptyFirstOk), c -> r.s.comment(c, viewer));
    }

    static Object comments(Req r) {
        Store s = r.s;
        Book b = s.book(r.i("bid", 0));
        List<Comment> all = comments(s, b.id), hot = hot(s, b.id);
        Comment max = null;
        int rewarded = 0;
        for (Comment c : all) {
            if (c.money > 0) rewarded++;
            if (c.money > 0 && (max == null || c.money > max.money)) max = c;
        }
        return o("comment_num", String.valueOf(all.size()), "comment_reward_num", String.valueOf(rewarded),
                "comment_reward_max_name", max == null ? "" : s.users.get(max.uid).contact,
                "comment_reward_max_money", max == null ? "0" : String.valueOf(max.money),
                "comment_hot_num", String.valueOf(hot.size()),
                "comment_hot_pic", hot.isEmpty() ? "" : s.avatar(s.users.get(hot.get(0).uid)),
                "comment_list", commentPage(r, all, true));
    }

    static Object commentReward(Req r) {
        Store s = r.s;
        Book b = s.book(r.i("bid", 0));
        List<Comment> l = sorted(comments(s, b.id), c -> c.money > 0, c -> c.ctime);
        List<Comment> max = sorted(l, c -> true, c -> c.money);
        User viewer = r.optUser();
        return o("comment_list", commentPage(r, l, true), "comment_reward_max", map(first(max, 3), c -> s.comment(c, viewer)));
    }
}
