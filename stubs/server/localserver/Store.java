// Part of the stand-in for the app's backend (see LocalServer): its in-memory data and the work behind each path.
package localserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.security.SecureRandom;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

/** The local server's in-memory data (seeded from seed.json) and the work behind each path. */
class Store {
    static final class Fail extends RuntimeException {
        final int status;
        Fail(int status, String message) { super(message); this.status = status; }
    }

    static final TimeZone TZ = TimeZone.getTimeZone("GMT+08:00");
    static final List<String> REASONS = Arrays.asList("mirror_mirror_tell_me", "twinkle_twinkle_little_star", "goddess");
    final String base;
    final JsonObject db;
    final Map<String, byte[]> uploads = new HashMap<>();
    final SecureRandom random = new SecureRandom();
    long clockShift;

    Store(String base, JsonObject seed) { this.base = base; this.db = seed; }

    // ---- helpers ----
    static String s(JsonObject o, String k) { return o == null || !o.has(k) || o.get(k).isJsonNull() ? null : o.get(k).getAsString(); }
    static double d(JsonObject o, String k) { String v = s(o, k); return v == null || v.isEmpty() ? 0 : Double.parseDouble(v); }
    static int n(JsonObject o, String k) { return (int) d(o, k); }
    static boolean b(JsonObject o, String k) { String v = s(o, k); return "true".equals(v) || "1".equals(v); }
    static boolean has(JsonObject o, String k) { String v = s(o, k); return v != null && !v.isEmpty(); }
    static JsonArray a(JsonObject o, String k) { if (!o.has(k) || !o.get(k).isJsonArray()) o.add(k, new JsonArray()); return o.getAsJsonArray(k); }
    static JsonElement j(Object v) {
        if (v == null) return JsonNull.INSTANCE;
        if (v instanceof JsonElement) return (JsonElement) v;
        if (v instanceof Number) return new JsonPrimitive((Number) v);
        if (v instanceof Boolean) return new JsonPrimitive((Boolean) v);
        if (v instanceof List) { JsonArray r = new JsonArray(); for (Object x : (List<?>) v) r.add(j(x)); return r; }
        return new JsonPrimitive(v.toString());
    }
    static JsonObject o(Object... kv) { JsonObject r = new JsonObject(); for (int i = 0; i < kv.length; i += 2) r.add((String) kv[i], j(kv[i + 1])); return r; }
    static JsonElement v(JsonObject o, String k) { return o.has(k) ? o.get(k) : JsonNull.INSTANCE; }
    static boolean contains(JsonArray arr, int id) { for (JsonElement e : arr) if (e.getAsInt() == id) return true; return false; }
    static void remove(JsonArray arr, int id) { for (int i = arr.size() - 1; i >= 0; i--) if (arr.get(i).getAsInt() == id) arr.remove(i); }
    static double round(double x, int p) { double f = Math.pow(10, p); return Math.round(x * f) / f; }
    static boolean like(String text, String q) { return text != null && text.toLowerCase(Locale.ROOT).contains(q.toLowerCase(Locale.ROOT)); }

    List<JsonObject> all(String table) { List<JsonObject> r = new ArrayList<>(); for (JsonElement e : a(db, table)) r.add(e.getAsJsonObject()); return r; }
    JsonObject find(String table, int id) {
        for (JsonObject r : all(table)) if (n(r, "id") == id) return r;
        throw new Fail(404, table + " " + id + " not found");
    }
    JsonObject insert(String table, JsonObject row) {
        int max = 0; for (JsonObject r : all(table)) max = Math.max(max, n(r, "id"));
        row.addProperty("id", max + 1); a(db, table).add(row); return row;
    }
    List<JsonObject> where(String table, String key, int id) { List<JsonObject> r = new ArrayList<>(); for (JsonObject x : all(table)) if (n(x, key) == id) r.add(x); return r; }
    String img(String name) { return base + "images/" + name; }
    List<String> imgs(String prefix, int count) { List<String> r = new ArrayList<>(); for (int i = 1; i <= count; i++) r.add(img(prefix + "-" + i + ".png")); return r; }
    static List<Integer> ids(String list) {
        List<Integer> r = new ArrayList<>();
        for (String p : list.split(",")) if (!p.trim().isEmpty() && !p.trim().equals("0")) r.add(Integer.valueOf(p.trim()));
        return r;
    }
    static <T> List<T> page(List<T> rows, JsonObject q, int defLimit) {
        int off = Math.min(rows.size(), Math.max(0, n(q, "offset"))), lim = has(q, "limit") ? n(q, "limit") : defLimit;
        return new ArrayList<>(rows.subList(off, Math.min(rows.size(), off + Math.max(0, lim))));
    }

