// Stand-in for the channel SDK's (com.ssy185.sdk) exit listener: the channel hands exit back to the game.
package com.ssy185.sdk;

public interface SuperSYExitListener {
    void onGameExit();
}
