/*
 * Wraps a list of Goods and converts it to and from JSON arrays. Each item becomes an object with
 * eight snake_case keys, and pushInfo is left out. toJsonBean reads back exactly those keys, so
 * pushInfo comes back as "" after a round trip.
 */
package com.ixraro.mgp.sdk.platform.bean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GoodsList {
	/**
	 * Holds the caller's list reference; a null list makes the for-each loops below throw
	 * NullPointerException.
	 */
	private List<Goods> data;

	public GoodsList(List<Goods> data) {
		this.data = data;
	}

	public List<Goods> getData() {
		return data;
	}

	public void setData(List<Goods> data) {
		this.data = data;
	}

	public JSONArray toJsonArray() {
		JSONObject item;
		JSONArray array = new JSONArray();
		for (Goods goods : data) {
			item = new JSONObject();
			try {
				// This calls the getter, so an empty description is written as the goods name, and
				// a round trip turns that into an explicit description.
				item.put("goods_describe", goods.getGoodsDescribe());
				item.put("goods_icon", goods.getGoodsIcon());
				item.put("goods_id", goods.getGoodsId());
				item.put("goods_name", goods.getGoodsName());
				item.put("goods_number", goods.getGoodsNumber());
				item.put("goods_price", goods.getGoodsPrice());
				item.put("goods_register_id", goods.getGoodsRegisterId());
				item.put("type", goods.getType());
			} catch (JSONException e) {
				e.printStackTrace();
			}
			array.put(item);
		}
		return array;
	}

	@Override
	public String toString() {
		JSONArray array = new JSONArray();
		try {
			JSONObject item;
			for (Goods goods : data) {
				item = new JSONObject();
				item.put("goods_describe", goods.getGoodsDescribe());
				item.put("goods_icon", goods.getGoodsIcon());
				item.put("goods_id", goods.getGoodsId());
				item.put("goods_name", goods.getGoodsName());
				item.put("goods_number", goods.getGoodsNumber());
				item.put("goods_price", goods.getGoodsPrice());
				item.put("goods_register_id", goods.getGoodsRegisterId());
				item.put("type", goods.getType());
				array.put(item);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return array.toString();
	}

	/**
	 * Throws JSONException on malformed text or on any missing key, because getString, getInt and
	 * getDouble require the key; "[]" gives an empty list.
	 */
	public static List<Goods> toJsonBean(String jsonData) throws JSONException {
		List<Goods> goodsList = new ArrayList<Goods>();
		JSONArray array = new JSONArray(jsonData);
		JSONObject item;
		Goods goods;
		for (int i = 0; i < array.length(); i++) {
			item = array.getJSONObject(i);
			goods = new Goods(item.getString("goods_name"),
					item.getInt("goods_number"), item.getString("goods_id"),
					item.getString("goods_register_id"),
					item.getDouble("goods_price"));
			goods.setGoodsDescribe(item.getString("goods_describe"));
			goods.setGoodsIcon(item.getString("goods_icon"));
			goods.setType(item.getInt("type"));
			goodsList.add(goods);
		}
		return goodsList;
	}
}
