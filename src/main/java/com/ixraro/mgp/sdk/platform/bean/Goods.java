/*
 * Purchasable item passed to pay(). Name, id and registration id are fixed at construction. Count
 * and price can change later, and icon, description, pass-through info and type are optional
 * fields set through chainable setters.
 */
package com.ixraro.mgp.sdk.platform.bean;

import android.text.TextUtils;

public class Goods {

	/**
	 * Set only in the constructor, so they cannot change afterwards.
	 */
	private final String goodsName;// 商品名称
	private int goodsNumber;// 商品数量
	private final String goodsId;// 商品ID
	private final String goodsRegisterId;// 商品注册ID
	private double goodsPrice;// 商品价格
	/**
	 * These default to empty strings, so they are not null unless a setter passes null.
	 */
	private String goodsIcon = "";// 商品图标
	private String goodsDescribe = "";// 商品描述
	private String pushInfo = "";// 透传信息
	/**
	 * Defaults to 0 when setType is never called.
	 */
	private int type;// 商品类别

	public Goods(String name, int number, String id, String registerId,
			double price) {
		goodsName = name;
		goodsNumber = number;
		goodsId = id;
		goodsRegisterId = registerId;
		goodsPrice = price;
	}

	public String getGoodsName() {
		return goodsName;
	}

	public int getGoodsNumber() {
		return goodsNumber;
	}

	/**
	 * Returns void, unlike the other setters, so it cannot be chained.
	 */
	public void setGoodsNumber(int goodsNumber) {
		this.goodsNumber = goodsNumber;
	}

	public String getGoodsId() {
		return goodsId;
	}

	public String getGoodsRegisterId() {
		return goodsRegisterId;
	}

	public double getGoodsPrice() {
		return goodsPrice;
	}

	public String getGoodsIcon() {
		return goodsIcon;
	}

	public Goods setGoodsIcon(String goodsIcon) {
		this.goodsIcon = goodsIcon;
		return this;
	}

	public Goods setGoodsPrice(double goodsPrice) {
		this.goodsPrice = goodsPrice;
		return this;
	}

	/**
	 * TextUtils.isEmpty is true for both null and "", so either one makes this return goodsName
	 * instead; for example, after setGoodsDescribe(""), the goods name comes back.
	 */
	public String getGoodsDescribe() {
		if (TextUtils.isEmpty(goodsDescribe)) {
			return goodsName;
		} else {
			return goodsDescribe;
		}
	}

	public Goods setGoodsDescribe(String goodsDescribe) {
		this.goodsDescribe = goodsDescribe;
		return this;
	}

	public String getPushInfo() {
		return pushInfo;
	}

	public Goods setPushInfo(String pushInfo) {
		this.pushInfo = pushInfo;
		return this;
	}

	public int getType() {
		return type;
	}

	public Goods setType(int type) {
		this.type = type;
		return this;
	}

	@Override
	public String toString() {
		// goodsNumber is printed in quotes even though it is an int.
		return "Goods{" + "goodsName='" + goodsName + '\'' + ", goodsNumber='"
				+ goodsNumber + '\'' + ", goodsId='" + goodsId + '\''
				+ ", goodsRegisterId='" + goodsRegisterId + '\''
				+ ", goodsPrice=" + goodsPrice + ", goodsIcon='" + goodsIcon
				+ '\'' + ", goodsDescribe='" + goodsDescribe + '\''
				+ ", pushInfo='" + pushInfo + '\'' + ", type=" + type + '}';
	}
}
