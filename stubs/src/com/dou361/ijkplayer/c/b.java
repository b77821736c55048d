// Stand-in for dou361 jjdxm-ijkplayer (com.dou361.ijkplayer, obfuscated names as the app calls them): listener.OnPlayerBackListener, told when the player's back/close button is pressed.
package com.dou361.ijkplayer.c;

public interface b {
    /** onPlayerBack */
    void a();
}
