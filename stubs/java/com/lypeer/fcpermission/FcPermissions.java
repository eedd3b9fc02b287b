// Stand-in for the FcPermissions runtime-permission library (com.lypeer:fcpermission), which can't be
// had here: asks for permissions through the support library and reports the answer to the activity
// (a FcPermissionsCallbacks); offers the app's settings page for permissions denied for good.
package com.lypeer.fcpermission;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.lypeer.fcpermission.impl.FcPermissionsCallbacks;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Asks Android for the permissions only when one of them is not yet held, and the rationale is
 * never shown here. onRequestPermissionsResult then splits the answer into granted and denied
 * lists for the callbacks.
 */
public class FcPermissions {

    /** activity: implements FcPermissionsCallbacks. */
    public static void requestPermissions(Activity activity, String rationale, int requestCode, String... perms) {
        for (String perm : perms) {
            if (ContextCompat.checkSelfPermission(activity, perm) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(activity, perms, requestCode);
                return;
            }
        }
        ((FcPermissionsCallbacks) activity).onPermissionsGranted(requestCode, new ArrayList<String>(Arrays.asList(perms)));
    }

    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults,
                                                  FcPermissionsCallbacks receiver) {
        List<String> granted = new ArrayList<String>();
        List<String> denied = new ArrayList<String>();
        for (int i = 0; i < permissions.length; i++) {
            if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                granted.add(permissions[i]);
            } else {
                denied.add(permissions[i]);
            }
        }
        if (!granted.isEmpty()) {
            receiver.onPermissionsGranted(requestCode, granted);
        }
        if (!denied.isEmpty()) {
            receiver.onPermissionsDenied(requestCode, denied);
        }
    }

    /** Shows the rationale with a way to the app's settings page when one of deniedPerms may no longer be asked for. */
    public static boolean checkDeniedPermissionsNeverAskAgain(final Activity activity, String rationale,
                                                              int positiveButton, int negativeButton,
                                                              DialogInterface.OnClickListener negativeButtonOnClickListener,
                                                              List<String> deniedPerms) {
        for (String perm : deniedPerms) {
            if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, perm)) {
                new AlertDialog.Builder(activity)
                        .setMessage(rationale)
                        .setPositiveButton(positiveButton, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                        Uri.fromParts("package", activity.getPackageName(), null));
                                activity.startActivity(intent);
                            }
                        })
                        .setNegativeButton(negativeButton, negativeButtonOnClickListener)
                        .create()
                        .show();
                return true;
            }
        }
        return false;
    }
}
