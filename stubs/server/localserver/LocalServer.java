// Stands in for the app's backend (the hair-salon HTTP API that the app's request classes call), for tests and the start command.
package localserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import javax.imageio.ImageIO;

/**
 * A small working replacement of the backend, in memory, seeded at each start from seed.json beside
 * this class. Paths, methods and parameters are those that the app's request classes send: they are
 * the reference.
 * Requests: query parameters and a JSON body (or a form body) are read alike. Auth: header
 * {@code Authorization: Token <token>}; where a token is required, a missing or unknown one gives 401.
 * Errors: a non-2xx status with {"message":"..."}. Dates: yyyy-MM-dd'T'HH:mm:ssZ in +0800.
 * Distances: km from the sent latitude/longitude (haversine), null when they are absent, "" or "999".
 *
 * Where this departs from what the request classes imply, or adds to it:
 * - fields= and include= are accepted but ignored: replies always carry the whole object, items with
 *   their "shop" and "staff" (null when none), stylists with their "shop".
 * - GET shops/{id}/items without plan= lists the special items (plan=time_segmented for the others).
 * - POST orders answers its refusals with 200 and {"error":"..."} (bad input, not activated, coupon not
 *   usable) or {"message":"..."} (sold out, expired), because the order screen reads them from the body.
 * - GET orders: newest first; after_id=N gives the orders with an id below N (the next page).
 * - PATCH customers/me may also be sent as PUT or POST. DELETE orders/{id} = POST orders/{id}/cancel
 *   (the order is removed, its coupon and quantity given back).
 * - POST customers/login matches the customer by uid alone (any site); an unknown uid creates an
 *   inactive customer.
 * - POST styles/match reads {"tags":[length,process,colour] ("全部" = any), "face_values":[5 numbers],
 *   "offset","limit"(20)}; POST styles/recommend reads {"mode":"star"|"model","features":[...],
 *   "offset","limit"(10)}. Both sort by the distance between the numbers and each style's face values.
 *   styles/recommend lists only the styles of the mode that fit the photo: the hair's brightness (features[3])
 *   within the style's "hair" range (seed: models 0-0.9, stars 0-0.6), so a photo with light hair gets no star.
 * - GET customers/me/achievements answers text/plain "0010000" (see Store.achievements).
 * - The dormant check-in and check-in statistics calls are not served; the legacy salon search
 *   (SearchRequest) is served by GET shops?search=&limit=&offset=, as the salon list.
 * Added paths (not called by the app):
 *   POST payments/notify {order_id, channel}  -> the payment provider's notification: a created order
 *        within its 30-minute window becomes paid (verification code set, a "created" service coupon
 *        granted); 409 {"message"} when not payable. The billing stand-ins' test-only paid path calls it.
 *   POST orders/{id}/complete {verification_code?} -> salon side: paid -> completed (frozen coupons of
 *        the order activated).
 *   POST orders/{id}/refund/approve -> salon side: refund_requested -> refunded.
 *   GET images/{name} -> a small PNG of one colour per name (uploaded review photos as sent).
 *   GET events/{id}/content -> the event's HTML page (content_url / introduction_url).
 */
public class LocalServer {
    private final HttpServer server;
    private final ExecutorService pool = Executors.newCachedThreadPool();
    private final Store store;

