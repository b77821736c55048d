package com.selmeria.android.sdk_ideal.application;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.selmeria.android.sdk_ideal.service.UploadService;

/**
 * 
 * 统计系统的入口类
 * 
 */
public class IdealApplication extends Application {

	/**
	 * 全局的Context对象
	 */
	private static Context context;
	
	/**
	 * Null until onCreate or init has run.
	 */
	public static Context getContext() {
		return context;
	}

	/**
	 * For an app whose Application is not this class: sets the context that getContext() returns.
	 */
	public static void init(Context appContext) {
		context = appContext.getApplicationContext();
	}
	/**
	 * 启动上传信息的服务
	 */
	private void startUploadService(){
	    startService(new Intent(getApplicationContext(),UploadService.class));
	}

	@Override
	public void onCreate() {
	   super.onCreate();
		// Set before the service starts, so code reading getContext() from there sees a non-null
		// value.
		context = this.getApplicationContext();
		startUploadService();
	}
}
