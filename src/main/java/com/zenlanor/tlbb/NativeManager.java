/*
 * Bridges a Unity game to Android. Static methods gather device, memory, storage, display and
 * permission facts, and either return them or push them to the Unity object named by
 * ObserverGameObject through UnitySendMessage. OnCreate must run after MainActivity.CurActivity is
 * set: it sends a startup batch of values, registers batteryReceiver, starts the notification
 * service and records the two launcher components that ChangeIcon later swaps. onDestroy
 * unregisters the receiver and releases the screenshot helper and the log recorder that
 * SetDebug(true) creates. Most methods read MainActivity.CurActivity and return a neutral value or
 * do nothing when it is null, and window or dialog work is posted to the UI thread.
 */
package com.zenlanor.tlbb;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.DisplayCutout;
import android.view.View;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowManager;

import com.tencent.tmgp.tstl.MainActivity;
import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;

public class NativeManager {
	/**
	 * Log tag for every message that ShowLog writes.
	 */
	private static String GameTag = "TLBBGame";
	private static String[] needPermissions = new String[] {
			"android.permission.READ_PHONE_STATE",
			"android.permission.WRITE_EXTERNAL_STORAGE" };
	/**
	 * CheckPermission checks these in this order, and the 0/1 list it sends to Unity keeps the
	 * same index order. Reordering or inserting entries changes what each position in that list
	 * means.
	 */
	private static String[] allRequiredPermissions = new String[] {
			"android.permission.READ_PHONE_STATE",
			"android.permission.WRITE_EXTERNAL_STORAGE",
			"android.permission.RECORD_AUDIO", "android.permission.CAMERA",
			"android.permission.ACCESS_FINE_LOCATION" };
	private static int answerDialog = 0;
	/**
	 * Set by OnCreate from the package name plus ".ChangeIcon". ChangeIcon does nothing while this
	 * or defaultComponentName is null.
	 */
	private static ComponentName newIconComponentName;
	private static ComponentName defaultComponentName;

	/**
	 * Receiver name for every UnitySendMessage in this class. It is a mutable public static, so
	 * assigning it redirects all later callbacks, including those from the battery receiver and
	 * dialog buttons.
	 */
	public static String ObserverGameObject = "NativeHelper";

