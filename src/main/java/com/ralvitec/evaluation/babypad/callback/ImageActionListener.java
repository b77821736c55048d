package com.ralvitec.evaluation.babypad.callback;

import com.ralvitec.evaluation.babypad.view.MyImageView;

/**
 * 图片触摸事件接口
 */
public interface ImageActionListener {
    /**
     * 用户对图片进行操作
     *
     * @param position 图片位置
     * @param imgv 当前图片控件
     * @param identify 图片标识
     */
    public void onImageAction(final int position, MyImageView imgv, String identify);
}
