/*
 * Serves each API call through handle, which keeps the call in r so that the parameter helpers
 * (str, num, cents) and the JSON builders can read it, turns every numeric path segment into # to
 * choose a route, and takes the first such number as the record id. Failures are thrown as Fail
 * with a code and a message. handle, upload, file, smsCode and expireTokens are synchronized on
 * the one object, so these calls run one at a time. A token from login stays valid until logout;
 * expireTokens marks every current token stale, which makes me fail until renew clears that mark
 * for the token it is given. Uploads are accepted only under a key tied to a token from upToken,
 * and later checks (a video's url, profile pictures, ID card photos) look those keys up among the
 * stored files.
 */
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
import java.math.BigInteger;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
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
 * and changed by the calls. Money is in cents. Nothing here pays: an order stays unpaid. Seed ids stay below 1000; new records count on from it.
 */
class State {
    static final int PAGE = 6;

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
        boolean confirmed, deleted;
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
    /** The app's WeChat app id (string wechat_appid), for which pay data is signed. */
    String wechat_appid;
    private transient long seq = 1000;
    private transient Map<String, Long> tokens = new HashMap<>();
    private transient Set<String> stale = new HashSet<>();
    private transient Map<String, String> sms = new HashMap<>(), upTokens = new HashMap<>();
    private transient Map<String, byte[]> files = new HashMap<>();
    private transient SecureRandom random = new SecureRandom();
    private transient Req r;

