/*
 * Single-method callback interface that receives a PhotoViewHolder paired with a MediaInfo.
 */
package cn.finalteam.galleryfinal;

import cn.finalteam.galleryfinal.adapter.PhotoViewHolder;
import cn.finalteam.galleryfinal.model.MediaInfo;

public interface MediaClickListener {
    void onMediaClick(PhotoViewHolder holder, MediaInfo mediaInfo);
}