	// Sends "level_state" to Unity on battery change.
	// state: 1 charging, 3 discharging, 2 full, -1 unknown, 0 otherwise
	public static BroadcastReceiver batteryReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (Intent.ACTION_BATTERY_CHANGED.equals(intent.getAction())) {
				// Converts the raw reading to a percentage, multiplying before dividing to keep
				// integer precision. For example, level 45 with scale 50 gives 45*100/50 = 90,
				// whereas 45/50 first would give 0.
				int level = intent.getIntExtra("level", 0) * 100
						/ intent.getIntExtra("scale", 0);
				int state = 0;
				switch (intent.getIntExtra("status", 0)) {
				case BatteryManager.BATTERY_STATUS_UNKNOWN:
					state = -1;
					break;
				case BatteryManager.BATTERY_STATUS_CHARGING:
					state = 1;
					break;
				case BatteryManager.BATTERY_STATUS_DISCHARGING:
					state = 3;
					break;
				case BatteryManager.BATTERY_STATUS_FULL:
					state = 2;
					break;
				default:
					break;
				}
				// Example payload: "90_1" means 90% and charging, and "100_2" means full.
				UnityPlayer.UnitySendMessage(NativeManager.ObserverGameObject,
						"OnBatteryChange", level + "_" + state);
			}
		}
	};

	// Static init!
	public static void OnCreate() {
		if (null == MainActivity.CurActivity) {
			TlbbLog.e("ERROR!!!-------------NativeManager:OnCreate-----------------MainActivity.CurActivity = null!");
			return;
		}

		// The API level goes first, so Unity has it before the values that depend on the platform.
		UnityPlayer.UnitySendMessage(ObserverGameObject, "OnGetAndroidAPILevel",
				String.valueOf(MainActivity.CurAndroidApiLevel));

		// check is visual machine
		// The property is read with "-1" as its default, so Unity gets "-1" when the property is
		// not set.
		String androVMName = PropertyUtils.get("androVM.vt_status", "-1");
		UnityPlayer.UnitySendMessage(ObserverGameObject, "AndroidGetVTEnable",
				androVMName);

		// Reads the id from a system property and falls back to "-1", as GetIMEI and GetDeviceIMEI
		// do. It does not go through TelephonyManager the way GetImei does.
		String deviceImei = PropertyUtils.get("android.device.id", "-1");
		UnityPlayer.UnitySendMessage(ObserverGameObject, "OnGetDeviceIMEI",
				deviceImei);

		// Falls back to an empty string here rather than "-1", so Unity gets "" when the
		// fingerprint property is missing.
		String fingerPrint = PropertyUtils.get("ro.build.fingerprint", "");
		UnityPlayer.UnitySendMessage(ObserverGameObject, "OnGetFingerPrint",
				fingerPrint);

		// Add for Memory!!!
		int memorySize = GetTotalMemory();
		// The value is in megabytes, or "-1" when the memory info could not be read.
		UnityPlayer.UnitySendMessage(ObserverGameObject, "OnGetTotalMemory",
				String.valueOf(memorySize));

		CheckIsEmulator();

		// The result is "0" when there is no activity, no operator code, or an unrecognised code.
		String telephoneInfo = getSimOperatorInfo();
		UnityPlayer.UnitySendMessage(ObserverGameObject, "OnGetTelephony",
				telephoneInfo);

		GetAppLibsPath();

		// Registering for the sticky battery broadcast delivers the current battery state at once,
		// so Unity gets a first reading without waiting for a change. onDestroy unregisters this
		// same receiver object.
		MainActivity.CurActivity.registerReceiver(batteryReceiver,
				new IntentFilter(Intent.ACTION_BATTERY_CHANGED));

		StartNotificationServices();

		// Both components are captured here because ChangeIcon depends on them. Calling ChangeIcon
		// before OnCreate is a no-op.
		defaultComponentName = MainActivity.CurActivity.getComponentName();
		newIconComponentName = new ComponentName(MainActivity.CurActivity.getBaseContext(),
				MainActivity.CurActivity.getPackageName() + ".ChangeIcon");
	}

	// Switch to the new launcher icon and quit the game
	public static void ChangeIcon() {
		if ((null == MainActivity.packageManager) || null == defaultComponentName
				|| null == newIconComponentName) {
			return;
		}

		TlbbLog.d("-------------NativeManager:ChangeIcon--------------Ready!!!");
		// Reads the current enabled state of the alternate launcher component to decide whether
		// the swap has already happened.
		int newIconAction = MainActivity.packageManager.getComponentEnabledSetting(
				newIconComponentName);

		// Only the explicit ENABLED state skips the swap. The initial DEFAULT state and DISABLED
		// both fall through, so the first call always swaps and later calls return quietly.
		if (newIconAction == PackageManager.COMPONENT_ENABLED_STATE_ENABLED) {
			return;
		} else {
			// Disable default icon, please notice this!!!!!!
			MainActivity.packageManager.setComponentEnabledSetting(
					defaultComponentName,
					PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
					PackageManager.DONT_KILL_APP);
			// Active new ic0n component!
			MainActivity.packageManager.setComponentEnabledSetting(
					newIconComponentName,
					PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
					0);

			TlbbLog.d("-------------NativeManager:ChangeIcon--------------Finish!!!");

			QuiteGame();
		}
	}

	// Clean
	public static void onDestroy() {
		if (null == MainActivity.CurActivity) {
			TlbbLog.e("ERROR!!!-------------NativeManager:onDestroy-----------------MainActivity.CurActivity = null!");
			return;
		}

		// unregisterReceiver throws IllegalArgumentException for a receiver that is not
		// registered, so this relies on OnCreate having registered batteryReceiver.
		MainActivity.CurActivity.unregisterReceiver(batteryReceiver);

		ScreenShotHelper.GetInstance().OnDestory();

		// Stop nativeLog Record
		if (nativeLogRecord != null) {
			nativeLogRecord.onDestroy();
			nativeLogRecord = null;
		}
	}

	// Quite current game!
	public static void QuiteGame() {
		TlbbLog.d("---------------------NativeManager:QuiteGame-------------------");
		if (null == MainActivity.CurActivity) {
			TlbbLog.e("ERROR!!!-------------NativeManager:QuiteGame-----------------MainActivity.CurActivity = null!");
			return;
		}
		// finish ends only the activity. It does not stop the process or the service started in
		// StartNotificationServices.
		MainActivity.CurActivity.finish();
	}

	// Add for screen shot!
	public static void Register_ScreenShot() {
		TlbbLog.d("---------------------NativeManager:Register_ScreenShot-------------------");
		if (null == MainActivity.CurActivity) {
			TlbbLog.e("ERROR!!!-------------NativeManager:Register_ScreenShot-----------------MainActivity.CurActivity = null!");
			return;
		}
		// Delegates to the shared ScreenShotHelper instance, which onDestroy later releases
		// through OnDestory.
		ScreenShotHelper.GetInstance().RegisterScreenShot();
	}

	/**
	 * Debug-only recorder, created by SetDebug(true) and released in onDestroy. SetDebug(false)
	 * leaves any existing recorder in place.
	 */
	private static NativeLogRecord nativeLogRecord;

	public static void SetDebug(boolean bIsDebug) {
		TlbbLog.SetDebug(bIsDebug);
		// Add for Native log
		if (bIsDebug) {
			// Each call with true stores a new recorder in the field, replacing the earlier
			// object.
			nativeLogRecord = new NativeLogRecord();
		}
	}

	/**
	 * Returns 1 after asking the system to start NotificationService, or 0 when there is no
	 * activity.
	 */
	public static int StartNotificationServices() {
		TlbbLog.d("----------------NativeManager:StartNotificationServices-----------------");
		if (null == MainActivity.CurActivity) {
			TlbbLog.e("ERROR!!!-------------NativeManager:StartNotificationServices-----------------MainActivity.CurActivity = null!");
			return 0;
		}

		Intent svcInt = new Intent(MainActivity.CurActivity, NotificationService.class);
		MainActivity.CurActivity.startService(svcInt);

		TlbbLog.d("----------------NativeManager:StartNotificationServices-----------------");
		return 1;
	}

	/**
	 * This is an instance method, unlike its neighbours, so the caller needs a NativeManager
	 * object. It hands the text straight to NotificationService.
	 */
	public void ShowNotification(String strMessage) {
		TlbbLog.d("----------------NativeManager:ShowNotification-----------------");
		NotificationService.showNotification(strMessage);
	}

	/**
	 * The message argument is not used. The call goes directly to NotificationService.cleanAll.
	 */
	public void CleanNotification(String strMessage) {
		TlbbLog.d("----------------NativeManager:CleanNotification-----------------");
		NotificationService.cleanAll();
	}

	// Save Image to destination
	public static int addImageToGallery(String filePath) {
		// Returns 1 once the media row is inserted, or 0 when the file does not exist or any step
		// throws.
		int iRet = 0;

		try {
			File file = new File(filePath);
			String suffix = "";
			// Takes the MIME suffix from the text after the last dot anywhere in the path. For
			// example, "/sdcard/shot.png" gives "image/png", "/dir.v2/shot" gives "image/v2/shot",
			// and a path with no dot gives "image/".
			int extposition = filePath.lastIndexOf('.');
			if (extposition > 0) {
				suffix = filePath.substring(extposition + 1);
			}

			if (file.exists()) {
				ContentValues values = new ContentValues();
				values.put(MediaStore.Images.ImageColumns.DATE_TAKEN,
						System.currentTimeMillis());
				values.put(MediaStore.Images.ImageColumns.MIME_TYPE,
						"image/" + suffix);
				// The row refers to the existing file by its absolute path in the DATA column. No
				// image bytes are written here.
				values.put(MediaStore.MediaColumns.DATA, file.getAbsolutePath());
				// Uses UnityPlayer.currentActivity rather than MainActivity.CurActivity, so this
				// does not depend on OnCreate having run.
				UnityPlayer.currentActivity.getContentResolver()
						.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
								values);
				TlbbLog.d("----------------NativeManager:addImageToGallery--file = "
						+ file.getAbsolutePath());
				iRet = 1;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return iRet;
	}

	public static void ShowLog(String strLevel, String logContent) {
		TlbbLog.d("----------------NativeManager:ShowLog--------level = "
				+ strLevel);
		// strLevel is a number as text: "0" logs at debug, "1" at info, "2" at error, and any
		// other number drops the message. A non-numeric string throws NumberFormatException out of
		// this method, since nothing catches it.
		switch (Integer.parseInt(strLevel)) {
		case 0:
			Log.d(GameTag, logContent);
			break;
		case 1:
			Log.i(GameTag, logContent);
			break;
		case 2:
			Log.e(GameTag, logContent);
			break;
		default:
			break;
		}
	}

	public static void onWindowFocusChanged(final boolean hasFocus) {
		TlbbLog.d("----------------NativeManager:onWindowFocusChanged--------hasFocus = "
				+ hasFocus);
		// Any focus change clears the window brightness override with -1, so the system brightness
		// applies again until SetBrightness is called with a new value.
		SetBrightness(-1);
	}

	/**
	 * Maps a 0..255 level onto the window's screenBrightness override, which ranges from 0 to 1,
	 * with -1 meaning no override.
	 */
	public static void SetBrightness(int iBrightNess) {
		if (null == MainActivity.CurActivity) {
			TlbbLog.e("ERROR!!!-------------NativeManager:SetBrightness-----------------MainActivity.CurActivity = null!");
			return;
		}

		// set brightness to 0~1;
		float brightness = -1;

		TlbbLog.d("----------------NativeManager:SetBrightness---brightness = "
				+ iBrightNess);
		// A request of 0 is raised to 1, giving 1/255 ≈ 0.0039, so the override is never exactly
		// 0.
		if (iBrightNess == 0) {
			iBrightNess = 1;
			brightness = Float.valueOf(iBrightNess) * (1f / 255f);
		} else if (iBrightNess >= 255) {
			iBrightNess = 255;
			brightness = Float.valueOf(iBrightNess) * (1f / 255f);
		} else if (iBrightNess < 0) {
			// Negative input clears the override so the window follows the system setting.
			brightness = -1;
		}

		else {
			// For 1..254 the override can only dim. If the system setting is already at or below
			// the request, the method returns without changing anything. For example, with the
			// system at 100, a request of 150 returns early, while 60 gives 60/255 ≈ 0.235. If
			// getSystemBrightness fails it returns 0, and every request in this band then returns
			// early.
			final int GameSystemBrightness = getSystemBrightness();
			if (GameSystemBrightness <= iBrightNess) {
				TlbbLog.d("----------------NativeManager:SetBrightnes--sys<=light---- brightness="
						+ iBrightNess + "! sys=" + GameSystemBrightness);
				return;
			} else {
				brightness = Float.valueOf(iBrightNess) * (1f / 255f);
				TlbbLog.d("----------------NativeManager:SetBrightness brightness = "
						+ iBrightNess + "! light = " + brightness);
			}

		}

		TlbbLog.d("----------------NativeManager:SetBrightness brightness = "
				+ iBrightNess + "! light = " + brightness);

		try {
			final float finallight = brightness;
			// Window attributes are changed on the UI thread, so the computed value is copied into
			// a final local for the posted Runnable.
			MainActivity.CurActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					WindowManager.LayoutParams lp = MainActivity.CurActivity
							.getWindow().getAttributes();
					lp.screenBrightness = finallight;
					MainActivity.CurActivity.getWindow().setAttributes(lp);
					TlbbLog.d("----------------NativeManager:SetBrightness finish!!!!!");

				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns the system brightness setting, normally 0..255. It returns 0 when there is no
	 * activity or the setting is missing.
	 */
	public static int getSystemBrightness() {
		if (null == MainActivity.CurActivity) {
			TlbbLog.e("ERROR!!!-------------NativeManager:getSystemBrightness-----------------MainActivity.CurActivity = null!");
			return 0;
		}

		int GameSystemBrightness = 0;
		try {
			GameSystemBrightness = Settings.System.getInt(
					MainActivity.CurActivity.getContentResolver(),
					Settings.System.SCREEN_BRIGHTNESS);
			TlbbLog.d("----------------NativeManager:getSystemBrightness:GameSystemBrightness = "
					+ GameSystemBrightness);
		} catch (Settings.SettingNotFoundException e) {
			e.printStackTrace();
		}
		return GameSystemBrightness;
	}

	// sureBtn,cancelBtn
	public static void ShowSysDialog(final String _title, final String _msg,
			final String _sureBtn, final String _cancelBtn) {
		TlbbLog.d("----------------NativeManager:ShowSysDialog---------------");
		if (null == MainActivity.CurActivity) {
			TlbbLog.e("ERROR!!!-------------NativeManager:ShowSysDialog-----------------MainActivity.CurActivity = null!");
			return;
		}

		// The dialog is built on the UI thread and made non-cancelable, so only its two buttons
		// close it. The positive button sends "1" and the negative button sends "0" to
		// OnSystemDialogClick.
		MainActivity.CurActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				AlertDialog.Builder builder = new AlertDialog.Builder(
						UnityPlayer.currentActivity);
				builder.setTitle(_title);
				builder.setMessage(_msg);
				builder.setPositiveButton(_sureBtn,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								TlbbLog.d("----------------NativeManager:ShowSysDialog---------------onClick-OK");
								UnityPlayer.UnitySendMessage(
										NativeManager.ObserverGameObject,
										"OnSystemDialogClick", "1");
							}
						});
				builder.setNegativeButton(_cancelBtn,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								TlbbLog.e("----------------NativeManager:ShowSysDialog---------------onClick-Cancel");
								UnityPlayer.UnitySendMessage(
										NativeManager.ObserverGameObject,
										"OnSystemDialogClick", "0");
							}
						});
				builder.setCancelable(false);
				builder.show();
				TlbbLog.d("----------------NativeManager:ShowSysDialog---------------!!!!!");

			}
		});

	}

	// GetAppLibsPath
	public static void GetAppLibsPath() {
		if (null == MainActivity.CurActivity) {
			TlbbLog.e("ERROR!!!-------------NativeManager:GetAppLibsPath-----------------MainActivity.CurActivity = null!");
			return;
		}

		// getDir creates the app-private "libs" directory if it is missing, and Unity receives its
		// absolute path.
		String strLibsPath = MainActivity.CurActivity.getDir("libs",
				MainActivity.CurActivity.MODE_PRIVATE).getAbsolutePath();
		TlbbLog.d("----------------NativeManager:GetAppLibsPath---" + strLibsPath);
		UnityPlayer.UnitySendMessage(ObserverGameObject, "GetAppLibsPath",
				strLibsPath);
	}

	// CHINA_MOBILE = "1", CHINA_UNICOM = "2", CHINA_TELECOM = "3", zero
	public static String getSimOperatorInfo() {
		if (null == MainActivity.CurActivity) {
			TlbbLog.e("ERROR!!!-------------NativeManager:getSimOperatorInfo-----------------MainActivity.CurActivity = null!");
			return "0";
		}

		TelephonyManager telephonyManager = (TelephonyManager) MainActivity.CurActivity
				.getSystemService(Context.TELEPHONY_SERVICE);
		// The SIM operator code is compared against fixed code lists. An empty code matches none
		// of them and yields "0", the same as null.
		String operatorString = telephonyManager.getSimOperator();
		TlbbLog.d("----------------NativeManager:getSimOperatorInfo-----operatorString = "
				+ operatorString);
		if (null == operatorString) {
			TlbbLog.e("ERROR!!!--------NativeManager:getSimOperatorInfo = null!!!!");
			return "0";
		}

		if (operatorString.equals("46000")
				|| operatorString.equals("46002")
				|| operatorString.equals("46007")) {
			TlbbLog.d("----------------NativeManager:getSimOperatorInfo-----China Mobile---");
			return "1";
		} else if (operatorString.equals("46001")
				|| operatorString.equals("46006")) {
			TlbbLog.d("----------------NativeManager:getSimOperatorInfo-----China Unicom---");
			return "2";
		} else if (operatorString.equals("46003")
				|| operatorString.equals("46011")) {
			TlbbLog.d("----------------NativeManager:getSimOperatorInfo-----China Telecommunications---");
			return "3";
		}

		TlbbLog.d("----------------NativeManager:getSimOperatorInfo-----operatorString = "
				+ operatorString);

		return "0";
	}

	// Make surewhether game is install on sd card!
	public static boolean IsInstallOnSDCard() {
		try {
			if (null != MainActivity.CurActivity) {
				ApplicationInfo ai = MainActivity.CurActivity.getApplication()
						.getApplicationInfo();

				// Tests the external-storage bit in the application flags. A null activity or any
				// exception reports false.
				if ((ai.flags & ApplicationInfo.FLAG_EXTERNAL_STORAGE) == ApplicationInfo.FLAG_EXTERNAL_STORAGE)
					return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	public static boolean ExternalMemoryAvailable() {
		boolean mExternalAvailable = false;
		try {
			// Only MEDIA_MOUNTED counts as available, so a read-only mount also reports false.
			if (android.os.Environment.getExternalStorageState().equals(
					android.os.Environment.MEDIA_MOUNTED)) {
				mExternalAvailable = true;
			} else {
				// Something else is wrong. It may be one of many other states,
				// but all we need to know is we can neither read nor write
				mExternalAvailable = false;
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return mExternalAvailable;
	}

	// Get internal(rom) available memory size
	public static long GetInternalAvailableMemorySize() {
		// The long StatFs getters need API 18, so older levels report a fixed 1 GiB (1073741824
		// bytes). Otherwise the result is block size times free blocks, for example 4096 × 500000
		// = 2048000000 bytes.
		if (MainActivity.CurAndroidApiLevel >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
			File path = Environment.getDataDirectory();
			StatFs statFs = new StatFs(path.getPath());
			long blockSize = statFs.getBlockSizeLong();
			long availableBlocks = statFs.getAvailableBlocksLong();
			return (blockSize * availableBlocks);
		} else {
			return 1024L * 1024L * 1024L;
		}
	}

	// Get internal(rom) total memory size
	public static long GetInternalTotalMemorySize() {
		// Older API levels get 0 here, not the 1 GiB that the available-size method reports. A
		// caller comparing the two sees free space larger than total.
		if (MainActivity.CurAndroidApiLevel >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
			File path = Environment.getDataDirectory();
			StatFs statFs = new StatFs(path.getPath());
			long blockSize = statFs.getBlockSizeLong();
			long totalBlocks = statFs.getBlockCountLong();
			return (blockSize * totalBlocks);

		} else {
			return 0;
		}
	}

	// ge external(sd) available memory size
	public static long GetExternalAvailableMemorySize() {
		// On API 18 and up, -1 means external storage is not mounted. Older levels report a fixed
		// 1 GiB available.
		long memory = -1l;
		if (MainActivity.CurAndroidApiLevel >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
			if (ExternalMemoryAvailable()) {
				File path = Environment.getExternalStorageDirectory();
				StatFs stat = new StatFs(path.getPath());
				long blockSize = stat.getBlockSizeLong();
				long availableBlocks = stat.getAvailableBlocksLong();
				memory = blockSize * availableBlocks;
			}
		} else {
			memory = 1024L * 1024L * 1024L;
		}
		return memory;
	}

	// ge external(sd) total memory size
	public static long GetExternalTotalMemorySize() {
		// Follows the same -1 rule for unmounted storage, but older API levels report 0 total.
		long memory = -1l;
		if (MainActivity.CurAndroidApiLevel >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
			if (ExternalMemoryAvailable()) {
				File path = Environment.getExternalStorageDirectory();
				StatFs stat = new StatFs(path.getPath());
				long blockSize = stat.getBlockSizeLong();
				long totalBlocks = stat.getBlockCountLong();
				memory = blockSize * totalBlocks;
			}
		} else {
			memory = 0;
		}
		return memory;
	}

	/**
	 * Sends "1" or "0" to OnCheckIsEmulator. With no activity, nothing is sent at all.
	 */
	public static void CheckIsEmulator() {
		if (MainActivity.CurActivity != null) {
			TlbbLog.d("---------------------NativeManager:CheckIsEmulator------------------------");
			boolean iemulator = AndroidEmulatorManager
					.CheckIsEmulator(MainActivity.CurActivity);

			if (iemulator) {
				UnityPlayer.UnitySendMessage(ObserverGameObject,
						"OnCheckIsEmulator", "1");
			} else {
				UnityPlayer.UnitySendMessage(ObserverGameObject,
						"OnCheckIsEmulator", "0");
			}
		}
	}

	// 查询是否允许刘海屏区域参与显示
	public static boolean CheckisSettingNotchEnable() {
		/*
		 * 手机屏幕刘海是设置后才生效的，所以需要通过系统查询是否开启了刘海区域显示
		 */
		TlbbLog.d("CheckisSettingNotchEnable ssssssssssssssss");
		// Manufacturer names are matched with exact, case-sensitive equals, unlike the uppercase
		// contains used in GetNotchHeight. The first two branches read a settings key, the next
		// two return true directly, and other manufacturers fall through to the final true.
		if (MainActivity.CurActivity != null) {
			if (Build.MANUFACTURER.equals("HUAWEI")) {
				// A value of 1 means the user hid the notch area, so the method reports false. A
				// value of 0, which is also the default when the key is missing, reports true.
				int notchStatus = Settings.Secure.getInt(
						MainActivity.CurActivity.getContentResolver(),
						"display_notch_status", 0);
				if (notchStatus == 1) {
					TlbbLog.d("huawei设置隐藏刘海屏" + notchStatus);
					TlbbLog.d("huawei设置隐藏刘海屏" + notchStatus + "false");
					return false;

				} else {
					TlbbLog.d("huawei设置打开刘海屏" + notchStatus);
					TlbbLog.d("huawei设置打开刘海屏" + notchStatus + "true");
					return true;
				}
			} else if (Build.MANUFACTURER.equals("Xiaomi")) {
				// Here a force_black value of 0, which is also the default when the key is
				// missing, means the notch area is shown.
				boolean isNotchOpen = Settings.Global.getInt(
						MainActivity.CurActivity.getContentResolver(),
						"force_black", 0) == 0;
				if (isNotchOpen == true) {
					TlbbLog.d("xiaomi设置打开刘海屏" + isNotchOpen);
					TlbbLog.d("huawei设置打开刘海屏" + isNotchOpen + "true");
					return true;
				} else {
					TlbbLog.d("xiaomi设置关闭刘海屏" + isNotchOpen);
					TlbbLog.d("xiaomi设置关闭刘海屏" + isNotchOpen + "false");
					return false;
				}
			} else if (Build.MANUFACTURER.equals("oppo")) {
				return true;
			} else if (Build.MANUFACTURER.equals("vivo")) {
				return true;
			}

		}

		TlbbLog.d("MainActivity.CurActivity = NULL");
		return true;
	}

	// Get MachineImei
	public static String GetIMEI() {
		// Performs the same property read as OnCreate and GetDeviceIMEI.
		String deviceImei = PropertyUtils.get("android.device.id", "-1");
		return deviceImei;
	}

	// Get TotalMemory
	public static int GetTotalMemory() {
		int memSize = -1;
		try {
			if (MainActivity.CurActivity != null) {
				ActivityManager am = (ActivityManager) MainActivity.CurActivity
						.getSystemService(Context.ACTIVITY_SERVICE);

				if (am != null) {
					ActivityManager.MemoryInfo memInfo = new ActivityManager.MemoryInfo();
					am.getMemoryInfo(memInfo);
					// totalMem is in bytes, and two divisions by 1024 give whole megabytes. For
					// example, 3950000000 bytes becomes 3857421 KB, then 3767 MB.
					memSize = (int) (memInfo.totalMem / 1024 / 1024); // MB！！！
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return memSize;
	}

	// Turn off Bugly crash reporting
	public static void AmzMode() {
		// The crash-report class is reached by reflection. If the class or any method is missing,
		// the exception skips the remaining calls and is only printed.
		try {
			Class<?> clsCrash = Class.forName("com.tencent.bugly.msdk.crashreport.CrashReport");

			Method closeNativeReport = clsCrash.getMethod("closeNativeReport");
			closeNativeReport.invoke(null);

			Method closeCrashReport = clsCrash.getMethod("closeCrashReport");
			closeCrashReport.invoke(null);

			Method closeBugly = clsCrash.getMethod("closeBugly");
			closeBugly.invoke(null);
			
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	// Trigger a native crash through Bugly for testing
	public static void Test2() {
		try {
			// Uses the same reflective lookup. If the method is absent, only a stack trace is
			// printed.
			Class<?> clsCrash = Class.forName("com.tencent.bugly.msdk.crashreport.CrashReport");
			Method testNativeCrash = clsCrash.getMethod("testNativeCrash");
			testNativeCrash.invoke(null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// GetValidMemory
	public static int GetValidMemory() {
		int memSize = -1;
		try {
			if (MainActivity.CurActivity != null) {
				ActivityManager am = (ActivityManager) MainActivity.CurActivity
						.getSystemService(Context.ACTIVITY_SERVICE);

				if (am != null) {
					ActivityManager.MemoryInfo memInfo = new ActivityManager.MemoryInfo();
					am.getMemoryInfo(memInfo);
					// availMem is the currently free memory in bytes, scaled to MB the same way as
					// in GetTotalMemory. The result is -1 when it cannot be read.
					memSize = (int) (memInfo.availMem / 1024 / 1024); // MB！！！
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return memSize;
	}

	// GetThresholdMemory
	public static int GetThresholdMemory() {
		int memSize = -1;
		try {
			if (MainActivity.CurActivity != null) {
				ActivityManager am = (ActivityManager) MainActivity.CurActivity
						.getSystemService(Context.ACTIVITY_SERVICE);

				if (am != null) {
					ActivityManager.MemoryInfo memInfo = new ActivityManager.MemoryInfo();
					am.getMemoryInfo(memInfo);
					// threshold is the free-memory level at which the system treats memory as low,
					// converted to MB here.
					memSize = (int) (memInfo.threshold / 1024 / 1024);

				}

			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return memSize;
	}

	// OpenBrowser!
	public static void OpenBrowser(String url) {
		try {
			if (null == MainActivity.CurActivity) {
				return;
			}

			Uri uri = Uri.parse(url).normalizeScheme();
			final Intent it = new Intent(Intent.ACTION_VIEW, uri);
			
			if (null == (it.resolveActivity(MainActivity.CurActivity.getPackageManager()))) {
				return;
			}
			
			// Wrapping the intent in a chooser shows a picker every time instead of going straight
			// to a default handler.
			MainActivity.CurActivity.startActivity(Intent.createChooser(it, "请选择浏览器"));
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public static String GetDeviceIMEI() {
		String deviceImei = PropertyUtils.get("android.device.id", "-1");
		return deviceImei;
	}

	/**
	 * Reads the hardware id through TelephonyManager, using getImei on API 26 and up and
	 * getDeviceId before that. A null id becomes "". A missing permission or a null activity
	 * throws, and the catch leaves "" as well.
	 */
	public static String GetImei() {
		String imei = "";
		try {
			TelephonyManager mTm = (TelephonyManager) MainActivity.CurActivity
					.getSystemService("phone");
			if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
				imei = mTm.getImei();
			} else {
				imei = mTm.getDeviceId();
			}
			
			if (null == imei) {
				TlbbLog.d("----------------NativeManager:getImei-----null---");
				imei =  "";
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return imei;
	}
	// 判断 手机应用是否是刘海模式 适配华为

		private static int FLAG_NOTCH_SUPPORT = 0x00010000;
		/**
		 * Reads an hwFlags field from the window attributes by reflection and tests the
		 * FLAG_NOTCH_SUPPORT bit. Where the field does not exist, getField throws and the result
		 * is false.
		 */
		private static boolean isSoftAppNotchEnable() {
		        try {
		            Window window = MainActivity.CurActivity.getWindow();
		            Field field = window.getAttributes().getClass().getField("hwFlags");
		            field.setAccessible(true);

		            // field.get returns a boxed Integer, which this cast unboxes. A null value
		            // would throw and end in the catch.
		            int flags = (int) field.get(window.getAttributes());

		            Log.e("TAG","hwFlags" + flags + Integer.toHexString(flags));

		            boolean res = (flags & FLAG_NOTCH_SUPPORT) == FLAG_NOTCH_SUPPORT;

		            Log.e("TAG","huawei app soft enable:" + res);

		            if (res) {
		                return true;
		            }

		        } catch (Exception e) {
		            Log.e("TAG","huawei " +  e.getMessage());
		        }

		        return false;
		    }
	// Check Android Permisisons

	public static void CheckPermission() {
		TlbbLog.d("CheckPermisison" + allRequiredPermissions.length);

		try {
			// Collects a 0 or 1 for each entry of allRequiredPermissions, in order.
			// ArrayList.toString produces text like "[1, 1, 0, 0, 1]", which is exactly what
			// CheckPermissionResult receives. With a null activity the exception is caught and
			// nothing is sent.
			ArrayList<Integer> checkResults = new ArrayList<Integer>();
			for (int i = 0; i < allRequiredPermissions.length; i++) {
				String permission = allRequiredPermissions[i];
				Boolean result = ContextCompat.checkSelfPermission(
						MainActivity.CurActivity.getApplicationContext(), permission) == PackageManager.PERMISSION_GRANTED;

				TlbbLog.d("result" + result + permission);
				checkResults.add(result ? 1 : 0);
			}

			TlbbLog.d("CheckPermisisonResult", checkResults.toString());

			UnityPlayer.UnitySendMessage(ObserverGameObject,
					"CheckPermissionResult", checkResults.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public static void AskUserPermissoin() {
	}

	// GotoAppSetting
	public static void GotoAppSettings() {
		Log.d("TAG", "QZ!!---------GotoAppSettings-------");
		try {
			Intent intent = new Intent();
			// NEW_TASK is needed because the activity is started from the application context
			// rather than from an activity.
			intent.addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			// GINGERBREAD is API 9 and FROYO is API 8, so exactly one of these branches runs on
			// any device. The newer branch opens the details screen for this package.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
				intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
				intent.setData(Uri.fromParts("package", MainActivity.CurActivity
						.getApplicationContext().getPackageName(), null));
			} else if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.FROYO) {
				intent.setAction("android.intent.action.VIEW");
				intent.setClassName("com.android.settings",
						"com.android.setting.InstalledAppDetails");
				intent.putExtra(
						"com.android.settings.ApplicationPkgName",
						MainActivity.CurActivity.getApplicationContext()
								.getPackageName());
			}
			MainActivity.CurActivity.getApplicationContext().startActivity(
					intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// GetAndroidID
	public static String GetAndroidID() {
		TlbbLog.d("getAndroidID==============QZ");
		// Looks up the ANDROID_ID key. There is no null check or catch, so a null activity throws
		// NullPointerException to the caller.
		String android_av_id = Settings.System.getString(
				MainActivity.CurActivity.getContentResolver(),
				Settings.Secure.ANDROID_ID);
		return android_av_id;

	}

	// getVersionName
	public static int getVersionName() throws Exception {
		TlbbLog.d("getVersionName==============QZ");
		// Returns the platform SDK_INT, for example 28 on Android 9, not an app version string.
		int version = Build.VERSION.SDK_INT;
		return version;

	}

	
	
	// 刘海屏高度适配
public static int GetNotchHeight() {
		// Splits by API level: below 26 it returns 0, from 28 it uses the window's DisplayCutout,
		// and 26–27 use manufacturer-specific reflection. Any exception, or a null activity, gives
		// 0.
		if (MainActivity.CurActivity != null) {
			try {
				// 适配9.0的刘海大小
				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
					// 低于8.0 的都不适配
					return 0;

				} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
					// 在9.0普及刘海适配
					boolean notchEnabled = true;

					// On 28 and up, the same two settings keys used in CheckisSettingNotchEnable
					// can disable notch use. Every other manufacturer keeps notchEnabled true.
					String manufacturer = Build.MANUFACTURER.toUpperCase();
					if (manufacturer.contains("HUAWEI")) {
						int notchStatus = Settings.Secure
								.getInt(MainActivity.CurActivity
										.getContentResolver(),
										"display_notch_status", 0);
						notchEnabled = notchStatus != 1;

					} else if (manufacturer.contains("XIAOMI")) {
						notchEnabled = Settings.Global.getInt(
								MainActivity.CurActivity.getContentResolver(),
								"force_black", 0) != 1;

					}

					if (!notchEnabled) {
						// 配置不使用刘海区
						return 0;
					}

					// getRootWindowInsets returns null until the decor view is attached, so an
					// early call gives 0.
					View decorView = MainActivity.CurActivity.getWindow()
							.getDecorView();
					DisplayCutout cutout = null;
					if (decorView != null) {

						WindowInsets windowInsets = decorView
								.getRootWindowInsets();
						if (windowInsets != null) {

							cutout = windowInsets.getDisplayCutout();
							if (cutout != null) {
								int insetLeft = cutout.getSafeInsetLeft();
								int insetRight = cutout.getSafeInsetRight();
								// Takes the larger of the left and right safe insets, so a
								// landscape cutout on either side counts, and the top and bottom
								// insets are ignored. For example, left 80 and right 0 give 80.
								int notchHeight = Math.max(insetLeft, insetRight);
								return notchHeight;
							}
						}
					}

					return 0;
				} else {
					// API < P，通过厂商接口获取刘海高度
					String manufacturer = Build.MANUFACTURER.toUpperCase();
					if (manufacturer.contains("HUAWEI")) {

						int notchStatus = Settings.Secure
								.getInt(MainActivity.CurActivity
										.getContentResolver(),
										"display_notch_status", 0);
						if (notchStatus == 1) {
							// 配置不使用刘海区
							return 0;
						}

						// Loads the manufacturer utility through the activity's class loader.
						// invoke receives the Class object as its target, which static methods
						// ignore.
						ClassLoader classLoader = MainActivity.CurActivity
								.getClassLoader();
						Class mHwNotchSizeUtilClass = classLoader
								.loadClass("com.huawei.android.util.HwNotchSizeUtil");

						Method mHasNotchInScreenMethod = mHwNotchSizeUtilClass
								.getMethod("hasNotchInScreen");
						boolean isNotchEnabled = (boolean) mHasNotchInScreenMethod
								.invoke(mHwNotchSizeUtilClass);
						if (isNotchEnabled) {

							Method getNotchSizeMethod = mHwNotchSizeUtilClass
									.getMethod("getNotchSize");
							int[] ret = (int[]) getNotchSizeMethod
									.invoke(mHwNotchSizeUtilClass);

							// Returns the second element only when the array has exactly two
							// entries. Any other shape falls through to 0.
							if (ret != null && ret.length == 2) {
								return ret[1];
							}
						}

					} else if (manufacturer.contains("XIAOMI")) {
						boolean notchEnabled = Settings.Global.getInt(
								MainActivity.CurActivity.getContentResolver(),
								"force_black", 0) != 1;

						if (!notchEnabled) {

							// 配置不使用刘海区
							return 0;
						}

						// Reads a system property through the hidden SystemProperties.get by
						// reflection. Only the value "1" enables the lookup, and a null value
						// throws into the catch, giving 0.
						ClassLoader classLoader = MainActivity.CurActivity
								.getClassLoader();
						Class mSystemUtilsClass = classLoader
								.loadClass("android.os.SystemProperties");

						Method mGetMethod = mSystemUtilsClass.getMethod("get",
								String.class);
						String str = (String) mGetMethod.invoke(
								mSystemUtilsClass, "ro.miui.notch");
						boolean isNotchEnabled = str.compareTo("1") == 0;

						if (isNotchEnabled) {

							// Reads the framework dimension "notch_height". An id of 0 means the
							// resource does not exist, and the method then falls through to 0.
							int resourceId = MainActivity.CurActivity
									.getResources()
									.getIdentifier("notch_height", "dimen",
											"android");

							if (resourceId > 0) {
								int notchHeight = MainActivity.CurActivity
										.getResources()
										.getDimensionPixelSize(resourceId);
								return notchHeight;
							}

						}

					} else if (manufacturer.contains("OPPO")) {

						MainActivity.CurActivity
								.getPackageManager()
								.hasSystemFeature(
										"com.oppo.feature.screen.heteromorphism");

					} else if (manufacturer.contains("VIVO")) {
						ClassLoader classLoader = MainActivity.CurActivity
								.getClassLoader();
						Class mFtFeatureUtilsUtilsClass = classLoader
								.loadClass("android.util.FtFeature");

						// 方法：静态,入参,出参
						Method mIsFeatureSupportMethod = mFtFeatureUtilsUtilsClass
								.getMethod("isFeatureSupport", int.class);

						// 获取
						((Boolean) mIsFeatureSupportMethod
								.invoke(mFtFeatureUtilsUtilsClass, 0x00000020)).booleanValue();

					}

					// API 26–27 devices that matched no branch, or found no notch, end here with
					// 0.
					return 0;
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
			return 0;
		} else {
			return 0;
		}
	}

	/**
	 * Starts with getMetrics, which can exclude system bars. On API 17 and up it then tries
	 * getRealSize by reflection to get the full pixel size, and keeps the metrics size if that
	 * fails. The result is {width, height} for the current rotation.
	 */
	public static int[] getScreenSize(Context context) {
		WindowManager windowManager = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		Display defaultDisplay = windowManager.getDefaultDisplay();
		DisplayMetrics displayMetrics = new DisplayMetrics();
		defaultDisplay.getMetrics(displayMetrics);
		int widthPixels = displayMetrics.widthPixels;
		int heightPixels = displayMetrics.heightPixels;

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			try {
				Point realSize = new Point();
				Display.class.getMethod("getRealSize", Point.class).invoke(
						defaultDisplay, realSize);
				widthPixels = realSize.x;
				heightPixels = realSize.y;
			} catch (Throwable ignored) {

			}

		}

		return new int[] { widthPixels, heightPixels };
	}

	/**
	 * Asks the window manager service, through hidden ServiceManager and IWindowManager calls, for
	 * the initial size of display 0, and returns its x component. Any reflection failure returns
	 * 0.
	 */
	public static int GetScreenHeight() {
		try {
			Point res = new Point();
			// 通过反射读取初始显示尺寸
			Class clazz = Class.forName("android.os.ServiceManager");
			Method getService = clazz.getDeclaredMethod("getService",
					String.class);
			Object IBinder = getService.invoke(null, Context.WINDOW_SERVICE);
			Class clazz2 = Class.forName("android.view.IWindowManager$Stub");
			Method asInterface = clazz2.getMethod("asInterface",
					android.os.IBinder.class);
			Object IWindowManager = asInterface.invoke(null, IBinder);
			Method getInitialDisplaySize = IWindowManager.getClass().getMethod(
					"getInitialDisplaySize", int.class, Point.class);
			int mInitialDisplayId = 0;
			getInitialDisplaySize.invoke(IWindowManager, mInitialDisplayId, res);

			return res.x;
		} catch (Exception e) {
			e.printStackTrace();
			return 0;
		}

	}

	/**
	 * Performs the same hidden-service lookup as GetScreenHeight, but returns the y component of
	 * the initial display size.
	 */
	public static int GetScreenWidth() {
		try {
			Point res = new Point();
			// 通过反射读取初始显示尺寸
			Class clazz = Class.forName("android.os.ServiceManager");
			Method getService = clazz.getDeclaredMethod("getService",
					String.class);
			Object IBinder = getService.invoke(null, Context.WINDOW_SERVICE);
			Class clazz2 = Class.forName("android.view.IWindowManager$Stub");
			Method asInterface = clazz2.getMethod("asInterface",
					android.os.IBinder.class);
			Object IWindowManager = asInterface.invoke(null, IBinder);
			Method getInitialDisplaySize = IWindowManager.getClass().getMethod(
					"getInitialDisplaySize", int.class, Point.class);
			int mInitialDisplayId = 0;
			getInitialDisplaySize.invoke(IWindowManager, mInitialDisplayId, res);

			return res.y;
		} catch (Exception e) {
			e.printStackTrace();
			return 0;
		}
	}

	// 安全区域状态栏高度
	public static int GetStatusBarHeight() {
		// Looks up the framework dimension "status_bar_height" and returns it in pixels. The
		// result is 0 when there is no activity or the resource is not found.
		if (MainActivity.CurActivity != null) {
			int resourceId = MainActivity.CurActivity.getResources()
					.getIdentifier("status_bar_height", "dimen", "android");
			if (resourceId > 0) {
				int statusBarHeight = MainActivity.CurActivity.getResources()
						.getDimensionPixelSize(resourceId);
				return statusBarHeight;
			}

		}

		return 0;

	}	
}