    static State load(String file) throws IOException {
        try (Reader in = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8)) {
            return new Gson().fromJson(in, State.class);
        }
    }

    synchronized Object handle(Req req) {
        r = req;
        Matcher m = Pattern.compile("/(\\d+)(/|$)").matcher(r.path);
        long id = m.find() ? Long.parseLong(m.group(1)) : 0;
        Comparator<Video> liked = Comparator.comparingLong(v -> -v.collect_num);
        switch (r.method + " " + r.path.replaceAll("/\\d+(?=/|$)", "/#")) {
            case "GET /api/banner": return home();
            case "GET /api/video": return page(pick(v -> v.status == 1, liked), this::video);
            case "POST /api/video": return addVideo(me());
            case "GET /api/video/getToken": return upToken(me());
            case "GET /api/video/detail/#": return detail(video(id));
            case "GET /api/video/getPrev": return neighbour(-1, liked);
            case "GET /api/video/getNext": return neighbour(1, liked);
            case "POST /api/video/#/collect": return collect(me(), video(id));
            case "DELETE /api/video/delete/#": return deleteVideo(me(), video(id));
            case "GET /api/videoInfo": return info(video(num("video_id", 0)));
            case "GET /api/share": return json("share_url", shareUrl(video(num("video_id", 0))));
            case "GET /api/category": return categories();
            case "GET /api/category/info": return categoryInfo();
            case "POST /api/socials/authorizations": return login();
            case "PUT /api/authorizations/current": return renew();
            case "DELETE /api/authorizations/current": case "GET /api/authorizations/destroy":
            case "POST /api/authorizations/destroy": case "DELETE /api/authorizations/destroy": return logout();
            case "GET /api/user": return userPage(me(), true);
            case "GET /api/user/#": return userPage(find(users, id, "用户"), false);
            case "GET /api/user/info": return user(me(), true);
            case "PUT /api/user/info": return editUser(me());
            case "GET /api/sms": return sendSms(me());
            case "POST /api/userAuth": return verify(me());
            case "GET /api/collect": return collects(me());
            case "GET /api/order": return orders(me());
            case "GET /api/order/confirm": return confirm(me());
            case "GET /api/order/orderSubmit": return submit(myOrder(num("order_id", 0)));
            case "GET /api/order/cancel/#": return cancel(myOrder(id));
            case "DELETE /api/order/delete/#": return deleteOrder(myOrder(id));
            case "GET /api/profit": return page(sales(me()), this::profit);
            case "GET /api/withdraw/list": return withdraws(me());
            case "POST /api/withdraw": return withdraw(me());
            case "GET /api/message": return messages(me());
            case "GET /api/unRead": return unread(me());
            default: throw new Fail("NOT_FOUND", "接口不存在");
        }
    }

    // region auth
    private User me() {
        User me = optionalMe();
        check(me != null, "UNAUTHORIZED", "登录已失效，请重新登录");
        return me;
    }

    private User optionalMe() {
        Long id = r.token == null ? null : tokens.get(r.token);
        return id == null || stale.contains(r.token) ? null : find(users, id, "用户");
    }

    synchronized void expireTokens() {
        stale.addAll(tokens.keySet());
    }

    /** A seeded user's wx_code logs that user in; any other code makes (once) a new user. */
    private Object login() {
        String code = str("code");
        check(code != null, "INVALID_CODE", "登录码不能为空");
        User u = first(users, x -> code.equals(x.wx_code));
        if (u == null) {
            u = new User();
            u.id = seq++;
            u.wx_code = code;
            u.nickname = "用户" + u.id;
            u.headimgurl = "img/u" + u.id + ".png";
            users.add(u);
        }
        return withToken(u);
    }

    /** A known token, stale or not, is made good again; the reply carries it. */
    private Object renew() {
        Long id = r.token == null ? null : tokens.get(r.token);
        check(id != null, "UNAUTHORIZED", "请重新登录");
        stale.remove(r.token);
        JsonObject o = user(find(users, id, "用户"), true);
        o.addProperty("token", r.token);
        return o;
    }

    private Object logout() {
        tokens.remove(String.valueOf(r.token));
        return null;
    }

    private JsonObject withToken(User u) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, u.id);
        JsonObject o = user(u, true);
        o.addProperty("token", token);
        return o;
    }
    // endregion

    // region videos
    private JsonObject home() {
        JsonObject o = json("list", page(pick(v -> v.status == 1, null), this::video));
        if (num("page", 1) <= 1) {
            o.add("banner", ads("banner"));
            o.add("adUp", ads("adUp"));
            o.add("adDown", ads("adDown"));
            o.add("category", cates(0, true));
        }
        return o;
    }

    private Object categories() {
        long pid = num("pid", 0);
        check(pid == 0 || find(categories, pid, "分类").pid == 0, "NOT_FOUND", "分类不存在");
        return cates(pid, false);
    }

    private Object categoryInfo() {
        long pid = find(categories, num("id", 0), "分类").id, cid = num("category_id", 0);
        check(cid <= 0 || find(categories, cid, "分类").pid == pid, "NOT_FOUND", "分类不存在");
        JsonObject o = json("list", page(inCategory(pid, cid), this::video));
        if (num("page", 1) <= 1) {
            o.add("banner", ads("cate"));
            o.add("category", cates(pid, true));
        }
        return o;
    }

    private Object detail(Video v) {
        v.play_num++;
        return video(v);
    }

    /** from: 1 home, 2 recommended, 3 the owner's videos, 4 the category (category_pid, category_id). */
    private Object neighbour(int step, Comparator<Video> liked) {
        Video cur = video(num("id", 0));
        String from = str("from") == null ? "1" : str("from");
        List<Video> list = from.equals("2") ? pick(v -> v.status == 1, liked)
                : from.equals("3") ? pick(v -> v.status == 1 && v.user_id == cur.user_id, null)
                : from.equals("4") ? inCategory(num("category_pid", cur.category_pid), num("category_id", 0))
                : pick(v -> v.status == 1, null);
        int at = list.indexOf(cur), i = at + step;
        check(at >= 0 && i >= 0 && i < list.size(), "NO_MORE_VIDEO", step < 0 ? "已经是第一个视频了" : "没有更多视频了");
        return video(list.get(i));
    }

    private Object collect(User me, Video v) {
        Collect c = first(collects, x -> x.user_id == me.id && x.video_id == v.id);
        if (c == null) {
            c = new Collect();
            c.id = seq++;
            c.user_id = me.id;
            c.video_id = v.id;
            c.created_at = now();
            collects.add(c);
        } else {
            collects.remove(c);
        }
        v.collect_num += collects.contains(c) ? 1 : -1;
        return json("is_collect", collects.contains(c) ? 1 : 0, "collect_num", v.collect_num);
    }

    private Object collects(User me) {
        return page(newest(collects, c -> c.user_id == me.id), c -> json("id", c.id, "created_at", c.created_at, "video", video(video(c.video_id))));
    }

    private Object deleteVideo(User me, Video v) {
        check(v.user_id == me.id, "FORBIDDEN", "只能删除自己的视频");
        v.status = 5;
        return null;
    }

    /** A token in Qiniu's form (access key, sign, put policy with scope and deadline), as its SDK checks. */
    private Object upToken(User me) {
        String key = "u" + me.id + "/" + seq++, policy = Base64.getUrlEncoder().encodeToString(json("scope", "stub:" + key,
                "deadline", System.currentTimeMillis() / 1000 + 3600).toString().getBytes(StandardCharsets.UTF_8));
        // Qiniu's real token signs the encoded policy with HMAC-SHA1 under the secret key and
        // URL-safe Base64 encodes that sign; here the sign is a hex MD5 of the policy plus a fixed
        // secret, so a real Qiniu endpoint would refuse the token and only this stub's upload
        // accepts it.
        String token = "stubak:" + md5(policy + "stubsk") + ":" + policy;
        upTokens.put(token, key);
        return json("key", key, "token", token);
    }

    /** Stores an upload made with a token from getToken; the key must start with the token's key. */
    synchronized String upload(String token, String key, byte[] data) {
        String prefix = upTokens.get(token);
        check(prefix != null, "BAD_TOKEN", "invalid upload token");
        check(key == null || key.startsWith(prefix), "BAD_KEY", "key does not match the upload token");
        files.put(key == null ? prefix : key, data);
        return key == null ? prefix : key;
    }

    /** Uploaded files by key, plus generated ones: img/NAME.png, vid/NAME.mp4 and page.html. */
    synchronized byte[] file(String key) {
        if (key.matches("img/\\w+\\.png|vid/\\w+\\.mp4")) {
            String name = key.substring(4, key.length() - 4);
            return key.startsWith("img") ? Media.png(name) : Media.mp4(name);
        }
        return key.equals("page.html") ? Media.PAGE.getBytes(StandardCharsets.UTF_8) : files.get(key);
    }

    /** Only verified users sell; the file must have been uploaded under the key given as url. */
    private Object addVideo(User me) {
        check(me.verify == 1, "NOT_VERIFIED", "请先完成实名认证");
        Video v = new Video();
        v.title = str("title");
        v.file = str("url");
        v.category_pid = num("category_pid", 0);
        v.category_id = num("category_id", 0);
        v.sell_mode = (int) num("sell_mode", 2);
        v.money = v.discount_money = cents("discount_money");
        check(v.title != null && files.containsKey(String.valueOf(v.file)), "BAD_PARAM", v.title == null ? "请输入标题" : "视频未上传");
        check(find(categories, v.category_pid, "分类").pid == 0 && (v.category_id <= 0 || find(categories, v.category_id, "分类").pid == v.category_pid)
                && v.money > 0 && v.sell_mode >= 1 && v.sell_mode <= 2, "BAD_PARAM", "分类、价格或销售模式不正确");
        v.id = seq++;
        v.user_id = me.id;
        v.created_at = now();
        videos.add(v);
        return video(v);
    }
    // endregion

    // region user
    private Object userPage(User u, boolean mine) {
        return json("user", user(u, mine), "list", page(pick(v -> v.user_id == u.id && (mine ? v.status != 5 : v.status == 1), null), this::video));
    }

    /** Pictures must be uploaded keys (or URLs); fields not sent stay as they are. */
    private Object editUser(User me) {
        for (String k : new String[]{"headimgurl", "background"}) {
            check(str(k) == null || files.containsKey(str(k)) || str(k).startsWith("http"), "FILE_NOT_FOUND", "图片未上传");
        }
        check(!(r.p.containsKey("nickname") && str("nickname") == null) && num("sex", 0) >= 0 && num("sex", 0) <= 2, "BAD_PARAM", "昵称或性别不正确");
        me.phone = str("phone") != null ? phone(str("phone")) : me.phone;
        me.nickname = r.p.containsKey("nickname") ? str("nickname") : me.nickname;
        me.sex = (int) num("sex", me.sex);
        me.intro = r.p.containsKey("intro") ? r.p.get("intro") : me.intro;
        me.headimgurl = str("headimgurl") != null ? str("headimgurl") : me.headimgurl;
        me.background = str("background") != null ? str("background") : me.background;
        return user(me, true);
    }

    /** The code (random, six digits) is kept per phone; tests read it with ApiServer.smsCode. */
    private Object sendSms(User me) {
        String code = String.format("%06d", random.nextInt(1000000));
        sms.put(phone(str("phone")), code);
        System.out.println("apistub: sms code for " + str("phone") + " is " + code);
        return null;
    }

    synchronized String smsCode(String phone) {
        return sms.get(phone);
    }

    private void checkCode() {
        check(str("code") != null && str("code").equals(sms.get(phone(str("phone")))), "BAD_CODE", "验证码错误");
    }

    private Object verify(User me) {
        check(str("name") != null && str("id_number") != null, "BAD_PARAM", "请填写姓名和身份证号");
        checkCode();
        check(files.containsKey(String.valueOf(str("id_card"))) && files.containsKey(String.valueOf(str("id_card_back"))), "FILE_NOT_FOUND", "请上传身份证照片");
        me.real_name = str("name");
        me.id_number = str("id_number");
        me.phone = str("phone");
        me.verify = 1;
        return user(me, true);
    }
    // endregion

    // region orders and money
    private Object orders(User me) {
        return page(newest(orders, o -> o.user_id == me.id && !o.deleted), this::order);
    }

    private Order myOrder(long id) {
        long me = me().id;
        Order o = find(orders, id, "订单");
        check(o.user_id == me && !o.deleted, "NOT_FOUND", "订单不存在");
        return o;
    }

    /** Gives the buyer's open order for the video, or makes one at the video's (discount) price. */
    private Object confirm(User me) {
        Video v = video(num("video_id", 0));
        check(v.status == 1 && v.user_id != me.id, "CANNOT_BUY", v.status != 1 ? "视频已下架" : "自己上传视频，无需购买");
        Order o = first(orders, x -> x.user_id == me.id && x.video_id == v.id && !x.deleted && x.pay_status <= 2);
        check(o == null || o.pay_status == 1, "ORDER_PAID", "已购买该视频");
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
        return order(o);
    }

    /** A submit that carries a phone number checks its SMS code; pay data is signed as the pay service would. */
    private Object submit(Order o) {
        check(o.video_id == num("video_id", o.video_id) && o.pay_status == 1, "ORDER_STATE", "订单不可支付");
        if (str("phone") != null) {
            checkCode();
        }
        TreeMap<String, String> pay = new TreeMap<>();
        pay.put("appid", wechat_appid);
        // The merchant id is fixed here, and the prepay id below is made from the order number.
        // WeChat Pay instead returns its own prepay id from a unified-order call made with the
        // merchant's real id.
        pay.put("partnerid", "1900000001");
        pay.put("prepayid", "wx" + o.order_sn);
        pay.put("package", "Sign=WXPay");
        pay.put("noncestr", md5(o.order_sn + random.nextLong()));
        pay.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        StringBuilder s = new StringBuilder();
        pay.forEach((k, v) -> s.append(k).append('=').append(v).append('&'));
        pay.put("sign", md5(s + "key=stubpaykey").toUpperCase());
        return new Gson().toJsonTree(pay);
    }

    private Object cancel(Order o) {
        check(o.pay_status == 1, "ORDER_STATE", "订单无法取消");
        o.pay_status = 3;
        return order(o);
    }

    private Object deleteOrder(Order o) {
        check(o.pay_status != 1, "ORDER_STATE", "请先取消订单");
        o.deleted = true;
        return null;
    }

    private List<Order> sales(User u) {
        return newest(orders, o -> (o.pay_status == 2 || o.pay_status == 5) && video(o.video_id).user_id == u.id);
    }

    private Object withdraws(User me) {
        return page(newest(withdraws, w -> w.user_id == me.id), w -> json("id", w.id, "money", w.money, "status", w.status, "created_at", w.created_at));
    }

    /** Takes money (cents) off the balance: confirmed sales less withdrawals not refused. */
    private Object withdraw(User me) {
        long money = cents("money");
        check(me.verify == 1, "NOT_VERIFIED", "请先完成实名认证");
        check(money > 0 && money <= user(me, true).get("balance").getAsLong(), "BALANCE_NOT_ENOUGH", money <= 0 ? "提现金额不正确" : "可提现余额不足");
        Withdraw w = new Withdraw();
        w.id = seq++;
        w.user_id = me.id;
        w.money = money;
        w.created_at = now();
        withdraws.add(w);
        return user(me, true);
    }

    private Object unread(User me) {
        return json("count", messages.stream().filter(g -> g.id > me.read).count());
    }

    /** Reading the first page marks every message read. */
    private Object messages(User me) {
        List<Message> list = newest(messages, g -> true);
        me.read = num("page", 1) <= 1 && !list.isEmpty() ? list.get(0).id : me.read;
        return page(list, g -> json("id", g.id, "title", g.title, "message", g.message.replace("{base}", r.base), "created_at", g.created_at));
    }
    // endregion

    // region JSON
    private JsonObject user(User u, boolean full) {
        JsonObject o = json("id", u.id, "nickname", u.nickname, "headimgurl", url(u.headimgurl), "intro", u.intro,
                "background", url(u.background), "sex", u.sex, "verify", u.verify);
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

    /** url (the whole video, to download) is given to its owner and to buyers only. */
    private JsonObject video(Video v) {
        User me = optionalMe();
        boolean owns = me != null && (me.id == v.user_id || first(orders, o -> o.user_id == me.id && o.video_id == v.id && o.pay_status == 2) != null);
        return json("id", v.id, "title", v.title, "images", url(v.images != null ? v.images : "img/v" + v.id + ".png"),
                "user", user(find(users, v.user_id, "用户"), false), "money", v.money, "discount_money", v.discount_money,
                "collect_num", v.collect_num, "play_num", v.play_num, "video_url", url(file(v)), "share_url", shareUrl(v),
                "url", owns ? url(file(v)) : null, "created_at", v.created_at, "sell_mode", v.sell_mode, "status", v.status,
                "is_collect", me != null && first(collects, c -> c.user_id == me.id && c.video_id == v.id) != null ? 1 : 0,
                "video_info", info(v));
    }

    private JsonObject info(Video v) {
        byte[] data = file(file(v));
        return json("display_aspect_ratio", "1:1", "duration", 1, "format", "mp4", "avg_frame_rate", 1, "size", data == null ? 0 : data.length);
    }

    private JsonObject order(Order o) {
        return json("id", o.id, "order_sn", o.order_sn, "money", o.money, "pay_status", o.pay_status, "created_at", o.created_at,
                "video", video(video(o.video_id)));
    }

    private JsonObject profit(Order o) {
        return json("id", o.id, "money", o.money, "status", o.confirmed ? 1 : 0, "created_at", o.created_at,
                "order", json("id", o.id, "order_sn", o.order_sn, "video", video(video(o.video_id))));
    }

    private JsonArray ads(String slot) {
        JsonArray a = new JsonArray();
        ads.stream().filter(x -> slot.equals(x.slot)).forEach(x -> a.add(json("id", x.id, "name", x.name,
                "images", url(x.images != null ? x.images : "img/a" + x.id + ".png"),
                "click", json("type", x.type, "param", x.type == 1 ? url(x.param) : x.param))));
        return a;
    }

    private JsonArray cates(long pid, boolean images) {
        JsonArray a = new JsonArray();
        categories.stream().filter(c -> c.pid == pid).forEach(c -> a.add(images
                ? json("id", c.id, "name", c.name, "images", url(c.images != null ? c.images : "img/c" + c.id + ".png"))
                : json("id", c.id, "name", c.name)));
        return a;
    }

    /** A page of PAGE items; next_page_url repeats the query with the next page number, or is null. */
    private <T> JsonObject page(List<T> all, Function<T, JsonElement> f) {
        int page = (int) Math.max(1, num("page", 1));
        JsonArray data = new JsonArray();
        all.stream().skip((page - 1) * PAGE).limit(PAGE).forEach(x -> data.add(f.apply(x)));
        StringBuilder next = new StringBuilder(r.base + r.path);
        Map<String, String> q = new LinkedHashMap<>(r.query);
        q.put("page", String.valueOf(page + 1));
        q.forEach((k, v) -> next.append(next.indexOf("?") < 0 ? '?' : '&').append(encode(k)).append('=').append(encode(v)));
        return json("data", data, "next_page_url", page * PAGE < all.size() ? next.toString() : null);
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
    private static void check(boolean ok, String code, String message) {
        if (!ok) {
            throw new Fail(code, message);
        }
    }

    private String str(String k) {
        String v = r.p.get(k);
        return v == null || v.trim().isEmpty() || v.equals("null") ? null : v.trim();
    }

    private long num(String k, long def) {
        try {
            return str(k) == null ? def : Long.parseLong(str(k));
        } catch (NumberFormatException e) {
            throw new Fail("BAD_PARAM", k + " 参数错误");
        }
    }

    private long cents(String k) {
        try {
            return Long.parseLong(str(k));
        } catch (RuntimeException e) {
            throw new Fail("BAD_PARAM", "金额不正确");
        }
    }

    private Video video(long id) {
        return find(videos, id, "视频");
    }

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
        check(t != null, "NOT_FOUND", what + "不存在");
        return t;
    }

    private static <T> T first(List<T> list, Predicate<T> p) {
        return list.stream().filter(p).findFirst().orElse(null);
    }

    private static String phone(String phone) {
        check(phone != null && phone.matches("1\\d{10}"), "BAD_PHONE", "手机号格式不正确");
        return phone;
    }

    private static String file(Video v) {
        return v.file != null ? v.file : "vid/v" + v.id + ".mp4";
    }

    private String url(String key) {
        return key == null || key.startsWith("http") ? key : r.base + "/files/" + key;
    }

    private String shareUrl(Video v) {
        return r.base + "/files/page.html?video=" + v.id;
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    private static String encode(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String md5(String s) {
        try {
            return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))));
        } catch (java.security.GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }
    // endregion
}
