/*
 * Asks the user whether to download an update without Wi-Fi and routes the answer through the
 * Update singleton. The Bundle supplies the DownloadAppInfo, whose update level decides what
 * cancelling means. Confirming records consent and moves to the download dialog. Cancelling a
 * level-2 update goes back to the force notice, and cancelling any other level marks the download
 * as cancelled.
 */
package com.ixraro.mgp.sdk.update.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.ixraro.mgp.sdk.downloader.bean.DownloadAppInfo;
import com.ixraro.mgp.sdk.update.Update;
import com.ixraro.mgp.sdk.update.utils.ResourcesUtil;

public class CYMGUpdateWifiNoticeDialog extends BaseDialog {
    private LinearLayout mLlUpdateCancelBtn;
    private LinearLayout mLlUpdateConfirmBtn;

    private Bundle mBundle;
    /**
     * Read once in initData; only the cancel handler consults it, for its update level.
     */
    private DownloadAppInfo mAppInfo;
    private Activity mActivity;

    /**
     * This constructor leaves mBundle null. initData reads from the Bundle, so only the
     * two-argument constructor supplies what onCreate needs.
     */
    public CYMGUpdateWifiNoticeDialog(Context context) {
        super(context);
        mActivity = (Activity) context;
    }

    public CYMGUpdateWifiNoticeDialog(Context context, Bundle bundle) {
        super(context);
        mActivity = (Activity) context;
        mBundle = bundle;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = View.inflate(mActivity, ResourcesUtil.getLayout("update_sdk_2_0_dialog_update_wifi_notice"), null);
        initView(view);
        setContentView(view);
        initData();
        initEvent();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // As with the other update dialogs, stopping dismisses it rather than keeping it for
        // later.
        this.dismiss();
    }

    @Override
    protected void initView(View view) {
        mLlUpdateCancelBtn = (LinearLayout) view.findViewById(ResourcesUtil.getId("update_update_download_cancel_btn_ll"));
        mLlUpdateConfirmBtn = (LinearLayout) view.findViewById(ResourcesUtil.getId("update_update_download_confirm_btn_ll"));

    }

    @Override
    protected void initData() {
        mAppInfo = (DownloadAppInfo) mBundle.getSerializable("DownloadAppInfo");

    }

    @Override
    protected void initEvent() {

        mLlUpdateConfirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The consent flag is set before changeDialogFragment, so it is already in place
                // when the download dialog is requested.
                Update.getInstance().setWillingDownloadWithoutWifi(true);
                Update.getInstance().changeDialogFragment("CYMGUpdateDownloadDialogFragment");
                dismiss();
            }
        });
        mLlUpdateCancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // a forced update returns to the force notice instead of cancelling
                if (mAppInfo.getUpdate_level() == 2) {
                    // This branch does not set the cancelled flag.
                    Update.getInstance().changeDialogFragment("CYMGUpdateForceNoticeDialogFragment");
                    dismiss();
                } else {
                    // For every level other than 2, cancelling records the choice on the singleton
                    // and ends the flow here.
                    Update.getInstance().setDownloadCancled(true);
                    dismiss();
                }
            }
        });

    }

}
