/*
 * Shows a full-screen popup whose list sits just below an anchor view, and reports which row was
 * picked. It works like the grid popup but takes any BaseAdapter: setAdapter replaces the default
 * PopupItemAdapter, and only rows whose data is a PopupItem can be checked. Callers chain create,
 * setAdapter, setSelection and setSelectListener, then call show. A row click or background tap
 * plays the hide animation, after which the window closes and selectedIndex, if 0 or more, goes to
 * the listener.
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
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.ralvitec.evaluation.bean.servicebean.PopupItem;
import com.ralvitec.evaluation.framework.R;
import com.ralvitec.evaluation.framework.adapter.PopupItemAdapter;

/**
 * 在锚定view下方弹出ListView
 */

public class ListPopupWindow extends PopupWindow implements AdapterView.OnItemClickListener {
  private Context context;
  private View contentView;

  private ListView listView;
  private BaseAdapter adapter;
  private View anchor;

  /**
   * Stays at -1 until a PopupItem row is checked. markChecked is the only place that changes it.
   */
  private int selectedIndex = -1;

  private ListSelectListener selectListener;

  /**
   * 创建弹窗实例
   * @param context 当前上下文
   * @param anchor 锚定view,挂在锚定view下方
   * @return ListPopupWindow
   */
  public static ListPopupWindow create(Context context, View anchor) {
    return new ListPopupWindow(context, anchor);
  }

  private ListPopupWindow(Context context, View anchor) {
    this.context = context;
    this.anchor = anchor;

    initView();
  }

  /**
   * 根据位置标记选中状态
   * @param pos
   */
  private PopupItem markChecked(int pos) {
    // Checks the row at pos and clears the others, skipping rows that are not PopupItems.
    // selectedIndex moves to pos only if that row is a PopupItem; otherwise the previous index
    // stays.
    PopupItem checkedItem = null;

    if (adapter != null) {
      for (int i = 0; i < adapter.getCount(); ++i) {
        Object data = adapter.getItem(i);
        if (data instanceof PopupItem) {
          PopupItem item = (PopupItem) data;
          if (i == pos) {
            item.setItemChecked(true);
            selectedIndex = pos;
            checkedItem = item;
          } else {
            item.setItemChecked(false);
          }
        }
      }

      // Redraws the rows so their checked state is shown.
      adapter.notifyDataSetChanged();
    }

    return checkedItem;
  }

  private void initView() {
    contentView = LayoutInflater.from(context).inflate(R.layout.view_list_popup, null);
    setContentView(contentView);
    setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
    setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
    setOutsideTouchable(true);
    setFocusable(true);

    contentView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        dismiss();
      }
    });

    listView = (ListView) contentView.findViewById(R.id.list_view);
    listView.setOnItemClickListener(this);
    LayoutAnimationController layoutAnimationController = AnimationUtils.loadLayoutAnimation(context, R.anim.layout_controller_scale);
    listView.setLayoutAnimation(layoutAnimationController);

    setAnimationStyle(R.style.style_popup_anim);

    adapter = new PopupItemAdapter(context);
    listView.setAdapter(adapter);
  }

  /**
   * 隐藏弹窗
   */
  private void finishDismiss() {
    // Posted so the real dismiss runs after the hide animation's callback returns. The listener is
    // told only once the window is gone.
    contentView.post(new Runnable() {
      @Override
      public void run() {
        ListPopupWindow.super.dismiss();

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

  public ListPopupWindow setSelection(int pos) {
    // Positions outside the adapter's range are ignored and leave the current selection as it is.
    if (pos >= 0 && adapter != null && pos < adapter.getCount()) {
      markChecked(pos);
    }

    return this;
  }

  /**
   * Replaces the list's adapter without resetting selectedIndex. setSelection only marks rows of
   * whichever adapter is set at the time, so set the adapter first.
   */
  public ListPopupWindow setAdapter(BaseAdapter adapter) {
    this.adapter = adapter;

    listView.setAdapter(this.adapter);

    return this;
  }

  /**
   * 设置选中监听器
   * @param listener
   * @return
   */
  public ListPopupWindow setSelectListener(ListSelectListener listener) {
    selectListener = listener;
    return this;
  }

  public void show() {
    // Before Android N the popup drops one pixel under the anchor. From N on, it is placed at an
    // absolute y one pixel below the anchor's bottom.
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
      showAsDropDown(this.anchor, 0, 1);
    } else {
      int location[] = new int[2];
      anchor.getLocationOnScreen(location);
      int y = location[1] + anchor.getHeight() + 1;

      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // The height becomes the display height minus y (1920 - 301 = 1619), so the window stops
        // at the bottom of the screen.
        setHeight(windowManager.getDefaultDisplay().getHeight() - y);
      }

      showAtLocation(this.anchor.getRootView(), Gravity.NO_GRAVITY, 0, y);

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
    // Clears any running animation, then plays the show animation; onShown fires when it ends.
    listView.clearAnimation();
    listView.startAnimation(showAnim);
  }

  public int getSelectedIndex() {
    return selectedIndex;
  }

  public PopupItem getItem(int pos) {
    return adapter != null && adapter.getItem(pos) instanceof PopupItem ? (PopupItem) adapter.getItem(pos) : null;
  }

  @Override
  public void dismiss() {
    // This only animates. The window closes when the hide animation ends and finishDismiss runs.
    Animation hiddenAnim = AnimationUtils.loadAnimation(context, R.anim.popup_hidden);
    hiddenAnim.setAnimationListener(new Animation.AnimationListener() {
      @Override public void onAnimationStart(Animation animation) {}
      @Override public void onAnimationEnd(Animation animation) {
        finishDismiss();
      }
      @Override public void onAnimationRepeat(Animation animation) {}
    });

    listView.clearAnimation();
    listView.startAnimation(hiddenAnim);
  }

  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    // An out-of-range position falls back to row 0.
    if (position < 0 || (adapter != null && position >= adapter.getCount())) {
      position = 0;
    }

    // markChecked records the index, so a click on a row that is not a PopupItem keeps the
    // previous selection.
    markChecked(position);

    dismiss();
  }

  /**
   * 选中监听器
   */
  public interface ListSelectListener {
    void onShown();
    void onSelected(int selectedPosition);
  }
}
