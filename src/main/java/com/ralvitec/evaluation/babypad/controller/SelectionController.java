/*
 * Handles the choose-an-image questions. setData creates one view per question bean and per option
 * bean and maps view ids to beans through buildPositionMap. Clicks on question views, wired by
 * setClickListener, go to the OnItemClickListener with the bean's position. toggleSelection and
 * toggleMultiSelection take a view index and view id, swap the image between url and selectedUrl,
 * flip isSelected, and keep the chosen identifies in selectedIdentifiers. singleMode makes a new
 * pick clear the others, selectable set to false keeps picked images from being unpicked, and
 * toggleMultiSelection holds at most two picks.
 */
package com.ralvitec.evaluation.babypad.controller;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import com.ralvitec.evaluation.babypad.helper.ImageLoaderHelper;
import com.ralvitec.evaluation.babypad.view.MyImageView;
import com.ralvitec.evaluation.bean.babypadBean.RequestionInfoBean;
import com.ralvitec.evaluation.common.base.storage.listener.OnItemClickListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SelectionController extends AnswerMapper implements View.OnClickListener{

    private List<MyImageView> imageViews;
    private Map<Integer, RequestionInfoBean> idToBeanMap;

    // 选择改变监听器
    public OnSelectChangeListener listener;
    // 点击监听器
    private OnItemClickListener clickListener;

    // 是否是单选题
    private boolean singleMode = false;

    /**
     * When false, neither toggle can unpick a selected image, but unselected images can still be
     * picked.
     */
    private boolean selectable = true;

    private HashMap<String, String> valueCache = new HashMap<String, String>();
    private ArrayList<String> selectedIdentifiers = new ArrayList<>();
    private String[] placeholders = {};

    private List<MyImageView> optionImageViews;
	private Map<Integer, RequestionInfoBean> optionIdToBeanMap;
	private String currentQuestionId;
	/**
	 * Counts picks made through toggleMultiSelection only. clearSelection resets it to 0, and
	 * toggleSelection leaves it unchanged.
	 */
	private int selectedCount = 0;

    //加载图片的封装类
    private ImageLoaderHelper imageLoader = getImageLoaderHelper();

    public SelectionController(Context context, FrameLayout parent){
        super(context, parent);
    }
    /**
     * 选择改变监听器
     */
    public interface  OnSelectChangeListener{
        void onSelectChanged(int index);
    }
    /**
     * 设置点击监听器
     * 在setData后调用
     *
     * @param listener
     */
    public void setClickListener(OnItemClickListener listener) {
        // Must be called after setData, because only the views that exist at this call get the
        // click handler. Views created by a later setData are not bound.
        this.clickListener = listener;

        if(imageViews != null) {
            for (int i = 0; i < imageViews.size(); i++) {
                imageViews.get(i).setOnClickListener(this);
            }
        }
    }

    /**
     * 获取imageViews对象
     * @return
     */
    public List<MyImageView> getImageViews(){
        return imageViews;
    }
    /**
     * 切换选择状态
     * @param position
     * @param id
     */
    public void toggleSelection(int position,int id) {
        // id is a view id and position is that view's index in imageViews. position selects the
        // view whose image changes.
        RequestionInfoBean infoBean = idToBeanMap.get(id);
        if (infoBean.isSelected && !selectable) return;
        if (infoBean.isSelected && selectable) {
            imageLoader.display(infoBean.url, imageViews.get(position));
            selectedIdentifiers.remove(infoBean.identify);
            Log.v("dao","if");
        }else{
            Log.v("dao","else");
            // In single mode the other picks are cleared first, so selectedIdentifiers ends up
            // holding only this identify. For example, picking b while a was picked leaves ["b"].
            if (singleMode) {
                clearSelection();
                selectedIdentifiers.clear();
                selectedIdentifiers.add(infoBean.identify);
            } else {
                selectedIdentifiers.add(infoBean.identify);
            }
            // The listener hears only picks, not unpicks, and it receives the view id rather than
            // the index.
            if (listener != null){
                listener.onSelectChanged(id);
            }
            imageLoader.display(infoBean.selectedUrl, imageViews.get(position));
        }
        infoBean.isSelected = !infoBean.isSelected;
    }

    /**
     * 设置选择改变监听器
     *
     * @param listener
     */
    public void setSelectListener(OnSelectChangeListener listener){
        this.listener = listener;
    }
    /**
     * 设置数据
     * @param infos
     * @param optionInfos
     * @param currentId 题目的ID
     */
    public void setData(List<RequestionInfoBean> infos, List<RequestionInfoBean> optionInfos, String currentId) {
    	// 创建子控件
        optionImageViews = createImageViews(optionInfos);
        imageViews = createImageViews(infos);

        // 位置索引映射
        idToBeanMap = buildPositionMap(imageViews, infos);
        optionIdToBeanMap=buildPositionMap(optionImageViews,optionInfos);//选择项的id赋值

        currentQuestionId = currentId;

    }

    /**
     * 设置是单选还是多选
     * @param singleMode
     */
    public void setSingleMode(boolean singleMode){
        this.singleMode = singleMode;
    }

    /**
     * Unpicks every selected question bean, shows its plain url again, and empties both the pick
     * count and the identifies. It does nothing before setData.
     */
    public void clearSelection() {
        if (imageViews != null) {
            for (int i = 0; i < imageViews.size(); i++) {
                RequestionInfoBean info = idToBeanMap.get(imageViews.get(i).getId());
                if (info.isSelected) {
                    info.isSelected = false;
                    imageLoader.display(info.url, imageViews.get(i));
                }
            }
            selectedCount = 0;
            selectedIdentifiers.clear();
        }
    }
    /**
     * 多选题的选择切换，最多选中两项
     * @param index
     * @param id
     */
    public void toggleMultiSelection(int index,int id){
        // id is the view id and index is that view's position in imageViews.
        RequestionInfoBean infoBean = idToBeanMap.get(id);
        if (infoBean.isSelected && !selectable) return;
        if (infoBean.isSelected && selectable) {
            Log.d("zhang","取消");
            selectedCount--;
            imageLoader.display(infoBean.url,imageViews.get(index));
            infoBean.isSelected = !infoBean.isSelected;
            selectedIdentifiers.remove(infoBean.identify);
        } else {
            // Unlike the pick itself, this notification happens even when the limit of two blocks
            // the pick.
            if (listener != null){
                listener.onSelectChanged(id);
            }
            // With two picks held, a third press changes nothing. For example, with a and b
            // picked, pressing c leaves the count at 2 and the list as ["a","b"].
            if(selectedCount < 2){
                Log.d("zhang","确认");
                selectedCount++;
                imageLoader.display(infoBean.selectedUrl, imageViews.get(index));
                infoBean.isSelected = !infoBean.isSelected;
                selectedIdentifiers.add(infoBean.identify);
            }

        }
    }
    public void setSelectable(boolean selectable) {
        this.selectable = selectable;
    }

    /**
     * 题目类型不为"5"时返回true
     *
     * @param type
     * @return
     */
    public boolean isSelectableType(String type) {
        // null is treated as the empty string and returns true. Only "5", after trimming, returns
        // false.
        String t;
        if (type == null) {
            t = "";
        } else {
            t = type;
        }
        String type2 = t.trim();
        return !type2.equals("5");
    }

    public ImageLoaderHelper getImageLoader() {
        return imageLoader;
    }
    public ArrayList<String> getSelectedIdentifiers() {
        return selectedIdentifiers;
    }

    public Map<Integer, RequestionInfoBean> getIdToBeanMap(){return idToBeanMap;}

    @Override
    public void onClick(View view) {
        // Passes the bean's list index from buildPositionMap, not the view id. Only views bound in
        // setClickListener reach this method.
        clickListener.onItemClick(view,idToBeanMap.get(view.getId()).position);
    }
}
