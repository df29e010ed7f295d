// Stand-in for the Alivc native player's status callback (com.alivc.player.IPlayingHandler): the one
// method the player library implements; TBMPlayer (stand-in) calls it with the native status codes.
package com.alivc.player;

public interface IPlayingHandler {
    int onStatus(int what, int arg1, int arg2, String customData);
}
