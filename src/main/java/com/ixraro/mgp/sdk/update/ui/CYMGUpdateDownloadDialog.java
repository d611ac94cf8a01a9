/*
 * Shows download progress for an update package and drives CYMGDownloader through init, download
 * or resume, and install. onCreate builds the views; initData then reads the bundle, registers
 * this dialog for the URL and calls doInit. Downloader callbacks are posted to mHandler before
 * they touch any view. Success records completion in UpdateSpUtil and installs. An init or
 * download failure switches to the net-error dialog through Update and closes this one.
 */
package com.ixraro.mgp.sdk.update.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ixraro.mgp.sdk.downloader.CYMGDownloader;
import com.ixraro.mgp.sdk.downloader.bean.DownloadAppInfo;
import com.ixraro.mgp.sdk.downloader.bean.ProgressInfo;
import com.ixraro.mgp.sdk.downloader.constants.DownloadConstants.DownloadState;
import com.ixraro.mgp.sdk.downloader.listener.DownloadInitListener;
import com.ixraro.mgp.sdk.downloader.listener.DownloadListener;
import com.ixraro.mgp.sdk.downloader.manager.CallbackManager;
import com.ixraro.mgp.sdk.downloader.utils.DownloadUtil;
import com.ixraro.mgp.sdk.update.Update;
import com.ixraro.mgp.sdk.update.utils.ResourcesUtil;
import com.ixraro.mgp.sdk.update.utils.UpdateSpUtil;

/**
 * 下载界面: 通过CYMGDownloader下载更新包并显示进度, 完成后安装; 失败转到网络异常界面
 */
public class CYMGUpdateDownloadDialog extends BaseDialog implements DownloadListener, DownloadInitListener {

	private Activity mActivity;
	private Bundle mBundle;
	private DownloadAppInfo mAppInfo;
	private boolean isPreDownloadCanceled;
	private CYMGDownloader mDownloader;
	/**
	 * Bound to the main looper, so posted Runnables update views on the main thread whatever
	 * thread a callback arrives on.
	 */
	private final Handler mHandler = new Handler(Looper.getMainLooper());

	private ProgressBar mPbDownload;
	private TextView mTvProgress;
	private TextView mTvPercent;
	private LinearLayout mLlCancelBtn;

	public CYMGUpdateDownloadDialog(Context context, Bundle bundle) {
		super(context);
		// The context must be an Activity; any other context throws ClassCastException here.
		mActivity = (Activity) context;
		mBundle = bundle;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View view = View.inflate(mActivity, ResourcesUtil.getLayout("update_sdk_2_0_dialog_update_download"), null);
		// initView must run before initData and initEvent, which use the views it finds.
		initView(view);
		setContentView(view);
		initData();
		initEvent();
	}

	@Override
	protected void initView(View view) {
		mPbDownload = (ProgressBar) view.findViewById(ResourcesUtil.getId("update_update_download_pb"));
		mTvProgress = (TextView) view.findViewById(ResourcesUtil.getId("update_update_download_progress_tv"));
		mTvPercent = (TextView) view.findViewById(ResourcesUtil.getId("update_update_download_percent_tv"));
		mLlCancelBtn = (LinearLayout) view.findViewById(ResourcesUtil.getId("update_update_download_dismiss_btn_ll"));
	}

	@Override
	protected void initData() {
		// The bundle must carry a DownloadAppInfo; a null one fails at the getUpdate_level call
		// below.
		mAppInfo = (DownloadAppInfo) mBundle.getSerializable("DownloadAppInfo");
		isPreDownloadCanceled = mBundle.getBoolean("isPreDownloadCanceled");
		// 强制更新不可取消
		boolean isForce = mAppInfo.getUpdate_level() == 2;
		setCancelable(false);
		mLlCancelBtn.setVisibility(isForce ? View.GONE : View.VISIBLE);
		// package_size is in KB, so 2048 becomes 2,097,152 bytes. That total shows until the first
		// progress arrives.
		mTvProgress.setText(DownloadUtil.bytesFormat(0) + "/" + DownloadUtil.bytesFormat(1024 * mBundle.getInt("package_size")));
		// Set as soon as the dialog initialises, before any data is transferred.
		Update.getInstance().setDownloaded(true);
		mDownloader = CYMGDownloader.getInstance(mActivity);
		// 同一地址只保留一个回调, 先移除旧界面的
		CallbackManager.getInstance().removeListener(mAppInfo.getDownload_url());
		// registListener wires up the progress callbacks; doInit reports back through the init
		// listener passed to it directly.
		mDownloader.registListener(mAppInfo, this);
		mDownloader.doInit(mAppInfo, this);
	}

