/*
 * Holds one charge-record order that toJson builds from a JSONObject. Each field is read with
 * optString, so a missing key becomes an empty string rather than an error. There are no setters,
 * so values stay fixed after parsing.
 */
package com.ixraro.mgp.sdk.platform.ui.entity;

import org.json.JSONObject;

/**
 * 充值记录中的一条订单 (one object of order/query.json)
 */
public class OrderItem {

    private String orderId;// 订单号
    private String goodsName;// 商品名称
    private String goodsPrice;// 商品价格
    private String status;// 订单状态
    private String createTime;// 下单时间

    public static OrderItem toJson(JSONObject json) {
        OrderItem item = new OrderItem();
        item.orderId = json.optString("order_id");
        item.goodsName = json.optString("goods_name");
        // Numeric JSON values come back in string form; for example, a price of 6 yields "6".
        item.goodsPrice = json.optString("goods_price");
        item.status = json.optString("status");
        item.createTime = json.optString("create_time");
        return item;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public String getGoodsPrice() {
        return goodsPrice;
    }

    public String getStatus() {
        return status;
    }

    public String getCreateTime() {
        return createTime;
    }
}
