package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.opera.max.core.util.TeaCipher;

import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the data-plan servers: the app's SMS query server (smsquery.example, used by
 * core/traffic_package/sms/SmsPackageQuery) and China Telecom's usage API (yjdg.21cn.com, used by
 * core/traffic_package/china_telecom/CTPackageRequests). Every reply is computed from the request;
 * the parsed replies, the verification SMS received and the plans of CT numbers are kept here.
 * TEA (the app's own core/util/TeaCipher) is the wire encoding of both.
 */
public final class DataPlanRoutes {
    /** The key that SmsPackageQuery decrypts the query server's replies with. */
    static final String SMS_AUTH_TOKEN = "YOUR_SMS_AUTH_TOKEN";
    /** CT query data is encrypted with this key followed by the request's timestamp. */
    static final String CT_APP_KEY = "YOUR_CT_APP_KEY";
    /** The key of the verification SMS (the device's uid and IMEI). */
    static final String CT_TOKEN_KEY = "YOUR_TOKEN_KEY";
    static final String CT_SMS_PORT = "1065918911";

    /** Operator name → service number, then its brands, each with the SMS that asks for the usage. */
    private static final Map<String, String[]> OPERATORS = new LinkedHashMap<>();
    static {
        OPERATORS.put("中国移动", new String[] {"10086", "动感地带", "CXLL", "全球通", "CXLL", "神州行", "CXLL"});
        OPERATORS.put("中国联通", new String[] {"10010", "联通3G", "3011", "联通4G", "3011", "联通2G", "3011"});
        OPERATORS.put("中国电信", new String[] {"10001", "中国电信", "108"});
    }
    private static final List<String> CT_PROVINCES = Arrays.asList("北京", "广东", "江苏", "上海", "浙江", "四川");
    private static final Pattern AMOUNT = Pattern.compile("(\\d+(?:\\.\\d+)?)\\s*(GB|G|MB|M|KB|K)", Pattern.CASE_INSENSITIVE);
    /** An operator's answer to a code that it doesn't know. */
    private static final Pattern WRONG_CODE = Pattern.compile("指令(有误|错误|不正确)");

    private static volatile DataPlanRoutes current;

    /** queryId → the usage reply parsed from the operator's SMS. */
    private final Map<String, JsonObject> parsed = new ConcurrentHashMap<>();
    /** IMEIs whose verification SMS has reached the CT port. */
    private final Set<String> verifiedImeis = java.util.Collections.synchronizedSet(new HashSet<String>());
    /** CT mobile number → {total KB, used KB, days left}: the operator's own records. */
    private final Map<String, int[]> ctPlans = new ConcurrentHashMap<>();
    /** CT mobile number → the province where it was issued, in the same records. */
    private final Map<String, String> ctProvinces = new ConcurrentHashMap<>();

    static void register(StubServer server) {
        final DataPlanRoutes routes = new DataPlanRoutes();
        current = routes;
        server.route("smsquery.example", "/package/operator_info", routes::operatorInfo);
        server.route("smsquery.example", "/package/inquiry_code", routes::inquiryCode);
        server.route("smsquery.example", "/package/parse", routes::parse);
        server.route("smsquery.example", "/package/status", routes::status);
        server.route("smsquery.example", "/package/correct", routes::correct);
        server.route("yjdg.21cn.com", "/yjdg/api/v1/phone/province", routes::ctProvince);
        server.route("yjdg.21cn.com", "/yjdg/api/v1/phone/info", routes::ctInfo);
    }

    /** The routes of the server started last. */
    public static DataPlanRoutes current() {
        return current;
    }

    /** The network hands an SMS sent to the CT port over to the server. */
    public void receiveCtSms(String text) {
        String[] token = TeaCipher.decrypt(text, CT_TOKEN_KEY).split("\\|");
        if (token.length == 2) {
            verifiedImeis.add(token[1]);
        }
    }

    /** The operator's record of a CT number: its province (e.g. 广东省) and its plan (amounts in KB). */
    public void setCtPlan(String mobile, String province, int totalKb, int usedKb, int days) {
        ctProvinces.put(mobile, province);
        ctPlans.put(mobile, new int[] {totalKb, usedKb, days});
    }

    /** The CT number that the server gives to a SIM: 189 followed by the IMSI's last eight digits. */
    public static String ctMobileOf(String imsi) {
        return "189" + imsi.substring(imsi.length() - 8);
    }

    private static StubServer.Response encrypted(JsonObject reply) {
        return StubServer.Response.text(200, TeaCipher.encrypt(reply.toString(), SMS_AUTH_TOKEN));
    }

    private static JsonObject code(int code) {
        JsonObject reply = new JsonObject();
        reply.addProperty("code", code);
        return reply;
    }

    /** {province, operator, brand, ...} JSON → the operator's number, its brands and a guessed brand. */
    private StubServer.Response operatorInfo(StubServer.Request request) {
        JsonObject asked = new Gson().fromJson(request.text(), JsonObject.class);
        String operator = asked.get("operator").getAsString();
        String[] entry = OPERATORS.get(operator);
        if (entry == null) {
            return encrypted(code(1));
        }
        JsonObject reply = code(0);
        reply.addProperty("province", asked.get("province").getAsString());
        reply.addProperty("isp", operator);
        reply.addProperty("guess_brand", entry[1]);
        reply.addProperty("sms_number", entry[0]);
        JsonArray brands = new JsonArray();
        for (int i = 1; i < entry.length; i += 2) {
            JsonObject brand = new JsonObject();
            brand.addProperty("brand", entry[i]);
            brand.addProperty("sms_code", entry[i + 1]);
            brand.addProperty("version", 1);
            brands.add(brand);
        }
        reply.add("brands", brands);
        return encrypted(reply);
    }

    /** The number to text and the inquiry code of the operator and brand, code 2 when none is known. */
    private StubServer.Response inquiryCode(StubServer.Request request) {
        Map<String, String> params = request.params();
        String[] entry = OPERATORS.get(params.get("operator"));
        int brand = entry == null ? -1 : Arrays.asList(entry).indexOf(params.get("brand"));
        if (brand < 1 || brand % 2 == 0) {
            return encrypted(code(2));
        }
        JsonObject reply = code(0);
        reply.addProperty("sms_number", entry[0]);
        reply.addProperty("sms_code", entry[brand + 1]);
        reply.addProperty("version", 1);
        return encrypted(reply);
    }

    /**
     * Reads the operator's reply: the first two amounts in it are the plan's total and what is
     * used. A reply that rejects the code is an incorrect inquiry code (code 4); one without the
     * amounts is not supported (code 1).
     */
    private StubServer.Response parse(StubServer.Request request) {
        Map<String, String> params = request.params();
        if (WRONG_CODE.matcher(params.get("body")).find()) {
            return encrypted(code(4));
        }
        Matcher m = AMOUNT.matcher(params.get("body"));
        int[] amounts = new int[2];
        int found = 0;
        while (found < 2 && m.find()) {
            amounts[found++] = toKb(Double.parseDouble(m.group(1)), m.group(2));
        }
        if (found < 2) {
            return encrypted(code(1));
        }
        String queryId = Integer.toHexString((params.get("body") + params.get("time")).hashCode()) + "-" + parsed.size();
        JsonObject summary = new JsonObject();
        summary.addProperty("name", params.get("brand"));
        summary.addProperty("total", amounts[0]);
        summary.addProperty("used", amounts[1]);
        summary.addProperty("left", amounts[0] - amounts[1]);
        JsonObject reply = code(0);
        reply.addProperty("queryId", queryId);
        reply.add("summary", summary);
        parsed.put(queryId, reply);
        return encrypted(reply);
    }

    private static int toKb(double amount, String unit) {
        switch (unit.toUpperCase().charAt(0)) {
            case 'G':
                return (int) (amount * 1024 * 1024);
            case 'M':
                return (int) (amount * 1024);
            default:
                return (int) amount;
        }
    }

    /** The usage parsed earlier for a queryId, code 1 while none is known. */
    private StubServer.Response status(StubServer.Request request) {
        JsonObject reply = parsed.get(request.params().get("queryId"));
        return encrypted(reply != null ? reply : code(1));
    }

    /** A reply reported as read for a wrong code: the brand's current inquiry code comes back. */
    private StubServer.Response correct(StubServer.Request request) {
        Map<String, String> params = request.params();
        if (!parsed.containsKey(params.get("queryId"))) {
            return encrypted(code(2));
        }
        parsed.remove(params.get("queryId"));
        return inquiryCode(request);
    }

    /** The k=v pairs of a CT request's data, decrypted with the app key and the request's time. */
    private static Map<String, String> ctData(StubServer.Request request) {
        Map<String, String> query = request.params();
        String plain = TeaCipher.decrypt(query.get("data"), CT_APP_KEY + query.get("t"));
        Map<String, String> data = new LinkedHashMap<>();
        for (String pair : plain.split("&")) {
            int eq = pair.indexOf('=');
            data.put(pair.substring(0, eq), pair.substring(eq + 1));
        }
        return data;
    }

    private static StubServer.Response ctReply(String code, Object obj) {
        JsonObject reply = new JsonObject();
        reply.addProperty("code", code);
        reply.addProperty("msg", "0".equals(code) ? "ok" : "failed");
        if (obj instanceof JsonObject) {
            reply.add("obj", (JsonObject) obj);
        }
        return StubServer.Response.json(reply.toString());
    }

    /**
     * With province_name: whether the province takes API orders (code 2 when not). With mdn:
     * whether the SIM's verification SMS has arrived, then its number, and the province of the
     * number that the IMSI names from the operator's records (code 3 for a number with no record).
     */
    private StubServer.Response ctProvince(StubServer.Request request) {
        Map<String, String> data = ctData(request);
        if (data.containsKey("province_name")) {
            int id = CT_PROVINCES.indexOf(data.get("province_name"));
            if (id < 0) {
                return ctReply("2", null);
            }
            JsonObject obj = new JsonObject();
            obj.addProperty("provinceId", String.valueOf(id + 1));
            obj.addProperty("provinceName", data.get("province_name"));
            return ctReply("0", obj);
        }
        String imsi = data.get("imsi");
        if (imsi == null || imsi.length() < 8) {
            return ctReply("-2", null);
        }
        String province = ctProvinces.get(ctMobileOf(imsi));
        if (province == null) {
            return ctReply("3", null);
        }
        boolean verified = verifiedImeis.contains(data.get("imei"));
        int id = 0;
        while (id < CT_PROVINCES.size() && !province.startsWith(CT_PROVINCES.get(id))) {
            id++;
        }
        JsonObject obj = new JsonObject();
        obj.addProperty("isVerified", verified ? "1" : "0");
        obj.addProperty("provinceId", String.valueOf(id < CT_PROVINCES.size() ? id + 1 : 0));
        obj.addProperty("provinceName", province);
        obj.addProperty("mdn", verified ? ctMobileOf(imsi) : "");
        obj.addProperty("port", CT_SMS_PORT);
        return ctReply("0", obj);
    }

    /** The plan of the mobile number: used ("aleady"), total and days left; code 3 for no record. */
    private StubServer.Response ctInfo(StubServer.Request request) {
        int[] plan = ctPlans.get(ctData(request).get("mobile"));
        if (plan == null) {
            return ctReply("3", null);
        }
        JsonObject obj = new JsonObject();
        obj.addProperty("aleady", plan[1]);
        obj.addProperty("total", plan[0]);
        obj.addProperty("days", plan[2]);
        return ctReply("0", obj);
    }
}
