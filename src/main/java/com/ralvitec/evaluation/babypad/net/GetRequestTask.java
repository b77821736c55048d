/*
 * Performs an ApiClient GET off the main thread and delivers the resulting string, which is empty
 * or null on failure, as the obj of the given Message to that message's target.
 */
package com.ralvitec.evaluation.babypad.net;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Message;

/**
 * 执行Get请求任务
 */
public class GetRequestTask extends AsyncTask<Object, Object, Object> {
	private String url;
	private Message message;
	private Context context;
	
	public GetRequestTask(Message message, String url) {
		super();
		this.message = message;
		this.url = url;
	}
	public GetRequestTask(Message message, String url, Context context) {
		super();
		this.message = message;
		this.url = url;
		this.context = context;
	}
	
	@Override
	protected Object doInBackground(Object... params) {
		return new ApiClient().get(url, context);
	}
	
	@Override
	protected void onPostExecute(Object result) {
		super.onPostExecute(result);
		// This runs on the main thread, so the message reaches its handler only after the request
		// completes.
		message.obj = result;
		message.sendToTarget();
	}
}
