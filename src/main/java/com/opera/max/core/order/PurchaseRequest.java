package com.opera.max.core.order;

/**
 * 充值参数类
 */
public final class PurchaseRequest {

    /**
     * 充值的手机号码
     */
    public String phone;
    /**
     * 充值的产品
     */
    public ProductInfo product;
    /**
     * 支付方式
     */
    public String payType;

}
