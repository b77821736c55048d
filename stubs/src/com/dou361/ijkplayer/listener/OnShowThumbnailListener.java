// Stand-in for dou361 jjdxm-ijkplayer (com.dou361.ijkplayer): listener.OnShowThumbnailListener, given the cover ImageView to fill.
package com.dou361.ijkplayer.listener;

import android.widget.ImageView;

public interface OnShowThumbnailListener {
    void onShowThumbnail(ImageView thumbnail);
}
