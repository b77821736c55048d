package com.selmeria.android.sdk_ideal.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.selmeria.android.sdk_ideal.timer.UploadTimer;

/**
 * 上传统计信息的服务: 启动后定时把缓存文件上传
 */
public class UploadService extends Service {
	private UploadTimer uploadTimer;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		uploadTimer = new UploadTimer("uploadBaseData");
		uploadTimer.start();
	}
}
