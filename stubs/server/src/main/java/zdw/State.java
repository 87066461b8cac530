// Part of the stand-in for the app's backend: the in-memory state, seeded from seed.json, and
// every rule the HTTP services and the chat room compute their answers from.
package zdw;

import com.google.gson.Gson;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.*;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class State {

    static final String TOKEN_MSG = "登录状态失效，请重新登录";
    static final String DETAIL_URL = "http://w20.goods-site.example/index.php?g=home&m=index&a=goodsDetail&id=";

    static class Refusal extends RuntimeException {
        final int code;

        Refusal(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    static class User {
        int id, coin, level = 1, sex;
        String phone, password, user_nicename = "", avatar = "", signature = "", thumb = "";
        String vip_type = "0", auth = "0";
        boolean live;
        String goods, stream;
        Map<String, Integer> sold = new HashMap<>();
        transient String token;
        transient int spent, received;
        transient Set<Integer> follows = new HashSet<>();
    }

    static class Goods {
        String id, name, thumb = "";
        int total;
    }

    static class Gift {
        int id, type, experience, num;
        String giftname, gifticon = "";
    }

    static class Topic {
        String name, thumb = "";
    }

    static class Message {
        String id, title, url;
    }

    static class History {
        int room, winner;
        String goods;
        Map<String, Integer> buyers;
    }

    static class Seed {
        int signup_coin, barrage_price;
        List<User> users = new ArrayList<>();
        List<Goods> goods = new ArrayList<>();
        List<Gift> gifts = new ArrayList<>();
        List<Topic> topics = new ArrayList<>();
        List<Message> messages = new ArrayList<>();
        List<History> history = new ArrayList<>();
    }

    static class Share {
        String code, ip;
        int uid;
        long time;
    }

    static class Period {
        int id, room, number, status = 1;
        Goods goods;
        List<Share> shares = new ArrayList<>();
        long lotteryTime;
        Share winner;
    }

    static class Order {
        int id, uid, status = 1;
        Period period;
        List<Map<String, Object>> tracking = new ArrayList<>();
    }

    static class Address {
        int id, uid;
        String citycode, province, city, district, detail, username, mobile, is_default;
    }

    final Seed seed;
    final Map<Integer, User> users = new LinkedHashMap<>();
    final Map<String, Goods> goods = new LinkedHashMap<>();
    final Map<Integer, Gift> gifts = new LinkedHashMap<>();
    final List<Period> periods = new ArrayList<>();
    final List<Order> orders = new ArrayList<>();
    final List<Address> addresses = new ArrayList<>();
    final Set<String> readFlags = new HashSet<>();
    final Map<String, Long> mutes = new HashMap<>();
    final Map<Integer, Integer> likes = new HashMap<>();
    final Map<Integer, Map<Integer, Integer>> ranks = new HashMap<>();
    final Map<String, Map<String, Object>> giftTokens = new HashMap<>();
    final Map<String, Map<String, Object>> barrageTokens = new HashMap<>();
    final Set<String> challenges = new HashSet<>();
    final Map<String, String> outbox = new LinkedHashMap<>();
    final Map<UUID, int[]> sessions = new LinkedHashMap<>();
    final Random random = new SecureRandom();
    final ScheduledExecutorService timer = Executors.newSingleThreadScheduledExecutor();
    final long drawDelayMs;
    Chat chat;
    int nextId = 1;

    State(String seedPath, long drawDelayMs) throws Exception {
        this.drawDelayMs = drawDelayMs;
        try (Reader r = seedPath != null
                ? Files.newBufferedReader(Paths.get(seedPath), StandardCharsets.UTF_8)
                : new InputStreamReader(State.class.getResourceAsStream("/seed.json"), StandardCharsets.UTF_8)) {
            seed = new Gson().fromJson(r, Seed.class);
        }
        for (Goods g : seed.goods) goods.put(g.id, g);
        for (Gift g : seed.gifts) gifts.put(g.id, g);
        for (User u : seed.users) {
            u.spent = (u.level - 1) * 100;
            users.put(u.id, u);
        }
        long dayAgo = System.currentTimeMillis() - 86400000L;
        for (History h : seed.history) {
            Period per = newPeriod(h.room, goods.get(h.goods));
            for (Map.Entry<String, Integer> b : h.buyers.entrySet()) buy(per, Integer.parseInt(b.getKey()), b.getValue(), "127.0.0.1", dayAgo);
            for (Share s : per.shares) if (per.winner == null && s.uid == h.winner) per.winner = s;
            per.status = 3;
            per.lotteryTime = dayAgo / 1000 + 60;
            newOrder(per);
        }
        for (User u : users.values()) {
            if (!u.live) continue;
            Period per = startPeriod(u);
            for (Map.Entry<String, Integer> b : u.sold.entrySet()) buy(per, Integer.parseInt(b.getKey()), b.getValue(), "127.0.0.1", System.currentTimeMillis());
        }
    }

    // ---- helpers ----

    static String str(Map<String, String> p, String key) {
        String v = p.get(key);
        return v == null ? "" : v;
    }

    static int num(Map<String, String> p, String key) {
        try {
            return Integer.parseInt(str(p, key).trim());
        } catch (NumberFormatException e) {
            throw new Refusal(1, "参数错误");
        }
    }

    static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    static <T> List<T> page(List<T> all, Map<String, String> p, String pageKey, String sizeKey, int defSize) {
        int page = str(p, pageKey).isEmpty() ? 1 : Math.max(1, num(p, pageKey));
        int size = sizeKey == null || str(p, sizeKey).isEmpty() ? defSize : Math.max(1, num(p, sizeKey));
        int from = (page - 1) * size;
        return from >= all.size() ? new ArrayList<T>() : new ArrayList<>(all.subList(from, Math.min(all.size(), from + size)));
    }

    static Map<String, Object> pageData(List<?> list) {
        return map("page_data", list);
    }

    static long now() {
        return System.currentTimeMillis() / 1000;
    }

    static String time(long ms) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(ms));
    }

    String hex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02x", x));
        return sb.toString();
    }

    static String md5(String s) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte x : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) sb.append(String.format("%02x", x));
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    User user(int id) {
        User u = users.get(id);
        if (u == null) throw new Refusal(1, "用户不存在");
        return u;
    }

    User byPhone(String phone) {
        for (User u : users.values()) if (u.phone.equals(phone)) return u;
        return null;
    }

    User checkToken(int uid, String token) {
        User u = users.get(uid);
        return u != null && u.token != null && u.token.equals(token) ? u : null;
    }

    User auth(Map<String, String> p) {
        User u = checkToken(num(p, "uid"), str(p, "token"));
        if (u == null) throw new Refusal(700, TOKEN_MSG);
        return u;
    }

    Map<String, Object> publicJson(User u) {
        return map("id", u.id, "user_nicename", u.user_nicename, "avatar", u.avatar, "thumb", u.thumb,
                "signature", u.signature, "sex", u.sex, "level", u.level);
    }

    Map<String, Object> selfJson(User u) {
        Map<String, Object> m = publicJson(u);
        m.put("token", u.token);
        m.put("coin", String.valueOf(u.coin));
        m.put("vip_type", u.vip_type);
        m.put("auth", u.auth);
        return m;
    }

    void spend(User u, int coins, User host) {
        if (u.coin < coins) throw new Refusal(1001, "余额不足");
        u.coin -= coins;
        u.spent += coins;
        u.level = Math.min(10, 1 + u.spent / 100);
        host.received += coins;
        ranks.computeIfAbsent(host.id, k -> new HashMap<>()).merge(u.id, coins, Integer::sum);
    }

    List<Map<String, Object>> rank(int room) {
        List<Map.Entry<Integer, Integer>> list = new ArrayList<>(ranks.getOrDefault(room, new HashMap<>()).entrySet());
        list.sort((a, b) -> b.getValue() - a.getValue());
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map.Entry<Integer, Integer> e : list) {
            User u = users.get(e.getKey());
            out.add(map("uid", u.id, "user_nicename", u.user_nicename, "avatar", u.avatar, "level", u.level, "total", String.valueOf(e.getValue())));
        }
        return out;
    }

    List<Integer> viewers(int room) {
        List<Integer> out = new ArrayList<>();
        for (int[] s : sessions.values()) if (s[1] == room && s[0] != room && !out.contains(s[0])) out.add(s[0]);
        return out;
    }

    // ---- periods, shares, draws, orders ----

    Period newPeriod(int room, Goods g) {
        Period per = new Period();
        per.id = nextId++;
        per.room = room;
        per.goods = g;
        for (Period o : periods) if (o.room == room && o.goods == g) per.number++;
        per.number++;
        periods.add(per);
        return per;
    }

    Period current(int room) {
        User host = users.get(room);
        if (host == null || host.goods == null) return null;
        for (int i = periods.size() - 1; i >= 0; i--) {
            Period per = periods.get(i);
            if (per.room == room && per.goods.id.equals(host.goods)) return per;
        }
        return null;
    }

    Period startPeriod(User host) {
        Period per = current(host.id);
        return per != null && per.status != 3 ? per : newPeriod(host.id, goods.get(host.goods));
    }

    int buy(Period per, int uid, int n, String ip, long ms) {
        n = Math.min(n, per.goods.total - per.shares.size());
        for (int i = 0; i < n; i++) {
            Share s = new Share();
            s.code = String.valueOf(10000001 + per.shares.size());
            s.uid = uid;
            s.ip = ip;
            s.time = ms;
            per.shares.add(s);
        }
        return n;
    }

    int count(Period per, int uid) {
        int n = 0;
        for (Share s : per.shares) if (s.uid == uid) n++;
        return n;
    }

    List<String> codes(Period per, int uid) {
        List<String> out = new ArrayList<>();
        for (Share s : per.shares) if (s.uid == uid) out.add(s.code);
        return out;
    }

    Period period(int id) {
        for (Period per : periods) if (per.id == id) return per;
        throw new Refusal(1, "期数不存在");
    }

    Order newOrder(Period per) {
        Order o = new Order();
        o.id = nextId++;
        o.uid = per.winner.uid;
        o.period = per;
        orders.add(o);
        return o;
    }

    // the goods sold out: the draw is announced and made after the delay
    boolean soldOut(Period per) {
        per.status = 2;
        per.lotteryTime = now() + (drawDelayMs + 999) / 1000;
        chat.notify(per.room, "notifyBuyFinush", map("periods", String.valueOf(per.number),
                "lottery_time", String.valueOf(per.lotteryTime), "current_time", String.valueOf(now())));
        boolean one = count(per, per.shares.get(0).uid) == per.shares.size();
        if (one) {
            chat.notify(per.room, "notifyBuyAll", map("username", users.get(per.shares.get(0).uid).user_nicename, "goods_name", per.goods.name));
        }
        timer.schedule(() -> {
            synchronized (State.this) {
                draw(per);
            }
        }, drawDelayMs, TimeUnit.MILLISECONDS);
        return one;
    }

    void draw(Period per) {
        per.winner = per.shares.get(random.nextInt(per.shares.size()));
        per.status = 3;
        newOrder(per);
        chat.notify(per.room, "notifyWinner", map("info", map("user_name", users.get(per.winner.uid).user_nicename, "goods_name", per.goods.name)));
        newPeriod(per.room, per.goods);
    }

    Map<String, Object> luckBean(Period per) {
        User w = per.winner == null ? null : users.get(per.winner.uid);
        return map("room_id", String.valueOf(per.room), "name", per.goods.name, "thumb", per.goods.thumb,
                "periods", String.valueOf(per.number), "status", String.valueOf(per.status), "rgid", String.valueOf(per.id),
                "lottery_time", String.valueOf(per.lotteryTime), "current_time", String.valueOf(now()),
                "lottery_detail", DETAIL_URL + per.goods.id,
                "user_nicename", w == null ? "" : w.user_nicename, "avatar", w == null ? "" : w.avatar);
    }

    Map<String, Object> myGoodsBean(String id, String status, Period per, int uid) {
        User host = users.get(per.room);
        return map("id", id, "status", status, "thumb", per.goods.thumb, "name", per.goods.name,
                "room_id", String.valueOf(per.room), "room_user", host.user_nicename, "room_avatar", host.avatar,
                "room_experience", String.valueOf(host.level), "stream", host.stream == null ? "" : host.stream,
                "num", String.valueOf(count(per, uid)), "lottery_time", String.valueOf(per.lotteryTime),
                "winner_code", per.winner == null ? "" : per.winner.code);
    }

    // ---- chat room ----

    void mute(int room, int uid) {
        mutes.put(room + ":" + uid, System.currentTimeMillis() + 5 * 60 * 1000L);
    }

    void endLive(int room) {
        User host = users.get(room);
        if (host != null) host.live = false;
    }

    // ---- User ----

    Object login(Map<String, String> p) {
        User u = byPhone(str(p, "phone"));
        if (u == null || !u.password.equals(str(p, "password"))) throw new Refusal(1001, "手机号或密码错误");
        u.token = hex(16);
        return selfJson(u);
    }

    Object getFollowState(Map<String, String> p) {
        return user(num(p, "uid")).follows.contains(num(p, "touid")) ? 1 : 0;
    }

    Object follow(Map<String, String> p) {
        User u = auth(p);
        u.follows.add(user(num(p, "touid")).id);
        return map();
    }

    // ---- Live ----

    Object getHotList(Map<String, String> p) {
        List<Object> out = new ArrayList<>();
        for (User u : users.values()) {
            if (!u.live) continue;
            Period per = current(u.id);
            Map<String, Object> m = publicJson(u);
            m.put("islive", "1");
            m.put("stream", u.stream);
            m.put("name", per.goods.name);
            m.put("sell_num", String.valueOf(per.shares.size()));
            m.put("total_num", String.valueOf(per.goods.total));
            m.put("nums", String.valueOf(viewers(u.id).size()));
            out.add(m);
        }
        return out;
    }

    User liveHost(int room) {
        User host = users.get(room);
        if (host == null || !host.live) throw new Refusal(1, "主播已下播");
        return host;
    }

    Object getPlayUrl(Map<String, String> p) {
        auth(p);
        return map("streamUrl", "rtmp://127.0.0.1/live/" + liveHost(num(p, "roomid")).stream);
    }

    Object enterRoom(Map<String, String> p) {
        User u = auth(p);
        user(num(p, "roomid"));
        return selfJson(u);
    }

    Object getFans(Map<String, String> p) {
        int room = num(p, "roomid");
        List<Object> list = new ArrayList<>();
        for (int uid : viewers(room)) list.add(publicJson(users.get(uid)));
        return map("list", list, "votestotal", String.valueOf(user(room).received), "nums", String.valueOf(list.size()));
    }

    Object getShutUpState(Map<String, String> p) {
        Long until = mutes.get(num(p, "roomid") + ":" + num(p, "uid"));
        return until != null && until > System.currentTimeMillis() ? 1 : 0;
    }

    Object reportLike(Map<String, String> p) {
        auth(p);
        likes.merge(user(num(p, "roomid")).id, 1, Integer::sum);
        return map();
    }

    Object getContributionRank(Map<String, String> p) {
        return rank(num(p, "roomid"));
    }

    Object sendBarrage(Map<String, String> p) {
        User u = auth(p);
        User host = user(num(p, "roomid"));
        spend(u, seed.barrage_price, host);
        String token = hex(16);
        barrageTokens.put(token, map("content", str(p, "content"), "uid", u.id, "touid", host.id));
        return map("coin", String.valueOf(u.coin), "level", u.level, "barragetoken", token);
    }

    Object startLive(Map<String, String> p) {
        User u = auth(p);
        Goods g = goods.get(str(p, "goodsid"));
        if (g == null) throw new Refusal(1, "商品不存在");
        u.live = true;
        u.goods = g.id;
        u.stream = str(p, "stream").isEmpty() ? u.id + "_" + System.currentTimeMillis() : str(p, "stream");
        startPeriod(u);
        return map("streamUrl", "rtmp://127.0.0.1/live/" + u.stream);
    }

    Object getTopics(Map<String, String> p) {
        List<Object> out = new ArrayList<>();
        for (Topic t : seed.topics) if (t.name.contains(str(p, "keyword"))) out.add(map("name", t.name, "thumb", t.thumb));
        return page(out, p, "page", "pagesize", 20);
    }

    // ---- Goods ----

    Object getRoomGoods(Map<String, String> p) {
        User host = users.get(num(p, "roomid"));
        if (host == null || !host.live) throw new Refusal(1, "暂无商品");
        Period per = current(host.id);
        return map("gid", per.goods.id, "thumb", per.goods.thumb, "name", per.goods.name,
                "sell_num", String.valueOf(per.shares.size()), "total_num", String.valueOf(per.goods.total));
    }

    Object getLotteryGoods(Map<String, String> p) {
        int room = num(p, "roomid");
        for (Period per : periods) {
            if (per.room == room && per.status == 2) {
                return map("periods", String.valueOf(per.number), "current_time", String.valueOf(now()), "lottery_time", String.valueOf(per.lotteryTime));
            }
        }
        return map();
    }

    Object getOptionalGoods(Map<String, String> p) {
        List<Object> out = new ArrayList<>();
        for (Goods g : goods.values()) out.add(map("id", g.id, "name", g.name, "thumb", g.thumb));
        return pageData(page(out, p, "page", "pagesize", 12));
    }

    Object getMyGoods(Map<String, String> p) {
        int uid = num(p, "uid");
        String type = str(p, "type");
        List<Object> out = new ArrayList<>();
        if (type.equals("2")) {
            for (int i = orders.size() - 1; i >= 0; i--) {
                Order o = orders.get(i);
                if (o.uid == uid) out.add(myGoodsBean(String.valueOf(o.id), String.valueOf(o.status), o.period, uid));
            }
        } else if (type.equals("3") || type.equals("5")) {
            for (int i = periods.size() - 1; i >= 0; i--) {
                Period per = periods.get(i);
                if (count(per, uid) > 0 && (per.status == 3) == type.equals("5")) {
                    out.add(myGoodsBean(String.valueOf(per.id), String.valueOf(per.status), per, uid));
                }
            }
        }
        return pageData(page(out, p, "page", "pagesize", 10));
    }

    Object getMyCodes(Map<String, String> p) {
        return pageData(page(codes(period(num(p, "goodsid")), num(p, "uid")), p, "page", "pagesize", 10));
    }

    // ---- Gift ----

    Object getGiftList(Map<String, String> p) {
        List<Object> out = new ArrayList<>();
        for (Gift g : gifts.values()) {
            out.add(map("id", g.id, "type", g.type, "giftname", g.giftname, "gifticon", g.gifticon,
                    "experience", String.valueOf(g.experience), "num", String.valueOf(g.num)));
        }
        return out;
    }

    Object sendGift(Map<String, String> p) {
        User u = auth(p);
        Gift g = gifts.get(num(p, "giftid"));
        if (g == null) throw new Refusal(1, "礼物不存在");
        User host = user(num(p, "touid"));
        spend(u, g.experience, host);
        Period per = host.live ? current(host.id) : null;
        int bought = per != null && per.status == 1 ? buy(per, u.id, g.num, str(p, "_ip"), System.currentTimeMillis()) : 0;
        String token = hex(16);
        giftTokens.put(token, map("giftid", g.id, "type", g.type, "giftname", g.giftname, "gifticon", g.gifticon,
                "giftcount", 1, "totalcoin", g.experience, "num", bought, "uid", u.id, "touid", host.id));
        boolean all = false;
        if (per != null) {
            chat.notify(host.id, "notifySendGift", map("Schedule", map("sell_num", String.valueOf(per.shares.size()),
                    "total_num", String.valueOf(per.goods.total)), "order", rank(host.id)));
            if (bought > 0 && per.shares.size() == per.goods.total) all = soldOut(per);
        }
        return map("coin", String.valueOf(u.coin), "level", u.level, "win_type", all ? "1" : "0",
                "win_msg", all ? "恭喜您包满获得" + per.goods.name : "", "gifttoken", token);
    }

    // ---- Lottery ----

    Object getLuckList(Map<String, String> p) {
        List<Period> latest = new ArrayList<>();
        for (User host : users.values()) {
            Period last = null;
            for (Period per : periods) if (per.room == host.id && per.status == 3 && (last == null || per.lotteryTime >= last.lotteryTime)) last = per;
            if (last != null && (last.goods.name.contains(str(p, "keyword")) || host.user_nicename.contains(str(p, "keyword")))) latest.add(last);
        }
        latest.sort((a, b) -> Long.compare(b.lotteryTime, a.lotteryTime));
        List<Object> out = new ArrayList<>();
        for (Period per : latest) out.add(luckBean(per));
        return pageData(page(out, p, "page", "pagesize", 16));
    }

    Object getPeriods(Map<String, String> p) {
        int room = num(p, "roomid");
        List<Object> out = new ArrayList<>();
        for (int i = periods.size() - 1; i >= 0; i--) if (periods.get(i).room == room) out.add(luckBean(periods.get(i)));
        return pageData(page(out, p, "page", "pagesize", 8));
    }

    Object getRanking(Map<String, String> p) {
        Period per = period(num(p, "rgid"));
        Map<Integer, Share> first = new LinkedHashMap<>();
        for (Share s : per.shares) first.putIfAbsent(s.uid, s);
        List<Integer> uids = new ArrayList<>(first.keySet());
        int winner = per.winner == null ? -1 : per.winner.uid;
        uids.sort((a, b) -> a == winner ? -1 : b == winner ? 1 : count(per, b) - count(per, a));
        List<Object> out = new ArrayList<>();
        for (int uid : uids) {
            User u = users.get(uid);
            out.add(map("user_nicename", u.user_nicename, "avatar", u.avatar, "num", String.valueOf(count(per, uid)),
                    "pay_time", time(first.get(uid).time), "ip", first.get(uid).ip, "status", uid == winner ? 1 : 0));
        }
        return pageData(page(out, p, "page", "pagesize", 8));
    }

    Object getWinner(Map<String, String> p) {
        Period per = period(num(p, "rgid"));
        int uid = num(p, "uid");
        User w = per.winner == null ? null : users.get(per.winner.uid);
        return map("num", String.valueOf(count(per, uid)), "codes", String.join(",", codes(per, uid)),
                "user_nicename", w == null ? "" : w.user_nicename, "avatar", w == null ? "" : w.avatar);
    }

    Object getLotteryCodes(Map<String, String> p) {
        List<String> out = new ArrayList<>();
        for (String c : codes(period(num(p, "rgid")), num(p, "uid"))) if (c.contains(str(p, "keyword"))) out.add(c);
        return pageData(page(out, p, "page", null, 10));
    }

    // ---- Address ----

    Map<String, Object> addressJson(Address a) {
        return map("id", String.valueOf(a.id), "username", a.username, "city", a.city, "detail", a.detail,
                "mobile", a.mobile, "is_default", a.is_default);
    }

    Address address(int uid, String id) {
        for (Address a : addresses) if (a.uid == uid && String.valueOf(a.id).equals(id)) return a;
        throw new Refusal(1, "地址不存在");
    }

    Object getAddressList(Map<String, String> p) {
        User u = auth(p);
        List<Object> out = new ArrayList<>();
        for (Address a : addresses) if (a.uid == u.id) out.add(addressJson(a));
        return pageData(out);
    }

    Address fill(Address a, Map<String, String> p) {
        a.citycode = str(p, "citycode");
        a.province = str(p, "province");
        a.city = str(p, "city");
        a.district = str(p, "district");
        a.detail = str(p, "detail");
        a.username = str(p, "username");
        a.mobile = str(p, "mobile");
        return a;
    }

    Object addAddress(Map<String, String> p) {
        User u = auth(p);
        int n = 0;
        for (Address a : addresses) if (a.uid == u.id) n++;
        if (n >= 3) throw new Refusal(1002, "地址最多三条");
        Address a = fill(new Address(), p);
        a.id = nextId++;
        a.uid = u.id;
        a.is_default = n == 0 ? "1" : "0";
        addresses.add(a);
        makeDefault(a, p);
        return map("id", String.valueOf(a.id));
    }

    Object editAddress(Map<String, String> p) {
        User u = auth(p);
        Address a = fill(address(u.id, str(p, "addressid")), p);
        makeDefault(a, p);
        return map("id", String.valueOf(a.id));
    }

    // "is_default" 1 makes this the user's one default address
    void makeDefault(Address a, Map<String, String> p) {
        if (!str(p, "is_default").equals("1")) return;
        for (Address o : addresses) if (o.uid == a.uid) o.is_default = o == a ? "1" : "0";
    }

    // ---- Order ----

    Order order(User u, Map<String, String> p) {
        for (Order o : orders) if (o.uid == u.id && String.valueOf(o.id).equals(str(p, "orderid"))) return o;
        throw new Refusal(1, "订单不存在");
    }

    Object confirmAddress(Map<String, String> p) {
        User u = auth(p);
        Order o = order(u, p);
        if (o.status > 2) throw new Refusal(1, "订单状态错误");
        Address a = address(u.id, str(p, "addressid"));
        o.status = 3;
        // shipped at once: status 4 with its tracking entries, newest first
        long ms = System.currentTimeMillis();
        o.tracking.add(map("time", time(ms), "context", "快件正在派送至" + a.city + "，收件人" + a.username));
        o.tracking.add(map("time", time(ms - 60000), "context", "快件已揽收"));
        o.tracking.add(map("time", time(ms - 120000), "context", "商品已出库，等待揽收"));
        o.status = 4;
        return map();
    }

    Object getLogistics(Map<String, String> p) {
        return order(auth(p), p).tracking;
    }

    Object confirmReceipt(Map<String, String> p) {
        Order o = order(auth(p), p);
        if (o.status != 4) throw new Refusal(1, "订单状态错误");
        o.status = 5;
        return map();
    }

    // ---- Message ----

    Object getMessageList(Map<String, String> p) {
        User u = auth(p);
        List<Object> out = new ArrayList<>();
        for (Message m : seed.messages) {
            out.add(map("id", m.id, "title", m.title, "url", m.url, "isread", readFlags.contains(u.id + ":" + m.id) ? "1" : "0"));
        }
        return pageData(page(out, p, "page", null, 20));
    }

    Object markMessageRead(Map<String, String> p) {
        User u = auth(p);
        for (Message m : seed.messages) {
            if (m.id.equals(str(p, "id"))) {
                readFlags.add(u.id + ":" + m.id);
                return map();
            }
        }
        throw new Refusal(1, "消息不存在");
    }

    // ---- captcha, SMS and accounts ----

    Object getVerifyCode(Map<String, String> p) {
        String challenge = hex(16);
        challenges.add(challenge);
        return map("success", 1, "gt", "zdw-captcha", "challenge", challenge, "new_captcha", true);
    }

    Object getCode(Map<String, String> p) {
        String challenge = str(p, "geetest_challenge");
        String validate = md5(challenge + "zdw");
        if (!challenges.remove(challenge) || !validate.equals(str(p, "geetest_validate"))
                || !validate.equals(str(p, "geetest_seccode"))) {
            return map("ret", 200, "msg", "", "data", map("code", "1001", "msg", "验证失败"));
        }
        outbox.put(str(p, "mobile"), String.format("%06d", random.nextInt(1000000)));
        return map("ret", 200, "msg", "", "data", map("code", "0", "msg", "验证码发送成功"));
    }

    void checkCode(Map<String, String> p) {
        if (str(p, "code").isEmpty() || !str(p, "code").equals(outbox.get(str(p, "user_login")))) throw new Refusal(1001, "验证码错误");
        if (!str(p, "user_pass").equals(str(p, "user_pass2"))) throw new Refusal(1002, "两次密码不一致");
    }

    Object userReg(Map<String, String> p) {
        checkCode(p);
        String phone = str(p, "user_login");
        if (byPhone(phone) != null) throw new Refusal(1003, "该手机号已注册");
        outbox.remove(phone);
        User u = new User();
        u.id = Collections.max(users.keySet()) + 1;
        u.phone = phone;
        u.password = str(p, "user_pass");
        u.user_nicename = "手机用户" + phone.substring(Math.max(0, phone.length() - 4));
        u.coin = seed.signup_coin;
        u.token = hex(16);
        users.put(u.id, u);
        return selfJson(u);
    }

    Object userFindPass(Map<String, String> p) {
        checkCode(p);
        User u = byPhone(str(p, "user_login"));
        if (u == null) throw new Refusal(1004, "该手机号未注册");
        outbox.remove(u.phone);
        u.password = str(p, "user_pass");
        u.token = hex(16);
        return selfJson(u);
    }

    Object smsOutbox(Map<String, String> p) {
        String code = outbox.get(str(p, "mobile"));
        if (code == null) throw new Refusal(1, "没有验证码");
        return map("mobile", str(p, "mobile"), "code", code);
    }
}
