/*
 * Turns each ACTION_BATTERY_CHANGED broadcast into a whole percentage, kept in a static field that
 * getBatteryLevel reads.
 */
package org.GarreRen;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;

/**
 * Keeps the battery level in percent from ACTION_BATTERY_CHANGED; interfaceHelper.init registers
 * it.
 */
public class BatteryBroadcastReceiver extends BroadcastReceiver {

    private static int batteryLevel = 0;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (Intent.ACTION_BATTERY_CHANGED.equals(intent.getAction())) {
            int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
            int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
            if (scale > 0) {
                // Integer percent of level over scale. For example, level 45 with scale 50 gives
                // 4500 / 50 = 90. A zero or negative scale leaves the previous value in place.
                batteryLevel = level * 100 / scale;
            }
        }
    }

    /** @return the last level in percent, 0 before any broadcast */
    public static int getBatteryLevel() {
        return batteryLevel;
    }
}
