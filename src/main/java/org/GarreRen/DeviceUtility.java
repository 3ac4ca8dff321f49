/*
 * Gathers device and network details for the game through one shared instance that must be given
 * an Activity via setActivity before most getters run, because they reach system services,
 * configuration or the window manager through that Activity. Identifier getters fall back step by
 * step: getIMEI tries the telephony ID suited to the API level and drops to the Android ID, which
 * itself becomes "unknown" when it cannot be read. Resolution, WLAN MAC, Bluetooth MAC and the
 * pseudo ID are cached in fields once found, so later calls return the first result even if the
 * device state changes.
 */
package org.GarreRen;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

public class DeviceUtility {

    private Activity activity = null;
    private TelephonyManager mTelephonyMgr = null;
    /**
     * Width and height in pixels, filled by the first getResolution call and reused after that.
     */
    private int[] resolutionSize = null;

    private String strPUID = null;
    private String strBTMAC = null;
    private String strWLANMAC = null;

    /**
     * The JVM initialises this holder, and so creates INSTANCE, only on the first getInstance
     * call, which gives lazy, thread-safe creation without locking.
     */
    private static class GameDeviceInfoSingleton {
        private static final DeviceUtility INSTANCE = new DeviceUtility();
    }

    private DeviceUtility() {
    }

    public static final DeviceUtility getInstance() {
        return GameDeviceInfoSingleton.INSTANCE;
    }

    /**
     * Must run before getPhoneNumber or getIMSI, which use the manager cached here, and before any
     * getter that reads activity; getIMEI fetches its own manager instead.
     */
    public void setActivity(Activity activity) {
        this.activity = activity;

        mTelephonyMgr = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
    }

    /**
     * Whitespace-only text counts as empty, so "  " returns true, while getAndroidId checks only
     * for zero length.
     */
    public boolean isNullOrEmpty(String value) {
        if (value == null || value.trim().length() == 0) {
            return true;
        } else {
            return false;
        }
    }

    public String getIMEI() {
        String imei = "";
        try {
            TelephonyManager tm = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
            // Picks the call that exists on the running version: getImei from Android O, the
            // slot-indexed getDeviceId(0) from M, and the plain getDeviceId before that.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                imei = tm.getImei();
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    imei = tm.getDeviceId(0);
                } else {
                    imei = tm.getDeviceId();
                }
            }
            if (isNullOrEmpty(imei)) {
                imei = getAndroidId(activity);
            }
        } catch (Exception e) {
            return getAndroidId(activity);
        }
        return imei;
    }

    public String getAndroidId(Context context) {
        String androidId = "";
        try {
            androidId = Settings.Secure.getString(context.getContentResolver(),
                    Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
            e.printStackTrace();
            androidId = "unknown";
        }
        // A thrown error and a null or empty setting both end as "unknown", so callers always get
        // a non-empty string.
        if (androidId == null || androidId.length() == 0)
            androidId = "unknown";
        return androidId;
    }

    public String getPhoneNumber() {
        return mTelephonyMgr.getLine1Number();
    }

    public String getIMSI() {
        return mTelephonyMgr.getSubscriberId();
    }

    public String getModel() {
        return Build.MODEL;
    }

    public String getSystemName() {
        StringBuilder sb = new StringBuilder();
        // Example: release "10" yields "Android 10".
        sb.append("Android").append(' ').append(Build.VERSION.RELEASE);
        return sb.toString();
    }

    public int getMCC() {
        Configuration configuration = activity.getResources().getConfiguration();
        return configuration.mcc;
    }

    public int getMNC() {
        Configuration configuration = activity.getResources().getConfiguration();
        return configuration.mnc;
    }

    public NetworkType getNetworkStatus() {
        NetworkType result;
        ConnectivityManager connManager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetInfo = connManager.getActiveNetworkInfo();
        // Any mobile connection is reported as WWAN4G whatever its generation; no active network,
        // or a type other than mobile or Wi-Fi, gives Unknown.
        if (activeNetInfo == null) {
            result = NetworkType.Unknown;
        } else {
            int netType = activeNetInfo.getType();
            if (netType == ConnectivityManager.TYPE_MOBILE) {
                result = NetworkType.WWAN4G;
            } else if (netType == ConnectivityManager.TYPE_WIFI) {
                result = NetworkType.WiFi;
            } else {
                result = NetworkType.Unknown;
            }
        }
        return result;
    }

    public final int[] getResolution() {
        // Only the first call reads the display; the same array object is returned afterwards, so
        // a caller writing into it changes what later callers see.
        if (resolutionSize == null) {
            resolutionSize = new int[2];

            DisplayMetrics dm = new DisplayMetrics();
            activity.getWindowManager().getDefaultDisplay().getMetrics(dm);

            resolutionSize[0] = dm.widthPixels;
            resolutionSize[1] = dm.heightPixels;
        }

        return resolutionSize;
    }

    public final String getWLANMAC() {
        // A null from getMacAddress leaves the field null, so the lookup is repeated on the next
        // call.
        if (strWLANMAC == null) {
            WifiManager wifi = (WifiManager) activity.getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = wifi.getConnectionInfo();
            strWLANMAC = info.getMacAddress();
        }

        return strWLANMAC;
    }

    public final String getBTMAC() {

        if (strBTMAC == null) {
            BluetoothAdapter ba = BluetoothAdapter.getDefaultAdapter();
            // Null where the device has no Bluetooth; then there is no address.
            if (ba != null)
                strBTMAC = ba.getAddress();
        }

        return strBTMAC;
    }

    // Pseudo-unique ID: "35" followed by the last digit of the length of several Build fields
    public final String getPUID() {
        if (strPUID == null) {
            StringBuilder sb = new StringBuilder(32);
            // Thirteen fields each add one digit, so the result is always 15 characters; for
            // example a 7-character BOARD appends 7 and a 6-character BRAND appends 6, so the ID
            // starts "3576".
            sb.append("35").append(Build.BOARD.length() % 10).
                    append(Build.BRAND.length() % 10).
                    append(Build.CPU_ABI.length() % 10).
                    append(Build.DEVICE.length() % 10).
                    append(Build.DISPLAY.length() % 10).
                    append(Build.HOST.length() % 10).
                    append(Build.ID.length() % 10).
                    append(Build.MANUFACTURER.length() % 10).
                    append(Build.MODEL.length() % 10).
                    append(Build.PRODUCT.length() % 10).
                    append(Build.TAGS.length() % 10).
                    append(Build.TYPE.length() % 10).
                    append(Build.USER.length() % 10);

            strPUID = sb.toString();
        }

        return strPUID;
    }
}
