package com.opera.max.sdk.traffic_sell;

import android.os.IInterface;

/**
 * Calls of the traffic selling binder (TrafficSellStub), in its transaction order. Nothing in the
 * app implements it or hands the binder out.
 */
public interface SellService extends IInterface {

    boolean queryOrders(String appid);

    boolean purchaseProduct(String appid, String product, int cny, String packageName, double usd);

    void requestProducts();

    void registerListener(IInterface listener);

    void unregisterListener(IInterface listener);
}
