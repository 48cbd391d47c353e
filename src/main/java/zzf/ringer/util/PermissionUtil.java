/*
 * Asks for the runtime permissions this app relies on. One method prompts for external storage
 * access. The other checks whether the app may write system settings and, if not, opens the system
 * page for granting it.
 */
package zzf.ringer.util;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

public class PermissionUtil {

    private static String[] permissions = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE

    };

    public static void verifyEXTERNALPermissions(Activity activity) {
        // Runtime requests apply only from API 23; only the write permission is checked, but both
        // are requested with request code 1.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
            int permission = activity.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (permission != PackageManager.PERMISSION_GRANTED) {
                activity.requestPermissions(permissions, 1);
            }
        }
    }

    /**
     * Returns false after opening the settings screen, so a grant made there is only seen on a
     * later call.
     */
    public static boolean verifySetPermissions(Activity activity) {
        boolean retVal = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            retVal = Settings.System.canWrite(activity);
            if (!retVal) {
                Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                intent.setData(Uri.parse("package:" + activity.getPackageName()));
                activity.startActivity(intent);

            }
        }
        return retVal;
    }
}
