/*
 * Stands for Firebase's FirebaseCommonRegistrar version extractors: the target SDK, the minimum
 * SDK, the device kind (tv, watch, auto, embedded or empty) and the installer package, with spaces
 * and slashes turned into underscores.
 */
package com.google.firebase;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public final class FirebaseCommonRegistrar {
    public static String installerPackage(Context context) {
        String installer = context.getPackageManager().getInstallerPackageName(context.getPackageName());
        return installer == null ? "" : installer.replace(' ', '_').replace('/', '_');
    }

    public static String minSdkVersion(Context context) {
        ApplicationInfo info = context.getApplicationInfo();
        return info == null ? "" : String.valueOf(info.minSdkVersion);
    }

    public static String targetSdkVersion(Context context) {
        ApplicationInfo info = context.getApplicationInfo();
        return info == null ? "" : String.valueOf(info.targetSdkVersion);
    }

    public static String deviceKind(Context context) {
        PackageManager pm = context.getPackageManager();
        if (pm.hasSystemFeature("android.hardware.type.television")) return "tv";
        if (pm.hasSystemFeature("android.hardware.type.watch")) return "watch";
        if (pm.hasSystemFeature("android.hardware.type.automotive")) return "auto";
        if (pm.hasSystemFeature("android.hardware.type.embedded")) return "embedded";
        return "";
    }
}
