/*
 * A vertical LinearLayout that inflates the net-error layout into itself, so that layout's content
 * becomes its children. It keeps the refresh button it finds by name. If the layout has no view
 * with that id name, mRefreshBtn is null. getRefreshBtnId resolves the same name again on each
 * call.
 */
package com.ixraro.mgp.sdk.platform.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.LinearLayout;

import com.ixraro.mgp.sdk.platform.utils.ResourcesUtil;

/**
 * 网络错误提示 (hint and a refresh button, layout mgp_net_error_view), used from a layout.
 */
public class NetErrorView extends LinearLayout {

    private final Button mRefreshBtn;

    public NetErrorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(ResourcesUtil.getLayout("mgp_net_error_view"), this, true);
        mRefreshBtn = (Button) findViewById(getRefreshBtnId());
    }

    public Button getRefreshBtn() {
        return mRefreshBtn;
    }

    public int getRefreshBtnId() {
        return ResourcesUtil.getId("mgp_net_error_refresh_btn");
    }
}
