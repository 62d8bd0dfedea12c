// Stand-in for the app's API server, which can't be had here: the member paths (p/...) and the two pay
// order paths, with state per user and token, computed from and written to the Store.
package apiserver;

import apiserver.ApiServer.ApiError;
import apiserver.ApiServer.Handler;
import apiserver.ApiServer.Req;
import apiserver.Store.Book;
import apiserver.Store.Chapter;
import apiserver.Store.Comment;
import apiserver.Store.Order;
import apiserver.Store.Post;
import apiserver.Store.Purchase;
import apiserver.Store.Reply;
import apiserver.Store.Reward;
import apiserver.Store.Story;
import apiserver.Store.User;
import apiserver.Store.Voucher;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.ThreadLocalRandom;

import static apiserver.Catalog.sorted;
import static apiserver.Store.map;
import static apiserver.Store.now;
import static apiserver.Store.o;
import static apiserver.Store.page;

/**
 * Every path takes verify + key. Logged-in paths take uid + token; a token that is not the user's current
 * one (logged in elsewhere, logged out) answers 1006, a missing/unknown uid 1002. The paths the app sends
 * without token (comment in, reply in, laud) take uid alone.
 *
 * p/member_login.php — params: username (user name or phone), password, source=2 (+ verify, key).
 *   Answers result = the UserInfo object {id, utype, bi, vouchers, votes, name, qq, wx, wb, contact, pic,
 *   phone, login, ltime, token, v} (all strings) with a fresh token; the previous token stops working.
 *   Wrong name or password: 1003.
 * p/member_purchase_book.php — params: uid, token, bid, cid (chapter id), optional pay=1 (also turn on
 *   auto-purchase for the book). p/member_chapter_batch.php — params: uid, token, bid, aid (comma-joined
 *   chapter ids). Both charge what is still due (vouchers first, then coins) and answer result {bi: charged};
 *   1004 when the balance doesn't cover it.
 * p/member_password.php — uid, token, opassword, password. p/member_penname.php — uid, token, contact.
 * p/member_vouchers.php — uid, token, p → Voucher[]. p/member_recharge.php — uid, token, money (RMB), tid
 *   → a new unpaid order; result = its out_trade_no.
 * p/member_sms_verify.php — phone (a registered one) → result = the 6-digit code (ApiServer.smsCode(phone));
 *   p/member_findpsw.php — phone, pass: needs a code issued in the last 30 minutes, ends the user's sessions.
 * Orders made by alipay/rsa_sign.php and wxpay/native_wxpay.php are never paid.
 */
class Member {

