// Stand-in for the 云购 shop backend behind http://<host>/app.php?m=Home&c=Index|Public|Uplode|PingPay&a=<action>
// (a ThinkPHP API over a YunGouCMS database): the state and every action, computed from that state.
// ShopServer is the HTTP side. Not thread-safe by itself: ShopServer calls it under one lock.
package backend;

import com.google.gson.Gson;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.*;

final class Shop {
    static final int BASE = 1000001;    // first slot code; the app's formula adds 1000001
    static final int DRAW_RECORDS = 100;    // records summed by the formula and answered by bai_jilu (YunGouCMS)
    static final int SCORE_PER_YUAN = 20;   // 福分 earned per 元 paid (YunGouCMS sample data)
    static final int SCORE_RATE = 1000;     // 1000 福分 = 1 元

    static class User { String uid, phone, pass, username = "", img = "photo/member.jpg", sex = "1", birth = "",
            qq = "", email = "", address = "", city = "本地"; long cents, score; }
    static class Cate { String cateid, name; }
    static class Goods {  // one period (期) of a product (sid)
        String id, sid, cateid, title, title2 = "", money = "0.00", thumb = "", content = "";
        List<String> picarr = new ArrayList<>();
        int yunjiage = 1, zong, canyu, qishu = 1; boolean hot, isnew; long created;
        String qUid = "", qCode = ""; long endMs; List<Rec> drawRecs = new ArrayList<>();
        LinkedList<Integer> pool;   // slot codes not sold yet
    }
    static class Rec { int id; String uid, gid, order; int num; List<Integer> codes = new ArrayList<>(); long ms; }
    static class Order { String code, uid; LinkedHashMap<String, Integer> rows = new LinkedHashMap<>(); boolean paid; }
    static class Post { String id, uid, gid, content, photos; long ms; }
    static class Comment { String sdId, uid, content; long ms; }
    static class Addr { String id, uid, shouhuoren, mobile, sheng, jiedao, def, youbian; }
    static class Log { String uid, content, money, payType; long ms; }   // 福分 entries and top-ups
    static class Seed { int drawDelay = 180; List<String> banners; List<Cate> cates; List<User> users;
            List<Goods> goods; List<Op> ops; }
    static class Op { String op, uid, goods, money, pay_type, content, photos; int num; long score, ago; }

    final Map<String, User> users = new LinkedHashMap<>();
    final List<Cate> cates = new ArrayList<>();
    final List<String> banners = new ArrayList<>();
    final List<Goods> goods = new ArrayList<>();        // every period, in creation order
    final List<Rec> recs = new ArrayList<>();           // every purchase record, in time order
    final Map<String, LinkedHashMap<String, Integer>> carts = new HashMap<>();
    final Map<String, Order> orders = new HashMap<>();
    final List<Log> topups = new ArrayList<>(), scores = new ArrayList<>();
    final List<Post> posts = new ArrayList<>();
    final List<Comment> comments = new ArrayList<>();
    final List<Addr> addrs = new ArrayList<>();
    final List<String[]> feedback = new ArrayList<>();
    final LinkedHashMap<String, Map<String, Object>> charges = new LinkedHashMap<>();
    final Map<String, byte[]> uploads = new HashMap<>();
    final Map<String, String> codes = new HashMap<>();  // phone -> the SMS code send_code last made for it
    final List<String[]> sms = new ArrayList<>();       // every SMS sent through the gateway: {phone, text}
    final Random rnd = new Random(7);
    int drawDelay, seq = 100, drawRecords = DRAW_RECORDS;
    long lastMs;

