/*
 * Shows a full-screen popup whose grid lists PopupItem choices just below an anchor view, and
 * reports which choice was picked. Callers build it with create, call setItems and
 * setSelectListener (each returns the same popup for chaining), and finally call show. Picking a
 * cell or tapping the background both start the hide animation. Only when that animation ends is
 * the window really dismissed and the listener told selectedIndex, so a background tap reports the
 * preset selection. The items list, the adapter and selectedIndex are shared between these steps,
 * and markChecked keeps each item's checked flag in line with the index.
 */
package com.ralvitec.evaluation.framework.view;

import android.content.Context;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.ralvitec.evaluation.bean.servicebean.PopupItem;
import com.ralvitec.evaluation.framework.R;
import com.ralvitec.evaluation.framework.adapter.PopupItemAdapter;

import java.lang.reflect.Method;
import java.util.List;

public class GridPopupWindow extends PopupWindow implements AdapterView.OnItemClickListener {
  private Context context;
  private LinearLayout contentLayout;
  private GridView gridView;

  private PopupItemAdapter adapter;

  private WindowManager windowManager;
  private View anchor;

  /**
   * Index of the chosen item, or -1 when there is none. onSelected is only sent for values of 0 or
   * more.
   */
  private int selectedIndex = -1;

  private List<? extends PopupItem> items;
  private GridSelectListener selectListener;


  private GridPopupWindow(Context context, View anchor) {
    this.context = context;
    this.anchor = anchor;

    initView();
  }

  /**
   * 创建弹窗实例
   * @param context 当前上下文
   * @param anchor 锚定view,挂在锚定view下方
   * @return GridPopupWindow
   */
  public static GridPopupWindow create(Context context, View anchor) {
    return new GridPopupWindow(context, anchor);
  }

  /**
   * 根据位置标记选中状态
   * @param pos
   */
  private PopupItem markChecked(int pos) {
    // Sets the flag on the item at pos and clears it on all others. A pos outside the list clears
    // every item and returns null.
    PopupItem checkedItem = null;

    if (items != null) {
      for (int i = 0; i < items.size(); ++i) {
        PopupItem item = items.get(i);
        if (i == pos) {
          item.setItemChecked(true);
          checkedItem = item;
        } else {
          item.setItemChecked(false);
        }
      }
    }

    return checkedItem;
  }

  private void initView() {
    windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    contentLayout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.view_grid_popup, null);
    setContentView(contentLayout);
    // The window is full size so the content layout covers the screen and catches taps outside the
    // grid.
    setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
    setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
    setOutsideTouchable(true);
    setFocusable(true);

