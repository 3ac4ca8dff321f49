/*
 * Reads typed values from the application's manifest meta-data Bundle. Both readers fetch the
 * ApplicationInfo with GET_META_DATA on each call and throw NameNotFoundException if the package
 * lookup fails.
 */
package org.cocos2dx.lua.xsdk;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

public class XPackageMetaData {
    /**
     * 从应用的meta-data中读取一个int
     *
     * @throws PackageManager.NameNotFoundException
     */
    public static int getInt(Context context, String key)
            throws PackageManager.NameNotFoundException {
        Bundle metaData = context.getPackageManager().getApplicationInfo(
                context.getPackageName(), PackageManager.GET_META_DATA).metaData;
        // Bundle.getInt returns 0 when the key is absent, so a missing entry reads the same as a
        // stored 0.
        return metaData.getInt(key);
    }

    /**
     * 从应用的meta-data中读取一个字符串
     *
     * @throws PackageManager.NameNotFoundException
     */
    public static String getString(Context context, String key)
            throws PackageManager.NameNotFoundException {
        Bundle metaData = context.getPackageManager().getApplicationInfo(
                context.getPackageName(), PackageManager.GET_META_DATA).metaData;
        // Returns null when the key is absent or not a string.
        return metaData.getString(key);
    }
}
