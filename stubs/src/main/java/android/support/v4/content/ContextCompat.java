/*
 * Stand-in for the support library's android.support.v4.content.ContextCompat (its AAR can't go on
 * Maven's class path): checkSelfPermission hands on to the platform's own check.
 */
package android.support.v4.content;

import android.content.Context;
import android.os.Process;

public class ContextCompat {

    public static int checkSelfPermission(Context context, String permission) {
        return context.checkPermission(permission, Process.myPid(), Process.myUid());
    }
}
