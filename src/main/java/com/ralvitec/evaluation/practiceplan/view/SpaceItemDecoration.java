/*
 * Pads every RecyclerView item with the same spacing on all four sides.
 */
package com.ralvitec.evaluation.practiceplan.view;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class SpaceItemDecoration extends RecyclerView.ItemDecoration {

    private int spaceSize;

    public SpaceItemDecoration(int spaceSize){
        this.spaceSize = spaceSize;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        outRect.left = spaceSize;
        outRect.right = spaceSize;
        outRect.bottom = spaceSize;
        // Position 0 gets the same top inset as every other item. A neighbour's bottom inset adds
        // to the next item's top, so a spaceSize of 10 leaves 20 between items and 10 at the outer
        // edges.
        if(parent.getChildAdapterPosition(view) == 0){
            outRect.top = spaceSize;
        }else{
            outRect.top = spaceSize;
        }
    }
}
