// Stand-in for dou361 jjdxm-ijkplayer (com.dou361.ijkplayer): listener.OnPlayerBackListener, told when the player's back/close button is pressed.
package com.dou361.ijkplayer.listener;

public interface OnPlayerBackListener {
    void onPlayerBack();
}
