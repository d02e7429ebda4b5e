package apistub;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

/**
 * Stands in for the app's own backend (the HTTP API at http_base_url): users, categories, ads,
 * videos, orders, money records and messages held in memory, seeded from stubs/server/data.json
 * and changed by the calls. Money is in cents. Nothing here pays: an order stays unpaid unless a
 * test marks it paid (ApiServer.markPaid). Seed ids stay below 1000; new records count on from it.
 */
class State {
    static final int PAGE = 6;
    private static final String APPID = "wxstub0000000001", PARTNER = "1900000001", PAY_KEY = "stubpaykey";

    static class Fail extends RuntimeException {
        final String code;

        Fail(String code, String message) {
            super(message);
            this.code = code;
        }
    }

    /** One call: query and form fields together in p, the query alone in query (for next pages). */
    static class Req {
        String method, path, token, base;
        final Map<String, String> query = new LinkedHashMap<>(), p = new HashMap<>();

        String str(String k) {
            String v = p.get(k);
            return v == null || v.trim().isEmpty() || v.equals("null") ? null : v.trim();
        }

        long num(String k, long def) {
            try {
                return str(k) == null ? def : Long.parseLong(str(k));
            } catch (NumberFormatException e) {
                throw new Fail("BAD_PARAM", k + " 参数错误");
            }
        }

        long cents(String k) {
            try {
                return Math.round(Double.parseDouble(str(k)));
            } catch (RuntimeException e) {
                throw new Fail("BAD_PARAM", "金额不正确");
            }
        }
    }

    static class Item {
        long id;
    }

    static class User extends Item {
        String nickname, wx_code, headimgurl, background, intro, phone, real_name, id_number;
        int sex, verify;
        long read;
    }

    static class Category extends Item {
        long pid;
        String name, images;
    }

    static class Ad extends Item {
        String slot, name, images, param;
        int type;
    }

    static class Video extends Item {
        long user_id, category_pid, category_id, money, discount_money, collect_num, play_num;
        String title, images, file, created_at;
        int sell_mode = 2, status = 1;
    }

    static class Order extends Item {
        long user_id, video_id, money;
        int pay_status = 1;
        boolean confirmed, deleted, checked;
        String order_sn, created_at;
    }

    static class Withdraw extends Item {
        long user_id, money;
        int status = 1;
        String created_at;
    }

    static class Collect extends Item {
        long user_id, video_id;
        String created_at;
    }

    static class Message extends Item {
        String title, message, created_at;
    }

    List<User> users = new ArrayList<>();
    List<Category> categories = new ArrayList<>();
    List<Ad> ads = new ArrayList<>();
    List<Video> videos = new ArrayList<>();
    List<Order> orders = new ArrayList<>();
    List<Withdraw> withdraws = new ArrayList<>();
    List<Collect> collects = new ArrayList<>();
    List<Message> messages = new ArrayList<>();
    private transient long seq = 1000;
    private transient Map<String, Long> tokens = new HashMap<>();
    private transient Set<String> stale = new HashSet<>();
    private transient Map<String, String> sms = new HashMap<>(), upTokens = new HashMap<>();
    private transient Map<String, byte[]> files = new HashMap<>();
    private transient SecureRandom random = new SecureRandom();

