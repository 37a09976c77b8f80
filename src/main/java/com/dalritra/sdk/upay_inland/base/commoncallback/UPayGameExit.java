/*
 * The game's exit callback: onShowExit hands the exit to the game's own dialog, onExit reports an
 * exit the channel handled.
 */
package com.dalritra.sdk.upay_inland.base.commoncallback;

public interface UPayGameExit {

    void onShowExit();

    void onExit();
}
