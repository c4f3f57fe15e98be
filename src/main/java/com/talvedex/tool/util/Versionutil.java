/*
 * Reports whether a fixed external package is installed at one of a hard-coded set of version
 * names. It reads that package's version through the PackageManager and logs the result. It then
 * returns true only on an exact match against the list.
 */
package com.talvedex.tool.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

public class Versionutil {

    // 判断已安装的微信版本是否在支持列表中
    public static boolean getAppVersioncode(Context context) {
        int versionCode = 0;
        // Starting non-null means the equals checks below can still run when the package lookup
        // fails.
        String versionName = "";
        // 获取软件版本号
        try {
            PackageManager packageManager = context
                    .getApplicationContext().getPackageManager();
            PackageInfo packInfo = packageManager.getPackageInfo(
                    "com.tencent.mm", 0);
            versionCode = packInfo.versionCode;
            versionName = packInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("", e.getMessage());
        }
        Log.d("print", ">>>>----区间加19-----1820为7.0.22---------------1860为8.0.2->" + versionCode + versionName);

        // Matching is by exact string, so unlisted names such as "8.0.4" or "8.0.12" return false;
        // versionCode is logged but never compared.
        return versionName.equals("7.0.18") || versionName.equals("7.0.19") ||versionName.equals("7.0.20") || versionName.equals("7.0.21")
                || versionName.equals("7.0.22") || versionName.equals("7.0.23")|| versionName.equals("8.0.0") || versionName.equals("8.0.1") || versionName.equals("8.0.2")
                || versionName.equals("8.0.3") || versionName.equals("8.0.6") || versionName.equals("8.0.7") || versionName.equals("8.0.9")
                ||versionName.equals("8.0.10") ||versionName.equals("8.0.11") ||versionName.equals("8.0.14") ||versionName.equals("8.0.15")
                ||versionName.equals("8.0.16") ||versionName.equals("8.0.17") ||versionName.equals("8.0.18")||versionName.equals("8.0.19")
                ||versionName.equals("8.0.20") ||versionName.equals("8.0.21")||versionName.equals("8.0.22")||versionName.equals("8.0.23")
                ||versionName.equals("8.0.24")||versionName.equals("8.0.25");
    }
}
