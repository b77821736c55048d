// Stand-in for dou361 jjdxm-ijkplayer (com.dou361.ijkplayer, obfuscated names as the app calls them): the app's player-started listener, told when playback starts.
package com.dou361.ijkplayer.c;

public interface c {
    /** Playback has started; implementers that need not react leave it as is. */
    default void y() {
    }
}
