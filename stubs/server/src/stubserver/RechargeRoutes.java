package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.zip.GZIPInputStream;

/**
 * Stand-in for the recharge server (recharge-api.example/api/v1, whose client is
 * core/order/PurchaseManager). It offers data packages per operator, told by the number's first
 * three digits; it keeps each order that it is given under a trade number of its own and answers
 * order/query and order/list from them. Every body is JSON (gzip-compressed, as the app's
 * HttpRequestTask sends it) with the caller's identity (package, cid, uid, sid); an order belongs
 * to the uid that placed it. A reply's "result" is 1000 when the request went through, 1001 when
 * the server refuses it (not a mobile number of a known operator, a product that the number's
 * operator doesn't offer, an unknown pay type or trade number).
 *
 * An order stays unpaid (status 100) until the payment service tells the server that it was paid
 * (paid: status 200). The payment stand-ins never do; only a test may.
 */
public final class RechargeRoutes {
    static final int OK = 1000;
    static final int REFUSED = 1001;
    static final int UNPAID = 100;
    static final int PAID = 200;

    /** Operator → the first three digits of its numbers. */
    private static final String[][] OPERATORS = {
            {"中国移动", "134 135 136 137 138 139 147 150 151 152 157 158 159 178 182 183 184 187 188 198"},
            {"中国联通", "130 131 132 145 155 156 166 175 176 185 186"},
            {"中国电信", "133 149 153 173 177 180 181 189 199"},
    };
    /** Per operator (same order): product id, title, description, list price, price to pay. */
    private static final String[][][] PRODUCTS = {
            {{"101", "30M", "全国流量，当月有效", "5", "4.9"}, {"102", "70M", "全国流量，当月有效", "10", "9.8"},
                    {"103", "150M", "全国流量，当月有效", "20", "19.5"}, {"104", "500M", "全国流量，当月有效", "30", "29"},
                    {"105", "1G", "全国流量，当月有效", "50", "48"}},
            {{"201", "50M", "全国流量，当月有效", "6", "5.9"}, {"202", "100M", "全国流量，当月有效", "10", "9.7"},
                    {"203", "200M", "全国流量，当月有效", "15", "14.5"}, {"204", "500M", "全国流量，当月有效", "30", "29"}},
            {{"301", "30M", "全国流量，当月有效", "5", "5"}, {"302", "100M", "全国流量，当月有效", "10", "9.5"},
                    {"303", "500M", "全国流量，当月有效", "30", "28.5"}, {"304", "1G", "全国流量，当月有效", "50", "47"}},
    };

    private static volatile RechargeRoutes current;

    /** One order as the server keeps it. */
    private static final class Order {
        String tradeNo;
        String uid;
        String phone;
        String payType;
        String[] product;
        int status = UNPAID;
        long created;
        long updated;
    }

    /** Every order, oldest first. */
    private final List<Order> orders = new ArrayList<>();
    private int sequence;

    static void register(StubServer server) {
        RechargeRoutes routes = new RechargeRoutes();
        current = routes;
        server.route("recharge-api.example", "/api/v1/product/list", routes::products);
        server.route("recharge-api.example", "/api/v1/product/purchase", routes::purchase);
        server.route("recharge-api.example", "/api/v1/order/query", routes::query);
        server.route("recharge-api.example", "/api/v1/order/list", routes::list);
        server.route("recharge-api.example", "/api/v1/upload_alipay_result", routes::alipayResult);
    }

    /** The routes of the server started last. */
    public static RechargeRoutes current() {
        return current;
    }

    /** The payment service's notice that the order of this trade number was paid. */
    public synchronized boolean paid(String tradeNo) {
        Order order = find(tradeNo);
        if (order == null) {
            return false;
        }
        order.status = PAID;
        order.updated = System.currentTimeMillis();
        return true;
    }

    private static JsonObject body(StubServer.Request request) throws IOException {
        byte[] data = request.body;
        if ("gzip".equalsIgnoreCase(request.header("content-encoding"))) {
            data = new GZIPInputStream(new ByteArrayInputStream(data)).readAllBytes();
        }
        return JsonParser.parseString(new String(data, StandardCharsets.UTF_8)).getAsJsonObject();
    }

    private static String field(JsonObject body, String name) {
        return body.has(name) ? body.get(name).getAsString() : "";
    }

    private static StubServer.Response reply(JsonObject reply) {
        return StubServer.Response.json(reply.toString());
    }

    private static StubServer.Response refuse(String why) {
        JsonObject reply = new JsonObject();
        reply.addProperty("result", REFUSED);
        reply.addProperty("message", why);
        return reply(reply);
    }

    /** The index of the operator of a mobile number (11 digits, starting with 1), or -1. */
    private static int operatorOf(String phone) {
        if (!phone.matches("1\\d{10}")) {
            return -1;
        }
        for (int i = 0; i < OPERATORS.length; i++) {
            if ((" " + OPERATORS[i][1] + " ").contains(" " + phone.substring(0, 3) + " ")) {
                return i;
            }
        }
        return -1;
    }

