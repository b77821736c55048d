/*
 * Gathers device, network, Wi-Fi IP and last-known location details as CacheEntry pairs, adds a
 * user token, and relies on BaseCache.flushEntries to persist them. addUserToken is the entry
 * point: it runs collectInfo, which calls the getters in a fixed order, then adds the token last.
 * getEntries returns the live field, so flushing that list clears this collector's state.
 */
package com.selmeria.android.sdk_ideal.cache;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;

import com.selmeria.android.sdk_ideal.util.Constants;
import com.selmeria.android.sdk_ideal.util.NetworkUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 信息采集对象
 * 
 */

public class NetworkInfoCollector extends BaseCache {
	private List<CacheEntry> entries = new ArrayList<CacheEntry>();
	/**
	 * Remembers which provider getLocation last chose; it is set only when one of the two
	 * providers is enabled.
	 */
	private String provider;

	public NetworkInfoCollector(Context context) {
		super(context);
	}

	/**
	 * 把整数形式的IP地址格式化为点分十进制字符串
	 * 
	 * @param ip
	 *            整数形式的IP地址
	 */
	private String formatIp(int ip) {
		StringBuilder buffer = new StringBuilder();
		// Reads the lowest byte first, so 0x0100A8C0 gives 192.168.0.1.
		buffer.append((ip & 0xff)).append(".");
		buffer.append(((ip >> 8) & 0xff)).append(".");
		buffer.append(((ip >> 16) & 0xff)).append(".");
		buffer.append(((ip >> 24) & 0xff));
		return buffer.toString();
	}

	/**
	 * 收集各种信息
	 */
	private void collectInfo() {
		// 收集终端信息
		entries.add(new CacheEntry("zhongduan_type", getDeviceInfo()));
		// 收集网络信息
		entries.add(new CacheEntry("net_type", getNetType()));
		// 收集IP地址
		entries.add(new CacheEntry("ip", getWifiIpAddress()));
		// 收集地理位置
		entries.add(new CacheEntry("jd", getLocation()));
		// 数据类型,sdk_tiyanceping_androidzhongduanjichuxinxi标识终端基础信息
		entries.add(new CacheEntry("data_type",
				"sdk_tiyanceping_androidzhongduanjichuxinxi"));
		// 数据类型名称
		entries.add(new CacheEntry("type_name", "sdk体验测评系统安卓终端基础信息"));
	}

	/**
	 * 获取地理位置信息
	 * 
	 * @return {@link String}返回纬度和经度,没有可用位置时返回null
	 */
	private String getLocation() {
		LocationManager locationManager = (LocationManager) context
				.getSystemService(Context.LOCATION_SERVICE);
		List<String> providers = locationManager.getProviders(true);
		// GPS wins when both providers are enabled; with neither, no lookup is tried.
		if (providers.contains(LocationManager.GPS_PROVIDER)) {
			provider = LocationManager.GPS_PROVIDER;
		} else if (providers.contains(LocationManager.NETWORK_PROVIDER)) {
			provider = LocationManager.NETWORK_PROVIDER;
		} else {
			return null;
		}
		Location location = locationManager.getLastKnownLocation(provider);
		if (location != null) {
			// Latitude and longitude are joined by "..", for example 39.9..116.4.
			return location.getLatitude() + ".." + location.getLongitude();
		} else {
			return null;
		}
	}

	/**
	 * 通过WifiManager获取IP地址
	 * 
	 * @return 用这种方式获取到的IP,如果非wifi状态,得到的值是0,需要判断网络连接类型
	 */
	private String getWifiIpAddress() {
		WifiManager wifiManager = (WifiManager) context
				.getSystemService(Context.WIFI_SERVICE);
		WifiInfo wifiInfo = wifiManager.getConnectionInfo();
		int i = wifiInfo.getIpAddress();
		return formatIp(i);
	}

	/**
	 * 获取设备网络类型,判断是否连接wifi环境
	 */
	private String getNetType() {
		// Three outcomes: "wifi" when NetworkUtil reports a connection, otherwise "isBaseState" or
		// "no net" depending on the Constants flag.
		return NetworkUtil.isConnected(context) ? "wifi"
				: Constants.IS_BASE_STATE ? "isBaseState" : "no net";
	}

	/**
	 * 获取终端基础信息
	 */
	private String getDeviceInfo() {
		StringBuilder builder = new StringBuilder();
		builder.append("Android : ");
		// Yields for example "Android : Pixel,19,4.4": the model, the API level string, then the
		// release.
		builder.append(Build.MODEL + ",");
		builder.append(android.os.Build.VERSION.SDK + ",");
		builder.append(android.os.Build.VERSION.RELEASE);
		return builder.toString();
	}

	public List<CacheEntry> getEntries() {
		return entries;
	}

	/**
	 * 采集基础信息,并把用户token添加到采集信息中
	 */
	public void addUserToken(String token) {
		// 在添加token前先采集其他信息
		collectInfo();
		// Each call appends a fresh set of six entries plus the token. If the list was not flushed
		// between calls, the earlier set stays and a second one is added.
		entries.add(new CacheEntry("user_token", token));
	}
}
