/*
 * Talks to the purchase service over HTTP POST. It fetches products for a phone number, places a
 * purchase and hands the returned payment data to the Alipay or Weixin SDK, queries the order from
 * the last accepted purchase, and pages through past orders. Each request kind keeps its task in
 * its own field, so a new request cancels the previous one of that kind, and every body starts
 * from buildBaseParams. Results reach the single PurchaseListener as numeric codes, with 1001 for
 * a non-200 status or onFinish and 1002 for an unusable body. queryPendingOrder needs the
 * pendingOrder that a successful purchase stores.
 */
package com.opera.max.core.operator;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.opera.max.core.ApplicationEnvironment;
import com.opera.max.core.pay.AlipayClient;
import com.opera.max.core.pay.AlipayListener;
import com.opera.max.core.pay.AlipayOrder;
import com.opera.max.core.pay.AlipayResult;
import com.opera.max.core.pay.WeixinHandler;
import com.opera.max.core.pay.WeixinListener;
import com.opera.max.core.pay.WeixinOrder;
import com.opera.max.core.pay.WeixinResult;
import com.opera.max.core.util.DeviceInfo;
import com.opera.max.core.util.HttpMethod;
import com.opera.max.core.util.HttpRequestTask;
import com.opera.max.core.util.StreamListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PurchaseManager {
    private static final String TAG = PurchaseManager.class.getSimpleName();
    /**
     * Read once when the manager is built; the other base parameters are read from DeviceInfo on
     * every call.
     */
    private String channelId = DeviceInfo.getChannelId();
    /**
     * May be null: every callback checks it before reporting, so results that arrive with no
     * listener are dropped.
     */
    PurchaseListener listener;

    /**
     * Each field holds the running task of one request kind; callbacks clear it to null before
     * reporting, and the cancel methods act on whatever it still holds.
     */
    HttpRequestTask productListCall;
    HttpRequestTask purchaseCall;
    HttpRequestTask orderQueryCall;
    HttpRequestTask orderListCall;

    /**
     * Passed with every request callback, including the Alipay result upload.
     */
    final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Set only after the server accepts a purchase and cleared at the start of every purchase
     * call, so a rejected or invalid attempt leaves queryPendingOrder with nothing to query.
     */
    PendingOrder pendingOrder = null;

    public final void setListener(PurchaseListener listener) {
        this.listener = listener;
    }

    /**
     * Returns false, with no request and no callback, for a phone number that is not eleven digits
     * or if the body cannot be built; true only means the query started and onProductList will
     * report later. The request must not be null. The product filter is fixed: flowType is ALL's
     * ordinal, 0, and flowPeriod is "M".
     */
    public final boolean queryProducts(final ProductListRequest request) {
        if (!isValidPhoneNumber(request.phoneNum)) {
            return false;
        }
        // Only one product query runs at a time; a second call cancels the first before replacing
        // it.
        if (productListCall != null) {
            productListCall.cancel();
        }
        productListCall = new HttpRequestTask(ApplicationEnvironment.getAppContext(), "https://service.example/api/v2/c/product/list");
        productListCall.setMethod(HttpMethod.POST);
        productListCall.disableCompression();
        // Base parameters come first, then the request's own keys are added to the same object.
        final JSONObject o = buildBaseParams();
        try {
            o.put("phoneNum", request.phoneNum);
            // Sends the ordinal, so reordering FlowType's constants changes the number sent.
            o.put("flowType", FlowType.ALL.ordinal());
            o.put("flowPeriod", FlowPeriod.M.name());
        } catch (JSONException e) {
            return false;
        }
        productListCall.setBody(o.toString());
        productListCall.setCallback(new StreamListener() {
            // Holds the last value given to onProgress; onData treats it as the HTTP status and
            // accepts only 200.
            int status;
            @Override
            public final void onProgress(int progress) {
                status = progress;
            }
            @Override
            public final void onData(byte[] data, int offset, int length) {
                // Any other status drops the body and reports 1001, as for a transport failure.
                if (status != 200) {
                    productListCall = null;
                    if (listener != null) {
                        listener.onProductList(1001, null);
                    }
                } else {
                    try {
                        String s = new String(data, offset, length);
                        // ResponseJson throws JSONException on text that is not a JSON object, and
                        // the catch below reports 1002.
                        ResponseJson response = new ResponseJson(s);
                        int code = response.optInt("code");
                        // optJSONArray gives null when data is missing or not an array. The first
                        // branch catches that null and the empty array, so the loop below only
                        // runs on a non-empty array. Example: code 200 with data [] reports 1000
                        // with a null list, code 430 does the same, and code 500 reports 1002.
                        JSONArray a = response.optJSONArray("data");
                        // an empty list and code 430 both mean "no products"
                        if ((code == 200 && (a == null || a.length() == 0))
                                || code == 430) {
                            productListCall = null;
                            if (listener != null) {
                                listener.onProductList(1000, null);
                            }
                        } else if (code == 200) {
                            // Built only when code is 200 and data is non-empty; carrier and
                            // province read as "" when absent.
                            ProductList j = new ProductList();
                            j.carrier = response.optString("carrier");
                            j.province = response.optString("province");
                            // The activity block is optional; without it activityTitle and
                            // activityDescription stay null.
                            JSONObject o = response.optJSONObject("activity");
                            if (o != null) {
                                j.activityTitle = o.optString("title");
                                j.activityDescription = o.optString("description");
                            }
                            // Products keep the server's order; a missing numeric key read through
                            // optDouble becomes NaN, and a missing string becomes "".
                            for (int i = 0; i < a.length(); i++) {
                                JSONObject po = a.optJSONObject(i);
                                Product p = new Product();
                                p.flowType = po.optInt("flowType");
                                p.flowPeriod = po.optString("flowPeriod");
                                p.flowNum = po.optDouble("flowNum");
                                p.productName = po.optString("name");
                                p.description = po.optString("description");
                                p.priceList = po.optDouble("priceList");
                                p.priceBid = po.optDouble("priceBid");
                                j.products.add(p);
                            }
                            productListCall = null;
                            if (listener != null) {
                                listener.onProductList(1000, j);
                            }
                        } else {
                            productListCall = null;
                            if (listener != null) {
                                listener.onProductList(1002, null);
                            }
                        }
                    } catch (JSONException e) {
                        productListCall = null;
                        if (listener != null) {
                            listener.onProductList(1002, null);
                        }
                    }
                }
            }
            @Override
            public final void onFinish() {
                // Reports the same 1001 as a non-200 status, with no list.
                productListCall = null;
                if (listener != null) {
                    listener.onProductList(1001, null);
                }
            }
        }, mainHandler);
        // Starts the query with 10000 passed to start; purchase passes 20000.
        productListCall.start(10000);
        return true;
    }

    /**
     * Returns false without contacting the server if payMethod is not exactly "alipay" or
     * "weixin", or if the phone number is not eleven digits; payMethod and product must be
     * non-null since both are dereferenced. On the success path onStatus is called twice: first
     * 1003 when the server returns usable payment data, then the mapped payment SDK result. 1002
     * means the server refused or sent incomplete data, and 1001 a non-200 status.
     */
    public final boolean purchase(final Activity activity, final PurchaseRequest request) {
        // Cleared before any check, so even a call that returns false forgets the previous order.
        pendingOrder = null;
        if (!(request.payMethod.equals(PayMethod.ALIPAY) || request.payMethod.equals(PayMethod.WEIXIN))) {
            return false;
        }
        if (!isValidPhoneNumber(request.phoneNum)) {
            return false;
        }
        if (purchaseCall != null) {
            purchaseCall.cancel();
        }
        purchaseCall = new HttpRequestTask(ApplicationEnvironment.getAppContext(), "https://service.example/api/v2/c/product/purchase");
        purchaseCall.setMethod(HttpMethod.POST);
        purchaseCall.disableCompression();
        final JSONObject o = buildBaseParams();
        try {
            o.put("phoneNum", request.phoneNum);
            // Only the product's flowNum, flowType and flowPeriod are sent; its names and prices
            // are not.
            o.put("flowNum", request.product.flowNum);
            o.put("flowType", request.product.flowType);
            o.put("flowPeriod", request.product.flowPeriod);
            o.put("payMethod", request.payMethod);
        } catch (JSONException e) {
            return false;
        }
        purchaseCall.setBody(o.toString());
        purchaseCall.setCallback(new StreamListener() {
            int status;
            @Override
            public final void onProgress(int progress) {
                status = progress;
            }
            @Override
            public final void onData(byte[] data, int offset, int length) {
                if (status != 200) {
                    purchaseCall = null;
                    if (listener != null) {
                        listener.onStatus(1001);
                    }
                } else {
                    try {
                        String s = new String(data, offset, length);
                        ResponseJson response = new ResponseJson(s);
                        int responseCode = response.optInt("code");
                        // isRequestOk runs only when code is 200; it requires a tradeNo plus
                        // payment data shaped for the chosen method.
                        boolean requestOk = responseCode == 200
                                && isRequestOk(request.payMethod, response);
                        if (requestOk) {
                            purchaseCall = null;
                            if (listener != null) {
                                // 1003 is reported before pendingOrder is set. A listener that
                                // calls queryPendingOrder from this callback gets false, because
                                // pendingOrder was cleared at the start of purchase.
                                listener.onStatus(1003);
                            }
                            pendingOrder = new PendingOrder(request, response);
                            // Alipay receives prepayRequest as a string and Weixin as an object,
                            // matching what isRequestOk checked for each method.
                            if (pendingOrder.request.payMethod.equals(PayMethod.ALIPAY)) {
                                AlipayOrder order = new AlipayOrder();
                                // tradeNo and prepayRequest come from the stored response, the
                                // same values isRequestOk found non-empty.
                                order.tradeNo = pendingOrder.response.optString("tradeNo");
                                order.prepayRequest = pendingOrder.response.optString("prepayRequest");
                                // A new client is built for each payment on the Activity passed to
                                // purchase.
                                AlipayClient alipay = new AlipayClient(activity);
                                alipay.setListener(new AlipayListener() {
                                    @Override
                                    public final void onResult(AlipayResult result, String raw_result) {
                                        // Maps the Alipay result to the second onStatus call:
                                        // SUCCESS 1000, ONGOING 2000, CANCELED 2002, NETWORK_ERROR
                                        // 1001, anything else 2001.
                                        switch (result) {
                                            case SUCCESS:
                                                purchaseCall = null;
                                                if (listener != null) {
                                                    listener.onStatus(1000);
                                                }
                                                break;
                                            case ONGOING:
                                                purchaseCall = null;
                                                if (listener != null) {
                                                    listener.onStatus(2000);
                                                }
                                                break;
                                            case CANCELED:
                                                purchaseCall = null;
                                                if (listener != null) {
                                                    listener.onStatus(2002);
                                                }
                                                break;
                                            case NETWORK_ERROR:
                                                purchaseCall = null;
                                                if (listener != null) {
                                                    listener.onStatus(1001);
                                                }
                                                break;
                                            default:
                                                purchaseCall = null;
                                                if (listener != null) {
                                                    listener.onStatus(2001);
                                                }
                                                break;
                                        }
                                        // report the raw Alipay result back to the server
                                        if (!TextUtils.isEmpty(raw_result)) {
                                            // The upload runs after the listener has been told the
                                            // result, whatever the result was; a newer upload
                                            // cancels one still running.
                                            if (uploadCall != null) {
                                                uploadCall.cancel();
                                            }
                                            uploadCall = new HttpRequestTask(ApplicationEnvironment.getAppContext(), "https://service.example/api/v2/c/upload_alipay_result");
                                            uploadCall.setMethod(HttpMethod.POST);
                                            uploadCall.disableCompression();
                                            final JSONObject o = buildBaseParams();
                                            try {
                                                o.put("alipay_raw_result", raw_result);
                                            } catch (JSONException e) {
                                                // Returning here only skips the upload; the status
                                                // was already reported.
                                                return;
                                            }
                                            uploadCall.setBody(o.toString());
                                            // The upload's outcome is never passed to the
                                            // listener.
                                            uploadCall.setCallback(new StreamListener() {
                                                int status;
                                                @Override
                                                public final void onProgress(int progress) {
                                                    status = progress;
                                                }
                                                @Override
                                                public final void onData(byte[] data, int offset, int length) {
                                                    if (status == 200) {
                                                        try {
                                                            String s = new String(data, offset, length);
                                                            ResponseJson response = new ResponseJson(s);
                                                            int uploadResultCode = response.optInt("result");
                                                        } catch (JSONException e) {
                                                        }
                                                    }
                                                }
                                                @Override
                                                public final void onFinish() {
                                                }
                                            }, mainHandler);
                                            uploadCall.start(10000);
                                        }
                                    }
                                });
                                // Starts the Alipay payment; its result arrives in onResult above.
                                alipay.pay(order);
                            } else if (pendingOrder.request.payMethod.equals(PayMethod.WEIXIN)) {
                                WeixinOrder order = new WeixinOrder();
                                order.tradeNo = pendingOrder.response.optString("tradeNo");
                                order.prepayRequest = pendingOrder.response.optJSONObject("prepayRequest");
                                // The listener is set on the shared WeixinHandler instance, so a
                                // later purchase replaces it; unlike the Alipay switch, no case
                                // here yields 2000.
                                WeixinHandler.getInstance().setListener(new WeixinListener() {
                                    @Override
                                    public final void onResult(WeixinResult result) {
                                        switch (result) {
                                            case SUCCESS:
                                                purchaseCall = null;
                                                if (listener != null) {
                                                    listener.onStatus(1000);
                                                }
                                                break;
                                            case CANCELED:
                                                purchaseCall = null;
                                                if (listener != null) {
                                                    listener.onStatus(2002);
                                                }
                                                break;
                                            case NETWORK_ERROR:
                                                purchaseCall = null;
                                                if (listener != null) {
                                                    listener.onStatus(1001);
                                                }
                                                break;
                                            default:
                                                purchaseCall = null;
                                                if (listener != null) {
                                                    listener.onStatus(2001);
                                                }
                                                break;
                                        }
                                    }
                                });
                                WeixinHandler.getInstance().pay(order);
                            }
                        } else {
                            // A non-200 code or incomplete payment data reports 1002 and leaves
                            // pendingOrder null.
                            purchaseCall = null;
                            if (listener != null) {
                                listener.onStatus(1002);
                            }
                        }
                    } catch (JSONException e) {
                        purchaseCall = null;
                        if (listener != null) {
                            listener.onStatus(1002);
                        }
                    }
                }
            }
            @Override
            public final void onFinish() {
                purchaseCall = null;
                if (listener != null) {
                    listener.onStatus(1001);
                }
            }
        }, mainHandler);
        // Purchase passes 20000 to start, double the value the other requests use.
        purchaseCall.start(20000);
        return true;
    }

    /**
     * Returns false if no purchase has been accepted since the last purchase call; otherwise it
     * asks the server about the stored tradeNo and reports through onOrder. Example: code 200 with
     * statusCode 100 reports 2000. statusCode 200, 201, 300, 400 or 401 reports 1000 with the
     * parsed order, or with null if the response has no order object. Any other nonzero statusCode
     * reports 2001.
     */
    public final boolean queryPendingOrder() {
        if (pendingOrder == null) {
            return false;
        }
        if (orderQueryCall != null) {
            orderQueryCall.cancel();
        }
        orderQueryCall = new HttpRequestTask(ApplicationEnvironment.getAppContext(), "https://service.example/api/v2/c/order/query");
        orderQueryCall.setMethod(HttpMethod.POST);
        orderQueryCall.disableCompression();
        final JSONObject o = buildBaseParams();
        try {
            // isRequestOk confirmed this tradeNo non-empty before pendingOrder was stored.
            o.put("tradeNo", pendingOrder.response.optString("tradeNo"));
        } catch (JSONException e) {
            return false;
        }
        orderQueryCall.setBody(o.toString());
        orderQueryCall.setCallback(new StreamListener() {
            int status;
            @Override
            public final void onProgress(int progress) {
                status = progress;
            }
            @Override
            public final void onData(byte[] data, int offset, int length) {
                if (status != 200) {
                    orderQueryCall = null;
                    if (listener != null) {
                        listener.onOrder(1001, null);
                    }
                } else {
                    try {
                        String s = new String(data, offset, length);
                        ResponseJson response = new ResponseJson(s);
                        int code = response.optInt("code");
                        // optInt gives 0 when statusCode is missing, and the check below keeps 0
                        // out of the switch.
                        int statusCode = response.optInt("statusCode");
                        if (code == 200 && statusCode != 0) {
                            switch (statusCode) {
                                case 100:
                                    orderQueryCall = null;
                                    if (listener != null) {
                                        listener.onOrder(2000, null);
                                    }
                                    break;
                                case 200:
                                case 201:
                                case 300:
                                case 400:
                                case 401:
                                    Order o = null;
                                    // fromJsonobject fills every missing key with its default, so
                                    // a sparse order object still yields an Order.
                                    JSONObject d = response.optJSONObject("order");
                                    if (d != null) {
                                        o = Order.fromJsonobject(PurchaseManager.this, d);
                                    }
                                    orderQueryCall = null;
                                    if (listener != null) {
                                        listener.onOrder(1000, o);
                                    }
                                    break;
                                default:
                                    orderQueryCall = null;
                                    if (listener != null) {
                                        listener.onOrder(2001, null);
                                    }
                                    break;
                            }
                        } else {
                            purchaseCall = null;
                            if (listener != null) {
                                listener.onStatus(1002);
                            }
                        }
                    } catch (JSONException e) {
                        orderQueryCall = null;
                        if (listener != null) {
                            listener.onOrder(1002, null);
                        }
                    }
                }
            }
            @Override
            public final void onFinish() {
                orderQueryCall = null;
                if (listener != null) {
                    listener.onOrder(1001, null);
                }
            }
        }, mainHandler);
        orderQueryCall.start(10000);
        return true;
    }

    /**
     * Has no return value, so a body that cannot be built ends the call silently with no callback;
     * limit and skip are sent as given. On code 200 the listener gets every object element of
     * data: [{...}, 5, {...}] yields two orders, and [] yields an empty list rather than null,
     * unlike the product query.
     */
    public final void queryOrderList(int limit, int skip) {
        if (orderListCall != null) {
            orderListCall.cancel();
        }
        orderListCall = new HttpRequestTask(ApplicationEnvironment.getAppContext(), "https://service.example/api/v2/c/order/list");
        orderListCall.setMethod(HttpMethod.POST);
        orderListCall.disableCompression();
        final JSONObject o = buildBaseParams();
        try {
            o.put("limit", limit);
            o.put("skip", skip);
        } catch (JSONException e) {
            return;
        }
        orderListCall.setBody(o.toString());
        orderListCall.setCallback(new StreamListener() {
            int status;
            @Override
            public final void onProgress(int progress) {
                status = progress;
            }
            @Override
            public final void onData(byte[] data, int offset, int length) {
                if (status != 200) {
                    orderListCall = null;
                    if (listener != null) {
                        listener.onOrderList(1001, null);
                    }
                } else {
                    try {
                        String s = new String(data, offset, length);
                        ResponseJson response = new ResponseJson(s);
                        int code = response.optInt("code");
                        JSONArray o = response.optJSONArray("data");
                        if (code == 200 && o != null) {
                            List<Order> ol = new ArrayList<Order>();
                            for (int i = 0; i < o.length(); i++) {
                                // optJSONObject returns null for elements that are not objects;
                                // such elements are skipped rather than failing the whole list.
                                JSONObject d = o.optJSONObject(i);
                                Order oo = null;
                                if (d != null) {
                                    oo = Order.fromJsonobject(PurchaseManager.this, d);
                                }
                                if (oo != null) {
                                    ol.add(oo);
                                }
                            }
                            orderListCall = null;
                            if (listener != null) {
                                listener.onOrderList(1000, ol);
                            }
                        } else {
                            orderListCall = null;
                            if (listener != null) {
                                listener.onOrderList(1002, null);
                            }
                        }
                    } catch (JSONException e) {
                        orderListCall = null;
                        if (listener != null) {
                            listener.onOrderList(1002, null);
                        }
                    }
                }
            }
            @Override
            public final void onFinish() {
                orderListCall = null;
                if (listener != null) {
                    listener.onOrderList(1001, null);
                }
            }
        }, mainHandler);
        orderListCall.start(10000);
    }

    /**
     * Static, so it needs no manager; it forwards the intent to the shared WeixinHandler that
     * holds the listener set by purchase.
     */
    public static void handleIntent(Intent intent) {
        WeixinHandler.getInstance().handleIntent(intent);
    }

    /**
     * Cancels without clearing the field; the task's callbacks clear it, or the next request of
     * that kind replaces it.
     */
    public final void cancelProductQuery() {
        if (productListCall != null) {
            productListCall.cancel();
        }
    }

    public final void cancelPurchase() {
        if (purchaseCall != null) {
            purchaseCall.cancel();
        }
    }

    public final void cancelOrderQuery() {
        if (orderQueryCall != null) {
            orderQueryCall.cancel();
        }
    }

    public final void cancelOrderList() {
        if (orderListCall != null) {
            orderListCall.cancel();
        }
    }

    /**
     * Returns a fresh object on each call, so callers can add their own keys; a failing put is
     * swallowed, leaving the object with whichever keys were already added.
     */
    final JSONObject buildBaseParams() {
        JSONObject p = new JSONObject();
        try {
            p.put("package", DeviceInfo.getPackageName());
            p.put("channelId", channelId);
            p.put("userId", DeviceInfo.getUserId());
            p.put("securityId", DeviceInfo.getSecurityId());
        } catch (JSONException e) {
        }
        return p;
    }

    // expects an 11-digit mobile number
    private static boolean isValidPhoneNumber(String no) {
        // TextUtils.isEmpty rejects null before isDigitsOnly runs; "12345678901" passes, while a
        // ten-digit string or one with a leading plus fails.
        return !TextUtils.isEmpty(no) && TextUtils.isDigitsOnly(no) && no.length() == 11;
    }

    /**
     * Both methods need a non-empty tradeNo. Weixin also needs a prepayRequest object whose appid,
     * partnerid, prepayid, package, noncestr, timestamp and sign are all non-empty. Any other
     * method, in practice Alipay, needs prepayRequest as a non-empty string, and ResponseJson
     * treats the literal "null" as empty too.
     */
    private static boolean isRequestOk(String payMethod, ResponseJson response) {
        if (response == null || TextUtils.isEmpty(response.optString("tradeNo"))) {
            return false;
        }
        if (payMethod.equals(PayMethod.WEIXIN)) {
            JSONObject o = response.optJSONObject("prepayRequest");
            if (o == null
                    || TextUtils.isEmpty(o.optString("appid"))
                    || TextUtils.isEmpty(o.optString("partnerid"))
                    || TextUtils.isEmpty(o.optString("prepayid"))
                    || TextUtils.isEmpty(o.optString("package"))
                    || TextUtils.isEmpty(o.optString("noncestr"))
                    || TextUtils.isEmpty(o.optString("timestamp"))
                    || TextUtils.isEmpty(o.optString("sign"))) {
                return false;
            }
        } else {
            if (TextUtils.isEmpty(response.optString("prepayRequest"))) {
                return false;
            }
        }
        return true;
    }

    /**
     * Holds the running Alipay result upload, so a newer upload can cancel it.
     */
    HttpRequestTask uploadCall;
}
