/*
 * Static helpers that read the device's IPv4 address, the digest of a package's signing
 * certificate, whether the window has a display cutout, and whether Build's fields look like an
 * emulator. The first two catch their own failures and answer "" or null instead of throwing.
 */
package org.cocos2dx.lua.xsdk;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.view.WindowInsets;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.security.MessageDigest;
import java.util.Collections;

/**
 * Device queries for XSDK and interfaceHelper.
 */
public class XsdkUtils {

    /**
     * The device's IPv4 address: on Wi-Fi from the connection info, otherwise the first IPv4
     * address of an interface that isn't loopback; "" when there is none.
     */
    public static String getIPAddress(Context context) {
        try {
            WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            // 0 stands for no Wi-Fi address, for example when the device is not on Wi-Fi; the
            // interface loop below then runs.
            int ip = wifi == null || wifi.getConnectionInfo() == null ? 0 : wifi.getConnectionInfo().getIpAddress();
            // A nonzero address is unpacked one byte at a time, lowest byte first; for example,
            // 0x0100A8C0 gives 192.168.0.1.
            if (ip != 0) {
                // The connection info holds the address in little-endian order.
                return (ip & 0xff) + "." + (ip >> 8 & 0xff) + "." + (ip >> 16 & 0xff) + "." + (ip >> 24 & 0xff);
            }
            // Interfaces and addresses come in the order the system lists them, so with several
            // networks the first match wins.
            for (NetworkInterface face : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(face.getInetAddresses())) {
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * The MD5 of the package's first signing certificate, lowercase hex; null when the package
     * isn't found or has no signature.
     */
    public static String getSignature(Context context, String packageName) {
        try {
            // GET_SIGNATURES fills the signatures array; only the first certificate is digested.
            PackageInfo info = context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
            if (info.signatures == null || info.signatures.length == 0) {
                return null;
            }
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(info.signatures[0].toByteArray())) {
                // b & 0xff turns a negative byte into 0..255, so every byte prints as exactly two
                // hex digits; for example, -1 gives ff.
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            return null;
        }
    }

    /** True when the window reports a display cutout; false before API 28 or without insets. */
    public static boolean hasNotchInScreen(Activity activity) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            return false;
        }
        WindowInsets insets = activity.getWindow().getDecorView().getRootWindowInsets();
        // Insets are null before the decor view is attached, so a call made too early answers
        // false.
        return insets != null && insets.getDisplayCutout() != null;
    }

    /** True when Build's fields name an emulator. */
    public static boolean isSimulator() {
        // A single match is enough; for example, any fingerprint that starts with generic counts,
        // and DeviceTest relies on this.
        return Build.FINGERPRINT.startsWith("generic")
                || Build.FINGERPRINT.toLowerCase().contains("emulator")
                || Build.MODEL.contains("Emulator")
                || Build.MODEL.contains("Android SDK built for")
                || Build.MANUFACTURER.contains("Genymotion")
                || Build.PRODUCT.equals("sdk")
                || Build.PRODUCT.equals("google_sdk")
                || Build.PRODUCT.startsWith("sdk_gphone");
    }
}
