/*
 * Stand-in for the support library's android.support.v4.app.ActivityCompat (its AAR can't go on
 * Maven's class path): requestPermissions hands on to the platform's own request; the answer
 * reaches the activity's onRequestPermissionsResult.
 */
package android.support.v4.app;

import android.app.Activity;

public class ActivityCompat {

    public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        activity.requestPermissions(permissions, requestCode);
    }
}
