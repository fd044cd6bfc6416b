/*
 * Talks to a recharge web service for an Activity. It fetches the products for a phone number,
 * places a purchase and hands the returned payment data to the Alipay or Weixin handler, then
 * queries that order or pages through past orders. Each request is a POSTed JSON body built on
 * buildBaseParams and sent by an HttpRequestTask, and its StreamListener turns the response into
 * one of the RESULT_ codes, with an optional parsed object, for the PackageCallback. A purchase
 * that the server accepts with valid payment data is kept in pendingOrder, and queryOrder reads
 * the trade number from it, so queryOrder only works after such a purchase.
 */
package com.opera.max.core.order;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.opera.max.core.pay.AlipayHandler;
import com.opera.max.core.pay.PayCallback;
import com.opera.max.core.pay.PayRequest;
import com.opera.max.core.pay.PayStatus;
import com.opera.max.core.pay.WeixinHandler;
import com.opera.max.core.pay.WeixinPayStatus;
import com.opera.max.core.pay.WeixinRequest;
import com.opera.max.core.pay.WeixinResultListener;
import com.opera.max.core.util.HttpRequestTask;
import com.opera.max.core.util.DeviceInfo;
import com.opera.max.core.util.HttpMethod;
import com.opera.max.core.util.StreamListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Client for the recharge API. Each request kind keeps at most one live HttpRequestTask in its own
 * field: starting a new one cancels the previous one, and every terminal callback path clears the
 * field before notifying. Results go to callback, which may be null.
 */
public class PurchaseManager {
    /**
     * 操作结束
     */
    private static final int RESULT_OK = 1000;
    /**
     * 网络故障，如当前无法访问互联网等
     */
    private static final int RESULT_NETWORK_ERROR = 1001;
    /**
     * 下发数据解析错误
     */
    private static final int RESULT_PARSE_ERROR = 1002;
    /**
     * Sent by purchase when the server accepts the order and returns valid payment data, before
     * the payment handler is started. The handler's own outcome reaches the same callback later as
     * a second notifyError.
     */
    private static final int RESULT_AFTER_PRICE = 1003;

    /**
     * Used for an Alipay status of ONGOING and for order statuses 100 and 101 in queryOrder.
     */
    private static final int RESULT_DEFAULT_ERROR = 2000;
    /**
     * Catch-all for payment statuses not matched by name and for nonzero order statuses outside
     * the known set in queryOrder.
     */
    private static final int RESULT_DEFAULT_PARAM_ERROR = 2001;
    /**
     * 交易取消
     */
    private static final int RESULT_CANCELLED = 2002;
    private static final String TAG = PurchaseManager.class.getSimpleName();
    private final Activity activity;
    /**
     * Channel id read once in the constructor and sent as cid in every request body.
     */
    private String clientId;
    /**
     * May stay null: every notification checks it first and is dropped when it is null. Listeners
     * read this field when they fire, not when the request starts.
     */
    PackageCallback callback;

    /**
     * Each of these four fields holds the running task of its kind, so that a new start or a
     * cancel method can stop it; the listener of the task sets it back to null when it reports a
     * result.
     */
    HttpRequestTask productListRequest;
    HttpRequestTask purchaseRequest;
    HttpRequestTask orderQueryRequest;
    HttpRequestTask orderListRequest;
    /**
     * Upload of an Alipay raw result; a new Alipay result cancels the previous upload before
     * starting its own.
     */
    HttpRequestTask alipayUploadRequest;

    /**
     * Bound to the main looper; every request hands it to setCallback.
     */
    final Handler handler;
    /**
     * Set only when a purchase response passes both the result check and isValidPaymentJson. It
     * pairs the purchase request with the server JSON, and queryOrder and the pay handlers read
     * trade_no from that JSON.
     */
    OrderInfo pendingOrder;

    /**
     * 初始化 Api
     */
    public PurchaseManager(final Activity activity) {
        clientId = DeviceInfo.getChannelId();
        // Built on the main looper rather than the calling thread's looper, so the constructor
        // also works on a thread that has no looper.
        handler = new Handler(Looper.getMainLooper());
        pendingOrder = null;

        this.activity = activity;
    }

    public final void setCallback(PackageCallback cb) {
        // A new callback also receives the results of requests that are already running, since the
        // listeners look up this field only at notification time.
        callback = cb;
    }

