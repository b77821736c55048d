package com.ralvitec.evaluation.babypad.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.ralvitec.evaluation.bean.babypadBean.NetChangeEvent;
import com.ralvitec.evaluation.common.storage.AppConfig;

import de.greenrobot.event.EventBus;

public class NetChangeReciver extends BroadcastReceiver {

	// 获得连接网络的管理类
	private ConnectivityManager connectivityManager = null;

	// 当前网络的状态信息
	private NetworkInfo networkInfo = null;

	// 重写广播方法，
	@Override
	public void onReceive(Context context, Intent intent) {
		// 判断广播类型是否是网络状态发生改变
		if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
			Log.d("mark", "网络状态已经改变");
			// getActiveNetworkInfo returns null when there is no default network, and that case is
			// treated as disconnected.
			connectivityManager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			networkInfo = connectivityManager.getActiveNetworkInfo();
			NetChangeEvent netChangeEvent = new NetChangeEvent();
			if (networkInfo != null && networkInfo.isAvailable()) {
				Log.d("mark", "当前网络名称：" + networkInfo.getTypeName());
				netChangeEvent.setConnectedState(true);
			} else {
				// Losing the network sets autoUpload, just as the send callbacks in
				// RongChatManager do.
				AppConfig.autoUpload = true;
				Log.d("mark", "没有可用网络");
				netChangeEvent.setConnectedState(false);
			}
			// An event fires on every connectivity broadcast, even when the connected state has
			// not changed.
			EventBus.getDefault().post(netChangeEvent);
		}
	}
}