    static State load(String file) throws IOException {
        try (Reader in = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8)) {
            return new Gson().fromJson(in, State.class);
        }
    }

    synchronized Object handle(Req r) {
        Matcher m = Pattern.compile("/(\\d+)(/|$)").matcher(r.path);
        long id = m.find() ? Long.parseLong(m.group(1)) : 0;
        if (r.path.equals("/api/authorizations/destroy")) {
            return logout(r);
        }
        switch (r.method + " " + r.path.replaceAll("/\\d+(?=/|$)", "/#")) {
            case "GET /api/banner": return home(r);
            case "GET /api/video": return page(r, pick(v -> v.status == 1, Comparator.comparingLong((Video v) -> -v.collect_num)), v -> video(v, r));
            case "POST /api/video": return addVideo(r, me(r));
            case "GET /api/video/getToken": return upToken(me(r));
            case "GET /api/video/detail/#": return detail(r, find(videos, id, "视频"));
            case "GET /api/video/getPrev": return neighbour(r, -1);
            case "GET /api/video/getNext": return neighbour(r, 1);
            case "POST /api/video/#/collect": return collect(me(r), find(videos, id, "视频"));
            case "DELETE /api/video/delete/#": return deleteVideo(me(r), find(videos, id, "视频"));
            case "GET /api/videoInfo": return info(find(videos, r.num("video_id", 0), "视频"));
            case "GET /api/share": return json("share_url", shareUrl(r, find(videos, r.num("video_id", 0), "视频")));
            case "GET /api/category": return categories(r);
            case "GET /api/category/info": return categoryInfo(r);
            case "POST /api/socials/authorizations": return login(r);
            case "PUT /api/authorizations/current": return renew(r);
            case "DELETE /api/authorizations/current": return logout(r);
            case "GET /api/user": return userPage(r, me(r), true);
            case "GET /api/user/#": return userPage(r, find(users, id, "用户"), false);
            case "GET /api/user/info": return user(me(r), r, true);
            case "PUT /api/user/info": return editUser(r, me(r));
            case "GET /api/sms": return sendSms(r, me(r));
            case "POST /api/userAuth": return verify(r, me(r));
            case "GET /api/collect": return collects(r, me(r));
            case "GET /api/order": return orders(r, me(r));
            case "GET /api/order/confirm": return confirm(r, me(r));
            case "GET /api/order/orderSubmit": return submit(r, myOrder(me(r), r.num("order_id", 0)));
            case "GET /api/order/cancel/#": return cancel(r, myOrder(me(r), id));
            case "DELETE /api/order/delete/#": return deleteOrder(myOrder(me(r), id));
            case "GET /api/profit": return profit(r, me(r));
            case "GET /api/withdraw/list": return withdraws(r, me(r));
            case "POST /api/withdraw": return withdraw(r, me(r));
            case "GET /api/message": return messages(r, me(r));
            case "GET /api/unRead": return unread(me(r));
            default: throw new Fail("NOT_FOUND", "接口不存在");
        }
    }

    // region auth
    private User me(Req r) {
        User me = optionalMe(r);
        if (me == null) {
            throw new Fail("UNAUTHORIZED", "登录已失效，请重新登录");
        }
        return me;
    }

    private User optionalMe(Req r) {
        Long id = r.token == null ? null : tokens.get(r.token);
        return id == null || stale.contains(r.token) ? null : find(users, id, "用户");
    }

    synchronized void expireTokens() {
        stale.addAll(tokens.keySet());
    }

    /** A seeded user's wx_code logs that user in; any other code makes (once) a new user. */
    private Object login(Req r) {
        String code = r.str("code");
        if (code == null) {
            throw new Fail("INVALID_CODE", "登录码不能为空");
        }
        User u = first(users, x -> code.equals(x.wx_code));
        if (u == null) {
            u = new User();
            u.id = seq++;
            u.wx_code = code;
            u.nickname = "用户" + u.id;
            u.headimgurl = "img/u" + u.id + ".png";
            users.add(u);
        }
        return withToken(u, r);
    }

    /** A known token, stale or not, is swapped for a fresh one. */
    private Object renew(Req r) {
        Long id = r.token == null ? null : tokens.remove(r.token);
        if (id == null) {
            throw new Fail("UNAUTHORIZED", "请重新登录");
        }
        stale.remove(r.token);
        return withToken(find(users, id, "用户"), r);
    }

    private Object logout(Req r) {
        if (r.token != null) {
            tokens.remove(r.token);
            stale.remove(r.token);
        }
        return null;
    }

    private JsonObject withToken(User u, Req r) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, u.id);
        JsonObject o = user(u, r, true);
        o.addProperty("token", token);
        return o;
    }
    // endregion

    // region videos
    private JsonObject home(Req r) {
        JsonObject o = json("list", page(r, pick(v -> v.status == 1, null), v -> video(v, r)));
        if (r.num("page", 1) <= 1) {
            o.add("banner", ads(r, "banner"));
            o.add("adUp", ads(r, "adUp"));
            o.add("adDown", ads(r, "adDown"));
            o.add("category", cates(r, 0));
        }
        return o;
    }

    private Object categories(Req r) {
        long pid = r.num("pid", 0);
        if (pid > 0) {
            find(categories, pid, "分类");
        }
        JsonArray a = new JsonArray();
        categories.stream().filter(c -> c.pid == pid).forEach(c -> a.add(json("id", c.id, "name", c.name)));
        return a;
    }

    private Object categoryInfo(Req r) {
        long pid = find(categories, r.num("id", 0), "分类").id, cid = r.num("category_id", 0);
        if (cid > 0 && find(categories, cid, "分类").pid != pid) {
            throw new Fail("NOT_FOUND", "分类不存在");
        }
        JsonObject o = json("list", page(r, inCategory(pid, cid), v -> video(v, r)));
        if (r.num("page", 1) <= 1) {
            o.add("banner", ads(r, "cate"));
            o.add("category", cates(r, pid));
        }
        return o;
    }

    private Object detail(Req r, Video v) {
        v.play_num++;
        return video(v, r);
    }

    /** from: 1 home, 2 recommended, 3 the owner's videos, 4 the category (category_pid, category_id). */
    private Object neighbour(Req r, int step) {
        Video cur = find(videos, r.num("id", 0), "视频");
        String from = r.str("from") == null ? "1" : r.str("from");
        List<Video> list = from.equals("2") ? pick(v -> v.status == 1, Comparator.comparingLong((Video v) -> -v.collect_num))
                : from.equals("3") ? pick(v -> v.status == 1 && v.user_id == cur.user_id, null)
                : from.equals("4") ? inCategory(r.num("category_pid", cur.category_pid), r.num("category_id", 0))
                : pick(v -> v.status == 1, null);
        int at = list.indexOf(cur), i = at + step;
        if (at < 0 || i < 0 || i >= list.size()) {
            throw new Fail("NO_MORE_VIDEO", step < 0 ? "已经是第一个视频了" : "没有更多视频了");
        }
        return video(list.get(i), r);
    }

    private Object collect(User me, Video v) {
        Collect c = first(collects, x -> x.user_id == me.id && x.video_id == v.id);
        if (c != null) {
            collects.remove(c);
            v.collect_num--;
        } else {
            c = new Collect();
            c.id = seq++;
            c.user_id = me.id;
            c.video_id = v.id;
            c.created_at = now();
            collects.add(c);
            v.collect_num++;
        }
        return json("is_collect", collects.contains(c) ? 1 : 0, "collect_num", v.collect_num);
    }

    private Object collects(Req r, User me) {
        List<Collect> list = collects.stream().filter(c -> c.user_id == me.id).collect(Collectors.toList());
        Collections.reverse(list);
        return page(r, list, c -> json("id", c.id, "created_at", c.created_at, "video", video(find(videos, c.video_id, "视频"), r)));
    }

    private Object deleteVideo(User me, Video v) {
        if (v.user_id != me.id) {
            throw new Fail("FORBIDDEN", "只能删除自己的视频");
        }
        v.status = 5;
        return null;
    }

    private Object upToken(User me) {
        String key = "u" + me.id + "/" + seq++, token = "qn" + UUID.randomUUID().toString().replace("-", "");
        upTokens.put(token, key);
        return json("key", key, "token", token);
    }

    /** Stores an upload made with a token from getToken; the key must start with the token's key. */
    synchronized String upload(String token, String key, byte[] data) {
        String prefix = upTokens.get(token);
        if (prefix == null) {
            throw new Fail("BAD_TOKEN", "invalid upload token");
        }
        if (key == null) {
            key = prefix;
        } else if (!key.startsWith(prefix)) {
            throw new Fail("BAD_KEY", "key does not match the upload token");
        }
        files.put(key, data);
        return key;
    }

    /** Uploaded files by key, plus generated ones: img/NAME.png, vid/NAME.mp4 and page.html. */
    synchronized byte[] file(String key) throws IOException {
        Matcher m = Pattern.compile("(img|vid)/(\\w+)\\.(png|mp4)").matcher(key);
        if (m.matches() && m.group(1).equals("img") == m.group(3).equals("png")) {
            return m.group(1).equals("img") ? Media.png(m.group(2)) : Media.mp4(m.group(2));
        }
        return key.equals("page.html") ? Media.PAGE.getBytes(StandardCharsets.UTF_8) : files.get(key);
    }

    private Object addVideo(Req r, User me) {
        if (me.verify != 1) {
            throw new Fail("NOT_VERIFIED", "请先完成实名认证");
        }
        Video v = new Video();
        v.title = r.str("title");
        v.file = r.str("url");
        v.category_pid = find(categories, r.num("category_pid", 0), "分类").id;
        v.category_id = r.num("category_id", 0);
        v.sell_mode = (int) r.num("sell_mode", 2);
        v.money = v.discount_money = r.cents("discount_money");
        if (v.title == null || v.file == null || !files.containsKey(v.file)) {
            throw new Fail("BAD_PARAM", v.title == null ? "请输入标题" : "视频未上传");
        }
        if (find(categories, v.category_pid, "分类").pid != 0 || (v.category_id > 0 && find(categories, v.category_id, "分类").pid != v.category_pid)
                || v.money <= 0 || v.sell_mode < 1 || v.sell_mode > 2) {
            throw new Fail("BAD_PARAM", "分类、价格或销售模式不正确");
        }
        v.id = seq++;
        v.user_id = me.id;
        v.created_at = now();
        videos.add(v);
        return video(v, r);
    }
    // endregion

    // region user
    private Object userPage(Req r, User u, boolean mine) {
        return json("user", user(u, r, mine), "list", page(r, pick(v -> v.user_id == u.id && (mine ? v.status != 5 : v.status == 1), null), v -> video(v, r)));
    }

    private Object editUser(Req r, User me) {
        for (String k : new String[]{"headimgurl", "background"}) {
            if (r.str(k) != null && !files.containsKey(r.str(k)) && !r.str(k).startsWith("http")) {
                throw new Fail("FILE_NOT_FOUND", "图片未上传");
            }
        }
        if (r.p.containsKey("nickname") && r.str("nickname") == null || r.num("sex", 0) < 0 || r.num("sex", 0) > 2) {
            throw new Fail("BAD_PARAM", "昵称或性别不正确");
        }
        if (r.str("phone") != null) {
            me.phone = phone(r.str("phone"));
        }
        me.nickname = r.p.containsKey("nickname") ? r.str("nickname") : me.nickname;
        me.sex = (int) r.num("sex", me.sex);
        me.intro = r.p.containsKey("intro") ? r.p.get("intro") : me.intro;
        me.headimgurl = r.str("headimgurl") != null ? r.str("headimgurl") : me.headimgurl;
        me.background = r.str("background") != null ? r.str("background") : me.background;
        return user(me, r, true);
    }

    private Object sendSms(Req r, User me) {
        String code = String.format("%06d", random.nextInt(1000000));
        sms.put(phone(r.str("phone")), code);
        System.out.println("apistub: sms code for " + r.str("phone") + " is " + code);
        return null;
    }

    synchronized String smsCode(String phone) {
        return sms.get(phone);
    }

    private void checkCode(Req r) {
        String code = r.str("code");
        if (code == null || !code.equals(sms.get(phone(r.str("phone"))))) {
            throw new Fail("BAD_CODE", "验证码错误");
        }
    }

    private Object verify(Req r, User me) {
        if (r.str("name") == null || r.str("id_number") == null) {
            throw new Fail("BAD_PARAM", "请填写姓名和身份证号");
        }
        checkCode(r);
        if (!files.containsKey(String.valueOf(r.str("id_card"))) || !files.containsKey(String.valueOf(r.str("id_card_back")))) {
            throw new Fail("FILE_NOT_FOUND", "请上传身份证照片");
        }
        me.real_name = r.str("name");
        me.id_number = r.str("id_number");
        me.phone = r.str("phone");
        me.verify = 1;
        return user(me, r, true);
    }
    // endregion

    // region orders and money
    private Object orders(Req r, User me) {
        return page(r, newest(orders, o -> o.user_id == me.id && !o.deleted), o -> order(o, r));
    }

    private Order myOrder(User me, long id) {
        Order o = find(orders, id, "订单");
        if (o.user_id != me.id || o.deleted) {
            throw new Fail("NOT_FOUND", "订单不存在");
        }
        return o;
    }

    /** Gives the buyer's open order for the video, or makes one at the video's (discount) price. */
    private Object confirm(Req r, User me) {
        Video v = find(videos, r.num("video_id", 0), "视频");
        if (v.status != 1 || v.user_id == me.id) {
            throw new Fail("CANNOT_BUY", v.status != 1 ? "视频已下架" : "自己上传视频，无需购买");
        }
        Order o = first(orders, x -> x.user_id == me.id && x.video_id == v.id && !x.deleted && (x.pay_status == 1 || x.pay_status == 2));
        if (o != null && o.pay_status == 2) {
            throw new Fail("ORDER_PAID", "已购买该视频");
        }
        if (o == null) {
            o = new Order();
            o.id = seq++;
            o.user_id = me.id;
            o.video_id = v.id;
            o.money = v.discount_money > 0 ? v.discount_money : v.money;
            o.created_at = now();
            o.order_sn = "CZB" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + o.id;
            orders.add(o);
        }
        return order(o, r);
    }

    /** The first submit of an order checks the SMS code; pay data is signed as the pay service would. */
    private Object submit(Req r, Order o) {
        if (o.video_id != r.num("video_id", o.video_id) || o.pay_status != 1) {
            throw new Fail("ORDER_STATE", "订单不可支付");
        }
        if (!o.checked) {
            checkCode(r);
            o.checked = true;
        }
        TreeMap<String, String> pay = new TreeMap<>();
        pay.put("appid", APPID);
        pay.put("partnerid", PARTNER);
        pay.put("prepayid", "wx" + o.order_sn);
        pay.put("package", "Sign=WXPay");
        pay.put("noncestr", md5(o.order_sn + random.nextLong()));
        pay.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        StringBuilder s = new StringBuilder();
        pay.forEach((k, v) -> s.append(k).append('=').append(v).append('&'));
        pay.put("sign", md5(s + "key=" + PAY_KEY).toUpperCase());
        return new Gson().toJsonTree(pay);
    }

    private Object cancel(Req r, Order o) {
        if (o.pay_status != 1) {
            throw new Fail("ORDER_STATE", "订单无法取消");
        }
        o.pay_status = 3;
        return order(o, r);
    }

    private Object deleteOrder(Order o) {
        if (o.pay_status == 1) {
            throw new Fail("ORDER_STATE", "请先取消订单");
        }
        o.deleted = true;
        return null;
    }

    /** What a pay notice would do: the order is paid, an exclusive video leaves the shelf. */
    synchronized void markPaid(long orderId) {
        Order o = find(orders, orderId, "订单");
        if (o.pay_status != 1) {
            throw new Fail("ORDER_STATE", "订单不可支付");
        }
        o.pay_status = 2;
        Video v = find(videos, o.video_id, "视频");
        if (v.sell_mode == 1) {
            v.status = 2;
        }
    }

    private List<Order> sales(User u) {
        return newest(orders, o -> (o.pay_status == 2 || o.pay_status == 5) && find(videos, o.video_id, "视频").user_id == u.id);
    }

    private Object profit(Req r, User me) {
        return page(r, sales(me), o -> json("id", o.id, "money", o.money, "status", o.confirmed ? 1 : 0, "created_at", o.created_at,
                "order", json("id", o.id, "order_sn", o.order_sn, "video", video(find(videos, o.video_id, "视频"), r))));
    }

    private Object withdraws(Req r, User me) {
        return page(r, newest(withdraws, w -> w.user_id == me.id), w -> json("id", w.id, "money", w.money, "status", w.status, "created_at", w.created_at));
    }

    /** Takes money (cents) off the balance: confirmed sales less withdrawals not refused. */
    private Object withdraw(Req r, User me) {
        long money = r.cents("money");
        if (me.verify != 1) {
            throw new Fail("NOT_VERIFIED", "请先完成实名认证");
        }
        if (money <= 0 || money > user(me, r, true).get("balance").getAsLong()) {
            throw new Fail("BALANCE_NOT_ENOUGH", money <= 0 ? "提现金额不正确" : "可提现余额不足");
        }
        Withdraw w = new Withdraw();
        w.id = seq++;
        w.user_id = me.id;
        w.money = money;
        w.created_at = now();
        withdraws.add(w);
        return user(me, r, true);
    }

    private Object unread(User me) {
        return json("count", messages.stream().filter(g -> g.id > me.read).count());
    }

    private Object messages(Req r, User me) {
        List<Message> list = newest(messages, g -> true);
        if (r.num("page", 1) <= 1) {
            me.read = messages.stream().mapToLong(g -> g.id).max().orElse(0);
        }
        return page(r, list, g -> json("id", g.id, "title", g.title, "message", g.message.replace("{base}", r.base), "created_at", g.created_at));
    }
    // endregion

    // region JSON
    private JsonObject user(User u, Req r, boolean full) {
        JsonObject o = json("id", u.id, "nickname", u.nickname, "headimgurl", url(r, u.headimgurl), "intro", u.intro,
                "background", url(r, u.background), "sex", u.sex, "verify", u.verify);
        if (full) {
            long confirmed = 0, unconfirmed = 0, out = 0;
            for (Order s : sales(u)) {
                confirmed += s.confirmed ? s.money : 0;
                unconfirmed += s.confirmed ? 0 : s.money;
            }
            for (Withdraw w : withdraws) {
                out += w.user_id == u.id && w.status != 3 ? w.money : 0;
            }
            o.addProperty("phone", u.phone);
            o.addProperty("profit_money", confirmed + unconfirmed);
            o.addProperty("confirm_money", confirmed);
            o.addProperty("un_confirm_money", unconfirmed);
            o.addProperty("balance", confirmed - out);
        }
        return o;
    }

    /** url (the whole video to download) is given to its owner and to buyers only. */
    private JsonObject video(Video v, Req r) {
        User me = optionalMe(r);
        boolean owns = me != null && (me.id == v.user_id || first(orders, o -> o.user_id == me.id && o.video_id == v.id && o.pay_status == 2) != null);
        String file = v.file != null ? v.file : "vid/v" + v.id + ".mp4";
        return json("id", v.id, "title", v.title, "images", url(r, v.images != null ? v.images : "img/v" + v.id + ".png"),
                "user", user(find(users, v.user_id, "用户"), r, false), "money", v.money, "discount_money", v.discount_money,
                "collect_num", v.collect_num, "play_num", v.play_num, "video_url", url(r, file), "share_url", shareUrl(r, v),
                "url", owns ? url(r, file) : null, "created_at", v.created_at, "sell_mode", v.sell_mode, "status", v.status,
                "is_collect", me != null && first(collects, c -> c.user_id == me.id && c.video_id == v.id) != null ? 1 : 0,
                "video_info", info(v));
    }

    private JsonObject info(Video v) {
        byte[] data;
        try {
            data = file(v.file != null ? v.file : "vid/v" + v.id + ".mp4");
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return json("display_aspect_ratio", "1:1", "duration", 1, "format", "mp4", "avg_frame_rate", 1, "size", data == null ? 0 : data.length);
    }

    private JsonObject order(Order o, Req r) {
        return json("id", o.id, "order_sn", o.order_sn, "money", o.money, "pay_status", o.pay_status, "created_at", o.created_at,
                "video", video(find(videos, o.video_id, "视频"), r));
    }

    private JsonArray ads(Req r, String slot) {
        JsonArray a = new JsonArray();
        ads.stream().filter(x -> slot.equals(x.slot)).forEach(x -> a.add(json("id", x.id, "name", x.name,
                "images", url(r, x.images != null ? x.images : "img/a" + x.id + ".png"),
                "click", json("type", x.type, "param", x.type == 1 ? url(r, x.param) : x.param))));
        return a;
    }

    private JsonArray cates(Req r, long pid) {
        JsonArray a = new JsonArray();
        categories.stream().filter(c -> c.pid == pid).forEach(c -> a.add(json("id", c.id, "name", c.name,
                "images", url(r, c.images != null ? c.images : "img/c" + c.id + ".png"))));
        return a;
    }

    private <T> JsonObject page(Req r, List<T> all, Function<T, JsonElement> f) {
        int page = (int) Math.max(1, r.num("page", 1));
        JsonArray data = new JsonArray();
        for (int i = (page - 1) * PAGE; i < Math.min(all.size(), page * PAGE); i++) {
            data.add(f.apply(all.get(i)));
        }
        String next = null;
        if (page * PAGE < all.size()) {
            StringBuilder s = new StringBuilder(r.base + r.path);
            Map<String, String> q = new LinkedHashMap<>(r.query);
            q.put("page", String.valueOf(page + 1));
            q.forEach((k, v) -> s.append(s.indexOf("?") < 0 ? '?' : '&').append(encode(k)).append('=').append(encode(v)));
            next = s.toString();
        }
        return json("data", data, "next_page_url", next, "current_page", page, "total", all.size());
    }

    static JsonObject json(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            Object v = kv[i + 1];
            o.add((String) kv[i], v == null ? JsonNull.INSTANCE : v instanceof JsonElement ? (JsonElement) v
                    : v instanceof Number ? new JsonPrimitive((Number) v)
                    : v instanceof Boolean ? new JsonPrimitive((Boolean) v) : new JsonPrimitive(v.toString()));
        }
        return o;
    }
    // endregion

    // region helpers
    private List<Video> inCategory(long pid, long cid) {
        return pick(v -> v.status == 1 && v.category_pid == pid && (cid <= 0 || v.category_id == cid), null);
    }

    /** Videos matching, newest first, or in the given order (ties newest first). */
    private List<Video> pick(Predicate<Video> p, Comparator<Video> order) {
        Comparator<Video> newest = Comparator.comparingLong(v -> -v.id);
        return videos.stream().filter(p).sorted(order == null ? newest : order.thenComparing(newest)).collect(Collectors.toList());
    }

    private static <T extends Item> List<T> newest(List<T> list, Predicate<T> p) {
        return list.stream().filter(p).sorted(Comparator.comparingLong(x -> -x.id)).collect(Collectors.toList());
    }

    private static <T extends Item> T find(List<T> list, long id, String what) {
        T t = first(list, x -> x.id == id);
        if (t == null) {
            throw new Fail("NOT_FOUND", what + "不存在");
        }
        return t;
    }

    private static <T> T first(List<T> list, Predicate<T> p) {
        return list.stream().filter(p).findFirst().orElse(null);
    }

    private static String phone(String phone) {
        if (phone == null || !phone.matches("1\\d{10}")) {
            throw new Fail("BAD_PHONE", "手机号格式不正确");
        }
        return phone;
    }

    private static String url(Req r, String key) {
        return key == null || key.startsWith("http") ? key : r.base + "/files/" + key;
    }

    private static String shareUrl(Req r, Video v) {
        return r.base + "/files/page.html?video=" + v.id;
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    private static String encode(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String md5(String s) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, d));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
    // endregion
}