    /** {phone} → the packages that the number's operator offers. */
    private StubServer.Response products(StubServer.Request request) throws IOException {
        int operator = operatorOf(field(body(request), "phone"));
        if (operator < 0) {
            return refuse("not a mobile number of a known operator");
        }
        JsonArray products = new JsonArray();
        for (String[] p : PRODUCTS[operator]) {
            JsonObject product = new JsonObject();
            product.addProperty("product_id", Integer.parseInt(p[0]));
            product.addProperty("title", p[1]);
            product.addProperty("desc", p[2]);
            product.addProperty("original_price", Double.parseDouble(p[3]));
            product.addProperty("fee", Double.parseDouble(p[4]));
            products.add(product);
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("result", OK);
        reply.addProperty("operator", OPERATORS[operator][0]);
        reply.addProperty("province", "");
        reply.addProperty("activity_title", "");
        reply.addProperty("activity_body", "");
        reply.add("products", products);
        return reply(reply);
    }

    /** {phone, product_id, pay_type} → a new unpaid order: its trade number and the payment request. */
    private synchronized StubServer.Response purchase(StubServer.Request request) throws Exception {
        JsonObject body = body(request);
        String phone = field(body, "phone");
        int operator = operatorOf(phone);
        String payType = field(body, "pay_type");
        if (operator < 0) {
            return refuse("not a mobile number of a known operator");
        }
        if (!payType.equals("alipay") && !payType.equals("weixin")) {
            return refuse("unknown pay type");
        }
        Order order = new Order();
        for (String[] p : PRODUCTS[operator]) {
            if (p[0].equals(field(body, "product_id"))) {
                order.product = p;
            }
        }
        if (order.product == null) {
            return refuse("the operator offers no such product");
        }
        order.uid = field(body, "uid");
        order.phone = phone;
        order.payType = payType;
        order.created = order.updated = System.currentTimeMillis();
        order.tradeNo = new SimpleDateFormat("yyyyMMddHHmmss", Locale.ROOT).format(new Date(order.created))
                + String.format(Locale.ROOT, "%04d", ++sequence);
        orders.add(order);

        JsonObject reply = new JsonObject();
        reply.addProperty("result", OK);
        reply.addProperty("trade_no", order.tradeNo);
        if (payType.equals("alipay")) {
            reply.addProperty("alipay_request", "partner=\"YOUR_ALIPAY_PARTNER\"&out_trade_no=\"" + order.tradeNo
                    + "\"&subject=\"" + order.product[1] + "\"&body=\"" + order.product[2]
                    + "\"&total_fee=\"" + order.product[4] + "\"");
        } else {
            JsonObject weixin = new JsonObject();
            weixin.addProperty("appid", "YOUR_WECHAT_APP_ID");
            weixin.addProperty("partnerid", "YOUR_WECHAT_PARTNER");
            weixin.addProperty("prepayid", "wx" + order.tradeNo);
            weixin.addProperty("package", "Sign=WXPay");
            weixin.addProperty("noncestr", Long.toHexString(order.created));
            weixin.addProperty("timestamp", String.valueOf(order.created / 1000));
            weixin.addProperty("sign", md5(weixin.toString()));
            reply.add("weixin_request", weixin);
        }
        return reply(reply);
    }

    /** {trade_no} → the caller's order and its status. */
    private synchronized StubServer.Response query(StubServer.Request request) throws IOException {
        JsonObject body = body(request);
        Order order = find(field(body, "trade_no"));
        if (order == null || !order.uid.equals(field(body, "uid"))) {
            return refuse("unknown trade number");
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("result", OK);
        reply.addProperty("order_status", order.status);
        reply.add("order", json(order));
        return reply(reply);
    }

    /** {limit, skip} → a page of the caller's orders, newest first. */
    private synchronized StubServer.Response list(StubServer.Request request) throws IOException {
        JsonObject body = body(request);
        String uid = field(body, "uid");
        int skip = body.get("skip").getAsInt();
        int limit = body.get("limit").getAsInt();
        JsonArray page = new JsonArray();
        int seen = 0;
        for (int i = orders.size() - 1; i >= 0 && page.size() < limit; i--) {
            if (orders.get(i).uid.equals(uid) && seen++ >= skip) {
                page.add(json(orders.get(i)));
            }
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("result", OK);
        reply.add("orders", page);
        return reply(reply);
    }

    /** {alipay_raw_result}: what the Alipay app answered; the order's status waits for Alipay's own notice. */
    private StubServer.Response alipayResult(StubServer.Request request) throws IOException {
        if (field(body(request), "alipay_raw_result").isEmpty()) {
            return refuse("no result");
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("result", OK);
        return reply(reply);
    }

    private Order find(String tradeNo) {
        for (Order order : orders) {
            if (order.tradeNo.equals(tradeNo)) {
                return order;
            }
        }
        return null;
    }

    private static JsonObject json(Order order) {
        SimpleDateFormat time = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.ROOT);
        JsonObject json = new JsonObject();
        json.addProperty("phone", order.phone);
        json.addProperty("title", order.product[1]);
        json.addProperty("desc", order.product[2]);
        json.addProperty("fee", Double.parseDouble(order.product[4]));
        json.addProperty("status", order.status == PAID ? "已支付" : "未支付");
        json.addProperty("status_code", order.status);
        json.addProperty("pay_type", order.payType);
        json.addProperty("trade_no", order.tradeNo);
        json.addProperty("timestamp", time.format(new Date(order.created)));
        json.addProperty("update_timestamp", time.format(new Date(order.updated)));
        json.addProperty("activity_title", "");
        json.addProperty("activity_result_title", "");
        json.addProperty("activity_result_body", "");
        return json;
    }

    private static String md5(String text) throws NoSuchAlgorithmException {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
            hex.append(String.format("%02X", b));
        }
        return hex.toString();
    }
}
