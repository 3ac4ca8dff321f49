/*
 * Checks which of the given runtime permissions are still missing and, when any are, adds a
 * RequestFragment without a view to the Activity, so the system's answer comes back to that
 * fragment rather than to the Activity. requestPermission fills the fragment's fields before
 * adding it and runs the pending transaction at once, so the fragment is attached by the time
 * requestPermissions is called on it. On the result, the fragment removes itself and works out
 * which of the missing permissions were denied. It then reports to the PermissionListener, either
 * directly or through the optional tip dialog.
 */
package com.xdw.permiss.uts;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks for runtime permissions and takes the answer itself, through a fragment without a view.
 */
public class PermissUts {

    private static final String TAG = "PermissUts";
    /**
     * Passed with every request; onRequestPermissionsResult never compares it, because each
     * fragment makes exactly one request.
     */
    private static final int REQUEST_CODE = 0x5e;

    /** The texts of the dialog shown after a denial. */
    public static class TipInfo {
        final String title;
        final String content;
        final String cancel;
        final String ensure;

        public TipInfo(String title, String content, String cancel, String ensure) {
            this.title = title;
            this.content = content;
            this.cancel = cancel;
            this.ensure = ensure;
        }
    }

    /**
     * Answers permissionGranted at once when every permission is granted already; otherwise asks
     * the system for the missing ones. On a denial, with showTip, a dialog with tipInfo's texts
     * comes first: its cancel button reports the denial, its ensure button opens this app's
     * settings page and reports it too.
     */
    public static void requestPermission(Activity activity, PermissionListener listener, String[] permissions,
                                         boolean showTip, TipInfo tipInfo) {
        // Only permissions not yet granted are asked for. With an empty permissions array nothing
        // is missing, and permissionGranted comes at once with that empty array.
        List<String> missing = new ArrayList<String>();
        for (String permission : permissions) {
            if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            // On success the listener always receives the full requested array, not only the
            // permissions that were missing.
            listener.permissionGranted(permissions);
            return;
        }
        RequestFragment fragment = new RequestFragment();
        fragment.listener = listener;
        fragment.permissions = permissions;
        fragment.missing = missing.toArray(new String[0]);
        // A null tipInfo is the fragment's sign to skip the dialog, so showTip false and a null
        // tipInfo behave alike.
        fragment.tipInfo = showTip ? tipInfo : null;
        activity.getFragmentManager().beginTransaction().add(fragment, TAG).commitAllowingStateLoss();
        // Runs the add now, because Fragment.requestPermissions throws while the fragment is not
        // yet attached to the Activity.
        activity.getFragmentManager().executePendingTransactions();
        // The missing permissions are requested, and onRequestPermissionsResult matches its
        // results against that same array.
        fragment.requestPermissions(fragment.missing, REQUEST_CODE);
    }

    /**
     * Holds one request's state between requestPermission and the system's answer, and removes
     * itself once that answer arrives.
     */
    public static class RequestFragment extends Fragment {
        PermissionListener listener;
        String[] permissions;
        String[] missing;
        TipInfo tipInfo;

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] names, int[] grantResults) {
            // Kept in a final local so the dialog's buttons can still start the settings Activity
            // after this fragment has been removed.
            final Activity activity = getActivity();
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            // An interrupted request comes back with no results: what it asked for counts as
            // denied.
            List<String> deniedList = new ArrayList<String>();
            // Results are matched by index to missing, the array that was requested. For example,
            // missing [CAMERA, RECORD_AUDIO] with grantResults [GRANTED, DENIED] gives denied
            // [RECORD_AUDIO].
            for (int i = 0; i < missing.length; i++) {
                if (i >= grantResults.length || grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    deniedList.add(missing[i]);
                }
            }
            final String[] denied = deniedList.toArray(new String[0]);
            if (denied.length == 0) {
                listener.permissionGranted(permissions);
            } else if (tipInfo == null) {
                listener.permissionDenied(denied);
            } else {
                // The dialog cannot be dismissed by back or outside touches, so the listener
                // always hears back through one of its two buttons.
                new AlertDialog.Builder(activity)
                        .setTitle(tipInfo.title)
                        .setMessage(tipInfo.content)
                        .setCancelable(false)
                        .setNegativeButton(tipInfo.cancel, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                listener.permissionDenied(denied);
                            }
                        })
                        .setPositiveButton(tipInfo.ensure, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // Opens the application details page for this package. The denial
                                // is reported right away, without waiting for any change the user
                                // makes there.
                                activity.startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                        Uri.fromParts("package", activity.getPackageName(), null)));
                                listener.permissionDenied(denied);
                            }
                        })
                        .show();
            }
        }
    }
}
