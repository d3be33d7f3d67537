package permissions;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Process;

public class PermissionChecker {
    /**
     * Whether the wallpaper may be saved without asking: MediaStore needs no permission from API 29,
     * before that WRITE_EXTERNAL_STORAGE must be granted.
     */
    public static boolean isGranted(Activity activity) {
        return Build.VERSION.SDK_INT >= 29
                || activity.checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, Process.myPid(), Process.myUid()) == PackageManager.PERMISSION_GRANTED;
    }
}