    /**
     * 获取套餐列表及匹配的产品
     *
     * @param category 输入手机号
     */
    public final boolean queryProducts(AppCategory category) {
        // category.label is used as the phone number. It must be exactly 11 digits. If it is not,
        // nothing is sent and no callback fires, so the false return is the only signal.
        if (!isValidPhone(category.label)) {
            return false;
        }
        // Stops an earlier product query so that only one runs at a time.
        if (productListRequest != null) {
            productListRequest.cancel();
        }
        // 实例化请求
        productListRequest = new HttpRequestTask(activity, "https://recharge-api.example/api/v1/product/list");
        productListRequest.setMethod(HttpMethod.POST);
        // The body is the four base fields plus phone. A JSONException here returns false before
        // start is called, so no callback fires.
        JSONObject params = buildBaseParams();
        try {
            params.put("phone", category.label);
        } catch (JSONException e) {
            return false;
        }
        // 加入提交的参数
        productListRequest.setBody(params.toString());
        // statusCode starts at 0, so a response that arrives without a prior onProgress call is
        // treated as a network error.
        productListRequest.setCallback(new StreamListener() {
            int statusCode;

            /**
             * 记录响应码
             *
             * @param status 响应码
             */
            @Override
            public final void onProgress(int status) {
                statusCode = status;
            }

            /**
             * 网络数据回传
             *
             * @param body   响应数据
             * @param offset 偏移量
             * @param length 内容长度
             */
            @Override
            public final void onData(byte[] body, int offset, int length) {
                // 如果有非200结果，或其它异常
                if (statusCode != 200) {
                    // A status other than 200 is reported as a network error, with a null detail,
                    // and the body is not parsed.
                    productListRequest = null;
                    if (callback != null) {
                        callback.notifyDetail(RESULT_NETWORK_ERROR, null);
                    }
                } else {
                    // 如果有连接成功，但数据为空或解析异常
                    try {
                        // Decodes only the given slice of the buffer, using the default charset,
                        // which is UTF-8 on Android.
                        String response = new String(body, offset, length);
                        // A JSONException from parsing is caught below and reported as
                        // RESULT_PARSE_ERROR.
                        SafeJsonObject root = new SafeJsonObject(response);

                        int result = root.optInt("result");
                        JSONArray products = root.optJSONArray("products");

                        // 如果返回结果有误
                        if (result != RESULT_OK || products == null) {
                            productListRequest = null;
                            if (callback != null) {
                                callback.notifyDetail(RESULT_PARSE_ERROR, null);
                            }
                        } else {
                            // Field mapping: operator goes to name, province to brand,
                            // activity_title to province and activity_body to description.
                            PackageDetail packageInfo = new PackageDetail();
                            packageInfo.name = root.optString("operator");
                            packageInfo.brand = root.optString("province");
                            packageInfo.province = root.optString("activity_title");
                            packageInfo.description = root.optString("activity_body");
                            for (int i = 0; i < products.length(); i++) {
                                JSONObject item = products.optJSONObject(i);
                                ProductInfo product = new ProductInfo();
                                product.productId = item.optString("product_id");
                                product.productName = item.optString("title");
                                product.productDescription = item.optString("desc");
                                // price takes original_price and originalPrice takes fee. For
                                // example, {original_price: 30, fee: 29.8} gives price 30.0 and
                                // originalPrice 29.8.
                                product.price = item.optDouble("original_price");
                                product.originalPrice = item.optDouble("fee");
                                packageInfo.items.add(product);
                            }
                            // Cleared before notifying, so the callback can start a new product
                            // query without that call cancelling this finished task.
                            productListRequest = null;
                            if (callback != null) {
                                callback.notifyDetail(RESULT_OK, packageInfo);
                            }
                        }
                    } catch (JSONException e) {
                        productListRequest = null;
                        if (callback != null) {
                            callback.notifyDetail(RESULT_PARSE_ERROR, null);
                        }
                    }
                }
            }

            /**
             * 网络连接故障
             */
            @Override
            public final void onFinish() {
                productListRequest = null;
                if (callback != null) {
                    // onFinish always reports RESULT_NETWORK_ERROR with a null detail.
                    callback.notifyDetail(RESULT_NETWORK_ERROR, null);
                }
            }
        }, handler);
        productListRequest.start(10000);
        // True means only that the request was started; the outcome comes later through callback.
        return true;
    }

