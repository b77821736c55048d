/*
 * Builds absolutely positioned image views inside a FrameLayout from question layout data and
 * converts coordinate beans into Rect objects. Each view is placed by its top-left margins and
 * sized exactly, with its image loaded through one ImageLoaderHelper shared by every view of this
 * helper; getImageLoaderHelper exposes that loader and its bitmap list.
 */
package com.ralvitec.evaluation.babypad.helper;

import android.content.Context;
import android.graphics.Rect;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.ralvitec.evaluation.babypad.view.MyImageView;
import com.ralvitec.evaluation.bean.babypadBean.QuestionRectBean;
import com.ralvitec.evaluation.bean.babypadBean.RequestionInfoBean;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Desc 试卷界面，布局获取
 */

public class QuestionLayoutHelper {

    private Context context;
    private FrameLayout container;
    private ImageLoaderHelper imageLoaderHelper;

    public QuestionLayoutHelper(Context context, FrameLayout container) {
        this.context = context;
        this.container = container;
        this.imageLoaderHelper = new ImageLoaderHelper(context);
    }

    private MyImageView createImageView(RequestionInfoBean info) {
        MyImageView imageView = new MyImageView(context);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);

        // With TOP and LEFT gravity the margins act as x and y offsets from the container's
        // top-left corner.
        layoutParams.gravity = Gravity.TOP | Gravity.LEFT;//靠顶部那左端

        layoutParams.width = info.width; //设置 imageview 宽度
        layoutParams.height = info.height;//设置 imageview 高度
        layoutParams.leftMargin = info.x;
        layoutParams.topMargin = info.y;

        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        //ScaleType.FIT_XY 拉伸显示图片，不保持原比例，填满ImageView,中心位置与ImageView相同。
        if (info.url != null && !info.url.trim().equals("")) {
            // Null or blank URLs skip loading, so the view stays empty.
            imageLoaderHelper.display(info.url, imageView);
        }

        // Ids are random values from 0 to 9999.
        imageView.setId(new Random().nextInt(10000));
        container.addView(imageView, layoutParams);

        return imageView;
    }

    public Rect toRect(QuestionRectBean coord) {
        if (coord == null) {
            return null;
        }
        // Rect takes left, top, right and bottom, e.g. x 10, y 20, width 100 and height 50 give
        // 10, 20, 110, 70.
        return new Rect(coord.x,
                coord.y,
                coord.x + coord.width,
                coord.y + coord.height);
    }

    public List<MyImageView> createImageViews(List<RequestionInfoBean> infos) {
        List<MyImageView> imgs = null;

        // Null or empty input returns null rather than an empty list, unlike toRects.
        if (infos != null && infos.size() != 0) {
            imgs = new ArrayList<>();
            for (RequestionInfoBean info : infos) {
                imgs.add(createImageView(info));
            }
        }

        return imgs;


    }

    //返回一个Rect集合
    public List<Rect> toRects(List<QuestionRectBean> coords) {
        List<Rect> rects = new ArrayList<>();
        if (coords != null) {
            for (int i = 0; i < coords.size(); i++) {
                // Null beans become null entries, keeping positions aligned with the input.
                rects.add(toRect(coords.get(i)));
            }
        }
        return rects;
    }

    public ImageLoaderHelper getImageLoaderHelper() {
        return this.imageLoaderHelper;
    }




}
