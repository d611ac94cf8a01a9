/*
 * Binds a list of OrderItem objects to charge-record rows, one row per entry. A row is inflated
 * only when the ListView hands in no recycled view. Every text field is then overwritten, so a
 * reused row never keeps an older order's values. The adapter holds the caller's list itself, so
 * edits to that list appear after notifyDataSetChanged.
 */
package com.ixraro.mgp.sdk.platform.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixraro.mgp.sdk.platform.ui.entity.OrderItem;
import com.ixraro.mgp.sdk.platform.utils.ResourcesUtil;

import java.util.List;

/**
 * 充值记录列表的适配器, one row (mgp_charge_recorder_item) per order.
 */
public class OrderAdapter extends BaseAdapter {

    private final Context mContext;
    private final List<OrderItem> mData;

    public OrderAdapter(Context context, List<OrderItem> data) {
        mContext = context;
        mData = data;
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public OrderItem getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(ResourcesUtil.getLayout("mgp_charge_recorder_item"), parent, false);
        }
        OrderItem item = mData.get(position);
        setText(convertView, "mgp_order_goods_tv", item.getGoodsName());
        setText(convertView, "mgp_order_price_tv", item.getGoodsPrice());
        setText(convertView, "mgp_order_id_tv", item.getOrderId());
        setText(convertView, "mgp_order_time_tv", item.getCreateTime());
        setText(convertView, "mgp_order_status_tv", item.getStatus());
        return convertView;
    }

    /**
     * Resolves the view id by name on every bind. The row layout must hold each named TextView: a
     * missing name gives id -1, findViewById returns null, and setText then throws.
     */
    private static void setText(View row, String idName, String text) {
        ((TextView) row.findViewById(ResourcesUtil.getId(idName))).setText(text);
    }
}
