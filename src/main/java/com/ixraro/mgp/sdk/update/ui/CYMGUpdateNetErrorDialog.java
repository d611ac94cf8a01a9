/*
 * Shows the update flow's network-error screen and lets the user retry. The retry button rechecks
 * connectivity, records network and Wi-Fi state on the Update singleton and switches to the
 * download or Wi-Fi notice screen. It closes the dialog only when a network is found. isForce
 * decides whether the back key is swallowed or finishes the host Activity.
 */
package com.ixraro.mgp.sdk.update.ui;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.ixraro.mgp.sdk.update.Update;
import com.ixraro.mgp.sdk.update.utils.NetWorkUtils;
import com.ixraro.mgp.sdk.update.utils.ResourcesUtil;

/**
 * 网络异常提醒界面，点击重试按钮重新检测网络
 */
public class CYMGUpdateNetErrorDialog extends BaseDialog {

	private Activity mActivity;

	private LinearLayout mLlNetErrorRetryBtn;

	/**
	 * Stays false unless the two-argument constructor passes true.
	 */
	private boolean mIsForce;

	public CYMGUpdateNetErrorDialog(Context context, boolean isForce) {
		super(context);
		mActivity = (Activity) context;
		mIsForce = isForce;
	}

	public CYMGUpdateNetErrorDialog(Context context) {
		super(context);
		mActivity = (Activity) context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View view = View
				.inflate(mActivity, ResourcesUtil.getLayout("update_sdk_2_0_dialog_update_neterror"), null);
		initView(view);
		setContentView(view);
		initData();
		initEvent();
	}

	@Override
	protected void initView(View view) {

		// 强制更新时屏蔽返回键，否则返回键关闭Activity
		setOnKeyListener(new OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				// The inner if/else is this if's whole body, so other keys fall through to return
				// false. In the non-forced case, back finishes the Activity and returning false
				// still lets the dialog's default back handling run.
				if (keyCode == android.view.KeyEvent.KEYCODE_BACK)
					if (mIsForce) {
						return true;
					} else {
						mActivity.finish();
					}
				return false;
			}
		});
		mLlNetErrorRetryBtn = (LinearLayout) view.findViewById(ResourcesUtil
				.getId("update_update_neterror_retry_btn_ll"));
	}

	@Override
	protected void initEvent() {
		mLlNetErrorRetryBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mActivity == null) {
					Log.e("CYMGUpdateNetErrorDialogFragment", "mActivity is null");
					return;
				}
				// Set before the check and reset to false below when no network is found.
				Update.getInstance().setNetConnected(true);
				if (NetWorkUtils.isNetworkConnected(mActivity)) {
					if (NetWorkUtils.isWifiConnected(mActivity)) {
						Update.getInstance().changeDialogFragment("CYMGUpdateDownloadDialogFragment");
						Update.getInstance().setWifiConnected(true);
					} else {
						// 允许在没有wifi的环境下下载
						if (Update.getInstance().isWillingDownloadWithoutWifi()) {

							// A user who already accepted downloading without Wi-Fi goes straight
							// to download, and the Wi-Fi flag is left unchanged.
							Update.getInstance().changeDialogFragment("CYMGUpdateDownloadDialogFragment");
						} else {
							Update.getInstance().changeDialogFragment("CYMGUpdateWifiNoticeDialogFragment");
							Update.getInstance().setWifiConnected(false);
						}
					}
					dismiss();
				} else {
					Update.getInstance().setNetConnected(false);
					// The dialog stays open on failure, so retry can be pressed again.
					Toast.makeText(mActivity, "当前网络异常！", Toast.LENGTH_LONG).show();
				}
			}
		});

	}

	@Override
	protected void initData() {

	}
}
