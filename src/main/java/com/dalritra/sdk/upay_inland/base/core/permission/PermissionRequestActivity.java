/*
 * Started by UPayGameFacade.login when USDK_PERMISSION_CHECK is "false": it requests the
 * manifest's runtime permissions not yet granted, and once the user has answered (or when all
 * were granted already) the channel's Login goes on with the login activity and callback kept in
 * UPayGameGloableParams, and it finishes.
 */
package com.dalritra.sdk.upay_inland.base.core.permission;

import android.app.Activity;
import android.os.Bundle;

import com.dalritra.sdk.upay_inland.base.commonparams.UPayGameGloableParams;
import com.dalritra.sdk.upay_inland.base.core.log.LogUploadManager;
import com.dalritra.sdk.upay_inland.base.upaytopcore.LogHelper;

import java.util.ArrayList;

public class PermissionRequestActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUploadManager.requestPermissionsThenLogin(this, new ArrayList<String>());
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        LogHelper.out("PermissionRequestActivity>---onRequestPermissionsResult>---", "登录继续");
        UPayGameGloableParams.channelAdapter.Login(UPayGameGloableParams.loginActivity, UPayGameGloableParams.login);
        finish();
    }
}
