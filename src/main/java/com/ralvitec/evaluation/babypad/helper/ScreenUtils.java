package com.ralvitec.evaluation.babypad.helper;

import android.content.Context;
import android.content.res.Configuration;
import android.view.WindowManager;

import com.ralvitec.evaluation.bean.babypadBean.ScreenSize;

/**
 * 常用工具方法
 */
public class ScreenUtils
{
	public static ScreenSize getScreenSize(Context activity)
	{
		// The sizes are in pixels.
		WindowManager windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
		ScreenSize mScreenSize = new ScreenSize();
		mScreenSize.screenWidth = windowManager.getDefaultDisplay().getWidth();
        mScreenSize.screenHeight = windowManager.getDefaultDisplay().getHeight();
        return mScreenSize;
    }
	
	 public static boolean isTablet(Context activity) {  
		    // Size buckets under the mask are ordered, so this is true for both large and xlarge.
		    return (activity.getResources().getConfiguration().screenLayout  
		            & Configuration.SCREENLAYOUT_SIZE_MASK)  
		            >= Configuration.SCREENLAYOUT_SIZE_LARGE;  
	}
}
