package com.ixraro.mgp.sdk.cmbi.core;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.ixraro.mgp.sdk.cmbi.utils.date.MbiServerDateUtils;
import com.ixraro.mgp.sdk.cmbi.utils.network.NetWorkUtils;

/**
 * 获取手机设备的各项相关信息（型号，版本，root信息等）
 */
public class DeviceInfo {
	private final Context mContext;
	private final MbiServerDateUtils serverDate;
	private final String deviceId;
	private final String operators;
	private final String deviceType;
	private final String resolution;
	private final int root;
	
	/**
	 * Not final: refreshed on every call to getNetworkType instead of being fixed at construction.
	 */
	private String networkType;

	/**
	 * 构造设备信息类，参数需要对相应的信息进行正确的赋值
	 * @param context 对应SDK的上下文
	 * @param deviceId 设备唯一ID，获取方式请参照MbiConfig
	 * @param operators 运营商代码
	 * @param deviceType 设备型号
	 * @param resolution 分辨率
	 * @param root 是否ROOT
	 */
	public DeviceInfo(Context context, String deviceId, String operators,
			String deviceType, String resolution, int root) {
		super();
		mContext = context;
		serverDate = MbiServerDateUtils.getInstance(mContext);
		this.deviceId = deviceId;
		this.operators = operators;
		this.deviceType = deviceType;
		this.resolution = resolution;
		this.root = root;
	}

	/**
	 * 获取Android系统版本号
	 * @return Android系统版本号
	 */
	public String getSystem() {
		return Build.VERSION.RELEASE;
	}

	/**
	 * 获取当前设备CPU对应的指令集
	 * @return 当前设备CPU对应的指令集
	 */
	public String getCpuAbi() {
		return Build.CPU_ABI;
	}

	/**
	 * 获取设备唯一ID
	 * @return 设备唯一ID
	 */
	public String getDeviceId() {
		return deviceId;
	}

	/**
	 * 获取运营商代码
	 * @return 运营商代码
	 */
	public String getOperators() {
		return operators;
	}

	/**
	 * 获取设备型号
	 * @return 设备型号
	 */
	public String getDeviceType() {
		return deviceType;
	}

	/**
	 * 获取运行游戏的分辨率
	 * @return 游戏的分辨率
	 */
	public String getResolution() {
		return resolution;
	}

	/**
	 * 获取当前设备是否被root
	 * @return 大于0被root
	 */
	public int getRoot() {
		return root;
	}
	
	/**
	 * 获取网络类型，为空时返回"0"
	 * @return 网络类型
	 */
	public String getNetworkType() {
		// Read again on each call so a network change between log entries is reflected; a null or
		// empty result becomes "0", the same placeholder BaseTask uses.
		networkType = NetWorkUtils.getNetType(mContext);
		return TextUtils.isEmpty(networkType) ? "0" : networkType;
	}
	
	/**
	 * Reads and updates the server date through the instance from MbiServerDateUtils.getInstance
	 * for this context.
	 */
	public long getServerDate() {
		return serverDate.getServerDate();
	}

	public void setServerDate(long sdate) {
		serverDate.updateServerDate(sdate);
	}

}