    // ---- time ----
    long now() { return System.currentTimeMillis() + clockShift; }
    static SimpleDateFormat fmt() { SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.US); f.setTimeZone(TZ); return f; }
    String date(long ms) { return fmt().format(new Date(ms)); }
    static long time(String s) { try { return fmt().parse(s).getTime(); } catch (ParseException e) { throw new IllegalStateException(s); } }
    /** Seconds until the daily window "HH:mm-HH:mm" opens (0 inside it) and until it next closes. */
    long[] window(String period) {
        Calendar c = Calendar.getInstance(TZ); c.setTimeInMillis(now());
        int sec = c.get(Calendar.HOUR_OF_DAY) * 3600 + c.get(Calendar.MINUTE) * 60 + c.get(Calendar.SECOND);
        String[] p = period.replaceAll("[^0-9:-]", "").split("-");
        int from = minutes(p[0]) * 60, to = minutes(p[1]) * 60;
        if (sec >= from && sec < to) return new long[] {0, to - sec};
        long open = sec < from ? from - sec : 86400 - sec + from;
        return new long[] {open, open + to - from};
    }
    static int minutes(String hm) { String[] x = hm.split(":"); return Integer.parseInt(x[0]) * 60 + Integer.parseInt(x[1]); }

    // ---- geography ----
    static Double distance(JsonObject q, JsonObject shop) {
        String la = s(q, "latitude"), lo = s(q, "longitude");
        if (la == null || lo == null || la.isEmpty() || lo.isEmpty() || la.equals("999") || lo.equals("999")) return null;
        double lat1 = Math.toRadians(Double.parseDouble(la)), lat2 = Math.toRadians(d(shop, "latitude"));
        double dl = lat2 - lat1, dn = Math.toRadians(d(shop, "longitude") - Double.parseDouble(lo));
        double h = Math.sin(dl / 2) * Math.sin(dl / 2) + Math.cos(lat1) * Math.cos(lat2) * Math.sin(dn / 2) * Math.sin(dn / 2);
        return round(6371.0 * 2 * Math.atan2(Math.sqrt(h), Math.sqrt(1 - h)), 3);
    }

    // ---- customers ----
    JsonObject auth(String token, boolean required) {
        if (token != null) for (JsonObject c : all("customers")) if (token.equals(s(c, "token"))) return c;
        if (required) throw new Fail(401, "Invalid token.");
        return null;
    }
    String hex(int len) { StringBuilder sb = new StringBuilder(); while (sb.length() < len) sb.append(Integer.toHexString(random.nextInt(16))); return sb.toString(); }
    String digits(int len) { StringBuilder sb = new StringBuilder(); while (sb.length() < len) sb.append(random.nextInt(10)); return sb.toString(); }

    JsonObject login(JsonObject q) {
        String uid = s(q, "uid");
        if (uid == null || uid.isEmpty()) throw new Fail(400, "uid is required");
        for (JsonObject c : all("customers")) if (uid.equals(s(c, "uid"))) return o("token", s(c, "token"), "customer_id", n(c, "id"));
        String site = has(q, "site") ? s(q, "site") : "qq";
        JsonObject c = insert("customers", o("uid", uid, "site", site, "token", hex(40), "name", site + "用户" + Math.abs(uid.hashCode() % 10000),
                "gender", "unknown", "phone", "", "state", "inactive", "referrer_id", null, "avatar", null, "follow", null));
        return o("token", s(c, "token"), "customer_id", n(c, "id"));
    }
    JsonObject profile(JsonObject c) {
        return o("profile", o("customer_id", n(c, "id"), "name", s(c, "name"), "gender", s(c, "gender"),
                "avatar_url", has(c, "avatar") ? img(s(c, "avatar")) : null, "phone", s(c, "phone"), "state", s(c, "state"), "referrer_id", v(c, "referrer_id")));
    }
    JsonObject updateProfile(JsonObject c, JsonObject q) {
        boolean any = false;
        for (String f : new String[] {"gender", "name", "phone"}) if (q.has(f)) {
            String val = s(q, f);
            if (f.equals("gender") && !Arrays.asList("male", "female", "unknown").contains(val)) throw new Fail(400, "gender must be male, female or unknown");
            c.addProperty(f, val == null ? "" : val); any = true;
        }
        if (!any) throw new Fail(400, "nothing to update (gender, name or phone)");
        return profile(c);
    }
    JsonObject activate(JsonObject c, JsonObject q) {
        if ("activated".equals(s(c, "state"))) throw new Fail(400, "账户已经激活");
        String code = s(q, "code");
        JsonObject ac = null;
        for (JsonObject x : all("activation_codes")) if (s(x, "code").equalsIgnoreCase(code == null ? "" : code.trim())) ac = x;
        if (ac == null || n(ac, "owner") == n(c, "id")) throw new Fail(400, "邀请码无效");
        if (has(ac, "used_by")) throw new Fail(400, "邀请码已被使用");
        ac.addProperty("used_by", n(c, "id"));
        c.addProperty("state", "activated");
        c.addProperty("referrer_id", n(ac, "owner"));
        grantCoupon(n(c, "id"), "newbie", "activated", 1, 10, 0, new JsonObject());
        grantCoupon(n(ac, "owner"), "referral", "activated", 2, 5, 0, new JsonObject());
        for (int i = 0; i < 3; i++) newCode(c);
        return profile(c);
    }
    JsonObject newCode(JsonObject c) {
        String code;
        do { StringBuilder sb = new StringBuilder(); while (sb.length() < 6) sb.append("ABCDEFGHJKLMNPQRSTUVWXYZ23456789".charAt(random.nextInt(32))); code = sb.toString(); }
        while (!codeFree(code));
        return insert("activation_codes", o("code", code, "owner", n(c, "id"), "used_by", null));
    }
    boolean codeFree(String code) { for (JsonObject x : all("activation_codes")) if (s(x, "code").equals(code)) return false; return true; }
    static JsonObject renderCode(JsonObject x) { return o("activation_code_id", n(x, "id"), "code", s(x, "code"), "used", has(x, "used_by")); }
    JsonObject activationCodes(JsonObject c) {
        JsonArray r = new JsonArray();
        for (JsonObject x : where("activation_codes", "owner", n(c, "id"))) r.add(renderCode(x));
        return o("activation_codes", r);
    }
    JsonObject grantCode(JsonObject c, JsonObject q) {
        String reason = s(q, "reason");
        if (!REASONS.contains(reason)) throw new Fail(400, "未知的成就");
        JsonArray got = a(c, "achievements");
        for (JsonElement e : got) if (e.getAsString().equals(reason)) throw new Fail(400, "已经领取过这个成就的邀请码了");
        got.add(reason);
        return o("activation_code", renderCode(newCode(c)));
    }
    /** Seven '0'/'1': achievements 1-5 (2..4 = the three reasons), [5] three of my codes used, [6] any. */
    String achievements(JsonObject c) {
        char[] r = "0000000".toCharArray();
        for (JsonElement e : a(c, "achievements")) {
            String x = e.getAsString();
            int i = x.matches("[0-4]") ? Integer.parseInt(x) : 2 + REASONS.indexOf(x);
            if (i >= 0 && i < 5) r[i] = '1';
        }
        int used = 0; for (JsonObject x : where("activation_codes", "owner", n(c, "id"))) if (has(x, "used_by")) used++;
        if (used >= 3) r[5] = '1';
        if (new String(r, 0, 6).contains("1")) r[6] = '1';
        return new String(r);
    }

    // ---- coupons ----
    JsonObject grantCoupon(int customer, String category, String state, int multiple, double value, int order, JsonObject r) {
        return insert("coupons", o("customer_id", customer, "category", category, "state", state, "multiple", multiple, "value", value, "order_id", order, "r", r));
    }
    String periodText(JsonObject item, String period) {
        if (period.equals("period_special")) return s(item, "period_special");
        return s(find("shops", n(item, "shop_id")), period);
    }
    JsonObject renderCoupon(JsonObject cp) {
        JsonObject r = cp.getAsJsonObject("r");
        JsonObject item = has(r, "item_id") ? find("items", n(r, "item_id")) : null;
        JsonObject shop = has(r, "shop_id") ? find("shops", n(r, "shop_id")) : null;
        String period = s(r, "item_period");
        return o("coupon_id", n(cp, "id"), "category", s(cp, "category"), "state", s(cp, "state"), "multiple", n(cp, "multiple"), "value", d(cp, "value"),
                "restrictions", o("available_after", v(r, "available_after"), "available_until", v(r, "available_until"),
                        "item", item == null ? null : o("name", s(item, "name")), "item_category", v(r, "item_category"), "item_period", period,
                        "item_period_description", period == null ? null : item != null ? periodText(item, period) : shop != null && shop.has(period) ? s(shop, period) : period,
                        "minimum_price", v(r, "minimum_price"), "shop", shop == null ? null : o("name", s(shop, "name"), "branch", v(shop, "branch")),
                        "item_id", v(r, "item_id"), "shop_id", v(r, "shop_id")));
    }
    boolean usable(JsonObject cp, JsonObject item, String period, double price) {
        JsonObject r = cp.getAsJsonObject("r");
        return "activated".equals(s(cp, "state"))
                && (!has(r, "available_after") || time(s(r, "available_after")) <= now())
                && (!has(r, "available_until") || time(s(r, "available_until")) >= now())
                && (!has(r, "item_id") || n(r, "item_id") == n(item, "id"))
                && (!has(r, "shop_id") || n(r, "shop_id") == n(item, "shop_id"))
                && (!has(r, "item_category") || s(r, "item_category").equals(s(item, "category")))
                && (!has(r, "item_period") || s(r, "item_period").equals(period))
                && (!has(r, "minimum_price") || d(r, "minimum_price") <= price);
    }
    JsonObject myCoupons(JsonObject c, JsonObject q) {
        JsonArray r = new JsonArray();
        JsonObject item = "y".equals(s(q, "usable")) ? find("items", n(q, "item_id")) : null;
        for (JsonObject cp : where("coupons", "customer_id", n(c, "id"))) {
            if (has(q, "category") && !s(q, "category").equals(s(cp, "category"))) continue;
            if (item != null && !usable(cp, item, s(q, "item_period"), price(item, s(q, "item_period")))) continue;
            r.add(renderCoupon(cp));
        }
        return o("coupons", r);
    }
    JsonObject exchange(JsonObject c, JsonObject q) {
        String code = s(q, "code");
        for (JsonObject x : all("exchange_codes")) if (code != null && s(x, "code").equalsIgnoreCase(code.trim())) {
            if (contains(a(x, "used_by"), n(c, "id"))) throw new Fail(400, "你已经兑换过这个兑换码了");
            if (n(x, "left") <= 0) throw new Fail(400, "兑换码已被兑完");
            x.addProperty("left", n(x, "left") - 1);
            a(x, "used_by").add(n(c, "id"));
            JsonObject cp = grantCoupon(n(c, "id"), s(x, "category"), "activated", n(x, "multiple"), d(x, "value"), 0, x.getAsJsonObject("r").deepCopy());
            return o("coupon", renderCoupon(cp));
        }
        throw new Fail(400, "兑换码无效");
    }
    JsonObject generate(JsonObject c, int id) {
        JsonObject cp = find("coupons", id);
        if (n(cp, "customer_id") != n(c, "id")) throw new Fail(404, "coupons " + id + " not found");
        if (!"created".equals(s(cp, "state"))) throw new Fail(400, "现金券已经生成");
        boolean done = n(cp, "order_id") > 0 && "completed".equals(s(find("orders", n(cp, "order_id")), "state"));
        cp.addProperty("state", done ? "activated" : "frozen");
        cp.addProperty("multiple", 1 + id % 3);
        return renderCoupon(cp);
    }

    // ---- shops, items, staff ----
    JsonObject rating(String key, int id) {
        List<JsonObject> rs = where("reviews", key, id);
        double sum = 0; for (JsonObject r : rs) sum += d(r.getAsJsonObject("rates"), "comprehensive");
        return o("count", rs.size(), "rate", o("comprehensive", rs.isEmpty() ? 0.0 : round(sum / rs.size(), 1)));
    }
    int sold(JsonObject item) { return n(item, "sold"); }
    List<JsonObject> shopItems(int shop, String plan, String category) {
        List<JsonObject> r = new ArrayList<>();
        for (JsonObject it : where("items", "shop_id", shop))
            if (plan.equals(s(it, "plan")) && (category == null || category.isEmpty() || category.equals(s(it, "category")))) r.add(it);
        return r;
    }
    static JsonObject segItem(JsonObject it) {
        return o("item_id", n(it, "id"), "name", s(it, "name"), "category", s(it, "category"), "price_shop", d(it, "price_shop"),
                "price_period_a", d(it, "price_period_a"), "price_period_b", d(it, "price_period_b"), "price_period_c", d(it, "price_period_c"));
    }
    JsonObject shopBrief(JsonObject sh, JsonObject q) {
        return o("shop_id", n(sh, "id"), "name", s(sh, "name"), "branch", v(sh, "branch"), "region", s(sh, "region"),
                "latitude", d(sh, "latitude"), "longitude", d(sh, "longitude"), "distance", distance(q, sh));
    }
    JsonObject renderShop(JsonObject sh, JsonObject q) {
        JsonObject r = shopBrief(sh, q);
        for (String k : new String[] {"phone", "address", "period_a", "period_b", "period_c"}) r.addProperty(k, s(sh, k));
        r.addProperty("thumbnail_url", img("shop-" + n(sh, "id") + ".png"));
        r.addProperty("avatar_url", img("shop-" + n(sh, "id") + ".png"));
        r.addProperty("staff_count", where("staffs", "shop_id", n(sh, "id")).size());
        r.add("review", rating("shop_id", n(sh, "id")));
        JsonArray items = new JsonArray();
        for (JsonObject it : shopItems(n(sh, "id"), "time_segmented", s(q, "category"))) items.add(segItem(it));
        r.add("time_segmented_items", items);
        return r;
    }
    double cheapest(JsonObject sh, String category) {
        double min = Double.MAX_VALUE;
        for (JsonObject it : shopItems(n(sh, "id"), "time_segmented", category))
            for (String p : new String[] {"price_period_a", "price_period_b", "price_period_c"}) min = Math.min(min, d(it, p));
        return min;
    }
    /** smart|nearest|cheapest|best_selling|highest_rated; rows are shops (shop = identity) or items (shop = their shop). */
    void sort(List<JsonObject> rows, final String sort, final JsonObject q, final boolean items) {
        Comparator<JsonObject> cmp;
        final Comparator<JsonObject> near = Comparator.comparingDouble(r -> { Double x = distance(q, items ? find("shops", n(r, "shop_id")) : r); return x == null ? 0 : x; });
        final Comparator<JsonObject> rate = Comparator.comparingDouble(r -> -d(rating(items ? "item_id" : "shop_id", n(r, "id")).getAsJsonObject("rate"), "comprehensive"));
        switch (sort == null || sort.isEmpty() ? "smart" : sort) {
            case "nearest": cmp = near; break;
            case "cheapest": cmp = Comparator.comparingDouble(r -> items ? d(r, "price_period_special") : cheapest(r, s(q, "category"))); break;
            case "best_selling": cmp = Comparator.comparingInt(r -> -(items ? sold(r) : sumSold(r))); break;
            case "highest_rated": cmp = rate; break;
            case "smart": cmp = Comparator.comparingDouble(r -> {
                Double x = distance(q, items ? find("shops", n(r, "shop_id")) : r);
                return (x == null ? 0 : x) - 2 * d(rating(items ? "item_id" : "shop_id", n(r, "id")).getAsJsonObject("rate"), "comprehensive");
            }); break;
            default: throw new Fail(400, "sort must be smart, nearest, cheapest, best_selling or highest_rated");
        }
        Collections.sort(rows, cmp.thenComparingInt(r -> n(r, "id")));
    }
    int sumSold(JsonObject sh) { int t = 0; for (JsonObject it : where("items", "shop_id", n(sh, "id"))) t += sold(it); return t; }
    boolean inRegion(JsonObject sh, JsonObject q) { String rg = s(q, "region"); return rg == null || rg.isEmpty() || rg.equals("wuxi") || rg.equals(s(sh, "region")); }

    JsonObject shops(JsonObject q) {
        List<JsonObject> rows = new ArrayList<>();
        if (has(q, "ids")) { for (int id : ids(s(q, "ids"))) rows.add(find("shops", id)); }
        else {
            double[] box = null;
            if (has(q, "bounds")) { String[] p = s(q, "bounds").split(","); box = new double[4]; for (int i = 0; i < 4; i++) box[i] = Double.parseDouble(p[i]); }
            for (JsonObject sh : all("shops")) {
                if (!inRegion(sh, q)) continue;
                if (has(q, "category") && shopItems(n(sh, "id"), "time_segmented", s(q, "category")).isEmpty()) continue;
                if (has(q, "search") && !like(s(sh, "name") + s(sh, "branch") + s(sh, "address"), s(q, "search"))) continue;
                if (box != null && (d(sh, "latitude") > Math.max(box[0], box[2]) || d(sh, "latitude") < Math.min(box[0], box[2])
                        || d(sh, "longitude") > Math.max(box[1], box[3]) || d(sh, "longitude") < Math.min(box[1], box[3]))) continue;
                rows.add(sh);
            }
            sort(rows, s(q, "sort"), q, false);
            rows = page(rows, q, 1000);
        }
        JsonArray r = new JsonArray(); for (JsonObject sh : rows) r.add(renderShop(sh, q));
        return o("shops", r);
    }
    JsonObject shop(int id, JsonObject q) { return o("shop_id", id, "shop", renderShop(find("shops", id), q)); }
    JsonObject shopImages(int id) { return o("images", imgs("shop-" + id, n(find("shops", id), "images"))); }
    JsonObject shopItemList(int id, JsonObject q) {
        find("shops", id);
        String plan = has(q, "plan") ? s(q, "plan") : "special";
        JsonArray r = new JsonArray();
        for (JsonObject it : shopItems(id, plan, s(q, "category"))) r.add(plan.equals("time_segmented") ? segItem(it) : renderItem(it, q));
        return o("shop_id", id, "items", r);
    }
    JsonObject shopStaffs(int id) {
        find("shops", id);
        JsonArray r = new JsonArray(); for (JsonObject st : where("staffs", "shop_id", id)) r.add(renderStaff(st, null));
        return o("staffs", r);
    }

    double price(JsonObject item, String period) {
        if (period == null || !item.has("price_" + period)) throw new Fail(400, "item_period must be one of the item's periods");
        return d(item, "price_" + period);
    }
    JsonObject renderItem(JsonObject it, JsonObject q) {
        JsonObject sh = find("shops", n(it, "shop_id"));
        boolean seg = "time_segmented".equals(s(it, "plan"));
        long[] w = window(seg ? s(sh, "period_a").split("-")[0] + "-" + s(sh, "period_c").split("-")[1] : s(it, "period_special"));
        JsonObject st = has(it, "staff_id") ? find("staffs", n(it, "staff_id")) : null;
        JsonObject r = o("item_id", n(it, "id"), "name", s(it, "name"), "plan", s(it, "plan"), "category", s(it, "category"),
                "price_shop", d(it, "price_shop"), "price_shop_member", has(it, "price_shop_member") ? d(it, "price_shop_member") : d(it, "price_shop"),
                "price_period_special", seg ? null : d(it, "price_period_special"), "period_special", v(it, "period_special"),
                "quantity_available", n(it, "quantity"), "available_in", w[0], "unavailable_in", w[1], "available_until", s(it, "available_until"),
                "state", n(it, "quantity") > 0 ? "on_sale" : "sold_out", "staff_id", st == null ? null : n(st, "id"), "shop_id", n(sh, "id"),
                "image", img("item-" + n(it, "id") + "-1.png"), "shop", shopBrief(sh, q), "staff", st == null ? null : renderStaff(st, null));
        if (seg) for (String p : new String[] {"price_period_a", "price_period_b", "price_period_c"}) r.addProperty(p, d(it, p));
        return r;
    }
    JsonObject items(JsonObject q) {
        List<JsonObject> rows = new ArrayList<>();
        if (has(q, "ids")) { for (int id : ids(s(q, "ids"))) rows.add(find("items", id)); }
        else {
            for (JsonObject it : all("items")) {
                JsonObject sh = find("shops", n(it, "shop_id"));
                if (!"special".equals(s(it, "plan")) || !inRegion(sh, q)) continue;
                if (has(q, "category") && !s(q, "category").equals(s(it, "category"))) continue;
                String staff = has(it, "staff_id") ? s(find("staffs", n(it, "staff_id")), "name") : "";
                if (has(q, "search") && !like(s(it, "name") + s(sh, "name") + s(sh, "branch") + staff, s(q, "search"))) continue;
                rows.add(it);
            }
            sort(rows, s(q, "sort"), q, true);
            rows = page(rows, q, 1000);
        }
        JsonArray r = new JsonArray(); for (JsonObject it : rows) r.add(renderItem(it, q));
        return o("items", r);
    }
    JsonObject item(int id, JsonObject q) {
        JsonObject it = find("items", id), r = renderItem(it, q);
        r.add("review", rating("item_id", id));
        r.addProperty("description", s(it, "description"));
        r.addProperty("usage", s(it, "usage"));
        return o("item", r);
    }
    JsonObject itemImages(int id) { return o("images", imgs("item-" + id, Math.max(1, n(find("items", id), "images")))); }
    JsonObject regions() {
        JsonArray r = new JsonArray(); for (JsonObject x : all("regions")) r.add(o("name", s(x, "name"), "display_name", s(x, "display_name")));
        return o("regions", r);
    }
    JsonObject regionCounts() {
        JsonObject r = new JsonObject();
        for (JsonObject x : all("regions")) r.addProperty(s(x, "name"), 0);
        for (JsonObject it : all("items")) if ("special".equals(s(it, "plan"))) {
            String rg = s(find("shops", n(it, "shop_id")), "region");
            if (r.has(rg)) r.addProperty(rg, r.get(rg).getAsInt() + 1);
        }
        return o("count", r);
    }

    int followers(JsonObject st) { int c = n(st, "followers"); for (JsonObject x : all("customers")) if (has(x, "follow") && n(x, "follow") == n(st, "id")) c++; return c; }
    JsonObject renderStaff(JsonObject st, JsonObject q) {
        int works = 0; for (JsonObject w : where("works", "staff_id", n(st, "id"))) if (!"deleted".equals(s(w, "state"))) works++;
        return o("staff_id", n(st, "id"), "staff_no", s(st, "staff_no"), "name", s(st, "name"), "category", s(st, "category"),
                "avatar_url", img("staff-" + n(st, "id") + ".png"), "skills", s(st, "skills"), "description", s(st, "description"),
                "follower_count", followers(st), "work_count", works, "shop_id", n(st, "shop_id"), "shop", shopBrief(find("shops", n(st, "shop_id")), q == null ? new JsonObject() : q));
    }
    JsonObject staffs(JsonObject q) {
        List<JsonObject> rows = new ArrayList<>();
        if (has(q, "ids")) { for (int id : ids(s(q, "ids"))) rows.add(find("staffs", id)); }
        else {
            for (JsonObject st : all("staffs")) if (!has(q, "search") || like(s(st, "name") + " " + s(st, "staff_no") + " " + s(st, "skills"), s(q, "search"))) rows.add(st);
            rows = page(rows, q, 20);
        }
        JsonArray r = new JsonArray(); for (JsonObject st : rows) r.add(renderStaff(st, q));
        return o("staffs", r);
    }
    JsonObject staff(int id, JsonObject q) { return o("staff", renderStaff(find("staffs", id), q)); }
    JsonObject staffItems(int id, JsonObject q) {
        find("staffs", id);
        JsonArray r = new JsonArray(); for (JsonObject it : where("items", "staff_id", id)) r.add(renderItem(it, q));
        return o("staff_id", id, "items", r);
    }
    JsonObject follow(JsonObject c, int id, boolean on) {
        JsonObject st = find("staffs", id);
        if (on) c.addProperty("follow", id);
        else if (!has(c, "follow") || n(c, "follow") != id) throw new Fail(400, "你没有关注这位发型师");
        else c.add("follow", JsonNull.INSTANCE);
        return o("staff", renderStaff(st, null));
    }
    JsonObject myStaffs(JsonObject c) {
        JsonArray r = new JsonArray(); if (has(c, "follow")) r.add(renderStaff(find("staffs", n(c, "follow")), null));
        return o("staffs", r);
    }
    JsonObject myStaff(JsonObject c, int id) {
        if (!has(c, "follow") || n(c, "follow") != id) throw new Fail(404, "not following staff " + id);
        return o("staff", renderStaff(find("staffs", id), null));
    }

    // ---- works ----
    int likes(JsonObject w) { int c = n(w, "likes"); for (JsonObject x : all("customers")) if (contains(a(x, "liked"), n(w, "id"))) c++; return c; }
    JsonObject renderWork(JsonObject w, JsonObject c) {
        JsonObject st = renderStaff(find("staffs", n(w, "staff_id")), null);
        st.remove("shop");
        return o("work_id", n(w, "id"), "name", s(w, "name"), "created_at", s(w, "created_at"), "staff_id", n(w, "staff_id"), "like_count", likes(w),
                "liked", c == null ? null : contains(a(c, "liked"), n(w, "id")), "starred", c == null ? null : contains(a(c, "starred_works"), n(w, "id")),
                "state", s(w, "state"), "image_urls", imgs("work-" + n(w, "id"), n(w, "images")), "staff", st);
    }
    JsonObject works(JsonObject q, JsonObject c, int staff) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject w : all("works")) {
            if ("deleted".equals(s(w, "state")) || staff > 0 && n(w, "staff_id") != staff) continue;
            JsonObject st = find("staffs", n(w, "staff_id"));
            if (has(q, "search") && !like(s(w, "name") + " " + s(st, "name") + " " + s(st, "skills"), s(q, "search"))) continue;
            rows.add(w);
        }
        rows.sort(Comparator.comparing((JsonObject w) -> s(w, "created_at")).reversed());
        JsonArray r = new JsonArray(); for (JsonObject w : page(rows, q, 8)) r.add(renderWork(w, c));
        return o("works", r);
    }
    JsonObject work(int id, JsonObject c) { return o("work", renderWork(find("works", id), c)); }
    JsonObject mark(JsonObject c, String list, String table, int id, boolean on) {
        JsonObject row = find(table, id);
        remove(a(c, list), id);
        if (on) a(c, list).add(id);
        return table.equals("works") ? work(id, c) : o("style_id", n(row, "id"), "starred", on);
    }
    JsonObject myWorks(JsonObject c, JsonObject q) {
        List<Integer> idl = new ArrayList<>(); for (JsonElement e : a(c, "starred_works")) idl.add(0, e.getAsInt());
        JsonArray r = new JsonArray(); for (int id : page(idl, q, 15)) r.add(renderWork(find("works", id), c));
        return o("works", r);
    }

    // ---- hairstyles ----
    JsonObject styleEntry(JsonObject st) {
        int id = n(st, "id");
        return o("style_id", id, "style_image_id", id * 100 + 1, "style_image_url", img("style-" + id + "-1.png"), "name", s(st, "name"));
    }
    JsonObject style(int id) {
        JsonObject st = find("styles", id);
        return o("style", o("style_id", id, "name", s(st, "name"), "kind", s(st, "kind"), "length", s(st, "length"), "process", s(st, "process"),
                "colour", s(st, "colour"), "image_urls", imgs("style-" + id, n(st, "images"))));
    }
    static double[] numbers(JsonObject q, String... keys) {
        for (String k : keys) if (q.has(k) && q.get(k).isJsonArray()) {
            JsonArray arr = q.getAsJsonArray(k); double[] r = new double[arr.size()];
            for (int i = 0; i < r.length; i++) r[i] = arr.get(i).getAsDouble();
            return r;
        }
        return new double[0];
    }
    static double gap(JsonObject st, double[] f) {
        JsonArray face = a(st, "face"); double t = 0;
        for (int i = 0; i < Math.min(face.size(), f.length); i++) t += (face.get(i).getAsDouble() - f[i]) * (face.get(i).getAsDouble() - f[i]);
        return t;
    }
    JsonObject match(JsonObject q) {
        JsonArray tags = q.has("tags") && q.get("tags").isJsonArray() ? q.getAsJsonArray("tags") : new JsonArray();
        String[] keys = {"length", "process", "colour"};
        final double[] face = numbers(q, "face_values", "features");
        List<JsonObject> rows = new ArrayList<>();
        outer:
        for (JsonObject st : all("styles")) {
            for (int i = 0; i < Math.min(3, tags.size()); i++) {
                String t = tags.get(i).isJsonNull() ? "全部" : tags.get(i).getAsString();
                if (!t.isEmpty() && !t.equals("全部") && !t.equals(s(st, keys[i]))) continue outer;
            }
            rows.add(st);
        }
        rows.sort(Comparator.comparingDouble((JsonObject st) -> gap(st, face)).thenComparingInt(st -> n(st, "id")));
        JsonArray r = new JsonArray(); for (JsonObject st : page(rows, q, 20)) r.add(styleEntry(st));
        return o("styles", r);
    }
    /** A style fits the photo when the hair's brightness (features[3], the luma of JY_HairFeatures) lies in its "hair" range. */
    static boolean fits(JsonObject st, double[] f) {
        JsonArray r = a(st, "hair");
        return f[3] >= r.get(0).getAsDouble() && f[3] <= r.get(1).getAsDouble();
    }
    JsonObject recommend(JsonObject q) {
        final double[] f = numbers(q, "features", "face_values");
        String mode = has(q, "mode") ? s(q, "mode") : "star";
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject st : all("styles")) if (mode.equals(s(st, "kind")) && fits(st, f)) rows.add(st);
        rows.sort(Comparator.comparingDouble((JsonObject st) -> gap(st, f)).thenComparingInt(st -> n(st, "id")));
        JsonArray r = new JsonArray();
        for (JsonObject st : page(rows, q, 10)) {
            JsonObject e = styleEntry(st);
            e.addProperty("region_image_url", img("style-" + n(st, "id") + "-region.png"));
            JsonArray pts = new JsonArray();   // 89 points on the face outline; point 40 is the crop centre
            for (int i = 0; i < 89; i++) {
                double t = 2 * Math.PI * i / 89;
                pts.add(i == 40 ? o("x", 100, "y", 120) : o("x", (int) Math.round(100 + 60 * Math.cos(t)), "y", (int) Math.round(120 + 80 * Math.sin(t))));
            }
            e.add("alignment", pts);
            r.add(e);
        }
        return o("styles", r);
    }
    JsonObject myStyles(JsonObject c, JsonObject q) {
        List<Integer> idl = new ArrayList<>(); for (JsonElement e : a(c, "starred_styles")) idl.add(0, e.getAsInt());
        JsonArray r = new JsonArray(); for (int id : page(idl, q, 8)) r.add(styleEntry(find("styles", id)));
        return o("styles", r);
    }
    void starredStyle(JsonObject c, int id) { find("styles", id); if (!contains(a(c, "starred_styles"), id)) throw new Fail(404, "style " + id + " not starred"); }

    // ---- events ----
    JsonObject events(int only) {
        JsonArray r = new JsonArray();
        for (JsonObject e : all("events")) {
            if (only > 0 && n(e, "id") != only) continue;
            int id = n(e, "id");
            JsonObject x = o("event_id", id, "category", s(e, "category"), "name", s(e, "name"), "title", s(e, "title"), "description", s(e, "description"),
                    "thumbnail_url", img("event-" + id + ".png"), "image_urls", imgs("event-" + id, n(e, "images")), "content_url", base + "events/" + id + "/content");
            if (only > 0) {
                JsonArray recs = new JsonArray();
                for (JsonElement re : a(e, "recommendations")) {
                    JsonObject rec = re.getAsJsonObject().deepCopy();
                    for (String k : new String[] {"item_id", "staff_id", "shop_id"}) if (!rec.has(k)) rec.add(k, JsonNull.INSTANCE);
                    rec.add("introduction_url", rec.has("shop_id") && !rec.get("shop_id").isJsonNull() || rec.has("staff_id") && !rec.get("staff_id").isJsonNull()
                            ? j(base + "events/" + id + "/content") : JsonNull.INSTANCE);
                    recs.add(rec);
                }
                x.add("recommendations", recs);
            }
            r.add(x);
        }
        if (only > 0 && r.size() == 0) throw new Fail(404, "events " + only + " not found");
        return o("events", r);
    }

    // ---- reviews ----
    JsonObject renderReview(JsonObject rv) {
        List<String> photos = new ArrayList<>(); for (JsonElement e : a(rv, "photos")) photos.add(img(e.getAsString()));
        JsonObject cu = find("customers", n(rv, "customer_id"));
        return o("review_id", n(rv, "id"), "anonymous", b(rv, "anonymous"), "content", s(rv, "content"), "created_at", s(rv, "created_at"),
                "photos", photos, "rates", rv.get("rates"), "customer", b(rv, "anonymous") ? null : o("name", s(cu, "name")), "order_id", v(rv, "order_id"));
    }
    JsonObject reviews(String key, int id, JsonObject q) {
        find(key.equals("shop_id") ? "shops" : "items", id);
        List<JsonObject> rows = where("reviews", key, id);
        Comparator<JsonObject> cmp = Comparator.comparingInt(r -> 0);
        for (String k : (has(q, "sort") ? s(q, "sort") : "-created_at").split(",")) {
            final String f = k.trim().replace("-", "");
            Comparator<JsonObject> c = f.equals("with_photo") ? Comparator.comparingInt(r -> a(r, "photos").size() > 0 ? 1 : 0)
                    : f.equals("rate") ? Comparator.comparingDouble(r -> d(r.getAsJsonObject("rates"), "comprehensive"))
                    : Comparator.comparingLong(r -> time(s(r, "created_at")));
            cmp = cmp.thenComparing(k.trim().startsWith("-") ? c.reversed() : c);
        }
        rows.sort(cmp);
        JsonArray r = new JsonArray(); for (JsonObject rv : page(rows, q, 10)) r.add(renderReview(rv));
        return o("reviews", r);
    }

    // ---- orders ----
    JsonObject myOrder(JsonObject c, int id) {
        JsonObject od = find("orders", id);
        if (n(od, "customer_id") != n(c, "id")) throw new Fail(404, "orders " + id + " not found");
        return od;
    }
    JsonObject renderOrder(JsonObject od) {
        JsonObject it = find("items", n(od, "item_id")), sh = find("shops", n(it, "shop_id"));
        String p = s(od, "period");
        JsonArray used = new JsonArray();
        if (has(od, "coupon_id")) { JsonObject cp = find("coupons", n(od, "coupon_id")); used.add(o("coupon_id", n(cp, "id"), "category", s(cp, "category"), "multiple", n(cp, "multiple"), "value", d(cp, "value"))); }
        return o("order_id", n(od, "id"), "order_no", s(od, "order_no"), "state", s(od, "state"), "created_at", s(od, "created_at"),
                "item_id", n(it, "id"), "item_name", s(it, "name"), "item_category", s(it, "category"), "item_period", p,
                "item_" + p, periodText(it, p), "price_" + p, d(od, "price_period"), "item_available_until", s(it, "available_until"),
                "shop_id", n(sh, "id"), "shop_name", s(sh, "name"), "shop_branch", v(sh, "branch"), "customer_name", s(od, "customer_name"),
                "customer_phone", s(od, "customer_phone"), "customer_gender", s(od, "customer_gender"), "rated", b(od, "rated"),
                "first_order_not_doubled", false, "verification_code", v(od, "verification_code"), "price", d(od, "price"), "coupons_used", used);
    }
    JsonObject createOrder(JsonObject c, JsonObject q) {
        if (!"activated".equals(s(c, "state"))) return o("error", "请先用邀请码激活账户");
        JsonObject it;
        try { it = find("items", n(q, "item_id")); } catch (Fail f) { return o("error", "项目不存在"); }
        String p = s(q, "item_period");
        boolean seg = "time_segmented".equals(s(it, "plan"));
        if (p == null || (seg ? !p.matches("period_[abc]") : !p.equals("period_special"))) return o("error", "时段无效");
        if (!has(q, "customer_phone") || !has(q, "customer_name")) return o("error", "请填写姓名和手机号码");
        if (time(s(it, "available_until")) < now()) return o("message", "该项目已过期");
        if (!seg && n(it, "quantity") <= 0) return o("message", "该项目已售罄");
        double base = price(it, p), price = base;
        JsonObject cp = null;
        if (n(q, "coupon_id") > 0) {
            cp = find("coupons", n(q, "coupon_id"));
            if (n(cp, "customer_id") != n(c, "id") || !usable(cp, it, p, base)) return o("error", "现金券不可用");
            price = Math.max(0, round(base - d(cp, "value") * n(cp, "multiple"), 2));
        }
        SimpleDateFormat f = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US);
        f.setTimeZone(TZ);
        String no = f.format(new Date(now()));
        JsonObject od = insert("orders", o("customer_id", n(c, "id"), "item_id", n(it, "id"), "period", p, "state", "created", "created_at", date(now()),
                "customer_name", s(q, "customer_name"), "customer_gender", has(q, "customer_gender") ? s(q, "customer_gender") : "unknown",
                "customer_phone", s(q, "customer_phone"), "price_period", base, "price", price, "coupon_id", cp == null ? null : n(cp, "id"),
                "verification_code", null, "rated", false));
        od.addProperty("order_no", no + String.format("%04d", n(od, "id")));
        if (cp != null) cp.addProperty("state", "used");
        if (!seg) it.addProperty("quantity", n(it, "quantity") - 1);
        it.addProperty("sold", sold(it) + 1);
        return o("order", renderOrder(od));
    }
    JsonObject orders(JsonObject c, JsonObject q) {
        List<String> states = has(q, "state") ? Arrays.asList(s(q, "state").split(",")) : null;
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject od : where("orders", "customer_id", n(c, "id")))
            if ((states == null || states.contains(s(od, "state"))) && (n(q, "after_id") <= 0 || n(od, "id") < n(q, "after_id"))) rows.add(od);
        rows.sort(Comparator.comparingInt((JsonObject od) -> -n(od, "id")));
        JsonObject p = new JsonObject(); p.addProperty("limit", has(q, "limit") ? n(q, "limit") : 5);
        JsonArray r = new JsonArray(); for (JsonObject od : page(rows, p, 5)) r.add(renderOrder(od));
        return o("orders", r);
    }
    JsonObject cancel(JsonObject c, int id) {
        JsonObject od = myOrder(c, id);
        if (!"created".equals(s(od, "state"))) throw new Fail(400, "只能取消未付款的订单");
        if (has(od, "coupon_id")) find("coupons", n(od, "coupon_id")).addProperty("state", "activated");
        JsonObject it = find("items", n(od, "item_id"));
        if (!"time_segmented".equals(s(it, "plan"))) it.addProperty("quantity", n(it, "quantity") + 1);
        it.addProperty("sold", sold(it) - 1);
        a(db, "orders").remove(od);
        return o("order_id", id, "message", "订单已取消");
    }
    void payable(JsonObject od) {
        if (!"created".equals(s(od, "state"))) throw new Fail(409, "订单不是待付款状态");
        if (now() - time(s(od, "created_at")) > 30 * 60 * 1000L) throw new Fail(409, "订单已超时");
    }
    JsonObject alipay(JsonObject c, int id) {
        JsonObject od = myOrder(c, id); payable(od);
        String params = "partner=\"local\"&seller_id=\"local\"&out_trade_no=\"" + s(od, "order_no") + "\"&subject=\"" + s(find("items", n(od, "item_id")), "name")
                + "\"&total_fee=\"" + String.format(Locale.US, "%.2f", d(od, "price")) + "\"&notify_url=\"" + base + "payments/notify\"&order_id=\"" + id + "\"";
        // The sign is the hex of the parameter string's hashCode, although sign_type says RSA.
        // Alipay expects an RSA signature over these parameters.
        return o("alipay", o("params", params + "&sign=\"" + Integer.toHexString(params.hashCode()) + "\"&sign_type=\"RSA\""));
    }
    JsonObject wxpay(JsonObject c, int id) {
        JsonObject od = myOrder(c, id); payable(od);
        // Here prepayid is built from the order number and sign is random hex. WeChat Pay issues
        // the prepay id itself and expects a sign computed over these fields.
        return o("wxpay", o("appid", "YOUR_WECHAT_APP_ID", "partnerid", "local", "prepayid", "wx" + s(od, "order_no"), "package", "Sign=WXPay",
                "noncestr", hex(32), "timestamp", String.valueOf(now() / 1000), "sign", hex(32).toUpperCase(Locale.ROOT), "order_id", id));
    }
    JsonObject notifyPaid(JsonObject q) {
        JsonObject od = find("orders", n(q, "order_id"));
        payable(od);
        od.addProperty("state", "paid");
        od.addProperty("channel", has(q, "channel") ? s(q, "channel") : "alipay");
        od.addProperty("paid_at", date(now()));
        od.addProperty("verification_code", digits(16));
        grantCoupon(n(od, "customer_id"), "service", "created", 1, 10, n(od, "id"), o("available_until", date(now() + 90L * 86400000)));
        return o("order", renderOrder(od));
    }
    JsonObject orderCoupons(JsonObject c, int id) {
        myOrder(c, id);
        JsonArray r = new JsonArray(); for (JsonObject cp : where("coupons", "order_id", id)) r.add(renderCoupon(cp));
        return o("coupons", r);
    }
    JsonObject refund(JsonObject c, int id, JsonObject q) {
        JsonObject od = myOrder(c, id);
        if (!"paid".equals(s(od, "state"))) throw new Fail(400, "只有未消费的订单可以退款");
        od.addProperty("state", "refund_requested");
        od.addProperty("refund_reason", s(q, "reason"));
        return o("order", renderOrder(od));
    }
    JsonObject complete(int id, JsonObject q) {
        JsonObject od = find("orders", id);
        if (!"paid".equals(s(od, "state"))) throw new Fail(409, "order is not paid");
        if (has(q, "verification_code") && !s(q, "verification_code").equals(s(od, "verification_code"))) throw new Fail(400, "wrong verification code");
        od.addProperty("state", "completed");
        for (JsonObject cp : where("coupons", "order_id", id)) if ("frozen".equals(s(cp, "state"))) cp.addProperty("state", "activated");
        return o("order", renderOrder(od));
    }
    JsonObject approveRefund(int id) {
        JsonObject od = find("orders", id);
        if (!"refund_requested".equals(s(od, "state"))) throw new Fail(409, "no refund requested");
        od.addProperty("state", "refunded");
        for (JsonObject cp : where("coupons", "order_id", id)) if (!"used".equals(s(cp, "state"))) a(db, "coupons").remove(cp);
        JsonObject it = find("items", n(od, "item_id"));
        if (!"time_segmented".equals(s(it, "plan"))) it.addProperty("quantity", n(it, "quantity") + 1);
        return o("order", renderOrder(od));
    }
    JsonObject review(JsonObject c, int id) {
        myOrder(c, id);
        List<JsonObject> r = where("reviews", "order_id", id);
        return o("review", r.isEmpty() ? null : renderReview(r.get(0)));
    }
    JsonObject addReview(JsonObject c, int id, JsonObject q) {
        JsonObject od = myOrder(c, id);
        if (!"completed".equals(s(od, "state")) || b(od, "rated")) throw new Fail(400, "该订单不能评价");
        JsonObject rates = q.has("rates") && q.get("rates").isJsonObject() ? q.getAsJsonObject("rates") : new JsonObject();
        if (!rates.has("comprehensive")) {
            double t = 0; for (Map.Entry<String, JsonElement> e : rates.entrySet()) t += e.getValue().getAsDouble();
            rates.addProperty("comprehensive", rates.size() == 0 ? 0 : round(t / rates.size(), 1));
        }
        JsonObject it = find("items", n(od, "item_id"));
        JsonObject rv = insert("reviews", o("shop_id", n(it, "shop_id"), "item_id", n(it, "id"), "order_id", id, "customer_id", n(c, "id"),
                "anonymous", b(q, "anonymous"), "content", s(q, "content") == null ? "" : s(q, "content"), "created_at", date(now()), "rates", rates));
        JsonArray names = a(rv, "photos");
        if (q.has("photos") && q.get("photos").isJsonArray()) for (JsonElement p : q.getAsJsonArray("photos")) {
            String name = "review-" + n(rv, "id") + "-" + (names.size() + 1) + ".jpg";
            uploads.put(name, Base64.getMimeDecoder().decode(p.getAsString()));
            names.add(name);
        }
        od.addProperty("rated", true);
        if (names.size() > 0) grantCoupon(n(c, "id"), "review", "activated", 1, 5, 0, new JsonObject());
        return o("review", renderReview(rv));
    }
}