    /**
     * 发起充值
     *
     * @param request 充值参数
     */
    public final boolean purchase(final PurchaseRequest request) {

        // Cleared first, so queryOrder cannot pick up an order from an earlier purchase while this
        // one is pending, or after it is rejected or fails.
        pendingOrder = null;

        // && binds tighter than ||, so this rejects a payType that is neither channel, or an
        // invalid phone. A null payType throws NullPointerException from equals.
        if (!request.payType.equals(PayChannels.alipayChannel) && !request.payType.equals(PayChannels.weixinChannel) || !isValidPhone(request.phone)) {
            return false;
        }
        if (purchaseRequest != null) {
            purchaseRequest.cancel();
        }
        // 实例化请求
        purchaseRequest = new HttpRequestTask(activity, "https://recharge-api.example/api/v1/product/purchase");
        purchaseRequest.setMethod(HttpMethod.POST);
        JSONObject params = buildBaseParams();
        try {
            params.put("phone", request.phone);
            // product_id is sent as a number. Integer.parseInt throws NumberFormatException for a
            // non-numeric productId, and that exception is not a JSONException, so it propagates
            // out of purchase.
            params.put("product_id", Integer.parseInt(request.product.productId));
            params.put("pay_type", request.payType);
            // Sent empty; later calls use the trade_no from the server's response.
            params.put("trade_no", "");
        } catch (JSONException e) {
            return false;
        }

        // 加入提交的参数
        purchaseRequest.setBody(params.toString());
        purchaseRequest.setCallback(new StreamListener() {
            int statusCode;

            /**
             * 记录响应码
             *
             * @param status 响应码
             */
            @Override
            public final void onProgress(int status) {
                statusCode = status;
            }

            @Override
            public final void onData(byte[] body, int offset, int length) {
                // 如果有非200结果，或其它异常
                if (statusCode != 200) {
                    // Purchase failures go through notifyError with a code only, and no detail
                    // object.
                    purchaseRequest = null;
                    if (callback != null) {
                        callback.notifyError(RESULT_NETWORK_ERROR);
                    }
                } else {
                    // 如果有连接成功，但数据为空或解析异常
                    try {
                        String response = new String(body, offset, length);
                        SafeJsonObject root = new SafeJsonObject(response);
                        int result = root.optInt("result");
                        // 如果返回结果有误
                        if (result != RESULT_OK || !isValidPaymentJson(root, request.payType)) {

                            purchaseRequest = null;
                            if (callback != null) {
                                callback.notifyError(RESULT_PARSE_ERROR);
                            }
                        } else {

                            // The HTTP stage is done, so the field is cleared and
                            // RESULT_AFTER_PRICE is sent. The payment result below clears the
                            // field again before its own notification.
                            purchaseRequest = null;
                            if (callback != null) {
                                callback.notifyError(RESULT_AFTER_PRICE);
                            }

                            // Keeps the purchase request with the server's JSON; queryOrder reads
                            // its trade_no later.
                            pendingOrder = new OrderInfo(request, root);

                            // Branches on the stored request's payType. The earlier check means it
                            // is one of the two channels.
                            if (pendingOrder.order.payType.equals(PayChannels.alipayChannel)) {
                                PayRequest payRequest = new PayRequest();
                                // isValidPaymentJson has already checked that trade_no and
                                // alipay_request are non-empty.
                                payRequest.orderId = pendingOrder.json.optString("trade_no");
                                payRequest.orderInfo = pendingOrder.json.optString("alipay_request");
                                AlipayHandler alipayHandler = new AlipayHandler(activity);
                                alipayHandler.setCallback(new PayCallback() {
                                    @Override
                                    public void onPayResult(PayStatus status, String rawResult) {
                                        // Maps the Alipay status: SUCCESS to RESULT_OK, ONGOING to
                                        // RESULT_DEFAULT_ERROR, CANCELED to RESULT_CANCELLED,
                                        // NETWORK_ERROR to RESULT_NETWORK_ERROR, and any other
                                        // status to RESULT_DEFAULT_PARAM_ERROR.
                                        switch (status) {
                                            case SUCCESS:
                                                purchaseRequest = null;
                                                if (callback != null) {
                                                    callback.notifyError(RESULT_OK);
                                                }
                                                break;
                                            case ONGOING:
                                                purchaseRequest = null;
                                                if (callback != null) {
                                                    callback.notifyError(RESULT_DEFAULT_ERROR);
                                                }
                                                break;
                                            case CANCELED:
                                                purchaseRequest = null;
                                                if (callback != null) {
                                                    callback.notifyError(RESULT_CANCELLED);
                                                }
                                                break;
                                            case NETWORK_ERROR:
                                                purchaseRequest = null;
                                                if (callback != null) {
                                                    callback.notifyError(RESULT_NETWORK_ERROR);
                                                }
                                                break;
                                            default:
                                                purchaseRequest = null;
                                                if (callback != null) {
                                                    callback.notifyError(RESULT_DEFAULT_PARAM_ERROR);
                                                }
                                                break;
                                        }

                                        // 上报支付宝结果
                                        if (!TextUtils.isEmpty(rawResult)) {
                                            // Only one upload runs at a time; a later Alipay
                                            // result replaces an earlier upload that has not
                                            // finished.
                                            if (alipayUploadRequest != null) {
                                                alipayUploadRequest.cancel();
                                            }
                                            // 实例化请求
                                            alipayUploadRequest = new HttpRequestTask(activity, "https://recharge-api.example/api/v1/upload_alipay_result");
                                            alipayUploadRequest.setMethod(HttpMethod.POST);
                                            // The upload body is the base fields plus the raw
                                            // result string, unchanged.
                                            JSONObject params = buildBaseParams();
                                            try {
                                                params.put("alipay_raw_result", rawResult);
                                            } catch (JSONException e) {
                                                return;
                                            }
                                            alipayUploadRequest.setBody(params.toString());
                                            alipayUploadRequest.setCallback(new StreamListener() {
                                                int statusCode;

                                                /**
                                                 * 记录响应码
                                                 *
                                                 * @param status 响应码
                                                 */
                                                @Override
                                                public final void onProgress(int status) {
                                                    statusCode = status;
                                                }

                                                @Override
                                                public final void onData(byte[] body, int offset, int length) {
                                                    // 如果有连接成功，但数据为空或解析异常
                                                    if (statusCode == 200) {
                                                        try {
                                                            String response = new String(body, offset, length);
                                                            SafeJsonObject root = new SafeJsonObject(response);
                                                            root.optInt("result");
                                                        } catch (JSONException e) {
                                                        }
                                                    }
                                                }

                                                @Override
                                                public final void onFinish() {
                                                }
                                            }, handler);
                                            alipayUploadRequest.start(10000);
                                        }
                                    }
                                });
                                // The PayCallback above receives the outcome of this call.
                                alipayHandler.pay(payRequest);
                            } else if (pendingOrder.order.payType.equals(PayChannels.weixinChannel)) {
                                WeixinRequest wxRequest = new WeixinRequest();
                                // The trade number goes into the type field, and the
                                // weixin_request object, already checked for its seven fields,
                                // goes into params.
                                wxRequest.type = pendingOrder.json.optString("trade_no");
                                wxRequest.params = pendingOrder.json.optJSONObject("weixin_request");
                                // The listener is set on the shared WeixinHandler instance before
                                // pay is called, so it is in place for this payment's result.
                                WeixinHandler.getInstance().setResultListener(new WeixinResultListener() {
                                    @Override
                                    public void onResult(WeixinPayStatus status) {
                                        // Unlike the Alipay mapping there is no ONGOING branch, so
                                        // any status other than SUCCESS, CANCELED and
                                        // NETWORK_ERROR gives RESULT_DEFAULT_PARAM_ERROR.
                                        switch (status) {
                                            case SUCCESS:
                                                purchaseRequest = null;
                                                if (callback != null) {
                                                    callback.notifyError(RESULT_OK);
                                                }
                                                break;
                                            case CANCELED:
                                                purchaseRequest = null;
                                                if (callback != null) {
                                                    callback.notifyError(RESULT_CANCELLED);
                                                }
                                                break;
                                            case NETWORK_ERROR:
                                                purchaseRequest = null;
                                                if (callback != null) {
                                                    callback.notifyError(RESULT_NETWORK_ERROR);
                                                }
                                                break;
                                            default:
                                                purchaseRequest = null;
                                                if (callback != null) {
                                                    callback.notifyError(RESULT_DEFAULT_PARAM_ERROR);
                                                }
                                                break;
                                        }
                                    }
                                });
                                WeixinHandler.getInstance();
                                WeixinHandler.pay(wxRequest);
                            }

                        }
                    } catch (JSONException e) {
                        // A JSONException from parsing the purchase body becomes
                        // RESULT_PARSE_ERROR, and pendingOrder stays null.
                        purchaseRequest = null;
                        if (callback != null) {
                            callback.notifyError(RESULT_PARSE_ERROR);
                        }
                    }
                }
            }

            @Override
            public final void onFinish() {
                purchaseRequest = null;
                if (callback != null) {
                    // As with the product query, onFinish always reports a network error through
                    // notifyError.
                    callback.notifyError(RESULT_NETWORK_ERROR);
                }
            }
        }, handler);
        // Purchase passes 20000 to start, twice the value the other requests use.
        purchaseRequest.start(20000);
        return true;
    }