    // ---------------------------------------------------------------- seed
    static Shop load() {
        Shop s = new Shop();
        try (InputStream in = seedStream()) {
            Seed d = new Gson().fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), Seed.class);
            s.drawDelay = d.drawDelay;
            s.banners.addAll(d.banners);
            s.cates.addAll(d.cates);
            for (User u : d.users) s.users.put(u.uid, u);
            long now = System.currentTimeMillis();
            for (Goods g : d.goods) {
                g.sid = g.id; g.zong = new BigDecimal(g.money).intValue() / g.yunjiage;
                g.pool = s.pool(g.zong); g.created = now - 30 * 86400000L + Integer.parseInt(g.id) * 60000L;
                s.goods.add(g);
            }
            for (Op o : d.ops) s.seedOp(o, now - o.ago * 1000);
        } catch (Exception e) {
            throw new IllegalStateException("backend seed.json: " + e, e);
        }
        return s;
    }

    private static InputStream seedStream() throws Exception {
        InputStream in = Shop.class.getResourceAsStream("seed.json");
        return in != null ? in : Files.newInputStream(Paths.get("stubs/java/backend/seed.json"));
    }

    private void seedOp(Op o, long ms) {
        switch (o.op) {
            case "topup": credit(o.uid, cents(o.money), o.pay_type, ms); break;
            case "score": addScore(o.uid, o.score, o.content, ms); break;
            case "buy": buy(o.uid, current(g(o.goods)), o.num, ms, ""); break;
            case "post": {
                Post p = new Post(); p.id = next(); p.gid = o.goods; p.uid = o.uid != null ? o.uid : g(o.goods).qUid;
                p.content = o.content; p.photos = o.photos; p.ms = ms; posts.add(p); break;
            }
            case "comment": {
                Comment c = new Comment(); c.sdId = posts.get(posts.size() - 1).id; c.uid = o.uid;
                c.content = o.content; c.ms = ms; comments.add(c); break;
            }
            default: throw new IllegalArgumentException("op " + o.op);
        }
    }

    // ---------------------------------------------------------------- helpers
    String next() { return String.valueOf(++seq); }
    static long now() { return System.currentTimeMillis(); }
    static String ts(long ms) { return String.format(Locale.ROOT, "%d.%03d", ms / 1000, ms % 1000); }
    /** HHmmssSSS in the JVM's default time zone, as the app's DateTimeUtil.setMa. */
    static String ma(long ms) { return new SimpleDateFormat("HHmmssSSS", Locale.ROOT).format(new Date(ms)); }
    /** A time whose "s.SSS" string parses back (double * 1000) to the same millisecond. */
    static long stable(long ms) { while ((long) (Double.parseDouble(ts(ms)) * 1000) != ms) ms++; return ms; }
    static String yuan(long cents) { return new BigDecimal(cents).movePointLeft(2).toPlainString(); }
    static long cents(String yuan) {
        try { return new BigDecimal(yuan.trim()).movePointRight(2).longValue(); } catch (Exception e) { return -1; }
    }
    static String s(Map<String, String> p, String k) { String v = p.get(k); return v == null ? "" : v.trim(); }
    static int num(String v, int def) { try { return Integer.parseInt(v.trim()); } catch (Exception e) { return def; } }

    /** An ordered JSON object from key, value, key, value... */
    static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }
    static Map<String, Object> env(int code, Object data) { return map("code", code, "data", data); }
    static Map<String, Object> ok(Object data) { return env(1, data); }
    static Map<String, Object> fail(String msg) { return env(0, msg); }

    static <T> List<T> page(List<T> l, Map<String, String> p) {
        int start = Math.max(0, num(s(p, "start"), 0)), count = num(s(p, "count"), 10);
        if (count <= 0) count = 10;
        return start >= l.size() ? new ArrayList<T>() : new ArrayList<>(l.subList(start, Math.min(l.size(), start + count)));
    }

    User user(String uid) { return uid == null ? null : users.get(uid.trim()); }
    User byPhone(String phone) { for (User u : users.values()) if (u.phone.equals(phone)) return u; return null; }
    Goods g(String id) { for (Goods g : goods) if (g.id.equals(id)) return g; return null; }
    boolean full(Goods g) { return g.canyu >= g.zong; }
    /** The newest period of the same product (the open one). */
    Goods current(Goods g) {
        Goods c = g;
        if (g != null) for (Goods x : goods) if (x.sid.equals(g.sid)) c = x;
        return c;
    }
    List<Goods> open() {
        List<Goods> l = new ArrayList<>();
        for (Goods g : goods) if (!full(g)) l.add(g);
        l.sort((a, b) -> Long.compare(b.created, a.created));
        return l;
    }
    int countOf(Goods g, String uid) {
        int n = 0;
        for (Rec r : recs) if (r.gid.equals(g.id) && r.uid.equals(uid)) n += r.num;
        return n;
    }
    LinkedList<Integer> pool(int zong) {
        List<Integer> l = new ArrayList<>();
        for (int i = 0; i < zong; i++) l.add(BASE + i);
        Collections.shuffle(l, rnd);
        return new LinkedList<>(l);
    }
    static String join(List<?> l) {
        StringBuilder b = new StringBuilder();
        for (Object o : l) b.append(b.length() > 0 ? "," : "").append(o);
        return b.toString();
    }

    /** One superset shape for every goods-like row (see api.md §7). */
    Map<String, Object> row(Goods g) {
        User w = g.qCode.isEmpty() ? null : users.get(g.qUid);   // winner fields are sent during the countdown too
        return map("id", g.id, "sid", g.sid, "cateid", g.cateid, "title", g.title, "title2", g.title2, "thumb", g.thumb,
                "picarr", new ArrayList<>(g.picarr), "content", g.content, "money", g.money, "yunjiage", g.yunjiage,
                "zongrenshu", "" + g.zong, "canyurenshu", "" + g.canyu, "shenyurenshu", "" + (g.zong - g.canyu),
                "qishu", "" + g.qishu, "q_end_time", w == null ? "" : ts(g.endMs), "now_time", ts(now()), "q_uid", g.qUid,
                "username", w == null ? "" : w.username, "img", w == null ? "" : w.img,
                "gonumber", w == null ? "" : "" + countOf(g, w.uid), "huode", g.qCode, "q_user_code", g.qCode);
    }
    List<Object> rows(List<Goods> l) { List<Object> r = new ArrayList<>(); for (Goods g : l) r.add(row(g)); return r; }

    // ---------------------------------------------------------------- lottery core
    /** Sells up to num slots of period g to uid at time ms; draws the winner when the period is full. */
    Rec buy(String uid, Goods g, int num, long ms, String order) {
        num = Math.min(num, g.zong - g.canyu);
        if (num <= 0) return null;
        Rec r = new Rec(); r.id = recs.size() + 1; r.uid = uid; r.gid = g.id; r.num = num; r.order = order;
        r.ms = lastMs = stable(Math.max(ms, lastMs + 1));
        for (int i = 0; i < num; i++) r.codes.add(g.pool.removeFirst());
        g.canyu += num;
        recs.add(r);
        if (full(g)) draw(g, r.ms);
        return r;
    }

    /** Winner = (Σ HHmmssSSS of the last DRAW_RECORDS records site-wide) % zongrenshu + 1000001. */
    void draw(Goods g, long ms) {
        List<Rec> last = new ArrayList<>(recs.subList(Math.max(0, recs.size() - drawRecords), recs.size()));
        Collections.reverse(last);
        long sum = 0;
        for (Rec r : last) sum += Integer.parseInt(ma(r.ms));
        int code = (int) (sum % g.zong) + BASE;
        for (Rec r : recs) if (r.gid.equals(g.id) && r.codes.contains(code)) g.qUid = r.uid;
        g.qCode = "" + code; g.drawRecs = last; g.endMs = ms + drawDelay * 1000L;
        Goods n = new Goods();   // the next period opens at once
        n.id = String.valueOf(maxGoodsId() + 1); n.sid = g.sid; n.cateid = g.cateid; n.title = g.title; n.title2 = g.title2;
        n.money = g.money; n.thumb = g.thumb; n.content = g.content; n.picarr = new ArrayList<>(g.picarr);
        n.yunjiage = g.yunjiage; n.zong = g.zong; n.qishu = g.qishu + 1; n.hot = g.hot; n.isnew = g.isnew; n.created = ms;
        n.pool = pool(n.zong);
        goods.add(n);
    }
    int maxGoodsId() { int m = 0; for (Goods g : goods) m = Math.max(m, Integer.parseInt(g.id)); return m; }

    void credit(String uid, long cents, String payType, long ms) {
        User u = user(uid); u.cents += cents;
        Log l = new Log(); l.uid = uid; l.money = yuan(cents); l.payType = payType; l.ms = ms; l.content = "充值"; topups.add(l);
    }
    void addScore(String uid, long n, String content, long ms) {
        user(uid).score += n;
        Log l = new Log(); l.uid = uid; l.money = (n > 0 ? "+" : "") + n; l.content = content; l.ms = ms; scores.add(l);
    }

    /** The cart rows of uid, moved off full periods onto the open period and capped at the slots left. */
    LinkedHashMap<String, Integer> cart(String uid) {
        LinkedHashMap<String, Integer> c = carts.computeIfAbsent(uid, k -> new LinkedHashMap<>()), n = new LinkedHashMap<>();
        for (Map.Entry<String, Integer> e : c.entrySet()) {
            Goods g = current(g(e.getKey()));
            if (g != null) n.merge(g.id, e.getValue(), Integer::sum);
        }
        for (Map.Entry<String, Integer> e : n.entrySet()) {
            Goods g = g(e.getKey());
            e.setValue(Math.max(1, Math.min(e.getValue(), g.zong - g.canyu)));
        }
        c.clear(); c.putAll(n);
        return c;
    }

    /** Pays an order: how = "yu" (balance), "fufen" (points) or a Ping++ channel name (already paid outside). */
    Map<String, Object> payOrder(User u, Order o, String how) {
        if (u == null) return fail("请先登录");
        if (o == null || !o.uid.equals(u.uid)) return fail("订单不存在");
        if (o.paid) return fail("该订单已支付");
        LinkedHashMap<Goods, Integer> buy = new LinkedHashMap<>();
        for (Map.Entry<String, Integer> e : o.rows.entrySet()) buy.merge(current(g(e.getKey())), e.getValue(), Integer::sum);
        long total = 0; int slots = 0;
        for (Iterator<Map.Entry<Goods, Integer>> it = buy.entrySet().iterator(); it.hasNext(); ) {
            Map.Entry<Goods, Integer> e = it.next();
            int n = Math.min(e.getValue(), e.getKey().zong - e.getKey().canyu);
            if (n <= 0) { it.remove(); continue; }
            e.setValue(n); total += (long) n * e.getKey().yunjiage; slots += n;
        }
        if (buy.isEmpty()) return fail("商品已满员，请参与下一期");
        long ms = now();
        if (how.equals("yu")) {
            if (u.cents < total * 100) return fail("余额不足，需要" + total + "元，账户余额" + yuan(u.cents) + "元");
            u.cents -= total * 100;
        } else if (how.equals("fufen")) {
            if (u.score < total * SCORE_RATE) return fail("福分不足，需要" + total * SCORE_RATE + "福分，可用" + u.score + "福分");
            addScore(u.uid, -total * SCORE_RATE, "福分抵扣云购" + slots + "人次", ms);
        }
        for (Map.Entry<Goods, Integer> e : buy.entrySet()) buy(u.uid, e.getKey(), e.getValue(), ms, o.code);
        if (!how.equals("fufen")) addScore(u.uid, total * SCORE_PER_YUAN, "云购了" + slots + "人次商品", ms);
        o.paid = true;
        LinkedHashMap<String, Integer> c = carts.get(u.uid);
        if (c != null) { c.keySet().removeAll(o.rows.keySet()); for (Goods g : buy.keySet()) c.remove(g.id); }
        return ok("支付成功，共云购" + slots + "人次");
    }

    /** Completes a recorded Ping++ charge as its webhook would: credits a top-up or pays the order. */
    boolean completeCharge(String id) {
        Map<String, Object> c = charges.get(id);
        if (c == null || Boolean.TRUE.equals(c.get("paid"))) return false;
        @SuppressWarnings("unchecked") Map<String, Object> md = (Map<String, Object>) c.get("metadata");
        String ch = (String) c.get("channel"), pt = ch.equals("wx") ? "微信" : ch.equals("alipay") ? "支付宝" : "银联";
        String uid = (String) md.get("uid");
        if ("cz".equals(md.get("type"))) credit(uid, (Long) c.get("amount"), pt, now());
        else if (!Integer.valueOf(1).equals(payOrder(user(uid), orders.get((String) c.get("order_no")), ch).get("code")))
            return false;
        c.put("paid", true); c.put("time_paid", now() / 1000);
        return true;
    }

    // ---------------------------------------------------------------- actions
    /** Answers one app.php call: a Map/List for JSON, a String for an HTML page, null if unknown. */
    Object call(String c, String a, Map<String, String> p) {
        if (c.equals("pingpay")) return a.equals("index") ? pingpay(p) : null;
        if (c.equals("uplode")) return a.equals("uplodeimg") ? upload(s(p, "img")) : null;
        if (c.equals("public")) {
            switch (a) {
                case "login": return login(s(p, "phone"), s(p, "pass"));
                case "send_code": return sendCode(s(p, "phone"));
                case "register": return register(s(p, "phone"), s(p, "pass"), s(p, "yzm"));
                case "get_back_password": return resetPass(s(p, "phone"), s(p, "pass"), s(p, "yzm"));
                default: return null;
            }
        }
        if (!c.equals("index")) return null;
        User u = user(p.get("uid"));
        switch (a) {
            case "index": {
                List<Object> l = new ArrayList<>();
                for (String b : banners) l.add(Collections.singletonMap("img", b));
                return ok(Collections.singletonMap("first_banner_data", l));
            }
            case "remen_tuijian": case "new_products": case "shan_duo": case "qiao_duo": {
                List<Goods> l = new ArrayList<>();
                for (Goods g : open()) {   // 热门 / 新品 flags; 十元购 / 百元购 by price per slot
                    boolean in = a.equals("remen_tuijian") ? g.hot : a.equals("new_products") ? g.isnew
                            : g.yunjiage == (a.equals("shan_duo") ? 10 : 100);
                    if (in) l.add(g);
                }
                if (a.equals("remen_tuijian")) l.sort((x, y) -> y.canyu - x.canyu);
                return ok(rows(page(l, p)));
            }
            case "fen_lei": {
                List<Object> l = new ArrayList<>();
                for (Cate ct : cates) l.add(map("cateid", ct.cateid, "name", ct.name));
                return ok(l);
            }
            case "fenlei_goods_list": {
                List<Goods> l = open();
                String cate = s(p, "cateid"), sort = s(p, "sort");
                if (!cate.isEmpty()) l.removeIf(g -> !g.cateid.equals(cate));
                if (sort.equals("1")) l.sort((x, y) -> (x.zong - x.canyu) - (y.zong - y.canyu));
                else if (sort.equals("2")) l.sort((x, y) -> y.canyu - x.canyu);
                else if (sort.equals("3")) l.sort((x, y) -> new BigDecimal(y.money).compareTo(new BigDecimal(x.money)));
                else if (sort.equals("4")) l.sort((x, y) -> new BigDecimal(x.money).compareTo(new BigDecimal(y.money)));
                return ok(rows(page(l, p)));
            }
            case "zuixin_jiexiao": {
                List<Goods> l = new ArrayList<>();
                for (Goods g : goods) if (!g.qCode.isEmpty()) l.add(g);
                l.sort((x, y) -> Long.compare(y.endMs, x.endMs));
                return ok(rows(page(l, p)));
            }
            case "pay_last_good": {
                Goods g = current(g(s(p, "goods_id")));
                if (g != null) return ok(row(g));
                return env(0, map("qishu", "", "title", "", "money", "0.00", "zongrenshu", "0", "canyurenshu", "0"));
            }
            case "products_details": return Pages.details(this, g(s(p, "id")));
            case "liaojie_yungou": case "changjian_wenti": case "fuwu_xieyi": case "anquan_guanyu": return Pages.page(this, a);

            case "jiaru_gouwuche": {
                if (u == null) return fail("请先登录");
                Goods g = current(g(s(p, "id")));
                if (g == null) return fail("商品不存在");
                LinkedHashMap<String, Integer> c2 = cart(u.uid);
                c2.put(g.id, Math.min(c2.getOrDefault(g.id, 0) + 1, g.zong - g.canyu));
                return ok("添加成功");
            }
            case "gouwu_che": {
                List<Object> l = new ArrayList<>();
                if (u != null) for (Map.Entry<String, Integer> e : cart(u.uid).entrySet()) {
                    Map<String, Object> m = row(g(e.getKey())); m.put("goods_num", e.getValue()); l.add(m);
                }
                return ok(l);
            }
            case "gouwuche_del": {
                if (u == null) return fail("请先登录");
                return cart(u.uid).remove(s(p, "id")) != null ? ok("删除成功") : fail("购物车中没有该商品");
            }
            case "xiugai_sp_shuliang": {
                if (u == null) return fail("请先登录");
                LinkedHashMap<String, Integer> c2 = cart(u.uid);
                Goods g = g(s(p, "id")); int n = num(s(p, "goods_num"), 0);
                if (g == null || !c2.containsKey(g.id)) return fail("购物车中没有该商品");
                if (n <= 0) return fail("数量不对");
                c2.put(g.id, Math.min(n, g.zong - g.canyu));
                return ok("修改成功");
            }
            case "jie_suan": {
                if (u == null) return fail("请先登录");
                LinkedHashMap<String, Integer> c2 = cart(u.uid);
                if (c2.isEmpty()) return fail("购物车是空的");
                Order o = new Order(); o.uid = u.uid; o.rows.putAll(c2);
                o.code = "A" + now() + next(); orders.put(o.code, o);
                return ok(o.code);
            }
            case "zhifu_yu": {
                if (u == null) return fail("请先登录");
                return ok(map("money", yuan(u.cents), "score", "" + u.score));
            }
            case "jiesuan_yu": return payOrder(u, orders.get(s(p, "code")), "yu");
            case "jiesuan_fufen": return payOrder(u, orders.get(s(p, "code")), "fufen");

            case "all_enjoy_record": {
                List<Object> l = new ArrayList<>();
                for (int i = recs.size() - 1; i >= 0; i--) if (recs.get(i).gid.equals(s(p, "id"))) l.add(recRow(recs.get(i)));
                return ok(page(l, p));
            }
            case "bai_jilu": case "jisuan_xiangqing": {
                Goods g = g(s(p, a.equals("bai_jilu") ? "shopid" : "id"));
                if (g == null) return ok(new ArrayList<>());
                List<Rec> src = g.drawRecs;
                if (g.qCode.isEmpty()) {   // not drawn yet: the records the formula would take now
                    src = new ArrayList<>(recs.subList(Math.max(0, recs.size() - drawRecords), recs.size()));
                    Collections.reverse(src);
                }
                List<Object> l = new ArrayList<>();
                for (Rec r : src) l.add(recRow(r));
                return ok(l);
            }
            case "yungou_jilu": {
                LinkedHashMap<String, Map<String, Object>> byGoods = new LinkedHashMap<>();
                if (u != null) for (int i = recs.size() - 1; i >= 0; i--) {
                    Rec r = recs.get(i);
                    if (!r.uid.equals(u.uid)) continue;
                    Map<String, Object> m = byGoods.get(r.gid);
                    if (m == null) {   // newest record first: its time is the row's time
                        m = row(g(r.gid)); m.put("gonumber", "0"); m.put("goucode", ""); m.put("time", ts(r.ms));
                        byGoods.put(r.gid, m);
                    }
                    m.put("gonumber", "" + (num((String) m.get("gonumber"), 0) + r.num));
                    String codes = (String) m.get("goucode");
                    m.put("goucode", join(r.codes) + (codes.isEmpty() ? "" : "," + codes));
                }
                return ok(page(new ArrayList<Object>(byGoods.values()), p));
            }
            case "zhongjiang_jilu": {
                List<Goods> won = new ArrayList<>();
                if (u != null) for (Goods g : goods) if (!g.qCode.isEmpty() && g.qUid.equals(u.uid)) won.add(g);
                won.sort((x, y) -> Long.compare(y.endMs, x.endMs));
                List<Object> l = new ArrayList<>();
                for (Goods g : page(won, p)) {
                    Map<String, Object> m = row(g); m.put("shopname", g.title); m.put("uphoto", u.img); l.add(m);
                }
                return ok(l);
            }

            case "shai_dan": case "shaidan_fenxiang": {
                List<Object> l = new ArrayList<>();
                Goods of = a.equals("shaidan_fenxiang") ? g(s(p, "id")) : null;
                String uid = a.equals("shai_dan") ? s(p, "uid") : "";
                for (int i = posts.size() - 1; i >= 0; i--) {
                    Post x = posts.get(i);
                    if (!uid.isEmpty() && !x.uid.equals(uid)) continue;
                    if (a.equals("shaidan_fenxiang") && (of == null || !g(x.gid).sid.equals(of.sid))) continue;
                    l.add(postRow(x));
                }
                return ok(page(l, p));
            }
            case "yonghu_shaidan": {
                User w = user(p.get("sd_userid")); Goods g = g(s(p, "sd_shopid"));
                if (w == null) return fail("请先登录");
                if (g == null || !w.uid.equals(g.qUid)) return fail("只有获奖者才能晒单");
                for (Post x : posts) if (x.gid.equals(g.id)) return fail("该奖品已晒单");
                if (s(p, "sd_content").isEmpty()) return fail("请填写晒单内容");
                List<String> ph = new ArrayList<>();
                for (String x : s(p, "sd_photolist").split(",")) if (!x.trim().isEmpty()) ph.add(x.trim());
                Post x = new Post(); x.id = next(); x.uid = w.uid; x.gid = g.id; x.content = s(p, "sd_content");
                x.photos = join(ph); x.ms = now(); posts.add(x);
                return ok("晒单成功");
            }
            case "pinglun_liebiao": {
                List<Object> l = new ArrayList<>();
                for (int i = comments.size() - 1; i >= 0; i--) {
                    Comment x = comments.get(i);
                    if (!x.sdId.equals(s(p, "sd_id"))) continue;
                    User w = users.get(x.uid);
                    l.add(map("username", w.username, "img", w.img, "sdhf_content", x.content, "sdhf_time", ts(x.ms)));
                }
                return ok(l);
            }
            case "ping_lun": {
                if (u == null) return fail("请先登录");
                boolean found = false;
                for (Post x : posts) found |= x.id.equals(s(p, "sd_id"));
                if (!found) return fail("晒单不存在");
                if (s(p, "content").isEmpty()) return fail("请输入评论内容");
                Comment x = new Comment(); x.sdId = s(p, "sd_id"); x.uid = u.uid; x.content = s(p, "content"); x.ms = now();
                comments.add(x);
                return ok("评论成功");
            }

            case "geren_zl_bianji": {
                if (u == null) return fail("请先登录");
                if (p.containsKey("img")) u.img = s(p, "img");
                if (p.containsKey("birth")) u.birth = s(p, "birth");
                if (p.containsKey("address")) u.address = s(p, "address");
                if (p.containsKey("gender")) u.sex = s(p, "gender").equals("0") ? "0" : "1";
                if (p.containsKey("qq")) u.qq = s(p, "qq");
                if (p.containsKey("email")) u.email = s(p, "email");
                if (p.containsKey("username")) {
                    if (s(p, "username").isEmpty()) return fail("昵称不能为空");
                    u.username = s(p, "username");
                }
                return ok("修改成功");
            }
            case "anquan_xg_mima": {
                if (u == null) return fail("请先登录");
                if (!u.pass.equals(s(p, "pass"))) return fail("原密码不正确");
                if (s(p, "newpass").isEmpty()) return fail("请输入新密码");
                u.pass = s(p, "newpass");
                return ok("密码修改成功");
            }
            case "anquan_xg_shouji": {
                User w = byPhone(s(p, "ori_mobile"));
                String nm = s(p, "new_mobile");
                if (w == null || !w.pass.equals(s(p, "ori_pass"))) return fail("密码不正确");
                if (nm.length() < 7) return fail("手机号不正确");
                if (byPhone(nm) != null && byPhone(nm) != w) return fail("该手机号已被绑定");
                if (!code(nm, s(p, "yzm"))) return fail("输入验证码不对");
                w.phone = nm;
                return ok("绑定成功");
            }
            case "anquan_fankui": {
                if (s(p, "feedback_info").isEmpty()) return fail("请输入反馈内容");
                feedback.add(new String[]{s(p, "uid"), s(p, "feedback_info"), ts(now())});
                return ok("反馈成功");
            }
            case "wo_fufen": {
                List<Object> l = new ArrayList<>();
                if (u != null) for (int i = scores.size() - 1; i >= 0; i--) {
                    Log x = scores.get(i);
                    if (x.uid.equals(u.uid)) l.add(logRow(x));
                }
                return ok(map("data1", u == null ? "0" : "" + u.score, "data2", l));
            }
            case "chongzhi_jilu": {
                List<Object> l = new ArrayList<>();
                for (int i = topups.size() - 1; i >= 0; i--) if (topups.get(i).uid.equals(s(p, "id"))) l.add(logRow(topups.get(i)));
                return ok(page(l, p));
            }
            case "shouhuo_dizhi": {
                List<Object> l = new ArrayList<>();
                for (Addr d : addrs) if (u != null && d.uid.equals(u.uid)) {
                    l.add(map("id", d.id, "uid", d.uid, "shouhuoren", d.shouhuoren, "mobile", d.mobile, "sheng", d.sheng,
                            "jiedao", d.jiedao, "youbian", d.youbian, "default", d.def));
                }
                return ok(l);
            }
            case "tianjia_dizhi": case "bianji_dizhi": {
                if (u == null) return fail("请先登录");
                Addr d = null;
                if (a.equals("bianji_dizhi")) {
                    for (Addr x : addrs) if (x.id.equals(s(p, "id")) && x.uid.equals(u.uid)) d = x;
                    if (d == null) return fail("地址不存在");
                } else {
                    d = new Addr(); d.id = next(); d.uid = u.uid; addrs.add(d);
                }
                d.shouhuoren = s(p, "shouhuoren"); d.mobile = s(p, "mobile"); d.sheng = s(p, "sheng");
                d.jiedao = s(p, "jiedao"); d.youbian = s(p, "youbian"); d.def = s(p, "default").equals("Y") ? "Y" : "N";
                if (d.def.equals("Y")) for (Addr x : addrs) if (x != d && x.uid.equals(u.uid)) x.def = "N";
                return ok(a.equals("tianjia_dizhi") ? "添加成功" : "修改成功");
            }
            case "delete_dizhi": return addrs.removeIf(x -> x.id.equals(s(p, "id"))) ? ok("删除成功") : fail("地址不存在");
            default: return null;
        }
    }

    Map<String, Object> recRow(Rec r) {
        User w = users.get(r.uid); Goods g = g(r.gid);
        return map("uid", r.uid, "username", w.username, "img", w.img, "user_city", w.city, "time", ts(r.ms),
                "gonumber", "" + r.num, "goucode", join(r.codes), "shopid", g.id, "shopname", g.title, "shopqishu", "" + g.qishu);
    }
    Map<String, Object> postRow(Post x) {
        Map<String, Object> m = row(g(x.gid));
        User w = users.get(x.uid);
        m.put("sd_id", x.id); m.put("sd_userid", x.uid); m.put("sd_shopid", x.gid); m.put("sd_content", x.content);
        m.put("sd_photolist", x.photos); m.put("sd_time", ts(x.ms)); m.put("username", w.username); m.put("img", w.img);
        return m;
    }
    static Map<String, Object> logRow(Log x) {
        Map<String, Object> m = map("time", ts(x.ms), "content", x.content, "money", x.money);
        if (x.payType != null) m.put("pay_type", x.payType);
        return m;
    }

    // ---------------------------------------------------------------- account (c=Public)
    Map<String, Object> login(String phone, String pass) {
        User u = byPhone(phone);
        if (u == null) return fail("该手机号未注册");
        if (!u.pass.equals(pass)) return fail("手机号或密码错误");
        return ok(map("uid", u.uid, "username", u.username, "img", u.img, "mobile", u.phone, "sex", u.sex, "birth", u.birth,
                "qq", u.qq, "email", u.email, "address", u.address, "money", yuan(u.cents), "score", "" + u.score));
    }
    /** Makes a 6-digit code for the phone and sends it by SMS (here: kept in sms); the phone's screens send it back as yzm. */
    Map<String, Object> sendCode(String phone) {
        if (!phone.matches("1\\d{10}")) return fail("手机号格式不正确");
        String code = "" + (new SecureRandom().nextInt(900000) + 100000);
        codes.put(phone, code);
        sms.add(new String[]{phone, "【一元中车】您的验证码为:" + code + "（如非本人操作请忽略，本条免费）"});
        return ok("发送成功");
    }
    /** True once for the code that send_code last sent to the phone. */
    boolean code(String phone, String yzm) {
        if (yzm.isEmpty() || !yzm.equals(codes.get(phone))) return false;
        codes.remove(phone);
        return true;
    }
    Map<String, Object> register(String phone, String pass, String yzm) {
        if (!phone.matches("1\\d{10}")) return fail("手机号格式不正确");
        if (pass.isEmpty()) return fail("请输入密码");
        if (byPhone(phone) != null) return fail("该手机号已注册");
        if (!code(phone, yzm)) return fail("输入验证码不对");
        int max = 0;
        for (String id : users.keySet()) max = Math.max(max, num(id, 0));
        User u = new User(); u.uid = "" + (max + 1); u.phone = phone; u.pass = pass;
        u.username = phone.substring(0, 3) + "****" + phone.substring(7);
        users.put(u.uid, u);
        return ok("注册成功");
    }
    Map<String, Object> resetPass(String phone, String pass, String yzm) {
        User u = byPhone(phone);
        if (u == null) return fail("该手机号未注册");
        if (pass.isEmpty()) return fail("请输入密码");
        if (!code(phone, yzm)) return fail("输入验证码不对");
        u.pass = pass;
        return ok("密码重置成功");
    }

    // ---------------------------------------------------------------- c=Uplode, c=PingPay
    Map<String, Object> upload(String b64) {
        if (b64.startsWith("data:")) b64 = b64.substring(b64.indexOf(',') + 1);
        if (b64.trim().isEmpty()) return env(2, "没有图片");   // ShaiDanActivity goes on to post without it
        byte[] img;
        try { img = Base64.getMimeDecoder().decode(b64); } catch (IllegalArgumentException e) { return fail("图片数据不正确"); }
        String ext = Pages.imageType(img);
        if (ext == null) return fail("图片格式不正确");
        String rel = "upload/" + new SimpleDateFormat("yyyyMMdd").format(new Date()) + "/" + now() + next() + "." + ext;
        uploads.put(rel, img);
        Map<String, Object> m = ok("上传成功");
        m.put("path", "./statics/uploads/" + rel);
        return m;
    }

    Map<String, Object> pingpay(Map<String, String> p) {
        User u = user(p.get("uid"));
        String ch = s(p, "channel"), type = s(p, "type");
        long amount;
        try {   // fen, sent as "2000.0"
            amount = new BigDecimal(s(p, "amount")).setScale(0, java.math.RoundingMode.HALF_UP).longValueExact();
        } catch (Exception e) {
            amount = 0;
        }
        String err = u == null ? "uid 不存在" : !Arrays.asList("alipay", "wx", "upacp").contains(ch) ? "channel 不正确"
                : amount <= 0 ? "amount 不正确" : null;
        Order o = orders.get(s(p, "order_no"));
        if (err == null && !type.equals("cz") && (o == null || !o.uid.equals(u.uid) || o.paid)) err = "order_no 不正确";
        if (err != null) return map("error", map("type", "invalid_request_error", "message", err));
        boolean cz = type.equals("cz");
        long sec = now() / 1000;
        Map<String, Object> c = map("id", "ch_" + now() + next(), "object", "charge", "created", sec, "livemode", false,
                "paid", false, "refunded", false, "app", "app_standin", "channel", ch,
                "order_no", cz ? "C" + now() + next() : o.code, "client_ip", "127.0.0.1", "amount", amount,
                "amount_settled", 0L, "currency", "cny", "subject", cz ? "账户充值" : "云购订单",
                "body", cz ? "充值" + yuan(amount) + "元" : "订单" + o.code, "time_paid", null, "time_expire", sec + 7200,
                "transaction_no", null, "credential", map(), "extra", map(),
                "metadata", map("uid", u.uid, "type", cz ? "cz" : "order", "goods_id", s(p, "goods_id")), "description", "");
        charges.put((String) c.get("id"), c);
        return c;
    }
}
