package cn.finalteam.galleryfinal.adapter;

import android.view.View;

/**
 * Holder of one media cell; MediaClickListener receives it with the tapped media.
 */
public class PhotoViewHolder {
    public final View itemView;

    public PhotoViewHolder(View itemView) {
        this.itemView = itemView;
    }
}