    // A click on the background, outside any grid cell, starts the animated dismiss.
    contentLayout.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        dismiss();
      }
    });

    gridView = (GridView) contentLayout.findViewById(R.id.grid_view);
    gridView.setOnItemClickListener(this);
    LayoutAnimationController layoutAnimationController = AnimationUtils.loadLayoutAnimation(context, R.anim.layout_controller_scale);
    gridView.setLayoutAnimation(layoutAnimationController);

    setAnimationStyle(R.style.style_popup_anim);

    adapter = new PopupItemAdapter(context);
    gridView.setAdapter(adapter);
  }

  /**
   * 隐藏弹窗
   */
  private void finishDismiss() {
    // Posted to the content view's queue so the real dismiss runs after the hide animation's
    // callback has returned. The listener hears the selection only once the window is gone.
    contentLayout.post(new Runnable() {
      @Override
      public void run() {
        GridPopupWindow.super.dismiss();

        if (selectListener != null && selectedIndex >= 0) {
          selectListener.onSelected(selectedIndex);
        }
      }
    });
  }

  private void notifyShown() {
    if (selectListener != null) {
      selectListener.onShown();
    }
  }

  /**
   * 获取指定位置的PopupItem
   * @param pos 位置
   * @return PopupItem 当前位置指定的PopupItem, 可能返回null
   */
  public PopupItem getItem(int pos) {
    return (adapter.getItem(pos) instanceof PopupItem) ? ((PopupItem) adapter.getItem(pos)) : null;
  }

  /**
   * 设置选中监听器
   * @param listener
   * @return self
   */
  public GridPopupWindow setSelectListener(GridSelectListener listener) {
    selectListener = listener;
    return this;
  }

  /**
   * 设置选项数据
   * @param items 下拉选项数据
   * @param selection 默认选中位置
   * @return self;
   */
  public GridPopupWindow setItems(List<? extends PopupItem> items, int selection) {
    // A null list leaves the current items and selection unchanged.
    if (items != null) {
      this.items = items;

      // Clamps the selection into the list: with 3 items, 5 becomes 2 and -1 becomes 0, and an
      // empty list gives -1.
      selection = Math.min(selection, items.size() - 1);
      selection = items.isEmpty() ? -1 : Math.max(0, selection);
      selectedIndex = selection;

      markChecked(selectedIndex);
      adapter.setItems(this.items);
    }

    return this;
  }

  public void show() {
    // Before Android N the popup drops down one pixel under the anchor. From N on, it is placed at
    // an absolute screen position instead.
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
      showAsDropDown(this.anchor, 0, 1);
    } else {
      int location[] = new int[2];
      anchor.getLocationOnScreen(location);
      // The y position is one pixel below the anchor's bottom edge; for example, a top of 200 and
      // a height of 100 give 301.
      int y = location[1] + anchor.getHeight() + 1;

      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
        // The height is cut to what remains below y (1920 - 301 = 1619), so the window ends at the
        // display's bottom.
        setHeight(windowManager.getDefaultDisplay().getHeight() - y);
      }

      showAtLocation(anchor.getRootView(), Gravity.NO_GRAVITY, 0, y);
    }

    Animation showAnim = AnimationUtils.loadAnimation(context, R.anim.popup_show);
    showAnim.setAnimationListener(new Animation.AnimationListener() {
      @Override
      public void onAnimationStart(Animation animation) {

      }

      @Override
      public void onAnimationEnd(Animation animation) {
        notifyShown();
      }

      @Override
      public void onAnimationRepeat(Animation animation) {

      }
    });
    // Any running animation is cleared before the show animation starts, and onShown fires when it
    // ends.
    gridView.clearAnimation();
    gridView.startAnimation(showAnim);
  }

  /**
   * 触摸，弹窗触摸外部不消失本弹窗
   * @param touchable
   */
  public void setTouchModal(boolean touchable) {
    // Calls PopupWindow's hidden setTouchModal by reflection. If it cannot be found or invoked,
    // the exception is caught and nothing changes.
    try {
      Method method = PopupWindow.class.getDeclaredMethod("setTouchModal",
          new Class[]{Boolean.TYPE});
      method.setAccessible(true);
      method.invoke(this, touchable);
    } catch (Exception e) {

    }
  }

  public int getSelectedIndex() {
    return selectedIndex;
  }

  @Override
  public void dismiss() {
    // This only animates. The window stays open until the hide animation ends and finishDismiss
    // runs.
    Animation hiddenAnim = AnimationUtils.loadAnimation(context, R.anim.popup_hidden);
    hiddenAnim.setAnimationListener(new Animation.AnimationListener() {
      @Override public void onAnimationStart(Animation animation) {}
      @Override public void onAnimationEnd(Animation animation) {
        finishDismiss();
      }
      @Override public void onAnimationRepeat(Animation animation) {}
    });

    gridView.clearAnimation();
    gridView.startAnimation(hiddenAnim);
  }

  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    // A position outside the list falls back to the first item.
    if (position < 0 || position >= items.size()) {
      position = 0;
    }

    markChecked(position);
    this.selectedIndex = position;
    dismiss();
  }

  /**
   * 选中监听器
   */
  public interface GridSelectListener {
    void onShown();
    void onSelected(int selectedPosition);
  }
}