    static void register(Map<String, Handler> routes) {
        // ---- account
        routes.put("p/member_login.php", Member::login);
        routes.put("p/member_register.php", Member::register);
        routes.put("p/member_sms_verify.php", Member::smsVerify);
        routes.put("p/member_findpsw.php", Member::findPassword);
        routes.put("p/member_password.php", r -> {
            User u = r.user(true);
            if (!u.password.equals(r.s("opassword"))) throw new ApiError(1003, "原密码错误");
            u.password = newPassword(r.s("password"));
            return "ok";
        });
        routes.put("p/member_penname.php", r -> {
            User u = r.user(true);
            String name = r.s("contact");
            if (name.isEmpty()) throw new ApiError(1003, "笔名不能为空");
            for (User x : r.s.users.values())
                if (x != u && x.contact.equals(name)) throw new ApiError(1002, "该笔名已被使用");
            u.contact = name;
            return "ok";
        });
        routes.put("p/member_avatar.php", Member::avatar);
        routes.put("p/member_login_out.php", r -> {
            r.user(true).token = "";
            return "ok";
        });
        routes.put("p/member_notify.php", Member::notifyInfo);
        routes.put("p/member_notify_update.php", r -> {
            r.user(true).readMsgs.add(r.s("rid"));
            return "ok";
        });
        // ---- shelf, footprint, check-in
        routes.put("p/member_bookshelf.php", Member::shelf);
        routes.put("p/member_bookshelf_recommend.php", r -> map(Store.first(sorted(r.s, b -> true, b -> b.view), 6),
                b -> r.s.book(b, null)));
        routes.put("p/member_bookshelf_add.php", r -> {
            User u = r.user(true);
            Book b = r.s.book(r.i("bid", 0));
            if (!u.shelf.containsKey(b.id)) u.shelf.put(b.id, now());
            return "ok";
        });
        routes.put("p/member_bookshelf_del.php", r -> {
            User u = r.user(true);
            int removed = 0;
            for (String id : r.s("bids").split(",")) if (u.shelf.remove(toInt(id)) != null) removed++;
            if (removed == 0) throw new ApiError(1003, "书籍不在书架中");
            return "ok";
        });
        routes.put("p/member_recent_read.php", Member::recentRead);
        routes.put("p/member_recent_history.php", Member::history);
        routes.put("p/member_checkin.php", Member::checkin);
        // ---- comments
        routes.put("p/member_comment_in.php", r -> {
            User u = r.user(false);
            Book b = r.s.book(r.i("bid", 0));
            r.s.addComment(b.id, u, content(r), 0, 0, now());
            return "ok";
        });
        routes.put("p/member_reply_in.php", Member::replyIn);
        routes.put("p/laud.php", Member::laud);
        routes.put("p/member_comment.php", r -> {
            User u = r.user(true);
            List<Comment> l = sorted(r.s.comments.values(), c -> c.uid == u.id, c -> c.ctime);
            return map(page(l, r.p(), 20, false), c -> r.s.comment(c, u));
        });
        routes.put("p/member_comment_reply.php", r -> {
            User u = r.user(true);
            List<Reply> l = repliesTo(r.s, u);
            if (r.p() == 1) u.repliesSeen = now();
            return map(page(l, r.p(), 20, false), x -> r.s.reply(x, u));
        });
        routes.put("p/member_comment_info.php", r -> r.s.comment(Catalog.comment(r.s, r.i("cmid", 0)), r.user(true)));
        // ---- wallet
        routes.put("p/member_money_refresh.php", r -> {
            User u = r.user(true);
            return o("bi", String.valueOf(u.bi), "votes", String.valueOf(u.votes), "vouchers", String.valueOf(r.s.vouchers(u)), "v", u.v);
        });
        routes.put("p/member_reward.php", Member::reward);
        routes.put("p/member_votes.php", r -> {
            User u = r.user(true);
            Book b = r.s.book(r.i("bid", 0));
            int n = r.i("votes", 0);
            if (n <= 0) throw new ApiError(1003, "推荐票数不正确");
            if (n > u.votes) throw new ApiError(1004, "推荐票不足");
            u.votes -= n;
            b.votes += n;
            r.s.addComment(b.id, u, "投了" + n + "张推荐票", 0, n, now());
            return "ok";
        });
        routes.put("p/member_reward_out.php", r -> rewards(r, true));
        routes.put("p/member_reward_in.php", r -> rewards(r, false));
        routes.put("p/member_vouchers.php", r -> {
            User u = r.user(true);
            List<Voucher> l = sorted(u.vouchers, v -> true, v -> v.ctime);
            return map(page(l, r.p(), 20, true), v -> o("id", v.id, "dam", String.valueOf(v.dam), "bam", String.valueOf(v.bam),
                    "acid", "0", "ctime", v.ctime, "vtime", v.vtime, "acname", v.acname));
        });
        routes.put("p/member_recharge_record.php", r -> {
            User u = r.user(true);
            List<Order> l = new ArrayList<>();
            for (Order x : r.s.orders) if (x.uid == u.id) l.add(0, x);
            return map(page(l, r.p(), 20, true), x -> o("ctime", String.valueOf(x.ctime), "money", String.valueOf(x.coins),
                    "rmb", String.valueOf(x.rmb), "status", "0", "tid", String.valueOf(x.tid), "out_trade_no", x.no));
        });
        routes.put("p/member_recharge.php", r -> order(r, r.i("tid", 1)).no);
        routes.put("alipay/rsa_sign.php", r -> {
            Order x = order(r, 1);
            String biz = "{\"out_trade_no\":\"" + x.no + "\",\"total_amount\":\"" + x.rmb + ".00\",\"subject\":\"" + x.coins
                    + "鬼币\",\"product_code\":\"QUICK_MSECURITY_PAY\"}";
            String unsigned = "app_id=YOUR_ALIPAY_APP_ID&biz_content=" + URLEncoder.encode(biz, StandardCharsets.UTF_8)
                    + "&charset=utf-8&method=alipay.trade.app.pay&sign_type=RSA2&timestamp=" + x.ctime + "&version=1.0";
            return o("data", unsigned + "&sign=" + ApiServer.md5(unsigned));
        });
        routes.put("wxpay/native_wxpay.php", r -> {
            Order x = order(r, 7);
            String nonce = ApiServer.md5(x.no).substring(0, 16);
            return o("prepayid", "wx" + x.no, "package", "Sign=WXPay", "noncestr", nonce, "timestamp", String.valueOf(x.ctime),
                    "sign", ApiServer.md5("wx" + x.no + nonce + x.ctime).toUpperCase());
        });
        // ---- purchases, auto-purchase, download
        routes.put("p/member_purchase_book.php", r -> {
            User u = r.user(true);
            Book b = r.s.book(r.i("bid", 0));
            Chapter c = Catalog.chapterOf(r.s, b, r.i("cid", 0));
            if (r.s("pay").equals("1") && !u.subs.containsKey(b.id)) u.subs.put(b.id, now());
            return o("bi", r.s.buy(u, List.of(c)));
        });
        routes.put("p/member_chapter_batch.php", r -> {
            User u = r.user(true);
            return o("bi", r.s.buy(u, chapters(r, r.s.book(r.i("bid", 0)))));
        });
        routes.put("p/member_subscribe_list.php", r -> {
            User u = r.user(true);
            List<Map.Entry<Integer, Long>> l = sorted(u.subs.entrySet(), e -> true, e -> e.getValue());
            return map(page(l, 1, Integer.MAX_VALUE, false), e -> o("bid", e.getKey(), "title", r.s.book(e.getKey()).title,
                    "pic", r.s.img("book", e.getKey()), "ctime", String.valueOf(e.getValue())));
        });
        routes.put("p/member_subscribe.php", r -> {
            User u = r.user(true);
            Book b = r.s.book(r.i("bid", 0));
            if (!r.s("type").equals("1")) u.subs.put(b.id, now());
            else if (u.subs.remove(b.id) == null) throw new ApiError(1003, "该书未开启自动购买");
            return "ok";
        });
        routes.put("p/member_buy_book.php", Member::buyBooks);
        routes.put("p/member_buy_bookinfo.php", r -> {
            User u = r.user(true);
            int bid = r.i("bid", 0);
            List<Purchase> l = new ArrayList<>();
            for (Purchase x : r.s.purchases) if (x.uid == u.id && x.bid == bid) l.add(0, x);
            return map(page(l, 1, Integer.MAX_VALUE, false), x -> o("title", r.s.chapters.get(x.cid).title,
                    "money", String.valueOf(x.money), "ctime", String.valueOf(x.ctime)));
        });
        routes.put("p/member_download_list.php", r -> {
            User u = r.user(true);
            Book b = r.s.book(r.i("bid", 0));
            int bought = 0, due = 0;
            for (Chapter c : b.chapters) {
                if (u.bought.contains(c.id)) bought++;
                due += r.s.due(u, c);
            }
            return o("chapter_total", String.valueOf(b.chapters.size()), "chapter_num", String.valueOf(bought),
                    "chapter_bi", String.valueOf(due), "chapter_list", map(b.chapters, c -> r.s.chapter(c, u)));
        });
        routes.put("p/member_download_pay.php", r -> {
            User u = r.user(true);
            List<Chapter> cs = chapters(r, r.s.book(r.i("bid", 0)));
            int charged = r.s.buy(u, cs);
            cs.sort(Comparator.comparingInt(c -> c.seq));
            String id = ApiServer.md5(u.id + "-" + r.s.id() + "-" + System.nanoTime()).substring(0, 16);
            r.s.bundles.put(id, cs);
            return o("download_link", r.s.base + "bundle/" + id + ".json", "bi", charged);
        });
        // ---- feedback
        routes.put("p/member_suggest.php", r -> {
            User u = r.user(true);
            r.s.suggests.add(new Object[]{u.id, content(r), now()});
            return "ok";
        });
        routes.put("p/member_suggest_list.php", r -> {
            User u = r.user(true);
            List<Object[]> l = new ArrayList<>();
            for (Object[] x : r.s.suggests) if ((int) x[0] == u.id) l.add(0, x);
            return map(l, x -> o("ctime", String.valueOf(x[2]), "txt", x[1]));
        });
    }

