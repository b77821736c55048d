// Stand-in for dou361 jjdxm-ijkplayer (com.dou361.ijkplayer, obfuscated names as the app calls them): listener.OnShowThumbnailListener, given the cover ImageView to fill.
package com.dou361.ijkplayer.c;

import android.widget.ImageView;

public interface d {
    /** onShowThumbnail */
    void a(ImageView thumbnail);
}
