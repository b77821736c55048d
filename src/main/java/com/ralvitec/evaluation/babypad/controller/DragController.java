/*
 * Runs the drag-and-drop questions: images from the question list are dragged onto answer boxes,
 * and the chosen pairs are collected in resultList as "boxIdentify-itemIdentify" strings. setData
 * builds the draggable views and the option views, and for each QuestionRectBean it builds one
 * slot view per slot bean, storing beans and views by box index in rectBeanMap and rectViewMap. A
 * touch-down on a bound view starts a system drag whose label is empty for a source image and
 * "boxIndex#slotIndex" for a filled slot. The parent's drag listener reads that label on drop,
 * finds the box under the pointer, and fills or clears slots according to singleDrag and the
 * question type. resetAll empties every slot and shows the hidden images again.
 */
package com.ralvitec.evaluation.babypad.controller;

import android.content.ClipData;
import android.content.ClipDescription;
import android.content.Context;
import android.graphics.Rect;
import android.util.Log;
import android.view.DragEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.ralvitec.evaluation.babypad.R;
import com.ralvitec.evaluation.babypad.helper.ImageLoaderHelper;
import com.ralvitec.evaluation.babypad.helper.ScreenAdapter;
import com.ralvitec.evaluation.babypad.view.MyImageView;
import com.ralvitec.evaluation.bean.babypadBean.DetailedAllowOperate;
import com.ralvitec.evaluation.bean.babypadBean.QuestionRectBean;
import com.ralvitec.evaluation.bean.babypadBean.RequestionInfoBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DragController extends AnswerMapper {

    /**
     * One view per question bean, created in setData and bound with an empty drag label. It is
     * indexed by the bean's position, which buildPositionMap sets to the list index.
     */
    private List<MyImageView> dropTargetViews = null;  // 可拖拽的控件
    private List<MyImageView> answerViews = null;     // select数据生成的控件
    /**
     * Screen rectangles of the answer boxes, in the same order as rectBeans. findRectIndex returns
     * the first one that contains a point, so overlapping boxes resolve to the lower index.
     */
    private List<Rect> targetRects = null; // 答案框区域

    /**
     * Slot beans for each box index. The isHold, dragPosition and answer fields of each slot bean
     * record what is currently placed in that slot.
     */
    private Map<Integer, List<RequestionInfoBean>> rectBeanMap = null; // rect索引对应的RequestionInfoBean管理
    /**
     * Slot views kept in the same order as the beans under the same key, so slot j of box i is
     * rectViewMap.get(i).get(j).
     */
    private Map<Integer, List<MyImageView>> rectViewMap = null;        // rect索引对应的已生成View
    /**
     * Maps each draggable view's id to its question bean. The drop handler reads the dragged
     * item's identify from this map.
     */
    private Map<Integer, RequestionInfoBean> viewBeanMap = null;       // 可拖拽控件id对应的bean
    private Map<Integer, RequestionInfoBean> positionMap = null;// 位置索引映射<View id，bean>

    /**
     * The view last touched down, set in bindDragTouch. The drop and drag-end handlers act on this
     * view, so a drop is handled only after a touch on a bound view.
     */
    private MyImageView currentView = null;
    private boolean singleDrag = false;
    /**
     * Cleared when the drag leaves the parent layout and set again when it enters. At drag end a
     * false value makes currentView visible, so an image released outside the layout is not left
     * hidden.
     */
    private boolean dragAllowed = true;
    /**
     * Cleared on each touch-down and set when the parent receives ACTION_DRAG_STARTED. A touch-up
     * seen while it is still false shows the touched view again, because touch-down hid it.
     */
    boolean dragStarted = false;
    private String questionType;//题目类型

    /**
     * Every slot view of every box, collected so resetAll can blank them all and remove their
     * touch listeners.
     */
    private List<MyImageView> allViews = null; // 答案框中所有需要重置的控件

    private HashMap<String, String> cacheMap = new HashMap<String, String>();

    /**
     * Chosen pairs stored as "boxIdentify-itemIdentify". The box part is the identify of the box's
     * first slot bean.
     */
    private ArrayList<String> resultList = new ArrayList<>();

    /**
     * Source views hidden by a drop into a box, including type "10" views that stayed visible.
     * resetAll shows each of them again.
     */
    private List<MyImageView> hiddenViews = new ArrayList<>();

    List<RequestionInfoBean> questionBeans;
    List<RequestionInfoBean> answerBeans;
    List<QuestionRectBean> rectBeans;      //答案框
    protected ScreenAdapter screenAdapter;
    /**
     * Image url last shown in each slot bean, written by replaceSlotBean. It is used to put a
     * replaced image back on its source view.
     */
    Map<RequestionInfoBean,String> beanLabelMap = new HashMap<>();



    /**
     * Called on every touch-down on a bound view, with that view's bean, before the drag starts.
     * It must be set through setDropListener before the first touch.
     */
    public OnDropListener dropListener; //拖拽监听器

    private ImageLoaderHelper imageLoader = getImageLoaderHelper();
    public DragController(Context context, FrameLayout parent){
        super(context, parent);
        // The listener sits on the whole parent layout, so the drop coordinates from getX and getY
        // are relative to this parent. findRectIndex matches those coordinates against
        // targetRects.
        setupDragListener(parent);
        screenAdapter = new ScreenAdapter(context);
    }

    //设置答案框的拖拽监听
    private void setupDragListener(ViewGroup viewGroup) {
        viewGroup.setOnDragListener(new View.OnDragListener() {
            @Override
            public boolean onDrag(View view, DragEvent event) {
                // Returning true for ACTION_DRAG_STARTED keeps the parent receiving the rest of
                // the drag's events. Any action not listed here returns false.
                boolean result = true;
                switch (event.getAction()) {
                    case DragEvent.ACTION_DRAG_ENTERED:
                        dragAllowed = true;
                        break;
                    case DragEvent.ACTION_DRAG_EXITED:
                        dragAllowed = false;
                        break;
                    case DragEvent.ACTION_DRAG_LOCATION:
                        break;
                    case DragEvent.ACTION_DRAG_STARTED:
                        dragStarted = true;
                        break;
                    case DragEvent.ACTION_DROP:
                        // The value is -1 when the drop point lies in no box.
                        int rectIndex = findRectIndex((int) event.getX(), (int) event.getY());

                        //拖拽内置数据
                        ClipData clipData = event.getClipData();

                        // The label comes from bindDragTouch. It is empty for a source image and
                        // "boxIndex#slotIndex" for a filled slot, for example "1#0" for the first
                        // slot of box 1.
                        String label = clipData.getDescription().getLabel().toString().trim();
                        Log.d("zhang", "clipData==" + label + "=======rectPosition=====" + rectIndex);
                        //从答案框中拖出的控件
                        if (!label.equals("")) {
                            String[] strs = label.split("#");

                            // strs[0] is the index of the box that the dragged slot belongs to.
                            int rectIndex2 = Integer.parseInt(strs[0]);
                            Log.d("TTTTT", "-----TTTTT-----" + rectIndex2);
                            //控件所在答案框的区域
                            Rect rect = targetRects.get(rectIndex2);
                            // When the slot is dropped back inside its own box, its view is shown
                            // again and neither the slot nor resultList changes.
                            if ((rect != null) && (rect.contains((int) event.getX(), (int) event.getY()))) {
                                // 属于本身范围，摆放位置控件处理
                                Log.d("zhang", "属于目标区域摆放位置控件处理..");
                                List<RequestionInfoBean> tempBeans = rectBeanMap.get(rectIndex2);
                                currentView.setVisibility(View.VISIBLE);
                            } else {
                                Log.d("zhang", "未在自己的目标区域内..");
                                // Dropped outside its own box: the slot is emptied and detached
                                // from touch, the source image is shown again, and this box's entry
                                // for the bean's answer is removed.
                                int imgvIndex = Integer.parseInt(strs[1]);
                                Log.d("TTTTT","===imgvIndex=="+imgvIndex);
                                currentView.setVisibility(View.VISIBLE);
                                currentView.setImageResource(R.drawable.pic_transparent);
                                //设置原拖拽控件拖出之后可见
                                RequestionInfoBean requestionInfoBean = rectBeanMap.get(rectIndex2).get(imgvIndex);
                                View view2 = dropTargetViews.get(requestionInfoBean.dragPosition);
                                view2.setVisibility(View.VISIBLE);
                                requestionInfoBean.isHold = false;
                                currentView.setOnTouchListener(null);
                                Log.d("TTTTT", "=====infoBean.identify======" + requestionInfoBean.identify + "========infoBean.answer========" + requestionInfoBean.answer);
                                // The removed string is built from the box prefix and the slot's
                                // answer, so a box identified "A" holding answer "x" removes
                                // "A-x". remove(Object) drops only the first equal entry.
                                resultList.remove(rectBeanMap.get(rectIndex2).get(0).identify + "-" + requestionInfoBean.answer);

                                Log.d("TTTTT", " resultList.size()...." + resultList.size());
                                for (int i = 0; i < resultList.size(); i++) {
                                    Log.d("TTTTT", " resultList.get(i)...." + resultList.get(i));
                                }


                            }
                            // This break leaves the switch, so a slot dropped onto another box is
                            // not placed there. The box handling below applies only to source
                            // images.
                            break;
                        }

                        // The target box is described by its first slot bean's identify. The
                        // dragged image is described by the identify that viewBeanMap holds for
                        // currentView's id.
                        if ((targetRects != null) && (rectIndex != -1)) {
                            //答案框中第一个bean的identify
                            String answer = rectBeanMap.get(rectIndex).get(0).identify;
                            //当前拖拽控件对应bean的identify
                            String identify = viewBeanMap.get(currentView.getId()).identify;
                            Log.d("sssss","currentImgv.getId()=="+currentView.getId());
                            Log.d("zhang", "viewIdentify==" + identify);
                            Log.d("zhang", "属于原始拖拽控件操作..rectPosition=" + rectIndex + "...identify==" + answer);
                            // 类型为"10"时拖入答案框后原控件保持可见
                            if ("10".equals(questionType)){
                                currentView.setVisibility(View.VISIBLE);
                            }else{
                                // 隐藏当前控件
                                currentView.setVisibility(View.INVISIBLE);
                            }

                            // Every source view dropped into a box is recorded here so that
                            // resetAll can show it again.
                            hiddenViews.add(currentView);


                            Log.d("zhang", "singleDrag==" + singleDrag);
                            // In single-drag mode the box keeps one answer, so resultList is
                            // replaced by this single pair. For example, dropping item "y" on box
                            // "B" leaves ["B-y"], whatever the list held before.
                            if (singleDrag) {
                                RequestionInfoBean requestionInfoBean = viewBeanMap.get(currentView.getId());
                                placeInSingleSlot(requestionInfoBean, rectIndex);

                                resultList.clear();
                                resultList.add(answer + "-" + identify);
                                break;
                            } else {
                                // Types "7" and "10" hold one image per box. The new image
                                // replaces the slot's old one, which goes back to its source view,
                                // and updateResult rewrites this box's entry in place.
                                if ("7".equals(questionType) || "10".equals(questionType)) {
                                    RequestionInfoBean requestionInfoBean = viewBeanMap.get(currentView.getId());
                                    replaceSlotBean(requestionInfoBean, rectIndex);
                                    updateResult(answer, identify);
                                    break;
                                } else if ("2".equals(questionType)) {
                                    RequestionInfoBean requestionInfoBean = viewBeanMap.get(currentView.getId());
                                    // a full box sends the item back, and it is no answer
                                    if (fillFirstEmptySlot(requestionInfoBean, rectIndex)) {
                                        // The pair is recorded only when a free slot took the
                                        // image.
                                        resultList.add(answer + "-" + identify);
                                    }
                                    for (int i = 0; i < resultList.size(); i++) {
                                        Log.d("TTTTT", " resultList.get(i)第一次" + resultList.get(i) + "------identify-----" + answer);
                                    }
                                    break;
                                }
                            }

                        } else {
                            // When the drop lands outside every box, the source image reappears.
                            currentView.setVisibility(View.VISIBLE);
                        }
                        break;
                    case DragEvent.ACTION_DRAG_ENDED:
                        //恢复初始状态
                        if (!dragAllowed) {
                            //拖拽结束时已离开区域，使view再重新可见
                            currentView.setVisibility(View.VISIBLE);
                        }
                        break;
                    default:
                        result = false;
                        break;
                }
                return result;
            }
        });
    }

    /**
     * 图片拖拽触控监听
     *
     * @param imgv
     * @param tag 拖拽数据的标签（答案框索引#控件索引）
     * @param infoBean
     */
    private void bindDragTouch(final MyImageView imgv, final String tag, final RequestionInfoBean infoBean) {
        imgv.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public synchronized boolean onTouch(View view, MotionEvent event) {
                // Touch-down hides the view, except for type "10". If the finger lifts before the
                // parent has seen the drag start, this shows the view again.
                if (event.getAction() == MotionEvent.ACTION_UP && dragStarted == false) {
                    view.setVisibility(View.VISIBLE);
                }
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    // The callback runs before currentView changes, and dropListener must already
                    // be set.
                    dropListener.onDrop(infoBean);
                    dragStarted = false;
                    currentView = imgv;
                    if ("10".equals(questionType)) {
                        view.setVisibility(View.VISIBLE);
                    } else {
                        view.setVisibility(View.INVISIBLE);
                    }
                    ClipData.Item item = null;
                    // The tag becomes both the ClipData label, which the drop handler reads, and
                    // the text of the item.
                    item = new ClipData.Item(tag);

                    // 创建拖拽阴影控件
                    View.DragShadowBuilder shadowBuilder = new View.DragShadowBuilder(view);
                    // 创建剪辑数据
                    ClipData dragData = new ClipData(tag, new String[]{ClipDescription.MIMETYPE_TEXT_PLAIN}, item);
                    // Local state is null and the flags are 0, so the drop handler learns the
                    // source only through currentView and the label.
                    view.startDrag(dragData, shadowBuilder, null, 0);

                }
                return true;
            }
        });
    }

    /**
     * 放入只有一个位置的答案框
     *
     * @param infoBean
     * @param fillBlankIndex
     */
    private void placeInSingleSlot(final RequestionInfoBean infoBean, final int fillBlankIndex) {
        // Uses slot 0 only. If the slot already holds an image, the source view at the old
        // dragPosition is shown again first. In either case the slot takes the new url, the new
        // item's position as dragPosition, its identify as answer, and a touch listener labelled
        // "boxIndex#0". A missing box or map leaves everything unchanged.
        if (rectBeanMap == null || rectViewMap == null) return;
        if (rectBeanMap.get(fillBlankIndex) == null || rectViewMap.get(fillBlankIndex) == null) return;

        final List<RequestionInfoBean> tempBeans = rectBeanMap.get(fillBlankIndex);
        final List<MyImageView> tempViews = rectViewMap.get(fillBlankIndex);

        RequestionInfoBean temp = tempBeans.get(0);
        if (temp.isHold) {
            dropTargetViews.get(temp.dragPosition).setVisibility(View.VISIBLE);
            imageLoader.display(infoBean.url, tempViews.get(0));
            temp.dragPosition = infoBean.position;
            temp.answer = infoBean.identify;
            bindDragTouch(tempViews.get(0), fillBlankIndex + "#" + 0, infoBean);
        } else {
            imageLoader.display(infoBean.url, tempViews.get(0));
            temp.isHold = true;
            temp.dragPosition = infoBean.position;
            temp.answer = infoBean.identify;
            bindDragTouch(tempViews.get(0), fillBlankIndex + "#" + 0, infoBean);
        }
    }


    /**
     * 更新拖拽选择结果
     *
     * @param answerId     答案框的identify
     * @param selectionId  选择项的identify
     */
    private void updateResult(String answerId, String selectionId) {
        // Entries are matched by the prefix answerId + "-", so only this box's entry counts as a
        // match. Remove plus add at the same index keeps the order: ["a-x"] with ("a","y") becomes
        // ["a-y"]. With no match the entry is appended.
        boolean isContains = false;
        // The loop does not stop at the first match, so every entry with this box's prefix is
        // rewritten.
        for (int i = 0; i < resultList.size(); i++) {
            if (resultList.get(i).startsWith(answerId + "-")) {
                resultList.remove(i);
                // 更新操作进行删除+添加，保持相同的顺序
                resultList.add(i, answerId + "-" + selectionId);
                Log.d("TTTTT", " resultList.get(i)...." + resultList.get(i) + "------identify-----" + answerId);
                isContains = true;
            }
        }
        if (!isContains) {
            resultList.add(answerId + "-" + selectionId);
            for (int i = 0; i < resultList.size(); i++) {
                Log.d("TTTTT", " resultList.get(i)第一次" + resultList.get(i) + "------identify-----" + answerId);
            }
        }
        Log.d("TTTTT", " resultList.size()拖入目标...." + resultList.size());
    }

    /**
     * 填第一个空
     */
    private boolean fillFirstEmptySlot(final RequestionInfoBean infoBean, final int fillBlankIndex) {

        // Scans the box's slots in order and fills the first one whose isHold is false. For
        // example, slots [held, empty, empty] place the image in slot 1 with the label
        // "boxIndex#1". Returns true when a slot was filled. If every slot is held, currentView is
        // shown again and false is returned. Null maps or an unknown box return false without
        // touching currentView.
        if (rectBeanMap == null || rectViewMap == null) return false;
        if (rectBeanMap.get(fillBlankIndex) == null || rectViewMap.get(fillBlankIndex) == null) return false;

        final List<RequestionInfoBean> tempBeans = rectBeanMap.get(fillBlankIndex);
        final List<MyImageView> tempViews = rectViewMap.get(fillBlankIndex);
        int i = 0;
        boolean result = false;
        for (; i < tempBeans.size(); i++) {
            RequestionInfoBean temp = tempBeans.get(i);
            if (!temp.isHold) {
                imageLoader.display(infoBean.url, tempViews.get(i));

                temp.isHold = true;
                //拖拽控件中图片的顺序
                temp.dragPosition = infoBean.position;
                temp.answer = infoBean.identify;

                Log.d("TTTTT","===========info.position=========="+infoBean.position+"========="+"identify======"+infoBean.identify);
                //绑定
                bindDragTouch(tempViews.get(i), fillBlankIndex + "#" + i, infoBean);
                result = true;
                break;
            }
        }
        if (!result) {
            currentView.setVisibility(View.VISIBLE);
        }
        return result;

    }

    //一个答案框一个答案,替换下标为0的答案框中的图
    private void replaceSlotBean(final RequestionInfoBean infoBean, final int fillBlankIndex) {
        if (rectBeanMap == null || rectViewMap == null) return;
        if (rectBeanMap.get(fillBlankIndex) == null || rectViewMap.get(fillBlankIndex) == null) return;

        final List<RequestionInfoBean> tempBeans = rectBeanMap.get(fillBlankIndex);
        final List<MyImageView> tempViews = rectViewMap.get(fillBlankIndex);

        int i = 0;
            // i is never changed, so this check only requires the box to have at least one slot
            // bean. Only slot 0 is replaced.
            if(i < tempBeans.size()){
                RequestionInfoBean temp = tempBeans.get(0);
                MyImageView tempImage = tempViews.get( 0);
                // When the slot is held, its view is blanked first. The draggable view whose bean
                // position equals the slot's dragPosition is then found through viewBeanMap and
                // dropTargetViews, shown again, and given the url saved for this slot in
                // beanLabelMap.
                if(temp.isHold){

                    imageLoader.display("", tempImage);

                    String lastTempPath = beanLabelMap.get(temp);
                    int lastTempId = -1;
                    //查找上一次放入的拖拽控件的id
                    for (Map.Entry<Integer, RequestionInfoBean> entry : viewBeanMap.entrySet()) {
                        System.out.println("Key = " + entry.getKey() + ", Value = " + entry.getValue());
                        // This match works because buildPositionMap set each bean's position to
                        // its index in the question list.
                        if (entry.getValue().position == temp.dragPosition) {
                            lastTempId = entry.getKey();
                            break;
                        }
                    }
                    MyImageView lastTempView = null;
                    //显示被替换的拖拽控件
                    for (int j = 0; j < dropTargetViews.size();j++){
                        int id = dropTargetViews.get(j).getId();
                        if(id == lastTempId){
                            lastTempView = dropTargetViews.get(j);
                            lastTempView.setVisibility(View.VISIBLE);
                            break;
                        }
                    }
                    //设置上一个图片的路径
                    imageLoader.display(lastTempPath,lastTempView);
                }
                //记录答案框当前显示的图片地址
                beanLabelMap.put(temp,infoBean.url);

                // From here on the slot takes the new item whether or not it was held before. Its
                // url was saved just above so a later replacement can restore this image to its
                // source view.
                imageLoader.display(infoBean.url,tempImage);
                temp.isHold = true;
                //拖拽控件中图片的顺序
                temp.dragPosition = infoBean.position;
                temp.answer = infoBean.identify;
                //绑定
                bindDragTouch(tempViews.get(0), fillBlankIndex + "#" + 0, infoBean);

            }

    }

    //判断释放时，在哪个目标区域
    public int findRectIndex(int x, int y) {
        // Returns the index of the first box whose rectangle contains the point, or -1 when none
        // does or setData has not built the boxes. Rect.contains counts the left and top edges as
        // inside and the right and bottom edges as outside.
        if (targetRects != null) {
            for (int i = 0; i < targetRects.size(); i++) {
                if (targetRects.get(i).contains(x, y)) {
                    return i;
                }
            }
            return -1;
        }
        return -1;
    }

    /**
     * Must run after setData has received a non-null rect list, because it reads allViews and
     * rectBeanMap directly. Each slot view is blanked and unbound, and each slot bean is marked
     * free with dragPosition set back to its own position. Each hidden source view is shown, and
     * the results are cleared.
     */
    public void resetAll() {
        for (int i = 0; i < allViews.size(); i++) {
            imageLoader.display("", allViews.get(i));
            allViews.get(i).setOnTouchListener(null);
        }

        int rectCount = rectBeanMap.size();
        // setData stores the box keys as 0 to size-1, so this loop can look them up by count.
        for (int i = 0; i < rectCount; i++) {
            List<RequestionInfoBean> tempBeans = rectBeanMap.get(i);
            for (int j = 0; j < tempBeans.size(); j++) {
                RequestionInfoBean temp = tempBeans.get(j);
                temp.isHold = false;
                temp.dragPosition = temp.position;
            }
        }

        for (int i = 0; i < hiddenViews.size(); i++) {
            hiddenViews.get(i).setVisibility(View.VISIBLE);
        }

        resultList.clear();
        cacheMap.clear();
    }


    /**
     * 设置拖拽监听器
     *
     * @param dropListener
     */
    public void setDropListener(OnDropListener dropListener) {
        this.dropListener = dropListener;
    }

    /**
     * 设置数据
     *
     * @param question 可拖拽图片列表<br>
     * @param select   选项图片列表<br>
     * @param rectBean 占位框（可能多个）列表<br>
     * @param detailedAllowOperates 第一项的宽高用于答案框大小<br>
     * @param qType 题目类型
     */
    public void setData(List<RequestionInfoBean> question, List<RequestionInfoBean> select,
                        List<QuestionRectBean> rectBean,List<DetailedAllowOperate> detailedAllowOperates, String qType) {
        //保存拖拽之前得数据
        this.questionBeans = question;
        // The lists are kept as given. The slot beans inside rectBean are modified in place
        // further down.
        this.answerBeans = select;
        this.rectBeans = rectBean;
        this.questionType = qType;

        if (select != null) {
            answerViews = createImageViews(select); //创建控件
            positionMap = buildPositionMap(answerViews, select);
        }

        // The first allowed-operate entry gives the image size used for every slot, so that list
        // must not be empty.
        int imgWidth = detailedAllowOperates.get(0).w;
        int imgHeight = detailedAllowOperates.get(0).h;

        // 答案框状态控件
        if (rectBean != null) {
            // The maps are created once and then reused. A later setData overwrites keys 0 to n-1
            // but keeps any higher keys left by a longer earlier list.
            if (rectBeanMap == null) {
                rectBeanMap = new HashMap<Integer, List<RequestionInfoBean>>();
            }
            if (rectViewMap == null) {
                rectViewMap = new HashMap<Integer, List<MyImageView>>();
            }
            //获取每个框上下左右坐标
            targetRects = toRects(rectBean);

            for (int i = 0; i < rectBean.size(); i++) {
                if (allViews == null) {
                    allViews = new ArrayList<MyImageView>();
                }

                //rectBean.get(i)获取到一个框的坐标
                List<RequestionInfoBean> infos = rectBean.get(i).putInfos;
                List<RequestionInfoBean> newInfos = new ArrayList<>();
                //infos为单个框的坐标和属性，遍历一个框下的所有控件
                for(int j = 0; j < infos.size();j ++){
                    RequestionInfoBean seItemInfo = infos.get(j);
                    Log.d("zhangming","requestionInfoBean.tempWidth=="+seItemInfo.width);
                    Log.d("zhangming","imgWidth=="+imgWidth);
                    //使答案框居中对齐到缩放后的大小
                    seItemInfo.x = seItemInfo.x + screenAdapter.scaleWidth(seItemInfo.tempWidth - imgWidth)/2;
                    seItemInfo.y = seItemInfo.y + screenAdapter.scaleHeight(seItemInfo.tempHeight - imgHeight)/2;
                    //使答案框的大小与拖拽的图相对应
                    seItemInfo.width = screenAdapter.scaleWidth(imgWidth);
                    seItemInfo.height = screenAdapter.scaleHeight(imgHeight);

                    // The beans are changed in place, so passing the same list to setData again
                    // shifts them a second time.
                    newInfos.add(seItemInfo);
                }
                // 缓存，方便后续重置
                rectBeanMap.put(i, newInfos);

                //根据坐标生成控件
                List<MyImageView> views = createImageViews(newInfos);
                // Slot views from all boxes accumulate in allViews for resetAll.
                allViews.addAll(views);
                //缓存控件
                rectViewMap.put(i, views);
            }
        }

        // 可拖拽控件
        if (question != null) {
            dropTargetViews = createImageViews(question);
            // The positions written here are question list indices, which the drop handlers use to
            // index dropTargetViews.
            viewBeanMap = buildPositionMap(dropTargetViews,  question);
            // 绑定触摸事件，标签为空表示不是从答案框拖出
            for(int i = 0; i < dropTargetViews.size();i++){
                // An empty tag marks a source image, so the drop handler runs the box placement
                // branch for it.
                bindDragTouch(dropTargetViews.get(i),"", question.get(i));
            }
        }
    }
    /**
     * 设置是否是单个还是多个拖拽
     *
     *
     * @param singleDrag
     */
    public void setSingleDrag(boolean singleDrag) {
        // Read on every drop. A false value sends the drop to the type-specific branches.
        this.singleDrag = singleDrag;
    }


    /**
     * 拖拽监听器
     */
    public interface OnDropListener {
        void onDrop(RequestionInfoBean infoBean); // 按下开始拖拽时回调对应的数据
    }

    /**
     * 获取可拖动控件列表
     *
     * @return 可拖动控件列表
     */
    public List<MyImageView> getDropTargetViews() {
        return dropTargetViews;
    }


    /**
     * 获取选项控件列表
     *
     * @return 选项控件列表
     */
    public List<MyImageView> getAnswerViews() {
        return answerViews;
    }

    /**
     * 获取答案框中创建的控件列表
     *
     * @return 答案框控件的列表
     */
    public List<MyImageView> getAllViews() {
        return allViews;
    }

    /**
     * 获取ImageLoaderHelper对象
     *
     * @return
     */
    public ImageLoaderHelper getImageLoader() {
        return imageLoader;
    }

    public ArrayList<String> getResultList() {
        // Returns the live list rather than a copy, so callers see later drops and resets.
        return resultList;
    }
}
