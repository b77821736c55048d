/*
 * Table layout that rebuilds all its rows from nested lists of views. setViewIsTextView turns rows
 * of strings into TextViews, with larger, coloured header text in the first row, and collects them
 * in tableRowListMap. That list passes through setRowsChecked and replaceRows, which clears
 * existing rows, to setTableRowAttribut, which places each view in a new TableRow with 1-pixel
 * margins, alternating backgrounds, column weights and a fixed height. The collected list is
 * cleared afterwards so the next call starts empty.
 */
package com.ralvitec.evaluation.framework.customradarview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.ralvitec.evaluation.framework.R;

import java.util.ArrayList;
import java.util.List;

public class CustomTableLayout extends TableLayout {
    private List<List<View>> tableRowListMap = new ArrayList<>();

    public CustomTableLayout(Context context) {
        super(context);
    }

    public CustomTableLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private void setRowsChecked(List<List<View>> tableRowList) {
        // size() is never negative, so only a null list reaches the exception and an empty list
        // simply clears the table.
        if (tableRowList != null && tableRowList.size() >= 0) {
            replaceRows(tableRowList);
        } else {
            throw new RuntimeException("tableRowListMap 没有数据");
        }

    }

    private void replaceRows(List<List<View>> tableRowList) {
        if (getChildCount() > 0) {
            // Removing the old rows first makes each call replace the table instead of appending
            // to it.
            this.removeAllViews(); //去除当前全部的row
        }
        setTableRowAttribut(tableRowList); //排列列表中全部的rows
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }

    //按行排列全部控件，并设置间距和背景
    public void setTableRowAttribut(List<List<View>> tableRowList) {
        for (int i = 0; i < tableRowList.size(); i++) {

            TableRow tableRow = new TableRow(getContext());
            TableLayout.LayoutParams flp = new LayoutParams(
                    LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            // Every row gets 1-pixel margins on top and sides, and the last row also at the
            // bottom, leaving thin lines between rows where whatever is behind the cells shows
            // through.
            if (i == tableRowList.size() - 1) {
                flp.setMargins(1, 1, 1, 1);
            } else {
                flp.setMargins(1, 1, 1, 0);
            }

            for (int j = 0; j < tableRowList.get(i).size(); j++) {
                View view = tableRowList.get(i).get(j);
                // Even rows, including the header row 0, are white; odd rows use the alternate
                // colour, which gives striped rows.
                if (i % 2 == 0) {
                    view.setBackgroundColor(Color.WHITE);
                } else {
                    view.setBackgroundColor(getContext().getResources().getColor(R.color.radar_textback));
                }
                // A width of 1 lets the weights share the row width: the first column gets weight
                // 1 and every other column 2, so three columns split roughly 1:2:2.
                TableRow.LayoutParams tlp = new TableRow.LayoutParams(1, LayoutParams.WRAP_CONTENT);
                if (view instanceof TextView) {
                    ((TextView) view).setGravity(Gravity.CENTER);
                }
                // Every cell is 100 pixels tall regardless of its text.
                tlp.height = 100;
                if (j == 0) {
                    //第一列
                    tlp.weight = 1;
                } else {
                    //其余列
                    tlp.weight = 2;
                }
                // A 1-pixel right margin on every cell but the last forms the vertical lines
                // between columns.
                if (j != tableRowList.get(i).size() - 1) {
                    tlp.setMargins(0, 0, 1, 0);
                }
                // A view can be added to a row only once it has no parent, so its old parent is
                // emptied first, which also detaches that parent's other children.
                if (view.getParent() != null) {
                    ((ViewGroup) view.getParent()).removeAllViews();
                }
                view.setLayoutParams(tlp);
                tableRow.addView(view, j);
            }
            tableRow.setLayoutParams(flp);
            addView(tableRow);
        }
    }

    public void setViewIsTextView(List<List<String>> tableRowListString) {
        if (tableRowListString != null && tableRowListString.size() > 0) {
            for (int k = 0; k < tableRowListString.size(); k++) {
                List<View> tableRowList = new ArrayList<>();
                for (int j = 0; j < tableRowListString.get(k).size(); j++) {
                    TextView view = new TextView(getContext());
                    view.setText(tableRowListString.get(k).get(j));
                    // Row 0 is the header: 13 sp in the header colour, while the other rows use 11
                    // sp in the default colour.
                    if (k == 0) {
                        view.setTextSize(13);
                        view.setTextColor(getContext().getResources().getColor(R.color.customlayout_textcolor));
                    } else {
                        view.setTextSize(11);
                    }
                    tableRowList.add(view);
                }
                tableRowListMap.add(tableRowList);
            }
            setRowsChecked(tableRowListMap);
            // Only the list is cleared; the views it held stay in the table.
            tableRowListMap.clear();
        }
    }
}
