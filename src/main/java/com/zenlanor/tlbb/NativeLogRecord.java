/*
 * Copies this process's logcat output into a timestamped file, on a thread the constructor starts.
 * The constructor picks the folder and file name and starts the "NativeLogRecord" thread. That
 * thread runs record(), which spawns logcat filtered to this pid and appends every line. The
 * running flag and the logcat field, guarded by the object's lock, let onDestroy() on another
 * thread stop the copy whether or not logcat has started yet.
 */
package com.zenlanor.tlbb;

import android.content.Context;
import android.os.Process;

import com.tencent.tmgp.tstl.MainActivity;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

// Records this process's log (logcat lines of its pid) to <external files>/log/ until onDestroy().
public class NativeLogRecord {
	private volatile boolean running = true;
	private java.lang.Process logcat;
	private final Thread dumper;
	final File logFile;

	public NativeLogRecord() {
		Context ctx = MainActivity.CurActivity;
		// With no current activity dir stays null, and new File(null, "log") then names a relative
		// "log" path.
		File dir = ctx == null ? null : ctx.getExternalFilesDir(null);
		if (dir == null && ctx != null) {
			dir = ctx.getFilesDir();
		}
		dir = new File(dir, "log");
		dir.mkdirs();
		logFile = new File(dir, "native_" + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US)
				.format(new Date()) + ".log");
		final String pid = String.valueOf(Process.myPid());
		dumper = new Thread("NativeLogRecord") {
			@Override
			public void run() {
				record(pid);
			}
		};
		dumper.start();
	}

	private void record(String pid) {
		FileOutputStream out = null;
		BufferedReader reader = null;
		try {
			// Opened in append mode, so a file of the same second is extended rather than
			// truncated.
			out = new FileOutputStream(logFile, true);
			// Either onDestroy() takes the lock first and this returns without starting logcat, or
			// logcat is assigned here before onDestroy() can read and destroy it.
			synchronized (this) {
				if (!running) {
					return;
				}
				logcat = Runtime.getRuntime().exec(
						new String[] { "logcat", "-v", "time", "--pid=" + pid });
			}
			reader = new BufferedReader(new InputStreamReader(logcat.getInputStream()), 1024);
			String line;
			// Destroying the logcat process closes its output, so a blocked readLine either
			// returns null or throws into the catch, and both end the copy.
			while (running && (line = reader.readLine()) != null) {
				out.write((line + "\n").getBytes("UTF-8"));
			}
		} catch (Exception e) {
			TlbbLog.e("NativeLogRecord: " + e);
		} finally {
			try {
				if (reader != null) {
					reader.close();
				}
				if (out != null) {
					out.close();
				}
			} catch (Exception e) {
			}
		}
	}

	public void onDestroy() {
		synchronized (this) {
			running = false;
			if (logcat != null) {
				logcat.destroy();
			}
		}
	}
}
