/*
 * Returns the install channel stored under APP_STORE in the app's own manifest meta-data. It falls
 * back to "default" when the package lookup fails, when there is no meta-data bundle, or when the
 * key is absent.
 */
package analytics;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class DeviceUtil {

    /**
     * 安装渠道：清单 meta-data "APP_STORE"，没有时为 "default"
     */
    public static String getAppStore(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null && info.metaData.getString("APP_STORE") != null) {
                return info.metaData.getString("APP_STORE");
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "default";
    }
}