    public final boolean queryOrder() {
        // Needs a pendingOrder from an accepted purchase. Without one it returns false, and no
        // request or callback follows.
        if (pendingOrder == null) {
            return false;
        }
        if (orderQueryRequest != null) {
            orderQueryRequest.cancel();
        }
        // 实例化请求
        orderQueryRequest = new HttpRequestTask(activity, "https://recharge-api.example/api/v1/order/query");
        orderQueryRequest.setMethod(HttpMethod.POST);
        JSONObject params = buildBaseParams();
        try {
            // Uses the trade number that the server returned for the purchase, not the empty one
            // that purchase sent.
            params.put("trade_no", pendingOrder.json.optString("trade_no"));
        } catch (JSONException e) {
            return false;
        }
        // 加入提交的参数
        orderQueryRequest.setBody(params.toString());
        orderQueryRequest.setCallback(new StreamListener() {
            int statusCode;

            /**
             * 记录响应码
             *
             * @param status 响应码
             */
            @Override
            public final void onProgress(int status) {
                statusCode = status;
            }

            @Override
            public final void onData(byte[] body, int offset, int length) {
                // 如果有非200结果，或其它异常
                if (statusCode != 200) {
                    orderQueryRequest = null;
                    if (callback != null) {
                        callback.notifyPackage(RESULT_NETWORK_ERROR, null);
                    }
                } else {
                    try {
                        String response = new String(body, offset, length);
                        SafeJsonObject root = new SafeJsonObject(response);

                        int result = root.optInt("result");
                        int orderStatus = root.optInt("order_status");

                        // 如果返回结果有误
                        if (result != RESULT_OK || orderStatus == 0) {
                            orderQueryRequest = null;
                            if (callback != null) {
                                callback.notifyPackage(RESULT_PARSE_ERROR, null);
                            }
                        } else {
                            PaymentOrder paymentOrder = null;
                            // Status 100 or 101 gives RESULT_DEFAULT_ERROR with no order. Status
                            // 200, 201, 300, 301, 400 or 401 gives RESULT_OK with the parsed
                            // order. Any other nonzero status gives RESULT_DEFAULT_PARAM_ERROR.
                            // For example, order_status 300 with an order object yields RESULT_OK
                            // and a filled PaymentOrder.
                            switch (orderStatus) {
                                case 100:
                                case 101:
                                    orderQueryRequest = null;
                                    if (callback != null) {
                                        callback.notifyPackage(RESULT_DEFAULT_ERROR, null);
                                    }
                                    break;
                                case 200:
                                case 201:
                                case 300:
                                case 301:
                                case 400:
                                case 401:
                                    JSONObject order = root.optJSONObject("order");
                                    // A known status without an order object still reports
                                    // RESULT_OK, but with a null PaymentOrder.
                                    if (order != null) {
                                        // Each PaymentOrder keeps a reference to this manager.
                                        paymentOrder = new PaymentOrder(PurchaseManager.this);
                                        // A missing field falls back to an empty string, a fee of
                                        // 0 or a status_code of 0, never to null.
                                        paymentOrder.phone = order.optString("phone", "");
                                        paymentOrder.title = order.optString("title", "");
                                        paymentOrder.description = order.optString("desc", "");
                                        paymentOrder.fee = order.optDouble("fee", 0);
                                        paymentOrder.status = order.optString("status", "");
                                        paymentOrder.statusCode = order.optInt("status_code", 0);
                                        paymentOrder.payType = order.optString("pay_type", "");
                                        paymentOrder.tradeNo = order.optString("trade_no", "");
                                        paymentOrder.timestamp = order.optString("timestamp", "");
                                        paymentOrder.updateTimestamp = order.optString("update_timestamp", "");
                                        paymentOrder.activityTitle = order.optString("activity_title", "");
                                        paymentOrder.activityResultTitle = order.optString("activity_result_title", "");
                                        paymentOrder.activityResultBody = order.optString("activity_result_body", "");
                                    }
                                    orderQueryRequest = null;
                                    if (callback != null) {
                                        callback.notifyPackage(RESULT_OK, paymentOrder);
                                    }
                                    break;
                                default:
                                    orderQueryRequest = null;
                                    if (callback != null) {
                                        callback.notifyPackage(RESULT_DEFAULT_PARAM_ERROR, null);
                                    }
                                    break;
                            }
                        }
                    } catch (JSONException e) {
                        orderQueryRequest = null;
                        if (callback != null) {
                            callback.notifyPackage(RESULT_PARSE_ERROR, null);
                        }
                    }
                }
            }

            @Override
            public final void onFinish() {
                orderQueryRequest = null;
                if (callback != null) {
                    callback.notifyPackage(RESULT_NETWORK_ERROR, null);
                }
            }
        }, handler);
        orderQueryRequest.start(10000);
        return true;
    }