    private LocalServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        JsonObject seed;
        try (InputStream in = LocalServer.class.getResourceAsStream("seed.json")) {
            seed = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        }
        store = new Store("http://127.0.0.1:" + server.getAddress().getPort() + "/", seed);
        server.createContext("/", this::handle);
        server.setExecutor(pool);
        server.start();
    }

    public static LocalServer start(int port) {
        try {
            return new LocalServer(port);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public int port() { return server.getAddress().getPort(); }

    public String baseUrl() { return store.base; }

    public void stop() {
        server.stop(0);
        pool.shutdownNow();
    }

    /** Moves the server's clock (e.g. past an order's 30-minute payment window). */
    public synchronized void shiftClock(long millis) { store.clockShift += millis; }

    public static void main(String[] args) {
        LocalServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Local server at " + s.baseUrl());
    }

    private void handle(HttpExchange ex) throws IOException {
        int status = 200;
        String type = "application/json; charset=utf-8";
        byte[] out;
        try {
            String path = ex.getRequestURI().getPath().replaceAll("^/+|/+$", "");
            if (path.startsWith("images/")) {
                out = image(path.substring(7));
                type = out.length > 0 && out[0] == (byte) 0x89 ? "image/png" : "image/jpeg";
            } else {
                Object r;
                synchronized (this) { r = route(ex.getRequestMethod(), path.split("/"), request(ex), token(ex)); }
                if (r instanceof JsonElement) {
                    JsonObject o = r instanceof JsonObject ? (JsonObject) r : new JsonObject();
                    status = ex.getRequestMethod().equals("POST") && (o.has("order") && path.equals("orders") || o.has("review") || o.has("coupon")) ? 201 : 200;
                    out = r.toString().getBytes(StandardCharsets.UTF_8);
                } else if (r == null) {
                    out = new byte[0];
                } else {
                    type = r.toString().startsWith("<") ? "text/html; charset=utf-8" : "text/plain; charset=utf-8";
                    out = r.toString().getBytes(StandardCharsets.UTF_8);
                }
            }
        } catch (Store.Fail f) {
            status = f.status;
            out = Store.o("message", f.getMessage()).toString().getBytes(StandardCharsets.UTF_8);
        } catch (RuntimeException e) {
            status = 400;
            out = Store.o("message", String.valueOf(e)).toString().getBytes(StandardCharsets.UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
        try (OutputStream os = ex.getResponseBody()) { os.write(out); }
    }

    private static String token(HttpExchange ex) {
        String h = ex.getRequestHeaders().getFirst("Authorization");
        return h != null && h.startsWith("Token ") ? h.substring(6).trim() : null;
    }

    /** Query parameters plus the body's members (JSON object or form). */
    private static JsonObject request(HttpExchange ex) throws IOException {
        JsonObject q = new JsonObject();
        form(q, ex.getRequestURI().getRawQuery());
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        try (InputStream in = ex.getRequestBody()) {
            byte[] b = new byte[8192];
            for (int k; (k = in.read(b)) > 0; ) buf.write(b, 0, k);
        }
        String body = new String(buf.toByteArray(), StandardCharsets.UTF_8).trim();
        if (body.startsWith("{")) {
            for (java.util.Map.Entry<String, JsonElement> e : JsonParser.parseString(body).getAsJsonObject().entrySet()) q.add(e.getKey(), e.getValue());
        } else {
            form(q, body);
        }
        return q;
    }

    private static void form(JsonObject q, String s) throws UnsupportedEncodingException {
        if (s == null || s.isEmpty()) return;
        for (String p : s.split("&")) {
            int i = p.indexOf('=');
            if (i > 0) q.addProperty(URLDecoder.decode(p.substring(0, i), "UTF-8"), URLDecoder.decode(p.substring(i + 1), "UTF-8"));
        }
    }

    private Object route(String m, String[] p, JsonObject q, String token) {
        Store s = store;
        String r0 = p[0], r2 = p.length > 2 ? p[2] : "", r3 = p.length > 3 ? p[3] : "";
        int id = p.length > 1 && p[1].matches("\\d+") ? Integer.parseInt(p[1]) : -1;
        boolean get = m.equals("GET"), post = m.equals("POST"), put = m.equals("PUT"), del = m.equals("DELETE");
        int len = p.length;
        if (r0.equals("customers")) {
            if (len == 2 && p[1].equals("login") && post) return s.login(q);
            JsonObject c = s.auth(token, true);
            if (len < 2 || !p[1].equals("me")) throw new Store.Fail(404, "no such path");
            if (len == 2 && get) return s.profile(c);
            if (len == 2 && (m.equals("PATCH") || put || post)) return s.updateProfile(c, q);
            if (len == 3 && r2.equals("activation") && post) return s.activate(c, q);
            if (len == 3 && r2.equals("activation_codes") && get) return s.activationCodes(c);
            if (len == 3 && r2.equals("activation_codes") && post) return s.grantCode(c, q);
            if (len == 3 && r2.equals("achievements") && get) return s.achievements(c);
            if (len == 3 && r2.equals("staffs") && get) return s.myStaffs(c);
            if (len == 4 && r2.equals("staffs") && get) return s.myStaff(c, Integer.parseInt(r3));
            if (len == 3 && r2.equals("coupons") && get) return s.myCoupons(c, q);
            if (len == 3 && r2.equals("coupons") && post) return s.exchange(c, q);
            if (len == 3 && r2.equals("works") && get) return s.myWorks(c, q);
            if (len == 3 && r2.equals("styles") && get) return s.myStyles(c, q);
        } else if (r0.equals("regions") && get) {
            if (len == 1) return s.regions();
            if (len == 2 && p[1].equals("count")) return s.regionCounts();
        } else if (r0.equals("events") && get) {
            if (len == 1) return s.events(0);
            if (len == 2 && id > 0) return s.events(id);
            if (len == 3 && r2.equals("content")) {
                JsonObject e = s.events(id).getAsJsonArray("events").get(0).getAsJsonObject();
                return "<html><body><h1>" + Store.s(e, "title") + "</h1><p>" + Store.s(e, "description") + "</p></body></html>";
            }
        } else if (r0.equals("shops") && get) {
            if (len == 1) return s.shops(q);
            if (len == 2 && id > 0) return s.shop(id, q);
            if (len == 3 && r2.equals("images")) return s.shopImages(id);
            if (len == 3 && r2.equals("items")) return s.shopItemList(id, q);
            if (len == 3 && r2.equals("staffs")) return s.shopStaffs(id);
            if (len == 3 && r2.equals("reviews")) return s.reviews("shop_id", id, q);
        } else if (r0.equals("items") && get) {
            if (len == 1) return s.items(q);
            if (len == 2 && id > 0) return s.item(id, q);
            if (len == 3 && r2.equals("images")) return s.itemImages(id);
            if (len == 3 && r2.equals("reviews")) return s.reviews("item_id", id, q);
        } else if (r0.equals("staffs")) {
            if (len == 1 && get) return s.staffs(q);
            if (len == 2 && id > 0 && get) return s.staff(id, q);
            if (len == 3 && r2.equals("items") && get) return s.staffItems(id, q);
            if (len == 3 && r2.equals("works") && get) return s.works(q, s.auth(token, false), id);
            if (len == 3 && r2.equals("follow") && (put || del)) return s.follow(s.auth(token, true), id, put);
        } else if (r0.equals("works")) {
            if (len == 1 && get) return s.works(q, s.auth(token, false), 0);
            if (len == 2 && id > 0 && get) return s.work(id, s.auth(token, false));
            if (len == 3 && r2.equals("like") && (put || del)) return s.mark(s.auth(token, true), "liked", "works", id, put);
            if (len == 3 && r2.equals("star") && (put || del)) return s.mark(s.auth(token, true), "starred_works", "works", id, put);
        } else if (r0.equals("styles")) {
            if (len == 2 && p[1].equals("match") && post) return s.match(q);
            if (len == 2 && p[1].equals("recommend") && post) return s.recommend(q);
            if (len == 2 && id > 0 && get) return s.style(id);
            if (len == 3 && r2.equals("star") && get) { s.starredStyle(s.auth(token, true), id); return Store.o("style_id", id, "starred", true); }
            if (len == 3 && r2.equals("star") && (put || del)) return s.mark(s.auth(token, true), "starred_styles", "styles", id, put);
        } else if (r0.equals("orders")) {
            if (len == 3 && r2.equals("complete") && post) return s.complete(id, q);
            if (len == 4 && r2.equals("refund") && r3.equals("approve") && post) return s.approveRefund(id);
            JsonObject c = s.auth(token, true);
            if (len == 1 && post) return s.createOrder(c, q);
            if (len == 1 && get) return s.orders(c, q);
            if (len == 2 && id > 0 && get) return Store.o("order", s.renderOrder(s.myOrder(c, id)));
            if (len == 2 && id > 0 && del || len == 3 && r2.equals("cancel") && post) return s.cancel(c, id);
            if (len == 3 && r2.equals("alipay") && get) return s.alipay(c, id);
            if (len == 3 && r2.equals("wxpay") && get) return s.wxpay(c, id);
            if (len == 3 && r2.equals("coupons") && get) return s.orderCoupons(c, id);
            if (len == 3 && r2.equals("refund") && post) return s.refund(c, id, q);
            if (len == 3 && r2.equals("review") && get) return s.review(c, id);
            if (len == 3 && r2.equals("review") && post) return s.addReview(c, id, q);
        } else if (r0.equals("coupons") && len == 3 && r2.equals("generate") && post) {
            return s.generate(s.auth(token, true), id);
        } else if (r0.equals("payments") && len == 2 && p[1].equals("notify") && post) {
            return s.notifyPaid(q);
        }
        throw new Store.Fail(404, "no such path: " + m + " /" + String.join("/", p));
    }

    private byte[] image(String name) throws IOException {
        synchronized (this) {
            byte[] up = store.uploads.get(name);
            if (up != null) return up;
        }
        int h = name.hashCode();
        BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        int rgb = 0x404040 | (h & 0xBFBFBF);
        for (int y = 0; y < 64; y++) for (int x = 0; x < 64; x++) img.setRGB(x, y, rgb);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }
}
