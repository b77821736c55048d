/*
 * Performs an ApiClient POST of paramStr off the main thread and delivers the result string to the
 * given Message's target. The result is the response body, "-1" after a timeout, or empty after
 * other failures.
 */
package com.ralvitec.evaluation.babypad.net;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Message;
import android.util.Log;

/**
 * 执行Post请求任务
 */
public class PostRequestTask extends AsyncTask<Object, Object, Object> {
	private String url;
	private String paramStr;
	private Message message;
	private Context context;
	
	
	public PostRequestTask(Message message, String url, String paramStr) {
		super();
		this.message = message;
		this.url = url;
		this.paramStr = paramStr;
	}
	
	public PostRequestTask(Message message, String url, String paramStr, Context context) {
		super();
		this.message = message;
		this.url = url;
		this.paramStr = paramStr;
		this.context = context;
	}
	

	@Override
	protected Object doInBackground(Object... params) {
		String result = new ApiClient().post(url, paramStr, this.context);
		// The URL and parameters are logged only after the request has returned.
		Log.d("AAAA", "url  "+url);
		Log.d("AAAA", "paramStr  "+paramStr);
		return result;
	}
	
	@Override
	protected void onPostExecute(Object result) {
		super.onPostExecute(result);
		message.obj = result;
		message.sendToTarget();
	}
}
