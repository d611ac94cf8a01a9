/*
 * Shows the forced-update notice: it reads the app info and package size from the constructor's
 * Bundle, writes the update notes plus a formatted size into the description, and wires the update
 * button. A tap checks connectivity, asks the Update singleton to switch to the download, Wi-Fi
 * notice or network error screen, then closes this dialog. onCreate calls initView first because
 * initData and initEvent use the views it finds.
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

/**
 * 强制升级的Dialog 点击"立即更新"按钮过后，如果wifi连接可用则走下载流程 如果wifi连接不可用则走wifi提醒界面 网络不可用则走网络异常界面
 */
public class CYMGUpdateForceNoticeDialog extends BaseDialog {
	/**
	 * Set by the Bundle constructor only; the Context-only constructor leaves it null.
	 */
	private Activity mActivity;
	private TextView mTvForceUpdateTitle;
	private TextView mTvForceUpdateDesc;
	private LinearLayout mLlForceUpdateBtn;
	private DownloadAppInfo mAppInfo;
	/**
	 * Read once in initData, which expects a serializable under "DownloadAppInfo" and an int under
	 * "package_size".
	 */
	private Bundle mBundle;

	public CYMGUpdateForceNoticeDialog(Context context) {
		super(context);
	}

	public CYMGUpdateForceNoticeDialog(Context context, Bundle bundle) {
		super(context);
		mBundle = bundle;
		mActivity = (Activity) context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View view = View.inflate(mActivity, ResourcesUtil.getLayout("update_sdk_2_0_dialog_update_force_notice"),
				null);
		initView(view);
		setContentView(view);
		initData();
		initEvent();
	}

	@Override
	protected void initView(View view) {
		mTvForceUpdateTitle = (TextView) view.findViewById(ResourcesUtil.getId("update_update_force_title_txt_tv"));
		mTvForceUpdateDesc = (TextView) view.findViewById(ResourcesUtil.getId("update_update_force_desc_txt_tv"));
		mLlForceUpdateBtn = (LinearLayout) view.findViewById(ResourcesUtil
				.getId("update_update_force_immediately_btn_ll"));
	}

	@Override
	protected void initData() {
		mAppInfo = (DownloadAppInfo) mBundle.getSerializable("DownloadAppInfo");
		// getInt yields 0 when the key is absent, so the size then shows as 0 bytes.
		int up_force = mBundle.getInt("package_size");

		// 安装包大小以KB为单位，换算成Byte（1KB = 1024Byte）后格式化
		String size = DownloadUtil.bytesFormat((1024 * up_force));
		Log.e("CYMGUpdateForceNoticeDialogFragment", "up_force:" + up_force + "===size===>>" + size);
		// For example, a package_size of 2048 gives 2048 * 1024 = 2,097,152 bytes to bytesFormat,
		// and the result goes in parentheses after the notes. The product is int arithmetic, so
		// values above 2,097,151 wrap around.
		mTvForceUpdateDesc.setText(mAppInfo.getUpdate_description() + "(" + size + ")");
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Closing on stop means the notice does not outlive the host leaving the foreground.
		dismiss();
	}

	@Override
	protected void initEvent() {
		mLlForceUpdateBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (NetWorkUtils.isNetworkConnected(mActivity)) {
					if (NetWorkUtils.isWifiConnected(mActivity)) { // wifi好用，直接进入下载界面
						Update.getInstance().changeDialogFragment("CYMGUpdateDownloadDialogFragment");
					} else {// wifi断开，跳转至wifi提醒界面
						Update.getInstance().changeDialogFragment("CYMGUpdateWifiNoticeDialogFragment");
					}
				} else {// 网络异常
					Update.getInstance().changeDialogFragment("CYMGUpdateNetErrorDialogFragment");
				}
				// Runs after every branch, so the notice closes whichever screen was requested.
				CYMGUpdateForceNoticeDialog.this.dismiss();
			}
		});
	}
}
