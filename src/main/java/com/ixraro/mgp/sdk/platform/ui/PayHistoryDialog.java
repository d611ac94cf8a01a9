/*
 * Full-screen dialog that lists a player's purchase orders, loaded page by page. onCreate builds
 * the view through onCreateView, which finds every widget by resource name via ResourcesUtil. It
 * then calls initData to bind OrderAdapter to mData and fetch page 1, and initEvent to wire
 * bottom-load, pull-down, refresh and back. Every load goes through requestOrderList, which lets
 * only one request run at a time through mLoading. Its callbacks share mData and mPageNo, and they
 * switch between the list, the empty panel and the network-error view.
 */
package com.ixraro.mgp.sdk.platform.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixraro.mgp.sdk.platform.bean.GameInfo;
import com.ixraro.mgp.sdk.platform.network.NetCenter;
import com.ixraro.mgp.sdk.platform.network.listener.OnRequestListener;
import com.ixraro.mgp.sdk.platform.ui.adapter.OrderAdapter;
import com.ixraro.mgp.sdk.platform.ui.entity.OrderItem;
import com.ixraro.mgp.sdk.platform.ui.entity.OrderList;
import com.ixraro.mgp.sdk.platform.ui.widget.MGPDropDownListView;
import com.ixraro.mgp.sdk.platform.ui.widget.NetErrorView;
import com.ixraro.mgp.sdk.platform.ui.widget.WaitingDialog;
import com.ixraro.mgp.sdk.platform.utils.PlatformLog;
import com.ixraro.mgp.sdk.platform.utils.ResourcesUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class PayHistoryDialog extends Dialog implements View.OnClickListener {

    private final GameInfo mGameInfo;

    public PayHistoryDialog(Context context,
                            GameInfo gameInfo) {
        // The full-screen no-title theme makes the dialog cover the whole screen like a page.
        super(context, android.R.style.Theme_NoTitleBar_Fullscreen);
        this.mGameInfo = gameInfo;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Widgets are looked up only here, so the view fields stay null until onCreate runs.
        View view = onCreateView();
        setContentView(view);
    }

    private String mPackageName;

    private TextView mEmptyTV;
    private ImageButton mBackIBtn;
    private Button mRefreshBtn;
    private Button mTestBtn;
    private NetErrorView mNetErrorView;
    private ImageView mEmptyIV;

    private MGPDropDownListView mListView;
    private TextView mLineTV;
    private View mTitle;
    private TextView mTitleTv;
    private OrderAdapter mAdapter;
    private WaitingDialog mWaitingDialog;

    /**
     * Next page to request. It starts at 1 and rises by one after each parsed response. Example:
     * the first load asks for page 1 and leaves 2, a bottom load asks for 2 and leaves 3, and a
     * pull-down response resets it to 1 and then leaves 2.
     */
    private int mPageNo = 1;

    /**
     * The list handed to OrderAdapter in initData. Responses clear and append to this same object
     * and then call notifyDataSetChanged.
     */
    private List<OrderItem> mData;
    private int mListSize;

    private LinearLayout mEmptyLL;

    /**
     * Set when a request starts and cleared in onSuccess or onFailed; onFinish leaves it
     * untouched.
     */
    private boolean mLoading;

    private String mUID;

    public View onCreateView() {
        mPackageName = getContext().getPackageName();
        // ResourcesUtil must be initialized before the getLayout and getId lookups below.
        ResourcesUtil.init(getContext());
        View view = LayoutInflater.from(getContext()).inflate(ResourcesUtil.getLayout("mgp_charge_recorder"), null, false);
        mListView = (MGPDropDownListView) view.findViewById(ResourcesUtil.getId("mgp_charge_recorder_lv"));
        mEmptyLL = (LinearLayout) view.findViewById(ResourcesUtil.getId("mgp_charge_empty_ll"));
        mWaitingDialog = new WaitingDialog(getContext());
        mLineTV = (TextView) view.findViewById(ResourcesUtil.getId("mgp_charge_recorder_line"));
        mEmptyTV = (TextView) view.findViewById(ResourcesUtil.getId("mgp_charge_recorder_empty_ll"));
        mEmptyIV = (ImageView) view.findViewById(ResourcesUtil.getId("mgp_charge_recorder_empty_iv"));
        mNetErrorView = (NetErrorView) view.findViewById(ResourcesUtil.getId("mgp_charge_recorder_net_error"));
        // The refresh button belongs to NetErrorView, so onClick matches it by getRefreshBtnId
        // rather than by a resource name.
        mRefreshBtn = mNetErrorView.getRefreshBtn();
        mTitle = view.findViewById(ResourcesUtil.getId("payment_title"));
        mBackIBtn = (ImageButton) mTitle.findViewById(ResourcesUtil.getId("mgp_title_left_ibtn"));
        mTitleTv = (TextView) mTitle.findViewById(ResourcesUtil.getId("mgp_title_tv"));
        // Both calls need the widgets found above, so they must come last.
        initData();
        initEvent();
        return view;
    }

    protected void initData() {
        mUID = mGameInfo.getGameUid();
        mData = new ArrayList<>();
        mAdapter = new OrderAdapter(getContext(), mData);
        mListView.setAdapter(mAdapter);
        mTitleTv.setText(ResourcesUtil.getString("mgp_payment_tv_payrecord"));
        // mData is still empty here, so this first request also shows the waiting dialog.
        requestOrderList(mPageNo, false);
    }

    protected void initEvent() {
        mListView.setOnBottomListener(new MGPDropDownListView.OnBottomListener() {
            @Override
            public void onBottomLoad() {
                // Uses the current mPageNo, which already points past the last page received.
                requestOrderList(mPageNo, false);
            }

        });

        mListView.setOnDropDownListener(new MGPDropDownListView.OnDropDownListener() {
            @Override
            public void onDropDown() {
                // Pull-down restarts from page 1, so the response replaces the list instead of
                // appending to it. mPageNo is reset only when that response arrives.
                requestOrderList(1, true);
            }
        });

        mRefreshBtn.setOnClickListener(this);
        mBackIBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Refresh behaves like a pull-down: page 1, with the rows replaced.
        if (v.getId() == mNetErrorView.getRefreshBtnId()) {
            requestOrderList(1, true);
        } else if (v.getId() == ResourcesUtil.getId("mgp_title_left_ibtn")) {
            dismiss();
        }else if (v.getId() == ResourcesUtil.getId("mgp_title_right_imgbtn")) {
            // If the dial intent cannot be started, for example because no app handles it, a toast
            // is shown and the error is logged.
            try {
                Intent intent = new Intent("android.intent.action.DIAL",
                        Uri.parse("tel:" + getContext().getString(ResourcesUtil.getString("mgp_onlineserver_feedback_server_tel"))));
                getContext().startActivity(intent);
            } catch (Exception ex) {
                Toast.makeText(getContext(), getContext().getString(ResourcesUtil.getString("mgp_onlineserver_feedback_server_tel_error")), Toast.LENGTH_SHORT).show();
                PlatformLog.e(ex);
            }
        }
    }

    public void requestOrderList(int pageNo, boolean isDropDown) {
        // Bottom loads, pull-downs and refresh taps all share this guard. A dropped pull-down
        // still closes its header.
        if(mLoading){
            PlatformLog.e("requestOrderList ing");
            if (isDropDown) {
                mListView.onDropDownComplete();
            }
            return;
        }

        PlatformLog.d("requestOrderList");
        mLoading = true;
        // The waiting dialog shows only when no rows are loaded yet.
        if (mData.size() == 0) {
            WaitingDialog.showWaitingDialog(mWaitingDialog);
        }

        // Asks for 10 orders per page; a successful result arrives as JSON array text.
        NetCenter.getInstance().requestBuyHistory(mGameInfo,pageNo, 10, new OnRequestListener<String>() {
            @Override
            public void onSuccess(String results) {
                // The guard is cleared and the dialog dismissed before parsing, so a parse error
                // still allows the next request.
                mLoading=false;
                WaitingDialog.DismissWaitingDialog(mWaitingDialog);
                try {
                    // The list is shown first; the empty check after parsing can switch to the
                    // empty panel.
                    mListView.setVisibility(View.VISIBLE);
                    mLineTV.setVisibility(View.VISIBLE);
                    mNetErrorView.setVisibility(View.GONE);
                    mEmptyLL.setVisibility(View.GONE);
                    // Malformed text makes JSONArray throw; the catch below logs it, and the views
                    // stay as just set.
                    OrderList list = OrderList.toJson(new JSONArray(results));
                    if (list != null) {
                        if (mData != null) {
                            mListSize = mData.size();
                            // Example: a pull-down while mPageNo is 4 sets it to 1, clears the
                            // rows, appends page 1 and leaves mPageNo at 2. On the very first load
                            // mPageNo is already 1, so the clear finds nothing to remove.
                            if (isDropDown) {
                                mPageNo = 1;
                            }
                            if (mPageNo == 1) {
                                mData.clear();
                            }
                            mData.addAll(list.getData());
                            mAdapter.notifyDataSetChanged();
                            mPageNo++;

                            if (isDropDown) {
                                mListView.onDropDownComplete();

                            }
                            // Runs for every parsed page, including pull-downs, with that page's
                            // rows.
                            mListView.onBottomComplete(list.getData());
                            // An empty page from a bottom load with rows already shown gives a
                            // no-more-data toast. An empty pull-down gives none.
                            if (list.getData().isEmpty() && !isDropDown) {
                                if (!mData.isEmpty()) {
                                    Toast.makeText(getContext(), getContext().getString(ResourcesUtil.getString("mgp_feedback_refresh_nodata_text")), Toast.LENGTH_SHORT).show();
                                }
                            }
                        } else {
                            PlatformLog.e("mData is null");
                        }
                    } else {
                        PlatformLog.e("list is null");
                    }

                    if (mData.isEmpty()) {
                        mListView.setVisibility(View.GONE);
                        mLineTV.setVisibility(View.GONE);
                        mEmptyLL.setVisibility(View.VISIBLE);
                        mNetErrorView.setVisibility(View.GONE);
                        mListView.onBottomComplete(list.getData());
                    }
                } catch (Exception ex) {
                    PlatformLog.e(ex);
                }

            }

            @Override
            public void onFailed(String reason) {// 网络不通等原因下的数据返回错误
                mLoading=false;
                WaitingDialog.DismissWaitingDialog(mWaitingDialog);
                if (mData.isEmpty()) {
                    mListView.setVisibility(View.GONE);
                    mEmptyLL.setVisibility(View.GONE);
                    mNetErrorView.setVisibility(View.VISIBLE);
                } else {
                    Toast.makeText(getContext(), ResourcesUtil.getString("mgp_net_error_hint"), Toast.LENGTH_LONG).show();
                }
                if (isDropDown) {
                    mListView.onDropDownComplete();
                }
                // Puts the list footer back to its default text after a failed load.
                mListView.setFooterBtnText(ResourcesUtil.getString("mgp_drop_down_list_footer_default_text"));
            }

            @Override
            public void onFinish() {

            }
        });

    }
}