    /**
     * 获取订单列表
     *
     * @param skip 要跳过的记录
     */
    public final void listOrders(int skip) {
        // Unlike the other requests this one reports no start result. A JSONException while
        // building the body returns silently, with no callback.
        if (orderListRequest != null) {
            orderListRequest.cancel();
        }
        // 实例化请求
        orderListRequest = new HttpRequestTask(activity, "https://recharge-api.example/api/v1/order/list");
        orderListRequest.setMethod(HttpMethod.POST);
        JSONObject params = buildBaseParams();
        try {
            // Pages of 10: skip 0 asks for the first ten orders and skip 10 for the next ten.
            params.put("limit", 10);
            params.put("skip", skip);
        } catch (JSONException e) {
            return;
        }
        // 加入提交的参数
        orderListRequest.setBody(params.toString());
        orderListRequest.setCallback(new StreamListener() {
            int statusCode;

            /**
             * 记录响应码
             *
             * @param status 响应码
             */
            @Override
            public final void onProgress(int status) {
                statusCode = status;
            }

            @Override
            public final void onData(byte[] body, int offset, int length) {
                // 如果有非200结果，或其它异常
                if (statusCode != 200) {
                    orderListRequest = null;
                    if (callback != null) {
                        callback.notifyPackages(RESULT_NETWORK_ERROR, null);
                    }
                } else {
                    // 如果有连接成功，但数据为空或解析异常
                    try {
                        String response = new String(body, offset, length);
                        SafeJsonObject root = new SafeJsonObject(response);
                        int result = root.optInt("result");
                        JSONArray orders = root.optJSONArray("orders");

                        // 如果返回结果有误
                        if (result != RESULT_OK || orders == null) {
                            orderListRequest = null;
                            if (callback != null) {
                                callback.notifyPackages(RESULT_PARSE_ERROR, null);
                            }
                        } else {
                            List<PaymentOrder> paymentOrderList = new ArrayList<>();
                            for (int i = 0; i < orders.length(); i++) {
                                // An element that is not a JSON object gives null and is skipped,
                                // so the list can be shorter than orders.length().
                                JSONObject order = orders.optJSONObject(i);
                                PaymentOrder paymentOrder = null;
                                if (order != null) {
                                    paymentOrder = new PaymentOrder(PurchaseManager.this);
                                    paymentOrder.phone = order.optString("phone", "");
                                    paymentOrder.title = order.optString("title", "");
                                    paymentOrder.description = order.optString("desc", "");
                                    paymentOrder.fee = order.optDouble("fee", 0);
                                    paymentOrder.status = order.optString("status", "");
                                    paymentOrder.statusCode = order.optInt("status_code", 0);
                                    paymentOrder.payType = order.optString("pay_type", "");
                                    paymentOrder.tradeNo = order.optString("trade_no", "");
                                    paymentOrder.timestamp = order.optString("timestamp", "");
                                    paymentOrder.updateTimestamp = order.optString("update_timestamp", "");
                                    paymentOrder.activityTitle = order.optString("activity_title", "");
                                    paymentOrder.activityResultTitle = order.optString("activity_result_title", "");
                                    paymentOrder.activityResultBody = order.optString("activity_result_body", "");
                                }
                                if (paymentOrder != null) {
                                    paymentOrderList.add(paymentOrder);
                                }
                            }
                            // An empty orders array gives RESULT_OK with an empty list, not null.
                            orderListRequest = null;
                            if (callback != null) {
                                callback.notifyPackages(RESULT_OK, paymentOrderList);
                            }
                        }
                    } catch (JSONException e) {
                        orderListRequest = null;
                        if (callback != null) {
                            callback.notifyPackages(RESULT_PARSE_ERROR, null);
                        }
                    }
                }
            }

            @Override
            public final void onFinish() {
                orderListRequest = null;

                if (callback != null) {
                    callback.notifyPackages(RESULT_NETWORK_ERROR, null);
                }
            }
        }, handler);
        orderListRequest.start(10000);
    }

