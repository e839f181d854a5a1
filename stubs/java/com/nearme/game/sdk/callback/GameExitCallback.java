// Stand-in for the OPPO game-center SDK: see GameCenterSDK.
package com.nearme.game.sdk.callback;

public interface GameExitCallback {
    void exitGame();
}
