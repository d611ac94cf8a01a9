/*
 * Decides whether the app runs on an emulator in three stages, each returning true as soon as one
 * test matches: build constants plus the ro.kernel.qemu property read through PropertyUtils, then
 * known qemu paths on disk, then the telephony network operator name.
 */
package com.zenlanor.tlbb;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

import java.io.File;

// Tells an emulator from a device by its build values, qemu traces and telephony operator.
public class AndroidEmulatorManager {
	private static final String[] QEMU_FILES = { "/dev/socket/qemud", "/dev/qemu_pipe",
			"/system/lib/libc_malloc_debug_qemu.so", "/sys/qemu_trace", "/system/bin/qemu-props" };

	public static boolean CheckIsEmulator(Context context) {
		// Any one match is enough, except that brand and device must both start with "generic"
		// together; PropertyUtils answers "0" when the property can't be read, so a failed lookup
		// counts as no match.
		if (Build.FINGERPRINT.startsWith("generic") || Build.FINGERPRINT.startsWith("unknown")
				|| Build.MODEL.contains("google_sdk") || Build.MODEL.contains("Emulator")
				|| Build.MODEL.contains("Android SDK built for")
				|| Build.MANUFACTURER.contains("Genymotion")
				|| (Build.BRAND.startsWith("generic") && Build.DEVICE.startsWith("generic"))
				|| "google_sdk".equals(Build.PRODUCT) || Build.PRODUCT.startsWith("sdk_gphone")
				|| "goldfish".equals(Build.HARDWARE) || "ranchu".equals(Build.HARDWARE)
				|| Build.HARDWARE.contains("vbox86")
				|| "1".equals(PropertyUtils.get("ro.kernel.qemu", "0"))) {
			return true;
		}
		for (String f : QEMU_FILES) {
			if (new File(f).exists()) {
				return true;
			}
		}
		try {
			TelephonyManager tm = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			// A missing telephony service or any exception from it gives false, so this stage only
			// says yes on a positive match.
			return tm != null && "android".equalsIgnoreCase(tm.getNetworkOperatorName());
		} catch (Exception e) {
			return false;
		}
	}
}
