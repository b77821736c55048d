// Stand-in for dou361 jjdxm-ijkplayer (com.dou361.ijkplayer): the app's player-started listener, told when playback starts.
package com.dou361.ijkplayer.listener;

public interface OnPlayerStartListener {
    /** Playback has started; implementers that need not react leave it as is. */
    default void onPlayerStart() {
    }
}