	@Override
	protected void initEvent() {
		mLlCancelBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Marks the cancel on Update and pauses rather than discarding the task. A dialog
				// opened later with isPreDownloadCanceled true takes the doResume branch.
				Update.getInstance().setDownloadCancled(true);
				mDownloader.doPause(mAppInfo);
				dismiss();
			}
		});
	}

	/**
	 * 暂停下载
	 */
	public void onPuase() {
		// mDownloader is set only in initData, so this does nothing before the dialog is created.
		if (mDownloader != null) {
			mDownloader.doPause(mAppInfo);
		}
	}

	private void showProgress(int percent, String progress) {
		mPbDownload.setProgress(percent);
		mTvPercent.setText(percent + "%");
		// A null progress text leaves the previous text in place, such as the initial
		// zero-of-total line.
		if (progress != null) {
			mTvProgress.setText(progress);
		}
	}

	private void toNetError() {
		// Switches to the net-error dialog first, then closes this one.
		Update.getInstance().changeDialogFragment("CYMGUpdateNetErrorDialogFragment");
		dismiss();
	}

	@Override
	public void onInitSuccess(final DownloadAppInfo downloadAppInfo, final ProgressInfo progressInfo) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				// 已取消(界面已关闭)则不再下载
				if (!isShowing()) {
					return;
				}
				// Takes the downloader's copy, whose status picks the branch below and which later
				// pause and cancel calls use.
				mAppInfo = downloadAppInfo;
				showProgress(progressInfo.getPercent(), progressInfo.getProgress());
				// Already finished: install directly. Previously canceled: resume. Otherwise:
				// start a new download.
				if (mAppInfo.getDownloadStatus() == DownloadState.FINISHED) {
					mDownloader.doInstall(mAppInfo);
				} else if (isPreDownloadCanceled) {
					mDownloader.doResume(mAppInfo);
				} else {
					mDownloader.doDownload(mAppInfo);
				}
			}
		});
	}

	@Override
	public void onInitFail(DownloadAppInfo downloadAppInfo, String content) {
		// An init failure takes the same path as a download failure, to the net-error dialog.
		onDownloadFailed(downloadAppInfo, content);
	}

	@Override
	public void onDownloading(DownloadAppInfo downloadAppInfo, final ProgressInfo progressInfo) {
		// Reads the values on the callback's thread and hands only those values to the main
		// thread.
		final int percent = progressInfo.getPercent();
		final String progress = progressInfo.getProgress();
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				showProgress(percent, progress);
			}
		});
	}

	@Override
	public void onDownloadSuccess(final DownloadAppInfo downloadAppInfo) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				showProgress(100, DownloadUtil.getDownloadProgress(downloadAppInfo));
				// Recorded before doInstall, so the completed flag is saved by the time the
				// installer takes over.
				UpdateSpUtil.setIsDownloadCompleted(mActivity, true);
				mDownloader.doInstall(downloadAppInfo);
			}
		});
	}

	@Override
	public void onDownloadFailed(DownloadAppInfo downloadAppInfo, String content) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				toNetError();
			}
		});
	}

	/**
	 * Waiting and paused states change nothing on screen; the last progress stays shown.
	 */
	@Override
	public void onDownloadWaiting(DownloadAppInfo downloadAppInfo) {
	}

	@Override
	public void onDownloadPaused(DownloadAppInfo downloadAppInfo) {
	}

	@Override
	public boolean onDownloadResume(DownloadAppInfo downloadAppInfo) {
		return false;
	}
}
