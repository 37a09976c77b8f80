/*
 * Started by UPayGameFacade.initActivity when USDK_PERMISSION_CHECK is "true": it requests the
 * manifest's runtime permissions not yet granted, and once the user has answered (or when all
 * were granted already) it finishes and the channel's initActivity goes on with the game activity
 * and callback kept in UPayGameGloableParams.
 */
package com.dalritra.sdk.upay_inland.base.core.permission;

import android.app.Activity;
import android.os.Bundle;

import com.dalritra.sdk.upay_inland.base.commonparams.UPayGameGloableParams;
import com.dalritra.sdk.upay_inland.base.core.log.LogUploadManager;
import com.dalritra.sdk.upay_inland.base.upaytopcore.LogHelper;

import java.util.ArrayList;

public class PermissionCheckActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUploadManager.checkAndRequestPermissions(this, new ArrayList<String>());
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        LogHelper.out("PermissionCheckActivity>---onRequestPermissionsResult>---", "初始化继续");
        finish();
        UPayGameGloableParams.channelAdapter.initActivity(UPayGameGloableParams.gameActivity, UPayGameGloableParams.init);
    }
}
