/*
 * The game's logout callback; on success the game releases its user.
 */
package com.dalritra.sdk.upay_inland.base.commoncallback;

public interface UPayGameLogout {

    void onLogoutSuccessAndDoReleaseUser();

    void onLogoutFail();
}
