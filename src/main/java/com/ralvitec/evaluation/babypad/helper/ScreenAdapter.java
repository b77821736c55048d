/*
 * Scales sizes designed for a fixed resolution to the current screen. On construction it picks,
 * from 1920x1080 and 1024x768, the design whose aspect ratio is closest to the screen's. It then
 * scales widths and heights separately by screen size over design size.
 */
package com.ralvitec.evaluation.babypad.helper;

import android.content.Context;

import com.ralvitec.evaluation.bean.babypadBean.ResolutionBean;
import com.ralvitec.evaluation.bean.babypadBean.ScreenSize;
import com.ralvitec.evaluation.bean.babypadBean.WidgetSize;

import java.util.ArrayList;
import java.util.List;

/**
 * Desc 屏幕适配类
 */

public class ScreenAdapter {

    private Context context;
    private List<ResolutionBean> resolutions = new ArrayList<>();
    private ResolutionBean currentResolution;
    private ScreenSize screenSize;

    public ScreenAdapter(Context context) {
        this.context = context;

        ResolutionBean resolution1 = new ResolutionBean();
        resolution1.widthPx = 1920;
        resolution1.heightPx = 1080;
        // Aspect ratio as width over height, about 1.78 here and about 1.33 for 1024x768.
        resolution1.scale = (resolution1.widthPx * 1.0) / resolution1.heightPx;
        resolutions.add(resolution1);

        ResolutionBean resolution2 = new ResolutionBean();
        resolution2.widthPx = 1024;
        resolution2.heightPx = 768;
        resolution2.scale = (resolution2.widthPx * 1.0) / resolution2.heightPx;
        resolutions.add(resolution2);

        currentResolution = pickResolution();
    }

    // 选出宽高比与当前屏幕最接近的设计分辨率
    private ResolutionBean pickResolution() {
        screenSize = ScreenUtils.getScreenSize(this.context);
        double currentScale = (screenSize.screenWidth * 1.0) / screenSize.screenHeight;

        double[] values = new double[resolutions.size()];
        for (int i = 0; i < resolutions.size(); i++) {
            ResolutionBean r = resolutions.get(i);
            // An exact ratio match returns at once; otherwise the smallest difference wins and a
            // tie keeps the earlier entry. A 1280x800 screen has 1.6, differences of about 0.18
            // and 0.27, so 1920x1080 is chosen.
            if (r.scale == currentScale) {
                return r;
            }
            values[i] = Math.abs(r.scale - currentScale);
        }
        double min = values[0];
        int index = 0;
        for (int i = 1; i < values.length; i++) {
            if (min > values[i]) {
                min = values[i];
                index = i;
            }
        }
        return resolutions.get(index);
    }

    public int scaleWidth(int w) {
        // Truncates toward zero; on 1280x800 with the 1920x1080 design, 960 becomes 1280 * 960 /
        // 1920 = 640.
        return (int) (screenSize.screenWidth * w * 1.0 / currentResolution.widthPx);
    }

    public int scaleHeight(int h) {
        // Scaled independently of width, so 540 becomes 800 * 540 / 1080 = 400 and the aspect
        // ratio is not preserved.
        return (int) (screenSize.screenHeight * h * 1.0 / currentResolution.heightPx);
    }

    public ResolutionBean getResolution() {
        return currentResolution;
    }

    /**
     * Applies the scaleWidth and scaleHeight formulas and returns both results in one object.
     */
    public WidgetSize getWidgetSize(int w, int h) {
        WidgetSize ws = new WidgetSize();
        ws.width = (int) (screenSize.screenWidth * w * 1.0 / currentResolution.widthPx);
        ws.height = (int) (screenSize.screenHeight * h * 1.0 / currentResolution.heightPx);
        return ws;
    }
}
