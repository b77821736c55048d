package com.ralvitec.evaluation.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 *  Broadcast receiver that forwards received intents to the listener, if one is set.
 */
public class UpdateReceiver extends BroadcastReceiver {
	/**
	 * Static, so one listener serves every receiver instance; with none set, broadcasts are
	 * dropped.
	 */
	private static UpdateListener listener;

	@Override
	public void onReceive(Context context, Intent intent) {
		if (listener != null) {
			listener.onUpdate(context, intent);
		}
	}

	/**
	 * Callback for received broadcasts.
	 */
	public interface UpdateListener {
		void onUpdate(Context context, Intent intent);
	}
}
