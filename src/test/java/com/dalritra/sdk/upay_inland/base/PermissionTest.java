/*
 * Checks the two permission activities the SDK opens before its channel dialogs:
 * PermissionRequestActivity, which login opens, and PermissionCheckActivity, which init opens when
 * the manifest metadata USDK_PERMISSION_CHECK is "true". With the permissions denied, each
 * activity requests RUNTIME with code 123 and finishes once it is answered, even if every
 * permission is refused; with them granted, it finishes at once without asking. After each
 * activity the test expects the Login or Init dialog, and the final callback order shows the SDK
 * carried on.
 */
package com.dalritra.sdk.upay_inland.base;

import static android.app.AlertDialog.BUTTON_NEGATIVE;
import static android.app.AlertDialog.BUTTON_POSITIVE;
import static android.content.pm.PackageManager.PERMISSION_DENIED;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.dalritra.sdk.upay_inland.base.core.permission.PermissionCheckActivity;
import com.dalritra.sdk.upay_inland.base.core.permission.PermissionRequestActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowAlertDialog;

/** The permission activities before init and login, and the branches they rest on. */
public class PermissionTest extends GameSdkTestBase {

    /**
     * Builds and creates the activity from the intent the SDK started, because Robolectric only
     * records the start.
     */
    private <T extends Activity> T open(Class<T> activity) {
        return Robolectric.buildActivity(activity, started(activity)).create().get();
    }

    /** Asks for the manifest's runtime permissions with code 123; the answer finishes the activity. */
    private static void askAndAnswer(Activity activity) {
        PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(123, request.requestCode);
        assertEquals(asList(RUNTIME), asList(request.requestedPermissions));
        // Answers with all three permissions denied; the activity is still expected to finish, so
        // a refusal does not stop the flow.
        activity.onRequestPermissionsResult(123, request.requestedPermissions,
                new int[] {PERMISSION_DENIED, PERMISSION_DENIED, PERMISSION_DENIED});
        assertTrue(activity.isFinishing());
    }

    private static void grantedGoesStraightOn(Activity activity) {
        // No request was made at all when every permission was already granted.
        assertNull(shadowOf(activity).getLastRequestedPermission());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void loginRequestsPermissionsThenLogsIn() {
        init();
        // init already ran with the permissions granted; denying them now makes login's activity
        // ask.
        shadowOf(app).denyPermissions(RUNTIME);
        sdk.login(game, rec);
        PermissionRequestActivity ask = open(PermissionRequestActivity.class);
        // The latest dialog is still Init, so login shows nothing until the permission activity
        // has run.
        assertEquals("Init", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle()); // no login yet
        askAndAnswer(ask);
        answer("Login", BUTTON_NEGATIVE); // login goes on whatever the answer

        shadowOf(app).grantPermissions(RUNTIME);
        sdk.login(game, rec);
        // With the permissions granted, the activity makes no request and finishes, and login
        // continues to its dialog.
        grantedGoesStraightOn(open(PermissionRequestActivity.class));
        answer("Login", BUTTON_POSITIVE);
        assertEquals(asList("initSuccess", "loginFailed", "loginSuccess"), rec.calls);
    }

    @Test
    public void initChecksPermissionsFirstWhenFlagIsTrue() {
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.putString("USDK_PERMISSION_CHECK", "true");
        shadowOf(app).denyPermissions(RUNTIME);
        sdk.initActivity(game, rec);
        // getLatestAlertDialog returns null, so no dialog of any kind has appeared before the
        // permission activity runs.
        assertNull(ShadowAlertDialog.getLatestAlertDialog()); // no init yet
        askAndAnswer(open(PermissionCheckActivity.class));
        answer("Init", BUTTON_POSITIVE);

        shadowOf(app).grantPermissions(RUNTIME);
        sdk.initActivity(game, rec);
        grantedGoesStraightOn(open(PermissionCheckActivity.class));
        answer("Init", BUTTON_NEGATIVE);

        sdk.login(game, rec); // "true": login needs no permission activity
        answer("Login", BUTTON_POSITIVE);
        // The negative answer on the second Init dialog gives initFailed, and login still succeeds
        // after it.
        assertEquals(asList("initSuccess", "initFailed", "loginSuccess"), rec.calls);
    }
}
