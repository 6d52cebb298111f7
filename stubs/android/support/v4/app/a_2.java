/* Stand-in for the Android support library's ContextCompat/ActivityCompat permission check:
   b(context, permission) asks the framework whether this process holds the permission. */
package android.support.v4.app;

import android.content.Context;
import android.os.Process;

public class a_2 {
    /** PackageManager.PERMISSION_GRANTED or PERMISSION_DENIED for this process. */
    public static int b(Context context, String permission) {
        if (permission == null) throw new IllegalArgumentException("permission is null");
        return context.checkPermission(permission, Process.myPid(), Process.myUid());
    }
}