    public static void handleWeixinIntent(Intent intent) {
        // Static, so no manager instance is needed; it forwards the intent to the shared
        // WeixinHandler.
        WeixinHandler.getInstance().handleIntent(intent);
    }

    public final void cancelProductQuery() {
        // These cancel methods do not clear the field. It is cleared by the task's listener or
        // replaced at the next start of that request kind.
        if (productListRequest != null) {
            productListRequest.cancel();
        }
    }

    public final void cancelPurchase() {
        if (purchaseRequest != null) {
            purchaseRequest.cancel();
        }
    }

    public final void cancelOrderQuery() {
        if (orderQueryRequest != null) {
            orderQueryRequest.cancel();
        }
    }

    public final void cancelOrderList() {
        if (orderListRequest != null) {
            orderListRequest.cancel();
        }
    }

    /**
     * Every request body starts from these four fields: the app's package name, the channel id,
     * and the uid and sid from DeviceInfo. A JSONException is ignored, so the object is returned
     * even if a field is missing.
     */
    final JSONObject buildBaseParams() {
        JSONObject params = new JSONObject();
        try {
            params.put("package", activity.getPackageName());
            params.put("cid", clientId);
            params.put("uid", DeviceInfo.getUid());
            params.put("sid", DeviceInfo.getSid());
        } catch (JSONException e) {
        }
        return params;
    }

