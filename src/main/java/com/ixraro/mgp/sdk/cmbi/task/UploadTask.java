/*
 * Meant to run repeatedly; updateInfo and setEnable may be called from other threads between runs,
 * which is why the shared fields are volatile. Each run first writes an online record with the
 * latest serverId and roleId. It then posts every file in the log directory one by one, including
 * the file just written. Only files the server accepted with HTTP 200 are deleted.
 */
package com.ixraro.mgp.sdk.cmbi.task;

import android.content.Context;
import android.text.TextUtils;

import com.ixraro.mgp.sdk.cmbi.core.MbiConfig;
import com.ixraro.mgp.sdk.cmbi.utils.MbiLog;
import com.ixraro.mgp.sdk.cmbi.utils.MbiUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 在线日志记录及日志上传：每次运行写一条在线记录，然后把日志目录下的文件逐个上传，
 * 删除服务器已接收的文件，并以服务器应答的Date更新服务器时间。
 */
public class UploadTask extends BaseTask {
	/**
	 * 数据收集服务器上传地址的设置项（系统属性，如 -Dmbi.upload.url=http://127.0.0.1:8080/upload）；
	 * 未设置时不上传，日志保留在本地。
	 */
	public static final String UPLOAD_URL_KEY = "mbi.upload.url";
	/**
	 * Applies to both connect and read, so one stalled file can hold a run for about 20 s before
	 * it moves on.
	 */
	private static final int TIMEOUT = 10 * 1000;

	/**
	 * Starts enabled; after setEnable(false), run() returns at once and writes nothing, not even
	 * the online record.
	 */
	private volatile boolean enable = true;
	private volatile int serverId;
	private volatile String roleId;

	public UploadTask(Context context, MbiConfig mbiConfig) {
		super(context, mbiConfig);
	}

	public void updateInfo(int serverId, String roleId) {
		this.serverId = serverId;
		this.roleId = roleId;
	}

	public void setEnable(boolean enable) {
		this.enable = enable;
	}

	@Override
	public void run() {
		if (!enable) {
			return;
		}
		File dir = getMbiConfig().getMbiLogDir();
		String text = MbiUtils.getOnlineContent(getMbiConfig(), serverId, check(roleId));
		writeLog(new File(dir, BaseTask.LOG_FILE.LOG_ONLINE), text);
		MbiLog.d("write Online log:" + text);
		// The property is read on every run, so setting or clearing it at runtime takes effect on
		// the next run; while it is empty, log files only accumulate.
		String url = System.getProperty(UPLOAD_URL_KEY);
		File[] files = dir.listFiles();
		if (TextUtils.isEmpty(url) || files == null) {
			return;
		}
		for (File file : files) {
			// The && means a file is deleted only after a 200 reply; if the delete itself fails,
			// the file stays and is sent again on the next run.
			if (upload(url, file) && file.delete()) {
				MbiLog.d("uploaded " + file.getName());
			}
		}
	}

	private boolean upload(String url, File file) {
		HttpURLConnection conn = null;
		try {
			// The file name is appended to the query unencoded, so it reaches the server exactly
			// as it appears in the directory.
			conn = (HttpURLConnection) new URL(url + "?file=" + file.getName()).openConnection();
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "text/plain; charset=utf-8");
			InputStream in = new FileInputStream(file);
			OutputStream out = conn.getOutputStream();
			try {
				byte[] buf = new byte[4096];
				int n;
				// read returns -1 at end of file, which ends the loop; the buffer is never
				// zero-length, so 0 never appears as a result.
				while ((n = in.read(buf)) > 0) {
					out.write(buf, 0, n);
				}
			} finally {
				// Both streams are closed even if the copy fails; closing the output ends the
				// request body before getResponseCode sends the request and reads the reply.
				in.close();
				out.close();
			}
			int code = conn.getResponseCode();
			// getDate returns 0 when the reply has no Date header, so server time is updated only
			// when one is present, whatever the status code.
			if (conn.getDate() > 0) {
				getMbiConfig().getDeviceInfo().setServerDate(conn.getDate());
			}
			// Any status other than 200, including other 2xx codes, counts as a failure and leaves
			// the file for the next run.
			return code == HttpURLConnection.HTTP_OK;
		} catch (IOException e) {
			MbiLog.e(e);
			return false;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
