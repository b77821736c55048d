package com.ralvitec.evaluation.babypad.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.ralvitec.evaluation.babypad.helper.ImageCacheHelper;

public class AppManagerReciver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		Log.d("dev", "安装");
		// An added package clears the cache whichever package it was; only the replace branch
		// checks the name.
		if (intent.getAction().equals(Intent.ACTION_PACKAGE_ADDED)) {
			Log.d("dev", "安装缓存被清除");
			ImageCacheHelper.clearCache(context.getApplicationContext());
		}
		if (intent.getAction().equals(Intent.ACTION_PACKAGE_REPLACED)) {
			String names = intent.getDataString();
			if (!TextUtils.isEmpty(names)) {
				if (names.contains("package:")) {
					names = names.trim();
					// The data string has the form "package:<name>", so index 1 is compared with
					// our own package name.
					String[] s = names.split(":");
					Log.d("dev", "names==" + s);
					if (s != null && s.length > 1) {

						if (s[1].trim().equals(context.getPackageName().trim())) {
							Log.d("dev", "替换缓存被清除");
							ImageCacheHelper.clearCache(context.getApplicationContext());
						}
					}
				}
			}
		}

	}

}
