/*
 * Shows the optional-update prompt as a dialog and sends the user on to the next step of the
 * update flow. onCreate inflates the layout, looks up the views, fills the description from the
 * Bundle and then wires the buttons, in that order. The "update now" button picks the next dialog
 * from the current connectivity, while "next time" records a cancellation. The constructor casts
 * the context to Activity and keeps the Bundle that initData later reads.
 */
package com.ixraro.mgp.sdk.update.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixraro.mgp.sdk.downloader.bean.DownloadAppInfo;
import com.ixraro.mgp.sdk.downloader.utils.DownloadUtil;
import com.ixraro.mgp.sdk.update.Update;
import com.ixraro.mgp.sdk.update.utils.NetWorkUtils;
import com.ixraro.mgp.sdk.update.utils.ResourcesUtil;

public class CYMGUpdateNoForceNoticeDialog extends BaseDialog {
    private TextView mTvNoForceUpdateTitle;
    private TextView mTvNoForceUpdateDesc;
    private LinearLayout mLlNoForceUpdateNexttimeBtn;
    private LinearLayout mLlNoForceUpdateImmediatelyBtn;

    private DownloadAppInfo mAppInfo;
    private Activity mActivity;
    private Bundle mBundle;

    public CYMGUpdateNoForceNoticeDialog(Context context, Bundle bundle) {
        super(context);
        // The cast fails for any context that is not an Activity, so callers must pass one.
        mActivity = (Activity) context;
        mBundle = bundle;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout and view ids are resolved by name through ResourcesUtil, so renaming a layout
        // resource breaks this lookup.
        View view = View.inflate(mActivity, ResourcesUtil.getLayout("update_sdk_2_0_dialog_update_not_force_notice"), null);

        initView(view);
        setContentView(view);

        // initData must follow initView because it writes into the description TextView found
        // there, and initEvent needs the two button views as well.
        initData();
        initEvent();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Dismissing on stop means the prompt does not survive the activity going to the
        // background; the flow does not resume it.
        this.dismiss();
    }

    @Override
    protected void initView(View view) {
        mTvNoForceUpdateTitle = (TextView) view.findViewById(ResourcesUtil.getId("update_update_not_force_title_tv"));
        mTvNoForceUpdateDesc = (TextView) view.findViewById(ResourcesUtil.getId("update_update_not_force_desc_tv"));

        mLlNoForceUpdateNexttimeBtn = (LinearLayout) view.findViewById(ResourcesUtil.getId("update_update_no_force_nexttime_btn_ll"));
        mLlNoForceUpdateImmediatelyBtn = (LinearLayout) view.findViewById(ResourcesUtil.getId("update_update_no_force_immediately_btn_ll"));

    }

    @Override
    protected void initData() {
        mAppInfo = (DownloadAppInfo) mBundle.getSerializable("DownloadAppInfo");
        // Bundle.getInt returns 0 when the key is absent, which the formatter then shows as a zero
        // size.
        int packageSize = mBundle.getInt("package_size");
        // package_size is stored in KB; convert to bytes before formatting
        String size = DownloadUtil.bytesFormat(packageSize * 1024);
        Log.e("CYMGUpdateNoForceNoticeDialogFragment", "no_force:" + packageSize + "===size===>>" + size);
        mTvNoForceUpdateDesc.setText(mAppInfo.getUpdate_description() + "(" + size + ")");

    }

    @Override
    protected void initEvent() {
        mLlNoForceUpdateImmediatelyBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // No connection leads to the network-error dialog, Wi-Fi goes straight to the
                // download dialog, and any other connection first asks for consent through the
                // Wi-Fi notice. The current dialog is dismissed in every case.
                if (NetWorkUtils.isNetworkConnected(mActivity)) {
                    if (NetWorkUtils.isWifiConnected(mActivity)) {
                        Update.getInstance().changeDialogFragment("CYMGUpdateDownloadDialogFragment");
                    } else {
                        Update.getInstance().changeDialogFragment("CYMGUpdateWifiNoticeDialogFragment");
                    }
                } else {
                    Update.getInstance().changeDialogFragment("CYMGUpdateNetErrorDialogFragment");
                }

                dismiss();
            }
        });
        mLlNoForceUpdateNexttimeBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The cancellation flag is set on the shared Update singleton before dismissing,
                // so the choice outlives this dialog.
                Update.getInstance().setDownloadCancled(true);
                dismiss();
            }
        });

    }

}
