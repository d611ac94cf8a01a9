/*
 * Builds a list of OrderItem from a JSON array, in array order. An element that isn't an object
 * makes getJSONObject throw JSONException, so no list is returned. An empty array gives an empty
 * list. getData hands out the internal list, not a copy.
 */
package com.ixraro.mgp.sdk.platform.ui.entity;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

/**
 * 一页充值记录 (the array order/query.json answers)
 */
public class OrderList {

    private final List<OrderItem> data = new ArrayList<>();

    public static OrderList toJson(JSONArray array) throws JSONException {
        OrderList list = new OrderList();
        for (int i = 0; i < array.length(); i++) {
            list.data.add(OrderItem.toJson(array.getJSONObject(i)));
        }
        return list;
    }

    public List<OrderItem> getData() {
        return data;
    }
}