    private static boolean isValidPhone(String phone) {
        // Null or empty fails. Otherwise the string must be exactly 11 characters, all digits, so
        // a number with a leading + or with spaces is rejected.
        return !TextUtils.isEmpty(phone) && TextUtils.isDigitsOnly(phone) && phone.length() == 11;
    }

    /**
     * Both channels need a non-empty trade_no. Weixin also needs a weixin_request object with all
     * seven signing fields non-empty. Any other payType, which purchase limits to Alipay, needs a
     * non-empty alipay_request string.
     */
    private static boolean isValidPaymentJson(JSONObject json, String payType) {
        if (json == null) {
            return false;
        }

        if (TextUtils.isEmpty(json.optString("trade_no"))) {
            return false;
        }

        if (payType.equals(PayChannels.weixinChannel)) {
            JSONObject request = json.optJSONObject("weixin_request");
            if (request == null ||
                    TextUtils.isEmpty(request.optString("appid")) ||
                    TextUtils.isEmpty(request.optString("partnerid")) ||
                    TextUtils.isEmpty(request.optString("prepayid")) ||
                    TextUtils.isEmpty(request.optString("package")) ||
                    TextUtils.isEmpty(request.optString("noncestr")) ||
                    TextUtils.isEmpty(request.optString("timestamp")) ||
                    TextUtils.isEmpty(request.optString("sign"))) {
                return false;
            }
        } else {
            if (TextUtils.isEmpty(json.optString("alipay_request"))) {
                return false;
            }
        }
        return true;
    }
}
