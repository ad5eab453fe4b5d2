package app.util;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

/**
 * The storage permission that downloads need before Android 10.
 */
public class PermissionHelper {
    public static final int REQUEST_CODE = 1001;
    private static PermissionCallback pending;

    /**
     * True when downloads may start now; otherwise the permission is asked for and the callback runs
     * once it is granted.
     */
    public static boolean checkPermission(Activity activity, PermissionCallback callback) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
                || ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        pending = callback;
        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_CODE);
        return false;
    }

    /**
     * The activity hands the permission result back here.
     */
    public static void onRequestPermissionsResult(int requestCode, int[] grantResults) {
        if (requestCode == REQUEST_CODE && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED && pending != null) {
            pending.onGranted();
        }
        pending = null;
    }

    public interface PermissionCallback {
        void onGranted();
    }
}
