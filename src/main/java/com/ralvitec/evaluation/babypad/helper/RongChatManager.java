package com.ralvitec.evaluation.babypad.helper;

import android.app.Application;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.ralvitec.evaluation.babypad.net.GetRequestTask;
import com.ralvitec.evaluation.bean.babypadBean.IMBean_b;
import com.ralvitec.evaluation.bean.babypadBean.SendMsgEvent;
import com.ralvitec.evaluation.common.storage.AppConfig;
import com.ralvitec.evaluation.common.storage.TokenConfig;
import com.ralvitec.evaluation.common.base.storage.util.PrefUtils;
import com.google.gson.Gson;

import de.greenrobot.event.EventBus;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.RongIMClient.ConnectCallback;
import io.rong.imlib.RongIMClient.ConnectionStatusListener;
import io.rong.imlib.RongIMClient.ConnectionStatusListener.ConnectionStatus;
import io.rong.imlib.RongIMClient.ErrorCode;
import io.rong.imlib.RongIMClient.SendMessageCallback;
import io.rong.imlib.model.Conversation.ConversationType;
import io.rong.message.TextMessage;

/**
 * Singleton that owns the IM connection state; the token lives in prefs under "Token" and is
 * fetched from TokenConfig.tokenUrl whenever it is blank.
 */
public class RongChatManager {
	private Context context;
	private boolean connected = false;
	private Handler mainHandler = new Handler();
	private static RongChatManager instance = null;
	public ConnectedCallback callback;
	/**
	 * Handles the token request; what 1 matches the obtainMessage(1) in requestToken. If the reply
	 * has no token, connect() finds the pref still blank and requests again.
	 */
	Handler messageHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Gson gson = new Gson();
			switch (msg.what) {
			case 1:
				if (msg != null && msg.obj != null
						&& !msg.obj.toString().trim().equals("")) {
					try {

						IMBean_b bean = gson.fromJson(msg.obj.toString().trim(),IMBean_b.class);
						if (bean != null && bean.getToken() != null) {
							PrefUtils.putString(context, "Token", bean.getToken().trim());
						}
						connect();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				break;

			}
		}
	};

	/**
	 * The Application passed on the first call is kept; arguments on later calls are ignored.
	 */
	public static RongChatManager getInstance(Application application) {
		if (instance == null) {
			instance = new RongChatManager(application);
		}
		return instance;
	}

	private RongChatManager(Application context) {
		this.context = context;
		// Clearing the token here makes the first connect() after process start fetch a fresh one.
		PrefUtils.putString(context, "Token", null);
	}

	private void registerReceiveListener() {
		Log.d("dev", "进入接收消息方法");
		RongIMClient.setOnReceiveMessageListener(new RongIMClient.OnReceiveMessageListener() {
			@Override
			public boolean onReceived(io.rong.imlib.model.Message message, int i) {
				// Messages below AppConfig.lastSyncTime are only logged and never dispatched.
				if(message.getSentTime() < AppConfig.lastSyncTime){
					Log.d("tester", "接收到过时的信息");
				}else{
					// sendMessage uses AppConfig.appId for its PRIVATE conversation, so the last
					// received message decides where later sends go.
					AppConfig.appId = message.getSenderUserId();
					// Assumes every incoming content is a TextMessage; any other type throws
					// ClassCastException here.
					final TextMessage textMessage = (TextMessage) message.getContent();
					// Posting to mainHandler makes CommandHandler run on the thread that created
					// this manager.
					mainHandler.post(new Runnable() {
						@Override
						public void run() {
							Log.v("dev", "接收到的消息:::" + textMessage.getContent());
							CommandHandler.dispatchCommand(textMessage.getContent());
						}
					});
				}
				return false;
			}
		});
	}

	public void init() {
		// Only DISCONNECTED and CONNECTED change the flag; every other status leaves it as it was.
		RongIMClient.setConnectionStatusListener(new ConnectionStatusListener() {
			@Override
			public void onChanged(ConnectionStatus connectionStatus) {
				Log.d("dev", "connectionStatus==" + connectionStatus);
				if (connectionStatus == ConnectionStatus.DISCONNECTED) { // 链接断开
					connected = false;
				} else if (connectionStatus == ConnectionStatus.CONNECTED) { // 连接成功.
					connected = true;
				}
			}
		});
		registerReceiveListener();
	}

	public void setCallback(ConnectedCallback callback) {
		this.callback = callback;
	}

	/**
	 * 发送到容云服务器的消息
	 */
	public void sendMessage(final String text) {
		// Set before the connection check, so it holds the last text even when nothing is sent;
		// the failure callback logs it.
		AppConfig.extraInfo = text;
		if (connected) {
			// 发消息

			RongIMClient
					.getInstance()
					.sendMessage(ConversationType.PRIVATE,AppConfig.appId,
							TextMessage.obtain(text),null,null, new SendMessageCallback() {

								// Both outcomes set autoUpload and build a SendMsgEvent that
								// differs only in isSuccessed.
								@Override
								public void onSuccess(Integer messageId) {
									// 发送成功时返回
									AppConfig.autoUpload = true;
									Log.v("dev", "发送的消息:::" + text);
									SendMsgEvent sendMsgEvent = new SendMsgEvent();
									sendMsgEvent.setIsSuccessed(true);
									EventBus.getDefault().post(sendMsgEvent);
								}

								@Override
								public void onError(Integer messageId, ErrorCode errorCode) {
									Log.i("dev", "errorCode=" + errorCode);
									// 发送错误时返回
									Log.d("dev", "上次失败信息:" + AppConfig.extraInfo);
									AppConfig.autoUpload = true;
									SendMsgEvent sendMsgEvent = new SendMsgEvent();
									sendMsgEvent.setIsSuccessed(false);
									EventBus.getDefault().post(sendMsgEvent);
								}
							}, null);
		} else {
			// When not connected the text is dropped: no event is built and autoUpload is not
			// touched.
			Log.v("dev", "容云服务器连接失败");
		}
	}

	/**
	 * 断开连接
	 */
	public void disconnect() {
		RongIMClient.getInstance().disconnect();
	}

	public void requestToken() {
		new GetRequestTask(
				messageHandler.obtainMessage(1),
				TokenConfig.tokenUrl, context).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	public void connect() {

		String Token = PrefUtils.getString(context, "Token", null);
		// A blank token starts a fetch, and the fetch handler calls connect() again once a token
		// arrives.
		if (Token == null || Token.trim().equals("")) {
			requestToken();
		} else {
			// 连接融云服务器
			Log.v("dev", "********************token=***");
			RongIMClient.connect(Token.trim(), new ConnectCallback() {

				@Override
				public void onSuccess(final String userId) {
					Log.v("dev", "融云链接成功！");
					connected = true;
					// Only the success path calls callback, so setCallback must run before
					// connect().
					callback.onConnected();
				}

				@Override
				public void onError(ErrorCode errorCode) {
					Log.v("dev", "融云链接失败！" + "errorCode=" + errorCode);
					connected = false;
				}

				@Override
				public void onTokenIncorrect() {
					// Drops the stored token and fetches a new one; the fetch handler reconnects
					// with it.
					Log.v("dev", "token失效：onTokenIncorrect()");
					PrefUtils.putString(context, "Token", null);
					connected = false;
					requestToken();
				}
			});
		}
	}

	public interface ConnectedCallback {
		void onConnected();
	}
}