    static int toInt(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static String newPassword(String p) {
        if (p.length() < 6) throw new ApiError(1003, "密码至少6位");
        return p;
    }

    static String content(Req r) {
        String cont = r.s("cont");
        if (cont.isEmpty()) throw new ApiError(1003, "内容不能为空");
        return cont;
    }

    /** The user whose phone (or, unless phoneOnly, whose name) is the given non-empty text, else null. */
    static User byName(Store s, String name, boolean phoneOnly) {
        if (!name.isEmpty())
            for (User u : s.users.values()) if ((!phoneOnly && u.name.equals(name)) || u.phone.equals(name)) return u;
        return null;
    }

    // ------------------------------------------------------------------ account

    static Object login(Req r) {
        User u = byName(r.s, r.s("username"), false);
        if (u == null || !u.password.equals(r.s("password"))) throw new ApiError(1003, "用户名或密码错误");
        u.token = ApiServer.md5(u.id + ":" + System.nanoTime() + ":" + ThreadLocalRandom.current().nextLong());
        u.logins++;
        u.ltime = now();
        return r.s.user(u);
    }

    static Object register(Req r) {
        String name = r.s("username");
        if (name.isEmpty()) throw new ApiError(1003, "用户名不能为空");
        if (byName(r.s, name, false) != null) throw new ApiError(1002, "该用户名已被注册");
        User u = new User();
        u.id = 10001;
        for (int id : r.s.users.keySet()) u.id = Math.max(u.id, id + 1);
        u.name = name;
        u.password = newPassword(r.s("password"));
        u.phone = name.matches("1\\d{10}") ? name : "";
        u.contact = "书友" + u.id;
        u.v = "0";
        r.s.users.put(u.id, u);
        return r.s.user(u);
    }

    static Object smsVerify(Req r) {
        String phone = r.s("phone");
        if (byName(r.s, phone, true) == null) throw new ApiError(1003, "该手机号未注册");
        String code = String.format("%06d", ThreadLocalRandom.current().nextInt(1000000));
        r.s.sms.put(phone, new String[]{code, String.valueOf(now())});
        return code;
    }

    /** Needs a code issued for the phone in the last 30 minutes; setting the password ends the user's sessions. */
    static Object findPassword(Req r) {
        String phone = r.s("phone");
        User u = byName(r.s, phone, true);
        if (u == null) throw new ApiError(1003, "该手机号未注册");
        String[] code = r.s.sms.get(phone);
        if (code == null || now() - Long.parseLong(code[1]) > 1800) throw new ApiError(1004, "请先获取验证码");
        u.password = newPassword(r.s("pass"));
        u.token = "";
        r.s.sms.remove(phone);
        return "ok";
    }

    /** file = hex of the JPEG; kept and served at the answered pic address. */
    static Object avatar(Req r) {
        User u = r.user(true);
        String hex = r.s("file");
        if (hex.isEmpty() || hex.length() % 2 != 0 || !hex.matches("[0-9a-fA-F]+")) throw new ApiError(1003, "图片数据不正确");
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        String name = "upload/" + u.id + "-" + r.s.id() + ".jpg";
        r.s.uploads.put(name, bytes);
        u.pic = r.s.base + "img/" + name;
        return o("id", String.valueOf(u.id), "pic", u.pic);
    }

    static List<Reply> repliesTo(Store s, User u) {
        return sorted(s.replies.values(), x -> x.buid == u.id && x.ruid != u.id, x -> x.ctime);
    }

    /** Unread replies to the user, and the shelf pop-up message (rd 1 until reported read). */
    static Object notifyInfo(Req r) {
        User u = r.optUser();
        int unread = 0;
        if (u != null) for (Reply x : repliesTo(r.s, u)) if (x.ctime > u.repliesSeen) unread++;
        String rid = r.s.seed.getAsJsonObject("popup").get("rid").getAsString();
        return o("num", String.valueOf(unread), "bookshelf", o("rd", u == null || !u.readMsgs.contains(rid) ? 1 : 0,
                "pic", r.s.img("popup", rid), "rid", rid));
    }

    // ------------------------------------------------------------------ shelf, footprint, check-in

    static long lastTouch(User u, int bid, long added) {
        long t = added;
        for (long[] rd : u.reads) if (rd[0] == bid) t = Math.max(t, rd[2]);
        return t;
    }

    static Object shelf(Req r) {
        User u = r.user(true);
        return map(sorted(u.shelf.entrySet(), e -> true, e -> lastTouch(u, e.getKey(), e.getValue())), e -> {
            Book b = r.s.book(e.getKey());
            Chapter read = r.s.lastRead(u, b.id);
            JsonObject j = r.s.book(b, u);
            j.add("zhang", Store.el(b.chapters.size()));
            j.add("aid", Store.el(read == null ? 0 : read.id));
            j.add("percent", Store.el(Store.percent(read)));
            return j;
        });
    }

    /** Books by last read, newest first: {bid, mctime, ...}. */
    static Object recentRead(Req r) {
        User u = r.user(true);
        Map<Integer, Long> last = new LinkedHashMap<>();
        for (long[] rd : u.reads) last.merge((int) rd[0], rd[2], Math::max);
        return map(sorted(last.entrySet(), e -> true, e -> e.getValue()), e -> {
            Book b = r.s.book(e.getKey());
            Chapter read = r.s.lastRead(u, b.id);
            return o("bid", b.id, "mctime", e.getValue(), "title", b.title, "pic", r.s.img("book", b.id),
                    "end", String.valueOf(b.end), "zhang", b.chapters.size(), "aid", read.id, "percent", Store.percent(read));
        });
    }

    /** day = page: 7 reading days a page, newest first, each day the books read that day. */
    static Object history(Req r) {
        User u = r.user(true);
        TreeMap<Long, Map<Integer, Long>> days = new TreeMap<>(Comparator.reverseOrder());
        for (long[] rd : u.reads) days.computeIfAbsent(Store.day(rd[2]), d -> new LinkedHashMap<>()).merge((int) rd[0], rd[2], Math::max);
        Set<Long> books = new HashSet<>();
        for (long[] rd : u.reads) books.add(rd[0]);
        JsonArray pageDays = new JsonArray();
        for (Map<Integer, Long> day : page(new ArrayList<>(days.values()), Math.max(1, r.i("day", 1)), 7, true)) {
            pageDays.add(map(sorted(day.entrySet(), e -> true, e -> e.getValue()), e -> {
                Book b = r.s.book(e.getKey());
                return o("bid", b.id, "title", b.title, "pic", r.s.img("book", b.id), "contact", b.contact, "daodu", b.daodu,
                        "mtime", String.valueOf(e.getValue()), "cname", b.cat);
            }));
        }
        return o("book_count", String.valueOf(books.size()), "book_list", pageDays);
    }

    /** act=checkin signs in for today (a 10-coin voucher valid 7 days); without act it only reports. */
    static Object checkin(Req r) {
        User u = r.user(true);
        long today = Store.day(now());
        if (r.s("act").equals("checkin")) {
            if (u.checkins.contains(today)) throw new ApiError(1004, "今天已经签到过了");
            u.checkins.add(today);
            r.s.addVoucher(u, 10, 7, "签到奖励");
        }
        int run = 0;
        for (long d = u.checkins.contains(today) ? today : today - 1; u.checkins.contains(d); d--) run++;
        return o("isin", u.checkins.contains(today) ? 1 : 0, "checkinc", run, "checkin", u.checkins.size());
    }

    // ------------------------------------------------------------------ comments

    /** reid: "" = reply to the comment's author, a reply id = to that reply's author, a user id = to that user. */
    static Object replyIn(Req r) {
        User u = r.user(false);
        Comment c = Catalog.comment(r.s, r.i("cmid", 0));
        String cont = content(r);
        int reid = r.i("reid", 0), buid;
        Reply to = r.s.replies.get(reid);
        if (r.s("reid").isEmpty()) buid = c.uid;
        else if (to != null && to.cmid == c.id) buid = to.ruid;
        else if (r.s.users.containsKey(reid)) buid = reid;
        else throw new ApiError(1003, "回复对象不存在");
        r.s.addReply(c, u, buid, cont, now());
        return "ok";
    }

    /**
     * cmid = a comment id (or a reply id, as the replies-to-me list sends it), reid = a reply id. Once per
     * user; without uid (the app lets logged-out users like) it counts an anonymous like.
     */
    static Object laud(Req r) {
        User u = r.optUser();
        boolean reply = !r.s("reid").isEmpty();
        int id = r.i(reply ? "reid" : "cmid", 0);
        Post p = reply ? null : r.s.comments.get(id);
        if (p == null) p = r.s.replies.get(id);
        if (p == null) throw new ApiError(1003, "评论不存在");
        if (u == null) p.laudBase++;
        else if (!p.lauds.add(u.id)) throw new ApiError(1005, "您已经赞过了");
        return "ok";
    }

    // ------------------------------------------------------------------ wallet

    /** tid=0; bid (a book: shown as a reward comment) or aid (a short story); money in coins. */
    static Object reward(Req r) {
        User u = r.user(true);
        int money = r.i("money", 0), bid = r.i("bid", 0), aid = r.i("aid", 0);
        if (money <= 0) throw new ApiError(1003, "打赏金额不正确");
        if (bid > 0) r.s.book(bid);
        else if (!r.s.stories.containsKey(aid)) throw new ApiError(1003, "作品不存在");
        if (money > u.bi) throw new ApiError(1004, "鬼币不足，请先充值");
        u.bi -= money;
        r.s.reward(u, bid, bid > 0 ? 0 : aid, money, now());
        return "ok";
    }

    /** out: what the user gave {btitle, contact (author), money, ctime}; in: what the user's works received (contact = giver). */
    static Object rewards(Req r, boolean out) {
        User u = r.user(true);
        List<JsonObject> l = new ArrayList<>();
        for (Reward w : r.s.rewards) {
            Book b = r.s.books.get(w.bid);
            Story st = r.s.stories.get(w.aid);
            if (out ? w.uid != u.id : (b != null ? b.auid : st.auid) != u.id) continue;
            l.add(0, o("btitle", b != null ? b.title : st.title,
                    "contact", out ? (b != null ? b.contact : st.contact) : r.s.users.get(w.uid).contact,
                    "money", String.valueOf(w.money), "ctime", String.valueOf(w.ctime), "bid", w.bid, "aid", w.aid));
        }
        return map(page(l, r.p(), 20, true), j -> j);
    }

    /** A new unpaid order for money (RMB) at 100 coins a yuan. */
    static Order order(Req r, int tid) {
        User u = r.user(true);
        int rmb = r.i("money", 0);
        if (rmb <= 0) throw new ApiError(1003, "充值金额不正确");
        Order x = new Order();
        x.no = String.format("%d%06d", now(), r.s.id() % 1000000);
        x.uid = u.id;
        x.rmb = rmb;
        x.coins = rmb * 100;
        x.tid = tid;
        x.ctime = now();
        r.s.orders.add(x);
        return x;
    }

    // ------------------------------------------------------------------ purchases

    /** The book's chapters named by aid (comma-joined ids); 1003 when none is. */
    static List<Chapter> chapters(Req r, Book b) {
        List<Chapter> cs = new ArrayList<>();
        for (String id : r.s("aid").split(",")) {
            Chapter c = r.s.chapters.get(toInt(id));
            if (c != null && c.book == b && !cs.contains(c)) cs.add(c);
        }
        if (cs.isEmpty()) throw new ApiError(1003, "请选择章节");
        return cs;
    }

    /** Books the user bought chapters of: {id, bid, title, pic, num (chapters), ctime (last purchase)}. */
    static Object buyBooks(Req r) {
        User u = r.user(true);
        Map<Integer, long[]> per = new LinkedHashMap<>();   // bid -> {count, last}
        for (Purchase x : r.s.purchases) {
            if (x.uid != u.id) continue;
            long[] a = per.computeIfAbsent(x.bid, k -> new long[2]);
            a[0]++;
            a[1] = Math.max(a[1], x.ctime);
        }
        List<Map.Entry<Integer, long[]>> l = sorted(per.entrySet(), e -> true, e -> e.getValue()[1]);
        return map(page(l, 1, Integer.MAX_VALUE, false), e -> o("id", e.getKey(), "bid", e.getKey(),
                "title", r.s.book(e.getKey()).title, "pic", r.s.img("book", e.getKey()),
                "num", String.valueOf(e.getValue()[0]), "ctime", String.valueOf(e.getValue()[1])));
    }
}
