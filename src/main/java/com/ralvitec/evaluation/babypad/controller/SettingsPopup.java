/*
 * Builds a settings popup from the setting layout, sizes it from the screen height, and registers
 * itself as the WelcomeActivity's callback so the activity can hand it a Handler and a checked
 * Version. The constructor inflates and configures the window before binding click listeners,
 * because bindListeners needs the two text views that buildPopup looks up. Clicking either entry
 * only dismisses the popup, while showPopup and hidePopup toggle it against an anchor view.
 */
package com.ralvitec.evaluation.babypad.controller;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ralvitec.evaluation.babypad.R;
import com.ralvitec.evaluation.babypad.activity.WelcomeActivity;
import com.ralvitec.evaluation.babypad.helper.ScreenUtils;
import com.ralvitec.evaluation.bean.babypadBean.ScreenSize;
import com.ralvitec.evaluation.bean.babypadBean.Version;

import java.lang.reflect.Method;

public class SettingsPopup implements View.OnClickListener , WelcomeActivity.Callback{
	
	
	private WelcomeActivity activity = null;
	
	private PopupWindow popupWindow = null;
	
	private TextView updateVersionView = null;
	private TextView showCacheView = null;
	int popupWidth;
	int popupHeight;
	Version version;
	Handler handler;
	
	public SettingsPopup(WelcomeActivity activity){
		this.activity = activity;
		
		buildPopup(activity);
		
		bindListeners();
	}
	
	
	private void buildPopup(Context context){
		ScreenSize size = ScreenUtils.getScreenSize(context);
		
		View popupView = LayoutInflater.from(context).inflate(R.layout.setting, null, false);
		updateVersionView = (TextView) popupView.findViewById(R.id.update_version);
		showCacheView = (TextView) popupView.findViewById(R.id.show_cache);
		// On a tablet the height is a sixth of the screen height and the width is three quarters
		// of that, so 1200 px gives 200 × 150. Otherwise the popup is a square a quarter of the
		// screen height, so 1200 px gives 300 × 300, and the labels are set to 14 sp.
		if (ScreenUtils.isTablet(context)) {
			popupHeight = size.screenHeight / 6;
			popupWidth = popupHeight * 3 / 4;
		} else {
			popupHeight = size.screenHeight / 4;
			popupWidth = size.screenHeight / 4;
			updateVersionView.setTextSize(14f);
			showCacheView.setTextSize(14f);
		}
		
		// The last argument makes the popup focusable.
		popupWindow = new PopupWindow(popupView,
				popupWidth, popupHeight, true);
		popupWindow.setTouchable(true);
		popupWindow.setTouchInterceptor(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				Log.i("popup_log", "onTouch : ");
				// 这里如果返回true的话，touch事件将被拦截
				// 拦截后 PopupWindow的onTouchEvent不被调用，这样点击外部区域无法dismiss
				return false;
			}
		});
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		setTouchModal(popupWindow, false);
	}
	
	// 通过反射调用PopupWindow隐藏的setTouchModal方法
	public static void setTouchModal(PopupWindow pw,boolean touchModal) {
		if(null == pw){
			return ;
		}
		// The method is looked up by name at run time. If it is absent or inaccessible, the
		// exception is printed and the popup keeps its default touch modality.
		Method method;
		try {
			method = PopupWindow.class.getDeclaredMethod(
			    "setTouchModal", boolean.class);
			method.setAccessible(true);
			method.invoke(pw, touchModal);
		} catch (Exception e) {
			e.printStackTrace();
		} 
	}
	
	
	private void bindListeners(){
		updateVersionView.setOnClickListener(this);
		showCacheView.setOnClickListener(this);
		activity.setCallback(this);
	}
	
	
	/**
	 * Returns the passed activity without storing it; the popup keeps the WelcomeActivity it got
	 * in its constructor.
	 */
	@Override
	public Activity attachActivity(Activity activity) {
		return activity;
	}

	@Override
	public Handler attachHandler(Handler mHandler) {
		this.handler = mHandler;
		return this.handler;
	}

	@Override
	public Version onVersionChecked(Version version) {
		this.version = version;
		return this.version;
	}

	
	public void hidePopup(){
		if (popupWindow != null && popupWindow.isShowing()) {
			// A fresh empty background is set before dismissing. The call is skipped when the
			// window is absent or already hidden.
			popupWindow.setBackgroundDrawable(new BitmapDrawable());
			popupWindow.dismiss();
		}
	}
	
	
	public void showPopup(View view){
		if (popupWindow != null && !popupWindow.isShowing()) {
			// Opens below the anchor view; a second call while the popup is showing does nothing.
			popupWindow.showAsDropDown(view);
		}
	}


	@Override
	public void onClick(View v) {
		popupWindow.dismiss();	
	}
	
}
