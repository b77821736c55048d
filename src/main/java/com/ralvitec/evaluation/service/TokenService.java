package com.ralvitec.evaluation.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.ralvitec.evaluation.bean.servicebean.OAuthBean;
import com.ralvitec.evaluation.common.util.PreferenceUtil;
import com.ralvitec.evaluation.helper2.UserSession;
import com.ralvitec.evaluation.service.config.UrlConfig;
import com.ralvitec.evaluation.service.http.RequestClient;
import com.ralvitec.evaluation.service.network.request.Response2;
import com.ralvitec.evaluation.service.network.request.ResponseListener;
import com.ralvitec.evaluation.service.util.SessionManager;

import java.util.HashMap;
import java.util.Map;

/**
 * Token refresh service that keeps the user token refreshed.
 */
public class TokenService extends Service implements ResponseListener {
	// Service invocation label
	public static final String TAG = TokenService.class.getSimpleName();

	// Refresh work is scheduled on a background handler; the refresh token is kept in the preferences.
	// If the token has expired, refresh now. Otherwise, refresh later.
	private RequestClient requester;
	/**
	 * Assigned in onCreate; all refresh work runs as messages on this looper's thread, not on the
	 * main thread.
	 */
	private volatile Looper looper;
	private volatile TokenHandler handler;
	// Whether scheduled refreshing is active.
	private boolean running = true;
	private TokenReceiver receiver;
	private IntentFilter intentFilter;

	/*
	 * Start the refresh service.
	 */
	private void start() {
		this.running = true;
		scheduleRefresh();
	}

	/*
	 * Stop the refresh service.
	 */
	private void stop() {
		this.running = false;
		// Only the pending scheduled check (what 1) is dropped; an already queued immediate
		// refresh (what 2) still reaches requestRefresh, which then returns because running is
		// false.
		handler.removeMessages(1);
		requester.cancelAll();
	}

	/*
	 * Refresh the token immediate.
	 */
	private void refresh() {
		this.running = true;
		// Drops the pending scheduled check so only this immediate request runs; what 2 skips the
		// expiry test.
		handler.removeMessages(1);
		Message message = handler.obtainMessage();
		message.what = 2;
		handler.sendMessage(message);
	}

	/*
	 * Schedule the refresh work later.
	 */
	private void scheduleRefresh() {
		if (running) {
			// Removing first keeps at most one scheduled check pending, so repeated calls (start
			// commands, time broadcasts) never stack.
			handler.removeMessages(1);
			long expire = getExpireTime();
			// Example: expiry 5000 ms after now gives a delay of 5000; an already passed expiry
			// gives a negative value, clamped to 0 so the check fires at once.
			long timeout = expire - System.currentTimeMillis();
			long delay = Math.max(timeout, 0);
			Message message = handler.obtainMessage();
			message.what = 1;
			handler.sendMessageDelayed(message, delay);
		}
	}

	/*
	 * Send refresh token request immediate.
	 */
	private void requestRefresh() {
		if (running) {
			requester.setListener(this);
			Map<String, String> params = new HashMap<String, String>();
			//get the refresh token
			String refreshToken = PreferenceUtil.getString(getApplicationContext(),
					"refresh_token", "");
			// With no refresh token nothing is rescheduled; checks resume only after a start or
			// time broadcast.
			if (TextUtils.isEmpty(refreshToken)) {
				Log.e(TAG, "refresh token is null");
				return;
			}
			params.put("refresh_token", refreshToken);

			//refresh token URL
			String refreshUrl = String.format("%s/login/refresh_token", UrlConfig.getMetaUrl());
			requester.getRequest(refreshUrl, null, params, OAuthBean.class, 0);
		}
	}

	/*
	 * Is the user token expired?
	 */
	private boolean isExpired() {
		long expire = getExpireTime();
		long current = System.currentTimeMillis();

		// ">=" treats a token expiring exactly now as expired.
		return current >= expire;
	}

	/*
	 * Get the expire time of user token.
	 */
	private long getExpireTime() {
		return SessionManager.getTokenExpireMillis(getApplicationContext());
	}

	@Override
	public void onSuccess(Response2 response) {
		Log.d(TAG, "refresh token success");
		// Responses arriving after stop are ignored and do not reschedule.
		if (running) {
			Object data = response.getTag();
			if (data instanceof OAuthBean) {
				OAuthBean oAuth = (OAuthBean) data;
				UserSession.saveOAuth(getApplicationContext(), oAuth);
			}

			// Schedule the next refresh work later.
			scheduleRefresh();
		}
	}

	@Override
	public void onFailure(Response2 response) {
		// A failure does not reschedule; refreshing resumes only on a later start, refresh or time
		// broadcast.
		Log.d(TAG, "refresh token failed");
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		requester = new RequestClient();

		// A dedicated thread lets delayed checks wait without holding the main thread.
		HandlerThread thread = new HandlerThread("Service[" + TokenService.TAG
				+ "]");
		thread.start();

		looper = thread.getLooper();
		handler = new TokenHandler(looper);

		receiver = new TokenReceiver();
		intentFilter = new IntentFilter();
		// Time, time zone and date changes move the wall clock, so the delay computed from
		// currentTimeMillis must be recomputed.
		intentFilter.addAction(Intent.ACTION_TIME_CHANGED);
		intentFilter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
		intentFilter.addAction(Intent.ACTION_DATE_CHANGED);
		intentFilter.addAction("com.ralvitec.evaluation.intent.action.START");
		intentFilter.addAction("com.ralvitec.evaluation.intent.action.STOP");
		intentFilter.addAction("com.ralvitec.evaluation.intent.action.REFRESH");
		// Registered on the application context, so onDestroy must unregister on the same context.
		getApplicationContext().registerReceiver(receiver, intentFilter);
	}

	@Override
	public void onDestroy() {
		getApplicationContext().unregisterReceiver(receiver);
		// Cancels the pending scheduled check and any in-flight refresh request.
		stop();
		looper.quit();
		super.onDestroy();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Every start command reschedules; the removal in scheduleRefresh keeps repeated starts
		// from adding checks.
		start();

		return super.onStartCommand(intent, flags, startId);
	}

	/*
	 * User refresh token handler.
	 * Message 1: refresh if the token has expired, otherwise schedule again.
	 * Message 2: refresh now.
	 */
	private final class TokenHandler extends Handler {
		private TokenHandler(Looper looper) {
			super(looper);
		}
		
		@Override
		public void handleMessage(Message msg) {
			// On firing, expiry is checked again because a refresh or clock change may have moved
			// it.
			if (msg.what == 1) {
				if (isExpired()) {
					requestRefresh();
				} else {
					scheduleRefresh();
				}
			} else if (msg.what == 2) {
				requestRefresh();
			}
		}
	}

	/**
	 * Control the refresh service.
	 * Stop, start and refresh broadcasts control it; any other broadcast
	 * (time, time zone or date changes) reschedules the refresh.
	 */
	public class TokenReceiver extends BroadcastReceiver {
		private TokenReceiver() {
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			if ("com.ralvitec.evaluation.intent.action.STOP".equals(intent.getAction())) {
				stop();
			} else if ("com.ralvitec.evaluation.intent.action.START".equals(intent.getAction())) {
				start();
			} else if ("com.ralvitec.evaluation.intent.action.REFRESH".equals(intent.getAction())) {
				refresh();
			} else {
				// Any other action, such as time, time zone or date changes, only recomputes the
				// schedule.
				scheduleRefresh();
			}
		}

	}
}
